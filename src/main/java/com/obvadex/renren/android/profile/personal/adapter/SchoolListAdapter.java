/*
 * Shows a user's schools grouped into five levels inside one inflated view, and keeps those groups
 * in step with local storage, the server and the host screen. School data arrives as a JSON
 * string, either passed in or fetched by requestUserInfo. parserSchool flattens it into
 * schoolArrayList, and setSchool splits it per level and writes each level to SpUtils. Rows are
 * drawn from those stored lists, not from the in-memory ones. Adding, editing and deleting all
 * rewrite the stored list for one level and redraw it, then updateModel rebuilds the flat list,
 * saves it and reports it through the UpdateModel callback. Results from AddSchoolActivity only
 * arrive if the host Activity forwards its onActivityResult here.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.personal.bean.SchoolBean;
import com.obvadex.renren.android.profile.personal.realname.AddSchoolActivity;
import com.obvadex.renren.android.profile.personal.realname.SpUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements only View.OnClickListener and is not an Android list adapter: it owns one view tree
 * built in initView, which the host gets from getView and adds to its own layout.
 */
public class SchoolListAdapter implements View.OnClickListener {
    private static final String TAG = "SchoolListAdapter";
    /**
     * Each RelativeLayout is a whole level section that is shown or hidden, and the matching
     * LinearLayout holds its rows. The section named primary_school holds the "junior" level and
     * the one named small_school holds the "PRIMARY" level.
     */
    RelativeLayout rl_school_info_list_university;
    RelativeLayout rl_school_info_list_high_school;
    RelativeLayout rl_school_info_list_primary_school;
    RelativeLayout rl_school_info_list_small_school;
    RelativeLayout rl_school_info_list_college_school;

    LinearLayout ll_school_info_list_college_school;
    LinearLayout ll_school_info_list_high_school;
    LinearLayout ll_school_info_list_primary_school;
    LinearLayout ll_school_info_list_small_school;
    LinearLayout ll_school_info_list_university_list;
    View view;
    Activity context;
    /**
     * Gates the add row and the per-row dot button. When false, rows are read-only and their
     * status labels are hidden.
     */
    boolean isEdit = true;
    RelativeLayout rl_add_real_name_student;
    ImageView iv_real_name_student_bg;
    /**
     * Passed to AddSchoolActivity and to the UpdateModel callback. It is replaced whenever a
     * returned result carries a non-null "realname" extra.
     */
    public String realname;
    /**
     * Starts as the JSON that parserSchool reads. After the first updateModel it holds whatever
     * NewSchoolInfo.toString produces instead.
     */
    public String schoolInfo;
    /**
     * Overwritten by every row that showSchoolInfo builds, so after drawing these point at the
     * last row's views.
     */
    TextView tv_real_logo;
    ImageView iv_real_logo;
    private int idcardStatus;
    /**
     * Read from SpUtils after initView. The first constructor compares it with Variables.user_id,
     * and requestUserInfo sends it as the user to fetch.
     */
    long userid;
    SchoolUpdateDialog schooldeleteDialog;
    SchoolUpdateDialog schoolUpdateDialog;
    /**
     * Flat list of every level, set by parserSchool and refilled by updateModel. It is sent whole
     * to AddSchoolActivity on edit.
     */
    private ArrayList<NewSchool> schoolArrayList;
    public UpdateModel updateModel;

