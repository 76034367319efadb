/*
 * Shared base for the friend list adapters. It holds the context, a handler and an inflater, and
 * offers helpers that load a head image, open a one-to-one chat or a user profile, and record
 * request ids. Subclasses supply the four abstract adapter methods.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.UserFragment2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonFriendsListAdapter extends BaseAdapter {
    protected Context mContext;
    protected Handler mHandler;
    protected LayoutInflater mInflater;
    /**
     * Ids passed to addPostRequestId, kept in call order; duplicates are not filtered out.
     */
    public List<Long> postRequestList = new ArrayList<Long>();

    public BaseCommonFriendsListAdapter(Context context) {
        this.mContext = context;
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // the adapter must be built on a looper thread such as the UI thread.
        mHandler = new Handler();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected void setHead(AutoAttachRecyclingImageView head, String url) {
        // A null or empty url leaves the view's current image as it is, rather than showing the
        // default head.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadOptions options = new LoadOptions();
        options.resContext = RenrenApplication.getContext();
        // The default head is shown while loading and also when the load fails.
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        head.loadImage(url, options, null);
    }

    protected void setHead(ChatGroupHeadView head, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        head.setUrl(url);
    }

    protected void goToChat(String url, String name, long user_id) {
        SharedPreferences mPre = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE); // 私有数据
        // The chat switch counts as on when the preference was never written, so a chat opens
        // unless the user turned it off.
        boolean isOpen = mPre.getBoolean("bt_switch_chat", true);// 第二参数是没获取到的默认值
        if (isOpen) {
            ChatContentFragment.show(mContext, user_id, name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
        }
    }

    protected void goToProfile(long id, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", id);
        bundle.putString("name", name);
        UserFragment2.show(mContext, id, name);
    }

    public void addPostRequestId(long rid) {
        // Notifying makes the list rebind its rows, so rows that depend on this list are redrawn.
        postRequestList.add(rid);
        notifyDataSetChanged();
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int position);

    @Override
    public abstract long getItemId(int position);

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
