/*
 * Keeps video encoding settings in one VideoEncodeEntity created per manager, and implements
 * VideoEncodeProxy by forwarding each getter and setter to it. Choosing a filter also sets the
 * background music name that FilterPackageMusicName maps to that filter. So a later
 * setBackgroundMusic call overrides the filter's music, and a later filter change replaces it
 * again.
 */
package com.obvadex.renren.android.shortvideo.utils;

import com.obvadex.renren.android.shortvideo.entity.DoGenerateEntity;
import com.obvadex.renren.android.shortvideo.entity.VideoEncodeEntity;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.video.utils.FilterPackageMusicName;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;

public class VideoEncodeManager implements VideoEncodeProxy {

    private VideoEncodeEntity mEncodeEntity;

    public VideoEncodeManager() {
        mEncodeEntity = new VideoEncodeEntity();
    }

    @Override
    public void setMute(boolean isMute) {
        mEncodeEntity.setMute(isMute);
    }

    @Override
    public boolean getMute() {
        return mEncodeEntity.isMute();
    }

    @Override
    public void setBackgroundMusic(String name) {
        mEncodeEntity.setBackgroundMusicName(name);
    }

    /**
     * Reads the entity's path getter, which is a different getter from the name that
     * setBackgroundMusic stores.
     */
    @Override
    public String getBackgroundMusic() {
        return mEncodeEntity.getBackgroundMusicPath();
    }

    @Override
    public boolean hasBackgroundMusic() {
        return mEncodeEntity.isBackgroundMusic();
    }

    @Override
    public void setBackward(boolean isBackward) {
        mEncodeEntity.setBackward(isBackward);
    }

    @Override
    public boolean getBackward() {
        return mEncodeEntity.isBackward();
    }

    @Override
    public void setFromType(VideoEncodeFromType fromType) {
        mEncodeEntity.setmFromType(fromType);
    }

    /**
     * Order matters here: the filter is stored first, then its mapped music name overwrites any
     * music set earlier.
     */
    @Override
    public void setFileterType(FilterType filterType) {
        mEncodeEntity.setmFilterType(filterType);
        this.setBackgroundMusic(FilterPackageMusicName.getMusicName(filterType));
    }

    @Override
    public FilterType getFileFilterType() {
        return mEncodeEntity.getmFilterType();
    }

    @Override
    public void setRecordData(List<RecordPiece> recordData) {
        mEncodeEntity.setRecordData(recordData);
    }

    @Override
    public List<RecordPiece> getRecordData() {
        return mEncodeEntity.getRecordData();
    }

    @Override
    public ArrayList<DoGenerateEntity> doGenerateMp4() {
        return null;
    }
}
