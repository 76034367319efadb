/*
 * Stores real-name verification data in the private "real_name" SharedPreferences file. School and
 * job lists are saved as Gson JSON under a key the caller gives, next to a school string, a work
 * string and a user id. Every method opens the preferences lazily into one static field, so the
 * Context of the first call supplies it. Writes use commit, which writes synchronously before
 * returning.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewWork;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用于保存/获取 实名认证相关的学校、工作及用户信息
 */

public class SpUtils {

    private static SharedPreferences sp;


    /**
     * School and job lists share the orgId key space, so storing both under one orgId keeps only
     * the last one written.
     */
    public static void  putRealNameSchoolInfo(Context context,String orgId,List<NewSchool> list){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor=sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(orgId,json);
        editor.commit();
    }
    public static List<NewSchool> getRealNameSchoolInfo(Context context,String orgId){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        Gson gson = new Gson();
        // 获取String数据
        String json = sp.getString(orgId, null);
// 把String转成List<NewSchool>
// 这个TypeToken的作用就是把List<NewSchool>类型的字节码保存起来
        Type type = new TypeToken<List<NewSchool>>() {}.getType();
        // Returns null when nothing is stored under orgId, because Gson turns a null string into
        // null.
        return gson.fromJson(json, type);
    }


    public static List<NewWork> getRealNameJobInfo(Context context,String orgId){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        Gson gson = new Gson();
        // 获取String数据
        String json = sp.getString(orgId, null);
// 把String转成List<NewWork>
// 这个TypeToken的作用就是把List<NewWork>类型的字节码保存起来
        Type type = new TypeToken<List<NewWork>>() {}.getType();
        // Parses whatever is stored under orgId as a job list, including a value written by
        // putRealNameSchoolInfo.
        return gson.fromJson(json, type);
    }

    public static void  putRealNameJobInfo(Context context,String orgId,List<NewWork> list){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor=sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(orgId,json);
        editor.commit();
    }


    public static void putSchoolInfo(Context context,String schoolInfo){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();

        edit.putString("schoolInfo",schoolInfo);

        edit.commit();

    }
    public static String getSchoolInfo(Context context){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        return sp.getString("schoolInfo", null);
    }

    public static void putWorkInfo(Context context,String workInfo){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();

        edit.putString("workInfo",workInfo);

        edit.commit();

    }
    /**
     * Reads whatever key is passed. Passing "workInfo" returns the value stored by putWorkInfo.
     */
    public static String getWorkInfo(String workInfo,Context context){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        return sp.getString(workInfo, null);
    }

    public static void putUserId(Context context,long userid){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("userid",userid);
        edit.commit();
    }
    public static long getUserId(Context context){
        if(sp==null){
            sp=context.getSharedPreferences("real_name",Context.MODE_PRIVATE);
        }
        // Returns 0 when no id has been stored.
        return sp.getLong("userid", 0l);
    }
}
