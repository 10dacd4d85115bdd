/*
 * Shows the album screen: it loads a banner ad, titles the screen, adds a CollectionFragment to
 * the gallery container and hands that fragment's item selections to a GalleryBinding built from
 * this activity and the fragment. The toolbar back button and the system back key both check
 * ConfigManager first. When interstitials are enabled, leaving the screen happens only inside the
 * callback given to AdManager.showInterstitial; otherwise it happens at once.
 */
package filter.pictures.activity.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.photo.beauty.plus.filters.pictures.R;

import app.base.BaseLayoutActivity;
import app.collection.CollectionFragment;
import config.ConfigManager;
import app.home.GalleryBinding;
import app.imageutil.MessageHelper;

import filter.pictures.activity.AbstractActivity;

import ads.AdManager;

public class GalleryActivity extends BaseLayoutActivity {

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public void setupViews() {
        MessageHelper.setupScreen(this);
        ViewGroup adContainer = findViewById(R.id.fml_list_photo_sponsored);
        AdManager.loadBanner(this, adContainer, 3);
    }

    @Override
    public void setupListeners() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.home_title_album);

        FragmentManager fragmentManager = getSupportFragmentManager();
        CollectionFragment collectionFragment = new CollectionFragment();

        FragmentTransaction transaction   = fragmentManager.beginTransaction();
        transaction.add(R.id.gallery_fragment_container, collectionFragment);
        transaction.commit();

        // The listener is set on the fragment object itself, so it does not depend on the
        // asynchronous commit above having attached the fragment yet.
        collectionFragment.setItemSelectedListener(new GalleryBinding(this, collectionFragment));

        findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClick);
    }

    private void onBackButtonClick(View v) {
        if (ConfigManager.getInstance().isInterstitialEnabled()) {
            AdManager.showInterstitial(GalleryActivity.this, () -> finishActivity());
        } else {
            finishActivity();
        }
    }

    /**
     * Plain finish() used by the ad callback in onBackButtonClick; calling it directly skips the
     * interstitial check.
     */
    public final void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (ConfigManager.getInstance().isInterstitialEnabled()) {
            AdManager.showInterstitial(this, () -> exitAfterAdBackPress());
        } else {
            callSuperOnBackPressed();
        }
    }

    private void exitAfterAdBackPress() {
        callSuperOnBackPressed();
    }

    /**
     * Runs the default back handling with no ad check; both branches of onBackPressed end here,
     * either directly or from the ad callback.
     */
    public final void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
