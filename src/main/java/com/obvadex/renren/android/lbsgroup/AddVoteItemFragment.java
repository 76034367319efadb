/*
 * Lets the user type new options for an existing group vote and submit them. The fragment is
 * opened through show, which packs the vote id, group id and allowed count into arguments that
 * getData reads back in onCreate. onCreateView seeds the rows with one edit row and a trailing add
 * row. VoteAdapter owns the working rows, switches the confirm button through checkValid as text
 * changes, and caps how many edit rows the add row may create. On confirm, the non-empty texts go
 * to ServiceProvider.addVoteItem; a successful reply replaces defaultItems with view rows, and
 * close returns them to the calling activity as a result.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbsgroup.model.VoteItemInfo;
import com.obvadex.renren.android.lbsgroup.util.LinearLayoutForListView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(R.layout.add_vote_item)
public class AddVoteItemFragment extends BaseFragment {
	/**
	 * Row kinds stored in VoteItemInfo.type: an editable option, the trailing add-button row, and
	 * a saved option built from the server reply.
	 */
	public static final int VIEW_TYPE_EDIT = 0;
	public static final int VIEW_TYPE_ADD = 1;
	public static final int VIEW_TYPE_VIEW = 2;

	/**
	 * Request code used by show; the caller matches it when the activity returns the new_items
	 * result.
	 */
	public static final int REQUEST_ADDED_ITEMS = 801;

	/**
	 * Longest option text that checkValid accepts; longer text gets a red count hint such as
	 * 23/20.
	 */
	public static final int CONTENT_MAX_LENGTH = 20;
	public static final int MIN_COUNT = 2;

	private View backBtnView;
	@ViewMapping(R.id.edit_list)
	private LinearLayoutForListView listView;
	@ViewMapping(R.id.confirmAdd)
	private Button confirm;
	private BaseActivity mActivity;
	private VoteAdapter adapter;
	private long voteId;
	private long groupId;
	/**
	 * One span instance, shared by every hint that colours the over-limit count red.
	 */
	public ForegroundColorSpan redSpan = new ForegroundColorSpan(
			Color.RED);
	/**
	 * Seed rows for the adapter before submit. After a successful reply it holds only
	 * VIEW_TYPE_VIEW rows, which is the signal close uses to return a result. setData copies it
	 * into the adapter, so later changes here do not alter the shown rows.
	 */
	private ArrayList<VoteItemInfo> defaultItems = new ArrayList<VoteItemInfo>();
	/**
	 * Upper bound on edit rows; handleAddMoreItem shows how it is compared.
	 */
	private int allowedAddCount;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		getData();
		// Resizes the window for the keyboard and opens the keyboard on entry, since the edit row
		// requests focus when bound.
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = ViewMapUtil.viewMapping(this, inflater, null);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addVoteItems();
			}
		});
		adapter = new VoteAdapter();
		listView.setAdapter(adapter);
		// Initial state is one empty edit row followed by the add row; addDefaultItem relies on
		// the add row staying last.
		VoteItemInfo info1 = new VoteItemInfo();
		info1.type = VIEW_TYPE_EDIT;
		defaultItems.add(info1);
		VoteItemInfo info2 = new VoteItemInfo();
		info2.type = VIEW_TYPE_ADD;
		defaultItems.add(info2);
		adapter.setData(defaultItems);
		listView.bindLinearLayout();
		// The progress bar is created here, and addVoteItems checks isInitProgressBar before
		// showing it.
		initProgressBar((ViewGroup) v.getRootView());
		return v;
	}

	public static void show(BaseActivity activity, long voteId, long groupId,	int allowedAddCount) {
		Bundle args = new Bundle();
		args.putLong("vote_id", voteId);
		args.putLong("group_id", groupId);
		args.putInt("allowedAddCount", allowedAddCount);
		TerminalIAcitvity.showForResult(activity, AddVoteItemFragment.class, args, REQUEST_ADDED_ITEMS);
	}

	/**
	 * Reads the keys written by show. Without arguments, the ids and allowedAddCount stay 0, so
	 * handleAddMoreItem refuses every extra row because size 2 already exceeds 0.
	 */
	private void getData(){
		if(args != null){
			voteId = args.getLong("vote_id");
			groupId = args.getLong("group_id");
			allowedAddCount = args.getInt("allowedAddCount");
		}
	}

	/**
	 * Sends the non-empty edit texts for voteId in groupId. Only a reply whose result is 1 and
	 * that carries vote_item_list closes the screen. Any other reply, including errors caught by
	 * Methods.noError, leaves the rows in place.
	 */
	private void addVoteItems(){
		if(isInitProgressBar()){
			showProgressBar();
		}
		ServiceProvider.addVoteItem(new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				if(response instanceof JsonObject){
					JsonObject object = (JsonObject) response;
					if(Methods.noError(request, object)){
						int resultCode = (int) object.getNum("result");
						if(resultCode == 1){//成功
							JsonArray newItems = object.getJsonArray("vote_item_list");
							if(null != newItems) {
								Methods.showToast(R.string.tip_group_vote_add_success, true);
								// Rebuilds defaultItems as view rows from each returned text and
								// item_id, so close sends them back as new_items.
								defaultItems.clear();
								JsonObject[] infoArr = new JsonObject[newItems.size()];
								newItems.copyInto(infoArr);
								for (JsonObject objectInfo : infoArr) {
									VoteItemInfo voteInfo = new VoteItemInfo();
									voteInfo.content = objectInfo.getString("text");
									voteInfo.itemId = objectInfo.getNum("item_id");
									voteInfo.type = VIEW_TYPE_VIEW;
									defaultItems.add(voteInfo);
								}
								close();
							}
						}
					}

				}
				// Runs for every reply, successful or not, and is posted to the UI thread before
				// it touches the progress bar view.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(isInitProgressBar() && isProgressBarShow()){
							dismissProgressBar();
						}
					}
				});
			}
		}, voteId, groupId, adapter.getEditItems(), false);
	}

	/**
	 * Enabled only while every edit row holds 1 to 20 characters.
	 */
	private void changeConfirmBtnState() {
		confirm.setEnabled(adapter.checkValid());
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.add_vote_item_title);
	}

	@Override
	public View getLeftView(final Context context, final ViewGroup layout) {
		backBtnView = TitleBarUtils.getLeftBackView(context);
		backBtnView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
		return backBtnView;
	}

	/**
	 * Routes the hardware back key through the same confirmation as the title-bar back view, and
	 * reports the key as handled.
	 */
	@Override
	public boolean controlSelfBackKey() {
		back();
		return true;
	}

	/**
	 * Asks for confirmation only when some edit row has text. The yes button closes without a
	 * result, since defaultItems still ends with the add row; no keeps the screen open.
	 */
	private void back() {
		if (adapter.getEditItems().size() > 0) {
			RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
					getActivity())
					.setTitle(R.string.tip_save_group_vote_items)
					.setPositiveButton(R.string.yes, new OnClickListener() {
						@Override
						public void onClick(View v) {
							close();
						}
					})
					.setNegativeButton(R.string.no, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).create();
			dialog.show();
		} else {
			close();
		}
	}

	private void close() {
		// A last row of VIEW_TYPE_VIEW exists only after a successful submit, so plain back
		// navigation pops the fragment without setting RESULT_OK.
		if(defaultItems.size() > 0 && defaultItems.get(defaultItems.size()-1).type == VIEW_TYPE_VIEW){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("new_items", defaultItems);
			intent.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
		}
		Methods.hideSoftInputMethods(view);
		mActivity.popFragment();
	}

	/**
	 * Holds the working rows, which are edit rows followed by one add row, apart from
	 * defaultItems, and rebuilds the layout whenever rows are added or removed.
	 */
	class VoteAdapter extends BaseAdapter {
		List<VoteItemInfo> voteItems = new ArrayList<VoteItemInfo>();
		/**
		 * Whether tapping the add row may insert another edit row; handleAddMoreItem keeps it up
		 * to date.
		 */
		boolean addMoreShow = true;

		public VoteAdapter() {
		}

		@Override
		public int getCount() {
			return voteItems.size();
		}

		@Override
		public Object getItem(int position) {
			return voteItems.get(position);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setData(List<VoteItemInfo> infos) {
			voteItems.clear();
			voteItems.addAll(infos);
			handleAddMoreItem();
		}

		/**
		 * Collects the texts of edit rows in order and skips empty ones. back uses the size to
		 * decide whether to ask, and addVoteItems sends the list.
		 */
		public ArrayList<String> getEditItems() {
			ArrayList<String> items = new ArrayList<String>();
			for (VoteItemInfo item : voteItems) {
				if (item.type == VIEW_TYPE_EDIT) {
					if (!TextUtils.isEmpty(item.content)) {
						items.add(item.content);
					}
				}
			}
			return items;
		}

		/**
		 * Returns false as soon as any edit row is empty or longer than CONTENT_MAX_LENGTH; with
		 * no edit rows it returns true.
		 */
		public boolean checkValid() {
			for (VoteItemInfo item : voteItems) {
				if (item.type == VIEW_TYPE_EDIT) {
					if (TextUtils.isEmpty(item.content)
							|| item.content.length() > CONTENT_MAX_LENGTH)
						return false;
				}
			}
			return true;
		}

		@Override
		public int getItemViewType(int position) {
			VoteItemInfo info = (VoteItemInfo) getItem(position);
			return info.type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VoteItemInfo item = voteItems.get(position);
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (item.type == VIEW_TYPE_EDIT) {
				final EditViewHolder editViewHolder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.vote_edit_item,
							null);
					editViewHolder = new EditViewHolder();
					editViewHolder.checkBox = (CheckBox) convertView
							.findViewById(R.id.checkbox);
					editViewHolder.content = (EditText) convertView
							.findViewById(R.id.item_content);
					editViewHolder.hint = (TextView) convertView
							.findViewById(R.id.item_hint);
					editViewHolder.delete = (ImageView) convertView
							.findViewById(R.id.item_del);
					convertView.setTag(editViewHolder);
				} else {
					editViewHolder = (EditViewHolder) convertView.getTag();
				}
				// The checkbox is shown but disabled on every bind.
				editViewHolder.checkBox.setVisibility(View.VISIBLE);
				editViewHolder.checkBox.setEnabled(false);
				// 解注册，否则后面的代码会进入上次绑定的textWatcher中
				if (editViewHolder.textWatcher != null) {
					editViewHolder.content
							.removeTextChangedListener(editViewHolder.textWatcher);
				}
				// Restores the red count hint for a row that was already too long; for example, 23
				// characters gives 23/20.
				if (!TextUtils.isEmpty(item.content)
						&& item.content.length() > CONTENT_MAX_LENGTH) {
					editViewHolder.hint.setText(item.content.length() + "/"
							+ CONTENT_MAX_LENGTH);
					SpannableStringBuilder s = new SpannableStringBuilder(
							editViewHolder.hint.getText().toString());
					// The end index length-3 drops the three characters of /20, so only the typed
					// count is red: in 23/20 the span covers 0 to 2, and in 105/20 it covers 0 to
					// 3.
					s.setSpan(redSpan, 0,
							editViewHolder.hint.getText().length() - 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					editViewHolder.hint.setText(s);
					editViewHolder.hint.setVisibility(View.VISIBLE);
					editViewHolder.delete.setVisibility(View.INVISIBLE);
				} else {
					editViewHolder.hint.setVisibility(View.INVISIBLE);
					editViewHolder.delete
							.setVisibility(getCount() <= 2 ? View.INVISIBLE
									: View.VISIBLE);
				}
				// The text is set while no watcher is attached, so restoring it neither rewrites
				// item.content nor re-runs the button check.
				editViewHolder.content.setText(item.content);
				editViewHolder.content.requestFocus();
				editViewHolder.delete.setVisibility(View.INVISIBLE);
				editViewHolder.content.setSelection(item.content.length());
				// Each keystroke writes the text back into this row's VoteItemInfo, refreshes the
				// over-limit hint and rechecks the confirm button, so validity follows typing
				// without a rebind.
				editViewHolder.textWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						item.content = s.toString();
						int length = item.content.length();
						if (length > CONTENT_MAX_LENGTH) {
							editViewHolder.hint.setText(length + "/"
									+ CONTENT_MAX_LENGTH);
							SpannableStringBuilder ss = new SpannableStringBuilder(
									editViewHolder.hint.getText().toString());
							ss.setSpan(redSpan, 0,
									editViewHolder.hint.getText().length() - 3,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							editViewHolder.hint.setText(ss);
							editViewHolder.hint.setVisibility(View.VISIBLE);
						} else {
							editViewHolder.hint.setVisibility(View.INVISIBLE);
						}
						editViewHolder.delete.setVisibility(View.INVISIBLE);
						changeConfirmBtnState();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				editViewHolder.content.addTextChangedListener(editViewHolder.textWatcher);
				editViewHolder.content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							editViewHolder.delete.setVisibility(View.INVISIBLE);
							if (!TextUtils.isEmpty(item.content)
									&& item.content.length() > CONTENT_MAX_LENGTH) {
								int length = item.content.length();
								editViewHolder.hint.setText(length + "/"
										+ CONTENT_MAX_LENGTH);
								SpannableStringBuilder s = new SpannableStringBuilder(
										editViewHolder.hint.getText().toString());
								s.setSpan(redSpan, 0,
										editViewHolder.hint.getText().length() - 3,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								editViewHolder.hint.setText(s);
								editViewHolder.hint.setVisibility(View.VISIBLE);
							}
						} else {
							if (!TextUtils.isEmpty(item.content)
									&& item.content.length() > CONTENT_MAX_LENGTH) {
								editViewHolder.hint.setVisibility(View.VISIBLE);
								editViewHolder.delete
										.setVisibility(View.INVISIBLE);
							} else {
								editViewHolder.hint
										.setVisibility(View.INVISIBLE);
								editViewHolder.delete
										.setVisibility(getCount() <= 2 ? View.INVISIBLE
												: View.VISIBLE);
							}
							// Copies the field text into the row when the field loses focus.
							item.content = editViewHolder.content.getText()
									.toString();
						}
					}
				});

				// position is captured at bind time. Removing that row and calling
				// handleAddMoreItem redraws the rows, so later rows are rebound with their new
				// positions.
				editViewHolder.delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						voteItems.remove(position);
						handleAddMoreItem();
					}
				});
			} else if (item.type == VIEW_TYPE_ADD) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.vote_add_item,
							null);
				}
				// The listener is set on every bind because the row view may be a recycled one.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (addMoreShow) {
							addDefaultItem();
							handleAddMoreItem();
						} else {
							Methods.showToast(
									getResources().getString(
											R.string.vote_add_more_false),
									false);
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Inserts a blank edit row just before the last row, which is the add row: [edit, add]
		 * becomes [edit, edit, add].
		 */
		private void addDefaultItem() {
			int count = voteItems.size();
			VoteItemInfo item = new VoteItemInfo();
			item.type = VIEW_TYPE_EDIT;
			voteItems.add(count - 1, item);
		}

		/**
		 * 判断是否超过最大可添加数
		 */
		private void handleAddMoreItem() {
			// The size includes the add row. With allowedAddCount 2, [edit, add] has size 2 and
			// still allows one more, while [edit, edit, add] has size 3 and stops further adds, so
			// edit rows top out at allowedAddCount.
			if (voteItems.size() > allowedAddCount) {
				addMoreShow = false;
			} else {
				addMoreShow = true;
			}
			// After every row change, refreshes the confirm button, notifies the adapter and
			// rebinds the layout.
			changeConfirmBtnState();
			notifyDataSetChanged();
			listView.bindLinearLayout();
		}
	}

	/**
	 * Per-row cache of the child views plus the watcher currently attached, so getView can detach
	 * it before reusing the row.
	 */
	public class EditViewHolder {
		CheckBox checkBox;
		EditText content;
		TextView hint;
		ImageView delete;
		TextWatcher textWatcher;
	}
}
