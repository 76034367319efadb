/*
 * Loads the list of activities for one month. It builds a numeric year-month key, requests that
 * month's entries, and passes the parsed MonthActivityListBean to the view while the view is
 * attached.
 */
package com.obvadex.renren.android.campuslibrary.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.MonthActivityListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainActivityMonthView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

public class CampusLibraryMainActivityMonthPresenter extends BasePresenter<ICampusLibraryMainActivityMonthView> {
    public CampusLibraryMainActivityMonthPresenter(Context mContext, ICampusLibraryMainActivityMonthView baseIView, String tag) {
        super(mContext, baseIView, tag);
    }

    public void getThisMonthActivityList(long id, int yearOfThisMouth, int culMonth) {
        // The incoming month is treated as zero-based and shifted to 1–12 before formatting.
        culMonth +=1;
        // Single-digit months get a leading zero so the key always ends in two month digits. For
        // example, culMonth 8 becomes 9 and then "09", while culMonth 10 becomes 11 with no
        // padding.
        String month = culMonth < 10 ? "0" + culMonth :String.valueOf(culMonth)  ;
        String yearAndMonth = yearOfThisMouth + month  ;
        // The year digits followed by the two month digits are parsed as one int. A year with
        // fewer or more digits shifts the key's length accordingly.
        int date = Integer.parseInt(yearAndMonth);
        CampusLibraryNetUtils.getActivityDateList(id,date,(request, response) -> {
            if (Methods.noError(request,(JsonObject) response) ) {
                MonthActivityListBean bean = null;
                try {
                    bean = new Gson().fromJson(response.toJsonString(),MonthActivityListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && getBaseView()!=null) {
                    getBaseView().initMonthActivityListData2View(bean);
                }
            }
        });
    }
}
