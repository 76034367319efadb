/*
 * The one view, a RecyclerView filling its parent, is built in code and filled at creation by
 * initCheckMusicRecommendMusicList, which the view interface also exposes. showRootLayoutStatus
 * shows the list for state 0 and hides it for any other state.
 */
package com.obvadex.renren.android.camera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.camera.adapters.CheckMusicRecommendMusicListAdapter;
import com.obvadex.renren.android.camera.presenters.ICheckMusicRecommendMusicView;

/**
 * One page of the music picker: the list of recommended music.
 */
public class CheckMusicRecommendMusicFragment extends Fragment implements ICheckMusicRecommendMusicView {

    private RecyclerView mList;

    public static CheckMusicRecommendMusicFragment newInstance() {
        return new CheckMusicRecommendMusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The RecyclerView must exist before this call, which gives it a vertical layout manager
        // and the adapter.
        initCheckMusicRecommendMusicList();
        return mList;
    }

    @Override
    public void initCheckMusicRecommendMusicList() {
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(new CheckMusicRecommendMusicListAdapter(getContext()));
    }

    @Override
    public void showRootLayoutStatus(int state) {
        // Called before onCreateView, mList is still null and the state is ignored.
        if (mList != null) {
            // For example, state 0 gives VISIBLE, while 1 or -1 gives GONE, so the hidden list
            // takes no space.
            mList.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
