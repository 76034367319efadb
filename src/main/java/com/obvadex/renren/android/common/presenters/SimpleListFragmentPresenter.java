/*
 * Generic paged list presenter: subclasses supply the request through sendRequest and the parsing
 * through parseResult, while this class keeps the item list and tells the view when to redraw.
 * initData checks the Bundle, hands itemBeans to the view once and starts a refresh. Refresh and
 * load-more share requestList and differ only in whether old items may be cleared. All changes are
 * made in place on itemBeans, so the view keeps reading the same list.
 */
package com.obvadex.renren.android.common.presenters;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 解耦通用列表Fragment Presenter,实现类传递相应网络请求接口和解析接口
 *
 * @param <B>
 * @param <V>
 */
public abstract class SimpleListFragmentPresenter<B extends ItemViewType, V extends SimpleListFragmentView<B>> extends
        BasePresenter<V> {

    /**
     * Owned here and only changed in place; getItemBeans returns this live list.
     */
    private final List<B> itemBeans = new ArrayList<>();

    /**
     * 实现类通过 parseResult(String result) 方法解析数据,通过sendRequest 发送网络请求
     *
     * @param context base 上下文对象
     * @param baseView 列表View
     * @param tagName base tag 标签
     */
    public SimpleListFragmentPresenter(Context context, V baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void initData(Bundle bundle) {
        if (bundle == null || !initAndCheckParam(bundle)) {
            // Status 2 is shown for a missing or rejected Bundle, and in that case the view is
            // never given a list.
            showRootLayoutStatus(2);
        } else {
            // 设置列表数据
            getBaseView().initSimpleList(itemBeans);
            onRefresh();
        }
    }

    /**
     * 解析需要的参数,子类可重写该函数
     *
     * @param bundle 存放数据解析所需的参数
     * @return 解析是否正确成功
     */
    public boolean initAndCheckParam(Bundle bundle) {
        // Accepts every Bundle by default; subclasses read their parameters here and return false
        // to stop loading.
        return true;
    }

    public List<B> getItemBeans() {
        return itemBeans;
    }

    public void onRefresh() {
        requestList(true);
    }

    public void loadMore() {
        requestList(false);
    }

    private void requestList(final boolean isRefresh) {
        // isRefresh is captured by the listener, so each response knows which kind of request
        // produced it.
        HttpResultListener listener = new HttpResultListener() {
            @Override
            public void onComplete(String result, CommonHttpResult objectCommonHttpResult) {
                // A response for a detached view is ignored.
                if (getBaseView() == null) {
                    return;
                }
                CommonHttpResult<List<B>> httpResult = parseResult(result);
                showRootLayoutStatus(1);
                // A null parse result only triggers a redraw; the items and the has-more state
                // stay as they are.
                if (httpResult == null) {
                    getBaseView().notifyList();
                    return;
                }
                // Items are cleared only once a refresh brings back non-empty data, so a failed or
                // empty refresh keeps the previous items; such a response changes has-more only
                // when noMore reports it.
                if (httpResult.resultIsOk() && !ListUtils.isEmpty(httpResult.data)) {
                    if (isRefresh) {
                        itemBeans.clear();
                    }
                    parseList(result, httpResult);
                } else {
                    if (httpResult.noMore()) {
                        getBaseView().setHasMore(false);
                    }
                }
                getBaseView().notifyList();
            }
        };
        // 发送网络请求数据
        sendRequest(listener);
    }

    /**
     * 解析数据,添加拿到的数据给 itemBeans
     * @param result
     * @param httpResult
     */
    public void parseList(String result, CommonHttpResult<List<B>> httpResult) {
        // Subclasses can override this to add items another way; the raw response text is passed
        // alongside the parsed result.
        itemBeans.addAll(httpResult.data);
    }

    public void runUiThread(Runnable runnable) {
        // Posts to the application handler, so the runnable runs later on that handler's thread
        // rather than inline.
        RenrenApplication.getApplicationHandler().post(runnable);
    }

    /**
     * http 请求结果解析
     *
     * @param httpResultString
     * @return
     */
    protected abstract CommonHttpResult<List<B>> parseResult(String httpResultString);

    /**
     * 发送请求
     * @param listener
     */
    public abstract void sendRequest(HttpResultListener listener);
}
