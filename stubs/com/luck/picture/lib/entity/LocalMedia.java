// Stand-in for PictureSelector 2.x (not served): one picked image/video with its original, cropped and compressed paths.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalMedia implements Parcelable, Serializable {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean cut;
    private boolean compressed;
    private String pictureType;
    private int mimeType;
    private long duration;
    private int position;
    private int num;

    public LocalMedia() {
    }

    /**
     * The chooseModel argument is dropped in this stub, while the library's LocalMedia keeps it as
     * a field of the media.
     */
    public LocalMedia(String path, long duration, boolean chooseModel, int position, int num, int mimeType) {
        this.path = path;
        this.duration = duration;
        this.position = position;
        this.num = num;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getCutPath() { return cutPath; }

    public void setCutPath(String cutPath) { this.cutPath = cutPath; }

    public String getCompressPath() { return compressPath; }

    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }

    public boolean isCut() { return cut; }

    public void setCut(boolean cut) { this.cut = cut; }

    public boolean isCompressed() { return compressed; }

    public void setCompressed(boolean compressed) { this.compressed = compressed; }

    public String getPictureType() { return pictureType; }

    public void setPictureType(String pictureType) { this.pictureType = pictureType; }

    public int getMimeType() { return mimeType; }

    public void setMimeType(int mimeType) { this.mimeType = mimeType; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public int getNum() { return num; }

    public void setNum(int num) { this.num = num; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeInt(cut ? 1 : 0);
        dest.writeInt(compressed ? 1 : 0);
        dest.writeString(pictureType);
        dest.writeInt(mimeType);
        dest.writeLong(duration);
        dest.writeInt(position);
        dest.writeInt(num);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia m = new LocalMedia(in.readString(), 0, false, 0, 0, 0);
            m.cutPath = in.readString();
            m.compressPath = in.readString();
            m.cut = in.readInt() == 1;
            m.compressed = in.readInt() == 1;
            m.pictureType = in.readString();
            m.mimeType = in.readInt();
            m.duration = in.readLong();
            m.position = in.readInt();
            m.num = in.readInt();
            return m;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
