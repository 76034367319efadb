/*
 * Declares a TAG string and an empty constructor, with no other members.
 */
package com.obvadex.renren.android.soundUGCPublisher;

public class UploadSoundDataTools {
    public final String TAG = "com.obvadex.renren.android.soundUGCPublisher.UploadSoundDataTools";

    public UploadSoundDataTools() {

    }
}
