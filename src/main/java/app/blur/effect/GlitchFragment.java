/*
 * Runs an effect editor screen with a horizontal list of effect thumbnails, a full-size preview
 * and a seek bar that sets the effect's translate amount. The host must pass in the source image
 * through setBitmap before the view is created, because onCreateView builds an EffectProcessor on
 * that image. A copy fitted to 100x100 feeds the thumbnails. View creation runs in a fixed order:
 * the adapter listener, then views, list and processor, then click handlers. A list tap turns an
 * effect name into a processor mode, Save sends the processor's result bitmap to the callback, and
 * Back reports onFinish(false).
 */
package app.blur.effect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EffectAdapter;
import app.imageutil.BitmapUtil;
import com.photo.beauty.plus.filters.pictures.R;
import effects.EffectProcessor;
import util.DensityUtil;

public class GlitchFragment extends Fragment {
    // Effects listed in the adapter
    public static final String[] listedEffectNames = {"RGB", "RB", "GB", "RG", "Negative", "Swirl", "Pixel","Emboss",
            "Sepia","Bulge", "Glitch", "Neon", "Scanline","RedPaper","Colortint","TV VHS"};
    // All effect names that can be mapped to a processor mode
    public static final String[] effectNames = {"RGB", "RB", "GB", "RG", "Negative", "Swirl", "Pixel","Emboss",
            "Sepia","Bulge", "Cross", "Glitch", "Neon","Droste", "Scanline","RedPaper","Colortint","TV VHS"};
    /**
     * These views are found in bindViews and stay null until onCreateView has run, so the click
     * and seek-bar code depends on that order.
     */
    public ImageView btnBack,btnSave,btnNone;
    public RecyclerView recyclerView;
    public EffectAdapter effectAdapter;
    public EffectAdapter.Listener adapterListener;
    public SeekBar seekBar;
    /**
     * Receives the saved result and the finish signal. The host sets it through setEditorCallback.
     */
    public ResultCallback editorCallback;
    /**
     * Full-size preview processor, built on originalBitmap in setupEffectView and added to
     * contentLayout. Each thumbnail gets its own short-lived processor instead.
     */
    public EffectProcessor effectProcessor;
    public LinearLayout contentLayout;
    /**
     * Preview area size in pixels: the full screen width, and the screen height less 180 dp. Both
     * are computed in bindViews.
     */
    public int viewWidth;
    public int viewHeight;
    public Bitmap originalBitmap;
    /**
     * Copy of originalBitmap fitted to 100x100, used only as the source for list thumbnails.
     */
    public Bitmap scaledBitmap;
    /**
     * Default translate amount, put on the seek bar and on the preview processor at start and
     * again on every list tap.
     */
    public int translateValue =15;

