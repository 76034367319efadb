/*
 * Shows a dialog that pages through a non-empty list of live rooms, two per page, in a ViewPager
 * with a row of indicator dots; with no rooms it shows only a no-data message and a close button.
 * onCreate inflates the layout, then runs initViews, initData and initListens in that order. That
 * order matters because data binding and listeners both need the views found first, and the dots
 * need the adapter that initData creates. Room taps reach the constructor's callback through the
 * adapter. The close button finishes the host activity, while the wait button and the first Back
 * press only dismiss the dialog.
 */
package com.obvadex.renren.android.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class PlayerStopPushDialog extends Dialog {
    private Activity mContext;
    private Button closeBtn;
    private Button waitBtn;
    private LinearLayout mRadioGroup;
    private ViewPager photoListView;
    private List<LiveDataItem> liveDataList;
    private PlayerStopPushListAdapter adapter;
    private PlayerStopPushListAdapter.OnRecomLiveRoomClick onRecomLiveRoomClick;

    /**
     * The activity is both the dialog's context and what the close button finishes; data may be
     * null or empty, which switches the dialog to its no-data layout.
     */
    public PlayerStopPushDialog(Activity context, List<LiveDataItem> data, PlayerStopPushListAdapter.OnRecomLiveRoomClick onRecomLiveRoomClick) {
        super(context, R.style.RenrenConceptDialog);
        this.mContext = context;
        this.liveDataList = data;
        this.onRecomLiveRoomClick = onRecomLiveRoomClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_stop_push_dialog_view);
        initViews();
        initData();
        initListens();
    }

    /**
     * Returns early on a null or empty list and leaves adapter null, so initRadioGroup then adds
     * no dots.
     */
    private void initData() {
        if (liveDataList == null || liveDataList.size() == 0) {
            return;
        }
        adapter = new PlayerStopPushListAdapter(mContext, liveDataList, onRecomLiveRoomClick);
        photoListView.setAdapter(adapter);
        initRadioGroup();
    }

    public void initViews() {
        closeBtn = findViewById(R.id.dialog_close_btn);
        waitBtn = findViewById(R.id.dialog_wait_btn);
        photoListView = findViewById(R.id.video_live_viewpager);
        mRadioGroup = findViewById(R.id.video_live_viewpager_radiogroup);
        // Uses the same null-or-empty test as initData, so the two must stay in step: it shows
        // either the pager, the dots and the two have-data texts, or the no-data text with the
        // close button, which only appears when there is nothing to show.
        if (liveDataList == null || liveDataList.size() == 0) {
            photoListView.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
            findViewById(R.id.player_stop_have_data_tv1).setVisibility(View.GONE);
            findViewById(R.id.player_stop_have_data_tv2).setVisibility(View.GONE);
            findViewById(R.id.player_stop_no_data_tv).setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            photoListView.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.VISIBLE);
            findViewById(R.id.player_stop_have_data_tv1).setVisibility(View.VISIBLE);
            findViewById(R.id.player_stop_have_data_tv2).setVisibility(View.VISIBLE);
            findViewById(R.id.player_stop_no_data_tv).setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }
    }

    private void initRadioGroup() {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Each dot is 6dp square with 4dp on each side; one dot is added per adapter page, and the
        // first starts highlighted because the pager opens on page 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(6), DisplayUtil.dip2px(6));
        params.setMargins(DisplayUtil.dip2px(4), 0, DisplayUtil.dip2px(4), 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView iv = new ImageView(Variables.getTopActivity());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(params);

            if (i == 0) {
                iv.setImageResource(R.drawable.live_room_player_stop_dialog_radio_icon_pressed);
            } else {
                iv.setImageResource(R.drawable.live_room_player_stop_dialog_radio_icon_normal);
            }
            mRadioGroup.addView(iv);
        }
    }

    public void initListens() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just the dialog.
                mContext.finish();
            }
        });

        waitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        photoListView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot index i matches pager page i because initRadioGroup made one dot per adapter
                // page; with no data the group has no children and the loop does nothing.
                if (mRadioGroup == null) {
                    return;
                }
                for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                    ImageView iv = (ImageView) mRadioGroup.getChildAt(i);
                    if (i == position) {
                        iv.setImageResource(R.drawable.live_room_player_stop_dialog_radio_icon_pressed);
                    } else {
                        iv.setImageResource(R.drawable.live_room_player_stop_dialog_radio_icon_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back event of a press dismisses the dialog and is consumed;
                // auto-repeated Back events fall through to default and are passed to the
                // superclass.
                if (event.getRepeatCount() == 0) {
                    dismiss();
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
