/*
 * Adds a result count and a list of school names to the inherited code and message.
 */
package com.obvadex.renren.android.login.bean;

import java.util.List;

public class SearchSchoolBean extends BaseResetPwdBean{
   //搜索的学校个数
    public int universityCnt;
    //学校的名字
    public List<String> university_list;

}
