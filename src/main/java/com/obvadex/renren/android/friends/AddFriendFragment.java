/*
 * Shows the header screen for finding new contacts, with a search box and a contact-book entry.
 * Tapping the search box starts the search animation against the title bar stored by postTitleBar
 * and sets isGotoSearch. When the fragment resumes with that flag set, it plays the matching end
 * animation once. The contact entry opens one of two fragments depending on whether contacts have
 * already been uploaded.
 */
package com.obvadex.renren.android.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.friends.contact.ContactMatchFragment;
import com.obvadex.renren.android.friends.contact.GetFriendsFragment;
import com.obvadex.renren.android.friends.search.SearchFriendAnimationUtil;
import com.obvadex.renren.android.friends.search.SearchFriendManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

/**
 * 添加我的人脉fragment
 **/
@BackTop(method = "returnTopScroll")
public class AddFriendFragment extends BaseFragment {
	private BaseActivity activity;
	private TextView search_content;
	private LinearLayout root;
	/**
	 * Only contacts gets a click listener; face2face is looked up but the other views are never
	 * assigned.
	 */
	private View contacts, face2face,scan,createGroup,schoolmate,mayKnow;
	public int page = 1;
	private boolean isGotoSearch = false;

	@Override
	public void onResume() {
		super.onResume();
		if (root != null) {
			root.requestLayout();
		}
		// The flag is cleared before the end animation runs, so returning from search plays it
		// only once.
		if (isGotoSearch) {
			isGotoSearch = false;
			SearchFriendAnimationUtil.onSearchFriendEnd(getActivity(), view, mTitleBarView);
		}
    }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		this.activity = getActivity();
		root = (LinearLayout) inflater.inflate( R.layout.vc_0_0_1_search_header_view, null );
		contacts = root.findViewById(R.id.add_friend_contact_view);
		face2face = root.findViewById(R.id.friends_content_face2face_view);
		populateHeaderView();
		return root;
	}
	
	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.add_relationship);
	}

	private void populateHeaderView() {
		search_content = (TextView) root.findViewById(R.id.search_layout_edit_text);
		search_content.setText(getResources().getString(R.string.discover_relationship_search_hint));
		search_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hint text is passed to SearchFriendManager before the animation starts, so
				// the search screen shows the same prompt.
				SearchFriendManager.getInstance().setSearchHintText(getResources().getString(R.string.discover_relationship_search_hint));
				SearchFriendAnimationUtil.onSearchFriendStart(getActivity(), view, mTitleBarView, 11, null);
				isGotoSearch = true;
			}
		});

		/**通讯录找人*/
		contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If contacts were already uploaded, GetFriendsFragment opens directly; otherwise
				// ContactMatchFragment handles the matching step first.
				if(SettingManager.getInstance().isContactUpload()) {
					GetFriendsFragment.show(getActivity());
				}else{
					ContactMatchFragment.show(getActivity());
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Focus is cleared and the keyboard hidden so the soft input does not stay open over the
		// next screen.
		if(search_content != null) {
			search_content.clearFocus(); 
			Methods.hideSoftInputMethods(search_content);
		}
	}

	private View mTitleBarView;
	@Override
	public void postTitleBar(ViewGroup titleBarView) {
		mTitleBarView = titleBarView;
	}
}
