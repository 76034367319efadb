/*
 * Drives a vertical stack of three recommended-user slots. Each slot is a FrameLayout holding two
 * overlapping user bars, so one bar can slide out while the other slides in.
 * idxOfRecommendUserBarViewInUse records which bar of each slot is showing. replaceBarViewWithAnim
 * swaps a slot's bar with a horizontal slide. removeSlotWithAnim slides a bar out, then moves the
 * visible slots below it up before hiding it. Both animations share isAnimOngoing, so a call made
 * while any animation runs is dropped, not queued.
 */
package com.obvadex.renren.android.profile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedNewRecommendUserBarViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注用户的ViewHolder
 */
public class ProfileRecommendUserViewHolder {
	public static final int NUM_OF_RECOMMEND_USER_SLOTS = 3;// 推荐用户的slot的数量
	public static final int NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT = 2; // 每一个slot包含的用户信息bar的数量，为了让动画的过渡更加丝滑
	public LinearLayout recommendUserSlotContainer;  
	public FrameLayout[] recommendUserSlots;
	public View[] recommendUserSlotDividers;
	/**
	 * Indexed [slot][bar]; both bars of a slot sit in the same FrameLayout at MATCH_PARENT size
	 * and overlap.
	 */
	public NewsfeedNewRecommendUserBarViewHolder[][] recommendUserBarViews;
	public View rootView;
	public int[] idxOfRecommendUserBarViewInUse;  // 记录每一个slot当前展示用户信息bar的下标
	/**
	 * Read lazily from slot 0 at the first animation, because a view's width is zero before
	 * layout. It is read again while it is still zero, and all slots are assumed to share this
	 * width.
	 */
	private int recommendUserSlotWidth;   // 推荐用户的slot的宽度
	/**
	 * Set when either animation starts and cleared only in that animation's end or cancel
	 * callback.
	 */
	public boolean isAnimOngoing;

	public ProfileRecommendUserViewHolder(View rootView, Context context) {
		this.rootView = rootView;
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		recommendUserSlotContainer = (LinearLayout) rootView.findViewById(R.id.recommend_user_slot_container_ll);
		recommendUserSlots = new FrameLayout[NUM_OF_RECOMMEND_USER_SLOTS];
		recommendUserSlots[0] = (FrameLayout) rootView.findViewById(R.id.recommend_user_slot_0);
		recommendUserSlots[1] = (FrameLayout) rootView.findViewById(R.id.recommend_user_slot_1);
		recommendUserSlots[2] = (FrameLayout) rootView.findViewById(R.id.recommend_user_slot_2);
		// One divider fewer than slots; divider i is shown and hidden together with slot i.
		recommendUserSlotDividers = new View[NUM_OF_RECOMMEND_USER_SLOTS - 1];
		recommendUserSlotDividers[0] = rootView.findViewById(R.id.slot_divider_0);
		recommendUserSlotDividers[1] = rootView.findViewById(R.id.slot_divider_1);
		recommendUserBarViews = new NewsfeedNewRecommendUserBarViewHolder[NUM_OF_RECOMMEND_USER_SLOTS][NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT];
		View recommendUserBar;
		for (int i=0;i<NUM_OF_RECOMMEND_USER_SLOTS;++i) {
			for (int j=0;j<NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT;++j) {
				// Inflated without a parent, so layout params are set explicitly before the bar is
				// added to its slot.
				recommendUserBar = inflater.inflate(R.layout.profile_recommend_friend_item_layout, null);
				recommendUserBarViews[i][j] = new NewsfeedNewRecommendUserBarViewHolder(recommendUserBar);
				recommendUserBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				recommendUserSlots[i].addView(recommendUserBar);                      
				if (j != 0) {  // 让j=0的视图默认展示，其他隐藏
					recommendUserBar.setVisibility(View.GONE);
				}
			}
		}
		// All entries start at 0, matching bar 0 as the one left visible above.
		idxOfRecommendUserBarViewInUse = new int[NUM_OF_RECOMMEND_USER_SLOTS];                        
	}
	
