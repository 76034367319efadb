/*
 * Groups an ImageView, an EmotionImage and an arbitrary data object.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.widget.ImageView;

class EmotionHolder {
	ImageView imageView;
	EmotionImage emotionView;
	Object object;
}
