/*
 * Builds and shows the full-screen overlays of the live guess game: the rules dialog, the 3-2-1
 * countdown with the current word, the ranking board and the PK win or lose result. Each overlay
 * is a FullScreenGuideView kept in its own field. A non-null field means that overlay is up, so a
 * second show call returns early. The close button, dismiss listener or delayed runnable sets the
 * field back to null. mNextWordText is kept from the latest countdown so setWord can change the
 * word while it is on screen. Every method touches Android views and so belongs on the UI thread.
 */
package com.obvadex.renren.android.live.guessgame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.ui.view.FullScreenGuideView.ViewDismissListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScatterFlowerControl;

import java.util.ArrayList;
import java.util.Timer;

public class LiveGuessGameLayerViewUtils {
	/**
	 * Rules dialog; non-null while shown, reset by its close button or its dismiss listener.
	 */
	private FullScreenGuideView guide;
	private FullScreenGuideView mTimeAnim;
	private FullScreenGuideView gameRankingView;
	/**
	 * PK result overlay, readable from outside this class; set back to null 10 seconds after
	 * showPkResult.
	 */
	public  FullScreenGuideView mLivePkResult ;
	/**
	 * Word label of the most recent countdown overlay; it is not reset when that overlay closes.
	 */
	private TextView mNextWordText;
	private Activity mActivity;
	private LayoutInflater mInflater;
	public LiveGuessGameLayerViewUtils(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 显示游戏说明
	 * */
	public void showGameGuide(int rightCount){
		// Only one rules dialog at a time.
		if(guide != null){
			return;
		}
		// Turns the show-guide setting off as soon as the dialog is opened, even if the user
		// closes it at once.
		SettingManager.getInstance().setShowGameGuide(false);
		guide = new FullScreenGuideView(mActivity);
		View view = mInflater.inflate(R.layout.live_game_description_layout, null);
		TextView text = (TextView)view.findViewById(R.id.live_game_description_text);
		String desc = RenrenApplication.getContext().getResources().getString(R.string.live_game_description);
		// The description string takes the right-answer count twice; rightCount 3 fills both
		// placeholders with 3.
		text.setText(String.format(desc,rightCount,rightCount));
		ImageView close = (ImageView) view.findViewById(R.id.game_description_close_button);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guide.dismiss();
				guide = null;
			}
		});
		// Resets the field when the view goes away by any path other than the close button.
		guide.setViewDismissListener(new ViewDismissListener() {
			
			@Override
			public void viewDismiss() {
				guide = null;
			}
		});
		guide.addView(view, Gravity.CENTER, 0, 0, 0, 0, null);
		guide.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_dark_black));
		guide.setAutoDismiss(true);
		guide.show();
	}
	
	/**
	 * With nextQuestion true, the 3-2-1 runs at once and then the word and title show for 2 s.
	 * With nextQuestion false, the word and title show first for 2 s. After that the overlay
	 * closes when isShowTime is false, or the countdown runs when it is true. A non-empty
	 * startNextWordTip replaces the text shown after the countdown with a fixed start label and
	 * the tip.
	 */
	public void showTimeAnim(final String currentWord, final boolean nextQuestion,final String title,final boolean isShowTime, final String startNextWordTip){
		if(mTimeAnim != null){
			return;
		}
		mTimeAnim = new FullScreenGuideView(mActivity);
		View view = mInflater.inflate(R.layout.live_time_anim_layout, null);
		final FrameLayout timeLayout = (FrameLayout) view.findViewById(R.id.time_layout);
		mNextWordText = (TextView) view.findViewById(R.id.next_word);
		final TextView timeDownTitle = (TextView) view.findViewById(R.id.time_down_title);
		TextView timeDownTextOne = (TextView) view.findViewById(R.id.time_down_text_one);
		TextView timeDownTextTwo = (TextView) view.findViewById(R.id.time_down_text_two);
		TextView timeDownTextThree = (TextView) view.findViewById(R.id.time_down_text_three);
		final TextView mTitleTextView = (TextView) view.findViewById(R.id.title_text);
		timeDownTitle.setVisibility(View.VISIBLE);
		timeDownTextThree.setVisibility(View.VISIBLE);
		timeDownTextTwo.setVisibility(View.VISIBLE);
		timeDownTextOne.setVisibility(View.VISIBLE);
		
		// Digits 1 and 2 start invisible at scale 0; each jumps to scale 1 only when its own
		// animator starts.
		timeDownTextOne.setScaleX(0.0f);
    	timeDownTextOne.setScaleY(0.0f);
    	timeDownTextTwo.setScaleX(0.0f);
    	timeDownTextTwo.setScaleY(0.0f);
    	
    	final ObjectAnimator enterAnim1 = ObjectAnimator.ofFloat(timeDownTextOne, View.SCALE_X,1f, 0f);
    	final ObjectAnimator enterAnim2 = ObjectAnimator.ofFloat(timeDownTextOne, View.SCALE_Y,1f, 0f);
    	final ObjectAnimator enterAnim3 = ObjectAnimator.ofFloat(timeDownTextTwo, View.SCALE_X,1f, 0f);
    	final ObjectAnimator enterAnim4 = ObjectAnimator.ofFloat(timeDownTextTwo, View.SCALE_Y,1f, 0f);
    	final ObjectAnimator enterAnim5 = ObjectAnimator.ofFloat(timeDownTextThree, View.SCALE_X,1f, 0f);
    	final ObjectAnimator enterAnim6 = ObjectAnimator.ofFloat(timeDownTextThree, View.SCALE_Y,1f, 0f);

        // Each digit shrinks from full size to nothing over 1000 ms.
        enterAnim1.setDuration(1000);
        enterAnim3.setDuration(1000);
        enterAnim5.setDuration(1000);

        enterAnim2.setDuration(1000);
        enterAnim4.setDuration(1000);
        enterAnim6.setDuration(1000);

        final AnimatorSet enter = new AnimatorSet();

        // 倒计时 3 -> 2 -> 1 依次缩小
        enter.play(enterAnim5).with(enterAnim6);

        // Digit 3 (anim5 with anim6) shrinks first, then digit 2 (anim3 with anim4), then digit 1
        // (anim1 with anim2), about 3000 ms in all.
        enter.play(enterAnim4).after(enterAnim5);

        enter.play(enterAnim4).with(enterAnim3);
        enter.play(enterAnim2).after(enterAnim3);
        enter.play(enterAnim2).with(enterAnim1);
        
        // Resets the word size to 17sp each time the overlay is built.
        mNextWordText.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
		if(!TextUtils.isEmpty(currentWord)){
			mNextWordText.setText(currentWord);
		}
		if(TextUtils.isEmpty(title)){
			mTitleTextView.setVisibility(View.GONE);
		}else{
			mTitleTextView.setText(title);
		}
		if(nextQuestion){
			timeLayout.setVisibility(View.VISIBLE);
			// Digit 3 is the only digit at full size before the set starts.
			timeDownTextThree.setScaleX(1.0f);
	        timeDownTextThree.setScaleY(1.0f);

			enter.start();
		}else{
			timeDownTextThree.setScaleX(0.0f);
			timeDownTextThree.setScaleY(0.0f);
			timeLayout.setVisibility(View.GONE);
			mNextWordText.setVisibility(View.VISIBLE);
			mTitleTextView.setVisibility(View.VISIBLE);
			// After 2000 ms the word and title hide; the overlay closes here when no countdown
			// follows.
			mTitleTextView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mNextWordText.setVisibility(View.GONE);
					mTitleTextView.setVisibility(View.GONE);
					if(!isShowTime){
						if(mTimeAnim != null){
							mTimeAnim.dismiss();
							mTimeAnim = null;
						}
					}else{
						timeLayout.setVisibility(View.VISIBLE);
						enter.start();
					}
				}
			}, 2000);
		}
		// The listener is added after start() may already have run; it still fires because the set
		// ends about 3 s later.
		enter.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				timeDownTitle.setVisibility(View.GONE);
				// The word panel shows for another 2000 ms after the countdown when nextQuestion
				// is true or a start tip is given; otherwise the overlay closes right away.
				// Example: nextQuestion false, isShowTime true and no tip gives word 2 s,
				// countdown 3 s, then close.
				if(nextQuestion || !TextUtils.isEmpty(startNextWordTip)){
					timeLayout.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(startNextWordTip)){
						mNextWordText.setText("开始");
						mTitleTextView.setText(startNextWordTip);
					}else{
						mNextWordText.setText(currentWord);
						mTitleTextView.setText(title);
					}
					mNextWordText.setVisibility(View.VISIBLE);
					mTitleTextView.setVisibility(View.VISIBLE);
					mNextWordText.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mTitleTextView.setVisibility(View.GONE);
							mNextWordText.setVisibility(View.GONE);
							if(mTimeAnim != null){
								mTimeAnim.dismiss();
								mTimeAnim = null;
							}
						}
					}, 2000);
				}else{
					if(mTimeAnim != null){
						mTimeAnim.dismiss();
						mTimeAnim = null;
					}
				}

			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// Content is fixed at 160 by 105 density units, converted to pixels by
		// computePixelsWithDensity.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Methods.computePixelsWithDensity(160),Methods.computePixelsWithDensity(105));

		mTimeAnim.setViewDismissListener(new ViewDismissListener() {
			
			@Override
			public void viewDismiss() {
				mTimeAnim = null;
			}
		});
		mTimeAnim.addView(view, Gravity.CENTER, 0, 0, 0, 0, null, params);
		mTimeAnim.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
		// Not auto-dismissed, so the timed runnables above are what close this overlay.
		mTimeAnim.setAutoDismiss(false);
		mTimeAnim.show();
	}
	
	/**
	 * Does nothing for an empty word or before any countdown has been built.
	 */
	public void setWord(String word){
		if(TextUtils.isEmpty(word)){
			return;
		}
		if(mNextWordText == null){
			return;
		}
		mNextWordText.setText(word);
	}
	
	/**
	 * Checks only the first non-null overlay in the order rules, countdown, ranking; the PK result
	 * overlay is not considered.
	 */
	public boolean isShowingGameGuide(){
		if(guide != null){
			return guide.isShowing();
		}else if(mTimeAnim != null){
			return mTimeAnim.isShowing();
		}else if(gameRankingView !=null){
			return gameRankingView.isShowing();
		}else{
			return false;
		}
	}



	/**
	 * Builds one row per entry in list order; null or empty lists, and calls made while a ranking
	 * is already up, are ignored.
	 */
	public void showGameRanking(ArrayList <LiveGuessGameJoinerInfo> topRankingList) {
		if(topRankingList == null || topRankingList.size() == 0){
			return;
		}
		if(gameRankingView != null){
			return;
		}
		gameRankingView = new FullScreenGuideView(mActivity);
		LayoutInflater factory = mActivity.getLayoutInflater();
		View view = factory.inflate(R.layout.live_game_ranking_layout, null);
		final LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.ranking_content_layout);
		ImageView close = (ImageView)view.findViewById(R.id.close);

		// lastScore and lastRank carry the previous row's score and shown rank so a tie can reuse
		// them.
		int lastScore  = 0;
		int lastRank = 0;
        /*同分者名次相同；
        第一名显示金牌，第二名显示银牌，其余显示数字名次*/
        for(int i = 0 ;i < topRankingList.size();i++){

            LiveGuessGameJoinerInfo info = topRankingList.get(i);

			LinearLayout itemView = (LinearLayout) factory.inflate(R.layout.live_game_ranking_item_layout, null);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			/** 奖牌 */
			ImageView person_medal_img = (ImageView) itemView.findViewById(R.id.person_medal_img);
			/** 数字名次 */
			TextView person_rank_tv = (TextView) itemView.findViewById(R.id.person_rank_tv);
			/** 用户真人头像*/
			RoundedImageView person_round_head = (RoundedImageView)itemView.findViewById(R.id.person_round_head);
			/** 用户分数*/
			TextView  person_score = (TextView)itemView.findViewById(R.id.person_score);
			/** 用户金币*/
			TextView person_money = (TextView)itemView.findViewById(R.id.person_money);
			// Example scores 30, 30, 20, 20, 10 show gold, gold, 3, 3, 5; scores 30, 20, 20 show
			// gold, silver, silver. Ties are only checked against the row just above.
			if(i == 0){
				lastScore = info.score;
				lastRank = i + 1;
				person_medal_img.setBackgroundResource(R.drawable.like_ranking_first_place_icon);
				person_rank_tv.setVisibility(View.GONE);
				person_medal_img.setVisibility(View.VISIBLE);
			}else if(i == 1) {
				// The second row gets gold on a tie with the first; otherwise it gets silver and
				// lastRank becomes 2.
				if (info.score == lastScore) {
					person_medal_img.setBackgroundResource(R.drawable.like_ranking_first_place_icon);
					person_rank_tv.setVisibility(View.GONE);
					person_medal_img.setVisibility(View.VISIBLE);
				} else {
					lastRank++;
					lastScore = info.score;
					person_medal_img.setBackgroundResource(R.drawable.like_ranking_second_place_icon);
					person_rank_tv.setVisibility(View.GONE);
					person_medal_img.setVisibility(View.VISIBLE);
				}
			}else{
				if(info.score == lastScore){
					if(lastRank == 1){
						person_medal_img.setBackgroundResource(R.drawable.like_ranking_first_place_icon);
						person_rank_tv.setVisibility(View.GONE);
						person_medal_img.setVisibility(View.VISIBLE);
					}else if(lastRank == 2){
						person_medal_img.setBackgroundResource(R.drawable.like_ranking_second_place_icon);
						person_rank_tv.setVisibility(View.GONE);
						person_medal_img.setVisibility(View.VISIBLE);
					}else{
						person_rank_tv.setText(String.valueOf(lastRank));
						person_rank_tv.setVisibility(View.VISIBLE);
						person_medal_img.setVisibility(View.GONE);
					}

				}else{
					// A new score takes its list position as rank, so the numbers skip after a
					// tie.
					lastScore = info.score;
					lastRank = i + 1;
					person_rank_tv.setText(String.valueOf(lastRank));
					person_rank_tv.setVisibility(View.VISIBLE);
					person_medal_img.setVisibility(View.GONE);
				}
			}
			// The avatar uses headUrl first, then mainUrl; with neither, no load starts and the
			// item layout's own image stays.
			String url = (TextUtils.isEmpty(info.headUrl)) ? "" : info.headUrl;
			if(TextUtils.isEmpty(url)){
				url = info.mainUrl;
			}
			if(!TextUtils.isEmpty(url)){
				LoadOptions options = new LoadOptions();
				options.stubImage = R.drawable.live_game_joiner_default;
				options.imageOnFail = R.drawable.live_game_joiner_default;

				person_round_head.loadImage(url,
						options, null);
			}
			person_score.setText(info.score + "");
			person_money.setText(info.money + "");
			contentLayout.addView(itemView, itemParams);
		}

		// Closing resets the field so the ranking can be shown again.
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gameRankingView.dismiss();
				gameRankingView = null;
			}
		});
		gameRankingView.setViewDismissListener(new ViewDismissListener() {
			
			@Override
			public void viewDismiss() {
				gameRankingView = null;
			}
		});
		gameRankingView.addView(view, Gravity.CENTER, 0, 0, 0, 0, null);
		gameRankingView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_dark_black));
		gameRankingView.setAutoDismiss(true);
		gameRankingView.show();
	
	}

	/**
	 * Shows the winner or loser frame around the avatar, loaded at 80 by 80; a win also starts the
	 * scattered flowers on the layout. After 10000 ms the runnable below dismisses the overlay,
	 * stops the flowers and resets the field.
	 */
	public void showPkResult(final boolean isWin , final String avatarUrl){
		if(mLivePkResult != null){
			return;
		}
		mLivePkResult = new FullScreenGuideView(mActivity);
		FrameLayout pkResultLayout = (FrameLayout) mInflater.inflate(R.layout.live_pk_result_layout, null);
		ImageView headImage = (ImageView) pkResultLayout.findViewById(R.id.live_pk_winner_head_image);
		ImageView decorationImage = (ImageView) pkResultLayout.findViewById(R.id.live_pk_winner_head_decoration);
		final ScatterFlowerControl scatterFlowerControl = new ScatterFlowerControl();
		if(isWin){
			decorationImage.setImageResource(R.drawable.live_pk_winner);
			scatterFlowerControl.startScatterFlower(pkResultLayout);
		}else{
			decorationImage.setImageResource(R.drawable.live_pk_loser);
		}
		NetImageSizeControlUtils.loadNetworkImage(headImage,avatarUrl,80,80);
		headImage.setScaleType(ScaleType.FIT_XY);
		mLivePkResult.addView(pkResultLayout, Gravity.CENTER, 0, 0, 0, 0, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mLivePkResult.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
		pkResultLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLivePkResult.dismiss();
				scatterFlowerControl.stopScatterFlower();
				mLivePkResult = null;
				if(timer != null){
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);
		mLivePkResult.setAutoDismiss(false);
		mLivePkResult.show();
	}
	private Timer timer;
}
