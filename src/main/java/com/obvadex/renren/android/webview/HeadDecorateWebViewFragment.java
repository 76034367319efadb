/*
 * Shows a web page in a fragment whose title-bar left slot holds a back button and a close button.
 * Back walks the web view's history and reloads the page shortly after each step; with no history
 * left it hides the soft keyboard and pops the fragment. Close always pops. The static show
 * methods put the title and URL into the argument bundle and choose which activity hosts the
 * fragment.
 */
package com.obvadex.renren.android.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

public class HeadDecorateWebViewFragment extends BaseWebViewFragment{

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.getContentView(inflater, container, savedInstanceState);
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // The layout is inflated once and cached in backViewLayout, so later calls return the same
        // view with the same listeners.
        if (backViewLayout == null) {
            LayoutInflater inflater = (LayoutInflater) RenrenApplication.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            backViewLayout = inflater.inflate(R.layout.webview_back_layout, null);
            backView = backViewLayout.findViewById(R.id.back);
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click does nothing while the web view is absent.
                    if (HeadDecorateWebViewFragment.this.web != null) {
                        if (HeadDecorateWebViewFragment.this.web.canGoBack()) {
                            HeadDecorateWebViewFragment.this.web.goBack();

                            // 150 ms after goBack, the load in progress is stopped and the page is
                            // reloaded, so the earlier entry is fetched again.
                            HeadDecorateWebViewFragment.this.web.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HeadDecorateWebViewFragment.this.web.stopLoading();
                                    HeadDecorateWebViewFragment.this.web.reload();
                                }
                            }, 150);
                            setNavigationState();
                        } else {
                            // With no back history, the keyboard is hidden from the web view's
                            // window before the fragment is popped.
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(HeadDecorateWebViewFragment.this.web.getWindowToken(), 0);
                            getActivity().popFragment();
                        }
                    }
                }

            });

            closeView = backViewLayout.findViewById(R.id.close);

            // Visibility is set only when the layout is first inflated, so the cached view keeps
            // this state on later calls.
            if (HeadDecorateWebViewFragment.this.web != null && HeadDecorateWebViewFragment.this.web.canGoBack()) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }

            // Close skips the history and leaves at once, hiding the keyboard first as the back
            // path does.
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HeadDecorateWebViewFragment.this.web.getWindowToken(), 0);
                    getActivity().popFragment();
                }
            });
        }

        return backViewLayout;
    }


    /**
     * 显示页面
     * @param context
     * @param title
     * @param url
     */
    public static void show(Context context, String title, String url){
        // Same as the four-argument form with isTransofrmUrl false, so the fragment is shown
        // through BaseActivity.showFragment.
        show(context, title, url, false);
    }


    /**
     * 显示页面
     * @param context
     * @param title
     * @param url
     * @param isTransofrmUrl
     */
    public static void show(Context context, String title, String url, boolean isTransofrmUrl) {
        Bundle args = new Bundle();
        args.putString("titleMiddle",title);
        args.putString("url",url);
        // true opens the fragment through TerminalIAcitvity and false through
        // BaseActivity.showFragment; both get the same bundle.
        if(isTransofrmUrl){
            TerminalIAcitvity.show(context, HeadDecorateWebViewFragment.class, args);
        } else {
            BaseActivity.showFragment(context, HeadDecorateWebViewFragment.class, args);
        }
    }
}
