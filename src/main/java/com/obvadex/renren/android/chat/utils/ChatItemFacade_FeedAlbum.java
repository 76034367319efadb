/*
 * Binds a shared-album chat message into the album card of a chat list row and decides where a tap
 * on that card leads. facadeFeed finds the album layout inside the row and applies the incoming or
 * outgoing frame through ThemeManager. It then fills the title, count text, album name and cover
 * image from the FeedDataModel, and attaches a long-click handler and the listener built by
 * getClickAction. The listener reads the model captured at bind time only when tapped. It extends
 * the photo facade but replaces both of these methods.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

/**
 * Description: 相册分享
 *
 */
public class ChatItemFacade_FeedAlbum extends ChatItemFacade_FeedPhoto{



    public void facadeFeed(View convertView, FeedDataModel model, final ChatListAdapter adapter){
        final View mLayout = convertView.findViewById(R.id.chat_feed_album_layout);
        mLayout.setVisibility(View.VISIBLE);
        Log.e("ChatFeed", "分享新鲜事_Album");
        // isRecvFromServer picks the frame: received messages get the "from" frame and others the
        // "to" frame. The choice is registered with ThemeManager as a setBackgroundDrawable call
        // rather than set on the view directly.
        if (model.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(mLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(mLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        TextView textView = mLayout.findViewById(R.id.chat_feed_album_title);
        TextView main = mLayout.findViewById(R.id.chat_feed_album_count);
        TextView ends = mLayout.findViewById(R.id.chat_feed_album_name);
        AutoAttachRecyclingImageView imageView = mLayout.findViewById(R.id.chat_feed_album_view);
        View bottomView = mLayout.findViewById(R.id.chat_feed_divider_normal);
        textView.setText(model.getMainTitle());
        main.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        // Stub and failure images are the same default frame, so the cover slot shows that frame
        // both while loading and when the load fails.
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        // Both branches call loadImage, so a null or empty picture URL is passed on as the empty
        // string and the view still gets a load request with these options.
        if(!TextUtils.isEmpty(model.getPicUrl())){
            imageView.loadImage(model.getPicUrl(), loadOptions, null);
        }else {
            imageView.loadImage("", loadOptions, null);
        }
        main.setText(model.getContent());
        ends.setText(model.getTitle());

        // Shows the single-album area and hides the multi-photo content inside the same layout.
        mLayout.findViewById(R.id.common_album_area).setVisibility(View.VISIBLE);
        mLayout.findViewById(R.id.group_feed_multi_photo_content).setVisibility(View.GONE);
        // mLayout already has this id, and View.findViewById matches the view itself first, so
        // both listeners go onto the whole album card.
        mLayout.findViewById(R.id.chat_feed_album_layout).setOnLongClickListener(new ChatItemFacade_Feed.OnFeedLongClickImpl(adapter, model));
        mLayout.findViewById(R.id.chat_feed_album_layout).setOnClickListener(getClickAction(model,adapter));
    }

    /**
     * 相册分享点击跳转
     * @param model
     * @param adapter
     * @return
     */
    public View.OnClickListener getClickAction(final FeedDataModel model, final ChatListAdapter adapter){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-shared albums open the album viewer; shared ones open the share comment page
                // with From_talk as the origin and 0 as the last argument.
                if (!model.isShare()) {
                    String fromType = model.chatMessageModel.getMessageHistory().feedTalk.fromType;
                    boolean blogFrompage;
                    // A fromType of exactly "1" becomes 1 in the last argument of PhotosNew.show;
                    // null or any other value, such as "2", becomes 0. The null check comes first,
                    // so equals never runs on null.
                    if(fromType != null && fromType.equals("1")){
                        blogFrompage = true;
                    }else {
                        blogFrompage = false;
                    }
                    PhotosNew.show(adapter.getActivity(), model.mFeedUserId, model.getAuthor(),
                            model.mFeedSourceId, model.getMediaId(), model.getTitle(), null, null,
                            null, null, null, null, null, 0, "", 0,0,-100,blogFrompage ? 1:0);
                }else {
                    ShareAlbumCommentFragment.show(adapter.getActivity(), model.getAuthor(), model.mFeedUserId, model.mFeedSourceId, model.getTitle(), BaseCommentFragment.From_talk, 0);
                }
            }
        };
    }

}
