/*
 * Runs an image-editing panel with three pickers (preset filter chains, textures and overlays)
 * whose choices are kept in a shared Parameter and turned into bitmaps handed to a ResultListener.
 * Preset clicks apply a chain synchronously to a fresh copy of originalBitmap and send the result
 * as a preview. Texture and overlay picks update Parameter and go through startRenderTask, which
 * runs ApplyFilterTask in the background and delivers its bitmap through onBitmapReady. Only one
 * render runs at a time: changes made meanwhile set pendingState, and onPostExecute starts one
 * more render to cover them. setUpPanel builds adapters and thumbnails from whatever
 * originalBitmap holds when onActivityCreated runs, so the bitmap should be set before then.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;

import app.filter.presets.FilterPresets;
import d2.FilterRenderer;
import imagefilter.FilterChain;
import app.filter.FilterEffect;
import app.ui.helpers.ThumbnailRegistry;
import app.filters.FilterEntry;
import app.filters.OnFilterClickListener;
import app.imageutil.FileUtils;
import util.FilterConfig;
import app.filters.ui.FilterAdapter;
import app.filters.ui.FilterThumbnailAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment {
    /**
     * Static, and rebuilt by initPaints on every setUpPanel, so all instances share the most
     * recently built pair of paints.
     */
    public static Paint grayPaint;
    /**
     * Static switch read only in prepareFilterConfig during onCreate; when set,
     * FilterConfig.prepare runs with the host activity.
     */
    public static boolean cacheEnabled;
    public static Paint sepiaPaint;
    /**
     * Read only in onCreateView, so setNavigationVisible takes effect only if called before the
     * view is created.
     */
    public boolean navigationVisible;
    public ResultListener resultListener;
    public Activity hostActivity;
    public OnItemSelectedListener selectionListener;
    public Bitmap originalBitmap;
    public Bitmap previewBitmap;
    /**
     * Lets ApplyFilterTask render and deliver even while the fragment is not added; each check in
     * the task passes if isAdded() or this flag is true.
     */
    public boolean processing;
    public AdjustFragment.OnEditListener editListener;
    public AdjustFragment.OnPreviewListener previewListener;
    public boolean effectEnabled;
    public Context context;
    /**
     * Stays true until the last step of setUpPanel; while true, showControlPage does not notify
     * previewListener.
     */
    public boolean first = true;
    /**
     * Its alpha is set by textureSeekBar through setOverlayAlpha, and its transfer mode is
     * replaced at the start of every render.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Passed unchanged, together with effectEnabled, to FilterRenderer.render on each run.
     */
    public int effectLevel;
    public FilterConfig.OnPrepareListener prepareListener;
    public FilterConfig.OnFinishListener finishListener;
    public FilterConfig.OnResetListener resetListener;
    public int itemLimit = 1000;
    /**
     * Toggled by the change-style button; it decides the button text ("Fit" when true, "Scale"
     * when false) and is passed to the renderer.
     */
    public boolean fitStyle;
    /**
     * Holds the selected texture and overlay indexes. attachActivity creates it and setUpPanel
     * replaces it with a restored or new copy; setParameter copies into it instead of replacing
     * it.
     */
    public Parameter parameter;
    public FilterAdapter beautyAdapter;
    public FilterThumbnailAdapter filterAdapter;
    public FilterAdapter textureAdapter;
    public FilterAdapter overlayAdapter;
    public Button styleButton;
    public RelativeLayout changeStyleLayout;
    /**
     * Page index used by setUpPanel for the first showControlPage and updateLabel calls; page 2 is
     * the one the light button opens.
     */
    public int defaultTab = 2;
    public Button[] tabButtons;
    public int imageWidth;
    public int imageHeight;
    public boolean initialRun = true;
    public ViewSwitcher viewSwitcher;
    public ViewFlipper controlContainer;
    public TextView label;
    public Animation slideRightToLeftStartAnim;
    public Animation slideRightToLeftExitAnim;
    public Animation slideLeftToRightStartAnim;
    public Animation slideLeftToRightExitAnim;
    /**
     * Its alpha is set by skbFilterSeekBar through setTextureAlpha and it is passed to the
     * renderer on each run.
     */
    public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekBar textureSeekBar;
    public SeekBar beautySeekBar;
    public SeekBar skbFilterSeekBar;
    /**
     * True from onPreExecute until the task returns a result or ends early; startRenderTask
     * decides by the task's status, not by this flag.
     */
    public boolean rendering = false;
    /**
     * Snapshot taken on every control click except cancel; cancelChanges restores it.
     */
    public Parameter backupParameter = new Parameter();

    public LinearLayout overlayLayout;
    public LinearLayout beautyLayout;
    public LinearLayout textureLayout;
    public TabLayout tabLayout;

    public int thumbSize;

    public LinearLayout resetButton;

    /**
     * Values for pendingState: active means at least one change arrived while a render was running
     * and still needs drawing.
     */
    public final int stateActive = 1;
    public final int stateIdle = 0;
    public int pendingState = 0;

    /**
     * Only inflates the layout, caches views and wires the seek bars; adapters, animations and the
     * label are set up later in setUpPanel. hostActivity used for tinting has already been set by
     * onAttach, which the platform calls before onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);
        LinearLayout tableFilter = view.findViewById(R.id.ll_fragment_effect_navigation);
        // GONE rather than INVISIBLE, so a hidden navigation row takes no space in the layout.
        if (this.navigationVisible){
            tableFilter.setVisibility(View.VISIBLE);
        }else {
            tableFilter.setVisibility(View.GONE);
        }
        this.styleButton = view.findViewById(R.id.btn_filter_change_style);
        this.changeStyleLayout = view.findViewById(R.id.rlt_filter_change_style);

        this.tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutFilter);
        setupTabs(this.tabLayout);

        resetButton = view.findViewById(R.id.btn_toggle_reset);
        // Routed through onControlClicked, so a backup is taken before the reset and cancel can
        // later restore the values from before it.
        resetButton.setOnClickListener(v -> {
            onResetClicked(v);
        });
        skbFilterSeekBar = view.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = view.findViewById(R.id.beauty_filter_transparent);
        textureSeekBar = view.findViewById(R.id.texture_filter_transparent);

        overlayLayout = view.findViewById(R.id.llOverlay);
        beautyLayout = view.findViewById(R.id.llBeauty);
        textureLayout = view.findViewById(R.id.llTexture);
        FileUtils.tintSeekBar(hostActivity, skbFilterSeekBar);
        // skbFilterSeekBar drives texturePaint's alpha and starts a full render for each accepted
        // value.
        skbFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Throttle shared by all three bars: a change is applied only if more than
                // throttleInterval (350 ms) has passed since lastUpdateTime. With touch-down at
                // t=0, changes at t=200 are dropped and the one at t=360 is applied.
                if (System.currentTimeMillis() - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = System.currentTimeMillis();
                    int alpha = seekBar.getProgress();
                    setTextureAlpha(alpha);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

                // Restarting the timer on touch-down means moves in the first 350 ms of a drag are
                // skipped.
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied without the throttle check, so the position where the finger lifts is
                // always rendered even if the last moves were dropped.
                int alpha = seekBar.getProgress();
                setTextureAlpha(alpha);
            }
        });
        // Sets the initial button text from fitStyle; the change-style branch of onControlClicked
        // keeps it in sync afterwards.
        if (fitStyle) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }
        FileUtils.tintSeekBar(hostActivity, textureSeekBar);
        // textureSeekBar drives overlayPaint's alpha, throttled by a fixed 400 ms gap instead of
        // throttleInterval, but sharing the same lastUpdateTime.
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - lastUpdateTime > 400) {
                    lastUpdateTime = System.currentTimeMillis();
                    int alpha = seekBar.getProgress();
                    setOverlayAlpha(alpha);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                setOverlayAlpha(alpha);
            }
        });
        FileUtils.tintSeekBar(hostActivity, beautySeekBar);
        // This bar does not start a render: it blends workingBitmap at the bar's opacity and sends
        // that as a preview. workingBitmap has to be set already, by a preset click, applyFilterAt
        // or a finished render.
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = System.currentTimeMillis();
                    // Each accepted move allocates a new bitmap through applyAlpha.
                    resultListener.onBitmapPreview(applyAlpha(workingBitmap, progress));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                resultListener.onBitmapPreview(applyAlpha(workingBitmap, seekBar.getProgress()));
            }
        });
        // All three slider rows start hidden; picker clicks and panel switches reveal them when a
        // non-zero item is selected.
        overlayLayout.setVisibility(View.INVISIBLE);
        beautyLayout.setVisibility(View.INVISIBLE);
        textureLayout.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Creates the fragment without arguments, so setUpPanel falls back to a new Parameter unless
     * arguments or saved state supply one.
     */
    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    /**
     * Replaces the source through setOriginalBitmap and drops the cached preview; the isRecycled
     * check keeps an already recycled bitmap from being recycled again.
     */
    public void setBitmap(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public void setEditListener(AdjustFragment.OnEditListener editListener) {
        this.editListener = editListener;
    }

    public void setPreviewListener(AdjustFragment.OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public void setEffectWithLevel(boolean enabled, int level) {
        this.effectEnabled = enabled;
        this.effectLevel = level;
    }

    /**
     * Copies the values into the existing parameter, so this must not be called before
     * attachActivity or setUpPanel has created one; refreshPreview then reselects the adapter
     * items and starts a render.
     */
    public void setParameter(Parameter parameter) {
        this.parameter.set(parameter);
        refreshPreview();
    }

    /**
     * Pushes the stored indexes into the pickers; each adapter is skipped until initAdapters has
     * built it.
     */
    public void applyAdapterSelections() {
        if (this.textureAdapter != null) {
            this.textureAdapter.selectItemView(this.parameter.selectedTextureIndex);
        }

        if (this.overlayAdapter != null) {
            this.overlayAdapter.selectItemView(this.parameter.selectedOverlayIndex);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Page indexes 0, 1, 2, 3 and 5 each show their own flipper child. Indexes 4 and 6 to 12 all
     * share child 4. The preview callback is skipped during the first setup call made from setUpPanel.
     */
    public void showControlPage(int index) {
        // Skipped during setUpPanel's calls, so the listener only hears about page changes made
        // after setup.
        if (!this.first && this.previewListener != null) {
            this.previewListener.onPreview(index);
        }

        // The switcher shows child 0 on every call, including in setUpPanel, where the next
        // statement then switches it to child 1.
        this.viewSwitcher.setDisplayedChild(0);
        // Animations are chosen by comparing the target child with the child showing now; the
        // early returns keep the flipper from replaying an animation when the page does not
        // change.
        int oldChild = this.controlContainer.getDisplayedChild();

        if (index == 0) {
            this.updateLabel(0);
            if (oldChild == 0) {
                return;
            }

            this.controlContainer.setInAnimation(this.slideRightToLeftStartAnim);
            this.controlContainer.setOutAnimation(this.slideLeftToRightExitAnim);
            this.controlContainer.setDisplayedChild(0);
        }

        if (index == 1) {
            this.updateLabel(1);
            if (oldChild == 1) {
                return;
            }

            if (oldChild == 0) {
                this.controlContainer.setInAnimation(this.slideLeftToRightStartAnim);
                this.controlContainer.setOutAnimation(this.slideRightToLeftExitAnim);
            } else {
                this.controlContainer.setInAnimation(this.slideRightToLeftStartAnim);
                this.controlContainer.setOutAnimation(this.slideLeftToRightExitAnim);
            }

            this.controlContainer.setDisplayedChild(1);
        }

        if (index == 2) {
            this.updateLabel(0);
            if (oldChild == 2) {
                return;
            }

            // For page 2 a pair is set only when leaving a higher child; coming from child 0 or 1
            // reuses whichever pair the previous switch left on the flipper.
            if (oldChild > 2) {
                this.controlContainer.setInAnimation(this.slideLeftToRightStartAnim);
                this.controlContainer.setOutAnimation(this.slideLeftToRightExitAnim);
            }

            this.controlContainer.setDisplayedChild(2);
        }

        if (index == 3) {
            this.updateLabel(1);
            if (oldChild != 3) {
                // From child 5 the left-to-right pair is used, from child 2 the right-to-left
                // pair; when already on child 3 nothing changes.
                if (oldChild > 3) {
                    this.controlContainer.setInAnimation(this.slideLeftToRightStartAnim);
                    this.controlContainer.setOutAnimation(this.slideLeftToRightExitAnim);
                } else if (oldChild < 3) {
                    this.controlContainer.setInAnimation(this.slideRightToLeftStartAnim);
                    this.controlContainer.setOutAnimation(this.slideRightToLeftExitAnim);
                }

                this.controlContainer.setDisplayedChild(3);
            }
        }

        if (index == 5) {
            this.updateLabel(2);
            if (oldChild == 5) {
                return;
            }

            if (oldChild > 5) {
                this.controlContainer.setInAnimation(this.slideLeftToRightStartAnim);
                this.controlContainer.setOutAnimation(this.slideLeftToRightExitAnim);
            } else if (oldChild < 5) {
                this.controlContainer.setInAnimation(this.slideRightToLeftStartAnim);
                this.controlContainer.setOutAnimation(this.slideRightToLeftExitAnim);
            }

            this.controlContainer.setDisplayedChild(5);
        }

        // These pages share flipper child 4; when it is already showing, only the label is
        // updated.
        if (index == 4 || index == 6 || index == 7 || index == 8 || index == 9 || index == 10 || index == 11 || index == 12) {
            this.updateLabel(index);
            if (oldChild != 4) {
                this.controlContainer.setInAnimation(this.slideLeftToRightStartAnim);
                this.controlContainer.setOutAnimation(this.slideRightToLeftExitAnim);
                this.controlContainer.setDisplayedChild(4);
            }
        }

    }

    /**
     * Fills tabButtons from getView() on first use, so the view must exist by then. The array
     * holds three buttons, so valid indexes are 0 to 2; a negative index leaves the label as it
     * is.
     */
    public final void updateLabel(int index) {
        if (tabButtons == null) {
            this.tabButtons = new Button[3];
            tabButtons[0] = (Button) getView()
                    .findViewById(R.id.button_light);

            tabButtons[1] = (Button) getView().findViewById(R.id.button_texture);

            tabButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);

        }
        if (index >= 0) {
            this.label.setText(this.tabButtons[index].getText());
        }
    }

    /**
     * Paint alpha runs from 0 (transparent) to 255 (opaque); refreshPreview then starts a render
     * that uses the new value.
     */
    public void setTextureAlpha(int alpha) {
        texturePaint.setAlpha(alpha);
        refreshPreview();
    }

    public void setOverlayAlpha(int alpha) {
        overlayPaint.setAlpha(alpha);
        refreshPreview();
    }

    /**
     * Maps tab positions to control ids: 0 opens the beauty panel, 1 textures and 2 the light
     * (overlay) page. Other positions are ignored, and reselecting a tab does nothing, so it
     * neither takes a new backup nor resets the beauty bar.
     */
    public final void setupTabs(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        onControlClicked(R.id.button_beauty_filter);
                        break;
                    case 1:
                        onControlClicked(R.id.button_texture);
                        break;
                    case 2:
                        onControlClicked(R.id.button_light);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setNavigationVisible(boolean visible) {
        this.navigationVisible = visible;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The parameter is saved under the same key that setUpPanel reads on restore.
        outState.putParcelable(this.getString(R.string.effect_parameter_bundle_name), parameter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by a picker click on an item past that adapter's limit when previewMode is off, in
     * place of rendering.
     */
    public void notifyReset() {
        if (resetListener != null) {
            resetListener.onReset();
        }
    }

    /**
     * Only gives the texture and overlay pickers a new source bitmap; it neither changes
     * originalBitmap nor starts a render.
     */
    public void updateBitmap(Bitmap bitmap) {
        if (overlayAdapter != null) {
            overlayAdapter.setSourceBitmap(bitmap);
        }
        if (textureAdapter != null) {
            textureAdapter.setSourceBitmap(bitmap);
        }
    }

    /**
     * Reads the current picker selections into parameter before rendering, so the render uses what
     * is highlighted even if the selection listeners did not fire.
     */
    public void syncParameterFromAdapters() {
        if (textureAdapter != null) {
            parameter.selectedTextureIndex = textureAdapter.getSelectedPosition();
        }
        if (overlayAdapter != null) {
            parameter.selectedOverlayIndex = overlayAdapter.getSelectedPosition();
        }
        startRenderTask();
    }

    /**
     * position is a preset index, which is adapter position minus one. It does nothing while a
     * texture or overlay is selected, so those take precedence over presets.
     */
    public void applyFilterAt(int position, Parameter param) {
        if (position < -1) return;
        if (param.selectedOverlayIndex != 0 || param.selectedTextureIndex != 0) {
            return;
        }
        // -1 is the "None" entry: the untouched original is shown.
        if (position == -1) {
            resultListener.onBitmapPreview(originalBitmap);
            return;
        }
        // The first call makes a mutable ARGB_8888 copy of the original; later calls apply the
        // chain to whatever workingBitmap already holds, such as a finished render.
        if (workingBitmap == null) {
            workingBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap out = FilterPresets.getAllPresets(context).get(position).applyAll(workingBitmap);
            resultListener.onBitmapPreview(out);
        } else {
            Bitmap out2 = FilterPresets.getAllPresets(context).get(position).applyAll(workingBitmap);
            resultListener.onBitmapPreview(out2);
        }

    }


    /**
     * Posts the work to a Handler on the calling thread's looper, so when called from setUpPanel
     * it runs after setUpPanel returns, with the view and the other adapters already in place. It
     * builds the preset thumbnail strip and reapplies the last chosen preset.
     */
    public void loadFilters(Bitmap original) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<FilterChain> presets = FilterPresets.getAllPresets(context);
                FilterChain pass = new FilterChain();
                pass.setName("None");
                FilterEffect passFilter = new FilterEffect(0);
                pass.addFilter(passFilter);

                // A pass-through chain named "None" is put at index 0, so adapter position n shows
                // preset n-1.
                presets.add(0, pass);

                // Cleared first so thumbnails from an earlier load are not mixed with the new set.
                ThumbnailRegistry.reset();
                int n = presets.size();
                if (n > 0) {
                    // Iterates over a copy of the list; each entry pairs the same source bitmap
                    // with one chain.
                    for (FilterChain filterChain : new ArrayList<>(presets)) {
                        FilterEntry filterData = new FilterEntry();
                        filterData.bitmap = original;
                        filterData.filter = filterChain;
                        ThumbnailRegistry.addPending(filterData);
                    }

                    List<FilterEntry> loadedItems = ThumbnailRegistry.scaleAll(context);


                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);

                    // Same RecyclerView that initAdapters gave to beautyAdapter; because this runs
                    // later, filterAdapter replaces that adapter on it.
                    RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);
                    recyclerView.setLayoutManager(layoutManager);
                    OnFilterClickListener listener = new OnFilterClickListener() {

                        @Override
                        public void onFilterClick(FilterEntry filterData, FilterChain preset, int position) {
                            // Position 0 ("None") hides all three slider rows. Any other preset
                            // shows the beauty slider and clears the texture and overlay choices,
                            // because applyFilterAt refuses to work while either is non-zero.
                            if (position == 0) {
                                getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                            } else {
                                getBeautyLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                                parameter.selectedOverlayIndex = 0;
                                parameter.selectedTextureIndex = 0;
                                textureAdapter.selectItemView(0);
                                overlayAdapter.selectItemView(parameter.selectedOverlayIndex);
                            }
                            // The bar is put back to 255, full opacity, since a new preset starts
                            // unblended.
                            beautySeekBar.setProgress(255);
                            // A fresh copy on every click keeps presets from stacking on top of
                            // each other's results.
                            workingBitmap = getOriginalBitmap(FilterFragment.this).copy(Bitmap.Config.ARGB_8888, true);
                            resultListener.onBitmapPreview(preset.applyAll(workingBitmap));
                            if (selectionListener != null) {
                                // Listeners get the preset index, so "None" reports -1.
                                selectionListener.onItemSelected(position - 1);
                            }
                        }
                    };
                    filterAdapter = new FilterThumbnailAdapter(loadedItems, context, listener);
                    recyclerView.setAdapter(getFilterAdapter(FilterFragment.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (getFilterAdapter(FilterFragment.this) != null) {
                        // Restores the highlight and reapplies that preset: a last index of 3
                        // reapplies preset 2, and 0 shows the original through the -1 case.
                        getFilterAdapter(FilterFragment.this).setSelectedPosition(getFilterAdapter(FilterFragment.this).getLastSelectedIndex());
                        applyFilterAt(getFilterAdapter(FilterFragment.this).getLastSelectedIndex() - 1, parameter);
                    }
                    getFilterAdapter(FilterFragment.this).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * sepiaPaint gets the fixed colour matrix below; grayPaint uses setSaturation(0), which
     * removes all colour and leaves grey levels.
     */
    public static void initPaints() {

        sepiaPaint = new Paint();

        ColorMatrix sepiaMatrix = new ColorMatrix();
        sepiaMatrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1f, 0,

                0, 0, 0, 0, 1f});
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepiaMatrix));

        grayPaint = new Paint();

        ColorMatrix grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
    }

    /**
     * Nothing happens unless parameter differs from the snapshot taken at the last non-cancel
     * click; otherwise the snapshot is copied back, both pickers are reselected and a render
     * starts. Both adapters must already exist.
     */
    public final void cancelChanges() {
        if (!parameter.isParameterReallyChanged(backupParameter)) {
            return;
        }
        parameter.set(backupParameter);
        textureAdapter.selectItemView(parameter.selectedTextureIndex);
        overlayAdapter.selectItemView(parameter.selectedOverlayIndex);
        startRenderTask();
    }

    /**
     * onBitmapReady receives finished background renders; onBitmapPreview receives preset results,
     * beauty-bar blends and the plain original.
     */
    public interface ResultListener {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapPreview(Bitmap bitmap);

    }

    /**
     * Latest task started; startRenderTask reads its status to decide whether to run a new one or
     * mark one as pending.
     */
    public ApplyFilterTask filterTask;

    /**
     * Renders the original with the current texture, overlay and effect settings off the UI
     * thread; a started task clears rendering on each path that ends it, whether early or in
     * onPostExecute.
     */
    public class ApplyFilterTask extends MyAsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work.
            rendering = true;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // The task stops early unless isAdded() is true or processing is set. The same test runs
            // again after the copy, so a run that loses that state partway through does not
            // render.
            if (!isAdded() && !isProcessing(FilterFragment.this)) {
                rendering = false;
                return null;
            }
            // Each run renders a fresh copy of the original of its own: the UI thread reads and
            // replaces workingBitmap meanwhile, so onPostExecute hands the result over there.
            Bitmap rendered = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (!isAdded() && !isProcessing(FilterFragment.this)) {
                cancel(true);
                rendering = false;
                return null;
            }
            // Blend mode follows the selected texture's type: MULTIPLY for the multiply type,
            // OVERLAY for the overlay type on API levels above 10 and MULTIPLY there on older
            // ones, and SCREEN for any other type.
            PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
            if (FilterConfig.textureModes[parameter.selectedTextureIndex] == FilterConfig.multiplyType) {
                blendMode = PorterDuff.Mode.MULTIPLY;
            } else if (FilterConfig.textureModes[parameter.selectedTextureIndex] == FilterConfig.overlayType && Build.VERSION.SDK_INT > 10) {
                blendMode = PorterDuff.Mode.OVERLAY;
            } else if (FilterConfig.textureModes[parameter.selectedTextureIndex] == FilterConfig.overlayType && Build.VERSION.SDK_INT <= 10) {
                blendMode = PorterDuff.Mode.MULTIPLY;
            }
            // Set on the shared overlayPaint, which the renderer receives below.
            getOverlayPaint(FilterFragment.this).setXfermode(new PorterDuffXfermode(blendMode));
            // Overlay and texture resources are looked up by the indexes in parameter, so both
            // must be valid indexes into FilterConfig's arrays. The bitmap returned is the copy
            // handed to the renderer.
            FilterRenderer.render(rendered, isEffectEnabled(FilterFragment.this), getEffectLevel(FilterFragment.this), parameter.selectedOverlayIndex, isFitStyle(FilterFragment.this), overlayAdapter == null ? 0 : overlayAdapter.getSelectedPosition(), parameter.selectedTextureIndex, hostActivity.getResources(), imageHeight, imageWidth, FilterConfig.overlayIds.length, FilterConfig.overlayIds[parameter.selectedOverlayIndex], getTexturePaint(FilterFragment.this), isAdded(), isProcessing(FilterFragment.this), getOverlayPaint(FilterFragment.this), FilterConfig.textureIds[parameter.selectedTextureIndex]);
            return rendered;
        }

        @Override
        public void onPostExecute(Bitmap rendered) {
            // Runs on the UI thread, where workingBitmap is read by the sliders and preset clicks.
            rendering = false;
            // A result that arrives while the fragment is neither added nor processing is dropped,
            // and workingBitmap keeps its previous value.
            if (isAdded() || isProcessing(FilterFragment.this)) {
                workingBitmap = rendered;
                resultListener.onBitmapReady(workingBitmap);
            }
            // Changes made during this render are drawn by one more render. If three slider moves
            // come in while a render runs, they cause a single follow-up render, not three.
            if (pendingState == stateActive) {
                pendingState = stateIdle;
                filterTask = new ApplyFilterTask();
                filterTask.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareFilterConfig(savedInstanceState);
    }

    /**
     * Only acts when the static cacheEnabled flag is set.
     */
    public void prepareFilterConfig(Bundle savedInstanceState) {
        if (cacheEnabled) {
            FilterConfig.prepare(getActivity());
        }
    }

    public boolean isEffectActive() {
        return effectEnabled;
    }

    /**
     * Maps page indexes to tab buttons the same way showControlPage labels them: 2 to 0, 3 to 1
     * and 5 to 2; a negative index gives "Effect". tabButtons must already have been filled by
     * updateLabel.
     */
    public String getLabelForTab(int tabIndex) {
        String tabName;
        if (tabIndex >= 0) {
            if (tabIndex == 3) {
                tabIndex = 1;
            } else if (tabIndex == 2) {
                tabIndex = 0;
            } else if (tabIndex == 5) {
                tabIndex = 2;
            }
            tabName = this.tabButtons[tabIndex].getText().toString();
        } else {
            tabName = "Effect";
        }
        return tabName;
    }

    /**
     * These static accessors read or write one field of the fragment passed in; the inner
     * listeners and the task call them with FilterFragment.this.
     */
    public static long getLastUpdateTime(FilterFragment fragment) {
        return fragment.lastUpdateTime;
    }

    public static Bitmap getOriginalBitmap(FilterFragment fragment) {
        return fragment.originalBitmap;
    }

    public static boolean isProcessing(FilterFragment fragment) {
        return fragment.processing;
    }

    public static LinearLayout getTextureLayout(FilterFragment fragment) {
        return fragment.textureLayout;
    }

    public static FilterThumbnailAdapter getFilterAdapter(FilterFragment fragment) {
        return fragment.filterAdapter;
    }

    public static FilterThumbnailAdapter setFilterAdapter(FilterFragment fragment, FilterThumbnailAdapter filterAdapter) {
        return fragment.filterAdapter = filterAdapter;
    }

    public static Paint getOverlayPaint(FilterFragment fragment) {
        return fragment.overlayPaint;
    }

    public static boolean isEffectEnabled(FilterFragment fragment) {
        return fragment.effectEnabled;
    }

    public static int getEffectLevel(FilterFragment fragment) {
        return fragment.effectLevel;
    }

    public static boolean isFitStyle(FilterFragment fragment) {
        return fragment.fitStyle;
    }

    public static Paint getTexturePaint(FilterFragment fragment) {
        return fragment.texturePaint;
    }

    /**
     * Sends the reset through onControlClicked so it takes the same backup step as the other
     * buttons.
     */
    private void onResetClicked(View view) {
        onControlClicked(R.id.button_filter_reset);

    }

    public static LinearLayout getOverlayLayout(FilterFragment fragment) {
        return fragment.overlayLayout;
    }

    public static LinearLayout getBeautyLayout(FilterFragment fragment) {
        return fragment.beautyLayout;
    }

    /**
     * One timestamp shared by all three seek bars, so a drag on one bar also holds back updates
     * from the others for the throttle time.
     */
    public long lastUpdateTime = 0L;
    public final long throttleInterval = 350L;

    public static long setLastUpdateTime(FilterFragment fragment, long lastUpdateTime) {
        return fragment.lastUpdateTime = lastUpdateTime;
    }

    public void setSelectionListener(OnItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Builds the texture, overlay and beauty pickers and binds them to their RecyclerViews found
     * through getView(). It ends by selecting the indexes held in parameter, so parameter must
     * exist first.
     */
    public final void initAdapters() {
        textureAdapter = new FilterAdapter(originalBitmap, FilterConfig.textureIds, new FilterAdapter.OnFilterClickListener() {
            public void onFilterClick(int filterIndex) {
                // Item 0 hides all three slider rows; any other item shows this picker's slider
                // row.
                if (filterIndex == 0) {
                    getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getTextureLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                }
                // In preview mode, or for items up to the adapter's limit, the choice is rendered;
                // past the limit, resetListener is notified instead.
                if (FilterConfig.previewMode || filterIndex <= FilterFragment.this.textureAdapter.limit) {
                    FilterFragment.this.syncParameterFromAdapters();
                } else {
                    FilterFragment.this.notifyReset();
                }
            }
        }, R.color.main_sub_menu_background, R.color.colorAccent, itemLimit, FilterConfig.isLimited(hostActivity), getContext(), 10);
        // Stores the index as soon as the adapter reports a selection, without starting a render.
        textureAdapter.setSelectionListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int index) {
                FilterFragment.this.parameter.selectedTextureIndex = index;
            }
        });
        overlayAdapter = new FilterAdapter(originalBitmap, FilterConfig.overlayIds, new FilterAdapter.OnFilterClickListener() {
            public void onFilterClick(int filterIndex) {
                if (filterIndex == 0) {
                    getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getOverlayLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                }
                if (FilterConfig.previewMode || filterIndex <= FilterFragment.this.overlayAdapter.limit) {
                    FilterFragment.this.syncParameterFromAdapters();
                } else {
                    FilterFragment.this.notifyReset();
                }
            }
        }, R.color.main_sub_menu_background, R.color.colorAccent, itemLimit, FilterConfig.isLimited(hostActivity), getContext(), 20);
        overlayAdapter.setSelectionListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int index) {
                FilterFragment.this.parameter.selectedOverlayIndex = index;
            }
        });

        // Built from the overlay list and checked against the overlay adapter's limit; its
        // selections write selectedOverlayIndex, the same field the overlay picker uses.
        beautyAdapter = new FilterAdapter(originalBitmap, FilterConfig.overlayIds, new FilterAdapter.OnFilterClickListener() {
            public void onFilterClick(int filterIndex) {
                if (filterIndex == 0) {
                    getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getBeautyLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                }
                if (FilterConfig.previewMode || filterIndex <= FilterFragment.this.overlayAdapter.limit) {
                    FilterFragment.this.syncParameterFromAdapters();
                } else {
                    FilterFragment.this.notifyReset();
                }
            }
        }, R.color.main_sub_menu_background, R.color.colorAccent, itemLimit, FilterConfig.isLimited(hostActivity), getContext(), 20);
        beautyAdapter.setSelectionListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int index) {
                FilterFragment.this.parameter.selectedOverlayIndex = index;
            }
        });

        RecyclerView textureReView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager linearLayoutManagerTexture = new LinearLayoutManager(context);
        linearLayoutManagerTexture.setOrientation(RecyclerView.HORIZONTAL);
        textureReView.setLayoutManager(linearLayoutManagerTexture);
        textureReView.setAdapter(textureAdapter);
        textureReView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView overLayView = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager linearLayoutManagerOverLay = new LinearLayoutManager(context);
        linearLayoutManagerOverLay.setOrientation(RecyclerView.HORIZONTAL);
        overLayView.setLayoutManager(linearLayoutManagerOverLay);
        overLayView.setAdapter(overlayAdapter);
        overLayView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView beautyView = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);
        LinearLayoutManager linearLayoutManagerBeauty = new LinearLayoutManager(context);
        linearLayoutManagerBeauty.setOrientation(RecyclerView.HORIZONTAL);
        beautyView.setLayoutManager(linearLayoutManagerBeauty);
        beautyView.setAdapter(beautyAdapter);
        beautyView.setItemAnimator(new DefaultItemAnimator());

        // Highlights the restored choices without starting a render.
        textureAdapter.selectItemView(parameter.selectedTextureIndex);
        overlayAdapter.selectItemView(parameter.selectedOverlayIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpPanel(savedInstanceState);
    }

    // The panel's setup once its view and host activity exist.
    public void setUpPanel(Bundle savedInstanceState) {
        // Saved state wins over the fragment arguments; both are read under the same string key,
        // and a new Parameter is used if neither has one.
        if (savedInstanceState != null) {
            this.parameter = savedInstanceState.getParcelable(this.getString(R.string.effect_parameter_bundle_name));
        } else if (this.getArguments() != null) {
            this.parameter = this.getArguments().getParcelable(this.getString(R.string.effect_parameter_bundle_name));
        }
        if (this.parameter == null) {
            this.parameter = new Parameter();
        }
        // Set again here from getActivity(), replacing any activity given earlier through
        // attachActivity.
        this.context = this.getActivity();
        this.hostActivity = this.getActivity();
        initPaints();
        // initAdapters and the lookups below use getView(), so this depends on the view already existing
        // when setUpPanel runs.
        initAdapters();
        // The preset strip is filled only here.
        loadFilters(originalBitmap);
        this.viewSwitcher = getView().findViewById(R.id.viewswitcher);
        this.controlContainer = getView().findViewById(R.id.control_container);

        this.slideRightToLeftStartAnim = AnimationUtils.loadAnimation(this.hostActivity, R.anim.slide_right_to_left_for_start);
        this.slideRightToLeftExitAnim = AnimationUtils.loadAnimation(this.hostActivity, R.anim.slide_right_to_left_for_exit);
        this.slideLeftToRightStartAnim = AnimationUtils.loadAnimation(this.hostActivity, R.anim.slide_left_to_right_for_start);
        this.slideLeftToRightExitAnim = AnimationUtils.loadAnimation(this.hostActivity, R.anim.slide_left_to_right_for_exit);

        this.label = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);
        // First shows page 2 and then puts the switcher on child 1; the later showBeautyPanel call
        // moves to page 5 and, through showControlPage, switches it back to child 0.
        showControlPage(this.defaultTab);
        this.viewSwitcher.setDisplayedChild(1);
        updateLabel(this.defaultTab);

        // prepareListener runs before finishListener, and both run after the views and adapters
        // are ready.
        if (this.prepareListener != null) {
            this.prepareListener.onPrepare();
        }

        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
        showBeautyPanel();
        // Cleared last, so neither page switch made during setup reaches previewListener.
        first = false;
    }

    /**
     * Lets a caller supply the activity and a fresh Parameter before the lifecycle does, so that
     * setParameter can be called early; setUpPanel later replaces both.
     */
    public void attachActivity(Activity activity) {
        this.hostActivity = activity;
        this.context = activity;
        this.parameter = new Parameter();
    }

    /**
     * Writes a static FilterConfig flag, so it affects every picker in every instance, not just
     * this fragment.
     */
    public void setPreviewMode(boolean mode) {
        FilterConfig.previewMode = mode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = this.getActivity();
        this.hostActivity = this.getActivity();
    }


    /**
     * Returns a new ARGB_8888 bitmap the size of the source, cleared to transparent and with the
     * source drawn at the given paint alpha (0 to 255). An opacity of 128 gives about
     * half-transparent pixels; the source is left unchanged.
     */
    public Bitmap applyAlpha(Bitmap sourceBitmap, int opacity) {
        Bitmap alphabackBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphabackBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint alpha = new Paint();
        alpha.setAlpha(opacity);
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, alpha);
        return alphabackBitmap;
    }

    /**
     * Handles every panel button by id. Each id except cancel first snapshots parameter into
     * backupParameter and puts the beauty bar back to 255, so cancel restores the state from just
     * before the most recent other click.
     */
    public void onControlClicked(int id) {
        boolean cancelled = false;
        if (id == R.id.button_lib_cancel) {
            cancelled = true;
        }

        if (!cancelled) {
            backupParameter.set(parameter);
            beautySeekBar.setProgress(255);
        }

        // Light opens page 2 and shows the fit/scale row; the overlay slider row is shown only if
        // an overlay other than item 0 is selected.
        if (id == R.id.button_light) {
            changeStyleLayout.setVisibility(View.VISIBLE);
            showControlPage(2);
            if (overlayAdapter != null) {
                if (overlayAdapter.getSelectedPosition() == 0) {
                    overlayLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            initialRun = false;
        } else if (id == R.id.button_texture) {
            changeStyleLayout.setVisibility(View.GONE);
            showControlPage(3);
            if (textureAdapter != null) {
                if (textureAdapter.getSelectedPosition() == 0) {
                    overlayLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    textureLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (id == R.id.button_beauty_filter) {
            showBeautyPanel();

        } else if (id == R.id.button_filter_reset) {
            // The bar is set to 255 once more after the reset, on top of the same step taken
            // before the dispatch.
            resetParameter();
            beautySeekBar.setProgress(255);
        } else if (id == R.id.button_lib_cancel) {
            // Cancel restores the snapshot and leaves the switcher on child 1; OK only switches,
            // keeping the current values.
            this.cancelChanges();
            this.viewSwitcher.setDisplayedChild(1);
        } else if (id == R.id.button_lib_ok) {
            this.viewSwitcher.setDisplayedChild(1);
        } else if (id == R.id.btn_filter_change_style) {
            // Flipping the style changes the button text and starts a render that uses the new
            // fitStyle.
            fitStyle = !fitStyle;
            if (fitStyle) {
                styleButton.setText("Fit");
            } else {
                styleButton.setText("Scale");
            }
            refreshPreview();
        }
    }

    /**
     * Opens page 5. With the preset strip loaded, "None" (0) or no recorded choice (-1) hides
     * every slider row; any other preset shows the beauty slider.
     */
    public final void showBeautyPanel() {
        changeStyleLayout.setVisibility(View.GONE);
        showControlPage(5);
        if (filterAdapter != null) {
            if (filterAdapter.getLastSelectedIndex() == 0) {
                overlayLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                textureLayout.setVisibility(View.INVISIBLE);
            } else if (filterAdapter.getLastSelectedIndex() != -1) {
                beautyLayout.setVisibility(View.VISIBLE);
            } else {
                overlayLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                textureLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resets the values and renders; resetAndRefresh below reselects the adapters instead and
     * starts no render.
     */
    public void resetParameter() {
        this.parameter.reset();
        this.refreshPreview();
    }

    public void resetAndRefresh() {
        this.parameter.reset();
        this.applyAdapterSelections();
        this.onParameterChanged();
    }

    /**
     * Order: the change hook first, then the pickers are reselected, then a render starts.
     */
    public void refreshPreview() {
        this.onParameterChanged();
        this.applyAdapterSelections();
        this.startRenderTask();
    }

    public void onParameterChanged() {
    }

    /**
     * bitmap must not be null, since its size is read right away. Clearing workingBitmap makes the
     * next applyFilterAt start from a fresh copy of the new original.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = this.originalBitmap.getHeight();
        this.workingBitmap = null;
    }


    /**
     * Bitmap the sliders and presets work from; it is replaced by preset clicks, applyFilterAt and
     * each delivered render, all on the UI thread.
     */
    public Bitmap workingBitmap;

    // Starts a new render only when none is currently running
    public void startRenderTask() {
        // A task that has finished, or has not yet started, is replaced by a new one.
        if (this.filterTask == null || this.filterTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            this.filterTask = new ApplyFilterTask();
            // Any exception from execute is caught and dropped, so a task that fails to start
            // leaves no render and no pending flag behind.
            try {
                this.filterTask.execute(new Void[0]);
            } catch (Exception ignored) {
            }
        } else {
            // A change made while a render runs is drawn once that render is done.
            this.pendingState = stateActive;
        }
    }


    /**
     * Receives the preset index, which is adapter position minus one, so "None" arrives as -1.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}
