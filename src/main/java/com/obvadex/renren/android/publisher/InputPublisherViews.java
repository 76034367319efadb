/*
 * Inflates the shared publisher layout once and caches typed references to its child views in
 * fields, so publisher themes and the fragment can show, hide, restyle or wire views without
 * repeated lookups. The constructor also applies a few fixed adjustments: the Done IME action,
 * checkbox padding chosen by API level, bottom alignment for the at-friends strip and the emotion
 * panel background. Each theme reads these fields in its initTheme and changes them in place, so
 * every change a theme makes is visible to anything else holding the same instance.
 */
package com.obvadex.renren.android.publisher;

import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.newsfeed.NewsfeedShareMultiImageView;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.utils.Methods;

/**
 * Plain holder with no behaviour after construction: every field assigned below is final in
 * practice, but nothing stops callers from reassigning the public ones.
 */
public class InputPublisherViews {

	/**
	 * Inflates without a parent, so the root's XML layout params are not turned into real
	 * LayoutParams until the caller adds mRoot to a container.
	 */
	public InputPublisherViews(LayoutInflater inflater) {
		this(inflater, null);
	}

	/**
	 * The root is inflated with attachToRoot false, so the caller must add mRoot to the view
	 * hierarchy itself; parent only supplies the LayoutParams type. Every cast below throws
	 * ClassCastException if the layout's view types change, and each id must exist or later calls
	 * on the field fail with a null reference.
	 */
	public InputPublisherViews(LayoutInflater inflater, ViewGroup parent) {
		mRoot = (InputPublisherLayout) inflater.inflate(
				R.layout.common_publisher_layout, parent, false);
		mScrollView = (PublisherScrollView) mRoot
				.findViewById(R.id.image_scrollview);

		mOtherLayout = (LinearLayout) mRoot.findViewById(R.id.other_layout);

		mEditor = (SelectionEditText) mRoot.findViewById(R.id.input_editor);
		// Makes the soft keyboard offer a Done action for the editor instead of its default
		// action.
		mEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);

		mEditTextLayout = (LinearLayout) mRoot
				.findViewById(R.id.input_publisher_edittext_layout);
		mImageLayout = (FrameLayout) mRoot.findViewById(R.id.input_image_layout);
		mImage = (AutoAttachRecyclingImageView) mRoot
				.findViewById(R.id.input_image);

		mBigEmotionLayout = (FrameLayout) mRoot.findViewById(R.id.input_big_emotion_layout);
		mBigEmotionView = (GifView) mRoot.findViewById(R.id.input_big_emotion);
		mBigEmotionCancelBtn = (ImageView) mRoot.findViewById(R.id.img_cancel_big_emotion);

		mOperationLayout = (LinearLayout) mRoot
				.findViewById(R.id.publisher_operation);
		// Looked up inside mOperationLayout rather than mRoot, so this id must stay a descendant
		// of the operation bar.
		mOperationBarRelativeLayout = (RelativeLayout) mOperationLayout
				.findViewById(R.id.common_publisher_operation_bar_relativce_layout);
		mSelectEmotionBtn = (ImageView) mRoot.findViewById(R.id.emotion_btn);
		mSelectAtFriendBtn = (ImageView) mRoot.findViewById(R.id.at_friend_btn);
		mAddPhotoBtn = (ImageView) mRoot.findViewById(R.id.add_photo_btn);
		mAddTopicBtn = (ImageView) mRoot.findViewById(R.id.add_topic_btn);
		mMicBtn = (ImageView) mRoot.findViewById(R.id.publisher_mic);

		mCheckBox = (CheckBox) mRoot.findViewById(R.id.whisper);
		mShareChainCheckBox = (CheckBox) mRoot
				.findViewById(R.id.share_chain_switch);
		// Same left padding for both checkboxes: the value from computePixelsWithDensity(10) when
		// Methods.fitApiLevel(17) holds, otherwise from computePixelsWithDensity(30).
		int padding;
		if (Methods.fitApiLevel(17)) {
			padding = Methods.computePixelsWithDensity(10);
		} else {
			padding = Methods.computePixelsWithDensity(30);
		}
		// setPadding replaces all four sides, so any top, right or bottom padding from XML is
		// reset to zero.
		mCheckBox.setPadding(padding, 0, 0, 0);
		mShareChainCheckBox.setPadding(padding, 0, 0, 0);

