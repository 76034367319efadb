/*
 * Answers device-specific capability questions by comparing android.os.Build.MODEL and BRAND
 * against fixed lists and strings set up in the private constructor. One shared instance is
 * created lazily through a holder class, while the brand check is static and needs no instance.
 * The list checks match by substring, and the three single-model checks need an exact,
 * case-sensitive match.
 */
package com.meltavex.filter.gpuimage.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class PhoneDeviceHelper {
    /**
     * Entries match any model string that contains them, so a model with an extra suffix after a
     * listed entry also counts.
     */
    ArrayList<String> lowPhoneBandList = new ArrayList<String>();
    String nexus6, oppoR7t, smN9006;

    //不能录制s+v的机型
    ArrayList<String> mLiveRecorderSVBandList;

    private PhoneDeviceHelper() {
        lowPhoneBandList.add("MI 3");
        lowPhoneBandList.add("PLK-CL00");
        lowPhoneBandList.add("GT-I9300");
        lowPhoneBandList.add("M351");
        this.nexus6 = "Nexus 6";
        this.oppoR7t = "OPPO R7t";
        this.smN9006 = "SM-N9006";

        mLiveRecorderSVBandList = new ArrayList<String>();
        mLiveRecorderSVBandList.add("MI 4LTE");
        mLiveRecorderSVBandList.add("Che1-CL20");
    }

    public static PhoneDeviceHelper getInstance() {
        return InstanceGen.instance;
    }

    /**
     * 判断设备是否是低端机器
     */
    public boolean isLowPerformancePhone() {
        String deviceModle = android.os.Build.MODEL;
        boolean isContainsBand = false;
        for (String name : lowPhoneBandList) {
            if (deviceModle.contains(name)) {
                isContainsBand = true;
                break;
            }
        }
         return isContainsBand;
    }

    /**
     * 判断设备是否是华为品牌
     */
    public static boolean isHuaweiBrand() {
        boolean isContainsBand = false;
        // A null brand becomes empty and the value is lower-cased, so the two fixed names match in
        // any letter case.
        String brand = android.os.Build.BRAND == null ? "" : android.os.Build.BRAND;
        brand = brand.toLowerCase();
        if (brand.equals("huawei") || brand.equals("honor")) {
            isContainsBand = true;
        }
        return isContainsBand;
    }

    /**
     * 判断设备是否是低端机器 拍照
     */
    public boolean isLowPicturePerformancePhone() {
        // Reuses the brand check, so every device of those two brands counts as low-performance
        // for pictures, whatever its model.
        return isHuaweiBrand();
    }

    public boolean isNexus6() {
        String deviceModel = android.os.Build.MODEL;
        boolean is = false;
        // An empty or null model gives false; otherwise equals needs an exact match, including
        // case and spacing.
        if (!TextUtils.isEmpty(deviceModel)) {
            is = deviceModel.equals(nexus6);
        }
        return is;
    }

    public boolean isOppoR7t() {
        String deviceModel = android.os.Build.MODEL;
        boolean is = false;
        if (!TextUtils.isEmpty(deviceModel)) {
            is = deviceModel.equals(oppoR7t);
        }
        return is;
    }

    public boolean isSMN9006() {
        String deviceModel = android.os.Build.MODEL;
        boolean is = false;
        if (!TextUtils.isEmpty(deviceModel)) {
            is = deviceModel.equals(smN9006);
        }
        return is;
    }

    /**
     * 是否是不能录制s+v的机型
     */
    public boolean isCanNotRecorderSV() {
        String modle = android.os.Build.MODEL;
        boolean isContainsBand = false;
        for (String name : mLiveRecorderSVBandList) {
            if (modle.contains(name)) {
                isContainsBand = true;
                break;
            }
        }
        return isContainsBand;
    }

    /***
     * 内部类实现单例模式
     *
     */
    private static class InstanceGen {
        /**
         * Created on the first getInstance call; class initialization runs only once, even with
         * concurrent callers, so only one instance is ever built.
         */
        private static PhoneDeviceHelper instance = new PhoneDeviceHelper();
    }
}
