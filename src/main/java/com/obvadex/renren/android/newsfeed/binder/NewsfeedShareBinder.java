/*
 * Binds the gray share box of shared newsfeed items: image, title, optional blog content and a
 * "from" line. bindCustomViews fills these in a fixed order, and subclasses supply getShareTitle
 * and may override getShareContent, getDefaultImage, getImageUrl and setContentText.
 * initCustomViews must run before binding, because the binding methods read the view fields it
 * sets. Most of them return early when their view is missing from the layout.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedOnTouchListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

/**
 * 分享基类
 */
public abstract class NewsfeedShareBinder extends NewsfeedViewBinder {

	public View shareGrayLayout;
	public TextView shareGrayTitle;
	public TextView shareGrayContent;
	public IconImageView shareGrayImage;
	public TextView shareGrayDesc;
	public View comeFromLayout;
	public TextView comeFromIcon;
	public TextView comeFromText;
	/**
	 * Set only in the constructor and shared by the title ellipsis. Example: with a 1080 screen, a
	 * 180px image and 30dp = 90px, it is 810.
	 */
	public int shareTextWidth; // 分享内容显示的最大宽度
	public int titleLies;// 标题的行数
	public int contentLines; // blog 内容的行数
	
	public NewsfeedShareBinder(int layoutResourceId, BaseFragment _activity) {
		super(layoutResourceId, _activity, true);
		// 分享区域显示的宽度是：总宽度 - 内部图片的宽度 - 图片与文字之间的间隙
		shareTextWidth = Variables.screenWidthForPortrait
				- _activity.getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_share_gray_image_size)
				- Methods.computePixelsWithDensity(30);
		contentLines = 2;
		titleLies = 1;
	}

	/**
	 * 根据控件大小，计算能显示的行数，显示不下的用...代替
	 */
	public CharSequence ellipsizeText(CharSequence spannableTitle, TextView titleV, int line) {
		// Null text or view gives null. The cast applies before the doubling, so a 42.5px text
		// size becomes 42 and then 84. With shareTextWidth 810 and one line, the budget is 810 -
		// 84 = 726px, measured as a single run of text truncated at the end.
		if (titleV == null || spannableTitle == null) {
			return null;
		}
		
		int textSize = (int) titleV.getPaint().getTextSize() * 2;
		int showWidth = shareTextWidth * line - textSize;
		
		CharSequence newCharSequence = TextUtils.ellipsize(spannableTitle,
				titleV.getPaint(), showWidth, TextUtils.TruncateAt.END);
		
		return newCharSequence;
	}

	@Override
	protected void initCustomViews(View v) {
		shareGrayLayout = v.findViewById(R.id.share_gray_content);
		shareGrayTitle = (TextView) v.findViewById(R.id.share_gray_text);
		shareGrayContent = (TextView) v.findViewById(R.id.share_gray_text_content);
		// On API 21 and above the title gets 5dp of bottom padding; otherwise it gets none. Either
		// way this overwrites any padding from the layout.
		if(Methods.fitApiLevel(21)){
			shareGrayTitle.setPadding(0,0,0,Methods.computePixelsWithDensity(5));
		}else{
			shareGrayTitle.setPadding(0,0,0,0);
		}
		shareGrayDesc = (TextView) v.findViewById(R.id.share_gray_text_below);
		shareGrayImage = (IconImageView) v.findViewById(R.id.share_gray_image);
		comeFromText = (TextView) v.findViewById(R.id.share_gray_from_text);
		if (comeFromText != null) {
			comeFromText.setMovementMethod(CustomLinkMovementMethod.getInstance());
		}
		comeFromIcon = (TextView) v.findViewById(R.id.share_from_icon);
		comeFromLayout = v.findViewById(R.id.share_gray_from_layout);
		super.registerRecycle(shareGrayImage);
	}
	
	public String getImageUrl(NewsfeedEvent event) {
		return NewsfeedImageHelper.getSingleUrl(event.getItem());
	}

	/**
	 * 分享类型的总体UI逻辑控制
	 */
	@Override
	protected void bindCustomViews(NewsfeedEvent event) {
		// 设置图片，图片点击事件
		bindGrayImageRegion(event);
		// 设置标题
		bindGrayTitleRegion(getShareTitle(event), event.getSharePartClick());
		// 设置内容，主要是blog分享使用
		bindGrayBlogContentRegion(getShareContent(event));
		// 设置comeFrom
		bindGrayComeFromRegion(event.getItem().getFromId(), event.getItem()
				.getFromName(),getToProfileListener(event.getItem().getFromId(), event.getItem()
				.getFromName()));

		// The whole gray box opens the share; type 117 also makes the entire row do so.
		shareGrayLayout.setOnClickListener(event.getSharePartClick());
		if (event.getType() == 117) {
			rootView.setOnClickListener(event.getSharePartClick());
		}
	}



	/**
	 * 处理分享不同类型下分享图片的操作
	 */

	public void bindGrayImageRegion(NewsfeedEvent event) {
		int defaultImage = getDefaultImage(event);

		String url = getImageUrl(event);
		bindGrayImageRegion(url, event.getSharePartClick(), defaultImage);
	}

	/**
	 * An empty url shows resID directly. Otherwise a square of the share image size is loaded with
	 * resID as both placeholder and failure image. The click listener is set in both cases.
	 */
	public void bindGrayImageRegion(String url,
			View.OnClickListener clickListener, int resID) {

		if (shareGrayImage == null) {
			return;
		}
		if (!TextUtils.isEmpty(url)) {
			shareGrayImage.setVisibility(View.VISIBLE);

			int size = RenrenApplication
					.getContext()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.vc_0_0_1_newsfeed_share_gray_image_size);

			LoadOptions options = new LoadOptions();
			options.setSize(size, size);
			options.imageOnFail = resID;
			options.stubImage = resID;

			shareGrayImage.loadImage(url, options, null);
		} else {
			shareGrayImage.setImageResource(resID);
		}

		shareGrayImage.setOnClickListener(clickListener);
	}

	/**
	 * 设置分享标题
	 * 
	 * @param spannedTitle
	 * @param listener
	 */
	public void bindGrayTitleRegion(CharSequence spannedTitle,
			View.OnClickListener listener) {
		if (shareGrayTitle == null) {
			return;
		}
		// An empty title hides the view. The long-click listener gets the full text, while the
		// view shows the ellipsized text.
		if (!TextUtils.isEmpty(spannedTitle)) {
			shareGrayTitle.setOnTouchListener(new NewsfeedOnTouchListener());
			shareGrayTitle.setOnClickListener(listener);
			shareGrayTitle.setOnLongClickListener(super.getLongClickListener(spannedTitle.toString()));
			shareGrayTitle.setVisibility(View.VISIBLE);
			shareGrayTitle.setText(ellipsizeText(spannedTitle, shareGrayTitle, titleLies),
					TextView.BufferType.SPANNABLE);
		} else {
			shareGrayTitle.setVisibility(View.GONE);
		}
	}

	public void bindGrayBlogContentRegion(CharSequence spannedContent) {
		setContentText(spannedContent);
	}

	/**
	 * Empty hook; only subclasses that display content override it.
	 */
	public void setContentText(CharSequence spannedContent) {

	}

	public void bindGrayComeFromRegion(long fromID, String fromName,
			View.OnClickListener toProfileListener) {
		if (comeFromText == null) {
			return;
		}

		if (!TextUtils.isEmpty(fromName)) {
			comeFromText.setVisibility(View.VISIBLE);
			if (comeFromLayout != null) {
				comeFromLayout.setVisibility(View.VISIBLE);
			}
			if (comeFromIcon != null) {
				comeFromIcon.setVisibility(View.VISIBLE);
			}
			String fromTxt = "";
			if (fromID > 0) {
				fromTxt = "@" + fromName + "(" + fromID + ")";
			} else {
				fromTxt = fromName;
			}

			comeFromText.setText(RichTextParser.getInstance().parse(activity,
					fromTxt));

		} else {
			comeFromText.setVisibility(View.GONE);
			if (comeFromLayout != null) {
				comeFromLayout.setVisibility(View.GONE);
			}
			if (comeFromIcon != null) {
				comeFromIcon.setVisibility(View.GONE);
			}
		}

	}

	/**获取分享的标题
	 * @param newsfeedEvent
	 */
	public abstract CharSequence getShareTitle(NewsfeedEvent newsfeedEvent);

	/**获取分享的内容
	 * @param newsfeedEvent
	 */
	public CharSequence getShareContent(NewsfeedEvent newsfeedEvent){return null;};
	/**获取分享的默认图片
	 * @param newsfeedEvent
	 */
	public int getDefaultImage(NewsfeedEvent newsfeedEvent){return R.drawable.group_bg_album_image;};

}
