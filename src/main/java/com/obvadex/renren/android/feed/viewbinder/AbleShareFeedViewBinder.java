/*
 * Binds the gray original-post block that share feeds show under the sharer's own text.
 * initCustomViews finds the origin user and title views and styles the custom container, and
 * bindCustomViews fills them from the feed's from item. Both steps run only when isShare() is
 * true. The title is parsed into rich text with clickable topics, skipped when the same item id is
 * bound again, and cut to titleLies lines after layout with a trailing label. checkOriginalStatus
 * swaps the container for a deleted-original layout when the source item is not in normal status.
 */
package com.obvadex.renren.android.feed.viewbinder;

import android.app.Activity;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedPublisher;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.listeners.TitleTextClickListenerImpl;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.CollapsibleTextView;

import java.util.List;

public class AbleShareFeedViewBinder extends BaseFeedViewBinder {

    /**
     * Number of lines kept when a long origin title is cut after layout; line titleLies - 1 is the
     * last line kept.
     */
    private int titleLies = 3;
    protected CollapsibleTextView originTitle;
    protected TextView originUser;

    public AbleShareFeedViewBinder(Activity activity, int feedContentViewId) {
        super(activity, feedContentViewId);
    }

    @Override
    protected void initCustomViews(View rootView) {
        if (isShare()) {
            originUser = rootView.findViewById(R.id.share_gray_from_text);
            originTitle = rootView.findViewById(R.id.share_gray_text);
            if (originTitle != null) {
                originTitle.setEllipsize(TextUtils.TruncateAt.END);/*设置末尾显示...*/
                // Caps the title at four lines before the post-layout pass trims it further.
                originTitle.setMaxLines(4);
            }
            if (originUser != null) {
                // Lets the clickable @mention span built in bindOriginUserRegion receive touches.
                originUser.setMovementMethod(CustomLinkMovementMethod.getInstance());
            }

            if (customView != null) {
                // Sets 12dp on every side, converted to pixels for this device, and a light gray
                // fill to set the origin block apart from the sharer's own content.
                int padding = DisplayUtil.dip2px(12f);
                customView.setPadding(padding, padding, padding, padding);
                customView.setBackgroundColor(ContextCompat.getColor(activity, R.color.c_F5F5F5));
            }
        }
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        if (isShare()) {
            // A share with no from item has nothing to show, so the origin regions and the click
            // listener keep whatever the previous bind left.
            if (feedItem.getItem().getFrom() == null)
                return;
            bindOriginUserRegion(feedItem.getItem().getFrom().getPublisher());
            bindOriginTitleRegion(feedItem, feedItem.getItem().getFrom().getBody().getContent());

            if (customView != null) {
                checkOriginalStatus(feedItem);
                // Clicks anywhere on the origin block go to the same share-part handler that the
                // title and its spans use.
                customView.setOnClickListener(getFeedEvent().getSharePartClick());
            }
        }
    }

