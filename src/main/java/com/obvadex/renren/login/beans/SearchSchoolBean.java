/*
 * School search result: a count and a list of school names.
 */
package com.obvadex.renren.login.beans;

import java.util.List;

public class SearchSchoolBean extends BaseResetPwdBean {


    public int universityCnt;

    public List<String> university_list;
}
