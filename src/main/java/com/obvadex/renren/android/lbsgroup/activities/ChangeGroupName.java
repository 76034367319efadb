/*
 * Screen for renaming a group. It loads the group's cached info by the id in the launching intent.
 * The save button is enabled only while the typed name is non-empty and differs from the cached
 * name. Saving sends the new name, with the existing intro, to the server. On a success code it
 * updates and stores the cached info, returns RESULT_OK and closes; otherwise it shows the
 * server's summary text.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ChangeGroupName extends BaseActivity {
	@BindView(R.id.tv_edit_title)
	TextView tvCommonTitle;
	@BindView(R.id.tv_save_info)
	TextView tvTitleSave;
	@BindView(R.id.iv_back)
	ImageView viewBack;
	@BindView(R.id.et_input_group_name)
	EditText etInputGroupName;
	@BindView(R.id.iv_clear_group_name)
	ImageView ivClearGroupName;

	private GroupInfo groupInfo;

	@Override
	public int getContentLayout() {
		return R.layout.activity_change_group_name;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		tvCommonTitle.setText("聊天设置");
		tvTitleSave.setEnabled(false);
		// A missing extra gives id 0, which is still looked up and, if nothing is cached, kept in
		// a fresh GroupInfo.
		long groupId = getIntent().getLongExtra("groupId", 0);
		groupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupId);
		if (groupInfo == null) {
			groupInfo = new GroupInfo();
			groupInfo.groupId = groupId;
		} else {
			// The name is set before the watcher is added, so prefilling neither shows the clear
			// icon nor enables save.
			etInputGroupName.setText(groupInfo.groupName);
		}
		etInputGroupName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					ivClearGroupName.setVisibility(View.VISIBLE);
				} else {
					ivClearGroupName.setVisibility(View.GONE);
				}
				// Example: with cached name "A", typing "AB" enables save; deleting back to "A" or
				// to empty disables it again.
				if (!TextUtils.equals(s, groupInfo.groupName) && s.length() != 0) {
					tvTitleSave.setEnabled(true);
				} else {
					tvTitleSave.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@OnClick({R.id.iv_back, R.id.tv_save_info, R.id.iv_clear_group_name})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_save_info:
				saveGroupName(etInputGroupName.getText().toString());
				break;
			case R.id.iv_clear_group_name:
				// Clearing fires the watcher, which hides the clear icon and disables save.
				etInputGroupName.setText("");
				break;
			default:
				break;
		}
	}

	private void setResultData() {
		Intent intent = new Intent();
		// The result intent carries no data; the caller only learns that a rename succeeded.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void saveGroupName(final String groupName) {
		// The arguments after the callback are the group id, the new name, the unchanged intro and
		// a false flag.
		ServiceProvider.updateGroupProfile(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				// Replies that are not objects, or that Methods.noError rejects, are ignored here
				// and leave the screen open.
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						int errorCode = (int) jsonObject.getNum("code");
						String msg = jsonObject.getString("summary");
						// Only code 1 counts as success, and the cache changes only after the
						// server accepts the name.
						if (errorCode == 1) {
							groupInfo.groupName = groupName;
							GroupManager.INSTANCE.storeGroupInfo(groupInfo);
							setResultData();
						} else {
							Methods.showToast(msg, false);
						}
					}
				}
			}
		}, groupInfo.groupId, groupName, groupInfo.groupIntro, false);
	}

	public static void show(Activity activity, long groupId) {
		Intent intent = new Intent(activity, ChangeGroupName.class);
		intent.putExtra("groupId", groupId);
		// The calling activity receives request code 100 in onActivityResult, with RESULT_OK on
		// success.
		activity.startActivityForResult(intent, 100);
	}
}
