/*
 * Keeps process-wide newsfeed skin resources: theme colors in public fields, drawables in a weakly
 * held cache keyed by string, and weakly held lists of views that need restyling. Views join a
 * list through the register methods, which first purge references the garbage collector has
 * cleared, using each list's own ReferenceQueue. resetSkin reloads every color and the drawable
 * ids, then pushes the new values to each view still alive in the image, scroll-over and normal
 * lists. Drawables come from getDrawable, which reloads through the theme manager whenever the
 * cached one is gone.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.view.DiscoverOnlineScrollLinearLayout;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedItemLayout;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新鲜事皮肤管理
 */
public class NewsFeedSkinManager {
	
	/**
	 * Created lazily by getInstance and never replaced.
	 */
	private static NewsFeedSkinManager sInstance; 
	
    /**
     * Keys shared by both maps; getDrawable can load only a key that resetResource put into
     * mDrawableIdMap.
     */
    public static final String KEY_DRAWABLE_PULL_DOWN_ANIM 			= "key_drawable_pull_down_anim";
    public static final String KEY_DRAWABLE_AUTO_FLING_ANIM 		= "key_drawable_auto_fling_anim";	
    public static final String KEY_DRAWABLE_ONCE_ANIM 				= "key_drawable_once_anim";
    public static final String KEY_DRAWABLE_REPEAT_ANIM 			= "key_drawable_repeat_animation";
    public static final String KEY_DRAWABLE_FADE_OUT_ANIM 			= "key_drawable_fade_out_animation";
    public static final String KEY_DRAWABLE_MORE_MENU 		        = "key_drawable_more_menu";

	/**
	 * Public so callers read the current theme value directly; resetResource refreshes them on
	 * every skin change.
	 */
	public int color_comment;   //评论的背景颜色
	public int color_plug_bar;
	public int color_button_seperator;
	public int color_btn_text;
	public int color_divider;
	public int color_shadow;
	public int color_border;
	public int color_background;
	public int color_pull_down_bg;
	
	/** View中一些Drawable放在这里*/
	private  HashMap<String, WeakReference<Drawable>> mDrawableMap;
	/** Drawable对应的Id*/
	private  HashMap<String, Integer> mDrawableIdMap;

	/** 所有需要换肤的ImageView */
	private List<WeakReference<View>> mImageViews;
	/**
	 * Each entry of mImageViews is created with this queue, so once its view is collected the
	 * reference lands here and clear() can drop it.
	 */
	private ReferenceQueue<View> mRqImageViews;

	/** 所有需要换肤的LoactionView */
	private List<WeakReference<View>> mLocationViews;
	private ReferenceQueue<View> mRqLocationViews;

	/** 所有需要换肤的CommentView */
	private List<WeakReference<View>> mCommentViews;
	private ReferenceQueue<View> mRqCommentViews;

	/** 所有需要换肤的LikeBarView */
	private List<WeakReference<View>> mLikeBarViews;
	private ReferenceQueue<View> mRqLikeBarViews;

	/** 所有需要换肤的InteractionView */
	private List<WeakReference<View>> mInteractionViews;
	private ReferenceQueue<View> mRqInteractionViews;

	/** 所有需要换肤的ScrollOverView */
	private List<WeakReference<View>> mScrollOverViews;
	private ReferenceQueue<View> mRqScrollOverViews;

	/** 其他需换肤的View */
	private List<WeakReference<View>> mNormalViews;
	private ReferenceQueue<View> mRqNormaViews;

