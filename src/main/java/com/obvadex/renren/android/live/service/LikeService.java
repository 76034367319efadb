/*
 * Plays floating like animations from the like button's position. The picture comes from an
 * activity like package when one exists, otherwise from a random common like. The start point is
 * computed once per call; then, for each count, a copy of the point and a bitmap are posted as an
 * addFavor task to the UI thread. The activity like package is kept in a static field shared by
 * all calls.
 */
package com.obvadex.renren.android.live.service;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.like.LikeAnimationManager;
import com.obvadex.renren.android.like.type.ActivityLikePkg;
import com.obvadex.renren.android.like.type.ActivityLikePkgManager;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.Random;

public class LikeService {
	private static ActivityLikePkg activityLike;
	private static Random random=new Random();

	// 以点赞按钮位置为起点播放点赞动画
	public static void likeAnimationNotice(final LiveVideoActivity liveVideoActivity,
			final FrameLayout likeDisplayLayout,final View likeButton,int count) {
		if (likeButton==null) {
			return;
		}
		if(liveVideoActivity!=null&&liveVideoActivity.isDestroy)
			return;	
		int[] location = Methods.getPostion(likeButton);
		float locationX=0;
		float locationY=0;
		if(likeDisplayLayout!=null){
			// Inside a container, the point is made relative to the container and shifted down by
			// 80 dp converted to pixels.
			int[] containerLocation = Methods.getPostion(likeDisplayLayout);
             locationX= location[0] - containerLocation[0];
             locationY= location[1] - containerLocation[1]+Methods.computePixelsWithDensity(80);
		}else{
	         locationX= location[0];
	         locationY= location[1];
		}
		
		// Nothing plays when either raw screen coordinate of the button is zero or negative.
		if (location[0] > 0 && location[1] > 0) {
			int pix = Methods.computePixelsWithDensity(24);
			// The start point is offset by 24 dp on both axes from the computed corner.
			PointF pointF = new PointF(locationX + pix, locationY+ pix);
			// A new manager is made per call; its container is set only when a layout is given.
			final LikeAnimationManager likeAnimationManager = new LikeAnimationManager();
			// 设置内容容器
			if(likeDisplayLayout!=null){
				Log.v("LikeService", "设置内部容器");
				likeAnimationManager.setmContainer(likeDisplayLayout);
			}
			for (int i = 0; i < count; i++) {
				if(liveVideoActivity!=null&&liveVideoActivity.isDestroy)
					break;	
				// Each posted task holds its own point object rather than sharing pointF.
				final PointF temp = new PointF(pointF.x, pointF.y);
				// 选择IMG
				final Bitmap[] bmp = new Bitmap[2];
				// The package is looked up until a non-null one is found and then kept; while none
				// exists, the lookup repeats for every animation.
				if (activityLike == null) {
					activityLike = ActivityLikePkgManager.getActivityLike();
				}
				if (activityLike != null) {
					bmp[0] = ActivityLikePkgManager.getBitmap(activityLike);
				} else {
					int total = LikePkgManager
							.getCommonLikeCount();
					// With no common likes, index stays 0 and the bitmap for type 0 is requested.
					int index = 0;
					if (total > 0) {
						index = random.nextInt(total);
						index = LikePkgManager
								.getCommonLikes().get(index).type;
					}
					bmp[0] = LikePkgManager
							.getCommonLikeBmpByType(index);
				}
				Runnable addFavorTask = new Runnable() {
					
					@Override
					public void run() {
						likeAnimationManager.addFavor(temp, bmp[0]);
					}
				};
				// Without an activity, the task is posted to the main looper, so addFavor still
				// runs on the UI thread.
				if (liveVideoActivity != null) {
					liveVideoActivity.runOnUiThread(addFavorTask);
				} else {
					new Handler(Looper.getMainLooper()).post(addFavorTask);
				}
			}
		}
	}
}
