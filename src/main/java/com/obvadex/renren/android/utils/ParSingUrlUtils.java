/*
 * Routes a link string to an in-app screen. Each page type has a parse method and a matching jump
 * method. The parse method tests the string's prefix or query text. The jump method reads query
 * parameters through getUrlValue and starts the screen. pageUrlClick runs these tests in a fixed
 * order and takes the first match, so a link that matches two tests goes to the earlier one. The
 * four-argument form logs an event and opens any unmatched link in the web view. The two-argument
 * form has no fallback and returns whether a screen was opened. All members are static and hold no
 * state.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.AppUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.home.HomeFragment;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.BottomSheetBar;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 解析页面访问活动的链接工具类
 * 一般用于模块内 页面跳转
 * 将所有自己拿到的URL进行统一的解析和适配
 * */
public class ParSingUrlUtils {

    /**
     * Once a type matches, its jump result is ignored. A matched link whose jump fails is not
     * retried as a web page; it just does nothing further.
     */
    public static void pageUrlClick(Activity activity, String gotoPage, String eventName,boolean isAddJs){
        if(activity == null){
            return;
        }
        if(TextUtils.isEmpty(gotoPage)){
            return;
        }
        // The event is logged before routing, so it is recorded even when the matched jump then
        // fails.
        BIUtils.onEvent(activity,eventName,gotoPage);
        if(parsePersonalPage(gotoPage)){
            containsPersonalPage(activity,gotoPage);
        }else if(parserToPicUrl(gotoPage)){
            containsTopicUrl(gotoPage,activity);
        }else if(parserNewsUrl(gotoPage)){
            containsNewsUrl(gotoPage,activity);
        }else if(parseMayknow(gotoPage)){
            //推荐好友
            jumpMayknow(activity);
        }else if(parseMainList(gotoPage)){
            jumpMainList(activity,gotoPage);
        }else if(parseGroupDetail(gotoPage)){
            //小组详情
            jumpGroupDetail(activity, gotoPage);
        }else if(parseEssayDetail(gotoPage)){
            //帖子详情
            jumpEssayDetail(activity, gotoPage);
        } else {
            //拼接参数并打开
            String url;
            // If the link already has a query string, the extra parameters are joined with '&';
            // otherwise '?' starts one. For example 'x?a=1' becomes
            // 'x?a=1&userid=…&version=…&t=…'. The t value is the current millisecond, so it
            // differs between calls.
            if (gotoPage.contains("?")) {
                url = gotoPage + "&userid=" + Variables.user_id + "&version=" + AppUtils.instance().getAppVersionCode(activity) + "&t=" + System.currentTimeMillis();
            } else {
                url = gotoPage + "?userid=" + Variables.user_id + "&version=" + AppUtils.instance().getAppVersionCode(activity) + "&t=" + System.currentTimeMillis();
            }
            CustomWebActivity.showRequest(activity, url, true,isAddJs);
        }
    }

    /**
     * Unlike the four-argument form, this one logs nothing. It checks the off-site forum and
     * thread links instead of the custom group and thread prefixes. It returns false for anything
     * unmatched, so the caller can decide what to do.
     */
    public static boolean  pageUrlClick(Activity activity, String gotoPage){
        if(activity == null){
            return false;
        }
        boolean result =false;
        if(TextUtils.isEmpty(gotoPage)){
            return result;
        }

        if(parsePersonalPage(gotoPage)){
            //PersonalHomePage
            result  = containsPersonalPage(activity,gotoPage);
        }else if(parserToPicUrl(gotoPage)){
            //TopicPage
             result  = containsTopicUrl(gotoPage,activity);
        }else if(parserNewsUrl(gotoPage)){
            result  = containsNewsUrl(gotoPage,activity);
        }else if(parseMayknow(gotoPage)){
            //推荐好友
            result  = jumpMayknow(activity);
        }else if(parseMainList(gotoPage)){
            result = jumpMainList(activity,gotoPage);
        }else if(parseEssayDetailFromUrl(gotoPage)){
            result = jumpEssayDetailFromUrl(activity,gotoPage);
        }else if(parseGroupDetailFromUrl(gotoPage)){
            result = jumpGroupDetailFromUrl(activity,gotoPage);
        }

        return result;
    }




    /**
     * 话题页面相关定义 *
     */
    public static boolean parserToPicUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // This is a plain substring test against the test and production share hosts followed by
        // the topic path, so the match may sit anywhere in the string.
        if(url.contains("http://test-mshare.social.example/topic")
                || url.contains("http://mshare.social.example/topic")){
            return true;
        }

