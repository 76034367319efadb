/*
 * Shows a full-screen, initially transparent dialog for a live-show trailer chosen by the
 * "bannerId" argument, fetching the trailer detail and the viewer's relation to its host. Network
 * callbacks post message codes to LiveTrailerHandler, which holds the dialog weakly and runs the
 * matching UI step on its own thread. With no live room the dialog becomes opaque and fills in
 * title, host name, avatar, tag image and start date. With a live room it opens LiveVideoActivity
 * and dismisses itself a second later without being made opaque. A second request sets
 * userRelation and hasRequest, which concernPerson turns into the follow button's label and click
 * behavior.
 */
package com.obvadex.renren.android.live.trailer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerDetail;
import com.obvadex.renren.android.live.trailer.utils.LiveTrailerUtils;
import com.obvadex.renren.android.live.util.BlurUtil;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Also serves as the click listener for the close and retry buttons; the follow button gets its
 * own listener in concernPerson.
 */
public class LiveTrailerDialog extends Dialog implements View.OnClickListener{

  /**
   * Message codes for mHandler: 1 after a detail parses, 2 after the detail request fails, 3 after
   * the relation query answers.
   */
  public static final int LOAD_LIVE_TRAILER_DETAIL_SUCCESS = 1;
  public static final int LOAD_LIVE_TRAILER_DETAIL_ERROR = 2;
  public static final int UPDATE_CONCERN_RELATION = 3;
  public static final String TAG = "LiveTrailerDialog";

  private Activity mActivity;
  private LayoutInflater mInflater;
  /**
   * Follow state shown on mConcernBtn; set by concernPerson and again by the follow callback once
   * a follow succeeds.
   */
  private RelationStatus relationStatus = RelationStatus.NO_WATCH;
  // 3 = friend, 2 = following, 1 = neither
  private int userRelation;
  /**
   * Value of the "ahasRequestB" field; when it is 1 and userRelation is 1, concernPerson picks
   * APPLY_WATCH.
   */
  private int hasRequest;

  private RelationStatus oldRelationStatus = RelationStatus.NO_WATCH;
  /**
   * Only the "bannerId" key is read; with null args initData loads nothing and the dialog stays
   * transparent.
   */
  private Bundle args = null;
  private View mContentView;
  private View mLoadLayout;
  private View mProgressLayout;
  private Button mLoadBtn;
  private ImageView mCloseBtn;

  private RoundedImageView mHeadIv;
  private AutoAttachRecyclingImageView mMarkIv;
  private TextView mTitleTv;
  private TextView mMonthTv;
  private TextView mTimeTv;
  private TextView mNameTv;
  private Button mConcernBtn;
  private ImageView mFloatImg;

  /**
   * Null until a fetch parses to a non-null detail; each later successful fetch replaces it.
   */
  private LiveTrailerDetail mLiveTrailerDetail;
  /**
   * -1 means no banner: loadPgcDetail then sends no request.
   */
  private int bannerId = -1;

  /**
   * Built during construction, so it is bound to the Looper of the thread that creates the dialog;
   * every UI update from network callbacks goes through it.
   */
  private Handler mHandler = new LiveTrailerHandler(new WeakReference<LiveTrailerDialog>(this));

  /**
   * Reads the relation between the viewer and the trailer's host, requested in
   * loadLiveTrailerDetail.
   */
  private INetResponse detailPrivacyResponse = new INetResponse() {
    @Override public void response(INetRequest iNetRequest, JsonValue jsonValue) {
      JsonObject jsonObject = (JsonObject) jsonValue;
      if (LiveMethods.noError(iNetRequest, jsonObject)) {
        boolean isFriend = false;
        boolean hasFollowed;
        int hasFollowedB = (int) jsonObject.getNum("ahasFollowedB");
        // Stored even when hasFollowed is 0, so concernPerson can tell a pending request apart
        // from no relation.
        hasRequest = (int) jsonObject.getNum("ahasRequestB");
        hasFollowed = hasFollowedB == 1;
        isFriend = jsonObject.getNum("isFriend") == 1;
        if (isFriend) {
          userRelation = 3;
        } else if (hasFollowed) {
          userRelation = 2;
        } else {
          userRelation = 1;
        }
      }
      // Sent whatever the outcome: on an error userRelation keeps its previous value, 0 at first,
      // which concernPerson maps to NO_WATCH.
      mHandler.sendEmptyMessage(UPDATE_CONCERN_RELATION);
    }
  };

  /**
   * Only stores references; views are looked up later in onCreate, once the layout is set.
   */
  public LiveTrailerDialog(Activity activity, int theme, Bundle args) {
    super(activity, theme);
    mActivity = activity;
    mInflater = (LayoutInflater) RenrenApplication.getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.args = args;
  }