    /**
     * Reads from the server when the stored user id equals Variables.user_id, and otherwise draws
     * straight from the given string. Any exception during setup is printed and swallowed, which
     * can leave the view partly built.
     */
    public SchoolListAdapter(Activity context, String schoolInfo, String realname, int idcardStatus,
                             boolean isPersonal, boolean isEdit, UpdateModel updateModel) {
        try {
            this.context = context;
            this.schoolInfo = schoolInfo;
            this.isEdit = isEdit;
            this.realname = realname;
            this.idcardStatus = idcardStatus;
            this.updateModel = updateModel;
            initView();
            userid = SpUtils.getUserId(context);
            // Hiding the add row here is never undone later, so a personal view cannot add schools
            // even when isEdit is true.
            if (isPersonal) {
                rl_add_real_name_student.setVisibility(View.GONE);
                iv_real_name_student_bg.setVisibility(View.GONE);
            }
            if (userid == Variables.user_id) {
                requestUserInfo();
            } else {
                init();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same setup as the first constructor, but with no UpdateModel callback, so updateModel only
     * saves locally. The isrealName flag, not the user id, picks between the passed string and a
     * server fetch.
     */
    public SchoolListAdapter(Activity context, String schoolInfo, String realname, int idcardStatus,
                             boolean isPersonal, boolean isEdit, boolean isrealName) {
        try {
            this.context = context;
            this.schoolInfo = schoolInfo;
            this.isEdit = isEdit;
            this.idcardStatus = idcardStatus;
            this.realname = realname;
            initView();
            userid = SpUtils.getUserId(context);
            if (isPersonal) {
                rl_add_real_name_student.setVisibility(View.GONE);
                iv_real_name_student_bg.setVisibility(View.GONE);
            }
            // True means the caller's schoolInfo is used as-is. False fetches fresh data, and init
            // runs in the response listener.
            if (isrealName) {
                init();
            } else {
                requestUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the root inflated by initView. It is null only if the constructor failed before
     * inflating.
     */
    public View getView() {
        if (view != null) {
            return view;
        }
        return null;
    }

    /**
     * A null schoolInfo skips parsing, so initData only shows levels whose lists an earlier parse
     * filled. On a fresh instance every list is still null and nothing is shown.
     */
    public void init() {
        if (schoolInfo != null) {
            parserSchool();
        }
        initData();
    }

    /**
     * True when at least one level list from setSchool has entries. Those lists stay null until
     * parserSchool finds at least one school, so the result reflects the last successful parse,
     * not later edits.
     */
    public boolean exist() {
        return !ListUtils.isEmpty(universitySchoolList)
                || !ListUtils.isEmpty(highSchoolList)
                || !ListUtils.isEmpty(juniorSchoolList)
                || !ListUtils.isEmpty(primarySchoolList)
                || !ListUtils.isEmpty(collegeSchoolList);
    }

    /**
     * Must run before anything that touches the views. Both constructors call it before init or
     * requestUserInfo, which read the fields it sets.
     */
    public void initView() {
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 20 here is 20 px and not scaled for screen density. The
        // same holds for each row in showSchoolInfo.
        viewParams.setMargins(0, 20, 0, 0);
        view = context.getLayoutInflater().inflate(R.layout.real_school_list, null);
        view.setLayoutParams(viewParams);
        rl_add_real_name_student = view.findViewById(R.id.rl_add_real_name_student);
        // Only the add row goes through this class's onClick. Row buttons get their own anonymous
        // listeners.
        rl_add_real_name_student.setOnClickListener(this);
        rl_school_info_list_university = view.findViewById(R.id.rl_school_info_list_university);
        rl_school_info_list_high_school = view.findViewById(R.id.rl_school_info_list_high_school);
        rl_school_info_list_primary_school = view.findViewById(R.id.rl_school_info_list_primary_school);
        rl_school_info_list_small_school = view.findViewById(R.id.rl_school_info_list_small_school);
        rl_school_info_list_college_school = view.findViewById(R.id.rl_school_info_list_college_school);
        ll_school_info_list_college_school = view.findViewById(R.id.ll_school_info_list_college_school);
        ll_school_info_list_university_list = view.findViewById(R.id.ll_school_info_list_university_list);
        ll_school_info_list_high_school = view.findViewById(R.id.ll_school_info_list_high_school);
        ll_school_info_list_primary_school = view.findViewById(R.id.ll_school_info_list_primary_school);
        ll_school_info_list_small_school = view.findViewById(R.id.ll_school_info_list_small_school);
        iv_real_name_student_bg = view.findViewById(R.id.iv_real_name_student_bg);
    }

    /**
     * Storage keys for the five per-level lists in SpUtils. They map to types as university=0,
     * "hign"=1, COLLEGE=2, junior=3, PRIMARY=4.
     */
    private String schoolTypeUniversityKey = "university";
    private String schoolTypehignKey = "hign";
    private String schoolTypeJuniorKey = "junior";
    private String schoolTypePRIMARYKey = "PRIMARY";
    private String schoolTypeCOLLEGEKey = "COLLEGE";
    /**
     * Filled only by setSchool. initData uses them solely to decide which sections to draw, and
     * the rows themselves come from storage.
     */
    private List<NewSchool> collegeSchoolList;
    private List<NewSchool> primarySchoolList;
    private List<NewSchool> juniorSchoolList;
    private List<NewSchool> highSchoolList;
    private List<NewSchool> universitySchoolList;

    /**
     * Draws a level only when its parsed list is non-empty. A level left empty keeps the
     * visibility the layout file gives it.
     */
    public void initData() {
        if (universitySchoolList != null && universitySchoolList.size() > 0) {
            showSchoolInfoItem(schoolTypeUniversityKey, rl_school_info_list_university, ll_school_info_list_university_list);
        }
        if (highSchoolList != null && highSchoolList.size() > 0) {
            showSchoolInfoItem(schoolTypehignKey, rl_school_info_list_high_school, ll_school_info_list_high_school);
        }
        if (juniorSchoolList != null && juniorSchoolList.size() > 0) {
            showSchoolInfoItem(schoolTypeJuniorKey, rl_school_info_list_primary_school,  ll_school_info_list_primary_school);
        }
        if (primarySchoolList != null && primarySchoolList.size() > 0) {
            showSchoolInfoItem(schoolTypePRIMARYKey, rl_school_info_list_small_school, ll_school_info_list_small_school);
        }
        if (collegeSchoolList != null && collegeSchoolList.size() > 0) {
            showSchoolInfoItem(schoolTypeCOLLEGEKey, rl_school_info_list_college_school, ll_school_info_list_college_school);
        }
        // The dialog is created only here, so row dot buttons rely on init having run at least
        // once.
        schoolUpdateDialog = new SchoolUpdateDialog(context);
    }

    /**
     * Rebuilds one level section from the list stored under type. For example, a stored list of
     * two schools shows the section, hides the background image and adds two rows with indices 0
     * and 1. An empty or missing list hides the section, and exceptions are printed and swallowed.
     */
    public void showSchoolInfoItem(String type, RelativeLayout r1, LinearLayout ll) {
        try {
            List<NewSchool> realNameSchoolInfos = SpUtils.getRealNameSchoolInfo(context, type);
            // Clearing first lets this be called again after an edit or delete without duplicating
            // rows.
            ll.removeAllViews();
            if (realNameSchoolInfos != null && realNameSchoolInfos.size() > 0) {
                Log.d(TAG, "showSchoolInfoItem: 显示:" + type);
                r1.setVisibility(View.VISIBLE);
                iv_real_name_student_bg.setVisibility(View.GONE);
                for (int i = 0; i < realNameSchoolInfos.size(); i++) {
                    Log.d(TAG, "showSchoolInfoItem: " + realNameSchoolInfos.get(i).getSchoolName());
                    // i is the entry's position inside this level's stored list, and the row's
                    // edit and delete actions use it to find the entry again.
                    showSchoolInfo(realNameSchoolInfos.get(i), r1, ll, type, i);
                }
            } else {
                r1.setVisibility(View.GONE);
            }
            checkisRealName();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkisRealName() {
        if (rl_school_info_list_university.getVisibility() == View.GONE
                && rl_school_info_list_high_school.getVisibility() == View.GONE
                && rl_school_info_list_primary_school.getVisibility() == View.GONE
                && rl_school_info_list_small_school.getVisibility() == View.GONE
                && rl_school_info_list_college_school.getVisibility() == View.GONE) {
        }
    }

    /**
     * Inflates one row for a school, sets its labels and logo, and wires its dot button to the
     * update or delete dialog. The row is appended to ll, and index must be the entry's position
     * in the stored list for type.
     */
    public void showSchoolInfo(NewSchool realNameSchoolInfo, final RelativeLayout r1,
                               LinearLayout ll, String type, int index) {
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(0, 20, 0, 0);
        final View view = context.getLayoutInflater().inflate(R.layout.stu_real_school_info_item, null);
        view.setLayoutParams(viewParams);
        TextView tv_shchool_info_item_name = view.findViewById(R.id.tv_shchool_info_item_name);
        ImageView iv_school_list_item_dian = view.findViewById(R.id.iv_school_list_item_dian);
        TextView tv_shchool_info_item_department = view.findViewById(R.id.tv_shchool_info_item_department);
        TextView tv_shchool_info_item_start = view.findViewById(R.id.tv_shchool_info_item_start);
        ImageView iv_school_logo = view.findViewById(R.id.iv_school_logo);
        tv_real_logo = view.findViewById(R.id.tv_real_logo);
        iv_real_logo = view.findViewById(R.id.iv_real_logo);
        // Only university rows show a verification label: status 0 gives no text, 1 shows the
        // in-review text and hides the dot button, 2 shows the failed text, and 3 hides the label.
        // Other status values leave the layout defaults.
        if (type.equals(schoolTypeUniversityKey)) {
            if (realNameSchoolInfo.universityIdentityStatus == 0) {
                iv_real_logo.setVisibility(View.GONE);
                tv_real_logo.setText("");
            } else if (realNameSchoolInfo.universityIdentityStatus == 1) {
                iv_real_logo.setVisibility(View.GONE);
                tv_real_logo.setText("认证中...");
                iv_school_list_item_dian.setVisibility(View.GONE);
            } else if (realNameSchoolInfo.universityIdentityStatus == 2) {
                iv_real_logo.setVisibility(View.GONE);
                tv_real_logo.setText("认证失败");
            } else if (realNameSchoolInfo.universityIdentityStatus == 3) {
                iv_real_logo.setVisibility(View.GONE);
                tv_real_logo.setVisibility(View.GONE);
                tv_real_logo.setText("已认证");
            }
        } else {
            // Non-university levels have no department line and no verification label.
            iv_real_logo.setVisibility(View.GONE);
            tv_real_logo.setVisibility(View.GONE);
            tv_shchool_info_item_department.setVisibility(View.GONE);
        }
        // Runs after the status branch, so read-only mode hides these views whatever the status
        // is.
        if (!isEdit) {
            iv_school_list_item_dian.setVisibility(View.GONE);
            iv_real_logo.setVisibility(View.GONE);
            tv_real_logo.setVisibility(View.GONE);
        }

        tv_shchool_info_item_name.setText(realNameSchoolInfo.schoolName);
        tv_shchool_info_item_department.setText(realNameSchoolInfo.major);
        // Shows the enroll year followed by the 届 suffix, for example 2015 becomes "2015届".
        tv_shchool_info_item_start.setText(realNameSchoolInfo.enrollYear + "届");
        // Both null and "" fall back to the default drawable. Otherwise Glide loads the URL and
        // crops it to a circle.
        if (realNameSchoolInfo.getLogo() != null && !realNameSchoolInfo.getLogo().equals("")) {
            Log.d(TAG, "showSchoolInfo:logo:" + realNameSchoolInfo.getLogo());
            Glide.with(view.getContext()).load(realNameSchoolInfo.getLogo()).apply(new RequestOptions().circleCrop()).into(iv_school_logo);
        } else {
            Log.d(TAG, "showSchoolInfo: logo is null");
            iv_school_logo.setBackgroundResource(R.drawable.school_default_bg);
        }
        // The empty listener makes the whole row clickable, but tapping it does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_school_list_item_dian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before isEdit: entries under review cannot be changed, and a toast
                // explains why.
                if (realNameSchoolInfo.universityIdentityStatus == 1) {
                    T.show("您提交的学校信息正在审查，期间无法变更，请耐心等待");
                    return;
                }
                if (isEdit) {
                    // The dialog receives the status so it can decide which actions to offer. Its
                    // update and delete callbacks are handled below.
                    schoolUpdateDialog.showSchoolUpdate(realNameSchoolInfo.universityIdentityStatus, new SchoolUpdateDialog.SchoolUpdateDialogCallBack() {
                        @Override
                        public void update() {
                            schoolUpdateDialog.dismiss();
                            // Editing sends the entry together with its per-level index.
                            // onActivityResult uses a returned index other than 100 to replace
                            // that slot.
                            Intent intent = new Intent(context, AddSchoolActivity.class);
                            intent.putExtra("realNameSchoolInfo", realNameSchoolInfo);
                            intent.putExtra("schoolArrayList", schoolArrayList);
                            intent.putExtra("index", index);
                            intent.putExtra("realname", realname);
                            intent.putExtra("idcardStatus", idcardStatus);
                            // Request code 1. The result comes back through this class's
                            // onActivityResult only if the host forwards it.
                            context.startActivityForResult(intent, 1);

                        }

                        @Override
                        public void delete() {
                            schoolUpdateDialog.showConfirmDelete(new SchoolUpdateDialog.SchoolDeleteDialogCallBack() {
                                @Override
                                public void delete() {
                                    schoolUpdateDialog.dismiss();
                                    // Reads the stored list fresh rather than trusting the list
                                    // the rows were drawn from. index still matches it because
                                    // every delete redraws the level and renumbers its rows.
                                    List<NewSchool> realNameSchoolInfos = SpUtils.getRealNameSchoolInfo(context, type);
                                    // All five branches do the same thing: ask the server to
                                    // delete the entry, then drop it from the local list. The
                                    // local removal does not wait for the server's answer.
                                    if (type.equals(schoolTypeUniversityKey)) {
                                        updateSchoolInfo(realNameSchoolInfos.get(index), true,
                                                realname);
                                        realNameSchoolInfos.remove(index);
                                    } else if (type.equals(schoolTypehignKey)) {
                                        updateSchoolInfo(realNameSchoolInfos.get(index), true,
                                                realname);
                                        realNameSchoolInfos.remove(index);
                                    } else if (type.equals(schoolTypeCOLLEGEKey)) {
                                        updateSchoolInfo(realNameSchoolInfos.get(index), true,
                                                realname);
                                        realNameSchoolInfos.remove(index);

                                    } else if (type.equals(schoolTypeJuniorKey)) {
                                        updateSchoolInfo(realNameSchoolInfos.get(index), true,
                                                realname);
                                        realNameSchoolInfos.remove(index);
                                    } else if (type.equals(schoolTypePRIMARYKey)) {
                                        updateSchoolInfo(realNameSchoolInfos.get(index), true,
                                                realname);
                                        realNameSchoolInfos.remove(index);

                                    }
                                    // After removeAllViews the child count is 0, so the section is
                                    // hidden here. The redraw on the next line shows it again if
                                    // entries remain.
                                    ll.removeAllViews();
                                    SpUtils.putRealNameSchoolInfo(context, type, realNameSchoolInfos);
                                    if (ll.getChildCount() == 0) {
                                        r1.setVisibility(View.GONE);
                                    }
                                    showSchoolInfoItem(type, r1, ll);
                                    // Propagates the deletion to the flat list, the saved school
                                    // info and the host callback.
                                    updateModel();
                                }

                                @Override
                                public void cannel() {
                                    schoolUpdateDialog.dismiss();
                                }
                            });

                        }
                        @Override
                        public void cannel() {
                            schoolUpdateDialog.dismiss();
                        }
                    });


                }
            }
        });
        ll.addView(view);
    }

    /**
     * Rebuilds schoolArrayList from the five stored lists, turns it into the schoolInfo string,
     * saves that with SpUtils.putSchoolInfo and reports it to the host. The flat order is
     * university, high, junior, primary, college, which differs from the type order parserSchool
     * uses.
     */
    public void updateModel() {
        // Cleared in place when present. After parserSchool this list object is the one it
        // built.
        if (schoolArrayList != null) {
            schoolArrayList.clear();
        } else {
            Log.d(TAG, "updateModel:schoolArrayList is null");
            schoolArrayList = new ArrayList<>();
        }
        // Missing or empty levels are skipped, so a level deleted to nothing simply drops out of
        // the flat list.
        if (SpUtils.getRealNameSchoolInfo(context, schoolTypeUniversityKey) != null
                && SpUtils.getRealNameSchoolInfo(context, schoolTypeUniversityKey).size() > 0) {
            schoolArrayList.addAll(SpUtils.getRealNameSchoolInfo(context, schoolTypeUniversityKey));
        }
        if (SpUtils.getRealNameSchoolInfo(context, schoolTypehignKey) != null
                && SpUtils.getRealNameSchoolInfo(context, schoolTypehignKey).size() > 0) {
            schoolArrayList.addAll(SpUtils.getRealNameSchoolInfo(context, schoolTypehignKey));
        }
        if (SpUtils.getRealNameSchoolInfo(context, schoolTypeJuniorKey) != null
                && SpUtils.getRealNameSchoolInfo(context, schoolTypeJuniorKey).size() > 0) {
            schoolArrayList.addAll(SpUtils.getRealNameSchoolInfo(context, schoolTypeJuniorKey));
        }
        if (SpUtils.getRealNameSchoolInfo(context, schoolTypePRIMARYKey) != null
                && SpUtils.getRealNameSchoolInfo(context, schoolTypePRIMARYKey).size() > 0) {
            schoolArrayList.addAll(SpUtils.getRealNameSchoolInfo(context, schoolTypePRIMARYKey));
        }
        if (SpUtils.getRealNameSchoolInfo(context, schoolTypeCOLLEGEKey) != null
                && SpUtils.getRealNameSchoolInfo(context, schoolTypeCOLLEGEKey).size() > 0) {
            schoolArrayList.addAll(SpUtils.getRealNameSchoolInfo(context, schoolTypeCOLLEGEKey));
        }
        Log.d(TAG, "updateModel: schoolArrayList:" + schoolArrayList);
        NewSchoolInfo newSchoolInfo = new NewSchoolInfo();
        newSchoolInfo.schools = schoolArrayList;
        // The saved string is NewSchoolInfo.toString, not the server's level-keyed JSON that
        // parserSchool reads.
        schoolInfo = newSchoolInfo.toString();
        Log.d(TAG, "updateModel:schoolInfo:" + schoolInfo);
        SpUtils.putSchoolInfo(context, schoolInfo);
        // The second constructor leaves this null, and then the change is only saved locally.
        if (updateModel != null) {
            updateModel.updateModel(schoolInfo, realname);
        }
    }

    /**
     * Reads each level's list, tags every entry with its level as type, and hands the flat result
     * to setSchool. For {"universityInfoList":[a,b],"highSchoolInfoList":[c]} it yields a, b (type
     * 0) and c (type 1). When no school is found, earlier lists and storage are left untouched.
     */
    public void parserSchool() {
        if (!TextUtils.isEmpty(schoolInfo)) {
            // The string is the user-info answer's school lists as Gson writes them
            // (PersonalUserInfoBean.DataBean.SchoolInfoBean), one list per level in the order of
            // NewSchool.type; NewSchool reads the entries' field names.
            ArrayList<NewSchool> schools = new ArrayList<>();
            // A string that is not a JSON object makes Gson throw here. That is caught only when
            // the call comes from a constructor.
            com.google.gson.JsonObject lists = new Gson().fromJson(this.schoolInfo, com.google.gson.JsonObject.class);
            String[] levels = {"universityInfoList", "highSchoolInfoList", "collegeInfoList", "juniorHighSchoolInfoList", "elementarySchoolInfoList"};
            for (int type = 0; type < levels.length; type++) {
                // A missing key gives a null element, which Gson turns into a null array, and the
                // loop condition then skips that level.
                NewSchool[] level = new Gson().fromJson(lists.get(levels[type]), NewSchool[].class);
                for (int i = 0; level != null && i < level.length; i++) {
                    level[i].type = type;
                    level[i].schoolState = level[i].schoolState == 2 ? 1 : 0; // the form keeps 1 for graduated, the server 2
                    schools.add(level[i]);
                }
            }
            if (!ListUtils.isEmpty(schools)) {
                schoolArrayList = schools;
                setSchool();
            }
        }
    }

    /**
     * Splits schoolArrayList by type into five fresh lists and writes all five to SpUtils,
     * replacing what was stored, empty levels included. An entry whose type is outside 0 to 4
     * stays in the flat list but lands in no level.
     */
    private void setSchool() {
        universitySchoolList = new ArrayList<>();
        highSchoolList = new ArrayList<>();
        juniorSchoolList = new ArrayList<>();
        primarySchoolList = new ArrayList<>();
        collegeSchoolList = new ArrayList<>();
        for (int i = 0; i < schoolArrayList.size(); i++) {
            NewSchool realNameSchoolInfo = schoolArrayList.get(i);
            int type = realNameSchoolInfo.type;
            Log.d(TAG, "setSchool: schoolName:" + realNameSchoolInfo.getSchoolName() + ">>>>>>>" + realNameSchoolInfo.getType());
            // This index is the position in the flat list, for example c above gets 2. It is not
            // the per-level index that rows use.
            realNameSchoolInfo.index = i;
            switch (type) {
                case 0:
                    universitySchoolList.add(realNameSchoolInfo);
                    break;
                case 1:
                    highSchoolList.add(realNameSchoolInfo);
                    break;
                case 2:
                    collegeSchoolList.add(realNameSchoolInfo);
                    break;
                case 3:
                    juniorSchoolList.add(realNameSchoolInfo);
                    break;
                case 4:
                    Log.d(TAG, "setSchool: " + realNameSchoolInfo.getSchoolName());
                    primarySchoolList.add(realNameSchoolInfo);
                    break;
            }

        }
        SpUtils.putRealNameSchoolInfo(context, schoolTypeUniversityKey, universitySchoolList);
        SpUtils.putRealNameSchoolInfo(context, schoolTypehignKey, highSchoolList);
        SpUtils.putRealNameSchoolInfo(context, schoolTypeJuniorKey, juniorSchoolList);
        SpUtils.putRealNameSchoolInfo(context, schoolTypePRIMARYKey, primarySchoolList);
        SpUtils.putRealNameSchoolInfo(context, schoolTypeCOLLEGEKey, collegeSchoolList);
    }

    /**
     * Handles only resultCode 3 and ignores requestCode. It reads the returned school, applies it
     * to the stored list of its type, redraws as needed, then calls updateModel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 3) {
            iv_real_name_student_bg.setVisibility(View.GONE);
            // Assumes data is present and carries a NewSchool under "newSchool".
            NewSchool realNameSchoolInfo = (NewSchool) data.getSerializableExtra("newSchool");
            String realname = data.getStringExtra("realname");
            // an index of 100 marks a newly added school, anything else replaces an existing entry
            int index = data.getIntExtra("index", 100);
            Log.d(TAG, "onActivityResult: index:" + index);
            if (realname != null) {
                this.realname = realname;
            }
            Log.d(TAG, "onActivityResult: type:" + realNameSchoolInfo.type);
            // The five branches are identical apart from the level key and views. A type outside 0
            // to 4 changes no list but still reaches updateModel.
            if (realNameSchoolInfo.type == 0) {
                List<NewSchool> universitylist = SpUtils.getRealNameSchoolInfo(context, schoolTypeUniversityKey);
                if (universitylist == null) {
                    universitylist = new ArrayList<>();
                }
                // Appending adds just one row, indexed at the new last position, for example size
                // 3 gives index 2. Existing rows keep their indices, so no redraw is needed.
                if (index == 100) {
                    universitylist.add(realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: universitylist:" + universitylist.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypeUniversityKey, universitylist);
                    rl_school_info_list_university.setVisibility(View.VISIBLE);
                    // Only the university branch also makes its row container visible when
                    // appending.
                    ll_school_info_list_university_list.setVisibility(View.VISIBLE);
                    showSchoolInfo(realNameSchoolInfo, rl_school_info_list_university, ll_school_info_list_university_list, schoolTypeUniversityKey, universitylist.size() - 1);
                } else {
                    // Replacing the slot then redrawing the whole level keeps every row's captured
                    // index matching the stored list. An index outside the list would throw here.
                    universitylist.set(index, realNameSchoolInfo);
                    SpUtils.putRealNameSchoolInfo(context, schoolTypeUniversityKey, universitylist);
                    rl_school_info_list_university.setVisibility(View.VISIBLE);
                    ll_school_info_list_university_list.removeAllViews();
                    showSchoolInfoItem(schoolTypeUniversityKey, rl_school_info_list_university, ll_school_info_list_university_list);
                }
            } else if (realNameSchoolInfo.type == 1) {
                List<NewSchool> highSchoollist = SpUtils.getRealNameSchoolInfo(context, schoolTypehignKey);
                if (highSchoollist == null) {
                    highSchoollist = new ArrayList<>();
                }
                if (index == 100) {
                    highSchoollist.add(realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: hignSchoollist:" + highSchoollist.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypehignKey, highSchoollist);
                    rl_school_info_list_high_school.setVisibility(View.VISIBLE);
                    showSchoolInfo(realNameSchoolInfo, rl_school_info_list_high_school, ll_school_info_list_high_school, schoolTypehignKey, highSchoollist.size() - 1);
                } else {
                    highSchoollist.set(index, realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: hignSchoollist:" + highSchoollist.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypehignKey, highSchoollist);
                    rl_school_info_list_high_school.setVisibility(View.VISIBLE);
                    ll_school_info_list_high_school.removeAllViews();
                    showSchoolInfoItem(schoolTypehignKey, rl_school_info_list_high_school, ll_school_info_list_high_school);
                }
            } else if (realNameSchoolInfo.type == 2) {
                List<NewSchool> collegList = SpUtils.getRealNameSchoolInfo(context, schoolTypeCOLLEGEKey);
                if (collegList == null) {
                    collegList = new ArrayList<>();
                }
                if (index == 100) {
                    collegList.add(realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: hignSchoollist:" + collegList.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypeCOLLEGEKey, collegList);
                    rl_school_info_list_college_school.setVisibility(View.VISIBLE);
                    showSchoolInfo(realNameSchoolInfo, rl_school_info_list_college_school, ll_school_info_list_college_school, schoolTypeCOLLEGEKey, collegList.size() - 1);
                } else {
                    collegList.set(index, realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: hignSchoollist:" + collegList.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypeCOLLEGEKey, collegList);
                    rl_school_info_list_college_school.setVisibility(View.VISIBLE);
                    ll_school_info_list_college_school.removeAllViews();
                    showSchoolInfoItem(schoolTypeCOLLEGEKey, rl_school_info_list_college_school, ll_school_info_list_college_school);
                }
            } else if (realNameSchoolInfo.type == 3) {
                List<NewSchool> primaryList = SpUtils.getRealNameSchoolInfo(context, schoolTypeJuniorKey);
                if (primaryList == null) {
                    primaryList = new ArrayList<>();
                }
                if (index == 100) {
                    primaryList.add(realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: primaryList:" + primaryList.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypeJuniorKey, primaryList);
                    rl_school_info_list_primary_school.setVisibility(View.VISIBLE);
                    showSchoolInfo(realNameSchoolInfo, rl_school_info_list_primary_school, ll_school_info_list_primary_school, schoolTypeJuniorKey, primaryList.size() - 1);
                } else {
                    primaryList.set(index, realNameSchoolInfo);
                    SpUtils.putRealNameSchoolInfo(context, schoolTypeJuniorKey, primaryList);
                    rl_school_info_list_primary_school.setVisibility(View.VISIBLE);
                    ll_school_info_list_primary_school.removeAllViews();
                    showSchoolInfoItem(schoolTypeJuniorKey, rl_school_info_list_primary_school, ll_school_info_list_primary_school);
                }
            } else if (realNameSchoolInfo.type == 4) {
                List<NewSchool> smallList = SpUtils.getRealNameSchoolInfo(context, schoolTypePRIMARYKey);
                if (smallList == null) {
                    Log.d(TAG, "onActivityResult: smallList is null");
                    smallList = new ArrayList<>();
                }
                if (index == 100) {
                    smallList.add(realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: primaryList:" + smallList.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypePRIMARYKey, smallList);
                    rl_school_info_list_small_school.setVisibility(View.VISIBLE);
                    showSchoolInfo(realNameSchoolInfo, rl_school_info_list_small_school, ll_school_info_list_small_school, schoolTypePRIMARYKey, smallList.size() - 1);
                } else {
                    smallList.set(index, realNameSchoolInfo);
                    Log.d(TAG, "onActivityResult: primaryList:" + smallList.size());
                    SpUtils.putRealNameSchoolInfo(context, schoolTypePRIMARYKey, smallList);
                    rl_school_info_list_small_school.setVisibility(View.VISIBLE);
                    ll_school_info_list_small_school.removeAllViews();
                    showSchoolInfoItem(schoolTypePRIMARYKey, rl_school_info_list_small_school, ll_school_info_list_small_school);
                }
            }
            // Runs after every branch so the flat list, the saved string and the host all see the
            // change.
            updateModel();
        }
    }

    /**
     * The add row opens AddSchoolActivity without an "index" extra, unlike the edit path, and the
     * result is again expected on request code 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_real_name_student:
                if (isEdit) {
                    Intent intent = new Intent(v.getContext(), AddSchoolActivity.class);
                    intent.putExtra("realname", realname);
                    intent.putExtra("idcardStatus", idcardStatus);
                    context.startActivityForResult(intent, 1);
                } else {
                    Log.d(TAG, "onClick: 不可编辑");
                }
                break;

        }
    }

    /**
     * Lets the host receive the rebuilt school string and the current realname after each add,
     * edit or delete.
     */
    public interface UpdateModel {
        void updateModel(String schoolInfo, String realname);
    }

    /**
     * Sends a delete request for the school's id with a level flag. The response is ignored on
     * both success and failure, so local state never depends on it.
     */
    public void updateSchoolInfo(final NewSchool school, boolean isdelete, String realname) {
        // maps the local school type to the type flag expected by the server
        int type = -1;
        // Level to flag: 0 becomes 16, 1 becomes 8, 2 becomes 4, 3 becomes 2, and 4 becomes 1. Any
        // other type sends -1.
        switch (school.type) {
            case 0:
                type = 16;
                break;
            case 1:
                type = 8;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 1;
                break;
        }
        PersonaNetManager.deleteSchoolInfo(school.id, type, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String response) {

            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    private JsonObject getUniversityJson(NewSchool school, boolean isdelete) {
        JsonObject root = new JsonObject();
        if (isdelete) {
            root.put("type", 1L);
        } else {
            root.put("type", 2L);
        }
        root.put("university_name", school.schoolName);
        root.put("enroll_year", school.enrollYear);
        root.put("id", school.id);
        root.put("dorm", school.dorm);
        root.put("university_id", school.schoolId);
        root.put("department", school.department);
        root.put("school_status", school.schoolState);
        root.put("year", school.lastYear);
        return root;
    }

    /**
     * Fetches the user's school lists and then always tries to draw. Success with errorCode 0
     * replaces schoolInfo with the server data, while a non-zero errorCode or a failure falls back
     * to the schoolInfo given to the constructor.
     */
    public void requestUserInfo() {
        PersonaNetManager.getSchoolInfo(0, userid, SchoolBean.class
                , new CommonResponseListener() {

                    @Override
                    public void onSuccess(Object successOb, String response) {
                        // A null bean falls through without calling init, leaving the view as
                        // initView built it.
                        SchoolBean schoolBean = (SchoolBean) successOb;
                        if (schoolBean != null) {
                            if (schoolBean.errorCode == 0) {
                                // Turns the response data back into JSON so parserSchool can read
                                // it with the same level keys.
                                schoolInfo = new Gson().toJson(schoolBean.data);
                                if (!TextUtils.isEmpty(schoolInfo)) {
                                    init();
                                }
                            } else {
                                // Keeps the previous schoolInfo, so the constructor's string is
                                // drawn instead.
                                init();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {
                        // A network failure also draws from the existing schoolInfo, which may be
                        // null, in which case init parses nothing.
                        init();
                    }
                });
    }
}
