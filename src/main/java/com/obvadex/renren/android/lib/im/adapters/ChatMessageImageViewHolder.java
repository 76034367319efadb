/*
 * Renders an image message in the chat list. It sizes the image view from the message's stored
 * dimensions, loads the picture through Glide with a rounded-corner transform, and shows a
 * progress overlay while the message is still sending. For messages from others, it also fetches
 * the first image as a bitmap, writes it to external storage as a JPEG, points the message's data
 * path at that file and reloads the view from it. The isdownsuccess field links that download to
 * the long-press handler. A tap gathers the image messages in the adapter's list and opens the
 * image browser at the tapped one.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.beans.PhotoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.utils.GlideRoundTransform;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：im图片的item布局
 */
public class ChatMessageImageViewHolder extends BaseChatMessageViewHolder {
    @BindView(R.id.iv_item_chat_message_list_image)
    ImageView ivItemChatMessageListImage;

    ///进度条背景
    @BindView(R.id.v_item_chat_message_list_image_sending_bg)
    View vItemChatMessageListImageSendingBg;

    ///进度条
    @BindView(R.id.pb_item_chat_message_list_image_sending)
    ProgressBar pbItemChatMessageListImageSending;

    /**
     * 默认最大的长度
     */
    private static final int DEFAULT_MAX_SIZE = 540;


    /**
     * Set to true for the user's own messages, or once a received image has been saved; the
     * long-press popup opens only while it is true.
     */
    private boolean isdownsuccess = false;

    public ChatMessageImageViewHolder(View view) {
        super(view);
    }

