/*
 * Keeps info strings by integer type for an editable cover sticker. Type 1 is answered from the
 * live text of the subclass's edit field once that field is set. Every other type comes from
 * values stored through setInfoStr, and a missing type gives an empty string.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.util.SparseArray;
import android.widget.EditText;

public abstract class CoverStickerWithEditText extends CoverSticker {
    private SparseArray<String> mCommonInfos;

    protected EditText mEditTextContent;

    /**
     * The map is created on the first store with room for three entries, and storing the same type
     * again replaces the earlier value.
     */
    private void setCommonInfos(int type, String result) {
        if (null == mCommonInfos) {
            mCommonInfos = new SparseArray<>(3);
        }
        mCommonInfos.put(type, result);
    }

    private String getCommonInfos(int type) {
        if (null == mCommonInfos) {
            return "";
        }
        return mCommonInfos.get(type, "");
    }

    @Override
    public String getInfoStr(int type) {
        // A value stored for type 1 is returned only while mEditTextContent is still null, that
        // is, before the subclass has built its view.
        if (type == 1 && null != mEditTextContent && null != mEditTextContent.getText()
                && null != mEditTextContent.getText().toString()) {
            return mEditTextContent.getText().toString();
        } else {
            return getCommonInfos(type);
        }

    }

    @Override
    public void setInfoStr(int type, String result) {
        setCommonInfos(type, result);
    }
}
