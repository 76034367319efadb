/*
 * Shows the activities of one location group as a list. show resolves a Room, looking it up by id
 * when only the id is known, and passes it through fragment arguments. onCreateView parses the
 * room's group id, builds the list and starts loading. loadActivities fetches the current user's
 * activity id list, and loadDetail sends one detail request for each entry whose group matches.
 * Each successful reply appends an entry to mActivities on the UI thread and refreshes the adapter
 * and the empty view.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of one location group: the user's activity ids of that group, each shown with its
 * subject, begin time and place; a tap opens the activity's page.
 */
public class LbsGroupActivitiesFragment extends BaseFragment {

    /**
     * Argument keys: show writes them and onCreateView reads them back.
     */
    private static final String ROOM_KEY = "room_key";
    private static final String SOURCE_KEY = "source";

    private Room mRoom;
    /**
     * Stays 0 when the room has no group id or the id does not parse, and then only list entries
     * whose group_id is 0 match.
     */
    private long mGroupId;
    private String mSource;
    /**
     * Backing list for the adapter and the click handler, so a list position indexes straight into
     * it. Entries are appended in the order replies arrive, not the order requests were sent.
     */
    private final List<ActivityDataWapper> mActivities = new ArrayList<ActivityDataWapper>();
    private ActivitiesAdapter mAdapter;
    private TextView mEmptyView;

    /** Loads the group's room and opens the list; nothing opens when the room is unknown. */
    public static void show(final Context context, final long roomId, final boolean isShowInTerminal,
                            final String source) {
        // The room lookup runs in dbOperation, and its result is delivered to
        // onDbOperationFinishInUI. A null room means the id is unknown, and nothing opens.
        DBEvent.sendDbRequest(new DBInUiRequest<Room, Long>(roomId) {
            @Override
            public Room dbOperation(Long key) {
                return Room.getRoom(String.valueOf(key), null);
            }

            @Override
            public void onDbOperationFinishInUI(Long id, Room room) {
                if (room != null) {
                    // Hands off to the Room overload, which repeats the null check.
                    show(context, room, isShowInTerminal, source);
                }
            }
        });
    }

    /** Opens the list in its own terminal activity, or on the current activity's fragment stack. */
    public static void show(Context context, Room room, boolean isShowInTerminal, String source) {
        if (room == null) {
            return;
        }
        Bundle b = new Bundle();
        b.putSerializable(ROOM_KEY, room);
        b.putString(SOURCE_KEY, source);
        // The else branch casts context to BaseActivity, so a context of any other type throws
        // ClassCastException there.
        if (isShowInTerminal) {
            TerminalIAcitvity.show(context, LbsGroupActivitiesFragment.class, b);
        } else {
            ((BaseActivity) context).pushFragment(LbsGroupActivitiesFragment.class, b, null);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When args is null, mRoom and mSource stay null and mGroupId stays 0.
        if (args != null) {
            mRoom = (Room) args.getSerializable(ROOM_KEY);
            mSource = args.getString(SOURCE_KEY);
        }
        if (mRoom != null && mRoom.groupId != null) {
            try {
                // For example, "12345" gives 12345, while "abc" throws and falls back to 0.
                mGroupId = Long.parseLong(mRoom.groupId);
            } catch (NumberFormatException e) {
                mGroupId = 0;
            }
        }
        View view = inflater.inflate(R.layout.lbsgroup_activities_fragment, null);
        ListView listView = (ListView) view.findViewById(R.id.lbsgroup_activities_list);
        mEmptyView = (TextView) view.findViewById(R.id.lbsgroup_activities_empty);
        mAdapter = new ActivitiesAdapter(inflater);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps to the same mActivities entry that getView drew for that row.
                ActivityDataWapper data = mActivities.get(position);
                LbsGroupActivityDetailFragment.show(getActivity(), mGroupId, data, false, mSource);
            }
        });
        // Runs after mAdapter and mEmptyView are assigned, so the refreshes in showList reach
        // both.
        loadActivities();
        return view;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        TextView title = TitleBarUtils.getTitleView(context);
        title.setText(R.string.lbsgroup_activities_title);
        return title;
    }

    private void loadActivities() {
        ServiceProvider.getUserGroupActivityIdList(Variables.user_id, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // On a non-object reply or an error, the list is still refreshed, so the empty
                // view appears.
                if (!(response instanceof JsonObject) || !Methods.noError(req, (JsonObject) response)) {
                    showList();
                    return;
                }
                JsonArray array = ((JsonObject) response).getJsonArray("group_activity_id_list");
                // A missing array counts as size 0, and no detail request is sent.
                int size = array == null ? 0 : array.size();
                for (int i = 0; i < size; i++) {
                    JsonObject o = (JsonObject) array.get(i);
                    // An entry with group_id 7 matches when mGroupId is 7, and its activity_id is
                    // then loaded.
                    if (o.getNum("group_id") == mGroupId) {
                        loadDetail(o.getNum("activity_id"));
                    }
                }
                // Each detail reply refreshes again after adding its entry. This call covers the
                // case where nothing matched.
                showList();
            }
        });
    }

    private void loadDetail(final long activityId) {
        // activityId is narrowed to int for this request, and 0 is passed as the third argument.
        ServiceProvider.getGroupActivityDetail(mGroupId, (int) activityId, 0, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // A failed detail reply is dropped: that activity never appears, and no refresh
                // runs.
                if (!(response instanceof JsonObject) || !Methods.noError(req, (JsonObject) response)) {
                    return;
                }
                JsonObject obj = (JsonObject) response;
                final ActivityDataWapper data = new ActivityDataWapper();
                data.activityid = activityId;
                data.groupid = mGroupId;
                data.subject = obj.getString("subject");
                data.begintime = obj.getString("begin_time");
                data.location = obj.getString("location");
                data.summary = obj.getString("summary");
                data.state = (int) obj.getNum("state");
                data.user_state = (int) obj.getNum("user_state");
                data.remind_time = (int) obj.getNum("remind_time");
                data.creator_head_url = obj.getString("creator_head_url");
                data.creator_name = obj.getString("creator_name");
                data.creator_id = obj.getNum("creator_id");
                // The add and the refresh run together on the UI thread, where the adapter reads
                // mActivities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivities.add(data);
                        showList();
                    }
                });
            }
        });
    }

    private void showList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These null checks cover a call made before onCreateView has assigned the views.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mEmptyView != null) {
                    // Visible exactly while no entry has been added.
                    mEmptyView.setVisibility(mActivities.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private class ActivitiesAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        ActivitiesAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mActivities.size();
        }

        @Override
        public Object getItem(int position) {
            return mActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The activity id serves as the row id.
            return mActivities.get(position).activityid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given. Every row sets all three texts, so a recycled view
            // keeps no old data.
            View view = convertView != null ? convertView
                    : mInflater.inflate(R.layout.lbsgroup_activities_item, parent, false);
            ActivityDataWapper data = mActivities.get(position);
            ((TextView) view.findViewById(R.id.lbsgroup_activities_item_subject)).setText(data.subject);
            ((TextView) view.findViewById(R.id.lbsgroup_activities_item_time)).setText(data.begintime);
            ((TextView) view.findViewById(R.id.lbsgroup_activities_item_location)).setText(data.location);
            return view;
        }
    }
}
