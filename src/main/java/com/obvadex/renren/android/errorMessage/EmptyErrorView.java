/*
 * Builds a hidden placeholder from the profile_list_empty layout, attaches it to a list or
 * container, then shows it with an icon and tip text or hides it again. Every constructor inflates
 * it as GONE, so nothing appears until a show call. Placement depends on the list passed in: four
 * custom list types and MultiColumnListView take it into their footer, while any other list, or
 * none, puts it into mEmptyUse. hide turns it invisible and asks the owning list to relayout or
 * drop the footer.
 */
package com.obvadex.renren.android.errorMessage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.ListViewForCover;
import com.obvadex.renren.android.profile.ProfileListView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;

public class EmptyErrorView {
	public AutoAttachRecyclingImageView mIconView;
	public TextView mTipView;
	public RelativeLayout mEmptyView;
	protected ListView mListView;
	protected MultiColumnListView mMultiColumnListView;
	protected Context mContext;
	/**
	 * Host container for the placeholder; it may be null only when the list is footer-capable,
	 * otherwise addEmptyView throws.
	 */
	protected ViewGroup mEmptyUse;

	/**
	 * Only inflates the placeholder and attaches it nowhere, so the caller must add
	 * getmEmptyView() to a parent itself.
	 */
	public EmptyErrorView(Context mContext) {
		super();
		this.mContext = mContext;
		getEmptyView(this.mContext);
	}

	public EmptyErrorView(Context mContext, ViewGroup mEmptyUse, ListView mListView) {
		super();
		this.mContext = mContext;
		this.mEmptyUse = mEmptyUse;
		this.mListView = mListView;
		getEmptyView(this.mContext);
		addEmptyView(this.mListView);
	}

    /**
     * mListView is still null here, so addEmptyView skips every list branch and only adds the
     * placeholder to mEmptyUse.
     */
    public EmptyErrorView(Context mContext, ViewGroup mEmptyUse) {
        super();
        this.mContext = mContext;
        this.mEmptyUse = mEmptyUse;
        getEmptyView(this.mContext);
        addEmptyView(mListView);
    }

	/**
	 * With isCenter false this behaves like the two-argument constructor; with true the
	 * placeholder is given the container's own width and height params.
	 */
	public EmptyErrorView(Context mContext, ViewGroup mEmptyUse, boolean isCenter) {
		super();
		this.mContext = mContext;
		this.mEmptyUse = mEmptyUse;
		getEmptyView(this.mContext);
		if (isCenter) {
		    addEmptyViewToCenter();
		} else {
	        addEmptyView(mListView);
		}
	}

	public EmptyErrorView(Context mContext , ViewGroup mEmptyUse , MultiColumnListView mListView){
		super();
		this.mContext = mContext;
		this.mEmptyUse = mEmptyUse;
		this.mMultiColumnListView = mListView;
		getEmptyView(this.mContext);
		addEmptyView(mMultiColumnListView);
	}

    /**
     * Inflating with no parent drops the root's XML layout params, so whoever attaches the view
     * supplies params or gets the parent's defaults.
     */
    private void getEmptyView(Context context) {
		mEmptyView = (RelativeLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.profile_list_empty, null);
		mEmptyView.setVisibility(View.GONE);
		mIconView = mEmptyView.findViewById(R.id.icon);
		mTipView = mEmptyView.findViewById(R.id.tip);
	}

	private void addEmptyView(MultiColumnListView mListView) {
		mListView.addEmptyViewToFooterView(mEmptyView);
	}

