/*
 * Holds a profile summary filled in by callers through its public fields, since it has no parser
 * of its own.
 */
package com.obvadex.renren.android.friends.nearby.data;

import java.util.ArrayList;

public class ProfileInfoResponseData {
    public static final int GENDER_NULL = -1;
    public String headUrl;
    public String userName;
    public int userId;
    /**
     * Starts at -1 until it is set, the same sentinel that NearbyUserData uses.
     */
    public int gender = GENDER_NULL;
    public ArrayList<NewPhotoResponseData> newPhotos;
    public ProfileSchoolListResponseData schoolList;
    public ProfileInfoStatusResponseData status;
    public boolean isStar;
}