  /**
   * Undoes the alpha of 0 set in create, making the dialog visible; called on a no-room detail and
   * on a failed load.
   */
  private void showDialog() {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.alpha = 1.0f;
    getWindow().setAttributes(params);
  }

  /**
   * Sets a full-screen, centered, zero-padding window with alpha 0, so nothing shows until
   * showDialog runs; calling the constructor directly skips these window settings.
   */
  public static LiveTrailerDialog create(Activity activity, int theme, Bundle args) {
    LiveTrailerDialog dialog = new LiveTrailerDialog(activity, theme, args);
    Window window = dialog.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.alpha = 0.0f;
    window.setAttributes(params);
    window.setGravity(Gravity.CENTER);
    return dialog;
  }

  /**
   * Order matters: views must be found before listeners are set and before initData starts
   * requests whose callbacks touch those views.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_video_trailer_info_dialog_view);
    initViews();
    initListeners();
    initData();
  }

  private void initData() {
    if (args != null) {
      bannerId = args.getInt("bannerId", -1);
      // Logged only when args exist, before the fetch, so the bannerId is recorded even if it is
      // -1.
      OpLog.For("Au").lp("Ba").rp(String.valueOf(bannerId)).submit();
      loadPgcDetail();
    }
  }

  /**
   * Retry path from the load button: hides the button, shows the progress layout and refetches
   * with the same bannerId.
   */
  private void reLoadPgcDetail() {
    if (mLoadBtn.getVisibility() == View.VISIBLE) {
      mLoadBtn.setVisibility(View.GONE);
    }
    if (mProgressLayout.getVisibility() == View.GONE) {
      mProgressLayout.setVisibility(View.VISIBLE);
    }
    loadPgcDetail();
  }

