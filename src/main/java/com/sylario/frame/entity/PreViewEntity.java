/*
 * Wraps an image URL as an IThumbViewInfo for the preview library, with no video URL and bounds
 * that stay an empty Rect. Only the URL is parcelled, so a copy read back through CREATOR gets a
 * fresh empty Rect.
 */
package com.sylario.frame.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One image of the full-screen preview, given by its URL; it has no thumbnail bounds on screen.
 */
public class PreViewEntity implements IThumbViewInfo {
    private final String url;
    /**
     * Never written here, so callers always get the zero rectangle unless they change the returned
     * object.
     */
    private final Rect bounds = new Rect();

    public PreViewEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getVideoUrl() {
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<PreViewEntity> CREATOR = new Parcelable.Creator<PreViewEntity>() {
        public PreViewEntity createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote.
            return new PreViewEntity(source.readString());
        }

        public PreViewEntity[] newArray(int size) {
            return new PreViewEntity[size];
        }
    };
}