    /**
     * 检测分享信息的源信息是否被删除了
     *
     * @param item
     */
    private void checkOriginalStatus(FeedItem item) {
        // Outside the common template nothing changes, so other templates keep whatever visibility
        // their views already have.
        if (item == null || !isUseCommonTemplate())
            return;

        if (!item.getItem().fromStatusNormal()) {
            customView.setVisibility(View.GONE);
            // A ViewStub inflates only once and then removes itself from the hierarchy. On later
            // binds of the same row this lookup returns null, and the else branch shows
            // original_item_layout instead.
            ViewStub viewStub = feedContentView.findViewById(R.id.original_delete_layout);
            if (viewStub != null) {
                viewStub.inflate();
            } else {
                View layoutView = feedContentView.findViewById(R.id.original_item_layout);
                if (layoutView != null) {
                    layoutView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Rows are recycled, so a normal original must undo both a hidden container and any
            // deleted-original layout left by an earlier item.
            customView.setVisibility(View.VISIBLE);
            View layoutView = feedContentView.findViewById(R.id.original_item_layout);
            if (layoutView != null) {
                layoutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false here, so every share-only step in this class is skipped unless a subclass
     * overrides it.
     */
    protected boolean isShare() {
        return false;
    }

    private void bindOriginTitleRegion(FeedItem item, final CharSequence title) {
        if (originTitle == null)
            return;

        if (!TextUtils.isEmpty(title)) {
            originTitle.setVisibility(View.VISIBLE);
            // 这里是个优化，同一条内容不再重复调用setText
            if (originTitle.getFlag() == item.getItem().id) {
                // Returning here also skips posting the truncation pass again, so the text set on
                // the first bind stays, trimmed or not.
                return;
            }
            final SpannableStringBuilder originSpannableTitle = RichTextParser.getInstance().commonParse(activity, title, new TitleTextClickListenerImpl() {
                @Override
                public void clickTopic(String name) {
                    // The BI event fires only from the main list, where listType is 0, and not on
                    // the detail page.
                    if (feedBean.listType == 0 && !feedBean.isFeedDetail) {
                        BIUtils.onEvent("rr_app_news_topic");
                    }
                    List<TopicItem> topicItems = feedBean.getTopics();
                    // Every topic whose text equals the clicked name opens a detail page, so
                    // duplicate names open more than one page.
                    for (int i = 0; topicItems != null && i < topicItems.size(); i++) {
                        if (TextUtils.equals(topicItems.get(i).text, name)) {
                            TopicDetailActivity.show(activity, topicItems.get(i).id, feedBean.pack);
                        }
                    }
                }
            });
            originTitle.setText(originSpannableTitle);
            // 这个地方做个标识，防止上面不必要的赋值
            originTitle.setFlag(item.getItem().id);
            originTitle.setOnClickListener(getFeedEvent().getSharePartClick());
            // 这里延时处理
            originTitle.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after the view is laid out, because getLayout() is null before the
                    // first layout pass and the line count depends on the measured width.
                    Layout layout = originTitle.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > titleLies) {
                            // 行号从0开始，取第3行的结束位置
                            int end = layout.getLineEnd(titleLies - 1);
                            // Backs off three characters to make room for the label. Example: on a
                            // five-line title, getLineEnd(2) returns 60 and end becomes 57. The
                            // copy keeps characters 0 to 56, and a newline plus the two-character
                            // label bring its length to 60.
                            end -= 3;
                            // 截取位置不能超过标题长度
                            if (end <= title.length()) {
                                SpannableStringBuilder partSpan = new SpannableStringBuilder(originSpannableTitle,
                                        0, end);
                                partSpan.append("\n全文");
                                // 正文部分
                                partSpan.setSpan(new TextViewClickableSpan(getFeedEvent()
                                        .getSharePartClick()), 0, partSpan.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // 全文
                                partSpan.setSpan(new TextViewClickableSpan(ContextCompat.getColor(activity,
                                        R.color.blue), getFeedEvent().getSharePartClick()), partSpan.length() - 2, partSpan.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                originTitle.setText(partSpan, TextView.BufferType.SPANNABLE);
                                originTitle.setOnClickListener(getFeedEvent().getSharePartClick());
                            }
                        }
                    }
                }
            });
        } else {
            originTitle.setVisibility(View.GONE);
        }
    }

    private void bindOriginUserRegion(FeedPublisher publisher) {
        if (originUser == null) {
            return;
        }

        // 原信息publisher被删。
        if (publisher == null) {
            // The publisher is null when the original poster is removed. The text is cleared, but
            // visibility is left as it was.
            originUser.setText("");
            return;
        }

        if (!TextUtils.isEmpty(publisher.nickname)) {
            originUser.setVisibility(View.VISIBLE);
            String atStrPattern = "";
            // A non-positive id leaves the pattern empty, so the view stays visible with no text.
            // Example: nickname "nick" with id 42 gives "@nick(42)", which parseAT turns into a
            // blue mention.
            if (publisher.id > 0) {
                atStrPattern = "@" + publisher.nickname + "(" + publisher.id + ")";
            }
            SpannableStringBuilder atString = new SpannableStringBuilder(atStrPattern);
            originUser.setText(RichTextParser.getInstance().parseAT(atString, R.color.blue));
        } else {
            originUser.setVisibility(View.GONE);
        }
    }

}
