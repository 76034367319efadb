package com.obvadex.renren.android.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.view.SlipButton;

/**
 * Broadcasts a request to open or close the Simi service and locks the Simi switch and its row
 * until an ACTION_SIMI_CONTROL_BUTTON_USABLE broadcast unlocks them. openOrCloseSimiService logs
 * the choice, registers the receiver on first use, disables the controls and then sends the intent
 * with the boolean flag. It uses mContext and both views, so these must be non-null before it is
 * called.
 */
public class PluginCenterSimsimiConfiguration {
    public static final String ACTION_OPEN_OR_CLOSE_SIMSIMI = "action_open_or_close_simsimi";
    public static final String ACTION_SIMI_CONTROL_BUTTON_USABLE = "action_simi_control_button_usable";
    public static final String OPEN_OR_CLOSE_SIMSIMI_FLAG = "open_or_close_simi_service_flag";
    
    private static final String TAG = "PluginCenterSimsimiConfiguration";
    
    private Context mContext;
    
    private SlipButton simiSwitchButton;
    private LinearLayout simiLayout;
    private TextView simi_status;
    
    /**
     * Keeps the receiver registered at most once per object, even when the service is toggled
     * repeatedly.
     */
    private boolean mReceiverRegistered;
    
    private void initConfig() {
        if (mReceiverRegistered) {
            return;
        }
        mContext.registerReceiver(updateSimiOnOffButtonStateReceiver, new IntentFilter(ACTION_SIMI_CONTROL_BUTTON_USABLE));
        mReceiverRegistered = true;
    }

  
    public void openOrCloseSimiService(boolean mOpenOrClose) {
        if (mOpenOrClose) {
            // Extra1 "1" records an open and "2" records a close.
            StatisticsLog.INSERT_SIMI.log().Sample(0).Extra1("1").commit();
        } else {
            StatisticsLog.INSERT_SIMI.log().Sample(0).Extra1("2").commit();
        }
        initConfig();
        // The controls are disabled before the broadcast goes out, so no second toggle can be sent
        // until the receiver re-enables them.
        updateSimiOnOffButtonState(false);
        Intent intent = new Intent(ACTION_OPEN_OR_CLOSE_SIMSIMI);
        intent.putExtra(OPEN_OR_CLOSE_SIMSIMI_FLAG,mOpenOrClose);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * true enables both the row click and the switch; false disables both.
     */
    public void updateSimiOnOffButtonState(Boolean mCheck) {
        simiLayout.setClickable(mCheck);
        simiSwitchButton.setEnabled(mCheck);
    }

    private BroadcastReceiver updateSimiOnOffButtonStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateSimiOnOffButtonState(true);
        }
    };
}
