/*
 * Lets the user paint over a bitmap. It scales the bitmap to the screen and wraps it in a
 * BrushCanvasView inside a container. A five-tab strip, two shared seek bars, an eraser seek bar
 * and a horizontal list then drive that view's mode, colour, sizes, alpha and eraser, with the
 * list showing either image brushes from the "brushes" asset folder or a colour list. onCreateView
 * runs the setup methods in a fixed order because each one reads fields that the earlier ones set.
 * Choosing a tab swaps which listener pair the size and alpha bars report to. The host must call
 * setSourceBitmap before the view is created and setCallback before Save or Back is tapped.
 */
package app.blur.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.BrushCanvasView;
import app.brush.BrushCanvasView.OnBrushListener;
import app.color.ColorItem;
import app.filters.ui.ColorAdapter;
import app.filters.ui.StickerAdapter;
import app.image.BitmapLoader;
import app.listener.OnColorSelectListener;
import app.sticker.ResourceItem;
import app.imageutil.BitmapUtil;
import app.util.TabIconUtil;
import app.imageutil.FileUtils;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.view.CircleSizePaint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrushFragment extends Fragment {
    
    /**
     * No-op listener handed to brushView in setupBrushView; setupListeners must run first so it is
     * not null there.
     */
    public OnBrushListener brushListener;
    /**
     * Replaced in setupBrushView by its copy scaled to the screen, so after onCreateView it holds
     * the bitmap actually drawn on.
     */
    public Bitmap sourceBitmap;
    
    // Views
    public BrushCanvasView brushView;
    public RelativeLayout brushContainer;
    public TabLayout tabLayout;
    public RecyclerView brushList;
    public LinearLayout customBrushesLayout, eraserLayout;
    public ImageButton backButton, saveButton;
    public FrameLayout headerCut;
    
    // Seek bars
    public SeekBar sizeSeekBar, eraserSeekBar, alphaSeekBar;
    public TextView eraserText, alphaText, sizeText;
    
    // Screen and bitmap sizes
    public int screenWidth;
    public int screenHeight;
    /**
     * Size of the scaled bitmap, set in setupBrushView and used by the layout math and
     * updateMatrix.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    
    // Adapters
    public StickerAdapter brushAdapter;
    public ColorAdapter colorAdapter;
    
    // Brush data
    public List<ColorItem> colorItems;
    public OnColorSelectListener colorSelectListener;
    public ImageView circleImage;
    public BrushCallback callback;
    public String[] brushFolders;
    public ArrayList<ResourceItem> brushItems;
    
    public final int invalidIndex = -1;
    /**
     * Icon arrays indexed by the adjusted tab index, 0 to 4, never by the raw tab position.
     */
    public int[] selectedIcons = TabIconUtil.selectedIcons;
    public int[] normalIcons = TabIconUtil.normalIcons;
    
    /**
     * Screen height minus the header, list and tab strip, computed once in the first global layout
     * pass.
     */
    public int availableHeight;
    public int maxSize = 1000;
    /**
     * Rebuilt in place by updateMatrix after setupBrushView has already handed it to brushView.
     */
    public Matrix canvasMatrix = new Matrix();
    /**
     * Lets the global layout listener run its size math only once, although the listener itself
     * stays registered and fires on every layout pass.
     */
    public boolean firstLayout = true;
    public float scale;
    public float translateY;
    public float translateX;
    /**
     * Set in setupBrushList; when false the first tab is removed, and getAdjustedTabIndex adds one
     * to every position to keep the mode numbering.
     */
    public boolean hasBrushes;
    
    // Seek bar listeners for different modes
    public OnSeekBarChangeListener brushSizeListener;
    public OnSeekBarChangeListener brushAlphaListener;
    public OnSeekBarChangeListener solidSizeListener;
    public OnSeekBarChangeListener solidAlphaListener;
    public OnSeekBarChangeListener sizeListenerMode3;
    public OnSeekBarChangeListener alphaListenerMode3;
    public OnSeekBarChangeListener sizeListenerMode4;
    public OnSeekBarChangeListener alphaBlurListener;
    
    /**
     * Size and alpha preview that is shown while a bar is dragged and hidden when the drag ends.
     */
    public CircleSizePaint circlePreview;
    public int mode = 0;
    /**
     * Cleared by the first eraser size change.
     */
    public boolean sizeUntouched = true;
    
    /**
     * The bundle stays empty; the bitmap and callback go in through setters, not arguments.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }
    
    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Forwards to the host; callback is null after onDetach.
     */
    public void notifyBackRequested() {
        callback.onBack();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup calls below are ordered: bindViews sets the screen size and views,
        // setupListeners the listeners that setupBrushView and setupColorAdapter pass on, and
        // setupBrushView creates brushView, which loadColorItems and loadDefaultBrush then use.
        View view = inflater.inflate(R.layout.fragment_brushes, container, false);
        
        bindViews(view);
        setupListeners();
        setupBrushView();
        setupColorAdapter();
        setupBrushList();
        setupButtons();
        
        // Mode 1 with the brush listeners matches the first tab, the image brushes.
        brushView.setMode(1);
        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
        sizeText.setText(brushView.getSizeBitmap() + "");
        alphaText.setText(brushView.getAlphaPaint() + "");
        // The progress is set after the listener is attached, but those listeners check fromUser,
        // so these calls only move the bars and do not write back into brushView.
        sizeSeekBar.setProgress(brushView.getSizeBitmap());
        alphaSeekBar.setProgress(brushView.getAlphaPaint());
        
        return view;
    }
    
    public void bindViews(View view) {
        brushContainer = view.findViewById(R.id.linear_brushes);
        tabLayout = view.findViewById(R.id.tablayout_brushes);
        brushList = view.findViewById(R.id.listBrushes);
        customBrushesLayout = view.findViewById(R.id.custom_brushes);
        eraserLayout = view.findViewById(R.id.eraser_brushes);
        backButton = view.findViewById(R.id.btnBack_brush);
        headerCut = view.findViewById(R.id.pip_header_cut);
        sizeSeekBar = view.findViewById(R.id.sizeBitmap);
        eraserSeekBar = view.findViewById(R.id.sizeEraser);
        alphaSeekBar = view.findViewById(R.id.alphaBitmap);
        eraserText = view.findViewById(R.id.txtEraser);
        alphaText = view.findViewById(R.id.txtAlpha);
        sizeText = view.findViewById(R.id.txtSizeBitmap);
        // The eraser bar gets its saved size here, before its listener is attached further down,
        // so this does not persist the value again.
        eraserText.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());
        saveButton = view.findViewById(R.id.btnSave_brush);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        circleImage = view.findViewById(R.id.imvCircle);
        colorItems = new ArrayList<>();
        circlePreview = view.findViewById(R.id.circleSize);
        // Hidden until a bar is dragged.
        circlePreview.setShow(false);
        // Adjusted tab indexes map to modes as follows: 0 is the image brushes, 1 is the eraser, 2
        // to 4 are canvas modes 2 to 4 sharing the colour list.
        FileUtils.applyTabFont(tabLayout, requireActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The adjusted index keeps the icon aligned with the mode when the first tab has
                // been removed.
                tab.setIcon(selectedIcons[getAdjustedTabIndex(tab)]);
                setTabTint(tab, R.color.red_main);
                switch (getAdjustedTabIndex(tab)) {
                    case 0:
                        showBrushList();
                        // brushView is created by setupBrushView, so the check guards this case if
                        // it runs before then.
                        if (brushView != null) {
                            brushView.setEraserMode(false);
                        }
                        // Restores the image brush list, which the colour tabs replaced with the
                        // colour adapter.
                        brushList.setAdapter(brushAdapter);
                        brushView.setMode(1);
                        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
                        sizeSeekBar.setProgress(brushView.getSizeBitmap());
                        sizeText.setText(brushView.getSizeBitmap() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        break;
                    case 1:
                        // The eraser has its own bar and panel; the shared size and alpha
                        // listeners are left as they were.
                        showEraserPanel();
                        brushView.setEraserMode(true);
                        break;
                    case 2:
                        // Modes 2 to 4 share the colour list and differ only in the listener pair
                        // and the mode passed to brushView.
                        showBrushList();
                        brushView.setMode(2);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(solidSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(solidAlphaListener);
                        // The solid stroke width is a float; the cast truncates it, so 12.7 shows
                        // and sets the bar to 12.
                        sizeText.setText((int) brushView.getStrokeWidthSolid() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    case 3:
                        showBrushList();
                        brushView.setMode(3);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(sizeListenerMode3);
                        alphaSeekBar.setOnSeekBarChangeListener(alphaListenerMode3);
                        sizeText.setText((int) brushView.getStrokeWidthSolid() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    case 4:
                        showBrushList();
                        brushView.setMode(4);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(sizeListenerMode4);
                        // In mode 4 the alpha bar drives the blur radius, although its label and
                        // progress start from the paint alpha.
                        alphaSeekBar.setOnSeekBarChangeListener(alphaBlurListener);
                        sizeText.setText((int) brushView.getStrokeWidthSolid() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                }
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only positions still in the strip reach the icon lookup.
                boolean noBrushes = !hasBrushes;
                // TabLayout reports position -1 for a removed tab, which gives an adjusted index
                // of 0 with no brushes or -1 otherwise, in both cases below the threshold, so the
                // icon arrays are never read at a bad index.
                if (getAdjustedTabIndex(tab) >= (noBrushes ? 1 : 0)) {
                    tab.setIcon(normalIcons[getAdjustedTabIndex(tab)]);
                    setTabTint(tab, R.color.main_default_tint_icon);
                }
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After the shared helper runs, the first tab is forced to its selected icon and the other
        // four to normal, matching the initial selection.
        TabIconUtil.applyIcons(normalIcons, selectedIcons, tabLayout);
        tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
        tabLayout.getTabAt(1).setIcon(normalIcons[1]);
        tabLayout.getTabAt(2).setIcon(normalIcons[2]);
        tabLayout.getTabAt(3).setIcon(normalIcons[3]);
        tabLayout.getTabAt(4).setIcon(normalIcons[4]);
        
        // Eraser size seek bar
        eraserSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserText.setText(progress + "");
                brushView.setStrokeWidth(progress);
                // Each change is written to the "setting" file under "size", which getSavedSize
                // and loadDefaultBrush read back.
                saveSize(progress);
                if (sizeUntouched)
                    sizeUntouched = false;
                circlePreview.setShow(true);
                circlePreview.setSize(progress);
                // The eraser preview is always drawn fully opaque.
                circlePreview.setAlphaPaint(255);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        });
        
        // The heights below are only known after layout, so they are read in this callback rather
        // than in onCreateView.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // Example: screen 2000 high, header 100, list 200, tabs 150 gives 1550; a
                    // bitmap 1800 high gives scale 0.861, and with screen width 1080 and bitmap
                    // width 1000, translateX = (1080 - 861.1) / 2, about 109.4.
                    availableHeight = screenHeight - headerCut.getHeight() - brushList.getHeight() - tabLayout.getHeight();
                    scale = (float) availableHeight / bitmapHeight;
                    translateX = (screenWidth - bitmapWidth * scale) / 2;
                    // Centres a bitmap that fits vertically: with 1550 free and a bitmap 1200
                    // high, translateY = (1550 - 1200) / 2 = 175; updateMatrix uses it only in
                    // that case.
                    translateY = (screenHeight - headerCut.getHeight() - brushList.getHeight() - tabLayout.getHeight() - bitmapHeight) / 2.0F;
                    updateMatrix();
                    firstLayout = false;
                }
            }
        });
    }
    
    public final void setupListeners() {
        brushListener = new OnBrushListener() {
            @Override
            public void onBrushChanged() {
            }
        };
        
        // Receives a row index into colorItems, which is one ahead of the colour array because of
        // the picker entry.
        colorSelectListener = new OnColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                showBrushList();
                // Index 0 of colorItems is the "colorPicker" entry, which has no parseable colour:
                // a tap on its row opens the picker. Real colours start at index 1.
                if (index == 0) {
                    showColorPickerDialog();
                    return;
                }
                // Example: with colours A, B, C the list is picker, A, B, C, so index 2 picks B.
                int color = Color.parseColor(colorItems.get(index).getColorCode());
                brushView.setColor(color);
            }
        };
        
        // Brush size listener: txtSizeBitmap displays progress, setSizeBitmap uses progress
        brushSizeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser guard keeps the programmatic setProgress calls made when switching
                // tabs from writing back into brushView.
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setSizeBitmap(progress);
                    circlePreview.setShow(true);
                    circlePreview.setSize(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Brush alpha listener: the progress is the alpha for setAlphaPaint
        brushAlphaListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar runs 0 to 255, the alpha itself, as it is set from getAlphaPaint.
                    brushView.setAlphaPaint(progress);
                    alphaText.setText(progress + "");
                    circlePreview.setShow(true);
                    circlePreview.setAlphaPaint(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Solid mode size listener
        solidSizeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circlePreview.setShow(true);
                    circlePreview.setSize(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Solid mode alpha listener: the progress is the alpha for setAlphaPaint
        solidAlphaListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    circlePreview.setShow(true);
                    brushView.setAlphaPaint(progress);
                    circlePreview.setAlphaPaint(progress);
                    alphaText.setText(progress + "");
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Mode 3 size listener - same as solid
        sizeListenerMode3 = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circlePreview.setShow(true);
                    circlePreview.setSize(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Mode 3 alpha listener - the progress is the alpha
        alphaListenerMode3 = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    circlePreview.setShow(true);
                    brushView.setAlphaPaint(progress);
                    alphaText.setText(progress + "");
                    circlePreview.setAlphaPaint(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Mode 4 size listener - same as solid
        sizeListenerMode4 = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circlePreview.setShow(true);
                    circlePreview.setSize(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
        
        // Mode 4 alpha/blur listener - uses setBlurRadiusLight
        alphaBlurListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    circlePreview.setShow(true);
                    brushView.setBlurRadiusLight(progress);
                    alphaText.setText(progress + "");
                    // The preview alpha is the progress times 2.55, truncated: 100 gives 255 and
                    // 50 gives 127.
                    circlePreview.setAlphaPaint((int) (progress * 2.55f));
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circlePreview.setShow(false);
            }
        };
    }
    
    public final void setupBrushView() {
        // The scaled copy replaces the field, so the width and height below, and the layout math,
        // use the scaled size.
        sourceBitmap = BitmapUtil.scaleToFit(sourceBitmap, screenWidth, screenHeight);
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        // brushView is built around the scaled bitmap, and the Save button later reads its result
        // back from it.
        brushView = new BrushCanvasView(requireContext(), sourceBitmap);
        brushView.setOnBrushListener(brushListener);
        brushView.setMatrix(canvasMatrix);
        
        brushContainer.addView(brushView);
    }
    
    public final void setupColorAdapter() {
        // The cast holds because loadColorItems returns the colorItems field, created as an
        // ArrayList in bindViews; the load also sets brushView's colour, so setupBrushView must
        // run first.
        colorAdapter = new ColorAdapter((ArrayList<ColorItem>) loadColorItems(), requireContext(), colorSelectListener);
        // The adapter's own pick action opens the same dialog as tapping the picker row.
        colorAdapter.setPickListener(() -> showColorPickerFromAdapter());
    }
    
    /**
     * Show color picker dialog - delegates to showColorPickerDialog()
     */
    private void showColorPickerFromAdapter() {
        showColorPickerDialog();
    }
    
    public void setupBrushList() {
        // This local list shadows the RecyclerView field, which is reached below through
        // this.brushList.
        List<ResourceItem> brushList = loadBrushFolders();
        hasBrushes = !brushList.isEmpty();
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.brushList.setLayoutManager(layoutManager);
        this.brushList.setItemAnimator(new DefaultItemAnimator());
        
        // With brushes, the image brush adapter fills the list and the first folder's brush is
        // loaded at once.
        if (hasBrushes) {
            brushAdapter = new StickerAdapter(
                    brushList,
                    requireContext(),
                    R.layout.item_brush
            );
            brushAdapter.setShowFrame(false);
            brushAdapter.setListener(this::loadBrushFolder);
            this.brushList.setAdapter(brushAdapter);
            
            // Then load default brush
            loadDefaultBrush();
        } else {
            // Removing the first tab shifts all later positions down by one, which
            // getAdjustedTabIndex makes up for.
            tabLayout.removeTab(tabLayout.getTabAt(0));
            // Position 1 is adjusted to index 2, so this selection runs the solid colour branch of
            // the tab listener.
            tabLayout.getTabAt(1).select();
        }
    }
    
    /**
     * Loads every file in the chosen folder as a brush bitmap; the row position indexes
     * brushFolders, which was listed in the same order as the adapter's items.
     */
    private void loadBrushFolder(ResourceItem item, int position) {
        brushAdapter.setSelectedPosition(position);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] files = requireActivity().getAssets().list("brushes/" + brushFolders[position]);
            for (int i = 0; i < files.length; i++) {
                ResourceItem resourceItem = new ResourceItem(
                        -1,
                        "brushes/" + brushFolders[position] + "/" + files[i]
                );
                bitmaps.add(BitmapLoader.loadBitmap(requireContext(), resourceItem.name, -1));
            }
            brushView.setBitmaps(bitmaps);
            // The new brush keeps the size the size bar already shows.
            brushView.setSizeBitmap(sizeSeekBar.getProgress());
        } catch (IOException e) {
            // On a listing failure the stack trace is printed and the previous brush stays in
            // place.
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the first folder, then applies the saved eraser size as stroke width and the saved
     * "brush" "width" value as bitmap size, both 50 when nothing is stored.
     */
    public final void loadDefaultBrush() {
        brushAdapter.setSelectedPosition(0);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] files = requireActivity().getAssets().list("brushes/" + brushFolders[0]);
            for (int i = 0; i < files.length; i++) {
                ResourceItem resourceItem = new ResourceItem(
                        -1,
                        "brushes/" + brushFolders[0] + "/" + files[i]
                );
                bitmaps.add(BitmapLoader.loadBitmap(requireContext(), resourceItem.name, -1));
            }
            brushView.setBitmaps(bitmaps);
            brushView.setStrokeWidth(getSavedSize());
            brushView.setSizeBitmap(getSavedWidth());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Colours are added first and the picker entry is then inserted at the front, so three colours
     * give four rows with the picker at 0; the first colour in the array becomes the starting
     * paint.
     */
    public final List<ColorItem> loadColorItems() {
        // Items are added to the shared colorItems list, so each call adds the whole array again.
        String[] colors = getResources().getStringArray(R.array.list_colors);
        
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new ColorItem(colors[i], false));
        }
        colorItems.add(0, new ColorItem("colorPicker", false));
        
        if (colors.length > 0) {
            brushView.setColor(Color.parseColor(colors[0]));
        }
        
        return colorItems;
    }
    
    /**
     * Each asset subfolder of "brushes" becomes one list item, previewed by the first file in that
     * folder.
     */
    public final List<ResourceItem> loadBrushFolders() {
        brushItems = new ArrayList<>();
        try {
            brushFolders = requireActivity().getAssets().list("brushes");
            if (brushFolders != null && brushFolders.length > 0) {
                for (int i = 0; i < brushFolders.length; i++) {
                    try {
                        String[] files = requireActivity().getAssets().list("brushes/" + brushFolders[i]);
                        ResourceItem brush = new ResourceItem(
                                -1,
                                "brushes/" + brushFolders[i] + "/" + files[0]
                        );
                        brush.setSortOrder(3);
                        brushItems.add(brush);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return brushItems;
    }
    
    /**
     * INVISIBLE rather than GONE keeps each panel's space, so the list height used in the layout
     * math stays the same in every tab.
     */
    public void showBrushList() {
        brushList.setVisibility(View.VISIBLE);
        customBrushesLayout.setVisibility(View.VISIBLE);
        eraserLayout.setVisibility(View.INVISIBLE);
        // Every drawing tab goes through here, so entering any of them turns the eraser off.
        brushView.setEraserMode(false);
    }
    
    public void showEraserPanel() {
        eraserText.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());
        // That listener shows the size preview, which only a finished drag hides again.
        circlePreview.setShow(false);
        brushList.setVisibility(View.INVISIBLE);
        customBrushesLayout.setVisibility(View.INVISIBLE);
        eraserLayout.setVisibility(View.VISIBLE);
    }
    
    public final void setupButtons() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap handed to the host is whatever brushView returns as its source, which
                // is the scaled bitmap it was built with.
                Bitmap resultBitmap = brushView.getSourceBitmap();
                callback.onSave(resultBitmap);
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
    }
    
    /**
     * Reset first so repeated calls do not pile up transforms.
     */
    public final void updateMatrix() {
        canvasMatrix.reset();
        // A bitmap taller than the free space is scaled down to fit it and centred across; a
        // shorter one is only moved down by translateY, at its scaled size.
        if (bitmapHeight > availableHeight) {
            canvasMatrix.postScale(scale, scale);
            canvasMatrix.postTranslate(translateX, 0);
        } else {
            canvasMatrix.postTranslate(0, translateY);
        }
    }
    
    /**
     * Writes to its own "alpha" file; onDestroy uses it to store 255.
     */
    public final void saveAlpha(int alpha) {
        SharedPreferences prefs = requireContext().getSharedPreferences("alpha", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("alpha", alpha);
        editor.apply();
    }
    
    /**
     * Shares the "setting" file and "size" key with getSavedSize; the default there is 50.
     */
    public final void saveSize(int size) {
        SharedPreferences prefs = requireContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("size", size);
        editor.apply();
    }
    
    public final int getSavedSize() {
        SharedPreferences prefs = requireContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        return prefs.getInt("size", 50);
    }
    
    /**
     * Reads the "brush" file, which this class only reads, and returns 50 when no width is stored.
     */
    public final int getSavedWidth() {
        SharedPreferences prefs = requireContext().getSharedPreferences("brush", Context.MODE_PRIVATE);
        return prefs.getInt("width", 50);
    }
    
    /**
     * Example: with no brushes the eraser tab sits at position 0 and gets index 1, matching the
     * mode numbering used with brushes.
     */
    public final int getAdjustedTabIndex(TabLayout.Tab tab) {
        boolean noBrushes = !hasBrushes;
        int index = tab.getPosition();
        return noBrushes ? index + 1 : index;
    }
    
    /**
     * Only tabs with a custom view holding a text1 TextView are tinted; any other tab is left as
     * it is.
     */
    public final void setTabTint(TabLayout.Tab tab, int colorRes) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView textView = tabView.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each time the fragment is destroyed the stored alpha goes back to fully opaque.
        saveAlpha(255);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, notifyBackRequested and the Save and Back handlers would find no callback.
        callback = null;
    }
    
    /**
     * Implemented by the host: onSave receives brushView's bitmap and onBack is called from both
     * the Back button and notifyBackRequested.
     */
    public interface BrushCallback {
        void onSave(Bitmap result);
        
        void onBack();
    }
    
    /**
     * Receives live colour changes from the picker dialog and does nothing with them; only the OK
     * button applies a colour.
     */
    public static void onPreviewColorChanged(int color) {
    }
    
    /**
     * Opens a flower-style wheel starting at white; OK sets brushView's colour and Cancel closes
     * the dialog with no change.
     */
    public void showColorPickerDialog() {
        ColorPickerDialogBuilder
                .with(requireContext())
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> onPreviewColorChanged(selectedColor))
                .setPositiveButton("OK", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        brushView.setColor(selectedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }
}
