/*
 * Shows a paged history of flash-chat videos with one peer, grouped under a "yyyy.MM.dd" date
 * header with up to four tiles per row, and lets the user play, share or delete them.
 * onEnterAnimationEnd, onRefresh and onMore each call loadData, which requests a page from
 * lastMsgId; parseData then fills titleList and historyDatas and moves lastMsgId on, and
 * setListViewData updates the footer and expands every group. HistoryExpandAdapter reads those two
 * collections directly and binds each row through a ChildHolder. Selection state in mCheckedMsgIds
 * and deleteItems is shared by the tile click handlers, the share dialog and deleteMutItems.
 * Delete responses remove items from historyDatas and flag isNeedDeleteGroup so showEmptyView
 * re-lays out the list.
 */
package com.obvadex.renren.android.videochat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ExpandableListViewScrollListener;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the list's pull and fetch-more listener, as the click handler for the share bar and
 * cancel button, and as the share helper's callback so a finished share can leave selection mode.
 */
public class FlashChatHistoryFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener,View.OnClickListener,FlashChatShareUtils.ShareFlashChatListener{

    public static final String TAG = "FlashChatHistoryFragment";
    private LayoutInflater mInflater;

    /**
     * The user name, chat type, peer id and starting cursor below are read from the fragment
     * arguments in onCreateView; they keep their defaults when no arguments are given.
     */
    private String mUserName;
    private long toUserId;
    private int mChatType;
    /**
     * Date keys in group order, in the order each date was first seen while parsing; every key
     * here also has a list in historyDatas.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    /**
     * Maps a date key to its items in the order the server returned them; a group emptied by
     * deletes keeps its key and an empty list.
     */
    private HashMap<String, ArrayList<FlashChatMessageItem>> historyDatas = new HashMap<String, ArrayList<FlashChatMessageItem>>();
    private HistoryExpandAdapter mAdapter;
    private ScrollOverExpandableListView mListView;
    private TextView mNoDataText;
    private TextView mNameText;
    private ImageView mCancel;
    /**
     * Cursor passed in through the arguments; onRefresh restores lastMsgId to it so a refresh
     * starts again from the first page.
     */
    private long originLastMsgID;
    /**
     * Paging cursor sent with every request; parseData advances it to just past the last item
     * shown.
     */
    private long lastMsgId;
    private ViewGroup mRootView;

    private View mBottomLayout;
    /**
     * The share bar's layout params; a bottom margin of minus shareLayoutBottom pushes the bar out
     * of sight, and a margin of 0 shows it.
     */
    private LinearLayout.LayoutParams mBottomLayoutPs;

    // 分享和对话框
    private FlashChatShareUtils mFlashChatShareUtils;
    private FlashChatThirdShareDialog mFlashChatThirdShareDialog;
    private FlashChatSessionDeleteDialog mSessionDeleteDialog;

    /**
     * These four arrays are indexed in parallel by tile slot 0 to 3, and ChildHolder looks up one
     * container, image, badge and checkbox per slot from them.
     */
    private int[] mLayoutIds = new int[] {
            R.id.history_item_one, R.id.history_item_two,
            R.id.history_item_three, R.id.history_item_four,
    };

    private int[] mImageIds = new int[] {
            R.id.flash_chat_history_item_one_cover, R.id.flash_chat_history_item_two_cover,
            R.id.flash_chat_history_item_three_cover, R.id.flash_chat_history_item_four_cover,
    };

    private int[] mIconIds = new int[] {
            R.id.flash_chat_history_item_one_is_new, R.id.flash_chat_history_item_two_is_new,
            R.id.flash_chat_history_item_three_is_new, R.id.flash_chat_history_item_four_is_new,
    };

    private int[] mCheckIds =  new int[] {
            R.id.flash_chat_checkbox_one, R.id.flash_chat_checkbox_two,
            R.id.flash_chat_checkbox_three,R.id.flash_chat_checkbox_four,
    };

    private int onePercent = 200;

