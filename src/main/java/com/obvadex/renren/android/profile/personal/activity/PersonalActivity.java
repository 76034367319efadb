/*
 * Shows one user's profile page: a collapsing header with head image, name, school, location and
 * counts, and a tab bar over a pager of info, dynamic and album fragments. The header data comes
 * either from a ProfileModel in the launch intent or from a batched network request, and
 * setUserInfo fills the views, builds the fragments and, for someone other than the signed-in
 * user, starts a relation lookup through ProfileWatchHelper. The helper answers in updateWatchTv,
 * which decides whether the tabs or a message show and how the attention and chat bar looks. Radio
 * tabs and pager pages stay in step through each other's listeners, and results from other screens
 * are routed to fragments by list index.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.profile.Profile2015Util;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfileWatchHelper;
import com.obvadex.renren.android.profile.RegionInfo;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.personal.adapter.CommonFragmentPageAdapter;
import com.obvadex.renren.android.profile.personal.fragment.PersonalAlbumFragment;
import com.obvadex.renren.android.profile.personal.fragment.PersonalDynamicFragment;
import com.obvadex.renren.android.profile.personal.fragment.PersonalUserInfoFragment;
import com.obvadex.renren.android.profile.personal.view.FriendVerifyDialog;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the tab, click, page and relation listener, so all of these callbacks share
 * the fields below.
 */
public class PersonalActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener, ProfileWatchHelper.UpdateWatchTvListener {

    public static final String PARAM_UID = "user_id";//这个参数对应的是请求用户的uid
    public static final String PARAM_PAGE_TYPE = "page_type";
    public static final String PARAM_PROFILE_MODE = "profile_mode";
    public static final String PARAM_USER_INFO_MODEL = "user_info_model";

    /**
     * Id of the profile owner; compared with Variables.user_id throughout to split the own-page
     * path from the visitor path.
     */
    private long uid;
    CollapsingToolbarLayout collapsingToolbar;
    RoundedImageView ivPersonalHead;
    TextView tvPersonalName;
    TextView tvPersonalUid;
    TextView tvUserUniversity;
    TextView tvUserLocation;
    LinearLayout layoutUserLocation;
    TextView tvUserFriendCount;
    TextView tvUserEnterFriendCount;
    ViewPager viewpager;
    RadioButton rbPersonalInformation;
    RadioButton rbPersonalDynamic;
    RadioButton rbPersonalAlbum;
    RadioGroup rgPersonalTab;
    private CommonFragmentPageAdapter mAdapter;
    /**
     * The same list instance is given to the pager adapter, so fragments added later show up after
     * notifyDataSetChanged; positions 0, 1 and 2 are relied on by deleteFreshNewsItem and
     * onActivityResult.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    TextView tvNoPermission;

    //关注聊天的布局
    LinearLayout bottomLayout;
    TextView tvAttention;
    TextView tvChat;
    /**
     * Last relation reported by updateWatchTv; null until the first report, in which case a chat
     * click goes through the server check.
     */
    private RelationStatus status;
    private ProfileWatchHelper watchHelper;
    /**
     * Starts as an empty model so field reads before data arrives do not hit null; replaced by the
     * intent model or the parsed response.
     */
    private ProfileModel model = new ProfileModel();
    /**
     * Set from the rights response when has_right is 99, then copied into the model when the
     * profile response is parsed.
     */
    private boolean hasSetPrivacyOpen = false;

