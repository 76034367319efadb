/*
 * Shows a paged list of recommended friends fetched from the server, with pull-to-refresh and
 * load-more, plus a flow for picking a university. The first page is requested only after the
 * enter animation ends. Each page is parsed into the shared dataList, which the adapter then
 * displays, and pageIndex tracks how many pages have loaded. The university flow reads the cached
 * profile and, when no school is stored, locates the device and asks the server for nearby
 * universities, keeping their ids. A dialog builder and edit-school results fill the selection
 * fields, which updateSchoolInfo then sends to the server and writes back into the cached profile.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.profile.ProfileCompleteFragment;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.info.EditSchoolFillFragment;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BackTop(method = "returnTop")
public class DiscoverRelationshipFragment extends BaseFragment {

    private BaseActivity mActivity;
    private final String TAG = "DiscoverRelationshipFragment";
    private LinearLayout mContentView;
    /**
     * 选择大学弹窗的控件
     */
    private View schoolDialogView;
    private TextView otherSchoolTV;
    /**
     * Filled from dimension resources in initResource during onViewCreated.
     */
    private int relativeLeft, relativeTop;
    private LayoutInflater mInflater;
    /**
     * Starts at the resource width, but initMenuItems widens it when four tabs at that width would
     * not fill the portrait screen.
     */
    private int minTabWidth = 0;
    private View mTitleBarView;
    private TextView sameSchoolText, hotText, nearbyText, contactsText;
    private ScrollOverListView listView;
    private LinearLayout listViewHeader;
    /**
     * Shared between parsing and the adapter: a refresh clears it before appending, load-more
     * appends, and the adapter is handed the same list after each successful page.
     */
    private List<RecommendFriend> dataList = new ArrayList<RecommendFriend>();
    private int pageSize = 20;
    /**
     * Zero-based count of pages loaded so far; requests ask for page pageIndex + 1, and it is
     * incremented only after a successful response.
     */
    private int pageIndex = 0;
    private RecommendFriendsAdapter adapter;
    private FrameLayout progressContainer;
    private EmptyErrorView mEmptyViewUtil;
    private int picSizeBit = 1;
    /**
     * 是否已进入搜索页
     */
    public boolean isGotoSearch = false;
    /**
     * JSON key used to read each photo's URL from the photo_list entries.
     */
    private String picType = "img_main";
    private TextView mSearchFakeLayoutView;
    private ImageView mRightView;
    private PopupWindow mPopupWindow;

    /**
     * Id of the first university returned by getSchoolInfoFromServer.
     */
    private int closestSchoolId;
    /**
     * Id of the second university, set only when the server returns exactly two.
     */
    private int mostSchoolId;
    /**
     * Id of the current dialog choice; -1 when the other-school option is chosen.
     */
    private int selectedSchoolId;
    private String selectedSchool;
    /**
     * Request parameters for the school update: either taken from the edit-school page's result or
     * built from the selection in updateSchoolInfo.
     */
    private HashMap<String, String> updateSchoolParams;
    private NewSchoolInfo schoolInfo;
    private ProfileModel profileModel;
    /**
     * Created only once the location callback has run; onDestroy unregisters it only when it is
     * non-null.
     */
    private BroadcastReceiver editSchoolFinishedReceiver;

    /**
     * Broadcast action whose extras carry the chosen school back from the edit-school page.
     */
    public static final String EDIT_SCHOOL_FINISHED_ACTION = "action.edit.school.finished";
    /**
     * Request code passed to the edit-school page and checked again in onActivityResult.
     */
    public static final int EDIT_SCHOOL_REQUEST_CODE = 1011;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // args comes from the base fragment and is null when no arguments were supplied, in which
        // case isFromNewsFeed keeps its false default.
        if (args != null)
            isFromNewsFeed = args.getBoolean("is_from_NewsfeedContentFragment", false);

    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A separate inflater is kept so that initListView can inflate the list header after this
        // method returns.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = (LinearLayout) inflater.inflate(R.layout.discover_relationship, null);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView binds the search field and progress container that
        // initSearchView and initNetworklayout use, and initListView creates listView before
        // initNetworklayout passes it to the empty-view helper.
        initResource();
        initView();
        initListView();
        initMenuItems();
        initSearchView();
        boolean isFromNewsFeed = this.isFromNewsFeed;
        // The base fragment's title bar serves as the anchor for the search start and end
        // animations.
        mTitleBarView = this.titleBar;
        initNetworklayout();
    }


    /**
     * 选择大学弹窗：定位后获取推荐的大学信息
     */
    private void initLocationForSelectSchool() {
        // The whole check runs only while the setting flag is set; each branch that finds a stored
        // school clears the flag so the check is skipped next time.
        if(SettingManager.getInstance().getIsNeedShowSchoolDialog()){
        /*检查是否已经有完整的学校信息，已有则不再弹窗*/
            profileModel = ProfileDataHelper.getInstance().getModel(mActivity);
            if(profileModel==null){
                profileModel = ProfileDataHelper.getInstance().parseUserInfo(
                        ProfileDataHelper.getInstance().getUserInfoFromDB(RenrenApplication.getContext(),
                                JasonFileUtil.JASONCACHETYPE.PROFILE_BRIEF_INFO, Variables.user_id));
            }
            if (profileModel==null) {
                return;
            }
            Log.d("Bruce", "schoolInfo = " + profileModel.schoolInfo);
            // Continues only when the stored school JSON is empty or an empty object; any other
            // value clears the flag in the else branch.
            if (TextUtils.isEmpty(profileModel.schoolInfo)||profileModel.schoolInfo.equals("{}")) {
                NewSchoolInfo newSchoolInfo = new NewSchoolInfo();
                newSchoolInfo.parseSchools(profileModel.schoolInfo);
                // When the raw string names a university and the first parsed school has a name,
                // the profile already has a school, so the flag is cleared.
                if (profileModel.schoolInfo != null && profileModel.schoolInfo.contains("university_name")&&!TextUtils.isEmpty(newSchoolInfo.schools.get(0).schoolName)) {
                    SettingManager.getInstance().setIsNeedShowSchoolDialog(false);
                    return;
                }
                BDMapLocationImpl bdMapLocation = new BDMapLocationImpl(RenrenApplication.getContext());
                bdMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
                    @Override
                    public void onLocateSuccess(final double latitude, final double longitude) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Scales degrees to integer micro-degrees, e.g. 31.5 becomes
                                // 31500000 and -0.25 becomes -250000; the cast drops any remaining
                                // fraction toward zero.
                                long latitudeL = (long) (latitude * 1E06);
                                long longitudeL = (long) (longitude * 1E06);
                                Log.d("Bruce", "location success : " + latitudeL + " , " + longitudeL);
                                // The request is made on the UI thread, and only after it is sent
                                // is the receiver for edit-school results registered.
                                getSchoolInfoFromServer(latitudeL, longitudeL);
                                registerEditSchoolReceiver();
                            }
                        });
                    }

                    @Override
                    public void onLocateFail(String errString) {
                        //定位失败时以 0,0 坐标请求推荐学校
                        getSchoolInfoFromServer(0,0);
                        registerEditSchoolReceiver();
                    }

                    @Override
                    public void onLocateCancel() {

                    }

                    @Override
                    public void onLocationSuccess(PlacePoiBean poi) {

                    }

                    @Override
                    public void saveLocation() {

                    }
                });

            }else{
                // The profile already has a non-empty school JSON, so the dialog is not needed.
                SettingManager.getInstance().setIsNeedShowSchoolDialog(false);
            }
        }

    }

    /**
     * Each call creates a new receiver and stores it in editSchoolFinishedReceiver, so onDestroy
     * unregisters the one from the latest call.
     */
    private void registerEditSchoolReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EDIT_SCHOOL_FINISHED_ACTION);
        editSchoolFinishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Copies the same three extras that onActivityResult reads, so either path leaves
                // updateSchoolParams, selectedSchool and schoolInfo ready for updateSchoolInfo.
                updateSchoolParams = (HashMap<String, String>) intent.getSerializableExtra("params");
                selectedSchool = intent.getStringExtra("school_name");
                schoolInfo = (NewSchoolInfo) intent.getSerializableExtra("school_info");
                // otherSchoolTV is bound only inside the dialog's onCreate, so this line expects
                // the dialog to have been shown.
                otherSchoolTV.setText(selectedSchool);
                Log.d("Bruce", "updateSchoolParams: "+(updateSchoolParams!=null?updateSchoolParams.toString():null));

            }
        };
        mActivity.registerReceiver(editSchoolFinishedReceiver,filter);
    }

    private void getSchoolInfoFromServer(long latitudeL, long longitudeL) {
        ServiceProvider.getSchoolInfoByLocation(new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest request, JsonObject response) {
                    Log.d("Bruce",response.toJsonString());
                    final JsonArray jsonArray = response.getJsonArray("universityList");
                    final int count = (int)response.getNum("count");
                    // The list is used only when it exists, is non-empty and its size matches
                    // count; with count 2 and two entries both ids are stored, with count 1 only
                    // closestSchoolId is.
                    if(jsonArray==null
                            ||count==0
                            ||count!=jsonArray.size()){
                        return;
                    }
                    ((JsonObject) jsonArray.get(0)).getString("univName");
                    // Set directly in the response callback, while mostSchoolId is assigned later
                    // inside the UI-thread runnable.
                    closestSchoolId = (int) ((JsonObject) jsonArray.get(0)).getNum("univId");
                    ((JsonObject) jsonArray.get(0)).getString("reason");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A second university is read only when exactly two are returned, so
                            // mostSchoolId keeps its previous value otherwise.
                            if(count==2){
                                ((JsonObject) jsonArray.get(1)).getString("univName");
                                mostSchoolId= (int) ((JsonObject) jsonArray.get(1)).getNum("univId");
                                ((JsonObject) jsonArray.get(1)).getString("reason");
                            }
                        }
                    });

                }
            }, latitudeL,longitudeL);
    }

    /**
     * The names and reasons are arguments, while the ids come from closestSchoolId and
     * mostSchoolId set by getSchoolInfoFromServer.
     */
    private void showSelectSchoolDialog(final String closestSchool, String closestSchoolReason
            , final String mostSchool,final String mostSchoolReason) {
        // Views are built in the dialog's onCreate, so schoolDialogView and otherSchoolTV exist
        // only once show() has created the dialog.
        Dialog dialog = new Dialog(mActivity,R.style.feed_to_talk_dialog_style){
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                schoolDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_discover_relationship_select_school, null);
                setContentView(schoolDialogView);
                otherSchoolTV = (TextView) schoolDialogView.findViewById(R.id.dialog_discover_select_school_other_tv);
                TextView closestSchoolTV = (TextView) schoolDialogView.findViewById(R.id.dialog_discover_select_school_closest_tv);
                closestSchoolTV.setText(closestSchool);
                TextView closestContentTV = (TextView) schoolDialogView.findViewById(R.id.dialog_discover_select_school_closest_content_tv);
                closestContentTV.setText(closestSchoolReason);
                // With no second school, its name, reason and radio button are hidden, leaving the
                // closest and other options.
                if(TextUtils.isEmpty(mostSchool)){
                    schoolDialogView.findViewById(R.id.dialog_discover_select_school_most_tv).setVisibility(View.GONE);
                    schoolDialogView.findViewById(R.id.dialog_discover_select_school_most_content_tv).setVisibility(View.GONE);
                    schoolDialogView.findViewById(R.id.dialog_discover_select_school_most_radiobtn).setVisibility(View.GONE);
                }else{
                    TextView mostSchoolTV = (TextView) schoolDialogView.findViewById(R.id.dialog_discover_select_school_most_tv);
                    mostSchoolTV.setText(mostSchool);
                    TextView mostContentTV = (TextView) schoolDialogView.findViewById(R.id.dialog_discover_select_school_most_content_tv);
                    mostContentTV.setText(mostSchoolReason);
                }

                RadioGroup group = (RadioGroup) schoolDialogView.findViewById(R.id.dialog_discover_select_school_radio_group);
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.dialog_discover_select_school_closest_radiobtn:
                                selectedSchool = closestSchool;
                                selectedSchoolId = closestSchoolId;
                                break;
                            case R.id.dialog_discover_select_school_most_radiobtn:
                                selectedSchool = mostSchool;
                                selectedSchoolId = mostSchoolId;
                                break;
                            // The other option sets the id to -1 and opens the edit-school page;
                            // the chosen name comes back through onActivityResult or the broadcast
                            // receiver and is written into otherSchoolTV.
                            case R.id.dialog_discover_select_school_other_radiobtn:
                                selectedSchool = otherSchoolTV.getText().toString();
                                selectedSchoolId = -1;
                                EditSchoolFillFragment.showForResult(mActivity,EDIT_SCHOOL_REQUEST_CODE, profileModel, 0);
                                break;
                        }
                    }
                });

                ((RadioButton) schoolDialogView.findViewById(R.id.dialog_discover_select_school_closest_radiobtn)).setChecked(true);
                selectedSchool = closestSchool;
                selectedSchoolId = closestSchoolId;

                schoolDialogView.findViewById(R.id.dialog_discover_select_school_ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before any check, so pressing OK stops the dialog
                        // from coming back even when no update is sent.
                        SettingManager.getInstance().setIsNeedShowSchoolDialog(false);
                        dismiss();
                        // The update is skipped when the selection is empty or equals that literal
                        // label.
                        if (!TextUtils.isEmpty(selectedSchool) && !selectedSchool.equals("其他大学")) {
                            Methods.showToast(selectedSchool, false);
                            updateSchoolInfo();
                            OpLog.For("Bo").lp("Aa").submit();
                        }

                    }
                });
                // Cancel clears the same flag as OK, so it also stops the dialog from coming back.
                schoolDialogView.findViewById(R.id.dialog_discover_select_school_cancle_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SettingManager.getInstance().setIsNeedShowSchoolDialog(false);
                        OpLog.For("Bo").lp("Ab").submit();
                    }
                });
            }
        };
        dialog.show();
    }



    private void updateSchoolInfo() {
        // Without parameters from the edit-school page, builds a one-school info at index 0 from
        // selectedSchool and selectedSchoolId and stores its update string under
        // save_university_info; otherwise the page's parameters are sent unchanged.
        if(updateSchoolParams==null||schoolInfo==null){
            updateSchoolParams = new HashMap<>();
            NewSchool newSchool = new NewSchool();
            newSchool.schoolName = selectedSchool;
            newSchool.schoolId = selectedSchoolId;
            schoolInfo = new NewSchoolInfo();
            schoolInfo.addSchool(0,newSchool);
            updateSchoolParams.put("save_university_info",schoolInfo.getUpdateStr(0));
        }
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue value) {
                final JsonObject result = (JsonObject) value;
                // The result is handled in a runnable posted to the application handler.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (Methods.noError(req, result)) {
                            // A result of 1 counts as success; any other value in an error-free
                            // response shows the failure toast.
                            if ((int) result.getNum("result") == 1) {
                                saveUserInfo();
                                // The degree info is set only when the complete-data stage reads
                                // -1.
                                if (SettingManager.getInstance().getCompleteDataFinishStage() == -1) {
                                    SettingManager.getInstance().setCompleteDataDegreeInfo(ProfileCompleteFragment.getDegreeInfo(0));
                                }
                            } else {
                                Methods.showToast("添加学校失败", false);
                            }
                        }
                    }
                });
            }
        };
        ServiceProvider.updateInfo(1, updateSchoolParams, response);
    }
    private void saveUserInfo() {
        // Relies on profileModel having been loaded in initLocationForSelectSchool; once the
        // school JSON is no longer empty, the next school check clears the dialog flag.
        profileModel.schoolInfo = schoolInfo.toString();
        ProfileDataHelper.getInstance().setModel(RenrenApplication.getContext(), profileModel);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first page load waits until the enter animation ends, and uses the progress bar
        // because showProgress is true; the school check follows.
        getRecommendList(false, true);
        initLocationForSelectSchool();
    }

    private void initResource() {
        relativeLeft = (int) getActivity().getResources().getDimension(R.dimen.rightmenu_marginL);
        relativeTop = (int) getActivity().getResources().getDimension(R.dimen.rightmenu_marginT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(editSchoolFinishedReceiver !=null){
            mActivity.unregisterReceiver(editSchoolFinishedReceiver);
        }
        // Removes a relation-sync listener registered under this key.
        RelationSynchManager.getInstance().removeListener("key_discover_relation");
    }

    private void initView() {
        mSearchFakeLayoutView = (TextView) mContentView.findViewById(R.id.discover_relationship_search);
        progressContainer = (FrameLayout) mContentView.findViewById(R.id.progressBarContainer);

    }

    public void setTitleBarView(View view) {
        mTitleBarView = view;
    }

    @Override
    public void onResume() {
        // Ends the search animation when coming back from the search page opened by the search
        // field.
        cancelSearchActivity();
    }


    /**
     * 初始化窗口中的菜单项
     */
    private void initMenuItems() {
        minTabWidth = (int) mActivity.getResources().getDimension(R.dimen.discover_relationship_menuItem_width);
        sameSchoolText = (TextView) mContentView.findViewById(R.id.sameSchoolText);
        hotText = (TextView) mContentView.findViewById(R.id.hotText);
        nearbyText = (TextView) mContentView.findViewById(R.id.nearbyText);
        contactsText = (TextView) mContentView.findViewById(R.id.contacts);
        // Widens tabs that would not fill the screen: a width of 80 on a 720 screen gives 320 -
        // 720 < 0, so each tab becomes 180; a width of 200 gives 800 - 720 > 0 and is kept.
        if (minTabWidth > 0 && minTabWidth * 4 - Variables.screenWidthForPortrait < 0) {
            minTabWidth = Math.round(Variables.screenWidthForPortrait / 4f);
        }
        // One LayoutParams object is shared by all four tabs, so they always have the same width.
        ViewGroup.LayoutParams layoutParams = sameSchoolText.getLayoutParams();
        layoutParams.width = minTabWidth;
        sameSchoolText.setLayoutParams(layoutParams);
        hotText.setLayoutParams(layoutParams);
        nearbyText.setLayoutParams(layoutParams);
        contactsText.setLayoutParams(layoutParams);

        sameSchoolText.setOnClickListener(tabClickListener);
        hotText.setOnClickListener(tabClickListener);
        nearbyText.setOnClickListener(tabClickListener);
        contactsText.setOnClickListener(tabClickListener);

    }

    /**
     * 窗口中菜单项的点击事件，当前不做处理
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Tab clicks are accepted but do nothing.
        @Override
        public void onClick(View v) {
        }
    };

    private void initListView() {
        listView = (ScrollOverListView) mContentView.findViewById(R.id.recommendFriendsListView);
        // The header is inflated with the inflater saved in onCreateView and added before
        // setAdapter.
        listViewHeader = (LinearLayout) mInflater.inflate(R.layout.discover_relationship_header, null);
        listView.addHeaderView(listViewHeader);
        adapter = new RecommendFriendsAdapter(mActivity, 1);
        listView.setOnPullDownListener(discoverPulldownListener);
        // The scroll listener is given the adapter it works with.
        ListViewScrollListener listViewScrollListener = new ListViewScrollListener(adapter);
        listView.setOnScrollListener(listViewScrollListener);
        listView.setDivider(null);
        listView.setAdapter(adapter);
    }

    boolean isFromNewsFeed = false;
    private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // Resetting to 0 makes the request ask for page 1, and isRefresh makes parsing replace
            // the list rather than append.
            pageIndex = 0;
            getRecommedFriendsFromNet(true);

        }

        @Override
        public void onMore() {
            // Asks for page pageIndex + 1 and appends the results to dataList.
            getRecommedFriendsFromNet(false);
        }
    };

    private void initSearchView() {
        mSearchFakeLayoutView.setText(R.string.discover_relationship_search_hint_new);
        mSearchFakeLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag lets onResume end the search animation when the user returns.
                isGotoSearch = true;
                SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.discover_relationship_search_hint_new));
                SearchFriendAnimationUtil.setIsSendBusinessCard(false);
                SearchFriendAnimationUtil.onSearchFriendStart(mActivity, view , mTitleBarView , 11 , null);
            }
        });

    }

    private void initNetworklayout() {
        mEmptyViewUtil = new EmptyErrorView(getActivity(), mContentView, listView);
        initProgressBar(progressContainer);
    }

    private void getRecommendList(boolean isRefresh, boolean showProgress) {
        // The progress bar is shown only when the base fragment has set it up and the caller asks
        // for it.
        if (isInitProgressBar() && showProgress) {
            showProgressBar();
        }
        getRecommedFriendsFromNet(isRefresh);
    }

    public void cancelSearchActivity() {
        // Resets the flag first, so the end animation runs once for each search start.
        if (isGotoSearch) {
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(getActivity(), view , mTitleBarView);
        }
    }

    private void getRecommedFriendsFromNet(final boolean isRefresh) {
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(final INetRequest req, JsonValue response) {
                JsonObject data;
                // Responses that are not JSON objects are ignored.
                if (response instanceof JsonObject) {
                    data = (JsonObject) response;
                    if (Methods.noError(req, data)) {

                        long total = data.getNum("total");
                        long offset = pageIndex * pageSize;
                        int compare = total < offset ? -1 : total == offset ? 0 : 1;

                        // Parsing fills dataList in the response callback, before the UI runnable
                        // hands it to the adapter.
                        parseRecommendData((JsonArray) data.getJsonArray("friends"), isRefresh);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Incremented only here, so a failed load-more asks for the same
                                // page again: after a refresh pageIndex goes 0 to 1, and the next
                                // onMore requests page 2.
                                pageIndex++;
                                if (isInitProgressBar() && isProgressBarShow())
                                    dismissProgressBar();
                                if (isRefresh) {
                                    listView.refreshComplete();
                                }

                                adapter.setDataList(dataList);
                                // Each successful load turns off auto-fetch and shows the no-more
                                // footer.
                                listView.enableAutoFetchMore(false, 1);
                                listView.setShowFooterNoMoreComments();
                                listView.notifyLoadMoreComplete();
                                // Shows the empty-state view only if the list is empty, and hides
                                // any error view otherwise.
                                showErrorView(false, isRefresh);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (isInitProgressBar() && isProgressBarShow())
                                    dismissProgressBar();
                                if (isRefresh) {
                                    listView.refreshComplete();
                                }
                                listView.notifyLoadMoreComplete();
                                // The network-error view appears only when no data is loaded; a
                                // failed load-more with data keeps the list visible and shows a
                                // toast instead.
                                showErrorView(true, isRefresh);
                                if (!isRefresh) {
                                    if (Methods.isNetworkError(data)) {
                                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                                    }
                                }
                            }
                        });
                    }
                }

            }
        };
        // Page numbers sent to the server are 1-based, hence pageIndex + 1.
        ServiceProvider.getMeetFriends(pageIndex + 1, iNetResponse);
    }

    private void parseRecommendData(JsonArray friendArray, boolean isRefresh) {

        // Clearing happens even when the new array is null or empty, so a refresh with no friends
        // leaves an empty list.
        if (isRefresh) {
            dataList.clear();
        }
        if (friendArray != null && friendArray.size() > 0) {
            int tempCount = friendArray.size();
            RecommendFriend friend = null;
            JsonObject temp = null;
            JsonArray photoArray = null;
            for (int i = 0; i < tempCount; i++) {
                friend = new RecommendFriend();
                temp = (JsonObject) friendArray.get(i);
                Log.d("Vincent", "推荐好友数据 = " + temp.toJsonString());
                friend.uid = temp.getNum("user_id");
                // Reads head_url from the user_urls object on the assumption that the object is
                // present.
                friend.headUrl = ((JsonObject) temp.getJsonObject("user_urls")).getString("head_url");
                friend.name = temp.getString("user_name");
                friend.schoolName = temp.getString("school_info");

                friend.type = temp.getString("type");
                friend.explanation = temp.getString("share_friend_info");

                if (temp.containsKey("userRedAndVipInfoResponse")) {
                    // Star and live-star flags default to 0 when missing inside the object, and
                    // keep the RecommendFriend defaults when the object is absent.
                    friend.star = temp.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag" , 0L);

                    friend.liveStar = (int) temp.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag" , 0L);
                }

                if (temp.containsKey("photo_count")) {
                    friend.photoCount = (int) temp.getNum("photo_count");
                }

                if (temp.containsKey("hasFollowed")) {
                    int rela = (int) temp.getNum("hasFollowed");
                    // Maps hasFollowed: 0 or 1 to NO_WATCH, 2 to SINGLE_WATCH, 3 to DOUBLE_WATCH;
                    // other values leave the status unchanged.
                    if (rela == 0 || rela == 1) {
                        friend.relationStatus = RelationStatus.NO_WATCH;
                    } else if (rela == 2) {
                        friend.relationStatus = RelationStatus.SINGLE_WATCH;
                    } else if (rela == 3) {
                        friend.relationStatus = RelationStatus.DOUBLE_WATCH;
                    }
                }

                // A pending request overrides the follow state read above.
                if (temp.containsKey("ahasRequestB") && temp.getBool("ahasRequestB")) {
                    friend.relationStatus = RelationStatus.APPLY_WATCH;
                }

                if (temp.containsKey("all_latest_photo_count")) {
                    friend.latestPhotoCount = (int) temp.getNum("all_latest_photo_count");
                }

                if (temp.containsKey("photo_list")) {
                    // photoArray is declared outside the loop and can hold an earlier friend's
                    // photos, which is why the photo branch below also checks for the photo_list
                    // key.
                    photoArray = (JsonArray) temp.getJsonArray("photo_list");
                }

                if (temp.containsKey("liveInfo")) {
                    JsonObject userInfoObj = (JsonObject) temp.getJsonObject("liveInfo");
                    friend.roomId = userInfoObj.getNum("roomId");
                }

                if (temp.containsKey("hot_count")) {
                    friend.hot_count = temp.getNum("hot_count", 0L);
                }

                if (temp.containsKey("donorList")) {
                    JsonArray donorsArray = temp.getJsonArray("donorList");
                    if (donorsArray != null && donorsArray.size() > 0) {
                        // Only the first donor is kept.
                        JsonObject donoList = (JsonObject) donorsArray.get(0);
                        if (donoList != null) {
                            friend.donor_user_id = donoList.getNum("userId", 0L);
                            friend.donor_user_name = donoList.getString("userName");
                            JsonObject urls = donoList.getJsonObject("userUrls");
                            if (urls != null) {
                                friend.donor_head_url = urls.getString("tiny_url");
                            }
                        }
                    }
                }

                // The photo layout (viewType 1) is used only when photo_list is present,
                // photoCount is positive and the array is non-null.
                if (temp.containsKey("photo_list") && friend.photoCount > 0 && photoArray != null) {
                    friend.viewType = 1;
                    friend.recentPhotos = new ArrayList<RecommendFriend.PhotoInfo>();
                    for (int j = 0; j < photoArray.size(); j++) {
                        // temp is reused for the photo objects; all of the friend's own fields
                        // have already been read by this point.
                        temp = (JsonObject) photoArray.get(j);
                        RecommendFriend.PhotoInfo info = new RecommendFriend.PhotoInfo();
                        info.albumId = temp.getNum("album_id");
                        info.photoId = temp.getNum("id");
                        info.url = temp.getString(picType);
                        friend.recentPhotos.add(info);
                    }
                }

                dataList.add(friend);
            }

        }
    }

    private void showErrorView(boolean isNetError, boolean isRefresh) {
        // Error or empty views appear only when no data is loaded, and the footer is hidden then;
        // any data hides them.
        if (dataList.size() == 0) {
            if (isNetError) {
                mEmptyViewUtil.showNetError();
                listView.setHideFooter();
            } else {
                mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.no_recommend_friends);
                listView.setHideFooter();

            }
        } else {
            mEmptyViewUtil.hide();
        }
    }

    @Override
    public void refreshData() {
        // With a list, it asks the list to enter its refresh state; without one, it runs the
        // refresh listener directly.
        if (listView != null) listView.update2RefreshStatus();
        else {
            if (discoverPulldownListener != null) {
                discoverPulldownListener.onRefresh();
            } else {
                pageIndex = 0;
                getRecommedFriendsFromNet(true);
            }
        }
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // Returning null gives the title bar no right-hand view.
        return null;
    }

    @ProguardKeep
    public void returnTop() {
        if (listView != null) {
            // Position 0 is the header, so this scrolls to the very top.
            listView.setSelection(0);
        }
    }

    /**
     * 编辑学校页面返回后更新所选学校
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Bruce", "onActivityResult");
            // Only OK results for EDIT_SCHOOL_REQUEST_CODE are read; the fields filled here are
            // the ones updateSchoolInfo uses on OK.
            if (resultCode == Activity.RESULT_OK &&
                    requestCode == EDIT_SCHOOL_REQUEST_CODE) {
                updateSchoolParams = (HashMap<String, String>) data.getSerializableExtra("params");
                selectedSchool = data.getStringExtra("school_name");
                schoolInfo = (NewSchoolInfo) data.getParcelableExtra("school_info");
                otherSchoolTV.setText(selectedSchool);
                Log.d("Bruce", "updateSchoolParams: "+(updateSchoolParams!=null?updateSchoolParams.toString():null));
            }
        // The base class is called after the fields are updated, whatever the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String onSetTitleString() {
        // Title text shown for this fragment.
        return "搜索";
    }


}
