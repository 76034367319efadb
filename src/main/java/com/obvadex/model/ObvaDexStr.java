/*
 * String constants whose values equal their names. ObvaDexBaseCommend passes dadcac as the action
 * name to UpLoadBI when it queues a new download.
 */
package com.obvadex.model;

public class ObvaDexStr {
    public static final String obvadexStr = "obvadexStr";
    public static final String installed = "installed";
    public static final String discard = "discard";
    public static final String exads = "exads";
    public static final String exade = "exade";
    public static final String ladms = "ladms";
    public static final String ladme = "ladme";
    public static final String ladmact = "ladmact";

    public static final String dadms = "dadms";
    public static final String dadme = "dadme";
    public static final String dadmac = "dadmac";

    public static final String dadce = "dadce";
    public static final String dadcs = "dadcs";
    public static final String dadcac = "dadcac";

    public static final String ckaddiss = "ckaddiss";
    public static final String ckadbc = "ckadbc";
    public static final String ckads = "ckads";
    public static final String ckadgo = "ckadgo";

    public static final String radfs = "radfs";
    public static final String radfe = "radfe";
    public static final String radfac = "radfac";
    public static final String rads = "rads";
    public static final String rade = "rade";
    public static final String radac = "radac";

    public static final String pageAction = "pageAction";
    public static final String pageFinish = "pageFinish";

    /**
     * The error codes are upper-case strings, unlike the lower-case action names above.
     */
    public static final String error911 = "ERROR911";

    public static final String ERROR1001 = "ERROR1001";
    public static final String ERROR1002 = "ERROR1002";

}
