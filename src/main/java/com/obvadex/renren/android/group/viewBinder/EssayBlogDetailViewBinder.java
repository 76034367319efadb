/*
 * Fills a blog-type essay detail item. The title is shown with the current search key highlighted.
 * The body is rendered by a vertical RecyclerView whose adapter is created on the first bind and
 * given the new bean on each later bind. The search key comes from the base binder's
 * callBackListener and is an empty string when no listener is set.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.adapters.EssayBlogContentAdapter;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.utils.SearchTextUtil;

public class EssayBlogDetailViewBinder extends BaseEssayViewBinder {

    @BindView(R.id.tv_essay_title)
    TextView tvEssayTitle;
    @BindView(R.id.rv_essay_detail_blog)
    RecyclerView rvEssayDetailBlog;
    /**
     * Created lazily in bindCustomView; once it is non-null, the RecyclerView counts as already
     * set up.
     */
    private EssayBlogContentAdapter mAdapter;
    public EssayBlogDetailViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getCustomLayoutRes() {
        return R.layout.item_essay_blog_detail_layout;
    }
    @Override
    public void bindCustomView(EssayBean itemBean) {
        String currentSearchKey = callBackListener == null ? "" : callBackListener.getCurrentSearchKey();
        CharSequence searchText = SearchTextUtil.findSearch(R.color.blue,itemBean.getBody().title, currentSearchKey);

        tvEssayTitle.setText(searchText);
        if(mAdapter == null){
            mAdapter = new EssayBlogContentAdapter(mActivity,itemBean);
            rvEssayDetailBlog.setLayoutManager(new LinearLayoutManager(mActivity));
            rvEssayDetailBlog.setAdapter(mAdapter);
            // Turning off focus on the nested list keeps it from taking focus when the item is
            // touched or laid out.
            rvEssayDetailBlog.setFocusableInTouchMode(false);
            rvEssayDetailBlog.setFocusable(false);
        }else{
            mAdapter.notifyDataChanged(itemBean);
        }
    }
}
