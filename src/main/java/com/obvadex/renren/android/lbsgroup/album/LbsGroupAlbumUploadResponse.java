/*
 * Collects the per-photo upload results for one batch sent to a group album and, when every
 * expected result has arrived, posts a single upload message to the group chat. One instance is
 * shared by all photos of a batch. success adds each returned photo to an in-memory Album and
 * counts it, and error only counts. When the combined count reaches the expected total, the chat
 * message goes out if at least one photo succeeded; otherwise the server's error_msg is shown as a
 * toast. Each success also saves the server's album id and name in a per-group SharedPreferences
 * file.
 */
package com.obvadex.renren.android.lbsgroup.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.xmpp.node.Album;
import com.obvadex.renren.android.network.talk.xmpp.node.Photo;
import com.obvadex.renren.android.network.talk.xmpp.node.Photos;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.json.JsonObject;

public class LbsGroupAlbumUploadResponse extends INetResponseAdapter {
    private Album mAlbum;
    private Room mRoom;
    private String photoDes;
    /**
     * mTotalCount is the number of photos expected, mResultCount counts both outcomes, and
     * mSuccessCount counts only successes.
     */
    private int mTotalCount;
    private int mResultCount;
    private int mSuccessCount;
    /**
     * Holds the id of the most recent successful photo, which is sent along with the chat message.
     */
    private String mSourceId;

    public LbsGroupAlbumUploadResponse(Room room,int totalCount,String albumId,String albumName,String des) {
        mRoom = room;
        mTotalCount = totalCount;
        mSuccessCount = 0;
        mResultCount = 0;
        photoDes = des;
        mAlbum = new Album();
        // An empty albumId leaves the Album id unset, and an empty name falls back to a default
        // string resource.
        if(!TextUtils.isEmpty(albumId)){
            mAlbum.id = albumId;
        }
        if(!TextUtils.isEmpty(albumName)){
            mAlbum.title = albumName;
        }else {
            mAlbum.title = RenrenApplication.getContext().getString(R.string.lbs_group_album_default_name);
        }
        mAlbum.photos = new Photos();
    }

    @Override
    public void success(INetRequest inetRequest, JsonObject jsonObject) {
        // The server's album id and name replace the constructor values, so the chat message and
        // stored prefs use whatever album the server placed the photo in.
        mAlbum.id = String.valueOf(jsonObject.getNum("album_id"));
        mAlbum.title = jsonObject.getString("album_name");
        Photo photo = new Photo();
        photo.id = String.valueOf(jsonObject.getNum("photo_id"));
        photo.imgMainUrl = jsonObject.getString("main_url");
        photo.imgLargeUrl = jsonObject.getString("large_url");
        mSourceId = photo.id;
        mAlbum.photos.photoList.add(photo);

        mSuccessCount ++;
        mResultCount++;
        // The message is sent before the prefs are written; with 3 photos and all succeeding, it
        // goes out on the third success.
        if(mResultCount >= mTotalCount){
            sendChatMessage();
        }
        // The prefs file name is keyed by the room's group id; the two values are committed in
        // separate edits, and only the name commit's result is logged.
        SharedPreferences spf = RenrenApplication.getContext().getSharedPreferences("lbs_album_info_" + mRoom.groupId, Context.MODE_PRIVATE);
        spf.edit().putInt("album_id", Integer.valueOf(mAlbum.id)).commit();
        boolean isSuccess = spf.edit().putString("album_name", mAlbum.title).commit();
        Log.d("lbs", "Update Lbs Album Info " +(isSuccess ?"Success":"Fail") + " albumId:" + mAlbum.id + " albumName:" + mAlbum.title);
    }

    @Override
    public void error(INetRequest inetRequest, JsonObject jsonObject) {
        // A failure still counts toward the total; for example 3 photos with 1 success and 2
        // errors still send the message with the single photo when the last error arrives.
        mResultCount++;
        if(mResultCount >= mTotalCount){
            if(mSuccessCount > 0){
                sendChatMessage();
            }else {
                String errorMsg = jsonObject.getString("error_msg");
                if(errorMsg != null && errorMsg.length() > 0)
                    Methods.showToast(errorMsg, false);
            }
        }
    }

    /**
     * 发送相册上传消息
     */
    private void sendChatMessage(){
        // Skips sending when no photo was collected.
        if(mAlbum.photos.photoList.size() > 0) {
            ChatMessageModel.sendLBSGroupUploadPhotoMessage(mRoom, mAlbum, mSourceId, photoDes);
        }
    }

}
