/*
 * Inflates the video info edit screen and exposes its children as public fields for the
 * controller. The fields cover a thumbnail block with play time, edit label, type badge and
 * save-local row, plus the title editor, publish button, tag pager with dots and a tip text. All
 * lookups happen once, in the constructor.
 */
package com.obvadex.renren.android.video.publish;

import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.view.NoTouchScrollView;
import com.obvadex.renren.android.ui.GifView;

/**
 * 布局文件：video_info_edit_layout
 */
public class VideoInputPublisherViews {
    public FrameLayout mRoot;
    public ViewGroup mVideoShareLayout;
    public ViewGroup mVideoShareThumbLayout;
    public ImageView mVideoShareThumb;
    public TextView mVideoPlayTime;
    public TextView mVideoEditText;
    public View mArrowImage;
    public ViewGroup mVideoInfoLayout;
    public TextView mPositionText;
    public View mPoiInternalLayout;
    public EditText mVideoTitleText;
    public Button mPublishBtn;
    public ViewPager mViewPager;
    public LinearLayout mDotContainer;
    public TextView mTipView;

    public TextView mLobleText;

    public NoTouchScrollView mScrollView;

    public ImageView mPublishView;
    public LinearLayout mSaveLocalLayout; // 保存本地按钮

    /**
     * Protected, unlike the other fields, so only subclasses and classes in this package reach the
     * GIF thumbnail.
     */
    protected GifView mGifThumbView;

    public VideoInputPublisherViews(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false, so the caller adds mRoot to a parent, and root, when given, only
        // shapes its layout params.
        mRoot = (FrameLayout) inflater.inflate(R.layout.video_info_edit_layout, root,false);
        mScrollView = (NoTouchScrollView) mRoot.findViewById(R.id.image_scrollview);
        // The field is typed ViewGroup, but the cast requires a LinearLayout. The thumbnail, play
        // time, edit, badge and save-local views are then searched only inside this block. They
        // must be its descendants in the layout, and the block itself must exist, or the following
        // lookups throw NullPointerException.
        mVideoShareLayout = (LinearLayout) mRoot.findViewById(R.id.status_publisher_video_layout);
        mVideoShareThumbLayout = (FrameLayout) mVideoShareLayout.findViewById(R.id.status_publisher_video_layout_thumbnail_layout);
        mVideoShareThumb = (ImageView) mVideoShareLayout.findViewById(R.id.status_publisher_video_layout_img_thumbnail);
        mGifThumbView = (GifView) mVideoShareLayout.findViewById(R.id.status_publisher_video_layout_gif_thumbnail);
        mVideoPlayTime = (TextView) mVideoShareLayout.findViewById(R.id.video_thumbnail_cover_play_time);
        mVideoEditText = (TextView) mVideoShareLayout.findViewById(R.id.video_thumbnail_cover_edit);
        mVideoInfoLayout = (LinearLayout) mRoot.findViewById(R.id.video_input_info_layout);
        mPositionText = (TextView) mRoot.findViewById(R.id.position_text);
        mPoiInternalLayout = mRoot.findViewById(R.id.poi_internal_layout);
        mVideoTitleText = (EditText) mRoot.findViewById(R.id.input_title_editor);
        mPublishBtn = (Button) mRoot.findViewById(R.id.video_publish_btn);
        mViewPager = (ViewPager) mRoot.findViewById(R.id.tag_viewpager);
        mDotContainer = (LinearLayout) mRoot.findViewById(R.id.tag_list_dot_container);
        mTipView = (TextView) mRoot.findViewById(R.id.refuse_publish_tip_text);
        mLobleText = (TextView) mRoot.findViewById(R.id.loble_text);
        mPublishView = (ImageView) mVideoShareLayout.findViewById(R.id.status_publisher_video_layout_thumbnail_type);
        mSaveLocalLayout = (LinearLayout) mVideoShareLayout.findViewById(R.id.save_local_layout);
    }

    /**
     * Convenience form with no parent, so the layout's root-level layout_ attributes are not
     * applied to mRoot.
     */
    public VideoInputPublisherViews(LayoutInflater inflater) {
        this(inflater,null);
    }
}
