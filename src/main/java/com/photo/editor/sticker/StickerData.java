package com.photo.editor.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * Where an image sticker's picture comes from (an asset path or a file path) and where it is
 * drawn: at xPos, yPos before the canvas matrix.
 */
public class StickerData extends BaseData {

    public float xPos;
    public float yPos;
    public String pathAssets;
    public String path;

    public StickerData(String pathAssets, String path) {
        this.pathAssets = pathAssets;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getPathAssets() {
        return pathAssets;
    }

    public static final Parcelable.Creator<StickerData> CREATOR = new Parcelable.Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel source) {
            return (StickerData) source.readSerializable();
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };
}
