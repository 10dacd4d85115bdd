/*
 * Shows a bitmap in a CropImageView with a row of eleven mode buttons, and reports the user's crop
 * or cancel through a CropCallback. The host supplies the bitmap and callback with setBitmap and
 * setListener. onAttach captures the activity, onCreateView inflates the layout and creates the
 * selection history, and onStart then builds the crop view, which needs all of these. Every button
 * click goes through ClickRelay to myClickHandler, which drops rapid repeat clicks, switches the
 * crop view's mode and moves the highlight. OK and apply send the crop rectangle to the callback,
 * and cancel calls onCancel, both only after the view is built.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.photo.beauty.plus.filters.pictures.R;

import cropview.CropImageView;

public class CropFragment extends Fragment {
    /**
     * Image to crop; it must be set with setBitmap before onStart, since buildCropView hands it to
     * the crop view.
     */
    public Bitmap bitmap;
    public Activity activity;
    public String imagePath;
    public String imageName;
    public Context context;
    public Button[] modeButtons;
    /**
     * Receives the crop result or the cancel; applyCrop and both cancel methods call it without a
     * null check, so it must be set before any of them runs.
     */
    public CropCallback listener;
    /**
     * Set by buildCropView; until it is true, applyCrop and cancelCropIfReady do nothing.
     */
    public boolean ready = false;
    public CropImageView cropView;
    public View.OnClickListener clickListener = new ClickRelay();
    public int selectedIndex = 0;
    /**
     * Indexes of highlighted buttons in selection order; the last entry is the button currently
     * highlighted, which selectButton restores before it adds the new one. It is created in
     * onCreateView.
     */
    public ArrayList<Integer> selectionHistory;
    /**
     * elapsedRealtime of the latest click, updated even when that click is ignored.
     */
    public long lastClickTime = 0;
    /**
     * Cleared by a quick repeat click and set again by enableClicks, which is posted to run 500 ms
     * later.
     */
    public boolean clickEnabled = true;

    private void enableClicks() {
        clickEnabled = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        buildCropView();
    }

    // Builds the crop view and its mode buttons each time the fragment starts.
    public void buildCropView() {
        imagePath = null;
        imageName = null;
        this.ready = true;
        // The crop view gets the full screen width and the screen height less 156 pixels.
        int height = getResources().getDisplayMetrics().heightPixels - 156;
        cropView = new CropImageView(context, imagePath, getResources().getDisplayMetrics().widthPixels,
                height, bitmap, 1);
        cropView.setCropGridColor(ContextCompat.getColor(activity, R.color.colorAccent));
        // getView() is non-null here because onStart runs only after onCreateView has returned the
        // view.
        RelativeLayout cropViewContainer = (RelativeLayout) getView()
                .findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The crop view is centred in its container.
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cropViewContainer.addView(cropView, layoutParam);
        // Array index i holds button i+1, and that index is also the crop mode the button selects
        // in myClickHandler.
        modeButtons = new Button[11];
        modeButtons[0] = getView().findViewById(R.id.button1);
        modeButtons[1] = getView().findViewById(R.id.button2);
        modeButtons[2] = getView().findViewById(R.id.button3);
        modeButtons[3] = getView().findViewById(R.id.button4);
        modeButtons[4] = getView().findViewById(R.id.button5);
        modeButtons[5] = getView().findViewById(R.id.button6);
        modeButtons[6] = getView().findViewById(R.id.button7);
        modeButtons[7] = getView().findViewById(R.id.button8);
        modeButtons[8] = getView().findViewById(R.id.button9);
        modeButtons[9] = getView().findViewById(R.id.button10);
        modeButtons[10] = getView().findViewById(R.id.button11);
        for (Button mode : modeButtons) {
            mode.setOnClickListener(clickListener);
        }
        getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);
        // Starting state: every label is reset, button 0 is highlighted and recorded as the first
        // history entry so selectButton has a previous button to restore, and mode 0 is set to
        // match.
        resetButtonColors();
        highlightButton(0);
        selectionHistory.add(0);
        cropView.setMode(0);
    }

    public void cancelCrop() {
        listener.onCancel();
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(CropCallback callback) {
        listener = callback;
    }

    /**
     * Only API 16 and later get the highlighted background, since View.setBackground is missing
     * before then; older versions change only the text colour.
     */
    public void highlightButton(int index) {
        modeButtons[index].setTextColor(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            modeButtons[index].setBackground(getResources().getDrawable(R.drawable.crop_background_color));
    }

    // Restores the look of the previously selected button and records the new selection
    @RequiresApi
    public final void selectButton(int index) {
        // The last history entry is the currently highlighted button, so history must hold at
        // least one index before this runs. buildCropView seeds it with 0.
        int lastItem = selectionHistory.get(selectionHistory.size() - 1);
        modeButtons[lastItem].setBackground(getResources().getDrawable(R.drawable
                .border_linear_layout));
        modeButtons[lastItem].setTextColor(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        // The new index comes from the button's tag, which must be a String holding an integer; a
        // tag of "2" records 2, and any other tag type throws ClassCastException.
        selectionHistory.add(Integer.parseInt((String) modeButtons[index].getTag()));
    }

    @RequiresApi
    public void myClickHandler(View v) {
        int id = v.getId();
        // A second click within 500 ms disables clicks until 500 ms later
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            clickEnabled = false;
            new Handler().postDelayed(() -> enableClicks(), 500);
        }
        // Example: clicks at 1000 and 1300 ms are 300 ms apart, so clicks stay off until about
        // 1800 ms and the click at 1300 is ignored, while the one at 1000 was already handled.
        lastClickTime = SystemClock.elapsedRealtime();
        if (clickEnabled) {
            // Each mode button runs three steps in this order: set the mode, restore the old
            // button through selectButton, then highlight the new one. Because highlighting comes
            // last, clicking the button that is already selected leaves it highlighted even though
            // selectButton has just reset its background.
            if (id == R.id.button1) {
                cropView.setMode(0);
                selectButton(0);
                highlightButton(0);
            } else if (id == R.id.button2) {
                cropView.setMode(1);
                selectButton(1);
                highlightButton(1);
            } else if (id == R.id.button3) {
                cropView.setMode(2);
                selectButton(2);
                highlightButton(2);
            } else if (id == R.id.button4) {
                cropView.setMode(3);
                selectButton(3);
                highlightButton(3);
            } else if (id == R.id.button5) {
                cropView.setMode(4);
                selectButton(4);
                highlightButton(4);
            } else if (id == R.id.button6) {
                cropView.setMode(5);
                selectButton(5);
                highlightButton(5);
            } else if (id == R.id.button7) {
                cropView.setMode(6);
                selectButton(6);
                highlightButton(6);
            } else if (id == R.id.button8) {
                cropView.setMode(7);
                selectButton(7);
                highlightButton(7);
            } else if (id == R.id.button9) {
                cropView.setMode(8);
                selectButton(8);
                highlightButton(8);
            } else if (id == R.id.button10) {
                cropView.setMode(9);
                selectButton(9);
                highlightButton(9);
            } else if (id == R.id.button11) {
                cropView.setMode(10);
                selectButton(10);
                highlightButton(10);
            } else if (id == R.id.button_ok || id == R.id.button_apply_action) {
                applyCrop();
            } else if (id == R.id.button_cancel_action) {
                cancelCropIfReady();
            }
        }
    }

    /**
     * Unlike cancelCrop, this is ignored until buildCropView has run.
     */
    public final void cancelCropIfReady() {
        if (ready)
            listener.onCancel();
    }

    public final void applyCrop() {
        if (ready) {
            // The edges are passed in left, top, right, bottom order, matching x1, y1, x2, y2 in
            // onCrop.
            listener.onCrop(cropView.getLeftPos(), cropView.getTopPos(),
                    cropView.getRightPos(), cropView.getBottomPos());
        }
    }

    /**
     * Only text colours change here; backgrounds are left as they are.
     */
    public final void resetButtonColors() {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and activity both hold the hosting activity, which buildCropView uses for the
        // crop view and its colours.
        this.context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);
        final View view = inflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView =
                view.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer =
                view.findViewById(R.id.ll_fragment_crop_footer);

        // Created here so that the list exists before onStart calls buildCropView, which seeds it
        // with 0.
        selectionHistory = new ArrayList<>();
        // After 500 ms the strip scrolls right by the measured width of the footer's first child,
        // and after 1500 ms it returns to the left edge; the width read is the one measured by the
        // time the runnable runs.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500);

        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500);
        return view;
    }

    public interface CropCallback {
        void onCrop(int x1, int y1, int x2, int y2);

        void onCancel();
    }

    /**
     * One listener shared by all fourteen buttons; myClickHandler tells them apart by view id.
     */
    public class ClickRelay implements View.OnClickListener {

        @Override
        @RequiresApi
        public void onClick(View v) {
            myClickHandler(v);
        }
    }
}
