// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.media.imagepicker.option;

/** How the picker runs: what it picks, whether it offers the camera, how many, whether it crops. */
public class ImagePickerOption {
    public enum PickType {
        Image, Video, All
    }

    private PickType pickType = PickType.Image;
    private boolean showCamera = true;
    private boolean multiMode = true;
    private int selectMax = 9;
    private boolean crop;

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerOption setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        return this;
    }

    public ImagePickerOption setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }
}
