/*
 * Wraps another BaseAdapter so that a horizontal list shows its first few items sliding in from
 * the right while fading in, one after another. Count, items, ids and view types all come straight
 * from the wrapped adapter; getView asks it for the view and then decides whether to animate. Each
 * started animation is recorded against the hash code of the view it runs on. When the list hands
 * back a recycled view, an animation for another position can then be ended and the view made
 * fully visible. Calling reset clears that record and the counters, so the next pass animates from
 * the first item again.
 */
package com.obvadex.renren.android.publisher.photo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.friends.at.view.HListView;

public class SwingRightInHListAnimationAdapter extends BaseAdapter{
	private static final String TAG = "PhotoEditHListAnimationAdapter";
	
	 protected static final long DEFAULTANIMATIONDELAYMILLIS = 100;

	    protected static final long DEFAULTANIMATIONDURATIONMILLIS = 300;

	    private static final long INITIALDELAYMILLIS = 150;

	    /**
	     * Wall-clock time of the first animation since construction or reset, or -1 when none has
	     * started; later start delays are measured from it.
	     */
	    private long mAnimationStartMillis = -1;

	    private int mFirstAnimatedPosition = 0;

	    /**
	     * Highest position animated so far; only larger positions are animated, so each position
	     * animates at most once until reset.
	     */
	    private int mLastAnimatedPosition = -1;

	    private boolean mShouldAnimate = true;

	    private BaseAdapter mOriginAdapter;

	    private HListView mHListView;

	    /**
	     * Keyed by the view's hashCode, holding the position and animator last started on that
	     * view.
	     */
	    private SparseArray<AnimationInfo> mAnimators;
	    /**
	     * Exclusive upper bound, so only positions 0 to 3 get animated.
	     */
	    private int mLastShouldAnimatePosition = 4;

	    public SwingRightInHListAnimationAdapter(HListView mHListView, BaseAdapter mOriginAdapter) {
	        super();
	        this.mHListView = mHListView;
	        this.mOriginAdapter = mOriginAdapter;
	        this.mAnimators = new SparseArray<AnimationInfo>();
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public int getCount() {
	        return mOriginAdapter.getCount();
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public Object getItem(int position) {
	        return mOriginAdapter.getItem(position);
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public long getItemId(int position) {
	        return mOriginAdapter.getItemId(position);
	    }

	    @Override
	    public int getViewTypeCount() {
	        return mOriginAdapter.getViewTypeCount();
	    }

	    @Override
	    public int getItemViewType(int position) {
	        return mOriginAdapter.getItemViewType(position);
	    }

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Log.v(TAG, "getView(), position:" + position);
	        // Fails at once without a list view, since the delay calculation reads its visible
	        // positions.
	        if (mHListView == null) {
	            throw new IllegalStateException("Call setListView() on this AnimationAdapter before setAdapter()!");
	        }

	        // A recycled view already animating for this same position is left alone, so its
	        // animation runs on instead of restarting.
	        boolean wasAnimatorCancelled = false;
	        if (convertView != null) {
	            wasAnimatorCancelled = cancelExistingAnimation(position, convertView);
	        }

	        // Cancelling comes before the wrapped adapter rebinds the view, so a stale animation
	        // cannot keep changing alpha or translation on the new content.
	        View itemView = mOriginAdapter.getView(position, convertView, parent);
	        if (!wasAnimatorCancelled) {
	            animateViewIfNecessary(position, itemView, parent);
	        }

	        return itemView;
	    }
	    
	    private boolean cancelExistingAnimation(final int position, final View itemView) {
	        Log.v(TAG, "cancelExistingAnimation(), position:" + position);
	        boolean hasAlreadyAnimatedView = false;

	        int itemViewHashcode = itemView.hashCode();
	        AnimationInfo animationInfo = this.mAnimators.get(itemViewHashcode);
	        if (animationInfo != null) {// This item has been animated
	            // Same view and same position means getView was called again for an item whose
	            // animation was already started.
	            if (animationInfo.position == position) {
	                hasAlreadyAnimatedView = true;
	                Log.v(TAG, "cancelExistingAnimation(), position:" + position + " is already running animation.");
	            } else {
	                Log.v(TAG, "cancelExistingAnimation(), position:" + position + ", view is running animation for position:"
	                        + animationInfo.position + ", end it.");
	                // end() jumps the animator to its final values; the alpha is then forced to 1
	                // and the record dropped, so the view can be animated for its new position.
	                animationInfo.animator.end();
	                showView(itemView);

	                this.mAnimators.remove(itemViewHashcode);
	            }
	        }

	        return hasAlreadyAnimatedView;
	    }

	    
	    /** 立即显示动画完成的view */
	    private void showView(final View view) {
	        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1);
	        AnimatorSet tempSet = new AnimatorSet();
	        tempSet.play(alphaAnimator);
	        tempSet.setDuration(0);
	        tempSet.start();
	    }

	    private void animateViewIfNecessary(final int position, final View view, final ViewGroup parent) {
	        if (position > this.mLastAnimatedPosition ) {
	            // Example: with mLastAnimatedPosition at 1, position 2 animates, while position 4
	            // or later never does.
	            if (mShouldAnimate&&position<mLastShouldAnimatePosition){
	            animateView(position, parent, view, false);
	            this.mLastAnimatedPosition = position;}
	        }
	    }

	    private void animateView(final int position, final ViewGroup parent, final View view, final boolean invert) {
	        Log.v(TAG, "animateView(), position:" + position + ", isHeader:" + invert);

	        // Only the first animation sets the start time, so later delays keep counting from
	        // that moment.
	        if (mAnimationStartMillis == -1) {
	            mAnimationStartMillis = System.currentTimeMillis();
	        }
	        
	        // Alpha goes to 0 at once so the item stays hidden during the start delay instead of
	        // showing before it slides in.
	        hideView(view);

	        Animator[] childAnimators = new Animator[] {};
	        Animator[] parentAnimators = new Animator[] { getAnimator(parent, view)};
	        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
	        AnimatorSet animSet = new AnimatorSet();
	        // With no child animators this plays the translation and the 0 to 1 fade together over
	        // 300 ms.
	        animSet.playTogether(concatAnimators(childAnimators, parentAnimators, alphaAnimator));
	        animSet.setStartDelay(this.calculateAnimationDelay(invert));
	        animSet.setDuration(DEFAULTANIMATIONDURATIONMILLIS);
	        animSet.setInterpolator(new DecelerateInterpolator());
	        animSet.start();

	        // Recorded so a later getView with this recycled view can find and end it.
	        this.mAnimators.put(view.hashCode(), new AnimationInfo(position, animSet));
	    }

	    /**
	     * Slides the item in from the right edge of the parent.
	     *
	     * @param parent The parent that triggers the {@link View} animation.
	     * @param view   The {@link View} that should be animated.
	     * @return An {@link Animator} that animates the supplied {@link View}.
	     */
	    protected Animator getAnimator(final ViewGroup parent, final View view) {
	        // Starts one parent width to the right, so the item enters from beyond the parent's
	        // right edge.
	        return ObjectAnimator.ofFloat(view, "translationX", parent.getWidth(), 0);
	    }
	    
	    private void hideView(final View view) {
	        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0);
	        AnimatorSet tempSet = new AnimatorSet();
	        tempSet.play(alphaAnimator);
	        tempSet.setDuration(0);
	        tempSet.start();
	    }

