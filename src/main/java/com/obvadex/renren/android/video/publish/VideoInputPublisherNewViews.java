/*
 * Inflates the new short-video publish screen once in the constructor. It keeps typed references
 * to its buttons, label area, tag pager with dot container, title editor, preview surface, scroll
 * view and overlay image layers in public fields, so the page's controller works on them directly.
 */
package com.obvadex.renren.android.video.publish;

import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.view.NoTouchScrollView;
import com.obvadex.renren.android.video.editvideoplayer.GPUImageView;

/**
 * 布局文件：short_video_new_publish_layout
 */
public class VideoInputPublisherNewViews {
    public FrameLayout mRoot;

    public ImageView mBackBtn;
    public ImageView mCloseBtn;
    public LinearLayout mLobleLayout;
    public LinearLayout mLobleViews;
    public TextView mLobleText;
    public LinearLayout mBottomViews;

    public ViewPager mViewPager;
    public LinearLayout mDotContainer;
    public EditText mVideoTitleText;
    public LinearLayout mVideoTitleLayout;
    public TextView mPositionText;
    public Button mPublishBtn;

    public GPUImageView mGPUImageView;
    public NoTouchScrollView mScrollView;

    public VideoInputPublisherNewViews(LayoutInflater inflater,ViewGroup root) {
        // With attachToRoot false, root only supplies layout params, and the caller must add mRoot
        // to a parent itself.
        mRoot = (FrameLayout) inflater.inflate(R.layout.short_video_new_publish_layout, root,false);
        // Each cast assumes the layout declares that id with a matching view type, so a mismatch
        // throws ClassCastException here. A missing id leaves the field null.
        mBackBtn = (ImageView) mRoot.findViewById(R.id.publish_page_back_btn);
        mCloseBtn = (ImageView) mRoot.findViewById(R.id.publish_page_close_btn);
        mLobleLayout = (LinearLayout) mRoot.findViewById(R.id.publish_page_lable_layout);
        mLobleText = (TextView) mRoot.findViewById(R.id.loble_text);
        mLobleViews = (LinearLayout) mRoot.findViewById(R.id.label_views);
        mBottomViews = (LinearLayout) mRoot.findViewById(R.id.bottom_views);
        mViewPager = (ViewPager) mRoot.findViewById(R.id.tag_viewpager);
        mDotContainer = (LinearLayout) mRoot.findViewById(R.id.tag_list_dot_container);
        mVideoTitleText = (EditText) mRoot.findViewById(R.id.input_title_editor);
        mVideoTitleLayout = (LinearLayout) mRoot.findViewById(R.id.input_title_layout);
        mPositionText = (TextView) mRoot.findViewById(R.id.position_text);
        mPublishBtn = (Button) mRoot.findViewById(R.id.video_publish_btn);
        mGPUImageView = (GPUImageView)mRoot.findViewById(R.id.edit_player_surface_view);
        mScrollView = (NoTouchScrollView)mRoot.findViewById(R.id.image_scrollview);
        // The three layer fields are declared after the constructor but can still be assigned
        // here, because declaration order does not restrict assignment inside a constructor.
        stamp_layer = (ImageView)mRoot.findViewById(R.id.stamp_layer);
        subtitle_layer = (ImageView)mRoot.findViewById(R.id.subtitle_layer);
        watermark_layer = (ImageView) mRoot.findViewById(R.id.watermark_layer);
    }

    public ImageView stamp_layer;
    public ImageView subtitle_layer;
    public ImageView watermark_layer;


    /**
     * With a null root, inflate has no parent to build layout params from, so the layout's
     * root-level layout_ attributes are not applied to mRoot.
     */
    public VideoInputPublisherNewViews(LayoutInflater inflater) {
        this(inflater,null);
    }
}
