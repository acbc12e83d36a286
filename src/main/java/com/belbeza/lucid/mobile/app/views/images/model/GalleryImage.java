/*
 * Holds one image's filename, optional caption and byte size, and lets it be passed between
 * Android components either by Java serialization or as a Parcel. The Parcel path writes the
 * fields in a fixed order and CREATOR reads them back in that same order.
 */
package com.belbeza.lucid.mobile.app.views.images.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbeza.lucid.mobile.core.model.Image;

import java.io.Serializable;

public class GalleryImage implements Image, Serializable, Parcelable {

    private final String filename;
    private String caption;
    private int size;

    public GalleryImage(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return new StringBuilder("GalleryImage[")
                .append("filename=").append(filename)
                .append(",caption=").append(caption)
                .append(",size=").append(size)
                .append("]")
                .toString();
    }

    /*
     * Parcelable
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match createFromParcel exactly: filename, caption, size; a field added here
        // must be read at the same position there.
        dest.writeString(filename);
        dest.writeString(caption);
        dest.writeInt(size);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            // Filename is read first because it can only be set through the constructor.
            GalleryImage result = new GalleryImage(source.readString());
            result.setCaption(source.readString());
            result.setSize(source.readInt());
            return result;
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
