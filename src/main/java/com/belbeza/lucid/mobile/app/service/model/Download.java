/*
 * Value object for one downloadable file: its path, its size and a retry counter that can change.
 * It can be passed on through Java serialization or an Android Parcel. writeToParcel and CREATOR
 * must write and read the three fields in the same order: path, size, then retry count. Equality
 * and hash code depend on the path alone, so copies with different sizes or retry counts count as
 * one download in sets and maps.
 */
package com.belbeza.lucid.mobile.app.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Download implements Serializable, Parcelable {

	private final String mPath;
	private final int mFileSize;
	private int mRetryCount;

	public Download(String path, int fileSize) {
		this.mPath = path;
		this.mFileSize = fileSize;
		this.mRetryCount = 0;
	}

	public String getPath() {
		return mPath;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public int getRetryCount() {
		return mRetryCount;
	}

	/**
	 * Private, so only the Parcel creator can restore a saved count; other callers can only raise
	 * it through incrementRetryCount.
	 */
	private void setRetryCount(int retryCount) {
		this.mRetryCount = retryCount;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (!(o instanceof Download)) {
			return false;
		} else {
			Download other = (Download) o;
			if (this.getPath().equals(other.getPath())) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	public void incrementRetryCount() {
		mRetryCount++;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mPath);
		parcel.writeInt(mFileSize);
		parcel.writeInt(mRetryCount);
	}	
	
    public static final Parcelable.Creator<Download> CREATOR
    	= new Parcelable.Creator<Download>() {
        public Download createFromParcel(Parcel in) {
        	Download download = new Download(in.readString(), in.readInt());
        	download.setRetryCount(in.readInt());
            return download;
        }

        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
