/*
 * Fragment that only turns off titleBarEnable and inflates the fragment_new_chat_list layout.
 */
package com.obvadex.renren.android.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public class NewChatListFragment extends BaseFragment{
        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            titleBarEnable = false;
            // Inflated with a null root, so any layout_ attributes on the layout's root are not
            // applied.
            return inflater.inflate(R.layout.fragment_new_chat_list,null);
        }
    }
