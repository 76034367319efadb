/*
 * Provides an input bar for typing a short tag and passing it to a TagPublisherListener on send.
 * Its children are looked up and wired in onFinishInflate, where a text watcher enables the send
 * button and shows a red counter once the text passes MAX_LENGTH. Touches on the editor request
 * focus and open the keyboard. Callers show or hide the bar through the outerInvoke methods and
 * report keyboard state through setSoftInputStatus, which showSoftInput checks before toggling.
 */
package com.obvadex.renren.android.photo.tag;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.utils.Methods;

public class TagPublisherView extends LinearLayout implements View.OnClickListener{
	/**
	 * Checked against PublisherEditText.getTextLength in the watcher but against plain char length
	 * in canSend.
	 */
	public static final int MAX_LENGTH = 15;
	private static final String TAG = "TagPublisherView";

	public interface TagPublisherListener{
		void onSend(String content);
	}
	
	private LinearLayout textInputLayout;
	private SelectionEditText textEditor;
	private TextView textCounter;
	private Button mSendButton;
	
	private TagPublisherListener mListener;
	
	private Context mContext;

	private String mContent = "";
	
	/**
	 * Set only by setSoftInputStatus; while it is true, showSoftInput does nothing because
	 * toggling would close an open keyboard.
	 */
	private boolean isSoftInputOpen = false;
	
	private InputMethodManager mInputMethodManager;
	
	/**
	 * Cached result of getViewHeight; 0 means not yet measured.
	 */
	private float mHeight = 0;

	public void setPublisherListener(TagPublisherListener listener){
		mListener = listener;
	}
	
	@TargetApi(11)
	public TagPublisherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TagPublisherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagPublisherView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// In the layout editor, child lookup and the input service are skipped.
		if (isInEditMode()) {
			return;
		}
		
		mContext = getContext();
		initView();
		
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void initView() {
		textInputLayout = (LinearLayout) findViewById(R.id.tag_publisher_input_layout);
		textEditor      = (SelectionEditText) findViewById(R.id.tag_publisher_edittext_view);
		textCounter     = (TextView) findViewById(R.id.tag_publisher_text_counter);
		mSendButton     = (Button) findViewById(R.id.tag_publisher_send_button);
        // Stays disabled until the watcher sees text that canSend accepts.
        mSendButton.setEnabled(false);
		mSendButton.setOnClickListener(this);
		textEditor.setHint(RenrenApplication.getContext().getString(R.string.mini_publisher_add_comment));
		
		textEditor.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(!textEditor.hasFocus()){
						textEditor.requestFocus();
					}
					showSoftInput();
				}
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}
		});
		
		textEditor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendButtonColor(s);
				// Over the limit, the counter shows the negative remaining amount: 18 counted
				// characters gives "-3" in red, and the editor drops to 2 lines.
				if(PublisherEditText.getTextLength(s) > MAX_LENGTH){
					textEditor.setMaxLines(2);
					textCounter.setVisibility(View.VISIBLE);
					textCounter.setText(String.valueOf(MAX_LENGTH - PublisherEditText.getTextLength(s)));
					textCounter.setTextColor(Color.RED);
				}else {
					textEditor.setMaxLines(3);
					textCounter.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

    private void setSendButtonColor(CharSequence s) {
        boolean canSend = canSend(s);
        mSendButton.setEnabled(canSend);
    }

    private boolean canSend(CharSequence text) {
        // Rejects empty text and any text that Methods.isHaveSpaceOrEnter flags, before the length
        // check.
        boolean canSend = (!TextUtils.isEmpty(text) && !Methods.isHaveSpaceOrEnter(text));
        if (!canSend) {
            return false;
        }

        if (!TextUtils.isEmpty(text) && text.length() > MAX_LENGTH) {
           return false;
        }
        return true;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev == null) {
            return false;
        }
        // getGlobalVisibleRect yields screen coordinates, matching the raw event coordinates used
        // below.
        Rect rect = new Rect();
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        textEditor.getGlobalVisibleRect(rect);
        
		// Only an ACTION_UP inside the visible editor schedules opening the keyboard 100 ms later;
		// in every case the event still goes to the normal dispatch.
		if (textEditor.getVisibility() == View.VISIBLE && rect.contains(x, y) && ev.getAction() == MotionEvent.ACTION_UP) {
            Log.d("TAG", "dispatchTouchEvent,  textEditor.requestFocus()");
            textEditor.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftInput();
					if (textEditor.getVisibility() == View.VISIBLE)
						textEditor.requestFocus();
				}
			}, 100);
			
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
	}

	private void showSoftInput() {
		if(!isSoftInputOpen && mInputMethodManager != null){
			Methods.logInfo(TAG, "showSoftInput");
			// toggleSoftInput flips the current keyboard state rather than forcing it open, which
			// is why isSoftInputOpen guards it.
			mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideSoftInput() {
		Methods.logInfo(TAG, "hideSoftInput()");
		// Uses the editor's window token; mInputMethodManager is set only after onFinishInflate
		// has run.
		mInputMethodManager.hideSoftInputFromWindow(this.textEditor.getWindowToken(), 0);		
        }
	
	public void outerInvokeShowInput() {
    	showInputLayout();
    }
    
    public void outerInvokeCloseInput() {
    	hideInputLayout();
    }

    public void clearEditorText() {
    	textEditor.setText("");
    	textEditor.setEnabled(true);
    	textEditor.setHint(RenrenApplication.getContext().getString(R.string.tag_publisher_hint));
    }
    
    private void showInputLayout(){
    	textEditor.setHint(RenrenApplication.getContext().getString(R.string.tag_publisher_hint));
    	// Puts the cursor at the start of any existing text.
    	textEditor.setSelection(0);
		textEditor.requestFocus();
		textInputLayout.setVisibility(View.VISIBLE);
		showSoftInput();
    }
    
    private void hideInputLayout(){
    	textInputLayout.setVisibility(View.GONE);
    	hideSoftInput();
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tag_publisher_send_button){
			// Only emptiness is checked here; the send button is already disabled for text canSend
			// rejects.
			if(TextUtils.isEmpty(textEditor.getText())){
				return;
			}
			hideSoftInput();
			if(mListener != null){
				mListener.onSend(textEditor.getText().toString());
			}
			// Clearing the text fires the watcher again, which disables the send button.
			textEditor.setText("");
	    	textEditor.setEnabled(true);
	    	textEditor.setHint(RenrenApplication.getContext().getString(R.string.tag_publisher_hint));
			
		}
	}
	
	public void setSoftInputStatus(boolean isOpen){
		isSoftInputOpen = isOpen;
	}
	
	public float getViewHeight(){
		if(mHeight == 0){
			// Measuring with UNSPECIFIED in both directions gives the height the view wants with
			// no parent limit; a measured height of 0 leads to measuring again on each call.
			this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeight = getMeasuredHeight();
		}
		return mHeight;
	}
}
