/*
 * Reports voice-comment playback to the server. Starting a download sends a play-count increment
 * for the owner, source, comment and UGC type, while a play click does nothing.
 */
package com.obvadex.renren.android.music.ugc.model;

import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

public class CommentVoiceStatistic implements VoiceStatusStatiticsListener {

	public final String TAG = "CommentVoiceStatistic"; 
	private long mOwnerId;
	private long mSourceId;
	private long mCommentId;
	
	private int  mUgcType;
	
	public CommentVoiceStatistic(long ownerId,long sourceId,long commentId,int ugcType){
		mOwnerId = ownerId;
		mSourceId = sourceId;
		mCommentId = commentId;
		mUgcType = ugcType;
	}
	
	@Override
	public void onClickPlayVoice() {
		
	}

	@Override
	public void onStartDownloadVoice(int startPoint) {
		// The empty callback discards the server's reply.
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest request, final JsonValue value) {
			}
		};
		
		// startPoint from the listener call is forwarded as given.
		ServiceProvider.voiceCommentIncPlayCount(mOwnerId, mSourceId, mCommentId, startPoint, mUgcType, response);
	}

}
