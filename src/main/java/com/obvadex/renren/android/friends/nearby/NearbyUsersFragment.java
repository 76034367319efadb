/*
 * Shows a paged list of users near the device's location, with a gender filter, a follow or chat
 * button on each row, and an invite mode in which tapping rows collects users into a horizontal
 * strip that a confirm dialog sends as group invitations. Loading starts in onEnterAnimationEnd
 * and goes through loadData, which may first fetch the group's member ids. It then calls
 * loadNearbyUsers, which gets a location fix through asynUpdateLocation when the coordinates still
 * hold their sentinel, then requests the page after mLoadedPage. Each response is merged into
 * mUserList on the UI thread, with duplicate ids skipped, and the adapter redraws from that list.
 * Filter choices from the popup or the dialog set mRequestSearchCondition and then put the list
 * into its refresh state. The selection is held in two collections that every toggle, removal and
 * clear keeps in step.
 */
package com.obvadex.renren.android.friends.nearby;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.FriendSelectMemberItem;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.discover.adapter.NearbyPhotoListAdapter;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.friends.nearby.data.NearbyUserData;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.action.message.BaseSendAction;
import com.obvadex.renren.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * List fragment bound to the nearby-users layout; it receives pull-down refresh and load-more
 * callbacks from the list view through onRefresh and onMore.
 */
