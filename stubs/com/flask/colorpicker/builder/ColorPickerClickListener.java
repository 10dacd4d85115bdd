package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Replacement for the QuadFlask colour picker (not served by Maven Central): the positive button
 * of the picker dialog, given the chosen colour.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
