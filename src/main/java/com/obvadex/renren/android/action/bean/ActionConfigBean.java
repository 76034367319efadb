package com.obvadex.renren.android.action.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.utils.ParSingUrlUtils;

public class ActionConfigBean {

    private static final String UGC_HEADER = "ugc://";
    // 图片url
    public String imageUrl;
    // 跳转url
    public String gotoPage;
    // 是否拼装js 1，拼接，0不拼接
    public int addJs;


    public ActionConfigBean(String imageUrl, String gotoPage, int addJs) {
        this.imageUrl = imageUrl;
        this.gotoPage = gotoPage;
        this.addJs = addJs;
    }

    public void gotoPage(Activity activity) {
        if (TextUtils.isEmpty(gotoPage)) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (gotoPage.startsWith(UGC_HEADER)) {
            try{
                String param = gotoPage.replace(UGC_HEADER, "");
                String[] arr = param.split(",");
                // Any other part count, or a zero or negative value, does nothing. A non-numeric
                // part throws NumberFormatException, which the catch prints.
                if (arr.length == 3) {
                    int sType = Integer.parseInt(arr[0]);
                    long sourceid = Long.parseLong(arr[1]);
                    long userid = Long.parseLong(arr[2]);
                    if (sType > 0 && sourceid > 0 && userid > 0) {
                        FeedDetailActivity.show(activity, userid, sourceid, sType);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Only an addJs of exactly 1 counts as true.
        ParSingUrlUtils.pageUrlClick(activity, gotoPage, "rr_h5_hammergame_banner_click", addJs == 1);
    }


}
