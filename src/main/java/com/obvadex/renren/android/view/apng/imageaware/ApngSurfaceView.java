/*
 * Plays queued gift animations one at a time on a background thread, drawing them on a transparent
 * surface above the window. Callers enqueue items with addApngForPlay. The PlayThread started in
 * onAttachedToWindow takes each item, reads its APNG frames, composites each through an
 * ApngFrameRender, scales and aligns it, draws it, and sleeps for the frame delay. Start, per-item
 * and all-complete events reach the listener through the application handler. Surface callbacks
 * switch drawing on and off, stopCurrentApng cuts the running item short, and detaching interrupts
 * the thread.
 */
package com.obvadex.renren.android.view.apng.imageaware;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvadex.library.apng.ApngACTLChunk;
import com.obvadex.library.apng.ApngFrame;
import com.obvadex.library.apng.ApngFrameRender;
import com.obvadex.library.apng.ApngReader;
import com.obvadex.library.apng.FormatNotSupportException;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.assist.ApngUtils;
import com.obvadex.renren.android.view.apng.assist.FileUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class ApngSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public static boolean enableVerboseLog;
    public static final String TAG = "ApngSurfaceView";
    private PlayThread mPlayThread;
    private ApngSurfaceView mRideBg;

    /**
     * Lets the UI side add or poll items while the play thread blocks in take until one arrives.
     */
    private final LinkedBlockingQueue<GiftAnimItem> queue = new LinkedBlockingQueue<>();
    private Context context;

    /**
     * Volatile because it is set on the caller's thread and read both on the play thread and
     * inside posted runnables.
     */
    private volatile AnimationListener mListener;

    /**
     * Multiplies a frame delay given in seconds into milliseconds.
     */
    private static final float DELAY_FACTOR=1000.0f;
    /**
     * Black at alpha 0x7F, about half opacity, used as the dimmed background behind items that ask
     * for one.
     */
    public static int HALF_TRANSPARENT= Color.parseColor("#7F000000");
    /**
     * Set true at the start of each playAnimation, so stopCurrentApng only ends the item already
     * playing; a call made between items has no effect on the next one.
     */
    private volatile boolean mNotSkipped;//为false时跳过当前apng的剩余帧

    public interface AnimationListener{

        void onAllComplete();
        void onStart(GiftAnimItem item);
        void onComplete(GiftAnimItem item);

    }

    public void setAnimationListener(AnimationListener listener){
        this.mListener=listener;
    }

    public ApngSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ApngSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ApngSurfaceView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs);
        init(context);
    }

    private void init(Context context){
        // Drawing on top with a transparent pixel format lets cleared pixels show whatever lies
        // under the view, so only the animation itself is visible.
        setZOrderOnTop(true);
        setLayerType(LAYER_TYPE_HARDWARE,null);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.context=context;
        enableVerboseLog= true;
    }

    public void setRideBg(ApngSurfaceView view){
        this.mRideBg=view;
    }

    public void addApngForPlay(GiftAnimItem item){
        // The queue is unbounded, so this never blocks; the play thread picks the item up once
        // earlier items finish.
        queue.add(item);
    }

    public GiftAnimItem popApngItem(){
        // Removes and returns the next waiting item without blocking, or null when none waits.
        return queue.poll();
    }

    public void stopCurrentApng(){
        mNotSkipped=false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Relies on onAttachedToWindow having already created mPlayThread; while disabled, frames
        // are still decoded and timed but not drawn.
        mPlayThread.setSurfaceEnabled(false);

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mPlayThread.setSurfaceEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is created on each attach, because a Java thread that has finished cannot
        // be started again.
        mPlayThread=new PlayThread();
        mPlayThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The interrupt wakes the thread from take or sleep, which ends its loop and recycles the
        // frame renderer.
        mPlayThread.interrupt();
        mPlayThread=null;
    }

    /**
     * Owns the frame renderer and the per-item frame size and scale; in this code these are
     * touched only from this thread's own methods.
     */
    private class PlayThread extends Thread{

        private volatile boolean surfaceEnabled;
        private float mScale;
        private ApngFrameRender mFrameRender;
        private int imgW=0;
        private int imgH=0;

        public PlayThread(){

        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            mFrameRender=new ApngFrameRender();
            try {
                // Each iteration plays one item to the end before taking the next, so items never
                // overlap.
                while (true) {

                    if(!isInterrupted()){
                        try{
                            GiftAnimItem item=queue.take();
                            notifyOneStart(item);
                            playAnimation(item);
                            notifyOneCompelete(item);
                            // The canvas is cleared and onAllComplete fires only when nothing else
                            // is waiting after this item; otherwise the next item's first frame
                            // replaces the last one drawn.
                            if(queue.isEmpty()){
                                clearCanvas();
                                notifyAllCompelete();
                            }

                        }catch (InterruptedException e){
                            break;
                        }
                    }
                    else{
                        break;
                    }

                }
            }finally {
                // Runs on every exit path, including an interrupt, so the renderer's resources are
                // released together with the thread.
                mFrameRender.recycle();
            }

        }

        /**
         * 播放一个apng
         * @param item
         * @throws InterruptedException
         */
        private void playAnimation(GiftAnimItem item)throws InterruptedException{

            try {

                // An IOException from opening or reading aborts this item with no callback beyond
                // onComplete, and the thread moves on.
                ApngReader reader=new ApngReader(item.imagePath);

                ApngACTLChunk actlChunk= reader.getACTL();

                mNotSkipped=true;

                try {
                    // The background is requested before the first frame and applied later on the
                    // main thread.
                    if (hasBackground(item)) setBackground(true, item);

                    /**
                     *
                     * framePlayTimes表示具体动画要被播放的次数：
                     * loopCount乘以apng自身的播放次数（为0时按1次计）
                     */
                    int framePlayTimes=item.loopCount*(actlChunk.getNumPlays()!=0 ? actlChunk.getNumPlays():1);

                    for(int i=0;mNotSkipped&&i<framePlayTimes;i++){
                        if(i>0){//重复播放的时候，需要使用当前流的reset方法，重置流从开始读取
                            reader.reset();
                        }
                        for(int j=0;mNotSkipped&&j<actlChunk.getNumFrames();j++){

                            long current=System.currentTimeMillis();
                            ApngFrame frame=reader.nextFrame();
                            // A missing frame or an undecodable bitmap ends only the current pass;
                            // a later pass, if any, resets the reader and starts again.
                            if(frame==null) break;

                            Bitmap frameBitmap=BitmapFactory.decodeStream(frame.getImageStream());
                            if(frameBitmap==null) break;

                            Methods.logInfo(TAG, "读取第" + j + "帧所用的时间:" + (System.currentTimeMillis() - current) + "ms");


                            // Frame size is taken once, from the first frame of the first pass,
                            // and the renderer is prepared with it before any frame is rendered.
                            if(i==0&&j==0){
                                imgW= frame.getWidth();
                                imgH= frame.getHeight();
                                mScale=calculateScale(item,getWidth(),getHeight());
                                mFrameRender.prepare(imgW,imgH);
                            }

                            drawFrame(item,frame,frameBitmap);

                            // The decoded frame is freed right after drawing, so it must not be
                            // used later in the loop.
                            frameBitmap.recycle();

                            //判断当前绘制消耗的时间,并且调整当前线程(延迟)时间
                            int adjustDelay=Math.round(frame.getDelayNum()*DELAY_FACTOR/(frame.getDelayDen()==0?100:frame.getDelayDen()))-(int)(System.currentTimeMillis()-current);

                            sleep(adjustDelay>0?adjustDelay:0);

                        }
                    }

                }finally {
                    // Hiding runs even when the item ends by exception or interrupt, so its
                    // background does not outlive it.
                    if(hasBackground(item)) setBackground(false,item);
                }

            }catch (IOException e){

            }catch (FormatNotSupportException e){
                // A file the reader cannot parse is deleted, so the same path is not read again.
                FileUtils.deleteFile(item.imagePath);
            }
        }

        private void setBgColor(final boolean show){
            // View changes are posted to the main thread because this method runs on the play
            // thread.
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(show){
                        setBackgroundColor(HALF_TRANSPARENT);
                    }
                    else{
                        setBackgroundColor(0);
                    }
                }
            });

        }

        private boolean hasBackground(GiftAnimItem item){
            // True for a background image URL or for the plain dim flag; setBackground tries the
            // URL first when both are set.
            return !TextUtils.isEmpty(item.apngBgUrl)|| item.hasBackground;
        }

        private void setBackground(final boolean show, final GiftAnimItem giftAnimItem){
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(show){
                        if(!TextUtils.isEmpty(giftAnimItem.apngBgUrl)){
                            // .ang URLs play as a looping animation on the companion view mRideBg
                            // instead of as a still image; without mRideBg they go to the image
                            // loader.
                            if(giftAnimItem.apngBgUrl.endsWith(".ang")&&mRideBg!=null){
                                GiftAnim anim=new GiftAnim((Activity)context,mRideBg,null);
                                GiftAnimItem item=new GiftAnimItem();
                                // The 100 loops keep the background running until the hide branch
                                // calls mRideBg.stopCurrentApng.
                                item.loopCount=100;
                                item.actUrl=giftAnimItem.apngBgUrl;
                                anim.showApngAnim(item);
                            }
                            else{
                                RecyclingImageLoader.loadImage(null, giftAnimItem.apngBgUrl, null, new BaseImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromNative) {
                                        super.onLoadingComplete(imageUri, view, options, drawable, fromNative);
                                        if(imageUri!=null&&imageUri.equals(giftAnimItem.apngBgUrl)) setBackgroundDrawable(drawable);
                                    }
                                });
                            }

                        }
                        else if(giftAnimItem.hasBackground){
                            setBackgroundColor(HALF_TRANSPARENT);
                        }

                    }
                    else{
                        // Stops the looping companion animation started for a .ang background.
                        if(mRideBg!=null) mRideBg.stopCurrentApng();
                        setBackgroundColor(0);
                    }
                }
            });
        }

        private void notifyAllCompelete(){
            // Posting is skipped when no listener is set; the runnable checks again because the
            // volatile listener may be cleared before it runs.
            if(mListener==null){
                return;
            }
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(mListener!=null) mListener.onAllComplete();
                }
            });
        }
        private void notifyOneStart(final GiftAnimItem item){
            if(mListener==null){
                return;
            }
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(mListener!=null) mListener.onStart(item);
                }
            });
        }
        private void notifyOneCompelete(final GiftAnimItem item){
            if(mListener==null){
                return;
            }
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(mListener!=null) mListener.onComplete(item);
                }
            });
        }

        private float calculateScale(GiftAnimItem item,int viewWidth,int viewHeight){

            // Orientation overrides the item's scaleType on each call: portrait scales to width,
            // and landscape uses 0x1000. The item's own scaleType matters only when the
            // orientation is neither.
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                item.scaleType=ApngItem.WIDTH_SCALE_TYPE;
            }
            else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                item.scaleType=0x1000;
            }

            if(item.scaleType== ApngItem.WIDTH_SCALE_TYPE){
                // For example, a 1080-wide view and a 540-wide frame give 2.0.
                return (float)viewWidth/imgW;
            }
            else if(item.scaleType== ApngItem.HEIGHT_SCALE_TYPE){
                return (float)viewHeight/imgH;
            }
            else if(item.scaleType== ApngItem.WIDTH_OR_HEIGHT_SCALE_TYPE){
                float mW=(float)viewWidth/imgW;
                float mH=(float)viewHeight/imgH;

                // Picks the smaller ratio so the whole frame fits: a 1080x1920 view with a 540x540
                // frame gives min(2.0, 3.56) = 2.0.
                return mW<=mH?mW:mH;
            }
            else if(item.scaleType==0x1000){
                // Divides the view height by the frame width: a 1080-high landscape view and a
                // 540-wide frame give 2.0.
                return (float)viewHeight/imgW;
            }
            // Any other scale type draws the frame at its natural size.
            return 1;
        }

        private void drawFrame(GiftAnimItem item, ApngFrame frame, Bitmap bitmap){

            // Stops drawing once the thread is interrupted, so nothing is drawn after detach.
            if(isInterrupted()){
                return;
            }

            // Rendering comes before the surface check, so the renderer still receives every frame
            // while the surface is gone.
            Bitmap finalBitmap=mFrameRender.render(frame,bitmap);


            if(!surfaceEnabled){
                return;
            }

            try{

                // Recomputed for every frame so that a rotation during playback takes effect on
                // the next frame.
                mScale=calculateScale(item,getWidth(),getHeight());

                Matrix matrix=new Matrix();
                matrix.setScale(mScale,mScale);

                Canvas canvas=getHolder().lockCanvas();

                // Wipes the previous frame; on the transparent surface, anything left behind would
                // stay visible.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                float[] transPoints=ApngUtils.getTranLeftAndTop(canvas,finalBitmap,item.align,mScale,item.percent);

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));

                // The translation is posted after the scale, so the offsets are in view pixels and
                // are not multiplied by mScale.
                matrix.postTranslate(transPoints[0],transPoints[1]);

                canvas.drawBitmap(finalBitmap,matrix,null);

                getHolder().unlockCanvasAndPost(canvas);
            }catch (Exception e){
                // Any drawing failure, including a null canvas from lockCanvas, drops only this
                // frame; playback continues.
                Methods.logInfo(TAG,"绘制出错");
            }


        }

        private void clearCanvas(){
            // Called after the last queued item; skipped when there is no surface or the thread is
            // stopping.
            if(!surfaceEnabled|| isInterrupted()){
                return;
            }
            try{
                Canvas canvas=getHolder().lockCanvas();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getHolder().unlockCanvasAndPost(canvas);
            }catch (Exception e){
                Methods.logInfo(TAG,"绘制出错");
            }
        }

        /**
         * Called from the surface callbacks; the volatile field makes the change visible to the
         * play thread on its next frame.
         */
        public void setSurfaceEnabled(boolean enabled){
            this.surfaceEnabled=enabled;
        }

    }

}
