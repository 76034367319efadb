/*
 * Reads the SIM's operator code from TelephonyManager and sorts it into one of four integer
 * constants, which getDetailMobileOperator turns into a display name. For codes it does not know,
 * it falls back to the SIM's own operator name. A missing telephony service counts as unknown in
 * both paths.
 */
package com.meltavex.networkdetection.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商信息
 */
public class DeviceInfoUtils {

    /** 未知 */
    public static final int OPERATOR_UNKNOWN = 0;
    /** 中国移动 */
    public static final int OPERATOR_MOBILE = 1;
    /** 中国联通 */
    public static final int OPERATOR_UNICOM = 2;
    /** 中国电信 */
    public static final int OPERATOR_TELECOM = 3;

    private static String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing manager or a null code becomes "", because a switch on a null String throws
        // NullPointerException. The empty string then lands in the default case.
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }

    /**
     * 按 SIM 的 MCC+MNC 判断运营商
     *
     * @return 1 移动，2 联通，3 电信，0 未知
     */
    public static int getMobileOperator(Context context) {
        String code = getOperatorCode(context);
        // Matching needs the exact code. For example, "46001" returns 2, and any code not listed
        // returns 0.
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }

    /**
     * 运营商名称
     */
    public static String getDetailMobileOperator(Context context) {
        switch (getMobileOperator(context)) {
            case OPERATOR_MOBILE:
                return "中国移动";
            case OPERATOR_UNICOM:
                return "中国联通";
            case OPERATOR_TELECOM:
                return "中国电信";
            default:
                // Reached only for unknown operators. A null or empty SIM name becomes "unknown".
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String name = tm == null ? null : tm.getSimOperatorName();
                return name == null || name.isEmpty() ? "unknown" : name;
        }
    }
}