@ViewMapping(R.layout.v5_10_nearby_users)
public class NearbyUsersFragment extends BaseNearbyUserFragment implements ScrollOverListView.OnPullDownListener {
    @ViewMapping(R.id.v5_10_nearby_users_list_view)
    private ScrollOverListView mUserListView;
    private final NearbyUserListAdapter mUserListAdapter = new NearbyUserListAdapter();
    /**
     * Backing list for mUserListAdapter; it is changed only inside runnables posted to the UI
     * thread, and the merge step keeps each user id at most once.
     */
    private final ArrayList<NearbyUserData> mUserList = new ArrayList<NearbyUserData>();
    private String[] items = null;
    private View.OnClickListener[] listeners = null;
    private AdapterView.OnItemClickListener onItemClickListener = null;
    /**
     * Makes only the first loadNearbyUsers call show the loading indicator; later refreshes rely
     * on the list's own refresh UI.
     */
    private boolean isFirstLoad = true;
    private RenrenConceptDialog dialog = null;
    /**
     * Row checked in the filter dialog; it stays -1 until buildMenuData first runs and sets it to
     * 0, which is the "all" row.
     */
    private int defaultIndex = -1;
    private BDMapLocationImpl mBDMapLocation;
    private static Drawable itemYearHeight;
    private EmptyErrorView mEmptyViewUtil;
    /**
     * Coordinates scaled to millionths of a degree, e.g. latitude 39.9 becomes 39900000; 255000000
     * marks "no fix yet", so loadNearbyUsers asks for a location first, and onRefresh writes it
     * back into mLon to force a new fix.
     */
    private long mLat = 255000000;
    private long mLon = 255000000;
    /**
     * Records the condition of the most recent successful load; it is written from the condition
     * captured when that request was sent.
     */
    private int mLastSearchCondition = NEARBY_SEARCH_CONDITION_NULL;
    /**
     * Condition sent with the next request; loadNearbyUsers copies it into a final local so a
     * filter change made while a request is in flight does not change what that response records.
     */
    private int mRequestSearchCondition = NEARBY_SEARCH_CONDITION_ALL;
    private static final int NEARBY_SEARCH_INIT_LOADED_PAGE = -1;
    /**
     * Index of the last page merged into mUserList; -1 means none, so the next request asks for
     * page 0, and every reload resets it to -1.
     */
    private int mLoadedPage = NEARBY_SEARCH_INIT_LOADED_PAGE;
    /**
     * Condition codes double as the keys of mPopupMenuList; NEARBY_CLEAR_LOCATION is a menu action
     * that is never sent as a search condition.
     */
    public static final int NEARBY_SEARCH_CONDITION_NULL = -1;
    public static final int NEARBY_SEARCH_CONDITION_ALL = 0;
    public static final int NEARBY_SEARCH_CONDITION_MALE = 1;
    public static final int NEARBY_SEARCH_CONDITION_FEMALE = 2;
    public static final int NEARBY_CLEAR_LOCATION = 3;
    private ImageView mFilterButton;
    /**
     * Popup rows keyed by condition code; the row whose key equals mRequestSearchCondition is
     * drawn selected.
     */
    private HashMap<Integer, View> mPopupMenuList = new HashMap<Integer, View>();
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;
    private int mPopupWidth;
    private static int[] ConstellationJumpTable = {
            R.drawable.signup_icon_capricorn_line,
            R.drawable.signup_icon_aquarius_line,
            R.drawable.signup_icon_pisces_line,
            R.drawable.signup_icon_aries_line,
            R.drawable.signup_icon_taurus_line,
            R.drawable.signup_icon_gemini_line,
            R.drawable.signup_icon_cancer_line,
            R.drawable.signup_icon_leo_line,
            R.drawable.signup_icon_virgo_line,
            R.drawable.signup_icon_libra_line,
            R.drawable.signup_icon_scorpio_line,
            R.drawable.signup_icon_sagittarius_line,
    };
    private static int[] MonthJumpTable = {
            0,
            20,
            19,
            21,
            20,
            21,
            22,
            23,
            23,
            23,
            24,
            23,
            22
    };
    /**
     * Set from the arguments; when true, tapping a row toggles its selection instead of opening
     * the profile, and the row checkboxes and the selection strip are shown.
     */
    private boolean isInvite = false;
    private GroupInfo groupInfo;
    private long groupId;
    private int groupType;
    private boolean mFromGroupCreateFlow = false;
    /**
     * Ids of users already in the group; tapping one of them only shows a toast, and loadData
     * fetches the list from the server when it starts out empty.
     */
    private ArrayList<Long> mGroupMemeberLsit = new ArrayList<>();
    private int screenWidth;
    /**
     * Selected users in tap order, used to fill the strip and to build the invite; selectedUidList
     * holds the same ids for fast lookup while rows are bound, and every change updates both.
     */
    private final ArrayList<NearbyUserData> selectedUserList = new ArrayList<NearbyUserData>();
    private final HashSet<Long> selectedUidList = new HashSet<Long>();
    private View mTitleBar;
    private LinearLayout mSelectView;
    private HorizontalScrollView mHorizontalScrollView;
    private GridView mGridView;
    private TextView mSelectDoneBtn;
    private TextView mSelectedCount;
    /**
     * Pixel sizes derived from 10dp padding and 35dp item width in initSelectView;
     * updateSelectGridView multiplies their sum by the number of grid cells.
     */
    private int mGridViewPaddingDipWidth;
    private int mGridViewItemDipWidth;
    private SelectContactGridAdapter mSelectContactGridAdapter;
    private View rootView;
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    /**
     * Row holder whose fields are bound to the views of the item layout;
     * ViewMapUtil.viewMapForConvert hands it back paired with the row view.
     */
    @ViewMapping(R.layout.v5_10_nearby_user_item)
    public static class NearbyUserItemHolder {
        @ViewMapping(R.id.v5_10_nearby_user_item_head_img)
        public RoundedImageView headImage;
        @ViewMapping(R.id.v5_10_nearby_user_item_gender)
        public ImageView gender;
        @ViewMapping(R.id.v5_10_nearby_user_item_star_img)
        public ImageView starImage;
        @ViewMapping(R.id.v5_10_nearby_user_item_name)
        public TextView name;
        @ViewMapping(R.id.v5_10_nearby_user_item_updatetime)
        public TextView updateTime;
        @ViewMapping(R.id.v5_10_nearby_user_item_distance)
        public TextView distance;
        @ViewMapping(R.id.v5_10_nearby_user_item_divider)
        public View divider;
        @ViewMapping(R.id.photo_list_view)
        public HListView photoListView;
        @ViewMapping(R.id.commen_friend_count)
        public TextView commonFriends;
        @ViewMapping(R.id.nearby_follow_layout)
        public SelectorTextView mWatchTV;
        @ViewMapping(R.id.v5_10_nearby_user_item_time)
        public ImageView listViewTime;
        @ViewMapping(R.id.head_layout)
        public LinearLayout headLayout;
        @ViewMapping(R.id.nearby_user_item_checkbox)
        public CheckBox checkBox;
    }
    /**
     * Adapter over mUserList; each bind also reads isInvite and selectedUidList, so a
     * notifyDataSetChanged after a selection change refreshes the checkboxes.
     */
    private class NearbyUserListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUserList.size();
        }
        @Override
        public Object getItem(int position) {
            return mUserList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Uses the user id as the item id, so it stays with the user after the list is merged
            // or cleared.
            return mUserList.get(position).id;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Passing convertView lets recycled rows keep their holder; every field is then set
            // again for the new position.
            final Pair<NearbyUserItemHolder, View> viewMap = ViewMapUtil.viewMapForConvert(NearbyUserItemHolder.class, convertView);
            setDivider(viewMap.first, position);
            setViewData(viewMap.first, mUserList.get(position));
            return viewMap.second;
        }
        private void setDivider(NearbyUserItemHolder holder, int position) {
            // Hides the divider under the last row; setViewData later sets the divider again from
            // the user's photos.
            if(position == getCount()-1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        private void setViewData(final NearbyUserItemHolder holder, final NearbyUserData data) {
            // The bind fills head image, name, star tag, gender, follow button, times, subtitle,
            // distance, photo strip, checkbox and tags, in that order.
            NearbyUserUtils.setImage(holder.headImage, data.headUrl, true);
            holder.name.setText(data.name);
            StarUtil.setTagToView(holder.starImage, data.liveStar, data.star);
            NearbyUserUtils.setGender(holder.gender, data.gender);
            // A friend, or a user with hasFollowed == 1, is shown as DOUBLE_WATCH; the status is
            // written back into data, so later binds of the same user keep it.
            if(data.isFriend || data.hasFollowed == 1) {
                data.relationStatus = RelationStatus.DOUBLE_WATCH;
            }
            RelationUtils.updateTvByStatus(holder.mWatchTV, data.relationStatus);
            holder.mWatchTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's text is compared with the chat label "聊天" to choose between
                    // opening a chat and following; of the other statuses only NO_WATCH starts a
                    // follow, and the rest do nothing.
                    if (holder.mWatchTV.getText().equals("聊天")) {
                        ChatContentFragment.show(getActivity() ,data.id, data.name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                    } else {
                        switch (data.relationStatus) {
                            case NO_WATCH:
                                RelationUtils.clickOnNoWatch(getActivity(), data.id, true, new IRelationCallback() {
                                    @Override
                                    public void onHandleRelation(boolean result, RelationStatus status,
                                                                 JsonObject jsonObject) {
                                        // On success the new status is stored on the user first,
                                        // then the button text is updated on the UI thread,
                                        // because the relation callback is not assumed to run
                                        // there.
                                        if (result) {
                                            data.relationStatus = status;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RelationUtils.updateTvByStatus(holder.mWatchTV, data.relationStatus);
                                                }
                                            });
                                        }
                                    }
                                },"3G_ANDROID_NEARBYUSER");
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // A time of 0 means the server gave no update time, so the label is hidden; otherwise
            // it is formatted by getUpdateTimeStr, e.g. 90 seconds ago becomes "1分钟前".
            if(data.time != 0) {
                String timeStr = getUpdateTimeStr(data.time);
                holder.updateTime.setVisibility(View.VISIBLE);
                holder.updateTime.setText(timeStr);
            } else {
                holder.updateTime.setVisibility(View.GONE);
            }
            // The subtitle line stays visible in both cases: a nonzero common_count shows the
            // count of shared friends, and zero shows the school instead.
            if(data.common_count != 0) {
                holder.commonFriends.setVisibility(View.VISIBLE);
                holder.commonFriends.setText(data.common_count + "个共同好友");
            } else {
                holder.commonFriends.setVisibility(View.VISIBLE);
                holder.commonFriends.setText(data.school);
            }
            // The raw distance string is reformatted by getDistanceStr, e.g. "1234米" becomes
            // "1.23km".
            if(!TextUtils.isEmpty(data.distance)) {
                String dis = getDistanceStr(data.distance);
                holder.distance.setText(dis);
            }
            // A new photo adapter is built on every bind and given the whole user record, so a
            // recycled row shows only the current user's photos.
            NearbyPhotoListAdapter listAdapter = new NearbyPhotoListAdapter(getActivity(), null);
            holder.photoListView.setAdapter(listAdapter);
            ((NearbyPhotoListAdapter)holder.photoListView.getAdapter()).setData(data);
            // This check runs after setDivider and so decides what is shown: the divider is
            // visible when the user has no recent photos and hidden when the photo strip fills
            // that space.
            if(data != null && (data.recentPhotos == null || data.recentPhotos.size() == 0)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // The head area goes to toProfile, which either toggles the invite selection or opens
            // the profile, depending on isInvite.
            holder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toProfile(data);
                }
            });
            // The time icon is made visible only when both a distance and an update time are
            // present.
            if(!TextUtils.isEmpty(data.distance) && data.time != 0) {
                holder.listViewTime.setVisibility(View.VISIBLE);
            }
            // The checkbox state is taken from selectedUidList on each bind, so a recycled row
            // shows the selection of the user it now holds.
            if(isInvite) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            boolean isChecked = selectedUidList.contains(data.id);
            holder.checkBox.setChecked(isChecked);
            // Users with no tag_list stop here; for each tag an image view loads the "image" URL,
            // and a text view shows "text" at 10sp with the image's minimum width set to the
            // measured text width.
            if(data.tag_list == null || data.tag_list.size() == 0)
                return;
            for(int i = 0;i < data.tag_list.size();i++){
                RelativeLayout layout = new RelativeLayout(getActivity());
                AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(getActivity());
                if(data.tag_list.get(i).containsKey("image") && !TextUtils.isEmpty(data.tag_list.get(i).getString("image"))){
                    LoadOptions options = new LoadOptions();
                    image.loadImage(data.tag_list.get(i).getString("image"), options, null);
                }
                TextView textView = new TextView(getActivity());
                if(data.tag_list.get(i).containsKey("text") && !TextUtils.isEmpty(data.tag_list.get(i).getString("text"))) {
                    textView.setText(data.tag_list.get(i).getString("text"));
                    textView.setTextColor(getResources().getColor(R.color.friends_common_list_item_content_class_color));
                    textView.setTextSize(10.0f);
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);
                    int textWith = (int) textView.getPaint().measureText(data.tag_list.get(i).getString("text"));
                    image.setAdjustViewBounds(false);
                    image.setMinimumWidth(textWith);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        }
    }
    /**
     * Parsed form of one page: has_more controls further paging, and user_list entries that are
     * not JSON objects are skipped; with no user_list key the list stays empty.
     */
    private static class NearbyUserResponseData {
        ArrayList<NearbyUserData> mUserList = new ArrayList<NearbyUserData>();
        boolean hasMore;
        public static NearbyUserResponseData newFrom(JsonObject jsonObject) {
            NearbyUserResponseData data = new NearbyUserResponseData();
            data.hasMore = jsonObject.getBool("has_more");
            if(jsonObject.containsKey("user_list")) {
                data.mUserList = new ArrayList<NearbyUserData>();
                JsonArray userArray = jsonObject.getJsonArray("user_list");
                for(int i = 0;i < userArray.size();i++) {
                    if(userArray.get(i) instanceof JsonObject) {
                        data.mUserList.add(NearbyUserData.newFrom((JsonObject)userArray.get(i)));
                    }
                }
            }
            return data;
        }
    }

    /**
     * In invite mode a tap toggles the user's selection in both collections and redraws the strip
     * and the list; users already in the group get a toast instead. Outside invite mode it opens
     * the user's profile.
     */
    private void toProfile(final NearbyUserData data) {
        if(isInvite) {
            if(mGroupMemeberLsit.contains(data.id)) {
                Toast.makeText(getActivity(), R.string.lbsgroup_invite_near_has_in_group, Toast.LENGTH_SHORT).show();
            } else {
                if(selectedUidList.contains(data.id)) {
                    removeItemById(selectedUserList,data.id);
                    selectedUidList.remove(data.id);
                } else {
                    selectedUserList.add(data);
                    selectedUidList.add(data.id);
                }
                updateSelectGridView();
                mUserListAdapter.notifyDataSetChanged();
            }
        } else {
            UserFragment2.show(getActivity(), data.id, data.name, data.headUrl, NewsfeedUtils.getProfileStatistics(6));
        }
    }

    /**
     * Sends the invitations for the current selection; the confirm handler calls clearSelectedUser
     * right after this, so each branch must take what it needs from selectedUserList before
     * returning.
     */
    private void sendInviteMassege() {
        switch (groupType) {
            // Group type 0: each invitee gets an LBS_GROUP_INVITE chat message; the list is copied
            // first because the database request runs later, after the selection has been cleared.
            case 0: {
                Log.d("lbsinvite", "sendInviteMassege groupType == 0");
                final ArrayList<NearbyUserData> inviteList = new ArrayList<NearbyUserData>(selectedUserList);
                DBEvent.sendDbRequest(new SampleDBUIRequest() {
                    @Override
                    public void onDbOperationFinishInUI() {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.lbsgroup_groupprofile_invitefrients_invitetoast), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void dbOperation() {
                        // Each message is addressed by using the invitee's id as sessionId and
                        // carries the group id, type, name, intro and head URL in data0 to data4;
                        // it starts in SEND_ING with the current user as speaker.
                        for (NearbyUserData friend : inviteList) {

                            // 构造消息数据结构
                            final MessageHistory messageHistory = new MessageHistory();
                            messageHistory.type = MessageType.LBS_GROUP_INVITE;
                            messageHistory.source = MessageSource.SINGLE;
                            messageHistory.status = MessageStatus.SEND_ING;
                            messageHistory.direction = MessageDirection.SEND_TO_SERVER;

                            messageHistory.sessionId = String.valueOf(friend.id);
                            messageHistory.data0 = String.valueOf(groupId);
                            messageHistory.data1 = String.valueOf(groupInfo.groupType);
                            messageHistory.data2 = groupInfo.groupName;
                            messageHistory.data3 = groupInfo.groupIntro;
                            messageHistory.data4 = groupInfo.groupHeadUrl;
                            messageHistory.fname = Variables.user_name;
                            // 标注消息发送者
                            messageHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name,
                                    Variables.head_url);

                            // The send callbacks write the final status (SEND_SUCCESS or
                            // SEND_FAILED) back to the stored history; onUpdate reloads the open
                            // chat for that session, if Variables.sChatAdapter holds one under the
                            // session's id.
                            final BaseSendAction sendAction = new BaseSendAction(messageHistory) {

                                @Override
                                public void onSendSuccess() {
                                    messageHistory.status = MessageStatus.SEND_SUCCESS;
                                    messageHistory.save();
                                }

                                @Override
                                public void onSendFailed(boolean bFromTalkServer) {
                                    T.v("UI: sendFailed CausedBy Talk :type=%s,data(%s, %s), msgkey=%d, localid=%s",
                                            messageHistory.type, messageHistory.data0, messageHistory.data1,
                                            messageHistory.msgKey, messageHistory.localId);
                                    messageHistory.status = MessageStatus.SEND_FAILED;
                                    messageHistory.save();
                                }

                                @Override
                                public void onUpdate() {
                                    Methods.log(null, "wyf", "onUpdate");
                                    if (Variables.sChatAdapter.containsKey(Long.parseLong(messageHistory.sessionId))) {
                                        Variables.sChatAdapter.get(Long.parseLong(messageHistory.sessionId)).reloadHistory();
                                    }
                                }
                            };

                            ChatResponsableMessage requestMessage = new ChatResponsableMessage(messageHistory.getMessageNode(),
                                    sendAction) {
                                @Override
                                public void onStatusChanged(int status) {
                                    super.onStatusChanged(status);
                                    // The base status handling runs first; statuses 3 and 5 are
                                    // then also reported as a talk-server failure, which marks the
                                    // history SEND_FAILED.
                                    if (status == 3 || status == 5) {
                                        sendAction.onSendFailed(true);
                                    }
                                }
                            };
                            requestMessage.send();
                        }
                    }
                });
            }
            break;
            // Group types 1 to 3 invite through one server call with the ids joined by commas.
            case 1:
            case 2:
            case 3:
            {
                Log.d("lbsinvite", "sendInviteMassege groupType == 1 || 2 || 3");
                // The ids are joined without a trailing comma: ids 11, 22 and 33 give "11,22,33",
                // and an empty selection gives "".
                String friendsIdStr = "";
                for (int i = 0; i < selectedUserList.size(); i++) {
                    if (i != selectedUserList.size() - 1) {
                        friendsIdStr = friendsIdStr + selectedUserList.get(i).id + ",";
                    } else {
                        friendsIdStr = friendsIdStr + selectedUserList.get(i).id;
                    }
                }
                ServiceProvider.inviteMembers(new INetResponse() {
                    @Override
                    public void response(INetRequest request, JsonValue response) {
                        if (response instanceof JsonObject) {
                            JsonObject json = (JsonObject) response;
                            if (Methods.noError(request, json)) {
                                Methods.showToast(json.getString("summary"), false);
                                // When the fragment was opened from group creation, a successful
                                // invite pops this fragment and opens the new group's feed on the
                                // UI thread.
                                if(mFromGroupCreateFlow) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getActivity().popFragment();
                                            LbsGroupFeedFragment.show(getActivity(), new LbsGroupFeedFragment.ParamsBuilder(groupId));
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, groupId, friendsIdStr, false);
            }
            break;
            default:
                break;
        }
    }

	/**
	 * The user's consent to be listed is stored as an int under ALLOWED_KEY; a missing value reads
	 * as NOT_ALLOWED_VALUE, so nothing loads until the agreement is accepted.
	 */
	public static final int ALLOWED_VALUE = 1;
    public static final int NOT_ALLOWED_VALUE = 0;
    public static final String ALLOWED_KEY = "AllowNearbyUserAgreement";

    public static boolean isAlreadyAllowd() {
        return SharedPrefHelper.getInt(ALLOWED_KEY, NOT_ALLOWED_VALUE) == ALLOWED_VALUE;
    }
    public static void setAgreemntAllowed(boolean isAllowed) {
        if(isAllowed) {
			SharedPrefHelper.singlePutInt(ALLOWED_KEY, ALLOWED_VALUE);        
        } else {
            SharedPrefHelper.singlePutInt(ALLOWED_KEY, NOT_ALLOWED_VALUE);
        }
    }
    /**
     * Pushes this fragment with the given arguments only when the host is a BaseActivity; any
     * other activity gets nothing.
     */
    public static void show(Activity activity, Bundle bundle) {
        if(activity instanceof BaseActivity) {
            ((BaseActivity)activity).pushFragment(NearbyUsersFragment.class, bundle, null);
        }
    }
    /**
     * Arguments are read before any view exists, so isInvite and the group data are set by the
     * time getContentView and initSelectView read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs(args);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        itemYearHeight = getResources().getDrawable(R.drawable.v5_10_nearby_user_item_year);
    }

    /**
     * Invite mode takes the group id and type from the serialized group_info; missing member ids
     * become an empty list, which later makes loadData fetch them.
     */
    private void getArgs(Bundle args) {
        if(args != null) {
            isInvite = args.getBoolean("is_invite", false);
            if(isInvite) {
                groupInfo = (GroupInfo) args.getSerializable("group_info");
                groupId = groupInfo.groupId;
                groupType = groupInfo.groupType;
                mGroupMemeberLsit = (ArrayList<Long>) args.getSerializable("group_member_ids");
                if(mGroupMemeberLsit == null) {
                    mGroupMemeberLsit = new ArrayList<>();
                }
                mFromGroupCreateFlow = args.getBoolean("from_group_create", false);
            }
        }
    }

    /**
     * Wires the list to its adapter and pull callbacks, enables auto fetch-more, and builds the
     * filter popup and empty-state view; the agreement overlay is added only while consent is
     * missing.
     */
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        rootView = super.getContentView(inflater, container, savedInstanceState);
        mInflater = inflater;
        mBDMapLocation = new BDMapLocationImpl(getActivity().getApplicationContext());
        mUserListView.setAdapter(mUserListAdapter);
        mUserListView.setOnPullDownListener(this);
        mUserListView.enableAutoFetchMore(true, 1);
        mUserListView.setOnScrollListener(new ListViewScrollListener(mUserListAdapter));
        mUserListView.setFooterDividersEnabled(false);
        mUserListView.setDivider(null);
        initPopupWindow();
        mEmptyViewUtil = new EmptyErrorView(getActivity(), (ViewGroup)rootView, mUserListView);
        if(!isAlreadyAllowd() && rootView instanceof ViewGroup) {
            addAgreementView(inflater, (ViewGroup)rootView);
        }
        // Must run after rootView is assigned above, since it looks up the selection strip inside
        // it.
        initSelectView();
        return rootView;
    }

    /**
     * Sets up the invite strip: visible only in invite mode, a done button that asks for
     * confirmation, and a one-row grid that grows by one column per selected user.
     */
    private void initSelectView() {
        mGridViewPaddingDipWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        mGridViewItemDipWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                getResources().getDisplayMetrics());
        mSelectView = (LinearLayout) rootView.findViewById(R.id.contact_select_view);
        if(isInvite) {
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            mSelectView.setVisibility(View.GONE);
        }
        mHorizontalScrollView = (HorizontalScrollView) mSelectView.findViewById(R.id.horizontal_scroll_view);
        mGridView = (GridView) mSelectView.findViewById(R.id.grid_View);
        mSelectDoneBtn = (TextView) mSelectView.findViewById(R.id.select_done_button);
        mSelectDoneBtn.setText(R.string.lbsgroup_invite_btn_invite);
        mSelectedCount = (TextView) mSelectView.findViewById(R.id.select_done_count);
        mSelectedCount.setVisibility(View.GONE);

        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new RenrenConceptDialog.Builder(
                        NearbyUsersFragment.this.getActivity())
                        .setTitle(R.string.lbsgroup_invite_near_confirm_message)
                        .setPositiveButton(
                                R.string.lbsgroup_invite_btn_ok,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Sending comes before clearing because sendInviteMassege
                                        // reads selectedUserList; clearing first would send an
                                        // empty invite.
                                        sendInviteMassege();
                                        clearSelectedUser();
                                    }
                                })
                        .setNegativeButton(
                                R.string.lbsgroup_invite_btn_cancle,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).create().show();

            }
        });
        // The done button stays inert until updateSelectGridView sees at least one selected user.
        mSelectDoneBtn.setClickable(false);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        mSelectContactGridAdapter = new SelectContactGridAdapter();
        // Passing null leaves only the trailing placeholder cell, so the strip shows a single
        // empty slot at start.
        mSelectContactGridAdapter.setData(null);
        mGridView.setAdapter(mSelectContactGridAdapter);
        mGridView.setColumnWidth(mGridViewItemDipWidth);
        mGridView.setClickable(false);

        mGridView.setAddStatesFromChildren(true);
        mGridView.setVerticalFadingEdgeEnabled(false);
        mGridView.setCacheColorHint(0);
        mGridView.setScrollingCacheEnabled(false);
        mGridView.setDrawingCacheEnabled(false);
        mGridView.setAlwaysDrawnWithCacheEnabled(false);
        mGridView.setWillNotCacheDrawing(true);
    }

    /**
     * Accepting the agreement shows the filter button, stores consent, removes the overlay and
     * starts loading; it relies on getRightView having already created mFilterButton.
     */
    private void addAgreementView(LayoutInflater inflater, final ViewGroup root) {
        final View agreementView = inflater.inflate(R.layout.v5_10_nearby_users_agreement, null);
        agreementView.findViewById(R.id.v5_10_nearby_users_agreement_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFilterButton.setVisibility(View.VISIBLE);
                        setAgreemntAllowed(true);
                        root.removeView(agreementView);
                        loadData();
                    }
                });
        root.addView(agreementView);
    }

    /**
     * Grid of selected users' heads followed by one placeholder cell of type 2, so getCount is
     * always the selection size plus one.
     */
    private class SelectContactGridAdapter extends BaseAdapter {
        List<FriendSelectMemberItem> datalist = new ArrayList<FriendSelectMemberItem>();

        /**
         * Rebuilds the cells from the given users, in order; a null list yields only the
         * placeholder.
         */
        public void setData(final List<NearbyUserData> list) {
            datalist.clear();
            if(list != null) {
                for (final NearbyUserData user : list) {
                    datalist.add(new FriendSelectMemberItem(user.id, user.name, user.headUrl));
                }
            }
            FriendSelectMemberItem item = new FriendSelectMemberItem();
            item.setType(2);
            datalist.add(item);
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Cells are rebuilt on every selection change, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final FriendSelectMemberItem item = datalist.get(position);
            View v = null;
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.contact_select_grid_item_layout, null);
                holder.head = (AutoAttachRecyclingImageView) v.findViewById(R.id.selected_item_image_view);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            // type 1 is a selected user, otherwise the trailing placeholder
            if(item.getType() == 1) {
                holder.head.setTag(item.getHeadUrl());
                LoadOptions options = new LoadOptions();
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;
                options.setSize(Methods.computePixelsWithDensity(70), Methods.computePixelsWithDensity(70));
                if(item.getHeadUrl() != null) {
                    holder.head.loadImage(item.getHeadUrl(), options, null);
                } else {
                    holder.head.loadImage("", options, null);
                }
                // Tapping a head removes that user from the cells and from both selection
                // collections, then redraws the strip and the list so the row checkbox clears.
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datalist.remove(item);
                        removeItemById(selectedUserList, item.getUid());
                        selectedUidList.remove(item.getUid());
                        updateSelectGridView();
                        mUserListAdapter.notifyDataSetChanged();
                    }
                });
            }
            else {
                holder.head.setImageResource(R.drawable.v5_8_1_friend_chat_item_select);
            }
            return v;
        }

        private class ViewHolder {
            AutoAttachRecyclingImageView head;
        }
    }

    /**
     * Does nothing outside invite mode; otherwise it empties both selection collections and
     * redraws the strip and the list.
     */
    private void clearSelectedUser() {
        if(isInvite) {
            selectedUidList.clear();
            selectedUserList.clear();
            updateSelectGridView();
            mUserListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns "" once detached, because a detached fragment cannot reach its resources; this
     * matters because it is called from network callbacks.
     */
    private String getTitleStr() {
        if(isDetached()) {
            return "";
        } else {
            return getResources().getString(R.string.v5_10_nearby_users_title);
        }
    }

    /**
     * These state helpers post to the UI thread, since they are called from network and location
     * callbacks.
     */
    private void hideErrorBackgroundView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.hide();
            }
        });
    }
    private void showNetErrorBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.showNetError();
            }
        });
    }
    private void showNoDataBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);
                // The footer is hidden too, so an empty list shows only the no-content view.
                mUserListView.setHideFooter();
            }
        });
    }
    /**
     * A reload restarts paging from page 0 and replaces the list; the no-argument form appends the
     * next page.
     */
    private void reloadNearbyUsers() {
        loadNearbyUsers(true);
    }
    private void loadNearbyUsers() {
        loadNearbyUsers(false);
    }
    /**
     * Without a location fix it only starts one and returns; asynUpdateLocation then calls
     * reloadNearbyUsers, so a load-more made at that point turns into a full reload.
     */
    private void loadNearbyUsers(final boolean isReload) {
        if(isFirstLoad) {
            showLoading();
            isFirstLoad = false;
        }
        if(mLon == 255000000 || mLat == 255000000) {
            asynUpdateLocation(true);
            return;
        }
        hideErrorBackgroundView();
        // During a reload the filter button is disabled until 500 ms after the response, so a new
        // filter cannot start a second request mid-reload.
        if(isReload) {
            mFilterButton.setClickable(false);
            mLoadedPage = NEARBY_SEARCH_INIT_LOADED_PAGE;
        }
        // Every outcome below re-enables the filter button after the same 500 ms delay.
        final int condition = mRequestSearchCondition;
        final INetResponse responseCallback = new INetResponse() {
            @Override
            public void response(final INetRequest request, JsonValue response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
                // The helper sorts the response into no error, network error, or another failure,
                // and each case updates the list state on the UI thread.
                Pair<NoErrorResult, JsonObject> result = noError(response, request);
                switch (result.first) {
                    case NOERROR: {
                        final NearbyUserResponseData respData = NearbyUserResponseData.newFrom(result.second);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isReload) {
                                    mUserListView.refreshComplete();
                                }
                                // The page counter advances before the merge; after a reload, -1
                                // becomes 0, matching the page that was requested.
                                mLoadedPage ++;
                                if(isReload) {
                                    mUserList.clear();
                                }
                                // New users are appended only if their id is not already listed,
                                // e.g. current ids {1,2} and response {2,3} give {1,2,3}.
                                if(respData.mUserList != null) {
                                    for(int i = 0;i < respData.mUserList.size();i++) {
                                        boolean mIsFind = false;
                                        for(int j = 0;j < mUserList.size();j++) {
                                            if(mUserList.get(j).id == respData.mUserList.get(i).id)
                                            {
                                                mIsFind = true;
                                                break;
                                            }
                                        }
                                        if(mIsFind == false) {
                                            mUserList.add(respData.mUserList.get(i));
                                        }
                                    }
                                }
                                mUserListAdapter.notifyDataSetChanged();
                                // has_more decides whether scrolling to the end fetches again, and
                                // whether the footer shows loading or the no-more text.
                                if(respData.hasMore) {
                                    mUserListView.enableAutoFetchMore(true, 1);
                                    mUserListView.setShowFooter();
                                } else {
                                    mUserListView.enableAutoFetchMore(false, 1);
                                    mUserListView.setShowFooterNoMoreComments();
                                }
                                mUserListView.notifyLoadMoreComplete();
                                // An empty result after the merge shows the no-data view instead
                                // of a blank list.
                                if(mUserList.size() == 0) {
                                    showNoDataBackground();
                                }
                                mLastSearchCondition = condition;
                                setTitleString(getTitleStr());
                                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFilterButton.setClickable(true);
                                    }
                                }, 500);
                            }
                        });
                        break;
                    }
                    // On a network error the error view is shown only when nothing is listed yet;
                    // rows already loaded stay visible under the refresh error.
                    case NETWORKERROR: {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isReload) {
                                    mUserListView.refreshComplete();
                                }
                                if(mUserList.size() == 0) {
                                    showNetErrorBackground();
                                }
                                mUserListView.refreshError(RenrenApplication.getContext().getResources()
                                        .getString(R.string.network_exception));
                                mUserListView.notifyLoadMoreComplete();
                                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFilterButton.setClickable(true);
                                    }
                                }, 500);
                            }
                        });
                        break;
                    }
                    default: {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isReload) {
                                    mUserListView.refreshComplete();
                                }
                                mUserListView.refreshError(RenrenApplication.getContext().getResources()
                                        .getString(R.string.no_content));
                                if(mUserList.size() == 0) {
                                    showNoDataBackground();
                                }
                                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFilterButton.setClickable(true);
                                    }
                                }, 500);
                            }
                        });
                        break;
                    }
                }
            }
        };
        // Asks for the page after the last one merged, e.g. mLoadedPage 0 requests page 1; the
        // coordinates are in millionths of a degree.
        ServiceProvider.place_getNearbyUsers(mLon, mLat, condition, mLoadedPage + 1,
                responseCallback, false);
    }
    /**
     * Fills mGroupMemeberLsit before the first list load; the list reloads whether or not the
     * server reports an error, but a response that is not a JSON object stops the flow.
     */
    private void getGroupMembers() {
        ServiceProvider.getMembers(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if(response instanceof  JsonObject) {
                    JsonObject json = (JsonObject) response;
                    int count = (int) json.getNum("count");
                    if(Methods.noError(request, json)) {
                        if(count > 0) {
                            JsonArray ja = json.getJsonArray("member_list");
                            if(ja != null) {
                                parserGroupMembersFromJa(ja);
                            }
                        }
                        reloadNearbyUsers();
                    } else {
                        reloadNearbyUsers();
                    }
                }
            }
        }, groupId, false);
    }
