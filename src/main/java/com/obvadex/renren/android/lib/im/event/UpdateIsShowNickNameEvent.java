/*
 * Holds no data, so an instance means only what its type means.
 */
package com.obvadex.renren.android.lib.im.event;

public class UpdateIsShowNickNameEvent {
}
