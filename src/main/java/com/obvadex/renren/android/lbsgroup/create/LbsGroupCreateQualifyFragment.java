/*
 * Shows which group-creation requirements, a bound phone and a completed profile, the user still
 * lacks, and gates the create button on them. getContentView reads the starting flags from the
 * launch arguments in getData, which also builds the toast text. It then finds the views and wires
 * the click handlers, whose last step paints the status rows. Each onResume and onActivityResult
 * asks the server again. Those results are persisted by LbsGroupCreateUtil and copied into the
 * same flag fields, and the rows are repainted. The flag fields are shared by the network callback
 * and the click listeners, and can_create decides what the create button does.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lbsgroup.ComlpleteProfileFragment;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 若是获取的信息通不过，则代表还没有创建群组资格，这个界面就是告诉用户怎样才能够获取到创建群组的资格：
 * 完善个人资料、绑定手机。
 */
public class LbsGroupCreateQualifyFragment extends MiniPublishFragment {
    private static String TAG = "LbsCreateGroupGuideFragment";
    private static OnBindPhoneListener mBindPhoneListener;
    private View mRootView;
    private Activity mActivity;
    private static long mUserId;
    private SharedPreferences mPreferences;
    private static String mUserName;
    private TextView mCreateNoticeText;
    private RelativeLayout mCompleteInfoLayout;
    private RelativeLayout mBindPhoneLayout;
    private Button mCreateGroupBtn;
    /**
     * When true, a qualified click on the create button pops back to the screen underneath instead
     * of opening the create screen.
     */
    private Boolean is_from_create_group = false;
    //是否完善了个人资料
    private long has_profile_completed = 0;
    //是否有资格
    private long can_create = 0;
    //是否实名认证
    private long is_real_name = 0;
    //是否真人头像
    private long is_real_head_img = 0;
    //是否填写性别
    private long has_gender = 0;
    //是否填写学校信息
    private long has_school = 0;
    //是否绑定手机
    private long has_mobile_binded = 0;
    //群创建数
    private int group_created_count = 0;
    //可以创建的群数
    private int can_create_count = 0;

    /**
     * Toast text for an unqualified create click, rebuilt by refreshQualifyToast; it stays null if
     * that method returned early or never ran.
     */
    private String qualify_text = null;

