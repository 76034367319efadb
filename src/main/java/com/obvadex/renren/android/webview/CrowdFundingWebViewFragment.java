/*
 * Shows crowdfunding pages in an inner web view whose exits lead to the desktop activity.
 * showWithArgs sends the target through a transform address with the real URL encoded as src.
 * getData loads the url argument, or falls back to the main address with the session ticket. Both
 * the confirm button and the back key pop this fragment and start NewDesktopActivity with
 * autoLogin set to false.
 */
package com.obvadex.renren.android.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.ConstantUrls;

import java.net.URLEncoder;

/**
 * 众筹 webview
 */
public class CrowdFundingWebViewFragment extends InnerWebViewFragment {
    ImageView menuView;
    public static final String FundingInviteURL = "https://dream.social.example/invite/invitor";
    public static final String FundingMainURL = "https://dream.social.example";

    Dialog menuDialog;

    @Override
    protected void getData() {
        // A non-empty url argument wins. Otherwise sid is the current ticket, giving the main
        // address followed by ?sid=T.
        url = FundingMainURL + "?sid=" + Variables.ticket;
        if (null != args) {
            if (!TextUtils.isEmpty(args.getString("url"))) {
                url = args.getString("url");
            } else {
                url = FundingMainURL + "?sid=" + Variables.ticket;
            }
        } else {
            url = FundingMainURL + "?sid=" + Variables.ticket;
        }
    }

    /**
     * 关闭当前页面。
     */
    private void closeAllRegisterFragment() {
        getActivity().popFragment();
    }

    public static void show(final Context context,
                            final String url) {
        showWithArgs(context, url, null);
    }

    public static void showWithArgs(final Context context,
                                    final String url, Bundle extras) {
        // originalUrl keeps the raw address and url holds the transform address. Extras are added
        // last, so the same keys in extras replace these values.
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", RenrenApplication.getContext().getString(R.string.innerweb_loading_title));
        bundle.putString("originalUrl", url);
        bundle.putString("url", ConstantUrls.TRANSFORM_URL + "/?src=" + URLEncoder.encode(url));
        if (extras != null) {
            bundle.putAll(extras);
        }
        TerminalIAcitvity.show(context, CrowdFundingWebViewFragment.class, bundle);
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        TextView rightView;
        // Leaves the flow: pops this fragment and opens the desktop in a new task.
        rightView = TitleBarUtils.getRightTextView(context, "确定");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllRegisterFragment();
                Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
                intent.putExtra("autoLogin", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return rightView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // Returning null gives no left title-bar view, so the back key is the only other way out.
        return null;
    }

    public interface RegisterCloseFragment {
        void closeAllFragment();
    }

    /**
     * 监听手机返回键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hides the keyboard first, then takes the same exit as the confirm button. It returns
        // true, so the base handler never runs for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputMM = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMM.hideSoftInputFromWindow(web.getWindowToken(),
                    0);
            closeAllRegisterFragment();
            Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
            intent.putExtra("autoLogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


            return true;

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public String onSetTitleString() {
        // The title is always this fixed text, whatever the loaded page.
        return "众筹";
    }


}
