/*
 * A single-instance enum of clipboard helpers: reading, writing and clearing plain text, and
 * recognising several kinds of shared content in it. isOrder, codeFriend, assistFriend and
 * isJumpNative take the text as a parameter and read the live clipboard when it is null or empty.
 * isJumpNative tries a fixed sequence of deep-link parsers and clears the clipboard after the
 * first one that navigates, which leaves nothing for a later check to act on. Two array-insert
 * helpers that do not touch the clipboard also live here.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ParSingUrlUtils;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.regex.Matcher;

public enum  ClipBoardHelper {
    INSTANCE;
    /**
     * 获取剪贴板的文本
     *
     * @return 剪贴板的文本
     */
    public String getClipContent() {
        // Stays empty when there is no clip, when the clip has no items, or when reading throws.
        String content = "";
        ClipboardManager cm = (ClipboardManager) RenrenApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            ClipData data = cm.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                // Only the first item is read; an item whose text is null or empty gives "".
                ClipData.Item item = data.getItemAt(0);
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    return "";
                } else {
                    content = item.getText().toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;
    }
    /**
     * 判断inStr是否是http|https的url
     *
     * @param inStr
     * @return
     */
    public boolean isHttpUrl( String inStr) {
        if (TextUtils.isEmpty(inStr)) {
            return false;
        }
        // The whole string must match, so a URL with surrounding words fails here; getClipUrl then
        // falls back to a search inside the text.
        return Patterns.WEB_URL.matcher(inStr).matches();
    }

    /**
     * 插入新元素
     *
     * @param original       原数组
     * @param element        新元素
     * @param insertPosition 要插入的位置
     * @return
     */
    public int[] insertElement(int[] original, int element, int insertPosition) {
        // Returns a new array one element longer. Valid positions run from 0 to original.length.
        // Example: {1,2,3}, element 9 at position 1 copies {1}, writes 9, then copies {2,3},
        // giving {1,9,2,3}. Any other position makes arraycopy throw.
        int[] destination = new int[original.length + 1];
        System.arraycopy(original, 0, destination, 0, insertPosition);
        destination[insertPosition] = element;
        System.arraycopy(original, insertPosition,
                destination, insertPosition + 1, original.length - insertPosition);
        return destination;
    }

    /**
     * 插入新元素
     *
     * @param original       原数组
     * @param element        新元素
     * @param insertPosition 要插入的位置
     * @return
     */
    public String[] insertElement(String[] original, String element, int insertPosition) {
        // Same steps as the int version; a position equal to original.length appends the element.
        String[] destination = new String[original.length + 1];
        System.arraycopy(original, 0, destination, 0, insertPosition);
        destination[insertPosition] = element;
        System.arraycopy(original, insertPosition,
                destination, insertPosition + 1, original.length - insertPosition);
        return destination;
    }


    public void  clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager)
                RenrenApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // Any exception is swallowed, so the caller is not told when clearing fails.
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 创建剪贴板
     * @param content
     */
    public void setContent(String content){
        ClipboardManager cm = (ClipboardManager)
                RenrenApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The toast appears after every call, whatever the content.
        ClipData mClipData = ClipData.newPlainText("ren_ren_paste", content);
        cm.setPrimaryClip(mClipData);
        Methods.showToast("复制成功",false);
    }
    /**
     * 是否是加好友口令
     *
     * @return
     */
    public boolean isOrder(String clipContent) {
        if (TextUtils.isEmpty(clipContent)) {
            clipContent = ClipBoardHelper.INSTANCE.getClipContent();
        }
        // A null or empty argument triggers the clipboard read, which never returns null, so
        // contains always gets a string.
        if (clipContent.contains("打开人人即可加我好友")) {
           return true;
        } else {
               return false;
        }
    }

    /**
     * 扫码加好友
     * @param clipContent
     * @return
     */
    public String codeFriend(String clipContent) {
        String uid = "";
        if (TextUtils.isEmpty(clipContent)){
            clipContent = ClipBoardHelper.INSTANCE.getClipContent();
        }
        // Only URLs accepted by QrCodeUtil are parsed. Their "p" query parameter is decrypted and
        // returned as the uid; anything else returns "".
        if (QrCodeUtil.getInstance().isUsUrl(clipContent)) {
            Uri uri = Uri.parse(clipContent);
            String param = uri.getQueryParameter("p");
            if (!TextUtils.isEmpty(param)) {
                uid = AESUtils.getInstance().decrypt(param);
                return uid;
            }
        }
        return uid;
    }

    /**
     * 粘贴板有用户ID
     * @param clipContent
     * @return
     */
    public String assistFriend(String clipContent) {
        if (TextUtils.isEmpty(clipContent)){
            clipContent =  ClipBoardHelper.INSTANCE.getClipContent();
        }
        if (!TextUtils.isEmpty(clipContent)){
            if (clipContent.startsWith("\u2607")&&clipContent.endsWith("\u2607")&&clipContent.length()>2){
                return clipContent.substring(1,clipContent.length()-1);
            }
        }
        return "";
    }

    /**
     * 跳转至原生页面
     * @param mActivity
     * @param content
     * @return
     */
    public boolean isJumpNative(Activity mActivity ,String content) {
        // Checks run in order. A link that is recognised but whose jump fails falls through to the
        // next check, and the first successful jump wins.
        if (TextUtils.isEmpty(content)) {
            content = ClipBoardHelper.INSTANCE.getClipContent();
        }
        if (!TextUtils.isEmpty(content)) {
            //跳转至Native页面 人人（user-id-）要加我为好友
            if (ParSingUrlUtils.parsePersonalPage(content)) {
                boolean isJump = ParSingUrlUtils.containsPersonalPage(mActivity,content);
                if (isJump) {
                    ClipBoardHelper.INSTANCE.clearClipboard();
                    return true;
                }
            }
            //跳转至专辑列表
            if (ParSingUrlUtils.parseMainList(content)) {
                boolean isJump = ParSingUrlUtils.jumpMainList(mActivity,content);
                if (isJump) {
                    ClipBoardHelper.INSTANCE.clearClipboard();
                    return true;
                }
            }
            //跳转至好友列表（可能认识列表）
            if (ParSingUrlUtils.parseMayknow(content)) {
                boolean isJump = ParSingUrlUtils.jumpMayknow(mActivity);
                if (isJump) {
                    ClipBoardHelper.INSTANCE.clearClipboard();
                    return true;
                }
            }

            //人人圈跳转
            if (ParSingUrlUtils.parseGroupDetail(content)) {
                boolean isJump = ParSingUrlUtils.jumpGroupDetail(mActivity,content);
                if (isJump) {
                    ClipBoardHelper.INSTANCE.clearClipboard();
                    return true;
                }
            }

           //文章详情跳转
            if (ParSingUrlUtils.parseEssayDetail(content)) {
                boolean isJump = ParSingUrlUtils.jumpEssayDetail(mActivity,content);
                if (isJump) {
                    ClipBoardHelper.INSTANCE.clearClipboard();
                    return true;
                }
           }

            //动态详情页跳转
           if(content.startsWith("RR://TimeLine/Detail")&& content.contains("ownerId")&&content.contains("stype")&&content.contains("ugcId")){
               content = content.replace("RR://TimeLine/Detail","http://mshare.example/getFeed");
               boolean isJump = ParSingUrlUtils.containsNewsUrl(content,mActivity);
               if (isJump) {
                   ClipBoardHelper.INSTANCE.clearClipboard();
                   return true;
               }
           }

            //话题详情页跳转
            if (content.startsWith("RR://TimeLine/Topic")&& content.contains("suffix")){
                content = content.replace("RR://TimeLine/Topic","http://mshare.example/getTopic");
                boolean isJump = ParSingUrlUtils.containsTopicUrl(content,mActivity);
                if (isJump) {
                    ClipBoardHelper.INSTANCE.clearClipboard();
                    return true;
                }
            }
       }
        // Also reached when both the argument and the clipboard are empty.
        return false;
    }

    /**
     * Returns the whole clipboard text when it matches as a URL, otherwise the first LINK_PATTERN
     * match inside it, and "" when there is no match or the clipboard is empty.
     */
    public String  getClipUrl(){
        String url = getClipContent();
        if(!TextUtils.isEmpty(url)) {
            if (isHttpUrl(url)){
                return url;
            }else{
                Matcher mat = RichTextParser.LINK_PATTERN.matcher(url);
                if (mat.find()) {
                    url =mat.group(0);
                    return url;
                }else{
                    return "";
                }
            }
        }
        return url ;
    }
}
