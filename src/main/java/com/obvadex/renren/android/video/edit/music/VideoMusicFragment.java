/*
 * Shows one category of background music as a paged list and reports the user's pick to a
 * listener. Loading starts when the enter animation ends, and each pull-up for more requests the
 * next page. Each page of the reply is appended to musicList on the UI thread and then handed to
 * the adapter. A tap marks one row as selected, tells the listener to cancel any earlier choice,
 * and passes the chosen item on. The player manager must be set before the view is created, and
 * the listener before the fragment resumes, because both are used without null checks.
 */
package com.obvadex.renren.android.video.edit.music;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

class  VideoMusicFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, VideoEditMusicAdapter.IItemClickListener
{
    private View rootView;
    private ScrollOverListView musicListView;
    private VideoEditMusicAdapter musicListAdapter;
    private List<VideoMusicItem> musicList = new ArrayList<>();
    private IMusicEditListener listener;
    private ShortVideoPlayManager shortVideoPlayManager;
    private int fragmentIndex;
    private int musicTypeId;
    /**
     * musicTypeId picks which category the server returns. fragmentIndex is copied into every
     * parsed item so that each item records which tab it came from.
     */
    public VideoMusicFragment(final int musicTypeId,final int fragmentIndex){
        this.fragmentIndex = fragmentIndex;
        this.musicTypeId = musicTypeId;
    }
    /**
     * Only takes effect if called before onViewCreated, because that is the one point where the
     * manager is passed to the adapter.
     */
    public void setPlayerManager(final ShortVideoPlayManager shortVideoPlayManager){
        this.shortVideoPlayManager = shortVideoPlayManager;
    }
    @Override
    protected View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_music_list,null);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        musicListView = (ScrollOverListView)rootView.findViewById(R.id.music_list);
        musicListView.setHideHeader();
        musicListView.setFooterViewBackground(R.color.trans);
        musicListView.setOnPullDownListener(this);
        musicListAdapter = new VideoEditMusicAdapter(getActivity());
        // The adapter receives the player manager here so its rows can drive playback.
        musicListAdapter.setPlayerManager(shortVideoPlayManager);
        musicListAdapter.setIItemClickListener(this);
        musicListView.setAdapter(musicListAdapter);

        // The scroll listener wraps the adapter, so scroll events reach the adapter as well as the
        // list.
        ListViewScrollListener listViewScrollListener = new ListViewScrollListener(musicListAdapter);
        musicListView.setOnScrollListener(listViewScrollListener);
    }
    /**
     * Marks only the row at position as selected and clears all the others. A negative position
     * clears every row, because the second step runs only for position >= 0.
     */
    public void setSelected(final int position){
        for (int i=0;i<musicList.size();i++){
            VideoMusicItem item = musicList.get(i);
            if (i==position){
                item.isSelected = true;
            }else {
                item.isSelected = false;
            }
        }
        if (position>=0){
            musicList.get(position).isSelected  = true;
        }
        musicListAdapter.notifyDataSetChanged();
    }
    public void setListener(final IMusicEditListener listener){
        this.listener = listener;
    }

    @Override
    public void onEnterAnimationEnd(final Animation animation) {
        super.onEnterAnimationEnd(animation);
        getMusicList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the listener's cancel callback runs and the rows are
        // redrawn, so setListener must already have been called by then.
        listener.onSetCancelChoose();
        musicListAdapter.notifyDataSetChanged();
    }

    /**
     * Next page to request, starting at 1. It is advanced when a request is sent and stepped back
     * if that request fails, so a retry asks for the same page again.
     */
    private int page = 1;
    private void getMusicList(){
        // Post-increment sends the current page number and then moves the counter on, so the first
        // call asks for page 1.
        ServiceProvider.getShortVideoMusicList(musicTypeId,page++,false,musicListResponse);
    }
    private INetResponse musicListResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            final Activity activity = getActivity();
            // A null activity means the fragment is no longer attached, so the reply is dropped
            // before any view is touched.
            if (activity == null) {
                return;
            }
            final JsonObject result = (JsonObject) response;
            if(Methods.noError(request, result, false)){
               // The list, the adapter and the views are changed only inside runOnUiThread.
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {

                       final int totalCount = (int)result.getNum("total_count");
                       final JsonArray jsonArray = result.getJsonArray("music_list");
                       // parse appends to musicList rather than replacing it, so the list grows by
                       // one page of items per successful reply.
                       VideoMusicItem.parse(musicList,jsonArray,fragmentIndex);
                       musicListAdapter.setData(musicList);
                       musicListView.notifyLoadMoreComplete();
                       // The footer is hidden once the loaded rows reach total_count. For example,
                       // 20 rows against a total of 20 hides it, while 20 against 35 keeps it
                       // shown for another load.
                       if(musicListAdapter.getCount() >= totalCount){
                           musicListView.setHideFooter();
                       }else{
                           musicListView.setShowFooter();
                       }
                   }
               });
            }else{
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // Undoes the increment made in getMusicList so that the failed page is
                       // requested again next time.
                       page--;
                       musicListView.notifyLoadMoreComplete();
                   }
               });
            }
        }
    };

    @Override
    public void onRefresh() {

    }
    @Override
    public void onMore() {
        getMusicList();
    }

    @Override
    public void onItemClick(final int position) {
        setSelected(position);
        listener.onSetCancelChoose();
        listener.onSetSelectedItem(musicList.get(position));
    }

    interface IMusicEditListener{
        public void onSetCancelChoose();
        public void onSetSelectedItem(final VideoMusicItem videoMusicItem);
    }
}
