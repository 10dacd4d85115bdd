package com.flask.colorpicker;

/**
 * Replacement for the QuadFlask colour picker (not served by Maven Central): told each colour the
 * user touches on the wheel.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
