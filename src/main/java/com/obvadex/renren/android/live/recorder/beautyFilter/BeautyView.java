/*
 * Drives the live recorder's beauty and filter panel: it binds the panel's views, switches between
 * a beauty-slider tab and a filter-list tab, and pushes every choice into a face-effect filter
 * attached to the streamer. getFaceunity lazily creates that filter, registers it on the streamer
 * and refreshes its output size and mirroring on each call. Five slider handlers share one
 * SeekBar; each reads a stored progress, turns it into a level, applies it through getFaceunity
 * and writes user changes back to SettingManager. Taps in the filter list set the effect's beauty
 * type from the list position and store that position.
 */
package com.obvadex.renren.android.live.recorder.beautyFilter;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.recorder.KSYLiveRecorder;
import com.obvadex.renren.android.live.recorder.kit.ImgFaceunityFilter;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.ksyun.media.rtc.kit.KSYRtcStreamer;

import java.util.ArrayList;

public class BeautyView {

    /**
     * Root that every panel view is looked up from in initBeautyFilterView.
     */
    private View mViewParent;
    private Activity mActivity;
    private TextView mBeautyTitle, mFilterTitle, mTxtSeekbarValue;
    private View mViewNothing;
    private HListView mHListViewFilter;
    /**
     * Filled with six entries by initBeautyFilterView; an entry's list position is the number
     * passed to setBeautyType and stored as the filter setting.
     */
    private ArrayList<FilterData> mFilterList = new ArrayList<FilterData>();
    private SeekBar mSeekBarBeauty;
    private RadioGroup mRadioGroupBeauty;
    private RadioButton mRadioThinFace, mRadioBigEye, mRadioRuddy, mRadioWhite, mRadioMoSkin;
    private LiveRecorderFilterAdapter mLiveRecorderFilterAdapter;
    /**
     * Whole panel; it is hidden when the view_nothing view is tapped.
     */
    public View mBeautyFilterView;
    private View mSeekBarView, mLayoutFilter;
    private KSYLiveRecorder mLiveRecorder;
    /**
     * Re-read from the recorder on every getFaceunity call, so updateFaceunitParams always works
     * on the recorder's current streamer.
     */
    private KSYRtcStreamer mStreamer;
    /**
     * Created once by getFaceunity; the radio and filter-list listeners use this field directly
     * and rely on the slider handlers having already created it.
     */
    private ImgFaceunityFilter mImgFaceunityFilter;

    public BeautyView(Activity activity, KSYLiveRecorder liveRecorder,View parentView) {
        mActivity = activity;
        mLiveRecorder = liveRecorder;
        mViewParent = parentView;
    }

    /**
     * Returns the single face-effect filter and creates it on the first call; the recorder must
     * already hold a streamer, since its render and filter manager are used here.
     */
    public ImgFaceunityFilter getFaceunity() {
        mStreamer = mLiveRecorder.getStreamer();
        if (mImgFaceunityFilter == null) {
            mImgFaceunityFilter = new ImgFaceunityFilter(mActivity,mStreamer.getGLRender(),mStreamer);
            // Setting it as the extra filter places it in the streamer's texture filter chain, and
            // the beauty type starts from the stored filter index so the saved choice is applied
            // at once.
            mStreamer.getImgTexFilterMgt().setExtraFilter(mImgFaceunityFilter);
            mImgFaceunityFilter.setBeautyType(SettingManager.getInstance().gettLiveRecorderFilter());
        }
        // Runs on every call, not only on creation, so the output size and mirroring follow the
        // streamer's current target size and camera.
        updateFaceunitParams();
        return mImgFaceunityFilter;
    }

    /**
     * Needs getFaceunity to have run first, because both the filter and the streamer field are set
     * there.
     */
    public void updateFaceunitParams() {
        mImgFaceunityFilter.setTargetSize(mStreamer.getTargetWidth(),
                mStreamer.getTargetHeight());
        // Output from the front camera is mirrored; output from any other camera is not.
        if (mStreamer.isFrontCamera()){
            mImgFaceunityFilter.setMirror(true);
        }else{
            mImgFaceunityFilter.setMirror(false);
        }

    }


