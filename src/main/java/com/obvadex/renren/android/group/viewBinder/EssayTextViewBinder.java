/*
 * Renders an essay's title as rich text. RichTextParser turns the raw title into spans with
 * clickable topics, and the current search key is then highlighted. A span over the whole text
 * sends a tap to the base binder's detail click. The photo, video and blog binders extend this
 * class and call its bindCustomView first.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.listeners.TitleTextClickListenerImpl;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.utils.SearchTextUtil;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.VerticalImageSpan;

import java.util.List;

public class EssayTextViewBinder extends BaseEssayViewBinder {

    @BindView(R.id.tv_essay_title)
    TextView tvEssayTitle;
    /**
     * Decoded from resources on the first addEliteIcon call and reused on later calls.
     */
    private Bitmap eliteIconBitmap;
    public EssayTextViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    protected void initCustomView(View itemView) {
        super.initCustomView(itemView);
        // Sets the movement method that lets the clickable spans built in bindCustomView react to
        // taps.
        tvEssayTitle.setMovementMethod(CustomLinkMovementMethod.getInstance());

    }

    @Override
    public int getCustomLayoutRes() {
        return R.layout.item_essay_text_layout;
    }

    @Override
    public void bindCustomView(EssayBean itemBean) {
        String currentSearchKey = callBackListener == null ? "" : callBackListener.getCurrentSearchKey();

    SpannableStringBuilder spannableString = RichTextParser.getInstance().commonParse(mActivity, itemBean.getBody().title, new TitleTextClickListenerImpl() {
            @Override
            public void clickTopic(String topic) {
                // Matches the tapped topic text against the essay's topics. Every topic with equal
                // text opens its own detail page; no match, or a null list, does nothing.
                List<TopicItem> topicItems = itemBean.getTopics();
                for (int i = 0; topicItems != null && i < topicItems.size(); i++) {
                    if (TextUtils.equals(topicItems.get(i).text, topic)) {
                        TopicDetailActivity.show(mActivity, topicItems.get(i).id, itemBean.pack);
                    }
                }
            }

            @Override
            public boolean checkTopicStatus(String topic) {
                List<TopicItem> topicItems = itemBean.getTopics();
                for (int i = 0; topicItems != null && i < topicItems.size(); i++) {
                    if (TextUtils.equals(topicItems.get(i).text, topic)) {
                        // The first topic with equal text decides, and its state must not be 3. A
                        // topic that is not found reports false.
                        return topicItems.get(i).state != 3;
                    }
                }
                return false;
            }
        });

    if (!TextUtils.isEmpty(currentSearchKey)) {
            spannableString = SearchTextUtil.findSearch(R.color.blue, spannableString, currentSearchKey);
        }
        if(!TextUtils.isEmpty(spannableString)){
            TextViewClickableSpan spanClickListener = new TextViewClickableSpan(getGotoDetailClick(itemBean));
            // Covers the whole title from 0 to its length. When the title is empty, no span is
            // set.
            spannableString.setSpan(spanClickListener, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(tvEssayTitle != null)
            tvEssayTitle.setText(spannableString);
    }

    protected SpannableStringBuilder addEliteIcon(CharSequence text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // Three spaces go before the text, and the image span replaces the first of them, leaving
        // a two-space gap. For example, "Hi" becomes the icon, two spaces, then "Hi".
        spannable.append("   ");
        if(!TextUtils.isEmpty(text)){
            spannable.append(text);
        }
        if(eliteIconBitmap == null){
            eliteIconBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_essay_elite);
        }
        VerticalImageSpan  imageSpan = new VerticalImageSpan(mActivity, eliteIconBitmap);

        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
