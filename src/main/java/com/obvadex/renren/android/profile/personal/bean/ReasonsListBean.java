/*
 * A list of reasons, each an id and text. Lists are cached per category as JSON through SPUtil.
 * saveOrUpdate serializes a list with GsonUtils under a key built from SAVE_KEY and the category
 * number. getReasonList reads that key back and parses it.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.common.utils.GsonUtils;

import java.util.List;

public class ReasonsListBean {

    public List<ReasonBean> reasons;
    private static final  String SAVE_KEY="reason_list_key";
    /**
     * Category numbers 1 to 6. They pick the storage key, e.g. FEED_REASON 2 gives
     * "reason_list_key2".
     */
    public static final  int APP_USER_REASON=1;
    public static final  int FEED_REASON=2;
    public static final  int FEED_COMMENT_REASON=3;
    public static final  int ESSAY_REASON=4;
    public static final  int ESSAY_COMMENT_REASON=5;
    public static final  int GROUP_USER_REASON=6;

    public static class ReasonBean {
        public long id;
        public String reason;
    }

    public static void saveOrUpdate(int type,ReasonsListBean reasons){
        String json=GsonUtils.getInstance().toJson(reasons);
        // Saving again for the same type overwrites the earlier list, since the key depends only
        // on type.
        SPUtil.putString(SAVE_KEY+type,json);
    }

    public static ReasonsListBean getReasonList(int type){
        String json=SPUtil.getString(SAVE_KEY+type,"");
        return GsonUtils.getInstance().fromJson(json,ReasonsListBean.class);
    }
}
