/*
 * Lists the table names of one database chosen on the previous screen and opens a table view when
 * a name is tapped. The "id" argument is the position tapped in DBFragment. It picks one of the
 * five fixed name arrays here and is passed on unchanged to ShowDBFragment, where DBOperation uses
 * the same number to pick the database helper. The order of the cases must therefore match in all
 * three places.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

public class DBDataInquireFragment extends BaseFragment {
	
	/**
	 * Fixed table lists, one per database; ids 0 to 4 in onCreate select account, log, ren,
	 * report_info and getDbList in that order.
	 */
	public final static String[] account = {"account", "emonticons", "like_type" };
	public final static String[] log = { "sqlite_sequence", "oplog_item" };
	public final static String[] ren = { "at_freq_friends", "errorMessage", "favoritefriends", "favorites", "friends",
			"greet", "home", "like", "like_pkg", "messages", "mini_publisher_draft", "new_push_item", "new_temporary_reward_news_item",
			"news", "news_birthday", "news_friend", "news_friend_uid", "newsfeed_new", "notify_news_item", "pages", "pic", "picture_stamp",
			"profile_userhead", "pullUpdateTime", "queue_group_item", "queue_image_data_item","queue_share_item", "queue_share_link_item",
		 	"queue_sound_photo_item", "queue_status_forward_item", "queue_status_set_item", "queue_video_item", "queueu_add_blog_item",
		 	"readVoiceStatus", "reward_news_item", "sqlite_sequence", "stamp_json", "statistics", "subscribe_account", "video_chat_item", "video_path_item" };
	public final static String[] report_info = { "AppCenterStatus", "AppDownloadWaitWifiList", "NewsfeedAfterAppStatus", "NewsfeedAppStatus",
			"ReportList", "sqlite_sequence" };
	public final static String[] getDbList = { "android_metadata", "chat_background", "contact", "group_sys_msg", "history", "lbsgroup_sys_msg",
			"nearby_group" , "nearby_poi" , "poi_group" , "public_account" , "recommend_chat_background" , "room" , "room_contact" , "session" , "sqlite_sequence" };
	private ScrollOverListView dbListView;
	private int mPosition = 0;
	/**
	 * Static, so every instance of this fragment shares it; onCreate clears and refills it, and
	 * the adapter copies it when the view is created.
	 */
	private static List<String> data = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "id" argument makes this unboxing throw a NullPointerException.
		mPosition = (Integer) args.get("id");
		data.clear();
		switch (mPosition) {
		case 0:
			arrayToList(account);
			break;
		case 1:
			arrayToList(log);
			break;
		case 2:
			arrayToList(ren);
			break;
		case 3:
			arrayToList(report_info);
			break;
		case 4:
			arrayToList(getDbList);
			break;

		// Any other id leaves the list empty, so no tables are shown.
		default:
			break;
		}
	}

	private void arrayToList(String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			data.add(strings[i]);
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inquire_talk_db, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("查询数据库");
		dbListView = (ScrollOverListView) view.findViewById(R.id.dbListView);
		dbListView.setHideHeader();
		dbListView.setAdapter(new DBAdapter(getActivity(), data));
		dbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", mPosition);
				// The row id equals the position (see DBAdapter.getItemId), so it indexes the same
				// table name that was tapped; mPosition travels along so the next screen opens the
				// same database.
				bundle.putString("data", data.get((int) id));
				getActivity().pushFragment(ShowDBFragment.class, bundle, null);
			}
		});
	}
}