    /**
     * When true, the next successful response clears historyDatas and titleList before parsing; it
     * is reset to false after that first use, so later pages are appended.
     */
    private boolean isRefresh = true ;
    /**
     * One more than the number of items shown per page. parseData shows at most pageSize - 1
     * items, and a full reply of 21 is what makes the footer appear. Example: 21 returned gives 20
     * shown and a footer; 15 returned gives 15 shown and no footer.
     */
    private int pageSize = 21;

    /**
     * Result codes that finishFragment sets on the activity before popping this fragment.
     */
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE_NO_DATA = 2;
    public static final int CHECK_SHOW_NEW_ICON = 3;
    private static final int FIVE_SECOND = 5000;


    /**
     * Selection mode flag: while true, tiles show checkboxes and a tap toggles selection instead
     * of opening the player.
     */
    private boolean isShowMoreOperateLayout = false;
    /**
     * Items picked for sharing or deleting, at most 10 when added through setCheckedIs; membership
     * tests use the list's contains, so they follow FlashChatMessageItem equality.
     */
    private ArrayList<FlashChatMessageItem> mCheckedMsgIds = new ArrayList<FlashChatMessageItem>();

    /**
     * Maps each selected msgId to its date key so a delete can find the list the item must be
     * removed from.
     */
    private HashMap<Long,String> deleteItems = new HashMap<Long, String>();

    private TextView mCancelShareButton;
    private TextView  mFlashChatShareBubble;

    /**
     * Height of the share bar in pixels, 50dp scaled by screen density, used as the distance the
     * bar slides in and out.
     */
    private int shareLayoutBottom = Methods.computePixelsWithDensity(50);

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mInflater = inflater;
        mRootView = (ViewGroup)inflater.inflate(R.layout.flash_chat_all_history_data_fragment, null);
        mListView = (ScrollOverExpandableListView)mRootView.findViewById(R.id.history_list);
        mAdapter = new HistoryExpandAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
        // Pull-to-refresh is turned off, so onRefresh is not triggered by pulling; further pages
        // arrive through auto fetch-more and onMore.
        mListView.setRefreshable(false);
        mListView.setItemsCanFocus(true);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.enableAutoFetchMore(true, 2);
        mListView.setGroupIndicator(null);
        mListView.setOnPullDownListener(this);

        mListView.setOnScrollListener(new ExpandableListViewScrollListener(mAdapter));
        // Consuming every group click stops groups from being collapsed by a tap; groups are only
        // expanded or collapsed from code.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mNoDataText = (TextView)mRootView.findViewById(R.id.no_data_text);

        mBottomLayout = mRootView.findViewById(R.id.flash_chat_share_layout);
        mBottomLayoutPs = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
        // Starts the share bar hidden below the bottom edge; the tile long-press "more" action
        // slides it back to 0.
        mBottomLayoutPs.setMargins(0, 0, 0, -shareLayoutBottom);

        // Without arguments toUserId stays 0 and mUserName stays null, and both are still used for
        // the title, the share helper and every request.
        if(args != null){
            mUserName = args.getString("userName");
            mChatType = args.getInt("chatType");
            toUserId = args.getLong("toId");
            originLastMsgID = args.getLong("lastMsgId");
            lastMsgId = originLastMsgID ;
        }
        mNameText = (TextView) mRootView.findViewById(R.id.user_name);
        mNameText.setText(mUserName);
        mCancel = (ImageView)mRootView.findViewById(R.id.flash_chat_cancel);
        mCancel.setOnClickListener(getCancelClick());
        mCancelShareButton = (TextView) mRootView.findViewById(R.id.cancel);
        mCancelShareButton.setOnClickListener(this);


