/*
 * Collects a new album's name, note and visibility, sends a create request and returns the new
 * album to the caller. Visibility comes from PermissionSelectActivity, started with request code
 * 4144. Its result fills curPower, privacy and the group data, plus the password when the code is
 * 4. Save runs createAlbum, which checks the input, rewrites the custom-list codes 10 and 11, and
 * calls ServiceProvider.m_CreateAlbum. The callback clears the album-info cache and, when result
 * is 1, finishes with RESULT_OK and the album id, title and visibility.
 */
package com.obvadex.renren.android.publisher.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class AlbumCreateActivity extends BaseActivity implements View.OnClickListener {

	private EditText etName;
	private EditText etNote;
	private TitleBarLayout titleBar;

	/**
	 * Request code callers use when opening this screen; show() passes the same value, 4130.
	 */
	public static final int REQUEST_CODE = 4130;
	/**
	 * Visibility code sent to the server. It stays 0 until the picker returns, and createAlbum may
	 * rewrite it to 7.
	 */
	private int curPower;
	private String groupId;
	private ArrayList<String> groupIds;
	private String pwd;


	@BindView(R.id.tv_createalbum_power)
	TextView tv_createalbum_power;
	@BindView(R.id.iv_createalbum_power)
	ImageView iv_createalbum_power;

	/**
	 * Value handed to the picker as its current selection. It is -100 until a choice comes back,
	 * and after that it equals the returned code.
	 */
	int privacy = -100;
	private String groupName;

	@Override
	public void initData(Bundle savedInstanceState) {

		initView();
		initListener();
	}

	private void initListener() {
		etName.addTextChangedListener(new SingleChangeListener() {
			@Override
			public void afterTextChanged(Editable s) {
				// Save is enabled only while the name field is non-empty. A whitespace-only name
				// still passes here and is rejected in createAlbum.
				if (!TextUtils.isEmpty(etName.getText().toString())) {
					titleBar.setSaveEnable(true);
				} else {
					titleBar.setSaveEnable(false);
				}
			}
		});

		titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onSave() {
				createAlbum();
			}
		});
	}

	private void initView() {
		etName = (EditText) findViewById(R.id.etName);
		etNote = (EditText) findViewById(R.id.etNote);
		titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
		findViewById(R.id.lyPermission).setOnClickListener(this);
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_create_album;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 4144:   /* 权限选择列表页 */
				if (resultCode == Activity.RESULT_OK && data != null) {
					// Both fields read the same extra. A result without it falls back to 99, which
					// setPowerView shows as public.
					curPower = data.getIntExtra("sourceControl", 99);
					privacy = data.getIntExtra("sourceControl", 99);
					groupId = data.getStringExtra("groupId");
					groupIds = data.getStringArrayListExtra("groupIds");
					groupName = data.getStringExtra("name");

					// 动态更新权限
					setPowerView();
					// 设置了密码
					if (curPower == 4) {
						// Only the password code 4 carries a setpwd extra.
						pwd = data.getStringExtra("setpwd");
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lyPermission:
				Intent intent = new Intent(AlbumCreateActivity.this, PermissionSelectActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("sourceControl", privacy);
				// Sends the previous group list so the picker can preselect it; this is null on
				// the first open.
				intent.putStringArrayListExtra("groupIds", groupIds);
				startActivityForResult(intent, 4144);
				AnimationManager.overridePendingTransition(this, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
				break;
			default:
				break;
		}
	}

	private void createAlbum() {
		// 创建相册的相关内容（标题和内容）
		final String name = etName.getText().toString().trim();
		tv_createalbum_power.getText().toString();
		String location = "";
		final String description = etNote.getText().toString();
		// A blank name stops here with a toast, and no request is sent.
		if (name.trim().length() == 0) {
			Methods.showToast("请输入相册名称", false);
			return;
		}


		if (curPower == 4) { // 设置密码是否成功
			// With password access, a missing or blank password stops the save; otherwise the
			// trimmed value is sent.
			if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd.trim()) || pwd.trim().length() == 0) {
				Methods.showToast("请输入访问密码", false);
				return;
			} else {
				pwd = pwd.trim();
			}
		}

		String sc = "";
		// Codes 10 and 11 are sent as custom visibility 7, with sc set to white or black. For
		// example, picker result 11 becomes curPower 7 and sc black.
		if (curPower == 10) {
			sc = "white";
			curPower = 7;
		}
		if (curPower == 11) {
			sc = "black";
			curPower = 7;
		}

		// A group id that was never set is sent as an empty string.
		if (TextUtils.isEmpty(groupId)) {
			groupId = "";
		}

		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, final JsonValue obj) {

				// A response that is not an object, or that reports an error, ends here and the
				// screen stays open.
				if (obj == null || !(obj instanceof JsonObject)) {
					return;
				}

				final JsonObject map = (JsonObject) obj;
				if (!Methods.noError(req, map)) {
					return;
				}

				Methods.log(map.toJsonString());

				// The cached album info is dropped before the result check, so this happens even
				// when result is not 1.
				JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.ALBUM_INFO, null);

				// Result handling, the toast and finish all run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (1 == map.getNum("result")) {
							Intent data = new Intent();
							data.putExtra("id", map.getNum("album_id"));
							data.putExtra("title", name);
							data.putExtra("type", 0);
							// curPower is read after the 10/11 rewrite, so the caller sees 7 for
							// custom lists.
							data.putExtra("visible", curPower);
							data.putExtra("sourceControl", curPower);
							setResult(Activity.RESULT_OK, data);
							Methods.showToast(RenrenApplication.getContext().getResources()
									.getString(R.string.CreatePoiFragment_java_13), true);
							finish();
						}
					}
				});

			}
		};
		ServiceProvider.m_CreateAlbum(name, curPower, sc, groupId, pwd, description, location, response, false);
	}

	private void setPowerView() {
		// Codes 10 and 11 change only the text, to the group name; the icon keeps whatever was
		// shown before.
		switch (curPower) {
			case -1:
				tv_createalbum_power.setText(getResources().getString(R.string.publisher_privacy_photo_self_can_see));
				iv_createalbum_power.setImageResource(R.drawable.icon_only_me);
				break;
			case 0:
				tv_createalbum_power.setText("好友可见");
				iv_createalbum_power.setImageResource(R.drawable.icon_friend);
				break;
			case 4:
				tv_createalbum_power.setText("密码访问");
				iv_createalbum_power.setImageResource(R.drawable.icon_public);
				break;
			case 7:
				tv_createalbum_power.setText("自定义");
				iv_createalbum_power.setImageResource(R.drawable.icon_public);
				break;
			case 10:
			case 11:
				tv_createalbum_power.setText(groupName);
				break;
			case 99:
				tv_createalbum_power.setText(getResources().getString(R.string.publisher_privacy_state_public));
				iv_createalbum_power.setImageResource(R.drawable.icon_public);
				break;
			default:
				tv_createalbum_power.setText("公开");
				iv_createalbum_power.setImageResource(R.drawable.icon_friend);
				break;
		}
	}

	public static void show(Activity mActivity) {
		Intent intent = new Intent(mActivity, AlbumCreateActivity.class);
		// Uses the literal 4130, which equals REQUEST_CODE.
		mActivity.startActivityForResult(intent, 4130);
		AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
	}

	@Override
	public void finish() {
		// Every finish path, both save and cancel, gets the matching exit transition.
		super.finish();
		AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
	}
}
