/*
 * Binds one gift slot of a shelf row: the gift picture, its name, a count badge and up to three
 * sender heads, each with a star icon. findViews collects the child views under mViewRoot.
 * updateUi builds fresh image load options and then calls initData, which fills those views from a
 * ReceiveGiftModel. The same controller is rebound as rows are recycled, so every branch sets
 * visibility or text explicitly rather than relying on the previous state.
 */
package com.obvadex.renren.android.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.CommonViewControl;

public class ProfileReceivePrivateGiftViewCtrl extends CommonViewControl {
	private AutoAttachRecyclingImageView mGiftImageView;
	private RelativeLayout mSendGiftHeadLayout1;
	private RelativeLayout mSendGiftHeadLayout2;
	private RelativeLayout mSendGiftHeadLayout3;
	private RoundedImageView mSendGiftHead1;
	private RoundedImageView mSendGiftHead2;
	private RoundedImageView mSendGiftHead3;
	private ImageView mSendGiftHeadStatus1;
	private ImageView mSendGiftHeadStatus2;
	private ImageView mSendGiftHeadStatus3;
	private TextView mGiftNameText;
	private TextView mGiftNum;
	
	/**
	 * Both option sets are rebuilt on each updateUi call, before initData uses them.
	 */
	private LoadOptions coverOptions;
	private LoadOptions headOptions;

	@Override
	protected void findViews() {
		super.findViews();
		mGiftImageView = (AutoAttachRecyclingImageView) mViewRoot
				.findViewById(R.id.gift_image);
		mSendGiftHeadLayout1 = (RelativeLayout) mViewRoot
				.findViewById(R.id.send_gift_head_1_layout);
		mSendGiftHeadLayout2 = (RelativeLayout) mViewRoot
				.findViewById(R.id.send_gift_head_2_layout);
		mSendGiftHeadLayout3 = (RelativeLayout) mViewRoot
				.findViewById(R.id.send_gift_head_3_layout);
		mSendGiftHead1 = (RoundedImageView) mViewRoot
				.findViewById(R.id.send_gift_head_1);
		mSendGiftHead2 = (RoundedImageView) mViewRoot
				.findViewById(R.id.send_gift_head_2);
		mSendGiftHead3 = (RoundedImageView) mViewRoot
				.findViewById(R.id.send_gift_head_3);
		mSendGiftHeadStatus1 = (ImageView) mViewRoot
				.findViewById(R.id.send_gift_head_status_1);
		mSendGiftHeadStatus2 = (ImageView) mViewRoot
				.findViewById(R.id.send_gift_head_status_2);
		mSendGiftHeadStatus3 = (ImageView) mViewRoot
				.findViewById(R.id.send_gift_head_status_3);
		mGiftNameText = (TextView) mViewRoot.findViewById(R.id.gift_name);
		mGiftNum = (TextView)mViewRoot.findViewById(R.id.gift_number);
	}
	
	public void updateUi(final ReceiveGiftModel model){
		coverOptions = new LoadOptions();
		coverOptions.imageOnFail = R.color.transparent;
		coverOptions.stubImage = R.color.transparent;
		coverOptions.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
		coverOptions.animationForAsync = true;
		headOptions = new LoadOptions();
		headOptions.stubImage = R.drawable.common_default_head;
		headOptions.imageOnFail = R.drawable.common_default_head;
		initData(model);
	}

	private void initData(ReceiveGiftModel model) {
		// An empty name clears the text, so a recycled cell does not keep the previous gift's
		// name.
		if (!TextUtils.isEmpty(model.giftName)) {
			mGiftNameText.setText(model.giftName);
		} else {
			mGiftNameText.setText("");
		}
		// The badge appears only for counts above 1, so a count of 3 shows ×3, while 0 or 1 hide
		// the badge.
		if (model.giftCount > 1) {
			mGiftNum.setVisibility(View.VISIBLE);
			mGiftNum.setText("×" + model.giftCount);
		} else {
			mGiftNum.setVisibility(View.GONE);
		}

		// Transparent stub and failure images leave the slot blank while the picture loads or if
		// it cannot be fetched.
		mGiftImageView.loadImage(model.picUrl, coverOptions, null);
		//获取列表长度，显示对应数量的头像
		if(model.fromIdURLList.size()>0){
			// Indices above 2 match no branch, so at most three heads are drawn.
			for(int i=0;i<model.fromIdURLList.size();i++){
				//显示第一个头像及星级标识
				if(i==0){
					mSendGiftHead1.loadImage(model.headURL1, headOptions, null);
					loadRedStar(mSendGiftHeadStatus1, model.isRedStar1,model.liveStar1);
						//如果只有1 个用户，隐藏第二、第三个头像
						if(model.fromIdURLList.size()==1){
							mSendGiftHeadLayout2.setVisibility(View.GONE);
							mSendGiftHeadLayout3.setVisibility(View.GONE);
						}
				}
				//显示第二个头像及星级标识
				if(i==1){
					mSendGiftHeadLayout2.setVisibility(View.VISIBLE);
					mSendGiftHead2.loadImage(model.headURL2, headOptions, null);
					loadRedStar(mSendGiftHeadStatus2, model.isRedStar2, model.liveStar2);
					//如果只有2 个用户，隐藏第三个头像
					if(model.fromIdURLList.size()==2){
						mSendGiftHeadLayout3.setVisibility(View.GONE);
					}
				}
				//显示第三个头像及星级标识
				if(i==2){
					mSendGiftHeadLayout3.setVisibility(View.VISIBLE);
					mSendGiftHead3.loadImage(model.headURL3, headOptions, null);
					loadRedStar(mSendGiftHeadStatus3, model.isRedStar3, model.liveStar3);
				}
			}
		}
	}
	
	/**
	 * loadRedStar:加载星级信息
	 * @param starIcon
	 * @param isRedStar
	 * @param liveStar 为1时显示星级图标
	 */
	public void loadRedStar(ImageView starIcon ,int isRedStar,int liveStar) {
		// A liveStar of 1 shows the star icon. Any other value makes the icon INVISIBLE, which
		// keeps its space, and clears the drawable so a recycled view shows no stale icon.
		if (starIcon != null) {
			if (liveStar == 1){
				starIcon.setVisibility(View.VISIBLE);
					starIcon.setImageResource(R.drawable.common_s_icon_32_32);
			} else {
				starIcon.setVisibility(View.INVISIBLE);
				starIcon.setImageDrawable(null);
			}
		}
	}

	@Override
	public int getLayoutResId() {
		// The single-gift layout whose root the adapter attaches through bindViewRoot.
		return R.layout.profile_receive_private_gift_single_view;
	}

}
