/*
 * Shows the details of one group activity and lets the user join it, leave it or, as creator,
 * owner or admin, cancel it. The static show methods pack the activity into a Bundle and open this
 * fragment. onCreateView reads that Bundle, moves the activity id to the front of a per-user
 * recent list, draws the known values and calls getDetail. The server response overwrites the same
 * fields and fills mAccessList, then updateUI redraws everything on the UI thread. Join, leave and
 * cancel send their request, then refresh, broadcast, sync the calendar or close the page from the
 * response callback.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.Address;
import com.obvadex.renren.android.network.talk.xmpp.node.Id;
import com.obvadex.renren.android.network.talk.xmpp.node.LbsActivity;
import com.obvadex.renren.android.network.talk.xmpp.node.Location;
import com.obvadex.renren.android.network.talk.xmpp.node.Subject;
import com.obvadex.renren.android.network.talk.xmpp.node.Time;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Logger;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LbsGroupActivityDetailFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    /**
     * Most participant heads the grid shows: getShowList cuts the list down to this size and
     * HeadAdapter.setList pads it up to it.
     */
    private final static int MAXHEADS = 6;

    private final static int ACCESSED = 0;

    /**
     * Sent as the count argument of every getGroupActivityDetail request made by getDetail.
     */
    private final static int MAXCOUNT = 20;

    /**
     * Key for the Room in the arguments Bundle; both private show methods write the literal
     * "room_key", which must stay equal to this value.
     */
    private static final String ROOM_SERIALIZABLE_KEY = "room_key";
    private static final String TAG = "LbsGroupActivityDetailFragment";

    private TextView mActivityTitle;
    private TextView mActivityDescription;
    private TextView mActivityData;
    private TextView mActivityPosition;

    private TextView mActivityCreatorName;
    private TextView mActivityAccessNum;

    private AutoAttachRecyclingImageView mActivityCreatorHead;

    private GridView mAccessGrid;
    private LinearLayout mActivityAccessLayout;
    private LinearLayout mActivityAccessHeads;

    private ImageView mActivityHasAccess;
    private TextView mActivityHasNoAccessTxt;

    private HeadAdapter mAccessAdapter;

    /**
     * Participants from the latest detail response. getDetail clears and fills it while holding
     * its monitor, and updateUI reads it under the same lock. The capacity given here is only the
     * starting size, not a limit.
     */
    private ArrayList<AdapterItem> mAccessList = new ArrayList<AdapterItem>(MAXHEADS);

    private ScrollOverListView mActivityScrollListView;

    /**
     * Builder for the more-actions menu. It is reused on every tap of the title bar button, so its
     * title and items are set again before each create().
     */
    private RenrenConceptDialog.Builder menu;

    private TextView mActivityOperationTxt;

    private ProgressDialog mDialog;

    private BaseActivity mActivity;

    /**
     * Set by onRefresh so the getDetail callback knows to end the pull-to-refresh animation; the
     * callback clears it.
     */
    private boolean isRefresh = false;

    /**
     * The fields from here to mRoom start with the launch Bundle values and are overwritten by
     * each successful getDetail response.
     */
    private long activityId;
    private long groupId;
    private long creatorId;
    private String subject;
    private String creatorHeadUrl;
    private String creatorName;
    private String summary;
    private String location;
    private String beginTime;
    /**
     * 0 is handled as an ongoing activity that can be joined or left; any other value is handled
     * as ended (see setButtonState and updateUI).
     */
    private int state;
    /**
     * 0 is handled as "current user has joined"; any other value shows the join action.
     */
    private int userState;
    /**
     * Minutes before the start time at which the calendar reminder is placed, subtracted as
     * remindTime * 60 * 1000 ms in the calendar dialog.
     */
    private int remindTime;
    private Room mRoom;


    private RenrenConceptDialog mAlertDialog;
    private Logger log;
    /**
     * Most activity ids kept in the recent-activities preference string; older ids past this count
     * are dropped.
     */
    private static final int MAX_STORAGE_ACTIVITIES_COUNT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Packs every activity field into the Bundle read by onCreateView and pushes this fragment
     * onto the host. The context must be a BaseActivity, or the cast throws ClassCastException.
     */
    private static void show(final Context context, Room room, ActivityDataWapper wapper,
                             String source) {
        Bundle b = new Bundle();
        b.putLong("activityId", wapper.activityid);
        b.putLong("groupId", wapper.groupid);
        b.putString("subject", wapper.subject);
        b.putString("summary", wapper.summary);
        b.putString("location", wapper.location);
        b.putString("positionId", wapper.poisiton_id);
        b.putString("beginTime", wapper.begintime);
        b.putInt("state", wapper.state);
        b.putInt("user_state", wapper.user_state);
        b.putInt("remind_time", wapper.remind_time);
        b.putString("source", source);

        b.putString("creator_head_url", wapper.creator_head_url);
        b.putString("creator_name", wapper.creator_name);
        b.putLong("creator_id", wapper.creator_id);
        b.putSerializable("room_key", room);
        Log.d(TAG, "start a fragment ");
        ((BaseActivity) context).pushFragment(LbsGroupActivityDetailFragment.class, b, null);
    }

    /**
     * Same Bundle as the private show above, but the fragment opens through TerminalIAcitvity.show
     * instead of being pushed onto the current activity.
     */
    private static void showInActivity(final Context context, Room room, ActivityDataWapper wapper,
                                       String source) {
        Bundle b = new Bundle();
        b.putLong("activityId", wapper.activityid);
        b.putLong("groupId", wapper.groupid);
        b.putString("subject", wapper.subject);
        b.putString("summary", wapper.summary);
        b.putString("location", wapper.location);
        b.putString("positionId", wapper.poisiton_id);
        b.putString("beginTime", wapper.begintime);
        b.putInt("state", wapper.state);
        b.putInt("user_state", wapper.user_state);
        b.putInt("remind_time", wapper.remind_time);
        b.putString("creator_head_url", wapper.creator_head_url);
        b.putString("creator_name", wapper.creator_name);
        b.putLong("creator_id", wapper.creator_id);
        b.putSerializable("room_key", room);
        b.putString("source", source);

        Log.d(TAG, "start a fragment ");
        TerminalIAcitvity.show(context, LbsGroupActivityDetailFragment.class, b);
    }

    /**
     * Loads the Room off the UI thread through a DB request, then opens the page on the UI thread.
     * If no Room is found for roomId, nothing is shown. isShowInTerminal selects which of the two
     * private openers is used.
     */
    public static void show(final Context context, final long roomId, final ActivityDataWapper data,
                            final boolean isShowInTerminal, final String source) {
        DBInUiRequest<Room, Long> request = new DBInUiRequest<Room, Long>(roomId) {
            @Override
            public void onDbOperationFinishInUI(Long id, Room dbResult) {
                if (dbResult != null) {
                    if (isShowInTerminal) {
                        showInActivity(context, dbResult, data, source);
                    } else {
                        show(context, dbResult, data, source);
                    }
                }
            }

            @Override
            public Room dbOperation(Long key) {
                // Rooms are looked up by their id as a string, so the numeric id is converted
                // first.
                return Room.getRoom(String.valueOf(key), null);
            }
        };
        DBEvent.sendDbRequest(request);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log = new Logger(this);

        // Spinner shown while a join request is running; the join response callback dismisses it
        // whatever the outcome.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);

        groupId = args.getLong("groupId");
        activityId = args.getLong("activityId");
        subject = args.getString("subject");
        summary = args.getString("summary");
        // An empty summary or location is replaced with fixed placeholder text, the same text
        // getDetail uses, so both sources display alike.
        if (TextUtils.isEmpty(summary)) {
            summary = "未填写活动介绍";
        }
        Methods.log("summary " + summary);
        location = args.getString("location");
        if (TextUtils.isEmpty(location)) {
            location = "无";
        }
        log.d("location " + location);
        beginTime = args.getString("beginTime");
        log.d("beginTime " + beginTime);
        state = (int) args.getInt("state");
        userState = args.getInt("user_state");
        Log.d("state", "userState " + userState);
        remindTime = (int) args.getInt("remind_time");
        log.d("remind_time " + remindTime);

        creatorId = args.getLong("creator_id");
        creatorName = args.getString("creator_name");
        creatorHeadUrl = args.getString("creator_head_url");

        // mRoom supplies the group owner, room id and room name for isOwnerOrAdmin, the calendar
        // entry and the cancel message, so those paths expect it to be present.
        mRoom = (Room) args.getSerializable(ROOM_SERIALIZABLE_KEY);
        mActivity = this.getActivity();
        menu = new RenrenConceptDialog.Builder(mActivity);


        // The recent list is one string of ids joined by ';', newest first, stored per user.
        // Trace: stored "5;3;9" and activityId 3 give [5,3,9], then [5,9] after removal, then
        // [3,5,9], which is saved as "3;5;9".
        final SharedPreferences p = getActivity().getSharedPreferences("newestactivities" + Variables.user_id, Context.MODE_PRIVATE);
        String activitiesId = p.getString("activityids", "");
        // TextUtils.split returns an empty array for an empty string, so on the first visit the
        // list ends up holding only this id.
        String[] actIds = TextUtils.split(activitiesId, ";");
        ArrayList<String> actIdList = new ArrayList<String>();
        for (String id : actIds) {
            actIdList.add(id);
        }
        // Removing an existing copy before inserting at index 0 keeps each id at most once and
        // moves a revisited one to the front.
        if (actIdList.contains(Long.toString(activityId))) {
            actIdList.remove(Long.toString(activityId));
        }
        actIdList.add(0, Long.toString(activityId));
        // length is at least 1 because the id was just added, so get(length - 1) below is always
        // valid. With 101 entries, only the first 100 are written and the oldest id is lost.
        int length =
                actIdList.size() > MAX_STORAGE_ACTIVITIES_COUNT ? MAX_STORAGE_ACTIVITIES_COUNT : actIdList.size();
        String ss = "";
        // Joins the first length-1 ids, each followed by ';', then appends the last id with no
        // trailing separator.
        for (int i = 0; i < length - 1; i++) {
            ss += actIdList.get(i) + ";";
        }
        ss += actIdList.get(length - 1);
        p.edit().putString("activityids", ss).commit();

        // 删除最新列表中该ID数据
        if (ChatContentFragment.removeFromNewestList(activityId, groupId)) {
            // The broadcast goes out only when removeFromNewestList reports that it removed
            // something, and carries the group id as a string.
            Intent intent = new Intent("com.obvadex.renren.lbsgroup.activity");
            intent.putExtra("groupid", String.valueOf(groupId));
            getActivity().sendBroadcast(intent);
        }

        View v = inflater.inflate(R.layout.vc_0_0_1_lbsgroup_activitydetail, null);
        initProgressBar((ViewGroup) v);
        mActivityScrollListView = (ScrollOverListView) v.findViewById(R.id.activity_detail_scrollview);
        mActivityAccessLayout = (LinearLayout) v.findViewById(R.id.activity_access_button);
        mActivityOperationTxt = (TextView) v.findViewById(R.id.activity_operation_txt);
        // The detail layout becomes a header of the pull-to-refresh list. With a null adapter, the
        // header is the list's only content, and pulling it down calls onRefresh.
        View activityDetailView = inflater.inflate(R.layout.vc_0_0_1_lbsgroup_activitydetails_new, null);
        initView(activityDetailView);
        mActivityScrollListView.addHeaderView(activityDetailView);
        mActivityScrollListView.setDivider(null);
        mActivityScrollListView.setOnPullDownListener(this);
        mActivityScrollListView.setAdapter(null);
        // The button is set from the Bundle values right away, so it works before the detail
        // response arrives. updateUI sets it again once fresh state and userState come back.
        showProgressBar();
        getDetail();
        setButtonState();
        return v;
    }

    /**
     * Chooses one of three button modes from state and userState. Ended: grey text, not clickable.
     * Joined: asks for confirmation, then sends the leave request. Not joined: sends the join
     * request. Each call replaces the click listener set before.
     */
    private void setButtonState() {
        Log.d(TAG, "userState " + userState);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    if (userState == 0) {
                        mActivityOperationTxt.setText("已参加");
                        mActivityOperationTxt.setTextColor(getResources().getColor(R.color.activity_detail_hasparticpant));
                        mActivityAccessLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RenrenConceptDialog.Builder(getActivity())
                                        .setTitle("是否退出活动")
                                        .setPositiveButton("是", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                INetResponse response = new INetResponse() {

                                                    public void response(INetRequest req, JsonValue response) {
                                                        JsonObject obj = (JsonObject) response;

                                                        // After leaving, other screens are told to refresh,
                                                        // the detail is fetched again so userState flips the
                                                        // button back to join, and the calendar event is
                                                        // removed.
                                                        if (Methods.noError(req, obj)) {
                                                            Methods.showToast("退出成功", false);
                                                            Intent intent = new Intent("com.meltavex.activity.refresh");
                                                            getActivity().sendBroadcast(intent);
                                                            getDetail();
                                                            cancelCalender();
                                                        } else if (Methods.isNetworkError(obj)) {
                                                            Methods.showToast(R.string.network_exception, false);
                                                        }

                                                    }
                                                };
                                                ServiceProvider.rejectGroupActivity(groupId, (int) activityId, response);

                                            }
                                        }).setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).create().show();
                            }
                        });
                        // setOnClickListener above makes the view clickable again, so this must
                        // come after it. The creator keeps the joined label but cannot leave.
                        if (creatorId == Variables.user_id) {
                            mActivityAccessLayout.setClickable(false);
                        }
                    } else {
                        mActivityOperationTxt.setText("参加");
                        mActivityOperationTxt.setTextColor(getResources().getColor(R.color.group_info_apply_to_join_font_color));
                        mActivityAccessLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The spinner is shown before the request and dismissed as the
                                // first step of the callback, so it closes on success and on error
                                // alike.
                                mDialog.show();
                                INetResponse response = new INetResponse() {

                                    public void response(INetRequest req, JsonValue response) {
                                        mDialog.dismiss();
                                        JsonObject obj = (JsonObject) response;

                                        if (Methods.noError(req, obj)) {
                                            Methods.showToast("参加成功", false);

                                            Intent intent = new Intent("com.meltavex.activity.refresh");
                                            getActivity().sendBroadcast(intent);

                                            // mAlertDialog, built in initView, asks whether to add
                                            // the activity to the calendar. getDetail then
                                            // refreshes userState so the button switches to the
                                            // joined mode.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAlertDialog.show();
                                                }
                                            });

                                            getDetail();

                                        } else if (Methods.isNetworkError(obj)) {
                                            Methods.showToast(R.string.network_exception, false);
                                        }
                                    }
                                };
                                ServiceProvider.joinGroupActivity(groupId, (int) activityId, response, "ggap-endpage");
                            }
                        });
                    }
                } else {
                    mActivityOperationTxt.setText("已结束");
                    mActivityOperationTxt.setTextColor(getResources().getColor(R.color.gray));
                    mActivityAccessLayout.setClickable(false);
                }
            }
        });
    }


    /**
     * Builds calendar data holding only the activity and group ids and asks RenCalendar to cancel
     * the matching event. Called after leaving and after cancelling the activity.
     */
    private void cancelCalender() {
        CalendarData data = new CalendarData();
        data.activityid = activityId;
        data.groupid = groupId;
        RenCalendar.getInstace().cancelEvent(data);
    }

    /**
     * The activityId parameter shadows the field of the same name; the broadcast carries the
     * parameter, while the log line prints the field.
     */
    private void sendCancelBroadCast(long activityId, String subject) {
        Log.d("zxc", "sendCancleBroadCast " + this.activityId);
        Intent intent = new Intent("com.meltavex.lbsgroup.activity");
        intent.putExtra("activityid", activityId);
        intent.putExtra("activitysubject", subject);
        getActivity().sendBroadcast(intent);
    }

    /**
     * True when the current user is the group owner, compared with mRoom.groupOwnerId, or when the
     * locally cached GroupInfo for the room has userType 1 or 2. A missing GroupInfo counts as not
     * admin. mRoom must be non-null, and Long.parseLong throws if roomId is not numeric.
     */
    private boolean isOwnerOrAdmin() {
        boolean isowner;
        boolean isadmin;

        log.d("userId  " + Variables.user_id + " ownerId " + mRoom.groupOwnerId);
        // An empty owner id is checked first so Long.valueOf is never given an empty string.
        if (!android.text.TextUtils.isEmpty(mRoom.groupOwnerId) &&
                Variables.user_id == Long.valueOf(mRoom.groupOwnerId)) {
            isowner = true;
        } else {
            isowner = false;
        }

        GroupInfo g = GroupManager.INSTANCE.getLocalGroupInfo(Long.parseLong(mRoom.roomId));

        if (null != g && (g.userType == 1 || g.userType == 2)) {
            isadmin = true;
        } else {
            isadmin = false;
        }

        return (isadmin || isowner);
    }

    private void initView(View v) {

        // Built once per view. It is shown only after a successful join; its confirm button writes
        // a calendar event from the current field values.
        mAlertDialog = new RenrenConceptDialog.Builder(mActivity).create();
        mAlertDialog.setTitle("是否选择同步至日历");
        mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = null;
                try {
                    // beginTime must match "yyyy-MM-dd HH:mm". If parsing fails, date stays null
                    // and the event's start time becomes 0.
                    date = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(beginTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                CalendarData data = new CalendarData();
                data.activityid = activityId;
                data.groupid = groupId;
                data.title = subject;
                data.content = summary;
                if (null != date) {
                    // The reminder is placed remindTime minutes before the start: with remindTime
                    // 15, 15 * 60 * 1000 = 900,000 ms is subtracted from the parsed start.
                    data.starttime = date.getTime() - remindTime * 60 * 1000;
                } else {
                    data.starttime = 0;
                }

                data.groupname = mRoom.roomName;
                RenCalendar.getInstace().insertEvent(data);

                // After the calendar write, other screens listening for this action are told to
                // refresh.
                Intent intent = new Intent("com.meltavex.activity.refresh");
                getActivity().sendBroadcast(intent);
            }
        });
        mAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mActivityTitle = (TextView) v.findViewById(R.id.activity_title);
        mActivityDescription = (TextView) v.findViewById(R.id.activity_description);
        mActivityData = (TextView) v.findViewById(R.id.activity_data);
        mActivityPosition = (TextView) v.findViewById(R.id.activity_position);

        FrameLayout creater = (FrameLayout) v.findViewById(R.id.activity_creater_layout);
        // The listener reads creatorId, creatorName and creatorHeadUrl when tapped, so it uses the
        // values from the latest server response.
        creater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFragment2.show(mActivity, creatorId, creatorName, creatorHeadUrl);
            }
        });

        mActivityCreatorHead = (AutoAttachRecyclingImageView) v.findViewById(R.id.activity_create_head);
        mActivityCreatorName = (TextView) v.findViewById(R.id.activity_create_name);

        mActivityAccessHeads = (LinearLayout) v.findViewById(R.id.activity_access_heads);
        // Tapping the participants row opens the full participant list. getShowList turns this off
        // when nobody has joined.
        mActivityAccessHeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LbsGroupActivityDetailParticipants.show(mActivity, activityId, groupId);
            }
        });

        mActivityAccessNum = (TextView) v.findViewById(R.id.activity_accessnum);

        mAccessGrid = (GridView) v.findViewById(R.id.activity_members_gridview);
        // The adapter keeps its own copy of the list, empty at this point, so the grid has no
        // cells until updateUI calls setList.
        mAccessAdapter = new HeadAdapter(mAccessList);
        mAccessGrid.setAdapter(mAccessAdapter);

        mActivityHasAccess = (ImageView) v.findViewById(R.id.has_access);
        mActivityHasNoAccessTxt = (TextView) v.findViewById(R.id.has_no_access_text);
        // Fills the header from the Bundle values. updateUI repeats these same writes with server
        // values once getDetail succeeds.
        mActivityData.setText("" + beginTime);
        mActivityPosition.setText(location);
        mActivityTitle.setText(subject);
        mActivityDescription.setText(summary);
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;

        mActivityCreatorHead.loadImage(creatorHeadUrl, options, null);
        mActivityCreatorName.setText(creatorName);
    }

    /**
     * Called from the getDetail callback. It posts all view work to the UI thread, then redraws
     * text, the creator head, menu visibility, the button and the participant grid. accessCount is
     * the server's total, which can be larger than the number of heads shown.
     */
    private void updateUI(final int accessCount) {
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                Log.d(TAG, "updateUI ");
                mActivityData.setText("" + beginTime);
                mActivityPosition.setText(location);
                mActivityTitle.setText(subject);
                mActivityDescription.setText(summary);
                LoadOptions options = new LoadOptions();
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;

                mActivityCreatorHead.loadImage(creatorHeadUrl, options, null);
                mActivityCreatorName.setText(creatorName);

                // The menu shows only for an ongoing activity and a user who is the creator, owner
                // or admin. This is the same condition getRightView uses to hide it.
                if (state == 0 && (Variables.user_id == creatorId || isOwnerOrAdmin())) {
                    menuView.setVisibility(View.VISIBLE);
                } else {
                    menuView.setVisibility(View.GONE);
                }

                setButtonState();

                mActivityAccessNum.setText("参加的人 (" + accessCount + "人)");
                // Holds the list's lock while copying so a getDetail callback cannot clear or
                // refill it halfway. setList clones, so the adapter keeps its own copy after the
                // lock is released.
                synchronized (mAccessList) {
                    mAccessAdapter.setList(getShowList(mAccessList));
                }
                mAccessAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Switches between the "no participants" text and the head grid, and returns at most MAXHEADS
     * items. With 9 participants it returns a new list of the first 6. With 0 or up to 6 it
     * returns the given list itself. It touches views, so it must run on the UI thread.
     */
    private ArrayList<AdapterItem> getShowList(ArrayList<AdapterItem> list) {
        if (list.size() <= 0) {
            mActivityHasAccess.setVisibility(View.GONE);
            mAccessGrid.setVisibility(View.GONE);
            mActivityHasNoAccessTxt.setVisibility(View.VISIBLE);
            mActivityAccessHeads.setClickable(false);
            return list;
        } else {
            mActivityHasNoAccessTxt.setVisibility(View.GONE);
            mActivityHasAccess.setVisibility(View.VISIBLE);
            mAccessGrid.setVisibility(View.VISIBLE);
            mActivityAccessHeads.setClickable(true);
        }
        if (list.size() > MAXHEADS) {
            ArrayList<AdapterItem> temp = new ArrayList<AdapterItem>();
            for (int i = 0; i < MAXHEADS; i++) {
                temp.add(list.get(i));
            }
            return temp;
        }
        return list;
    }

    /**
     * Requests the activity detail. On success, the callback overwrites every activity field,
     * rebuilds mAccessList and calls updateUI. A network error shows a toast, and any other error
     * closes the page. In every case it then ends a pending pull-to-refresh and hides the progress
     * bar. A response that is not a JsonObject skips everything except those last two steps.
     */
    private void getDetail() {
        Log.d(TAG, "getDetail ");
        INetResponse response = new INetResponse() {

            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    synchronized (mAccessList) {
                    // The list is cleared before the result is checked. On an error updateUI does
                    // not run, so the grid keeps showing the adapter's earlier copy.
                    mAccessList.clear();
                    int count = 0;
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)) {
                        beginTime = obj.getString("begin_time");
                        state = (int) obj.getNum("state");
                        userState = (int) obj.getNum("user_state");
                        summary = obj.getString("summary");
                        if (TextUtils.isEmpty(summary)) {
                            summary = "未填写活动介绍";
                        }
                        subject = obj.getString("subject");
                        location = obj.getString("location");
                        if (TextUtils.isEmpty(location)) {
                            location = "无";
                        }
                        remindTime = (int) obj.getNum("remind_time");
                        creatorHeadUrl = obj.getString("creator_head_url");
                        creatorName = obj.getString("creator_name");
                        creatorId = obj.getNum("creator_id");

                        JsonObject memberlist =
                                obj.getJsonObject("activity_member_list_join");
                        if (memberlist != null) {
                            // count stays 0 when the response has no member list object. The array
                            // loop also stops at once when the array is missing.
                            count = (int) memberlist.getNum("count");
                            JsonArray arr =
                                    memberlist.getJsonArray("activity_member_list");
                            for (int i = 0; arr != null && i < arr.size(); i++) {
                                JsonObject sMemberlist = (JsonObject) arr.get(i);
                                if (sMemberlist != null) {

                                    String url = sMemberlist.getString("user_head_url");
                                    long userid = sMemberlist.getNum("user_id");
                                    String username = sMemberlist.getString("user_name");
                                    mAccessList.add(new AdapterItem(userid, url, username));

                                }
                            }
                        }
                        updateUI(count);
                    } else if (Methods.isNetworkError(obj)) {
                        Methods.showToast(R.string.network_exception, false);
                    } else {
                        // An error that is not a network error closes this page.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mActivity.popFragment();
                            }
                        });
                    }
                    }
                }

                // Runs after the synchronized block, whatever the response, so a pull-to-refresh
                // always ends once a reply arrives.
                if (isRefresh) {
                    isRefresh = false;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mActivityScrollListView.refreshComplete();
                        }
                    });
                }

                // Hides the loading indicator shown in onCreateView, even after errors.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressBar();
                    }
                });
            }
        };

        ServiceProvider.getGroupActivityDetail(groupId,
                (int) activityId,
                MAXCOUNT,
                response);

    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        if (menuView == null) {
            menuView = TitleBarUtils.getRightImageView(context);
            menuView.setImageResource(R.drawable.common_btn_more);
        }
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final RenrenConceptDialog cancelDialog = new RenrenConceptDialog.Builder
                        (getActivity())
                        .setTitle("是否取消该活动？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                INetResponse response = new INetResponse() {

                                    public void response(INetRequest req, JsonValue response) {
                                        JsonObject obj = (JsonObject) response;
                                        // On success, builds an LbsActivity node from the id,
                                        // start time, subject and location, removes the calendar
                                        // event, sends the cancel message to the room, broadcasts
                                        // the cancellation and closes the page.
                                        if (Methods.noError(req, obj)) {
                                            Methods.showToast("取消活动成功", false);
                                            Methods.log("time " + beginTime + "  location " + location);

                                            LbsActivity act = new LbsActivity();
                                            act.id = new Id();
                                            act.time = new Time();
                                            act.subject = new Subject();
                                            act.location = new Location();
                                            act.location.address = new Address();
                                            act.id.setValue(Long.toString(activityId));
                                            act.time.setValue(beginTime);
                                            act.subject.setValue(subject);
                                            act.location.address.setValue(location);
                                            Methods.log("act  time " + beginTime + "  location " + location);

                                            // The calendar event is removed and the room is told
                                            // before this page is closed.
                                            cancelCalender();
                                            ChatMessageModel.sendLBSGroupCancelActivityMessage(mRoom,
                                                    act);
                                            sendCancelBroadCast(activityId, subject);
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    mActivity.popFragment();
                                                }
                                            });

                                        } else if (Methods.isNetworkError(obj)) {
                                            Methods.showToast(R.string.network_exception, false);
                                        }
                                    }
                                };
                                ServiceProvider.cancelGroupActivtiy(groupId, (int) activityId, response, false);
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).create();

                // The shared builder is reset with an empty title and the item array before each
                // create().
                menu.setTitle("");
                menu.setItems(getResources().getStringArray(R.array.lbsgroup_activity_detail_more_items),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                                if (position == 0) { //取消活动
                                    cancelDialog.show();
                                }
                            }
                        });
                menu.create().show();
            }
        });

        // Only hides the button, for ended activities or users who are neither creator, owner nor
        // admin. updateUI makes it visible again when the condition changes.
        if (state != 0 || (Variables.user_id != creatorId && !isOwnerOrAdmin()))
            menuView.setVisibility(View.GONE);

        return menuView;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        TextView middleView = TitleBarUtils.getTitleView(context);
        middleView.setText(R.string.lbsgroup_activity_detail_titlebar);
        return middleView;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getDetail();
    }

    @Override
    public void onMore() {
    }

    /**
     * Feeds the participant grid from its own shallow copy of a list, padded to MAXHEADS. Each
     * cell shows a head image and name, and a tap on any cell opens the full participant list.
     */
    private class HeadAdapter extends BaseAdapter {

        private ArrayList<AdapterItem> list;

        public HeadAdapter(ArrayList<AdapterItem> data) {

            // ArrayList.clone copies the list but not the items, so later changes to mAccessList
            // do not affect the adapter until setList runs again.
            this.list = (ArrayList<AdapterItem>) data.clone();

        }

        public void setList(ArrayList<AdapterItem> data) {
            this.list = (ArrayList<AdapterItem>) data.clone();
            // pad with empty slots so the grid always shows a full row
            while (this.list.size() < MAXHEADS) {
                // Padding items use userId 0, which getView draws as an empty cell. With 4
                // participants, 2 padding items are added, for 6 cells.
                this.list.add(new AdapterItem(0, null, null));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            Log.d(TAG, "getCount " + list.size());
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            Log.d(TAG, "getView " + position + " ");
            ViewHolder itemHolder = null;
            // A new cell is inflated only when none is recycled; its views are cached in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                itemHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.lbsgroup_activity_participant_head, null);
                itemHolder.image = (AutoAttachRecyclingImageView) convertView
                        .findViewById(R.id.group_selected_item_image_view);
                itemHolder.userName = (TextView) convertView
                        .findViewById(R.id.group_selected_item_name);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            AdapterItem data = (AdapterItem) getItem(position);
            LoadOptions options = new LoadOptions();
            // userId 0 marks a padding slot. It loads an empty url with no default image and
            // clears the name, so the slot looks empty.
            if (data.userId == 0) {
                itemHolder.image.loadImage("", options, null);
                itemHolder.userName.setText("");
            } else {
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;

                // A missing head url is passed as an empty string. The default head is set as both
                // the stub and the failure image.
                if (list.get(position).headUrl != null) {
                    itemHolder.image.loadImage(list.get(position).headUrl,
                            options,
                            null);
                } else {
                    itemHolder.image.loadImage("",
                            options,
                            null);
                }
                itemHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                //name
                itemHolder.userName.setText(list.get(position).userName);
            }

            // The listener is set on every cell, padding slots included, and each tap opens the
            // full participant list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LbsGroupActivityDetailParticipants.show(mActivity, activityId, groupId);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds a grid cell's image and name views so a recycled cell does not need findViewById
     * again.
     */
    public static class ViewHolder {
        AutoAttachRecyclingImageView image;
        TextView userName;
    }

    /**
     * One participant in the grid: user id, head url and name. A userId of 0 marks a padding slot
     * added by HeadAdapter.setList.
     */
    private class AdapterItem {
        long userId;
        String headUrl;
        String userName;

        public AdapterItem(long id, String url, String name) {
            userId = id;
            headUrl = url;
            userName = name;
        }
    }

}
