/*
 * A registration step that shows recommended friends in a four-column grid, lets the user tick
 * them, follows all ticked ones in one batch request, and then routes to the next screen based on
 * a static launch type and the register strategy. The static show overloads set fromType, isThird
 * and tempFriendsList before the host activity starts, and the fragment reads those fields while
 * it builds its views. After the enter animation, candidates come from the passed-in list, from
 * the server, or from the server once a contact upload finishes; each path ends in showData or
 * showEmptyView, both of which post to the UI thread. mFriendsList holds the tick state that the
 * grid, the select-all title button and the next button all read.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.ContactObserveService;
import com.obvadex.renren.android.lbs.BaseLocationImpl;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.loginB.contact.BackgroundThreads;
import com.obvadex.renren.android.loginB.contact.ContactLoader;
import com.obvadex.renren.android.loginB.contact.LocationLoader;
import com.obvadex.renren.android.loginB.model.RecomendAndFriendsInfo;
import com.obvadex.renren.android.loginB.register.adapter.CommendRecommendFriendAdapter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class RegisterAddFriend extends BaseRegisterFragment {

    /**
     * Used only in getRecomendFriendsFromServer, where it is sent as an argument of
     * getRecommendGroupAndFriends.
     */
    private static final int RECOMMEND_FRIENDS_MAX_COUNT = 50;

    private ScrollOverListView mListView;
    private ViewGroup mRootView;
    private RecommendContactFriendsAdapter mAdapter;
    /**
     * Static, so one value is shared by every instance; the show overloads that take a list reset
     * it to false, and the boolean overload sets it.
     */
    private static boolean isThird = false;
    private TextView rightView;
    /**
     * Each entry's isChecked flag is the selection state. showData hands this same list to the
     * adapter, so flag changes appear after notifyDataSetChanged.
     */
    private ArrayList<RecomendAndFriendsInfo> mFriendsList = new ArrayList<RecomendAndFriendsInfo>();
    private LinearLayout.LayoutParams mContainerLp;
    /**
     * Width of one of four columns: portrait width minus 2dp, divided by 4 with integer division,
     * plus 1px. For example, with a width of 1080 and 2dp = 6px: (1080 - 6) / 4 = 268, so each
     * column is 269.
     */
    private int itemWidth = ((Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(2)) / 4) + 1;
    private int itemPadding =Methods.computePixelsWithDensity(10);
    /**
     * Static launch type. It picks the no-data text, the next button label, the request argument
     * and the routing; the values 1, 2, 4 and 5 are tested.
     */
    private static int fromType;
    /**
     * When non-empty, onEnterAnimationEnd copies it into mFriendsList and makes no recommendation
     * request.
     */
    private static ArrayList<RecomendAndFriendsInfo> tempFriendsList;
    private Button mNextBtn;
    /**
     * Filled asynchronously by getLabelListFromServer. It is still null if the hot-people screen
     * opens before that response arrives.
     */
    private JsonValue labelJson=null;

    public static void show(Context context, int mtype) {
        // Passes null, so a list left by an earlier call is cleared.
        show(context, mtype, null);
    }

    public static void show(Context context, int mtype, ArrayList<RecomendAndFriendsInfo> friendsList) {
        // The bundle stays empty: all launch parameters travel through the static fields instead.
        Bundle bundle = new Bundle();
        fromType = mtype;
        isThird = false;
        tempFriendsList = friendsList;

        TerminalIAcitvity.show(context, RegisterAddFriend.class, bundle);
    }
    /**
     * This overload does not touch tempFriendsList, so it keeps the value from an earlier call.
     */
    public static void show(Context context, int mtype, boolean isThird) {
        Bundle bundle = new Bundle();
        fromType = mtype;
        // The parameter shadows the static field, so the assignment must be qualified with the
        // class name.
        RegisterAddFriend.isThird = isThird;
        if(RegisterAddFriend.isThird) {
            OpLog.For("Zh").lp("Pc").submit();
        }
        TerminalIAcitvity.show(context, RegisterAddFriend.class, bundle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData and setListener, because both use mNextBtn, which
        // initViews looks up.
        mRootView = (ViewGroup) inflater.inflate(R.layout.loginb_register_add_friend, container, false);
        setTitle("添加好友");
        initViews(inflater);
        initData();
        setListener();
        return mRootView;
    }

    private void initData(){
        showEmptyView(false);
        // Types 2 and 4 without the third-party flag get the finish label, because the next button
        // sends them to the desktop instead of another step.
        if(!isThird && (fromType == 4 || fromType ==2)){
            mNextBtn.setText("完成");
        }
    }
    private void initViews(LayoutInflater inflater) {
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.friend_list);
        mNextBtn = (Button) mRootView.findViewById(R.id.login_b_register_add_friend_next_btn);

        // Every type except 1 switches the no-data text and icon to a network-failure message.
        if(fromType != 1){
            TextView tv = ((TextView) mRootView.findViewById(R.id.loginb_register_add_friend_nodata_tv));
            tv.setText("网络不佳，服务器君失联了");
            ((ImageView) mRootView.findViewById(R.id.loginb_register_add_friend_nodata_iv)).setImageResource(R.drawable.common_ic_wuwangluo);
        }

        initListView(inflater);
    }

    private void setListener(){
        mRootView.findViewById(R.id.login_b_register_add_friend_goto_hot_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the hot-people step directly, passing whatever labelJson holds at that
                // moment.
                RegisterAddHotPeople.show(getActivity(),labelJson,fromType);
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the ids of ticked entries with commas, then drops the trailing comma with
                // substring. For example, ticked ids 11 and 22 give "11,22," and then "11,22".
                // Nothing is sent when no entry is ticked.
                StringBuilder sb=new StringBuilder();
                for(RecomendAndFriendsInfo recomendAndFriendsInfo:mFriendsList){
                    if(recomendAndFriendsInfo.isChecked){
                        sb.append(recomendAndFriendsInfo.user_id + ",");
                    }
                }
                if(sb.length()>0){
                    // The callback is empty, so the navigation below runs at once without waiting
                    // for this request.
                    ServiceProvider.modifyRelationBatch(false, sb.substring(0, sb.length() - 1), new INetResponse() {
                        @Override
                        public void response(INetRequest iNetRequest, JsonValue jsonValue) {

                        }
                    },"RCD_REGISTER");
                }
                int strategy = LoginUtils.getRegisterStrategy();
                // Any strategy other than 0 or 1 is handled as 0.
                strategy = (strategy == 0 || strategy == 1)? strategy : 0;
                // This switch and the next only submit logs; the third switch does the routing.
                switch (strategy) {
                    case 1:
                        break;
                    case 0:
                    default:
                        if(isThird){
                            OpLog.For("Zh").lp("Pa").submit();
                        }else if(fromType == 2 || fromType == 4){
                            OpLog.For("Zh").lp("Qa").submit();
                        }else if(fromType == 1 && LoginUtils.getRegisterStrategy()== 0){
                            OpLog.For("Zh").lp("Ha").submit();
                        }
                        break;
                }
                switch (strategy) {
                    case 1:
                        OpLog.For("Zp").lp("Cd").submit();
                        break;
                    default:
                        break;
                }
                // Routing: strategy 1 always goes to the desktop. Under strategy 0, the
                // third-party flag is checked before any fromType test.
                switch (strategy) {
                    case 1:
                        gotoDestop();
                        break;
                    case 0:
                    default:
                        if(isThird){
                            InputPhoneFragmentLogB.show(getActivity(), 5, isThird);
                        }else if(fromType == 4) {
                            // Type 4 sends this broadcast and then goes to the desktop, the same
                            // exit as the back key in onKeyDown.
                            final Intent intent = new Intent("register_from_nologin_publisher");
                            getActivity().sendBroadcast(intent);
                            gotoDestop(false,null,null,0,0,"desktop");
                        }else if(fromType == 2 || fromType ==5 || (fromType == 1 && isThird)) {
                            gotoDestop();
                        }else {
                            RegisterAddHotPeople.show(getActivity(),labelJson,fromType);
                        }
                        break;
                }
            }
        });
    }

    private void initListView(LayoutInflater inflater){
        mListView.setRefreshable(false);
        mAdapter = new RecommendContactFriendsAdapter(getActivity(), inflater);
        // Four cells per row, which matches itemWidth being a quarter of the screen width.
        mAdapter.setRowCount(4);
        mListView.setAdapter(mAdapter);
        // One LayoutParams object is shared by every cell: a fixed itemWidth width and
        // wrap-content height.
        mContainerLp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        // Half the padding on each side, so neighbouring cells are one full itemPadding apart,
        // with itemPadding above each row.
        mContainerLp.setMargins(itemPadding / 2, itemPadding, itemPadding / 2, 0);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        OpLog.For("Zc").lp("Ga").submit();

        showProgressBar();
        //fromType 为 1 且通讯录未上传时只上传通讯录，上传完成后再拉取推荐好友
        if(tempFriendsList != null && tempFriendsList.size() != 0){
            mFriendsList.addAll(tempFriendsList);
            showData();
        }else if(SettingManager.getInstance().getIsContactsUploaded(false)){
            getRecomendFriendsFromServer();
        }else{
            // Types other than 1 fetch now. The upload callback may fetch again when it completes,
            // and that second result replaces the list if it is non-empty.
            if (fromType != 1){
                getRecomendFriendsFromServer();
            }
            uploadContacts();
        }

        // Labels are requested on every path, so the hot-people step can receive them.
        getLabelListFromServer();
    }

    /**
     * A null root or a missing friends_recommend object shows the empty view.
     */
    public void parseRecommendGroupAndFriends(final JsonObject root) {
        if(root == null) {
            showEmptyView(true);
            return;
        }
        JsonObject presonRecommend = root.getJsonObject("friends_recommend");
        if (presonRecommend != null) {
            final List<RecomendAndFriendsInfo> personList = RecomendAndFriendsInfo.parseListItemForFriendsChecked(presonRecommend.getJsonArray("friends"),-1);
            // A null or empty parsed list leaves the current mFriendsList untouched. showData then
            // shows the empty view only if that list is also empty.
            if (personList != null && personList.size() != 0) {
                mFriendsList.clear();
                mFriendsList.addAll(personList);
            }
            showData();
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Starts invisible with no text. showEmptyView makes it visible with the grid, and
        // updateLeftButton sets its label.
        rightView = TitleBarUtils.getRightTextView(context, "");
        rightView.setVisibility(View.INVISIBLE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text is its state: the select-all label means the next
                // click ticks everything.
                if ("全部选中".equals(rightView.getText())) {
                    rightView.setText("取消全选");
                    updateAllCheckStatus(true);
                    if ((LoginUtils.getRegisterStrategy() == 1)) {
                        OpLog.For("Zp").lp("Cb").submit();
                    }
                } else {
                    rightView.setText("全部选中");
                    updateAllCheckStatus(false);
                    if ((LoginUtils.getRegisterStrategy() == 1)) {
                        OpLog.For("Zp").lp("Cc").submit();
                    }
                }
            }
        });
        return rightView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftCustomView = TitleBarUtils.getLeftBackView(context);
        leftCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitRegisterDialog();
            }
        });
        return leftCustomView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back under type 4 leaves the same way as the next button; other types ask before
        // quitting. super.onKeyDown is still called in both cases.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (fromType == 4){
                final Intent intent = new Intent("register_from_nologin_publisher");
                getActivity().sendBroadcast(intent);
                gotoDestop(false,null,null,0,0,"desktop");
            }else {
                showQuitRegisterDialog();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sets every flag, then redraws the whole grid so all checkboxes match.
     */
    private void updateAllCheckStatus(boolean check){
        for(RecomendAndFriendsInfo recomendAndFriendsInfo : mFriendsList){
            recomendAndFriendsInfo.isChecked = check;
        }
        mAdapter.notifyDataSetChanged();
    }

    public class RecommendContactFriendsAdapter extends CommendRecommendFriendAdapter {

        public RecommendContactFriendsAdapter(Context context, LayoutInflater inflater) {
            super(context, inflater);
        }
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A NullPointerException from the superclass is printed and a refresh is requested;
            // null is returned for that position.
            try {
                return super.getView(position, contentView, parent);
            }catch (NullPointerException e) {
                e.printStackTrace();
                notifyDataSetChanged();
                return null;
            }
        }
        @Override
        public void setView(RecommendHolder holder, int index, Object obj, View view) {
            // Fills one cell, index, of a row holder with the given entry.
            final RecomendAndFriendsInfo recomendAndFriendsInfo = (RecomendAndFriendsInfo) obj;
            holder.mContainer[index].setVisibility(View.VISIBLE);
            holder.mContainer[index].setLayoutParams(mContainerLp);

            holder.mHead[index].loadImage(recomendAndFriendsInfo.head_url, headLoadOptions, null);
            holder.mHead[index].setCornerRadius(Methods.computePixelsWithDensity(44));
            holder.mName[index].setText(recomendAndFriendsInfo.user_name);
            // The contact-friend reason text is shown as is; any other reason shows personal_info
            // instead.
            if (recomendAndFriendsInfo.reason.equals("通讯录好友")) {
                holder.mDescription[index].setText(recomendAndFriendsInfo.reason);
            } else {
                holder.mDescription[index].setText(recomendAndFriendsInfo.personal_info);
            }
            holder.mCheckBox[index].setChecked(recomendAndFriendsInfo.isChecked);

            // All four views toggle the same entry and checkbox. Each call creates a new listener,
            // replacing the one bound when the view was recycled.
            holder.mContainer[index].setOnClickListener(getClickListener(recomendAndFriendsInfo, holder.mCheckBox[index]));
            holder.mHead[index].setOnClickListener(getClickListener(recomendAndFriendsInfo, holder.mCheckBox[index]));
            holder.mName[index].setOnClickListener(getClickListener(recomendAndFriendsInfo, holder.mCheckBox[index]));
            holder.mDescription[index].setOnClickListener(getClickListener(recomendAndFriendsInfo, holder.mCheckBox[index]));
        }

        @Override
        public void setViewNothing(RecommendHolder holder, int index) {
            // Clears the image and the click listener, so an unused trailing cell shows no
            // recycled picture and cannot toggle a stale entry.
            holder.mHead[index].setImageBitmap(null);
            holder.mContainer[index].setLayoutParams(mContainerLp);
            holder.mContainer[index].setVisibility(View.INVISIBLE);//不显示布局但是要占位置
            holder.mContainer[index].setOnClickListener(null);
        }
    }

    private void showData() {
        // Posted to the UI thread because network and upload callbacks call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(mFriendsList);
                mAdapter.notifyDataSetChanged();
                showEmptyView(mFriendsList.size() == 0);
                // Refreshes the title button label to match the new list's tick state.
                updateLeftButton();

            }
        });
    }

    private void showEmptyView(final boolean isVisible){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every call hides the progress bar, whether or not the data is empty.
                dismissProgressBar();
                mRootView.findViewById(R.id.login_b_register_add_friend_nodata_layout).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                mRootView.findViewById(R.id.login_b_register_add_friend_layout).setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                // The title bar may not have built rightView yet, so a null value is skipped.
                if(rightView != null) {
                    rightView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    private void getLabelListFromServer(){
        ServiceProvider.getRecommendHotPeopleLabel(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Methods.logInfo("Tarn","getLabelListFromServer = " + response.toJsonString());
                // Stored whatever the response is; no error check is made.
                labelJson=response;
            }
        },4);
    }


    private void getRecomendFriendsFromServer() {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject root = (JsonObject) jsonValue;
                Methods.logInfo("Tarn","getRecomendFriendsFromServer = " + root.toJsonString());
                // Methods.noError decides between parsing the result and showing the empty view.
                if(Methods.noError(iNetRequest,root)){
                    parseRecommendGroupAndFriends(root);
                }else{
                    showEmptyView(true);
                }

            }
        };

        // The last string argument is "0" for third-party or type 2 launches, and "3" otherwise.
        ServiceProvider.getRecommendGroupAndFriends(255000000L, 255000000L, "", 0L, "", 1, RECOMMEND_FRIENDS_MAX_COUNT,isThird ||  fromType == 2 ? "0":"3", iNetResponse);
    }

    private View.OnClickListener getClickListener(final RecomendAndFriendsInfo item, final CheckBox check) {
        // Flips the entry flag and its checkbox directly, with no adapter refresh. The title label
        // changes only when the click makes every entry ticked or every entry unticked. For
        // example, with 3 entries and 2 ticked, ticking the third switches it to the cancel-all
        // label.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isChecked) {
                    item.isChecked = false;
                    check.setChecked(false);
                    if (checkIsAllUnCheck()) {
                        rightView.setText("全部选中");
                    }
                } else {
                    item.isChecked = true;
                    check.setChecked(true);
                    if (checkIsAllChecked()) {
                        rightView.setText("取消全选");
                    }

                }
            }
        };
    }

    /**
     * Returns true for an empty list.
     */
    private boolean checkIsAllChecked() {
        for (RecomendAndFriendsInfo recomendAndFriendsInfo : mFriendsList) {
            if (!recomendAndFriendsInfo.isChecked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for an empty list, and true when every entry is unticked.
     */
    private boolean checkIsAllUnCheck() {
        for (RecomendAndFriendsInfo recomendAndFriendsInfo : mFriendsList) {
            if (recomendAndFriendsInfo.isChecked) {
                return false;
            }
        }
        return true;
    }

    private void updateLeftButton() {
        // Same test as checkIsAllChecked: an empty list counts as all ticked and gets the
        // cancel-all label.
        boolean checkAll = true;
        for (RecomendAndFriendsInfo recomendAndFriendsInfo : mFriendsList) {
            if (!recomendAndFriendsInfo.isChecked) {
                checkAll = false;
                break;
            }
        }
        if (checkAll) {
            rightView.setText("取消全选");
        } else {
            rightView.setText("全部选中");
        }
    }

    private void uploadContacts() {
        startUploadContact();
    }

    private void startUploadContact(){
        // Replaces the location object and both loaders on the shared BackgroundThreads singleton.
        // The location object gets onCreate, then its properties, before its loader starts.
        BackgroundThreads.INSTANCE.mLocation = new BaseLocationImpl(getActivity().getApplicationContext());
        BackgroundThreads.INSTANCE.mLocationLoader = new LocationLoader(BackgroundThreads.INSTANCE.mLocation);
        BackgroundThreads.INSTANCE.mContactLoader = new ContactLoader();
        BackgroundThreads.INSTANCE.mLocation.onCreate();
        BackgroundThreads.INSTANCE.mLocation.setLocateProperty(false, true);
        BackgroundThreads.INSTANCE.mLocation.setLocateProperty(true);
        BackgroundThreads.INSTANCE.mLocation.setShuaPao(false);
        BackgroundThreads.INSTANCE.mLocationLoader.start();
        // The contact flags are set and the observer service is started before the preference
        // check, so they apply even when uploading is turned off.
        SettingManager.getInstance().setContactMatchTurnOn(true);
        SettingManager.getInstance().setContactUpload(true);
        getActivity().startService(new Intent(getActivity(), ContactObserveService.class));
        // If the preference was never written, the default of 1 counts as allowed.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("is_allow_upload_contact", 1) == 1) {
            if (!BackgroundThreads.INSTANCE.mContactLoader.isStart()) {
                BackgroundThreads.INSTANCE.mContactLoader.setResponse(new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        // The callback can arrive after the fragment has left its activity; then
                        // nothing is fetched.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Fetches recommendations again on the UI thread once the contact
                                // loader responds.
                                getRecomendFriendsFromServer();
                            }
                        });
                    }
                });
                BackgroundThreads.INSTANCE.mContactLoader.start();
            }
        }
    }
}
