/*
 * Describes the plugin add-ons, one nested BaseAddonInfo class per add-on, each giving the APK
 * file to load and the fragment to open. ShareUGCData picks a login or share fragment from how it
 * was constructed. LbsGroupInfo and PluginSimi return no fragment; their enums list fully
 * qualified fragment class names instead. A package-private loadFromSdk flag switches the two
 * former classes from a bundled APK name to an absolute sdcard path.
 */
package com.obvadex.addon.base;

import android.os.Environment;
import androidx.fragment.app.Fragment;

import com.obvadex.addon.onlineload.OnlineUtil;
import com.obvadex.renren.android.wxapi.QQLogin;
import com.obvadex.renren.android.wxapi.WEIBOLogin;
import com.obvadex.renren.android.wxapi.WXEntryFragment;
import com.obvadex.renren.android.wxapi.WXLogin;

public final class AddonConstants {
    public static class ShareUGCData implements BaseAddonInfo {
        /**
         * Sets only the share flag; mLoginType stays THIRD_NO_LOGIN, so the launch fragment falls
         * through to the share branch.
         */
        public ShareUGCData(boolean isCommonShare) {
            this.isCommonShare = isCommonShare;
        }
        
        /**
         * Sets only the login type; isCommonShare stays false.
         */
        public ShareUGCData(int mLoginType) {
            this.mLoginType = mLoginType;
        }

        public
        @Override
        androidx.fragment.app.Fragment getAddonLunchFragment() {
            // Login type is checked first. ShareUGCData(2) yields WXLogin, and ShareUGCData(true)
            // matches no type and yields WXEntryFragment. Both final branches return
            // WXEntryFragment, so NORMAL_LOGIN and unknown codes also get it. Each call builds a
            // new fragment.
            if (mLoginType == WX_LOGIN) {
                return new WXLogin();
            } else if (mLoginType == QQ_LOGIN) {
                return new QQLogin();
            } else if (mLoginType == WEIBO_LOGIN) {
                return new WEIBOLogin();
            } else if (isCommonShare) {
                return new WXEntryFragment();
            } else
                return new WXEntryFragment();
        }
        private static final String COMMON_SHARE_FRAGMENT = "com.meltavex.mobile.android.wxapi.WXEntryFragment";
        private static final String SHAREUGC_LUNCH_FRAGMENT = "com.meltavex.mobile.android.wxapi.WXEntryFragment";
        private static final String WX_LOGIN_FRAGMENT = "com.meltavex.mobile.android.wxapi.WXLogin";
        private static final String QQ_LOGIN_FRAGMENT = "com.meltavex.mobile.android.wxapi.QQLogin";
        private static final String WEIBO_LOGIN_FRAGMENT = "com.meltavex.mobile.android.wxapi.WEIBOLogin";
        /**
         * Login type codes compared in getAddonLunchFragment; only QQ, WX and WEIBO pick their own
         * fragment.
         */
        public static final int NORMAL_LOGIN = 0;
        public static final int QQ_LOGIN = 1;
        public static final int WX_LOGIN = 2;
        public static final int WEIBO_LOGIN = 3;
        public static final int THIRD_NO_LOGIN = -1;
        private boolean isCommonShare = false;
        private int mLoginType = THIRD_NO_LOGIN;

        private static final String SHAREUGC_DATA_APK_PATH = "plugin_share_ugc.apk";
        private static final String apk_sdcard = "/mnt/sdcard/ShareUGCData.apk";

        public static final String SHAREUGC_LOGIN_SUCCESS_ACTION = "com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION";
        public static final String SHAREUGC_THIRD_LOGIN_ACTION ="com.meltavex.mobile.android.wxapi.SHAREUGC_THIRD_LOGIN_ACTION";
        public static final String SHAREUGC_THIRD_REGISTER_ACTION ="com.meltavex.mobile.android.wxapi.SHAREUGC_THIRD_REGISTER_ACTION";

         /**
          * When true, getAddonApkPath returns the absolute sdcard path instead of the relative
          * bundled APK name.
          */
         boolean loadFromSdk = false;
        
        
		public boolean isLoadFromSdk() {
			return loadFromSdk;
		}

		@Override
		public String getAddonApkPath() {
            if (loadFromSdk) {
                return apk_sdcard;
            } else {
                return SHAREUGC_DATA_APK_PATH;
            }
        }

    }

    public static class LbsGroupInfo implements BaseAddonInfo {
        @Override
        public String getAddonApkPath() {
            if (loadFromSdk) {
                return apk_sdcard;
            } else {
                return GROUPINFO_APK_PATH;
            }
        }

        @Override
        public Fragment getAddonLunchFragment() {
            // Returns no fragment; callers pick a class name from GroupInfoFragments instead.
            return null;
        }

        public enum GroupInfoFragments {
            LbsGroupInfoFragment("com.meltavex.mobile.android.lbsgroup.groupinfo.LbsGroupInfoFragment"),
            LbsGroupInfoEditFragment("com.meltavex.mobile.android.lbsgroup.groupinfo.LbsGroupInfoEditFragment"),
            LbsGroupMembersFragment("com.meltavex.mobile.android.lbsgroup.groupprofile.LbsGroupMembersFragment"),
            LbsGroupProfileSettingFragment("com.meltavex.mobile.android.lbsgroup.groupprofile.LbsGroupProfileSettingFragment");

            public final String classFullName;

            GroupInfoFragments(String classFullName) {
                this.classFullName = classFullName;
            }
        }

        private static final String GROUPINFO_APK_PATH = "plugin_group_info.apk";
        /**
         * Built once when the class is initialised, from the external storage root at that moment.
         */
        private static final String apk_sdcard = Environment.getExternalStorageDirectory() + "/plugin_group_info.apk";
        
         boolean loadFromSdk = false;
    }

    public static class PluginSimi implements BaseAddonInfo {
        @Override
        public String getAddonApkPath() {
            // The path comes from OnlineUtil's download file name for this add-on's package name;
            // there is no sdcard switch here.
            return OnlineUtil.getpkDownloadFileName(OnlineUtil.AddonAPKPckName.pulignsimi.pckName);
        }

        @Override
        public Fragment getAddonLunchFragment() {
            return null;
        }

        /**
         * Returns the class name string of the chosen fragment rather than an instance.
         */
        public String getAddonLunchFragment(SimiFragments simiFragments) {
            return simiFragments.classFullName;
        }

        public enum SimiFragments {
            SimiHomeFragment("com.meltavex.mobile.android.simi.ui.SimiHomeFragment"),
            ToBeMonsterCountFragment("com.meltavex.mobile.android.simi.ui.ToBeMonsterCountFragment"),
            ToBeMonsterSucceedFragment("com.meltavex.mobile.android.simi.ui.ToBeMonsterSucceedFragment");

            public final String classFullName;

            SimiFragments(String classFullName) {
                this.classFullName = classFullName;
            }

        }

    }
}
