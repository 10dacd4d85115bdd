/*
 * A picture-in-picture editor: the user chooses a frame from a horizontal strip, chooses the
 * photos shown inside and around its window, applies filter presets to either layer, sets a blur
 * amount with a seek bar, and hands the result to a ResultCallback. onCreateView loads the frame
 * and mark bitmaps from assets, binds the views, and wires the tabs, listeners and recyclers, and
 * setting up the recyclers builds the first PipView. Every change of frame or of a layer photo
 * removes the PipView from contentLayout and builds a new one from the source bitmaps and the
 * chosen frame and mark. The window bounds come from a SharedPreferences cache, or from a
 * background scan of the mark's white pixels. Picked photos return through onActivityResult and
 * ImagePicker, where pickTarget decides which source is replaced.
 */
package app.blur.effect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.photo.beauty.plus.filters.pictures.R;
import com.safedk.android.utils.Logger;

import app.filters.ui.StickerAdapter;
import app.filters.ui.FilterThumbnailAdapter;
import app.filter.FilterEffect;
import imagefilter.FilterChain;
import app.blur.effect.PipMatrixCalculator;
import app.filters.FilterEntry;
import app.filters.OnFilterClickListener;
import app.image.BitmapLoader;
import app.blur.effect.ImagePicker;
import app.filter.presets.FilterPresets;
import app.media.ProgressHelper;
import app.sticker.ResourceItem;
import app.ui.helpers.ThumbnailRegistry;
import app.imageutil.FileUtils;
import app.blur.effect.PipView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PipFragment extends Fragment
{
    /**
     * Frame bitmaps in asset listing order; the selected adapter position indexes both this list
     * and markBitmaps, so the two must stay parallel.
     */
    public List<Bitmap> containerBitmaps = new ArrayList<>();
    public List<Bitmap> markBitmaps = new ArrayList<>();
    public RecyclerView moduleRecycler, foregroundRecycler, backgroundRecycler;
    /**
     * The two source bitmaps are what each new PipView is built from; foregroundBitmap and
     * backgroundBitmap are the layers read back from the PipView after it is built, and FilterTask
     * filters copies of those.
     */
    public Bitmap backgroundSourceBitmap, foregroundSourceBitmap, foregroundBitmap, backgroundBitmap;
    public PipView pipView;
    public StickerAdapter pipAdapter;
    public int screenWidth, containerHeight;
    public RelativeLayout contentLayout;
    public ResultCallback editorListener;
    public ImageButton moduleChooseButton, backButton, saveButton, cameraButton;
    public LinearLayout foregroundChooseLayout, backgroundChooseLayout, blurButton;
    public ConstraintLayout moduleLayout, foregroundLayout, backgroundLayout, blurLayout;
    public String[] containerNames;
    public ImagePicker imagePicker;
    public TabLayout tabLayout;
    /**
     * Which source an incoming picked photo replaces: 0 means both (the whole photo), 1 the
     * foreground, 2 the background.
     */
    public int pickTarget = 0;
    public boolean blurVisible = false;
    /**
     * Attached as the PipView's touch listener, so touching the picture hides the blur panel.
     */
    public PipView.DismissListener dismissListener;
    public SeekBar blurSeekBar;

    private void onBackClick(View view)
    {
        closePip();
    }

    private void onSaveClick(View view)
    {
        // Hands the composed bitmap from the current PipView to the callback; nothing is saved
        // here.
        editorListener.onApply(pipView.getBitmap());
    }

    private void onModuleTabClick(View view)
    {
        // pickTarget is set before launching the picker because the result goes to
        // ImagePicker.handleResult with a fixed 0, so onPicked relies on this field, not on the
        // request code.
        pickTarget = 0;
        pickImage(0);
    }

    private void onForegroundTabClick(View view)
    {
        pickTarget = 1;
        pickImage(1);
    }

    private void onBackgroundTabClick(View view)
    {
        pickTarget = 2;
        pickImage(2);
    }

    private void onBlurTabClick(View view)
    {
        toggleBlurLayout();
    }

    private void hideBlurLayout()
    {
        blurLayout.setVisibility(View.GONE);
        blurVisible = false;
    }
    public long animationDuration = 200L;
    /**
     * selectedTab is the tab just chosen and previousTab the one before it; together they give the
     * slide directions in onTabSelected.
     */
    public int selectedTab = 0;
    public int previousTab = 0;
    public ProgressHelper progressHelper;
    /**
     * Each slide first jumps to its start offset with a zero-duration animation and then animates
     * to its end offset over animationDuration, so it starts from the same place even if an
     * earlier slide was cut short. screenWidth must already be set, or the offset is 0 and nothing
     * moves.
     */
    public final void slideOutToRight(View v)
    {
        v.animate().translationX(0).setDuration(0).start();
        v.animate().translationX(screenWidth).setDuration(animationDuration).start();
    }

    public final void slideOutToLeft(View v)
    {
        v.animate().translationX(0).setDuration(0).start();
        v.animate().translationX(-screenWidth).setDuration(animationDuration).start();
    }

    public final void slideInFromLeft(View v)
    {
        v.animate().translationX(-screenWidth).setDuration(0).start();
        v.animate().translationX(0).setDuration(animationDuration).start();
    }

    public final void slideInFromRight(View v)
    {
        v.animate().translationX(screenWidth).setDuration(0).start();
        v.animate().translationX(0).setDuration(animationDuration).start();
    }
    /**
     * Called with the previous tab to slide its panel out. The direction follows the new
     * selectedTab: going from tab 1 to tab 2 gives 1 < 2, so foregroundLayout leaves to the left
     * while the new panel enters from the right.
     */
    public final void slideBottomBar(int targetIndex)
    {
        if (targetIndex < selectedTab)
        {
            if (targetIndex == 0)
            {
                slideOutToLeft(moduleLayout);
            }
            else if (targetIndex == 1)
            {
                slideOutToLeft(foregroundLayout);
            }
            else if (targetIndex == 2)
            {
                slideOutToLeft(backgroundLayout);
            }
        }
        else
        {
            if (targetIndex == 0)
            {
                slideOutToRight(moduleLayout);
            }
            else if (targetIndex == 1)
            {
                slideOutToRight(foregroundLayout);
            }
            else if (targetIndex == 2)
            {
                slideOutToRight(backgroundLayout);
            }
        }
    }
    /**
     * Flips the blur panel and keeps blurVisible matching its visibility; hideBlurLayout only ever
     * closes it.
     */
    public final void toggleBlurLayout()
    {
        if (blurVisible)
        {
            blurLayout.setVisibility(View.GONE);
            blurVisible = false;
        }
        else
        {
            blurLayout.setVisibility(View.VISIBLE);
            blurVisible = true;
        }
    }

    /**
     * Opens any app that can return an image, with the tab index as the request code; the answer
     * comes back in onActivityResult.
     */
    public final void pickImage(int requestCode)
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResultLogged(this, intent, requestCode);
    }
    /**
     * Applies a chosen FilterChain to a copy of the foreground or background layer off the main
     * thread, then puts the result back into the PipView. A new instance is needed for each click
     * because an AsyncTask runs only once.
     */
    public class FilterTask extends AsyncTask<FilterChain, Void, Bitmap>
    {
        public int tab;

        @Override
        public Bitmap doInBackground(FilterChain... params)
        {
            Bitmap originalBitmap = null;
            // The target layer is read from the selected tab when the task runs, so one shared
            // thumbnail list serves both filter strips.
            int i = tabLayout.getSelectedTabPosition();
            tab = i;
            if (i == 1)
            {
                originalBitmap =  foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            else
            if(i == 2)
            {
                originalBitmap =  backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Filtering always starts from a copy of the cached layer field, which this task never
            // reassigns.
            return params[0].applyAll(originalBitmap);
        }

        @Override
        public void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            // The result goes to the layer it was copied from, even if the tab changed meanwhile.
            if (tab == 1)
            {
                pipView.setForeground(bitmap);
            }
            else
            if (tab == 2)
            {
                pipView.setBackground(bitmap);
            }
            // The progress dialog is dismissed whatever the tab, pairing with the show in
            // onPreExecute.
            progressHelper.dismiss();
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressHelper.show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without a change.
        if(resultCode == Activity.RESULT_OK)
        {
            // Request code 999 supplies a frame position in its "position" extra plus an image
            // stored in the app's private files, and both are applied by rebuilding the view.
            if(requestCode == 999)
            {
                try
                {
                    int pos = data.getIntExtra("position", 0);
                    pipAdapter.setSelectedPosition(pos);
                    InputStream input = requireActivity().openFileInput("tmp191119");
                    Bitmap originalBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    // Both layers start from the same decoded image, so one photo fills the window
                    // and the surroundings.
                    backgroundSourceBitmap = Bitmap.createBitmap(originalBitmap);
                    foregroundSourceBitmap = Bitmap.createBitmap(originalBitmap);
                    // The old pipView goes before the new one is added to contentLayout.
                    contentLayout.removeView(pipView);
                    createPipView();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The tab request codes 0, 1 and 2 all land here; ImagePicker reports back through
                // the listener set in setupListeners.
                imagePicker.handleResult(data, 0);
            }
        }
    }

    /**
     * Selects the first frame and builds the first view; containerBitmaps and markBitmaps must be
     * non-empty by now.
     */
    public final void initDefaultPip()
    {
        pipAdapter.setSelectedPosition(0);
        createPipView();
    }

    /**
     * Builds a PipView for the frame at the adapter's selected position and centres it in
     * contentLayout. The caller must remove any earlier view first, or both stay in the layout.
     */
    public final void createPipView()
    {
        int pos = pipAdapter.getSelectedPosition();
        pipView = new PipView(requireContext(), foregroundSourceBitmap, backgroundSourceBitmap, containerBitmaps.get(pos), markBitmaps.get(pos));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        pipView.setLayoutParams(layoutParams);

        contentLayout.addView(pipView);

        // The matrix depends on containerHeight and screenWidth, so onCreateView computes those
        // before setupRecyclers calls this.
        pipView.setMatrix(PipMatrixCalculator.calculateMatrix(containerBitmaps.get(pos), containerHeight, screenWidth));
        // dismissListener is assigned in setupListeners, which therefore has to run before the
        // first view is built.
        pipView.setOnTouchListener(dismissListener);
        loadCoordinates(pos);
        // The layer caches are refreshed here so that later filters act on the view now shown.
        backgroundBitmap = pipView.getBackgroundBitmap();
        foregroundBitmap = pipView.getForegroundBitmap();
    }
    /**
     * Uses the cached window bounds for this frame position when present; when absent it shows
     * progress, scans the mark bitmap in the background and applies the result when the scan ends.
     */
    public void loadCoordinates(int pos)
    {
        // Coordinates are computed in the background only when none are cached yet
        PipView target = pipView;
        AsyncTask asyncTask = new AsyncTask<Integer, Void, float[]>()
        {
            @Override
            public float[] doInBackground(Integer... integers)
            {
                // Writes the bounds to preferences first, so the read below and every later call
                // for this position hit the cache.
                saveCropCoordinates(integers[0]);
                Gson gson = new Gson();
                String json = requireActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor" + pos, "");
                float[] windowBounds = gson.fromJson(json, float[].class);
                return windowBounds;
            }

            @Override
            public void onPostExecute(float[] s)
            {
                super.onPostExecute(s);
                // Runs on the main thread after the scan, on the view built for this container.
                target.setWindowBounds(s);
                progressHelper.dismiss();
            }

            @Override
            public void onPreExecute()
            {
                super.onPreExecute();
                progressHelper.show();
            }
        };
        Gson gson = new Gson();
        String json = requireActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor" + pos, "");
        // An empty string means that no bounds have been stored under "coor" plus this position
        // yet.
        if (json.equals(""))
        {
            asyncTask.execute(new Integer[]{pos});
        }
        else
        {
            // Cached bounds are set straight away on the main thread, with no progress dialog.
            float[] windowBounds = gson.fromJson(json, float[].class);
            pipView.setWindowBounds(windowBounds);
        }
    }

    /**
     * Builds one adapter item per file in the frame asset folder, in the same listing order that
     * loadPipAssets uses for containerBitmaps, so positions match. A failed listing gives an empty
     * list, and a failing item is skipped.
     */
    public final List<ResourceItem> loadContainerItems(Context context)
    {
        List<ResourceItem> list = new ArrayList<>();

        try
        {
            containerNames = context.getAssets().list("pip/container");
            if(containerNames != null && containerNames.length > 0)
            {
                for(int i = 0; i < containerNames.length; i++)
                {
                    try
                    {
                        ResourceItem sticker = new ResourceItem(-1, "pip/container/" + containerNames[i]);
                        sticker.setSortOrder(3);
                        list.add(sticker);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch(Exception e) {}

        return list;
    }
    /**
     * Converts density-independent pixels to pixels with the display density; for example, 136 at
     * density 3.0 gives 408.
     */
    public final float dpToPx(float f) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics());
    }
    /**
     * Sets up the frame strip and builds the first PipView, then builds one thumbnail list for the
     * filter presets and shares it between the foreground and background strips.
     */
    public final void setupRecyclers()
    {
        pipAdapter = new StickerAdapter(loadContainerItems(requireContext()), requireContext(), R.layout.item_pip);
        pipAdapter.setShowFrame(false);
        pipAdapter.setListener(new StickerAdapter.OnItemSelectListener()
        {
            @Override
            public void onItemSelect(ResourceItem item, int position)
            {
                // Choosing a frame replaces the view but keeps the current source photos.
                pipAdapter.setSelectedPosition(position);
                contentLayout.removeView(pipView);
                createPipView();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moduleRecycler.setLayoutManager(linearLayoutManager);
        moduleRecycler.setAdapter(pipAdapter);
        // The PipView has to exist before the thumbnail loop below reads its layers.
        initDefaultPip();
        // FOREGROUND, BACKGROUND

        List<FilterChain> presets = FilterPresets.getAllPresets(requireContext());
        // A "None" chain is put first so position 0 in the strips applies FilterEffect(0).
        FilterChain noneFilter = new FilterChain();
        noneFilter.setName("None");
        noneFilter.addFilter(new FilterEffect(0));
        presets.add(0, noneFilter);
        ThumbnailRegistry.reset();
        if (presets.size() > 0)
        {
            // Each preset gets an entry holding the foreground layer, or the background layer when
            // tab 2 is selected, and the registry scales them all into thumbnails in one pass.
            for(int i = 0;i<new ArrayList<>(presets).size(); i++)
            {
                FilterEntry entry = new FilterEntry();
                if(tabLayout.getSelectedTabPosition() == 1)
                {
                    entry.bitmap = pipView.getForegroundBitmap();
                }
                else if(tabLayout.getSelectedTabPosition() == 2)
                {
                    entry.bitmap = pipView.getBackgroundBitmap();
                }
                else
                {
                    entry.bitmap = pipView.getForegroundBitmap();
                }
                entry.filter = presets.get(i);
                ThumbnailRegistry.addPending(entry);
            }
            List<FilterEntry> thumbnails = ThumbnailRegistry.scaleAll(requireContext());
            LinearLayoutManager foregroundManager = new LinearLayoutManager(requireContext());
            foregroundManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            foregroundRecycler.setLayoutManager(foregroundManager);
            OnFilterClickListener onFilterChosen = new OnFilterClickListener()
            {
                @Override
                public void onFilterClick(FilterEntry filterEntry, FilterChain element, int position)
                {
                    // A fresh task per click, as an AsyncTask cannot be executed twice.
                    FilterTask task = new FilterTask();
                    task.execute(element);
                }
            };
            RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerAdapter = new FilterThumbnailAdapter(thumbnails, requireContext(), onFilterChosen);
            foregroundRecycler.setAdapter(recyclerAdapter);
            foregroundRecycler.setItemAnimator(new DefaultItemAnimator());
            recyclerAdapter.notifyDataSetChanged();


            LinearLayoutManager backgroundManager = new LinearLayoutManager(requireContext());
            backgroundManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            backgroundRecycler.setLayoutManager(backgroundManager);
            // The same adapter and thumbnail list back both strips, so both show the same
            // previews.
            backgroundRecycler.setAdapter(recyclerAdapter);
            backgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Reports the end of editing to the callback with false.
     */
    public void closePip()
    {
        editorListener.onFinish(false);
    }

    /**
     * Wires the buttons, the blur seek bar, the image picker callbacks and dismissListener.
     */
    public final void setupListeners()
    {

        backButton.setOnClickListener(view -> onBackClick(view));

        saveButton.setOnClickListener(view -> onSaveClick(view));

        moduleChooseButton.setOnClickListener(view -> onModuleTabClick(view));

        foregroundChooseLayout.setOnClickListener(view -> onForegroundTabClick(view));

        backgroundChooseLayout.setOnClickListener(view -> onBackgroundTabClick(view));

        blurButton.setOnClickListener(view -> onBlurTabClick(view));

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                // Each progress value is passed straight to the current PipView.
                pipView.setBlur(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        imagePicker = new ImagePicker(requireContext());
        imagePicker.setListener(new ImagePicker.Listener() {
            @Override
            public void onPicked()
            {
                // case 0 updates the existing view in place, while cases 1 and 2 rebuild it,
                // because the constructor is what receives the separate layer sources.
                switch (pickTarget)
                {
                    case 0:
                        Bitmap result = BitmapFactory.decodeFile(imagePicker.path);
                        // The source fields are replaced as well, so a later frame change rebuilds
                        // with this photo.
                        setSourceBitmaps(result);
                        pipView.setSourceBitmap(result);
                        // FilterTask filters these cached layers, so they follow the new photo.
                        backgroundBitmap = pipView.getBackgroundBitmap();
                        foregroundBitmap = pipView.getForegroundBitmap();
                        break;
                    case 1:
                        // Only the foreground source changes; the background keeps its current
                        // photo in the rebuilt view.
                        foregroundSourceBitmap = BitmapFactory.decodeFile(imagePicker.path);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        createPipView();
                        break;
                    case 2:
                        backgroundSourceBitmap = BitmapFactory.decodeFile(imagePicker.path);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        createPipView();
                        break;
                }
            }

            @Override
            public void onLoadFinished()
            {
                progressHelper.dismiss();
            }

            @Override
            public void onLoadStarted()
            {
                progressHelper.show();
            }
        });

        dismissListener = () -> hideBlurLayout();
    }

    // Stores the bounding box of the white area of the mark bitmap
    public final void saveCropCoordinates(int pos)
    {
        // Scans the mark column by column and keeps the extremes of pure white pixels, with each
        // colour channel at 255. The first white pixel seeds all four bounds. Because x only
        // grows, minX stays at the first white column and maxX moves to the last one.
        int setXToZeroOnce = 0;
        // These start values are what gets stored when no pixel is pure white, giving [0, 100, 0,
        // 11].
        float minX = 0, minY = 100, maxY = 11, maxX = 0;
        float[] points = new float[4];
        Bitmap b = markBitmaps.get(pos);

        for (int x = 0; x < b.getWidth(); x++)
        {
            for (int y = 0; y < b.getHeight(); y++)
            {
                int pixel = b.getPixel(x, y);
                int redValue = Color.red(pixel);
                int blueValue = Color.blue(pixel);
                int greenValue = Color.green(pixel);
                if (redValue == 255 && greenValue == 255 && blueValue == 255)
                {
                    if (setXToZeroOnce == 0)
                    {
                        minX = x;
                        minY = y;
                        maxY = minY;
                        maxX = minX;
                        setXToZeroOnce = 1;
                    }
                    if(x < minX)
                    {
                        minX = x;
                    }
                    else if(x > maxX)
                    {
                        maxX = x;
                    }
                    if(y < minY)
                    {
                        minY = y;
                    }
                    else if(y > maxY)
                    {
                        maxY = y;
                    }
                }
            }
        }
        // Stored as [minX, minY, maxX, maxY]; for example, white pixels only from (10,20) to
        // (50,80) give [10, 20, 50, 80].
        points[0] = minX;
        points[1] = minY;
        points[2]= maxX;
        points[3] = maxY;
        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(points);
        editor.putString("coor" + pos, json);
        // commit writes synchronously, which is acceptable because this runs on the background
        // thread of loadCoordinates.
        editor.commit();
    }

    public void setEditorListener(ResultCallback listener)
    {
        editorListener = listener;
    }
    /**
     * Gives both layer sources a bitmap made from the same picked photo.
     */
    public void setSourceBitmaps(Bitmap b)
    {
        backgroundSourceBitmap = Bitmap.createBitmap(b);
        foregroundSourceBitmap = Bitmap.createBitmap(b);
    }

    /**
     * Fills the frame and mark lists from their asset folders in listing order. An exception stops
     * loading silently, which can leave the lists short.
     */
    public final void loadPipAssets()
    {
        try
        {
            String[] containerFiles = requireActivity().getAssets().list("pip/container");
            for(int i = 0; i < containerFiles.length; i++)
            {
                Bitmap b = BitmapLoader.loadBitmap(requireContext(), "pip/container/" + containerFiles[i], -1);
                containerBitmaps.add(b);
            }
            String[] markFiles = requireActivity().getAssets().list("pip/mark");
            for(int i = 0; i < markFiles.length; i++)
            {
                Bitmap r = BitmapLoader.loadBitmap(requireContext(), "pip/mark/" + markFiles[i], -1);
                markBitmaps.add(r);
            }
        }
        catch (Exception e){}
    }

    /**
     * Shows the panel for the chosen tab, slides the previous panel out and the new one in, and
     * records the tab for the next switch.
     */
    public final void setupTabLayout()
    {
        FileUtils.applyTabFont(tabLayout, requireActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                int pos = tab.getPosition();
                selectedTab = pos;
                if(pos == 0)
                {
                    moduleLayout.setVisibility(View.VISIBLE);
                    // previousTab is passed on; slideBottomBar compares it with the selectedTab
                    // just set to choose the exit direction.
                    alignBottomBar(PipFragment.this, previousTab);
                    enterFromLeft(PipFragment.this, moduleLayout);
                    blurLayout.setVisibility(View.GONE);
                    blurVisible = false;
                }
                else if(pos == 1)
                {
                    foregroundLayout.setVisibility(View.VISIBLE);
                    alignBottomBar(PipFragment.this, previousTab);
                    // Coming from a lower tab, the panel enters from the right, otherwise from the
                    // left; tab 0 always enters from the left because no tab lies below it.
                    if(previousTab < selectedTab)
                    {
                        enterFromRight(PipFragment.this, foregroundLayout);
                    }
                    else enterFromLeft(PipFragment.this, foregroundLayout);
                    blurLayout.setVisibility(View.GONE);
                    blurVisible = false;
                }
                else if(pos == 2)
                {
                    backgroundLayout.setVisibility(View.VISIBLE);
                    alignBottomBar(PipFragment.this, previousTab);
                    if(previousTab < selectedTab)
                    {
                        enterFromRight(PipFragment.this, backgroundLayout);
                    }
                    else enterFromLeft(PipFragment.this, backgroundLayout);
                }
                // Updated last so that the comparisons above still see the old tab.
                previousTab = selectedTab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.pip_fragment, container, false);
        // Assets are loaded first because setupRecyclers builds a PipView that indexes the frame
        // and mark lists.
        loadPipAssets();
        progressHelper = new ProgressHelper(requireActivity());
        moduleRecycler = v.findViewById(R.id.rcyPip_module);
        foregroundRecycler = v.findViewById(R.id.rcyPip_foreground);
        backgroundRecycler = v.findViewById(R.id.rcyPip_background);
        contentLayout = v.findViewById(R.id.layoutContent);
        saveButton = v.findViewById(R.id.btnSave_pip);

        backButton = v.findViewById(R.id.btnBack_pip);
        cameraButton = v.findViewById(R.id.camera_foreground);

        blurButton = v.findViewById(R.id.blur_foreground);

        moduleChooseButton = v.findViewById(R.id.imvChose_module);
        foregroundChooseLayout = v.findViewById(R.id.imvChose_foreground);
        backgroundChooseLayout = v.findViewById(R.id.imvChose_background);

        moduleLayout = v.findViewById(R.id.bottom_module);
        foregroundLayout = v.findViewById(R.id.bottom_foreground);
        backgroundLayout = v.findViewById(R.id.bottom_background);
        blurLayout = v.findViewById(R.id.layoutBlur);

        tabLayout = v.findViewById(R.id.tablayout_pip);

        blurSeekBar = v.findViewById(R.id.seekbarBlur_pip);
        // Set before setupListeners adds the seek bar listener, so this value does not reach any
        // PipView through it.
        blurSeekBar.setProgress(50);

        setupTabLayout();
        // The frame area is the screen height less 136dp; for example, 1920px at density 2.0 gives
        // 1920 − 272 = 1648.
        containerHeight = (int)(requireActivity().getResources().getDisplayMetrics().heightPixels - dpToPx(136));
        screenWidth = requireActivity().getResources().getDisplayMetrics().widthPixels;
        // Must come before setupRecyclers, which attaches dismissListener to the first PipView.
        setupListeners();
        setupRecyclers();
        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the view that is current when the fragment is destroyed.
        pipView.release();
    }
    /**
     * The static helpers below forward to the matching instance members of the given fragment.
     */
    public static void alignBottomBar(PipFragment fragment, int i)
    {
        fragment.slideBottomBar(i);
    }
    public static void enterFromLeft(PipFragment fragment, View v1)
    {
        fragment.slideInFromLeft(v1);
    }
    /**
     * Sets the flag only, without touching the panel's visibility, and returns the value it was
     * given.
     */
    public static boolean setBlurVisible(PipFragment fragment, boolean b)
    {
        fragment.blurVisible = b;
        return b;
    }
    public static void enterFromRight(PipFragment fragment, View v)
    {
        fragment.slideInFromRight(v);
    }
    public static void refreshPipView(PipFragment fragment)
    {
        fragment.createPipView();
    }
    public static ProgressHelper getProgressHelper(PipFragment fragment)
    {
        return fragment.progressHelper;
    }
    public static void saveCropCoordinatesFor(PipFragment fragment, int i)
    {
        fragment.saveCropCoordinates(i);
    }

    // Logs the call and skips it when there is no intent
    public static void startActivityForResultLogged(Fragment fragment, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
        {
            return;
        }
        // The result comes back to this fragment's onActivityResult with the same request code.
        fragment.startActivityForResult(intent, requestCode);
    }
}
