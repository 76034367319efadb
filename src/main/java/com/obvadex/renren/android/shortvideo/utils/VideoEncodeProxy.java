/*
 * Declares the settings a video encoder needs before generating an MP4: mute, background music by
 * name, reverse playback, frame source, filter and the recorded pieces. It also declares
 * doGenerateMp4 to produce the result list. VideoEncodeManager implements it by keeping everything
 * in one entity.
 */
package com.obvadex.renren.android.shortvideo.utils;

import com.obvadex.renren.android.shortvideo.entity.DoGenerateEntity;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;

public interface VideoEncodeProxy {
    public void setMute(boolean isMute);//设置是否需要静音

    public boolean getMute();//获取是否需要静音

    public void setBackgroundMusic(String name);//设置背景音乐名称，不以路径进行表示

    public String getBackgroundMusic();//获取背景音乐

    public boolean hasBackgroundMusic();//是否有背景音乐

    public void setBackward(boolean isBackward);//设置是否进行倒序

    public boolean getBackward();//获取是否进行倒序

    public void setFromType(VideoEncodeFromType fromType);//设置来源类型

    public void setFileterType(FilterType filterType);//设置滤镜类型

    public FilterType getFileFilterType();//获取滤镜类型

    public void setRecordData(List<RecordPiece> recordData);//设置录制保存下来的数据，用于合成

    public List<RecordPiece> getRecordData();//获取录制保存下来的数据，用于合成

    public ArrayList<DoGenerateEntity> doGenerateMp4();//合成视频

}
