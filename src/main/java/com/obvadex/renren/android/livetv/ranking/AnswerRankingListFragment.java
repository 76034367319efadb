package com.obvadex.renren.android.livetv.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

import java.util.List;

/**
 * One page of the answer-game ranking: the first three in the header (second, first, third from
 * left to right) and the others in rows below. The list is shown once ranking entries are set.
 */
public class AnswerRankingListFragment extends BaseFragment {

    private ListView mListView;
    private View mHeadView;
    private AnswerRankingListAdapter mAdapter;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        View rootView = inflater.inflate(R.layout.answer_ranking_list_fragment, container, false);
        mListView = (ListView) rootView.findViewById(R.id.answer_ranking_list);
        mHeadView = inflater.inflate(R.layout.answer_ranking_list_head, mListView, false);
        return rootView;
    }

    /** Shows the given ranking (rank order, at least three entries). */
    public void setRankingData(List<AnswerRankingItem> items) {
        if (mListView == null || items == null || items.size() < 3) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new AnswerRankingListAdapter(getActivity(), mHeadView);
            mListView.addHeaderView(mHeadView);
            mAdapter.setData(items);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(items);
        }
    }
}