	/**
	 * Each view list gets its own queue, so purging one list never touches another; resetResource
	 * at the end loads the first set of colors and drawables.
	 */
	private NewsFeedSkinManager() {
		mImageViews = new ArrayList<WeakReference<View>>();
		mRqImageViews = new ReferenceQueue<View>();
		mLocationViews = new ArrayList<WeakReference<View>>();
		mRqLocationViews = new ReferenceQueue<View>();
		mCommentViews = new ArrayList<WeakReference<View>>();
		mRqCommentViews = new ReferenceQueue<View>();
		mLikeBarViews = new ArrayList<WeakReference<View>>();
		mRqLikeBarViews = new ReferenceQueue<View>();
		mInteractionViews = new ArrayList<WeakReference<View>>();
		mRqInteractionViews = new ReferenceQueue<View>();
		mScrollOverViews = new ArrayList<WeakReference<View>>();
		mRqScrollOverViews = new ReferenceQueue<View>();
		mNormalViews = new ArrayList<WeakReference<View>>();
		mRqNormaViews = new ReferenceQueue<View>();
		
		mDrawableMap = new HashMap<String, WeakReference<Drawable>>();
		mDrawableIdMap = new HashMap<String, Integer>();
		resetResource();
	}

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NewsFeedSkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new NewsFeedSkinManager();
        }
        return sInstance;
    }
    
    /**
     * Clears the drawable cache first, so drawables from the previous theme are never returned
     * after a switch.
     */
    public void resetResource(){
    	mDrawableMap.clear();
        Resources resources = RenrenApplication.getContext().getResources();
		// These four colors come from the application's Resources; the rest below come from the
		// theme manager's RRResources.
		color_comment = resources.getColor(R.color.vc_0_0_1_newsfeed_item_comment_background);
		color_plug_bar = resources.getColor(R.color.newsfeed_item_plug_bar_bg);
		color_button_seperator = resources.getColor(R.color.vc_0_0_1_newsfeed_button_seperator_color);
		color_btn_text = resources.getColor(R.color.vc_0_0_1_interaction_button_text);
		RRResources rrResource = ThemeManager.getInstance().getResources();
		color_shadow = rrResource.getColor(R.color.vc_0_0_1_newsfeed_shadow_color);
		color_border = rrResource.getColor(R.color.news_feed_bg_color);
		color_divider = rrResource.getColor(R.color.news_list_divider_color);
		color_background = rrResource.getColor(R.color.vc_0_0_1_newsfeed_item_background);
		color_pull_down_bg = rrResource.getColor(R.color.vc_0_0_1_newsfeed_pull_down_bg);
		
		// The ids are stored so getDrawable can reload any drawable after its weak reference is
		// cleared.
		mDrawableIdMap.put(KEY_DRAWABLE_PULL_DOWN_ANIM, R.drawable.vc_0_0_1_newsfeed_loading_anim_pull);
		mDrawableIdMap.put(KEY_DRAWABLE_AUTO_FLING_ANIM, R.drawable.vc_0_0_1_newsfeed_loading_anim_auto_fling);
		mDrawableIdMap.put(KEY_DRAWABLE_ONCE_ANIM, R.drawable.vc_0_0_1_newsfeed_loading_anim_once);
		mDrawableIdMap.put(KEY_DRAWABLE_REPEAT_ANIM, R.drawable.vc_0_0_1_newsfeed_loading_anim_repeat);
		mDrawableIdMap.put(KEY_DRAWABLE_FADE_OUT_ANIM, R.drawable.vc_0_0_1_newsfeed_loading_anim_fade_out);
		mDrawableIdMap.put(KEY_DRAWABLE_MORE_MENU ,R.drawable.feed_btn_more_normal);
		// Preloads the more-menu drawable; being weakly held it can still be collected, and
		// getDrawable then reloads it from mDrawableIdMap.
		mDrawableMap.put(KEY_DRAWABLE_MORE_MENU, new WeakReference<Drawable>(rrResource.getDrawabel(R.drawable.feed_btn_more_normal)));
    }
    
    public Drawable getDrawable(String key) {
        final WeakReference<Drawable> drawableReference = mDrawableMap.get(key);
        if ((drawableReference != null) && (drawableReference.get() != null)) {
            return drawableReference.get();
        }
        // An unknown key returns null and caches nothing.
        if (!mDrawableIdMap.containsKey(key)) {
            return null;
        }
        Drawable drawable =null ;
        try {
            drawable = ThemeManager.getInstance().getResources()
                    .getDrawabel(mDrawableIdMap.get(key));
        } catch (OutOfMemoryError e) {
           e.printStackTrace();
           Log.e("OOM", "---在NewsFeedSkinManager中发生了OOM---");
        }
        mDrawableMap.put(key, new WeakReference<Drawable>(drawable));
        return drawable;
    }

	/**
	 * Purges dead entries, then appends. A view registered twice gets two entries and is restyled
	 * twice by resetSkin.
	 */
	public void registerImageViews(View view) {
		clear(mImageViews, mRqImageViews);
		mImageViews.add(new WeakReference<View>(view, mRqImageViews));
	}
	
	public void registerScrollOverView(View view) {
		clear(mScrollOverViews, mRqScrollOverViews);
		mScrollOverViews.add(new WeakReference<View>(view, mRqScrollOverViews));
	}
	
	public void registerNormalViews(View view) {
		clear(mNormalViews, mRqNormaViews);
		mNormalViews.add(new WeakReference<View>(view, mRqNormaViews));
	}
	
	/**
	 * WeakReference does not override equals, so remove drops exactly the reference taken from the
	 * queue. Dead entries are only purged when a view is registered into that same list.
	 */
	private <T> void clear(List<? extends Reference<T>> references, ReferenceQueue<T> rq) {
        Reference<? extends T> ref = rq.poll();
        while (ref != null) {
            references.remove(ref);
            ref = rq.poll();
        }
    }
	
	/**
	 * Reloads resources first, so every view below receives the new theme's colors and drawables.
	 */
	public void resetSkin() {
		resetResource();
		for(WeakReference<View> ref : mImageViews) {
			View view = ref.get();
			if (view instanceof ImageView) {
				((ImageView)view).setImageDrawable(getDrawable(KEY_DRAWABLE_MORE_MENU));
			}
		}
		for(WeakReference<View> ref : mScrollOverViews){
			View view = ref.get();
			if (view != null) { 
				// These checks are separate rather than else-if, so a view matching more than one
				// type is notified once per match.
				if(view instanceof ScrollOverExpandableListView) {
					((ScrollOverExpandableListView)view).onPullDownThemeChange();
				}
				if(view instanceof ScrollOverListView) {
					((ScrollOverListView)view).onPullDownThemeChange();
				}
				if(view instanceof DiscoverOnlineScrollLinearLayout) {
					((DiscoverOnlineScrollLinearLayout)view).onPullDownThemeChange();
				}
			}
		}
		for(WeakReference<View> ref : mNormalViews) {
			View view = ref.get();
			// instanceof is false for a cleared reference, so dead entries skip the first branch;
			// the else branch needs its own null check.
			if (view instanceof NewsfeedItemLayout ) {
				((NewsfeedItemLayout)view).setDividerColor(color_divider);
			} else {
				if (view != null) {
					view.setBackgroundColor(color_border);
				}
			}
		}
	}
	
}
