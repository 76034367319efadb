/*
 * Sends an add-or-edit request for one education entry and reports the outcome to an
 * IAddEducationView. addEducation shows a progress dialog and maps schoolType 0 to 4 to a numeric
 * porid. It passes that value and a type-specific EditSchoolInfoBean from getSchoolJson to
 * PersonaNetManager.editSchoolInfo. Both callbacks dismiss the dialog first, and the view hears
 * only of an OK result while other outcomes end in a toast. getSchoolInfo builds a snake_case JSON
 * string from the same arguments.
 */
package com.obvadex.renren.android.login.presenters;

import android.content.Context;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.iviews.IAddEducationView;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.EditSchoolInfoBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

public class AddEducationPresenter extends BasePresenter<IAddEducationView> {
    public AddEducationPresenter(Context context, IAddEducationView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * 添加或编辑教育经历的请求
     */
    public void addEducation(String schoolName, long schoolId, int school_status, int schoolType, int graduationYear, int endYear, long id) {

        // The dialog is shown before any request work starts and is captured by the anonymous
        // listener, so whichever callback fires can dismiss it.
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "提交中...");
        commonProgressDialog.show();

        getSchoolInfo(schoolName, schoolId, school_status, schoolType, graduationYear, endYear, id);
        int porid;

        // Each supported schoolType maps to a distinct power of two, in the same order
        // getSchoolJson uses: 0 gives 16, 1 gives 8, 2 gives 4, 3 gives 2, 4 gives 1, and any
        // other value, such as 5 or -1, falls through to 0.
        if (schoolType == 0) {

            porid = 16;
        } else if (schoolType == 1) {

            porid = 8;
        } else if (schoolType == 2) {
            porid = 4;
        } else if (schoolType == 3) {

            porid = 2;
        } else if (schoolType == 4) {

            porid = 1;
        } else {
            porid = 0;
        }
        // The response is parsed as CommonHttpResult, so a non-null successOb is cast to that type
        // below.
        PersonaNetManager.editSchoolInfo(porid, getSchoolJson(schoolId, school_status, schoolType, graduationYear, endYear, id), CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.dismiss();
                // With no view attached the dialog is still dismissed, but no toast or view
                // callback follows.
                if (getBaseView() != null) {
                    if (successOb != null) {
                        CommonHttpResult httpResult = (CommonHttpResult) successOb;
                        // A server rejection shows the server's own errorMsg, and a null parsed
                        // body shows a fixed failure message.
                        if (httpResult.resultIsOk()) {
                            getBaseView().updateSchoolInfoSuccess();
                        } else {
                            Methods.showToast(httpResult.errorMsg, true);
                        }
                    } else {
                        Methods.showToast("编辑教育经历失败", true);

                    }

                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.dismiss();
                Methods.showToast("编辑教育经历失败", true);
            }
        });
    }

    /**
     * Picks one EditSchoolInfoBean subclass per schoolType and stamps it with the entry id and the
     * current Variables.user_id. The graduationYear argument goes into each bean's year field:
     * schoolType 3 with graduationYear 2010 yields a JuniorHighSchoolInfoListBean whose
     * juniorHighSchoolYear is 2010. Types outside 0 to 4 get a String in place of a bean.
     */
    private Object getSchoolJson(long schoolId, int school_status, int schoolType, int graduationYear, int endYear, long id) {

        switch (schoolType) {
            case 0:
                EditSchoolInfoBean.UniversityInfoListBean universityInfoListBean = new EditSchoolInfoBean.UniversityInfoListBean();
                // Only the university bean records school_status and endYear, the latter as
                // lastYear; the other four types carry just id, school id, year and user id.
                universityInfoListBean.enrollYear = graduationYear;
                universityInfoListBean.id = id;
                universityInfoListBean.universityId = schoolId;
                universityInfoListBean.userid = Variables.user_id;
                universityInfoListBean.universityStatus = school_status;
                universityInfoListBean.lastYear = endYear;
                return universityInfoListBean;
            case 1:
                EditSchoolInfoBean.HighSchoolInfoListBean highSchoolInfoListBean = new EditSchoolInfoBean.HighSchoolInfoListBean();
                highSchoolInfoListBean.enrollYear = graduationYear;
                highSchoolInfoListBean.highSchoolId = schoolId;
                highSchoolInfoListBean.id = id;
                highSchoolInfoListBean.userid = Variables.user_id;
                return highSchoolInfoListBean;
            case 2:
                EditSchoolInfoBean.CollegeInfoListBean collegeInfoListBean = new EditSchoolInfoBean.CollegeInfoListBean();
                collegeInfoListBean.collegeId = schoolId;
                collegeInfoListBean.enrollYear = graduationYear;
                collegeInfoListBean.id = id;
                collegeInfoListBean.userid = Variables.user_id;
                return collegeInfoListBean;
            case 3:
                EditSchoolInfoBean.JuniorHighSchoolInfoListBean juniorHighSchoolInfoListBean = new EditSchoolInfoBean.JuniorHighSchoolInfoListBean();
                juniorHighSchoolInfoListBean.id = id;
                juniorHighSchoolInfoListBean.juniorHighSchoolId = schoolId;
                juniorHighSchoolInfoListBean.juniorHighSchoolYear = graduationYear;
                juniorHighSchoolInfoListBean.userid = Variables.user_id;
                return juniorHighSchoolInfoListBean;
            case 4:
                EditSchoolInfoBean.ElementarySchoolInfoListBean elementarySchoolInfoListBean = new EditSchoolInfoBean.ElementarySchoolInfoListBean();
                elementarySchoolInfoListBean.id = id;
                elementarySchoolInfoListBean.elementarySchoolId = schoolId;
                elementarySchoolInfoListBean.elementarySchoolYear = graduationYear;
                elementarySchoolInfoListBean.userid = Variables.user_id;
                return elementarySchoolInfoListBean;
        }
        return "";
    }


    /**
     * Builds a JSON string whose name and id keys are prefixed by school kind, and every listed
     * type writes enroll_year from graduationYear. An unlisted schoolType leaves the object empty.
     */
    private String getSchoolInfo(String schoolName, long schoolId, int school_status, int schoolType, int graduationYear, int endYear, long id) {
        JsonObject jsonObject = new JsonObject();

        if (schoolType == 0) {
            // The id key is written only for university entries and only when id is not -1, so id
            // -1 gives an object without it; year and school_status are also university-only.
            if (id != -1)
                jsonObject.put("id", id);
            jsonObject.put("university_id", schoolId);
            jsonObject.put("university_name", schoolName);
            jsonObject.put("enroll_year", graduationYear);
            jsonObject.put("year", endYear);
            jsonObject.put("school_status", school_status);
        } else if (schoolType == 1) {

            jsonObject.put("high_school_id", schoolId);
            jsonObject.put("high_school_name", schoolName);
            jsonObject.put("enroll_year", graduationYear);


        } else if (schoolType == 2) {

            jsonObject.put("technical_school_id", schoolId);
            jsonObject.put("technical_school_name", schoolName);
            jsonObject.put("enroll_year", graduationYear);

        } else if (schoolType == 3) {
            jsonObject.put("juniormiddle_school_id", schoolId);
            jsonObject.put("juniormiddle_school_name", schoolName);
            jsonObject.put("enroll_year", graduationYear);


        } else if (schoolType == 4) {
            jsonObject.put("elementary_school_id", schoolId);
            jsonObject.put("elementary_school_name", schoolName);
            jsonObject.put("enroll_year", graduationYear);
        }

        return jsonObject.toJsonString();
    }


}
