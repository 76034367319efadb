/*
 * Slides views horizontally out or in with absolute-pixel TranslateAnimations, whose duration is
 * one millisecond for every ten pixels of travel. The list helpers choose views by visibility:
 * visible views get the outgoing slide and non-visible ones get the incoming slide. Visibility
 * itself is never changed here.
 */
package com.obvadex.renren.android.live;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class AnimationUtil {

	public static void addMissingAnimation(final View view) {
		int left = view.getLeft();
		int screenWidth = Variables.screenWidthForPortrait;
		// Moves along X only, from an offset equal to the view's left to an offset equal to the
		// portrait screen width. For example, left 80 on a 1080 screen gives a duration of 1000/10
		// = 100 ms.
		TranslateAnimation mMissingAction = new TranslateAnimation(
				Animation.ABSOLUTE, left, Animation.ABSOLUTE,
				screenWidth, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0);

		mMissingAction.setDuration(Math.abs(left - screenWidth)/10);
		mMissingAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
			}
		});
		// Clearing first drops any earlier animation on the view; the listener clears again on
		// end, so no finished animation stays attached.
		view.clearAnimation();
		view.setAnimation(mMissingAction);
	}

	public static void addComingAnimation(final View view) {
		int screenWidth = Variables.screenWidthForPortrait;
		int left = view.getLeft();
		TranslateAnimation mComingAction = new TranslateAnimation(
				Animation.ABSOLUTE, screenWidth, Animation.ABSOLUTE,
				left, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0);
		mComingAction.setDuration(Math.abs(screenWidth - left)/ 10);
		mComingAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				view.clearAnimation();
			}
		});

		view.clearAnimation();
		view.setAnimation(mComingAction);
	}

	public static void addMissingAnimationList(List<? extends View> views) {
		for (View baseView : views) {
			if (baseView != null && baseView.getVisibility() == View.VISIBLE) {
				addMissingAnimation(baseView);

			}
		}
	}

	public static void addComingAnimationList(List<? extends View> views) {
		for (View baseView : views) {
			if (baseView != null && baseView.getVisibility() != View.VISIBLE) {
				addComingAnimation(baseView);
			}

		}
	}
}
