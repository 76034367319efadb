/*
 * Lists saved accounts on an account-switch screen, with the last entry of dataList kept as a
 * placeholder that renders as an "add account" row. In normal mode every entry is shown: the row
 * whose uid equals Variables.user_id gets the online marker, and the last row shows the add icon.
 * showEditable(true) hides that placeholder by shrinking the count by one and gives each remaining
 * row a delete button that reports its position to the registered OnDeleteAccountListener. While
 * binding, rows with no stored hot identification (-1) fire a profile request; its reply updates
 * the model, saves it through LoginUtils and redraws the list on the UI thread.
 */
package com.obvadex.renren.android.loginB.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class AccountManagerAdapter extends BaseAdapter {
	private List<ProfileModel> dataList;
	private Context mContext;
	private boolean isShowEditable = false;
	private OnDeleteAccountListener onDeleteAccountListener;
	/**
	 * Shared by every real account row: the default head shows while loading and on failure, and
	 * images are requested at 50 dp square converted to pixels.
	 */
	private LoadOptions headOptions;
	public AccountManagerAdapter(Context mContext, List<ProfileModel> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
		headOptions = new LoadOptions();
		headOptions.imageOnFail = R.drawable.common_default_head;
		headOptions.stubImage = R.drawable.common_default_head;
		headOptions.setSize(Methods.computePixelsWithDensity(50), Methods.computePixelsWithDensity(50));

	}

	@Override
	public int getCount() {
		// Editable mode drops the trailing placeholder from the count: with three accounts plus
		// the placeholder (size 4), edit mode shows 3 rows and normal mode shows 4.
		return isShowEditable ? dataList.size() - 1 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated once and their children cached in a ViewHolder tag. Recycled views
		// reuse that holder, so every branch below sets each child's visibility and content again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.account_manager_lv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headIv = (RoundedImageView) convertView.findViewById(R.id.account_manager_lv_item_head_iv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.account_manager_lv_item_name_tv);
			viewHolder.onLineIv = (RoundedImageView) convertView.findViewById(R.id.account_manager_lv_item_online_iv);
			viewHolder.onLineTv = (TextView) convertView.findViewById(R.id.account_manager_lv_item_online_tv);
			viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.account_manager_lv_item_delete_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//显示某一个可编辑的状态
		if (isShowEditable) {
			viewHolder.headIv.loadImage(dataList.get(position).headUrl, headOptions, null);
			viewHolder.headIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.headIv.setBackgroundResource(R.color.transparent);
			viewHolder.nameTv.setText(dataList.get(position).user_name);//昵称
			viewHolder.deleteBtn.setVisibility(View.VISIBLE);
			viewHolder.onLineIv.setVisibility(View.INVISIBLE);
			viewHolder.onLineTv.setVisibility(View.INVISIBLE);
			// A new listener is set on each bind so a recycled button always reports the position
			// of the row it currently shows.
			viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//点击删除按钮
					onDeleteAccountListener.onDelete(position);
				}
			});
			//显示某一个正常状态
		} else {
			viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
			// Position size-1 is the placeholder. It loads with the add icon as its fail image,
			// drawn centered inside its own background instead of cropped.
			if (position + 1 == dataList.size()) {//最后多出来的一个
				LoadOptions options = new LoadOptions();
				options.imageOnFail = R.drawable.account_manager_add_icon;
				viewHolder.headIv.loadImage("",options, null);//头像
				viewHolder.headIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				viewHolder.headIv.setBackgroundResource(R.drawable.account_manager_add_icon_bg);
				viewHolder.nameTv.setText("添加账号");//昵称
				viewHolder.onLineIv.setVisibility(View.INVISIBLE);
				viewHolder.onLineTv.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.headIv.loadImage(dataList.get(position).headUrl, headOptions, null);
				viewHolder.headIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.headIv.setBackgroundResource(R.color.transparent);
				viewHolder.nameTv.setText(dataList.get(position).user_name);//昵称
				// Marks the signed-in account by comparing the row's uid with Variables.user_id.
				if (dataList.get(position).uid == Variables.user_id) {
					viewHolder.onLineTv.setVisibility(View.VISIBLE);
					viewHolder.onLineIv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.onLineIv.setVisibility(View.INVISIBLE);
					viewHolder.onLineTv.setVisibility(View.INVISIBLE);
				}
			}

		}
		//请求用户的身份信息
		if(position + 1 !=  dataList.size()
				&& SettingManager.getInstance().getUserHotIdentification(dataList.get(position).uid) == -1){
			getProfileInfo(dataList.get(position));
		}
		return convertView;
	}

	/**
	 * Switching mode changes getCount as well as row content, so the adapter is notified to
	 * rebuild the list.
	 */
	public void showEditable(boolean isShowEditable) {
		this.isShowEditable = isShowEditable;
		notifyDataSetChanged();
	}

	class ViewHolder {
		RoundedImageView headIv;
		TextView nameTv;
		RoundedImageView onLineIv;
		TextView onLineTv;
		Button deleteBtn;
	}

	public void setOnDeleteAccountListener(OnDeleteAccountListener onDeleteAccountListener) {
		this.onDeleteAccountListener = onDeleteAccountListener;
	}

	public interface OnDeleteAccountListener {
		void onDelete(int position);
	}

	/**
	 * Requests the profile of the given account with source "prof". getView does not keep the
	 * returned request.
	 */
	private INetRequest getProfileInfo(final ProfileModel mModel) {
		INetResponse listener = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				final JsonObject jo = (JsonObject) response;
				com.obvadex.renren.android.base.Log.d("Bruce","getProfileInfo: " + jo.toJsonString());
				// Only a reply that passes Methods.noError is parsed. Level and star data are
				// written into the same ProfileModel held in dataList, then saving and the redraw
				// are posted to the top activity's UI thread.
				if (Methods.noError(request, jo)) {
					ProfileDataHelper.parseLevelAndStarData(jo,mModel);
					Variables.getTopActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoginUtils.saveUserHotIdentification(mModel);
							notifyDataSetChanged();
						}
					});
				}
			}
		};
		JsonObject jo = new JsonObject();
		jo.put("source", "prof");
		return ServiceProvider.profileGetInfo(mModel.uid, -285223714L,
				listener, false, 1, jo);
	}

}
