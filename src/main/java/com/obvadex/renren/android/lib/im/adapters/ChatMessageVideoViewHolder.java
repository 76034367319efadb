/*
 * Binds a video message to a chat row. The thumbnail is sized to a fixed box and shown with
 * rounded corners, the duration label and sending overlay are updated, and taps and long presses
 * are wired to the adapter and the popup. Own messages show the snapshot path the SDK already has;
 * for other senders the cover and the video are fetched into the external cache dir, keyed by
 * their UUIDs, unless already there. The download callbacks run after setData2View returns and
 * share two fields with it: boundMessage tells a callback whether the row still shows its message,
 * and isdownSucess enables the long-press popup.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.lib.base.utils.FileUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.utils.GlideRoundTransform;
import com.obvadex.renren.android.lib.im.utils.TimeUtils;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;

public class ChatMessageVideoViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.iv_item_chat_message_list_video)
    ImageView ivItemChatMessageListVideo;
    @BindView(R2.id.v_item_chat_message_list_video_sending_bg)
    View vItemChatMessageListVideoSendingBg;
    @BindView(R2.id.pb_item_chat_message_list_video_sending)
    ProgressBar pbItemChatMessageListVideoSending;
    @BindView(R2.id.tv_time)
    TextView tv_time;
    /**
     * Read at long-press time. It is reset to false on every bind, then set true at once for own
     * messages, and for others when the video file is already cached or its download succeeds.
     */
    private boolean isdownSucess=false;
    /**
     * The message this holder is currently bound to.
     */
    private MessageInfo boundMessage;
    /**
     * 大小尺寸
     */
    private static final int DEFAULT_MAX_SIZE = 540;

    public ChatMessageVideoViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(final int position, final MessageInfo messageBean, final ChatMessageListAdapter chatMessageListAdapter) {
        // Set before anything else so that a cover download finishing after the holder is rebound
        // sees a different message and leaves the image alone.
        boundMessage = messageBean;
        isdownSucess = false;
        try {
            // The casts require the views' parent to be a ConstraintLayout; a ClassCastException
            // here is caught below and skips the rest of the try.
            ConstraintLayout.LayoutParams ivItemChatMessageListVideoLayoutParams = (ConstraintLayout.LayoutParams)
                    ivItemChatMessageListVideo.getLayoutParams();
            // getImageParams changes and returns this same object, giving a box of 270 by 540.
            ConstraintLayout.LayoutParams imageParams = getImageParams(ivItemChatMessageListVideoLayoutParams
                    , messageBean);
            ivItemChatMessageListVideo.setLayoutParams(imageParams);
            ConstraintLayout.LayoutParams vItemChatMessageListVideoSendingBgPrams =
                    (ConstraintLayout.LayoutParams) vItemChatMessageListVideoSendingBg.getLayoutParams();
            vItemChatMessageListVideoSendingBg.setLayoutParams(vItemChatMessageListVideoSendingBgPrams);
            String path = messageBean.getTimMessage().getVideoElem().getSnapshotPath();
            if (messageBean.isSelf()) {
                Glide.with(chatMessageListAdapter.context).load(path)
                        .apply(new RequestOptions()
                                .transform(new GlideRoundTransform(14, 0, 14, 14))
                                .placeholder(R.drawable.icon_common_default)
                                .error(R.drawable.icon_common_default)).into(ivItemChatMessageListVideo);
                isdownSucess=true;

            } else {
                //下载封面
                final String downFilepath = FileUtils.getInstance().getExternalCacheDir(chatMessageListAdapter.context) + messageBean.getTimMessage()
                        .getVideoElem().getSnapshotUUID();
                // The cache file name is the cache dir string joined directly to the snapshot
                // UUID, so a repeat bind of the same message finds the file and skips the
                // download.
                File file = new File(downFilepath);
                if (!file.exists()) {
                    messageBean.getTimMessage().getVideoElem().downloadSnapshot(downFilepath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                        }

                        @Override
                        public void onError(int code, String desc) {
                            // Failure is only logged; if no file was written, the next bind of
                            // this message starts the download again.
                            Log.e("XXX", "下载封面失败" + code + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("XXX", "下载封面成功");
                            // This callback runs after bind returns, so the context and the bound
                            // message are checked again here.
                            if (chatMessageListAdapter.context != null && boundMessage == messageBean) {
                                Glide.with(chatMessageListAdapter.context).load(downFilepath)
                                        .apply(new RequestOptions()
                                                .transform(new GlideRoundTransform( 0,14, 14,14))
                                                .placeholder(R.drawable.icon_common_default)
                                                .error(R.drawable.icon_common_default)).into(ivItemChatMessageListVideo);
                            }
                            // Recorded on the message whether or not this row still shows it.
                            messageBean.snapshotPath = downFilepath;

                        }
                    });
                } else {
                    // A cached cover is used right away; the context check keeps Glide.with from
                    // receiving a null context.
                    messageBean.snapshotPath = downFilepath;
                    if (chatMessageListAdapter.context != null) {
                        Glide.with(chatMessageListAdapter.context).load(downFilepath)
                                .apply(new RequestOptions()
                                        .transform(new GlideRoundTransform(0, 14, 14,14))
                                        .placeholder(R.drawable.icon_common_default)
                                        .error(R.drawable.icon_common_default)).into(ivItemChatMessageListVideo);
                    }
                }
                //自动下载MP4
                final String downVideopath = FileUtils.getInstance().getExternalCacheDir(chatMessageListAdapter.context) + messageBean.getTimMessage()
                        .getVideoElem().getVideoUUID();
                // The video file is downloaded next to the cover under its own UUID, whatever
                // happened to the cover download.
                File filevideo = new File(downVideopath);
                if (!filevideo.exists()) {
                    messageBean.getTimMessage().getVideoElem().downloadVideo(downVideopath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                        }

                        @Override
                        public void onSuccess() {
                            Log.e("xxx", "下载成功");
                            // Enables the long-press popup and gives the message its local file as
                            // its data path.
                            isdownSucess=true;
                            messageBean.setDataPath(downVideopath);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e("xxx", "下载失败");
                        }
                    });

                }else {
                    // A video already in the cache counts as ready at once, before the context
                    // check below.
                    isdownSucess=true;
                    //视频已在本地，直接加载封面
                    if (chatMessageListAdapter.context != null) {
                        Glide.with(chatMessageListAdapter.context).load(downFilepath)
                                .apply(new RequestOptions()
                                        .transform(new GlideRoundTransform(0, 14, 14,14))
                                        .placeholder(R.drawable.icon_common_default)
                                        .error(R.drawable.icon_common_default)).into(ivItemChatMessageListVideo);
                        messageBean.setDataPath(downVideopath);
                    }
                }

            }
            // The SDK duration is turned into display text by TimeUtils.second2Time.
            int fixTimeOffset = messageBean.getTimMessage().getVideoElem().getDuration();
            String mPlayTimeLength = TimeUtils.second2Time(fixTimeOffset);
            tv_time.setText(mPlayTimeLength);

            // Both overlay views are hidden first because a recycled holder may still show them
            // from an earlier message; they return only while this message's status is SENDING.
            vItemChatMessageListVideoSendingBg.setVisibility(View.GONE);
            pbItemChatMessageListVideoSending.setVisibility(View.GONE);
            if (messageBean.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                vItemChatMessageListVideoSendingBg.setVisibility(View.VISIBLE);
                pbItemChatMessageListVideoSending.setVisibility(View.VISIBLE);
            }
            ivItemChatMessageListVideo.setOnClickListener(v -> {
                if (chatMessageListAdapter.onItemClickListener != null) {
                    // The listener is looked up at tap time; the constant 8 is passed as the third
                    // argument.
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 8);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attached outside the try so the row gets it even if binding threw. The flag is checked
        // on each press, so a download that finishes later enables the popup with no rebind.
        ivItemChatMessageListVideo.setOnLongClickListener((v)->{
            if (isdownSucess) {
                showLongClickPopupWindow(position, messageBean);
            }
            return true;
        });
    }


    /**
     * 计算宽高
     *
     * @param prams
     * @param messageBean
     * @return
     */
    private ConstraintLayout.LayoutParams getImageParams(final ConstraintLayout.LayoutParams prams,
                                                         final MessageInfo messageBean) {

        // The same box is used for every message: width DEFAULT_MAX_SIZE / 2 = 270 and height 540
        // pixels.
        prams.width = DEFAULT_MAX_SIZE/2;
        prams.height = DEFAULT_MAX_SIZE;

        return prams;
    }


}