/**
 * Adds each member's user_id to the member list, skipping entries whose id reads as 0.
 */
private void parserGroupMembersFromJa(JsonArray array) {
    JsonObject[] objects = new JsonObject[array.size()];
    array.copyInto(objects);
    for(JsonObject object : objects) {
        if(object.getNum("user_id") != 0) {
            mGroupMemeberLsit.add(object.getNum("user_id"));
        }
    }
}
/**
 * Asks the server to drop this user's stored location; no response callback is registered.
 */
private void removeLocateInfo() {
    ServiceProvider.place_removeLocateInfo(null, false);
}
/**
 * On a fix the coordinates are scaled by 1000000 and truncated; with callReload set, a reload
 * starts only when neither scaled value equals the 255000000 sentinel, and the loading indicator
 * is dismissed either way.
 */
private void asynUpdateLocation(final boolean callReload) {
    hideErrorBackgroundView();
    mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

        @Override
        public void onLocateSuccess(final double latitude, final double longitude) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLat = (long)(latitude * 1000000);
                    mLon = (long)(longitude * 1000000);
                    if(callReload) {
                        if(mLat != 255000000 && mLon != 255000000) {
                            reloadNearbyUsers();
                        } else {
                            dismissLoading();
                        }
                    }
                    dismissLoading();
                }
            });
        }
        @Override
        public void onLocateFail(String errorMsg) {
            dismissLoading();
            showNetErrorBackground();
            if(!TextUtils.isEmpty(errorMsg)) {
                mUserListView.refreshError(errorMsg);
            }
        }
        @Override
        public void onLocateCancel() {
            dismissLoading();
        }
        @Override
        public void onLocationSuccess(
                PlacePoiBean poi) {
        }

        @Override
        public void saveLocation () {
        }});
}
/**
 * Loading waits for the enter animation to finish.
 */
