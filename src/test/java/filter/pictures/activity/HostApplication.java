package filter.pictures.activity;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The host's application for every run (robolectric.properties). Android creates the manifest's
 * content providers when the app's process starts; Robolectric creates one only when its
 * authority is first resolved, so Picasso.get() found no context. Resolving each authority here
 * creates the provider from the manifest, as the app starts. A new process also starts with
 * FileProvider's cache of folders empty, where Robolectric keeps the last test's data folder.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        ProviderInfo[] providers;
        try {
            providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        for (ProviderInfo provider : providers) {
            ContentProviderClient client = getContentResolver().acquireContentProviderClient(provider.authority);
            client.close();
        }
        super.onCreate();
    }
}
