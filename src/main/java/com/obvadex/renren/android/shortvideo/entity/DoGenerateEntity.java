/*
 * Plain public holder for two path strings, an MP4 and a cover.
 */
package com.obvadex.renren.android.shortvideo.entity;

public class DoGenerateEntity {
    public String saveMp4Path;
    public String saveCoverPath;
}
