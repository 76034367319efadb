/*
 * A square video tile that stacks a cover image, a play arrow, a looping loading animation and a
 * seek bar with elapsed and total time labels, and switches their visibility as a player reports
 * idle, loading, playing and paused through invoke. Each state method has a posted form that runs
 * on the view's message queue and a boolean overload that, when given false, changes the views at
 * once on the calling thread. setTotalTime fixes the seek bar scale that buffering percentages and
 * positions are read against. Between onPrepared and onStopped a Timer polls the attached
 * VideoLayoutListener every 500 ms, compares the playback position with the buffered amount and
 * shows the loading animation while playback is ahead of the buffer.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SquareRectView extends FrameLayout implements VideoObserver{
    
    private String mUrl;
    
    public ImageView mLoadingBar;
    
    public LinearLayout progrssLayout;
    
    public AutoAttachRecyclingImageView mCoverView;
    
    public ImageView mArrowView;

    private LoadOptions mCoverOptions;
    
    public LinearLayout skbLayout;
 
    public SeekBar skbProgress;
    
    private TextView progressBegin;
    
    private TextView progressEnd;
    
    private int maxProgress;
    
    private Timer timer;       
    private TimerTask timerTask; 
    
    private int sizeSmall;
    
    private int sizeBig;
    
    /**
     * 是否是 评论 的item
     */
    private boolean isFromComment;
    
    private final int bigWidth = 250;
    
    private final int smallWidth= 150;
    
    public void setIsFromComment(boolean isFromComment){
        this.isFromComment = isFromComment;
    }
    
 
	public SquareRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SquareRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SquareRectView(Context context) {
		super(context);
		init();
	} 

	/**
	 * 设置 宽度
	 * 为 全宽。
	 */
	private void setSizeBig(){
	    if(isFromComment){
	        sizeBig= Variables.screenWidthForPortrait  - ((int)RenrenApplication.getContext().getResources().getDimension(R.dimen.newsfeed_item_padding_left)*2);
	    }else{
            sizeBig = Variables.screenWidthForPortrait -  Methods.computePixelsWithDensity(20);
	    }
	}

	private NewsfeedEvent event;
	public void setNewsfeedEvent(NewsfeedEvent event){
	    this.event = event;
	}
	
	
	
	private void init(){
		
	    mCoverOptions = new LoadOptions();
	    mCoverOptions.imageOnFail = R.color.grey_f2;
	    mCoverOptions.stubImage = R.color.grey_f2;
	    
	    // The small tile is 150 density-scaled pixels square; the big size is worked out later in
	    // setSizeBig.
	    this.sizeSmall = Methods.computePixelsWithDensity(150);
	    
	    mCoverOptions.animationForAsync = true;
	     
	} 
	
    @Override  
    protected void onFinishInflate() {  
        super.onFinishInflate();  
        mLoadingBar = (ImageView)findViewById(R.id.loadingImageView); 
        progrssLayout = (LinearLayout)findViewById(R.id.loading_layout);
        mCoverView = (AutoAttachRecyclingImageView)findViewById(R.id.videocover); 
        mArrowView = (ImageView)findViewById(R.id.videoarrow);
        
        skbLayout = (LinearLayout)findViewById(R.id.skbLayout);
        skbProgress = (SeekBar)findViewById(R.id.skbProgress);
        progressBegin = (TextView)findViewById(R.id.progress_begin); 
        progressEnd = (TextView)findViewById(R.id.progress_end); 
        registerListeners();
    }  
	
	/**
	 * The URL is stored before the size check, so setStateLoading can reload it later even when
	 * this call skips loading. A grey placeholder fills failed loads and is cleared from the
	 * background once an image arrives.
	 */
	public void setImage(String url){
        mUrl = url;  
        int nowSize = getNowSize();
        if(nowSize<0){
            return ; 
        }
        mCoverOptions.setSize(nowSize,nowSize);  
	    mCoverView.loadImage(mUrl, mCoverOptions,new BaseImageLoadingListener(){ 
            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view,
                    LoadOptions options, FailReason failReason) { 
                super.onLoadingFailed(imageUri, view, options, failReason);
                view.setBackgroundResource(R.color.grey_f2);
            }

            @Override
            public void onLoadingComplete(String imageUri,
                    RecyclingImageView view, LoadOptions options,
                    Drawable loadedBitmap, boolean fromLocal) { 
                super.onLoadingComplete(imageUri, view, options, loadedBitmap,
                        fromLocal);
                view.setBackgroundDrawable(null);
            }
	      
	    });
	}
    
    /**
     * Maps the global image mode to a square edge: mode 3 and any unlisted mode give the full
     * width, mode 2 gives the 150-pixel size, and mode 1 gives -1, which makes setImage load
     * nothing.
     */
    public int getNowSize(){
        this.setSizeBig();
        int nowSize = -1;
        int type = ImageController.getInstance().getCurrentImageMode();
        if(type==3){
            nowSize = this.sizeBig;
        }else if(type ==2){
            nowSize = this.sizeSmall;
        }else if(type ==1){
            nowSize = -1;
        }else{
            nowSize = this.sizeBig;
        }
        return nowSize;
    }
	/**
	 * Type 0 makes the tile full width, with the comment padding as left margin for comment items;
	 * any other type gives the 150-pixel square with a 10-pixel margin. The change is posted, so
	 * it reads the layout params once the view is attached to a parent.
	 */
	public void setMode(final int type){
	    this.setSizeBig();
		post(new Runnable() { 
			@Override
			public void run() {
				int size= sizeBig;
				int leftMargin = 0;
				if(type == 0){
				    size = sizeBig;
				    if(isFromComment){
				        leftMargin = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.newsfeed_item_padding_left);
				    }
					 
				}else{
					size = sizeSmall;
					leftMargin = Methods.computePixelsWithDensity(10);
				}  
				MarginLayoutParams params = (MarginLayoutParams)getLayoutParams();
				params.width = size;
				params.height = size;
				params.leftMargin = leftMargin;
				requestLayout();
			} 
		});
	}
	
	/**
	 * With false this resizes at once on the calling thread and casts the params to
	 * LinearLayout.LayoutParams, so that path requires the parent to be a LinearLayout.
	 */
	public void setMode(final int type , boolean isInMainThread){
	    this.setSizeBig();
		if(isInMainThread){
			setMode(type);
		}else{

			int size= sizeBig;
			int leftMargin = 0;
			if(type == 0){
			    size = sizeBig;
	             if(isFromComment){
	                 leftMargin = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.newsfeed_item_padding_left);
	             }
				
			}else{
				size = sizeSmall;
				leftMargin = Methods.computePixelsWithDensity(10);
			}  
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
			params.width = size;
			params.height = size;
			params.leftMargin = leftMargin;
			requestLayout();


		}		
	}
	
	
	
	/**
	 * Playing hides the cover, arrow and loader and shows the seek bar. It also sets the event's
	 * like-button flag and invalidates the whole root view so the item redraws without that
	 * button.
	 */
	public void setStatePlaying(){
		post(new Runnable() { 
			@Override
			public void run() { 
				mArrowView.setVisibility(View.GONE);
				mCoverView.setVisibility(View.GONE);
			
				((AnimationDrawable)mLoadingBar.getDrawable()).stop();
				progrssLayout.setVisibility(View.GONE);
				if (event!=null) {
				    event.mIsHideLikeButtonForVideoPlay=true;
				    getRootView().invalidate();
				}
				
				skbLayout.setVisibility(View.VISIBLE);
				progressEnd.setText(TimeUtils.formateTimeToMMSS(maxProgress));
			}
			
		});
	}
	
	public void setStatePlaying(boolean isInMainThread){
		if(isInMainThread){
			setStatePlaying();
		}else{
			mArrowView.setVisibility(View.GONE);
			mCoverView.setVisibility(View.GONE);
		
			((AnimationDrawable)mLoadingBar.getDrawable()).stop();
			
			progrssLayout.setVisibility(View.GONE);
            if (event!=null) {
                event.mIsHideLikeButtonForVideoPlay=true;
                getRootView().invalidate();
            }
			progressEnd.setText(TimeUtils.formateTimeToMMSS(maxProgress));
			skbLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Idle resets both labels and the seek bar's progress, buffer and max to zero, shows the cover
	 * and arrow, and clears the event's like-button flag so the item shows it again.
	 */
	public void setStateIdle(){
		post(new Runnable() {
			@Override
			public void run() {
				progressBegin.setText("00:00");
				progressEnd.setText("00:00");
				skbProgress.setProgress(0);
				skbProgress.setSecondaryProgress(0);
				skbProgress.setMax(0);
				mArrowView.setVisibility(View.VISIBLE);
				mCoverView.setVisibility(View.VISIBLE);
			
				((AnimationDrawable)mLoadingBar.getDrawable()).stop();
				
				progrssLayout.setVisibility(View.INVISIBLE);
                if (event!=null) {
                    event.mIsHideLikeButtonForVideoPlay=false;
                    getRootView().invalidate();
                }
				skbLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void setStateIdle(boolean isInMainThread){ 
		if(isInMainThread){
			setStateIdle();
		}else{
			progressBegin.setText("00:00");
			progressEnd.setText("00:00");
			skbProgress.setProgress(0);
			skbProgress.setMax(0);
			skbProgress.setSecondaryProgress(0);
			mArrowView.setVisibility(View.VISIBLE);
		
			mCoverView.setVisibility(View.VISIBLE);
		
			((AnimationDrawable)mLoadingBar.getDrawable()).stop();
			progrssLayout.setVisibility(View.INVISIBLE);
			
            if (event!=null) {
                event.mIsHideLikeButtonForVideoPlay=false;
                getRootView().invalidate();
            }
			skbLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Loading starts the animation over the cover and reloads the cover at the current image
	 * mode's size.
	 */
	public void setStateLoading(){	
		post(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable)mLoadingBar.getDrawable()).start();
				progrssLayout.setVisibility(View.VISIBLE);
				mArrowView.setVisibility(View.INVISIBLE); 
				mCoverView.setVisibility(View.VISIBLE);
				skbLayout.setVisibility(View.INVISIBLE);
				setImage(mUrl);
			}
		});
	}
	
	public void setStateLoading(boolean isInMainThread){
		if(isInMainThread){
			setStateLoading();
		}else{

			((AnimationDrawable)mLoadingBar.getDrawable()).start();
			progrssLayout.setVisibility(View.VISIBLE);
			mArrowView.setVisibility(View.INVISIBLE); 
			mCoverView.setVisibility(View.VISIBLE);
			skbLayout.setVisibility(View.INVISIBLE);

			setImage(mUrl);
		}	
	}
	
	/**
	 * Paused hides the cover but keeps the arrow and seek bar, so the last frame area stays with
	 * the controls.
	 */
	public void setStatePaused(){
		post(new Runnable() {
			@Override
			public void run() {
				mArrowView.setVisibility(View.VISIBLE);
				mCoverView.setVisibility(View.INVISIBLE);
			
				((AnimationDrawable)mLoadingBar.getDrawable()).stop();
				progrssLayout.setVisibility(View.INVISIBLE);
				skbLayout.setVisibility(View.VISIBLE);
                progressEnd.setText(TimeUtils.formateTimeToMMSS(maxProgress));
			}
		});
	}
	
	public void setStatePaused(boolean isInMainThread){ 
		if(isInMainThread){
			setStatePaused();
		}else{
			mArrowView.setVisibility(View.VISIBLE);
			mCoverView.setVisibility(View.INVISIBLE);
		
			((AnimationDrawable)mLoadingBar.getDrawable()).stop();
			progrssLayout.setVisibility(View.INVISIBLE);
			
			skbLayout.setVisibility(View.VISIBLE);
			progressEnd.setText(TimeUtils.formateTimeToMMSS(maxProgress));
		}
	} 
	 
	
	/**
	 * percent is a buffered share from 0 to 100, scaled onto the seek bar's range by multiplying
	 * before dividing; e.g. maxProgress 90 and percent 33 give 2970/100 = 29.
	 */
	public void setProgress(boolean isInMainThread, int percent){ 
		if(isInMainThread){
			setProgress(percent);
		}else{
			secondProgress  = maxProgress*percent/100;
			skbProgress.setSecondaryProgress(secondProgress); 
		}
	}
	
	/**
	 * Holds the last buffered position in seek bar units; handleLocked reads the seek bar's own
	 * secondary progress rather than this field.
	 */
	int secondProgress = 0;
	public void setProgress(final int percent){
		post(new Runnable() {
			@Override
			public void run() {
				secondProgress  = maxProgress*percent/100;
				skbProgress.setSecondaryProgress(secondProgress);
			}
		});
	}

	/**
	 * True while playback has overtaken the buffer and the loader is showing; it keeps
	 * handleLocked from reporting the same stall on every tick.
	 */
	public boolean isLocked = false;
	
	@Override
	public void invoke(final int what, final Object data) { 
		if(what == -2 || what == 1 || what == 5){
			setStateIdle();
		}else if(what == 3){
			setStatePlaying();
		}else if(what == 4){
			setStateLoading();
		}else if(what == 2){
			setStatePaused();
		}else if(what == 6){
			setProgress(true, (Integer)data);
		}else if(what == 7){
		    onPrepared();
		}else if(what == 8){
		    onStopped();
		}
		if(what == 1){
		    onStopped();
		}
	}

	private void registerListeners() {
       skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
    }
    
    private VideoLayoutListener listener;
    
    public void registerLayoutListener(VideoLayoutListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Resets a reused tile straight away on the calling thread, leaving the seek bar's values
     * untouched while it is hidden.
     */
    public void itemInit(){
        progrssLayout.setVisibility(View.INVISIBLE);
        ((AnimationDrawable)mLoadingBar.getDrawable()).stop();
        mArrowView.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.VISIBLE);
        skbLayout.setVisibility(View.INVISIBLE);
        progressBegin.setText("00:00");
        progressEnd.setText("00:00");
        isLocked = false;
    }
    
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if(listener != null)
            {
                listener.onSeekBarStopTrackingTouch(bar.getProgress());
            }  
        }
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
              
        }
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
              
        }
    }
    
    /**
     * Any running timer is cancelled first, so a repeated prepare never leaves two pollers
     * running. Polling starts at once and repeats every 500 ms.
     */
    public void onPrepared(){
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new ProgressTimerTask();
        timer.schedule(timerTask, 0, 500); 
    }
    

    public void onStopped(){ 
        // Dropping both references lets the next onPrepared start fresh, and clearing isLocked
        // means the next stall is reported again.
        if(timer != null){
            timer.cancel(); 
            timerTask = null;
            timer =  null;
        }
        isLocked = false;
    }
    
    /**
     * pos must be in the same units as setTotalTime's max, since it is set directly as seek bar
     * progress and formatted as the elapsed label.
     */
    public void setPlayingProgress(final long pos){ 
    	post(new Runnable() {
			@Override
			public void run() {
				Methods.logInfo("setPlayingProgress ", " "+pos+"   "+maxProgress);
		        skbProgress.setProgress((int)pos);
		        progressBegin.setText(TimeUtils.formateTimeToMMSS(pos));
			} 
		});
    }
    
    class ProgressTimerTask extends TimerTask { 
        @Override
        public void run() {
            if(listener != null)
            {  
                RenrenApplication.getApplicationHandler().post(new Runnable(){
                    @Override
                    public void run() {
                        handleLocked();
                    }
                });
                listener.handleSeekBarProgress(skbProgress.getMax());
            }
        } 
    } 
    
    private void handleLocked()
    {
        int progress = listener.getMediaPlayerPosition(); 
        if(progress == -1)
        {
            return ;
        }
        
        if(progress > skbProgress.getSecondaryProgress())
        {
            if(!isLocked){
                isLocked = true;
                progrssLayout.setVisibility(View.VISIBLE);
                ((AnimationDrawable)mLoadingBar.getDrawable()).start();
				mArrowView.setVisibility(View.INVISIBLE);
                if(listener != null)
                {
                    listener.handleNetworkLocked(true);
                }
            }             
        } else {
            if(isLocked){
                isLocked = false;
                progrssLayout.setVisibility(View.INVISIBLE);
				((AnimationDrawable)mLoadingBar.getDrawable()).stop();
            }
        } 
    }
    
    /**
     * Sets the scale used by the seek bar, by the end label and by setProgress's percentage math;
     * percentages that arrive before this are scaled against the old maxProgress.
     */
    public void setTotalTime(final int max){
        maxProgress = max;
        progressEnd.setText(TimeUtils.formateTimeToMMSS(maxProgress));
        skbProgress.setMax(max);
    }
    
    
    public boolean getSeekBarIsPressed()
    {
        return this.skbProgress.isPressed();
    }
}
