/*
 * Binds a shared name-card chat message into the name-card layout of a chat list row and opens the
 * matching profile on tap. facadeFeed themes the content container by message direction and hides
 * the place and source views. setNameCardGender and setNameCardDes show the gender icon and
 * signature only when the model has them. Title and name come from the inherited setTitle and
 * setContent, and the avatar loads with a default frame. The click listener opens
 * ProfileFragment2016 for the card's id. It takes one path when that id equals Variables.user_id
 * and the desktop fragment stack for any other id.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Variables;

/**
 * 名片分享
 *
 */
public class ChatItemFacade_FeedNameCard extends ChatItemFacade_FeedPhoto{



    public void facadeFeed(View convertView, FeedDataModel model, final ChatListAdapter adapter){
        final View mLayout = convertView.findViewById(R.id.chat_feed_namecard_layout);
        mLayout.setVisibility(View.VISIBLE);
        Log.e("ChatFeed", "分享新鲜事_feed");
        LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.chat_feed_namecard_content_container);
        if (model.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(contentLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(contentLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        TextView textView = mLayout.findViewById(R.id.chat_feed_namecard_title);
        TextView main = mLayout.findViewById(R.id.chat_feed_namecard_name);
        ImageView sex = mLayout.findViewById(R.id.chat_feed_namecard_sex);
        TextView des = mLayout.findViewById(R.id.chat_feed_namecard_des);
        View bottomView = mLayout.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout internal_layout = (RelativeLayout) mLayout.findViewById(R.id.poi_internal_layout);
        // The place-information block is always hidden for name cards.
        internal_layout.setVisibility(View.GONE);
        ImageView line = (ImageView) mLayout.findViewById(R.id.app_msg_setting);
        // The app_msg_setting image is hidden for received messages only; sent messages leave it
        // in its current state.
        if (model.chatMessageModel.isRecvFromServer()) {
            line.setVisibility(View.GONE);
        }
        bottomView.setVisibility(View.VISIBLE);
        //名片性别
        setNameCardGender(sex, model.mNameCardGender);
        //名片签名
        setNameCardDes(des, model.mNameCardDes);

        setTitle(textView, model, adapter);
        setContent(main, model, adapter);

        AutoAttachRecyclingImageView imageView = mLayout.findViewById(R.id.chat_feed_namecard_img);
        // Stub and failure images are the same default frame, so the avatar slot shows it while
        // loading and when loading fails.
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        // A null or empty picture URL is sent to loadImage as the empty string rather than
        // skipping the call.
        if(!TextUtils.isEmpty(model.getPicUrl())){
            imageView.loadImage(model.getPicUrl(), loadOptions, null);
        }else {
            imageView.loadImage("", loadOptions, null);
        }
        // Turned off after setContent so taps on the name text are not consumed there and reach
        // the card's listeners.
        main.setClickable(false);
        // mLayout has this id itself, so both handlers attach to the whole name-card layout.
        mLayout.findViewById(R.id.chat_feed_namecard_layout).setOnLongClickListener(new ChatItemFacade_Feed.OnFeedLongClickImpl(adapter, model));
        mLayout.findViewById(R.id.chat_feed_namecard_layout).setOnClickListener(getClickAction(model,adapter));
        TextView source = mLayout.findViewById(R.id.app_source);
        source.setVisibility(View.GONE);
    }


    /**
     * NameCard分享点击跳转
     * @param feed
     * @param adapter
     * @return
     */
    public View.OnClickListener getClickAction(final FeedDataModel feed, final ChatListAdapter adapter){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The profile uid is taken from mFeedSourceId, not mFeedUserId, and "name" from
                // getContent; mFeedUserId is not used on this path.
                bundle.putLong("uid", feed.mFeedSourceId);
                bundle.putString("name",feed.getContent());
                // Equal ids open the profile through ProfileFragment2016.show with the same
                // bundle; any other id adds ProfileFragment2016 through DesktopActivityManager.
                // For example, a source id of 1001 with Variables.user_id 1001 takes the first
                // path, and 1002 takes the second.
                if (feed.mFeedSourceId == Variables.user_id) {
                    //如果点的是自己的名片,直接跳转到profile页
                    ProfileFragment2016.show(adapter.getActivity(), bundle);
                } else {
                    DesktopActivityManager.getInstance()
                            .addSecondFragmentinDeskTop(adapter.getActivity(), null,
                                    ProfileFragment2016.class, bundle, null);
                }
            }
        };
    }


    /**
     * A null or empty gender hides the icon. The exact string 男生 selects the male icon, and any
     * other non-empty value, including unexpected text, selects the female icon. Visibility is set
     * in every branch, so a reused view does not keep the previous card's state.
     */
    private void setNameCardGender(ImageView imageView, String gender) {
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("男生")) {
                imageView.setImageResource(R.drawable.newsfeed_share_namecard_male);
            } else {
                imageView.setImageResource(R.drawable.newsfeed_share_namecard_female);
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the signature only when it is non-empty. Otherwise the view is hidden without clearing
     * the text it already holds.
     */
    private void setNameCardDes(TextView tv, String nameCardDes) {
        if (!TextUtils.isEmpty(nameCardDes)) {
            tv.setText(nameCardDes);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
