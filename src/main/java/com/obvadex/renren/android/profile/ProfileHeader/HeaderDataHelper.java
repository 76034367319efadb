/*
 * Requests the photo-wall photos for the profile's uid through ServiceProvider and passes on the
 * caller's response callback, which receives the result.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetResponse;

public class HeaderDataHelper {

    public void getPhotoList(INetResponse jsonArrayResponse, ProfileModel profileModel){
        ServiceProvider.getPhotoWallPhotos(profileModel.uid, jsonArrayResponse);
    }
}
