/*
 * Holds the state of one sound-and-picture post being composed: an audio file (resolved from a
 * recorder key through SoundRecorder, or chosen by the user), a picture path and preview bitmap,
 * text, counters and share targets. Instances pass between components as a Parcelable, and
 * createFromParcel reads fields in exactly the order writeToParcel writes them. The audio setters
 * keep mSoundPlayId pointing at the current file, and Destroy and ClearPic delete files on disk.
 * Share targets are held three ways at once: boolean flags, an enum list and a comma-separated
 * string, which the add and set methods keep in step.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.music.ugc.audio.SoundRecorder;
import com.obvadex.renren.android.queue.GroupRequestModel;

import java.util.ArrayList;

public class Sound_Pic_Data implements Parcelable {
    public final String TAG = "com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data";

    public static final Creator<Sound_Pic_Data> CREATOR = new Parcelable.Creator<Sound_Pic_Data>() {

		@Override
		public Sound_Pic_Data[] newArray(int size) {
			return new Sound_Pic_Data[size];
		}

		@Override
		public Sound_Pic_Data createFromParcel(Parcel source) {
			// Reads fields in the same order and types as writeToParcel, so adding or moving a
			// field on one side only shifts every later value. Fields that are not written
			// (current recording, bitmap, URLs, cancel and service flags, share list and string)
			// come back at their defaults.
			Sound_Pic_Data myData = new Sound_Pic_Data();
			myData.soundFilePath = source.readString();
			myData.soundPath = source.readString();
			myData.photoId = source.readString();
			myData.voice_rate = source.readInt();
			myData.soundTime = source.readInt();
			myData.picPath = source.readString();
			myData.htf = source.readInt();
			myData.textContent = source.readString();
			myData.friendnums = source.readInt();
			// isSucessRecord is not parceled, so every unparceled instance is treated as holding a
			// successful recording.
			myData.isSucessRecord = true;
			myData.watermakinfo = source.readString();
			myData.needShowXiang = source.readInt();
			myData.albumId = source.readString();
			myData.mSoundDataMd5 = source.readString();
			// Booleans travel as ints: 1 reads as true and any other value as false.
			myData.isUserChoosenFile = (source.readInt() == 1 ? true : false);
			myData.h5Key = source.readString();
			myData.mSoundPlayId = source.readString();

			myData.mShareWX = (source.readInt()==1?true:false);
			myData.mShareQQ = (source.readInt()==1?true:false);
			myData.mShareWeibo = (source.readInt()==1?true:false);
			Log.d("NewsfeedContentFragmen", "Sound_Pic_Data:242-->" + myData.needShowXiang + "--------------");

			return myData;
		}
	};

    public int currrecordTime;

    //与保存录音相关
    private String soundFilePath;
    public String soundPath;
    public String photoId;
    public int voice_rate;
    public int soundTime;
    public String currSoundPath;

    public String picPath;
    private Bitmap previewViewImage;
    public int htf;
    public String textContent;
    public int friendnums;
    public String imageUrl;

    // 声音
    public String soundUrl;
    /**
     * These defaults (1 and empty) also outlast reset, which does not touch these two fields.
     */
    public int needShowXiang = 1;
    public String albumId = "";

    public boolean cancelData;
    public boolean isSucessRecord;
    public boolean seedService;
    public String watermakinfo;
	public String mSoundDataMd5;
	public boolean isUserChoosenFile = false;
	public String mSoundPlayId;

	public boolean mShareWX = false;
	public boolean mShareWeibo = false;
	public boolean mShareQQ = false;
    public long mPhotoId = -1;
    public String mShareTaskStr ="";
    /**
     * Insertion order decides the order of names in mShareTaskStr, and the contains checks in the
     * add and set methods keep each type in the list at most once.
     */
    public ArrayList<GroupRequestModel.SHARE_TYPE> mShareTaskList = new ArrayList<>();

	public Sound_Pic_Data() {
	} 

    /**
     * Clears audio, picture, text and share flags for reuse without deleting any file. photoId,
     * albumId, needShowXiang, the URLs, h5Key, mPhotoId, mShareTaskList and mShareTaskStr keep
     * their values.
     */
    public void reset() {
        soundPath = null;
        currSoundPath = null;
        soundFilePath = null;
        soundTime = 0;
        currrecordTime = 0;
        voice_rate = 0;
        picPath = null;
        isSucessRecord = false;
        seedService = false;
        htf = 0;
        textContent = null;
        friendnums = 0;
        cancelData = false;
        watermakinfo = null;
        mSoundDataMd5 = null;
        isUserChoosenFile = false;
        // Set to an empty string rather than null, unlike the other cleared fields.
        mSoundPlayId = "";
        mShareWX = false;
        mShareWeibo = false;
        mShareQQ = false;
    }

    /**
     * Drops only the take in progress (currrecordTime, currSoundPath and the success flag) and
     * leaves the kept soundPath and soundFilePath alone.
     */
    public void reSetSoundAbout() {
        isSucessRecord = false;
        currrecordTime = 0;
        currSoundPath = null;
    }

    /**
     * Resolves a recorder key to a file path and adopts it only when FileTools.isAvaliableFile
     * accepts that path. An empty key, an empty path or a rejected file returns false and leaves
     * the state unchanged.
     */
    public boolean setSoundPath(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        String path = SoundRecorder.getInstance().getFilePathFromKey(key);
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (FileTools.isAvaliableFile(path)) {
            // The previous file is deleted only when it came from the recorder; a user-chosen file
            // is left on disk.
            if (!isUserChoosenFile && !TextUtils.isEmpty(soundFilePath)) {
                FileTools.removeFile(soundFilePath);
                soundFilePath = null;
            }
            isUserChoosenFile = false;
            soundPath = key;
            soundFilePath = path;
            // The play id follows the new file, so later playback does not use the replaced one.
            mSoundPlayId = soundFilePath;
            return true;
        }
        return false;
    }

    /**
     * currSoundPath holds a recorder key rather than a path, so it is resolved through
     * SoundRecorder before the file check.
     */
    public boolean currRecorderFileSuccess() {
        if(TextUtils.isEmpty(currSoundPath))
            return false;

        if(FileTools.isAvaliableFile(SoundRecorder.getInstance().getFilePathFromKey(currSoundPath)))
            return true;
        return false;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public String getSoundFilePath() {
        return soundFilePath;
    }

    /**
     * Marks the sound as user-chosen, so setSoundPath and Destroy will not delete its file. The
     * rate is fixed at 16000 whatever the file holds, and the recording counts as successful.
     */
    public void setUserChoosenSound(String key, String path, int dura, long photoId) {
        isUserChoosenFile = true;
        soundPath = key;
        soundFilePath = path;
        voice_rate = 16000;
        soundTime = dura;
        isSucessRecord = true;
        cancelData = false;

        mSoundPlayId = soundFilePath;
    }

    /**
     * An empty id falls back to the current file path: with soundFilePath "/a.amr",
     * setSoundPlayId("") leaves mSoundPlayId as "/a.amr".
     */
    public void setSoundPlayId(String id) {
        if (TextUtils.isEmpty(id)) {
            mSoundPlayId = soundFilePath;
        } else {
            mSoundPlayId = id;
        }
    }

    /**
     * Deletes the recorded sound unless it is user-chosen or seedService is set, and deletes the
     * picture file only when seedService is false. With seedService true, both files stay on disk.
     */
    public void Destroy() {
        if (!isUserChoosenFile && !seedService) {
            FileTools.removeFile(soundFilePath);
        }

        ClearPic(!seedService);
    }

    /**
     * picPath is cleared only together with a live bitmap. If the bitmap is null or already
     * recycled, the file may still be deleted, but picPath keeps its value.
     */
    public void ClearPic(boolean fileToo) {
        if (fileToo) {
            FileTools.removeFile(picPath);
        }
        if (previewViewImage != null && !previewViewImage.isRecycled()) {
            previewViewImage.recycle();
            previewViewImage = null;
            picPath = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format shared with CREATOR.createFromParcel, so both must
        // change together.
        dest.writeString(soundFilePath);
        dest.writeString(soundPath);
        dest.writeString(photoId);
        dest.writeInt(voice_rate);
        dest.writeInt(soundTime);
        dest.writeString(picPath);
        dest.writeInt(htf);
        dest.writeString(textContent);
        dest.writeInt(friendnums);
        dest.writeString(watermakinfo);
        dest.writeInt(needShowXiang);
        dest.writeString(albumId);
        dest.writeString(mSoundDataMd5);
        dest.writeInt(isUserChoosenFile ? 1 : 0);
        dest.writeString(h5Key);
        dest.writeString(mSoundPlayId);
        dest.writeInt(mShareWX ? 1 : 0);
        dest.writeInt(mShareQQ ? 1 : 0);
        dest.writeInt(mShareWeibo ? 1 : 0);

        Log.d("NewsfeedContentFragmen", "Sound_Pic_Data:201-->" + needShowXiang + "--------------");
    }
    /**
     * Also repoints mSoundPlayId, as the other audio setters do.
     */
    public void setSoundFilePath(String soundFilePath) {
		this.soundFilePath = soundFilePath;
		mSoundPlayId = soundFilePath;
	}

    public int getVoiceRate() {
        return voice_rate;
    }
    public void setVoiceRate(int rate) {
        voice_rate = rate;
    }
    public int getSoundTime() {
        return soundTime;
    }
    public void setSoundTime(int time) {
        soundTime = time;
    }
    public int getCurrentRecordTime() {return currrecordTime;}
    public void setCurrentRecordTime(int time) {currrecordTime = time;}
    public String getCurrentSoundPath() {
        return currSoundPath;
    }
    public void setCurrentSoundPath(String path) {
        currSoundPath = path;
    }
    public String getPicPath() {
        return picPath;
    }
    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }


    public void setPicPath(String str) {
        picPath = str;
    }
    public int getHtf() {
        return htf;
    }
    public void setHtf(int bo) {
        htf = bo;
    }
    public String getTextContent() {
        return textContent;
    }
    public void setTextContent(String content) {
        textContent = content;
    }
    public int getFriendsNum() {
        return friendnums;
    }
    public void setFriendsNum(int num) {
        friendnums = num;
    }
    public boolean isCuccessRecord() {
        return isSucessRecord;
    }
    public void setIsCuccessRecord(boolean bo) {
        isSucessRecord = bo;
    }
    public boolean getCancelData() {
        return cancelData;
    }
    public void setCancelData(boolean bo) {
        cancelData = bo;
    }
    public String getWaterMakInfo() {
        return watermakinfo;
    }
    public void setWaterMakInfo(String str) {
        watermakinfo = str;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String str) {
        imageUrl = str;
    }
    public int getNeedShowXiang() {
        return needShowXiang;
    }
    public void setNeedShowXiang(int i) {
        this.needShowXiang = i;
    }

    public String getAlbumId() {
        return albumId;
    }
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String h5Key;
    public void setH5Key(String key) {
        h5Key = key;

    }

    @Override
    public String toString() {
        String msg = "soundPath is "+soundPath+", soundFilePath is "+soundFilePath+
                ", voice_rate is "+voice_rate+", soundTime is "+soundTime+
                ", isSucessRecord is "+isSucessRecord+", cancelData is "+cancelData+
                ", imageUrl is "+imageUrl+", soundUrl is "+soundUrl+
				", mSoundDataMd5 is "+mSoundDataMd5+
                ", isUserChoosenFile is "+isUserChoosenFile+", h5Key is "+h5Key;
        // Logs the summary at info level on every call as well as returning it.
        Log.i(TAG, msg);
        return msg;
    }

    /**
     * Sets the flag and adds WX to the list once. updateTaskStr then appends only names the string
     * does not already contain.
     */
    public void addWXTask(){
    	mShareWX = true;
    	if(!mShareTaskList.contains(GroupRequestModel.SHARE_TYPE.WX))
    	mShareTaskList.add(GroupRequestModel.SHARE_TYPE.WX);
        updateTaskStr();
    }
    public void addQQTask(){
    	mShareQQ = true;
    	if(!mShareTaskList.contains(GroupRequestModel.SHARE_TYPE.QQ))
    	mShareTaskList.add(GroupRequestModel.SHARE_TYPE.QQ);
        updateTaskStr();
    }
    public void addWeiboTask(){
    	mShareWeibo = true;
    	if(!mShareTaskList.contains(GroupRequestModel.SHARE_TYPE.WB))
    	mShareTaskList.add(GroupRequestModel.SHARE_TYPE.WB);
        updateTaskStr();
    }

    // Appends each share type from the list to mShareTaskStr once, comma-separated
    public void updateTaskStr(){
        if(mShareTaskList==null){
            mShareTaskStr = "";
        }else{
            // Each case appends the name and then a comma, but a name already present hits
            // continue, which skips the comma too. For example, an empty string with list [WX, QQ]
            // becomes "WX,QQ,", and a second call changes nothing.
            for (int i =0;i<mShareTaskList.size();i++){
                switch (mShareTaskList.get(i)){
                    case WX:
                        if(TextUtils.isEmpty(mShareTaskStr) || !mShareTaskStr.contains("WX")){
                            mShareTaskStr += "WX";
                        }else{
                            continue;
                        }
                        break;
                    case WB:
                        if(TextUtils.isEmpty(mShareTaskStr) || !mShareTaskStr.contains("WB")){
                            mShareTaskStr += "WB";
                        }else{
                            continue;
                        }
                        break;
                    case QQ:
                        if(TextUtils.isEmpty(mShareTaskStr) || !mShareTaskStr.contains("QQ")){
                            mShareTaskStr += "QQ";
                        }else{
                            continue;
                        }
                        break;
                }
                mShareTaskStr += ",";
            }
        }
    }
    /**
     * Parses a string such as "WX,QQ," (split drops the trailing empty piece) into list entries
     * and flags. Unknown names are ignored, and existing entries and flags are kept rather than
     * cleared. The string itself is stored as given.
     */
    public void setTaskList(String str){
        mShareTaskStr = str;
        if(!TextUtils.isEmpty(mShareTaskStr)){
            String[] taskList = mShareTaskStr.split(",");
            if(taskList!=null && taskList.length>0){
                for (int i = 0; i < taskList.length; i++) {
                    if("WX".equals(taskList[i])){
                        if(!mShareTaskList.contains(GroupRequestModel.SHARE_TYPE.WX))
                        mShareTaskList.add(GroupRequestModel.SHARE_TYPE.WX);
                        mShareWX = true;
                    }else if("WB".equals(taskList[i])){
                        if(!mShareTaskList.contains(GroupRequestModel.SHARE_TYPE.WB))
                        mShareTaskList.add(GroupRequestModel.SHARE_TYPE.WB);
                        mShareWeibo = true;
                    }else if("QQ".equals(taskList[i])){
                        if(!mShareTaskList.contains(GroupRequestModel.SHARE_TYPE.QQ))
                        mShareTaskList.add(GroupRequestModel.SHARE_TYPE.QQ);
                        mShareQQ = true;
                    }
                }
            }
        }
    }
    /**
     * Looks only at the list, so share flags restored from a parcel, which has no list, do not
     * count.
     */
    public boolean hasShareTask(){
        return mShareTaskList!=null && mShareTaskList.size()>0;
    }
}
