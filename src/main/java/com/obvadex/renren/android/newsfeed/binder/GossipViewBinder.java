/*
 * Binds a gossip item in the news feed, showing its content text and title from the event. Each
 * text is hidden when it is empty. When it is shown, it gets either a link-aware movement method
 * or a clearing one depending on mIsXiang, along with a long-click listener carrying its plain
 * text.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.ClearMovementMethod;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;

public class GossipViewBinder extends NewsfeedViewBinder{
	public TextView content;

	public TextView blogTitleText;

	/**
	 * Passes isSharpFeed to the three-argument base constructor, unlike the other binders shown,
	 * which use the two-argument one.
	 */
	public GossipViewBinder(int newsfeedType, BaseFragment activity, boolean isSharpFeed) {
		super(newsfeedType, activity, isSharpFeed);
	}

    @Override
    protected void initCustomViews(View parent) {
        //动态区域文字布局
        content = (TextView) parent.findViewById(R.id.text_view_description);

        blogTitleText = (TextView) parent.findViewById(R.id.text_view_title);

    }

	@Override
	protected void bindCustomViews(final NewsfeedEvent event) {
		SpannableStringBuilder sp = event.getItem()
				.getSpannableContent();
		if (!TextUtils.isEmpty(sp)) {
			content.setVisibility(View.VISIBLE);
			// The SPANNABLE buffer type keeps the spans, so the movement method can act on links
			// inside them.
			content.setText(sp, TextView.BufferType.SPANNABLE);
			// When mIsXiang is set, ClearMovementMethod is used in place of the link-handling
			// movement method.
			if (event.mIsXiang) {
				content.setMovementMethod(ClearMovementMethod.getInstance());
			} else {
					content.setMovementMethod(CustomLinkMovementMethod.getInstance());
			}
			final String text = sp.toString();
			content.setOnLongClickListener(super.getLongClickListener(text));
			// Only the content gets the share-part click, and the title has no click listener.
			content.setOnClickListener(event.getSharePartClick());
		} else {
			content.setVisibility(View.GONE);
		}

		SpannableStringBuilder title = event.getItem()
				.getSpannableTitle();
		if (!TextUtils.isEmpty(title)) {
			blogTitleText.setText(title);
			blogTitleText.setVisibility(View.VISIBLE);
			if (event.mIsXiang) {
				blogTitleText.setMovementMethod(ClearMovementMethod.getInstance());
			} else {
				blogTitleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
			}

			final String text = title.toString();
			blogTitleText.setOnLongClickListener(super.getLongClickListener(text));
		} else {
			// title is null, hide it
			blogTitleText.setVisibility(View.GONE);
		}
	}
}
