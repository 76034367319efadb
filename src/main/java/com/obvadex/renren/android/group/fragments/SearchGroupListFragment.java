/*
 * Shows the groups that match a search keyword. getInstance stores the keyword in the fragment
 * arguments, and the presenter's initParams reads it back into searchKey. Every page request and
 * the item callback then use that same field. Pages are fetched through
 * GroupApiManager.searchGroup, and each response's "data" array is parsed and appended to the
 * running list, using the origin code from fromList.
 */
package com.obvadex.renren.android.group.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.listeners.ItemCallBackListener;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.presenters.GroupListFragmentPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupListFragmentView;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

/**
 * 按关键字搜索群组列表
 */
public class SearchGroupListFragment extends GroupListFragment<GroupListFragmentPresenter> {
    /**
     * Argument key that getInstance writes and initParams reads; if only one side changes,
     * searchKey stays null.
     */
    public static final String PARAM_SEARCH_KEY = "param_search_key";

    //当前的搜索key
    private String searchKey;

    @Override
    protected GroupListFragmentPresenter createPresenter() {
        return new GroupListFragmentPresenter<GroupListFragmentView>(getContext(), this, initTag()) {
            @Override
            protected boolean initParams(Bundle bundle) {
                searchKey = bundle.getString(PARAM_SEARCH_KEY);
                // Returns false for a null or empty keyword, so getInstance("") leads to a false
                // result here.
                return !TextUtils.isEmpty(searchKey);
            }

            @Override
            protected void getGroupListRequest(int pageSize, int headId, CommonResponseListener response, boolean isFirstPage) {
                // isFirstPage is not used: headId, the page size and the keyword define each page.
                GroupApiManager.searchGroup(pageSize, searchKey, headId, response);
            }

            @Override
            protected void analysisGroupList(JsonObject jsonObject, List<GroupBean> lastList, int headId) {
                List<GroupBean> tempGroupList = GroupBean.parseGroupBeans(jsonObject, "data", getBaseView().fromList());
                // A page with no groups adds nothing, and earlier entries in lastList are never
                // cleared here.
                if (!ListUtils.isEmpty(tempGroupList)) {
                    lastList.addAll(tempGroupList);
                }
            }
        };
    }

    @Override
    protected ItemCallBackListener getItemCallBackListener() {
        return new CommonItemCallBackImpl() {
            @Override
            public String getCurrentSearchKey() {
                // Gives the item callback the keyword read in initParams; it is null before that
                // runs.
                return searchKey;
            }
        };
    }

    @Override
    public int fromList() {
        // Fixed list-origin code, passed into GroupBean parsing above through
        // getBaseView().fromList().
        return 7;
    }

    /**
     * 创建新界面
     *
     * @param searchKey 搜索关键字
     */
    public static SearchGroupListFragment getInstance(String searchKey) {
        // The keyword goes into the arguments Bundle, so the fragment can be rebuilt from them
        // later.
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SEARCH_KEY, searchKey);

        SearchGroupListFragment fragment = new SearchGroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
