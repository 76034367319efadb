/*
 * Builds the gift-detail panel shown inside a dialog, with a header showing the gift's animation,
 * name, price and count, and below it a paged list of the people who sent that gift to the current
 * user. The constructor inflates the layout, fills the header from the passed model and sends the
 * request for the first page. Each response is parsed on the UI thread and appended to
 * mDetailList, and the adapter then copies that whole list into its own modelList. A pull-up calls
 * onMore, which uses the number of rows already loaded as the next offset. The header animation is
 * chosen by file extension: a gif goes through the image loader, and anything else is treated as
 * APNG, read from the local cache or downloaded first and then read.
 */
package com.obvadex.renren.android.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class ProfileGiftDetailsView implements ScrollOverListView.OnPullDownListener {
    private LayoutInflater mInflater = null;
    public View mRootView;

    private ProgressBar gifProgressBar;
    private AutoAttachRecyclingImageView mGiftImageView;
    private TextView mGiftName;
    private TextView mGiftValue;
    private TextView mGiftNum;
    private ScrollOverListView mSendGiftListView;
    public GiftDetailViewAdapter mAdapter;
    /**
     * Row model most recently bound by getView; shared by all rows and overwritten on every bind.
     */
    private ReceiveGiftModel listModel = null;

    /**
     * Accumulates every sender parsed from all pages so far; its size is the offset for the next
     * page.
     */
    private List<ReceiveGiftModel> mDetailList = new ArrayList<>();
    /**
     * Backing list of the adapter; setDataList replaces its contents with the elements of
     * mDetailList.
     */
    private List<ReceiveGiftModel> modelList = new ArrayList<>();

    private EmptyErrorView mEmptyUtil;
    private ReceiveGiftModel detailModel;
    private Context mContext;
    private ImageView mCloseBtn;

    private Dialog dialog;
    /**
     * Recomputed on each successful response: true only when that page was non-empty and the
     * server's count was at least DETAIL_COUNT.
     */
    private boolean isHasMore;
    /**
     * Page size sent with every request and also the threshold the response count is compared
     * against.
     */
    private final int DETAIL_COUNT = 20;
    /**
     * Starts at 0 for the first request; onMore sets it to the loaded row count, e.g. 20 after one
     * full page.
     */
    private int detailOffset = 0;
    /**
     * Threshold for downloadTime: once more than 2 downloads have succeeded, i.e. on the third, a
     * background downLoadApngFiles run is also started.
     */
    private static int START_DOWNLOAD_LIMIT_TIME = 2;

    /**
     * Counts successful, saved APNG downloads made by this instance's loadAPngAnim.
     */
    private int downloadTime = 0;


    /**
     * initView sends the first request before initEmptyView assigns mEmptyUtil, and the failure
     * handler uses mEmptyUtil when it runs.
     */
    public ProfileGiftDetailsView(Context context, ReceiveGiftModel detailModel) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.detailModel = detailModel;
        initView();
        initEmptyView();
    }

    private void initView() {
        // Inflated with no parent, so the layout params of the root XML element are not applied
        // until mRootView is attached somewhere.
        mRootView = mInflater.inflate(R.layout.profile_gift_detail_view_layout, null);
        gifProgressBar = mRootView.findViewById(R.id.fragment_secret_gift_load_progressbar);
        mGiftImageView = mRootView.findViewById(R.id.gift_image);
        mGiftName = mRootView.findViewById(R.id.gift_name);
        mGiftValue = mRootView.findViewById(R.id.gift_value);
        mGiftNum = mRootView.findViewById(R.id.gift_num);
        mSendGiftListView = mRootView.findViewById(R.id.send_gift_listView);
        mCloseBtn = mRootView.findViewById(R.id.close_btn);
        mAdapter = new GiftDetailViewAdapter();
        ListViewScrollListener listViewScrollListener = new ListViewScrollListener(mAdapter);
        mSendGiftListView.setOnScrollListener(listViewScrollListener);
        mSendGiftListView.setAdapter(mAdapter);
        mSendGiftListView.setOnPullDownListener(this);
        // Pull-down refresh is turned off, which is why onRefresh is empty; only load-more through
        // onMore is used.
        mSendGiftListView.setRefreshable(false);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setDialog to have been called before the tap; dialog is null until
                // then.
                dialog.dismiss();
            }
        });
        // The header is filled first, then the first page is requested while detailOffset is still
        // 0.
        setViewContent();
        getDetailPrivateGift(detailModel);
    }

    /**
     * Sets up the empty view used to show network errors.
     */
    private void initEmptyView() {
        // Built against the current activity rather than mContext, around the root view and the
        // sender list.
        mEmptyUtil = new EmptyErrorView(VarComponent.getCurrentActivity(), (ViewGroup) mRootView, mSendGiftListView);
    }

    private void setViewContent() {
        final LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.color.transparent;
        loadOptions.stubImage = R.color.transparent;
        // Picks the gif or APNG path from the URL's extension. The image view stays hidden until
        // the animation is ready.
        loadAPngAnim(mGiftImageView, detailModel.androidActUrl);
        mGiftName.setText(detailModel.giftName);
        // Appending an empty string turns the numeric price into its decimal text.
        mGiftValue.setText(detailModel.price + "");
        mGiftNum.setText("× " + detailModel.giftCount);
    }

    /**
     * Requests one page of senders of this gift to the current user (Variables.user_id):
     * DETAIL_COUNT rows starting at detailOffset.
     */
    private void getDetailPrivateGift(final ReceiveGiftModel _receiveGiftModel) {

        ServiceProvider.getPrivateGiftListByToUserAndGift(new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest netRequest, JsonObject response) {
                // Parsing, list changes and footer updates run on the UI thread because they touch
                // views and the lists the adapter reads.
                VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject jsonResult = response;
                        // With DETAIL_COUNT 20, a non-empty page reporting a count of 20 or more
                        // marks more pages as available; 19 or fewer ends paging.
                        int count = (int) jsonResult.getNum("count");
                        JsonArray array = null;
                        // A response without a privateGift key changes nothing: no rows, no
                        // load-more completion, no footer change.
                        if (jsonResult.containsKey("privateGift")) {
                            array = jsonResult.getJsonArray("privateGift");
                            if (array != null && array.size() > 0 && count >= DETAIL_COUNT) {
                                isHasMore = true;
                            } else {
                                isHasMore = false;
                            }
                            if (array != null && array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject object = (JsonObject) array.get(i);
                                    ReceiveGiftModel model = new ReceiveGiftModel();
                                    model.fromId = object.getNum("fromId");
                                    model.fromUserName = object.getString("fromUserName");
                                    model.postscript = object.getString("postscript");
                                    model.recvTime = object.getNum("recvTime");
                                    // The VIP block is optional; without it the avatar URL and
                                    // star flags keep whatever a new ReceiveGiftModel holds.
                                    if (object.containsKey("fromIdUrlVIPInfo")) {
                                        JsonObject fromIdUrlVIPInfo = object.getJsonObject("fromIdUrlVIPInfo");
                                        model.fromUserUrl = fromIdUrlVIPInfo.getString("fromIdUrl");
                                        JsonObject jsonUserInfo = fromIdUrlVIPInfo.getJsonObject("userRedAndVipInfoResponse");
                                        model.fromUserIsRedStar = (int) jsonUserInfo.getNum("red_host_flag");
                                        model.fromUserIsLiveStar = (int) jsonUserInfo.getNum("star_icon_flag");
                                    }
                                    // Appended, so the rows of each page follow the earlier pages
                                    // in arrival order.
                                    mDetailList.add(model);

                                }
                                // Hands over the whole accumulated list; the adapter clears and
                                // refills rather than appending.
                                mAdapter.setDataList(mDetailList);
                            }

                            // Ends the loading state before deciding whether the footer should
                            // stay.
                            mSendGiftListView.notifyLoadMoreComplete();
                            // The footer stays only while more pages are reported and fewer rows
                            // are loaded than the header's gift count. For example, with giftCount
                            // 45 it stays after 40 rows and is hidden once the third page brings
                            // 45.
                            if (isHasMore && mDetailList.size() < detailModel.giftCount) {
                                mSendGiftListView.setShowFooter();
                            } else {
                                mSendGiftListView.setHideFooter();
                            }

                        }
                    }
                });
            }

            @Override
            public void onFailed(final INetRequest netRequest, final JsonValue response) {
                VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure shows the network error view and ends the load-more state; rows
                        // already loaded stay in mDetailList.
                        mSendGiftListView.notifyLoadMoreComplete();
                        // A failure does not touch isHasMore, so the footer keeps its previous
                        // state.
                        mEmptyUtil.showNetError();
                    }
                });
            }
        }, false, (int) Variables.user_id, _receiveGiftModel.giftId, DETAIL_COUNT, detailOffset);
    }

    /**
     * Supplies the dialog that the close button dismisses.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        // The offset equals the rows loaded so far: after two pages of 20, the next request starts
        // at 40.
        detailOffset = mDetailList.size();
        getDetailPrivateGift(detailModel);
    }

    /**
     * Puts the gift animation into mAPngView. A gif URL is handed to loadGifAnim. Otherwise a
     * cached APNG is decoded when the message queue goes idle, or the file is downloaded, saved,
     * and this method is called again on the UI thread.
     */
    private void loadAPngAnim(final AutoAttachRecyclingImageView mAPngView, final String actUrl) {
        Log.d("Bruce", "loadAPngAnim\uff1a" + actUrl);
        if (mAPngView != null && !TextUtils.isEmpty(actUrl)) {
            // The extension is the text after the last dot and is compared case-sensitively:
            // "a/b.gif" gives "gif", while a URL with no dot gives the whole URL, because
            // lastIndexOf returns -1 and adding 1 makes it 0.
            String fileP = actUrl.substring(actUrl.lastIndexOf(".") + 1);
            if (fileP.equals("gif")) {
                loadGifAnim(mAPngView, actUrl);
                return;
            }
            // Cache hit: decode the local file. Cache miss: download into a temporary path first.
            if (ApngDownloadUtil.checkFileExist(actUrl)) {
                final String apngPath = ApngDownloadUtil.getFileCachePath(actUrl);
                // An empty cache path returns without changing any view.
                if (TextUtils.isEmpty(apngPath)) {
                    return;
                }

                // The image is hidden and the spinner shown until the idle handler has checked the
                // file.
                mGiftImageView.setVisibility(View.INVISIBLE);
                gifProgressBar.setVisibility(View.VISIBLE);

                // The decode runs once, when this thread's message queue next has no pending
                // messages, not during the current call.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        File fileD = new File(apngPath);
                        // A file that fails the APNG check leaves the image invisible and only
                        // hides the spinner; the cached file is left in place.
                        boolean isValidZip = FileUtils.isApng(fileD);
                        if (isValidZip) {
                            // Width and height read from the file are passed to the drawable
                            // together with its URI and path.
                            int[] WH = FileUtils.getApngWH(apngPath);
                            ApngDrawable ApngDrawable = new ApngDrawable(Uri.fromFile(fileD), apngPath, WH);
                            ApngDrawable.setNumPlays(10);// number of times the animation plays
                            ApngDrawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                                @Override
                                public void onAnimationCompleted() {
                                }
                            });
                            mAPngView.setImageDrawable(ApngDrawable);
                            ApngDrawable.start();
                            mGiftImageView.setVisibility(View.VISIBLE);
                            gifProgressBar.setVisibility(View.GONE);
                        } else {
                            mGiftImageView.setVisibility(View.INVISIBLE);
                            gifProgressBar.setVisibility(View.GONE);
                        }
                        // Returning false removes this idle handler after its single run.
                        return false;
                    }
                });
            } else {
                mGiftImageView.setVisibility(View.INVISIBLE);
                gifProgressBar.setVisibility(View.VISIBLE);
                // getApngPath download
                final String savedPath = ApngDownloadUtil.getTmpFileCachePath(actUrl);
                Log.d("Bruce", "loadAPngAnim downLoadApngFiles: " + actUrl);
                ApngDownloadUtil.getApngPath(actUrl, savedPath,
                        new FileHttpResponseHandler() {
                            @Override
                            public void onSuccess(File response) {
                                // After a successful save, the re-entry on the UI thread finds the
                                // file cached and takes the decode branch.
                                File file = ApngDownloadUtil.saveDownloadFile(new File(savedPath), actUrl);
                                if (file != null) {
                                    VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAPngAnim(mAPngView, actUrl);// file is cached now
                                        }
                                    });
                                    downloadTime++;
                                    if (downloadTime > START_DOWNLOAD_LIMIT_TIME) {
                                        downLoadApngFiles(detailModel);
                                    }
                                } else {
                                    //saveDownloadFile failure
                                    Log.d("Bruce", "saveDownloadFile not success... ");
                                    // A failed save is handled like a network failure: both header
                                    // views become GONE and a short toast is shown.
                                    VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGiftImageView.setVisibility(View.GONE);
                                            gifProgressBar.setVisibility(View.GONE);
                                            Methods.showToast("\u52a0\u8f7d\u9884\u89c8\u52a8\u753b\u5931\u8d25", false);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onProgress(int progress, int totalSize) {
                                super.onProgress(progress, totalSize);
                            }

                            @Override
                            public void onFailure(Throwable error, File content) {
                                super.onFailure(error, content);
                                // On a network failure the image view becomes GONE, unlike the
                                // invalid-file case, which leaves it INVISIBLE.
                                VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGiftImageView.setVisibility(View.GONE);
                                        gifProgressBar.setVisibility(View.GONE);
                                        Methods.showToast("\u52a0\u8f7d\u9884\u89c8\u52a8\u753b\u5931\u8d25", false);
                                    }
                                });
                            }
                        }, new IRequestHost() {
                            @Override
                            public boolean isActive() {
                                return true;
                            }
                        });
            }
        }
    }

    /**
     * Serves rows only from modelList, which setDataList fills.
     */
    public class GiftDetailViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (modelList != null && modelList.size() > 0) {
                return modelList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The bound model is also written to the outer listModel field before setContent uses
            // it.
            listModel = modelList.get(position);
            ViewHolder viewHolder;
            // A new row view is inflated once and caches its child views in a ViewHolder kept as
            // its tag; a recycled view reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.profile_gift_detail_view_item,
                        null);
                viewHolder.mHeadImage = (RoundedImageView) convertView.findViewById(R.id.send_gift_head_image);
                viewHolder.mHeadFlag = (ImageView) convertView.findViewById(R.id.send_gift_head_flag);
                viewHolder.mName = (TextView) convertView.findViewById(R.id.send_gift_name);
                viewHolder.mTime = (TextView) convertView.findViewById(R.id.send_gift_time);
                viewHolder.mGiftMessage = (TextView) convertView.findViewById(R.id.send_gift_message);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            setContent(viewHolder, listModel);
            return convertView;
        }

        private void setContent(ViewHolder holder, ReceiveGiftModel _model) {

            final LoadOptions headLoadOptions = new LoadOptions();
            headLoadOptions.stubImage = R.drawable.common_default_head;
            headLoadOptions.imageOnFail = R.drawable.common_default_head;
            // The default head image shows while the avatar loads and stays if loading fails.
            holder.mHeadImage.loadImage(_model.fromUserUrl, headLoadOptions, null);

            // The click listener is set again on every bind, so a recycled row opens the profile
            // of its current sender rather than an earlier one.
            holder.mHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment2016.show(VarComponent.getCurrentActivity(), _model.fromId);
                }
            });

            holder.mName.setText(_model.fromUserName);
            holder.mTime.setText(DateFormat.getNowStr(_model.recvTime));

            holder.mGiftMessage.setText("\u7559\u8a00\uff1a" + _model.postscript);
            loadRedStar(holder.mHeadFlag, _model.fromUserIsRedStar, _model.fromUserIsLiveStar);
        }

        public void setDataList(List<ReceiveGiftModel> _list) {
            // A null or empty list is ignored, so the rows on screen can't be cleared through this
            // method.
            if (_list != null && _list.size() > 0) {
                modelList.clear();
                // The invalidation is sent between clearing and refilling; the change notice
                // follows once the copy is done.
                notifyDataSetInvalidated();
                modelList.addAll(_list);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            public RoundedImageView mHeadImage;
            public ImageView mHeadFlag;
            public TextView mName;
            public TextView mTime;
            public TextView mGiftMessage;

        }

        /**
         * Only liveStar decides the badge: 1 shows the icon, and any other value hides it and
         * clears its drawable so a recycled row doesn't keep an old badge.
         */
        private void loadRedStar(ImageView iv_logo, int isRedStar, int liveStar) {
            if (iv_logo != null) {
                if (liveStar == 1) {
                    iv_logo.setVisibility(View.VISIBLE);
                    iv_logo.setImageResource(R.drawable.common_s_icon_32_32);
                } else {
                    iv_logo.setVisibility(View.INVISIBLE);
                    iv_logo.setImageDrawable(null);
                }
            }
        }

    }


    /**
     * Loads a gif animation into the view.
     *
     * @param mAPngView
     * @param actUrl
     */
    private void loadGifAnim(final AutoAttachRecyclingImageView mAPngView, final String actUrl) {
        if (mAPngView != null && !TextUtils.isEmpty(actUrl)) {
            final LoadOptions loadOptions = new LoadOptions();
            // The options ask for the gif as is (no webp) with the application context, skip the
            // cache, and show the default newsfeed image on failure.
            loadOptions.setRequestWebp(false);
            loadOptions.isGif = true;
            loadOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
            loadOptions.resContext = RenrenApplication.getContext();
            loadOptions.noCache = true;
            mAPngView.loadImage(actUrl, loadOptions, new BaseImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, final RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, options, failReason);
                    VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the view passed back by the loader is hidden on the UI
                            // thread.
                            view.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public boolean onNeedProgress() {
                    return super.onNeedProgress();
                }

                @Override
                public void onLoadingProgress(int current, int total) {
                    super.onLoadingProgress(current, total);
                }

                @Override
                public void onLoadingComplete(String imageUri, final RecyclingImageView view, LoadOptions options, final Drawable loadedImage, boolean isFromCache) {
                    // Completion is handled on the UI thread. Only a GifDrawable is set on the
                    // view; any other drawable type is not applied here.
                    VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = loadedImage;
                            if (drawable instanceof GifDrawable) {
                                final GifDrawable gDrawable = (GifDrawable) drawable;
                                // The gif is set to loop 100 times.
                                gDrawable.setLoopCount(100);
                                gDrawable.addAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationCompleted() {
                                    }
                                });
                                view.setImageDrawable(gDrawable);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Downloads the gift's animation file in the background if it is not cached yet.
     * @param _secretGift
     */
    private void downLoadApngFiles(final ReceiveGiftModel _secretGift) {
        // Each call starts its own thread, which checks the model and cache before downloading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (_secretGift == null) {
                    return;
                }

                if (!TextUtils.isEmpty(_secretGift.androidActUrl)) {
                    // If the file is already cached, the thread ends without a request.
                    if (ApngDownloadUtil.checkFileExist(_secretGift.androidActUrl)) {
                        return;
                    }
                    Log.d("Bruce", "downLoadApngFiles: " + _secretGift.androidActUrl);
                    final String savedPath = ApngDownloadUtil.getTmpFileCachePath(_secretGift.androidActUrl);
                    ApngDownloadUtil.getApngPath(_secretGift.androidActUrl, savedPath,
                            new FileHttpResponseHandler() {
                                @Override
                                public void onSuccess(File response) {
                                    // The save result isn't checked here and nothing is shown on
                                    // screen either way; only success is overridden, so failures
                                    // go to the base handler.
                                    ApngDownloadUtil.saveDownloadFile(new File(savedPath), _secretGift.androidActUrl);
                                    Log.d("Bruce", "downLoadApngFiles: onSuccess");
                                }
                            }, new IRequestHost() {
                                @Override
                                public boolean isActive() {
                                    return true;
                                }
                            });
                }
            }
        }).start();
    }


}
