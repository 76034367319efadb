/*
 * Eagerly created singleton that links a single OnPositionChangeListener to callers who ask for a
 * view's bounds by scroll index. observe replaces any earlier listener. onViewChanged throws
 * IllegalArgumentException when none is registered, while onViewRelease then does nothing.
 */
package com.obvadex.renren.android.publisher.imgpicker.comu;

import android.graphics.Rect;

public class InterfacesBinder {
    OnPositionChangeListener changeListener;
    private InterfacesBinder() {
    }

    static InterfacesBinder binder = new InterfacesBinder();

    public static InterfacesBinder getBinder() {
        return binder;
    }

    public void observe(OnPositionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void unObserve() {
        this.changeListener = null;
    }


    public Rect onViewChanged(int scrollIndex) {

        if (changeListener == null) {
            throw new IllegalArgumentException("please regist observer");
        }
        return changeListener.onChanged(scrollIndex);
    }


    public void onViewRelease(int curShow) {
        if (changeListener != null) {
            changeListener.onViewRelease(curShow);
        }
    }


    public interface OnPositionChangeListener {
        Rect onChanged(int scrollIndex);

        void onViewRelease(int curShow);
    }

}
