/*
 * Package-private callback that takes a rotation angle in degrees and the focus point it turns
 * around.
 */
package com.obvadex.renren.android.photo.photoview;

interface OnRotateListener {
	void onRotate(float degrees, float focusX, float focusY);
}
