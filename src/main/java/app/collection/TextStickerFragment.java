/*
 * Hosts an editor for one text sticker. onCreateView copies the TextData passed under the
 * "text_data" argument into its own textData, or builds a fresh one, and mirrors it in the
 * EditText. From then on the text watcher, the opacity seek bars, the font grid, the two color
 * grids and the align button all write into that shared textData and restyle editText together.
 * The toolbar switches between the keyboard and three panels through showTab, which hides the
 * other panels and retints the icons. OK hands textData to the finish listener, so
 * setFinishListener must be called before the user confirms.
 */
package app.collection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.TextData;
import com.photo.editor.view.TextStickerEditText;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import java.io.IOException;

import app.filters.ui.ColorGridAdapter;
import app.gallery.FontArrayAdapter;
import textstyle.TextStyleHelper;
import app.imageutil.MessageHelper;
import q2.FontLoader;

public class TextStickerFragment extends Fragment {

    /**
     * Working copy of the sticker. It is assigned in onCreateView only when arguments are present,
     * and every listener below reads or writes it.
     */
    public TextData textData;
    /**
     * Live preview of the text. Font, color, background and alignment changes are applied to it at
     * the same moment as to textData.
     */
    public TextStickerEditText editText;
    public ImageView keyboardButton;
    public ImageView fontButton;
    public ImageView colorButton;
    public ImageView bgColorButton;
    public ImageView alignButton;
    public ImageView okButton;
    public GridView fontGrid;
    public View colorContainer;
    public View bgColorContainer;
    public GridView colorGrid;
    public GridView bgColorGrid;
    public FontArrayAdapter fontAdapter;
    /**
     * Asset file names under "font_text". The font grid shows them by position, and a clicked
     * position is turned back into a path from this same array.
     */
    public String[] fontNames;
    /**
     * Cached in onCreateView. The OK branch fills it again from getActivity() if it is still null
     * when an error toast has to be shown.
     */
    public Activity activity;
    /**
     * Holds 0, 1 or 2 after each applyAlignment. Between the align click's increment and that call
     * it can briefly be 3.
     */
    public int alignment = 0;

    /**
     * Receives textData when OK is pressed with non-empty text. If none is set, confirming only
     * hides the keyboard.
     */
    public OnTextConfirmedListener finishListener;
    public View.OnClickListener clickListener = new ToolbarClickListener();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new OpacitySeekBarListener();

    /**
     * Mode numbers for the keyboard tab and the three panels. They index tabViews and serve as the
     * case labels in setTabIcons.
     */
    public final int modeKeyboard = 0;
    public final int modeFont = 1;
    public final int modeColor = 2;
    public final int modeBgColor = 3;
    /**
     * Tab buttons indexed by mode, filled in onCreateView.
     */
    public View[] tabViews = new View[4];
    /**
     * Untinted alignment icon, set by applyAlignment. setTabIcons shows it whenever a panel tab
     * becomes active.
     */
    public int alignIconRes = R.drawable.paragraph_tint;

    public interface OnTextConfirmedListener {
        void onTextConfirmed(TextData result);
    }

    public void setFinishListener(OnTextConfirmedListener listener) {
        finishListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The buttons share this listener, so the view id selects the action. Every panel tab
            // except font hides the soft keyboard through InputMethodManager. The keyboard tab
            // toggles it instead.
            int id = view.getId();
            if (id == (R.id.text_lib_font)) {
                MessageHelper.hideKeyboard(getActivity());
                showTab(modeFont);
            } else if (id == (R.id.text_lib_keyboard)) {
                showTab(modeKeyboard);
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == (R.id.text_lib_color)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showTab(modeColor);
            } else if (id == (R.id.text_lib_bg_color)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showTab(modeBgColor);
            } else if (id == (R.id.text_lib_align)) {
                // Pre-increment then modulo cycles left, center, right. For example, at 2 the
                // field becomes 3, 3 % 3 is 0, and applyAlignment(0) stores 0 again.
                applyAlignment(++alignment % 3);
            } else if (id == (R.id.text_lib_ok)) {
                String txt = textData.message;
                // Empty text is rejected with a centered toast, and the listener is not called.
                if (txt.compareToIgnoreCase("") == 0 || txt.length() == 0) {
                    if (activity == null) {
                        activity = getActivity();
                    }
                    Toast errToast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    // Halves the toast's default offsets while centering it.
                    errToast.setGravity(Gravity.CENTER, errToast.getXOffset() / 2, errToast.getYOffset() / 2);
                    errToast.show();
                } else {
                    if (txt.length() == 0) {
                        textData.message = "";
                    } else {
                        textData.message = txt;
                    }
                    // The same textData object is passed out, not a copy, so later edits in this
                    // fragment still change what the listener received.
                    if (finishListener != null) {
                        finishListener.onTextConfirmed(textData);
                    }
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }
        }
    }

