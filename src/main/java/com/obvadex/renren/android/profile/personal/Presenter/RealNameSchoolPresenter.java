/*
 * Sends the requests of one education-entry screen through PersonaNetManager and reports each
 * outcome back to an IRealNameSchoolView. Every request maps the screen's school level to the
 * server's bit with typeBit. Searches pass that bit as a filter, while saves and deletes send it
 * alongside the entry. A save with a real name runs in two steps: the name update is sent first,
 * and only its success starts saveSchool. saveSchool wraps the entry into a level-specific record
 * built by schoolInfo. Callbacks that touch the view first check getBaseView() for null and drop
 * the reply when it is null.
 */
package com.obvadex.renren.android.profile.personal.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.personal.bean.EditSchoolInfoBean;
import com.obvadex.renren.android.profile.personal.bean.MajorListBean;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;
import com.obvadex.renren.android.profile.personal.view.IRealNameSchoolView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * Education entry screen (AddSchoolActivity): searches schools and majors, saves or deletes one
 * entry through the user service.
 */
public class RealNameSchoolPresenter extends BasePresenter<IRealNameSchoolView> {

    public RealNameSchoolPresenter(Context context, IRealNameSchoolView view, String tag) {
        super(context, view, tag);
    }

    /**
     * School type 0..4 (university, high school, technical, junior, primary) as the server's
     * bit: 16, 8, 4, 2, 1; anything else is 0.
     */
    static int typeBit(int schoolType) {
        // Shifts 1 left by 4 minus the type: type 0 gives 1 << 4 = 16 and type 3 gives 1 << 1 = 2.
        // A type of -1 or 5 fails the range test and gives 0, so no shift by a negative count or
        // past the five levels happens.
        return schoolType >= 0 && schoolType <= 4 ? 1 << (4 - schoolType) : 0;
    }