	private void addEmptyView(ListView mListView) {
		if(mListView instanceof ScrollOverListView){
			((ScrollOverListView) mListView).addEmptyViewToFooterView(mEmptyView);
		}
		else if(mListView instanceof ScrollOverExpandableListView){
			((ScrollOverExpandableListView) mListView).addEmptyViewToFooterView(mEmptyView);
		}
		else if(mListView instanceof ListViewForCover){
			((ListViewForCover) mListView).addEmptyViewToFooterView(mEmptyView);
		}
		else if (mListView instanceof ProfileListView) {
			((ProfileListView) mListView).addEmptyViewToFooterView(mEmptyView);
		}
        else{
			// A plain list or no list needs a container, so a null mEmptyUse fails fast here
			// instead of later.
			if (mEmptyUse == null) {
				throw new NullPointerException();
			}
			mEmptyUse.addView(mEmptyView);
            // setEmptyView lets the AdapterView itself show the placeholder and hide the list
            // whenever the adapter is empty.
            if(mListView != null) {
                mListView.setEmptyView(mEmptyView);
            }
		}
	}

	/**
	 * 添加emptyView到mEmptyUse容器的中心
	 */
	private void addEmptyViewToCenter() {
		// 计算添加的emptyView的LayoutParams
		int widthLayoutParam = mEmptyUse.getLayoutParams().width;
		// getLayoutParams() needs mEmptyUse to already have params, normally from being in a
		// parent; copying a value such as MATCH_PARENT (-1) makes the placeholder fill the
		// container.
		int heightLayoutParam = mEmptyUse.getLayoutParams().height;
		// RelativeLayout and FrameLayout get matching LayoutParams subclasses; any other container
		// uses default params and ignores the copied size.
		if (mEmptyUse instanceof RelativeLayout) {
			RelativeLayout.LayoutParams relativeLayoutParmas = new RelativeLayout.LayoutParams(widthLayoutParam, heightLayoutParam);
			mEmptyUse.addView(mEmptyView, relativeLayoutParmas);
		} else if (mEmptyUse instanceof FrameLayout) {
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(widthLayoutParam, heightLayoutParam);
			mEmptyUse.addView(mEmptyView, frameLayoutParams);
		} else {
			mEmptyUse.addView(mEmptyView);
		}
	}

	/**
	 * 返回内部的emptyView
	 */
	public RelativeLayout getmEmptyView() {
		return mEmptyView;
	}

	/**
	 * Unlike the other show overloads, this one requests layout before changing content and also
	 * switches off the icon's auto recycle.
	 */
	public void show(Drawable drawable, String text) {
		mEmptyView.requestLayout();
		mEmptyView.setVisibility(View.VISIBLE);
		mIconView.setImageDrawable(drawable);
		mTipView.setText(text);
		mIconView.setOnClickListener(null);
		mIconView.setIsOpenAutoRecycle(false);
	}

	public void show(int drawableId, String text) {
		mEmptyView.setVisibility(View.VISIBLE);
		mIconView.setImageResource(drawableId);
		mTipView.setText(text);
		mIconView.setOnClickListener(null);
        mEmptyView.requestLayout();
	}

	public void show(int drawableId, String text, int width, int height) {
        mEmptyView.setVisibility(View.VISIBLE);
        // The cast requires the icon's parent in the layout to be a LinearLayout, else
        // ClassCastException; the size persists, e.g. show(id, text, 80, 80) leaves the icon 80 by
        // 80 pixels for later calls.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        linearLayoutParams.height = height;
        linearLayoutParams.width = width;
        mIconView.setLayoutParams(linearLayoutParams);
        mIconView.setImageResource(drawableId);
        mTipView.setText(text);
        mIconView.setOnClickListener(null);
        mEmptyView.requestLayout();
	}

	public void show(int drawableId, String text, int customDimensions) {
		mEmptyView.setVisibility(View.VISIBLE);
		mIconView.setImageResource(drawableId);
        mTipView.setText(text);
		mIconView.setOnClickListener(null);
        mEmptyView.requestLayout();
	}

	public void show(String text) {
		mEmptyView.setVisibility(View.VISIBLE);
		// The icon is set GONE here and none of the other show methods set it VISIBLE again.
		mIconView.setVisibility(View.GONE);
		mTipView.setText(text);
		mIconView.setOnClickListener(null);
        mEmptyView.requestLayout();
	}

