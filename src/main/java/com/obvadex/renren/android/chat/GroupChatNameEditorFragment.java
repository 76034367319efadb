/*
 * Lets the user rename a group chat room on a page opened through show(), which puts the Room into
 * a Bundle under "room". getContentView reads that room back, prefills its name cut to at most 20
 * characters, and sets RESULT_CANCELED as the default result. The title bar's finish button trims
 * the text and skips unchanged input. For any other non-empty name it calls changeGroupName, which
 * sends a NotifyGroupConfig IQ. The canChanged flag is shared by the click handler and all three
 * outcome callbacks: it is cleared when a request starts and set back to true on failure, so a
 * second tap during a pending request does nothing.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.NotifyGroupConfig;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;

/**
 * 群资料名称修改页面
 *
 */
@ViewMapping(R.layout.group_name_edit)
public class GroupChatNameEditorFragment extends MiniPublishFragment {

    /**
     * Read from the arguments in getContentView; its roomName is overwritten with the submitted
     * name only after the server confirms the change.
     */
    private Room mRoom;
    private Activity mActivity;

    @ViewMapping(R.id.group_name_editext) EditText mEditText;
    @ViewMapping(R.id.group_name_cancel) LinearLayout mCancelEdit;
    @ViewMapping(R.id.group_name_layout) FrameLayout mLayout;

    /**
     * Name as first shown in the editor, at most 20 characters; it stays null when the room had no
     * name.
     */
    private String initStr;

    // 是否可修改
    private boolean canChanged = true;

    /**
     * Built once and cached, so repeated getRightView calls return the same button without adding
     * another listener.
     */
    private View titleBarRightBtn;

    /**
     * 显示群资料名称修改TerminalActivity，总入口
     * @param context
     * @param room
     */
    public static void show(Context context, Room room) {
        Bundle bundle = new Bundle();
        // The key "room" must match the key getContentView reads back.
        bundle.putSerializable("room", room);
        TerminalIAcitvity.show(context, GroupChatNameEditorFragment.class, bundle);
    }


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRoom = (Room) args.getSerializable("room");
        // 生成View树
        View view = ViewMapUtil.viewMapping(this, inflater, null);
        ClickMapping.map(view, this);

        // 初始化进度条
        initProgressBar(mLayout);

        // 设置用户之前的群名称
        if (!TextUtils.isEmpty(mRoom.roomName)) {
            String name = mRoom.roomName;
            // Example: a 25-character name shows its first 20 characters, and initStr holds those
            // 20, so finishing without edits counts as unchanged.
            if (mRoom.roomName.length() > 20) {
                name = mRoom.roomName.substring(0, 20);
            }
            mEditText.setText(name);
            mEditText.requestFocus();
            mEditText.setSelection(name.length());
            initStr = name;
        }

        // The prefill above ran before this watcher was attached, so it did not change the clear
        // button's visibility.
        mEditText.addTextChangedListener(editWatcher);

        // 设置清空按键的监听
        mCancelEdit.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        // Only the success path in changeGroupName replaces this with RESULT_OK, so leaving any
        // other way reports cancellation.
        mActivity.setResult(Activity.RESULT_CANCELED);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditText != null) {
            mEditText.clearFocus();

            // 跳开此页面，统一收起键盘
            Methods.hideSoftInputMethods(mEditText);
        }
    }

    /**
     * Shows the clear button only while the field holds text; clearing it through the button hides
     * the button again.
     */
    public TextWatcher editWatcher = new TextWatcher(){

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(String.valueOf(s))) {
                mCancelEdit.setVisibility(View.VISIBLE);
            } else {
                mCancelEdit.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void afterTextChanged(Editable s) {}
    };


    @Override
    public void clear() {

    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.groupchat_nameEdit_title);
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        if (titleBarRightBtn == null) {
            titleBarRightBtn = TitleBarUtils.getRightTextView(context, getActivity().getString(R.string.groupchat_nameEdit_finish));
            titleBarRightBtn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed before comparing, so "  abc " is treated the same as "abc".
                    final String name = mEditText.getText().toString().trim();
                    // Unchanged text finishes with the default RESULT_CANCELED and sends nothing.
                    if( name.equals(initStr)){
                        mActivity.finish();
                        return;
                    }
                    // 判断是否还可以修改群名称
                    if (canChanged) {
                        // 判断群名称是否为空
                        if (!TextUtils.isEmpty(name)) {

                            // A progress bar appears and canChanged turns false below, so later
                            // taps are ignored until a failure callback re-enables them.
                            showProgressBar();

                            // 修改群名称
                            changeGroupName(name);

                            Methods.hideSoftInputMethods(mEditText);

                            // 修改进行中，暂不允许再次修改
                            canChanged = false;

                        } else {
                            // Reached only when canChanged is already true; an empty or all-space
                            // name shows the length toast and sends nothing.
                            canChanged = true;
                            Methods.showToast(R.string.groupchat_nameEdit_lengthFailed, true);
                        }
                    }
                }
            });
        }

        return  titleBarRightBtn;
    }



    /**
     * Wraps a node built from the room id and new name, together with an action for the reply,
     * into one IqNodeMessage and sends it; exactly one of success, error-node or send-status
     * callbacks ends the request.
     */
    protected void changeGroupName(final String name) {

        NotifyGroupConfig action = new NotifyGroupConfig(mRoom) {
            public void onProcessNode(Iq in) {
                super.onProcessNode(in);
                // After the reload, UI work is posted to the application handler with a 500 ms
                // delay; it broadcasts the change, hides progress and finishes with RESULT_OK.
                mRoom.reload();
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.sendBroadcast(new Intent("com.obvadex.renren.android.notify_commongroup_change"));
                        dismissProgressBar();
                        // Assigned after the reload, so the room object holds the submitted name
                        // when the page closes.
                        mRoom.roomName = name;
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }, 500);
            }

            public void onRecvErrorNode(final Iq in) {
                super.onRecvErrorNode(in);
                // UI updates are posted to the application handler; canChanged is re-enabled so
                // the user can retry.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        canChanged = true;
                        dismissProgressBar();
                        Methods.showToast(in.getErrorMsg(), true);
                    }
                });

            }
        };

        IqNodeMessage message = new IqNodeMessage(
                NotifyGroupConfig.createNode(mRoom.roomId, name), action) {
            public void onStatusChanged(int status) {
                // 发送失败的状态
                if (status == 3
                        || status == 5) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            canChanged = true;
                            dismissProgressBar();
                            Methods.showToast(R.string.groupchat_iqerror_toast, true);
                        }
                    });

                }
            }
        };
        message.send();
    }
}
