/*
 * Adds no members to BaseViewModel; it only passes the Bundle and trigger to its constructor.
 */
package com.obvadex.renren.android.shortvideo.model;

import android.os.Bundle;

import com.obvadex.renren.android.shortvideo.ModInterface;

public class CoverViewModel extends BaseViewModel {
    public CoverViewModel(Bundle data, ModInterface.Trigger trigger) {
        super(data, trigger);
    }
}