    /**
     * Must run after the panel exists under the parent view; building the slider handlers calls
     * getFaceunity, so the face-effect filter is created as a side effect.
     */
    public void initBeautyFilterView() {

        mBeautyFilterView = mViewParent.findViewById(R.id.beauty_filter_main);
        mBeautyTitle = (TextView) mViewParent.findViewById(R.id.txt_beauty);
        mFilterTitle = (TextView) mViewParent.findViewById(R.id.txt_filter);
        mHListViewFilter = (HListView) mViewParent.findViewById(R.id.hListview_filter);
        mViewNothing = mViewParent.findViewById(R.id.view_nothing);
        mSeekBarView = mViewParent.findViewById(R.id.layout_seekbar_value);
        mTxtSeekbarValue = (TextView) mViewParent.findViewById(R.id.txt_beauty_value);
        mSeekBarBeauty = (SeekBar) mViewParent.findViewById(R.id.seekbar_beauty_value);
        mRadioGroupBeauty = (RadioGroup) mViewParent.findViewById(R.id.radiogroup_beauty);
        mRadioThinFace = (RadioButton) mViewParent.findViewById(R.id.radio_thin_face);
        mRadioBigEye = (RadioButton) mViewParent.findViewById(R.id.radio_big_eye);
        mRadioRuddy = (RadioButton) mViewParent.findViewById(R.id.radio_ruddy);
        mRadioWhite = (RadioButton) mViewParent.findViewById(R.id.radio_white);
        mRadioMoSkin = (RadioButton) mViewParent.findViewById(R.id.radio_mo_skin);
        mLayoutFilter = mViewParent.findViewById(R.id.layout_filter);

        // Setting a listener makes the layout clickable, so taps inside the panel are consumed
        // here and do not pass to views behind it.
        mLayoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBeautyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //美颜
                setButtonBeauty(0);
                // The active title gets the divider background and yellow text, and the other
                // title gets the list background and faded white text; the filter title handler
                // mirrors this.
                mBeautyTitle.setBackgroundResource(R.drawable.live_recoder_beauty_title_divider);
                mBeautyTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.live_video_feed_live_yellow));
                mFilterTitle.setBackgroundResource(R.color.live_room_gift_list_background_color);
                mFilterTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.voip_twenty_percent_alpha_white));
            }
        });

        mFilterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滤镜
                setButtonBeauty(1);
                mFilterTitle.setBackgroundResource(R.drawable.live_recoder_beauty_title_divider);
                mFilterTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.live_video_feed_live_yellow));
                mBeautyTitle.setBackgroundResource(R.color.live_room_gift_list_background_color);
                mBeautyTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.voip_twenty_percent_alpha_white));
            }
        });

        mViewNothing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the panel is hidden; the stored slider values, the filter choice and the
                // attached handler are kept.
                mBeautyFilterView.setVisibility(View.GONE);
            }
        });
        // Local base class for the five slider handlers; only the handler attached to the shared
        // SeekBar receives user drags, and each handler keeps its own progress value.
        abstract class BeautySeekBar implements SeekBar.OnSeekBarChangeListener {

            /**
             * A field initializer runs before the constructor body, so progress is already loaded
             * from SettingManager when updateValue applies it.
             */
            int progress = initProgress();

            // Applies the stored level and shows it as soon as the listener is created
            BeautySeekBar() {
                updateValue();
            }

            abstract protected int initProgress();

            abstract protected void setLevel();

            /**
             * Default mapping from progress to a fractional level, used by the whitening, eye,
             * cheek and ruddy handlers; for example, progress 50 gives 0.5.
             */
            protected double progress2Level() {
                return progress / 100.0f;
            }

            /**
             * Applies the level before updating the label and slider, and returns this so a caller
             * can apply a handler and attach it in one expression.
             */
            BeautySeekBar updateValue(){
                setLevel();
                setSeekBarValue();
                return this;
            }

            private void setSeekBarValue() {
                mTxtSeekbarValue.setText(String.valueOf(progress));
                // setProgress notifies the attached listener with fromUser set to false, and
                // onProgressChanged ignores that call.
                mSeekBarBeauty.setProgress(progress);
            }

            abstract public void onProgressChanged(int progress);

            public final void onProgressChanged(SeekBar seekBar, int progress,
                                                boolean fromUser) {
                // When the radio group switches handlers, updateValue runs on the new handler
                // before it is attached, so the old handler receives the setProgress callback;
                // this check keeps the old handler from storing the new handler's value under its
                // own setting.
                if (!fromUser) {
                    return;
                }
                // The new progress is kept first, then persisted by the subclass, then the level
                // is reapplied and the label refreshed.
                this.progress = progress;
                onProgressChanged(progress);
                updateValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }
        }

        BeautySeekBar moSkinBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().gettLiveRecorderMoSkinProgress();
            }

            @Override
            public void setLevel() {
                getFaceunity().setBeautyBlurLevel((int) progress2Level());
            }

            @Override
            protected double progress2Level() {
                // Skin smoothing uses whole steps on a scale of six instead of a fraction:
                // progress 50 gives round(3.0) = 3 and progress 90 gives round(5.4) = 5, which
                // setLevel casts to int.
                return Math.round(progress / 100.0f * 6);
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().setLiveRecorderMoSkinProgress(progress);

            }
        };
        BeautySeekBar whiteBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().gettLiveRecorderWhiteProgress();
            }

            @Override
            public void setLevel() {
                getFaceunity().setBeautyColorLevel(progress2Level());
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().setLiveRecorderWhiteProgress(progress);

            }
        };
        BeautySeekBar bigEyeBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().gettLiveRecorderBigEyeProgress();
            }

            @Override
            public void setLevel() {
                getFaceunity().setBeautyEyeLevel(progress2Level());
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().setLiveRecorderBigEyeProgress(progress);

            }
        };
        BeautySeekBar thinFaceBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().gettLiveRecorderThinFaceProgress();
            }

            @Override
            public void setLevel() {
                getFaceunity().setBeautyCheekLevel(progress2Level());
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().setLiveRecorderThinFaceProgress(progress);

            }
        };
        BeautySeekBar ruddyBeautySeekBar = new BeautySeekBar() {
            @Override
            protected int initProgress() {
                return SettingManager.getInstance().gettLiveRecorderRuddyProgress();
            }

            @Override
            public void setLevel() {
                getFaceunity().setRuddyRatio((float) progress2Level());
            }

            @Override
            public void onProgressChanged(int progress) {
                SettingManager.getInstance().setLiveRecorderRuddyProgress(progress);

            }
        };
        mRadioGroupBeauty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The filter type is reapplied from the stored setting first; then the chosen
                // handler's stored value is applied and shown, and that handler is attached to the
                // shared slider.
                mImgFaceunityFilter.setBeautyType(SettingManager.getInstance().gettLiveRecorderFilter());

                if (checkedId == mRadioThinFace.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(thinFaceBeautySeekBar
                            .updateValue());
                } else if (checkedId == mRadioBigEye.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(bigEyeBeautySeekBar
                            .updateValue());
                } else if (checkedId == mRadioRuddy.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(ruddyBeautySeekBar
                            .updateValue());
                } else if (checkedId == mRadioWhite.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(whiteBeautySeekBar
                            .updateValue());
                } else if (checkedId == mRadioMoSkin.getId()) {
                    mSeekBarBeauty.setOnSeekBarChangeListener(moSkinBeautySeekBar
                            .updateValue());
                }
            }
        });

        // Building the five handlers above already applied each stored level and left the slider
        // showing the ruddy value; attaching the whitening handler through updateValue resets the
        // slider and label to the whitening value.
        mSeekBarBeauty.setOnSeekBarChangeListener(whiteBeautySeekBar
                .updateValue());

        FilterData filterData1 = new FilterData("自然", "nature", R.color.live_filter_sel_bg_origin, R.color.live_filter_top_origin, R.drawable.live_recoder_filter_origin);
        FilterData filterData2 = new FilterData("清新", "pink", R.color.live_filter_sel_bg_pink, R.color.live_filter_top_pink, R.drawable.live_recoder_filter_pink);
        FilterData filterData3 = new FilterData("温暖", "delta", R.color.live_filter_sel_bg_delta, R.color.live_filter_top_delta, R.drawable.live_recoder_filter_delta);
        FilterData filterData4 = new FilterData("明晰", "HDR", R.color.live_filter_sel_bg_hdr, R.color.live_filter_top_hdr, R.drawable.live_recoder_filter_hdr);
        FilterData filterData5 = new FilterData("梦幻", "sakura", R.color.live_filter_sel_bg_sakura, R.color.live_filter_top_sakura, R.drawable.live_recoder_filter_sakura);
        FilterData filterData6 = new FilterData("复古", "hongkong", R.color.live_filter_sel_bg_hongkong, R.color.live_filter_top_hongkong, R.drawable.live_recoder_filter_hongkong);

        // Entries are appended to the field list, so it holds exactly these six only when this
        // method runs once per instance; the order sets the type index, and tapping the fourth
        // item passes 3.
        mFilterList.add(filterData1);
        mFilterList.add(filterData2);
        mFilterList.add(filterData3);
        mFilterList.add(filterData4);
        mFilterList.add(filterData5);
        mFilterList.add(filterData6);

        mLiveRecorderFilterAdapter = new LiveRecorderFilterAdapter(mActivity,mFilterList);
        mHListViewFilter.setAdapter(mLiveRecorderFilterAdapter);
        mHListViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlight, the effect and the stored setting all take the same
                // position.
                mLiveRecorderFilterAdapter.setSelectIndex(position);
                mImgFaceunityFilter.setBeautyType(position);
                SettingManager.getInstance().setLiveRecorderFilter(position);

            }

        });
        // Restores the highlight from the stored setting, which getFaceunity has already applied
        // to the effect.
        mLiveRecorderFilterAdapter.setSelectIndex(SettingManager.getInstance().gettLiveRecorderFilter());

    }

    /**
     * Index 0 shows the slider and radio group and hides the filter list; any other value does the
     * reverse.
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



}
