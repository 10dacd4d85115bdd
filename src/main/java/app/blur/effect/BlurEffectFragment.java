/*
 * Hosts a blur editing screen. It places a BlurEffectView over a private copy of a source bitmap
 * and lets the user pick focal, motion or radial blur, then tune each one with seek bars.
 * onCreateView finds the views, attaches the listeners, builds the blur view, posts the three
 * thumbnail previews and then pushes the starting values, in that order. Each seek bar maps its
 * 0..100 progress through scaleProgress or scaleProgressUnit into the range the matching
 * BlurEffectView setter takes. All bars share one timestamp that throttles live updates during a
 * drag. Results leave through ResultCallback on save or back, and through the host
 * FrameEditorActivity for the eraser.
 */
package app.blur.effect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.view.BlurEffectView;

import util.DensityUtil;
import filter.pictures.activity.editor.FrameEditorActivity;

public class BlurEffectFragment extends Fragment {
    /**
     * Receives the result. Set it through setCallback before the back or save button is pressed,
     * because both handlers dereference it without a null check.
     */
    public ResultCallback callback;
    public BlurEffectView blurEffectView;
    /**
     * A scaled copy made in setSourceBitmap. initBlurView and generatePreviews both read it, so it
     * must be set before the fragment's view is created.
     */
    public Bitmap sourceBitmap;
    /**
     * Created in onCreateView on the thread that runs it. Runnables posted to it therefore run
     * only after onCreateView has returned.
     */
    public Handler handler;
    /**
     * The inner layout with id layout, not the parent ViewGroup passed to onCreateView.
     * initBlurView adds blurEffectView to it.
     */
    public RelativeLayout container;
    /**
     * Option panels for the three modes. hideOptionPanels and the mode click handlers switch them
     * only between INVISIBLE and VISIBLE.
     */
    public LinearLayout optionFocal, optionMotion, optionRadial;
    public TextView textValueDistanceFocal, textValueSizeFocal, textValueHardnessFocal, textValueFadeFocal;
    public TextView textValueMotion, textValueMotionAngle, textViewMotionFade, textViewRadial, textViewFadeRadial;
    /**
     * Selection overlays on the mode thumbnails. hideModeViews clears all three, and each mode
     * handler then shows the one for the chosen mode.
     */
    public RoundedImageView maskFocal, maskMotion, maskRadial;
    public ImageButton btnBack, btnSave, btnEraser;
    public RoundedImageView imvRadial, imvMotion, imvFocal;
    public SeekBar seekBarDistanceFocal, seekBarFadeFocal, seekBarSizeFocal, seekBarHardnessFocal;
    public SeekBar seekBarMotion, seekBarAngleMotion, seekBarMotionFade;
    public SeekBar seekBarRadial, seekBarFadeRadial;
    /**
     * One timestamp shared by every seek bar listener. A live update on one bar therefore also
     * holds back live updates on any other bar for the throttle window.
     */
    public long lastUpdateTime = 0;
    /**
     * Milliseconds that must pass, strictly more than this, since lastUpdateTime before a drag
     * step is sent to blurEffectView.
     */
    public final long throttleInterval = 250;

    /**
     * Casts the host activity to FrameEditorActivity, so hosting this fragment in any other
     * activity throws ClassCastException here. It hands over both the unblurred source and the
     * bitmap blurEffectView currently returns.
     */
    private void openEffectEraser(View view) {
        ((FrameEditorActivity) this.getActivity()).showBlurFragment("effect", sourceBitmap, blurEffectView.getBitmap());
    }

    private void onBackClick(View view) {
        exitEditor();
    }

    private void onSaveClick(View view) {
        // Sends the bitmap blurEffectView returns at this moment. Nothing in this method hides or
        // removes the fragment.
        callback.onApply(blurEffectView.getBitmap());
    }

