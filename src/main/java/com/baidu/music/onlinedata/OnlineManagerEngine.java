/*
 * Creates the online-data entry point once and, on that first creation, sends launch and start
 * logs and starts the advertisement requests. After that it only hands out the individual online
 * managers. Each getter forwards its Context to that manager's own static accessor, so the engine
 * holds no manager references itself. getInstance uses double-checked locking on a volatile field,
 * so init runs at most once even with concurrent callers.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.FirmPaymentManager;
import com.baidu.music.model.AdTactics;

public class OnlineManagerEngine {

    /**
     * Private so that getInstance is the only way in; constructing the engine triggers the logging
     * and ad requests in init.
     */
    private OnlineManagerEngine(Context context){
        init(context);
    }
    
    private static volatile OnlineManagerEngine instance;
    
    /**
     * The context of later calls is not used by the engine, since init has already run with the
     * first one.
     */
    public static OnlineManagerEngine getInstance(Context context){
        if(null != instance){
            return instance;
        }
        synchronized(OnlineManagerEngine.class){
            if(null == instance)
            {
                instance = new OnlineManagerEngine(context);
            }
        }
        return instance;
    }
    
    /**
     * Steps run in this order: first-launch log, start log, ad start, then the asynchronous ad
     * tactics request. OnlineDataLog.createInstance and getAdManager are called again for each
     * step rather than being stored.
     */
    private void init(Context context){
    	/** 日志记录 */
        OnlineDataLog.createInstance(context).sendFirstLaunch();
        //发送启动日志
        OnlineDataLog.createInstance(context).sendStartLog();
        //获取广告策略
        getAdManager(context).sendAdStartAsync();
        getAdManager(context).getAdvertiseMentAsync(context, new AdvertiseMentManager.AdvertiseMentTacticsCallback() {
			
			@Override
			public void onGetAdTactics(AdTactics adTactics) {
				if( null == adTactics){
					return;
				}
			}
		});
    }
    
    public void releaseEngine(){
    	
    }
    
    /**
     * 获取全局搜索服务接口
     * @param context
     * @return
     */
    public SearchManager getSearchManager(Context context){
        return SearchManager.getSearchManagerInstance(context);
    }
    
    public RadioManager getRadioManager(Context context){
        return RadioManager.getRadioInstance(context);
    }
    
    public MusicManager getMusicManager(Context context){
        return MusicManager.getInstance(context);
    }
    
    public TopListManager getTopListManager(Context context){
        return TopListManager.getTopListInstance(context);
    }
    
    public ArtistManager getArtistManager(Context context){
        return ArtistManager.getArtistManagerInstance(context);
    }
    
    public TopicManager getTopicManager(Context context){
        return TopicManager.getTopicManagerInstance(context);
    }
    
    public AlbumManager getAlbumManager(Context context){
        return AlbumManager.getAlbumManagerInstance(context);
    }
    
    public LyricManager getLyricManager(Context context){
        return LyricManager.getInstance(context);
    }
    
    public HDMusicManager getHDMusicManager(Context context){
        return HDMusicManager.getHDMusicManagerInstance(context);
    }
    
    public TagManager getTagManager(Context context){
        return TagManager.getTagManagerInstance(context);
    }
    
    public FocusManager getFocusManager(Context context){
        return FocusManager.getInstance(context);
    }
    
    public FreshMusicManager getFreshMusicManager(Context context){
        return FreshMusicManager.getInstance_2(context);
    }
    
    public CloundManager getCloundManager(Context context){
        return CloundManager.getCloundInstance(context);
    }
    
    public PlaylistManager getPlayListManager(Context context){
        return PlaylistManager.getPlaylistInstance(context);
    }
    
    public FirmPaymentManager getFirmPaymentManager(Context context){
        return FirmPaymentManager.getInstance(context);
    }
    
    public LosslessManager getLosslessManager(Context context){
        return LosslessManager.getInstance(context);
    }
    
    /**
     * Also used by init; it goes through AdvertiseMentManager.getInstance, just as
     * PlayinglistManager's play and pause do.
     */
    public AdvertiseMentManager getAdManager(Context context){
    	return AdvertiseMentManager.getInstance(context);
    }
    
    public SceneManager getSceneManager(Context contect){
    	return SceneManager.getSceneManagerInstance(contect);
    }
    
    public VoiceManager getVoiceManager(Context contect){
    	return VoiceManager.getVoiceManagerInstance(contect);
    }
}
