/*
 * Collects the profile-editing URLs. Most append a method name to USER_BASE, while the three
 * security-center ones use SAFE. Each value is fixed once the class is initialized, and callers
 * read it directly.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForPerson {
    public static final String getUsersBasicInfo = NetWorkUrlConfig.USER_BASE + "getUsersBasicInfo";
    public static final String updateUserContent = NetWorkUrlConfig.USER_BASE + "updateUserContent";
    public static final String updateUserName = NetWorkUrlConfig.USER_BASE + "updateUserName";
    public static final String getSchoolInfo = NetWorkUrlConfig.USER_BASE + "getSchoolInfo";
    public static final String updateUserHead = NetWorkUrlConfig.USER_BASE + "updateUserHead";
    public static final String editSchoolInfo = NetWorkUrlConfig.USER_BASE + "editSchoolInfo";
    public static final String editWorkplaceInfo = NetWorkUrlConfig.USER_BASE + "editWorkplaceInfo";
    public static final String deleteWorkplaceInfo = NetWorkUrlConfig.USER_BASE + "deleteWorkplaceInfo";
    /**
     * Adds a consult/ subpath under USER_BASE, unlike the flat names around it; getCityList below
     * has the same form.
     */
    public static final String getPisitionAll = NetWorkUrlConfig.USER_BASE + "consult/getPisitionAll";
    public static final String deleteSchoolInfo = NetWorkUrlConfig.USER_BASE + "deleteSchoolInfo";
    public static final String updateUserBorn = NetWorkUrlConfig.USER_BASE + "updateUserBorn";
    public static final String updateUserRegionInfo = NetWorkUrlConfig.USER_BASE + "updateUserRegionInfo";
    public static final String getCityList = NetWorkUrlConfig.USER_BASE + "consult/getCityList";
    //安全中心
    public static final String getSafe = NetWorkUrlConfig.SAFE + "getUserBindMobile";
    /**
     * Shares the SAFE prefix with getSafe above and verifyPhoneCode below, so all three move
     * together if SAFE changes.
     */
    public static final String sendPhoneCode = NetWorkUrlConfig.SAFE + "sendPhoneCode";
    public static final String verifyPhoneCode = NetWorkUrlConfig.SAFE + "verifyPhoneCode";

}
