/*
 * Password verification result in Java-serializable form. It holds an error code and message,
 * session, secret and unique keys, a ticket, a uid and a user name. It also holds the registration
 * and last-login times with their text forms, a login count, VIP links, a guide flag and a
 * fill_stage value.
 */
package com.obvadex.renren.login.beans;

import java.io.Serializable;

public class VerifyPasswordBean implements Serializable{

   /*
    *{"error_code":0,"error_msg":"",
   "ever_login":false,
   "fill_stage":4,
   "now":1546830235742,
   "session_key":"xxxxxxxx",
   "web_session_key":"xxxxxxxx",
   "secret_key":"xxxxxxxx",
   "user_name":"xxxx",
   "register_time":1546831683193,
   "register_time_away_now":"1天",
   "login_count":0,
   "vip_icon_url":"http:\/\/img.example\/xxxx\/entrance_icon.png",
   "vip_url":"http:\/\/vip.example\/xxxx",
   "last_login_time":1546830222490,
   "last_login_time_away_now":"14秒",
   "uniq_key":"xxxxxxxx",
   "ticket":"xxxxxxxx",
   "uid":1,
   "is_guide":0,
   "head_url":"http:\/\/img.example\/xxxx\/xxxx.jpg"}
     */

    public int error_code;
    public int fill_stage;
    /**
     * now, register_time and last_login_time must stay long. The sample 1546830235742 is far above
     * the int limit of 2147483647 and would overflow an int.
     */
    public long now;
    public String session_key;
    public String web_ticket;
    public String secret_key;
    public String user_name;
    public long register_time;
    public String register_time_away_now;
    public int login_count;
    public String vip_icon_url;
    public String vip_url;
    public long last_login_time;
    public String last_login_time_away_now;
    public String uniq_key;
    public String ticket;
    public int uid;
    public int is_guide;
    public String head_url;
    public String error_msg;

}
