/*
 * Shows the contacts suggested for following in a list, built from the Contact array that show
 * places in the fragment arguments. getContentView reads the array and either fills the list
 * through ContactRecommendAdapter or shows an empty title and logo. getRightView builds the title
 * bar's finish button on demand, and that button closes the whole activity. The back key is
 * swallowed, so the finish button is the way out. onDestroy calls clear to drop the adapter, the
 * data and the list.
 */
package com.obvadex.renren.android.contact;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

/**
 * 建议关注联系人
 */
@BackTop(method = "returnTop")
public class ContactRecommendFragment extends MiniPublishFragment {
	
	private Button addAllBtn;
	private View titlebarFinishBtn;
	
	private TextView title;
	private ListView recommendList;
	
	private Activity activity;
	private Resources resources;
	
	private Contact[] recommend;
	private ContactRecommendAdapter adapter;
	
	@ProguardKeep
    public void returnTop() {
        // The null check matters after clear, which sets recommendList to null.
        if(recommendList != null) {
            recommendList.setSelection(0);
        }
    }


	@Override
	public String onSetTitleString() {
		return getActivity().getString(R.string.contact_syncinfo_head);
	}
	
	@Override
	public View getRightView(Context mContext, ViewGroup container) {
		// The button is built once and cached, so repeated calls return the same view with a
		// single listener.
		if (titlebarFinishBtn == null) {
			titlebarFinishBtn = TitleBarUtils.getRightTextView(mContext,getActivity().getString(R.string.contact_finish));
			titlebarFinishBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nextStep();
				}
			});
		}
		return titlebarFinishBtn;
	}
	
	

	@Override
	protected View getContentView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
		
		activity = getActivity();
		resources = activity.getResources();
		
		if (args != null) {
			// The key must match the one written by show. When args is absent, recommend stays
			// null and the empty branch runs.
			recommend = (Contact[]) args.getSerializable("recommend");
		}
		
		View contentView = mInflater.inflate(R.layout.v5_0_1_contact_get_friends, container, false);
		
		title = (TextView)contentView.findViewById(R.id.getfriends_title);
		
		recommendList = (ListView)contentView.findViewById(R.id.getfriends_list);
		
		// A null array and a zero-length array both take the empty branch, which leaves adapter
		// null so clear skips it.
		if (recommend != null && recommend.length > 0) {
			String titleString = resources.getString(R.string.contact_getfriends_title);
			title.setText(titleString);
			adapter = new ContactRecommendAdapter(activity, this, recommendList, recommend);
			recommendList.setAdapter(adapter);
		} else {
			title.setText(resources.getText(R.string.contact_getfriends_empty));
			if (addAllBtn != null) {
				addAllBtn.setEnabled(false);
			}
			ViewStub ll = (ViewStub)contentView.findViewById(R.id.v5_0_1_contact_empty_logo);
			ll.inflate();
			recommendList.setAdapter(null);
            recommendList.setEmptyView(ll);
		}
		
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		contentView.requestFocus();
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes every back-key event while this view has focus, so the
				// user leaves only through the finish button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		
		return contentView;
	}
	
	public static void show(BaseActivity act, Contact[] recommend) {
		Bundle b = new Bundle();
		b.putSerializable("recommend", recommend);
		act.pushFragment(ContactRecommendFragment.class, b, null);
	}
	
	/**
	 * Finishes the host activity as a whole instead of returning to the previous fragment.
	 */
	private void nextStep() {
		activity.finish();
	}
	
	@Override
	public void clear() {
		if (adapter != null) {
			adapter.clear();
        }
		if (recommend != null) {
			recommend = null;
        }
		if (recommendList != null) {
			recommendList.setAdapter(null);
			// Tags on the list's current child views are cleared before the list reference is
			// dropped. After this, returnTop does nothing.
			for (int i = 0; i < recommendList.getChildCount(); i++) {
				recommendList.getChildAt(i).setTag(null);
        	}
			recommendList = null;
        }
	}
	
	@Override
	public void onDestroy() {
		clear();
		super.onDestroy();
	}

}
