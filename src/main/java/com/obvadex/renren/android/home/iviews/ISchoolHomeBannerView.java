/*
 * Callbacks for a school home banner: the parsed university detail, plus integer status codes from
 * the apply-status lookup and from the apply request.
 */
package com.obvadex.renren.android.home.iviews;

import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface ISchoolHomeBannerView extends IBaseView {

    void getUniversityDetailSuccess(PageUnivDetailBean page);

    void getPageApplyListner(int code);

    void applyPageListner(int code);
}
