/*
 * Hosts the chat screen. initData places a ChatFragment, built from the bundle it receives, into
 * the ft_chat container. show() packs the session details into a ChatInfoBean under the
 * "ChatInfoData" key and then launches the screen. The user service is told not to show chat
 * notifications while the screen is in the foreground, and the flag is turned back on when it
 * pauses.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.fragments.ChatFragment;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        // The bundle handed to initData is passed on unchanged, so the fragment reads its session
        // data from it.
        ChatFragment fragment = ChatFragment.newInstance(savedInstanceState);
        addFragment(R.id.ft_chat, fragment, "ChatFragment");
    }

    /**
     * 页面跳转方法
     *
     * @param context     调用者
     * @param sessionId   会话id
     * @param headUrl     对象头像
     * @param nickName    对象昵称
     * @param sessionType 会话类型
     */
    public static void show(Context context, long sessionId, String headUrl, String nickName, int sessionType) {
        Bundle bundle = new Bundle();
        // The numeric id is stored as a string, e.g. 10086 becomes "10086"; the member list
        // activities parse it back with Long.parseLong.
        ChatInfoBean chatInfoBean = new ChatInfoBean.Builder()
                .sessionId(String.valueOf(sessionId))
                .headUrl(headUrl)
                .name(nickName)
                .mSessionType(sessionType).build();
        bundle.putParcelable("ChatInfoData", chatInfoBean);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so chat notifications are suppressed only between resume and pause.
        ServiceUtils.getInstance().mUserService.setIsShowChatNotification(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceUtils.getInstance().mUserService.setIsShowChatNotification(true);
    }
}
