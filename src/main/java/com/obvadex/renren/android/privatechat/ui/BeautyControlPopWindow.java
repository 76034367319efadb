/*
 * Shows a bottom popup with two tabs: one that tunes five face-beauty effects through a single
 * shared slider, and one that picks a color filter from a horizontal list. Each effect is an inner
 * BeautySeekBar that loads its stored progress from SettingManager. Choosing a radio button swaps
 * which BeautySeekBar is attached as the slider's listener. When the user drags, the active
 * listener saves the new progress, turns it into a level, pushes that level into the
 * BeautyParameters given through setBeautyParameters, and redraws the slider and its number. A
 * filter tap saves the list position and passes it to the same BeautyParameters.
 */
package com.obvadex.renren.android.privatechat.ui;

import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.recorder.beautyFilter.FilterData;
import com.obvadex.renren.android.live.recorder.beautyFilter.LiveRecorderFilterAdapter;
import com.obvadex.renren.android.privatechat.BeautyParameters;
import com.obvadex.renren.android.settingManager.SettingManager;

import java.util.ArrayList;

public class BeautyControlPopWindow extends PopupWindow {
    private Activity mContext;
    /**
     * Receives the levels and the filter choice. It is still null while the constructor runs
     * initViews, because setBeautyParameters can only be called after construction.
     */
    private BeautyParameters mBeautyParameters;
    private View conentView;
    private TextView mBeautyTitle;
    private TextView mFilterTitle;
    private HListView mHListViewFilter;
    /**
     * Holds the slider and its value label, and is hidden together with the radio group when the
     * filter tab is shown.
     */
    private View mSeekBarView;
    private TextView mTxtSeekbarValue;
    /**
     * One slider is shared by all five effects; only the listener attached at the moment decides
     * which effect it changes.
     */
    private SeekBar mSeekBarBeauty;
    private RadioGroup mRadioGroupBeauty;
    private RadioButton mRadioThinFace, mRadioBigEye,
            mRadioRuddy, mRadioWhite, mRadioMoSkin;
    private View mViewNothing;
    /**
     * Filled once in initViews. Each entry's index is the filter position that is stored in
     * settings and passed to setFilterType.
     */
    private ArrayList<FilterData> mFilterList = new ArrayList<>();
    private LiveRecorderFilterAdapter mLiveRecorderFilterAdapter;

    public BeautyControlPopWindow(Activity context) {
        mContext = context;
        init();
    }

    public void setBeautyParameters(BeautyParameters beautyParameters) {
        mBeautyParameters = beautyParameters;
    }

