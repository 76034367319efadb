/*
 * Shows the members of one group chat room in a grid, with a button that opens the room's chat.
 * show loads the Room on the DB path into the static sRoom and then opens the fragment, so the
 * fragment relies on show having run first. All instances share that last loaded room.
 * getContentView maps the views and click handlers, queries the room's contacts and fills the grid
 * adapter on the UI thread. It also registers a receiver that finishes the activity on a
 * broadcast, and onDestroy unregisters it.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.view.GroupMembersGridView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.OnClick;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(R.layout.group_chat_info)
public class GroupChatInfoFragment extends MiniPublishFragment {

    private Activity mActivity;

    /**
     * Written by show's dbOperation and read by initView and enterChat; a later show call replaces
     * it for any open instance.
     */
    private static Room sRoom;

    @ViewMapping(R.id.groupcaht_info_members_gridview)
    GroupMembersGridView mGridView;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflates the layout named by the class annotation and fills the @ViewMapping fields such
        // as mGridView, which initView needs. ClickMapping then binds @OnClick methods such as
        // enterChat.
        View rootView = ViewMapUtil.viewMapping(this, inflater, null);
        ClickMapping.map(rootView, this);
        initView();
        IntentFilter filter = new IntentFilter("chatcontentfragment_finish_self_action");
        // This registration is paired with unregisterReceiver in onDestroy; the broadcast finishes
        // the hosting activity.
        mActivity.registerReceiver(finishSelfReceiver, filter);
        return rootView;
    }

    private void initView() {
        mGridView.setVisibility(View.VISIBLE);
        final GroupMembersAdapter selectContactGridAdapter = new GroupMembersAdapter();
        final List<GroupMemberItem> temItems = new ArrayList<>();
        // The contact query runs in dbOperation; the finish callback builds member items and then
        // moves view work onto the UI thread.
        DBEvent.sendDbRequest(new DBRequest<List<Contact>, Object>(null) {
            @Override
            public List<Contact> dbOperation(Object params) {
                return GroupDao.getContactFromRoom(sRoom);
            }

            @Override
            public void onDbOperationFinish(Object params, List<Contact> result) {
                for (Contact contact : result) {
                    // contact.userId is parsed with Long.parseLong, so a non-numeric id throws
                    // NumberFormatException.
                    GroupMemberItem item = new GroupMemberItem(Long.parseLong(contact.userId), contact.userName, contact.headUrl);
                    temItems.add(item);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets its list before it is attached, so the grid stays empty
                        // until the query finishes.
                        selectContactGridAdapter.setData(temItems);
                        mGridView.setAdapter(selectContactGridAdapter);
                        mGridView.setClickable(false);
                    }
                });
            }
        });
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.groupchat_info_title);
    }

    public static void show(final Context context, final String roomId, final String roomName) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void onDbOperationFinishInUI() {
                // Inside a BaseActivity the fragment is pushed in place; otherwise it opens in a
                // TerminalIAcitvity. In both cases the room reaches the fragment only through
                // sRoom, not through arguments.
                if (context instanceof BaseActivity) {
                    Bundle bundle = new Bundle();
                    ((BaseActivity) context).pushFragment(GroupChatInfoFragment.class,bundle,null);
                } else {
                    TerminalIAcitvity.show(context, GroupChatInfoFragment.class, null);
                }
            }

            @Override
            public void dbOperation() {
                sRoom = Room.getRoom(roomId, roomName);
            }
        });

    }

    @OnClick(R.id.groupchat_info_entering_imageview)
    private void enterChat() {
        ChatAction action = null;
        // A FRESH_MAN_GROUP room opens with GROUP_CHAT; every other room type opens with
        // NORMAL_MESSAGE. roomId is parsed as a long.
        if (sRoom.roomType == RoomType.FRESH_MAN_GROUP) {
            action = ChatAction.GROUP_CHAT;
        } else {
            action = ChatAction.NORMAL_MESSAGE;
        }
        ChatContentFragment.show(mActivity, Long.parseLong(sRoom.roomId), sRoom.roomName, MessageSource.GROUP, action);
        // Closes this info screen once the chat has been opened.
        mActivity.finish();
    }

    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(finishSelfReceiver);
    }

    @Override
    public void clear() {

    }

    /**
     * setData swaps the list reference without calling notifyDataSetChanged, so it must run before
     * setAdapter, as initView does.
     */
    class GroupMembersAdapter extends BaseAdapter {

        List<GroupMemberItem> membersList;

        public GroupMembersAdapter() {
            membersList = new ArrayList<GroupMemberItem>();
        }

        public void setData(List<GroupMemberItem> membersList) {
            this.membersList = membersList;
        }

        @Override
        public int getCount() {
            return membersList.size();
        }

        @Override
        public Object getItem(int position) {
            return membersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupMemberItem item = membersList.get(position);
            // pair.first is the ViewHolder and pair.second is the row view returned to the grid.
            Pair pair = ViewMapUtil.viewMapForConvert(ViewHolder.class, convertView);
            setContView((ViewHolder) pair.first, item);
            return (View) pair.second;
        }

        private void setContView(ViewHolder holder, final GroupMemberItem item) {
            // 1: 普通成员项
            if (item.getType() == 1) {
                LoadOptions loadOptions = new LoadOptions();
                loadOptions.stubImage = R.drawable.common_default_head;
                loadOptions.imageOnFail = R.drawable.common_default_head;
                // A null head URL is passed as an empty string; the stub and failure images are
                // both the default head.
                if (item.getHeadUrl() != null) {
                    holder.image.loadImage(item.getHeadUrl(), loadOptions, null);
                } else {
                    holder.image.loadImage("", loadOptions, null);
                }
                // Tapping a member's avatar opens that user's profile with the item's id, name and
                // head URL.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserFragment2.show(mActivity, item.getUid(), item.getUserName(), item.getHeadUrl());
                    }
                });
                String userName = item.getUserName();
                holder.userName.setText(userName);
            }
        }
    }

    /**
     * Row layout and view ids that ViewMapUtil.viewMapForConvert maps into these fields.
     */
    @ViewMapping(R.layout.group_select_grid_item_layout)
    public static class ViewHolder {
        @ViewMapping(R.id.group_selected_item_image_view)
        AutoAttachRecyclingImageView image;

        @ViewMapping(R.id.group_selected_item_name)
        TextView userName;
    }
}
