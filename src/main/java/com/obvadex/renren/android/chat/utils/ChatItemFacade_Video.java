/*
 * Renders a video chat message as a cover image with a progress overlay and a cancel button.
 * facadeByChild shows the progress layout while the video is downloading, or while it is still
 * sending with no data0. The cancel button stops a pending upload of an outgoing message through
 * the static request maps on ChatContentFragment. Tapping the cover downloads the file when the
 * local path from data3 does not exist, and plays it otherwise. The cover is taken from the data1
 * URL when present, or else from a thumbnail of the local file.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMaskImageView;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.ChatVideoPlaybackActivity;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.service.VarComponent;

import java.io.File;

/**
 * 文件说明：
 * 视频消息类型。
 *
 */
public class ChatItemFacade_Video extends ChatItemFacade{
	@Override
	protected void facadeByChild(View view, final ChatMessageModel chatMessageModel, final ChatListAdapter adapter) {
		View video = view.findViewById(R.id.chat_video_layout);
		video.setVisibility(View.VISIBLE);
		ChatMaskImageView videoCoverMaskImg = (ChatMaskImageView) view.findViewById(R.id.chat_video_cover_img);
		ImageView video_cancel_img = (ImageView) view.findViewById(R.id.chat_video_delete_btn);
		
		View progressLayout = view.findViewById(R.id.chat_video_progress_layout);
		// Progress shows either while a download is running or while a send is in progress with
		// data0 still empty.
		if(chatMessageModel.isVideoDownloading || (chatMessageModel.getMessageHistory().status == MessageStatus.SEND_ING
				&& TextUtils.isEmpty(chatMessageModel.getMessageHistory().data0))) {
			progressLayout.setVisibility(View.VISIBLE);
		} else {
			progressLayout.setVisibility(View.GONE);
		}
		
		//取消下载或上传
		video_cancel_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only outgoing messages with a live upload request under their localId are
				// cancelled. That request is removed from both maps, and the message is saved as
				// SEND_FAILED before it is redrawn.
				if(!chatMessageModel.isRecvFromServer()) {
					MessageHistory message = chatMessageModel.getMessageHistory();
					if(ChatContentFragment.mUploadVideoRequest.get(message.localId) != null) {
						ChatContentFragment.mUploadVideoRequest.get(message.localId).cancel(true);
						ChatContentFragment.mUploadVideoRequest.remove(message.localId);
						ChatContentFragment.mUploadVideoResponse.remove(message.localId);
						message.status = MessageStatus.SEND_FAILED;
						message.save();
						chatMessageModel.notifyRedraw(6, 0);
					}
				}
				// The remaining steps run on every cancel tap, for received messages too. They
				// hide the progress, clear the downloading flag, request a redraw and mark the
				// upload as cancelled.
				progressLayout.setVisibility(View.GONE);
				chatMessageModel.isVideoDownloading=false;
				chatMessageModel.notifyRedraw(17, 0);
				chatMessageModel.isVideoUploadCanceled = true;
			}
		});
		
		videoCoverMaskImg.setOnClickListener(new VideoCoverOnClickListener(chatMessageModel, adapter));
		// 长按监听
		videoCoverMaskImg.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				adapter.videoChoiceSelect(chatMessageModel);
				// Returning true consumes the long press, which keeps the cover's click listener
				// from also firing.
				return true;
			}
			
		});
		
		// The default cover is set first, so it shows until the remote load finishes or when no
		// thumbnail can be made.
		videoCoverMaskImg.setImageResource(R.drawable.chat_video_default_cover);
		String videoCoverUrl = chatMessageModel.getMessageHistory().data1;
		if(!TextUtils.isEmpty(videoCoverUrl)) {
			videoCoverMaskImg.loadImage(videoCoverUrl);
		} else {
			// With no cover URL, a thumbnail is made from the local video path in data3. A null
			// result keeps the default cover.
			Bitmap bitmap = getVideoCover(chatMessageModel.getMessageHistory().data3);
			if (bitmap == null) {
				videoCoverMaskImg.setImageResource(R.drawable.chat_video_default_cover);
			} else {
				videoCoverMaskImg.setImageBitmap(bitmap);
			}
		}
	}
	
	class VideoCoverOnClickListener implements View.OnClickListener {
		ChatMessageModel messageModel;
		ChatListAdapter mAdapter;

		public VideoCoverOnClickListener(ChatMessageModel messageModel, ChatListAdapter adapter) {
			this.messageModel = messageModel;
			mAdapter = adapter;
		}

		@Override
		public void onClick(View v) {
			
			MessageHistory message = messageModel.getMessageHistory();
				// A tap during a download does nothing.
				if (!messageModel.isVideoDownloading) {
					String url = message.data3;
					if (TextUtils.isEmpty(url)) {
						// An empty data3 is replaced with a fixed name under SD_CHAT_VIDEO_PATH.
						// That file is expected not to exist, so the tap falls through to
						// downloadVideo instead of playback.
						url = VarComponent.SD_CHAT_VIDEO_PATH + "invalied";
					}
					File videoFile = new File(url);
					if (!videoFile.exists()) {
						mAdapter.downloadVideo(messageModel);
					} else {
						ChatVideoPlaybackActivity.show(mAdapter.mActivity, messageModel.getMessageHistory());
						
					}
				} 
			
		}
	}
	
	/**
	 * 利用ThumbnailUtils创建视频的缩略图
	 */
	public static Bitmap getVideoCover(String videoPath) {
		Bitmap bitmap = null;
		// ThumbnailUtils returns null when it cannot make a thumbnail, and callers must handle
		// that case.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MICRO_KIND);
		return bitmap;
	}
}