    private ImageView mCompleteInfoImage;
    private ImageView mBindPhoneImage;
    private TextView mProfileText;
    private TextView mPhoneText;
    public static final String LAUNCH_FROM_BIND_PHONE = "bind_phone";
    private boolean toBindPhone = false;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for the click listeners and the fragment navigation calls.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.v6_0_3_lbsgroup_create_qualify_fragment, container, false);
        mRootView = view;
        // The user id and name are copied from the global Variables into static fields on each
        // inflate.
        mUserId = Variables.user_id;
        mUserName = Variables.user_name;
        // args 为 fragment 的启动参数
        getData(args);
        initView();
        initEvent();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opens the same "MY_PREF" store that LbsGroupCreateUtil writes the server summary into.
        mPreferences = RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Re-queries on every resume, so coming back from the profile or bind-phone screens
        // refreshes the rows and button.
        isQualifiedToCreateGroup();
        super.onResume();
    }

    /**
     * Missing keys read as 0 through getLong, and the two counts are narrowed to int; with null
     * args every flag stays 0 and no toast text is built.
     */
    private void getData(Bundle args) {
        if (args != null) {
            has_profile_completed = args.getLong("has_profile_completed");
            can_create = args.getLong("can_create");
            is_real_name = args.getLong("is_real_name");
            is_real_head_img = args.getLong("is_real_head_img");
            has_gender = args.getLong("has_gender");
            has_school = args.getLong("has_school");
            has_mobile_binded = args.getLong("has_mobile_binded");
            group_created_count = (int) args.getLong("group_created_count");
            can_create_count = (int) args.getLong("can_create_count");
            is_from_create_group = args.getBoolean("is_from_create_group", false);
            // Built from the flags just read; it may also promote can_create to 1.
            refreshQualifyToast();
            Log.d("Hito", can_create + " "
                    + is_real_name + " "
                    + is_real_head_img + " "
                    + has_gender + " "
                    + has_school + " "
                    + has_mobile_binded + " "
                    + group_created_count + " "
                    + can_create_count);
        }
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.v6_0_3_lbsgroup_create_qualify_title);
    }

    private void initView() {
        mCreateNoticeText = (TextView) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_status_text);
        mCompleteInfoLayout = (RelativeLayout) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_complete_profile_layout);
        mCompleteInfoImage = (ImageView) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_complete_profile_image);
        mBindPhoneLayout = (RelativeLayout) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_bind_phone_layout);
        mBindPhoneImage = (ImageView) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_bind_phone_image);
        mCreateGroupBtn = (Button) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_create_btn);
        mProfileText = (TextView) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_complete_profile_not_text);
        mPhoneText = (TextView) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_qualify_bind_phone_not_text);
        Log.d("zxc", "can_create " + can_create);
    }

    /**
     * Each row is driven by one flag: above 0 hides the "not done" text, disables the row and
     * shows the ok image; otherwise the text shows, the row is clickable and an arrow is drawn.
     * For example, has_mobile_binded=1 and has_profile_completed=0 leaves the phone row ticked and
     * inert and the profile row tappable.
     */
    public void showPermissionViews() {
        if (has_mobile_binded > 0) {
            mPhoneText.setVisibility(View.GONE);
            mBindPhoneLayout.setEnabled(false);
            mBindPhoneImage.setImageResource(R.drawable.v6_0_3_lbsgroup_create_qualify__ok_image);
        } else {
            mPhoneText.setVisibility(View.VISIBLE);
            mBindPhoneLayout.setEnabled(true);
            mBindPhoneImage.setImageResource(R.drawable.common_cell_or_list_item_right_arrow);
        }
        if (has_profile_completed > 0) {
            mCompleteInfoLayout.setEnabled(false);
            mProfileText.setVisibility(View.GONE);
            mCompleteInfoImage.setImageResource(R.drawable.v6_0_3_lbsgroup_create_qualify__ok_image);
        } else {
            mCompleteInfoLayout.setEnabled(true);
            mProfileText.setVisibility(View.VISIBLE);
            mCompleteInfoImage.setImageResource(R.drawable.common_cell_or_list_item_right_arrow);
        }
    }

    /**
     * Returns at once when already qualified, leaving qualify_text as it was. A missing phone
     * selects the phone text; any of the four profile flags not equal to 1 selects the profile
     * text, or the combined text if the phone is also missing. For example, phone 0 and gender 0
     * give the combined message. These checks need exactly 1, whereas showPermissionViews tests
     * for values above 0.
     */
    private void refreshQualifyToast() {
        if (can_create == 1) {
            return;
        }
        // Cleared so text from an earlier call does not survive once every flag is satisfied.
        qualify_text = null;
        if (has_mobile_binded != 1) {
            qualify_text = getResources().getString(R.string.v6_0_3_lbsgroup_create_qualify_phone_text);
        }
        if ((is_real_name != 1)
                || (is_real_head_img != 1)
                || (has_gender != 1)
                || (has_school != 1)) {
            if (qualify_text != null) {
                qualify_text = getResources().getString(R.string.v6_0_3_lbsgroup_create_qualify_profile_and_phone_toast);
            } else {
                qualify_text = getResources().getString(R.string.v6_0_3_lbsgroup_create_qualify_profile_toast);
            }
        }
        // All five flags equal to 1 grants can_create; can_create_count >= 0 holds for any
        // non-negative count, including 0.
        if (has_mobile_binded == 1
                && is_real_name == 1
                && is_real_head_img == 1
                && has_gender == 1
                && has_school == 1
                && can_create_count >= 0) {
            can_create = 1;
        }
    }

    /**
     * 事件
     */
    public void initEvent() {
        Log.d("zxc", " can click " + mCreateGroupBtn.isEnabled());
        mCreateGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A qualified click either returns to the caller that launched this screen from
                // group creation or opens the create screen; otherwise it shows the precomputed
                // reason.
                if (can_create == 1) {
                    if (is_from_create_group) {
                        ((BaseActivity) mActivity).popFragment();
                    } else {
                        LbsGroupCreateFragment.show(mActivity, null);
                    }
                } else {
                    Toast.makeText(getActivity(), qualify_text, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mCompleteInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes the head-image flag on to the profile screen.
                bundle.putLong("is_real_head_img", is_real_head_img);
                ComlpleteProfileFragment.show(mActivity, bundle);
            }
        });

        mBindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A loaded user session opens the bind page inside BoundPhoneFragment, tagged with
                // LAUNCH_FROM_BIND_PHONE; without one, the user is sent to the welcome and login
                // screens.
                toBindPhone = true;
                if (Methods.loadUserData(RenrenApplication.getContext())) {
                    String bindPhoneUrl = "http://safe.social.example/redirect/3g/bindmobile?id=" + Variables.user_id;
                    Bundle bundle = new Bundle();
                    bundle.putString("titleLeft", null);
                    bundle.putString("titleMiddle", null);
                    bundle.putString("url", bindPhoneUrl);
                    bundle.putString("launch_from_fragment", LAUNCH_FROM_BIND_PHONE);
                    getActivity().pushFragment(BoundPhoneFragment.class, bundle, null);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("showDesktopAfterLogin", false);
                    // Inside the anonymous listener, this.getClass() yields the listener's class,
                    // so "from" carries that name rather than the fragment's.
                    intent.putExtra("from", this.getClass().getName());
                    WelcomeActivity.show(mActivity, intent);
                    // The same intent, already passed to WelcomeActivity.show, is retargeted at
                    // LoginActivity and started as well.
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
            }
        });

        // Paints the rows from the launch flags; server results repaint them later.
        showPermissionViews();
    }

    /**
     * Sends an asynchronous request for the current user. Only a JsonObject that passes
     * Methods.noError is used, and the field updates and view changes are posted to the
     * application handler. can_create itself is never read from the response; it changes only
     * through refreshQualifyToast.
     */
    protected void isQualifiedToCreateGroup() {
        ServiceProvider.isQualifiedToCreateGroup(new INetResponse() {
            @Override
            public void response(INetRequest request, final JsonValue response) {
                Log.d("zsm", "isQualifiedToCreateGroup " + response.toJsonString());
                if (response instanceof JsonObject) {
                    final JsonObject summary = (JsonObject) response;
                    if (Methods.noError(request, summary)) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Persists the summary before the fields are updated.
                                LbsGroupCreateUtil.saveQualifiedToCreateGroup(summary);
                                can_create_count = (int) summary.getNum("can_create_count");
                                group_created_count = (int) summary.getNum("group_created_count");
                                has_mobile_binded = (int) summary.getNum("has_mobile_binded");
                                is_real_name = (int) summary.getNum("is_real_name");
                                has_school = (int) summary.getNum("has_school");
                                has_gender = (int) summary.getNum("has_gender");
                                is_real_head_img = (int) summary.getNum("is_real_head_img");
                                final long mobile_binded = summary.getNum("has_mobile_binded");
                                // A bound phone ticks the phone row and reruns
                                // refreshQualifyToast, which can set can_create to 1 before the
                                // button state is decided just below, so this must come first.
                                if ((int) mobile_binded == 1) {
                                    Log.d("Hito", "qualify summary: " + mobile_binded);
                                    setBindPhoneSuccess();
                                }
                                // The button is enabled and focusable only when qualified, based
                                // on the flags as they stand after the step above.
                                if (can_create == 1) {
                                    Log.d("zxc", "onActivitResult 1111");
                                    mCreateGroupBtn.setFocusable(true);
                                    mCreateGroupBtn.setEnabled(true);
                                } else {
                                    Log.d("zxc", "onActivityResult 2222");
                                    mCreateGroupBtn.setFocusable(false);
                                    mCreateGroupBtn.setEnabled(false);
                                }
                                // The profile counts as complete only when all four flags are
                                // above 0; nothing here sets it back to 0.
                                if (has_school > 0 && has_gender > 0 && is_real_head_img > 0 && is_real_name > 0) {
                                    has_profile_completed = 1;
                                }
                                // Repaints both rows from the updated flags.
                                showPermissionViews();
                            }
                        });
                    }
                }
            }
        }, Variables.user_id, false);
    }

    /**
     * Marks the phone row done directly, then recomputes the toast text and can_create from the
     * current flags.
     */
    private void setBindPhoneSuccess() {
        mBindPhoneLayout.setClickable(false);
        mPhoneText.setVisibility(View.GONE);
        mBindPhoneImage.setImageResource(R.drawable.v6_0_3_lbsgroup_create_qualify__ok_image);
        refreshQualifyToast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result, whatever its codes, triggers a fresh server check.
        isQualifiedToCreateGroup();
    }

    public interface OnBindPhoneListener {
        void onBindPhone();
    }
}
