/*
 * Shows the about screen with the app version and a feedback entry. Tapping the version opens a
 * version-info page. Tapping feedback logs an operation and opens a web view whose URL carries the
 * session ticket, device model, SDK level, release and app version. The title bar's middle area
 * also acts as a hidden trigger: a quick run of taps starts an upload of all chat logs.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.TalkLogUploader;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

/**
 * 关于人人界面
 */

public class AboutRenrenFragment extends BaseFragment implements View.OnClickListener {

		private ViewGroup mContentView;
		private TextView mVersionInfoTextView;
		
		@Override
		protected View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mContentView = (ViewGroup) inflater.inflate(
					R.layout.vc_0_0_1_about_renren_layout, container, false);
			
			initViews();
			initListeners();
			return mContentView;
		}
		
		private void initViews() {
			TextView tv = (TextView) mContentView.findViewById(R.id.text_feedback);
			tv.setOnClickListener(this);
			mVersionInfoTextView = (TextView) mContentView
					.findViewById(R.id.setting_version_text_view);
			mVersionInfoTextView.setOnClickListener(this);
			// Shows the version name with a leading 'V'; a name of 2.5 shows as V2.5.
			mVersionInfoTextView.setText("V" + AppConfig.getVersionName());
			
		}

		
		private void initListeners() {

		}

		@Override
		public String onSetTitleString() {
			return getActivity().getResources().getString(R.string.setting_main_about_renren);
		}

		/**
		 * 打开意见反馈网页，附带设备型号、系统版本和客户端版本
		 */
		private void gotoFeedBack() {
			StringBuilder sb = new StringBuilder();
			sb.append("http://m.feedback.example/ep.do?c=8000097&sid=").append(Variables.ticket);
			// Model, SDK and release are joined by hyphens; model X on SDK 19, release 4.4 gives
			// mode=X-19-4.4.
			sb.append("&mode=").append(Build.MODEL).append("-").append(Build.VERSION.SDK).append("-").append(Build.VERSION.RELEASE);
			sb.append("&ver=").append(AppConfig.getVersion())
					.append("&stage=client&device=android_concept");
			Bundle arg = new Bundle();
			arg.putString(
					"titleLeft",
					RenrenApplication
							.getContext()
							.getResources()
							.getString(
									R.string.title_left_back_button));
			arg.putString("titleMiddle", RenrenApplication.getContext()
					.getResources().getString(R.string.setting_feedback_title));
			arg.putString("url", sb.toString());
			Methods.logInfo("FeedBackArgs", sb.toString());
			// The web view fragment receives the titleLeft, titleMiddle and url arguments.
			getActivity().pushFragment(BaseWebViewFragment.class, arg, null);
			StatisticsLog.PAGE_DISPATH.log().Sample(1).Extra1("510").commit();
		}
		
		
		 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_version_text_view:
				getActivity().pushFragment(VersionInfoFragment.class, null, null);
				break;
			case R.id.text_feedback:
				OpLog.For("Hp").lp("Ba").rp("Ab").submit();
				gotoFeedBack();
				break;
			}

		}
		private int clickCount = 0;
		private long lastClickTime = 0;
		private final String TAG = "AboutRenrenFragment";
		@Override
		public View getMiddleView(Context context, ViewGroup mMiddleContainer) {
			//每次间隔不到2秒的连续点击达到5次，触发日志上传
			mMiddleContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap sets clickCount to 0 because lastClickTime starts at 0. Each
					// later tap within 2000 ms adds one, so the upload fires on the sixth quick
					// tap (counts 0, 1, 2, 3, 4, 5). A gap of 2 s or more resets the count to 0.
					long nowTime = System.currentTimeMillis();
					if (nowTime - lastClickTime < 2000) {
						clickCount++;
					}else {
						clickCount = 0;
					}
					lastClickTime = nowTime;
					
					if (clickCount >= 5) {
						// Reset so that the next upload needs a fresh run of taps.
						clickCount = 0;
						Methods.showToast("启动日志上传任务", false);
						TalkLogUploader.INSTANCE.uploadAll(false, true);
					}
				}
			});
			// The listener is set on the container passed in, while the returned view comes from
			// the base fragment.
			return super.getMiddleView(context, mMiddleContainer);
		}
}