	    private Animator[] concatAnimators(final Animator[] a, final Animator[] b, final Animator c) {
	        // Order is b, then a, then c last; here that gives the translation followed by the
	        // fade.
	        final Animator[] tmp = new Animator[a.length + b.length + 1];
	        int index = 0;
	        for (final Animator element : b) {
	            tmp[index++] = element;
	        }
	        for (final Animator element : a) {
	            tmp[index++] = element;
	        }
	        tmp[tmp.length - 1] = c;
	        return tmp;
	    }

	    @SuppressLint("NewApi")
	    private long calculateAnimationDelay(final boolean invert) {
	        long delay = DEFAULTANIMATIONDELAYMILLIS;
	        // mLastAnimatedPosition still holds the previous position here, since it is updated
	        // only after animateView returns.
	        if (mHListView.getLastVisiblePosition() - mHListView.getFirstVisiblePosition() + 1 >= this.mLastAnimatedPosition) {
	            // Each item is scheduled 100 ms after the one before, counted from the first start
	            // and less the time already gone. Example: position 0 right after start gives 150
	            // + 0 * 100 = 150 ms; position 1 some 20 ms later gives 150 + 1 * 100 - 20 = 230
	            // ms.
	            delay = INITIALDELAYMILLIS + (this.mLastAnimatedPosition - this.mFirstAnimatedPosition + 1) * DEFAULTANIMATIONDELAYMILLIS
	                    + this.mAnimationStartMillis - System.currentTimeMillis();
	            if (invert && this.mLastAnimatedPosition > 0) {
	                delay -= DEFAULTANIMATIONDURATIONMILLIS;
	            }
	          
	        }

	        Log.v(TAG, "calculateAnimationDelay(), delay:" + delay);

	        // Clamps at zero, so an item whose slot in the sequence has already passed starts at
	        // once.
	        return Math.max(0, delay);
	    }

	    public void reset() {
	        // Records are dropped without ending their animators, so any animation still running
	        // finishes on its own.
	        this.mAnimators.clear();
	        this.mFirstAnimatedPosition = 0;
	        this.mLastAnimatedPosition = -1;
	        this.mAnimationStartMillis = -1;
	        this.mShouldAnimate = true;
	    }

	    /**
	     * Pairs the position an animation was started for with its animator, so a recycled view
	     * can be matched to it.
	     */
	    private class AnimationInfo {

	        public int position;
	        public Animator animator;

	        public AnimationInfo(int position, Animator animator) {
	            this.position = position;
	            this.animator = animator;
	        }
	    }
}