        mFlashChatThirdShareDialog=new FlashChatThirdShareDialog(getActivity(), R.style.share_dialog);
        // Must come after the arguments block, because the share helper receives toUserId and
        // mChatType by value at construction.
        mFlashChatShareUtils = new FlashChatShareUtils(Variables.user_id, toUserId, mChatType,getActivity());
        mFlashChatShareUtils.setShareListener(this);
        mFlashChatThirdShareDialog.setFlashChatShareI(mFlashChatShareUtils);
        mFlashChatShareBubble = (TextView) mRootView.findViewById(R.id.flash_chat_share_red_bubble);
        mRootView.findViewById(R.id.flash_chat_share_text).setOnClickListener(this);
        mRootView.findViewById(R.id.flash_chat_share_delete).setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        isRefresh = true;
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTitleBar(false);
    }

    private View.OnClickListener getCancelClick(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishFragment();

            }
        };
    }

    /**
     * Tells the caller whether any date group is left (CHECK_SHOW_NEW_ICON) or none
     * (RESULT_CODE_NO_DATA), then pops the fragment with the publisher-show transition. Groups
     * emptied by deletes still count, because their keys stay in titleList.
     */
    private void finishFragment() {

        if (titleList != null && titleList.size() != 0) {
            getActivity().setResult(CHECK_SHOW_NEW_ICON);
        } else {
            getActivity().setResult(RESULT_CODE_NO_DATA);
        }
        getActivity().popFragment();
        AnimationManager.overridePendingTransition(getActivity(), false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCheckedMsgIds.clear();
        deleteItems.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the playing guard when returning from the player, so the same tile can be opened
        // again.
        mCurrentPlayingItemId = 0;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        lastMsgId = originLastMsgID;
        loadData();
    }

    @Override
    public void onMore() {
        isRefresh = false;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.flash_chat_share_text:
            if(mCheckedMsgIds.size() > 0){
                mFlashChatShareUtils.setShareIdList(mCheckedMsgIds);
                mFlashChatThirdShareDialog.show();
            } else {
                Toast.makeText(getActivity(), "您还没选呢！", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.flash_chat_share_delete:
            deleteMutItems();
            break;
        case R.id.cancel:
            hideShareLayout();
            break;
        }
    }

    /**
     * Leaves selection mode: hides the cancel button, slides the share bar from margin 0 down to
     * minus shareLayoutBottom, and empties both selection collections.
     */
    private void hideShareLayout(){
        isShowMoreOperateLayout = false;
        mCancelShareButton.setVisibility(View.GONE);
        FlashChatChangeMarginUtil  mFlashChatChangeMarginUtil = new FlashChatChangeMarginUtil();
        mFlashChatChangeMarginUtil.setView(mBottomLayout, 3);
        mFlashChatChangeMarginUtil.setAnimationPosition(0, -shareLayoutBottom);
        mBottomLayout.post(mFlashChatChangeMarginUtil);
        mCheckedMsgIds.clear();
        deleteItems.clear();
    }

    @Override
    public void dismissShareDialog() {
        mFlashChatThirdShareDialog.dismiss();
    }

    @Override
    public void shareFinish() {
        hideShareLayout();
    }

    /**
     * Toggles one tile's selection. A selected item is removed from both collections and
     * unchecked; otherwise it is added only while fewer than 10 are selected. Example: with 10
     * selected, an eleventh tap shows the limit toast and adds nothing. The red bubble then shows
     * the count, or hides at 0.
     */
    private void setCheckedIs(CheckBox box,FlashChatMessageItem item,String groupName){
        if(mCheckedMsgIds.contains(item)){
            mCheckedMsgIds.remove(item);
            deleteItems.remove(item.msgId);
            box.setChecked(false);
        } else if(mCheckedMsgIds != null && mCheckedMsgIds.size() >= 10){
            Methods.showToast("最多只能选10个哦！",true);
        } else {
            mCheckedMsgIds.add(item);
            deleteItems.put(item.msgId,groupName);
            box.setChecked(true);
        }
        if(mCheckedMsgIds.size() > 0){
            mFlashChatShareBubble.setText(mCheckedMsgIds.size() + "");
            mFlashChatShareBubble.setVisibility(View.VISIBLE);
        } else {
            mFlashChatShareBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a viewed notice only for items from another user that are not yet viewed; the sender
     * id is compared against the current user id cast to int.
     */
    public void notifyItemViewed(FlashChatMessageItem item) {
        if (item != null && item.fromUserId != ((int)Variables.user_id) && !item.isViewed) {
            notifyFlashChatViewed(item, false);
        }
    }

    /**
     * True while a batch delete runs, so each per-item response only updates data and leaves the
     * single refresh to the timed runnable in deleteMutItems.
     */
    private boolean isDeleteMore = false;

    /**
     * Sends one delete request per selected item. On the last loop pass it posts, 500ms later, a
     * runnable that clears the selection, refreshes the list and ends batch mode. That timed
     * refresh does not wait for the delete responses to arrive.
     */
    private void deleteMutItems(){

        if(mCheckedMsgIds.size() == 0){
            Methods.showToast("您还没选中要删除的视频呢", true);
            return;
        }
        if(mCheckedMsgIds.size() > 0) {
            Log.i("wxn","=mCheckedMsgIds.size=== "+mCheckedMsgIds.size());
            Log.i("wxn","=deleteItems.size=== "+deleteItems.size());
            for (FlashChatMessageItem i : mCheckedMsgIds) {
                Log.i("wxn","=mCheckedMsgIds item msg=== "+i.msgId);
            }
            Log.i("wxn","=deleteItems item key=== "+deleteItems.keySet().toString());
        }
        isDeleteMore = true;
        int index = 0;
        mFlashChatShareBubble.setVisibility(View.GONE);
        // Example: with 3 selected, index reaches 3 on the third item, so the cleanup runnable is
        // posted once, just before that item's request is sent.
        for(final FlashChatMessageItem i : mCheckedMsgIds){
            ++index;
            if(index == mCheckedMsgIds.size()){
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCheckedMsgIds.clear();
                        deleteItems.clear();
                        showEmptyView();
                        isDeleteMore = false;
                    }
                },500);
            }
            deleteItem(i,deleteItems.get(i.msgId));
        }
    }

    /**
     * Reports one video as viewed to the server; the response is only checked for errors, and
     * nothing in this fragment changes from its result.
     */
    private void notifyFlashChatViewed(final FlashChatMessageItem item, boolean silent) {
        INetResponse notifyFlashChatResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject obj = (JsonObject)jsonValue;
                if(LiveMethods.noError(iNetRequest,obj)){
                    if(obj==null){
                        return ;
                    }else{
                        obj.getBool("result");
                    }
                }


            }
        };
        ServiceProvider.notifyFlashChatViewed((int) Variables.user_id, item.msgType, item.fromUserId, item.toId, item.msgId,
                notifyFlashChatResponse, silent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted to the application handler. It shows the no-data text only when titleList is empty.
     * After a group has been emptied it collapses and then re-expands every group so the list lays
     * out its rows again, and it always ends by notifying the adapter.
     */
    private void showEmptyView(){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (titleList != null && titleList.size() != 0 ) {
                    mNoDataText.setVisibility(View.GONE);
                } else {
                    mNoDataText.setVisibility(View.VISIBLE);
                }
                if(isNeedDeleteGroup){

                    for (int i = 0; i < titleList.size(); i++) {
                        mListView.collapseGroup(i);
                    }
                    for (int i = 0; i < titleList.size(); i++) {
                        mListView.expandGroup(i);
                    }
                    isNeedDeleteGroup = false;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes one video on the server. Only when the result is true is the item removed from its
     * date group, on the UI thread; an unviewed item also triggers a session DB update for the
     * peer. A false result leaves the list unchanged.
     */
    private void deleteItem(final FlashChatMessageItem item,final String groupName){
        INetResponse deleteResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject obj = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, obj)) {
                    if (obj == null) {
                        return;
                    } else {

                        boolean resultBool = obj.getBool("result");
                        if( resultBool && !item.isViewed){
                            FlashSessionDB.updateSessionDB(toUserId);
                        }
                        if (!resultBool) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Relies on groupName being a key of historyDatas; it comes from
                                // titleList or from deleteItems, both filled from the same keys.
                                historyDatas.get(groupName).remove(item);
                                if(historyDatas.get(groupName).size() == 0){
                                    isNeedDeleteGroup = true;
                                }

                                if(!isDeleteMore){
                                    showEmptyView();
                                    // Drops the dialog after a single delete, so the next long
                                    // press builds a new one tied to the tile that was pressed.
                                    mSessionDeleteDialog = null;
                                }
                            }
                        });
                    }
                }
            }
        };
        ServiceProvider.deleteFlashChat((int) Variables.user_id, item.msgType, item.fromUserId, item.toId, item.msgId,
                deleteResponse, false);
    }

    /**
     * Requests one page for this chat type and peer, starting from lastMsgId and asking for
     * pageSize items. On success, clearing and parsing run on the application handler; on error,
     * setListViewData(0) ends the loading state and hides the footer.
     */
    private void loadData(){
        INetResponse jsonValue = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject respObj = (JsonObject)jsonValue;
                if(Methods.noError(iNetRequest,respObj,false)){
                    final JsonArray jsonArray = respObj.getJsonArray("flashChatList");
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(isRefresh){
                                historyDatas.clear();
                                titleList.clear();
                            }
                            isRefresh = false;
                            parseData(jsonArray);
                        }
                    });
                }else{
                    setListViewData(0);
                }
            }
        };
        ServiceProvider.getFlashChatList(mChatType, toUserId, lastMsgId, pageSize, jsonValue,1, false);
    }
    private boolean isNeedDeleteGroup = false;
    /**
     * Turns one page of JSON into items. A null or empty array ends the load with no footer.
     * Otherwise only the first pageSize - 1 entries are used when a full page came back, and null
     * entries are skipped.
     */
    private void parseData(JsonArray jsonArray){
        if(jsonArray==null){
            setListViewData(0);
            return;
        }
        int size = jsonArray.size();
        if(size==0){
            setListViewData(0);
            return;
        }
        JsonObject[] jsonObjects = new JsonObject[size];
        jsonArray.copyInto(jsonObjects);
        int count=0;
        if(size==pageSize){
            count=pageSize-1;
        }else{
            count=size;
        }
        for(int i = 0; i<count; i++){
            JsonObject object = jsonObjects[i];
            if(object != null){
                FlashChatMessageItem item = new FlashChatMessageItem();
                item.msgId = object.getNum("id");
                item.lastMsgId = object.getNum("lastMsgId");
                item.fromUserId = (int)object.getNum("userId");
                item.toId = object.getNum("toId");
                item.msgType = (int)object.getNum("imType");
                item.isViewed = object.getBool("viewed");
                item.gifUrl = object.getString("gifUrl");
                item.playUrl = object.getString("playUrl");
                item.duration = (int) object.getNum("duration");
                item.fromName = object.getString("userName");
                item.startTime = object.getNum("startTime");
                item.jointId = object.getNum("jointId");
                // A zero duration marks the video as still live; the flag goes to the player as
                // isLiving.
                if(item.duration==0){
                    item.isLiving=true;
                }else{
                    item.isLiving=false;
                }
                item.isNew = false;
                item.hasRedPacket = object.getBool("hasRedPacket");
                // The last shown item sets the next cursor: its lastMsgId when non-zero, else its
                // own id minus one. Example: last item id 500 with lastMsgId 0 gives a next
                // request from 499.
                if (i == count - 1){
                    if(item.lastMsgId==0){
                        lastMsgId = item.msgId-1;
                    }else{
                        lastMsgId = item.lastMsgId;
                    }
                }
                // Groups by the local calendar day of startTime, which is read as epoch
                // milliseconds. Items from the same day join one list, and a new day appends a new
                // header.
                String key = getTime(item.startTime);
                if(TextUtils.isEmpty(key)){
                    return;
                }
                if (historyDatas.containsKey(key)) {
                    ArrayList<FlashChatMessageItem> itemList = historyDatas.get(key);
                    itemList.add(item);
                } else {
                    ArrayList<FlashChatMessageItem> itemLists = new ArrayList<FlashChatMessageItem>();
                    itemLists.add(item);
                    titleList.add(key);
                    historyDatas.put(key, itemLists);
                }

            }
        }
        // Passes the raw array size, not the shown count, so the footer appears only when exactly
        // pageSize items came back.
        setListViewData(size);
    }
    /**
     * Posted to the application handler: ends the fetch-more and refresh states, shows the footer
     * only for a full page, updates the empty view, and expands every group because group clicks
     * cannot expand them.
     */
    private void setListViewData(final int size){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mListView.notifyLoadMoreComplete();
                mListView.refreshComplete();
                if (size == pageSize) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
                showEmptyView();
                for (int i = 0; i < titleList.size(); i++) {
                    mListView.expandGroup(i);
                }
            }
        });

    }

    /**
     * Formats a millisecond time as "yyyy.MM.dd" in the default time zone, building a new
     * formatter on each call.
     */
    private String getTime(long nowTime){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
        String startTimeStr = sdf.format(new Date(nowTime));
        return  startTimeStr;
    }

    /**
     * Each group is one date, and each child row holds up to four consecutive items of that date's
     * list.
     */
    public class HistoryExpandAdapter extends BaseExpandableListAdapter{

        public HistoryExpandAdapter() {
            super();
        }

        @Override
        public int getGroupCount() {
            return titleList == null ? 0 : titleList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if(historyDatas.get(titleList.get(groupPosition)) == null){
                return 0;
            }

            // Rows are the item count divided by four, rounded up. Example: 9 items give
            // ceil(2.25) = 3 rows holding 4, 4 and 1.
            return (int) Math.ceil(historyDatas.get(titleList.get(groupPosition)).size() / 4.0);
        }

        @Override
        public Object getGroup(int groupPosition) {
            if(titleList == null){
                return null;
            }
            if (groupPosition < 0 || groupPosition >= titleList.size()) {
                return null;
            }
            return titleList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return historyDatas.get(titleList.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // The header TextView is kept as the view tag, so a recycled header skips
            // findViewById.
            TextView holder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.flash_chat_all_history_data_list_group, null);
                holder = (TextView) convertView.findViewById(R.id.history_all_data_group_title);
                convertView.setTag(holder);
            }else{
                holder = (TextView) convertView.getTag();
            }

            holder.setText(titleList.get(groupPosition));
            // Hides the header of a date whose items have all been deleted, since its key stays in
            // titleList.
            if(historyDatas.get(titleList.get(groupPosition)) == null || historyDatas.get(titleList.get(groupPosition)).size() == 0){
                holder.setVisibility(View.GONE);
            }else{
                holder.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.flash_chat_all_history_data_child, null);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ChildHolder) convertView.getTag();
            }
            // Slices this row out of the date's list. Example: 9 items with childPosition 2 give
            // currentIndex 8, restCount 1 and len 1, so only slot 0 is filled.
            int mSize = historyDatas.get(titleList.get(groupPosition)).size();
            int currentIndex = childPosition * 4;
            int restCount = mSize - currentIndex ;
            int len = restCount >= 4 ? 4 : restCount ;
            len = len <= 0 ? 0 : len ;

            for (int i = 0; i < len; i++) {
                setDatas(holder, historyDatas.get(titleList.get(groupPosition)).get(currentIndex+i), i,groupPosition);
            }

            // Hides the slots past len, because a recycled row may still show tiles from an
            // earlier bind.
            for (int i = len; i >= 0 && i < 4; i++) {
                holder.mContainer[i].setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Binds one tile slot: it shows the container, loads the GIF cover with a fallback image,
         * and picks the badge. Unviewed in chat type 2 with a red packet shows the red-packet
         * icon; any other unviewed item, or one marked isNew, shows the new icon; otherwise there
         * is no badge. Items from parseData start with isNew false.
         */
        private void setDatas(final ChildHolder holder, final FlashChatMessageItem item,final int position , final int groupIndex){
            if(item == null ){
                return ;
            }
            holder.mContainer[position].setVisibility(View.VISIBLE);
            FlashChatUtil.loadGifAnim(holder.mImg[position], item.gifUrl, R.drawable.flash_chat_item_no_gif, null);
            if(!item.isViewed && mChatType == 2 && item.hasRedPacket){
                holder.isNew[position].setImageResource(R.drawable.flash_chat_red_packet_icon);
                holder.isNew[position].setVisibility(View.VISIBLE);
            }else if(!item.isViewed){
                holder.isNew[position].setImageResource(R.drawable.flash_chat_new_msg);
                holder.isNew[position].setVisibility(View.VISIBLE);
            }else if(item.isNew){
                holder.isNew[position].setImageResource(R.drawable.flash_chat_new_msg);
                holder.isNew[position].setVisibility(View.VISIBLE);
            }else {
                holder.isNew[position].setVisibility(View.GONE);
            }

            // Checkboxes appear only in selection mode, and their state is read back from
            // mCheckedMsgIds so recycled rows show the right ticks.
            if(isShowMoreOperateLayout){
                holder.mCheck[position].setVisibility(View.VISIBLE);
                holder.mCheck[position].setChecked(mCheckedMsgIds.contains(item));
            } else {
                holder.mCheck[position].setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, because a recycled slot can hold a different
            // item and group each time.
            holder.mCheck[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckedIs(holder.mCheck[position],item,titleList.get(groupIndex));
                }
            });

            holder.mContainer[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode a tap opens the player. The same msgId is not opened
                    // twice in a row until onResume clears mCurrentPlayingItemId.
                    if(!isShowMoreOperateLayout){
                        if( mCurrentPlayingItemId == item.msgId )
                            return;

                        mCurrentPlayingItemId = item.msgId;
                        notifyItemViewed(item);
                        // Marks the item viewed locally and hides its badge at once, so the next
                        // bind shows no badge without reloading.
                        if(!item.isViewed){
                            item.isViewed = true;
                            holder.isNew[position].setVisibility(View.GONE);
                            FlashSessionDB.updateSessionDB(toUserId);
                        }
                        // Passes the player everything it needs from the item, plus the peer's
                        // display name.
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", mUserName);
                        bundle.putString("playUrl", item.playUrl);
                        bundle.putInt("duration", item.duration);
                        bundle.putBoolean("isLiving", item.isLiving);
                        bundle.putBoolean("has_red_packet", item.hasRedPacket);
                        bundle.putLong("video_id",item.msgId);
                        bundle.putInt("video_type",item.msgType);
                        bundle.putLong("to_id",item.toId);
                        Intent mIntent = new Intent(getActivity(), FlashChatPlayingActivity.class);
                        mIntent.putExtras(bundle);
                        getActivity().startActivity(mIntent);
                        getActivity().overridePendingTransition(R.anim.center_scale_in, 0);
                    }else{
                        setCheckedIs(holder.mCheck[position],item,titleList.get(groupIndex));
                    }
                }

            });

            holder.mContainer[position].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is built only when none exists, so its callbacks keep the item of
                    // the tile that created it until the dialog is dismissed or a single delete
                    // succeeds.
                    if(mSessionDeleteDialog==null){
                        mSessionDeleteDialog= new FlashChatSessionDeleteDialog(getActivity(), true, new FlashChatSessionDeleteDialog.DeleteItem() {
                            @Override
                            public void onDeleteItem(int clickIndex) {
                                isDeleteMore = false;
                                deleteItem(item,titleList.get(groupIndex));
                            }

                            @Override
                            public void onMoreItem(int clickIndex) {


                                // Enters selection mode with this item already selected and slides
                                // the share bar up from minus shareLayoutBottom to margin 0.
                                mCheckedMsgIds.add(item);
                                deleteItems.put(item.msgId,titleList.get(groupIndex));

                                mFlashChatShareBubble.setText("1");
                                mFlashChatShareBubble.setVisibility(View.VISIBLE);

                                isShowMoreOperateLayout = true;
                                mCancelShareButton.setVisibility(View.VISIBLE);

                                FlashChatChangeMarginUtil  mFlashChatChangeMarginUtil = new FlashChatChangeMarginUtil();
                                mFlashChatChangeMarginUtil.setView(mBottomLayout, 3);
                                mFlashChatChangeMarginUtil.setAnimationPosition(-shareLayoutBottom,0);
                                mBottomLayout.post(mFlashChatChangeMarginUtil);

                            }


                            @Override
                            public void onShareItem(int clickIndex) {

                                // Adds the item to the selection and opens the third-party share
                                // dialog for the whole selection.
                                mCheckedMsgIds.add(item);
                                mFlashChatShareUtils.setShareIdList(mCheckedMsgIds);
                                mFlashChatThirdShareDialog.show();

                            }

                        });

                    }

                    // Set on every long press, so the diagnostic log always describes the tile
                    // that was just pressed.
                    mSessionDeleteDialog.setPrintInfoListener(new FlashChatSessionDeleteDialog.PrintInfo() {
                        @Override
                        public void printItemInfo(int index) {
                            String msg =
                                    "msgId=="+item.msgId + "\n"+
                            "lastMsgId=="+item.lastMsgId + "\n"+
                            "fromUserId=="+item.fromUserId + "\n"+
                            "toId=="+item.toId + "\n"+
                            "duration=="+item.duration + "\n"+
                            "jointId=="+item.jointId + "\n"+
                            "msgType=="+item.msgType + "\n"+
                            "gifUrl=="+item.gifUrl + "\n"+
                            "playUrl=="+item.playUrl + "\n";
                            LogMonitor.INSTANCE.log(msg);
                        }
                    });
                    mSessionDeleteDialog.setDismiss(new FlashChatSessionDeleteDialog.DismissListener() {
                        @Override
                        public void dismissDialog() {
                            mSessionDeleteDialog=null;
                        }
                    });
                    // Returns true either way, so the long press is consumed and does not also
                    // count as a tap.
                    if(mSessionDeleteDialog.isShowing()){
                        return true;
                    }else{
                        mSessionDeleteDialog.show();
                        return true;
                    }
                }
            });
        }
    }


    /**
     * Holds the four tile slots of one row, looked up by slot index through the parallel id
     * arrays.
     */
    public class ChildHolder {
        public FrameLayout mContainer[] = new FrameLayout[4];
        public AutoAttachRecyclingImageView mImg[] = new AutoAttachRecyclingImageView[4];
        public ImageView isNew[] = new ImageView[4];
        /**
         * One LayoutParams object is shared by all four cover images of a row.
         */
        private FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        private CheckBox mCheck[] = new CheckBox[4];

        public ChildHolder(View view) {

            int height = Methods.computePixelsWithDensity(123);
            // Each tile gets a quarter of the portrait width after 3 pixels are taken off, using
            // integer division. Example: 1080 gives (1080 - 3) / 4 = 269 pixels, with a height of
            // 123dp.
            ps.width = (Variables.screenWidthForPortrait - 3) / 4;
            ps.height = height;

            for(int i = 0; i < 4; i++){
                mContainer[i] = (FrameLayout)view.findViewById(mLayoutIds[i]);
                mImg[i] = (AutoAttachRecyclingImageView)view.findViewById(mImageIds[i]);
                mImg[i].setLayoutParams(ps);
                isNew[i] = (ImageView)view.findViewById(mIconIds[i]);
                mCheck[i] = (CheckBox) view.findViewById(mCheckIds[i]);
            }
        }

    }

    /**
     * msgId of the video last opened from this list, and 0 when none is open; it blocks opening
     * the same video twice before the fragment resumes.
     */
    private long mCurrentPlayingItemId = 0;
}
