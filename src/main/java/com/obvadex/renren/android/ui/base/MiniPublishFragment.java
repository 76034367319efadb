/*
 * Fragment base class that stacks a subclass's content view and a mini publisher bar, pinned to
 * the bottom, inside one RelativeLayout. onCreateView is final: it inflates the publisher, asks
 * getContentView for the content, and can insert a 44dp placeholder at the bottom so the content
 * ends above the bar. It then sets the initial visibility from isDefShowPublish and calls
 * onCreateViewFinish. The show and hide methods later toggle the bar and placeholder together, and
 * onResume re-adds the publisher's back view and reacts to the emotion ad click flag.
 */
package com.obvadex.renren.android.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.miniPublisher.MiniPublisherView;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.common.EmotionMarketWebViewFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;

/**
 *  带 MiniPublish 的Fragment基类.
 *  子类在 getContentView() 中返回内容视图, 最终的视图可通过 getBodyView() 获取
 */

public abstract class MiniPublishFragment extends BaseFragment {
    public final String TAG = "MiniPublishFragment";

    protected MiniPublisherView mMiniPublish;
    private LinearLayout mini_publisher_textInput_layout;
	private SelectionEditText mini_publisher_edittext_view;
	private LinearLayout mini_publisher_input_layout;
	private ImageButton mini_publisher_send_button;
	private LinearLayout layout_to_bindphone;
    protected View mContentView;
    private RelativeLayout viewGroup; // 容器

    private final int mMiniPublishId = R.id.mini_publish_id;
    private final int mPlaceHolderId = R.id.place_holder_id;
    private View placeHolderView = null;

    /**
     * 是否支持miniPublisher隐藏.
     * @return
     */
    protected boolean isMiniPublisherSupportHide() {
        // Returning false makes onCreateView reserve a placeholder under the content. The hook is
        // read twice there, so an override should return the same value each time.
        return true;
    }

    /**
     * 默认是否显示miniPublish, 默认是不显示
     * @return
     */
    protected boolean isDefShowPublish() {
        // Read once in onCreateView to choose the initial visibility of the bar and placeholder.
        return false;
    }

    /**
     * 创建完miniPublisher之后的执行方法.一般用于setMiniPublishMode() 方法执行
     */
    protected void onCreateViewFinish() {

    }