		mEditCounter = (TextView) mRoot.findViewById(R.id.text_counter);

		mPositionText = (TextView) mRoot.findViewById(R.id.position_text);
		mArrowImage = mRoot.findViewById(R.id.arrow_image);
		mPoiInternalLayout = (View) mRoot
				.findViewById(R.id.poi_internal_layout);

		mAtFriendsLayout = (LinearLayout) mRoot
				.findViewById(R.id.at_friend_layout);
		// Both lookups are scoped to mAtFriendsLayout, so at_list and at_friend_empty must live
		// inside at_friend_layout.
		mAtFriendsList = (HListView) mAtFriendsLayout.findViewById(R.id.at_list);
		mAtEmpty = (TextView) mAtFriendsLayout.findViewById(R.id.at_friend_empty);
		// The cast requires the at-friends layout's parent to be a RelativeLayout; otherwise this
		// throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAtFriendsLayout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Reassigning the params is what makes the added bottom-alignment rule take effect and
		// request a new layout.
		mAtFriendsLayout.setLayoutParams(params);

		// 选择相册
		mAlbumlayout = (RelativeLayout) mRoot.findViewById(R.id.album_layout);
		// Privacy icon and text are searched only under mAlbumlayout, while the two photo-preview
		// album views below are searched from the root.
		mAlbumPrivacyIcon = (ImageView) mAlbumlayout
				.findViewById(R.id.album_privacy_icon);
		mAlbumPrivacyTxt = (TextView) mAlbumlayout
				.findViewById(R.id.album_privacy_txt);
		photoPreviewSelectAlbumTitle = (TextView) mRoot
				.findViewById(R.id.photo_preview_select_album_title);
		photoPreviewSelectAlbumLayout = (LinearLayout) mRoot
				.findViewById(R.id.photo_preview_select_album_layout);

		mEmotionLayout = (RelativeLayout) mRoot
				.findViewById(R.id.emontion_layout);
		// Overrides whatever background the XML gives the emotion panel.
		mEmotionLayout.setBackgroundResource(R.drawable.publisher_emotion_layout_bg);
		viewPager = (ViewPager) mRoot.findViewById(R.id.viewPager);
		show_toast = (ImageView) mRoot.findViewById(R.id.show_toast);
		switch_point = (LinearLayout) mRoot.findViewById(R.id.switch_point);

		// Recorder and player are project view types; the casts tie these ids to those exact
		// classes.
		mRecorderView = (PublisherRecorderView) mRoot
				.findViewById(R.id.recorder_layout);
		mPlayerView = (PublisherPlayerView) mRoot
				.findViewById(R.id.publisher_player_layout);

		mThirdAppShareLayout = (LinearLayout) mRoot
				.findViewById(R.id.publisher_third_app_share_thumbnails_layout_id);
		mThirdAppShareContentLayout = (RelativeLayout) mRoot
				.findViewById(R.id.publisher_third_app_share_layout_content_layout);
		mThirdAppShareThumbLayout = (FrameLayout) mRoot
				.findViewById(R.id.publisher_third_app_share_layout_thumbnail_layout);

		// Each third-app share child is searched within mThirdAppShareLayout, so moving one of
		// these ids outside that container leaves its field null.
		mThirdAppShareThumb = (AutoAttachRecyclingImageView) mThirdAppShareLayout
				.findViewById(R.id.publisher_third_app_share_layout_img_thumbnail);
		mThirdAppShareTypeIcon = (ImageView) mThirdAppShareLayout
				.findViewById(R.id.publisher_third_app_share_layout_thumbnail_type);
		mThirdAppShareTitle = (TextView) mThirdAppShareLayout
				.findViewById(R.id.publisher_third_app_share_layout_title);
		mThirdAppShareContent = (TextView) mThirdAppShareLayout
				.findViewById(R.id.publisher_third_app_share_layout_content);
		mThirdAppShareFrom = (TextView) mThirdAppShareLayout
				.findViewById(R.id.publisher_third_app_share_layout_from);

