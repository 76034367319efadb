/*
 * A bottom dialog for choosing background music for a short video. The constructor inflates the
 * layout and requests the music type list. The response, run on the UI thread, builds one
 * VideoMusicFragment per type with matching tab titles and a ViewPager. Fragments report the
 * chosen item through onSetSelectedItem and whether to show "cancel" through onSetCancelChoose.
 * "Finish" copies the chosen item's sound, id, start and length into the ShortVideoEditSaveInfo
 * singleton. selectedItem is cleared on every dismiss, so each showing starts with no choice.
 */
package com.obvadex.renren.android.video.edit.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.view.DiscoverViewPager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class VideoMusicChooseDialog extends Dialog implements VideoEditTitleBarTabLayout.OnVideoMusicTabClickListener, DialogInterface.OnDismissListener, View.OnClickListener, VideoMusicFragment.IMusicEditListener {

    private static Timer timer = new Timer();
    private View rootView;
    /**
     * Held weakly, yet initView, the adapter and the network callback all read it back with get().
     */
    private WeakReference<BaseActivity> activityWeakReference;
    private DownloadBackgroundManager downLoadManager;
    private ViewPager viewPager;
    private VideoEditTitleBarTabLayout tabPageIndicator;
    private int currentIndex = 0;
    private List<VideoMusicType> typeList = new ArrayList<>();
    private List<VideoMusicFragment> fragmentList = new ArrayList<>();

    private View cancelChoose;
    private ShortVideoPlayManager shortVideoPlayManager;

    public VideoMusicChooseDialog(BaseActivity context, ShortVideoPlayManager shortVideoPlayManager) {
        super(context, R.style.share_dialog);
        activityWeakReference = new WeakReference<>(context);
        initView();
        // Set after initView but before the request, so it is in place when the response builds
        // the fragments.
        this.shortVideoPlayManager = shortVideoPlayManager;
        // On a failed response the dialog shows a toast and dismisses itself.
        ServiceProvider.getShortVideoMusicTypeList(false, musicTypeListResponse);
        downLoadManager = DownloadBackgroundManager.getInstance();
        setOnDismissListener(this);
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        rootView = activityWeakReference.get().getLayoutInflater().inflate(R.layout.video_music_edit_dialog, null);
        viewPager = (DiscoverViewPager) rootView.findViewById(R.id.music_viewpager);
        tabPageIndicator = (VideoEditTitleBarTabLayout) rootView.findViewById(R.id.titlebar_two_tab_page_indicator);
        tabPageIndicator.setTabClickListener(this);
        cancelChoose = rootView.findViewById(R.id.cancel_choose);
        rootView.findViewById(R.id.choose_finish).setOnClickListener(this);
        cancelChoose.setOnClickListener(this);
    }

    private void initFragment() {
        fragmentList.clear();
        final int count = typeList.size();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            // Each fragment gets its type id and its page index i.
            final VideoMusicFragment fragment = new VideoMusicFragment(typeList.get(i).musicTypeId, i);
            fragment.setPlayerManager(shortVideoPlayManager);
            fragment.setListener(this);
            fragmentList.add(fragment);
            titles[i] = typeList.get(i).musicTypeName;
        }
        // Passing null gives the tab strip no page-select callback. Tab taps reach this dialog
        // through onTabClicked instead.
        tabPageIndicator.setTabInfo(titles, R.layout.live_music_kind, currentIndex, null);
        // Keeps every type page alive, so switching tabs does not rebuild a fragment or lose its
        // selection.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        RRFragmentAdapter fragmentadapter = new RRFragmentAdapter(activityWeakReference.get(), null, null) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                BaseFragment fragment = fragmentList.get(position);
                // Turns off each page's own title bar.
                fragment.titleBarEnable = false;
                return fragment;
            }
        };
        viewPager.setAdapter(fragmentadapter);
        tabPageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);
        tabPageIndicator.setCurrentIndex(currentIndex);
    }

    private INetResponse musicTypeListResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            final JsonObject resultVal = (JsonObject) response;
            if (Methods.noError(request, resultVal, false)) {
                // The list is parsed and the pages are built on the UI thread, because
                // initFragment touches views.
                activityWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        typeList.clear();
                        // The loop runs up to "totalCount" from the response, not the array's
                        // length.
                        int count = (int) resultVal.getNum("totalCount");
                        JsonArray params = resultVal.getJsonArray("musicTypeList");
                        for (int i = 0; i < count; i++) {
                            JsonObject musicType = (JsonObject) params.get(i);
                            int typeCode = (int) musicType.getNum("id");
                            String typeName = musicType.getString("name");
                            VideoMusicType musicTypeItem = new VideoMusicType(typeCode, typeName);
                            typeList.add(musicTypeItem);
                        }
                        initFragment();
                    }
                });
            } else {
                Methods.showToast("网络异常！", true);
                dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the view inflated in the constructor, so the pages built by the response are
        // already attached.
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_finish:
                // Copied to a local because dismiss below sets the field to null.
                final VideoMusicItem selectedItem = this.selectedItem;
                if (selectedItem == null) {
                    Methods.showToast("本次未做选择！", false);
                } else {
                    ShortVideoEditSaveInfo.getInstance().keepOriginalAudio = selectedItem.sourceSoundOpen;
                    ShortVideoEditSaveInfo.getInstance().selectedSongId = selectedItem.musicId;
                    // The cast to long drops any fractional part of startTime, e.g. 12.7 becomes
                    // 12.
                    ShortVideoEditSaveInfo.getInstance().musicStartTime = (long) selectedItem.startTime;
                    ShortVideoEditSaveInfo.getInstance().musicDuringTime = selectedItem.duringTime;
                    Log.d("wangming", "selectedItem = " + selectedItem.toString());
                }
                dismiss();
                break;
            case R.id.cancel_choose:
                cancelChoose.setVisibility(View.GONE);
                // Clears the choice on the current page only. It assumes the pages have been
                // built.
                fragmentList.get(currentIndex).setSelected(-1);
                this.selectedItem = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabClicked(int position) {
        // Out-of-range positions are ignored, including taps before the pages exist.
        if (position >= fragmentList.size() || position < 0) {
            return;
        }
        currentIndex = position;
        viewPager.setCurrentItem(currentIndex);
    }

    private VideoMusicItem selectedItem;

    @Override
    public void onSetSelectedItem(VideoMusicItem info) {
        selectedItem = info;
    }

    @Override
    public void onSetCancelChoose() {
        if (selectedItem == null) {
            return;
        }
        // "Cancel" is shown only on the page whose fragmentIndex matches the current tab.
        if (selectedItem.fragmentIndex == currentIndex) {
            cancelChoose.setVisibility(View.VISIBLE);
        } else {
            cancelChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are set after super.show, making the dialog full portrait width and
        // anchored to the bottom.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Variables.screenWidthForPortrait;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        selectedItem = null;//每次重置
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int musicId = ShortVideoEditSaveInfo.getInstance().selectedSongId;
        double startTime = ShortVideoEditSaveInfo.getInstance().musicStartTime;
        double musicDuringTime = ShortVideoEditSaveInfo.getInstance().musicDuringTime;
    }

    /**
     * isMixMusic is always written. The path and start time are written only when mixing, so
     * turning mixing off leaves the old values in place.
     */
    private void updateMixMusicParams(boolean mixMusic, String musicPath, int startTime) {
        ShortVideoEditSaveInfo.getInstance().isMixMusic = mixMusic;
        if (mixMusic) {
            ShortVideoEditSaveInfo.getInstance().musicFilePath = musicPath;
            ShortVideoEditSaveInfo.getInstance().musicStartTime = startTime;
        }
    }
}
