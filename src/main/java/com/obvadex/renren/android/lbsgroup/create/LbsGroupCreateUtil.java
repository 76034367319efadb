/*
 * Persists a server qualification summary into the "MY_PREF" shared preferences. It first derives
 * has_profile_completed and can_create from the profile and phone counts, then stores each raw
 * value and the remaining create count. Each value is written and committed in its own edit.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 创建群组相关逻辑工具类
 */
public class LbsGroupCreateUtil {

    public static void saveQualifiedToCreateGroup(JsonObject summary) {
        SharedPreferences prefs = RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        final long name = summary.getNum("is_real_name");
        final long head = summary.getNum("is_real_head_img");
        final long gender = summary.getNum("has_gender");
        final long school = summary.getNum("has_school");
        final long mobile_binded = summary.getNum("has_mobile_binded");
        final long create_count = summary.getNum("group_created_count");
        final long can_create_count = summary.getNum("can_create_count");
        final long audit_group_count = summary.getNum("audit_group_count");

        Log.d("zsm", "is_real_name = " + name + ":" + "has_school = " + school + ":");
        // True only when all four profile values are above 0.
        boolean is_real_name = (head > 0 && name > 0 && gender > 0 && school > 0);
        //个人资料已完善
        if (is_real_name) {
            prefs.edit().putLong("has_profile_completed", 1).commit();
            if (mobile_binded > 0) {
                // can_create is 1 only with a complete profile plus a bound phone.
                prefs.edit().putLong("can_create", 1).commit();
            } else {
                prefs.edit().putLong("can_create", 0).commit();
            }
        } else {
            //个人资料未完善，不能创建群
            prefs.edit().putLong("has_profile_completed", 0).commit();
            prefs.edit().putLong("can_create", 0).commit();
        }

        prefs.edit().putLong("is_real_name", name).commit();
        prefs.edit().putLong("is_real_head_img", head).commit();
        prefs.edit().putLong("has_gender", gender).commit();
        prefs.edit().putLong("has_school", school).commit();
        prefs.edit().putLong("has_mobile_binded", mobile_binded).commit();
        prefs.edit().putLong("group_created_count", create_count).commit();
        prefs.edit().putLong("can_create_count", can_create_count).commit();
        prefs.edit().putLong("audit_group_count", audit_group_count).commit();
        // Remaining count = allowed − created − under audit; for example 5 − 2 − 1 = 2, and the
        // result can be negative.
        prefs.edit().putLong("can_create_remain_count", can_create_count - create_count - audit_group_count).commit();
    }

}
