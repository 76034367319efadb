/*
 * Hides the soft keyboard tied to the search box whenever the watched view is touched, then
 * returns false so the touch is not consumed and the view still handles it normally.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FriendOnTouchListener implements View.OnTouchListener {
    private EditText searchEditText;
    private Context mContext;

    public FriendOnTouchListener(EditText searchEditText, Context context) {
        this.searchEditText = searchEditText;
        this.mContext = context;
    }

    public MotionEvent mMotionEvent;

    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.getAction();
        // With no search box there is no window token to pass, so the keyboard is left as it is.
        if (searchEditText != null) {
            IBinder windowToken = searchEditText.getWindowToken();
            InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