		mVideoShareLayout = (LinearLayout) mRoot
				.findViewById(R.id.status_publisher_video_layout);
		// Thumbnail container and image come from the video share layout, not from the root.
		mVideoShareThumbLayout = (FrameLayout) mVideoShareLayout
				.findViewById(R.id.status_publisher_video_layout_thumbnail_layout);
		mVideoShareThumb = (AutoAttachRecyclingImageView) mVideoShareLayout
				.findViewById(R.id.status_publisher_video_layout_img_thumbnail);

		photoShowGirdView = (GridView) mRoot
				.findViewById(R.id.publish_photos_show_girdview);
		photoShowRelativeLayout = (RelativeLayout) mRoot
				.findViewById(R.id.publish_photos_show_relativeLayout);

		mShare2MassOrgLayout = mRoot.findViewById(R.id.share2mass_org_layout);
		// The thumbnail and text are children of the share2mass container, found through the plain
		// View reference.
		mShare2MassThumb = (AutoAttachRecyclingImageView) mShare2MassOrgLayout
				.findViewById(R.id.iv_share2mass_org);
		mShare2MassTxt = (TextView) mShare2MassOrgLayout
				.findViewById(R.id.tv_share2mass_org);

		mPrivacyLayout = (ViewGroup) mRoot
				.findViewById(R.id.publisher_privacy_layout_id);
		// The privacy text must sit inside mPrivacyLayout to be found.
		mPrivacyTxt = (TextView) mPrivacyLayout
				.findViewById(R.id.publisher_privacy_tv);

		// 隐私设置选择框背景
		mTransBgView = mRoot.findViewById(R.id.transparent_bg);
		
		// The share-source views and the share-to-third buttons are searched from the root, so
		// their ids must be unique across the whole layout.
		mShareSourceLayout = mRoot.findViewById(R.id.input_publisher_share_soure_layout);
		mShareSourceThumbImageView = (AutoAttachRecyclingImageView) mRoot.findViewById(R.id.publisher_share_source_thumb_image);
		mShareSourceThumbMultiImageView = (NewsfeedShareMultiImageView) mRoot.findViewById(R.id.publisher_share_source_thumb_image_multi);
		mShareSourceThumbIcon = (ImageView) mRoot.findViewById(R.id.publisher_share_source_thumb_icon);
		mShareSourceDescView = (TextView) mRoot.findViewById(R.id.publisher_share_source_desc);
		// Kept as a plain View; themes cast its LayoutParams to the type of its parent.
		mShareToThirdView = mRoot.findViewById(R.id.publisher_share_to_third_layout);
		mShareToWXBtn = (ImageView) mRoot.findViewById(R.id.publisher_share_to_wx_friend_circle);
		mShareToQQBtn = (ImageView) mRoot.findViewById(R.id.publisher_share_to_qq);
		mShareToWeiboBtn = (ImageView) mRoot.findViewById(R.id.publisher_share_to_weibo);
		mShareToThirdBottomLine = mRoot.findViewById(R.id.publisher_share_botoom_line);
		mShareToThirdLabel = (TextView)mRoot.findViewById(R.id.publisher_share_to_third_label);

