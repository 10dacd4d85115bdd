/*
 * Shows the cut-eraser toolbar: size and hardness seek bars, an eraser, redraw or zoom choice, and
 * undo and redo buttons. Every user action goes to a CutEraserController, and the controller calls
 * back through StrokeEvent and UndoRedoState to grey out undo or redo and reset the zoom icon.
 * Undo and redo clicks go to an optional UndoRedoListener. A local broadcast can swap which
 * controller action the eraser and redraw controls trigger. The controller must be set before the
 * view is created, because the initial highlight already calls it.
 */
package app.blur.effect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.photo.beauty.plus.filters.pictures.R;

import adapter.UndoRedoState;
import editor.StrokeEvent;
import editor.UndoRedoListener;

public class CutEraserFragment extends Fragment implements StrokeEvent, UndoRedoState {

    public View rootView;
    public ImageView undoButton, redoButton;
    public SeekBar sizeSeekBar, hardnessSeekBar;
    public TextView sizeCountText, hardnessCountText, eraserText, redrawText, zoomText;
    public Context context;
    public LinearLayout eraserLayout, redrawLayout, zoomLayout;
    public ImageButton eraserButton, redrawButton, zoomButton;

    /**
     * Starting brush values read from the arguments; both stay 0 when the fragment was made
     * without arguments.
     */
    public int initialSize;
    public int initialHardness;

    /**
     * Built anew in each onCreateView and unregistered in onDestroyView, so registrations stay
     * paired one to one.
     */
    public ToggleReceiver toggleReceiver;
    public UndoRedoListener undoRedoListener;
    public CutEraserController controller;
    public FragmentActivity activity;
    public boolean active = false;

