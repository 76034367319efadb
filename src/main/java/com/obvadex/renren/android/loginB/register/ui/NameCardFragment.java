/*
 * show() stores the choices for after registration in static fields and opens this fragment inside
 * TerminalIAcitvity. getContentView then fills in the head image and the name from Variables.
 * Tapping done runs saveName, which sends the trimmed name to the server. Only an accepted result
 * updates Variables.user_name and calls finishRegister on the UI thread, which reads the static
 * fields to choose between opening the desktop and closing the registration screens.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * Last step of the older registration flow: the new user's name card (head and name). The name
 * typed here is saved as the user's first name; then the desktop opens on the given tabs, or,
 * when the caller does not want the desktop, the registration screens close.
 */
public class NameCardFragment extends BaseRegisterFragment {

    /**
     * Handed over through static fields, like the other registration steps; the latest show()
     * wins.
     */
    private static boolean showDesktopAfterLogin;
    /**
     * Passed to gotoDestop together with topTab and openType only when showDesktopAfterLogin is
     * true; otherwise unused.
     */
    private static int bottomTab;
    private static int topTab;
    private static String openType;

    private EditText mNameEdit;

    /**
     * @param fromType where the registration started (1 visitor, 3 phone binding, 5 phone input)
     */
    public static void show(Context context, int fromType, boolean showDesktopAfterLogin, int bottomTab, int topTab, String openType) {
        NameCardFragment.showDesktopAfterLogin = showDesktopAfterLogin;
        NameCardFragment.bottomTab = bottomTab;
        NameCardFragment.topTab = topTab;
        NameCardFragment.openType = openType;
        // A null argument bundle is passed, so the fragment gets its options only from the static
        // fields set just above, and they must be written before this call.
        TerminalIAcitvity.show(context, NameCardFragment.class, null);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_b_name_card, null);
        setTitle(getResources().getString(R.string.name_card_title));
        ImageView head = (ImageView) root.findViewById(R.id.iv_name_card_head);
        // With no head URL, Glide is not called and the image keeps whatever the layout sets.
        if (!TextUtils.isEmpty(Variables.head_url)) {
            Glide.with(getActivity()).load(Variables.head_url).apply(new RequestOptions().circleCrop()).into(head);
        }
        mNameEdit = (EditText) root.findViewById(R.id.et_name_card_name);
        mNameEdit.setText(Variables.user_name);
        root.findViewById(R.id.bt_name_card_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        return root;
    }

    private void saveName() {
        // Because the name is trimmed, a name of only spaces counts as empty: it shows a toast and
        // sends nothing.
        final String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Methods.showToast(R.string.name_card_empty_name, false);
            return;
        }
        // Both callbacks call dismissLoading first, so the loading state ends on success, on an
        // error result and on failure alike.
        showLoading();
        PersonaNetManager.updateUserName(name, null, true, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                dismissLoading();
                // A CommonHttpResult with resultIsOk updates the cached name and finishes. One
                // without it shows its errorMsg. Any other object only hides the loading state and
                // leaves the user on this screen.
                if (successOb instanceof CommonHttpResult && ((CommonHttpResult) successOb).resultIsOk()) {
                    Variables.user_name = name;
                    // finishRegister goes through runOnUiThread, so the screen change happens on
                    // the UI thread whichever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishRegister();
                        }
                    });
                } else if (successOb instanceof CommonHttpResult) {
                    Methods.showToast(((CommonHttpResult) successOb).errorMsg, false);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                dismissLoading();
                // On failure the name is not stored and the screen stays open, so the user can tap
                // done again.
                Methods.showToast(R.string.name_card_save_failed, false);
            }
        });
    }

    private void finishRegister() {
        if (showDesktopAfterLogin) {
            gotoDestop(false, null, null, bottomTab, topTab, openType);
        } else {
            // Without the desktop, the registration manager's closeAll runs first, and then this
            // hosting activity is finished.
            RegisterFragmentManager.INSTANCE.closeAll(true);
            getActivity().finish();
        }
    }
}
