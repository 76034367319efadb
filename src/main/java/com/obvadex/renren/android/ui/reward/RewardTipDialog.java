/*
 * Builds and runs a two-button tip dialog whose view tree is inflated once in the constructor and
 * handed to setContentView in onCreate. Builder collects the title, message, button labels and
 * listeners, and create applies them to a new dialog in a fixed order, ending with the optional
 * button mask so that the mask decides button visibility last. A button click first asks the
 * dialog to dismiss, then calls the plain View listener and, if a Binder was supplied, the Binder
 * listener. show and dismiss act only when the context is an Activity, which ties the dialog to an
 * Activity's lifetime.
 */
package com.obvadex.renren.android.ui.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

import java.util.Hashtable;

public class RewardTipDialog extends Dialog {
	private Context mContext;
	public static final int RedDot = R.drawable.desktop_message_bg_unread;
	private LayoutInflater mInflater;
	private View mContentView;
	private View mDialogView;
	private TextView mMessageView;
	private Button mCancelBtn;
	private Button mOkBtn;
	private View mButtonsLayout;
	private View.OnClickListener mPositiveBtnClickListener;
	private View.OnClickListener mNegativeBtnClickListener;
	private View.OnClickListener mNeutralBtnClickListener;
	private BinderOnClickListener mPositiveBinderOnClickListener;
	private BinderOnClickListener mNegativeBinderOnClickListener;
	private BinderOnClickListener mNeutralBinderOnClickListener;
	/**
	 * Shared by both Binder listeners, and each Binder setter overwrites it, so the Binder set
	 * last is the one passed to both buttons.
	 */
	private Binder mBinder;
	/**
	 * Holds the last mask given to setButtonNum and stays 0 until then.
	 */
	private int mButtonNumber = 0;
	
