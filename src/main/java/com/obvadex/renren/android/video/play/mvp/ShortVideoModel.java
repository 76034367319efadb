/*
 * Declares an empty model class with no fields or methods.
 */
package com.obvadex.renren.android.video.play.mvp;

public class ShortVideoModel {
}
