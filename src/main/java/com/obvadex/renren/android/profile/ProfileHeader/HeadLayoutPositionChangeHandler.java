/*
 * An Android Handler that passes header drag updates to a fragment it holds only weakly. A message
 * whose what is MSG_TO_SON_VIEW_HEADER carries moveX, moveY and isActionUp in its Bundle. If the
 * fragment is still alive and is a UserGroupsFragment2016 or a ProfileFragment2016, these values
 * go to that fragment's header manager updateUI. Other message codes and other fragment types are
 * ignored.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.profile.oct.UserGroupsFragment2016;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

import java.lang.ref.WeakReference;

public class HeadLayoutPositionChangeHandler extends Handler {

    public static final int MSG_TO_SON_VIEW_HEADER = 0x02;

    /**
     * A weak reference keeps the fragment from being held alive by queued messages; the wildcard
     * type lets either fragment class be stored.
     */
    private WeakReference<?> mFragment;

    /**
     * Lets a component hand out its handler so that touch code can post header messages to it.
     */
    public interface TouchEventHandler{
        HeadLayoutPositionChangeHandler getHandler();
    }

    public HeadLayoutPositionChangeHandler(WeakReference<?> fragment){
        mFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(msg.what == MSG_TO_SON_VIEW_HEADER){
            Bundle data = msg.getData();

            // Once the fragment has been collected, incoming messages are dropped.
            if(mFragment!=null&&mFragment.get()!=null){
                if(mFragment.get() instanceof UserGroupsFragment2016){
                    ((UserGroupsFragment2016)mFragment.get()).profilePage2016HeaderManager.updateUI(data.getFloat("moveX"), data.getFloat("moveY"), data.getBoolean("isActionUp"));
                }else if(mFragment.get() instanceof ProfileFragment2016){
                    ((ProfileFragment2016)mFragment.get()).profilePage2016HeaderManager.updateUI(data.getFloat("moveX"), data.getFloat("moveY"), data.getBoolean("isActionUp"));
                }
            }
        }
    }
}
