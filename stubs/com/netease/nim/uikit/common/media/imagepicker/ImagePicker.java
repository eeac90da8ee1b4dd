// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.media.imagepicker;

import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

/** Holds the option the next picker screen runs with. */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private ImagePickerOption option = new ImagePickerOption();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setOption(ImagePickerOption option) {
        this.option = option;
    }
}
