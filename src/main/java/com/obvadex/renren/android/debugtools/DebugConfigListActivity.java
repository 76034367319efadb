/*
 * Lets the user pick one server setting for a config type and saves it through DebugManager.
 * onCreate reads the config type and target file path from the Intent, recopies the bundled
 * debug_config.xml asset to that path, points the manager at it and builds the list. A footer view
 * with edit fields offers a custom value: type 3 shows talk host and port fields, other types
 * above 1 show a single text field, and type 1 hides the footer and attaches no item click
 * listener, so it is view-only. The chosen entry is tracked in mSelectedIndex and written by
 * saveSelectedConfig on pause or from the Save menu item.
 */
package com.obvadex.renren.android.debugtools;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DebugConfigListActivity extends Activity {
	private final static String TAG = "DebugConfigListActivity";
	private DebugManager mDebugManager;
	private LayoutInflater mFactory;
	private View mEntryView;
	private DebugConfigListAdapter mListAdapter;
	private ListView mlist;
	private String mPreferenceKey;
	private boolean isOnlyCustomInfo = false;
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * -2 means nothing chosen, -1 means the custom footer is chosen, and 0 or more is a position
	 * in the item list.
	 */
	private int mSelectedIndex = -2;
	/**
	 * 1-based config type; the title lookup subtracts 1, so type 3 shows element 2 of
	 * debug_config_label.
	 */
	private int mConfigType;
	private View mCustomView;

	private EditText mCustomInfo;

	private EditText mCustomTalkAddress;

	private EditText mCustomTalkHttpPort;

	private EditText mCustomTalkSocketPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取启动设置类型标志字段
		
		mConfigType = getIntent().getIntExtra("config_setting_type", -1);
		setTitle(getResources().getStringArray(R.array.debug_config_label)[mConfigType - 1]);
		mDebugManager = DebugManager.getDebugManagerInstance();
		
		String configPath = getIntent().getStringExtra("config_file_path");
		// The asset copy runs before setFilePath and initView, so the file is in place when
		// initView calls mDebugManager.init.
		initConfigFile(configPath);
		mDebugManager.setFilePath(configPath);
		initView();
	}

	/**
	 * Replaces any existing file with a fresh copy of the asset, creating parent directories
	 * first; an IOException during the copy is ignored, which can leave the file missing or partly
	 * written.
	 */
	private void initConfigFile(String configPath) {
		File file = new File(configPath);
		if (file.exists()) {
			file.delete();
		}
		// 判断是否存在目录
		String dir = configPath.substring(0, configPath.lastIndexOf("/"));
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		
		// 拷贝文件
		AssetManager assetManager = getAssets();
		InputStream is = null;
		InputStreamReader isr = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		
		try {
			is = assetManager.open("debug_config.xml");
			if (is == null) {
				return;
			}
			isr = new InputStreamReader(is);
			fos = new FileOutputStream(configPath);
			osw = new OutputStreamWriter(fos);

			char[] buffer = new char[1024];
			int byteCount = 0;

			// 读取输入流写入到输出流
			while ((byteCount = isr.read(buffer)) != -1) {
				osw.write(buffer, 0, byteCount);
			}

		} catch (IOException e) {
			// 拷贝失败时忽略，只关闭流
		} finally {
			try {
				if (osw != null) {
					// Flushing first pushes chars still buffered in the writer out to the file
					// stream.
					osw.flush();
				}
				if (is != null) {
					is.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDebugManager.DMDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here keeps the current choice whenever the screen is left, even without tapping
		// Save.
		saveSelectedConfig();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is Save and id 1 is Cancel; onOptionsItemSelected saves only for id 0.
		menu.add(0, 0, 0, R.string.config_save);
		menu.add(0, 1, 1, R.string.config_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == 0) {
			saveSelectedConfig();
		}
		return true;
	}
	
	private void initEditView() {
		mCustomInfo = mCustomView
				.findViewById(R.id.debug_custome_info);
		mCustomTalkAddress = mCustomView
				.findViewById(R.id.debug_custom_talk_address);
		mCustomTalkHttpPort = mCustomView
				.findViewById(R.id.debug_custom_talk_http_port);
		mCustomTalkSocketPort = mCustomView
				.findViewById(R.id.debug_custom_talk_socket_port);
		
		// Type 3 edits a talk server (host plus two ports); every other editable type uses one
		// free-text field.
		if (mConfigType == 3) {
			mCustomInfo.setVisibility(View.GONE);
			mCustomTalkAddress.setVisibility(View.VISIBLE);
			mCustomTalkHttpPort.setVisibility(View.VISIBLE);
			mCustomTalkSocketPort.setVisibility(View.VISIBLE);
		} else {
			mCustomInfo.setVisibility(View.VISIBLE);
			mCustomTalkAddress.setVisibility(View.GONE);
			mCustomTalkHttpPort.setVisibility(View.GONE);
			mCustomTalkSocketPort.setVisibility(View.GONE);
		}

		TextView title = mCustomView
				.findViewById(R.id.debug_custome_title);
		title.setText(R.string.debug_custom_server_title);
		// Tapping the footer selects the custom entry: index -1 is pushed to the adapter so no
		// list row stays highlighted.
		mCustomView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedIndex = -1;
				((RadioButton) mCustomView
						.findViewById(R.id.debug_custome_radiobtn))
						.setChecked(true);
				if (mListAdapter != null && mListAdapter.getCount() > 0) {
					mListAdapter.setSelectedIndex(mSelectedIndex);
					mListAdapter.notifyDataSetChanged();
				}
				
				((RadioButton) mCustomView
						.findViewById(R.id.debug_custome_radiobtn))
						.setChecked(true);
				mCustomView.invalidate();
			}
		});
		
		// Focusing any edit field also selects the custom entry, so typing a value makes it the
		// one that is saved.
		View.OnFocusChangeListener listener =new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSelectedIndex = -1;
					((RadioButton)mCustomView.findViewById(R.id.debug_custome_radiobtn)).setChecked(true);
					mCustomView.invalidate();
				}
			}
		};
		mCustomInfo.setOnFocusChangeListener(listener);
		mCustomTalkAddress.setOnFocusChangeListener(listener);
		mCustomTalkHttpPort.setOnFocusChangeListener(listener);
		mCustomTalkSocketPort.setOnFocusChangeListener(listener);
	}
	
	private void initView() {
		 
		isOnlyCustomInfo = false;
		mFactory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mEntryView = mFactory.inflate(R.layout.debug_tool_view, null);
		setContentView(mEntryView);
		
		// 补充一个自定义view
		mCustomView = mFactory.inflate(R.layout.debug_custom_view, null);
		
		mlist = mEntryView.findViewById(R.id.debug_info_listview);
		// The footer is added before setAdapter, which older Android versions required.
		mlist.addFooterView(mCustomView);
		
		if (mConfigType > 1) {
			initEditView();
		} else {
			mCustomView.setVisibility(View.GONE);
		}

		mItemClickListener = new AdapterView.OnItemClickListener () {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no header views, position is the index into the manager's item list used by
				// saveSelectedConfig.
				mSelectedIndex = position;
				mListAdapter.setSelectedIndex(mSelectedIndex);
				((RadioButton) mCustomView
						.findViewById(R.id.debug_custome_radiobtn)).setChecked(false);
				mCustomView.invalidate();
				mListAdapter.notifyDataSetChanged();
			}
		};

		// init must run before the adapter is built, because the adapter takes the list from
		// getItems.
		mDebugManager.init(mConfigType);
		if (mConfigType > 1) {
			mlist.setOnItemClickListener(mItemClickListener);
		}
		mListAdapter = new DebugConfigListAdapter(DebugConfigListActivity.this,
				mDebugManager.getItems().getItemsList(), mConfigType);

		mlist.setAdapter(mListAdapter);
	}
	
	// 退出前保存选中配置
	private boolean saveSelectedConfig() {
		// Type 1 or lower never saves anything and reports false.
		if (mConfigType <= 1) {
			return false;
		}
		Bundle data = null;
		String value = null;
		if (mConfigType == 3) {
			// With nothing chosen, data stays null unless isOnlyCustomInfo is set and the custom
			// radio button is checked.
			if (isOnlyCustomInfo || mSelectedIndex <= -2) {
				if (isOnlyCustomInfo
						&& ((RadioButton) mEntryView
								.findViewById(R.id.debug_custome_radiobtn))
								.isChecked()) {
					data = getTalkDataFromCustom();
				}
			} else {
				// 选中的是自定义的
				if (mSelectedIndex == -1) {
					data = getTalkDataFromCustom();
				} else {
					// 选中的是普通选项
					DebugInfoItem item = (DebugInfoItem) mDebugManager.getItems().getItemsList()
							.get(mSelectedIndex);
					// The list item's own Bundle is saved, holding the TALK_HOST and port keys.
					data = item.getData();
				}
			}
			if (data != null) {
				mDebugManager.saveValueToPreference(mConfigType, data);
			}
		} else {

			if (isOnlyCustomInfo || mSelectedIndex <= -2) {
				if (isOnlyCustomInfo
						&& ((RadioButton) mEntryView
								.findViewById(R.id.debug_custome_radiobtn))
								.isChecked()) {
					value = mCustomInfo.getText().toString();
				}

			} else {
				// 选中的是自定义的
				if (mSelectedIndex == -1) {
					value = mCustomInfo.getText().toString();
				} else {
					DebugInfoItem item = (DebugInfoItem) mDebugManager.getItems().getItemsList()
							.get(mSelectedIndex);
					// For a COMMON item getText returns its COMMENT string.
					value = item.getText();
				}
			}
			Log.v(TAG, "feng debugn value = " + value);

			// An empty value is skipped; otherwise it is stored under the COMMENT key name.
			if (!TextUtils.isEmpty(value)) {
				data = new Bundle();
				data.putString(DebugInfoItem.KEY.COMMENT.name(), value);
				mDebugManager.saveValueToPreference(mConfigType, data);
			}
		}
		return true;
	}
	
	/**
	 * Returns null when host or either port is empty, so nothing is saved. Ports go through
	 * Integer.parseInt, which throws NumberFormatException on non-numeric text.
	 */
	private Bundle getTalkDataFromCustom() {
		Bundle data;
		data = new Bundle();
		String host = mCustomTalkAddress.getText().toString();
		if (host.startsWith("http://")) {
			host = host.substring(7);
		}
		
		String httpPortStr = mCustomTalkHttpPort.getText().toString();
		String socketPortStr = mCustomTalkSocketPort.getText().toString();
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(httpPortStr) || TextUtils.isEmpty(socketPortStr)) {
			return null;
		}
		data.putString(DebugInfoItem.KEY.TALK_HOST.name(), host);
		data.putInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name(),
				Integer.parseInt(httpPortStr));
		data.putInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name(),
				Integer.parseInt(socketPortStr));
		return data;
	}

}
