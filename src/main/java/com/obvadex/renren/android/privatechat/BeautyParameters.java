/*
 * Holds the beauty-filter settings for one-on-one video. They are seeded from the user's saved
 * slider values in SettingManager and can be changed through setters. The constructor maps saved
 * progress values on a 0–100 scale onto each field's own range.
 */
package com.obvadex.renren.android.privatechat;

import com.obvadex.renren.android.settingManager.SettingManager;

public class BeautyParameters
{
    public int faceShapeType;
    public float faceShapeLevel;//范围[0.0f -1.0f] 默认为1.0f

    public String filterType;//取值见 BEAUTYS

    public int beautyBlurLevel;//美颜 - 磨皮 值范围[0,6]
    public double beautyRuddyLevel;//美颜 - 红润 值范围[0.0-1.0]
    public double beautyColorLevel;//美颜 - 美白 值范围[0.0-1.0]

    public double beautyCheekLevel; //瘦脸 值范围[0.0-1.0]
    public double beautyEyeLevel; // 大眼 值范围[0.0-1.0]

    /**
     * Filter names looked up by the saved or selected index; valid indexes are 0 to 5.
     */
    private static final String[] BEAUTYS =
            new String[]{"nature", "pink", "delta", "HDR", "sakura", "hongkong"};

    public BeautyParameters()
    {
        faceShapeType = 3;
        faceShapeLevel = 1.0f;
        // The stored filter index must fall within BEAUTYS, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        filterType = BEAUTYS[SettingManager.getInstance().get1v1RecorderFilter()];
        // Maps 0–100 progress onto the 0–6 blur scale by dividing by 100/6 and rounding: 50 gives
        // 3.0 → 3, 100 gives 6, and 10 gives 0.6 → 1.
        beautyBlurLevel = Math.round(SettingManager.getInstance().get1v1MoSkinProgress() / (100f / 6));
        // The remaining levels are progress divided by 100, so 40 becomes 0.4.
        beautyRuddyLevel = SettingManager.getInstance().get1v1RuddyProgress() / 100f;
        beautyColorLevel = SettingManager.getInstance().get1v1WhiteProgress() / 100f;
        beautyCheekLevel = SettingManager.getInstance().get1v1ThinFaceProgress() / 100f;
        beautyEyeLevel = SettingManager.getInstance().get1v1BigEyeProgress() / 100f;
    }

    /**
     * Same index rule as the constructor: 0 to 5.
     */
    public void setFilterType(int index)
    {
        filterType = BEAUTYS[index];
    }

    public void setBeautyBlurLevel(int beautyBlurLevel)
    {
        this.beautyBlurLevel = beautyBlurLevel;
    }

    public void setBeautyRuddyLevel(double beautyRuddyLevel)
    {
        this.beautyRuddyLevel = beautyRuddyLevel;
    }

    public void setBeautyColorLevel(double beautyColorLevel)
    {
        this.beautyColorLevel = beautyColorLevel;
    }

    public void setBeautyCheekLevel(double beautyCheekLevel)
    {
        this.beautyCheekLevel = beautyCheekLevel;
    }

    public void setBeautyEyeLevel(double beautyEyeLevel)
    {
        this.beautyEyeLevel = beautyEyeLevel;
    }
}
