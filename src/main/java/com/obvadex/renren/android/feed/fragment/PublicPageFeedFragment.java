/*
 * Shows a public page's news feed in a recycler view, with a category label that opens a drop-down
 * of the presenter's feed tab names. Choosing an entry updates the label, switches the presenter's
 * tab and reloads the list. The manager flag and activity results are passed on to the presenter,
 * which the base class creates through createPresenter.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;
import com.obvadex.renren.android.common.views.CommonPopupMenu;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.presenter.PublicPageFeedPresenter;

import java.util.ArrayList;
import java.util.List;

public class PublicPageFeedFragment extends BaseFeedFragment<PublicPageFeedPresenter>{

    @BindView(R.id.tv_feed_classify)
    TextView tvClassify;
    @BindView(R.id.rv_news_feed)
    CommonRecycleView rvNewsFeed;

    @Override
    public CommonRecycleView initRecycleView() {
        return rvNewsFeed;
    }

    @OnClick(R.id.tv_feed_classify)
    public void onViewClicked(View view) {
        showClassifyPopupMenu(view);
    }

    /**
     * The flag is written into the arguments bundle only when one exists, but the presenter is
     * handed the current bundle in either case so it can re-read its parameters.
     */
    public void setIsManager(boolean isManager){
        if(arguments != null){
            arguments.putBoolean("isManager", isManager);
        }
        getPresenter().updateParam(arguments);
    }

    private void showClassifyPopupMenu(View v){
        // The presenter's tab names are copied one by one into a CharSequence list because the
        // popup menu takes a list rather than a String array.
        String[] tabs = getPresenter().getFeedTabNames();
        List<CharSequence> charSequences = new ArrayList<>();
        for(int i = 0; i < tabs.length; i++){
            charSequences.add(tabs[i]);
        }
        CommonPopupMenu popupMenu = new CommonPopupMenu(v.getContext(), charSequences);
        popupMenu.showAsDropDown(v);
        popupMenu.setItemClickListener(new PopupMenuItemClickListener(){
            @Override
            public void onClick(CharSequence menuName) {
                // The tab is switched before refresh is called, so the reload started by refresh
                // already uses the chosen category.
                tvClassify.setText(menuName);
                getPresenter().changeFeedTab(menuName.toString());
                rvNewsFeed.refresh();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_news_feed_layout;
    }

    @Override
    protected PublicPageFeedPresenter createPresenter() {
        return new PublicPageFeedPresenter(getActivity(), this, initTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is skipped while no presenter exists, so an early result does not fail here.
        if(getPresenter() != null){
            getPresenter().onActivityResult(getContext(), requestCode, resultCode, data);
        }
    }
}
