/*
 * Holds a new user's sign-in state, which ISignInModelImpl fills from the newRegisterInfo reply
 * object, with noValid set when that state falls outside what the sign-in flow accepts.
 */
package com.obvadex.renren.android.newuser.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignInInfo implements Serializable{
    public long registerTime;
    public int registerDays;//experience days
    public int signDays;
    public String todayDate;
    public boolean isSignToday;//是否签到
    public int dayLeftId;//剩余天数logo
    public boolean noValid;//无效

    /**
     * todayDate is fixed at construction as year, month and day with Chinese unit characters, in
     * the default time zone; an instance kept past midnight keeps the old date.
     */
    public SignInInfo(){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        todayDate = formatter.format(curDate);
    }
}
