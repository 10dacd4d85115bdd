package ads;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the native-ad page of the home slider. Ads are off (AdConfig), so home never adds
 * it; if asked, it gives an empty page.
 */
public class AdsFragment extends Fragment {
    public static Fragment newInstance(int layoutRes, String animationAsset, int adLayoutRes, boolean fullScreen) {
        return new AdsFragment();
    }
}