    public final View getBodyView() {
        // This is null until onCreateView runs. The container is created even when getContentView
        // returns null, but it is not returned in that case.
        return viewGroup;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate");
        Log.i("EmotionTest", "MiniPublishFragment onCreate");

		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("EmotionTest", "MiniPublishFragment onCreateView");


        
        // 此view是个容器, 以防miniPublish覆盖内容, 所以使用此容器装载
        viewGroup  = new RelativeLayout(inflater.getContext());
        viewGroup .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // The publisher is inflated with the application context; setActivity below supplies the
        // hosting activity.
        mMiniPublish = (MiniPublisherView)View.inflate(RenrenApplication.getContext(),R.layout.mini_publisher_layout, null);
        mini_publisher_textInput_layout =(LinearLayout)mMiniPublish.findViewById(R.id.mini_publisher_textInput_layout);
    	mini_publisher_edittext_view = (SelectionEditText)mMiniPublish.findViewById(R.id.mini_publisher_edittext_view);
    	mini_publisher_input_layout = (LinearLayout)mMiniPublish.findViewById(R.id.mini_publisher_input_layout);
    	mini_publisher_send_button = (ImageButton)mMiniPublish.findViewById(R.id.mini_publisher_send_button);
    	layout_to_bindphone = (LinearLayout)mMiniPublish.findViewById(R.id.layout_to_bindphone);
        Log.i("EmotionTest", "MiniPublishFragment set false");
        mMiniPublish.setActivity(getActivity()); // 传递Activity对象. 其实是给一些发布相关的东西使用的.
        
        mContentView = getContentView(inflater, container, savedInstanceState);
        // A null content view aborts here: the bar is never attached, no placeholder is made and
        // onCreateViewFinish is not called, although mMiniPublish is already non-null.
        if (mContentView == null) {
            return null;
        }
        //设置mMiniPublish的id值 为方便它作为mContentView的底部布局
        mMiniPublish.setId(mMiniPublishId);
        
        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        if(!isMiniPublisherSupportHide()) {
            placeHolderView = new View(inflater.getContext());
            placeHolderView.setId(mPlaceHolderId);
            // Converts 44dp to pixels and rounds by adding 0.5 before truncating. At density 1.5
            // that is 66 + 0.5 = 66.5, giving 66; at density 2.0 it gives 88.
            int height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, this.getResources().getDisplayMetrics()) + 0.5f);
            RelativeLayout.LayoutParams placeHolderVLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            placeHolderVLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            placeHolderView.setLayoutParams(placeHolderVLayoutParam);
            //位于 placeHolderView 的上方
            contentLayoutParam.addRule(RelativeLayout.ABOVE, placeHolderView.getId());
        }
        // Without a placeholder, the content fills the container and the bar overlays its bottom
        // edge.
        mContentView.setLayoutParams(contentLayoutParam);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMiniPublish.setLayoutParams(params);
        
        // Children are added content first and publisher last, so the publisher draws on top of
        // the content and the placeholder.
        viewGroup .addView(mContentView);
        //添加placeHolderView到 viewGroup
        if(!isMiniPublisherSupportHide() && placeHolderView != null) {
            viewGroup.addView(placeHolderView);
        }
        //最后添加miniPublish, 使其位于其他两个之上
        viewGroup.addView(mMiniPublish);

        // The placeholder follows the bar's visibility, so the reserved space disappears whenever
        // the bar is hidden.
        if (isDefShowPublish()) {
            mMiniPublish.setVisibility(View.VISIBLE);
            if(placeHolderView != null) {
                placeHolderView.setVisibility(View.VISIBLE);
            }
        } else {
            mMiniPublish.setVisibility(View.GONE);
            if(placeHolderView != null) {
                placeHolderView.setVisibility(View.GONE);
            }
        }

        onCreateViewFinish();

		return viewGroup;
	}

	public void setViewBg(){
		// This only sets the edit text's hint. onCreateView must have run first, or the field is
		// still null.
		mini_publisher_edittext_view.setHint("想说点儿什么？");
	}
	
    @Override
    public void onStop() {
        super.onStop();
        // Stops any sound playback when the fragment stops.
        Methods.stopSoundPlayer();
    }
    protected abstract View getContentView(LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState);

    protected boolean isMiniPublisherShow() {
        return mMiniPublish != null && mMiniPublish.getVisibility() == View.VISIBLE;
    }

    public final void showMiniPublish() {
        // Each toggle checks the current state first, so repeated calls change nothing. The
        // placeholder is switched together with the bar.
        if (mMiniPublish != null && mMiniPublish.getVisibility() == View.GONE) {
            mMiniPublish.setVisibility(View.VISIBLE);
        }
        if(placeHolderView != null && placeHolderView.getVisibility() == View.GONE) {
            placeHolderView.setVisibility(View.VISIBLE);
        }
    }

    public final void hiddenMiniPublish() {
        if (mMiniPublish != null && mMiniPublish.getVisibility() == View.VISIBLE) {
            mMiniPublish.setVisibility(View.GONE);
        }
        if(placeHolderView != null && placeHolderView.getVisibility() == View.VISIBLE) {
            placeHolderView.setVisibility(View.GONE);
        }
        if (viewGroup != null) {
            // Also closes the soft keyboard, unlike hideMiniPublishStatusbar below.
            Methods.hideSoftInputMethods(viewGroup);
        }
    }
    /**
     * 隐藏miniPublishView 不隐藏键盘
     */
    public final void hideMiniPublishStatusbar()
    {
        if (mMiniPublish != null && mMiniPublish.getVisibility() == View.VISIBLE) {
            mMiniPublish.setVisibility(View.GONE);
        }
        if(placeHolderView != null && placeHolderView.getVisibility() == View.VISIBLE) {
            placeHolderView.setVisibility(View.GONE);
        }
    }
    public final void setMiniPublishMode(MiniPublisherMode mode) {
        if (mMiniPublish == null || mode == null) {
            return;
        }
        mMiniPublish.setMiniPublisherMode(mode);
    }
    public final void showMiniPublish(MiniPublisherMode mode) {
        if (mMiniPublish == null || mode == null) {
            return;
        }
        // Unlike showMiniPublish(), this shows only the bar and leaves the placeholder's
        // visibility unchanged.
        mMiniPublish.setVisibility(View.VISIBLE);
        mMiniPublish.setMiniPublisherMode(mode);
    }

    public final MiniPublisherView getMiniPublishView() {
        return mMiniPublish;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // mMiniPublish is used without a null check, which works once onCreateView has run. The
        // back view is added only when the publisher reports that it is missing.
        if(!mMiniPublish.isTopViewExist())
        {
            mMiniPublish.addBackView();
        }

        // EmotionComponent.adEmotionItemClicked is a static flag. When it is set, a
        // TerminalIAcitvity host resumes the publisher unless this is the emotion market fragment,
        // and any other host hides the bar and the keyboard.
        if (EmotionComponent.adEmotionItemClicked) {
            if (getActivity() instanceof TerminalIAcitvity) {
                if (mMiniPublish != null && !(this instanceof EmotionMarketWebViewFragment))
                    mMiniPublish.onResume();
                else {
                    Log.d("EmotionAd", "Do not hide");
                }
            } else {
                this.hiddenMiniPublish();
            }
        }
    }
    
    protected void setCommentViewState() {
        mMiniPublish.setCommentViewState();
    }
    
    protected void setCommentBtnToBindPhone() {
        // The bind-phone button is switched on only when the stored setting says no phone is
        // bound.
        if(SettingManager.getInstance().getBindPhoneState()){
        	mMiniPublish.setCommentBtnToBindPhone(false);
        }else{
        	mMiniPublish.setCommentBtnToBindPhone(true);
        }
        
    }

    protected void setEditAtEmojState() {
        mMiniPublish.setEditAtEmojState();
    }

}