    public boolean isVisible() {
        return mEmptyView.getVisibility() == View.VISIBLE;
    }

	public void hide() {
        // Returning early when already hidden stops repeated hide calls from relayouting the list
        // each time.
        if (!isVisible()) {
            return;
        }
		mEmptyView.setVisibility(View.GONE);
        // A multi-column list takes priority; otherwise the ListView's runtime type picks the
        // cleanup, and a plain or null list needs none beyond the visibility change.
        if (mMultiColumnListView != null) {
            mMultiColumnListView.reLayoutEmptyView();
        } else {
            if (mListView instanceof ListViewForCover) {
                ((ListViewForCover) mListView).removeEmptyViewFromFooterView();
            }
            if(mListView instanceof ScrollOverListView) {
                ((ScrollOverListView) mListView).reLayoutEmptyView();
            }
			if (mListView instanceof ProfileListView) {
				((ProfileListView) mListView).reLayoutEmptyView();
			}
        }
	}

	public void show(int drawableId, int stringId) {
		show(drawableId, getString(stringId));
	}

	public void show(int drawableId, int stringId, int customDimension) {
		show(drawableId, getString(stringId), customDimension);
	}

    public void show(int drawableId, int stringId, int width, int height) {
        show(drawableId, getString(stringId), width, height);
    }

	/**
	 * Resolves through the constructor's context, so every int-string overload depends on mContext
	 * being set.
	 */
	protected String getString(int stringId) {
		return this.mContext.getResources().getString(stringId);
	}

	public Button addButtonToBottom(int buttonRecourse,
									View.OnClickListener onClickListener) {
		return addButtonToBottom(getString(buttonRecourse), onClickListener);
	}

	public void showNetError() {
		show(R.drawable.common_ic_wuwangluo, mContext.getApplicationContext()
				.getResources().getString(R.string.common_no_network));
		mIconView.setOnClickListener(null);

		// Handler() binds to the calling thread's Looper, so this must run on a thread that has
		// one; the task only logs the placeholder's size 3000 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.d("EmptyErrorView", "mEmptyView.width = " + mEmptyView.getWidth() + "  mEmptyView.Height = " + mEmptyView.getHeight());
			}
		}, 3000);
	}

    public void showNetError(int drawableId, int stringId, int customDimension) {
		show(drawableId, stringId, customDimension);
		mIconView.setOnClickListener(null);
	}

	public Button addButtonToBottom(String buttonText,
									View.OnClickListener onClickListener) {
		Button view = (Button) LayoutInflater.from(mContext).inflate(
				R.layout.newsfeed_solo_button, null);
		// Button is 272 by 40 density units converted to pixels, with a 45 pixel top margin set
		// below.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Methods.computePixelsWithDensity(272),
				Methods.computePixelsWithDensity(40));

		lp.setMargins(0, 45, 0, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, R.id.empty_image_layout);

		view.setLayoutParams(lp);
		view.setText(buttonText);
		view.setOnClickListener(onClickListener);
		// mEmptyView is a RelativeLayout, which is why RelativeLayout rules apply here; each call
		// adds one more button.
		this.mEmptyView.addView(view);

		return view;
	}

	/**
	 * 将button的View 显示出来
	 */
	public void showBottomButton() {
		// Looks up empty_bottom_btn inside the placeholder; the null check makes these three
		// methods do nothing when no such view exists.
		Button button = mEmptyView.findViewById(R.id.empty_bottom_btn);
		if(button != null)
		    button.setVisibility(View.VISIBLE);
	}

	public void hideBottomButton() {
		Button button = mEmptyView.findViewById(R.id.empty_bottom_btn);
		if(button != null)
		    button.setVisibility(View.GONE);
	}

	public void changeBottomButtonText(String buttonText) {
		Button button = mEmptyView.findViewById(R.id.empty_bottom_btn);
		if(button != null)
		    button.setText(buttonText);
	}
}
