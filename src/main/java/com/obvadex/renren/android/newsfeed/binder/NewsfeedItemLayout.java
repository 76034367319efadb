/*
 * Renders one newsfeed row as a vertical layout and paints, over its children, a 5dp divider strip
 * at the top and a floating like button whose image comes from the binder's event.
 * setNewsfeedViewBinder stores the binder and builds the button's StateListDrawable. dispatchDraw
 * draws the children first, then the divider and the button, whose bounds come from the bottom of
 * child 2 or 3. Until the first draw the bounds stay at the Drawable default of all zeros. Both
 * touch handlers hit-test the raw touch point against those bounds with an 8dp margin:
 * onInterceptTouchEvent claims a DOWN on the button, and onTouchEvent turns an UP within 128 ms of
 * the DOWN into a like, a follow click or the visitor screen.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class NewsfeedItemLayout extends LinearLayout {

	private Paint borderPaint = new Paint();
	private Paint dividerPaint = new Paint();

	/** 用来盛放绘制的矩形对象 */
	private RectF rect = new RectF();

	private NewsfeedViewBinder feedViewBinder;

	/**
	 * Null whenever the item has no like data with a non-empty gid, and every draw and touch path
	 * checks for null first, so a null here means no button and no hit area.
	 */
	protected StateListDrawable likeDrawable;
	/**
	 * 是否为被评论的单条
	 */
	private boolean isFromComment = false;
	/**
	 * 是否为未登录状态下的Newsfeed
	 */
	private boolean isFromNewsfeedWithoutLoginFragment = false;
	
	private boolean isMutiImageNewsfeed = false;

	/**
	 * Wall-clock time of the last DOWN seen by onTouchEvent; the UP branch uses it to accept only
	 * quick taps.
	 */
	private long mTouchTime;

	Context mContext;

	/**
	 * The divider color is read from the skin manager once, here; setDividerColor replaces it
	 * later.
	 */
	public NewsfeedItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);
		borderPaint.setColor(RenrenApplication.getContext().getResources()
				.getColor(R.color.newsfeed_item_border));

		dividerPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(NewsFeedSkinManager.getInstance().color_divider);

		NewsFeedSkinManager.getInstance().registerNormalViews(this);
	}

	/**
	 * initLikeDrawable reads the binder's current event, so calling this again after rebinding
	 * rebuilds the button for the new item.
	 */
	public void setNewsfeedViewBinder(NewsfeedViewBinder binder) {
		feedViewBinder = binder;
		initLikeDrawable();
	}

	public void setFromComment(boolean isFromComment) {
		this.isFromComment = isFromComment;
	}
	
	public void setMutiImageNewsfeed(boolean isMutiImageNewsfeed) {
		this.isMutiImageNewsfeed = isMutiImageNewsfeed;
	}

	/**
	 * Any missing link in the chain (binder, event, item, like data, empty gid) sets likeDrawable
	 * to null. Tags 3 and 4 with NO_WATCH use images 0/1. Otherwise liked items use 3/4 and
	 * unliked items use 5/6, and for tags 3 and 4 image 2 is added as the disabled state when
	 * isFocusSuccess is set.
	 */
	private void initLikeDrawable() {
		if (feedViewBinder != null && feedViewBinder.event != null && feedViewBinder.event.getItem() != null 
				&& feedViewBinder.event.getItem().getLikeData() != null && !TextUtils.isEmpty(feedViewBinder.event
				.getItem().getLikeData().getGid())) {
			likeDrawable = new StateListDrawable();
			NewsfeedItem newsfeedItem = feedViewBinder.event.getItem();

			if (newsfeedItem.getFeedTag() == 3
					|| newsfeedItem.getFeedTag() == 4) {

				if (feedViewBinder.event.relationStatus == RelationStatus.NO_WATCH) {
					// 未关注
					likeDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[1]));
					// StateListDrawable picks the first entry that matches, and an empty spec
					// matches every state, so the default entry must come after the pressed one or
					// pressing would never change the image.
					likeDrawable.addState(new int[] {},
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[0]));
				} else if (newsfeedItem.getLikeData().isLiked()) {
					// Added before the pressed entry so a disabled state wins over pressed.
					if (feedViewBinder.isFocusSuccess) { // 关注成功时加入不可用状态
						likeDrawable.addState(new int[] { -android.R.attr.state_enabled },
								new BitmapDrawable(NewsfeedUtils.floatImgBMPs[2]));
					}
					likeDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[4]));
					likeDrawable.addState(new int[] {},
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[3]));
				} else {
					if (feedViewBinder.isFocusSuccess) {
						likeDrawable.addState(new int[] { -android.R.attr.state_enabled },
								new BitmapDrawable(NewsfeedUtils.floatImgBMPs[2]));
					}
					likeDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[6]));
					likeDrawable.addState(new int[] {},
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[5]));
				}
			} else {

				if (newsfeedItem.getLikeData().isLiked()) {// 已赞
					likeDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[4]));
					likeDrawable.addState(new int[] {},
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[3]));
				} else {// 赞
					likeDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[6]));
					likeDrawable.addState(new int[] {},
							new BitmapDrawable(NewsfeedUtils.floatImgBMPs[5]));
				}
			}
			// The callback, together with verifyDrawable below, lets state changes on the drawable
			// invalidate this view.
			likeDrawable.setCallback(this);
			// isFocusSuccess is consumed here, so only this rebuild starts in the disabled state.
			// drawBackground resets the state to empty after each draw, so the redraw one second
			// later shows the normal image again.
			if (feedViewBinder != null && feedViewBinder.isFocusSuccess) {
				feedViewBinder.isFocusSuccess = false;
				likeDrawable.setState(new int[] { -android.R.attr.state_enabled });
				postDelayed(new Runnable() {
					@Override
					public void run() {
						NewsfeedItemLayout.this.invalidate();
					}
				}, 1000);
			} else {
				likeDrawable.setState(new int[] {});
			}

		} else {
			likeDrawable = null;
		}
	}

	/**
	 * 是否为未登录状态下的Newsfeed
	 * 
	 * @param flag
	 */
	public void setFromNewsfeedWithoutLoginFragment(boolean flag) {
		isFromNewsfeedWithoutLoginFragment = flag;
	}

	public void setDividerColor(int color) {
		dividerPaint.setColor(color);
	}

	/**
	 * Drawing after super puts the divider and button above the children.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawBackground(canvas);
	}
	

	/**
	 * The divider appears only when top padding equals exactly 10dp. It fills the top 5dp, and its
	 * right edge extends one pixel past the width.
	 */
	private void drawBackground(Canvas canvas) {

		if (!isFromComment
				&& getPaddingTop() == Methods.computePixelsWithDensity(10)) {
			rect.left = 0;
			rect.top = 0;
			rect.right = getWidth() + 1;
			rect.bottom = Methods.computePixelsWithDensity(5);
			canvas.drawRect(rect, dividerPaint);
		}

		// The same child-count and event-type exclusions (1620, 1621, 1622, 150, 157) appear in
		// both touch handlers; they must stay in sync or taps would land on a hidden button, or a
		// visible one would ignore taps.
		if (!isFromComment
				&& getChildCount() >= 5
				&& feedViewBinder != null
				&& !(feedViewBinder.event.getType() == 1620
				|| feedViewBinder.event.getType() == 1621
				|| feedViewBinder.event.getType() == 1622
				|| feedViewBinder.event.getType() == 150 
				|| feedViewBinder.event.getType() == 157)) {
			if (likeDrawable != null) {
				// 视频播放时隐藏赞按钮
				if(feedViewBinder.event.getType() == 1011) {
					if(feedViewBinder.event.mIsHideLikeButtonForVideoPlay) {
						return;
					}
				}

				if (likeDrawable.getState() != null && likeDrawable.getState().length != 0) {
					int stateNum0 = likeDrawable.getState()[0];
				}
			}

			if (likeDrawable != null) {
				// The button's right edge sits 20dp inside the portrait screen width, sized from
				// image 0 for every state. Example: if width is 1080, 20dp is 60px and the image
				// is 120px wide, then left = 900 and right = 1020.
				int left = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20)
						- NewsfeedUtils.floatImgBMPs[0].getWidth();
				int right = left + NewsfeedUtils.floatImgBMPs[0].getWidth();
				int top;
				// For these types, an item that is not forwarded and has a cool emotion anchors
				// under child 3 instead of child 2.
				if ((feedViewBinder.event.getType() == 4002
						|| feedViewBinder.event.getType() == 502
						|| feedViewBinder.event.getType() == 2008
						|| feedViewBinder.event.getType() == 9002
						|| feedViewBinder.event.getType() == 1620
						|| feedViewBinder.event.getType() == 2060)
						&& feedViewBinder.event.getItem().getForwardStatusId() == 0
						&& !TextUtils.isEmpty(feedViewBinder.event.getItem().getStatusCoolEmotion())
						) {
					// The button overlaps the anchor child's bottom by 30% of its height. Example:
					// bottom 500 and height 120 give top 464 and bottom 584.
					top = getChildAt(3).getBottom()
							- NewsfeedUtils.floatImgBMPs[0].getHeight() * 3 / 10;
				} else {
					top = getChildAt(2).getBottom()
							- NewsfeedUtils.floatImgBMPs[0].getHeight() * 3 / 10;
				}
				
				int bottom = top + NewsfeedUtils.floatImgBMPs[0].getHeight();
				likeDrawable.setBounds(left, top, right, bottom);
				likeDrawable.draw(canvas);
				// Resetting to the empty state after drawing means a pressed or disabled look
				// lasts only until the next draw.
				likeDrawable.setState(new int[] { -android.R.attr.state_pressed });
				likeDrawable.setState(new int[] {});
			}
		}

	}

	/**
	 * width is a fifth of the screen minus four 5dp gaps, rounded, plus 20dp. Example: 1080 and a
	 * 15px gap give 1020 / 5 = 204, plus 60 = 264. It is used only for the logged-out multi-image
	 * check.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int[] location = new int[2];

		getLocationOnScreen(location); // 在屏幕上的绝对坐标
		int temp = (int) Variables.screenWidthForPortrait - 0
				- (int) RenrenApplication.getContext().getResources()
				.getDimension(R.dimen.spacing_5dp) * 4;
		float shareImageLength = (float) temp / 5;
		int width = (int) (0 + shareImageLength + 0.5) + Methods.computePixelsWithDensity(20); 
		switch (action) {
			case MotionEvent.ACTION_DOWN:
	
				int rawY = (int) event.getRawY();
				int rawX = (int) event.getRawX();
	
				// Y is made relative to this view through location[1], but X is compared as a raw
				// screen coordinate, matching bounds that were derived from the screen width.
				// Returning true routes the rest of the gesture to onTouchEvent.
				return !isFromNewsfeedWithoutLoginFragment
						&& !isFromComment
						&& getChildCount() >= 5
						&& feedViewBinder != null
						&& !(feedViewBinder.event.getType() == 1620
						|| feedViewBinder.event.getType() == 1621
						|| feedViewBinder.event.getType() == 1622
						|| feedViewBinder.event.getType() == 150
						|| feedViewBinder.event.getType() == 157)
						&& likeDrawable != null
						&& rawY - location[1] >= likeDrawable.getBounds().top
						- Methods.computePixelsWithDensity(8)
						&& rawY - location[1] <= likeDrawable.getBounds().bottom
						+ Methods.computePixelsWithDensity(8)
						&& rawX >= likeDrawable.getBounds().left
						- Methods.computePixelsWithDensity(8)
						&& rawX <= likeDrawable.getBounds().right
						+ Methods.computePixelsWithDensity(8) && feedViewBinder.likeOnTouchListener != null;
	
			case MotionEvent.ACTION_UP:
				// In the logged-out feed, an UP anywhere opens the visitor screen. The exception
				// is multi-image items, where a band of height width ending at child 2's bottom is
				// left to the children.
				if (isFromNewsfeedWithoutLoginFragment) {
					if(isMutiImageNewsfeed) {
						int _rawY = (int) event.getRawY();
						if (_rawY - location[1] >= getChildAt(2).getBottom() - width
								&& _rawY - location[1] <= getChildAt(2).getBottom()) {
							return false;
						} else {
							InputPhoneFragmentLogB.showForVisitor(RenrenApplication
									.getContext(), 2,
									true);
							return true;
						}
					} else {
						InputPhoneFragmentLogB
						.showForVisitor(RenrenApplication.getContext(),
								2, true);
						return true;
					}
				}
				return false;
	
			default:
				break;
		}
		return false;

	}

	/**
	 * Forwards the view's drawable state to the button so its state list can react.
	 */
	protected void drawableStateChanged() {
		if (likeDrawable != null && likeDrawable.isStateful()) {
			likeDrawable.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	protected boolean verifyDrawable(Drawable drawable) {
		return drawable.equals(likeDrawable) || super.verifyDrawable(drawable);
	}

	/**
	 * Always returns true, so this view consumes every gesture that reaches it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int[] location = new int[2];

		getLocationOnScreen(location); // 在屏幕上的绝对坐标

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchTime = System.currentTimeMillis();
	
				break;
	
			case MotionEvent.ACTION_UP:
	
	
				// An UP more than 128 ms after the DOWN is ignored here.
				if (System.currentTimeMillis() - mTouchTime < 128) {
	
					int rawY = (int) event.getRawY();
					int rawX = (int) event.getRawX();
	
					if (!isFromComment
							&& getChildCount() >= 5
							&& feedViewBinder != null
							&& !(feedViewBinder.event.getType() == 1620
							|| feedViewBinder.event.getType() == 1621
							|| feedViewBinder.event.getType() == 1622
							|| feedViewBinder.event.getType() == 150
							|| feedViewBinder.event.getType() == 157)
							&& likeDrawable != null) {
	
						if (rawY - location[1] >= likeDrawable.getBounds().top
								- Methods.computePixelsWithDensity(8)
								&& rawY - location[1] <= likeDrawable.getBounds().bottom
								+ Methods.computePixelsWithDensity(8)
								&& rawX >= likeDrawable.getBounds().left
								- Methods.computePixelsWithDensity(8)
								&& rawX <= likeDrawable.getBounds().right
								+ Methods.computePixelsWithDensity(8)
								&& feedViewBinder.likeOnTouchListener != null) {
							if (!isFromNewsfeedWithoutLoginFragment) {
								likeDrawable.setState(new int[] { android.R.attr.state_pressed });
								// Tag 3 or 4 items with NO_WATCH and a focus button trigger that
								// button; all other hits call incLike with the event.
								if (feedViewBinder.event != null
										&& (feedViewBinder.event.getItem().getFeedTag() == 3 
										|| feedViewBinder.event.getItem().getFeedTag() == 4)
										&& feedViewBinder.event.relationStatus == RelationStatus.NO_WATCH
										&& feedViewBinder.focusBtn != null) {
									feedViewBinder.focusBtn.performClick();
								} else {
									feedViewBinder.likeOnTouchListener.incLike(event);
								}
								
							} else {
								InputPhoneFragmentLogB
										.showForVisitor(
												RenrenApplication.getContext(),
												2, true);
							}
						}
	
					}
				}
	
				break;
	
			default:
				break;
		}
		return true;
	}
}
