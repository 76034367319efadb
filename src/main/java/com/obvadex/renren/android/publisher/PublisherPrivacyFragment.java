/*
 * Lets the user choose who can see a post: public (99), friends (0) or only themselves (-1). The
 * choice starts from the "privacy_value" argument, or 99 when there are no arguments. Tapping a
 * row changes mPrivacyValue and moves the check mark. The title bar's right button logs the choice
 * and returns it to the calling activity as a RESULT_OK intent extra under the same key. The left
 * button closes the screen without setting a result.
 */
package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

public class PublisherPrivacyFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private ImageView iv_power_public_check, iv_power_circle_check, iv_power_private_check;

    private int mPrivacyValue = 99;
    public static final int REQUEST_POWER = 306;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If args holds no privacy_value, the public default 99 is kept.
        if(args != null){
            mPrivacyValue = args.getInt("privacy_value",99);
        }
        mRootView = inflater.inflate(R.layout.publisher_change_privacy_layout, null);

        View public_view = mRootView.findViewById(R.id.publisher_privacy_public_view);
        View circle_view = mRootView.findViewById(R.id.publisher_privacy_friend_view);
        View private_view = mRootView.findViewById(R.id.publisher_privacy_self_view);

        iv_power_public_check = (ImageView) mRootView.findViewById(R.id.iv_power_public_check);
        iv_power_circle_check = (ImageView) mRootView.findViewById(R.id.iv_power_cicle_check);
        iv_power_private_check = (ImageView) mRootView.findViewById(R.id.iv_power_private_check);

        public_view.setOnClickListener(this);
        circle_view.setOnClickListener(this);
        private_view.setOnClickListener(this);

        updatePrivacyViews();

        return mRootView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        View rightTextView = TitleBarUtils.getRightTextView(getActivity(), "完成");
        ((TextView) rightTextView).setTextColor(Color.parseColor("#1264B3"));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three known values submits its own OpLog event; any other value logs
                // nothing but is still returned.
                switch (mPrivacyValue){
                    case 99:
                        OpLog.For("Ca").lp("Fk").submit();
                        break;
                    case -1:
                        OpLog.For("Ca").lp("Fi").submit();
                        break;
                    case 0:
                        OpLog.For("Ca").lp("Fj").submit();
                        break;
                }
                Intent it = new Intent();
                it.putExtra("privacy_value", mPrivacyValue);
                // The caller reads privacy_value from this intent when the request code is
                // REQUEST_POWER.
                PublisherPrivacyFragment.this.getActivity().setResult(Activity.RESULT_OK, it);
                PublisherPrivacyFragment.this.getActivity().finish();
            }
        });
        return rightTextView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftTextView = TitleBarUtils.getLeftTextView(getActivity(), "取消");
        ((TextView) leftTextView).setTextColor(Color.parseColor("#333333"));
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller sees no RESULT_OK and the previous
                // choice stands.
                PublisherPrivacyFragment.this.getActivity().finish();
            }
        });
        return leftTextView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.publisher_privacy_public_view:
                // Tapping the row already selected returns early and skips the redraw; the same
                // applies to the other two rows.
                if(mPrivacyValue == 99) return;
                mPrivacyValue = 99;
                break;
            case R.id.publisher_privacy_friend_view:
                if(mPrivacyValue == 0) return;
                mPrivacyValue = 0;
                break;
            case R.id.publisher_privacy_self_view:
                if(mPrivacyValue == -1) return;
                mPrivacyValue = -1;
                break;
            default:
                return;
        }
        updatePrivacyViews();

    }
    private void updatePrivacyViews(){
        // Exactly one check mark is visible for 99, 0 or -1; any other value leaves the marks as
        // they were.
        switch (mPrivacyValue) {
            case -1:
                iv_power_private_check.setVisibility(View.VISIBLE);
                iv_power_circle_check.setVisibility(View.INVISIBLE);
                iv_power_public_check.setVisibility(View.INVISIBLE);

                break;
            case 99:
                iv_power_public_check.setVisibility(View.VISIBLE);
                iv_power_private_check.setVisibility(View.INVISIBLE);
                iv_power_circle_check.setVisibility(View.INVISIBLE);
                break;
            case 0:
                iv_power_circle_check.setVisibility(View.VISIBLE);
                iv_power_public_check.setVisibility(View.INVISIBLE);
                iv_power_private_check.setVisibility(View.INVISIBLE);
                break;
        }
        
    }
    public static void show(Activity activity, int privacy) {
        Bundle bundle = new Bundle();
        bundle.putInt("privacy_value", privacy);
        // Opens this fragment in a hosting activity for a result, so the caller's result handler
        // receives request code 306.
        TerminalIAcitvity.showForResult(activity, PublisherPrivacyFragment.class, bundle, REQUEST_POWER);
    }

    @Override
    public String onSetTitleString() {
        return "谁可以看";
    }
}
