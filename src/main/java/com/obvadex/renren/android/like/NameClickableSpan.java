/*
 * Clickable span for a user name in text: it draws the name in the app's blue at a size from
 * Methods.computePixelsTextSize(13) and opens that user's profile when tapped.
 */
package com.obvadex.renren.android.like;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;

public class NameClickableSpan extends ClickableSpan {
    private long mUserId;
    private String mUserName;

    public NameClickableSpan(long id, String name) {
        this.mUserId = id;
        this.mUserName = name;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(RenrenApplication.getContext().getResources().getColor(R.color.newsfeed_text_blue_color));
        ds.setTextSize(Methods.computePixelsTextSize(13));
    }

    @Override
    public void onClick(View widget) {
        // The profile opens from the current activity rather than from the widget's context, and
        // it receives both the id and the name.
        UserFragment2.show(VarComponent.getCurrentActivity(), mUserId, mUserName);
    }
}