    /**
     * Toggles the focal panel. If it is invisible, all panels are hidden and then this one is
     * shown; if it is visible, all panels are hidden. In both cases mode 0 is set and the focal
     * mask is shown, so a second tap closes the panel but keeps focal as the active mode.
     */
    private void onFocalModeClick(View view) {
        hideModeViews();
        if (optionFocal.getVisibility() == View.INVISIBLE) {
            hideOptionPanels();
            optionFocal.setVisibility(View.VISIBLE);
        } else
            hideOptionPanels();
        blurEffectView.setModeView(0);
        maskFocal.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as the focal handler, applied to the radial panel and selecting mode 2.
     */
    private void onRadialModeClick(View view) {
        hideModeViews();
        if (optionRadial.getVisibility() == View.INVISIBLE) {
            hideOptionPanels();
            optionRadial.setVisibility(View.VISIBLE);
        } else
            hideOptionPanels();
        blurEffectView.setModeView(2);
        maskRadial.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle for the motion panel, selecting mode 1. The mode indices are 0 for focal, 1 for
     * motion and 2 for radial.
     */
    private void onMotionModeClick(View view) {
        hideModeViews();
        if (optionMotion.getVisibility() == View.INVISIBLE) {
            hideOptionPanels();
            optionMotion.setVisibility(View.VISIBLE);
        } else
            hideOptionPanels();
        maskMotion.setVisibility(View.VISIBLE);
        blurEffectView.setModeView(1);
    }

    public BlurEffectFragment() {
    }

    public static BlurEffectFragment newInstance() {
        return new BlurEffectFragment();
    }

    /**
     * Builds the full-size blur view from sourceBitmap and fits it into the screen width and the
     * screen height minus 156 dp. For example, on a 1920 px tall screen at density 3, 156 dp is
     * 468 px, which leaves 1452 px. The int cast truncates any fraction. It needs sourceBitmap and
     * container to be set first.
     */
    public final void initBlurView() {
        blurEffectView = new BlurEffectView(getContext(), sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), R.drawable.ic_target);
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        float optionLayoutHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());
        Matrix transform = DensityUtil.getFitMatrix(sourceBitmap, getResources().getDisplayMetrics().widthPixels, (int) (deviceHeight - optionLayoutHeight));
        blurEffectView.setMatrixSetup(transform);
        container.addView(blurEffectView);
    }

    /**
     * The mode handlers test for INVISIBLE, so a panel set to GONE anywhere else would be treated
     * as open and would only be hidden on the next tap.
     */
    public final void hideOptionPanels() {
        optionFocal.setVisibility(View.INVISIBLE);
        optionMotion.setVisibility(View.INVISIBLE);
        optionRadial.setVisibility(View.INVISIBLE);
    }

    public void exitEditor() {
       callback.onFinish(true);
    }