@Override
public void onEnterAnimationEnd(Animation animation) {
    loadData();
}

/**
 * Loads nothing until consent is stored; invite mode with no known member ids fetches the members
 * first, and that fetch then triggers the reload.
 */
private void loadData() {
    if(isAlreadyAllowd()) {
        if(isInvite && (mGroupMemeberLsit == null || mGroupMemeberLsit.isEmpty())) {
            getGroupMembers();
        } else {
            reloadNearbyUsers();
        }
    }
}

/**
 * Resetting mLon to the sentinel makes the reload first get a new location fix and then request
 * page 0.
 */
@Override
public void onRefresh() {
    mLon = 255000000;
    reloadNearbyUsers();
}
/**
 * Auto fetch-more and the pull footer land here to append the next page.
 */
@Override
public void onMore() {
    loadNearbyUsers();
}
/**
 * Location updates are stopped when the fragment stops, unless the list is showing its refresh
 * state.
 */
@Override
public void onStop() {
    super.onStop();
    if(!mUserListView.mIsShowRefreshing){
        mBDMapLocation.onStop();
    }
}
@Override
public void onStart() {
    super.onStart();
    this.showTitleBar(true);
}
/**
 * Each filter setter only stores the condition and puts the list into its refresh state; the
 * request itself is sent by the list's refresh path.
 */
