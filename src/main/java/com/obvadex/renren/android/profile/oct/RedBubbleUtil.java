/*
 * Stores flags, image URLs, timestamps and a gift-ticket id in the private MY_PREF
 * SharedPreferences file, each through a static getter and setter pair. Every key except the guide
 * flag starts with Variables.user_id, so the values are kept per user, and switching users reads a
 * different set. Getters return false, an empty string or 0 when nothing is stored. Setters write
 * with commit(), which saves synchronously and whose result is ignored. Nothing is cached, so each
 * call opens the preferences again.
 */
package com.obvadex.renren.android.profile.oct;

import android.content.Context;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;

public class RedBubbleUtil {
    /**
     * These keys are built from the class name, so renaming or moving the class changes them and
     * values stored under the old names are no longer read. For example, user id 42 with gameIndex
     * gives a key made of 42, the full class name, a dot and gameIndex.
     */
    private static String gameIndex = RedBubbleUtil.class.getName() + "."+"gameIndex";
    private static String gameCenterImageUrl = RedBubbleUtil.class.getName() + "."+"gameCenterImageUrl";
    /**
     * The visitMine keys are plain literals that do not depend on the class name.
     * visitminegameicon is a separate key from gameCenterImageUrl, so the two game-center image
     * setters never overwrite each other.
     */
    private static String visitminegameicon = "visitMine_gameCenterImageUrl";
    private static String visitmineskinicon = "visitMine_skinImageUrl";
    private static String visitmineemotionicon = "visitMine_emotionImageUrl";
    private static String visitMineLikePkgIcon = "visitMineLikePkgIcon";
    private static String hasVisitRelations = RedBubbleUtil.class.getName() + "."+"hasVisitRelations";
    private static String hasVisitThemeMarket = RedBubbleUtil.class.getName() + "."+"hasVisitThemeMarket";
    private static String hasVisitEmoticonMarket = RedBubbleUtil.class.getName() + "."+"hasVisitEmoticonMarket";
    private static String oldNewestEmoticonTime = RedBubbleUtil.class.getName() + "."+"oldNewestEmoticonTime";
    private static String oldNewestThemeTime = RedBubbleUtil.class.getName() + "."+"oldNewestThemeTime";
    private static String isThemeHasBubble = RedBubbleUtil.class.getName() + "."+"isThemeHasBubble";
    private static String isEmoticonHasBubble = RedBubbleUtil.class.getName() + "."+"isEmoticonHasBubble";
    /**
     * These are fixed package-style literals. hasNewGiftTicket holds a long ticket id, not a
     * boolean.
     */
    private static String hasNewGiftTicket = "com.obvadex.renren.android.profile.hasNewGiftTicket";
    private static String showGuide = "com.obvadex.renren.android.profile.showGuide";