    /**
     * 设置布局数据
     */
    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        try {

            // getImageParams changes this same params object in place, so the log below prints the
            // new size.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivItemChatMessageListImage.getLayoutParams();
            ivItemChatMessageListImage.setLayoutParams(getImageParams(layoutParams, messageBean));
            L.d("图片额宽度和高度", layoutParams.width + "***" + layoutParams.height);


            // Falls back to the local data path; the URL of the first image replaces it when the
            // image list is non-empty and its first entry is not null.
            String path = messageBean.getDataPath();
            if (!ListUtils.isEmpty(messageBean.getTimMessage().getImageElem().getImageList()) && messageBean.getTimMessage().getImageElem().getImageList().get(0) != null) {
                path = messageBean.getTimMessage().getImageElem().getImageList().get(0).getUrl();
            }
            // For received messages the first image's URL is read without the emptiness check
            // above, so an empty list throws here, and the outer catch then skips the rest of the
            // binding.
            if (!messageBean.isSelf()) {
                Glide.with(chatMessageListAdapter.context)
                        .asBitmap()
                        .load(messageBean.getTimMessage().getImageElem().getImageList().get(0).getUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Runs when Glide delivers the bitmap, after setData2View has
                                // already returned.
                                saveImage(chatMessageListAdapter.context, resource, messageBean);
                            }
                        });

            } else {
                isdownsuccess = true;
            }

            // Own and received messages use the same transform with the first two corner arguments
            // swapped, one of them 0.
            if (messageBean.isSelf()) {
                Glide.with(chatMessageListAdapter.context).load(path).apply(new RequestOptions().transform(new GlideRoundTransform(14, 0, 14, 14))
                        .placeholder(R.drawable.icon_common_default).error(R.drawable.icon_common_default)).into(ivItemChatMessageListImage);
            } else {
                Glide.with(chatMessageListAdapter.context).load(path).apply(new RequestOptions().transform(new GlideRoundTransform(0, 14, 14, 14))
                        .placeholder(R.drawable.icon_common_default).error(R.drawable.icon_common_default)).into(ivItemChatMessageListImage);
            }
            // Hidden first so a recycled holder does not keep the overlay from an earlier sending
            // message.
            vItemChatMessageListImageSendingBg.setVisibility(View.GONE);
            pbItemChatMessageListImageSending.setVisibility(View.GONE);

            // status 1: message still sending
            if (messageBean.getStatus() == 1) {
                vItemChatMessageListImageSendingBg.setVisibility(View.VISIBLE);
                pbItemChatMessageListImageSending.setVisibility(View.VISIBLE);
            }
            ivItemChatMessageListImage.setOnLongClickListener(v ->
            {
                // The long press is consumed (returns true) even when no popup is shown.
                if (isdownsuccess) {
                    showLongClickPopupWindow(position, messageBean);
                }

                return true;

            });

            // path is reassigned above, so the click lambda needs this effectively final copy to
            // capture it.
            String finalPath = path;
            ivItemChatMessageListImage.setOnClickListener((v) -> {
                try {
                    Activity act = (Activity) chatMessageListAdapter.context;
                    List<MessageInfo> messageBeanList = chatMessageListAdapter.getData();
                    List<PhotoBean> photoBeanList = new ArrayList<>();
                    List<MessageInfo> newMessageList = new ArrayList<>();
                    // Stays 0 when no collected path equals finalPath, so the browser then opens
                    // at the first photo.
                    int currentPosition = 0;
                    if (!ListUtils.isEmpty(messageBeanList)) {
                        for (int i = 0; i < messageBeanList.size(); i++) {
                            MessageInfo bean = messageBeanList.get(i);
                            // message type 32: image
                            if (bean.getMsgType() == 32) {
                                newMessageList.add(bean);
                            }
                        }
                    }

                    if (!ListUtils.isEmpty(newMessageList)) {
                        for (int i = 0; i < newMessageList.size(); i++) {
                            MessageInfo bean = newMessageList.get(i);
                            // Uses the element's local path unless the image list has a first
                            // entry, whose URL then takes over, matching how path was chosen for
                            // this item.
                            String tmpPath = bean.getTimMessage().getImageElem().getPath();
                            PhotoBean photoBean = new PhotoBean();

                            if (!ListUtils.isEmpty(bean.getTimMessage().getImageElem().getImageList())) {
                                tmpPath = bean.getTimMessage().getImageElem().getImageList().get(0).getUrl();
                            }
                            if (!TextUtils.isEmpty(tmpPath)) {
                                photoBean.thumbnail = tmpPath;
                                photoBean.url = tmpPath;
                                // Only the matching photo carries the image view as viewInfo, and
                                // its index among the image messages becomes the starting
                                // position.
                                if (finalPath.equals(tmpPath)) {
                                    currentPosition = i;
                                    photoBean.viewInfo = ivItemChatMessageListImage;
                                }
                                photoBeanList.add(photoBean);
                            }

                        }
                    }

                    // If no image message has a usable path, the tap does nothing.
                    if (ListUtils.isEmpty(photoBeanList)) {
                        return;
                    }
                    // The Activity cast above throws if the adapter's context is not an Activity,
                    // and the surrounding catch swallows that.
                    ServiceUtils.getInstance().mIntentActivityService.startImgBrowserActivity(act, photoBeanList, currentPosition);

                } catch (Exception e) {
                    e.printStackTrace();

                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fits the longer side to DEFAULT_MAX_SIZE and scales the shorter side with integer division.
     * For example, 1080x720 gives width 540 and height 720*540/1080 = 360, and 600x1200 gives
     * width 270 and height 540. Square images take the else branch and become 540x540. A zero
     * width or height returns the params unchanged, which avoids dividing by zero.
     */
    private ConstraintLayout.LayoutParams getImageParams(ConstraintLayout.LayoutParams params, final MessageInfo v2TIMImage) {
        if (v2TIMImage.getImgWidth() == 0 || v2TIMImage.getImgHeight() == 0) {
            return params;

        }

        if (v2TIMImage.getImgWidth() > v2TIMImage.getImgHeight()) {
            params.width = DEFAULT_MAX_SIZE;
            params.height = v2TIMImage.getImgHeight() * DEFAULT_MAX_SIZE / v2TIMImage.getImgWidth();
        } else {
            params.width = v2TIMImage.getImgWidth() * DEFAULT_MAX_SIZE / v2TIMImage.getImgHeight();
            params.height = DEFAULT_MAX_SIZE;
        }
        return params;
    }

    private void saveImage(Context context, Bitmap image, MessageInfo messageInfo) {
        // The current time in milliseconds becomes the file name, so two saves in the same
        // millisecond would use the same name.
        long i = System.currentTimeMillis();
        String imgName = String.valueOf(i + ".jpg");
        // The folder path is the public Pictures directory string with "photo" appended directly
        // to it.
        File appDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "photo");
        boolean success = true;
        if (!appDir.exists()) {
            success = appDir.mkdirs();
        }
        // If the folder could not be created, nothing is written and isdownsuccess keeps its
        // value.
        if (success) {
            File file = new File(appDir, imgName);
            String fName = file.getAbsolutePath();
            try {
                OutputStream fout = new FileOutputStream(file);
                // Written as a JPEG at quality 100; a failure here is only printed.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The data path is set to the file even when writing failed, because the catch above
            // does not return.
            messageInfo.setDataPath(fName);

            isdownsuccess = true;
            // Reloads this holder's image view from the saved file, using the corner order for
            // received messages.
            Glide.with(context).load(fName).apply(new RequestOptions().transform(new GlideRoundTransform(0, 14, 14, 14))
                    .placeholder(R.drawable.icon_common_default).error(R.drawable.icon_common_default)).into(ivItemChatMessageListImage);
        }
    }


}