    /**
     * Looks schools up by name, filtered to one level's bit. The view gets searchSchoolSuccess
     * with the bean's data only when the reply is a SearchSchoolBean whose resultIsOk holds. Any
     * other reply, or a call to onFailure, gives searchSchoolFail.
     */
    public void searchSchool(String schoolName, int schoolType) {
        PersonaNetManager.findSchoolList(schoolName, typeBit(schoolType), SearchSchoolBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // With no view attached, the reply is dropped without reporting either outcome.
                if (getBaseView() == null) {
                    return;
                }
                if (successOb instanceof SearchSchoolBean && ((SearchSchoolBean) successOb).resultIsOk()) {
                    getBaseView().searchSchoolSuccess(((SearchSchoolBean) successOb).data);
                } else {
                    getBaseView().searchSchoolFail();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null) {
                    getBaseView().searchSchoolFail();
                }
            }
        });
    }

    /**
     * Looks majors up by name within one university. An OK MajorListBean hands its data to
     * findMajorListSuccess, and a non-OK one shows its errorMsg as a toast.
     */
    public void findMajorList(String majorName, long universityId) {
        PersonaNetManager.findMajorList(majorName, universityId, MajorListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // The view check sits in the same condition as the type check, so with no view
                // even the error toast is skipped.
                if (getBaseView() != null && successOb instanceof MajorListBean) {
                    MajorListBean bean = (MajorListBean) successOb;
                    if (bean.resultIsOk()) {
                        getBaseView().findMajorListSuccess(bean.data);
                    } else {
                        Methods.showToast(bean.errorMsg, true);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }

    /**
     * Saves (or, with isDelete, deletes) the entry. A given real name is saved as the user's name
     * as well. The view hears updateSuccess with the entry's id (the id the server returns for a
     * new entry), updateFail, or deleteSuccess.
     */
    public void updateSchoolInfo(final NewSchool school, boolean isDelete, String realName) {
        // Computed once and shared by the delete call and by saveSchool, both of which send the
        // level bit rather than the screen's 0..4 type.
        final int type = typeBit(school.type);
        if (isDelete) {
            // Delete path: only the entry's id and level bit are sent, realName is ignored, and
            // the method returns without saving.
            PersonaNetManager.deleteSchoolInfo(school.id, type, CommonHttpResult.class, new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String result) {
                    if (getBaseView() == null) {
                        return;
                    }
                    // A reply that is not an OK CommonHttpResult is reported through updateFail,
                    // the same callback a failed save uses.
                    if (successOb instanceof CommonHttpResult && ((CommonHttpResult) successOb).resultIsOk()) {
                        getBaseView().deleteSuccess();
                    } else {
                        getBaseView().updateFail();
                    }
                }

                @Override
                public void onFailure(Object failureObj) {
                    if (getBaseView() != null) {
                        getBaseView().updateFail();
                    }
                }
            });
            return;
        }
        // With a non-empty realName the name goes first. saveSchool runs only from the success
        // callback below, so the entry is never saved when the name update fails or returns a
        // non-OK result.
        if (!TextUtils.isEmpty(realName)) {
            PersonaNetManager.updateUserName(realName, Variables.user_name, false, CommonHttpResult.class, new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String result) {
                    // This success branch does not check the view, because saveSchool checks it
                    // itself before reporting.
                    if (successOb instanceof CommonHttpResult && ((CommonHttpResult) successOb).resultIsOk()) {
                        saveSchool(school, type);
                    } else if (getBaseView() != null) {
                        // A reply of another type has no errorMsg to show, so only updateFail is
                        // called.
                        if (successOb instanceof CommonHttpResult) {
                            Methods.showToast(((CommonHttpResult) successOb).errorMsg, true);
                        }
                        getBaseView().updateFail();
                    }
                }

                @Override
                public void onFailure(Object failureObj) {
                    if (getBaseView() != null) {
                        getBaseView().updateFail();
                    }
                }
            });
            // Returns here so saveSchool is not also called straight away; the save happens from
            // the callback above.
            return;
        }
        // When no real name is given, the entry is saved at once.
        saveSchool(school, type);
    }

    /**
     * Sends the level bit plus the record from schoolInfo to editSchoolInfo and reports
     * updateSuccess or updateFail. Non-OK CommonHttpResult replies also show their errorMsg as a
     * toast.
     */
    private void saveSchool(final NewSchool school, int type) {
        PersonaNetManager.editSchoolInfo(type, schoolInfo(school), CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (getBaseView() == null) {
                    return;
                }
                if (successOb instanceof CommonHttpResult && ((CommonHttpResult) successOb).resultIsOk()) {
                    Object data = ((CommonHttpResult) successOb).data;
                    // The server's data is used as the id only when it is a Number. For example, a
                    // reply whose data is 1234 gives updateSuccess(1234), while null or
                    // non-numeric data falls back to school.id.
                    getBaseView().updateSuccess(data instanceof Number ? ((Number) data).longValue() : school.id);
                } else {
                    if (successOb instanceof CommonHttpResult) {
                        Methods.showToast(((CommonHttpResult) successOb).errorMsg, true);
                    }
                    getBaseView().updateFail();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null) {
                    getBaseView().updateFail();
                }
            }
        });
    }

    /**
     * The typed record of the entry's school level; "" for an unknown level.
     */
    private Object schoolInfo(NewSchool school) {
        // Each case copies the entry's id, the current Variables.user_id and schoolId into the
        // field names of that level's bean. The year goes to enrollYear for levels 0 to 2, but to
        // juniorHighSchoolYear and elementarySchoolYear for levels 3 and 4.
        switch (school.type) {
            case 0:
                EditSchoolInfoBean.UniversityInfoListBean university = new EditSchoolInfoBean.UniversityInfoListBean();
                university.id = school.id;
                university.userid = Variables.user_id;
                // Only the university record carries a major, a last year and a status; levels 1
                // to 4 send just the school and one year.
                university.universityId = school.schoolId;
                university.majorId = (int) school.majorId;
                university.enrollYear = school.enrollYear;
                university.lastYear = school.lastYear;
                // the screen keeps 1 for graduated, the server 2
                university.universityStatus = school.schoolState == 1 ? 2 : 0;
                return university;
            case 1:
                EditSchoolInfoBean.HighSchoolInfoListBean high = new EditSchoolInfoBean.HighSchoolInfoListBean();
                high.id = school.id;
                high.userid = Variables.user_id;
                high.highSchoolId = school.schoolId;
                high.enrollYear = school.enrollYear;
                return high;
            case 2:
                EditSchoolInfoBean.CollegeInfoListBean college = new EditSchoolInfoBean.CollegeInfoListBean();
                college.id = school.id;
                college.userid = Variables.user_id;
                college.collegeId = school.schoolId;
                college.enrollYear = school.enrollYear;
                return college;
            case 3:
                EditSchoolInfoBean.JuniorHighSchoolInfoListBean junior = new EditSchoolInfoBean.JuniorHighSchoolInfoListBean();
                junior.id = school.id;
                junior.userid = Variables.user_id;
                junior.juniorHighSchoolId = school.schoolId;
                junior.juniorHighSchoolYear = school.enrollYear;
                return junior;
            case 4:
                EditSchoolInfoBean.ElementarySchoolInfoListBean elementary = new EditSchoolInfoBean.ElementarySchoolInfoListBean();
                elementary.id = school.id;
                elementary.userid = Variables.user_id;
                elementary.elementarySchoolId = school.schoolId;
                elementary.elementarySchoolYear = school.enrollYear;
                return elementary;
        }
        // Reached only when type is outside 0..4, the same case in which typeBit gives 0, so
        // saveSchool then sends bit 0 with "".
        return "";
    }
}