    /**
     * Starts the page with only the uid, so initData takes the network path.
     */
    public static void startPersonalActivity(Context context, long uid) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra(PARAM_UID, uid);
        context.startActivity(intent);
    }

    /** Opens the profile of uid; name and head are what the caller already shows of the user. */
    public static void startPersonalActivity(Context context, long uid, String name, String headUrl) {
        // Passes only the uid on; name and headUrl are not put into the intent.
        startPersonalActivity(context, uid);
    }

    /**
     * Passes a ready ProfileModel, which lets initData fill the page without a profile request.
     */
    public static void startPersonalActivity(Activity activity, long uid, ProfileModel profile) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        intent.putExtra(PARAM_UID, uid);
        intent.putExtra(PARAM_PROFILE_MODE, profile);
        activity.startActivity(intent);
    }

    /**
     * Views must be bound before initData, because the intent path calls setUserInfo at once and
     * writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initView();
        initData();
    }

    /**
     * Binds views and wires listeners; the camera icon is always hidden here.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        ivPersonalHead = (RoundedImageView) findViewById(R.id.iv_personal_head);
        tvPersonalName = (TextView) findViewById(R.id.tv_personal_name);
        tvPersonalUid = (TextView) findViewById(R.id.tv_personal_uid);
        tvUserUniversity = (TextView) findViewById(R.id.tv_user_university);
        tvUserLocation = (TextView) findViewById(R.id.tv_user_location);
        layoutUserLocation = (LinearLayout) findViewById(R.id.layout_user_location);
        tvUserFriendCount = (TextView) findViewById(R.id.tv_user_friend_count);
        tvUserEnterFriendCount = (TextView) findViewById(R.id.tv_user_enter_friend_count);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rbPersonalInformation = (RadioButton) findViewById(R.id.rb_personal_information);
        rbPersonalDynamic = (RadioButton) findViewById(R.id.rb_personal_dynamic);
        rbPersonalAlbum = (RadioButton) findViewById(R.id.rb_personal_album);
        rgPersonalTab = (RadioGroup) findViewById(R.id.rg_personal_tab);
        tvNoPermission = (TextView) findViewById(R.id.tv_no_permission);
        findViewById(R.id.iv_personal_camera).setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.personal_bottom_layout);
        tvAttention = (TextView) findViewById(R.id.tv_personal_attention);
        tvChat = (TextView) findViewById(R.id.tv_personal_chat);
        tvAttention.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        rgPersonalTab.setOnCheckedChangeListener(this);
        viewpager.addOnPageChangeListener(this);
        // The adapter starts with an empty list; fragments are added later by initFragment.
        mAdapter = new CommonFragmentPageAdapter(this, fragments);
        viewpager.setAdapter(mAdapter);
        //设置collapsingToolbar的间距显示
        collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getTop and getHeight return measured values; the expanded
                // title is pushed below the toolbar plus the name view's top offset.
                int top = tvPersonalName.getTop();
                int toolbarHeight = toolbar.getHeight();
                collapsingToolbar.setExpandedTitleMarginTop(top + toolbarHeight);
            }
        });
        tvPersonalUid.setOnClickListener(this);
    }

    /**
     * With no extras nothing loads and the page stays empty.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //获取用户的uid
            uid = bundle.getLong(PARAM_UID, -1);
            // When a model is given its uid overrides the extra; without one, uid stays at the
            // extra or -1 and the data is fetched.
            ProfileModel profile = (ProfileModel) bundle.getSerializable(PARAM_PROFILE_MODE);
            if (profile != null) {
                model = profile;
                uid = model.uid;
                // The layout_user_info block stays visible only on the signed-in user's own page.
                if (uid != Variables.user_id) {
                    findViewById(R.id.layout_user_info).setVisibility(View.GONE);
                }
                setUserInfo();
            } else {
                requestUserInfo();
            }
        }
    }

    /**
     * Builds the three fragments once; later calls only refresh the adapter and reselect the first
     * tab.
     */
    private void initFragment() {
        if (fragments.size() == 0) {
            fragments.add(PersonalUserInfoFragment.creteUserInfoFragment(uid, Variables.user_name));
            fragments.add(PersonalDynamicFragment.createPersonalDynamicFragment(uid));
            fragments.add(PersonalAlbumFragment.createPersonalAlbumFragment(uid, Variables.user_name));
            //将用户信息传给各个fragment
            Bundle bundle = new Bundle();
            // Each fragment gets the same model through onArgumentsReset with true, so they read
            // the header data without a second request.
            bundle.putSerializable(PARAM_USER_INFO_MODEL, model);
            for (BaseFragment baseFragment : fragments) {
                baseFragment.onArgumentsReset(true, bundle);
            }
        }
        // Must follow the list change so the pager picks up the new pages.
        mAdapter.notifyDataSetChanged();
        // Checking the first tab fires onCheckedChanged, which moves the pager to page 0 and bolds
        // that tab.
        rbPersonalInformation.setChecked(true);
    }

    /**
     * Switches between the tab content and a message; a null text falls back to
     * profile_no_permission, while an empty string is shown as it is.
     */
    private void isShowContent(boolean isShow, String text) {
        if (isShow) {
            tvNoPermission.setVisibility(View.GONE);
            rgPersonalTab.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.VISIBLE);
        } else {
            tvNoPermission.setText(text == null ? getString(R.string.profile_no_permission) : text);
            tvNoPermission.setVisibility(View.VISIBLE);
            rgPersonalTab.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * Called on the UI thread from initData or the profile response, after model is set.
     */
    private void setUserInfo() {
        // The head is requested at 75 units converted by computePixelsWithDensity, square.
        setHead(ivPersonalHead, model.headUrl, Methods.computePixelsWithDensity(75));
        collapsingToolbar.setTitle(model.user_name == null ? "" : model.user_name);
        //设置大学的名字：现在取的是第一个数据的信息
        if (!TextUtils.isEmpty(model.schoolInfo)) {
            // Only the first parsed school is shown, passed through getEllipsizeTenStr; an empty
            // or unparsable list leaves the view unchanged.
            NewSchoolInfo newSchoolInfo = new NewSchoolInfo();
            newSchoolInfo.parseSchools(model.schoolInfo);
            if (newSchoolInfo.schools != null && (newSchoolInfo.schools.size() > 0)) {
                tvUserUniversity.setText(Profile2015Util.getEllipsizeTenStr(newSchoolInfo.schools.get(0).schoolName));
            }
        }
        // Location stays as laid out unless the parsed provinceCity is non-empty.
        if (!TextUtils.isEmpty(model.regionInfo)) {
            RegionInfo region = new RegionInfo();
            region.parseStr(model.regionInfo);
            String province = region.provinceCity;
            if (!TextUtils.isEmpty(province)) {
                tvUserLocation.setText(province);
            }
        }
        // Counts are shown as raw numbers; visitorCount fills the view named for enter-friend
        // count.
        tvUserFriendCount.setText(String.valueOf(model.friendsCount));
        tvUserEnterFriendCount.setText(String.valueOf(model.visitorCount));
        initFragment();
        //如果是自己的主页就不显示关注和权限
        if (uid == Variables.user_id) {
            isShowContent(true, "");
            return;
        }
        //其他人的主页要进行关注和权限判断
        isShowContent(false, "");
        //设置列表的bottomMargin
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) viewpager.getLayoutParams();
        // Leaves 45 units at the bottom of the pager for the attention and chat bar.
        lp.bottomMargin = Methods.computePixelsTextSize(45);
        viewpager.setLayoutParams(lp);
        // Content stays hidden until the helper answers through updateWatchTv; the privacy value
        // comes from SettingManager.
        watchHelper = new ProfileWatchHelper(SettingManager.getInstance().getMainPrivacy(), this, uid);
        watchHelper.getRelation();
        watchHelper.setListener(this);
    }

    /**
     * 进行聊天界面请求的判断
     */
    private INetResponse mCanTalkResponse = new INetResponse() {
        @Override
        public void response(INetRequest netRequest, JsonValue jsonValue) {
            // Any non-object reply, or one that fails noError, leaves the click with no visible
            // result.
            if (jsonValue instanceof JsonObject) {
                JsonObject tmpJsonObject = (JsonObject) jsonValue;
                //该人的发送私信是否需要权限验证。
                //通过确认，返回1
                boolean isCanTalk = false;
                if (Methods.noError(netRequest, tmpJsonObject, true)) {
                    // Only a result of exactly 1 opens the chat; any other number shows the friend
                    // verify dialog for this uid.
                    isCanTalk = tmpJsonObject.getNum("result") == 1;
                    final boolean finalIsCanTalk = isCanTalk;
                    // Network callbacks are not assumed to run on the UI thread, so the UI work is
                    // posted back.
                    PersonalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalIsCanTalk) {
                                ChatContentFragment.show(PersonalActivity.this, model.uid, model.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                            } else {
                                FriendVerifyDialog.showFriendVerifyDialog(PersonalActivity.this, model.uid);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * 对聊天进行判断是否可以点击
     */
    @Override
    public void onClick(View v) {
        // Attention clicks go to watchHelper, which exists only after setUserInfo has run on the
        // visitor path.
        switch (v.getId()) {
            case R.id.tv_personal_attention:
                watchHelper.onClickWatch();
                break;
            case R.id.tv_personal_chat:
                // Mutual watchers open the chat directly; every other relation, including none
                // yet, asks the server first.
                if (status == RelationStatus.DOUBLE_WATCH) {
                    ChatContentFragment.show(PersonalActivity.this, model.uid, model.user_name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                } else {
                    ServiceProvider.canTalk(String.valueOf(model.uid), mCanTalkResponse, false);
                }
                break;
        }
    }

    /**
     * The checked id is turned into its child position, so tab order in the layout must match
     * fragment order in the list.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        View childAt = radioGroup.findViewById(i);
        // Example: checking rb_personal_dynamic, the second child, gives index 1 and shows
        // PersonalDynamicFragment.
        int index = radioGroup.indexOfChild(childAt);
        viewpager.setCurrentItem(index);
        // Only the checked tab is bold; the other two are reset to normal on every change.
        rbPersonalInformation.setTypeface(Typeface.defaultFromStyle(rbPersonalInformation.isChecked() ? Typeface.BOLD : Typeface.NORMAL));
        rbPersonalDynamic.setTypeface(Typeface.defaultFromStyle(rbPersonalDynamic.isChecked() ? Typeface.BOLD : Typeface.NORMAL));
        rbPersonalAlbum.setTypeface(Typeface.defaultFromStyle(rbPersonalAlbum.isChecked() ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Mirrors the pager onto the tabs; checking a button that is already checked fires no change,
     * so the two listeners do not loop.
     */
    @Override
    public void onPageSelected(int i) {
        RadioButton rbChild = (RadioButton) rgPersonalTab.getChildAt(i);
        rbChild.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void updateModelBaned(int ban_status) {

    }

    /**
     * Called by ProfileWatchHelper with the relation result; all view updates are posted to the UI
     * thread.
     */
    @Override
    public void updateWatchTv(RelationStatus status, boolean has_watched, boolean has_been_blacklisted, boolean can_talk, int privacy) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a network the page shows common_no_network and leaves the attention bar
                // untouched.
                if (!Methods.checkNet(PersonalActivity.this, false)) {
                    isShowContent(false, getString(R.string.common_no_network));
                    return;
                }
                // user_status 6 shows profile_closure and 7 shows profile_log_off, whatever the
                // relation is.
                if (model != null && model.user_status == 6) {
                    isShowContent(false, getString(R.string.profile_closure));
                } else if (model != null && model.user_status == 7) {
                    isShowContent(false, getString(R.string.profile_log_off));
                } else if (model == null || (model.hasSetPrivacyOpen) || (status == RelationStatus.DOUBLE_WATCH)) {
                    if (has_been_blacklisted) {
                        isShowContent(false, getString(R.string.profile_no_permission));
                    } else {
                        isShowContent(true, "");
                    }
                } else {
                    isShowContent(false, getString(R.string.profile_no_permission));
                }
                // Stored after the content check so onClick can choose between direct chat and the
                // server check.
                PersonalActivity.this.status = status;
                // Only not-yet-watching states get the attention icon and dark text; all others
                // get grey text and no icon.
                if (status == RelationStatus.SINGLE_WATCHED || status == RelationStatus.NO_WATCH) {
                    Drawable dra = ContextCompat.getDrawable(PersonalActivity.this, R.drawable.icon_personal_attention);
                    if (dra != null) {
                        // setCompoundDrawables needs explicit bounds, here the drawable's minimum
                        // size.
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    }
                    tvAttention.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_black_17));
                    tvAttention.setCompoundDrawables(dra, null, null, null);
                } else {
                    tvAttention.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_grey_84));
                    tvAttention.setCompoundDrawables(null, null, null, null);
                }
                // A pending request of your own makes the button unclickable, and a pending
                // request from the other side hides it; SINGLE_WATCHED and NO_WATCH make it
                // clickable again.
                switch (status) {
                    case DOUBLE_WATCH:
                        tvAttention.setVisibility(View.VISIBLE);
                        tvAttention.setText("互相关注");
                        break;
                    case APPLY_WATCH:
                        tvAttention.setVisibility(View.VISIBLE);
                        tvAttention.setText(R.string.apply_watch_hint);
                        tvAttention.setClickable(false);
                        break;
                    case APPLY_WATCHED:
                        tvAttention.setVisibility(View.GONE);
                        tvAttention.setText(R.string.apply_watched_hint);
                        break;
                    case SINGLE_WATCH:
                        tvAttention.setVisibility(View.VISIBLE);
                        tvAttention.setText("已关注");
                        break;
                    case SINGLE_WATCHED:
                    case NO_WATCH:
                        tvAttention.setVisibility(View.VISIBLE);
                        tvAttention.setText("关注");
                        tvAttention.setClickable(true);
                        break;
                    default:
                        break;
                }
                tvAttention.requestLayout();
                // The bottom bar is first made visible here, after a relation answer has passed
                // the network check.
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The default head doubles as the placeholder and the failure image; the size is defWidth by
     * defWidth.
     */
    private void setHead(AutoAttachRecyclingImageView view, String headUrl, final int defWidth) {
        LoadOptions options = new LoadOptions();
        options.setSize(defWidth, defWidth);
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        view.loadImage(headUrl, options, null);
    }

    //接口请求用户的信息：
    public void requestUserInfo() {
        // Parses the profile, copies the current privacy flag into it and fills the page on the UI
        // thread; errors do nothing visible.
        INetResponse profileInfoListener = new INetResponse() {

            @Override
            public void response(final INetRequest iNetRequest, JsonValue jsonValue) {
                // The reply is cast without a type check; a null reply just returns.
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (jsonObject == null) {
                    return;
                }
                if (Methods.noError(iNetRequest, jsonObject)) {
                    // Methods.isPage(uid) is handed to the parser along with the raw JSON.
                    model = ProfileDataHelper.getInstance().parseInfo(Methods.isPage(uid), jsonObject);
                    // Takes the flag as it stands when this reply arrives, so it reflects the
                    // rights answer only if that one was handled first.
                    model.hasSetPrivacyOpen = hasSetPrivacyOpen;
                    PersonalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setUserInfo();
                        }
                    });
                } else {
                    PersonalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        };
        //获取用户的权限设置
        INetResponse rightResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject tmpJsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, tmpJsonObject, false)) {
                        long num = tmpJsonObject.getNum("has_right");
                        // Only a has_right of 99 counts as open; any other number, or an error
                        // reply, leaves the flag as it was.
                        hasSetPrivacyOpen = num == 99;
                    }
                }
            }
        };
        // The own page skips the rights request and tags the profile request with source "prof".
        if (uid == Variables.user_id) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.put("source", "prof");
            INetRequest[] requests = new INetRequest[2];
            requests[0] = ServiceProvider.profileGetInfo(uid, -285223714L, profileInfoListener, true, 1, jsonObject);
            ServiceProvider.batchRun(requests);
        } else {
            // Visitors get the rights request first in the batch, then the profile request without
            // extra JSON.
            INetRequest[] requests = new INetRequest[4];
            requests[0] = ServiceProvider.getBasicConfig(uid, rightResponse, true);
            requests[1] = ServiceProvider.profileGetInfo(uid, -285223714L, profileInfoListener, true, 1, null);
            ServiceProvider.batchRun(requests);
        }
    }

    /**
     * Forwards a deleted feed item's id to the fragment at index 1, the dynamic list; does nothing
     * until initFragment has filled the list.
     */
    public void deleteFreshNewsItem(NewsfeedItem item) {
        if (fragments.size() > 1 && item != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("delete_item_id", item.getId());
            fragments.get(1).onArgumentsReset(false, bundle);
        }
    }

    /**
     * 设置返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK branch, so a photo detail result is forwarded even when the
        // result code is not RESULT_OK.
        if (requestCode == PhotoDetailActivity.REQUEST_CODE && resultCode == PhotoDetailActivity.RESULT_CODE && data != null) {
            // The photo detail result forwards the extras to the album fragment at index 2.
            fragments.get(2).onArgumentsReset(false, data.getExtras());
        }
        // Every RESULT_OK result, whatever its request code, is also handed to the info fragment
        // at the end.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Request code 100 brings back edited location and user name, each run through
                // formartEmptyString before display.
                String text = data.getExtras().getString("location");
                tvUserLocation.setText(StringUtils.instance().formartEmptyString(text));
                String username = data.getExtras().getString("username");
                username = StringUtils.instance().formartEmptyString(username);
                collapsingToolbar.setTitle(username == null ? "" : username);
            } else if (requestCode == 102) {
                ArrayList<NewSchool> list = (ArrayList<NewSchool>) data.getExtras().getSerializable("list");
                for (int i = 0; i < list.size(); i++) {
                    // Only schools with type 0 update the university line; when several match, the
                    // last one in the list wins.
                    if (list.get(i).type == 0) {
                        tvUserUniversity.setText(StringUtils.instance().formartEmptyString(list.get(i).schoolName));
                    }
                }
            }
            // Index 0 is always the PersonalUserInfoFragment built by initFragment, so the cast
            // holds while the list order is kept.
            PersonalUserInfoFragment currentFragment = (PersonalUserInfoFragment) fragments.get(0);
            currentFragment.setBundle(requestCode, data.getExtras());
        }
    }

}
