/*
 * Shows a user's work history, taken from the ProfileModel passed in the fragment arguments, and
 * lets the owner open EditWorkFillFragment to add or edit an entry, or long-press an entry to
 * delete it. onCreate parses model.workInfo into a WorkInfo, and findViews binds its list to a
 * SectionInfoAdapter. A delete removes the entry at once and sends the whole remaining list to the
 * server. If the save works, the new data is stored through ProfileDataHelper and a sticky
 * broadcast is sent; if it fails, the entry is put back. onResume reloads whenever the shared
 * ProfileDataHelper.tmpDataVersion has moved, and isChange decides whether going back returns
 * RESULT_OK with the updated workInfo string.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;

public class EditWorkFragment extends BaseFragment  implements AdapterView.OnItemClickListener{
	public static final int EDIT_WORK_REQUEST_CODE=2;

	private InScrollListView workList;

	protected RenrenConceptProgressDialog mProgressDialog;
	private FrameLayout rootView=null;	
	private ProfileModel mModel=null;	

	private SectionInfoAdapter workAdapter;
	/**
	 * True only when the model's uid equals the logged-in user id; it enables the click handlers
	 * and the add button.
	 */
	private boolean isMe;
	private EmptyErrorView mEmptyViewUtil;
	/**
	 * Set after a successful delete or a reload in onResume, so going back hands the new workInfo
	 * string to the caller.
	 */
	private boolean isChange=false;
	private LinearLayout ll_top;
	private WorkInfo mWorkInfo=null;
	private ProfileDataHelper mDataHelper=null;
	/**
	 * Copy of the shared ProfileDataHelper.tmpDataVersion from the last sync; onResume compares it
	 * with the shared value to detect outside changes.
	 */
	private int tmpDataVersion=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataHelper=ProfileDataHelper.getInstance();
		// Taken before any edit, so a later change to the shared counter by another screen is
		// noticed on resume.
		tmpDataVersion=ProfileDataHelper.tmpDataVersion;
		mProgressDialog=new RenrenConceptProgressDialog(getActivity());
		// The arguments must hold a ProfileModel under "model"; if it is missing, the uid read on
		// the next line throws.
		mModel=(ProfileModel)this.args.getSerializable("model");
		isMe=mModel.uid==Variables.user_id;
		mWorkInfo=new WorkInfo();
		mWorkInfo.parseString(mModel.workInfo);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=(FrameLayout) inflater.inflate(R.layout.vc_0_0_1_profile_edit_works,null);
		findViews(rootView);	
		return rootView;
	}

	/**
	 *初始化view
	 * @param mParent
	 */
	private void findViews(View mParent) {
		workList=(InScrollListView) mParent.findViewById(R.id.worklist);

		ll_top=(LinearLayout) mParent.findViewById(R.id.ll_top);
		workAdapter=new SectionInfoAdapter(getActivity(), 2,isMe);
		// Built before resetAdapterData runs, because that method shows or hides this view.
		mEmptyViewUtil=new EmptyErrorView(getActivity(), rootView, workList);
		workList.setAdapter(workAdapter);

		// Must run after the adapter and the empty view exist, since it uses both.
		resetAdapterData();
		if(isMe){
			workList.setOnItemClickListener(this);
			workList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					String[] items;
					items = new String[1];
					items[0] = "删除该工作经历";
					new RenrenConceptDialog.Builder(getActivity()).setItems(items,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int which, long id) {
									if (which == 0) {
										// The entry is kept so it can be put back at the same
										// position if the save fails.
										final NewWork work=mWorkInfo.list.get(position);
										mWorkInfo.list.remove(position);
										updateUserInfo(position,work);

									}
								}
							}).create().show();
					return true;
				}
			});
		}
	}
	/**
	 * 刷新工作列表
	 */
	private void resetAdapterData(){
		// If the list is null or empty, or its first entry has is_for_vocation == 1, ll_top is
		// hidden and the placeholder is shown. For example, a one-entry list with is_for_vocation
		// 1 shows the placeholder instead of the entry.
		if(mWorkInfo!=null&&mWorkInfo.list.size()>0){
			ll_top.setVisibility(View.VISIBLE);
			mEmptyViewUtil.hide();
			if (mWorkInfo.list.size()>0&&mWorkInfo.list.get(0).is_for_vocation==1) {
				ll_top.setVisibility(View.GONE);
				mEmptyViewUtil.show(R.drawable.common_ic_wugongzuo, "填写工作信息，让更多人找到你");
			} else if(mWorkInfo.list.size()>0){
				workAdapter.setWorkItems(mWorkInfo.list);
			}else{
				ll_top.setVisibility(View.GONE);
				mEmptyViewUtil.show(R.drawable.common_ic_wugongzuo, "填写工作信息，让更多人找到你");
			}
		}else{
			ll_top.setVisibility(View.GONE);
			mEmptyViewUtil.show(R.drawable.common_ic_wugongzuo, "填写工作信息，让更多人找到你");
		}
	}
	private void updateUserInfo(final int position,final NewWork work) {
		final HashMap<String, String> header = new HashMap<String, String>();
		// The header carries the whole list as it stands after the removal, not just the deleted
		// entry.
		header.put("save_workplace_info", mWorkInfo.toString());
		INetResponse response = new INetResponse() {

			@Override
			public void response(final INetRequest request,
					final JsonValue response) {
				final JsonObject result = (JsonObject) response;
				// The callback may run off the main thread, so toasts, view updates and
				// getActivity calls are posted to the application handler.
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (Methods.noError(request, result)) {
							// A "result" value of 1 counts as success; any other value puts the
							// entry back and shows a failure toast.
							if ((int)result.getNum("result") == 1) {
								Methods.showToast("修改完成", false);
								isChange=true;
								final Intent intent = new Intent("com.meltavex.android.mobile.profile.info.data");
								getActivity().sendStickyBroadcast(intent);
								resetAdapterData();
								// The local copy is saved in the DB string format from
								// toLocalDBString, not the toString format sent to the server.
								mModel.workInfo=mWorkInfo.toLocalDBString();
								mDataHelper.setModel(getActivity(), mModel);
							} else {
								mWorkInfo.list.add(position, work);
								Methods.showToast("修改失败", false);
							}
						} else {
							// An error reported by Methods.noError also puts the entry back, but
							// without the failure toast.
							mWorkInfo.list.add(position, work);
						}
						hideProfileDialog();
					}
				});

			}
		};
		// Shown before the request; the posted callback hides it on every branch.
		showProfileDialog("...");
		ServiceProvider.updateInfo(2, header, response);
	}	
	public void showProfileDialog(String data) {
		if (mProgressDialog != null) {
			// This check stops a second show call while the dialog is already visible.
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.setMessage("处理中，请稍后...");
				mProgressDialog.show();
			}
		}
	}

	public void hideProfileDialog() {
		if (mProgressDialog != null&&mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// If the shared counter moved while this fragment was hidden, the model is reloaded from
		// the helper.
		if(tmpDataVersion!=ProfileDataHelper.tmpDataVersion){
			ProfileModel model=mDataHelper.getModel(getActivity());
			if(model==null){
				// When no model is stored, the snapshot is left unchanged, so the next resume
				// tries again.
				return;
			}
			mModel=model;
			mWorkInfo.parseString(mModel.workInfo);
			tmpDataVersion=ProfileDataHelper.tmpDataVersion;
			resetAdapterData();
			isChange=true;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(workAdapter!=null){
			Bundle bundle = new Bundle();
			// The list position goes in as "index"; the add button pushes the same fragment
			// without an index.
			bundle.putSerializable("model",mModel);
			bundle.putInt("index", position);
			getActivity().pushFragment(EditWorkFillFragment.class, bundle, null);
		}
	}

	@Override
	public View getMiddleView(Context context, ViewGroup parent) {
		TextView tv = TitleBarUtils.getTitleView(context);
		tv.setText("工作信息");
		return tv;
	}

	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		View returnView = TitleBarUtils.getLeftBackView(context);
		returnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same logic as the hardware back key in onKeyDown: send RESULT_OK with the
				// model's workInfo only if something changed.
				if (isChange) {
					Intent intent=new Intent();
					intent.putExtra("workInfo", mModel.workInfo);
					getActivity().popFragment(Activity.RESULT_OK, intent);
				}else{
					getActivity().popFragment();	
				}
			}
		});
		return returnView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (isChange) {
				Intent intent=new Intent();
				intent.putExtra("workInfo", mModel.workInfo);
				getActivity().popFragment(Activity.RESULT_OK, intent);
				// Returning true consumes the key after the result has been delivered.
				return true;
			}else{
				getActivity().popFragment();	
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public View getRightView(Context context, ViewGroup parent) {
		View view = TitleBarUtils.getRightTextView(context,"添加",getResources().getColor(R.color.white),R.drawable.common_btn_blue_selector);
		// For other users' profiles the add button is hidden and gets no listener.
		if(isMe){
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("model",mModel);
					getActivity().pushFragment(EditWorkFillFragment.class, bundle, null);
				}
			});
		}else{
			view.setVisibility(View.GONE);
		}
		return view;
	} 


}
