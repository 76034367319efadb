/*
 * Chat page that inflates its own layout and, the first time it starts with that layout attached,
 * fills the layout's container with a ChatSessionListFragment.
 */
package com.obvadex.renren.android.desktop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.im.fragments.ChatSessionListFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

/**
 * The CHAT tab of the home screen: a page of the desktop's fragment stack that holds the IM
 * conversation list ({@link ChatSessionListFragment}).
 */
public class ChatTabFragment extends BaseFragment {

    private ChatSessionListFragment mSessionList;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        return inflater.inflate(R.layout.desktop_chat_tab, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is added only once. The view checks make sure the layout holding the container
        // is in place, and commitAllowingStateLoss does not throw after the activity has saved its
        // state, though such a commit can be lost.
        if (mSessionList == null && view != null && view.getParent() != null) {
            mSessionList = new ChatSessionListFragment();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.desktop_chat_tab_container, mSessionList)
                    .commitAllowingStateLoss();
        }
    }
}