	/**
	 * Out-of-range indexes are ignored. The last slot has no divider of its own, so only its frame
	 * is toggled.
	 */
	public void setSlotVisibility(int slotIdx, boolean visible) {
		if (slotIdx < 0 || slotIdx >= NUM_OF_RECOMMEND_USER_SLOTS) {
			return;
		}
		recommendUserSlots[slotIdx].setVisibility(visible ? View.VISIBLE : View.GONE);
		if (slotIdx < NUM_OF_RECOMMEND_USER_SLOTS - 1) {
			recommendUserSlotDividers[slotIdx].setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * With two bars the index alternates: in-use 0 gives 1, and in-use 1 gives 0.
	 */
	public int getNextIdleBarViewIdx(int slotIdx) {    // 获取下一个闲置的展示用户信息bar的视图的下标
		return (idxOfRecommendUserBarViewInUse[slotIdx] + 1) % NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT;
	}

	private void setBarViewVisibility(int slotIdx, int barViewIdx, boolean visible) {
		recommendUserBarViews[slotIdx][barViewIdx].rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 横向滚动动画, 实现类似ViewPager的翻页过渡效果
	 */
	public void replaceBarViewWithAnim(final int slotIdx) {
		// A request made during any running animation is dropped, not retried.
		if (isAnimOngoing) {
			return;
		}
		isAnimOngoing = true;

		if (recommendUserSlotWidth == 0) {
			recommendUserSlotWidth = recommendUserSlots[0].getWidth();
		}
		
		AnimatorSet groupAnimator = new AnimatorSet();
		ObjectAnimator[] slotAnimators = new ObjectAnimator[NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT];
		
		for (int i=0;i<NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT;++i) {
			// 引入多余的一个userBarView,让动画的过渡更加丝滑
			ObjectAnimator slotAnimator = ObjectAnimator.ofFloat(recommendUserBarViews[slotIdx][(idxOfRecommendUserBarViewInUse[slotIdx] + i) % NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT].rootView, "X", -i * recommendUserSlotWidth, (- i + 1) * recommendUserSlotWidth);
			slotAnimator.setInterpolator(new DecelerateInterpolator());
			slotAnimators[i] = slotAnimator;
		}

		// The in-use index flips before the animation starts. onAnimationStart then reveals the
		// new bar, and the end callbacks hide the old one through the captured index.
		final int prevUsedBarViewIdx = idxOfRecommendUserBarViewInUse[slotIdx];
		idxOfRecommendUserBarViewInUse[slotIdx] = getNextIdleBarViewIdx(slotIdx);

		groupAnimator.playTogether(slotAnimators);
		groupAnimator.setDuration(600);
		groupAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				setBarViewVisibility(slotIdx, idxOfRecommendUserBarViewInUse[slotIdx], true);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The old bar is hidden while still at X = width. The next swap's animator
				// restarts it from -width, so no reset is needed here.
				setBarViewVisibility(slotIdx, prevUsedBarViewIdx, false);
				isAnimOngoing = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				setBarViewVisibility(slotIdx, prevUsedBarViewIdx, false);
				isAnimOngoing = false;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		groupAnimator.start();
	}

	public void removeSlotWithAnim(int removedIdx) {
		removeSlotWithAnim(removedIdx, null);
	}

	/**
	 * 删除某一个slot的过渡效果：先横向滑出，再让后面的slot上移
	 * @param removedIdx 被删除的slot下标
	 * @param actionAfterAnim 动画结束后执行的操作，可为null
	 */
	public void removeSlotWithAnim(final int removedIdx, final Runnable actionAfterAnim) {
		// When busy, the call returns without running actionAfterAnim.
		if (isAnimOngoing) {
			return;
		}

		isAnimOngoing = true;
		if (recommendUserSlotWidth == 0) {
			recommendUserSlotWidth = recommendUserSlots[0].getWidth();
		}

		// slot横向滚动
		ObjectAnimator horizontalSlotAnim = ObjectAnimator.ofFloat(recommendUserBarViews[removedIdx][idxOfRecommendUserBarViewInUse[removedIdx]].rootView, "X", 0, recommendUserSlotWidth);
		horizontalSlotAnim.setInterpolator(new DecelerateInterpolator());
		horizontalSlotAnim.setDuration(600);

		// 后面的slot上移
		List<Animator> verticalSlotAnims = new ArrayList<Animator>();
		for (int i=removedIdx+1;i<NUM_OF_RECOMMEND_USER_SLOTS;++i) {
			// Only visible slots after the removed one move, each up by its own height.
			if (recommendUserSlots[i].getVisibility() == View.VISIBLE) {
				ObjectAnimator verticalSlotAnim = ObjectAnimator.ofFloat(recommendUserSlots[i], "Y", recommendUserSlots[i].getY(), recommendUserSlots[i].getY() - recommendUserSlots[i].getHeight());
				verticalSlotAnim.setInterpolator(new DecelerateInterpolator());
				verticalSlotAnims.add(verticalSlotAnim);
			}
		}

		if (verticalSlotAnims.size() > 0) {
			// 后面的slot上移动画组合
			final AnimatorSet verticalSlotsAnim = new AnimatorSet();
			verticalSlotsAnim.playTogether(verticalSlotAnims);
			verticalSlotsAnim.setDuration(300);

			verticalSlotsAnim.addListener(new Animator.AnimatorListener() {

				// Hiding the removed slot lets the LinearLayout move the lower slots up itself, so
				// their translationY is reset to avoid shifting them twice. The bar's X is reset
				// so the slot shows correctly if made visible again.
				public void onAnimFinish() {
					setSlotVisibility(removedIdx, false);
					
					for (int i=removedIdx+1;i<NUM_OF_RECOMMEND_USER_SLOTS;++i) {
						recommendUserSlots[i].setTranslationY(0);
					}
					recommendUserBarViews[removedIdx][idxOfRecommendUserBarViewInUse[removedIdx]].rootView.setX(0);
					isAnimOngoing = false;
					if (actionAfterAnim != null) {
						actionAfterAnim.run();
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					onAnimFinish();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					onAnimFinish();
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			
			// 第一阶段的动画结束后再执行第二阶段的动画
			horizontalSlotAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					verticalSlotsAnim.start();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					verticalSlotsAnim.start();
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		} else {
			// No visible slot below the removed one, so cleanup runs right after the horizontal
			// slide.
			horizontalSlotAnim.addListener(new Animator.AnimatorListener() {

				public void onAnimFinish() {
					setSlotVisibility(removedIdx, false);
					recommendUserBarViews[removedIdx][idxOfRecommendUserBarViewInUse[removedIdx]].rootView.setX(0);
					isAnimOngoing = false;
					if (actionAfterAnim != null) {
						actionAfterAnim.run();
					}
				}

				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					onAnimFinish();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					onAnimFinish();
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		}

		// Only the first stage starts here; the vertical stage, when there is one, is chained
		// through the listener.
		horizontalSlotAnim.start();
	}
}
