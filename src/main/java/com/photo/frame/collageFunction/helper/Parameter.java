package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texture and light overlay chosen in the filter panel. Index 0 of each means "none". It is
 * kept in the fragment's saved state and handed between the panel and the editor's canvas.
 */
public class Parameter implements Parcelable {
    public int selectedTextureIndex;
    public int selectedOverlayIndex;

    public Parameter() {
    }

    public Parameter(Parameter other) {
        set(other);
    }

    protected Parameter(Parcel in) {
        selectedTextureIndex = in.readInt();
        selectedOverlayIndex = in.readInt();
    }

    public void set(Parameter other) {
        selectedTextureIndex = other.selectedTextureIndex;
        selectedOverlayIndex = other.selectedOverlayIndex;
    }

    public void reset() {
        selectedTextureIndex = 0;
        selectedOverlayIndex = 0;
    }

    /** True when the other parameter would render differently from this one. */
    public boolean isParameterReallyChanged(Parameter other) {
        return other == null
                || selectedTextureIndex != other.selectedTextureIndex
                || selectedOverlayIndex != other.selectedOverlayIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedTextureIndex);
        dest.writeInt(selectedOverlayIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
