/*
 * Lets the user draw round part of a photo on a CropDrawView that is sized and centred between the
 * header bars. It returns either the selected result or a no-result finish to the ResultCallback.
 * The photo must be given through setSourceBitmap before onCreateView, which scales it. The eraser
 * button hands the current crop to CutActivity through a private file, with the drawn points in
 * the intent, and on an OK result reads the same file back into the view. The seek bar sets the
 * view's image count; the footer holding it stays hidden until the view calls showEraserControls.
 */
package app.blur.effect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.photo.beauty.plus.filters.pictures.R;

import view.CropDrawView;

import filter.pictures.activity.editor.CutActivity;

import app.imageutil.BitmapUtil;
import app.imageutil.MessageHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EraserFragment extends Fragment implements View.OnClickListener, CropDrawView.CropDrawListener {


    public FragmentActivity activity;
    public View rootView;
    public CropDrawView cropDrawView;
    public LinearLayout container;
    public ImageButton applyButton;
    public LinearLayout.LayoutParams layoutParams;
    public Bitmap sourceBitmap;
    public ResultCallback callback;
    public LinearLayout footer;
    public LinearLayout supportFooter;
    /**
     * Same value as Activity.RESULT_OK.
     */
    public final int resultOk = -1;
    /**
     * Used both to start CutActivity and to recognise its result in onActivityResult.
     */
    public final int requestCode = 2312;
    public int currentProgress = -1;
    public AppCompatSeekBar seekBar;
    public TextView countView;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Values of 0 and 1 both map to 1, so the count shown and passed to cropDrawView is
            // never below 1.
            if (progress <= 1) {
                countView.setText(String.valueOf(1));
                cropDrawView.setImageCount(1);

            } else {
                countView.setText(String.valueOf(progress));
                cropDrawView.setImageCount(progress);

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public EraserFragment() {
    }

    public static EraserFragment newInstance() {

        Bundle args = new Bundle();
        EraserFragment fragment = new EraserFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Cached here because onCreateView and the click and result handlers use it for toasts,
        // screen size and file access.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setMenuVisibility(true);
        rootView = inflater.inflate(R.layout.fragment_motion, container, false);
        applyButton = rootView.findViewById(R.id.button_apply_action);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
        this.container = rootView.findViewById(R.id.linear);
        final FrameLayout controlContainer = rootView.findViewById(R.id.apply_header);
        footer = rootView.findViewById(R.id.footer);
        supportFooter = rootView.findViewById(R.id.supportFooter);
        seekBar = rootView.findViewById(R.id.seekBar);
        countView = rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        applyButton.setOnClickListener(this);
        Toast.makeText(activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int header_height = (int) getResources().getDimension(R.dimen.header_height);
        // Fits the photo to the screen width and the height left after two header heights, and
        // replaces sourceBitmap with the scaled copy.
        sourceBitmap = BitmapUtil.scaleToFit(sourceBitmap, width, height - (header_height * 2));
        // Centres the picture in the free area. Example: on a 1080x1920 screen with a 150 px
        // header, a 1080x810 picture gets top = 150 + (1620 - 810) / 2 = 555 and left = 0.
        int top = header_height + (height - (header_height * 2) - sourceBitmap.getHeight()) / 2;
        int left = (width - sourceBitmap.getWidth()) / 2;

        cropDrawView = new CropDrawView(getContext(), sourceBitmap, this);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // Equal margins on opposite sides leave the view exactly the picture's size in the middle
        // of the container.
        layoutParams.setMargins(left, top, left, top);

        this.container.addView(cropDrawView, layoutParams);
        // Adding cropDrawView after the header would cover it; bringToFront keeps the apply and
        // cancel controls above the drawing.
        controlContainer.bringToFront();
        // Hidden until cropDrawView reports through showEraserControls.
        footer.setVisibility(View.INVISIBLE);
        // When this changes the value it goes through seekBarListener, which passes 5 to
        // cropDrawView; the text is then also set directly.
        seekBar.setProgress(5);
        countView.setText("5");
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping these references stops results from reaching the host; the click and result
        // handlers check cropDrawView for null before using it.
        callback = null;
        cropDrawView = null;
        rootView = null;
    }

    public void finishEditing() {
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Called by CropDrawView; shows the eraser button and the footer holding the count seek bar.
     */
    @Override
    public void showEraserControls() {
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel_action:
                if (callback != null) callback.onFinish(false);
                break;

            case R.id.button_apply_action:
                if (cropDrawView == null) return;
                // With no selection, apply behaves like cancel.
                if (cropDrawView.hasSelection()) {
                    Bitmap bitmap = cropDrawView.getResultBitmap();
                    if (callback != null) callback.onApply(bitmap);
                } else {
                    if (callback != null) callback.onFinish(false);
                }
                break;

            case R.id.btnReset:
                if (cropDrawView != null) {
                    cropDrawView.reset();
                    // The footer is hidden again, as at start, until the view reports a new
                    // selection.
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btnEraser:
                if (cropDrawView != null) {
                    Bitmap bitmap = cropDrawView.getCroppedBitmap();
                    // The cast assumes getPointsList returns an ArrayList, since
                    // putParcelableArrayListExtra needs one.
                    ArrayList<Point> pointsList = (ArrayList<Point>) cropDrawView.getPointsList();
                    // The cropped bitmap is handed to CutActivity through a private temp file
                    try {
                        FileOutputStream fos = activity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        // PNG is lossless, so the quality value of 100 has no effect on the stored
                        // image.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        MessageHelper.showToast(activity, R.string.save_image_error);
                        // On a write failure the toast is shown and CutActivity is not started.
                        return;
                    }
                    Intent intent = new Intent(activity, CutActivity.class);
                    intent.putParcelableArrayListExtra("crop_path", pointsList);
                    intent.putExtra("from", 999);
                    intent.putParcelableArrayListExtra("points", cropDrawView.getListPoint());
                    intent.putExtra("boundLeft", cropDrawView.getBoundLeft());
                    intent.putExtra("boundTop", cropDrawView.getBoundTop());
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, requestCode);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code with a non-null intent is used; anything else
        // leaves the view unchanged.
        if (requestCode == this.requestCode && resultCode == resultOk && null != data) {
            if (cropDrawView != null) {
                try {
                    // Reads the file of the same name that was written before CutActivity was
                    // started.
                    FileInputStream in = activity.openFileInput("tmp191119");
                    // decodeStream gives null for data it cannot decode, and that null is passed
                    // on to setCroppedBitmap.
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    cropDrawView.setCroppedBitmap(bmp);

                } catch (IOException e) {
                    // A read failure is only logged, and the view keeps its current bitmap.
                    e.printStackTrace();
                }
            }

        }
    }

}
