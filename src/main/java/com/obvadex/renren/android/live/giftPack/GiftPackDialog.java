/*
 * Shows a gift-pack purchase dialog whose content depends on the GiftPackProductInfo given to the
 * constructor. The constructor inflates the layout, binds the widgets and fills them at once, and
 * onCreate only installs that view. The title art, separators and coupon slots are chosen from the
 * guo count and from how many coupons the list holds. Tapping the two pay rows switches payType
 * between 2 and 1 and writes it into the shared product info. The recharge row sends a broadcast
 * and then starts a coupon purchase; on success it notifies the registered listener and dismisses
 * the dialog on the UI thread.
 */
package com.obvadex.renren.android.live.giftPack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;

public class GiftPackDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private Activity mActivity;
	private View mDialogView;
	private LayoutInflater mInflater;
	private ImageView title_bg , title_msg;
	private TextView gift_pack_coupon_1_txt , gift_pack_coupon_2_txt , gift_pack_coupon_3_txt ,
	 count_down_layout ;
	private LinearLayout gift_pack_coupon_1 , gift_pack_coupon_2 , gift_pack_coupon_3;
	private TextView middle_icon_1 , middle_icon_2;
	private LinearLayout pack_recharge_wx , pack_recharge_zfb , recharge_layout;
	private RoundedImageView gift_pack_coupon_2_img ,gift_pack_coupon_3_img;
	/**
	 * Selected pay option: 2 for the wx row and 1 for the zfb row. It starts at 2, but the product
	 * info only receives a value after a tap switches it.
	 */
	private int payType = 2;
	/**
	 * Always replaced by the constructor argument, which must not be null because updateViews
	 * reads it during construction.
	 */
	private GiftPackProductInfo giftPackProductInfo = new GiftPackProductInfo();
	private TextView coupon_count1,coupon_count2;
	private TextView coupon_old_num1,coupon_old_num2;
	private TextView coupon_new_num1,coupon_new_num2;
	private GiftPackBuySuccessListener mGiftPackBuySuccessListener;

	public GiftPackDialog(Context context, int theme , GiftPackProductInfo packProductInfo) {
		super(context, theme);
		mContext = context;
		// The context must be an Activity, or this cast throws; the Activity sends the broadcast
		// and runs the dismiss on the UI thread.
		mActivity = (Activity)mContext;
		this.giftPackProductInfo = packProductInfo;
		mInflater = (LayoutInflater) RenrenApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are built and filled before onCreate, so updateCountDown and the setters work as
		// soon as the dialog is constructed.
		initView(mInflater);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mDialogView);
	}
	
	private void initView(LayoutInflater inflater){
		// Inflated with a null parent, so layout params on the XML root are not applied.
		mDialogView = inflater.inflate(R.layout.renren_gift_pack_dialog,null);
		title_bg = (ImageView) mDialogView.findViewById(R.id.title_bg);
		title_msg = (ImageView) mDialogView.findViewById(R.id.title_msg);
		gift_pack_coupon_1 = (LinearLayout) mDialogView.findViewById(R.id.gift_pack_coupon_1);
		gift_pack_coupon_2 = (LinearLayout) mDialogView.findViewById(R.id.gift_pack_coupon_2);
		gift_pack_coupon_3 = (LinearLayout) mDialogView.findViewById(R.id.gift_pack_coupon_3);

		gift_pack_coupon_1_txt = (TextView) mDialogView.findViewById(R.id.gift_pack_coupon_1_txt);
		gift_pack_coupon_2_txt = (TextView) mDialogView.findViewById(R.id.gift_pack_coupon_2_txt);
		gift_pack_coupon_3_txt = (TextView) mDialogView.findViewById(R.id.gift_pack_coupon_3_txt);

		middle_icon_1 = (TextView) mDialogView.findViewById(R.id.middle_icon_1);
		middle_icon_2 = (TextView) mDialogView.findViewById(R.id.middle_icon_2);

		pack_recharge_wx = (LinearLayout) mDialogView.findViewById(R.id.pack_recharge_wx);
		pack_recharge_zfb = (LinearLayout) mDialogView.findViewById(R.id.pack_recharge_zfb);
		recharge_layout = (LinearLayout) mDialogView.findViewById(R.id.recharge_layout);

		count_down_layout = (TextView) mDialogView.findViewById(R.id.count_down_layout);

		gift_pack_coupon_2_img = (RoundedImageView) mDialogView.findViewById(R.id.gift_pack_coupon_2_img);
		gift_pack_coupon_3_img = (RoundedImageView) mDialogView.findViewById(R.id.gift_pack_coupon_3_img);

		coupon_count1 = (TextView) mDialogView.findViewById(R.id.coupon_count1);
		coupon_count2 = (TextView) mDialogView.findViewById(R.id.coupon_count2);

		coupon_old_num1 = (TextView) mDialogView.findViewById(R.id.coupon_old_num1);
		coupon_old_num2 = (TextView) mDialogView.findViewById(R.id.coupon_old_num2);

		coupon_new_num1 = (TextView) mDialogView.findViewById(R.id.coupon_new_num1);
		coupon_new_num2 = (TextView) mDialogView.findViewById(R.id.coupon_new_num2);

		//关闭
		ImageView pack_dialog_colse = (ImageView) mDialogView.findViewById(R.id.pack_dialog_colse);
		pack_dialog_colse.setOnClickListener(this);

		// Listeners and content are set only after every lookup above, since both read those
		// fields.
		initListener();
		updateViews();
	}
	
	/**
	 * Picks the layout from the size of couponList. With 0 coupons it shows three guo counts
	 * (base, extra and sum) under the c title. With 1 coupon, or with 2 or more, it shows coupon
	 * images, using the a title when guoCount is 0 and the b title when guoCount is positive. A
	 * negative guoCount leaves the title and counts unset in both coupon cases.
	 */
	private void updateViews(){
		CouponInfo couponInfo;
		// setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
		// size first or the icon would not show.
		Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.gift_pack_guo);
		if (topDrawable != null) {
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		}
		// Slot 1 shows the guo count on its own and is hidden when that count is zero.
		if (giftPackProductInfo.guoCount == 0) {
			gift_pack_coupon_1.setVisibility(View.GONE);
		} else {
			gift_pack_coupon_1.setVisibility(View.VISIBLE);
			gift_pack_coupon_1_txt.setText("" +giftPackProductInfo.guoCount);
			gift_pack_coupon_1_txt.setCompoundDrawables(null, null, topDrawable, null);
		}

		// couponList must be non-null.
		int couponSize = giftPackProductInfo.couponList.size();
		if (couponSize == 0) {
			setTitleBg(R.drawable.gift_pack_c_bg);
			setTitleMsg(R.drawable.gift_pack_c);
			middle_icon_1.setVisibility(View.VISIBLE);
			middle_icon_2.setVisibility(View.VISIBLE);
			gift_pack_coupon_2_img.setVisibility(View.GONE);
			gift_pack_coupon_3_img.setVisibility(View.GONE);
			gift_pack_coupon_2_txt.setVisibility(View.VISIBLE);
			gift_pack_coupon_3_txt.setVisibility(View.VISIBLE);
			// Example: guoCount 10 and guoCountExtra 5 show 10, 5 and 15. Slot 1's text is set
			// even when that slot was hidden above for a zero count.
			gift_pack_coupon_1_txt.setText("" + giftPackProductInfo.guoCount);
			gift_pack_coupon_2_txt.setText("" + giftPackProductInfo.guoCountExtra);
			gift_pack_coupon_3_txt.setText("" + (giftPackProductInfo.guoCount + giftPackProductInfo.guoCountExtra));

			gift_pack_coupon_2_txt.setCompoundDrawables(null, null, topDrawable, null);
			gift_pack_coupon_3_txt.setCompoundDrawables(null, null, topDrawable, null);
		} else if (couponSize >= 2) {
			gift_pack_coupon_2.setVisibility(View.VISIBLE);
			gift_pack_coupon_3.setVisibility(View.VISIBLE);
			gift_pack_coupon_2_img.setVisibility(View.VISIBLE);
			gift_pack_coupon_3_img.setVisibility(View.VISIBLE);
			// Only the first two entries are used; any later coupons are never shown.
			couponInfo = giftPackProductInfo.couponList.get(0);
			CouponInfo couponInfo1 = giftPackProductInfo.couponList.get(1);

			if (giftPackProductInfo != null) {
				gift_pack_coupon_2_img.loadImage(couponInfo.picUrl);
				gift_pack_coupon_3_img.loadImage(couponInfo1.picUrl);
			}
			if (giftPackProductInfo.guoCount == 0) {
				// a
				setTitleBg(R.drawable.gift_pack_a_bg);
				setTitleMsg(R.drawable.gift_pack_a);
				middle_icon_1.setVisibility(View.GONE);
				middle_icon_2.setVisibility(View.INVISIBLE);
				// A count of 0 leaves these rows at their layout visibility.
				if (couponInfo.count > 0) {
					coupon_old_num1.setVisibility(View.VISIBLE);
					// The old number is half the new one by integer division: count 5 shows x2 and
					// x5, and count 1 shows x0 and x1.
					coupon_old_num1.setText("x" + couponInfo.count / 2);

					coupon_new_num1.setVisibility(View.VISIBLE);
					coupon_new_num1.setText("x" + couponInfo.count);
				}

				if (couponInfo1.count > 0) {
					coupon_old_num2.setVisibility(View.VISIBLE);
					coupon_old_num2.setText("x" + couponInfo1.count / 2);

					coupon_new_num2.setVisibility(View.VISIBLE);
					coupon_new_num2.setText("x" + couponInfo1.count);
				}
			} else if (giftPackProductInfo.guoCount > 0) {
				// b
				setTitleBg(R.drawable.gift_pack_b_bg);
				setTitleMsg(R.drawable.gift_pack_b);
				middle_icon_1.setVisibility(View.VISIBLE);
				middle_icon_2.setVisibility(View.VISIBLE);
				// The second separator becomes a plus between the two coupons, and each coupon
				// shows a single count instead of an old and new pair.
				middle_icon_2.setText("+");

				if (couponInfo.count > 0) {
					coupon_count1.setVisibility(View.VISIBLE);
					coupon_count1.setText("x" + couponInfo.count);
				}

				if (couponInfo1.count > 0) {
					coupon_count2.setVisibility(View.VISIBLE);
					coupon_count2.setText("x" + couponInfo1.count);
				}
			}
		} else if (couponSize == 1) {
			// With one coupon, slot 3 and the second separator are hidden, and only the first
			// image and count rows are filled.
			gift_pack_coupon_2.setVisibility(View.VISIBLE);
			gift_pack_coupon_3.setVisibility(View.GONE);
			middle_icon_2.setVisibility(View.GONE);
			gift_pack_coupon_2_img.setVisibility(View.VISIBLE);
			couponInfo = giftPackProductInfo.couponList.get(0);
			if (giftPackProductInfo != null) {
				gift_pack_coupon_2_img.loadImage(couponInfo.picUrl);
			}
			if (giftPackProductInfo.guoCount == 0) {
				// a
				setTitleBg(R.drawable.gift_pack_a_bg);
				setTitleMsg(R.drawable.gift_pack_a);
				middle_icon_1.setVisibility(View.GONE);
				middle_icon_2.setVisibility(View.INVISIBLE);

				if (couponInfo.count > 0) {
					coupon_old_num1.setVisibility(View.VISIBLE);
					coupon_old_num1.setText("x" + couponInfo.count / 2);

					coupon_new_num1.setVisibility(View.VISIBLE);
					coupon_new_num1.setText("x" + couponInfo.count);
				}
			} else if (giftPackProductInfo.guoCount > 0) {
				// b
				setTitleBg(R.drawable.gift_pack_b_bg);
				setTitleMsg(R.drawable.gift_pack_b);
				// middle_icon_2 stays GONE from the branch start, so only the first separator
				// shows.
				middle_icon_1.setVisibility(View.VISIBLE);

				if (couponInfo.count > 0) {
					coupon_count1.setVisibility(View.VISIBLE);
					coupon_count1.setText("x" + couponInfo.count);
				}
			}
		}

	}

	private void initListener(){
		pack_recharge_wx.setOnClickListener(this);
		pack_recharge_zfb.setOnClickListener(this);
		recharge_layout.setOnClickListener(this);
	}
	public void setTitleBg(int res) {
		title_bg.setBackgroundResource(res);
	}
	public void setTitleMsg(int res) {
		title_msg.setBackgroundResource(res);
	}

	@Override
	public void onClick(View view) {
		// Each pay row acts only while the other option is selected, so repeat taps on the current
		// row change nothing.
		switch (view.getId()){
			case R.id.pack_dialog_colse:
				OpLog.For("Bl").lp("Pd").submit();
				dismiss();
				break;
			case R.id.pack_recharge_wx:
				if (payType == 1) {
					payType = 2;
					// Keeps the shared product info in step with the highlighted row, because that
					// object is passed to the purchase started from the recharge row.
					setPayType(2);
					pack_recharge_wx.setBackgroundResource(R.drawable.recharge_token_money_selected_bg);
					pack_recharge_zfb.setBackgroundResource(R.drawable.recharge_token_money_unselect_bg);
				}
				break;
			case R.id.pack_recharge_zfb:
				if (payType == 2) {
					payType = 1;
					setPayType(1);
					pack_recharge_zfb.setBackgroundResource(R.drawable.recharge_token_money_selected_bg);
					pack_recharge_wx.setBackgroundResource(R.drawable.recharge_token_money_unselect_bg);
				}
				break;
			case R.id.recharge_layout:
				// Ignores the tap when TokenMoneyUtil.isFastClick reports true, so a quick repeat
				// does not send a second broadcast and start another purchase.
				if (!TokenMoneyUtil.isFastClick()) {
					OpLog.For("Bl").lp("Pe").submit();
					//发送充值广播
					Intent intent = new Intent();
					intent.putExtra("isChargeTiket",true);
					intent.setAction(LiveGiftMallFragment.CHARGE_GIFT_TIKET);
					// The broadcast goes out before the purchase starts, whatever the purchase's
					// outcome.
					mActivity.sendBroadcast(intent);

					LiveCouponService.payForLiveCoupon(mActivity, giftPackProductInfo, new LiveCouponService.ILiveCouponCallBack() {
						@Override
						public void onSuccess(String coupon) {
							// A listener must have been set through setGiftPackBuySuccessListener
							// before a purchase succeeds, or this throws NullPointerException. It
							// runs on whatever thread calls onSuccess, while the dismiss is posted
							// to the UI thread.
							mGiftPackBuySuccessListener.buySuccess();
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GiftPackDialog.this.dismiss();
								}
							});
						}
					});
				}
				break;
		}
	}

	/**
	 * Null or empty text leaves the previous countdown showing.
	 */
	public void updateCountDown(String countDown) {
		if (!TextUtils.isEmpty(countDown)){
			count_down_layout.setText("" + countDown);
		}
	}


	//监听购买成功
	public interface GiftPackBuySuccessListener{
		public void buySuccess();
	}
	public void setGiftPackBuySuccessListener(GiftPackBuySuccessListener giftPackBuySuccessListener) {
		mGiftPackBuySuccessListener = giftPackBuySuccessListener;
	}

	/**
	 * Updates only the product info; it does not change the highlighted row or the dialog's own
	 * payType field, which this parameter shadows.
	 */
	public void setPayType(int payType) {
		if (giftPackProductInfo != null) {
			giftPackProductInfo.payType = payType;
		}
	}
}
