/*
 * Runs work after a delay on a new thread, either directly there or by posting it to a Handler,
 * and pushes simple widget updates onto a Handler so that they run on that Handler's thread.
 */
package com.obvadex.renren.android.shortvideo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class ThreadUtils {
	private static final String TAG = "ThreadUtils";
        /**
         * A delay equal to this value, -1, makes runLater run the task at once on the caller's
         * thread.
         */
        public static long DummyThread=-1;
	public static void asyncRunLater(final Runnable runlater,final long ms,final Handler followhandler){
                // The first thread waits ms, then runLater with 0 starts a second thread that
                // posts to followhandler, or runs the task itself if followhandler is null.
                runLater(new Runnable(){
                    public void run() {
                        runLater(runlater,0,followhandler);
                    }                
		},ms ,null);
        }
        
	public static Thread runLater(final Runnable r,final long ms,final Handler handler) {
		if (ms==DummyThread) {
			r.run();
			return null;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Any other negative ms makes sleep throw IllegalArgumentException, which is
					// logged here, and the task never runs.
					Thread.sleep(ms);
					if(handler != null) {
                                            if(r!=null)handler.post(r);
                                            
                                        }else {
                                            // Without a handler, the task runs on this worker
                                            // thread, and its exceptions are caught and logged by
                                            // the catch below.
                                            if(r!=null)r.run();
                                        }
				}catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(TAG, "runLater error", e);
				}
			}
		});
		t.start();
		return t;
	}
	
	public static void uiUpdate(android.os.Handler handler,final Object sender,final Object content){
		handler.post(new Runnable(){
			public void run() {
				try{
					if(sender==null) return;
					// Classes are matched exactly, so a subclass such as EditText matches none of
					// these branches and reaches only the generic View case.
					if(sender.getClass().equals(TextView.class)){
						// A null content throws NullPointerException here; the outer catch logs
						// it.
						if(content.getClass().equals(String.class)){
							((TextView)sender).setText((String)content);
						}
					}else if(sender.getClass().equals(ImageView.class)) {
						if(content.getClass().equals(Bitmap.class))
							((ImageView)sender).setImageBitmap((Bitmap)content);
						else if(content.getClass().equals(Boolean.class))
							((ImageView)sender).setEnabled((Boolean)content);
					}else if(sender.getClass().equals(Button.class)){
						if(content.getClass().equals(Boolean.class))
							((Button)sender).setEnabled((Boolean)content);
						else if(content.getClass().equals(String.class)) {
							((Button)sender).setText((String)content);
                                                }
					}else if(sender.getClass().equals(ProgressBar.class)){
						if(content.getClass().equals(Boolean.class))
							((ProgressBar)sender).setVisibility(((Boolean)content) ? View.VISIBLE : View.GONE);
						else if(content.getClass().equals(Integer.class))
							((ProgressBar)sender).setProgress((Integer)content);
					}else if(sender.getClass().equals(AlertDialog.class)){
						try{
							if(sender instanceof AlertDialog){
								if(content.getClass().equals(Boolean.class))
									((AlertDialog)sender).dismiss();
								else if(content.getClass().equals(String.class))
									((AlertDialog)sender).setTitle((String)content);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else if(View.class.isAssignableFrom(sender.getClass())){
						// For any other View, only a null content does anything: it triggers a
						// redraw.
						if(content==null) ((View)sender).invalidate();
					}
				}catch(Exception ex){
					ex.printStackTrace();
					// If an update to a dialog fails, the dialog is dismissed.
					if(sender!=null && sender.getClass().equals(AlertDialog.class)){
						if(sender instanceof AlertDialog){
							((AlertDialog)sender).dismiss();
						}
					}
				}
			}			
		});
	}
	
        public static void toast(Handler handler,final Context context,final CharSequence text,final int duration) {
            
                // Even with delay 0, a new thread is started, and it posts the toast through the
                // handler.
                runLater(new Runnable(){
                    public void run() {
                        Toast.makeText(context,text,duration).show();
                    }
                },0,handler);
        }
}
