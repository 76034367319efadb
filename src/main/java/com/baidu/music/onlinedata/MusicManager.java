/*
 * Fetches song playback data from the online music service, either on the calling thread or as a
 * Job submitted to DataRequestThreadPool. Each sync method first checks the song id. It then
 * builds a parameter map keyed by songid and hands the URL, the map and a Music object to
 * DataAcquirer.acquire, and the Music it returns is the result. An invalid id is reported by
 * setting ERROR_INVALID_PARAMETER on the returned Music, and no request is made. Each async method
 * wraps one sync method in a Job: run stores the result in a field, and onPostRun hands that field
 * to the listener. One instance is shared through getInstance, and it keeps the Context it was
 * first created with.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MusicManager instance;
    
    /**
     * Context from the first getInstance call; every request passes it to DataAcquirer or
     * OAuthHelper.
     */
    private Context mContext;
    
    /**
     * Request types passed to MusicHelper.getMusicUrl as its type argument; getMusicInfo uses the
     * literal 3, which is the same value as TYPE_GET_BITRATE.
     */
    public static final int TYPE_LISTEN = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_GET_BITRATE = 3;
    
    /**
     * onGetMusic receives the results of getMusicAsync, getMusicInfo and getLosslessExpMusicAsync,
     * while onGetMusicBitrate receives only the results of getMusicAllBitrateAsync.
     */
    public static interface MusicListener{
        public void onGetMusic(Music music);
        public void onGetMusicBitrate(Music music);
    }
    
    /**
     * Used by getShowLinkSync: isShowLink reports whether a link applies, and onGetShowLink
     * follows only when it does and a first item exists.
     */
    public static interface MusicShowLinkListener {
        public void isShowLink(boolean isShowLink); 
        public void onGetShowLink(String link); 
    }
    
    private MusicManager(){

    }
    
    private MusicManager(Context context){
        mContext = context;
    }
    
    /**
     * The unlocked first check skips locking once the instance exists, and the second check inside
     * the lock stops two threads from both constructing it. The context argument matters only on
     * the first creation; later calls return the existing instance unchanged.
     */
    public static MusicManager getInstance(Context context){
        if(null != instance){
            return instance;
        }
        synchronized(MusicManager.class){
            if(null == instance)
            {
                instance = new MusicManager(context);
            }
        }
        LogUtil.d("MusicManager", "getInstance");
        return instance;
    }
    
    /**
     * 同步方法获取歌曲播放信息， 自由度比较大
     * @param musicId
     * @param type
     * @param bitrate
     * @return 
     */
    public Music getMusicSync(final long musicId, int type,final String bitrate){
        // A bitrate of 192 or more selects the high-quality URL and the extra acquire argument.
        // For example, "320" gives true, while "128", null or empty give false. A non-empty
        // bitrate must be a decimal integer, because Integer.parseInt throws otherwise.
        boolean hight_quality = false;
        if(!TextUtil.isEmpty(bitrate) && Integer.parseInt(bitrate)>=192){
            hight_quality = true;
        }
        String url = MusicHelper.getMusicUrl(type,hight_quality);
        Music music = new Music();
        // The id check runs after the URL is chosen but before any request, so a non-positive id
        // returns a fresh Music carrying ERROR_INVALID_PARAMETER with no network call.
        if(musicId <= 0){
            music.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return music;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("songid", String.valueOf(musicId));
        // The bit parameter and music.bitrate are set only when a bitrate is given; without one,
        // the request carries songid alone.
        if(!TextUtil.isEmpty(bitrate)){
            params.put("bit", bitrate);
            music.bitrate = bitrate;
        }
        // Both branches build the same acquirer; high quality only adds the trailing argument 3 to
        // acquire.
        if(hight_quality){
            @SuppressWarnings("unchecked")
            DataAcquirer<Music> da = new DataAcquirer<Music>();
            music = da.acquire(mContext, url, params, music, 0, 3);
        }else{
            @SuppressWarnings("unchecked")
            DataAcquirer<Music> da = new DataAcquirer<Music>();
            music = da.acquire(mContext, url, params, music, 0);
        }
        
        return music;
    }
    
    /**
     * Asks for the song's higher-quality info with type 1, and sends as app_key the client id of
     * the stored public_client_credentials_token. It applies the same non-positive id check as
     * getMusicSync.
     */
    public Music getLosslessExpMusic(final long musicId){
        String url = "http://openapi.baidu.com/rest/2.0/music/song/higherInfo?";
        Music music = new Music();
        if(musicId <= 0){
            music.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return music;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("songid", String.valueOf(musicId));
        String access_token = OAuthHelper.getToken(mContext, "public_client_credentials_token").getClientId();
        params.put("app_key", access_token);
        params.put("type", "1");
        @SuppressWarnings("unchecked")
        DataAcquirer<Music> da = new DataAcquirer<Music>();
        music = da.acquire(mContext, url, params, music, 0);
        
        return music;
    }
    
    /**
     * Unlike the other getters, this fills in and returns the caller's own Music. A temporary
     * Music receives the response, and only its items are copied onto music. An empty mId sets
     * ERROR_INVALID_PARAMETER on the caller's object and skips the request.
     */
    public Music getMusicAllBitrate(Music music){
        String url = "http://openapi.baidu.com/rest/2.0/music/song/songBitrate?";
        if(TextUtil.isEmpty(music.mId)){
            music.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return music;
        }
        Music info = new Music();
        Map<String, String> params = new HashMap<String, String>();
        params.put("songid", music.mId);
        @SuppressWarnings("unchecked")
        DataAcquirer<Music> da = new DataAcquirer<Music>();
        info = da.acquire(mContext, url, params, info, 0);
        music.setItems(info.getItems());
        return music;
    }
    
    /**
     * Runs on the pool like the async methods and answers through listener once the Job ends; the
     * song is fetched as TYPE_LISTEN with the given bitrate.
     */
    public void getShowLinkSync(final long songid,final String bitrate,final MusicShowLinkListener listener){
        Job job = new Job(){
            @Override
            protected void run() {
                mMusic = getMusicSync(songid, TYPE_LISTEN, bitrate);;
            }
            
            // Set in run and read in onPostRun, so it carries the fetched Music between the two.
            Music mMusic;
    
            /**
             * @goal 调用结束，通知监听器
             */
            @Override
            protected void onPostRun() {
                // When the Music is not available, the listener gets no call at all. For resource
                // type "2" or "3", isShowLink(true) is sent first, then the mShowLink of the first
                // item if the item list and that item are non-null. Any other type sends
                // isShowLink(false).
                if (mMusic.isAvailable()) {
                    if (mMusic.mResouceType.equals("2") || mMusic.mResouceType.equals("3")) {
                        listener.isShowLink(true);
                        List<?> items = mMusic.getItems();
                        MusicFile music = null;
                        if(null != items){
                            music = (MusicFile)items.get(0);
                            if(null != music){
                                listener.onGetShowLink(music.mShowLink);
                            }
                        }
                    } else {
                        listener.isShowLink(false);
                    }
                }
            }        
        };
        DataRequestThreadPool.submit(job);
    }
    
    /**
     * 非同步方法
     * @param songid // 歌曲ID
     * @param type // 类型
     * @param bitrate // 码率
     * @param listener
     */
    public void getMusicAsync(final long songid, final int type,final String bitrate,final MusicListener listener){
        Job job = new Job(){
            @Override
            protected void run() {
                mMusic = getMusicSync(songid, type, bitrate);;
            }
            
            Music mMusic;
    
            /**
             * @goal 调用结束，通知监听器
             */
            @Override
            protected void onPostRun() {
               // A null listener is allowed; the request still runs and its result is dropped.
               if(null != listener){
                   listener.onGetMusic(mMusic);
               }
            }        
        };
        DataRequestThreadPool.submit(job);
    }
    
    /**
     * 通过歌曲ID获取音乐信息
     * @param songid
     * @param listener
     */
    public void getMusicInfo(final long songid, final MusicListener listener){
        // With a null bitrate, no bit parameter is sent and the standard-quality URL is used.
        int type = 3;
        getMusicAsync(songid, type, null, listener);
    }
    
    /**
     * 发烧无损格式播放链接
     * @param musicId  // 歌曲ID
     * @param listener //监听器
     */
    public void getLosslessExpMusicAsync(final long musicId,final MusicListener listener){
        // Runs getLosslessExpMusic on the pool and reports its Music through onGetMusic.
        Job job = new Job(){
            @Override
            protected void run() {
                mMusic = getLosslessExpMusic(musicId);;
            }
            
            Music mMusic;
    
            /**
             * @goal 调用结束，通知监听器
             */
            @Override
            protected void onPostRun() {
               if(null != listener){
                   listener.onGetMusic(mMusic);
               }
            }        
        };
        DataRequestThreadPool.submit(job);
    }
    
    /**
     * Reports through onGetMusicBitrate, not onGetMusic, and the Music it reports is the same
     * object that was passed in, now with its items filled.
     */
    public void getMusicAllBitrateAsync(final Music music,final MusicListener listener){
        Job job = new Job(){
            @Override
            protected void run() {
                mMusic = getMusicAllBitrate(music);;
            }
            
            Music mMusic;
    
            /**
             * @goal 调用结束，通知监听器
             */
            @Override
            protected void onPostRun() {
               if(null != listener){
                   listener.onGetMusicBitrate(mMusic);
               }
            }        
        };
        DataRequestThreadPool.submit(job);
    }
}
