/*
 * Abstract base that marks beans as Parcelable and leaves the parcel methods to subclasses.
 */
package com.obvadex.renren.android.comment.bean;

import android.os.Parcelable;

public abstract class BaseBean implements Parcelable {

}
