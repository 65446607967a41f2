// Stand-in for PictureSelector 2.x (not served): collects the picker options and starts PictureSelectorActivity; look-only options are accepted and ignored.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final Bundle options = new Bundle();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        options.putInt(PictureSelectorActivity.MIME_TYPE, mimeType);
    }

    private PictureSelectionModel put(String key, int value) {
        options.putInt(key, value);
        return this;
    }

    private PictureSelectionModel put(String key, boolean value) {
        options.putBoolean(key, value);
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) { return put(PictureSelectorActivity.THEME, themeStyleId); }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) { return put(PictureSelectorActivity.MAX_SELECT, maxSelectNum); }

    public PictureSelectionModel minimumCompressSize(int size) { return put(PictureSelectorActivity.MIN_COMPRESS_KB, size); }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) { return put(PictureSelectorActivity.SPAN_COUNT, imageSpanCount); }

    public PictureSelectionModel selectionMode(int selectionMode) { return put(PictureSelectorActivity.SELECTION_MODE, selectionMode); }

    public PictureSelectionModel isCamera(boolean isCamera) { return put(PictureSelectorActivity.CAMERA, isCamera); }

    public PictureSelectionModel enableCrop(boolean enableCrop) { return put(PictureSelectorActivity.CROP, enableCrop); }

    public PictureSelectionModel compress(boolean compress) { return put(PictureSelectorActivity.COMPRESS, compress); }

    public PictureSelectionModel isGif(boolean isGif) { return put(PictureSelectorActivity.GIF, isGif); }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) { return put(PictureSelectorActivity.VIDEO_MAX_SECOND, videoMaxSecond); }

    public PictureSelectionModel imageFormat(String suffix) {
        options.putString(PictureSelectorActivity.IMAGE_FORMAT, suffix);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return put(PictureSelectorActivity.ASPECT_X, x).put(PictureSelectorActivity.ASPECT_Y, y);
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) { return put(PictureSelectorActivity.CIRCLE_CROP, circleDimmedLayer); }

    public PictureSelectionModel previewImage(boolean enablePreview) { return this; }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) { return this; }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) { return this; }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) { return this; }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) { return this; }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) { return this; }

    public PictureSelectionModel openClickSound(boolean openClickSound) { return this; }

    public PictureSelectionModel videoQuality(int videoQuality) { return this; }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) { return this; }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) { return this; }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) { return this; }

    public PictureSelectionModel isDragFrame(boolean isDragFrame) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        intent.putExtras(options);
        selector.startForResult(intent, requestCode);
    }
}
