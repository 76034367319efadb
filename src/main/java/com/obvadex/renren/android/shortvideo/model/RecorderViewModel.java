/*
 * Reads the recording preview size from the data bundle inherited from the base model, falling
 * back to 640 by 480 when a key is absent.
 */
package com.obvadex.renren.android.shortvideo.model;

import android.os.Bundle;

import com.obvadex.renren.android.shortvideo.ModInterface;

public class RecorderViewModel extends BaseViewModel {

    public RecorderViewModel(Bundle bundle, ModInterface.Trigger trigger) {
        super(bundle, trigger);
    }

    public int getPreviewWidth() {
        return data.getInt("PreviewWidth", 640);
    }

    public int getPreviewHeight() {
        return data.getInt("PreviewHeight", 480);
    }
}