	public RewardTipDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(mInflater);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mDialogView);
	}
	
	public void show() {
		// With a non-Activity context, or an Activity that is finishing, the call does nothing and
		// isShowing stays false.
		if(mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
			super.show();
		}
	}
	
	public void dismiss() {
		// With a non-Activity context the dialog is never dismissed; while the Activity is
		// finishing a showing dialog is still dismissed.
		if(mContext instanceof Activity && isShowing()) {
			super.dismiss();
		}
	}
	
	private void initView(LayoutInflater inflater) {
		mDialogView = inflater.inflate(R.layout.reward_tip_dialog_layout, null);
		mContentView = mDialogView.findViewById(R.id.renren_dialog_content_layout);
		mMessageView = (TextView) mDialogView.findViewById(R.id.renren_dialog_message_view);
		mButtonsLayout = mDialogView.findViewById(R.id.buttons_layout);
		mCancelBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_cancel_btn);
		mOkBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_ok_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing before the callbacks means a listener that checks isShowing sees this
				// dialog already closed, as long as the context is an Activity.
				dismiss();
				if(mNegativeBtnClickListener != null) {
					mNegativeBtnClickListener.onClick(v);
				}
				// The Binder listener runs only when a Binder was also set, and it fires after the
				// plain listener when both are present.
				if(mNegativeBinderOnClickListener != null && mBinder != null) {
					mNegativeBinderOnClickListener.OnClick(v, mBinder);
				}
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(mPositiveBtnClickListener != null) {
				    mPositiveBtnClickListener.onClick(v);
				}
				if(mPositiveBinderOnClickListener != null && mBinder != null) {
					mPositiveBinderOnClickListener.OnClick(v, mBinder);
				}
			}
		});
	}
	
	public void setButtonNum(int buttonNum) {
		mButtonNumber = buttonNum;
		// bit 0x1 shows the ok button, bit 0x100 the cancel button
        if((buttonNum & 0x1) == 0x1) {
        	setOkBtnVisibility(true);
        } else {
        	setOkBtnVisibility(false);
        }
        if((buttonNum & 0x100) == 0x100) {
        	setCancleBtnVisibility(true);
        } else {
        	setCancleBtnVisibility(false);
        }
	}

	/**
	 * GONE is used rather than INVISIBLE, so a hidden button takes no room in the buttons layout.
	 */
	public void setCancleBtnVisibility(boolean visibility) {
		if(visibility) {
			mCancelBtn.setVisibility(View.VISIBLE);
		} else {
			mCancelBtn.setVisibility(View.GONE);
		}
	}
	
	public final void setOkBtnVisibility(boolean visibility) {
		if(visibility) {
			mOkBtn.setVisibility(View.VISIBLE);
		} else {
			mOkBtn.setVisibility(View.GONE);
		}
	}
	
	public void setMessage(String msg) {
		mMessageView.setVisibility(View.VISIBLE);
		mMessageView.setText(msg);
	}
	
	public void setNegativeButton(String cancelStr, View.OnClickListener onClickListener) {
		// A null or empty label keeps the button's current text, but the listener is replaced
		// either way, so passing null clears an earlier one. Cancel visibility is left as it was.
		if(!TextUtils.isEmpty(cancelStr)) {
		    mCancelBtn.setText(cancelStr);
		}
		mNegativeBtnClickListener = onClickListener;
	}
	
	public void setPositiveButton(String okStr, View.OnClickListener onClickListener) {
		// Unlike the negative setter, this forces the ok button visible and undoes an earlier mask
		// that hid it.
		mOkBtn.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(okStr)) {
		    mOkBtn.setText(okStr);
		}
		mPositiveBtnClickListener = onClickListener;
	}
	
	public void setNegativeBinderButton(BinderOnClickListener onClickListener, Binder binder) {
		mNegativeBinderOnClickListener = onClickListener;
		mBinder = binder; 
	}
	
	public void setPositiveBinderButton(BinderOnClickListener onClickListener, Binder binder) {
		mOkBtn.setVisibility(View.VISIBLE);
		mPositiveBinderOnClickListener = onClickListener;
		mBinder = binder; 
	}
	
	/**
	 * Touches no view while collecting settings. Nothing is applied until create, which builds a
	 * fresh dialog on each call, so one Builder can produce several dialogs with the same
	 * settings.
	 */
	public static class Builder {
		private Context mContext;
		private String mTitleString;
		private String mMessageString;
		private String mPositiveBtnTextString;
		private String mNegativeBtnTextString;
		private String mNeutralBtnTextString;
		private View.OnClickListener mPositiveClickListener;
		private View.OnClickListener mNegativeClickListener;
		private View.OnClickListener mNeutralClickListener;
		private DialogInterface.OnCancelListener mOnCancelListener;
		private Hashtable<Integer, Integer> mSpecialDefineIcon = new Hashtable<Integer, Integer>();
		private boolean isCanceledOnTouchOutside = true;
		private int mButtonNum = 0;
		private BinderOnClickListener mPositiveBinderOnClickListener;
		private BinderOnClickListener mNegativeBinderOnClickListener;
		private BinderOnClickListener mNeutralBinderOnClickListener;
		public int newsfeedtype;
		public Builder(Context context) {
			mContext = context;
		}
		
		public Builder(Context context,int newsfeedtype)
		{
			mContext = context;
			this.newsfeedtype = newsfeedtype;
		}
		
		public Builder setTitle(int resId) {
			// The string is looked up at once through the builder's context, so an unknown
			// resource id fails here with Resources.NotFoundException rather than in create.
			mTitleString = mContext.getResources().getString(resId);
			return this;
		}
		
		public Builder setTitle(String title) {
			mTitleString = title;
			return this;
		}
		
		public Builder setMessage(int resId) {
			mMessageString = mContext.getResources().getString(resId);
			return this;
		}
		
		public Builder setMessage(String msg) {
			mMessageString = msg;
			return this;
		}

		public Builder setNegativeButton(int resId, View.OnClickListener l) {
			mNegativeBtnTextString = mContext.getResources().getString(resId);
			mNegativeClickListener = l;
			return this;
		}
		
		public Builder setNegativeButton(String btnText, View.OnClickListener l) {
			mNegativeBtnTextString = btnText;
			mNegativeClickListener = l;
			return this;
		}
		
		public Builder setPositiveButton(int resId, View.OnClickListener l) {
			mPositiveBtnTextString = mContext.getResources().getString(resId);
			mPositiveClickListener = l;
			return this;
		}
		
		public Builder setPositiveButton(String btnText, View.OnClickListener l) {
			mPositiveBtnTextString = btnText;
			mPositiveClickListener = l;
			return this;
		}
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			isCanceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
		public RewardTipDialog create(int theme) {
			RewardTipDialog dialog = new RewardTipDialog(mContext, theme);
			Log.d("RenrenConceptDialog", "create"+theme);
			
		    // A null or empty title or message is skipped, so the dialog never receives setTitle
		    // or setMessage for it.
		    if(!TextUtils.isEmpty(mTitleString)) {
			    dialog.setTitle(mTitleString);
		    }
			
		    if(!TextUtils.isEmpty(mMessageString)) {
			    dialog.setMessage(mMessageString);
		    }
		    
			// The negative button is configured if its label, its listener or its Binder listener
			// is present. When only a listener is given, the null label leaves the layout's own
			// text in place.
			if(!TextUtils.isEmpty(mNegativeBtnTextString) ||
					mNegativeClickListener != null || mNegativeBinderOnClickListener != null) {
		        dialog.setNegativeButton(mNegativeBtnTextString, mNegativeClickListener);
		        if(mNegativeBinderOnClickListener != null) {
		        	// Each side gets its own Binder, but both wrap this same dialog.
		        	dialog.setNegativeBinderButton(mNegativeBinderOnClickListener, new Binder(dialog));
		        }
			}
			
			if(!TextUtils.isEmpty(mPositiveBtnTextString) || 
					mPositiveClickListener != null || mPositiveBinderOnClickListener != null) {
		        dialog.setPositiveButton(mPositiveBtnTextString, mPositiveClickListener);
		        if(mPositiveBinderOnClickListener != null) {
		        	dialog.setPositiveBinderButton(mPositiveBinderOnClickListener, new Binder(dialog));
		        }
			}
			
			if(mOnCancelListener != null) {
				dialog.setOnCancelListener(mOnCancelListener);
			}
			// This is applied on every create, with true as the default.
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			// Applied last so the mask overrides the ok visibility forced by setPositiveButton. A
			// zero mask leaves visibility as the earlier steps set it.
			if(mButtonNum > 0) {
				dialog.setButtonNum(mButtonNum);
			}
			return dialog;
		}
		public RewardTipDialog create() {
			// Uses the RenrenConceptDialog style as the default theme.
			return create(R.style.RenrenConceptDialog);
		}
	}

	/**
	 * Called with the clicked button and the dialog's Binder, after the dialog has been asked to
	 * dismiss.
	 */
	public static interface BinderOnClickListener {
		public void OnClick(View v, Binder binder);
	}
	
	/**
	 * Holds the dialog it was built for. In create, each Binder wraps the dialog being configured.
	 */
	public static class Binder {
		private RewardTipDialog mDialog;
		public Binder(RewardTipDialog dialog) {
			mDialog = dialog;
		}
	}
}
