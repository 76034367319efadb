/*
 * Shows a photographer's images full screen, one per pager page, and lets the user pick the
 * current image as a cover. show() packs the model and a start index into a "data" bundle, and
 * onCreate reads them back in getData. Then it builds the pager, listeners and response handler,
 * in that order, because the adapter needs the model and the listeners need the views. The adapter
 * pre-inflates one ViewHolder per image and writes the shared count and mCurrentPosition fields
 * that the activity reads. mImgLoadedIndexes records which pages finished loading and so controls
 * when show_btn appears in portrait.
 */
package com.obvadex.renren.android.profile.photographerPlan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.PhotoViewAttacher;
import com.obvadex.renren.android.photo.RenrenPhotoBasePagerAdapter;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.photo.RenrenPhotoDebugManager;
import com.obvadex.renren.android.photo.RenrenPhotoViewAttacher;
import com.obvadex.renren.android.photo.RenrenPhotoViewPager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.RoteProgressBar;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotographerLargeImgActivity extends BaseActivity {
     /**
      * Request code passed to startActivityForResult in show().
      */
     static int fromPhotogrhper = 111;
    /**
     * Result code set just before finishing after a cover is selected.
     */
    public static int finishFragment = 112;
     /**
      * Assigned in the adapter constructor from the model passed by initLayout, so it refers to
      * the same object as photoGrapher.
      */
     PhotographerMoudle Photographer;
    /**
     * Index of the primary page, written by the adapter's setPrimaryItem; select_btn uses it to
     * index usersID and photoID.
     */
    private  int mCurrentPosition;
    private int position;
    /**
     * Number of images, set by the adapter constructor from imageUrls.size(); getCount and
     * setpagerCount read it, so the adapter must be built first.
     */
    int count;
    private RenrenPhotoViewPager mViewpager;
    private View back_btn, show_btn, cancel_btn, select_btn,btn_layout;
    INetResponse selectResponse;
    private PhotographerMoudle photoGrapher;
    /**
     * Filled in order by the adapter constructor, so entry i belongs to imageUrls entry i; pages
     * reuse these views rather than inflating new ones.
     */
    private List<ViewHolder> holder_list = new ArrayList<ViewHolder>();
    /**
     * Positions whose image finished loading; entries are added and never removed.
     */
    private Set<Integer> mImgLoadedIndexes = new HashSet<Integer>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photographer_large_img_layout);
        getData();
        initLayout();
        initListener();
        initResponse();
        // Portrait starts with show_btn visible; later page changes and load results adjust it.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        	show_btn.setVisibility(View.GONE);	
        }else{
        	show_btn.setVisibility(View.VISIBLE);
        }
    }

    private void getData(){
         Intent intent = getIntent();
        // Both reads rely on the "data" bundle written by show(); without it getBundleExtra
        // returns null and this throws NullPointerException.
        photoGrapher = (PhotographerMoudle) intent.getBundleExtra("data").getSerializable("photographer");
        position = intent.getBundleExtra("data").getInt("position");
    }
    private void initLayout() {
        mViewpager = (RenrenPhotoViewPager) findViewById(R.id.view_pager);
        show_btn = findViewById(R.id.show_btn);
        btn_layout = findViewById(R.id.btn_layout);

        back_btn = findViewById(R.id.back_btn);
        select_btn = findViewById(R.id.select_btn);
        cancel_btn = findViewById(R.id.cancel_btn);
        ViewPagerAdapter adapter = new ViewPagerAdapter(photoGrapher, PhotographerLargeImgActivity.this,position);
        mViewpager.setAdapter(adapter);
        mViewpager.requestFocus();
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mViewpager.setCurrentIndex(position);
                // Both branches hide show_btn whenever the new page is not in the loaded set, so
                // this listener only ever hides it; checkShowBtn is what shows it again.
                if (mImgLoadedIndexes.size() > 0) {
                    if (!mImgLoadedIndexes.contains(position)) {
                        show_btn.setVisibility(View.GONE);
                    }
                } else {
                    show_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any scroll state change, including the start of a drag, closes the action
                // layout.
                hideLayout(btn_layout);
            }
        });
        // setpagerCount reads count, which the adapter constructor set above.
        mViewpager.setCurrentItem(position);
        mViewpager.setpagerCount(count);
        mViewpager.setCurrentIndex(position);
    }

    private void initResponse(){
        selectResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                // Casts on the assumption that the reply is a JSON object; a toast appears only
                // when Methods.noError reports a failure.
                JsonObject jsonObject = (JsonObject) response;
                if (!Methods.noError(request, jsonObject)) {
                    Methods.showToast(jsonObject.getString("error_msg"), true);
                }
            }
        };
    }
    private void initListener() {
        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowView(btn_layout);
            }
        });
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes usersID and photoID line up with imageUrls, otherwise get throws
                // IndexOutOfBoundsException. The result code is set and the activity finishes
                // without waiting for the response.
                ServiceProvider.selectCover((photoGrapher.usersID.get(mCurrentPosition)), photoGrapher.photoID.get(mCurrentPosition), selectResponse, false);
                hideLayout(btn_layout);
                setResult(finishFragment);
                finish();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayout(btn_layout);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void toggleShowView(View view) {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                showLayout(view);
            } else {
                hideLayout(view);
            }
        }
    }
    /**
     * Runs the appear animation only when the view actually changes state, so repeated calls do
     * nothing.
     */
    private void showLayout(View view) {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_appear));
            }
        }
    }
    /**
     * Sets the view to GONE first and then starts the disappear animation on it; a view that is
     * already hidden is left alone.
     */
    private void hideLayout(View view) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_disappear));
            }
        }
    }
    /**
     * Uses the pager's current item rather than mCurrentPosition, then shows or hides the button
     * depending on whether that page has loaded.
     */
    private void checkShowBtn() {
        if (mImgLoadedIndexes.contains(mViewpager.getCurrentItem())) {
            show_btn.setVisibility(View.VISIBLE);
        } else {
            show_btn.setVisibility(View.GONE);
        }
    }



    /**
     * Builds every page view up front, then starts loading an image only when its page becomes
     * primary. Load callbacks update that page's holder and the activity's loaded set and button
     * visibility.
     */
    class ViewPagerAdapter extends RenrenPhotoBasePagerAdapter {
		Context mContext;
		LayoutInflater inflater;
		int firstComeInPosition;
        private View mCurrentView;
        private HashMap<String, BaseImageLoadingListener> mLoadListeners = new HashMap<String, BaseImageLoadingListener>();
        /**
         * Starts at -1 so the first setPrimaryItem call always triggers a load.
         */
        private int mLastPosition = -1;
        private boolean firstComeIn = true;
		public ViewPagerAdapter(PhotographerMoudle mPhotographer, Context context,int firstComeIn) {
			Photographer = mPhotographer;
			mContext = context;
			firstComeInPosition = firstComeIn;
			// count must be set before the loop, which inflates one holder per image URL.
			count = Photographer.imageUrls.size();
			// one page view per image
			for (int i = 0; i < count; i++) {
				setView();
			}
		}

		@Override
		public int getCount() {
			return count;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the pre-inflated view for this position. destroyItem only detaches it, so
			// the same view is added again when the page comes back.
			View view = holder_list.get(position).total_view;
			((ViewPager) container).addView(view);
			return view;
		}

		private void setView() {

			if (inflater == null) {
				inflater = getLayoutInflater();
			}
			// Inflated with a null parent; the pager attaches it in instantiateItem.
			RelativeLayout view= (RelativeLayout) inflater.inflate(R.layout.photograpger_large_img_item,null);

			ViewHolder holder = new ViewHolder();
			holder.view = (AutoAttachRecyclingImageView) view.findViewById(R.id.image_view);
			holder.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.loading = view.findViewById(R.id.renren_photo_loading_layout);
            holder.loadingProgressBar = (RoteProgressBar) view.findViewById(R.id.renren_photo_progress_loading);
			holder.total_view = view;
			holder.mLoadFailedView = view.findViewById(R.id.renren_photo_fail_view);
			holder_list.add(holder);

		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mCurrentView = (View)object;
			mCurrentPosition = position;
			// ViewPager calls setPrimaryItem repeatedly, and this check loads only when the
			// primary page changes. Leaving a page and returning to it starts a fresh load.
			if (mCurrentPosition != mLastPosition) {
				mLastPosition = mCurrentPosition;
				updateView(position, holder_list.get(position));
			}
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public String getWhiteListUrl(String url) {
			final String WHITE_LIST_FORMAT_STRING = "p/%s_%s";
			final String WHITE_LIST_HIGH_QUALITY_MODE = "m2w640hq85";
			final String WHITE_LIST_HIGH_QUALITY_MODE_LOSSLESS = "lt";
			final String WHITE_LIST_FORCE_JPG_FORMAT = ".jpg";
			String whiteListUrl = url;
			if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
				int prefixEndIndex = url.lastIndexOf("/");
				String prefix = url.substring(0, prefixEndIndex);

				StringBuilder whiteListUrlBuilder = new StringBuilder()
						.append(prefix)
						.append("/")
						.append(String.format(WHITE_LIST_FORMAT_STRING, WHITE_LIST_HIGH_QUALITY_MODE + WHITE_LIST_HIGH_QUALITY_MODE_LOSSLESS, url.substring(prefix.length() + 1)));
				// For GIFs, ".jpg" is appended after the original file name rather than replacing
				// the extension.
				if (url.endsWith(".gif")) {
					whiteListUrlBuilder.append(WHITE_LIST_FORCE_JPG_FORMAT);
				}
				whiteListUrl = whiteListUrlBuilder.toString();
				Log.v("PhotographerLargeImgActivity","whitteLIst url:"+whiteListUrl);
			} else {
				Log.v("imageTest","invalid parameter");
			}
			return whiteListUrl;
		}

		private void setImageView(final int position, final ViewHolder holder) {
			// The rewritten URL is both the load address and the key for the listener map.
			String requestUrl0 = Photographer.imageUrls.get(position);	 //链接
			final String requestUrl = getWhiteListUrl(requestUrl0);
			LoadOptions options = new LoadOptions();
			options.imageOnFail = -1;
			options.highQuality();
			options.setRequestWebp(true);
			BaseImageLoadingListener listener = new BaseImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imgUri, RecyclingImageView view, LoadOptions options) {
					super.onLoadingStarted(imgUri, view, options);
					holder.loading.setVisibility(View.VISIBLE);
					holder.mLoadFailedView.setVisibility(View.GONE);
					// Clears firstComeIn once loading starts on the page the activity opened at.
					if (firstComeIn && firstComeInPosition == position) {
						firstComeIn = false;
					}
				}

				@Override
				public void onLoadingFailed(String imgUri, RecyclingImageView view, LoadOptions option, FailReason failReason) {
					super.onLoadingFailed(imgUri, view, option, failReason);
					holder.loading.setVisibility(View.GONE);
					// On failure the spinner is hidden, a translated error toast and the fail view
					// are shown, and the listener entry is dropped.
					loadFailImage(holder, failReason);
					removeImageLoadListener(requestUrl);
				}

				@Override
				public boolean onNeedProgress() {
					RenrenPhotoDebugManager.getInstance().onDownloadStart(requestUrl);
					return true;
				}

				@Override
				public void onLoadingProgress(int progress, int total) {
					super.onLoadingProgress(progress, total);
					// Progress values go straight to the bar as received; total is not used here.
					holder.loadingProgressBar.setProgress(progress);
				}

				@Override
				public void onLoadingComplete(String imgUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isAttach) {
					if (view != null) {
						view.setImageDrawable(drawable);
						view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Attaches tap handling to the loaded image, so tapping it toggles the
                        // action layout.
                        RenrenPhotoViewAttacher attacher = new RenrenPhotoViewAttacher(view);
                        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View view, float x, float y) {
                                toggleShowView(btn_layout);
                            }
                        });
					}
                    // Recorded before checkShowBtn runs, so the page that just loaded can show the
                    // button.
                    mImgLoadedIndexes.add(position);

					holder.loading.setVisibility(View.GONE);
					// In landscape the button stays hidden; in portrait visibility follows the
					// page the pager currently shows, which may not be the one that just loaded.
					if((PhotographerLargeImgActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)){
						show_btn.setVisibility(View.GONE);
					}else{
						checkShowBtn();
					}
					removeImageLoadListener(requestUrl);
					if (DebugManager.isDebugManagerEnable()) {
						RenrenPhotoDebugManager.getInstance().onLoadComplete(requestUrl, position);
					}
				}
			};

			// Keyed by URL until completion or failure removes it; two pages with the same URL
			// share one entry, and the later listener replaces the earlier.
			addImageLoadListener(requestUrl, listener);
			holder.view.loadImage(requestUrl, options, listener);
		}

		private void updateView(int position, ViewHolder holder) {
			setImageView(position, holder);
		}

		private void loadFailImage(ViewHolder holder, FailReason failReason) {
			Methods.showToast(FailReason.translateErrorMessage(mContext, failReason), false);
			holder.mLoadFailedView.setVisibility(View.VISIBLE);
		}

		private void removeImageLoadListener(String url) {
			if (url != null) {
				mLoadListeners.remove(url);
			}
		}

		private void addImageLoadListener(String url, BaseImageLoadingListener listener) {
			mLoadListeners.put(url, listener);
		}

        @Override
        public RenrenPhotoBaseView getCurrentPhotoView() {
            // Always returns null.
            return null;
        }
    }


    private class ViewHolder {
        public RoteProgressBar loadingProgressBar;
        public View loading;
        public View total_view;
		public View mLoadFailedView;
        public ImageView imgPlay;
		public AutoAttachRecyclingImageView view;
	}


    /**
     * Uses the bundle keys that getData reads, and the request code fromPhotogrhper. Any exception
     * from building or starting the intent is printed and swallowed.
     */
    public  static  void show(BaseActivity at, PhotographerMoudle mPhotographerMoudle, int position){
        try {
            Intent intent = new Intent(at, PhotographerLargeImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photographer",mPhotographerMoudle);
            bundle.putInt("position",position);
            intent.putExtra("data",bundle);
            at.startActivityForResult(intent, fromPhotogrhper);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Mirrors the onCreate and load-complete rule: landscape hides show_btn, and portrait
    	// defers to the loaded state of the current page.
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		show_btn.setVisibility(View.GONE);	
    	}else{
    		checkShowBtn();
    	}
    	super.onConfigurationChanged(newConfig);
    }
	@Override
	public void overridePendingTransition(boolean isClose) {
		// Closing uses the base transition; otherwise there is no enter animation and
		// center_scale_out is used as the exit animation.
		if (isClose) {
			super.overridePendingTransition(isClose);
		} else {
			overridePendingTransition(0, R.anim.center_scale_out);
		}
	}
}
