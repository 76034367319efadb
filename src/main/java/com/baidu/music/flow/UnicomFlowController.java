/*
 * Checks whether the user has a flow product when NetworkUtil.isUniomSim passes and the device is
 * on mobile data, then stores or clears the result in preferences. startCheckFlowProduct starts a
 * background task that calls UnicomFlowHelper.checkFlowProduct. The result is handled back on the
 * main thread, which either writes the product's fields through saveFlowProduct or wipes them
 * through resetFlowProduct.
 */
package com.baidu.music.flow;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.music.helper.PreferencesHelper;
import com.baidu.music.model.FlowProduct;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.NetworkUtil;

public class UnicomFlowController {

	public static final String TAG = "UnicomFlowController";

	private Context mContext;

	public UnicomFlowController(Context context) {
		mContext = context;
	}

	/**
	 * Returns without checking when isUniomSim fails or the device is not on a mobile network,
	 * leaving the stored values as they were.
	 */
	public void startCheckFlowProduct(boolean isUnicom) {
		if (!NetworkUtil.isUniomSim(mContext))
			return;
		boolean isUsingMobile = NetworkUtil.isUsingMobileNetwork(mContext);
		if (isUsingMobile) {
			new CheckFlowProduct().execute();
		}
	}

	private class CheckFlowProduct extends AsyncTask<Boolean, Boolean, FlowProduct> {

		@Override
		protected FlowProduct doInBackground(Boolean... params) {

			return new UnicomFlowHelper().checkFlowProduct(mContext);
		}

		@Override
		protected void onPostExecute(FlowProduct result) {

			super.onPostExecute(result);
			// Runs on the main thread; a null or unavailable result clears the stored flow data,
			// and only user statuses 1, 2 and 3 are kept, so status 0, for example, also clears
			// it.
			if (result == null || !result.isAvailable()) {
				resetFlowProduct();
			} else {
				LogUtil.d(TAG, "check Flow Product!" + result);
				// 只保存状态为 1、3、2 的结果
				if (result.mUserStatus == 1 || result.mUserStatus == 3
						|| result.mUserStatus == 2) {
					saveFlowProduct(result);
				} else {
					resetFlowProduct();
				}
			}

		}
	}

	/**
	 * Empty text fields are stored as empty strings, the four proxy fields are written as
	 * received, and both flags are set to true.
	 */
	public void saveFlowProduct(FlowProduct product) {
		if (product != null) {
			PreferencesHelper prefs = PreferencesHelper.getPreferences(mContext);
			prefs.setFlowPhone((!TextUtils.isEmpty(product.mPhoneNo)) ? product.mPhoneNo : "");
			prefs.setFlowStartTime((!TextUtils.isEmpty(product.mStartTime)) ? product.mStartTime : "");// 免流服务开始时间
			prefs.setFlowServiceTime((!TextUtils.isEmpty(product.mServiceTime)) ? product.mServiceTime : "");// 服务至什么时候
			prefs.setFlowPhoneSign((!TextUtils.isEmpty(product.mPhoneSign)) ? product.mPhoneSign : "");// 用户签名
			prefs.setFlowUserStatus(product.mUserStatus);// 会员状态
			prefs.setFlowMemberShip(product.mMemberShip);// 联通会员状态
			prefs.setFlowCheckPhone(true);

			prefs.setFlowService(true);

			prefs.setFlowProxyUrl(product.mAgentUrl);
			prefs.setFlowProxyPort(product.mAgentPort);
			prefs.setFlowProxyWapUrl(product.mAgentWapUrl);
			prefs.setFlowProxyWapPort(product.mAgentWapPort);
		}
	}

	/**
	 * Restores the no-product state: empty strings, -1 for both status values and false for both
	 * flags.
	 */
	public void resetFlowProduct() {
		PreferencesHelper prefs = PreferencesHelper.getPreferences(mContext);
		prefs.setFlowPhone("");
		prefs.setFlowStartTime("");
		prefs.setFlowServiceTime("");
		prefs.setFlowPhoneSign("");
		prefs.setFlowUserStatus(-1);
		prefs.setFlowMemberShip(-1);
		prefs.setFlowCheckPhone(false);
		prefs.setFlowService(false);

		prefs.setFlowProxyUrl("");
		prefs.setFlowProxyPort("");
		prefs.setFlowProxyWapUrl("");
		prefs.setFlowProxyWapPort("");
	}
}
