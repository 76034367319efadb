/*
 * Holds login and registration constants and static helpers that read and write, through
 * SettingManager, the chosen login type, the register strategy and a user's hot identification. A
 * forced login type other than LOGIN_DEFAULT_TYPE overrides both the stored login type and the
 * register strategy.
 */
package com.obvadex.renren.android.loginB;

import android.content.Context;
import android.util.Log;

import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.settingManager.SettingManager;

public class LoginUtils {

    public static final int LOGIN_TYPE_A = 1;
    public static final int LOGIN_TYPE_B = 2;

    public final static String YANZHI_CLOSE_ACTION = "action.yanzhi.register.close";

    //const login type
    /**
     * 未设置过登录方式
     */
    public final static int NO_SAVED_TYPE = -1;
    /**
     * 老版本无法确定类型
     */
    public final static int NEITHER_TYPE = 0;

    public final static int LOGIN_B_TO_REGISTER = 0x01;

    public final static int LOGIN_B_TO_QUICK_REGISTER = 0x2;

    public final static int LOGIN_B_TO_NEW_TASK = 0x3;

    public final static int LOGIN_B_TO_PUBLISH = 0x04;

    public final static int LOGIN_B_TO_WELCOME = 0x05;

    public final static int LOGIN_B_TO_BIND_PHONE = 0x06;

    public final static int DISCOVER_SCHOOLMATE = 0x07;

    public final static int LOGIN_TO_YANZHI = 0x08;

    public static final int NEW_TASK_STYPE_TYPE_NONE = 0x0;
    public static final int NEW_TASK_STYPE_TYPE_TWO = 0x01;
    public static final int NEW_TASK_STYPE_TYPE_THREE = 0x02;



    public static final int REGISTER_STRATEGY_DEFAULT = 0x0;

    public static final int REGISTER_STRATEGY_NEW = 0x01;


    /**
     * 获取当前登录类型, 有强制类型时优先使用强制类型
     * @return 登录类型
     */
    public static int getLoginType() {
        // A force type other than 0 wins outright. Otherwise a stored NEITHER_TYPE (0) falls back
        // to localLoginTypeStrategy, which returns LOGIN_B_TO_REGISTER, and any other stored value
        // is returned as is.
        if(SettingManager.getInstance().getLoginForceType() != LoginUtils.LOGIN_DEFAULT_TYPE){
            return SettingManager.getInstance().getLoginForceType();
        }
        if (SettingManager.getInstance().getLoginType() == LoginUtils.NEITHER_TYPE) {
            //登录类型无法确定时使用本地策略
            return localLoginTypeStrategy();
        } else {
            return SettingManager.getInstance().getLoginType();
        }
    }

    /**
     * 用来保存用户最终的选择登录窗口
     * @param type
     */
    public static void setLoginType(int type) {
        // Only three values are stored: NEITHER_TYPE as 0, LOGIN_B_TO_REGISTER as 1 and
        // LOGIN_B_TO_QUICK_REGISTER as 2. Any other type, such as LOGIN_B_TO_WELCOME, leaves the
        // saved setting unchanged.
        switch (type) {
            case LoginUtils.NEITHER_TYPE:
                SettingManager.getInstance().setLoginType(0);
                break;
            case LOGIN_B_TO_REGISTER:
                SettingManager.getInstance().setLoginType(1);
                break;

            case LOGIN_B_TO_QUICK_REGISTER:
                SettingManager.getInstance().setLoginType(2);
                break;

            default:
                break;
        }
    }



    /**
     * 直接弹出注册层
     * @param context
     */
    public static void gotoRegisterPage(Context context){
        Log.d("renlei","掉起planb");
        InputPhoneFragmentLogB.show(context, 4, 0);
    }


    private static int localLoginTypeStrategy(){
        return LoginUtils.LOGIN_B_TO_REGISTER;
    }

    public static final boolean LOGIN_DEFAULT_IS_YANZHI = false;

    public static final int LOGIN_DEFAULT_TYPE = 0;

    public static void setRegisterStrategy(int strategy){
        SettingManager.getInstance().setRegisterStrategy(strategy);
    }

    public static int getRegisterStrategy(){
        // Starts at REGISTER_STRATEGY_DEFAULT, which is what every force type other than 0 and
        // LOGIN_B_TO_QUICK_REGISTER returns. Force type 0 uses the saved strategy, and force type
        // 2 always gets REGISTER_STRATEGY_NEW.
        int result = 0;
        int forceLoginType = SettingManager.getInstance().getLoginForceType();
        switch (forceLoginType) {
            case LOGIN_DEFAULT_TYPE:
                result = SettingManager.getInstance().getRegisterStrategy();
                break;
            case LOGIN_B_TO_QUICK_REGISTER:
                // 强制采用新的注册策略
                result = REGISTER_STRATEGY_NEW;
                break;
            case LOGIN_B_TO_REGISTER:
            case LOGIN_TO_YANZHI:
            default:
                break;
        }
        return result;
    }

    public static boolean isUserIdTailNum_7_Or_9(long userId) {
        // Checks the last decimal digit: 1237 gives 7 and returns true. A negative id leaves a
        // negative remainder in Java and so never matches.
        return userId % 10 == 7 || userId % 10 == 9;
    }

    public static void saveUserHotIdentification(ProfileModel profileModel) {
        // The live-icon flag is checked last, so it wins. A profile with both flags is saved with
        // key 1 (ANCHOR_TYPE), one with only the hot identification with 2 (HOT_PEOPLE_TYPE), and
        // one with neither with 0.
        int typeKey = 0;
        if (profileModel.hasHotIdentification) {
            typeKey = 2;
        }
        if (profileModel.is_zhibo_icon_flag) {
            typeKey = 1;
        }
        SettingManager.getInstance().setUserHotIdentification(profileModel.uid,typeKey);
    }

    public static final int ANCHOR_TYPE = 1;
    public static final int HOT_PEOPLE_TYPE = 2;

}
