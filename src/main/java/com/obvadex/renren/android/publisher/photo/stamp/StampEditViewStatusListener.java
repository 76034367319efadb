/*
 * Callback contract through which a StampEditView reports actions on a stamp to its listener: text
 * and font edits, mirroring, gestures and changes in editability.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

public interface StampEditViewStatusListener {
    void onClearStamp(Stamp stamp);
    void onDoubleTap(Stamp stamp);

    void onTextChanged();

    void onTextFontChanged();

    void onMirror();

    void onClick(StampEditView stampEditLayout);

    void onEditableChanged(StampEditView stampShowLayout, boolean editAble);

    void onDrag();

    void onRotateOrZoom();

    void onTouchDownStatus(StampEditView stampEditLayout, int index);
}
