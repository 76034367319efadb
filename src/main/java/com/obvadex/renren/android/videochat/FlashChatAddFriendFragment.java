/*
 * Shows an add-friend screen with three share buttons and a search entry. The three share buttons
 * go through onClick, which fills one share bundle and opens the share activity with a target
 * code. The search entry starts a search animation using the title bar captured in postTitleBar
 * and sets isGotoSearch. onResume reads that flag to run the closing animation once on return.
 */
package com.obvadex.renren.android.videochat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.util.ArrayList;

public class FlashChatAddFriendFragment extends BaseFragment implements View.OnClickListener{

    /**
     * True from a tap on search until the next onResume, so the end animation runs once per search
     * and not on every resume.
     */
    private boolean isGotoSearch = false;
    /**
     * Set by postTitleBar and null until then; it is passed to both search animations.
     */
    private View mTitleBarView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flash_chat_add_friend, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.flash_chat_wx_layout).setOnClickListener(this);
        view.findViewById(R.id.flash_chat_qq_layout).setOnClickListener(this);
        view.findViewById(R.id.flash_chat_wb_layout).setOnClickListener(this);
        view.findViewById(R.id.flash_chat_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the search screen opens so that coming back triggers
                // onSearchFriendEnd in onResume.
                isGotoSearch = true;
                ArrayList<FriendItem> mRequestItems = new ArrayList<>();
                SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.search_chat_hint));
                SearchFriendAnimationUtil.onSearchFriendStart(FlashChatAddFriendFragment.this.getActivity(), FlashChatAddFriendFragment.this.view, mTitleBarView, 7, mRequestItems);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGotoSearch) {
            isGotoSearch = false;
            SearchFriendAnimationUtil.onSearchFriendEnd(getActivity(), this.view, mTitleBarView);
        }
    }
    @Override
    public void onClick(View v) {
        // Stays empty for any id other than the three share buttons, and in that case nothing is
        // logged or opened.
        String type = "";
        // The fixed fields of the bundle are filled before the switch; only share_to depends on
        // which button was tapped.
        Bundle bundle = new Bundle();
        bundle.putString("title", Variables.user_name + "邀你来人人一起\"闪\"");
        bundle.putLong("onwerid",Variables.user_id);
        bundle.putString("type", "flash_chat_add");
        bundle.putString("img_url","http://img.example/share/flashchat_icon.jpg");
        bundle.putInt("share_type", 8);
        bundle.putString("share_url", "http://activity.example/live/activity/flashchat");
        bundle.putString("description", "超有趣的视频聊天，快加入我一起玩~");
        switch (v.getId()){
            case R.id.flash_chat_wx_layout:
                type = "wx";
                break;
            case R.id.flash_chat_qq_layout:
                type = "qq";
                break;
            case R.id.flash_chat_wb_layout:
                type = "wb_web";
                break;
            default:
                break;
        }
        if(!"".equals(type)){
            bundle.putString("share_to", type);
            OpLog.For("Ge").lp("Ca").rp(type).submit();
            WXEntryActivity.show(getActivity(),bundle);
        }
    }
    @Override
    public void postTitleBar(ViewGroup titleBarView) {
        this.mTitleBarView = titleBarView;
    }

    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public String onSetTitleString() {
        return "添加好友";
    }
}
