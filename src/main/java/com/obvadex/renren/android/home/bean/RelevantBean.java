/*
 * Carries a single list of searchWords strings and nothing else.
 */
package com.obvadex.renren.android.home.bean;

import java.util.List;

public class RelevantBean {

    public List<String> searchWords;

}
