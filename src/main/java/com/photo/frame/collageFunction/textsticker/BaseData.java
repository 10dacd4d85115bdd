package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What a decoration keeps across recreation: the matrix it is drawn with on the canvas, and the
 * image matrix that was in force when its last touch ended. Subclasses add their own content.
 * The data is written to a Parcel as one serialized object, so every subclass only needs a
 * CREATOR that reads it back.
 */
public abstract class BaseData implements Parcelable, Serializable {

    public MyMatrix canvasMatrix = new MyMatrix();

    public MyMatrix imageSaveMatrix;

    public MyMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }

    public void setImageSaveMatrix(Matrix matrix) {
        imageSaveMatrix = new MyMatrix(matrix);
    }

    /**
     * Casts a restored Parcelable array back to BaseData; entries of another type come back as
     * null, like the null slots the saver leaves.
     */
    public static BaseData[] toBaseData(Parcelable[] parcelables) {
        if (parcelables == null) {
            return null;
        }
        BaseData[] data = new BaseData[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            if (parcelables[i] instanceof BaseData) {
                data[i] = (BaseData) parcelables[i];
            }
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
