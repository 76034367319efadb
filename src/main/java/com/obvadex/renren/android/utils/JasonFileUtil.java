/*
 * Caches JSON text on disk as UTF-8 files, one per registered key and optional uid, under a
 * per-user folder in the app's cache directory. The public static entry points fetch a lazily
 * built singleton. Its first creation scans that folder, records the surviving files in the
 * per-key path lists of mJasonMap, and deletes files that match no registered key or carry another
 * prefix. A save builds the path with getFilePathByType, then createFile removes the previous file
 * for the same prefix and evicts listed files once the key's capacity is reached, and only then is
 * the content written. A read looks up the path in the in-memory list and decodes the file, while
 * the static wrappers catch and log exceptions instead of throwing them.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 将Android接口返回的Json data 存入文件系统
 *
 */

public class JasonFileUtil {
    /**
     * Registered cache keys. Each value becomes part of file and folder names, and initialize
     * splits it back out of file names on "_", so a key containing "_" would not be recognised
     * there and its files would be deleted. A key is only usable once it has an entry in
     * mJasonMap.
     */
    public static class JASONCACHETYPE {
        public static String ALBUM_INFO = "AlbumInfo";
        public static String MAY_KNOWS_FRIEND_INFO = "MayKnowsFriendInfo";
        /**
         * 名片信息
         */
        public static String NAME_CARD_INFO = "NameCardInfo";

        public static String PROFILE_INFO = "ProfileUser";
        public static String PROFILE_BRIEF_INFO = "ProfileBriefUser";
        public static String PROFILE_PAGE_INFO = "ProfilePage";
        public static String PROFILE_VISITOR = "ProfileVisitor";
        public static String PROFILE_COVER = "ProfileCover";
        public static String PROFILE_FEED = "ProfileFeed";
        public static String PROFILE_GROUP = "ProfileGroup";
        public static String PROFILE_RP = "ProfileRp";
        /**
         * 全站表情缓存
         */
        public static String PROFILE_EMOTION = "ProfileEmotion";
        /**
         * 群组Profile Feed
         */
        public static String GROUP_PROFILE_FEED = "GroupProlileFeed";
        /**
         * 热门群组
         */

        public static String HOT_GROUPS = "HotGroups";
        /**
         *  最新动态
         */
        public static String GROUP_INFO_LASTEST_FEED = "GroupInfoLatestFeed";
        /**
         * 朋友的社区
         */
        public static String FRIEND_COMMUNITY_LIST = "friendCommunityList";
        public static String DAILY_HOT_SPOT = "DailyHotSpot";
        /**
         * 微世界list
         */
        public static String WORLD_ACCOUNT_LIST = "WorldAccountList";
        /**
         * 看微世界--推荐---帐号消息列表
         */
        public static String SEE_WORLD_ACCOUNT_MESSAGE_LIST = "SeeWorldAccountMessageList";

        /**
         * "删除微世界时，推荐关注帐号" 类型列表
         */
        public static String RECOMMEND_SUBSCRIBE_ACCOUNT_TYPE_LIST = "RecommendSubscribeAccountListType";
        public static String WORLD_FEED_LIST = "worldFeedList";

        public static String FOCUSPERSONAL = "FocusPersoanlList";
        public static String FOCUSME = "FocusOnMeList";
        /**
         * 照片详情页查看照片标签列表
         */
        public static String PHOTO_TAG_LIST = "photoTagList";
        /**
         * 对当前地点进行组团活动
         */
        public static String MASS_ORG_ACTIVITY_NEAR = "MassOrgNearActivity";
        /**
         * 发现网页数据
         */
        public static String DISCOVER_CONTENT = "DiscoverContent";
        /**
         * 活动页面未安装applist
         */
        public static String ACTIVITY_INVITE_FRIEND = "activityIniteFriend";
        /**
         * 广场输入法
         */
        public static String STAMP_LIBRARY_CONTENT = "StampLibraryContent";
        public static String STAMP_LIBRARY_HORIZONTAL_CONTENT = "StampLibraryHorizontalContent";
        public static String NEWSFEED_CONTENT_FOR_WITHOUT_LOGIN = "NewsfeedContentForWithoutLogin";
        /**
         * 更多标签更多
         */
        public static String DISCOVER_MORE_TAG_CONTENT = "DiscoverMoreTagContent";

