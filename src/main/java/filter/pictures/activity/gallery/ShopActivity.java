package filter.pictures.activity.gallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.photo.beauty.plus.filters.pictures.R;

import app.imageutil.ActivityHelper;
import cache.StickerCache;
import dorvaria.FileListFragment;

import java.io.File;

import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;

/**
 * Activity for the sticker shop/browser.
 */
public class ShopActivity extends AppCompatActivity implements ItemClickListener {
    
    public int requestCode;
    public String sticker;
    public String stickerType = "";
    public boolean downloadCompleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ActivityHelper.setupScreen(this);
        // Requires extras on the intent. A missing "request" key reads as 0.
        this.requestCode = getIntent().getExtras().getInt("request", 0);
        // The app's own sets, one tile each: the frame set folders for the frame shop (2313),
        // otherwise the sticker packs' thumbnails. The list hands its taps to onItemClick.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.shop_container,
                    FileListFragment.newAssetsInstance(requestCode == 2313 ? "cut" : "stickerThumb")).commit();
        }
    }

    /**
     * Handle item click in the shop.
     * When user selects a sticker, set result and finish.
     */
    @Override
    public void onItemClick(ResourceItem item, int position) {
        // The tile's name is its asset path (cut/<set> or stickerThumb/<pack>.png); the editor
        // looks the set up by its bare name.
        this.sticker = new File(item.getName()).getName().replaceFirst("\\.png$", "");
        this.stickerType = String.valueOf(item.getSortOrder());
        finishWithResult();
    }

    /**
     * Set activity result and finish.
     */
    public final void finishWithResult() {
        setResultIntent();
        finish();
    }

    /**
     * Set the result intent with sticker data.
     * Only sets result if a sticker was chosen or a download completed.
     */
    public final void setResultIntent() {
        // A result is set only when a non-empty sticker name was chosen or a download completed.
        // Otherwise finish() leaves the caller with the default RESULT_CANCELED.
        if (!this.downloadCompleted && (this.sticker == null || this.sticker.equals(""))) {
            return;
        }
        
        // The sticker cache is cleared only on the path that returns a result.
        StickerCache.clear();
        
        Intent resultIntent = new Intent()
            .putExtra("is_use_sticker", this.sticker)
            .putExtra("is_download_completed", this.downloadCompleted)
            .putExtra("is_type", this.stickerType);
        
        setResult(RESULT_OK, resultIntent);
    }
}
