/*
 * Binds one connect entry to a fixed set of views: an avatar, a name, a status button and its
 * clickable frame. setDataToView first picks which party to show, then setConnectStatus maps the
 * entry's numeric state to the button's text, colour and background and decides whether the frame
 * accepts clicks.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class ConnectHolder {
    public RoundedImageView connectHead;
    public TextView connectName;
    public FrameLayout connectLayout;
    public TextView connectBtn;
    public BaseActivity mActivity;

    public ConnectHolder(BaseActivity activity, View view) {
        mActivity = activity;
        connectHead = (RoundedImageView) view.findViewById(R.id.connect_head);
        connectName = (TextView) view.findViewById(R.id.connect_name);
        connectLayout = (FrameLayout) view.findViewById(R.id.connect_layout);
        connectBtn = (TextView) view.findViewById(R.id.connect_btn);
    }

    public void setDataToView(LiveConnectItem item) {
        // For an entry this side requested, the other party is the target, so the to-fields are
        // shown; otherwise the entry's own name and url are shown.
        if (item.isRequester) {
            connectName.setText(item.toName);
            connectHead.loadImage(item.toUrl);
        } else {
            connectName.setText(item.name);
            connectHead.loadImage(item.url);
        }
        setConnectStatus(item);
    }

    public void setConnectStatus(LiveConnectItem item) {
        // The state is cast to int, and states other than 1, 2, 3 and 5 leave the button and the
        // clickability as they were, which carries old values over when a holder is reused.
        switch ((int) item.state) {
            // State 1 keeps the frame clickable: a requester sees the recall label, and anyone
            // else sees the connect label.
            case 1:
                if (item.isRequester) {
                    setView(mActivity.getString(R.string.live_recall_connect), R.color.activity_item_title, R.drawable.live_connect_recall);
                    connectLayout.setClickable(true);
                } else {
                    setView(mActivity.getString(R.string.live_connect), R.color.profile_title_color, R.drawable.live_recorder_connect_wait_btn);
                    connectLayout.setClickable(true);
                }
                break;
            case 2://预览中
                setView(mActivity.getString(R.string.live_preparing), R.color.activity_item_title, R.drawable.live_recorder_connect_success_btn);
                connectLayout.setClickable(false);
                break;
            case 3://正在连线
                setView(mActivity.getString(R.string.live_connecting), R.color.activity_item_title, R.drawable.live_recorder_connect_success_btn);
                connectLayout.setClickable(false);
                break;
            case 5:
                setView(mActivity.getString(R.string.live_connect_complete), R.color.activity_item_title, R.drawable.live_recorder_connect_success_btn);
                connectLayout.setClickable(false);
                break;
        }
    }

    /**
     * styleColor is a colour resource id resolved through the activity's resources, and res is a
     * drawable id used as the background.
     */
    private void setView(String input, int styleColor, int res) {
        connectBtn.setText(input);
        connectBtn.setTextColor(mActivity.getResources().getColor(styleColor));
        connectBtn.setBackgroundResource(res);
    }
}