        /**
         * 发现页--更多热门话题--列表
         */
        public static String DISCOVER_MORE_HOT_TOPIC_CONTENT = "DiscoverMoreHotTopicContent";

        /**
         * 贴一感标签推荐列表
         */
        public static String PHOTO_ADD_HOT_TAG_LIST = "photoAddHotTagList";

        /**
         * 首页--人气推荐列表
         */
        public static String NEWSFEED_POPULARITY_LIST = "newsfeedPopularityList";
        /**
         * 小视频观看历史记录，不分用户
         */
        public static String SHORT_VIDEO_HISTORY = "ShortVideoHistory";
    }

    /**
     * Singleton built by getInstance. It stays null until the first static entry point is called.
     */
    private static JasonFileUtil mInstance;
    /**
     * Maps each key to its capacity and to the list of absolute paths of its cached files.
     * initialize fills it at startup, and createFile and deleteFiles keep it in step with the
     * disk. Files whose key is absent here are deleted at startup.
     */
    public static Map<String, JasonItemInfo> mJasonMap = new HashMap<String, JasonFileUtil.JasonItemInfo>();

    static {
        // Capacity 1 keeps the key's files directly in the root folder and at most one file in
        // total. For example, saving ProfileUser for uid "456" evicts the file that was saved for
        // uid "123".
        mJasonMap.put(JASONCACHETYPE.ALBUM_INFO, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.MAY_KNOWS_FRIEND_INFO, new JasonItemInfo(1));

        // Capacity 50 stores the files in a subfolder named NameCardInfo. Up to 50 files are kept,
        // one per uid, before createFile starts evicting.
        mJasonMap.put(JASONCACHETYPE.NAME_CARD_INFO, new JasonItemInfo(50));

        mJasonMap.put(JASONCACHETYPE.PROFILE_INFO, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_BRIEF_INFO, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_PAGE_INFO, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_VISITOR, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_COVER, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_FEED, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_GROUP, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_RP, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PROFILE_EMOTION, new JasonItemInfo(1));

        // Like NameCardInfo, this key gets its own subfolder and keeps up to 50 uid-specific
        // files.
        mJasonMap.put(JASONCACHETYPE.GROUP_PROFILE_FEED, new JasonItemInfo(50));

        mJasonMap.put(JASONCACHETYPE.HOT_GROUPS, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.GROUP_INFO_LASTEST_FEED, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.FRIEND_COMMUNITY_LIST, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.DAILY_HOT_SPOT, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.WORLD_ACCOUNT_LIST, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.SEE_WORLD_ACCOUNT_MESSAGE_LIST, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.RECOMMEND_SUBSCRIBE_ACCOUNT_TYPE_LIST, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.WORLD_FEED_LIST, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.FOCUSPERSONAL, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.FOCUSME, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.PHOTO_TAG_LIST, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.MASS_ORG_ACTIVITY_NEAR, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.DISCOVER_CONTENT, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.ACTIVITY_INVITE_FRIEND, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.STAMP_LIBRARY_CONTENT, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.STAMP_LIBRARY_HORIZONTAL_CONTENT, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.NEWSFEED_CONTENT_FOR_WITHOUT_LOGIN, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.DISCOVER_MORE_TAG_CONTENT, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.DISCOVER_MORE_HOT_TOPIC_CONTENT, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.PHOTO_ADD_HOT_TAG_LIST, new JasonItemInfo(1));
        mJasonMap.put(JASONCACHETYPE.NEWSFEED_POPULARITY_LIST, new JasonItemInfo(1));

        mJasonMap.put(JASONCACHETYPE.SHORT_VIDEO_HISTORY, new JasonItemInfo(1));
    }
    /**
     * Separates user id, key and uid in file names, and also comes before ".txt". initialize uses
     * it to split names back into parts.
     */
    private String mFileNameSeprator = "_";

