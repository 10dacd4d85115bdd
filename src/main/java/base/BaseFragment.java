package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that inflates getLayoutId() and then lets its subclass load its data, bind its views
 * and wire its actions, in that order.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initViews(View root);

    public abstract void initActions();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initData();
        initViews(root);
        initActions();
        return root;
    }
}
