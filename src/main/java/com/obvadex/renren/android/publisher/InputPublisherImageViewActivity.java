/*
 * Shows a swipeable full-screen preview of the photos passed in the launching intent, with a
 * position counter in the title bar and delete and edit actions. onCreate builds the widgets
 * before reading the intent, because getData fills the photo list and binds the pager adapter to
 * the pager found in initView. The photo list is shared by the counter, the adapter, delete and
 * edit: delete shrinks it in place, and closeActivityWithResult puts it back into the result so
 * the caller gets the trimmed list. Editing hands the list and current index to PhotoEditActivity,
 * and an OK result from there is passed straight on to this activity's caller.
 */
package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.RenrenPhotoViewPager;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

public class InputPublisherImageViewActivity extends BaseActivity implements PubSimpleTitleBar.SimpelTitleBarListener{

	/**
	 * Intent extra naming the screen that opened the preview; getData treats a missing value as
	 * FROM_GALLERY.
	 */
	public static final String UPLOAD_PHOTO_PREVIEW_FROM_KEY = "upload_photo_preview_from_key";
	//来源：GalleryActivity  
	public static final String FROM_GALLERY = "GalleryActivity";
	//来源：InputPublisherFragment
	public static final String FROM_INPUT_PUBLISHER = "InputPublisherFragment";
	//来源：RemindPhotoUploadGalleryActivity
	public static final String FROM_REMIND_PHOTO_GALLERY = "RemindPhotoUploadGalleryActivity";
	
	/**
	 * Sent on the back key and the left title button, so the caller can tell it apart from
	 * RESULT_OK (-1), which the right button sends.
	 */
	public static final int RESULT_PRESS_BACK = 33;
	private ProgressDialog progressDialog;
	private TextView mPreviewDeleteView;
	private TextView mPreviewEditView;
    