    /**
     * Static accessors that the anonymous adapter listener uses to read this fragment's fields.
     */
    public static Bitmap getScaledBitmap(GlitchFragment fragment) {
        return fragment.scaledBitmap;
    }
    public static int getTranslateValue(GlitchFragment fragment) {
        return fragment.translateValue;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_glitch, container, false);
        // Must run before bindViews, which passes adapterListener into the new EffectAdapter.
        // Swapping the calls would give the adapter a null listener.
        initAdapterListener();
        bindViews(v);
        // Runs last because the handlers use effectProcessor and seekBar, which bindViews creates.
        bindListeners();
        return v;
    }

    public final void bindListeners() {
        btnNone.setOnClickListener(this::onNoneClick);
        btnBack.setOnClickListener(this::onBackClick);
        btnSave.setOnClickListener(this::onSaveClick);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from code also land here when the value changes, so the
                // processor follows every seek-bar update, not only drags.
                effectProcessor.setTranslateValues(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onNoneClick(View v) {
        // -1 clears both the processor's mode and the list highlight, so no effect is selected.
        effectProcessor.setMode(-1);
        effectAdapter.setSelected(-1);
    }

    private void onBackClick(View v) {
        finishEditing();
    }

    private void onSaveClick(View v) {
        // Without a callback the tap does nothing.
        if (editorCallback != null)
            editorCallback.onApply(effectProcessor.getResultBitmap());
    }

    public void finishEditing() {
        // The value false is passed straight to the host.
        editorCallback.onFinish(false);
    }

    public void setBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // Must be called before the view is created, since setupEffectView reads originalBitmap
        // and thumbnails read scaledBitmap.
        scaledBitmap = BitmapUtil.scaleToFit(bitmap,100,100);
    }

    public void setEditorCallback(ResultCallback callback) {
        editorCallback = callback;
    }
    public final void setupEffectView() {
        effectProcessor = new EffectProcessor(requireContext(), originalBitmap);
        // The fit matrix maps the bitmap into the viewWidth by viewHeight area, which bindViews
        // computes just before calling this method.
        effectProcessor.setSetUpMatrix(DensityUtil.getFitMatrix(originalBitmap, viewWidth, viewHeight));
        effectProcessor.setTranslateValues(translateValue);
        contentLayout.addView(effectProcessor);
    }
    public final void setupRecyclerView(RecyclerView recyclerView, EffectAdapter effectAdapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(effectAdapter);
        // Only the adapter highlight moves to the first item, "RGB". No mode is sent to
        // effectProcessor here.
        effectAdapter.setSelected(0);
    }
    public final void bindViews(View v) {
        btnBack = v.findViewById(R.id.btnBack_glitch);
        btnSave = v.findViewById(R.id.btnSave_glitch);
        btnNone = v.findViewById(R.id.imvNone);
        recyclerView = v.findViewById(R.id.rcyGlitch);
        seekBar = v.findViewById(R.id.seekbarGlitch);
        contentLayout = v.findViewById(R.id.contentGlitch);
        effectAdapter = new EffectAdapter(adapterListener);
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        // 180 dp is taken off the screen height. At density 3.0 that is 540 px, so a 2400 px
        // screen leaves 1860, and the cast truncates any fraction.
        viewHeight = (int) (getResources().getDisplayMetrics().heightPixels - dpToPx(180));
        // The seek-bar listener is not attached yet, so this only sets the shown value.
        // setupEffectView applies the same amount to the processor.
        seekBar.setProgress(translateValue);
        setupRecyclerView(recyclerView,effectAdapter);
        setupEffectView();
    }
    public final float dpToPx(float dp) {
        // applyDimension multiplies dp by the display density. For example, 180 dp at density 2.0
        // gives 360.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void initAdapterListener() {
        adapterListener = new EffectAdapter.Listener() {
            @Override
            public Bitmap loadBitmap(String effectName) {
                // Each thumbnail gets a fresh processor on the small copy with a fixed translate
                // of 10, whatever the seek bar shows.
                EffectProcessor processor = new EffectProcessor(requireContext(), getScaledBitmap(GlitchFragment.this));
                processor.setTranslateValues(10);
                // Names at effectNames positions 0 to 6 map to modes 0 to 6. From position 7 on,
                // the mode is the position plus 2, so "Emboss" at 7 gives mode 9 and "TV VHS" at
                // 17 gives 19. Modes 7 and 8 are never chosen.
                if (effectName.equals(effectNames[0])) {
                    processor.setMode(0);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[1])) {
                    processor.setMode(1);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[2])) {
                    processor.setMode(2);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[3])) {
                    processor.setMode(3);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[4])) {
                    processor.setMode(4);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[5])) {
                    processor.setMode(5);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[6])) {
                    processor.setMode(6);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[7])) {
                    processor.setMode(9);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[8])) {
                    processor.setMode(10);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[9])) {
                    processor.setMode(11);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[10])) {
                    processor.setMode(12);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[11])) {
                    processor.setMode(13);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[12])) {
                    processor.setMode(14);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[13])) {
                    processor.setMode(15);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[14])) {
                    processor.setMode(16);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[15])) {
                    processor.setMode(17);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[16])) {
                    processor.setMode(18);
                    return processor.getPreview();
                } else if (effectName.equals(effectNames[17])) {
                    processor.setMode(19);
                    return processor.getPreview();
                }
                // A name not found in effectNames yields a null thumbnail.
                return null;
            }

            @Override
            public String getName(int position) {
                // Positions index listedEffectNames, which leaves out "Cross" and "Droste", so
                // those two never appear in the list.
                return listedEffectNames[position];
            }

            @Override
            public void onItemClick(int position) {
                effectAdapter.setSelected(position);
                // Each tap first resets the seek bar and the preview to translateValue, so an
                // amount set for the previous effect does not carry over.
                seekBar.setProgress(getTranslateValue(GlitchFragment.this));
                effectProcessor.setTranslateValues(getTranslateValue(GlitchFragment.this));
                // The listed name is looked up in effectNames instead of using the position
                // directly, because the two arrays differ from position 10 on. For example,
                // position 10, "Glitch", is effectNames[11] and gives mode 13.
                String s=listedEffectNames[position];
                if (s.equals(effectNames[0])) effectProcessor.setMode(0);
                else if(s.equals(effectNames[1])) effectProcessor.setMode(1);
                else if (s.equals(effectNames[2])) effectProcessor.setMode(2);
                else if (s.equals(effectNames[3])) effectProcessor.setMode(3);
                else if (s.equals(effectNames[4])) effectProcessor.setMode(4);
                else if (s.equals(effectNames[5])){
                    // Swirl replaces the default with 52 on both the seek bar and the processor,
                    // after the reset above.
                    seekBar.setProgress(52);
                    effectProcessor.setTranslateValues(52);
                    effectProcessor.setMode(5);
                }
                else if (s.equals(effectNames[6])) effectProcessor.setMode(6);
                else if (s.equals(effectNames[7])) effectProcessor.setMode(9);
                else if (s.equals(effectNames[8])) effectProcessor.setMode(10);
                else if (s.equals(effectNames[9])) effectProcessor.setMode(11);
                else if (s.equals(effectNames[10])) effectProcessor.setMode(12);
                else if (s.equals(effectNames[11])) effectProcessor.setMode(13);
                else if (s.equals(effectNames[12])) effectProcessor.setMode(14);
                else if (s.equals(effectNames[13])) effectProcessor.setMode(15);
                else if (s.equals(effectNames[14])) effectProcessor.setMode(16);
                else if (s.equals(effectNames[15])) effectProcessor.setMode(17);
                else if (s.equals(effectNames[16])) effectProcessor.setMode(18);
                else if (s.equals(effectNames[17])) effectProcessor.setMode(19);
                // The seek bar is hidden only for Negative, and any other tap shows it again.
                if(s.equals(effectNames[4])) seekBar.setVisibility(View.GONE);
                else seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public int getCount() {
                // The count follows listedEffectNames, which gives 16 items.
                return listedEffectNames.length;
            }


        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The processor is released after the superclass call.
        effectProcessor.release();
    }
}