    /**
     * capacity is the maximum number of files kept for one key. A value above 1 also makes
     * getParentDir place the key's files in a subfolder.
     */
    static class BaseJasonItemInfo {
        int capacity;
        public BaseJasonItemInfo(int num) {
            capacity = num;
        }
    }

    static class JasonItemInfo extends BaseJasonItemInfo {
        /**
         * Absolute paths in the order they were added. Eviction in createFile and initialize
         * starts at index 0, so the earliest-added entry is removed first.
         */
        ArrayList<String> mPathList = new ArrayList<String>();
        public JasonItemInfo(int num) {// 容量
            super(num);
        }
    }

    /**
     * The scan in initialize runs only once, on the first call. The path lists therefore describe
     * the folder of whatever user_id was current at that moment.
     */
    private static synchronized JasonFileUtil getInstance() {
        if (mInstance == null) {
            mInstance = new JasonFileUtil();
            if (mInstance != null) {
                mInstance.initialize();// 初始化
            }
        }
        return mInstance;
    }
    /**
     * 初始化：
     * 1.比对cache目录下的所有文件
     * 2.把存在的文件路径放入Map中，无对应类型或前缀不符的文件删除
     */
    private void initialize(){
        // If the root cannot be resolved or is not an existing directory, nothing is scanned and
        // every path list stays empty. Reads then find nothing until a new save lists a file.
        Log.d("changxin", "JasonFileUtil::initialize-----start");
        String cacheDir = getJasonCacheRootDir();
        if(cacheDir == null)
            return;
        File fileDir = new File(cacheDir);
        if(fileDir == null || !fileDir.exists() || !fileDir.isDirectory()){
            return;
        }
        File[] files = null;
        try {
            files = fileDir.listFiles();
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if(files == null ||files.length == 0){
            return;
        }
        String name;
        for(File file : files){
            if(file == null || !file.exists())
                continue;
            name = file.getName();
            if(name ==null)
                continue;
            // Subfolders hold multi-file keys, and the folder name must equal a registered key.
            // Any other folder is emptied and removed.
            if(file.isDirectory()){//文件夹+前缀名
                JasonItemInfo info = mJasonMap.get(name);
                // This is the prefix without a uid, for example "123_NameCardInfo" for user id
                // 123. Files in the folder that do not start with it are deleted below.
                String prefixName = getFileNamePrefix(name, null);
                File[] textFiles = null;

                try {
                    textFiles = file.listFiles();
                } catch (OutOfMemoryError e1) {
                    ThrowableExtension.printStackTrace(e1);
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }

                if(textFiles ==null)
                    continue;
                // The files are deleted before the folder because File.delete removes a directory
                // only when it is empty.
                if(info ==null){//如果文件夹无对应类型，则清空文件夹
                    for(File txtFile : textFiles){
                        if(txtFile != null && txtFile.exists()){
                            txtFile.delete();
                        }
                    }
                    if(file != null && file.exists()){
                        file.delete();
                    }
                }else{
                    if(info.mPathList==null)
                        info.mPathList = new ArrayList<String>();

                    for(File txtFile : textFiles){
                        if(txtFile != null && txtFile.exists() && txtFile.getName() !=null){
                            if(txtFile.getName().startsWith(prefixName)){
                                info.mPathList.add(txtFile.getAbsolutePath());
                            }else{
                                txtFile.delete();
                            }
                        }
                    }

                    // Trimming removes entries from index 0 until the list fits the capacity, and
                    // i stays 0 because each success shifts the list. listFiles gives no
                    // guaranteed order, so which files survive is not defined. A failed delete
                    // stops the trimming and leaves the list above capacity.
                    int currentSize = info.mPathList.size();
                    if(textFiles != null && currentSize > info.capacity){
                        for(int i = 0 ; info.mPathList.size() > info.capacity; ){
                            File txtFile = new File(info.mPathList.get(i));
                            if(txtFile != null && txtFile.exists() && txtFile.delete()){
                                info.mPathList.remove(i);
                            } else {
                                break;
                            }
                        }
                    }

                    mJasonMap.put(name, info);
                }
            }else{//无文件夹，直接是文件：userid_key[_uid]_.txt
                try {
                    // "123_ProfileUser_456_.txt" splits into "123", "ProfileUser", "456" and
                    // ".txt", so the key is the second piece. A name that yields fewer than two
                    // pieces is deleted.
                    String[] splits = name.split(mFileNameSeprator);
                    if(splits == null || splits.length < 2){
                        if(file != null && file.exists()){
                            file.delete();
                        }
                        continue;
                    }
                    String key = splits[1];
                    JasonItemInfo info = mJasonMap.get(key);
                    if(info == null){
                        if(file != null && file.exists()){
                            file.delete();
                        }
                        continue;
                    }

                    // The prefix carries the current user id, or "0" for ShortVideoHistory. A root
                    // file named for another user id fails the check below and is deleted.
                    String prefixName = getFileNamePrefix(key, null);
                    if(prefixName == null)
                        continue;

                    if(name.startsWith(prefixName)){
                        if(info.mPathList == null)
                            info.mPathList = new ArrayList<String>();
                        info.mPathList.add(file.getAbsolutePath());
                        mJasonMap.put(key, info);
                    }else{
                        if(file != null && file.exists()){
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        Log.d("changxin", "JasonFileUtil::initialize------end");
    }
    /**
     * Uses the external cache dir when storage is mounted and that dir is non-null, and otherwise
     * the internal cache dir. It then appends "JasonFileCache" and the user id, for example
     * ".../cache/JasonFileCache/123". It returns null only when both dirs are null, and it is
     * recomputed on each call from the current Variables.user_id.
     */
    private String getJasonCacheRootDir(){
        String bondDir = null;
        Context context = RenrenApplication.getContext();
        File sd =null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sd = context.getExternalCacheDir();
        }
        File cacheDir = context.getCacheDir();

        //cache文件优先放在外部存储的应用cache目录中
        if(sd != null){
            bondDir = sd.toString();
        } else if (cacheDir != null) {
            bondDir = cacheDir.toString();
        }else
            return bondDir;
        return bondDir +  File.separator + "JasonFileCache" +  File.separator+Variables.user_id;
    }

    /**
     * Keys with capacity above 1 get a subfolder named after the key. Capacity-1 keys and
     * unregistered keys resolve to the root itself.
     */
    private String getParentDir(String key){
        String cacheDir = getJasonCacheRootDir();
        if(cacheDir == null)
            return null;
        JasonItemInfo info = mJasonMap.get(key);
        if(info !=null && info.capacity > 1){//支持多个文件，使用文件夹形式
            return cacheDir + File.separator + key;
        }else
            return cacheDir;
    }

    /**
     * For user 123 with key "ProfileUser", uid "456" gives "123_ProfileUser_456", while a null or
     * empty uid gives "123_ProfileUser". The result has no separator or extension; callers add
     * those.
     */
    private String getFileNamePrefix(String key,String uid){
        String name = null;
        if(uid !=null && !TextUtils.isEmpty(uid)){
            if(key.equals(JASONCACHETYPE.SHORT_VIDEO_HISTORY)){//小视频历史观看的视频记录，与用户无关，存为0_key，在切换用户的时候不会被删掉
                name = "0"+ mFileNameSeprator +key+mFileNameSeprator + uid;
            }else{
                name = Variables.user_id + mFileNameSeprator +key+mFileNameSeprator + uid;
            }
        }else{
            if(key.equals(JASONCACHETYPE.SHORT_VIDEO_HISTORY)){//小视频历史观看的视频记录，与用户无关，存为0_key，在切换用户的时候不会被删掉
                name = "0"+ mFileNameSeprator +key;
            }else{
                name = Variables.user_id + mFileNameSeprator +key;
            }
        }
        return name;
    }
    /**
     * Appends "_" and ".txt", giving for example "123_ProfileUser_456_.txt". Because of that
     * trailing separator, matching on prefix plus "_" can tell uid "45" apart from "456".
     */
    private String getFilePathByType(String type, String uid){
        String dir = getParentDir(type);
        if(dir == null)
            return null;

        String fileName = getFileNamePrefix(type, uid);

        fileName += mFileNameSeprator + ".txt";
        return dir + File.separator + fileName;
    }
    /**
     * Returns the listed path whose file name is built from the prefix, or null. It checks only the
     * in-memory list, so a file on disk that was never listed is not found.
     */
    private String isFileExist(String type, String uid){//存在，返回文件路径
        JasonItemInfo info = mJasonMap.get(type);
        String prefixName = getFileNamePrefix(type, uid);

        if(info != null && info.mPathList!= null ){
            for(int i = 0 ; i< info.mPathList.size(); i++){
                // The file name must equal the prefix plus "_.txt", so an empty uid matches only
                // the file saved without a uid, and uid "45" does not match "..._456_.txt".
                if(new File(info.mPathList.get(i)).getName().equals(prefixName + mFileNameSeprator + ".txt"))
                    return info.mPathList.get(i);
            }
        }
        return null;
    }
    /**
     * Dereferences the key's JasonItemInfo without a null check, so type is expected to be
     * registered in mJasonMap. It returns true only when createNewFile made a new file, and only
     * then is fullPath added to the list.
     */
    private boolean createFile(String type, String uid, String fullPath){
        if(TextUtils.isEmpty(fullPath))
            return false;

        //读cache目录 or 创建文件夹or文件
        String dir = getParentDir(type);
        if(dir == null)
            return false;
        // The result of mkdirs is not checked. If the folder still cannot be made, createNewFile
        // throws an IOException, which is logged, and false is returned.
        File parentDir = new File(dir);
        if(!parentDir.exists()){
            parentDir.mkdirs();
        }

        JasonItemInfo info = mJasonMap.get(type);
        //type与type+uid都要删除，不在map中
        String prefixName = getFileNamePrefix(type, uid);
        String path = null;
        // Every listed file whose name starts with the prefix and "_" is deleted, so a save replaces
        // rather than adds. With an empty uid, this removes the no-uid file and all uid variants
        // of the type.
        for(int i = 0 ; i< info.mPathList.size(); i++){
            path = info.mPathList.get(i);
            File file = new File(path);
            if(file != null&&file.getName().startsWith(prefixName + mFileNameSeprator) && file.exists() && file.delete()){
                info.mPathList.remove(path);
                i--;
            }
        }
        // Eviction runs only when the list has reached capacity. With capacity 50 and 50 other
        // uids listed, the first entry is deleted so the size drops to 49, and the new file brings
        // it back to 50. On a successful delete, i-- keeps the index in place; an entry whose
        // delete fails is stepped over and stays listed.
        int currentSize = info.mPathList.size();
        if(info != null && info.mPathList!= null && currentSize >= info.capacity){
            //按列表顺序删除文件，直到低于容量
            for(int i = 0 ; i< info.mPathList.size() && currentSize >= info.capacity; i++){
                path = info.mPathList.get(i);
                File file = new File(path);
                if(file != null && file.exists() && file.delete()){
                    info.mPathList.remove(path);
                    currentSize--;
                    i--;
                }
            }
        }

        // createNewFile returns false when a file already exists at fullPath. In that case the
        // path is not appended to the list.
        File newFile = new File(fullPath);
        boolean results = false;
        try {
            results = newFile.createNewFile();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if(results){
            info.mPathList.add(fullPath);
        }

        mJasonMap.put(type, info);
        return results;
    }

    /**
     * Static entry point for removal, and the first call also triggers the startup scan.
     * Exceptions are only logged, so the caller cannot tell whether anything was deleted.
     */
    public static  synchronized void deleteCache(String key ,String uid){
        JasonFileUtil inst =  null;
        try {
            inst = getInstance();
            if(inst != null) {
                inst.deleteFiles(key, uid);
            }
        } catch (NullPointerException e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
    }
    /**
     * Removes listed files whose name starts with the prefix and "_". An empty uid therefore clears every
     * file of the type. Paths whose delete fails stay in the list.
     */
    private void deleteFiles(String key ,String uid) {

        // If the key's folder is missing or not a directory, the method returns without touching
        // the in-memory list.
        String dir = getParentDir(key);
        if (dir == null)
            return;

        File parentDir = new File(dir);
        if(parentDir == null || !parentDir.exists() || !parentDir.isDirectory()){
            return;
        }

        JasonItemInfo info = mJasonMap.get(key);
        String prefixName = getFileNamePrefix(key, uid);
        if(info != null && info.mPathList!= null ){
            String path = null;
            // Removing through the iterator keeps the walk valid while entries are dropped from
            // the same list.
            for(Iterator it = info.mPathList.iterator() ; it.hasNext(); ){
                path = (String)it.next();
                if(new File(path).getName().startsWith(prefixName + mFileNameSeprator)){
                    File file = new File(path);
                    if(file != null &&file.exists() && file.delete()){
                        it.remove();
                    }
                }
            }
        }

        mJasonMap.put(key, info);
    }

    /**
     * 把缓存JsonValue写入磁盘
     * */
    public static synchronized void saveJasonIntoCache(String key, JsonValue json){
        // An empty uid selects the file named without a uid part, for example
        // "123_ProfileUser_.txt".
        saveJasonIntoCache(key, "", json);
    }
    /**
     * Returns silently when the key is empty or json is null. The result of createFile is not
     * checked: the write goes ahead whenever a file exists at fullPath afterwards.
     */
    public synchronized void saveJason(String key,String uid ,JsonValue json){
        Log.d("changxin", "saveJasonIntoCache begin");
        if(TextUtils.isEmpty(key)|| json ==null)
            return;

        String fullPath = getFilePathByType(key,uid);
        if(fullPath == null)
            return;
        createFile(key,uid,fullPath);
        FileOutputStream os = null;
        File file = new File(fullPath);
        if(file != null && file.exists()){//文件存在才写入
            try {
                // FileOutputStream opens without append, so any earlier bytes are truncated and
                // the file ends up holding only the new content.
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            if(os != null){
                try {
                    // If toJsonString returns null, nothing is written and the file created by
                    // createFile stays empty.
                    String content = json.toJsonString();
                    if(content != null)
                        os.write(content.getBytes("UTF-8"));
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (OutOfMemoryError e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                try {
                    // The stream is closed even after a failed write, because write errors are
                    // caught above rather than propagated.
                    os.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        Log.d("changxin", "saveJasonIntoCache end");
    }

    /**
     * Returns null for an empty key, for a path missing from the in-memory list, for a missing
     * file, or for a read or parse failure. Each of these is logged rather than thrown.
     */
    public synchronized JsonValue getJasonValue(String key,String uid){
        Log.d("changxin", "getJasonValueFromCache begin");
        if(TextUtils.isEmpty(key))
            return null;

        JsonValue json = null;
        //检查是否有磁盘缓存
        String fileName = isFileExist(key,uid);
        if(fileName != null){
            File file = new File(fileName);
            if(file !=null && file.exists()){
                long fileSize = file.length();
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
                if(is != null){//可以读取
                    // The buffer is one byte larger than the file, and it is filled by a single
                    // read call.
                    byte[] b = new byte[(int)(fileSize+1)];
                    if(b != null){
                        try {
                            is.read(b);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        String content = null;
                        try {
                            content = new String(b, "UTF-8");
                            if(content != null){
                                // A parse exception is caught by the general handler below and
                                // leaves json null.
                                json = JsonParser.parse(content);
                            }
                        } catch (UnsupportedEncodingException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (NullPointerException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (OutOfMemoryError e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    // The input stream is closed once it has been opened, whether or not the read
                    // and parse succeeded.
                    try {
                        is.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        Log.d("changxin", "getJasonValueFromCache end");
        return json;
    }
    /**
     * 从SD_card中读取指定key的缓存
     * */
    public static synchronized JsonValue getJasonValueFromCache(String s) {
        // Reads the entry saved without a uid.
        return getJasonValueFromCache(s, "");
    }
    /**
     * Unlike the save wrappers, this also catches OutOfMemoryError, so a very large cached file
     * yields null instead of an error.
     */
    public static synchronized JsonValue getJasonValueFromCache(String s,String uid) {
        JasonFileUtil inst =  null;
        JsonValue jsonValue = null;
        try {
            inst = getInstance();
            if(inst != null) {
                jsonValue = inst.getJasonValue(s, uid);
            }
        } catch (NullPointerException e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        }

        return jsonValue;
    }

    /**
     * Static entry point for JsonValue saves. It returns nothing, so failures can only be seen in
     * the log.
     */
    public static synchronized void saveJasonIntoCache(String s,String uid ,JsonValue jsonvalue) {
        JasonFileUtil inst =  null;
        try {
            inst = getInstance();
            if(inst != null) {
                inst.saveJason(s,uid,jsonvalue);
            }
        } catch (NullPointerException e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
    }

    /**
     * Saves the raw string under the key with no uid part and reports whether it was written.
     */
    public static synchronized boolean saveJasonIntoCache(String s,String content) {
        return saveJasonIntoCache(s, "", content);
    }
    /**
     * Passes through the boolean from the string saveJason. It returns false when getInstance or
     * the save throws.
     */
    public static synchronized boolean saveJasonIntoCache(String s,String uid ,String content) {
        JasonFileUtil inst =  null;
        boolean result = false;
        try {
            inst = getInstance();
            if(inst != null) {
                result = inst.saveJason(s,uid,content);
            }
        } catch (NullPointerException e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        return result;
    }


    /**
     * Returns true only after the bytes have been both written and flushed. It returns false for
     * an empty key, null content, an unresolvable path, or a file that is absent after createFile.
     */
    public synchronized boolean saveJason(String key,String uid ,String content){
        Log.d("changxin", "saveJasonIntoCache begin");
        if(TextUtils.isEmpty(key)|| content ==null)
            return false;
        String fullPath = getFilePathByType(key,uid);
        if(fullPath == null)
            return false;
        createFile(key,uid,fullPath);
        FileOutputStream os = null;
        File file = new File(fullPath);
        // isSuccess is set only inside the write block, so a failure to open the stream also
        // leaves it false.
        boolean isSuccess = false;
        if(file != null && file.exists()){//文件存在才写入
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            if(os != null){
                if(content !=null){
                    try {
                        // The content is encoded as UTF-8 to match the decoding used by
                        // getJasonString and getJasonValue.
                        os.write(content.getBytes("UTF-8"));
                        os.flush();
                        isSuccess = true;
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (OutOfMemoryError e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                try {
                    os.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        Log.d("changxin", "saveJasonIntoCache end");
        return isSuccess;
    }

    /**
     * 从SD_card中读取指定key的缓存
     * */
    public synchronized String getJasonString(String key,String uid){
        Log.d("changxin", "getJasonValueFromCache begin");
        // Follows the same lookup path as getJasonValue but returns the raw text without parsing
        // it.
        if(TextUtils.isEmpty(key))
            return null;

        String json = null;
        //检查是否有磁盘缓存
        String fileName = isFileExist(key,uid);
        if(fileName != null){
            File file = new File(fileName);
            if(file != null && file.exists()){
                long fileSize = file.length();
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
                if(is != null){//可以读取
                    // As in getJasonValue, the buffer is one byte larger than the file and is
                    // filled by a single read.
                    byte[] b = new byte[(int)(fileSize+1)];
                    if(b != null){
                        try {
                            is.read(b);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        try {
                            // Only the first fileSize bytes are decoded, so the spare byte at the
                            // end of the buffer is not part of the returned string.
                            json = new String(b, 0, (int)fileSize, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (NullPointerException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (OutOfMemoryError e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    try {
                        is.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        Log.d("changxin", "getJasonValueFromCache end");
        return json;
    }
    /**
     * Reads the raw text saved without a uid.
     */
    public static synchronized String getJasonStringFromCache(String s) {
        return getJasonStringFromCache(s, "");
    }
    /**
     * Triggers the startup scan on the first call. Any exception or OutOfMemoryError is logged and
     * yields null.
     */
    public static synchronized String getJasonStringFromCache(String s,String uid) {
        JasonFileUtil inst =  null;
        String jsonValue = null;
        try {
            inst = getInstance();
            if(inst != null) {
                jsonValue = inst.getJasonString(s,uid);
            }
        } catch (NullPointerException e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonValue;
    }
}
