package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The text paint of a text sticker. It is Serializable so the sticker's data can travel in a
 * Bundle; the typeface is not written, the sticker's font path loads it again.
 */
public class MyPaint extends Paint implements Serializable {

    public MyPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The alignment as the text editor counts it: 0 left, 1 centre, 2 right.
     */
    public static int alignValue(Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        if (align == Paint.Align.RIGHT) {
            return 2;
        }
        return 0;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getFlags());
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        out.writeInt(alignValue(this));
    }

    private void readObject(ObjectInputStream in) throws IOException {
        setFlags(in.readInt());
        setColor(in.readInt());
        setTextSize(in.readFloat());
        // Align lists LEFT, CENTER, RIGHT in the order of alignValue
        setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