@ProguardKeep
public void setFindAll() {
    mRequestSearchCondition = NEARBY_SEARCH_CONDITION_ALL;
    mUserListView.update2RefreshStatus();
}
@ProguardKeep
public void setFindMale() {
    mRequestSearchCondition = NEARBY_SEARCH_CONDITION_MALE;
    mUserListView.update2RefreshStatus();
}
@Override
public void onResume() {
    super.onResume();

}
@ProguardKeep
public void setFindFemale() {
    mRequestSearchCondition = NEARBY_SEARCH_CONDITION_FEMALE;
    mUserListView.update2RefreshStatus();
}
/**
 * After the user confirms, this drops the server location, revokes the stored consent, hides the
 * filter, clears any invite selection and leaves the screen; the negative button only closes the
 * dialog.
 */
@ProguardKeep
public void clearLocationInfoAndExit() {
    new RenrenConceptDialog.Builder(getActivity())
            .setMessage("选择此功能，您自己也将无法查看附近的人，是否继续？")
            .setPositiveButton("坚持关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeLocateInfo();
                    setAgreemntAllowed(false);
                    mFilterButton.setVisibility(View.GONE);
                    clearSelectedUser();
                    Methods.showToast("已清除我的地理位置", false);
                    getActivity().popFragment();
                }
            })
            .setNegativeButton("我再想想", null)
            .create()
            .show();
}
/**
 * Buckets elapsed milliseconds into seconds, minutes, hours or days with integer division, e.g.
 * 90000 ms gives "1分钟前" and 3 hours gives "3小时前"; a zero or future time falls through to the day
 * branch, so 0 ms gives "0天前".
 */