        return false;
    }

    public static boolean containsTopicUrl(String url, Context activity) {
        if(activity ==null){
            return false;
        }

        // The id may be null or empty when the link lacks it; parseLong then throws, and the
        // method returns false.
        String topicIdStr = getUrlValue(url, "id");

        try {
            long topicId = Long.parseLong(topicIdStr);
            // Zero and negative ids are rejected here, and non-numeric ones through the caught
            // exception.
            if(topicId>0l){
                TopicDetailActivity.show(activity, topicId, "");
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /** 新鲜事相关定义 **/
    public static final String FEED_DETAIL = "RR://TimeLine/Detail";
    public static boolean parserNewsUrl(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }

        if(url.startsWith(FEED_DETAIL)){
            return true;
        }

        return false;
    }

    public static boolean containsNewsUrl(String url ,Context activity){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(activity == null){
            return false;
        }
        try{
            // stype is only checked for presence and is not passed on. All three values must be
            // non-empty. A non-numeric owner or ugc id falls into the catch and gives false.
            String stype = getUrlValue(url, "stype");
            String ugcId = getUrlValue(url, "ugcId");
            String ownerId = getUrlValue(url, "ownerId");

            if(!TextUtils.isEmpty(stype) && !TextUtils.isEmpty(ugcId) && !TextUtils.isEmpty(ownerId)){
                FeedDetailActivity.show(activity, Long.parseLong(ownerId), Long.parseLong(ugcId));
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * 个人页相关定义
     * */
    public static final String USER_HOME_PAGE = "RR://Personal/UserHomePage";
    public static boolean parsePersonalPage(String url) {

        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(url.startsWith(USER_HOME_PAGE)){
            return true;
        }

        return false;
    }

    public static boolean containsPersonalPage(Context mContext, String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(mContext == null){
            return false;
        }
        // Uri key lookup is case-sensitive, so the parameter must be spelled exactly userId. A
        // missing or non-numeric value ends in the catch with false.
        String userid = getUrlValue(url, "userId");
        try{

            long uid = Long.parseLong(userid);
            PersonalActivity.startPersonalActivity(mContext, uid, "", "");
            return true;

        }catch (Exception e){
            return false;
        }

    }

    /**
     * 跳转到推荐好友页逻辑
     * */
    public static final String MAY_KNOW = "RR://Adress/MayKnow";
    public static boolean parseMayknow(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(url.startsWith(MAY_KNOW)){
            return true;
        }

        return false;
    }

    public static boolean jumpMayknow(Activity activity) {
        if(activity == null){
            return false;
        }
        // This succeeds for any non-null activity; the link's own parameters are ignored.
        RecommendFriendActivity.show(activity, 0);
        return true;
    }


    /**
     * 首页新鲜事列表
     * */
    public static final String HOME_FEED_LIST = "RR://TimeLine/MainList/TimeLine";
    public static final String HOME_RECOMMEND_FEED_LIST = "RR://TimeLine/MainList/Recommend";
    public static boolean parseMainList(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(url.startsWith(HOME_FEED_LIST)||url.startsWith(HOME_RECOMMEND_FEED_LIST)){
            return true;
        }

        return false;
    }

    /**
     * 跳转到首页的指定tab(关注，推荐)
     * */
    public static boolean jumpMainList(Activity activity,String url) {
        // The result is true only when the home fragment was found and its inner tab was set or
        // already right.
        if(TextUtils.isEmpty(url)){
            return false;
        }

        // This only navigates when called from the desktop activity; from any other activity it
        // returns false and does nothing.
        if(activity instanceof NewDesktopActivity){
            // Tab index 0 is taken as home. Otherwise home is selected both in the content and in
            // the bottom bar, so the two stay in step.
            if(((NewDesktopActivity)activity).getCurSelectTab() != 0){
                // 切换到 首页
                ((NewDesktopActivity)activity).onTabSelect(BottomSheetBar.State.HOME,new Bundle());
                ((NewDesktopActivity) activity).setSheetBarSelect(BottomSheetBar.State.HOME);
            }

            // Only a home fragment on top lets the inner tab change; any other fragment, or none,
            // gives false.
            BaseFragment curFragment = ((NewDesktopActivity) activity).getTopFragment();

            if(curFragment !=null && curFragment instanceof HomeFragment){

                // The follow timeline is inner item 0 and the recommend list item 1. setSelectItem
                // is only called when the current item differs.
                if(url.startsWith(HOME_FEED_LIST)){
                    int cur = ((HomeFragment)curFragment).getSelectItem();
                    if(cur != 0){
                        ((HomeFragment)curFragment).setSelectItem(0);
                    }
                    return true;
                } else if(url.startsWith(HOME_RECOMMEND_FEED_LIST)){
                    int cur = ((HomeFragment)curFragment).getSelectItem();
                    if(cur != 1){
                        ((HomeFragment)curFragment).setSelectItem(1);
                    }
                    return true;
                }
            }

        }

        return false;

    }

    /**
     * 小组详情页
     * */
    public static final String GROUP_DETAIL = "RR://Group/GroupDetail";
    public static boolean parseGroupDetail(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        if(url.startsWith(GROUP_DETAIL)){
            return true;
        }

        return false;
    }

    public static boolean jumpGroupDetail(Context activity,String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        // A missing or non-numeric groupID makes parseLong throw, and the method returns false.
        String groupId = getUrlValue(url, "groupID");
        try{

            long gid = Long.parseLong(groupId);
            GroupDetailActivity.show(activity, gid);
            return true;

        }catch (Exception e){
            return false;
        }

    }

    /**
     * 小组 帖子详情页
     * */
    public static final String ESSAY_DETAIL = "RR://Group/ThreadDetail";
    public static boolean parseEssayDetail(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        if(url.startsWith(ESSAY_DETAIL)){
            return true;
        }

        return false;
    }

    public static boolean jumpEssayDetail(Context mContext,String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        // 将自定义前缀换成 http 地址，以便按查询参数解析
        url = url.replace(ESSAY_DETAIL, "http://www.social.example");
        try{
            URLDecoder.decode(url);
            String groupID = getUrlValue(url, "groupID");
            String groupName = getUrlValue(url, "groupName");
            String threadID = getUrlValue(url, "threadID");
            String threadOwnerID = getUrlValue(url, "threadOwnerID");

            // Only the group and thread ids are required. For example groupID=5&threadID=9 opens
            // thread 9 in group 5.
            if(!TextUtils.isEmpty(groupID) && !TextUtils.isEmpty(threadID)) {
                long gid = Long.parseLong(groupID);
                long essayId = Long.parseLong(threadID);
                EssayDetailActivity.show(mContext, gid,essayId);
                return true;
            }

        }catch (Exception e){

        }
        return false;
    }


    /**
     *处理站外小组详情链接
     * */
    public static boolean parseGroupDetailFromUrl(String url) {
        if(TextUtils.isEmpty(url))
            return  false;
        // Any string containing 'forumId=' matches, whatever its host or path.
        if(url.contains("forumId=")){
            return true;
        }
        return false;
    }

    public static boolean jumpGroupDetailFromUrl(Context activity,String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        try{
            // The link is percent-decoded first, so encoded separators such as %26 become '&'
            // before Uri splits the query.
            String s = URLDecoder.decode(url);
            String  groupID = Uri.parse(s).getQueryParameter("forumId");
            if(!TextUtils.isEmpty(groupID)){
                long gid = Long.parseLong(groupID);
                GroupDetailActivity.show(activity, gid);
                return true;
            }
        }catch (Exception e){

        }
        return false;

    }

    /**
     * 处理站外帖子详情
     * **/
    public static boolean parseEssayDetailFromUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // threadId is tested without '=', so any occurrence of the word counts, while forumId
        // needs its '='.
        if(url.contains("forumId=") && url.contains("threadId")){
            return true;
        }
        return false;
    }

    public static boolean jumpEssayDetailFromUrl(Context mContext,String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        try{
            String s = URLDecoder.decode(url);
            String  groupID = Uri.parse(s).getQueryParameter("forumId");
            String  threadID = Uri.parse(s).getQueryParameter("threadId");

            if(!TextUtils.isEmpty(groupID)&&!TextUtils.isEmpty(threadID) ){
                long gid = Long.parseLong(groupID);
                long essayId = Long.parseLong(threadID);
                EssayDetailActivity.show(mContext, gid,essayId);
                return true;
            }

        }catch (Exception e){

        }
        return false;

    }


    /**
     * 私有方法
     * 获取url里的参数值
     */
    private static HashMap<String, String> parseParams(String url) {
        // Splits the string on '?' and needs exactly one, then on '&' and '='. A pair without '='
        // maps to an empty value, and a later duplicate key overwrites an earlier one. No
        // percent-decoding is done.
        HashMap<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String[] split = url.split("\\?");
        // A string with two '?' characters, or nothing after the '?', yields an empty map.
        if (split.length != 2 || TextUtils.isEmpty(split[1])) {
            return params;
        }
        String[] paramArr = split[1].split("&");
        for (int i = 0; i < paramArr.length; i++) {
            String[] param = paramArr[i].split("=");
            if (param.length == 0) {
                continue;
            } else if (param.length == 1) {
                params.put(param[0], "");
            } else {
                params.put(param[0], param[1]);
            }
        }
        return params;
    }

    /**
     * 获取url里的值
     */
    private static String getUrlValue(String url, String key) {
        // Gives an empty string for an empty url. For a key absent from a non-empty url, Uri
        // returns null, which callers handle through isEmpty checks or parseLong failing.
        if(TextUtils.isEmpty(url)){
            return "";
        }
        // Decoding before parsing turns encoded separators into real ones. getQueryParameter then
        // decodes the chosen value once more.
        url = URLDecoder.decode(url);
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }
}
