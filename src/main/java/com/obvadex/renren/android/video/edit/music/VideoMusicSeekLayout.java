/*
 * Lets the user choose where in a track's highlight the music starts, and animates a cursor and a
 * time label as the video plays. Moving the seek bar stores a pixel progress on the item.
 * setLayoutUI converts that progress to milliseconds, clips the usable length to the highlight's
 * end, and places the cursor. setSeekAnim then sweeps the cursor and counts the time label up over
 * that length in real time. The layout registers itself with the player, so each playback start
 * restarts the sweep from the chosen point. setData must be called before setSeekAnimUI.
 */
package com.obvadex.renren.android.video.edit.music;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.edit.IPlayerInfoNotify;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;

public class VideoMusicSeekLayout extends FrameLayout implements Animator.AnimatorListener,IPlayerInfoNotify,VideoSeekBarView.OnSeekBarChangeListener,ValueAnimator.AnimatorUpdateListener{
    private TextView startTime;
    private TextView endTime;
    private VideoSeekBarView musicSeekBar;
    private View seekBarSecond;
    private FrameLayout.LayoutParams cursorParams;
    private ObjectAnimator cursorAnim;
    private ValueAnimator timeAnim;
    private ValueAnimator scrollRecoverTimeAnim;
    private AnimatorSet scrollRecoverAnimSet;
    private AnimatorSet animSet;
    private ShortVideoPlayManager shortVideoPlayManager;
    /**
     * seekWidth and videoDuring are static, so every instance shares them and each newly built
     * layout overwrites them.
     */
    private static int seekWidth;
    private static int videoDuring;
    private VideoMusicItem layoutItem;
    private int totalMusicLength = 0;
    public VideoMusicSeekLayout(final Context context) {
        super(context);
        init();
    }

