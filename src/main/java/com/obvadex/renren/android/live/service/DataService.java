/*
 * Fetches a live room's like total from the server, matches it against the local count, and then
 * adds the gap in timed steps on a background pool. It also formats counts into short display
 * strings. getLikeCount tells apart an audience fragment and the broadcaster activity. The first
 * fetch only records the server total and clears isFirstGetLikeCount; later fetches hand the gap
 * to showAnimationForAudience or showAnimationForPlayer. Those sleep 200 ms per step on the
 * activity's pool and post each increment to the UI thread, so in these methods LikeData is
 * written from the UI thread. The dataProcess family are pure formatters with different thresholds
 * and suffixes.
 */
package com.obvadex.renren.android.live.service;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveRoomFragment;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.VODRoomFragment;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

public class DataService {
	public static final String TAG = "DataService";
	private static final Random random = new Random();

	public static boolean showActivityId = false;

	/**
	 * 请求服务器的总赞数，并按差值为观众或主播更新赞数
	 * 
	 * @param activity
	 * @param baseLiveRoomFragment
	 * @param mLiveRoomInfo
	 * @param likeData
	 * @param likeCounttv
	 * @param likeButton
	 */
	public static void getLikeCount(final Activity activity,
			final BaseLiveRoomFragment baseLiveRoomFragment,

			final LiveRoomInfo mLiveRoomInfo, final LikeData likeData,
			final TextView likeCounttv,final ImageView likeButton) {
		// Non-object responses and responses that fail the error check are dropped without action,
		// so the local count stays as it was.
		INetResponse callback = new INetResponse() {
			@Override
			public void response(INetRequest ptpRequest, JsonValue ptpResponse) {

				if (ptpResponse instanceof JsonObject) {
					JsonObject result = (JsonObject) ptpResponse;

					if (LiveMethods.noError(ptpRequest, result)) {
						final long likeCountNew = result
								.getNum("like_total_count");
						Log.v(TAG, "服务器的赞数是：" + likeCountNew);
						// Everything that touches views or the shared LikeData is posted to the UI
						// thread.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The label is only ever made visible here, never hidden; a zero
								// total leaves its visibility unchanged.
								if (likeCountNew>0&&likeCounttv!=null) {
									likeCounttv.setVisibility(View.VISIBLE);
								}
								long likeCount = 0;

								BaseLiveRoomFragment liveRoomFragment = null;

								// Only live and VOD room fragments take the audience path; any
								// other fragment type leaves liveRoomFragment null.
								if (baseLiveRoomFragment != null
										&& (baseLiveRoomFragment instanceof LiveRoomFragment || baseLiveRoomFragment instanceof VODRoomFragment)) {
									liveRoomFragment = baseLiveRoomFragment;
								}

								LiveRecorderActivity liveRecorder = null;
								if (activity instanceof LiveRecorderActivity) {
									liveRecorder = (LiveRecorderActivity) activity;
								}

								LiveVideoActivity liveVideoActivity = null;
								if (activity instanceof LiveVideoActivity) {
									liveVideoActivity = (LiveVideoActivity) activity;
								}
								// The local baseline is the larger of the last stored server total
								// and the LikeData total, so likes already added locally are not
								// counted twice. For example, stored 120, LikeData 130 and server
								// 175 give a gap of 45.
								likeCount = mLiveRoomInfo.likeCount;
								if (likeData.getTotalCount() > likeCount) {
									likeCount = likeData.getTotalCount();
								}
								// 当前赞数小于服务器返回的赞数
								if (likeCount < likeCountNew) {
									// The stored total is raised before animating, so the next
									// poll measures its gap from this value.
									mLiveRoomInfo.likeCount = likeCountNew;

								long totalDiffer = likeCountNew - likeCount;
								// The gap is played in at most 50 steps. A gap of 45 gives 45
								// steps of 1; a gap of 230 gives 50 steps of 4, with the remaining
								// 30 added at the end.
								long step = totalDiffer>50?50:totalDiffer;
								// 观众

								if(liveRoomFragment!=null){

									// The first poll after entering only syncs LikeData to the
									// server total with no animation, so the likes already in the
									// room are not replayed.
									if (!liveRoomFragment.isFirstGetLikeCount) {
										showAnimationForAudience(
												liveVideoActivity,
												baseLiveRoomFragment.likeDisplayLayout, likeCounttv,likeButton, step, totalDiffer,
												likeData);
									}
									else{
										liveRoomFragment.isFirstGetLikeCount = false;

										likeData.setTotalCount((int) likeCountNew);

									}
								}

								// 播主
								if (liveRecorder != null) {
									// The broadcaster follows the same first-poll rule, but its
									// first sync writes the label directly, because only the
									// stepping path updates the label afterwards.
									if (!liveRecorder.isFirstGetLikeCount) {
										showAnimationForPlayer(liveRecorder,
												null, likeCounttv,likeButton, step, totalDiffer,
												likeData);
									}
									else{
										liveRecorder.isFirstGetLikeCount = false;

										likeCounttv
												.setText(""
														+ dataProcess(likeCountNew));
										likeData.setTotalCount((int) likeCountNew);
									}
								}
								}
								else{
									if(liveRoomFragment!=null&&liveRoomFragment.isFirstGetLikeCount){
									liveRoomFragment.isFirstGetLikeCount = false;

									}
									if(liveRecorder!=null&&liveRecorder.isFirstGetLikeCount){
										liveRecorder.isFirstGetLikeCount = false;
									}

								}

							}
						});
					}
				}
			}
		};
		// Without room info no request is sent and the callback never runs.
		if (mLiveRoomInfo != null)
			LiveRoomService.getLiveRoom(mLiveRoomInfo.id, 1, 1, false, callback);

	}

	/**
	 * 观众端：分步累加赞数并播放点赞动画，每步间隔200ms
	 * 
	 * @param liveVideoActivity
	 * @param likeDisplayLayout
	 * @param likeCounttv
	 * @param likeButton
	 * @param steps
	 * @param totalDiffrence
	 * @param likeData
	 */

	public static void showAnimationForAudience(final LiveVideoActivity liveVideoActivity,
			final FrameLayout likeDisplayLayout, final TextView likeCounttv,final View likeButton,
			final long steps, final long totalDiffrence,
			final LikeData likeData) {
		// All work is skipped when the activity is null or its pool has been shut down.
		if (liveVideoActivity != null && !liveVideoActivity.pool.isShutdown()) {
			liveVideoActivity.pool.execute(new Runnable() {

				@Override
				public void run() {
					long totalDiffer = totalDiffrence;
					// Each step adds totalDiffer / steps, and the remainder is added once after
					// the loop, so the whole gap is applied: 230 over 50 steps is 4 per step plus
					// 30.
					long differEachStep = totalDiffer / steps;
					long lastStepDiffer = totalDiffer % steps;
					for (int i = 0; i < steps; i++) {
						// 当直播间销毁直接结束
						if(liveVideoActivity!=null&&liveVideoActivity.isDestroy)
							return;
						// The 200 ms wait paces one animation per step; an interrupt is only
						// logged and the loop goes on.
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The increment reads LikeData when it runs on the UI thread, so it adds
						// to the count held at that moment rather than to a snapshot.
						liveVideoActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								long current = likeData.getTotalCount();
								Methods.logInfo(TAG, "当前的赞数是：" + current);
								current = current + differEachStep;
								likeData.setTotalCount((int) current);

								if(liveVideoActivity!=null&&liveVideoActivity.isDestroy)
									return;
							}
						});
						// Triggered from the pool thread; likeAnimationNotice posts the view work
						// itself to the UI thread.
						LikeService.likeAnimationNotice(liveVideoActivity,likeDisplayLayout, likeButton, 1);
					}
					// Remainder step with no animation; it is dropped if the room has been
					// destroyed by the time it runs.
					liveVideoActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							long current = likeData.getTotalCount();
							Methods.logInfo(TAG, "当前的赞数是：" + current);

							current = current + lastStepDiffer;
							
							// 当直播间销毁则不再更新
							if(liveVideoActivity!=null&&liveVideoActivity.isDestroy)
								return;
							likeData.setTotalCount((int) current);
						}
					});
				}
			});
		}

	}

	/**
	 * 播主端：分步累加赞数并刷新显示，每步间隔200ms
	 * 
	 * @param liveRecorderActivity
	 * @param likeDisplayLayout
	 * @param likeCounttv
	 * @param likeButton
	 * @param steps
	 * @param totalDiffrence
	 * @param likeData
	 */
	public static void showAnimationForPlayer(final LiveRecorderActivity liveRecorderActivity,
			final FrameLayout likeDisplayLayout, final TextView likeCounttv,final View likeButton,
			final long steps, final long totalDiffrence,
			final LikeData likeData) {
		// Uses the same stepping as the audience side, but also refreshes the count label and
		// plays no animation. There is no destroy check; the steps stop when the pool thread is
		// interrupted.
		if (liveRecorderActivity != null && liveRecorderActivity.pool != null && !liveRecorderActivity.pool.isShutdown()) {
			liveRecorderActivity.pool.execute(new Runnable() {

				@Override
				public void run() {
					long totalDiffer = totalDiffrence;

					long differEachStep = totalDiffer / steps;
					long lastStepDiffer = totalDiffer % steps;
					for (int i = 0; i < steps; i++) {

						// Unlike the audience loop, the interrupt flag is restored, and returning
						// here means the remainder step is never applied.
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							return;
						}
						liveRecorderActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								long current = likeData.getTotalCount();
								Methods.logInfo(TAG, "当前的赞数是：" + current);

								current = current + differEachStep;
								likeData.setTotalCount((int) current);
								
								// The label shows the shortened form; for example 12345 becomes
								// "1.2w".
								likeCounttv.setText(""+ dataProcess(current));
							}
						});
					}
					liveRecorderActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							long current = likeData.getTotalCount();
							Methods.logInfo(TAG, "当前的赞数是：" + current);

							current = current + lastStepDiffer;
							likeData.setTotalCount((int) current);
							
							likeCounttv.setText(""+ dataProcess(current));
						}
					});
				}
			});
		}
	}

	/**
	 * 最大只显示一位小数
	 * 大于等于一万显示n个w
	 * 超过100w只显示整数部分
	 * 
	 * @param likeNub
	 * @return
	 */
	public static String dataProcess(long likeNub) {
		// The pattern keeps at most one decimal and drops a trailing zero: 20000 gives "2w" and
		// 15600 gives "1.6w".
		DecimalFormat df = new DecimalFormat("####.#");
		String result = null;

		long temp = 10000;

		if (likeNub >= temp) {
			double curr = (double) likeNub / 10000;
			// Above 100w the fraction is cut off: 1,234,567 is 123.4567 and shows as "123w".
			// Exactly 1,000,000 still goes through the pattern as "100w".
			if (curr >100.0) {
				result=(int)curr+"w";

			} else
				result = df.format(curr) + "w";
		} else {
			// Values below 10000, negatives included, are printed as they are.
			result = likeNub + "";
		}

		return result;
	}
	/**
	 * 一万以下返回原值，一亿以下以万为单位保留一位小数，
	 * 一亿及以上以亿为单位保留三位小数
	 * @param number
	 * @return
	 */
	public static String dataProcess2(long number) {

		String result = null;

		long temp1 = 10000;
		long temp2 = 100000000;
		if (number < temp1) {
			result = Long.toString(number);
		} else if (number < temp2) {
			// The tenths are truncated, not rounded: 123456 / 1000 = 123, which gives "12.3 " with
			// a trailing space.
			long temp = number / 1000;
			long ten = temp / 10;
			long one = temp % 10;
			result = ten + "." + one + " ";
		} else {
			// Units of 100000 give three decimals of a hundred million: 123456789 becomes 1234, so
			// "1.234 ". 100500000 gives one = 5, padded to "1.005 ".
			long temp = number / 100000;
			long ten = temp / 1000;
			long one = temp % 1000;
			// 小数部分补足三位
			result = ten + "." + (one < 10 ? "00" : one < 100 ? "0" : "") + one + " ";
		}

		return result;
	}
	/**
	 * 大于1亿，保留四位小数
	 * @param number
	 * @return
	 */
	public static String dataToProcess(long number){
		String countText;
		   // Only values strictly above one hundred million are converted; exactly 100000000
		   // prints unchanged. 123456789 is cut down to 1.2345 by ROUND_DOWN and then printed with
		   // the suffix.
		   if(number>100000000){
			   double count=(double)number/100000000d;
			   BigDecimal b   =   new BigDecimal(count);  
			   countText = Double.toString((b.setScale(4,   BigDecimal.ROUND_DOWN)).doubleValue())+ "亿";
		   }else{
			   countText = number+ "";  
		   }
		   return countText;
	}
	/**
	 * 一万以下，返回实际值
	 * 一万及以上，以千为单位保留一位小数
	 * @param number
	 * @return
	 */
	public static String dataProcess3(long number) {
		String result = "";

		long temp = 10000;
		if (number < temp) {
			result = Long.toString(number);
		} else {
			// The value is truncated to hundreds: 12345 / 100 = 123, printed as "12.3K", i.e. the
			// count in thousands with one decimal.
			long inner = number / 100;

			long ten = inner / 10;
			long one = inner % 10;

			result = ten + "." + one + "K";
		}

		return result;
	}

	/**
	 * 千以下，返回实际值
	 * 千及以上，以k为单位保留一位小数
	 * @param number
	 * @return
	 */
	public static String dataPlayCount(int number) {
		String result = "0";

		// The value is rounded through the "0.0" pattern: 1560 gives "1.6k". Negative input falls
		// through both branches and returns "0".
		if (number >= 1000) {
			DecimalFormat df = new DecimalFormat("0.0");
			float value = (float) number / 1000;
			result = df.format(value) + "k";
		} else if (number >= 0 && number < 1000) {
			result = number + "";
		}
		return result;
	}

	/**
	 * 最大只显示一位小数
	 * 
	 * @param number
	 * @return
	 */
	public static String dataProcess4(long number) {

		String result = null;

		long temp1 = 10000;
		// Works like dataProcess without the 100w cut-off, so 1,234,567 shows as "123.5w".
		if (number >= temp1) {
			DecimalFormat df = new DecimalFormat("####.#");
			double q = (double) number / 10000;
			result = df.format(q) + "w";

		} else {
			result = number + "";
		}
		return result;
	}

}
