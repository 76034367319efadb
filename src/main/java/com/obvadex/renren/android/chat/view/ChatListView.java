/*
 * Shows the chat message list as a ScrollOverListView that keeps the newest entry in view. Every
 * constructor sets a transparent header background. Each size change, such as the keyboard
 * opening, jumps to the end of the list and hides the selector highlight.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.ScrollOverListView;

public class ChatListView extends  ScrollOverListView {

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ChatListView(Context context) {
        super(context);
        init();
    };
    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);
        // getCount is one past the last index, so this asks for the end of the list; it is skipped
        // before an adapter is set.
        if(getAdapter() != null){
            setSelection(getAdapter().getCount());
        }
        getSelector().setVisible(false, false);
    }
    public void init(){
        setHeadBg(R.color.transparent);
    }

}