    /**
     * Every bar listener follows one pattern. The label changes on each step. A step is sent to
     * blurEffectView only when more than throttleInterval ms have passed since lastUpdateTime. The
     * final position is always sent on release. Example: a touch at t=1000 sets the stamp to 1000;
     * a step at 1100 is skipped; a step at 1300 is applied and moves the stamp to 1300; a step at
     * 1500 is skipped; release then sends the final value.
     */
    public final void setupListeners() {
        btnEraser.setOnClickListener(view -> openEffectEraser(view));
        btnBack.setOnClickListener(view -> onBackClick(view));
        btnSave.setOnClickListener(view -> onSaveClick(view));
        imvFocal.setOnClickListener(view -> onFocalModeClick(view));
        imvRadial.setOnClickListener(view -> onRadialModeClick(view));
        imvMotion.setOnClickListener(view -> onMotionModeClick(view));
        seekBarFadeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw 0..100 progress, not the scaled value that is sent to
                // the view.
                textValueFadeFocal.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    // Only user drags reach the view. A setProgress call from code passes fromUser
                    // false, yet it still moves lastUpdateTime when the window has passed, which
                    // can delay the next real drag step.
                    if (fromUser) {
                        // The fade range is 0..255, so progress 70 gives 255 * 70 / 100 = 178.5.
                        blurEffectView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Restarting the window at touch means the first steps of a drag within 250 ms are
                // not applied at once. Their value still arrives on release.
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Applies the final position whatever the throttle state, so steps skipped at the
                // end of a drag are not lost.
                blurEffectView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                textValueFadeFocal.setText(progress + "");
            }
        });

        seekBarFadeRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewFadeRadial.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Calls the same setFadeFocal with the same 0..255 range as the focal fade
                        // bar.
                        blurEffectView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                textViewFadeRadial.setText(progress + "");
            }
        });

        seekBarSizeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueSizeFocal.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // The size range is 1..300, so progress 0 gives 1 rather than 0, and
                        // progress 100 gives 300.
                        blurEffectView.setSizeFocal(scaleProgress(progress, 1f, 300f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setSizeFocal(scaleProgress(progress, 1f, 300f));
                textValueSizeFocal.setText(progress + "");
            }
        });

        seekBarHardnessFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueHardnessFocal.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // The hardness range 0..100 equals the progress itself, so progress 25
                        // gives 25.0.
                        blurEffectView.setHardness(scaleProgress(progress, 0f, 100f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setHardness(scaleProgress(progress, 0f, 100f));
                textValueHardnessFocal.setText(progress + "");
            }
        });

        seekBarDistanceFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueDistanceFocal.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // The blur range is 0..0.002, so progress 25 gives 0.0005 and progress 100
                        // gives 0.002.
                        blurEffectView.setBlurFocal(scaleProgress(progress, 0f, 0.002f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setBlurFocal(scaleProgress(progress, 0f, 0.002f));
                textValueDistanceFocal.setText(progress + "");
            }
        });

        seekBarMotionFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewMotionFade.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                // Unlike the other bars, this one has no fromUser check. A setProgress call from
                // code that passes the throttle also calls setFadeFocal, which is again the focal
                // fade setter.
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    blurEffectView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                textViewMotionFade.setText(progress + "");
            }
        });

        seekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueMotion.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Passes both the 0..1 fraction and the raw progress, so progress 25 gives
                        // 0.25 and 25.
                        blurEffectView.setMotionBlur(scaleProgressUnit(progress, 0f, 1f), progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Release sends the final value even if every step of the drag was throttled.
                blurEffectView.setMotionBlur(scaleProgressUnit(progress, 0f, 1f), progress);
                textValueMotion.setText(progress + "");
            }
        });

        seekBarRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewRadial.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // The radial range is 0..0.1, so progress 50 gives 0.05.
                        blurEffectView.setValueBlurRadius(scaleProgress(progress, 0f, 0.1f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setValueBlurRadius(scaleProgress(progress, 0f, 0.1f));
                textViewRadial.setText(progress + "");
            }
        });

        // The angle bar is wired within the same call, so it is ready before onCreateView reaches
        // resetDefaults.
        setupMotionAngleListener();
    }

    /**
     * The upper bound of the angle range is getDistanceMotion() / 2, read at each step. The same
     * progress therefore maps to a different angle once the distance changes, and moving the
     * motion bar does not recompute the angle. Example: with a distance of 100, progress 40 gives
     * 50 * 40 / 100 = 20.
     */
    public final void setupMotionAngleListener() {
        seekBarAngleMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueMotionAngle.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > throttleInterval) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        blurEffectView.setAngleMotion(scaleProgress(progress, 0f, blurEffectView.getDistanceMotion() / 2.0f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setAngleMotion(scaleProgress(progress, 0f, blurEffectView.getDistanceMotion() / 2.0f));
                textValueMotionAngle.setText(progress + "");
            }
        });
    }

    /**
     * This maps a 0..100 progress linearly onto minValue..maxValue. For example, progress 25 with a
     * range of 1..300 gives 299 * 25 / 100 + 1 = 75.75. Progress beyond 100 extrapolates past
     * maxValue, because nothing clamps it.
     */
    public float scaleProgress(int progress, float minValue, float maxValue) {
        return (maxValue - minValue) * progress / 100f + minValue;
    }

    /**
     * Uses the same formula as scaleProgress. The motion bar, resetDefaults and the motion preview
     * call this one, so progress 50 over 0..1 gives 0.5.
     */
    public float scaleProgressUnit(int progress, float minValue, float maxValue) {
        return (maxValue - minValue) * progress / 100f + minValue;
    }

    /**
     * Posts the thumbnail rendering to handler, so it runs after onCreateView returns. One preview
     * view over a quarter-size copy is reused for all three modes. Each pass switches the mode,
     * sets that mode's strength at progress 50 and copies out its bitmap. Settings from earlier
     * passes stay on the same view.
     */
    public final void generatePreviews() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates, so 1001 by 801 becomes 250 by 200. A side under 4 px
                // becomes 0, which createScaledBitmap rejects with IllegalArgumentException.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);
                BlurEffectView previewView = new BlurEffectView(getContext(), resizedBitmap, resizedBitmap.getWidth(), resizedBitmap.getHeight(), R.drawable.ic_target);
                // An identity matrix, because the preview is not fitted to the screen the way
                // initBlurView fits the main view.
                previewView.setMatrixSetup(new Matrix());
                previewView.setModeView(0);
                previewView.setBlurFocal(scaleProgress(50, 0f, 0.002f));
                previewView.invalidate();
                imvFocal.setImageBitmap(previewView.getBitmap());
                previewView.setModeView(1);
                previewView.setMotionBlur(scaleProgressUnit(50, 0f, 1f), 50);
                previewView.invalidate();
                imvMotion.setImageBitmap(previewView.getBitmap());
                previewView.setModeView(2);
                previewView.setValueBlurRadius(scaleProgress(50, 0f, 0.1f));
                previewView.invalidate();
                imvRadial.setImageBitmap(previewView.getBitmap());
            }
        });
        // Runs right away, before the posted Runnable, so the masks are already set before any
        // thumbnail is assigned.
        hideModeViews();
        // focal mode is selected at start
        maskFocal.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selection mask on every mode thumbnail. Each caller then shows the mask for the
     * active mode.
     */
    public final void hideModeViews() {
        maskFocal.setVisibility(View.INVISIBLE);
        maskRadial.setVisibility(View.INVISIBLE);
        maskMotion.setVisibility(View.INVISIBLE);
    }

    /**
     * Must be called before the fragment's view is created, because initBlurView reads
     * sourceBitmap's size without a null check.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        // Scaling to the same width and height produces a separate bitmap held by this fragment.
        // Edits shown through blurEffectView start from this copy.
        this.sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
    }

    /**
     * This pushes the starting values both to the seek bars and straight to blurEffectView.
     * setProgress from code does not reach the view through the listeners, because fromUser is
     * false.
     */
    public final void resetDefaults() {
        // Motion starts at 25, which passes 0.25 and 25 to setMotionBlur.
        seekBarMotion.setProgress(25);
        blurEffectView.setMotionBlur(scaleProgressUnit(25, 0f, 1f), 25);
        textValueMotion.setText("25");

        // The motion fade and radial fade bars only get their position and label here. blurEffectView
        // is not called for them, so their values reach the view only once the user drags those
        // bars.
        seekBarMotionFade.setProgress(70);
        textViewMotionFade.setText("70");
        seekBarAngleMotion.setProgress(0);
        // Progress 0 maps to 0 whatever the motion distance is, because the lower bound of the
        // range is 0.
        blurEffectView.setAngleMotion(scaleProgress(0, 0f, blurEffectView.getDistanceMotion() / 2.0f));
        textValueMotionAngle.setText("0");

        seekBarRadial.setProgress(50);
        // The radial blur starts at progress 50, which is 0.05.
        blurEffectView.setValueBlurRadius(scaleProgress(50, 0f, 0.1f));
        textViewRadial.setText("50");
        seekBarFadeRadial.setProgress(70);
        textViewFadeRadial.setText("70");

        seekBarDistanceFocal.setProgress(25);
        // The focal defaults scale as follows: distance 25 gives 0.0005, fade 70 gives 178.5, size
        // 25 gives 75.75 and hardness 25 gives 25.
        blurEffectView.setBlurFocal(scaleProgress(25, 0f, 0.002f));
        textValueDistanceFocal.setText("25");
        seekBarFadeFocal.setProgress(70);
        blurEffectView.setFadeFocal(scaleProgress(70, 0f, 255f));
        textValueFadeFocal.setText("70");
        seekBarSizeFocal.setProgress(25);
        blurEffectView.setSizeFocal(scaleProgress(25, 1f, 300f));
        textValueSizeFocal.setText("25");
        seekBarHardnessFocal.setProgress(25);
        blurEffectView.setHardness(scaleProgress(25, 0f, 100f));
        textValueHardnessFocal.setText("25");
    }

    /**
     * Must be called before the back or save button is used, because their handlers call the
     * callback directly.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the parent's context, so a null container throws NullPointerException
        // here. Passing false leaves attaching the view to the fragment framework.
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_fragment, container, false);
        // The parameter named container shadows the field, so this.container is needed to store
        // the inner layout.
        this.container = rootView.findViewById(R.id.layout);
        seekBarDistanceFocal = rootView.findViewById(R.id.DistanceFocal);
        seekBarFadeFocal = rootView.findViewById(R.id.fadeFocal);
        seekBarSizeFocal = rootView.findViewById(R.id.sizeFocal);
        seekBarHardnessFocal = rootView.findViewById(R.id.hardnessFocal);
        seekBarMotion = rootView.findViewById(R.id.seekBarMotion);
        seekBarMotionFade = rootView.findViewById(R.id.seekBarMotionFade);
        seekBarAngleMotion = rootView.findViewById(R.id.seekBarMotionAngle);
        seekBarRadial = rootView.findViewById(R.id.seekBarRadial);
        seekBarFadeRadial = rootView.findViewById(R.id.fadeRadial);
        imvFocal = rootView.findViewById(R.id.imvFocal);
        imvMotion = rootView.findViewById(R.id.imvMotion);
        imvRadial = rootView.findViewById(R.id.imvRadius);
        maskFocal = rootView.findViewById(R.id.maskFocal);
        maskMotion = rootView.findViewById(R.id.maskMotion);
        maskRadial = rootView.findViewById(R.id.maskRadial);
        optionFocal = rootView.findViewById(R.id.optionFocal);
        optionMotion = rootView.findViewById(R.id.optionMotion);
        optionRadial = rootView.findViewById(R.id.optionRadial);
        textValueDistanceFocal = rootView.findViewById(R.id.textValueDistanceFocal);
        textValueSizeFocal = rootView.findViewById(R.id.textValuesizeFocal);
        textValueHardnessFocal = rootView.findViewById(R.id.textValuehardnessFocal);
        textValueFadeFocal = rootView.findViewById(R.id.textValueFade);
        textValueMotion = rootView.findViewById(R.id.textValueseekBarMotion);
        textValueMotionAngle = rootView.findViewById(R.id.textValueseekBarMotionAngle);
        textViewMotionFade = rootView.findViewById(R.id.textValueseekBarMotionFade);
        textViewRadial = rootView.findViewById(R.id.textValueseekBarRadial);
        textViewFadeRadial = rootView.findViewById(R.id.textValuefadeRadial);

        btnBack = rootView.findViewById(R.id.btnBack);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnEraser = rootView.findViewById(R.id.btnEraser);

        // Bound to the looper of the calling thread. The Runnable from generatePreviews runs on
        // that looper once the current work finishes.
        handler = new Handler();

        // The listeners must be set before resetDefaults, because setProgress fires
        // onProgressChanged. initBlurView must run before generatePreviews and resetDefaults,
        // because both use blurEffectView or sourceBitmap.
        setupListeners();
        initBlurView();
        generatePreviews();
        resetDefaults();

        return rootView;
    }
}
