/*
 * Gives nearby-user screens a base fragment that inflates its layout by view mapping, shows and
 * hides a loading indicator, and sorts server replies. On its first call, showLoading picks the
 * indicator: the in-layout bar if the root view saved by getContentView is a ViewGroup, otherwise
 * a ProgressDialog. It records that choice in mProgressBarStatus so dismissLoading hides the same
 * indicator. Both methods post their work to the UI thread. noError is static and needs no
 * instance: it pairs a NoErrorResult with the reply object.
 */
package com.obvadex.renren.android.friends.nearby;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class BaseNearbyUserFragment extends MiniPublishFragment {

    /**
     * Outcome of noError: the paired JsonObject is non-null for NOERROR, NETWORKERROR and
     * OTHERERROR, and null for NULLVALUE and NOTJSONOBJECT.
     */
    public enum NoErrorResult {
        NOERROR,//无错误
        NETWORKERROR,//网络、服务器错误
        NULLVALUE,//值为null
        NOTJSONOBJECT,//不是JsonObject类型
        OTHERERROR,//其他错误
    }

    private ProgressDialog mLoadingDialog;

    /**
     * The three values of mProgressBarStatus: not chosen yet, system dialog, or in-layout bar.
     */
    private final int NULL_PROGRESS_BAR = 0;
    private final int SYSTEM_PROGRESS_BAR = 1;
    private final int RENREN_PROGRESS_BAR = 2;

    /**
     * Moves away from NULL_PROGRESS_BAR on the first showLoading and is never reset, so that first
     * choice holds for the life of the fragment.
     */
    private int mProgressBarStatus = NULL_PROGRESS_BAR;

    private View mRootView;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saves the root so showLoading can attach the in-layout bar. If showLoading runs before
        // this, mRootView is still null and the fragment falls back to a dialog for good.
        mRootView = ViewMapUtil.viewMappingAll(this, inflater, null);
        return mRootView;
    }

    protected void setTitleString(final String title) {
        setTitle(title);
    }

    protected void showLoading() {
        showLoading(null);
    }

    protected void showLoading(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The indicator is picked only while nothing has been picked yet. Later calls
                // reuse the earlier choice.
                if (mProgressBarStatus == NULL_PROGRESS_BAR) {
                    View rootView = getRootView();
                    // Only a ViewGroup can host the bar through initProgressBar. A null root, or
                    // any other kind of view, leads to a ProgressDialog instead.
                    if (rootView != null && rootView instanceof ViewGroup) {
                        initProgressBar((ViewGroup) rootView);
                        mProgressBarStatus = RENREN_PROGRESS_BAR;
                    } else {
                        mLoadingDialog = new ProgressDialog(getActivity());
                        mProgressBarStatus = SYSTEM_PROGRESS_BAR;
                    }
                }
                switch (mProgressBarStatus) {
                    case SYSTEM_PROGRESS_BAR:
                        if (mLoadingDialog != null) {
                            // When called through showLoading(), the message is null and goes to
                            // the dialog as it is.
                            mLoadingDialog.setMessage(message);
                            mLoadingDialog.show();
                        }
                        break;
                    case RENREN_PROGRESS_BAR:
                        showProgressBar();
                        break;
                    // The block above always leaves a real choice, so this case only runs if that
                    // block changes.
                    case NULL_PROGRESS_BAR:
                    default:
                        break;
                }
            }
        });
    }

    protected void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides whichever indicator showLoading picked. Before any showLoading the status
                // is still NULL_PROGRESS_BAR, so the call does nothing.
                switch (mProgressBarStatus) {
                    case SYSTEM_PROGRESS_BAR:
                        // Dismisses the dialog only while it is showing, so repeated
                        // dismissLoading calls have no effect.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing())
                            mLoadingDialog.dismiss();
                        break;
                    case RENREN_PROGRESS_BAR:
                        dismissProgressBar();
                        break;
                    case NULL_PROGRESS_BAR:
                    default:
                        break;
                }
            }
        });
    }

    private View getRootView() {
        return mRootView;
    }

    @Override
    public void clear() {

    }

    /**
     * 判断有无错误
     *
     * @param iValue 服务器回复的内容
     * @param iRequest 网络请求类
     * @return Pair.first为NoErrorResult枚举类型，表明Pair.second的状态
     * Pair.second：如果无错,Pair.first为NOERROR,Pair.second为JsonObject类型；如果无结果，Pair.first为NULLVALUE，Pair.second为null
     */
    public static Pair<NoErrorResult, JsonObject> noError(JsonValue iValue, INetRequest iRequest) {
        Pair<NoErrorResult, JsonObject> result = null;
        // Checks run in order: a null reply, then a non-object reply, then Methods.noError with
        // false as its third argument. Only when that check fails does Methods.isNetworkError
        // split network errors from other errors. For example, a JsonArray reply returns
        // (NOTJSONOBJECT, null) without calling either helper.
        if (iValue == null) {
            result = new Pair<NoErrorResult, JsonObject>(NoErrorResult.NULLVALUE, null);
        } else if (iValue instanceof JsonObject) {
            final JsonObject value = (JsonObject) iValue;
            if (Methods.noError(iRequest, value, false)) {
                result = new Pair<NoErrorResult, JsonObject>(NoErrorResult.NOERROR, value);
            } else {
                if (Methods.isNetworkError(value)) {
                    result = new Pair<NoErrorResult, JsonObject>(NoErrorResult.NETWORKERROR, value);
                } else {
                    result = new Pair<NoErrorResult, JsonObject>(NoErrorResult.OTHERERROR, value);
                }
            }
        } else {
            result = new Pair<NoErrorResult, JsonObject>(NoErrorResult.NOTJSONOBJECT, null);
        }
        return result;
    }

}
