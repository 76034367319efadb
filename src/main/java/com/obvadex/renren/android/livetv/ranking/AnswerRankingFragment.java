/*
 * Shows two ranking lists, weekly and total, as pages of a ViewPager with two tab labels above
 * them. Tapping a label switches the page, and selecting a page by tap or swipe restyles both
 * labels. The selected label gets a highlight background and dark text, while the other gets no
 * background and half-transparent white text. Both pages are AnswerRankingListFragment instances
 * held in fragmentList, whose order makes page 0 weekly and page 1 total.
 */
package com.obvadex.renren.android.livetv.ranking;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnswerRankingFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private BaseActivity activity;
    private TextView weekRankingView;
    private TextView totalRankingView;

    private AnswerRankingListFragment weekRanking;
    private AnswerRankingListFragment totalRanking;

    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Turns off the base fragment's title bar.
        titleBarEnable = false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        rootView = inflater.inflate(R.layout.answer_ranking_fragment, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        weekRankingView = (TextView) rootView.findViewById(R.id.week_ranking);
        totalRankingView = (TextView) rootView.findViewById(R.id.total_ranking);
        viewPager = (ViewPager) rootView.findViewById(R.id.answer_pager);
        weekRanking = new AnswerRankingListFragment();
        totalRanking = new AnswerRankingListFragment();
        // Order matters: page 0 must stay weekly and page 1 total, matching the label clicks and
        // onPageSelected.
        fragmentList.add(weekRanking);
        fragmentList.add(totalRanking);
        // The adapter reads fragmentList on each call, so its count and pages follow that list.
        viewPager.setAdapter(new RRFragmentAdapter(activity, null, null) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        // The limit equals the page count, so both lists stay created while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Called before the listener is added, so the starting label styles come from the layout,
        // not from onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the total page; #80ffffff is white at
                // about half alpha.
                if (position == 0) {
                    weekRankingView.setBackgroundResource(R.drawable.left_ranking_selected);
                    totalRankingView.setBackgroundResource(0);
                    weekRankingView.setTextColor(Color.parseColor("#333333"));
                    totalRankingView.setTextColor(Color.parseColor("#80ffffff"));
                }else{
                    weekRankingView.setBackgroundResource(0);
                    totalRankingView.setBackgroundResource(R.drawable.right_ranking_selected);
                    weekRankingView.setTextColor(Color.parseColor("#80ffffff"));
                    totalRankingView.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // When the page actually changes, setCurrentItem fires onPageSelected, which restyles the
        // labels.
        weekRankingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        totalRankingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }
}