	private RenrenPhotoViewPager mPhotoViewPager;
	private InputPublisherImageViewAdapter mRenrenPhotoAdapter;
	private PubSimpleTitleBar mTitleBar;
	private Intent intent;
	private String TAG = "InputPublisherImageViewActivity";
	private String mPreviewSourceFrom = FROM_GALLERY;
	private int photoUploadFrom = 0;
	   private boolean needPhotoEffect = false;// 相册Activity传递的boolean类型值，用于控制是否需要图片滤镜功能
	   private boolean needPhotoTag = false;// 相册Activity传递的boolean类型值，用于控制是否需要图片标签功能
	   /**
	    * Replaced by the intent's list in getData; every view of the photos reads this one list.
	    */
	   private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
	   private int currentIndex;
	   /**
	    * Taken from the intent and reused as the request code when PhotoEditActivity is started.
	    */
	   private int requestCode;
	   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_publisher_image_view_layout);
		// 初始化控件
		initView();
		getData();

		RecyclingImageLoader.clearMemoryCache();
	}

	private void initView() {
		mTitleBar = (PubSimpleTitleBar)findViewById(R.id.photo_preview_title_bar);
		mTitleBar.setSimpelTitleBarListener(this);
	    mPreviewDeleteView = (TextView) findViewById(R.id.photo_delete_icon);
	    mPreviewDeleteView.setOnClickListener(new onDeleteViewClickListener());
	    mPreviewEditView = (TextView) findViewById(R.id.photo_filter_icon);
	    mPreviewEditView.setOnClickListener(new onEditViewClickListener());

		mPhotoViewPager = (RenrenPhotoViewPager) findViewById(R.id.gallery_renren_photo_view_pager);
		mPhotoViewPager.setHorizontalFadingEdgeEnabled(false);
		mPhotoViewPager.requestFocus();
		// Keeps the pager's own index and the title counter in step with each page the user swipes
		// to.
		mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				Log.d(TAG, "onPageSelected " + position);
				mPhotoViewPager.setCurrentIndex(position);
				setCurrentViewNum(position);
			}
		});
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.multiupload_processing));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
	}
	private void getData() {
	    intent = getIntent();
        if (intent == null) {
                return;
        }
        // getStringExtra returns null when the extra is absent, hence the fallback to the gallery
        // source.
        mPreviewSourceFrom = intent.getStringExtra(UPLOAD_PHOTO_PREVIEW_FROM_KEY);
        if(mPreviewSourceFrom == null)
            mPreviewSourceFrom = FROM_GALLERY;
        needPhotoEffect = intent.getBooleanExtra("need_photo_effect", false);
        needPhotoTag = intent.getBooleanExtra("need_photo_tag", false);

        if (!needPhotoEffect) {
            mPreviewEditView.setVisibility(View.GONE);
        }
    
        // Both values are only passed along: upload_from goes into the result and into the edit
        // intent, and request_code is used to start the editor.
        requestCode = intent.getIntExtra("request_code", 0);
        photoUploadFrom = intent.getIntExtra("upload_from",0);
        mPhotoInfoList = getIntent().getParcelableArrayListExtra("photo_info_list");
        currentIndex = getIntent().getIntExtra("index", 0);
        // setAdapter opens the pager on currentIndex without animation, and the counter is then
        // set to that same index.
        setAdapter();
        setCurrentViewNum(currentIndex);
        // This decides the edit button's final visibility, overriding the need_photo_effect check
        // above: it shows only when the preview came from InputPublisherFragment.
        if(FROM_INPUT_PUBLISHER.equals(mPreviewSourceFrom)){
            mPreviewEditView.setVisibility(View.VISIBLE);
        }
        else
            mPreviewEditView.setVisibility(View.GONE);
        
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through closeActivityWithResult so the caller still receives the
		// edited list; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeActivityWithResult(RESULT_PRESS_BACK);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	@Override
	protected void onDestroy() {
	    // The dialog is dismissed before super.onDestroy, and the adapter's load listeners and tag
	    // cache are cleared before its reference is dropped.
	    if(progressDialog!=null){
	        progressDialog.dismiss();
	    }
		super.onDestroy();
		if (mRenrenPhotoAdapter != null) {
			mRenrenPhotoAdapter.clearImageLoadListeners(); // 清除图片加载的监听
			mRenrenPhotoAdapter.clearTagViewCache(); // 清除缓存的标签
		}
		mRenrenPhotoAdapter = null;
	}

	private void setCurrentViewNum(int number) {
        // The index is clamped to size - 1 before adding one, so the counter never runs past the
        // total. After a delete leaves 2 photos and the index is still 2, it shows 2/2. An empty
        // list gives 0/0.
        mTitleBar.setTitleString(((number) >= (mPhotoInfoList.size() -1) ? mPhotoInfoList.size() -1 : (number)) + 1 + "/"
                + mPhotoInfoList.size());
    }

	public void closeActivityWithResult(int resultCode) {
	     // The launching intent is reused as the result carrier. RESULT_CANCELED returns no data;
	     // any other code returns the list, the upload source and a set_all_session_background
	     // flag set to true.
	     Intent intent = getIntent();
	        intent.putExtra("photo_info_list", mPhotoInfoList);
	        intent.putExtra("upload_from", photoUploadFrom);
	        intent.putExtra("set_all_session_background", true);
	        if (resultCode == Activity.RESULT_CANCELED) {
	            setResult(Activity.RESULT_CANCELED);
	        } else {
	            setResult(resultCode, intent);
	        }

	    finish(false);
	}

	private void setAdapter() {
		// The pager is required; the adapter is created once and kept, and the pager is told the
		// adapter's page count before it jumps to currentIndex.
		if (mPhotoViewPager == null)
			return;
		if (mRenrenPhotoAdapter == null) {
			mRenrenPhotoAdapter = new InputPublisherImageViewAdapter(this);

		}
		mPhotoViewPager.setAdapter(mRenrenPhotoAdapter);
		mRenrenPhotoAdapter.setData(mPhotoInfoList, null, currentIndex);
		mPhotoViewPager.setpagerCount(mRenrenPhotoAdapter.getCount());
		mPhotoViewPager.setCurrentItem(currentIndex, false);
	}
	@Override
	public void onLeftViewClick(ImageView imageview) {
		closeActivityWithResult(RESULT_PRESS_BACK);
	}
	@Override
	public void onRightViewClick(ImageView imageview) {
		// -1 equals Activity.RESULT_OK, so the right title button returns the list as a confirmed
		// result.
		closeActivityWithResult(-1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only an OK result from the editor is forwarded, carrying the editor's data as this
			// activity's result, and it closes the preview; any other result leaves the preview
			// open.
			if(resultCode == Activity.RESULT_OK) {
					setResult(resultCode, data);
					finish();
			}
	}

	class onEditViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int currentItem = mPhotoViewPager.getCurrentItem();
            // The pager index is checked against the list because deletes can shrink the list
            // under it.
            if (currentItem < 0 || currentItem >= mPhotoInfoList.size()) {
                return;
            }
            String mPhotoPath = mPhotoInfoList.get(currentItem).mPhotoPath;
            String mOriginPhotoPath = mPhotoInfoList.get(currentItem).mOriginPhotoPath;
        
            if (TextUtils.isEmpty(mPhotoPath) || TextUtils.isEmpty(mOriginPhotoPath)) {
                return;
            }
            // A photo is refused if either its working path or its original path is a GIF.
            if (mPhotoPath.endsWith(".gif") || mOriginPhotoPath.endsWith(".gif")) {
                Methods.showToast("Gif图片不支持编辑功能", true);
                return;
            } 
            // Photos that ImageUtil.isTooHighOrTooWidth flags against the ratio bounds 1/3 and 3
            // are refused as too tall or too wide to edit.
            if (ImageUtil.isTooHighOrTooWidth(mPhotoPath, 1.0f / 3.0f, 3.0f)) {
                Methods.showToast("图片超规，不支持编辑功能", true);
                return;
            }
            Intent intent = new Intent();                         
            intent.putExtra("index", currentItem);
            intent.putExtra("upload_from", photoUploadFrom);
            intent.putExtra("need_photo_effect", needPhotoEffect);
            intent.putExtra("need_photo_tag", needPhotoTag);
            // The editor gets the whole list plus the index, not just the chosen photo, together
            // with both feature flags.
            intent.putExtra("photo_info_list", mPhotoInfoList);
            intent.putExtra("request_code", requestCode);
            intent.setClass(InputPublisherImageViewActivity.this, PhotoEditActivity.class);
            Methods.fillUserData(intent);
            startActivityForResult(intent, requestCode);
            PublisherOpLog.logBtnClick("Gb");
        }
        
    }
	    
	class onDeleteViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Removal happens only after the user confirms in the dialog; the negative button does
            // nothing.
            new RenrenConceptDialog.Builder(InputPublisherImageViewActivity.this).setTitle("确定删除图片？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            int position =mPhotoViewPager.getCurrentItem();
                            Log.d(TAG, "onClick  position is " + position);
                            // The list is changed in place, and the counter is updated before the
                            // adapter is notified. With 3 photos and position 2 deleted, the size
                            // becomes 2, the counter shows 2/2, and position is pulled back to 1.
                            NewsfeedUtils.listRemove(mPhotoInfoList, position);                      
                            setCurrentViewNum(position);                      
                            mRenrenPhotoAdapter.notifyDataSetChanged();                   
                            //Double check if last item ,setCurrentItem to last
                            position = position >= mPhotoInfoList.size() ? mPhotoInfoList.size() - 1 : position;                         
                            Log.d(TAG, "onClick  setCurrentItem " + position);
                            mPhotoViewPager.setCurrentItem(position, false);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).create().show();
            // The log call runs when the dialog opens, whether or not the delete is later
            // confirmed.
            PublisherOpLog.logBtnClick("Ga");
        }
    }
}
