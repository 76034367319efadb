/*
 * Shows a report screen where the user picks one reason from an expandable list, optionally types
 * a remark for it, and submits the report to a network service. The reason titles come from a
 * string array; each reason is a group with exactly one child row holding a remark editor, and
 * remarks are kept per group in mRemarkMap so switching reasons does not lose text. Callers build
 * the fragment arguments with createInformBundle; on submit those arguments are copied, given the
 * chosen reason code and remark, and copied by reflection into an InformParams object. The reply
 * JSON is stored in an InformResult and shown as a custom centered toast.
 */
package com.obvadex.renren.android.inform;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InformFragment extends BaseFragment {
	private static final String TAG = "InformFragment";

	/**
	 * Bundle keys; most match InformParams public field names exactly, which is what lets
	 * InformParams.init copy them by reflection.
	 */
	private static final String KEY_v = "v";
	private static final String KEY_remark = "remark";
	private static final String KEY_prose_cutor = "prose_cutor";
	private static final String KEY_prose_name = "prose_name";
	private static final String KEY_report_type = "report_type";
	private static final String KEY_owner_id = "owner_id";
	private static final String KEY_reportUserName = "reportUserName";
	private static final String KEY_content_id = "content_id";
	private static final String KEY_report_user_id = "report_user_id";//被举报人id
	private static final String KEY_user_id = "user_id";//举报人id
	private static final String KEY_content = "content";
	private static final String KEY_url = "url";
	private static final String KEY_name = "name";
	private static final String KEY_reason = "reason";
	private static final String KEY_repley_id = "repley_id";
	private static final String KEY_count = "count";
	private static final String KEY_isCampus = "isCampus";//用来判断当前是校园
	//字符串长度限制
	private static final int REMARK_MAX_LENGTH = 50;

	/**
	 * Campus report types overlap the values of the general report types below, so isCampus
	 * decides which set a report_type is read against.
	 */
	public static final int campus_inform_from_post = 1;
	public static final int campus_inform_from_comment = 2;
	public static final int campus_inform_from_photo = 3;

	public static final int inform_from_client_user = 1;
	public static final int inform_from_photo = 2;
	public static final int inform_from_blog = 3;
	public static final int inform_from_share = 4;
	public static final int inform_from_page_user = 5;
	public static final int inform_from_page_blog = 6;
	public static final int inform_from_page_photo = 7;
	public static final int inform_from_user_doing = 8;
	public static final int inform_from_video = 9;
	public static final int inform_from_page_user_doing = 10;
	public static final int inform_from_live_replay_video = 11;
	public static final int inform_from_live_video = 12;
	public static final int inform_fro_video_new = 13;

	BaseActivity mActivity;

	ExpandableListView mELV;

	String[] mInformArray;

	InformAdapter mInformAdapter;

	private Button btn_inform_ok;

	/**
	 * Index of the expanded, selected reason group; -1 means none is selected yet.
	 */
	private int mCurGroupPosition = -1;

	private InputMethodManager mIMM;

	//用来保存各个理由里面填写的不同的内容
	private Map<Integer, String> mRemarkMap = new HashMap<Integer, String>();

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
				case R.id.btn_inform_ok:
					// No reason chosen yet, so nothing is submitted.
					if (mCurGroupPosition == -1) {
						Methods.showToast(R.string.inform_no_reason, false);
					} else {
						// Uses the same limit as the counter, so a remark of exactly 50 characters
						// passes and 51 does not.
						if (mRemarkMap.get(mCurGroupPosition).length() > REMARK_MAX_LENGTH) {
							Methods.showToast(R.string.inform_remark_too_long, false);
						} else {
							informSubmit(mCurGroupPosition);
							//提交后关闭当前fragment
							mActivity.popFragment();
						}
					}
					break;
			}
		}
	};

	/**
	 * Holds the parsed server reply; message is compared with repeatMessage to detect a duplicate
	 * report.
	 */
	public static class InformResult {
		public final static String repeatMessage = "repeat report";
		public String message = "";
		public boolean result = false;
	}

	private InformParams informParams;
	private InformResult informResult;
	private LinearLayout informRG;
	private boolean isCampus;

	public static class InformParams {
		public String v;
		public String remark;
		public int prose_cutor;
		public String prose_name;
		public int report_type;
		public int report_user_id;//被举报人id
		public String reportUserName;
		public long content_id;//被举报内容id
		public int user_id;//举报人id
		public String content;
		public String url;
		public String name;
		public int owner_id;
		public int reason;
		public long repley_id;
		public int count;

		public Bundle bundle;

		/**
		 * Copies each bundle entry whose key equals a public field name into that field, so
		 * "report_user_id" fills report_user_id; keys with no matching field, such as isCampus,
		 * are ignored. Ids stored with putLong arrive as Long and are narrowed to int for int
		 * fields, keeping only the low 32 bits. Any exception ends the loop silently, leaving the
		 * later fields at their previous values. A null bundle leaves the object unchanged.
		 */
		public void init(Bundle bundle) {
			if (bundle == null) return;
			try {
				// 按公开字段名从bundle中取值
				Field[] fields = getClass().getFields();
				for (Field field : fields) {
					Object value = bundle.get(field.getName());
					if (value != null) {
						if (value instanceof Long && field.getType() == int.class) {
							value = ((Long) value).intValue();
						}
						field.set(this, value);
					}
				}
			} catch (Exception e) {
			}
			this.bundle = bundle;
		}
	}

	/**
	 * Builds arguments for a non-campus report, fixing the version to "1.0" and taking the
	 * reporter id and name from the current user in Variables; count, user_id, repley_id and
	 * reason are left out.
	 */
	public static Bundle createInformBundle(int reportType,
											final Long contentId,
											String content,
											String url,
											String name,
											Long ownerId,
											Long reportUserId,
											String reportUserName,
											String remark) {
		return createInformBundle(false, //不是校园
				reportType,
				"1.0",
				remark,
				Long.valueOf(Variables.user_id),
				Variables.user_name,
				reportUserId,
				null,
				reportUserName,
				contentId,
				null,
				content,
				url,
				name,
				ownerId,
				null,
				null);
	}

	/**
	 * Puts only non-null values, so absent keys stay absent and InformParams.init leaves those
	 * fields untouched; isCampus and report_type are always written. Ids are stored as longs.
	 */
	private static Bundle createInformBundle(boolean isCampus,
											 int reportType,
											 String v,
											 String remark,
											 Long proseCutor,
											 String proseName,
											 Long reportUserId,
											 Integer count,
											 String reportUserName,
											 Long contentId,
											 Long userId,
											 String content,
											 String url,
											 String name,
											 Long ownerId,
											 Long repleyId,
											 Integer reason
	) {
		Bundle informBundle = new Bundle();
		if (v != null) {
			informBundle.putString(KEY_v, v);
		}
		if (remark != null) {
			informBundle.putString(KEY_remark, remark);
		}
		if (proseCutor != null) {
			informBundle.putLong(KEY_prose_cutor, proseCutor);
		}
		if (proseName != null) {
			informBundle.putString(KEY_prose_name, proseName);
		}
		if (reportUserId != null) {
			informBundle.putLong(KEY_report_user_id, reportUserId);
		}
		if (count != null) {
			informBundle.putInt(KEY_count, count);
		}
		if (reportUserName != null) {
			informBundle.putString(KEY_reportUserName, reportUserName);
		}
		if (contentId != null) {
			informBundle.putLong(KEY_content_id, contentId);
		}
		if (userId != null) {
			informBundle.putLong(KEY_user_id, userId);
		}
		if (content != null) {
			informBundle.putString(KEY_content, content);
		}
		if (url != null) {
			informBundle.putString(KEY_url, url);
		}
		if (name != null) {
			informBundle.putString(KEY_name, name);
		}
		if (ownerId != null) {
			informBundle.putLong(KEY_owner_id, ownerId);
		}
		if (reason != null) {
			informBundle.putInt(KEY_reason, reason);
		}

		if (repleyId != null) {
			informBundle.putLong(KEY_repley_id, repleyId);
		}
		informBundle.putBoolean(KEY_isCampus, isCampus);
		informBundle.putInt(KEY_report_type, reportType);

		return informBundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mIMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// One remark slot per reason string, indexed the same way as the list groups.
		mInformArray = mActivity.getResources().getStringArray(R.array.inform_array);
		for (int i = 0; i < mInformArray.length; i++) {
			mRemarkMap.put(i, "");
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout parameters from XML are not
		// applied against a container.
		View v = inflater.inflate(R.layout.inform_fragment, null);

		initView(v);

		return v;
	}

	private void initView(View v) {
		setTitle(getActivity(), R.string.inform);

		mELV = v.findViewById(R.id.elv);

		// The submit button lives in a list footer so it scrolls below the reasons; the footer is
		// added before setAdapter, which some platform levels require.
		View btnView = View.inflate(mActivity, R.layout.inform_bottom, null);
		btn_inform_ok = btnView.findViewById(R.id.btn_inform_ok);
		btn_inform_ok.setOnClickListener(onClickListener);
		mELV.addFooterView(btnView);

		mInformAdapter = new InformAdapter();
		mELV.setAdapter(mInformAdapter);
		mELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Makes the groups behave like radio buttons: choosing a new reason collapses every
			// group, then expands and records only the chosen one.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				if (mCurGroupPosition != groupPosition) {//不是当前选中的项，才做处理
					//1. 关闭所有展开的项
					for (int i = 0; i < mInformAdapter.getGroupCount(); i++) {
						mELV.collapseGroup(i);
					}
					//2. 展开当前组，并记录
					mELV.expandGroup(groupPosition);
					mCurGroupPosition = groupPosition;
				}

				// Returning true consumes the click, so the list's default toggle never runs and
				// tapping the selected reason again keeps it expanded.
				return true;
			}
		});
	}

	/**
	 * Maps a report type to the resource array of server reason codes, indexed by list position;
	 * unknown types return null.
	 */
	private int[] getReasonArray(int reportType) {//返回举报类型对应的原因
		if (isCampus) {
			switch (reportType) {
				case campus_inform_from_post:
					return getResources().getIntArray(R.array.cmapus_inform_reason_client_user);
				case campus_inform_from_comment:
					return getResources().getIntArray(R.array.cmapus_comment_inform_reason_client);
				case campus_inform_from_photo:
					return getResources().getIntArray(R.array.cmapus_photo_inform_reason_client);
				default:
					break;
			}
		} else {
			switch (reportType) {
				case inform_from_client_user:
					return getResources().getIntArray(R.array.inform_reason_client_user);

				case inform_from_photo:
					return getResources().getIntArray(R.array.inform_reason_photo);

				case inform_from_blog:
					return getResources().getIntArray(R.array.inform_reason_blog);

				case inform_from_share:
					return getResources().getIntArray(R.array.inform_reason_share);

				case inform_from_page_user:
					return getResources().getIntArray(R.array.inform_reason_page_user);

				case inform_from_page_blog:
					return getResources().getIntArray(R.array.inform_reason_page_blog);

				case inform_from_page_photo:
					return getResources().getIntArray(R.array.inform_reason_page_photo);

				case inform_from_user_doing:
					return getResources().getIntArray(R.array.inform_reason_user_doing);

				case inform_from_video:
					return getResources().getIntArray(R.array.inform_reason_video);

				case inform_from_page_user_doing:
					return getResources().getIntArray(R.array.inform_reason_page_user_doing);

				case inform_from_live_replay_video:
					return getResources().getIntArray(R.array.inform_reason_live_replay_video);

				case inform_from_live_video:
					return getResources().getIntArray(R.array.inform_reason_live_video);
				case inform_fro_video_new:
					return getResources().getIntArray(R.array.inform_fro_video_new);
				default:
					break;
			}
		}
		return null;
	}

	/**
	 * For example, with report type inform_from_photo (2) and group 1, the result is the second
	 * entry of R.array.inform_reason_photo; with no arguments, an unknown type, or a position past
	 * the array end, the result is 0.
	 */
	private int getInformReason(int groupPosition) {//获取举报原因
		if (args == null)
			return 0;
		int reportType = args.getInt(KEY_report_type);
		int[] arr = getReasonArray(reportType);

		if (arr != null && groupPosition < arr.length) {
			return arr[groupPosition];
		}
		return 0;
	}


	/**
	 * Copies the fragment arguments so the added reason, remark and version do not change args;
	 * the copy overwrites any caller-supplied "v" with "1.0".
	 */
	private void informSubmit(int groupPosition) {
		Bundle bundle = new Bundle(args);

		bundle.putString("v", "1.0");
		bundle.putInt(KEY_reason, getInformReason(groupPosition));
		bundle.putString(KEY_remark, mRemarkMap.get(groupPosition));

		setInformParams(bundle);
		// Campus reports go to reportPost, all others to informExec; both share the same params
		// object and response handler.
		if (isCampus) {
			ServiceProvider.reportPost(informParams, response, false);
		} else {
			ServiceProvider.informExec(informParams, response, false);
		}
	}

	private void setInformParams(Bundle bundle) {
		if (bundle == null) return;
		// The params object is created once and reused, so fields absent from a later bundle keep
		// their earlier values.
		if (informParams == null) informParams = new InformParams();
		informParams.init(bundle);
	}


	private INetResponse response = new INetResponse() {//提交后对于请求的回应

		@Override
		public void response(INetRequest request, JsonValue jsonValue) {

			// The result is parsed before the toast is posted, so the Runnable reads the updated
			// informResult.
			setInformResult(jsonValue);

			// Building and showing the toast touches views, so it is posted to the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(getActivity(), informResult);
				}
			});


		}
	};

	private void setInformResult(JsonValue jsonValue) {
		// The result object is created even for a null reply so showToast always gets a non-null
		// value; a null or non-object reply leaves message and result as they were, which for a
		// first reply means false and the failure toast.
		if (informResult == null) informResult = new InformResult();
		if (jsonValue == null) return;
		if (jsonValue instanceof JsonObject) {
			JsonObject jo = (JsonObject) jsonValue;
			informResult.message = jo.getString("message");
			informResult.result = jo.getBool("result");
		}
	}

	/**
	 * The inflated layout's own look stands for success; only failures change the icon and text.
	 */
	private void showToast(Context mContext, InformResult informResult) {
		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View inform_toast_text = inflater.inflate(R.layout.inform_toast, null);

		if (!informResult.result) {
			ImageView img_inform_icon = inform_toast_text.findViewById(R.id.img_inform_icon);
			TextView inform_msg1 = inform_toast_text.findViewById(R.id.text_inform_msg1);
			TextView inform_msg2 = inform_toast_text.findViewById(R.id.text_inform_msg2);

			img_inform_icon.setImageResource(R.drawable.inform_toast_failure);
			inform_msg1.setText(R.string.inform_failure);
			inform_msg2.setText(R.string.inform_failure_msg);
			// 重复举报
			if (InformResult.repeatMessage.equals(informResult.message)) {
				img_inform_icon.setImageResource(R.drawable.inform_toast_repeat);
				inform_msg1.setText(R.string.inform_repeat);
				inform_msg2.setVisibility(View.GONE);
			}
		}

		toast.setView(inform_toast_text);
		toast.show();
	}

	private class InformAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mInformArray.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mInformArray[groupPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView; the checked icon follows
			// the expanded state, which onGroupClick limits to one group.
			convertView = View.inflate(mActivity, R.layout.inform_reason_item, null);
			// 图标
			ImageView iv = convertView.findViewById(R.id.iv);
			iv.setImageResource(isExpanded ? R.drawable.checked : R.drawable.unchecked);
			// 文本
			TextView tv = convertView.findViewById(R.id.tv);
			tv.setText(mInformArray[groupPosition]);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each reason has exactly one child, the remark editor.
			return 1;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// childPosition is always 0, so this is 31 times the group index, for example 62 for
			// group 2, and stays unique across groups.
			return groupPosition * 31 + childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			// A new editor is inflated on every call, so each watcher is attached to a fresh
			// EditText and only updates its own group's remark.
			convertView = View.inflate(mActivity, R.layout.inform_remark_item, null);
			final EditText editText = convertView.findViewById(R.id.et);
			final TextView counterTv = convertView.findViewById(R.id.inform_counter_tv);

			final String curGroupEditTextContent = mRemarkMap.get(groupPosition);
			// The saved text is set before the watcher is added, so restoring it does not trigger
			// a write back into the map.
			editText.setText(curGroupEditTextContent);

			setCounterTV(counterTv, curGroupEditTextContent);

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					setCounterTV(counterTv, s.toString());

					// Saves on every keystroke so the remark survives collapsing the group and is
					// what the submit click validates and sends.
					mRemarkMap.put(groupPosition, s.toString());
				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});
			Methods.logInfo(TAG, "getChildView:" + groupPosition + "--->" + editText.hashCode());
			// Focus is cleared on every rebuilt editor and given back only to the selected
			// group's, with the cursor at the end of its text.
			editText.clearFocus();
			if (mCurGroupPosition == groupPosition) {
				editText.requestFocus();
				editText.setSelection(curGroupEditTextContent.length());
			}

			return convertView;
		}

		/**
		 * The counter stays hidden up to the limit and shows a negative remainder past it; a
		 * 53-character remark shows "-3".
		 */
		private void setCounterTV(TextView counterTv, String curGroupEditTextContent) {
			if (curGroupEditTextContent.length() > REMARK_MAX_LENGTH) {
				counterTv.setVisibility(View.VISIBLE);
				counterTv.setText("" + (REMARK_MAX_LENGTH - curGroupEditTextContent.toString().length()));
			} else {
				counterTv.setVisibility(View.INVISIBLE);

			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are derived only from positions, and the list of reasons does not change while
			// the fragment is shown.
			return true;
		}
	}
}
