/*
 * Lets the user edit a group name and hands the result back to the caller. initData pre-fills the
 * input from its bundle, and the clear icon empties the input. Confirm trims the text and rejects
 * an empty value with a toast. It then cuts the text to 10 characters and returns it in the
 * "groupName" extra with RESULT_OK. The toolbar title acts as a back button.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;

/**
 * 修改群组名称
 */
public class ChatGroupEditNameActivity extends BaseActivity {

    @BindView(R.id.tv_chat_group_edit_name_toolbar_title)
    TextView tvChatGroupEditNameToolbarTitle;
    @BindView(R.id.tv_chat_group_edit_name_toolbar_right_confirm)
    TextView tvChatGroupEditNameToolbarRightConfirm;
    @BindView(R.id.tv_chat_group_edit_name_tip)
    TextView tvChatGroupEditNameTip;
    @BindView(R.id.et_chat_group_edit_name)
    EditText etChatGroupEditName;
    @BindView(R.id.iv_chat_group_edit_name_clear)
    ImageView ivChatGroupEditNameClear;

    /**
     * Used only to pre-fill the input for group sessions; confirm reads the input into its own
     * local variable.
     */
    private String groupName;
    private ChatInfoBean mChatInfoBean;

    @OnClick({R.id.tv_chat_group_edit_name_toolbar_title, R.id.tv_chat_group_edit_name_toolbar_right_confirm, R.id.iv_chat_group_edit_name_clear})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_chat_group_edit_name_toolbar_title) {
            onBackPressed();
        } else if (id == R.id.tv_chat_group_edit_name_toolbar_right_confirm) {
            // The check is made on the trimmed text, so a name made only of spaces is rejected.
            if (TextUtils.isEmpty(getGroupName())) {
                T.show("群组名称不能为空");
                return;
            }
            String groupName;
            //群组名称最多保留10个字符
            if (getGroupName().length() > 10) {
                // Example: a 12-character entry "abcdefghijkl" is returned as "abcdefghij"; length
                // counts UTF-16 chars.
                groupName = getGroupName().substring(0, 10);
            } else {
                groupName = getGroupName();
            }
            Intent intent = new Intent();
            // The caller reads the new name from the "groupName" extra of the result intent.
            intent.putExtra("groupName", groupName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.iv_chat_group_edit_name_clear) {

            //清空群昵称
            etChatGroupEditName.setText("");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mChatInfoBean = savedInstanceState.getParcelable("ChatInfoData");
            groupName = (String) savedInstanceState.get("groupName");
        }
        //会话类型 2 为群聊
        if (mChatInfoBean != null && mChatInfoBean.mSessionType == 2) {
            // Group sessions show the separately passed groupName, and other session types show
            // the name inside ChatInfoBean. Without a bean, the field stays empty.
            etChatGroupEditName.setText(groupName);
        } else {
            if (mChatInfoBean != null) {
                etChatGroupEditName.setText(mChatInfoBean.name);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_chat_group_edit_name;
    }


    public String getGroupName() {
        // Trimmed, so leading and trailing spaces never reach the empty check or the result.
        return etChatGroupEditName.getText().toString().trim();
    }
}
