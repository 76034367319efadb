/*
 * Shows the user's school list on a profile screen and lets the owner add, edit or delete schools.
 * onCreate picks a data source: either a serialized ProfileModel from the fragment arguments, or,
 * when the HaveDefaultData flag is set, the current user's profile fetched from the network by
 * getInfo. NewSchoolInfo parses the model's schoolInfo string into the rows that
 * SectionInfoAdapter shows. Deletes go through updateSchoolInfo and are written back into the
 * model and ProfileDataHelper. The shared static ProfileDataHelper.tmpDataVersion tells onResume
 * when another screen has changed the data, and isChange decides whether leaving returns the new
 * schoolInfo string to the caller.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;

public class EditSchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final int EDIT_SCHOOL_REQUEST_CODE = 3;
    protected RenrenConceptProgressDialog mProgressDialog;
    /**
     * Argument key for the boolean that selects network loading; the key text is only a lookup
     * name and does not reflect the flag's meaning.
     */
    public static final String HaveDefaultData = "have no default data";
    private boolean isHaveDefaultData;
    private boolean isMe;
    private ProfileModel model = null;
    NewSchoolInfo schoolInfo = null;
    private FrameLayout rootView = null;
    ListView schoolList;
    SectionInfoAdapter schoolAdapter;
    ProfileDataHelper mDataHelper;
    private EmptyErrorView mEmptyViewUtil;
    private LinearLayout ll_top;
    /**
     * Copy of ProfileDataHelper.tmpDataVersion taken when the data was last loaded; onResume
     * compares it with the current static value to detect edits made elsewhere.
     */
    int tmpDataVersion = 0;
    /**
     * Set once the school list has been reloaded or a delete has succeeded; back navigation then
     * returns RESULT_OK with the updated schoolInfo instead of a plain pop.
     */
    private boolean isChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mDataHelper = ProfileDataHelper.getInstance();
        tmpDataVersion = ProfileDataHelper.tmpDataVersion;
        // With no arguments isHaveDefaultData stays false and model stays null, so the check below
        // finishes the activity.
        if (args != null) {
            isHaveDefaultData = args.getBoolean(HaveDefaultData);
            model = (ProfileModel) args.getSerializable("model");
        }
        if (!isHaveDefaultData) {
            if (model == null || TextUtils.isEmpty(model.schoolInfo)) {
                getActivity().finish();
                return;
            }
            // Owner rights depend on the model's uid matching the logged-in user; isMe controls
            // the add button, the click listeners and the adapter mode.
            isMe = (model.uid == Variables.user_id);
            schoolInfo = new NewSchoolInfo();
            schoolInfo.parseSchools(model.schoolInfo);
        } else {
            // Network mode always loads the logged-in user, so ownership is assumed rather than
            // compared.
            isMe = true;
            getInfo();
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView txt = TitleBarUtils.getTitleView(context);
        txt.setText("学校信息");
        return txt;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View view = TitleBarUtils.getLeftBackView(context);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isChange) {
                    Intent intent = new Intent();
                    intent.putExtra("schoolInfo", model.schoolInfo);
                    getActivity().popFragment(Activity.RESULT_OK,
                            intent);
                    return;
                }
                getActivity().popFragment();
            }
        });
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isChange is set the key is consumed here; otherwise the fragment is popped and the
        // event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                Intent intent = new Intent();
                intent.putExtra("schoolInfo", model.schoolInfo);
                getActivity().popFragment(Activity.RESULT_OK, intent);
                return true;
            }
            getActivity().popFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        TextView txt = TitleBarUtils.getRightTextView(context, "添加",
                getResources().getColor(R.color.white), R.drawable.common_btn_blue_selector);

        if (isMe) {
            txt.setVisibility(View.VISIBLE);
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", model);
                    getActivity().pushFragment(EditSchoolAddFragment.class,
                            bundle, null);
                }
            });
        } else
            txt.setVisibility(View.GONE);
        return txt;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A different version means the model was saved elsewhere (for example by the add or fill
        // fragments), so the list is rebuilt from ProfileDataHelper's model rather than from the
        // possibly stale local copy.
        if (tmpDataVersion != ProfileDataHelper.tmpDataVersion) {
            model = mDataHelper.getModel(getActivity());
            // If the helper has no model, the old list stays on screen and the version is not
            // updated, so the next resume tries again.
            if (null == model)
                return;
            if (schoolInfo == null)
                schoolInfo = new NewSchoolInfo();
            schoolInfo.parseSchools(model.schoolInfo);
            tmpDataVersion = ProfileDataHelper.tmpDataVersion;
            resetAdapterData();
            isChange = true;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(
                R.layout.vc_0_0_1_profile_school_info, null);
        // rootView must be assigned before findViews, because EmptyErrorView is built from the
        // field this.rootView, not from the parameter.
        findViews(rootView);
        return rootView;
    }

    private void findViews(View rootView) {
        schoolList = (ListView) rootView.findViewById(R.id.profileschoollist);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        mEmptyViewUtil = new EmptyErrorView(getActivity(), this.rootView, schoolList);
        // Adapter is created before the listeners and data; the second argument is passed as 1 and
        // isMe is forwarded so the adapter can tell owner and visitor views apart.
        schoolAdapter = new SectionInfoAdapter(getActivity(), 1, isMe);
        //根据是否属于我，设置可点击事件
        if (isMe) {
            schoolList.setOnItemClickListener(this);
            schoolList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    confirmDeleteSchoolDialog(position);
                    return true;
                }
            });
        }
        schoolList.setAdapter(schoolAdapter);
        // In network mode schoolInfo is still null here, so the list is filled later by the
        // getInfo callback.
        if (!isHaveDefaultData) {
            resetAdapterData();
        }
    }

    private void resetAdapterData() {
        // A null or empty list hides the top header and shows the empty-state prompt instead of
        // the adapter rows.
        if (schoolInfo == null || schoolInfo.schools.size() <= 0) {
            ll_top.setVisibility(View.GONE);
            mEmptyViewUtil.show(R.drawable.common_ic_wugongzuo, "填写学校信息，让更多人找到你");
        } else {
            ll_top.setVisibility(View.VISIBLE);
            mEmptyViewUtil.hide();
            schoolAdapter.setSchoolItems(schoolInfo.schools);
        }
    }

    private void confirmDeleteSchoolDialog(final int position) {
        String[] items = {"删除该学校信息"};
        new RenrenConceptDialog.Builder(getActivity())
                .setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // The last remaining school cannot be deleted; with a total count of 1 or
                        // less only a toast is shown and no request is sent.
                        if (schoolInfo.getTotalCount() <= 1) {
                            Methods.showToast("至少保留一所学校", false);
                            return;
                        }
                        // Only the first and only dialog item triggers the delete request.
                        if (which == 0) {
                            updateSchoolInfo(position);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 从网络加载当前用户的个人信息,填充到学校列表中
     */
    private void getInfo() {
        showProfileDialog("获取用户学校信息...");
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue json) {
                // The response is cast to JsonObject unchecked, and handling is moved to the UI
                // thread because it touches the adapter and the dialog.
                final JsonObject result = (JsonObject) json;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (Methods.noError(req, result)) {
                            model = mDataHelper.parseInfo(false, result);
                            schoolInfo = new NewSchoolInfo();
                            schoolInfo.parseSchools(model.schoolInfo);
                            //更新版本号
                            tmpDataVersion = ProfileDataHelper.tmpDataVersion;
                            schoolAdapter.setSchoolItems(schoolInfo.schools);
                            resetAdapterData();
                            hideProfileDialog();
                        } else {
                            // On failure an empty model with an empty schoolInfo string is stored
                            // so that later uses of model, such as the back button and the add
                            // button, do not see null.
                            model = new ProfileModel();
                            model.schoolInfo = "";
                            hideProfileDialog();
                        }
                    }
                });
            }
        };
        mDataHelper.getUserInfoFromNet(Variables.user_id, response, false);
    }

    // 更新学校信息
    private void updateSchoolInfo(final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        String type = "";
        final int typeNum;
        // Out-of-range positions return before any dialog or request. The school's type picks both
        // the numeric update type and the map key; for example type 1 gives typeNum 256 with key
        // save_high_school_info, and the value is the string getDeleteUpdateStr builds for that
        // position.
        if (position >= 0 && position < schoolInfo.schools.size()) {
            int tmpType = schoolInfo.schools.get(position).type;
            String tmpContent = schoolInfo.getDeleteUpdateStr(position);
            switch (tmpType) {
                case 0:
                    typeNum = 1;
                    type = "save_university_info";
                    break;
                case 1:
                    typeNum = 256;
                    type = "save_high_school_info";
                    break;
                case 2:
                    typeNum = 128;
                    type = "save_technical_school";
                    break;
                case 3:
                    typeNum = 512;
                    type = "save_juniormiddle_school";
                    break;
                case 4:
                    typeNum = 1024;
                    type = "save_elementary_school";
                    break;
                default:
                    // Unknown types send typeNum 1 with an empty key, because type keeps its
                    // initial value.
                    typeNum = 1;
                    break;
            }
            map.put(type, tmpContent);
        } else {
            return;
        }
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue values) {
                final JsonObject result = (JsonObject) values;
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (Methods.noError(req, result)) {
                            // A successful call must also report result 1. Only then is the row
                            // removed locally, the model's schoolInfo re-serialized from the
                            // remaining schools, and the model stored in ProfileDataHelper.
                            if ((int) result.getNum("result") == 1) {
                                schoolInfo.deleteSchoolAtPosition(position);
                                model.schoolInfo = schoolInfo.toString();
                                mDataHelper.setModel(getActivity(), model);
                                resetAdapterData();
                                isChange = true;
                                Methods.showToast("修改完成", false);
                            } else {
                                Methods.showToast("修改失败", false);
                            }
                        } else {
                            // Server errors are shown only when an error_msg string is present; in
                            // every branch the progress dialog is dismissed afterwards.
                            String errorMsg = result.getString("error_msg");
                            if (errorMsg != null) {
                                Methods.showToast(errorMsg, false);
                            }
                        }
                        hideProfileDialog();
                    }
                });
            }
        };

        // The dialog is shown before the request is sent, so the response handler's
        // hideProfileDialog always has something to dismiss.
        showProfileDialog("处理中，请稍后...");
        ServiceProvider.updateInfo(typeNum, map, response);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (schoolAdapter != null) {
            // The row index, its school type and the full model are passed to
            // EditSchoolFillFragment so it can edit that entry in place.
            NewSchool newSchool = (NewSchool) schoolAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", model);
            bundle.putInt("index", position);
            bundle.putInt("type", newSchool.type);
            getActivity().pushFragment(EditSchoolFillFragment.class, bundle,
                    null);
        }
    }

    public void showProfileDialog(String message) {
        // If the dialog is already showing, the call does nothing, so the first message stays
        // visible.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * use this method to dismiss the dialog ,don't use mProgressDialog.dismiss
     */
    public void hideProfileDialog() {
        // The isShowing check makes repeated calls harmless, for example when several response
        // paths each call this method.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