private static String getUpdateTimeStr(long time) {
    long now = System.currentTimeMillis();
    long mill = now - time;
    int dif = new Long(mill).compareTo(0L);
    int sec = 0;
    int min = 0;
    int hor = 0;
    int day = 0;
    if (mill > 0 && mill < 60 * 1000) {
        sec = new Long(mill / 1000).intValue();
        return sec + "秒前";
    } else if (mill >= 60 * 1000 && mill < 60 * 60 * 1000) {
        min = new Long(mill / (60 * 1000)).intValue();
        return min + "分钟前";
    } else if (mill >= 60 * 60 * 1000 && mill < 24 * 60 * 60 * 1000) {
        hor = new Long(mill / (60 * 60 * 1000)).intValue();
        return hor + "小时前";
    } else {
        day = new Long(mill / (24 * 60 * 60 * 1000)).intValue();
        return day + "天前";
    }
}

/**
 * Takes the number before "米", truncates it to whole metres and shows metres below 1000, otherwise
 * km with two truncated decimals: 1234.5 gives km 1, tenths 2, hundredths 3, so "1.23km"; a string
 * that cannot be parsed leaves 0, giving "0m".
 */
private static String getDistanceStr(String source) {
    int dis = 0;
    String dis_n = null;
    try {
        String[] num = source.split("米");
        dis = (int) Double.parseDouble(num[0]);
    } catch (Exception e) {
        e.printStackTrace();
    }

    int km;
    int m;
    int n;
    if (dis < 1000) {
        dis_n = dis + "m";
    } else {
        km = dis / 1000;
        m = dis % 1000 / 100;
        n = dis % 100 / 10;
        dis_n = km + "." + m + n + "km";
    }
    return dis_n;
}
/**
 * Redraws the strip from selectedUserList; the count label and the done button follow the
 * selection size.
 */
