package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.gestures.SingleTapListener;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * A text sticker drawn from its TextData: one line per line of the message, aligned inside the
 * widest line, over the chosen background. Its handles: delete on the top-left corner, edit (the
 * keyboard frame) on the top-right, zoom and rotate on the bottom-right, and a plain circle on the
 * bottom-left. A single tap on the text, or on the edit handle, reopens the text editor.
 */
public class TextStickerView extends DecorateView {

    public TextData textData;
    public SingleTapListener singleTapListener;
    public Paint backgroundPaint = new Paint();
    /** Room between the text and the edge of its background, and the border. */
    public float padding;

    public TextStickerView(Context context, TextData textData, Bitmap deleteBitmap, Bitmap zoomBitmap,
                           Bitmap keyboardFrameBitmap, Bitmap aiBitmap, Bitmap textCircleBitmap) {
        super(context);
        this.textData = textData;
        handleBitmaps[TOP_LEFT] = deleteBitmap;
        handleBitmaps[TOP_RIGHT] = keyboardFrameBitmap;
        handleBitmaps[BOTTOM_RIGHT] = zoomBitmap;
        handleBitmaps[BOTTOM_LEFT] = textCircleBitmap;
        padding = 8 * getResources().getDisplayMetrics().density;
        // The typeface is not kept through recreation; the font path brings it back.
        if (textData.getFontPath() != null) {
            textData.setTextFont(textData.getFontPath(), context);
        }
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public BaseData getData() {
        return textData;
    }

    public float getLineHeight() {
        return textData.textPaint.descent() - textData.textPaint.ascent();
    }

    public float getTextWidth() {
        float maxWidth = 0;
        for (String line : textData.message.split("\n")) {
            maxWidth = Math.max(maxWidth, textData.textPaint.measureText(line));
        }
        return maxWidth;
    }

    /**
     * The text block from its top-left corner at xPos, yPos, with the padding around it.
     */
    @Override
    public RectF getContentBounds() {
        int lines = textData.message.split("\n").length;
        return new RectF(textData.xPos - padding, textData.yPos - padding,
                textData.xPos + getTextWidth() + padding, textData.yPos + lines * getLineHeight() + padding);
    }

    @Override
    public void drawContent(Canvas canvas) {
        int background = textData.getBackgroundColorFinal();
        if ((background >>> 24) != 0) {
            backgroundPaint.setColor(background);
            canvas.drawRect(getContentBounds(), backgroundPaint);
        }
        Paint paint = textData.textPaint;
        float width = getTextWidth();
        // The paint's alignment places each line against this x.
        float x = textData.xPos;
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            x += width / 2f;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            x += width;
        }
        float baseline = textData.yPos - paint.ascent();
        for (String line : textData.message.split("\n")) {
            canvas.drawText(line, x, baseline, paint);
            baseline += getLineHeight();
        }
    }

    @Override
    public void onHandleTap(int corner) {
        if (corner == TOP_LEFT) {
            removeFromParent();
        } else if (corner == TOP_RIGHT) {
            onBodyTap();
        }
    }

    @Override
    public void onBodyTap() {
        if (singleTapListener != null) {
            singleTapListener.onSingleTap(textData);
        }
    }
}
