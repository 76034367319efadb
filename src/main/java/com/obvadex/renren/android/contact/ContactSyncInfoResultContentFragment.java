/*
 * Shows the result of a contact sync: a grid of up to 100 updated contacts under a count title, or
 * an empty logo when none were updated. show packs the sync count, the photo flag and three
 * Contact arrays into the arguments. getContentView unpacks them and derives nextMode from whether
 * contacts to import and contacts to recommend exist. getRightView turns nextMode into the title
 * bar button, which finishes the activity, opens ContactRecommendFragment or opens
 * ContactImportContentFragment. The back key is swallowed, and onDestroy calls clear to release
 * the data, the adapter and the grid.
 */
package com.obvadex.renren.android.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

import java.util.Arrays;

/**
 * 通讯录信息同步结果
 */
@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ContactSyncInfoResultContentFragment extends MiniPublishFragment {
	
	/**无数据*/
	public static final int NO_DATAS = 0;
	/**没有可导入人人的同事*/
	public static final int NO_IMPORT = NO_DATAS + 1;
	/**有需要导入的人人同事*/
	public static final int NO_RECOMMEND = NO_IMPORT + 15;
	/**既有可导入人人的同事也有可推荐加好友的同事*/
	public static final int NO_NONE = NO_IMPORT + NO_RECOMMEND;
	
	private GridView resultGrid;
	private ContactGridViewAdapter adapter;
	
	/**本次同步的联系人总数*/
	private int syncedCount = 0;
    private TextView titlebarRightBtn;
	
	private TextView resultTitle;
	private boolean useHQPhoto = false;
	
	private Activity activity;
	private Resources resources;
	
	private Contact[] contactsUpdated;
	private Contact[] contacts2Import;
	private Contact[] contacts2Recommend;
	
	/**
	 * The modes are NO_DATAS 0, NO_IMPORT 1, NO_RECOMMEND 1 + 15 = 16 and NO_NONE 1 + 16 = 17. All
	 * four are distinct, so the switch in getRightView can tell them apart. nextMode stays
	 * NO_DATAS when args is absent.
	 */
	protected int nextMode = NO_DATAS;
	
	@Override
	protected View getContentView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
		
		activity = getActivity();
		resources = getResources();
		
		if(args != null) {
			syncedCount = args.getInt("sync", 0);
			// The default of true applies only when the key is missing, and show always writes it.
			// The flag is passed on to the import screen, not to the grid adapter here.
			useHQPhoto = args.getBoolean("useHQPhoto", true);
			contactsUpdated = (Contact[]) args.getSerializable("update");
			// When args is present, the three arrays from show are read without null checks, so
			// all three must be non-null. Only the first 100 updated contacts are kept for the
			// grid; for example, 250 become indices 0 to 99, while syncedCount still reports the
			// full count.
			if (contactsUpdated.length > 100) {
				contactsUpdated = Arrays.copyOfRange(contactsUpdated, 0, 100);
            }
			contacts2Import = (Contact[]) args.getSerializable("import");
			contacts2Recommend = (Contact[]) args.getSerializable("recommend");
			// The four branches cover every pair of lengths. Nothing to recommend and nothing to
			// import gives NO_DATAS; only imports gives NO_RECOMMEND; only recommendations gives
			// NO_IMPORT; both gives NO_NONE.
			if (contacts2Recommend.length == 0 && contacts2Import.length == 0) {
				//全部都是已导入且已建立朋友关系的朋友
				nextMode = NO_DATAS;
			} else if (contacts2Recommend.length == 0 && contacts2Import.length > 0) {
				//有未导入的同事，没有可关注的同事
				nextMode = NO_RECOMMEND;
			} else if (contacts2Recommend.length > 0 && contacts2Import.length == 0) {
				//有可关注的同事，没有未导入的同事
				nextMode = NO_IMPORT;
			} else if (contacts2Recommend.length > 0 && contacts2Import.length > 0) {
				nextMode = NO_NONE;
		    }
		}
		
		View contentView = mInflater.inflate(R.layout.v5_0_1_contact_syncinfo_result,container,false);
		
		resultTitle = (TextView) contentView.findViewById(R.id.syncresult_title_info);
		resultGrid = (GridView)contentView.findViewById(R.id.syncresult_grid);
		// Updated contacts take priority. When any exist, the grid shows them, and nextMode
		// affects only the title bar button, not the title text.
		if (contactsUpdated != null && contactsUpdated.length > 0) {
			adapter = new ContactGridViewAdapter(
					activity.getApplicationContext(), 
					resultGrid, 
					contactsUpdated);
			resultGrid.setAdapter(adapter);
			resultGrid.setVerticalFadingEdgeEnabled(false);
			String[] titles = resources.getStringArray(R.array.contact_syncinfo_title);
            // The title is the two string-array parts placed around the count; for example,
            // syncedCount 42 gives titles[0] + "42" + titles[1]. The array must hold at least two
            // entries.
            resultTitle.setText(titles[0] + syncedCount + titles[1]);
		} else if (nextMode == ContactSyncInfoResultContentFragment.NO_DATAS) {
			resultTitle.setText(resources.getText(R.string.contact_syncinfo_nonext));
			ViewStub ll = (ViewStub)contentView.findViewById(R.id.v5_0_1_contact_empty_logo);
			ll.inflate();
			resultGrid.setAdapter(null);
            resultGrid.setEmptyView(ll);
		} else {
			resultTitle.setText(resources.getText(R.string.contact_syncinfo_empty));
			//设置空视图
			ViewStub ll = (ViewStub)contentView.findViewById(R.id.v5_0_1_contact_empty_logo);
			ll.inflate();
			resultGrid.setAdapter(null);
            resultGrid.setEmptyView(ll);
		}
		
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.requestFocus();
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed, so the only exits are the actions of the title bar button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		
		return contentView;
	}
	
	public static void show(BaseActivity act, int syncedCount, boolean useHQPhoto, Contact[] updates, Contact[] imports, Contact[] recommends) {
		Bundle b = new Bundle();
		b.putBoolean("useHQPhoto", useHQPhoto);
		b.putInt("sync", syncedCount);
		b.putSerializable("import", imports);
		b.putSerializable("update", updates);
		b.putSerializable("recommend", recommends);
	    act.pushFragment(ContactSyncInfoResultContentFragment.class, b, null);
    }
	
	@Override
	public String onSetTitleString() {
		return getActivity().getString(R.string.contact_syncinfo_head);
	}
	
	@Override
	public View getRightView(Context mContext, ViewGroup container) {
		if (titlebarRightBtn == null) {
			// The button is built once with empty text. nextMode is read only here, so later
			// changes to it neither relabel nor rewire the button.
			titlebarRightBtn = TitleBarUtils.getRightTextView(mContext,"");
			switch (nextMode) {
			case NO_DATAS:
				titlebarRightBtn.setText(R.string.contact_finish);
				titlebarRightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
				break;
			case NO_IMPORT:
				titlebarRightBtn.setText(R.string.contact_next);
				titlebarRightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In this mode only recommendations exist, so the import screen is skipped
						// and the recommend list is shown directly.
						ContactRecommendFragment.show((BaseActivity)activity, contacts2Recommend);
					}
				});
				break;
			case NO_RECOMMEND:
			case NO_NONE:
				titlebarRightBtn.setText(R.string.contact_next);
				titlebarRightBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both arrays and useHQPhoto are handed to the import screen. In
						// NO_RECOMMEND the recommend array passed here is empty.
						ContactImportContentFragment.show((BaseActivity)activity, useHQPhoto, contacts2Import, contacts2Recommend);
					}
				});
				break;
			default:
				break;
			}
			
		}
		return titlebarRightBtn;
	}
	
	@ProguardKeep
	public void returnTop() {
	    if(resultGrid != null) {
	        resultGrid.setSelection(0);
	    }
	}

	
	@Override
	public void clear() {
		if(contactsUpdated != null) {
			contactsUpdated = null;
        }
		if (adapter != null) {
			adapter.clear();
        }
		if (contacts2Import != null) {
			contacts2Import = null;
        }
		if (contacts2Recommend != null) {
			contacts2Recommend = null;
        }
		if (resultGrid != null) {
			resultGrid.setAdapter(null);
			// Tags on the grid's current child views are cleared before the grid reference is
			// dropped, after which returnTop does nothing.
			for (int i = 0; i < resultGrid.getChildCount(); i++) {
				resultGrid.getChildAt(i).setTag(null);
        	}
			resultGrid = null;
        }
		// A garbage collection is requested after the arrays and the grid reference are dropped.
		// The VM may ignore the request.
		System.gc();
	}
	
	@Override
	public void onDestroy() {
		clear();
		super.onDestroy();
	}

}