    public VideoMusicSeekLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoMusicSeekLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bar width in pixels: the screen width less 120 dp. The cursor is placed 60 dp in from
        // the left to match.
        seekWidth  = Variables.screenWidthForPortrait-DisplayUtil.dip2px(120);
        // Length of the trimmed video, taken from the shared edit info as end minus start.
        videoDuring = (int)(ShortVideoEditSaveInfo.getInstance().endTime-ShortVideoEditSaveInfo.getInstance().startTime);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        startTime = (TextView)findViewById(R.id.start);
        musicSeekBar = (VideoSeekBarView)findViewById(R.id.music_seek_bar);
        endTime = (TextView)findViewById(R.id.end);
        seekBarSecond = findViewById(R.id.music_seek_bar_second);
        musicSeekBar.setOnSeekBarChangeListener(this);
    }
    public void setData(final VideoMusicItem musicItem, final ShortVideoPlayManager shortVideoPlayManager){
        this.layoutItem = musicItem;
        this.shortVideoPlayManager = shortVideoPlayManager;
    }

    /**
     * playSource true picks up from the player's current progress. False restarts from the chosen
     * point and resets the player, which mutes the original sound when sourceSoundOpen is off.
     */
    public void setSeekAnimUI(final boolean playSource){
            int playSndTime = setLayoutUI(playSource);
            // -1 means there is no item or the highlight start is after its end, so nothing is
            // animated.
            if (playSndTime==-1)return;
            setSeekAnim(playSndTime,playSource);
            shortVideoPlayManager.setmIPlayerInfoNotify(this);
            if (!playSource)
            shortVideoPlayManager.reset(!layoutItem.sourceSoundOpen);
        Log.d("VideoMusicDebug","adapter item = "+layoutItem.toString());

    }

    private int setLayoutUI(final boolean playSource) {
        // Returns the time in milliseconds that the time label should start at, or -1.
        if (layoutItem==null)return -1;
        int seekBarProgress = layoutItem.seekBarProgress;
        //设置进度条的进度
        musicSeekBar.setProgress(seekBarProgress);
        // A running sweep is cancelled first so that the new layout is not overwritten by old
        // animation frames.
        if (animSet!=null&&animSet.isRunning()){
            animSet.cancel();
        }
        int startTimeSnd = timeToSnd(layoutItem.highLightStart);
        final int endTimeSnd = timeToSnd(layoutItem.highLightEnd);
        if (startTimeSnd>endTimeSnd)return -1;
        totalMusicLength = endTimeSnd-startTimeSnd;
        // Maps pixels to milliseconds. For example, a highlight from 0:30 to 1:30 is 60000 ms
        // long. With seekWidth 600 and progress 150, this gives 60000 * 150 / 600 = 15000, so the
        // item's startTime becomes 45000.
        final int musicTime =( totalMusicLength)*seekBarProgress/seekWidth;
        //内置真实时间
        layoutItem.startTime = startTimeSnd+musicTime;
        // The player's progress is added only when playSource is true.
        final int progressTime = playSource?(int)shortVideoPlayManager.getProgressTime():0;
        final int playSndTime = musicTime+progressTime;
        //设置进度条的起始时间
        startTime.setText(sndToTime(playSndTime));
        //设置进度条的结束时间
        endTime.setText(sndToTime(totalMusicLength));
        //设置时长
        final int realTime = layoutItem.startTime+videoDuring;
        // The playable length is clipped so it never passes the highlight's end. With start 45000,
        // a video of 10000 and an end of 90000, it stays 10000. With start 85000, it becomes 5000.
        layoutItem.duringTime = realTime>endTimeSnd?(endTimeSnd-layoutItem.startTime):videoDuring;
        cursorParams = (FrameLayout.LayoutParams)seekBarSecond.getLayoutParams();
        cursorParams.leftMargin = DisplayUtil.dip2px(60)+seekBarProgress;
        // When the player is already running, the cursor is moved further by the share of the bar
        // that the player's progress covers.
        cursorParams.leftMargin += playSource&&totalMusicLength>0?seekWidth*progressTime/totalMusicLength:0;
        seekBarSecond.setLayoutParams(cursorParams);
        return playSndTime;
    }

    private void setSeekAnim(final int scrollStartTime, final boolean playSource) {
        final int seekBarProgress = layoutItem.seekBarProgress;
        // If the length was clipped, the cursor runs to the end of the bar. Otherwise it travels
        // in proportion to the length. For example, 10000 * 600 / 60000 gives 100 px.
        final int width  = videoDuring>layoutItem.duringTime?(seekWidth-seekBarProgress):(layoutItem.duringTime*seekWidth)/totalMusicLength;
        cursorAnim = ObjectAnimator.ofFloat(seekBarSecond, "translationX", 0, width);
        final int startTime = totalMusicLength*seekBarProgress/seekWidth;
        // The label counts from the chosen offset up to that offset plus the playable length.
        // Because the duration below is that same length in milliseconds, the count keeps pace
        // with real time.
        timeAnim = ValueAnimator.ofInt(startTime, layoutItem.duringTime+startTime);
        timeAnim.addUpdateListener(this);
        timeAnim.setTarget(this.startTime);
        animSet = new AnimatorSet();
        animSet.playTogether(cursorAnim,timeAnim);
        animSet.setDuration(layoutItem.duringTime);
        animSet.addListener(this);
        // With playSource true, a second set that shares the cursor animation is started from
        // scrollStartTime, so the label reflects the player's progress. animSet is kept to be
        // started later by onStart.
        if (playSource) {
            scrollRecoverTimeAnim = ValueAnimator.ofInt(scrollStartTime, layoutItem.duringTime + scrollStartTime);
            scrollRecoverTimeAnim.addUpdateListener(this);
            scrollRecoverTimeAnim.setTarget(this.startTime);
            scrollRecoverAnimSet = new AnimatorSet();
            scrollRecoverAnimSet.playTogether(cursorAnim, scrollRecoverTimeAnim);
            scrollRecoverAnimSet.setDuration(layoutItem.duringTime);
            scrollRecoverAnimSet.start();
        }else{
            animSet.start();
        }
    }

    @Override
    public void onProgressChanged(final int progress) {
        layoutItem.seekBarProgress = progress;
        setSeekAnimUI(false);
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // Restores the cursor's base margin at the start of each sweep, before its translation
        // begins.
        seekBarSecond.setLayoutParams(cursorParams);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final int time = (Integer)animation.getAnimatedValue();
        startTime.setText(sndToTime(time));
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }

    /**
     * Called by the player when playback starts. It returns early if no sweep has been built yet.
     */
    @Override
    public void onStart() {
        if(animSet == null){
            return;
        }
        // Posted so that the cancel, the margin reset and the restart all run on the UI thread.
        // The recovery sweep is dropped and the cursor returns to the chosen point before animSet
        // starts over.
        post(new Runnable() {
            @Override
            public void run() {
                if (scrollRecoverAnimSet!=null){
                    scrollRecoverAnimSet.cancel();
                }
                cursorParams.leftMargin = layoutItem.seekBarProgress+DisplayUtil.dip2px(60);
                seekBarSecond.setLayoutParams(cursorParams);
                animSet.start();
            }
        });
        Log.d("VideoMusicDebug","onStart");
    }

    @Override
    public void onPause() {
        Log.d("VideoMusicDebug","onPause");
    }

    @Override
    public void onResume() {
        Log.d("VideoMusicDebug","onResume");
    }

    @Override
    public void onStop() {
        Log.d("VideoMusicDebug","onStop");
    }

    @Override
    public void onReset() {
        Log.d("VideoMusicDebug","onReset");
    }

    @Override
    public void onDestroy() {

        Log.d("VideoMusicDebug","onDestroy");
    }

    /**
     * Parses "m:ss" into milliseconds. For example, "1:30" gives (1 * 60 + 30) * 1000 = 90000. An
     * empty string, or one that does not split into exactly two parts, gives 0.
     */
    public static int timeToSnd(final String timeStr){
        if (TextUtils.isEmpty(timeStr))return 0;
        final String str[] = timeStr.split(":");
        if (str.length!=2)return 0;
        return  (getTimeInt(str[0])*60+getTimeInt(str[1]))*1000;
    }

    /**
     * If a part starts with "0", every zero is removed before parsing. For example, "05" becomes
     * 5, and an all-zero part such as "00" gives 0.
     */
    private static int getTimeInt(final String time){
        if (TextUtils.isEmpty(time))return 0;
        if (time.startsWith("0")){
            final String str = time.replaceAll("0","");
            if (TextUtils.isEmpty(str))return 0;
            return Integer.parseInt(str);
        }else{
            return Integer.parseInt(time);
        }
    }


    /**
     * Formats milliseconds as minutes and zero-padded seconds. For example, 65000 gives "1:05",
     * and anything under 1000 gives "0:00".
     */
    private String sndToTime(final int snd){
        final StringBuilder stringBuilder  = new StringBuilder("");
        stringBuilder.append(Integer.toString(snd/(60*1000)));
        stringBuilder.append(":");
        int sec = (snd/1000)%60;
        if (sec<10){
            stringBuilder.append("0");
        }
        stringBuilder.append(sec);
        return stringBuilder.toString();
    }
}