    /**
     * The layout is inflated with no parent, so the popup size is set here: full width, and the
     * height of its content. Touchable and focusable let the popup take touches and key focus, and
     * outside touches are passed to it as well.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.live_video_recorder_beauty_filter, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        initViews(conentView);
    }

    private void initViews(View conentView) {
        conentView.setVisibility(View.VISIBLE);

        mBeautyTitle = (TextView) conentView.findViewById(R.id.txt_beauty);
        mFilterTitle = (TextView) conentView.findViewById(R.id.txt_filter);
        // 滤镜的listView
        mHListViewFilter = (HListView) conentView.findViewById(R.id.hListview_filter);
        mSeekBarView = conentView.findViewById(R.id.layout_seekbar_value);
        mTxtSeekbarValue = (TextView) conentView.findViewById(R.id.txt_beauty_value);
        mSeekBarBeauty = (SeekBar) conentView.findViewById(R.id.seekbar_beauty_value);

        mRadioGroupBeauty = (RadioGroup) conentView.findViewById(R.id.radiogroup_beauty);
        mRadioThinFace = (RadioButton) conentView.findViewById(R.id.radio_thin_face);
        mRadioBigEye = (RadioButton) conentView.findViewById(R.id.radio_big_eye);
        mRadioRuddy = (RadioButton) conentView.findViewById(R.id.radio_ruddy);
        mRadioWhite = (RadioButton) conentView.findViewById(R.id.radio_white);
        mRadioMoSkin = (RadioButton) conentView.findViewById(R.id.radio_mo_skin);

        mViewNothing = conentView.findViewById(R.id.view_nothing);

        //添加点击监听
        mViewNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeautyControlPopWindow.this.dismiss();
            }
        });
        // The two titles act as tabs. The chosen one gets the divider background and yellow text,
        // the other gets the plain background and faded white text, and setButtonBeauty switches
        // the panel shown below.
        mBeautyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonBeauty(0);
                mBeautyTitle.setBackgroundResource(R.drawable.live_recoder_beauty_title_divider);
                mBeautyTitle.setTextColor(ContextCompat.getColor(mContext, R.color.live_video_feed_live_yellow));
                mFilterTitle.setBackgroundResource(R.color.live_room_gift_list_background_color);
                mFilterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.voip_twenty_percent_alpha_white));
            }
        });
        mFilterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonBeauty(1);
                mFilterTitle.setBackgroundResource(R.drawable.live_recoder_beauty_title_divider);
                mFilterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.live_video_feed_live_yellow));
                mBeautyTitle.setBackgroundResource(R.color.live_room_gift_list_background_color);
                mBeautyTitle.setTextColor(ContextCompat.getColor(mContext, R.color.voip_twenty_percent_alpha_white));
            }
        });

        // Each effect gets its own listener. Constructing one reads its saved progress and calls
        // updateValue, which writes that value into the shared slider and label. Since
        // mBeautyParameters is still null at this point, setLevel does nothing yet.
        BeautySeekBar moSkinBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().get1v1MoSkinProgress();
            }

            @Override
            public void setLevel() {
                if (mBeautyParameters != null) {
                    mBeautyParameters.setBeautyBlurLevel((int) progress2Level());
                }
            }

            // Smoothing uses a coarse integer scale instead of the default fraction. Progress 50
            // gives 50 / 16.666666 ≈ 3.0, which rounds to 3, and progress 100 gives 6.
            @Override
            protected double progress2Level() {
                return Math.round(progress / 16.666666f);
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().set1v1MoSkinProgress(progress);
            }
        };

        // Whitening, big eye, thin face and ruddy all use the default progress2Level, so a
        // progress of 40 becomes a level of about 0.4.
        BeautySeekBar whiteBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().get1v1WhiteProgress();
            }

            @Override
            public void setLevel() {
                if (mBeautyParameters != null) {
                    mBeautyParameters.setBeautyColorLevel(progress2Level());
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().set1v1WhiteProgress(progress);
            }
        };

        BeautySeekBar bigEyeBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().get1v1BigEyeProgress();
            }

            @Override
            public void setLevel() {
                if (mBeautyParameters != null) {
                    mBeautyParameters.setBeautyEyeLevel(progress2Level());
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().set1v1BigEyeProgress(progress);
            }
        };

        BeautySeekBar thinFaceBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().get1v1ThinFaceProgress();
            }

            @Override
            public void setLevel() {
                if (mBeautyParameters != null) {
                    mBeautyParameters.setBeautyCheekLevel(progress2Level());
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().set1v1ThinFaceProgress(progress);
            }
        };

        BeautySeekBar ruddyBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().get1v1RuddyProgress();
            }

            @Override
            public void setLevel() {
                if (mBeautyParameters != null) {
                    mBeautyParameters.setBeautyRuddyLevel(progress2Level());
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().set1v1RuddyProgress(progress);
            }
        };

        // updateValue runs before the new listener is attached. The old listener therefore sees
        // the setProgress call with fromUser false and ignores it. The slider then shows the
        // chosen effect's stored value, and that effect's level is applied again. An id that
        // matches none of the five buttons leaves the listener unchanged.
        mRadioGroupBeauty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRadioThinFace.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(thinFaceBeautySeekBar.updateValue());
                } else if (checkedId == mRadioBigEye.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(bigEyeBeautySeekBar.updateValue());
                } else if (checkedId == mRadioRuddy.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(ruddyBeautySeekBar.updateValue());
                } else if (checkedId == mRadioWhite.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(whiteBeautySeekBar.updateValue());
                } else if (checkedId == mRadioMoSkin.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(moSkinBeautySeekBar.updateValue());
                }
            }
        });

        //首次默认美白
        mSeekBarBeauty.setOnSeekBarChangeListener(whiteBeautySeekBar.updateValue());

        //filter
        FilterData filterOrigin = new FilterData("自然", "nature", R.color.live_filter_sel_bg_origin, R.color.live_filter_top_origin, R.drawable.live_recoder_filter_origin);
        FilterData filterPink = new FilterData("清新", "pink", R.color.live_filter_sel_bg_pink, R.color.live_filter_top_pink, R.drawable.live_recoder_filter_pink);
        FilterData filterDelta = new FilterData("温暖", "delta", R.color.live_filter_sel_bg_delta, R.color.live_filter_top_delta, R.drawable.live_recoder_filter_delta);
        FilterData filterHdr = new FilterData("明晰", "HDR", R.color.live_filter_sel_bg_hdr, R.color.live_filter_top_hdr, R.drawable.live_recoder_filter_hdr);
        FilterData filterSakura = new FilterData("梦幻", "sakura", R.color.live_filter_sel_bg_sakura, R.color.live_filter_top_sakura, R.drawable.live_recoder_filter_sakura);
        FilterData filterHongkong = new FilterData("复古", "hongkong", R.color.live_filter_sel_bg_hongkong, R.color.live_filter_top_hongkong, R.drawable.live_recoder_filter_hongkong);
        // Order matters here. Each filter's position is what gets stored and sent as the filter
        // type, so inserting or reordering entries changes the meaning of saved values.
        mFilterList.add(filterOrigin);
        mFilterList.add(filterPink);
        mFilterList.add(filterDelta);
        mFilterList.add(filterHdr);
        mFilterList.add(filterSakura);
        mFilterList.add(filterHongkong);
        mLiveRecorderFilterAdapter = new LiveRecorderFilterAdapter(mContext, mFilterList);
        mHListViewFilter.setAdapter(mLiveRecorderFilterAdapter);
        mHListViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap highlights the entry, applies the filter at once and saves the position
                // for the next time the popup is built.
                mLiveRecorderFilterAdapter.setSelectIndex(position);
                mBeautyParameters.setFilterType(position);
                SettingManager.getInstance().set1v1Filter(position);
            }
        });

        // Restores the saved filter highlight. This only marks the adapter and does not call
        // setFilterType.
        mLiveRecorderFilterAdapter.setSelectIndex(SettingManager.getInstance().get1v1RecorderFilter());
    }

    /**
     * Index 0 shows the beauty slider and effect buttons; any other value shows the filter list.
     */
    private void setButtonBeauty(int index) {
        if (index == 0) {
            mSeekBarView.setVisibility(View.VISIBLE);
            mRadioGroupBeauty.setVisibility(View.VISIBLE);
            mHListViewFilter.setVisibility(View.GONE);
        } else {
            mSeekBarView.setVisibility(View.GONE);
            mRadioGroupBeauty.setVisibility(View.GONE);
            mHListViewFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示在activity底部
     *
     * @param parent
     */
    public void showAtActivityBottom(View parent) {
        // Places the popup at the bottom of the window that holds parent, centered horizontally,
        // with no offset.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Base for one effect's slider listener. It keeps that effect's progress and maps it to a
     * level through progress2Level. Through updateValue it pushes the level to BeautyParameters
     * and the progress to the shared slider and label. Subclasses supply where progress is loaded
     * from, which setter receives the level, and where a new progress is saved.
     */
    abstract class BeautySeekBar implements SeekBar.OnSeekBarChangeListener {

        /**
         * Last progress for this effect. It is kept while another effect owns the slider, so
         * switching back restores it.
         */
        int progress;

        BeautySeekBar() {
            progress = initProgress();
            updateValue();
        }

        protected abstract int initProgress();

        protected abstract void setLevel();

        protected double progress2Level() {
            return progress / 100.0f;
        }

        /**
         * Returns this so the caller can pass the result straight to setOnSeekBarChangeListener.
         */
        BeautySeekBar updateValue() {
            setLevel();
            setSeekBarValue();
            return this;
        }

        private void setSeekBarValue() {
            mTxtSeekbarValue.setText(String.valueOf(progress));
            mSeekBarBeauty.setProgress(progress);
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setSeekBarValue calls setProgress, which reports back here with fromUser false.
            // Returning in that case stops an endless loop and keeps programmatic moves from
            // overwriting the saved setting.
            if (!fromUser) {
                return;
            }
            // The progress is saved to settings first, then the level is applied and the label
            // refreshed.
            this.progress = progress;
            onProgressChanged(progress);
            updateValue();
        }

        public abstract void onProgressChanged(int progress);

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
