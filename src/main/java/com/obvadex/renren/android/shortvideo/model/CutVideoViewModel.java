/*
 * Adds two Bundle reads: the "cut_video_save_to" string and a double by key. An absent double key
 * reads as 0.0.
 */
package com.obvadex.renren.android.shortvideo.model;

import android.os.Bundle;

import com.obvadex.renren.android.shortvideo.ModInterface;

public class CutVideoViewModel extends BaseViewModel {

    public String getCutVideoSaveTo() {
        return data.getString("cut_video_save_to");
    }

    public double getDouble(String key) {
        return data.getDouble(key);
    }

    public CutVideoViewModel(Bundle data, ModInterface.Trigger trigger) {
        super(data, trigger);
    }
}
