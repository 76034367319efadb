/*
 * Dialog showing a title, a single-choice list and OK/Cancel buttons, built from one layout
 * inflated in the constructor. Callers fill it through setTitle, setSingleChoiceItems and the
 * button setters, which only store text and listeners; each button tap first dismisses the dialog
 * and then calls the stored listener if one is set. The inner adapter holds the selected index and
 * redraws the check images whenever a row is tapped, before the caller's item listener runs.
 */
package com.obvadex.renren.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class RenrenSingleChoiceDialog extends Dialog {

	private View mDialogView;

	private TextView mTitleView;

	private ListView mListView;

	private Button mCancelBtn;

	private Button mOkBtn;

	private View.OnClickListener mPositiveBtnClickListener;

	private View.OnClickListener mNegativeBtnClickListener;

	private Context mContext;

	private LayoutInflater mInflater;

	public RenrenSingleChoiceDialog(Context context) {
		// Uses the RenrenConceptDialog style when no theme is given.
		this(context, R.style.RenrenConceptDialog);
	}

	public RenrenSingleChoiceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// The inflater comes from the application context and is also used by the adapter to build
		// list rows.
		mInflater = (LayoutInflater) RenrenApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(mInflater);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mDialogView);
	}

	private void initView(LayoutInflater inflater) {
		mDialogView = inflater.inflate(
				R.layout.renren_single_choice_items_layout, null);
		mTitleView = (TextView) mDialogView
				.findViewById(R.id.renren_dialog_title_view);
		mCancelBtn = (Button) mDialogView
				.findViewById(R.id.renren_dialog_cancel_btn);
		mOkBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_ok_btn);
		mListView = (ListView) mDialogView
				.findViewById(R.id.renren_dialog_list_view);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setScrollingCacheEnabled(false);
		// A cache color hint of 0 (transparent) with the scrolling cache disabled keeps the list
		// background visible while scrolling.
		mListView.setCacheColorHint(0);
		// 取消按钮
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes even when no listener was set; the callback runs afterwards.
				dismiss();
				if (mNegativeBtnClickListener != null) {
					mNegativeBtnClickListener.onClick(v);
				}
			}
		});
		// 确认按钮
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mPositiveBtnClickListener != null) {
					mPositiveBtnClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 设置dialog标题栏
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * 设置dialog显示列表
	 * 
	 * @param items
	 *            显示列表
	 * @param defaultSelected
	 *            默认选择项
	 * @param listener
	 *            条目点击监听
	 */
	public void setSingleChoiceItems(String[] items, int defaultSelected,
			AdapterView.OnItemClickListener listener) {
		// A new adapter is created on each call, replacing earlier items and selection; a
		// defaultSelected outside 0 to items.length - 1 leaves every row unchecked.
		final RenrenDialogSingleChoiceItemsAdapter adapter = new RenrenDialogSingleChoiceItemsAdapter(
				items, defaultSelected);
		mListView.setAdapter(adapter);
		final AdapterView.OnItemClickListener onItemClickListener = listener;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection moves before the caller's listener runs, so the adapter already
				// holds the new index when the listener is called.
				adapter.setSelectedIndex(position);
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});

	}

	/**
	 * 设置确认按钮
	 * 
	 * @param text
	 * @param listener
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		// The OK button is made visible here; null or empty text keeps the label from the layout.
		mOkBtn.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			mOkBtn.setText(text);
		}
		mPositiveBtnClickListener = listener;
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param text
	 * @param listener
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		// Unlike the OK button, visibility is left unchanged; null or empty text keeps the
		// layout's label.
		if (!TextUtils.isEmpty(text)) {
			mCancelBtn.setText(text);
		}
		mNegativeBtnClickListener = listener;
	}

	private class RenrenDialogSingleChoiceItemsAdapter extends BaseAdapter {

		private String[] mItems;

		/**
		 * Index of the checked row, compared with each position in getView, so at most one row
		 * shows the checked image.
		 */
		private int selectedIndex = 0;

		public RenrenDialogSingleChoiceItemsAdapter(String[] items,
				int defaultSelect) {
			mItems = items;
			selectedIndex = defaultSelect;
		}

		protected void setSelectedIndex(int index) {
			selectedIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public String getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null, otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.renren_dialog_single_choice_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.menu_text);
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.menu_check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(getItem(position));
			// Each row's image is reset on every bind, so a recycled row never keeps a stale check
			// mark.
			if (selectedIndex == position) {
				holder.checkBox
						.setImageResource(R.drawable.vc_0_0_1_friend_item_check_checked);
			} else {
				holder.checkBox
						.setImageResource(R.drawable.vc_0_0_1_friend_item_check_default);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView checkBox;
			TextView textView;
		}
	}
}
