/*
 * Controls playback of a song list through one StreamPlayer held in a static field, forwarding
 * player events to the registered listeners. Once the normal list has played out, it extends the
 * list with recommended songs. initPlayer must run first: it creates the player, registers the
 * internal adapters and makes this object the one getInstance returns. The public methods return
 * defaults when there is no player, but several protected ones assume it exists. The flags
 * isFirstLoad, isNormalListPlayEnd, isLoadingMoreRecommends and mMusicType steer playNext,
 * notifyLoadEnd and notifyPlayListEnd, and reset clears all of them except isFirstLoad.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.log.LogHelper;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.RecommandSongList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.DesUtil;
import com.baidu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayinglistManager {
    
    private String tag = PlayinglistManager.class.getSimpleName();
    
    /**
     * Error codes passed to OnPlayListListener.onPlayError through notifyError; the 300 range
     * covers list navigation, and playPrevious sends ERROR_PLAY_PREVIOUS_END when there is no
     * earlier song.
     */
    public final static int ERROR_NO_SPACE = -1; // 内存不足
    public final static int ERROR_BAD_REQUEST = -2; // 请求错误
    public final static int ERROR_HTTP_DATA_ERROR = -3; // 网络问题
    public final static int ERROR_ONLINE_INTERNAL = -4; // 服务器内部错误导致无网络
    public final static int ERROR_UNAVAILABLE = -5; // 播放资源无效
    public final static int ERROR_FORBIDDEN = -6; // 无法操作资源
    public final static int ERROR_PARTIAL = -7; // 资源问题，歌词等非核心资源
    public final static int ERROR_OVER_FLOWRATE = -8; // 流量超支
    
        
    public final static int NO_ERROR = 0; 
    public final static int ERROR_NO_URL = -100;  // (歌曲真实地址获取错误)
    public final static int ERROR_INTERNAL = -101;	// 内部错误
	public final static int ERROR_DOWNLOAD = -102;	// 下载错误
    public final static int ERROR_PLAYER_INTERNAL = -103; // 播放器错误
    public final static int ERROR_ILLEGAL_STATUS = -104; // 状态错误
    public final static int ERROR_FORMAT_NOT_SUPPORT = -105; // 格式错误
    
    public final static int ERROR_RES = -201; // 资源问题，获取不到url
        
    public final static int ERROR_PLAY_NEXT_LOADING = 300;  //正在加载更多，请稍后
    public final static int ERROR_PLAY_NEXT_END = 301;  //就是最后一曲了
    public final static int ERROR_PLAY_PREVIOUS_END = 302; //就是第一曲了
    
    
    /**
     * Values expected from getPlayerState; PLAYER_STATE_NONE is also what it returns when there is
     * no player.
     */
    public final static int PLAYER_STATE_NONE = 0;    // 播放器初始化状态
    public final static int PLAYER_STATE_PLAY = 1;    // 正在播放
    public final static int PLAYER_STATE_PAUSE = 2;    // 暂停
    public final static int PLAYER_STATE_STOP = 3;    // 播放停止状态
    public final static int PLAYER_STATE_COMPLETE = 4;    // 播放完毕
    public final static int PLAYER_STATE_EEOR = 5;    // 播放异常
    public final static int PLAYER_STATE_BLOCK = 6;    // 播放阻塞
    /** 自动继续下载设置 */
    public static int AUTO_RESUME_DOWNLOAD = 1;	// 自动恢复下载
    public static int AUTO_RESUME_DOWNLOAD_WIFI = 2;	// 只允许在wifi网络条件下自动恢复下载； 
    public static int AUTO_RESUME_DOWNLOAD_NETWORK = 3;	// 非wifi网络条件下也可以自动恢复下载；
    public static int AUTO_RESUME_DOWNLOAD_NONE = 4;	// 不允许自动恢复下载； 
    
    
    /**
     * Static, so every PlayinglistManager instance, subclasses included, drives the same player;
     * each initPlayer call replaces it.
     */
    private static StreamPlayer mPlayer;
    /**
     * isFirstLoad lets notifyLoadEnd skip advancing on the first load. isLoadingMoreRecommends
     * blocks playNext while a recommendation request is out. isNormalListPlayEnd is set once
     * notifyPlayListEnd has run, and it turns playNext's load-more path into recommendation
     * loading.
     */
    protected boolean isFirstLoad = true;
    protected boolean isLoadingMoreRecommends = false;
    protected boolean isNormalListPlayEnd = false;
    
    /**
     * The player-side adapters read these fields at callback time, so replacing a listener takes
     * effect without registering anything again.
     */
    OnBufferUpdateListener mOnBufferUpdateListener;
    OnLoadMusicListListener mOnLoadMusicListListener;
    OnPlayListListener mPlayListListener;
    
    private static PlayinglistManager mInstance;
    
    public interface OnPlayListListener{
        public void onPlayerPrepared();
        
        public void onPlayStatusChanged();
        
        public void onPlayInfoChanged();
        
        public void onPlayListChanged();
        
        public void onPlayError(int error);
        
        public void onPlayListEnd();
    }
    
    public interface OnLoadMusicListListener{
        public void onLoadMusicList(List<Music> normalList);
    }
    
    public interface OnBufferUpdateListener {
        public void onBufferingEnd();
        public void onBufferingUpdate(int percent);
    }
    
    protected interface OnGetMusicListListener{
        public void onGetMusicList(List<Music> normalList);
    }
    
    /**
     * Registered on the player by initPlayer; this adapter and the seek and block adapters below
     * have empty bodies.
     */
    StreamPlayer.OnStartPlayListener mStartPlayListener = new StreamPlayer.OnStartPlayListener() {

        @Override
        public void onStartPlay(Music music) {

        }

    };
    
    StreamPlayer.OnSeekCompleteListener mSeekCompleteListener = new StreamPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete() {

        }

    };
    
    StreamPlayer.OnBlockListener mBlockListener = new StreamPlayer.OnBlockListener() {

        @Override
        public void onBlocked() {

        }
    };
    
    /**
     * Forwards buffering events to mOnBufferUpdateListener when one is set; it is registered by
     * initPlayer and again by setBufferUpdateListener.
     */
    StreamPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new StreamPlayer.OnBufferingUpdateListener(){

        @Override
        public void onBufferingUpdate(int percent) {
            if(mOnBufferUpdateListener != null){
                mOnBufferUpdateListener.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onBufferingEnd() {
            if(mOnBufferUpdateListener != null){
                mOnBufferUpdateListener.onBufferingEnd();
            }
        }
    };
    
    /**
     * Forwards onPrepared to mPlayListListener when one is set.
     */
    StreamPlayer.OnPreparedListener mPreparedListener = new StreamPlayer.OnPreparedListener() {
        
        @Override
        public void onPrepared() {
        	LogUtil.d(tag,"onPrepared...");
            if(mPlayListListener != null){
                mPlayListListener.onPlayerPrepared();
            }
        }
    };

    /**
     * play is set by play(Music) and makes load completions start or advance playback; load is the
     * initial state, and reset restores it.
     */
    protected enum MusicListType {
        play, load
    }

    protected MusicListType mMusicType = MusicListType.load;
    
    /**
     * How far back from the end of the current list the next recommendation seed is taken.
     * loadMoreRecommends increments it before each request and sets it back to 1 after a non-empty
     * result or a reported error.
     */
    protected int backCount = 1;
    protected Context mContext;

    public PlayinglistManager(Context context) {
        this.mContext = context;
    }
    
    /**
     * Lazy and without locking. initPlayer also overwrites mInstance, so once it has run, this
     * returns the object that initialized the player.
     */
    public static PlayinglistManager getInstance(Context context) {
        if(mInstance == null){
            mInstance = new PlayinglistManager(context);
        }
        return mInstance;
    }

    
    /**
     * Each call builds a new StreamPlayer and drops the previous reference. A listener stored
     * earlier through setPlayListListener is not handed to the new player, so set that listener
     * after this call.
     */
    public void initPlayer(Context context) {
        LogUtil.d(tag, "PlaylistManager.init");
        mInstance = this;
        mPlayer = new StreamPlayer(context);
        mPlayer.setOnBlockListener(mBlockListener);
        mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mPlayer.setOnStartPlayListener(mStartPlayListener);
    }

    /**
     * A null or empty list is ignored, and so is any call made before initPlayer.
     */
    protected void setPlayList(List<Music> musicList){
        if(mPlayer != null && musicList != null && musicList.size()>0){
            mPlayer.setPlayList(musicList);
        }
    }

    
    protected void loadMore(){
        LogUtil.i(tag, "loadMore.....");
    }
    
    protected void addPlayList(List<Music> musicList) {
        if(mPlayer != null && musicList != null && musicList.size()>0){
            mPlayer.addPlayList(musicList);
        }
    }
    
    protected void playCurrent(){
        if(mPlayer != null){
            mPlayer.playCurrent();
        }
    }
    
    /**
     * Returns the player's own mCurrentList reference, or null before initPlayer.
     */
    protected List<Music> getCurrentList(){
    	List<Music> curlist = null;
        if(mPlayer != null){
            curlist = mPlayer.mCurrentList;
        }
        return curlist;
    }

    public void setPlayListListener(OnPlayListListener listener){
        this.mPlayListListener = listener;
        if(mPlayer != null){
            mPlayer.setPlaylistListener(mPlayListListener);
        }     
    }
    
    /**
     * Registers the same adapter again rather than the new listener, since the adapter reads
     * mOnBufferUpdateListener on each event.
     */
    public void setBufferUpdateListener(OnBufferUpdateListener listener){
        this.mOnBufferUpdateListener = listener;
        if(mPlayer != null){
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        }                
    }
    
    public int getPlayerState(){
        int status = PLAYER_STATE_NONE;
        
        if(mPlayer != null){     
            status = mPlayer.getPlayerState();               
        }
        
        return status;
    }
    
    /**
     * 获得安全缓冲的进度
     * 
     * @return
     */
    public int getLoadingProgress() {
        int progress = 0;

        if (mPlayer != null) {
            progress = mPlayer.getLoadingProgress();
        }

        return progress;
    }
    
    /**
     * 拖动改变播放进度
     * 
     * @param time
     */
    public void seekTo(int time) {
        if (mPlayer != null) {
            mPlayer.seek(time);
        }
    }
    
    public void setVolume(float rightVolume,float leftVolume) {
        if (mPlayer != null) {
            mPlayer.setVolume(rightVolume, leftVolume);
        }
    }
    
    /**
     * Without a player, position and duration return -1, getMusicId returns 0, and the title,
     * artist and album getters return null.
     */
    public int getPosition() {
        if(mPlayer!=null){
            return mPlayer.position();
        }
        
        return -1;
    }
    
    public long duration() {
        if(mPlayer!=null){
            return mPlayer.duration();
        }
        
        return -1;
    }
    
    /**
     * The advertisement is resumed even when there is no player.
     */
    public void play() {
    	AdvertiseMentManager.getInstance(mContext).resumeAdvertisMent();
        if (mPlayer != null) {
            mPlayer.start();
        }
    }
    
    /**
     * Item ids are held in encrypted form (see enCodeMusicList), so they are decrypted before
     * being parsed as the numeric id to play. Any exception, including a non-numeric result, is
     * logged and leaves mMusicType unchanged.
     */
    public void play(Music item){
        try {
            if (mPlayer != null) {
                long id = Long.parseLong(DesUtil.decrypt(item.mId));
                mPlayer.play(id);
                mMusicType = MusicListType.play;
            }
        } catch (Exception e) {
            LogUtil.e(tag,"play(Music music)..."+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The advertisement is always paused; the player is paused only if it is playing.
     */
    public void pause() {
    	AdvertiseMentManager.getInstance(mContext).pauseAdvertisMent();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }
    }

    public long getMusicId() {
        if (mPlayer != null) {
            return mPlayer.getMusicId();
        }
        return 0;
    }

    public String getMusicTitle() {
        if (mPlayer != null) {
            return mPlayer.getMusicTitle();
        }
        return null;
    }

    public String getMusicArtist() {
        if (mPlayer != null) {
            return mPlayer.getMusicArtist();
        }
        return null;
    }

    public String getMusicAlbum() {
        if (mPlayer != null) {
            return mPlayer.getMusicAlbum();
        }
        return null;
    }
    
    /**
     * 设置下载自动继续设置
     * @param type 下载自动继续设置
     */
    public void setAutoResumeDownload(int type){
    	if(mPlayer != null){
    		mPlayer.setAutoResumeDownload(type);
    	}
    }

    /**
     * 下一曲；列表播完后加载推荐歌曲
     */
    public void playNext() {
        LogUtil.i(tag, "playNext....");
        // Returns early while an advertisement plays or a recommendation request is pending, so
        // repeated calls cannot stack requests.
        if(mPlayer == null || isAdPlaying()){
            return;
        }
        
        if(isLoadingMoreRecommends){
            return;
        }
        
        if(mPlayer.shouldLoadMore()){
            LogUtil.i(tag, "shouldLoadMore....");
            // After the normal list has ended, recommendations are seeded from the last song's id.
            // Otherwise loadMore is called, which this class only logs. The id is decrypted first
            // when it is encrypted.
            if(isNormalListPlayEnd){
                // An empty list gives no seed, so nothing happens.
                if (mPlayer.mCurrentList.size() <= 0) {
                    return;
                }
                long lastId = parseMusicId(mPlayer.mCurrentList.get(mPlayer.mCurrentList.size() - 1).mId);
                // A negative id means parseMusicId failed, so no request is sent.
                if (lastId >= 0) {
                    loadMoreRecommends(lastId);
                }
            }else {
                loadMore();
            }
        } else {
            mPlayer.playNext();
        }
    }
    
    /**
     * Tries the id as an encrypted value first, and falls back to parsing it as plain digits when
     * decryption or parsing its output throws. For example, a plain "1234" whose decryption throws
     * yields 1234. When both attempts fail it returns -1, which callers treat as having no seed.
     */
    private long parseMusicId(String mId) {
        try {
            return Long.parseLong(DesUtil.decrypt(mId));
        } catch (Exception e) {
            // not an encrypted id
        }
        try {
            return Long.parseLong(mId);
        } catch (Exception e) {
            LogUtil.e(tag, "parseMusicId..." + e.getMessage());
            return -1;
        }
    }

    /**
     * Starts the current song only when play(Music) has set the play type and the player is idle.
     */
    protected void needsToPlay(){
        LogUtil.i(tag, "needsToPlay....isPlaying = "+isPlaying());
        if (mMusicType == MusicListType.play && !isPlaying()) {
            playCurrent();
        }
    }

    /**
     * Runs when a list load finishes. In play mode, the first load only clears isFirstLoad and
     * later loads advance with playNext; needsToPlay then starts playback if the player is still
     * idle. Once the normal list has ended, only needsToPlay runs. A later load in play mode needs
     * the player to exist.
     */
    protected void notifyLoadEnd() {
        LogUtil.i(tag, "notifyLoadEnd...");
        if(!isNormalListPlayEnd){
            //播放类型为play
            if(mMusicType == MusicListType.play){
                if (!isFirstLoad){
                    mPlayer.playNext();
                }
                isFirstLoad = false;
            }           
        } 
        needsToPlay();
    }
    
    /**
     * Needs initPlayer, since it reads the player's list directly. The first end with a listener
     * set calls onPlayListEnd and seeds recommendations from the last song. isNormalListPlayEnd is
     * set for every non-empty list, so later ends do nothing more.
     */
    protected void notifyPlayListEnd(){
        LogUtil.i(tag, "notifyPlayListEnd....");
        if (mPlayer.mCurrentList.size() <= 0) {
            return;
        }
        if(mPlayListListener != null && !isNormalListPlayEnd){
            mPlayListListener.onPlayListEnd();
            long lastId = parseMusicId(mPlayer.mCurrentList.get(mPlayer.mCurrentList.size() - 1).mId);
            if (lastId >= 0) {
                loadMoreRecommends(lastId);
            }
        }
        isNormalListPlayEnd = true;
    }

    /**
     * 
     * @goal 用于播放完最后一首时返回推荐播放
     * @param id
     */
    protected void loadMoreRecommends(final long id) {
        // The flag is set before the asynchronous request and is cleared first thing in its
        // callback, whatever the result.
        isLoadingMoreRecommends = true;
        backCount ++;
        LogUtil.i(tag, "loadMoreRecommends...backCount = "+backCount);
        
        CommonAcquire.getCommonInstance(mContext).getRecommandSonglistAsync(id, new CommonAcquire.OnGetRecommandSongListListener() {
            
            @Override
            public void onGetRecommandSongList(RecommandSongList songList) {
                isLoadingMoreRecommends = false;
                List<Music> recommands = null;               
                if(null != songList && songList.getErrorCode() == BaseObject.OK) {
                    recommands = songList.getItems();
                    if (recommands != null && !recommands.isEmpty()) {
                        LogUtil.i(tag, "musicId = "+id+"onGetRecommandSongList"+recommands.toString());
                        addPlayList(recommands);
                        // Playback moves into the new songs only after the normal list has ended
                        // in play mode; otherwise they are just appended.
                        if(isNormalListPlayEnd && mMusicType == MusicListType.play){
                            mPlayer.playNext();
                        }
                        backCount = 1;
                    }else{
                        // On an empty result, the seed moves one song further back. With five
                        // songs: the first request seeds from index 4 and makes backCount 2, the
                        // retry uses index 3 and makes it 3, then index 2 makes it 4, and then
                        // backCount < 4 fails and the search stops. With one song, 1 - 2 < 0 stops
                        // it at once.
                        if(backCount < 4 && mPlayer.mCurrentList.size() - backCount >= 0){
                            long lastId = parseMusicId(mPlayer.mCurrentList.get(mPlayer.mCurrentList.size() - backCount).mId);
                            if (lastId >= 0) {
                                loadMoreRecommends(lastId);
                            }
                        }else{
                            LogUtil.i(tag, "2 musics go back Completed no more musics.....");
                        }                                          
                    }
                } else {
                    // A null songList clears only the loading flag; a non-null error resets
                    // backCount and is passed on through notifyError.
                    if(null != songList){
                        backCount = 1;
                        notifyError(songList.getErrorCode());
                    }                       
                }
            }          
        });
    }

    public void playPrevious() {
        if(mPlayer == null || isAdPlaying()){
            return;
        }
        
        // A false return from the player means there is no earlier song.
        if(!mPlayer.playPrevious()){
            notifyError(ERROR_PLAY_PREVIOUS_END);
        }       
    }
    
    public boolean isPlaying() {
    	boolean playing = false;
    	if(mPlayer != null){
    		playing = mPlayer.isPlaying();
    	}
        return playing;
    }
    
    public boolean isAdPlaying() {
    	boolean playing = false;
    	if(mPlayer != null){
    		playing = mPlayer.isAdPlaying();
    	}
        return playing;
    }
    
    /**
     * Puts the flags back to their initial values except isFirstLoad and backCount, and resets the
     * player if there is one.
     */
    public void reset() {
        isLoadingMoreRecommends = false;
        isNormalListPlayEnd = false;
        mMusicType = MusicListType.load;
        if(mPlayer!=null){
            mPlayer.reset();
        }          
    }
    
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
    
    protected void notifyError(int errorCode){
        LogUtil.d(tag, "notifyError...code = "+errorCode);
        if(mPlayListListener != null){
            mPlayListListener.onPlayError(errorCode);
        }
    }
    
    protected void setAdListenTypeAndId(String listenType, String id){
    	LogHelper.createInstance(mContext).setListenTypeAndId(listenType, id);
    }
    
    public void setOnLoadMusicListListener(OnLoadMusicListListener listener){
        this.mOnLoadMusicListListener = listener;
    }
    
    /**
     * The base class reports no more items and loadMore only logs; both are protected, so a
     * subclass can supply real paging.
     */
    protected boolean hasMore(){
    	return false;
    }
    /**
     * Calls the player without a null check, so initPlayer must run first; the same holds for
     * setCurrentIndex.
     */
    protected void setmCompletionListener(StreamPlayer.OnCompletionListener listener){
    	LogUtil.i(tag, "setCompletionListener....");
    	mPlayer.setOnCompletionListener(listener);
    }
    
    /**
     * 歌曲ID加密
     * @param list
     * @return List<Music>  //返回的为新的ListMusic
     */
    protected List<Music> enCodeMusicList(List<Music> list){
    	// Builds a new list whose entries come from clone(), with each clone's mId replaced by its
    	// DesUtil-encrypted form. If encryption throws, that entry keeps its clone's id, and a
    	// null list gives an empty list. cMusicList.get(i) matches list.get(i) because exactly one
    	// entry is added per pass.
    	List<Music> cMusicList =  new ArrayList<Music>();
    	if(list!= null){
	    	for(int i=0;i<list.size();i++){
				cMusicList.add((Music)list.get(i).clone()); 
				try {
					cMusicList.get(i).mId = DesUtil.encrypt(cMusicList.get(i).mId);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    	return cMusicList;
    }
    
    protected void setCurrentIndex(int index){
    	mPlayer.setmCurrentIndex(index);
    }
}
