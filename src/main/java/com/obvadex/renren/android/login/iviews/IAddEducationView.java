/*
 * View contract, extending IBaseView, for editing one education entry. It is filled with school
 * ids, name, years, type and auth flag, offers year and type pickers and school search, and is
 * told when the update succeeds.
 */
package com.obvadex.renren.android.login.iviews;

import android.widget.TextView;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IAddEducationView extends IBaseView {

    void initEducationData2View(long schoolId, long branchId, String schoolName, int enrollmentYear, int graduateYear, int schoolType, int isSchoolAuth);

    void checkEducationStatus(TextView tvStatus, int iconRes);

    void isEnableBottomButton();

    void isVisibleSchoolStatusButton();

    void showCheckSchoolEnrollmentYearPicker();

    void showCheckSchoolEndYearPicker();

    void showCheckSchoolTypePicker();

    void startSearchSchoolActivity();

    void updateSchoolInfoSuccess();
}