  private void loadPgcDetail() {
    if (bannerId != -1) {
      ServiceProvider.getPgcBannerById(bannerId, new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest netRequest, JsonObject jsonObject) {
          // If parse returns null no message is sent, so the dialog stays transparent, showing its
          // progress state.
          mLiveTrailerDetail = LiveTrailerDetail.parse(jsonObject);
          if (mLiveTrailerDetail != null) {
            mHandler.sendEmptyMessage(LOAD_LIVE_TRAILER_DETAIL_SUCCESS);
          }
        }

        @Override
        public void onFailed(INetRequest netRequest, JsonValue jsonValue) {
          super.onFailed(netRequest, jsonValue);
          // Failure posts code 2, which shows the retry layout and makes the dialog visible.
          mHandler.sendEmptyMessage(LOAD_LIVE_TRAILER_DETAIL_ERROR);
        }
      }, false);
    }
  }

  private void initViews() {
    mContentView = findViewById(R.id.content_layout);
    mLoadLayout = findViewById(R.id.load_layout);
    mProgressLayout = findViewById(R.id.progress_layout);
    mLoadBtn = (Button) findViewById(R.id.load_btn);
    mCloseBtn = (ImageView) findViewById(R.id.close_btn);

    mHeadIv = (RoundedImageView) findViewById(R.id.head_image);
    mMarkIv = (AutoAttachRecyclingImageView) findViewById(R.id.mark);
    mTitleTv = (TextView) findViewById(R.id.live_title);
    mMonthTv = (TextView) findViewById(R.id.live_month);
    mTimeTv = (TextView) findViewById(R.id.live_time);
    mNameTv = (TextView) findViewById(R.id.live_name);
    mConcernBtn = (Button) findViewById(R.id.concern);
    mFloatImg = (ImageView) findViewById(R.id.float_img);
  }

  private void setHeadView(String headUrl) {
    // Pixel size of the headsize_100 dimension, used for both width and height of the decoded
    // avatar.
    int size = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.headsize_100);
    LoadOptions options = LoadOptions.defaultOption();
    options.stubImage = R.drawable.common_default_head;
    options.imageOnFail = R.drawable.common_default_head;
    options.setSize(size, size);

    // The default head is shown while loading and again on failure, so a failed URL never leaves
    // the view blank.
    mHeadIv.loadImage(headUrl, options, new BaseImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUrl, RecyclingImageView view, LoadOptions loadOptions,
          Drawable drawable, boolean afterFailure) {
        super.onLoadingComplete(imageUrl, view, loadOptions, drawable, afterFailure);
      }

      @Override
      public void onLoadingFailed(String imageUrl, RecyclingImageView view, LoadOptions loadOptions, FailReason reason) {
        view.setImageResource(R.drawable.common_default_head);
      }

      @Override
      public void onLoadingStarted(String imageUrl, RecyclingImageView view, LoadOptions loadOptions) {
        view.setImageResource(R.drawable.common_default_head);
      }
    });
  }

  private void loadLiveTrailerDetail() {
    if (  mLiveTrailerDetail != null) {
      // A start time of 0 means no time is known, so isToday stays false and the date views are
      // left unchanged below.
      boolean isToday = mLiveTrailerDetail.pgcStartTime != 0 ? LiveTrailerUtils.isToday(mLiveTrailerDetail.pgcStartTime) : false;
      // Issued for both branches below; its answer reaches concernPerson later through
      // detailPrivacyResponse and message code 3.
      ServiceProvider.getDetailPrivacy(false, mLiveTrailerDetail.playerId, detailPrivacyResponse);
      // A liveRoomId of 0 means no room to join yet, so the trailer card is shown; any other value
      // jumps straight into the live room.
      if (mLiveTrailerDetail.liveRoomId == 0) {
        showDialog();
        // The viewer cannot follow themselves, so the follow button is hidden when the host is the
        // signed-in user.
        if (  mLiveTrailerDetail.playerId == Variables.user_id) {
          mConcernBtn.setVisibility(View.GONE);
        } else {
          mConcernBtn.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mLiveTrailerDetail.theme)) {
          mTitleTv.setText(mLiveTrailerDetail.theme);
        }

        if (!TextUtils.isEmpty(mLiveTrailerDetail.headUrl)) {
          // The same head URL feeds both the blurred background in mFloatImg and the round avatar.
          new BlurUtil(mActivity).blurForComing(mLiveTrailerDetail.headUrl, mFloatImg);
          setHeadView(mLiveTrailerDetail.headUrl);
        }
        if (!TextUtils.isEmpty(mLiveTrailerDetail.tagUrl)) {
          mMarkIv.loadImage(mLiveTrailerDetail.tagUrl, new LoadOptions(), null);
        }
        if (!TextUtils.isEmpty(mLiveTrailerDetail.playerName)) {
          mNameTv.setText("主播：" + mLiveTrailerDetail.playerName);
        }
        if (mLiveTrailerDetail.pgcStartTime != 0) {
          // Expects two parts, month/day then time; any other length leaves both text views
          // untouched.
          String[] monthTime = LiveTrailerUtils.getMonthAndDay(mLiveTrailerDetail.pgcStartTime);
          if (monthTime.length == 2) {
            if (!TextUtils.isEmpty(monthTime[0])) {
              // A start time falling on the current day shows a fixed label in place of the
              // month/day part.
              if (isToday) {
                mMonthTv.setText("今天");
              } else {
                mMonthTv.setText(monthTime[0]);
              }
            }
            if (!TextUtils.isEmpty(monthTime[1])) {
              mTimeTv.setText(monthTime[1]);
            }
          }
        }
      } else {
        // LiveVideoActivity starts at once; the dialog, still transparent, is dismissed 1000 ms
        // later through mHandler.
        mHandler.postDelayed(new Runnable() {
          @Override public void run() {
            dismiss();
          }
        }, 1000);
        LiveVideoActivity.show(mActivity, mLiveTrailerDetail.liveRoomId, mLiveTrailerDetail.playerId);
      }
    }
  }

  private void initListeners() {
    mCloseBtn.setOnClickListener(this);
    mLoadBtn.setOnClickListener(this);
  }

  /**
   * Error state: shows the retry button and hides progress, trailer content and follow button.
   */
  private void showNetWorkError() {
    if (mLoadBtn.getVisibility() == View.GONE) {
      mLoadBtn.setVisibility(View.VISIBLE);
    }
    if (mProgressLayout.getVisibility() == View.VISIBLE) {
      mProgressLayout.setVisibility(View.GONE);
    }
    if (mContentView.getVisibility() == View.VISIBLE) {
      mContentView.setVisibility(View.GONE);
    }
    if (mConcernBtn.getVisibility() == View.VISIBLE) {
      mConcernBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Reverses showNetWorkError for content and the follow button, and hides the whole load layout
   * instead of just its button and progress.
   */
  private void hideNetWorkError() {
    if (mLoadLayout.getVisibility() == View.VISIBLE) {
      mLoadLayout.setVisibility(View.GONE);
    }
    if (mContentView.getVisibility() == View.GONE) {
      mContentView.setVisibility(View.VISIBLE);
    }
    if (mConcernBtn.getVisibility() == View.GONE) {
      mConcernBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only the close and retry buttons register this listener; other IDs fall through and do
   * nothing.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.load_btn:
        reLoadPgcDetail();
        break;
      case R.id.close_btn:
        dismiss();
        break;
    }
  }

  /**
   * Maps userRelation and hasRequest to a status, for example userRelation 1 with hasRequest 1
   * gives APPLY_WATCH, 2 gives SINGLE_WATCH, and 0 before any answer gives NO_WATCH.
   */
  public void concernPerson() {
    if (userRelation == 3) {
      relationStatus = RelationStatus.DOUBLE_WATCH;
    } else if (userRelation == 2) {
      relationStatus = RelationStatus.SINGLE_WATCH;
    } else if (userRelation == 1) {
      if (hasRequest == 1) {
        relationStatus = RelationStatus.APPLY_WATCH;
      } else {
        relationStatus = RelationStatus.NO_WATCH;
      }
    } else {
      relationStatus = RelationStatus.NO_WATCH;
    }
    oldRelationStatus = relationStatus;
    updateTvByStatusFriend(mConcernBtn, relationStatus);

    // Only NO_WATCH gets a click action; every other status clears the listener, so tapping the
    // button does nothing.
    switch (relationStatus) {
      case NO_WATCH:
        mConcernBtn.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // A playerId of 0 means no host is known, so the tap is ignored.
            if (mLiveTrailerDetail != null && mLiveTrailerDetail.playerId != 0) {
              RelationUtils.clickOnNoWatch4LiveTrailer(mActivity, mLiveTrailerDetail.playerId, false,
                  new IRelationCallback() {
                    @Override public void onHandleRelation(final boolean success, RelationStatus status, JsonObject result) {

                      if (success) {

                        // After a successful follow, the relation is queried again to learn
                        // whether the follow is now mutual.
                        ServiceProvider.getDetailPrivacy(false, mLiveTrailerDetail.playerId, new INetResponse() {
                          @Override
                          public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                            JsonObject json = (JsonObject) jsonValue;
                            Methods.logInfo("HttpProviderWrapper", json.toJsonString());
                            if (LiveMethods.noError(iNetRequest, json)) {

                              boolean isFriend = false;
                              isFriend = (json.getNum("isFriend") == 1);
                              if (isFriend) {
                                // isFriend 1 gives DOUBLE_WATCH, anything else SINGLE_WATCH;
                                // APPLY_WATCH is never reached here.
                                relationStatus = RelationStatus.DOUBLE_WATCH;
                              } else {
                                relationStatus = RelationStatus.SINGLE_WATCH;
                              }

                              // The button update is posted through the application handler rather
                              // than done inside the network response.
                              RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                  updateTvByStatusFriend(mConcernBtn, relationStatus);
                                  switch (relationStatus) {
                                    case DOUBLE_WATCH:
                                      mConcernBtn.setOnClickListener(null);
                                      break;
                                    case SINGLE_WATCH:
                                      mConcernBtn.setOnClickListener(null);
                                      break;
                                    case APPLY_WATCH:
                                      mConcernBtn.setOnClickListener(null);
                                      break;

                                  }
                                }
                              });
                            }
                          }


                        });
                      }
                    }
                  }, "3G_ANDROID_LIVEFORENOTICE");
            }
            }

        });
        break;
      case DOUBLE_WATCH:
        mConcernBtn.setOnClickListener(null);
        break;
      case SINGLE_WATCH:
        mConcernBtn.setOnClickListener(null);
        break;
      case APPLY_WATCH:
        mConcernBtn.setOnClickListener(null);
        break;
    }
  }

  /**
   * SINGLE_WATCHED shares the no-watch label; any status not listed leaves the button text
   * unchanged.
   */
  public void updateTvByStatusFriend(final Button tv, RelationStatus relationStatus) {
    switch (relationStatus) {
      case NO_WATCH:
      case SINGLE_WATCHED:
        tv.setText(R.string.list_no_watch_hint);
        break;
      case APPLY_WATCH:
        tv.setText(R.string.list_apply_watch_hint);
        break;
      case SINGLE_WATCH:
        tv.setText(R.string.list_single_watch_hint);
        break;
      case DOUBLE_WATCH:
        tv.setText(R.string.list_watched_each_other_hint);
        break;
    }
  }

  /**
   * Holds the dialog through a Reference so queued messages do not keep it strongly reachable.
   */
  private static class LiveTrailerHandler extends Handler {

    private Reference<LiveTrailerDialog> mRef;

    public LiveTrailerHandler(Reference<LiveTrailerDialog> ref) {
      mRef = ref;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Once the dialog has been collected, any pending message is dropped without effect.
      LiveTrailerDialog dialog = mRef.get();
      if (dialog != null) {
        switch (msg.what) {
          case LOAD_LIVE_TRAILER_DETAIL_SUCCESS:
            // hideNetWorkError runs first so the follow button becomes visible, then
            // loadLiveTrailerDetail can hide it again for the viewer's own trailer.
            dialog.hideNetWorkError();
            dialog.loadLiveTrailerDetail();
            break;
          case LOAD_LIVE_TRAILER_DETAIL_ERROR:
            // Even after a failure concernPerson runs, labelling the follow button from whatever
            // relation values are stored.
            dialog.showNetWorkError();
            dialog.showDialog();
            dialog.concernPerson();
            break;
          case UPDATE_CONCERN_RELATION:
            dialog.concernPerson();
            break;
        }
      }
    }
  }

}
