/*
 * Screen for sending one invitation message to several users at once. It receives the user list
 * and message templates through Intent extras. It shows the users in a RecyclerView, and every
 * selection change re-evaluates the send button. The user can type a message or fall back to the
 * current template, which is shown as the hint. setSendBtnStatus is the single place that
 * recomputes the message text, the comma-joined selected user IDs and the button state. The send
 * click passes those cached fields to the network request and shows the server's result in a
 * toast.
 */
package com.obvadex.renren.android.privatechat;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gsonbean.PrivateChatInvitedUserBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class OneBtnCallUsersActivity extends BaseActivity {
    /**
     * Users passed in by the caller; each carries its own selected flag, toggled through the
     * adapter.
     */
    private ArrayList<PrivateChatInvitedUserBean> invitedUsers;
    private ArrayList<String> templetes;
    /**
     * Cached by judgeSendStatus and read by the send click; it keeps the last nonzero selection
     * when nothing is selected.
     */
    private String invitedUserIds;
    /**
     * Either the typed text or, when the field is empty, the current hint, as computed by
     * judgeSendStatus.
     */
    private String inviteContent;
    /**
     * True once the user has emptied the field; it stops the focus listener from refilling the
     * field with the template.
     */
    private boolean isCleaned = false;
    private int currentTempleteIndex = 0;

    public static final String EXTRA_INVITED_USERS = "invited_users";
    public static final String EXTRA_TEMPLETES = "templetes";

    private TextView tvChangeTemplate;
    private EditText etInviteContent;
    private TextView tvInviteContentWordsNum;
    private TextView tvTotalInvitedUsersNum;
    private Button btSendInvites;
    private RecyclerView rvInivteUsersList;
    private PrivateChatOneBtnInviteAdapter mAdapter;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down, hide the soft keyboard when the touch lands outside the focused text
        // field, then dispatch normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * on-screen bounds; the strict comparisons count the edges as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                // Turning focusability off makes the field lose focus, which fires the focus
                // listener; re-enabling touch-mode focus lets a later tap focus it again.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_one_btn_call_users);

        // May be null when the extra is missing; initViews handles that case.
        invitedUsers = (ArrayList<PrivateChatInvitedUserBean>) getIntent().getSerializableExtra(EXTRA_INVITED_USERS);

        initViews();

    }

    private void initViews() {
        View view = findViewById(R.id.iv_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btSendInvites = findViewById(R.id.btn_send_invites);

        // Without users the page shows only the empty view and returns before templates and
        // listeners are set up, so the other view fields stay null.
        if (invitedUsers == null || invitedUsers.size() < 1) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            btSendInvites.setVisibility(View.GONE);
            return;
        }

        // Templates must be a non-empty list here, because index 0 is read as the hint right away.
        templetes = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_TEMPLETES);

        tvTotalInvitedUsersNum = findViewById(R.id.tv_hint_1);
        tvTotalInvitedUsersNum.setText(getResources().getString(R.string.one_btn_invited_users_num, invitedUsers.size()));

        tvChangeTemplate = findViewById(R.id.tv_change_template);
        tvChangeTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the templates and wraps to the first: with 3 templates, index 2
                // goes back to 0.
                currentTempleteIndex++;
                if (currentTempleteIndex == templetes.size() ) {
                    currentTempleteIndex = 0;
                }
                etInviteContent.setText("");
                etInviteContent.setHint(templetes.get(currentTempleteIndex));
                // Must follow setText(""), whose text-change callback has just set isCleaned to
                // true; resetting it lets the new template be taken over on focus.
                isCleaned = false;
                setSendBtnStatus();
            }
        });

        etInviteContent = findViewById(R.id.et_invite_content);
        etInviteContent.setHint(templetes.get(currentTempleteIndex));
        etInviteContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field marks the content as cleared by the user.
                if (s.length() == 0) {
                    isCleaned = true;
                }
                setSendBtnStatus();

            // Shows the character count against 200, for example "12/200".
            tvInviteContentWordsNum.setText(s.length() + "/200");
            }
        });
        etInviteContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                // On focus, unless the user has cleared the field, inviteContent is copied into
                // the field. While the field was empty, inviteContent equals the hint, so the
                // template becomes editable text. The hint is blanked in both cases. Losing focus
                // without a clear restores the template hint.
                if (hasFocus || isCleaned) {
                    if (!isCleaned) {
                        etInviteContent.setText(inviteContent);
                    }
                    et.setHint("");
                } else {
                    et.setHint(templetes.get(currentTempleteIndex));
                }
                setSendBtnStatus();
            }
        });

        tvInviteContentWordsNum = findViewById(R.id.tv_invite_content_words_num);

        // Starts disabled; setSendBtnStatus enables it once there is content and at least one
        // selected user.
        btSendInvites.setClickable(false);
        btSendInvites.setLongClickable(false);
        btSendInvites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.showToast("正在发送邀请", false);
                INetResponse callback = new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        // The response is cast straight to JsonObject; noError decides between
                        // reading the result code and showing the generic error toast.
                        JsonObject jsonObject = (JsonObject) jsonValue;
                        String msgContent = null;
                        if (Methods.noError(iNetRequest, jsonObject)) {
                            // Result 1 closes the screen; any code other than 0, 1 or 2 leaves the
                            // message null.
                            switch ((int) jsonObject.getNum("result")) {
                                case 0:
                                    msgContent = "发送失败，请重试";
                                    break;
                                case 1:
                                    msgContent = "发送成功";
                                    finish();
                                    break;
                                case 2:
                                    msgContent = "您今天的三次机会已经用完了哦";
                                    break;
                            }
                        } else {
                            msgContent = "发送异常，请重试";
                        }
                        final String finalStr = msgContent;
                        // The toast is posted to the UI thread, so it does not depend on which
                        // thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Methods.showToast(finalStr, false);
                            }
                        });
                    }
                };

                // Sends the values cached by the last setSendBtnStatus call.
                ServiceProvider.sendOneBtnInvite(invitedUserIds, inviteContent, false, callback);
            }
        });

        rvInivteUsersList = findViewById(R.id.rv_private_chat_one_btn_invite_list);
        rvInivteUsersList.setLayoutManager(new LinearLayoutManager(this));
        rvInivteUsersList.setHasFixedSize(true);
        mAdapter = new PrivateChatOneBtnInviteAdapter(invitedUsers);

        mAdapter.setListener(new PrivateChatOneBtnInviteAdapter.OnSelectedOneUserListener() {
            @Override
            public void onSelected(PrivateChatInvitedUserBean user) {
                setSendBtnStatus();
            }
        });
        rvInivteUsersList.setAdapter(mAdapter);

        setSendBtnStatus();
    }

    /**
     * Returns the number of selected users, or 0 when neither the text nor the hint has content.
     * Example: typed text empty, hint "Hi", users 11 and 22 selected → inviteContent "Hi",
     * invitedUserIds "11,22", returns 2.
     */
    private int judgeSendStatus() {
        inviteContent = etInviteContent.getText().toString().trim();
        if (TextUtils.isEmpty(inviteContent)) {
            inviteContent = etInviteContent.getHint().toString().trim();
            if (TextUtils.isEmpty(inviteContent)) {
                return 0;
            }
        }
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (PrivateChatInvitedUserBean bean : invitedUsers) {
            if (bean.isSeleted()) {
                sb.append(bean.getUid()).append(",");
                count++;
            }
        }
        if (count > 0) {
            // Drops the trailing comma left by the loop.
            invitedUserIds = sb.substring(0, sb.length() - 1);
        }
        return count;
    }

    private void setSendBtnStatus() {
        int count = judgeSendStatus();
        // A count above zero enables the button and labels it with selected/total; 2 of 5 users
        // gives "(2/5)".
        if (count > 0) {
            btSendInvites.setBackgroundResource(R.drawable.bcg_one_btn_invite_selected);
            btSendInvites.setClickable(true);
            btSendInvites.setText("一键发送" + "(" + count + "/" + invitedUsers.size() + ")");
        } else {
            btSendInvites.setBackgroundResource(R.drawable.bcg_one_btn_invite_unselect);
            btSendInvites.setClickable(false);
            btSendInvites.setText("一键发送");
        }
    }
}
