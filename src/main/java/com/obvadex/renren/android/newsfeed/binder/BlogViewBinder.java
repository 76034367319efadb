/*
 * Binds a blog share item in the news feed. initCustomViews looks up the views and registers the
 * background image for recycling. Then, for each event, bindCustomViews sets the background image,
 * the title and a short preview of the post text. Clicks on the region, title and content all go
 * to the event's share-part click handler.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.BlogImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedOnTouchListener;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 博客
 */
public class BlogViewBinder extends NewsfeedViewBinder{
	public View blogRegion;

	public TextView content;

	public TextView blogTitleText;
	
	public BlogImageView blogBackGround;

	public LinearLayout blogContent;
	
	public BlogViewBinder(int newsfeedType, BaseFragment activity) {
		super(newsfeedType, activity);
	}
	
	@Override
	protected void initCustomViews(View parent) {
		//动态区域
		content = (TextView) parent.findViewById(R.id.text_view_description);
		//整条feed绑定响应事件
		blogRegion = parent.findViewById(R.id.blog_region);
		blogTitleText = (TextView) parent.findViewById(R.id.text_view_title);
		blogBackGround = (BlogImageView) parent.findViewById(R.id.blog_background);
		blogContent = (LinearLayout) parent.findViewById(R.id.blog_content);
		// Registers the background view with the base class's recycling, so its image can be
		// released when the item is recycled.
		super.registerRecycle(blogBackGround);
	}

	@Override
	protected void bindCustomViews(NewsfeedEvent event) {
		//图片list
		String url = NewsfeedImageHelper.getSingleUrl(event.getItem());
		// The single image URL from the item is passed through the helper's whitelist step for the
		// MULTI photo type before it is loaded.
		url = imageHelper.getWhiteListUrl(NewsfeedImageHelper.PhotoType.MULTI, url);
		setBackground(url, event.getItem().getSourceId());
		blogRegion.setOnClickListener(event.getSharePartClick());
		content.setOnClickListener(event.getSharePartClick());

		SpannableStringBuilder title = event.getItem()
				.getSpannableTitle();
		if (!TextUtils.isEmpty(title)) {
			blogTitleText.setOnClickListener(event.getSharePartClick());
			blogTitleText.setText(title);
			blogTitleText.setVisibility(View.VISIBLE);
			String text = title.toString();
			blogTitleText.setOnLongClickListener(super.getLongClickListener(text));

		} else {
			// title is null, hide it
			blogTitleText.setVisibility(View.GONE);
		}
        CharSequence sp;
        // encryption 4: private blog
        if (event.getItem().getEncryption() == 4L) {
            sp = NewsfeedUtils.getString(R.string.ProfileBlog_private_blog_tip);
        } else {
            sp = event.getItem().getSpannableContent();
        }
		if (!TextUtils.isEmpty(sp)) {
			//这部分关联点击事件
			content.setVisibility(View.VISIBLE);
				// The preview is limited to 3 lines, and its width is the portrait screen width
				// minus twice the left padding. For example, a width of 1080 with a padding of 24
				// gives 1032.
				setInfoText(content, sp, 3, Variables.screenWidthForPortrait - (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.newsfeed_item_padding_left)*2,Methods.computePixelsWithDensity(75));
			// When mIsXiang is set, the touch listener is cleared, so NewsfeedOnTouchListener does
			// not handle touches on the content.
			if (event.mIsXiang) {
				content.setOnTouchListener(null);
			} else {
				content.setOnTouchListener(new NewsfeedOnTouchListener());
			}
			
			String text = sp.toString();
			content.setOnLongClickListener(super.getLongClickListener(text));
			
		} else {
			content.setVisibility(View.GONE);
		}
	}

	public void setBackground(String url, long userId) {
		// With no URL, only the default drawable is set and blogContent keeps its background. With
		// a URL, that background is cleared, and the default drawable is shown while loading and
		// on failure.
		if (TextUtils.isEmpty(url)) { // 只有纯文字显示默认的
			blogBackGround.setImageResource(R.drawable.share_blog_default_image);
		} else {
			blogContent.setBackground(null);
			LoadOptions options = new LoadOptions();
			options.stubImage = R.drawable.share_blog_default_image;
			options.imageOnFail = R.drawable.share_blog_default_image;
			blogBackGround.loadImage(url, options, null);
		}
	}

}
