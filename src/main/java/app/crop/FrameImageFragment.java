/*
 * Overlays one frame image on a photo: frame paths of a package are read from assets into
 * framePaths, shown as a strip of thumbnails, and the selected frame is drawn stretched over a
 * copy of the photo. The selection is currentPage, an index into framePaths, where -1 or any
 * out-of-range value means no frame. Each change of photo, page or transparency calls showFrame,
 * and a new package or an unknown frame path also rebuilds the strip with showFrames. Closing and
 * back press report the tool as switched off to the FrameListener.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.photo.beauty.plus.filters.pictures.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.image.BitmapLoader;
import base.BaseFragment;

/**
 * The frame picker: the frames of a package (the asset folder "frames/<package>") in a strip, and
 * the photo with the chosen frame drawn over it.
 */
public class FrameImageFragment extends BaseFragment {

    public FrameListener listener;
    public Bitmap bitmap;
    public String packageName;
    // Asset paths, or file paths starting with "/", of the frames in the strip.
    public List<String> framePaths = new ArrayList<>();
    /**
     * Index of the frame shown; -1 means none.
     */
    public int currentPage = -1;
    /**
     * Paint alpha for the frame, from 0 (invisible) to 255 (opaque).
     */
    public int frameAlpha = 255;
    public ImageView photoView;
    public LinearLayout frameList;
    public View closeButton;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void closeFrame() {
        if (listener != null) {
            listener.onToggled(false);
        }
    }

    public void onBackPressed() {
        closeFrame();
    }

    @Override
    public void initActions() {
        closeButton.setOnClickListener(v -> closeFrame());
    }

    /** A package finished downloading: its frames are listed again. */
    public void onReset() {
        initData();
        showFrames();
    }

    @Override
    public void initViews(View view) {
        photoView = view.findViewById(R.id.frame_photo);
        frameList = view.findViewById(R.id.frame_list);
        closeButton = view.findViewById(R.id.frame_close);
        showFrames();
        showFrame();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame_image;
    }

    /** Lists the package's frames; without a package, the first folder under "frames". */
    @Override
    public void initData() {
        // The list is replaced, so after an IOException it holds only the paths read before the
        // failure.
        framePaths = new ArrayList<>();
        try {
            String folder = packageName;
            // With a package set, its folder is listed directly; the fallback takes whichever
            // folder AssetManager.list returns first.
            if (folder == null) {
                String[] folders = context.getAssets().list("frames");
                if (folders == null || folders.length == 0) {
                    return;
                }
                folder = folders[0];
            }
            for (String name : context.getAssets().list("frames/" + folder)) {
                framePaths.add("frames/" + folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A frame chosen in the shop, by its path: it joins the strip if missing and is shown. */
    public void onTextReceived(String text) {
        // A path already in the strip is not added twice; an equal string only selects its
        // existing index.
        int index = framePaths.indexOf(text);
        if (index < 0) {
            framePaths.add(text);
            // Example: with three frames listed, a new path lands at index 3 and is then selected.
            index = framePaths.size() - 1;
            showFrames();
        }
        onIndexSelected(index);
    }

    public void onIndexSelected(int index) {
        currentPage = index;
        showFrame();
    }

    public void onBitmapReceived(Bitmap bitmap) {
        this.bitmap = bitmap;
        showFrame();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
        // Before context is set, only the name is stored and no listing happens here.
        if (context != null) {
            onReset();
        }
    }

    public void setCurrentPage(int page) {
        onIndexSelected(page);
    }

    public void setOverlayTransparency(int alpha) {
        frameAlpha = alpha;
        showFrame();
    }

    public final void showFrames() {
        // Callers such as onReset and onTextReceived can run before initViews, in which case only
        // framePaths has changed.
        if (frameList == null) {
            return;
        }
        frameList.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.filter_item_size);
        for (int i = 0; i < framePaths.size(); i++) {
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(BitmapLoader.loadBitmap(context, framePaths.get(i), size));
            // Each thumbnail captures its own copy of i, so a click selects that thumbnail's
            // frame.
            final int index = i;
            thumb.setOnClickListener(v -> onIndexSelected(index));
            frameList.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** Shows the photo with the current frame stretched over it at the frame's transparency. */
    public final void showFrame() {
        if (photoView == null || bitmap == null) {
            return;
        }
        // With no valid selection, the plain photo is shown.
        if (currentPage < 0 || currentPage >= framePaths.size()) {
            photoView.setImageBitmap(bitmap);
            return;
        }
        // Drawing goes onto a mutable ARGB_8888 copy, so the received bitmap stays unframed and
        // each new alpha or page starts again from the plain photo.
        Bitmap framed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The frame is requested at the photo's larger side: for an 800 by 600 photo that is 800,
        // and the null source rect with the full destination rect stretches the whole frame to 800
        // by 600 without keeping its aspect ratio.
        Bitmap frame = BitmapLoader.loadBitmap(context, framePaths.get(currentPage), Math.max(framed.getWidth(), framed.getHeight()));
        // If the frame cannot be loaded, the unframed copy is shown.
        if (frame != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(frameAlpha);
            new Canvas(framed).drawBitmap(frame, null, new Rect(0, 0, framed.getWidth(), framed.getHeight()), paint);
        }
        photoView.setImageBitmap(framed);
    }

    public interface FrameListener {
        void onToggled(boolean isToggled);
    }
}
