/*
 * Shows a live-room prompt with a star ticket count, and closes when the user taps the know button
 * or presses back. The count comes in as a long extra under STAR_TICKET_COUNT. onCreate reads it
 * from the saved-instance bundle after recreation, or else from the launching intent, before
 * initViewNew renders it. onSaveInstanceState writes it back under the same key so the value
 * survives recreation.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.model.GiftGetPromptInfo;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 直播间收礼提示
 */
public class GiftGetPromptActivity extends BaseActivity {

    private static final String TAG = "GiftGetPromptActivity";

    /**
     * One key serves both the launching intent's extras and the saved-instance bundle, so a
     * recreated activity reads the count the same way it first received it.
     */
    public static final String STAR_TICKET_COUNT = "starTicketCount";

    private HListView mListView;
    private Context mContext;
    GiftGetPromptAdapter mGiftGetPromptAdapter;
    ArrayList<GiftGetPromptInfo> giftList;

    /**
     * Boxed, so it stays null when neither bundle was available; onSaveInstanceState writes it
     * only when it is non-null.
     */
    private Long starTicketCount;   //明星票个数

    private TextView mStarTicketNum;
    private TextView mKnow;
    private GridView mGiftGridView;
    private TextView mTxtCancel;
    private TextView mTxtKnow;
    private TextView mTxtMessage;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = GiftGetPromptActivity.this;
        setContentView(R.layout.live_get_gift);

        // Saved state wins over the intent so that a recreated activity restores what it saved,
        // rather than re-reading the original extras.
        if (savedInstanceState != null) {
            getData(savedInstanceState);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                getData(intent.getExtras());
            }
        }

        initViewNew();
    }

    /**
     * 获取数据
     * @param bundle
     */
    private void getData(Bundle bundle) {
        if (bundle != null) {
            // getLong falls back to 0 when the key is absent, and the result is autoboxed into the
            // Long field.
            starTicketCount = bundle.getLong(STAR_TICKET_COUNT, 0);
        }
    }

    /**
     * 初始化界面，显示明星票数量
     */
    private void initViewNew() {
        mStarTicketNum = (TextView) findViewById(R.id.star_ticket_num);
        mKnow = (TextView) findViewById(R.id.know);

        // The count is joined with the "张" unit, so a count of 3 shows as "3张".
        mStarTicketNum.setText(starTicketCount + "张");

        mKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (starTicketCount != null) {
            outState.putLong(STAR_TICKET_COUNT, starTicketCount);
        }
    }

    @Override
    public void overridePendingTransition(boolean isInitiative) {
        if (!isInitiative) {
            AnimationManager.overridePendingTransition(GiftGetPromptActivity.this, isInitiative,
                    AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            super.overridePendingTransition(isInitiative);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the prompt and returns true, so the event is consumed and the base class
        // never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
