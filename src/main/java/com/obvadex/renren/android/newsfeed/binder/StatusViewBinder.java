/*
 * Binds a status item's large emotion image. initCustomViews finds the layout and registers it
 * through registerRecycle. Each bind passes the event's big-emotion URL to bindCoolEmotion, which
 * shows and loads the layout or hides it.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class StatusViewBinder extends NewsfeedViewBinder {

    private CoolEmotionLayout statusCoolEmotionLayout;

    public StatusViewBinder(int listType, BaseFragment fragment) {
        super(listType, fragment);
    }

    @Override
    protected void initCustomViews(View globalContainer) {
        statusCoolEmotionLayout = (CoolEmotionLayout) globalContainer.findViewById(R.id.status_coolemotion);
        registerRecycle(statusCoolEmotionLayout);
    }

    @Override
    public void bindCustomViews(NewsfeedEvent event) {
        bindCoolEmotion(event.getBigEmotion());
    }

    /**
     * 绑定酷表情
     */
    public void bindCoolEmotion(String coolEmotionUrl) {
        // A null or empty URL hides the layout instead of loading, so the image appears only when
        // the event carries one.
        if (!TextUtils.isEmpty(coolEmotionUrl)) {
            statusCoolEmotionLayout.setVisibility(View.VISIBLE);
            statusCoolEmotionLayout.load(coolEmotionUrl);
        } else {
            statusCoolEmotionLayout.setVisibility(View.GONE);
        }
    }

}