private void updateSelectGridView() {
    mSelectContactGridAdapter.setData(selectedUserList);
    mSelectContactGridAdapter.notifyDataSetChanged();
    mSelectDoneBtn.setClickable(selectedUserList.size() > 0);
    if (selectedUserList.size() > 0) {
        mSelectedCount.setVisibility(View.VISIBLE);
        mSelectedCount.setText(""
                + selectedUserList.size());
    } else {
        mSelectedCount.setVisibility(View.GONE);
    }
    // One column per selected user plus the placeholder; the width is that count times padding
    // plus item width, e.g. at density 2 with two users (20+70)*3 = 270 px.
    int grid_item_count = selectedUserList.size() + 1;
    mGridView.setNumColumns(grid_item_count);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
    params.width = (mGridViewPaddingDipWidth + mGridViewItemDipWidth)
            * grid_item_count;
    mGridView.setLayoutParams(params);
    // The scroll to the right edge is posted 10 ms later, so getRight reflects the widened grid.
    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
            mHorizontalScrollView.smoothScrollTo(mGridView.getRight(), 0);
        }
    }, 10);
}

/**
 * Removes the last user with the matching id; with no match it removes nothing.
 */
private void removeItemById(ArrayList<NearbyUserData> userList, long id) {
    NearbyUserData item = null;
    for(NearbyUserData data : userList) {
        if(data.id == id) {
            item = data;
        }
    }
    userList.remove(item);
}