    /**
     * The only key without the user id prefix, so one guide flag is shared by every account on the
     * device. This class has no getter for it.
     */
    public static void setShowGuide(boolean flag) {
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", 
                Context.MODE_PRIVATE).edit().putBoolean(showGuide, flag)
                .commit();
    }

    /**
     * Returns false until setIsVisitGameCenter has been called for the current user.
     */
    public static boolean getIsVisitGameCenter(){
        boolean isVisit=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id+gameIndex,false);
        return isVisit;
    }

    public static void setIsVisitGameCenter(boolean flag){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+gameIndex,flag).commit();
    }

    /**
     * Returns an empty string, not null, when no URL is stored, so callers can test it with
     * TextUtils.isEmpty.
     */
    public static String  getGameCenterImage(){
        String imageUrl=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getString(Variables.user_id+gameCenterImageUrl,"");
        return  imageUrl;
    }

    public static void setGameCenterImage(String imageUrl){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString(Variables.user_id+gameCenterImageUrl,imageUrl).commit();

    }
    /**
     * Reads the visitMine game icon, which is stored apart from the URL of getGameCenterImage.
     * Returns an empty string when unset.
     */
    public static String  getVisitGameCenterImage(){
        String imageUrl=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getString(Variables.user_id+visitminegameicon,"");
        return  imageUrl;
    }

    public static void setVisitGameCenterImage(String imageUrl){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString(Variables.user_id+visitminegameicon,imageUrl).commit();

    }
    /**
     * Skin icon URL under its own visitMine key; an empty string when unset.
     */
    public static String  getVisitSkinImage(){
        String imageUrl=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getString(Variables.user_id+visitmineskinicon,"");
        return  imageUrl;
    }

    public static void setVisitSkinImage(String imageUrl){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString(Variables.user_id+visitmineskinicon,imageUrl).commit();

    }
    /**
     * Emotion icon URL under its own visitMine key; an empty string when unset.
     */
    public static String  getVisitEmotionImage(){
        String imageUrl=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getString(Variables.user_id+visitmineemotionicon,"");
        return  imageUrl;
    }

    public static void setVisitEmotionImage(String imageUrl){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString(Variables.user_id+visitmineemotionicon,imageUrl).commit();

    }
    /**
     * Like-package icon URL; an empty string when unset.
     */
    public static String getLikePkgImage() {
        String imageUrl = RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getString(Variables.user_id + visitMineLikePkgIcon, "");
        return imageUrl;
    }

    public static void setLikePkgImage(String imageUrl){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString(Variables.user_id+visitMineLikePkgIcon,imageUrl).commit();
    }


    /**
     * The key suffix is written inline here and again in setShowLikePkgImg, so the two literals
     * must stay identical for the flag to round-trip. Defaults to false.
     */
    public static boolean isShowLikePkgImg() {
        boolean isShow = RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id + "_is_show_like_pkg_img", false);
        return isShow;
    }

    public static void setShowLikePkgImg(boolean isShow){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putBoolean(Variables.user_id + "_is_show_like_pkg_img", isShow).commit();
    }

    /**
     * Flag for the relations entry; false until set.
     */
    public static boolean getIsVisitRelations(){
        boolean isVisit=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id+hasVisitRelations,false);
        return isVisit;
    }

    public static void setIsVisitRelations(boolean flag){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+hasVisitRelations,flag).commit();
    }

    /**
     * Flag for the theme market; false until set.
     */
    public static boolean getIsVisitThemeMarket(){
        boolean isVisit=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id+hasVisitThemeMarket,false);
        return isVisit;
    }

    public static void setIsVisitThemeMarket(boolean flag){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+hasVisitThemeMarket,flag).commit();
    }

    /**
     * The pair named EmoticonCenter reads and writes the hasVisitEmoticonMarket key. Defaults to
     * false.
     */
    public static boolean getIsVisitEmoticonCenter(){
        boolean isVisit=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id+hasVisitEmoticonMarket,false);
        return isVisit;
    }

    public static void setIsVisitEmoticonCenter(boolean flag){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+hasVisitEmoticonMarket,flag).commit();
    }

    /**
     * Stored as a long and 0 when unset. The matching setter takes a boxed Long, which is unboxed
     * for putLong.
     */
    public static long getOldNewestEmoticonTime(){
        long time=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getLong(Variables.user_id+ oldNewestEmoticonTime,0);
        return time;
    }

    public static void setOldNewestEmoticonTime(Long time){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putLong(Variables.user_id+ oldNewestEmoticonTime,time).commit();
    }

    /**
     * Same scheme as the emoticon time, under its own key; 0 when unset.
     */
    public static long getOldNewestThemeTime(){
        long time=RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getLong(Variables.user_id+ oldNewestThemeTime,0);
        return time;
    }

    public static void setOldNewestThemeTime(Long time){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putLong(Variables.user_id+ oldNewestThemeTime,time).commit();
    }

    /**
     * Bubble flags for the theme and emoticon entries; false until set.
     */
    public static boolean getThemeHasBubble(){
        return RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id+isThemeHasBubble,false);
    }

    public static void setThemeHasBubble(boolean flag){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+isThemeHasBubble,flag).commit();
    }


    public static boolean getEmoticonHasBubble(){
        return RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean(Variables.user_id+isEmoticonHasBubble,false);
    }

    public static void setEmoticonHasBubble(boolean flag){
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+ isEmoticonHasBubble,flag).commit();
    }

    /**
     * Returns 0 when no ticket id is stored for the current user.
     */
    public static long getNewGiftTicketId() {
        return RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getLong(Variables.user_id + hasNewGiftTicket, 0);
    }

    public static void setNewGiftTicketId(long id) {
        RenrenApplication.getContext().getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit().putLong(Variables.user_id + hasNewGiftTicket, id).commit();
    }

}