    public class MessageTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int count, int before) {
            // Copies the whole current text into textData.message on every change. This is the
            // only way typed text reaches textData, and OK reads it from there.
            String txt = charSequence.toString().compareToIgnoreCase("") != 0
                    ? charSequence.toString() : String.valueOf("");
            textData.message = txt;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    public class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // One listener serves both bars, so the seek bar id picks whether text alpha or
            // background alpha changes. Only the background branch checks that progress lies in
            // 0..255.
            int id = seekBar.getId();
            if (id == (R.id.seekbar_text_color_opacity)) {
                TextStyleHelper.applyTextAlpha(progress, textData, editText);
            } else if (id == (R.id.seekbar_text_background_color_opacity) && 0 <= progress && progress <= 255) {
                TextStyleHelper.applyBackgroundAlpha(progress, textData, editText);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canvas_texview, container, false);
        activity = getActivity();

        SeekBar textColorOpacity = (SeekBar) view.findViewById(R.id.seekbar_text_color_opacity);
        textColorOpacity.setOnSeekBarChangeListener(seekBarListener);
        SeekBar bgColorOpacity = (SeekBar) view.findViewById(R.id.seekbar_text_background_color_opacity);
        bgColorOpacity.setOnSeekBarChangeListener(seekBarListener);

        keyboardButton = (ImageView) view.findViewById(R.id.text_lib_keyboard);
        fontButton = (ImageView) view.findViewById(R.id.text_lib_font);
        colorButton = (ImageView) view.findViewById(R.id.text_lib_color);
        bgColorButton = (ImageView) view.findViewById(R.id.text_lib_bg_color);
        alignButton = (ImageView) view.findViewById(R.id.text_lib_align);
        okButton = (ImageView) view.findViewById(R.id.text_lib_ok);

        tabViews[modeKeyboard] = keyboardButton;
        tabViews[modeFont] = fontButton;
        tabViews[modeColor] = colorButton;
        tabViews[modeBgColor] = bgColorButton;

        keyboardButton.setOnClickListener(clickListener);
        fontButton.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);
        bgColorButton.setOnClickListener(clickListener);
        alignButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        editText = (TextStickerEditText) view.findViewById(R.id.text_lib_edittext);
        // ORs extra flags into the existing input type, so the flags already on the field are kept
        // while suggestions are turned off.
        editText.setInputType(
                editText.getInputType()
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_FILTER
        );

        Bundle txtSend = getArguments();
        if (txtSend != null) {
            // Arguments holding no TextData give a new sticker, sized by the myFontSize dimension
            // and placed at horizontal center, one third down the screen.
            TextData loadedData = (TextData) txtSend.getSerializable("text_data");
            if (loadedData == null) {
                loadedData = new TextData(activity.getResources().getDimension(R.dimen.myFontSize));

                float deviceWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                Rect hintRect = new Rect();

                // Measures the empty string so the sticker's left edge can be set half that width
                // left of the screen center.
                loadedData.textPaint.getTextBounds("", 0, 0, hintRect);

                loadedData.xPos = deviceWidth / 2.0f - hintRect.width() / 2;
                loadedData.yPos = screenHeight / 3.0f;

                editText.setText("");

                // textData is a separate object filled by set(), so edits here go to that copy
                // rather than to loadedData.
                textData = new TextData();
                textData.set(loadedData);
            } else {
                textData = new TextData();
                textData.set(loadedData);

                if (!textData.message.equals("")) {
                    editText.setText(textData.message, TextView.BufferType.EDITABLE);
                }

                // Restores an existing sticker. MyPaint.alignValue reads the alignment from the
                // paint, applyAlignment syncs the icon and the alignment field, and color, text,
                // font and both opacities are then copied into the views.
                applyAlignment(MyPaint.alignValue(textData.textPaint));
                editText.setTextColor(textData.textPaint.getColor());
                editText.setText(textData.message);

                // The stored font path is reapplied to textData. The EditText typeface changes
                // only if FontLoader returns a typeface.
                if (textData.getFontPath() != null) {
                    textData.setTextFont(textData.getFontPath(), activity);
                    Typeface loadedFont = FontLoader.loadTypeface(activity, textData.getFontPath());
                    if (loadedFont != null) {
                        editText.setTypeface(loadedFont);
                    }
                }

                // Setting progress fires the seek bar listener, which applies the same alpha back
                // to textData and editText.
                bgColorOpacity.setProgress(textData.getBackgroundAlpha());
                textColorOpacity.setProgress(textData.textPaint.getAlpha());
                editText.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        }

        colorContainer = view.findViewById(R.id.gridViewColorContainer);
        bgColorContainer = view.findViewById(R.id.gridViewBackgroundColorContainer);

        fontGrid = (GridView) view.findViewById(R.id.gridview_font);
        try {
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            MessageHelper.showToast(getContext(), "Không load được fonts");
        }

        // The adapter keeps a typefaces list, which onDestroy clears.
        fontAdapter = new FontArrayAdapter(activity, R.layout.item_row_text_sticker, fontNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The "font_text/" prefix must match the asset folder listed above. The same
                // path string is stored in textData, so the font can be reloaded when the sticker
                // is reopened.
                Typeface loadedFont = FontLoader.loadTypeface(activity, "font_text/" + fontNames[position]);
                TextStyleHelper.applyFont(loadedFont, editText, textData, "font_text/" + fontNames[position], activity);
            }
        });

        final RelativeLayout panelContainer = (RelativeLayout) view.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.text_lib_main_layout);

        // Sizes the container to the part of the layout covered by the soft keyboard
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int viewHeight = mainLayout.getHeight();
                Rect visibleFrame = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(visibleFrame);
                int measuredVisible = visibleFrame.bottom - visibleFrame.top;
                int gap = viewHeight - measuredVisible;

                // Gaps of 150 px or less are ignored. The equality check stops requestLayout from
                // retriggering this listener endlessly with the same height.
                if (gap <= 150 || panelContainer.getLayoutParams().height == gap) return;

                panelContainer.getLayoutParams().height = gap;
                panelContainer.requestLayout();
            }
        });

        editText.requestFocus();
        editText.addTextChangedListener(new MessageTextWatcher());
        editText.setFocusableInTouchMode(true);

        // A tap on the text switches back to the keyboard tab. Returning false lets the EditText
        // still handle the touch itself, for the cursor and the keyboard.
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the text switches back to the keyboard tab.
                // Returning false lets the EditText still handle the touch itself (cursor and
                // keyboard).
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showTab(modeKeyboard);
                }
                return false;
            }
        });

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, 0);

        bgColorGrid = (GridView) view.findViewById(R.id.gridViewBackgroundColor);
        bgColorGrid.setAdapter(new ColorGridAdapter(activity, TextData.bgColorSentinel));
        bgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid items are boxed Integer colors. Background color and opacity are combined
                // by getBackgroundColorFinal before display.
                textData.setBackgroundColor((Integer) bgColorGrid.getItemAtPosition(position));
                editText.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        });

        colorGrid = (GridView) view.findViewById(R.id.gridViewColor);
        colorGrid.setAdapter(new ColorGridAdapter(activity, -1));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int picked = (Integer) colorGrid.getItemAtPosition(position);
                // setTextColor stores the picked color in textData and returns the value the
                // EditText should show.
                editText.setTextColor(textData.setTextColor(picked));
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard is forced open only when the fragment is already visible at this point.
        if (isVisible()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Stores the value, lets TextStyleHelper apply it to editText and textData, then shows the
     * tinted align icon. Values other than 1 and 2 use the left icons. All four tab icons go back
     * to their defaults, so no tab appears active until showTab runs again.
     */
    public void applyAlignment(int alignment) {
        int alignResId;
        this.alignment = alignment;
        alignIconRes = R.drawable.ic_paragraph_left;
        TextStyleHelper.applyAlignment(alignment, editText, textData);
        if (alignment == 1) {
            alignResId = R.drawable.paragraph_center_tint;
            alignIconRes = R.drawable.ic_paragraph_center;
        } else if (alignment == 2) {
            alignResId = R.drawable.paragraph_right_tint;
            alignIconRes = R.drawable.ic_paragraph_right;
        } else {
            alignResId = R.drawable.paragraph_tint;
        }
        alignButton.setImageResource(alignResId);
        keyboardButton.setImageResource(R.drawable.ic_keyboard);
        fontButton.setImageResource(R.drawable.font_tint_default);
        colorButton.setImageResource(R.drawable.color_tint_default);
        bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Highlights the tab for activeMode and resets the others. The align button always gets the
     * untinted alignIconRes, so it matches the last alignment. A mode outside 0..3 changes
     * nothing.
     */
    public final void setTabIcons(int activeMode) {
        switch (activeMode) {
            case modeFont:
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.font_tint);
                colorButton.setImageResource(R.drawable.color_tint_default);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            case modeColor:
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.font_tint_default);
                colorButton.setImageResource(R.drawable.color_tint);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            case modeBgColor:
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.font_tint_default);
                colorButton.setImageResource(R.drawable.color_tint_default);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            case modeKeyboard:
                keyboardButton.setImageResource(R.drawable.keybroad_tint);
                fontButton.setImageResource(R.drawable.font_tint_default);
                colorButton.setImageResource(R.drawable.color_tint_default);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
        }
    }

    public void updateTabIcons(int activeMode) {
        setTabIcons(activeMode);
    }

    /**
     * Only one panel is visible at a time. The keyboard mode hides all three, leaving the space
     * sized by the layout listener for the soft keyboard.
     */
    public void showTab(int mode) {
        if (mode == modeKeyboard) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.GONE);
            updateTabIcons(modeKeyboard);
        } else if (mode == modeFont) {
            fontGrid.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.GONE);
            updateTabIcons(modeFont);
        } else if (mode == modeColor) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            bgColorContainer.setVisibility(View.GONE);
            updateTabIcons(modeColor);
        } else if (mode == modeBgColor) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.VISIBLE);
            updateTabIcons(modeBgColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on every resume so that typing goes to the sticker text.
        editText.requestFocus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears each cached typeface entry, then drops the list, before the fragment is
        // destroyed.
        if (fontAdapter != null) {
            if (fontAdapter.typefaces != null) {
                int count = fontAdapter.typefaces.size();
                for (int i = 0; i < count; i++) {
                    fontAdapter.typefaces.set(i, null);
                }
            }
            fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }
}