/**
 * Builds the full-screen filter popup once: a touch anywhere on its layout dismisses it, and each
 * menu row is keyed by its condition code.
 */
private void initPopupWindow() {
    if (mPopupWindow == null) {
        LinearLayout mPopupLayout = (LinearLayout) mInflater.inflate(R.layout.vc_0_0_1_nearby_users_popup_layout, null);
        int width = Variables.screenWidthForPortrait;
        mPopupWindow = new PopupWindow(mPopupLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWidth = width;
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_filter_popup_transparent)));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mPopupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.dismiss();
                return true;
            }
        });

        mPopupMenuList.put(NEARBY_SEARCH_CONDITION_ALL, mPopupLayout.findViewById(R.id.nearby_users_popup_all));
        mPopupMenuList.put(NEARBY_SEARCH_CONDITION_MALE, mPopupLayout.findViewById(R.id.nearby_users_popup_male));
        mPopupMenuList.put(NEARBY_SEARCH_CONDITION_FEMALE, mPopupLayout.findViewById(R.id.nearby_users_popup_female));
        mPopupMenuList.put(NEARBY_CLEAR_LOCATION, mPopupLayout.findViewById(R.id.nearby_users_popup_clear));

        // Highlights the row for the current condition; the starting condition ALL selects the
        // "all" row.
        if (mPopupMenuList.get(mRequestSearchCondition) != null) {
            mPopupMenuList.get(mRequestSearchCondition).setSelected(true);
        }

        for (final Integer key : mPopupMenuList.keySet()) {
            mPopupMenuList.get(key).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes first; the old row's highlight is then cleared, a title
                    // matching the new filter is set (the invite title in invite mode), and the
                    // new condition's row is highlighted.
                    mPopupWindow.dismiss();
                    if (mPopupMenuList.get(mRequestSearchCondition) != null) {
                        mPopupMenuList.get(mRequestSearchCondition).setSelected(false);
                    }
                    if (key == NEARBY_SEARCH_CONDITION_ALL) {
                        setTitle(getActivity(), isInvite ? R.string.lbsgroup_invite_select_near_user : R.string.nearby_person_title_1);
                        setFindAll();
                    } else if (key == NEARBY_SEARCH_CONDITION_MALE) {
                        setTitle(getActivity(), isInvite ? R.string.lbsgroup_invite_select_near_user : R.string.v5_10_nearby_users_title_male);
                        setFindMale();
                    } else if (key == NEARBY_SEARCH_CONDITION_FEMALE) {
                        setTitle(getActivity(), isInvite ? R.string.lbsgroup_invite_select_near_user : R.string.v5_10_nearby_users_title_female);
                        setFindFemale();
                    } else if (key == NEARBY_CLEAR_LOCATION) {
                        // The clear row does not change mRequestSearchCondition, so the highlight
                        // returns to the same row.
                        clearLocationInfoAndExit();
                    }
                    if (mPopupMenuList.get(mRequestSearchCondition) != null) {
                        mPopupMenuList.get(mRequestSearchCondition).setSelected(true);
                    }
                }
            });
        }
    }

}

/**
 * In invite mode the title shows the select-nearby-users prompt; otherwise it shows the plain
 * nearby-users title.
 */
@Override
public String onSetTitleString(){
  String result = isInvite?getResources().getString(R.string.lbsgroup_invite_select_near_user):
        getResources().getString(R.string.nearby_person_title_1);
    return result;
}

/**
 * The filter button is created once and opens a single-choice dialog built by buildMenuData; it
 * stays hidden until consent is stored, and addAgreementView shows it.
 */
@Override
public View getRightView(Context mContext, ViewGroup mTitleBar) {
    if(mFilterButton == null) {
        mFilterButton = TitleBarUtils.getRightImageView(mContext);
        mFilterButton.setImageResource(R.drawable.poup_filter_selector);
        mFilterButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                buildMenuData();
                // The dialog is built on the first click with the current defaultIndex checked;
                // later clicks show the same instance.
                if (dialog == null) {
                    dialog = new RenrenConceptDialog.Builder(
                            getActivity()).setItems(items,
                            onItemClickListener)
                            .create();
                    // single choice mode
                    dialog.setIsDefaultDismiss(false)
                            .setChoiceMode(1)
                            .setDefaultItem(defaultIndex).show();
                } else {
                    dialog.show();
                }

                OpLog.For("Bf").lp("Ab").submit();
            }});
    }
    if(!isAlreadyAllowd()) {
        mFilterButton.setVisibility(View.GONE);
    }
    return mFilterButton;
}

/**
 * Builds the dialog data once: five labels but four listeners, where rows 0 to 2 set the all, male
 * and female filters, row 3 clears the location, and row 4 (cancel) has no listener.
 */
public void buildMenuData() {
    if (items == null) {
        getActivity().getResources();
        items = new String[]{"全部附近的人", "只看男生",
                "只看女生", "不允许从附近的人找到我",
                "取消"};
        View.OnClickListener meListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFindMale();
            }
        };
        View.OnClickListener restListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFindFemale();
            }
        };
        listeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFindAll();
                    }
                },
                meListener,
                restListener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearLocationInfoAndExit();
                    }
                }};
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 3 always runs; rows 0 to 2 run only when they differ from the current
                // choice, which then becomes the checked row, and row 4 just closes the dialog.
                dialog.dismiss();
                if (position == 3) {
                    listeners[position].onClick(view);
                } else {
                    if (defaultIndex != position && position < 3) {
                        defaultIndex = position;
                        dialog.setDefaultItem(defaultIndex);
                        listeners[position].onClick(view);
                        dialog.dismiss();
                    }
                }
            }
        };
        // Starts with row 0 checked, matching the default ALL condition.
        defaultIndex = 0;
    }
}

/**
 * Keeps the title bar view after the base class has set it up.
 */
@Override
public void postTitleBar(ViewGroup titleBar) {
    super.postTitleBar(titleBar);
    mTitleBar = titleBar;
}
}
