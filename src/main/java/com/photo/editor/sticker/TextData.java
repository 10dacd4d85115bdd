package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import java.io.Serializable;

import q2.FontLoader;
import java.util.UUID;

/**
 * The text of a text sticker and how it is drawn. xPos and yPos are the top-left corner of the
 * text block before the canvas matrix; ID ties an edited copy back to its sticker.
 */
public class TextData extends BaseData implements Serializable {

    /**
     * The "no background" swatch: every other grid colour is opaque, so 0 is never a real choice.
     */
    public static final int bgColorSentinel = Color.TRANSPARENT;

    public String message = "";
    public MyPaint textPaint = new MyPaint();
    public float xPos;
    public float yPos;
    public String ID = UUID.randomUUID().toString();
    public String fontPath;
    public int backgroundColor = bgColorSentinel;
    public int backgroundAlpha = 255;

    public TextData() {
        textPaint.setColor(Color.WHITE);
    }

    public TextData(float fontSizePx) {
        this();
        textPaint.setTextSize(fontSizePx);
    }

    /**
     * Copies everything, the ID included, so a confirmed edit finds the sticker it came from.
     */
    public void set(TextData other) {
        message = other.message;
        textPaint.set(other.textPaint);
        xPos = other.xPos;
        yPos = other.yPos;
        ID = other.ID;
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        canvasMatrix.set(other.canvasMatrix);
        imageSaveMatrix = other.imageSaveMatrix;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * Keeps the path and loads the font from assets; a font that fails to load leaves the current
     * typeface.
     */
    public void setTextFont(String path, Context context) {
        fontPath = path;
        Typeface typeface = FontLoader.loadTypeface(context, path);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The background colour with its own opacity, or transparent when no background is chosen.
     */
    public int getBackgroundColorFinal() {
        if (backgroundColor == bgColorSentinel) {
            return Color.TRANSPARENT;
        }
        return (backgroundAlpha << 24) | (backgroundColor & 0x00FFFFFF);
    }

    /**
     * Sets the colour but keeps the opacity chosen on the seek bar; returns the colour to paint.
     */
    public int setTextColor(int color) {
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    public static final Parcelable.Creator<TextData> CREATOR = new Parcelable.Creator<TextData>() {
        @Override
        public TextData createFromParcel(Parcel source) {
            return (TextData) source.readSerializable();
        }

        @Override
        public TextData[] newArray(int size) {
            return new TextData[size];
        }
    };
}
