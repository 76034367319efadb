/*
 * Holds shared static constants and lookup tables for GIF emotions: string keys naming emotion
 * sources, storage paths, and a built-in set of ten bracketed emotion codes. The first static
 * block fills `data`, which maps each code to an asset path under "gifemotion/". The second fills
 * `xiaoyaoji` with the same ten codes in a fixed order. Every field is public and static, so all
 * callers share and can change one copy.
 */
package com.obvadex.renren.android.ui.emotion.gifemotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifData {

    public static final String filterPackname = "com.meltavex.concept.android.emotion";
    
    public static final String renrenEmtion = "renrenEmtion";
    public static final String nearsetEmtion = "nearestEmtion";
    public static final String emotionStore = "emotionStore";
    public static final String xiaoyaojiEmtion = "xiaoyaoji";
    public static final String adEmotion = "adEmotion";
    public static final String diyEmotion = "diyEmotion";
    
    /**
     * 小幺鸡动态表情数量
     */
    public static final String xiaoyaojiEmtionCount = "10";
    
    public static final String BIG_EMOTION_PATH = "/Renren/.big_emotion/";
    public static final String VIPFilterPackname = "Renren/.big_emotion/big_emotion_vip";
    
    /**
     * A plain ArrayList, so unlike downloadedBigEmotions it has no synchronization of its own.
     */
    public static List<String> downloadPackname = new ArrayList<String>();
    
    /**
     * 可以实现多线程同步的list
     */
    public static List<String> downloadedBigEmotions = Collections.synchronizedList(new ArrayList<String>());
    

    /**
     * Joined with each asset name below, e.g. "gifemotion/" + "chickenno" gives
     * "gifemotion/chickenno".
     */
    static final String path = "gifemotion/";

    /**
     * Keys keep their square brackets; a HashMap gives no iteration order, so use `xiaoyaoji` when
     * order matters.
     */
    public static HashMap<String, String> data = new HashMap<String, String>();
    
    /**
     * Both maps start empty; nothing in this class fills them.
     */
    public static Map<String, String> pkgNameMap = new HashMap<String, String>();
    
    public static Map<String, String> emotionCountMap = new HashMap<String, String>();
    
    
   static {
        data.put("[小幺鸡--不要呀]", path + "chickenno");
        data.put("[小幺鸡--疯啦]", path + "chickenfengla");
        data.put("[小幺鸡--滚筒]", path + "chickenguntong");
        data.put("[小幺鸡--寂寞呀]", path + "chickenjimo");
        data.put("[小幺鸡--江南style]", path + "chickenjiangnan");
        data.put("[小幺鸡--泪奔]", path + "chickenleiben");
        data.put("[小幺鸡--麦霸]", path + "chickenmaiba");
        data.put("[小幺鸡--猫女]", path + "chickencat");
        data.put("[小幺鸡--尿急]", path + "chickenurine");
        data.put("[小幺鸡--鸭子舞]", path + "chickendance");
    }
   
   /**
    * Lists the same ten codes as the keys of `data`, in insertion order.
    */
   public static List<String> xiaoyaoji ;
   
   static {
       xiaoyaoji = new ArrayList<String>();
       xiaoyaoji.add("[小幺鸡--不要呀]");
       xiaoyaoji.add("[小幺鸡--疯啦]");
       xiaoyaoji.add("[小幺鸡--滚筒]");
       xiaoyaoji.add("[小幺鸡--寂寞呀]");
       xiaoyaoji.add("[小幺鸡--江南style]");
       xiaoyaoji.add("[小幺鸡--泪奔]");
       xiaoyaoji.add("[小幺鸡--麦霸]");
       xiaoyaoji.add("[小幺鸡--猫女]");
       xiaoyaoji.add("[小幺鸡--尿急]");
       xiaoyaoji.add("[小幺鸡--鸭子舞]");
   }
}
