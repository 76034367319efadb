/*
 * Binds one view setter to a theme resource id. The node holds the view weakly, and setTheme
 * reflectively calls the named method with a drawable, string or color fetched through
 * ThemeManager's RRResources. Nodes whose view has been collected put themselves on the shared
 * queue handed in at construction.
 */
package com.obvadex.renren.android.ui.base.resources;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.view.SlipButton;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public final class Node{
	private static final String TAG = "Node";
	//view
	private WeakReference<View> wrView;
	/**
	 * Key combining the view's hash code with the method name, so one view can have a node per
	 * setter. For example, hash 123 and "setText" give "123setText".
	 */
	private final String viewHashcode;
	private int mResourceId;
	private final Class clazz;
	private LinkedList<Node> mReferenceQueue;
	private final String mMethodName;
	/**
	 * The view must be non-null here, since its hash code is read.
	 */
	public Node(View view,String methodName,int id,Class clazz,LinkedList<Node> referenceQueue){
		wrView = new WeakReference<View>(view);
		mMethodName = methodName;
		mResourceId = id;
		this.clazz = clazz;
		this.mReferenceQueue = referenceQueue;
		viewHashcode = String.valueOf(view.hashCode()+methodName);
		
	}

	/**
	 * Returns false and queues this node once the view is gone. Otherwise it returns true even if
	 * the call below failed, as failures are only logged.
	 */
	public boolean setTheme(){
		//wrView 是一个View的弱引用
		if(wrView.get() == null){
			Log.i("ThemeNode", "View is recycled Try Again");
			if(wrView.get() == null){
				Log.i("ThemeNode", "View is recycled, Invoked Failed");
				mReferenceQueue.add(this);
				return false;
			}
		}
		try {
			inVokeMethods();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public String getViewHashCode(){
		return viewHashcode;
	}
	public void UpdateRid(int id){
		mResourceId = id;
	}
	@SuppressWarnings("unchecked")
	private void inVokeMethods(){
		final String methodName = mMethodName;
		try {
			// These names are treated as SlipButton setters that take a drawable; any other view
			// type fails the cast and lands in setTheme's catch.
			if(methodName.equals("setBackgroundBitmap") || methodName.equals("setOnbackgroundBitmap")||methodName.equals("setSlipBtnBitmap")){
				SlipButton sb = (SlipButton)wrView.get();
				Method method = sb.getClass().getMethod(methodName, clazz);
				method.invoke(sb,ThemeManager.getInstance().getResources().getDrawabel(mResourceId));

			}else if(methodName.equals("setCompoundDrawables")){
				TextView textView = (TextView)wrView.get();
				Log.i("ThemeIcon","setCompoundDrawables");
				Drawable drawable = ThemeManager.getInstance().getResources().getDrawabel(mResourceId);
				// setCompoundDrawables uses the drawable's bounds as given, so they are first set
				// to its intrinsic size; the drawable is placed on the left side only.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				textView.setCompoundDrawables(drawable,null,null,null);
			}else if(methodName.equals("setText")){
				TextView textView = (TextView)wrView.get();
				Method method = textView.getClass().getMethod(methodName, CharSequence.class);
				method.invoke(textView,ThemeManager.getInstance().getResources().getString(mResourceId));
			}else{
				// The setter is looked up by name with clazz as its parameter type. clazz's simple
				// name picks the value: Drawable, String, or otherwise a color int.
				Method method = wrView.get().getClass().getMethod(methodName, clazz);
				if(clazz.getSimpleName().equals("Drawable")){
					Log.i("Node","hashCode"+viewHashcode+"Drawable="+
							ThemeManager.getInstance().getResources().getDrawabel(mResourceId).toString());
					method.invoke(wrView.get(), ThemeManager.getInstance().getResources().getDrawabel(mResourceId));
				}else if(clazz.getSimpleName().equals("String")){
					method.invoke(wrView.get(), ThemeManager.getInstance().getResources().getString(mResourceId));
				}else{
					method.invoke(wrView.get(), ThemeManager.getInstance().getResources().getColor(mResourceId));
				}

			}
		} catch (NoSuchMethodException e) {
			Log.d("zxc", " " + e);
		} catch (IllegalArgumentException e) {
			Log.d("zxc"," "+e);
		} catch (IllegalAccessException e) {
			Log.d("zxc"," "+e);
		} catch (InvocationTargetException e) {
			Log.d("zxc"," "+e);
		}
	}
}
