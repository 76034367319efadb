/*
 * Backs a list of downloadable skins, one row per SkinModel, and starts downloads from it. getView
 * ties each row to any running download task for that skin id and hands the task this adapter's
 * handler. It then shows one of the download, become-VIP, progress, used or done views, chosen
 * from VIP status, the model's state and the applied theme. The download and become-VIP buttons go
 * to the adapter's own onClick, which needs the network. The done button applies a downloaded
 * skin, and a click elsewhere on the row opens its detail page. The handler redraws the list on
 * each what = 0 message.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class SkinMarketListAdapter extends BaseAdapter implements View.OnClickListener {
	private List<SkinModel> list;
	private Context mContext;
	protected static final String TAG = "SkinMarketListAdapter";

	/**
	 * Keeps the caller's list itself, so changes the caller later makes to it show up after
	 * notifyDataSetChanged.
	 */
	public SkinMarketListAdapter(List<SkinModel> list, Context context) {
		this.list = new ArrayList<SkinModel>();
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Assumes the list is not null; there is no check.
		return list.size();// 比如集合中有10个数据，这里就返回10
	}

	/**
	 * Created along with the adapter, so it runs on that thread's looper. Any what other than 0 is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				Log.i("SkinMarketListAdapter", "有下载进度的消息");
				notifyDataSetChanged();// 刷新页面
			}

		}
	};

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final SkinModel skinModel = list.get(position);

		// 列表项是复用的，下载任务需要持有当前位置最新的数据对象
		ThemeDownLoadManager.DownloadTask mask = ThemeDownLoadManager
				.getInstance().getTaskMap().get(skinModel.id);
		// T和T1不一样，由于引用是复用的，而非新构造的
		if (mask != null && mask.mSkinMode != skinModel) {
			// This compares references, not contents. When the list holds a new SkinModel object
			// for the same id, the task is pointed at the object this row renders.
			mask.mSkinMode = skinModel;
		}

		ViewHolder viewHolder;
		// View-holder reuse: a new row inflates and caches its child views in the tag. The
		// holder's skinModel is then reset on every binding, recycled or not.
		if (convertView == null) {
			// 1、给convertView赋值布局，并设置tag
			convertView = View.inflate(mContext, R.layout.skin_market_item, null);
			viewHolder = new ViewHolder();
			viewHolder.skinLogo = (RoundedImageView) convertView.findViewById(R.id.iv_skin_logo);
			viewHolder.skinName = (TextView) convertView.findViewById(R.id.iv_skin_name);
			viewHolder.skinDesc = (TextView) convertView.findViewById(R.id.iv_skin_describle);
			viewHolder.vip = (ImageView) convertView.findViewById(R.id.skin_vip);
			//未下载状态显示的按钮
			viewHolder.downLoadButton = (TextView) convertView.findViewById(R.id.txt_download);
			viewHolder.toBeVip = (TextView) convertView.findViewById(R.id.tv_to_be_vip);
			//下载时，状态显示的进度条
			viewHolder.progressBar = (FrameLayout) convertView
					.findViewById(R.id.diy_emotion_progressbar);
			viewHolder.progressBarRate = (ImageView) convertView
					.findViewById(R.id.diy_emotion_progressbar_rate);
			//下载完毕后,显示的按钮,点击他可以使用皮肤
			viewHolder.done = (TextView) convertView.findViewById(R.id.tv_done);
			//皮肤正在被使用
			viewHolder.used = (TextView) convertView.findViewById(R.id.tv_used);
			viewHolder.botton_line_skin = (LinearLayout) convertView.findViewById(R.id.botton_line_skin);
			viewHolder.botton_line_skin_1 = (LinearLayout) convertView.findViewById(R.id.botton_line_skin_1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 这一句为了skinModel的数据持有者是最新的有作用
		viewHolder.skinModel = skinModel;

		viewHolder.skinLogo.loadImage(list.get(position).tinyThumb);
		viewHolder.skinName.setText(list.get(position).name);
		// The VIP badge is reset here and shown again further down only for vipOnly skins.
		viewHolder.vip.setVisibility(View.GONE);
		viewHolder.skinDesc.setText(list.get(position).describe);

		// 初始化前,先都隐藏
		viewHolder.downLoadButton.setVisibility(View.GONE);
		// Every state view is hidden first because a recycled row may still show the previous
		// skin's buttons. At most one of them is turned back on below, and none when no branch
		// matches.
		viewHolder.downLoadButton.setClickable(false);
		viewHolder.toBeVip.setVisibility(View.GONE);
		viewHolder.toBeVip.setClickable(false);
		viewHolder.progressBar.setVisibility(View.GONE);
		viewHolder.done.setVisibility(View.GONE);
		viewHolder.used.setVisibility(View.GONE);
		// Only the last row shows botton_line_skin_1, and every other row shows botton_line_skin.
		if(position == list.size()-1){
			viewHolder.botton_line_skin.setVisibility(View.GONE);
			viewHolder.botton_line_skin_1.setVisibility(View.VISIBLE);
		}else {
			viewHolder.botton_line_skin.setVisibility(View.VISIBLE);
			viewHolder.botton_line_skin_1.setVisibility(View.GONE);
		}

		// 当工厂持有的是新的Tast引用的时候
		if (mask != null) {
			// Each binding hands the task this adapter's handler again; its what = 0 messages call
			// notifyDataSetChanged.
			mask.setViewWeakReference(handler);
		}

		// 对后台标志，进行VIP的展示，不论是否VIP
		if (skinModel.vipOnly) {
			viewHolder.vip.setVisibility(View.VISIBLE);
		}

		// 会员,有以下状态,1:没有下载,2:被使用了,3:去成为会员,4:下载过了,5:下载中
		if (Variables.is_vip) {

			// 1.没有下载,在此状态,要还是呈现下载按钮状态的
			if (skinModel.state == SkinModel.State.download) {
				// The branches are tested in order, so a downloading skin shows progress even if
				// it is applied. An applied skin shows used even when its state is downLoaded.
				viewHolder.downLoadButton.setOnClickListener(this);
				viewHolder.downLoadButton.setTag(skinModel);
				viewHolder.downLoadButton.setVisibility(View.VISIBLE);
			}
			// 3.VIP皮肤,没有下载
			else if (skinModel.state == SkinModel.State.to_be_vip) {
				// VIP users get the plain download button for to_be_vip skins as well.
				viewHolder.downLoadButton.setOnClickListener(this);
				viewHolder.downLoadButton.setTag(skinModel);
				viewHolder.downLoadButton.setVisibility(View.VISIBLE);

			}
			// 5.过程中,是否正在下载(已经点中了下载按钮,线程中正在下载着)
			else if (skinModel.state.equals(SkinModel.State.downloading)) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				// ProgressBar的长度情况
				int totalWidth = viewHolder.progressBar.getLayoutParams().width;
				ViewGroup.LayoutParams lp_pro_rate = viewHolder.progressBarRate.getLayoutParams();
				// The width is a fixed 10 dp stub plus the progress share of the rest. With
				// density 2, a 200 px frame and mProgress 50, it is 20 + 180 × 50 / 100 = 110 px,
				// and the starting mProgress of 1 gives 21 px. This relies on the frame's layout
				// params holding a pixel width.
				lp_pro_rate.width = (int) (10 * Variables.density + (totalWidth - 10
						* Variables.density)* skinModel.mProgress / 100);
				viewHolder.progressBarRate.setLayoutParams(lp_pro_rate);

			}
			
			// 2.是不是被使用了,考虑点击状态未生效的情况
			else if (ThemeManager.getInstance().getCurrTheme()
					.equals(ThemeManager.getInstance().getPackageName(skinModel))) {
				// Compares the applied theme with this skin's package name from the theme manager,
				// so a skin applied elsewhere still shows used.
				viewHolder.used.setVisibility(View.VISIBLE);
				viewHolder.done.setVisibility(View.GONE);

			}
			// 4.是不是下载过了
			else if (skinModel.state.equals(SkinModel.State.downLoaded)) {
				viewHolder.done.setVisibility(View.VISIBLE);
				viewHolder.used.setVisibility(View.GONE);
			}

		}
		// 普通用户,有以下状态,1:没有下载,2:被使用了,3:去成为会员,4:下载过了,5:下载中
		else {

			// 3.VIP皮肤,自己不是vip的
			if (skinModel.vipOnly) {
				// For non-VIP users a vipOnly skin always shows the become-VIP button, whatever
				// its download state.
				viewHolder.done.setVisibility(View.GONE);
				viewHolder.used.setVisibility(View.GONE);
				// No tag is set here, and the tv_to_be_vip case in onClick does not read one.
				viewHolder.toBeVip.setOnClickListener(this);
				viewHolder.toBeVip.setVisibility(View.VISIBLE);
			}
			// 1.没有下载,除了VIP皮肤外的,在此状态,要还是呈现下载按钮状态的
			else if (skinModel.state == SkinModel.State.download) {
				viewHolder.done.setVisibility(View.GONE);
				viewHolder.used.setVisibility(View.GONE);
				viewHolder.downLoadButton.setOnClickListener(this);
				viewHolder.downLoadButton.setTag(skinModel);
				viewHolder.downLoadButton.setVisibility(View.VISIBLE);
			}
			// 5.过程中,是否正在下载(已经点中了下载按钮,线程中正在下载着)
			else if (skinModel.state.equals(SkinModel.State.downloading)) {
				viewHolder.done.setVisibility(View.GONE);
				viewHolder.used.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				// ProgressBar的长度情况
				int totalWidth = viewHolder.progressBar.getLayoutParams().width;
				ViewGroup.LayoutParams lp_pro_rate = viewHolder.progressBarRate.getLayoutParams();
				lp_pro_rate.width = (int) (10 * Variables.density + (totalWidth - 10
						* Variables.density)* skinModel.mProgress / 100);
				viewHolder.progressBarRate.setLayoutParams(lp_pro_rate);

			}

			// 2.是不是被使用了,考虑点击状态未生效的情况
			else if (ThemeManager.getInstance().getCurrTheme()
					.equals(ThemeManager.getInstance().getPackageName(skinModel))) {
				viewHolder.used.setVisibility(View.VISIBLE);
				viewHolder.done.setVisibility(View.GONE);

			}
			// 4.是不是下载过了
			else if (skinModel.state.equals(SkinModel.State.downLoaded)) {
				viewHolder.used.setVisibility(View.GONE);
				viewHolder.done.setVisibility(View.VISIBLE);

			}
		}

		// Set again on every binding so it captures this row's current skinModel.
		viewHolder.done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String theme_str = ThemeManager.getInstance().getCurrTheme();
				// Clicking done on the skin that is already applied does nothing.
				if (theme_str.equals(ThemeManager.getInstance().getPackageName(skinModel))) {
					return;
				}
				// 已经成功下载的，点击直接使用
				OpLog.For("Hj").lp("Cc").rp(skinModel.name).submit();
				ThemeManager.getInstance()
						.resetViewTheme(ThemeManager.getInstance().getPackageName(skinModel));
				Intent intent = new Intent("action_theme_change_finish");
				intent.putExtra("theme_changing_dlg_flag", true);
				mContext.sendBroadcast(intent);
			}
		});


		// 详情点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reads the model from the holder in the tag, which each binding refreshes, so a
				// recycled row opens the skin it shows now.
				ViewHolder holder = (ViewHolder) v.getTag();
				SkinDetailFragment.show(mContext, holder.skinModel);
			}
		});

		return convertView;
	}

	public void onClick(View v) {

		// The network check comes first, so with no connection neither download nor become-VIP
		// does anything beyond the toast.
		if (Methods.isNetAvaible() == false) {
			Methods.showToast(R.string.network_exception, false);
			return;
		}
		switch (v.getId()) {
		// 1.点击后,添加到任务中,等待下载
		case R.id.txt_download:
			// The model comes from the button tag set in getView. It is queued, then marked
			// downloading, and getView draws that state as a progress bar on the next redraw.
			SkinModel skin = (SkinModel) v.getTag();
			// 统计Cb点击量
			OpLog.For("Hj").lp("Cb").rp(skin.name).submit();
			// 将下载任务加入集合
			ThemeDownLoadManager.getInstance().addDownloadTask(skin);
			// 当开始被点时,就是下载中
			skin.state = SkinModel.State.downloading;
			break;

		case R.id.tv_to_be_vip:
			// 统计充值点击
			OpLog.For("Hj").lp("Cd").submit();
			String url = "http://i.social.example/client/home";
			// Opens the VIP page in the in-app web view.
			InnerWebViewFragment.show(mContext, url);
		}

	}

	// 为适应该适配器的需要定义一个这样的类，对每一条的记录的内容进行描述
	static class ViewHolder {
		//整体项目logo、名字、简介、VIP
		public RoundedImageView skinLogo;
		public TextView skinName;
		public TextView skinDesc;
		public ImageView vip;

		// 未下载按钮
		public TextView downLoadButton;
		// 成为会员
		public TextView toBeVip;
		// 下载时可见,进度条背景框
		public FrameLayout progressBar;
		// 进度条真实进度
		public ImageView progressBarRate;
		// 已下载,皮肤已被使用
		public TextView done;
		public TextView used;
		// 关联的主数据持有者
		public SkinModel skinModel;
		/**
		 * botton_line_skin is the separator under every row but the last, and botton_line_skin_1
		 * is shown only under the last row.
		 */
		public LinearLayout botton_line_skin;
		public LinearLayout botton_line_skin_1;

	}

}
