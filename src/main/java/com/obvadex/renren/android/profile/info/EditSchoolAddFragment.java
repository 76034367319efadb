/*
 * Shows the add-school menu for a profile. When the fragment is created, the profile's existing
 * schools are counted through NewSchoolInfo. The row for each school kind is disabled once its
 * limit is reached: five for university, two for every other kind. Tapping an enabled row maps it
 * to a type code and pushes EditSchoolFillFragment with that code and the same profile model.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;

public class EditSchoolAddFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout selectUniversity;
    LinearLayout selectJuniorSchool;
    LinearLayout selectHighSchool;
    LinearLayout selectCollege;
    LinearLayout selectPrimary;
    ProfileModel model = null;
    NewSchoolInfo schoolInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile model is read from the arguments; its schoolInfo is parsed into the per-kind
        // counts that findViews compares against the limits.
        model = (ProfileModel) args.getSerializable("model");
        schoolInfo = new NewSchoolInfo();
        schoolInfo.parseSchools(model.schoolInfo);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vc_0_0_1_profile_add_school_main, null);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        selectUniversity = (LinearLayout) v.findViewById(R.id.university);
        selectJuniorSchool = (LinearLayout) v.findViewById(R.id.junior);
        selectHighSchool = (LinearLayout) v.findViewById(R.id.high);
        selectCollege = (LinearLayout) v.findViewById(R.id.college);
        selectPrimary = (LinearLayout) v.findViewById(R.id.primary);
        // Disabled rows still get the listener below, but Android does not deliver clicks to a
        // disabled view.
        if (schoolInfo != null) {
            if (schoolInfo.universityCount >= 5) {
                selectUniversity.setEnabled(false);
            }
            if (schoolInfo.highSchoolCount >= 2) {
                selectHighSchool.setEnabled(false);
            }
            if (schoolInfo.juniorSchoolCount >= 2) {
                selectJuniorSchool.setEnabled(false);
            }
            if (schoolInfo.collegeCount >= 2) {
                selectCollege.setEnabled(false);
            }
            if (schoolInfo.primarySchoolCount >= 2) {
                selectPrimary.setEnabled(false);
            }
        }
        selectUniversity.setOnClickListener(this);
        selectHighSchool.setOnClickListener(this);
        selectJuniorSchool.setOnClickListener(this);
        selectCollege.setOnClickListener(this);
        selectPrimary.setOnClickListener(this);
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView tv = TitleBarUtils.getTitleView(context);
        tv.setText("添加学校");
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Type codes do not follow the order of the listener setup: university 0, high 1, college
        // 2, junior 3, primary 4. -1 marks an unknown view and shows a toast instead of
        // navigating.
        int type = -1;
        switch (v.getId()) {
            case R.id.university:
                type = 0;
                break;
            case R.id.high:
                type = 1;
                break;
            case R.id.college:
                type = 2;
                break;
            case R.id.junior:
                type = 3;
                break;
            case R.id.primary:
                type = 4;
                break;
            default:
                break;
        }
        if (type == -1) {
            Methods.showToast("类型错误", false);
        } else {
            // This local Bundle hides the inherited args field; it carries the type code and the
            // model to the pushed fragment.
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putSerializable("model", model);
            getActivity().pushFragment(EditSchoolFillFragment.class, args, null);
        }
    }
}
