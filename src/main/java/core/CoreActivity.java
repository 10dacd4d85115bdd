package core;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Lifecycle base of the photo screens. Subclasses build their screen in onCreateDelegate and
 * refresh it in onResumeDelegate instead of overriding onCreate and onResume, so the base calls
 * always run first.
 */
public abstract class CoreActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateDelegate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeDelegate();
    }

    public void onCreateDelegate(@Nullable Bundle savedInstanceState) {
    }

    public void onResumeDelegate() {
    }

    /** Address of the remote index of downloadable content this app reads. */
    public abstract String getDownloadInfoUrl();

    /** Version of that index the app was built for. */
    public abstract int getUpdateVersion();
}