    /**
     * The null checks matter because setController attaches this view at once, and the controller
     * may call back before onCreateView has found the buttons.
     */
    @Override
    public void setUndoEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (redoButton != null) {
            redoButton.setEnabled(enabled);
        }
    }

    /**
     * The same null check lets the controller call this before the layout exists.
     */
    @Override
    public void resetZoomIcon() {
        if (zoomButton != null) {
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
        }
    }

    /**
     * Receives every choice this toolbar makes; the fragment keeps no brush state of its own
     * beyond the highlighted button.
     */
    public interface CutEraserController {
        void attachView(StrokeEvent view);
        void onSizeChanged(int size);
        void onHardnessChanged(int hardness);
        void selectEraser();
        void selectRedraw();
        void setZoomMode(boolean active);
        void onSizeSeekStop();
        void onHardnessSeekStop();
    }

    /**
     * For example, newInstance(20, 50) opens with the size bar and its label at 20 and the
     * hardness bar and its label at 50.
     */
    public static CutEraserFragment newInstance(int size, int hardness) {
        CutEraserFragment fragment = new CutEraserFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initialSize = getArguments().getInt("size");
            initialHardness = getArguments().getInt("hardness");
        }
        // Kept so the receiver can be registered and unregistered against the same
        // LocalBroadcastManager instance.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        context = getContext();

        hardnessCountText = rootView.findViewById(R.id.tvHardnessCount);
        sizeCountText = rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);

        // Progress is set before bindSeekBarListeners runs, so these starting values update the
        // labels without notifying the controller.
        sizeSeekBar.setProgress(initialSize);
        hardnessSeekBar.setProgress(initialHardness);
        sizeCountText.setText(String.valueOf(initialSize));
        hardnessCountText.setText(String.valueOf(initialHardness));

        undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);
        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);
        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);
        eraserText = rootView.findViewById(R.id.tvEraser);
        redrawText = rootView.findViewById(R.id.tvRedraw);
        zoomText = rootView.findViewById(R.id.zoom);

        // Goes through resetSelections, which calls controller.setZoomMode, so the controller is
        // needed here even when the check below finds it null.
        showEraserSelected();

        // No strokes exist yet, so both buttons start greyed out until the controller enables
        // them.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        undoButton.setOnClickListener(v -> {
            if (undoRedoListener != null) {
                undoRedoListener.undo();
            }
        });

        redoButton.setOnClickListener(v -> {
            if (undoRedoListener != null) {
                undoRedoListener.redo();
            }
        });

        // If setController was called earlier, attachView runs a second time here, now that the
        // buttons exist.
        if (controller != null) {
            controller.attachView(this);
        }

        // These are the plain mappings; applyToggle later replaces all four eraser and redraw
        // listeners.
        eraserLayout.setOnClickListener(v -> {
            controller.selectEraser();
            showEraserSelected();
        });
        redrawLayout.setOnClickListener(v -> {
            controller.selectRedraw();
            showRedrawSelected();
        });
        eraserButton.setOnClickListener(v -> {
            controller.selectEraser();
            showEraserSelected();
        });
        redrawButton.setOnClickListener(v -> {
            controller.selectRedraw();
            showRedrawSelected();
        });
        // Zoom only changes the highlight and the controller mode; it never selects a brush.
        zoomLayout.setOnClickListener(v -> showZoomSelected());
        zoomButton.setOnClickListener(v -> showZoomSelected());

        bindSeekBarListeners();
        registerToggleReceiver();

        return rootView;
    }

    public final void bindSeekBarListeners() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and controller follow every progress change, including programmatic
                // ones, since fromUser is ignored.
                sizeCountText.setText(String.valueOf(progress));
                controller.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Called once per drag when the finger lifts, separate from the stream of per-step
            // size updates.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                controller.onSizeSeekStop();
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessCountText.setText(String.valueOf(progress));
                controller.onHardnessChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                controller.onHardnessSeekStop();
            }
        });
    }

    public void applyToggle(boolean active) {
        // In toggled mode each button keeps its highlight but triggers the opposite controller action
        if (active) {
            // In the inverted state the eraser controls call selectRedraw and the redraw controls
            // call selectEraser, while each still highlights its own button.
            redrawButton.setOnClickListener(this::onRedrawToggleClick);
            redrawLayout.setOnClickListener(this::onRedrawLayoutClick);
            eraserButton.setOnClickListener(this::onEraserToggleClick);
            eraserLayout.setOnClickListener(this::onEraserLayoutClick);
        } else {
            eraserLayout.setOnClickListener(this::onEraserLayoutToggled);
            redrawLayout.setOnClickListener(this::onRedrawLayoutToggled);
            eraserButton.setOnClickListener(this::onEraserToggled);
            redrawButton.setOnClickListener(this::onRedrawToggled);
        }

        // Re-apply the current selection through the new listeners
        if (eraserButton.isSelected()) {
            // If zoom is highlighted, neither brush button is selected, so redraw gets the click
            // and the toolbar leaves zoom mode.
            eraserButton.performClick();
        } else {
            redrawButton.performClick();
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showEraserSelected() {
        resetSelections();
        eraserButton.setSelected(true);
        eraserText.setTextColor(getResources().getColor(R.color.red_main));
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public void showRedrawSelected() {
        resetSelections();
        redrawButton.setSelected(true);
        redrawText.setTextColor(getResources().getColor(R.color.red_main));
    }

    /**
     * resetSelections has just passed true to setZoomMode, so this call leaves the controller with
     * false while zoom is chosen.
     */
    public void showZoomSelected() {
        resetSelections();
        zoomButton.setSelected(true);
        zoomText.setTextColor(getResources().getColor(R.color.red_main));
        controller.setZoomMode(false);
        // Undo and redo are greyed out whenever zoom is chosen; only the controller can enable
        // them again.
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * Clears all three highlights and colours; each show method calls it before highlighting one
     * button, so only one stays marked.
     */
    public void resetSelections() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        eraserText.setTextColor(getResources().getColor(R.color.main_default_tint_icon));
        redrawText.setTextColor(getResources().getColor(R.color.main_default_tint_icon));
        zoomText.setTextColor(getResources().getColor(R.color.main_default_tint_icon));
        zoomButton.setSelected(false);
        // Every show method passes through here, so eraser and redraw always leave the controller
        // with setZoomMode(true).
        controller.setZoomMode(true);
    }

    /**
     * Used only in the inverted state: the eraser is highlighted but the controller is told to
     * redraw.
     */
    private void onEraserToggleClick(View view) {
        controller.selectRedraw();
        showEraserSelected();
    }

    private void onEraserLayoutClick(View view) {
        controller.selectRedraw();
        showEraserSelected();
    }

    private void onRedrawToggleClick(View view) {
        controller.selectEraser();
        showRedrawSelected();
    }

    private void onRedrawLayoutClick(View view) {
        controller.selectEraser();
        showRedrawSelected();
    }

    /**
     * Used in the normal state after a toggle broadcast; it does the same as the listeners set in
     * onCreateView.
     */
    private void onEraserToggled(View view) {
        controller.selectEraser();
        showEraserSelected();
    }

    private void onEraserLayoutToggled(View view) {
        controller.selectEraser();
        showEraserSelected();
    }

    private void onRedrawToggled(View view) {
        controller.selectRedraw();
        showRedrawSelected();
    }

    private void onRedrawLayoutToggled(View view) {
        controller.selectRedraw();
        showRedrawSelected();
    }

    /**
     * attachView runs at once, before the view may exist, which is why the UndoRedoState methods
     * check for null buttons.
     */
    public void setController(CutEraserController controller) {
        this.controller = controller;
        this.controller.attachView(this);
    }

    /**
     * Back to the outline step: the strokes are gone with the old brush view, so undo and redo
     * grey out. The selection is left alone, since re-selecting would rebuild the brush view.
     */
    public void reset() {
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * Optional; while it is null, undo and redo clicks do nothing.
     */
    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    /**
     * An inner class, so it can call applyToggle on this fragment directly.
     */
    public class ToggleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent whose action is missing or different, even though the filter
            // already limits delivery to this action.
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || !intent.getAction().equals("toggle-broadcastintent")) {
                return;
            }

            // A missing extra reads as false, which restores the normal eraser and redraw mapping.
            boolean isActive = intent.getBooleanExtra("isToggle", false);
            applyToggle(isActive);
        }
    }

    public final void registerToggleReceiver() {
        toggleReceiver = new ToggleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("toggle-broadcastintent");
        // Registers with the activity rather than the fragment's context, matching the unregister
        // call in onDestroyView.
        LocalBroadcastManager.getInstance(activity).registerReceiver(toggleReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Removes the receiver before the view goes away, so a late broadcast cannot reach
        // applyToggle and its button fields.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(toggleReceiver);
        super.onDestroyView();
    }
}