		// Looked up unconditionally, so the id must exist in common_publisher_layout even when the
		// screen is not in its no-login form.
		savePicTV = (TextView)mRoot.findViewById(R.id.nologin_publisher_save_pic_tv);
	}

	/**
	 * Root of the inflated tree; every other field is a descendant of it.
	 */
	public InputPublisherLayout mRoot;
	public PublisherScrollView mScrollView;
	public LinearLayout mOtherLayout;
	public SelectionEditText mEditor;
	public LinearLayout mEditTextLayout;
	/**
	 * Package-private, unlike most fields, so only classes in this package can reach these two
	 * containers directly.
	 */
	FrameLayout mImageLayout;
	public AutoAttachRecyclingImageView mImage;
	FrameLayout mBigEmotionLayout;
	public GifView mBigEmotionView;
	public ImageView mBigEmotionCancelBtn;

	/**
	 * Views in this group are hidden or rewired per theme in initTheme.
	 */
	public LinearLayout mOperationLayout;
	public RelativeLayout mOperationBarRelativeLayout;
	public ImageView mSelectEmotionBtn;
	public ImageView mSelectAtFriendBtn;
	public ImageView mAddPhotoBtn;
	public ImageView mAddTopicBtn;
	/* 语音录入 */
	public ImageView mMicBtn;

	public CheckBox mCheckBox;
	public CheckBox mShareChainCheckBox;
	public TextView mEditCounter;
	public TextView mPositionText;
	/**
	 * Kept as View because no subclass-specific calls are needed on it.
	 */
	public View mArrowImage;
	public View mPoiInternalLayout;

	public LinearLayout mAtFriendsLayout;
	public HListView mAtFriendsList;
	public TextView mAtEmpty;
	
	public RelativeLayout mAlbumlayout;
	public ImageView mAlbumPrivacyIcon;
	public TextView mAlbumPrivacyTxt;
	public TextView photoPreviewSelectAlbumTitle;
	public LinearLayout photoPreviewSelectAlbumLayout;

	public EditText mBlogTitleEditor;
	public EditText mBlogContentEditor;
	public LinearLayout mBlogPublisherArea;
	public ImageButton renrenEmotionButton;

	public RelativeLayout mEmotionLayout;
	public ViewPager viewPager;
	public ImageView show_toast;
	public LinearLayout switch_point;
	public View mLoadingProgressBar;

	public PublisherRecorderView mRecorderView;

	public PublisherPlayerView mPlayerView;

	public LinearLayout mThirdAppShareLayout;

	public RelativeLayout mThirdAppShareContentLayout;

	public FrameLayout mThirdAppShareThumbLayout;

	public AutoAttachRecyclingImageView mThirdAppShareThumb;

	public ImageView mThirdAppShareTypeIcon;

	public TextView mThirdAppShareTitle;

	public TextView mThirdAppShareContent;

	public TextView mThirdAppShareFrom;

	public ViewGroup mVideoShareLayout;

	public ViewGroup mVideoShareThumbLayout;

	public AutoAttachRecyclingImageView mVideoShareThumb;

	public LinearLayout scrollView;

	public GridView photoShowGirdView;

	public RelativeLayout photoShowRelativeLayout;//包裹图片显示和发表时设置相册的父亲布局

	public View mShare2MassOrgLayout;

	public AutoAttachRecyclingImageView mShare2MassThumb;

	public TextView mShare2MassTxt;

	/**
	 * 发布权限设置
	 */
	public ViewGroup mPrivacyLayout;

	/**
	 * 状态隐私描述（如“只有自己可见”）
	 */
	public TextView mPrivacyTxt;

	/**
	 * 全屏的透明背景，选择隐私时铺着底
	 */
	public View mTransBgView;
	/**
	 * 分享内容layout
	 */
	public View mShareSourceLayout;
	/**
	 * 单张分享图片
	 */
	public AutoAttachRecyclingImageView mShareSourceThumbImageView;
	/**
	 * 九宫格分享渲染容器
	 */
	public NewsfeedShareMultiImageView mShareSourceThumbMultiImageView;
	/**
	 * 分享帖子类型的小图标
	 */
	public ImageView mShareSourceThumbIcon;
	/**
	 * 帖子内容的描述
	 */
	public TextView mShareSourceDescView;
	/**
	 * 分享到第三方应用的layout
	 */
	public View mShareToThirdView;
	/**
	 * Share buttons whose layout params are cast to RelativeLayout.LayoutParams by
	 * NoLoginStatusPublisherTheme, which depends on their parent being a RelativeLayout.
	 */
	public ImageView mShareToWXBtn;
	public ImageView mShareToQQBtn;
	public ImageView mShareToWeiboBtn;
	public View mShareToThirdBottomLine;
	public TextView mShareToThirdLabel;
	/**
	 * nologin的保存图片按钮
	 */
	public TextView savePicTV;


}
