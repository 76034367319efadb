package com.obvadex.renren.android.video.edit;

import com.obvadex.renren.android.video.entity.SubtitleItem;

/**
 * Callback for when the user picks a movie subtitle.
 */
public interface ISubtitleSelectedOnClick {
    void selectMovieSubtitle(SubtitleItem subtitleItem);
}
