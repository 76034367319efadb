/*
 * Plays a red-envelope GIF in a popup for a live room and, when the viewer taps it or, for an
 * anchor in flow 0, after a timer, requests the grab result and shows a ranking popup built from
 * the reply. The integer from picks one of two flows everywhere: 0 calls
 * ServiceProvider.sendReward and reads the star fields, and 1 calls ServiceProvider.grabredpacket
 * and reads the guo fields with its own layout and label. Two PopupWindow fields, one for the
 * animation layer and one for the ranking, act as single-instance guards: each show method returns
 * early while its field is set, and the dismiss paths and dismiss listeners set it back to null.
 * Calls run in order: showRedEnvelopeLayer, then getRedEnvelopeResult from a tap or timer, then
 * showResultRanking on the UI thread. A separate static method plays a small asset GIF in a
 * caller's view that opens a treasure-box dialog when tapped.
 */
package com.obvadex.renren.android.live.redenvelope;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.live.LiveMallGiftAdapter;
import com.obvadex.renren.android.live.manager.LiveRoomTreasureBoxDialog;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * One instance serves one envelope in one room: the id and room given to the constructor go into
 * the result request, and the anchor flag changes how flow 0 reacts to taps and to the end of the
 * GIF.
 */
public class RedEnvelopeShowAnimUtils {

    /**
     * Supplies the inflater, the assets, the broadcasts and runOnUiThread; its Activity type is
     * also needed for getLayoutInflater in showResultRanking.
     */
    private Activity mActivity;
    /**
     * Popup holding the envelope animation; while non-null, showRedEnvelopeLayer refuses to build
     * a second layer, and its dismiss listener clears it whichever way it is closed.
     */
    private PopupWindow mLayerView;
    private LayoutInflater mInflater;
    /**
     * GIF view inside the layer; its handler also runs the delayed work scheduled once the GIF
     * completes.
     */
    private AutoAttachRecyclingImageView mRedEnvelopeIV;
    private int mRedEnvelopeId;
    private long mLiveRoomId;
    private boolean mIsAnchor;
    /**
     * Replaced on each call to getRedEnvelopeResult; the same object is handed to the
     * ServiceProvider request as its callback.
     */
    private INetResponse mRedEnvelopeResponse;

    /**
     * Popup for the result ranking; guards showResultRanking the same way mLayerView guards the
     * layer.
     */
    private PopupWindow mRedEnvelopeRankingView;
    /**
     * Close target inside the layer, hidden until 3000 ms after the GIF starts; tapping it closes
     * the layer without itself requesting a result.
     */
    private ImageView mRedEnvelopeCloseTransMask;

    /**
     * The inflater is fetched once here from the activity's system services and used for the
     * layer, while the ranking uses mActivity.getLayoutInflater() instead.
     */
    public RedEnvelopeShowAnimUtils(Activity activity, int redEnvelopeId, long liveRoomId, boolean isAnchor) {
        mActivity = activity;
        mRedEnvelopeId = redEnvelopeId;
        mLiveRoomId = liveRoomId;
        mIsAnchor = isAnchor;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds and shows the animation layer for flow from, then hands the GIF view to
     * showRedEnvelopeGif, which drives the timers. Where a tap handler is set, a tap closes the
     * layer and requests the result at once. Returns straight away while a layer exists, so
     * repeated triggers do not stack popups.
     */
    public void showRedEnvelopeLayer(final int from) {
        if (mLayerView != null) {
            return;
        }

        // Inflated without a parent because the PopupWindow created below hosts it.
        final View view = mInflater.inflate(R.layout.live_red_envelope_anim_layout, null);
        // In flow 0 only viewers may tap to grab; an anchor gets no tap handler and relies on the
        // 7000 ms timer in showRedEnvelopeGif to fetch the result.
        if (0 == from) {
            if (!mIsAnchor) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Logs the tap, then closes the layer before requesting, so the layer is
                        // already gone when the ranking arrives.
                        OpLog.For("Bl").lp("Pa").submit();
                        if (mLayerView != null) {
                            mLayerView.dismiss();
                            mLayerView = null;
                        }
                        getRedEnvelopeResult(from);
                    }
                });
            } else {
                // Clears the listener so taps on an anchor's layer do nothing in flow 0.
                view.setOnClickListener(null);
            }
        } else if(1 == from){
            // Flow 1 lets anyone, anchor included, tap to grab, with no log call.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLayerView != null) {
                        mLayerView.dismiss();
                        mLayerView = null;
                    }
                    getRedEnvelopeResult(from);
                }
            });
        }
        // Hidden until showRedEnvelopeGif installs and starts a drawable; if loading the GIF
        // throws, it stays hidden.
        mRedEnvelopeIV = (AutoAttachRecyclingImageView) view.findViewById(R.id.red_envelope_img);
        mRedEnvelopeIV.setVisibility(View.GONE);

        mRedEnvelopeCloseTransMask = (ImageView) view.findViewById(R.id.red_envelope_close_trans_mask);
        mRedEnvelopeCloseTransMask.setVisibility(View.GONE);
        mRedEnvelopeCloseTransMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs under a different tag from the grab tap and closes the layer; this handler
                // itself sends no result request.
                OpLog.For("Bl").lp("Pb").submit();
                if (mLayerView != null) {
                    mLayerView.dismiss();
                    mLayerView = null;
                }
            }
        });

        // Fades the whole layer over 200 ms. It is started only from the post-completion timers,
        // and its end callback is what closes the popup, so a layer left untouched disappears
        // without any result request.
        final ObjectAnimator fadOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadOutAnimator.setDuration(200);
        fadOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check covers a layer already closed by a tap or the close target before
                // the fade ended.
                if (mLayerView != null) {
                    mLayerView.dismiss();
                    mLayerView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // An exception while creating or showing the popup is printed and swallowed, and the GIF
        // is then never started.
        try {
            // Wraps its content and takes focus so it receives input, and outside touch handling
            // is switched off.
            mLayerView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayerView.setFocusable(true);
            mLayerView.setOutsideTouchable(false);
            // Clears the guard however the window is dismissed, including by paths that do not
            // null the field themselves.
            mLayerView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mLayerView = null;
                }
            });
            mLayerView.showAtLocation(mLayerView.getContentView(), Gravity.CENTER, 0, 0);
            // Both flows load the same asset; any other from leaves url null and, from the
            // branches above, no tap handler.
            String url = null;
            if (0 == from) {
                url = "red_envelope.gif";
            } else if(1 == from){
                url = "red_envelope.gif";
            }
            showRedEnvelopeGif(mRedEnvelopeIV, url, fadOutAnimator, from);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an asset GIF into aarIV, starts it and schedules work once playback reports
     * completion. In flow 0 an anchor's layer is closed and the result requested 7000 ms later,
     * while a viewer's layer, and any layer in flow 1, starts the fade-out 5000 ms later. The
     * close target is shown 3000 ms after this call. If creating the drawable throws, the error is
     * printed, the image stays hidden and none of these timers are scheduled.
     */
    private void showRedEnvelopeGif(final AutoAttachRecyclingImageView aarIV, String url, final ObjectAnimator animator, final int from) {
        try {
            AssetManager assetManager = mActivity.getResources().getAssets();
            final GifDrawable gifDrawable = new GifDrawable(assetManager, url);
            gifDrawable.addAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationCompleted() {
                    // The delays count from the moment the GIF reports completion, not from when
                    // the layer appeared; for example, an anchor's GIF that plays for 2 s means
                    // the result is requested about 9 s after the layer shows.
                    if (0 == from) {
                        if (mIsAnchor) {
                            aarIV.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //主播处理
                                    if (mLayerView != null) {
                                        // Closes the layer only if it is still up but requests the
                                        // result either way, so an anchor who shut the layer
                                        // through the close target still gets the ranking.
                                        mLayerView.dismiss();
                                        mLayerView = null;
                                    }
                                    getRedEnvelopeResult(from);
                                }
                            }, 7000);
                        } else {
                            aarIV.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Starts the 200 ms fade whose end callback closes the layer;
                                    // unless the viewer tapped earlier, no result is requested.
                                    animator.start();
                                }
                            }, 5000);
                        }
                    } else if(1 == from){
                        aarIV.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animator.start();
                            }
                        }, 5000);
                    }
                }
            });

            LoadOptions options = new LoadOptions();
            options.setRequestWebp(false);
            options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
            options.resContext = RenrenApplication.getContext();
            options.isGif = true;
            aarIV.setImageDrawable(gifDrawable);
            // A drawable that is not yet visible is made visible with restart set, asking it to
            // play from the start; one already visible but stopped is started directly.
            if (!gifDrawable.isVisible()) {
                gifDrawable.setVisible(true, true);
            } else if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
            // Keeps the close target gone for the first 3 seconds after the GIF is installed.
            mRedEnvelopeCloseTransMask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRedEnvelopeCloseTransMask.setVisibility(View.VISIBLE);
                }
            }, 3000);
            // Made visible only after the drawable is set and started, so a failure above leaves
            // it hidden.
            aarIV.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a small asset GIF in a view owned by the caller and makes a tap open a
     * LiveRoomTreasureBoxDialog for roomId. The context must be an Activity, since the tap handler
     * casts it. The view is hidden first and made visible only after the drawable is installed, so
     * a failed load leaves it hidden.
     */
    public static void showRedEnvelopeGif(final Context context, final AutoAttachRecyclingImageView aarIV,
                                          String url, final long roomId) {
        aarIV.setVisibility(View.GONE);

        aarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new dialog on each tap, passing the room id with fixed values for the
                // remaining arguments.
                LiveRoomTreasureBoxDialog dialog = new LiveRoomTreasureBoxDialog((Activity)context,
                        "http://gifts.example/redpacket/list", roomId, 0L, false);
                dialog.show();
            }
        });
        try {
            AssetManager assetManager = context.getResources().getAssets();
            GifDrawable gifDrawable = new GifDrawable(assetManager, url);
            // Nothing is scheduled after playback here, unlike the instance method that drives the
            // layer.
            gifDrawable.addAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationCompleted() {

                }
            });
            LoadOptions options = new LoadOptions();
            options.setRequestWebp(false);
            options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
            options.resContext = RenrenApplication.getContext();
            options.setSize(Methods.computePixelsWithDensity(60), Methods.computePixelsWithDensity(60));
            options.isGif = true;
            aarIV.setImageDrawable(gifDrawable);
            // Same start logic as the instance method: make visible with restart, or start if
            // visible but stopped.
            if (!gifDrawable.isVisible()) {
                gifDrawable.setVisible(true, true);
            } else if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
            aarIV.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the result popup from a parsed RedEnvelopeResultInfo, shows it centred and fades it
     * out after 5000 ms. Flow 0 uses the abnormal layout when result is 3 and the ranking list is
     * null or empty, and otherwise its normal layout; any from other than 0 takes the second
     * layout. Returns early while a ranking popup is already set.
     */
    public void showResultRanking(RedEnvelopeResultInfo redEnvelopeResultInfo, final int from) {
        if (mRedEnvelopeRankingView != null) {
            return;
        }
        View layout = null;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        int starLevelStep;
        int starLevel;
        if (0 == from) {
            // Example: result 3 with an empty list gives the abnormal layout with only a close
            // button, while result 3 with one entry gives the normal layout with the recorder
            // header and one row.
            if (redEnvelopeResultInfo.result == 3 && (
                    redEnvelopeResultInfo.rankingList == null || redEnvelopeResultInfo.rankingList.size() == 0) ) {
                //异常
                layout = inflater.inflate(R.layout.red_envelope_abnormal_ranking_layout, null);
                ((ImageView)layout.findViewById(R.id.abnormal_close)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissRedEnvelope();
                    }
                });
            } else {
                layout = inflater.inflate(R.layout.red_envelope_normal_ranking_layout, null);
                ImageView headerIcon = (ImageView) layout.findViewById(R.id.header_left_icon);
                TextView headerCount = (TextView) layout.findViewById(R.id.red_envelope_value);
                TextView headerTextStr = (TextView) layout.findViewById(R.id.lucky_text);
                ImageView headerText = (ImageView) layout.findViewById(R.id.unlucky_text);
                TextView headerTip = (TextView) layout.findViewById(R.id.header_tip);
                LinearLayout rankingContentLayout = (LinearLayout) layout.findViewById(R.id.ranking_content_layout);
                ImageView rankingNoData = (ImageView) layout.findViewById(R.id.ranking_no_data);
                TextView footTip = (TextView) layout.findViewById(R.id.footer_tip);
                ImageView close = (ImageView) layout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissRedEnvelope();
                    }
                });
                // The header is chosen by result: 3, 2 and 1 each have their own art, and any
                // other value, including the 0 left by a failed or unparsed reply, falls to the
                // last branch. Only result 1 shows the number and a text label; the others show an
                // image in place of the text.
                if (redEnvelopeResultInfo.result == 3) {//记录
                    headerCount.setBackgroundResource(R.drawable.red_envelope_recorder_header_background);
                    headerCount.setText("");
                    headerIcon.setBackgroundResource(R.drawable.red_envelope_recorder_icon);
                    headerTextStr.setText("");
                    headerText.setImageResource(R.drawable.red_envelope_recorder_text_icon);
                    headerText.setVisibility(View.VISIBLE);
                } else if (redEnvelopeResultInfo.result == 2) {//手慢了
                    headerCount.setBackgroundResource(R.drawable.red_envelope_unlucky_header_background);
                    headerCount.setText("");
                    headerIcon.setBackgroundResource(R.drawable.red_envelope_unlucky_icon);
                    headerTextStr.setText("");
                    headerText.setImageResource(R.drawable.red_envelope_robbed_light_text_icon);
                    headerText.setVisibility(View.VISIBLE);
                } else if (redEnvelopeResultInfo.result ==1) {//抢到了
                    headerCount.setBackgroundResource(R.drawable.red_envelope_lucky_header_background);
                    headerCount.setText(String.valueOf(redEnvelopeResultInfo.redEnvelopeValue));
                    headerIcon.setBackgroundResource(R.drawable.red_envelope_lucky_icon);
                    headerTextStr.setText("星尘");
                    headerText.setVisibility(View.GONE);
                } else {
                    headerCount.setBackgroundResource(R.drawable.red_envelope_unlucky_header_background);
                    headerCount.setText("");
                    headerIcon.setBackgroundResource(R.drawable.red_envelope_unlucky_icon);
                    headerTextStr.setText("");
                    headerText.setImageResource(R.drawable.red_envelope_unlucky_text_icon);
                    headerText.setVisibility(View.VISIBLE);
                }
                // TextUtils.isEmpty treats null and empty alike, so either one blanks the tip.
                if (!TextUtils.isEmpty(redEnvelopeResultInfo.headerTip)) {
                    headerTip.setText(redEnvelopeResultInfo.headerTip);
                } else {
                    headerTip.setText("");
                }
                if (!TextUtils.isEmpty(redEnvelopeResultInfo.footerTip)) {
                    footTip.setText(redEnvelopeResultInfo.footerTip);
                } else {
                    footTip.setText("");
                }
                RedEnvelopeRankingPersonInfo personInfo;
                // With a null or empty list the rows container is hidden and the no-data image
                // shown in its place.
                if (redEnvelopeResultInfo.rankingList != null && redEnvelopeResultInfo.rankingList.size() != 0) {
                    rankingContentLayout.setVisibility(View.VISIBLE);
                    rankingNoData.setVisibility(View.GONE);
                    for (int i = 0; i < redEnvelopeResultInfo.rankingList.size(); i++) {
                        personInfo = redEnvelopeResultInfo.rankingList.get(i);
                        // Each entry gets its own freshly inflated row, added in list order at
                        // full width and wrapped height, so the reply's order is the order on
                        // screen.
                        LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.red_envelope_ranking_item_layout, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RoundedImageView headIcon = (RoundedImageView)itemLayout.findViewById(R.id.person_round_head);
                        ImageView starIcon = (ImageView)itemLayout.findViewById(R.id.person_star_icon);
                        ImageView anchorIcon = (ImageView)itemLayout.findViewById(R.id.person_anchor_icon);
                        TextView personName = (TextView)itemLayout.findViewById(R.id.person_name);
                        TextView starLightLevel = (TextView)itemLayout.findViewById(R.id.star_light_level);
                        TextView getValue = (TextView)itemLayout.findViewById(R.id.person_red_envelope_value);
                        TextView getValueText = (TextView)itemLayout.findViewById(R.id.person_red_envelope_value_text);

                        String headUrl = personInfo.headUrl;
                        // Without a URL the head keeps its layout default; otherwise the default
                        // joiner image serves as both placeholder and failure image.
                        if (!TextUtils.isEmpty(headUrl)) {
                            LoadOptions options = new LoadOptions();
                            options.stubImage = R.drawable.live_game_joiner_default;
                            options.imageOnFail = R.drawable.live_game_joiner_default;
                            headIcon.loadImage(headUrl, options, null);
                        }
                        // Anchor wins over star: a person flagged as both shows only the anchor
                        // badge.
                        if (personInfo.isAnchor && anchorIcon != null) {
                            anchorIcon.setVisibility(View.VISIBLE);
                            starIcon.setVisibility(View.GONE);
                        } else if (personInfo.isStar && starIcon != null) {
                            anchorIcon.setVisibility(View.GONE);
                            starIcon.setVisibility(View.VISIBLE);
                        } else {
                            anchorIcon.setVisibility(View.GONE);
                            starIcon.setVisibility(View.GONE);
                        }


                        if (!TextUtils.isEmpty(personInfo.userName)) {
                            personName.setText(personInfo.userName);
                        }
                        // A value of 0 leaves the layout's own text in place instead of showing 0.
                        if (personInfo.redEnvelopeValue != 0) {
                            getValue.setText(String.valueOf(personInfo.redEnvelopeValue));
                        }
                        if (starLightLevel != null) {
                            // consumeLevelModel is always non-null because the row class
                            // initialises it. The level badge appears only when starLevelStep and
                            // starLevel are both non-zero; for example, step 2 with level 0 hides
                            // it.
                            starLevelStep = personInfo.consumeLevelModel.starLevelStep;
                            starLevel = personInfo.consumeLevelModel.starLevel;
                            if (starLevelStep != 0 && starLevel != 0) {
                                ProfileIconUtils.getInstance().setConsumeLevelBackground(personInfo.consumeLevelModel, starLightLevel);
                                starLightLevel.setVisibility(View.VISIBLE);
                            } else {
                                starLightLevel.setVisibility(View.GONE);
                            }
                        }
                        // Every row in flow 0 carries the same unit label as the lucky header.
                        getValueText.setText("星尘");
                        rankingContentLayout.addView(itemLayout, layoutParams);
                    }
                } else {
                    rankingContentLayout.setVisibility(View.GONE);
                    rankingNoData.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Built the same way as flow 0's normal layout but with its own layout and label, and
            // with no abnormal case: result 3 with an empty list still shows the recorder header
            // with the no-data image.
            layout = inflater.inflate(R.layout.red_envelope_normal_ranking_layout_for_renrenguo, null);
            ImageView headerIcon = (ImageView) layout.findViewById(R.id.header_left_icon);
            TextView headerCount = (TextView) layout.findViewById(R.id.red_envelope_value);
            TextView headerTextStr = (TextView) layout.findViewById(R.id.lucky_text);
            ImageView headerText = (ImageView) layout.findViewById(R.id.unlucky_text);
            TextView headerTip = (TextView) layout.findViewById(R.id.header_tip);
            LinearLayout rankingContentLayout = (LinearLayout) layout.findViewById(R.id.ranking_content_layout);
            ImageView rankingNoData = (ImageView) layout.findViewById(R.id.ranking_no_data);
            TextView footTip = (TextView) layout.findViewById(R.id.footer_tip);
            ImageView close = (ImageView) layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRedEnvelope();
                }
            });
            if (redEnvelopeResultInfo.result == 3) {//记录
                headerCount.setBackgroundResource(R.drawable.red_envelope_recorder_header_background);
                headerCount.setText("");
                headerIcon.setBackgroundResource(R.drawable.red_envelope_recorder_icon);
                headerTextStr.setText("");
                headerText.setImageResource(R.drawable.red_envelope_recorder_text_icon);
                headerText.setVisibility(View.VISIBLE);
            } else if (redEnvelopeResultInfo.result == 2) {//手慢了
                headerCount.setBackgroundResource(R.drawable.red_envelope_unlucky_header_background);
                headerCount.setText("");
                headerIcon.setBackgroundResource(R.drawable.red_envelope_unlucky_icon);
                headerTextStr.setText("");
                headerText.setImageResource(R.drawable.red_envelope_robbed_light_text_icon);
                headerText.setVisibility(View.VISIBLE);
            } else if (redEnvelopeResultInfo.result ==1) {//抢到了
                headerCount.setBackgroundResource(R.drawable.red_envelope_lucky_header_background);
                headerCount.setText(String.valueOf(redEnvelopeResultInfo.redEnvelopeValue));
                headerIcon.setBackgroundResource(R.drawable.red_envelope_lucky_icon);
                headerTextStr.setText("人人果");
                headerText.setVisibility(View.GONE);
            } else {
                headerCount.setBackgroundResource(R.drawable.red_envelope_unlucky_header_background);
                headerCount.setText("");
                headerIcon.setBackgroundResource(R.drawable.red_envelope_unlucky_icon);
                headerTextStr.setText("");
                headerText.setImageResource(R.drawable.red_envelope_unlucky_text_icon);
                headerText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(redEnvelopeResultInfo.headerTip)) {
                headerTip.setText(redEnvelopeResultInfo.headerTip);
            } else {
                headerTip.setText("");
            }
            if (!TextUtils.isEmpty(redEnvelopeResultInfo.footerTip)) {
                footTip.setText(redEnvelopeResultInfo.footerTip);
            } else {
                footTip.setText("");
            }
            RedEnvelopeRankingPersonInfo personInfo;
            if (redEnvelopeResultInfo.rankingList != null && redEnvelopeResultInfo.rankingList.size() != 0) {
                rankingContentLayout.setVisibility(View.VISIBLE);
                rankingNoData.setVisibility(View.GONE);
                for (int i = 0; i < redEnvelopeResultInfo.rankingList.size(); i++) {
                    personInfo = redEnvelopeResultInfo.rankingList.get(i);
                    LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.red_envelope_ranking_item_layout, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RoundedImageView headIcon = (RoundedImageView)itemLayout.findViewById(R.id.person_round_head);
                    ImageView starIcon = (ImageView)itemLayout.findViewById(R.id.person_star_icon);
                    ImageView anchorIcon = (ImageView)itemLayout.findViewById(R.id.person_anchor_icon);
                    TextView personName = (TextView)itemLayout.findViewById(R.id.person_name);
                    TextView starLightLevel = (TextView)itemLayout.findViewById(R.id.star_light_level);
                    TextView getValue = (TextView)itemLayout.findViewById(R.id.person_red_envelope_value);
                    TextView getValueText = (TextView)itemLayout.findViewById(R.id.person_red_envelope_value_text);
                    String headUrl = personInfo.headUrl;
                    if (!TextUtils.isEmpty(headUrl)) {
                        LoadOptions options = new LoadOptions();
                        options.stubImage = R.drawable.live_game_joiner_default;
                        options.imageOnFail = R.drawable.live_game_joiner_default;
                        headIcon.loadImage(headUrl, options, null);
                    }
                    // Same badge priority as flow 0: anchor first, then star, otherwise neither.
                    if (personInfo.isAnchor && anchorIcon != null) {
                        anchorIcon.setVisibility(View.VISIBLE);
                        starIcon.setVisibility(View.GONE);
                    } else if (personInfo.isStar && starIcon != null) {
                        anchorIcon.setVisibility(View.GONE);
                        starIcon.setVisibility(View.VISIBLE);
                    } else {
                        anchorIcon.setVisibility(View.GONE);
                        starIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(personInfo.userName)) {
                        personName.setText(personInfo.userName);
                    }
                    // As in flow 0, a zero value keeps the layout's text.
                    if (personInfo.redEnvelopeValue != 0) {
                        getValue.setText(String.valueOf(personInfo.redEnvelopeValue));
                    }
                    if (starLightLevel != null) {
                        starLevelStep = personInfo.consumeLevelModel.starLevelStep;
                        starLevel = personInfo.consumeLevelModel.starLevel;
                        // Same rule as flow 0: the badge needs both level fields non-zero.
                        if (starLevelStep != 0 && starLevel != 0) {
                            ProfileIconUtils.getInstance().setConsumeLevelBackground(personInfo.consumeLevelModel, starLightLevel);
                            starLightLevel.setVisibility(View.VISIBLE);
                        } else {
                            starLightLevel.setVisibility(View.GONE);
                        }
                    }

                    getValueText.setText("人人果");
                    rankingContentLayout.addView(itemLayout, layoutParams);
                }
            } else {
                rankingContentLayout.setVisibility(View.GONE);
                rankingNoData.setVisibility(View.VISIBLE);
            }
        }

        // Fades the ranking over 200 ms and then closes it through dismissRedEnvelope.
        final ObjectAnimator fadOutAnimator = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0.0f);
        fadOutAnimator.setDuration(200);
        fadOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the close button already closed the popup, mRedEnvelopeRankingView is null by
                // now and this call does nothing.
                dismissRedEnvelope();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        try {
            mRedEnvelopeRankingView = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRedEnvelopeRankingView.setFocusable(true);
            mRedEnvelopeRankingView.setOutsideTouchable(false);
            mRedEnvelopeRankingView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mRedEnvelopeRankingView = null;
                }
            });
            // Posted on the layout before the popup is shown, so the fade starts 5000 ms from here
            // whether or not the user closed the popup earlier.
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadOutAnimator.start();
                }
            }, 5000);
            mRedEnvelopeRankingView.showAtLocation(mRedEnvelopeRankingView.getContentView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the grab request for flow from, parses the reply into a RedEnvelopeResultInfo and
     * shows it on the UI thread. Flow 0 calls sendReward and reads result, star, grabContent,
     * packetContent and grabRankList; flow 1 calls grabredpacket and reads result, number,
     * packetContent and guoGrabRankInfoList and sets no header tip. Any other from sends nothing.
     */
    private void getRedEnvelopeResult(final int from) {
        mRedEnvelopeResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                final RedEnvelopeResultInfo redEnvelopeResultInfo = new RedEnvelopeResultInfo();
                // A reply that is not an object, or one LiveMethods.noError rejects, leaves the
                // defaults: result 0, value 0, null tips and an empty list, which still go to
                // showResultRanking and give the last header branch.
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject)response;
                    if (LiveMethods.noError(request, jsonObject)) {
                        JsonArray rankingList;
                        RedEnvelopeRankingPersonInfo rankingPersonInfo;
                        JsonObject jsonObj;
                        if (0 == from) {
                            redEnvelopeResultInfo.result = (int)jsonObject.getNum("result");
                            redEnvelopeResultInfo.redEnvelopeValue = (int)jsonObject.getNum("star");
                            redEnvelopeResultInfo.headerTip = jsonObject.getString("grabContent");
                            redEnvelopeResultInfo.footerTip = jsonObject.getString("packetContent");
                            if (jsonObject.containsKey("grabRankList")) {
                                rankingList = jsonObject.getJsonArray("grabRankList");
                                if (rankingList != null && rankingList.size() != 0) {
                                    for (int i = 0; i < rankingList.size(); i++) {
                                        rankingPersonInfo = new RedEnvelopeRankingPersonInfo();
                                        // Each element is cast to JsonObject, so every list entry
                                        // must be an object.
                                        jsonObj = (JsonObject) rankingList.get(i);
                                        rankingPersonInfo.userId = jsonObj.getNum("userId");
                                        rankingPersonInfo.userName = jsonObj.getString("userName");
                                        rankingPersonInfo.headUrl = jsonObj.getString("headUrl");
                                        rankingPersonInfo.redEnvelopeValue = (int) jsonObj.getNum("star");
                                        rankingPersonInfo.consumeLevelModel.parseUserStarLevel(jsonObj);
                                        if (jsonObj.containsKey("userRedAndVipInfoResponse")) {
                                            // Both flags come from the same nested object and are
                                            // compared with fixed values; when that object is
                                            // absent both stay false.
                                            rankingPersonInfo.isStar = jsonObj.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") == 1;
                                            rankingPersonInfo.isAnchor = jsonObj.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6;
                                        }
                                        redEnvelopeResultInfo.rankingList.add(rankingPersonInfo);
                                    }
                                }
                            }
                        } else if(1 == from){
                            redEnvelopeResultInfo.result = (int)jsonObject.getNum("result");
                            redEnvelopeResultInfo.redEnvelopeValue = (int)jsonObject.getNum("number");
                            redEnvelopeResultInfo.footerTip = jsonObject.getString("packetContent");
                            if (jsonObject.containsKey("guoGrabRankInfoList")) {
                                rankingList = jsonObject.getJsonArray("guoGrabRankInfoList");
                                if (rankingList != null && rankingList.size() != 0) {
                                    for (int i = 0; i < rankingList.size(); i++) {
                                        rankingPersonInfo = new RedEnvelopeRankingPersonInfo();
                                        jsonObj = (JsonObject) rankingList.get(i);
                                        // Parsed the same way as flow 0, except that the amount
                                        // comes from the guo key.
                                        rankingPersonInfo.userId = jsonObj.getNum("userId");
                                        rankingPersonInfo.userName = jsonObj.getString("userName");
                                        rankingPersonInfo.headUrl = jsonObj.getString("headUrl");
                                        rankingPersonInfo.redEnvelopeValue = (int) jsonObj.getNum("guo");
                                        rankingPersonInfo.consumeLevelModel.parseUserStarLevel(jsonObj);
                                        if (jsonObj.containsKey("userRedAndVipInfoResponse")) {
                                            rankingPersonInfo.isStar = jsonObj.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") == 1;
                                            rankingPersonInfo.isAnchor = jsonObj.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6;
                                        }
                                        redEnvelopeResultInfo.rankingList.add(rankingPersonInfo);
                                    }
                                }
                            }
                        }
                    }
                }
                // Only a successful grab, result 1, broadcasts: flow 0 sends the grabbed amount as
                // getStarCount on UPDATE_FREE_GIFT_COUNT with updateData 4, and flow 1 asks for a
                // token-account update on SHOW_NEW_TASK_STEP_4. The broadcast goes out on
                // whichever thread delivers the reply, before the ranking is posted.
                if (redEnvelopeResultInfo.result == 1 && from == 0) {
                    Intent getStarInfoIntent = new Intent(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT);
                    getStarInfoIntent.putExtra("updateData", 4);
                    getStarInfoIntent.putExtra("getStarCount", redEnvelopeResultInfo.redEnvelopeValue);
                    mActivity.sendBroadcast(getStarInfoIntent);
                } else if(redEnvelopeResultInfo.result == 1 && from == 1){
                    Intent intentNew = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                    intentNew.putExtra("type", 1);
                    intentNew.putExtra("isUpdateTokensAccount", true);
                    mActivity.sendBroadcast(intentNew);
                }
                // Posted to the UI thread because showResultRanking inflates views and shows a
                // PopupWindow.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResultRanking(redEnvelopeResultInfo, from);
                    }
                });

            }
        };
        // The response object is created before this branch, so for any other from it is built but
        // never sent.
        if (0 == from) {
            ServiceProvider.sendReward(mRedEnvelopeId, mLiveRoomId, mRedEnvelopeResponse, false);
        } else if(1 == from){
            ServiceProvider.grabredpacket(mRedEnvelopeId, mLiveRoomId, mRedEnvelopeResponse, false);
        }
    }

    /**
     * Checks the layer first: while mLayerView is set, its state is returned even if a ranking
     * popup also exists, and the ranking is checked only when there is no layer.
     */
    public boolean isShowing() {
        if (mLayerView != null) {
            return mLayerView.isShowing();
        }
        if (mRedEnvelopeRankingView != null) {
            return mRedEnvelopeRankingView.isShowing();
        }
        return false;
    }

    /**
     * The null check makes a second call, from the close button and then the fade end for example,
     * do nothing; exceptions from dismissing are printed and swallowed.
     */
    private void dismissRedEnvelope() {
        try {
            if (mRedEnvelopeRankingView != null) {
                mRedEnvelopeRankingView.dismiss();
                mRedEnvelopeRankingView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parsed result of one request; when parsing is skipped, showResultRanking receives the
     * defaults, result 0 and an empty list.
     */
    private class RedEnvelopeResultInfo {
        //抢红包返回的result(1抢到了,2手慢了,3记录)
        public int result;

        //红包值
        public int redEnvelopeValue;

        //排行榜
        public ArrayList<RedEnvelopeRankingPersonInfo> rankingList = new ArrayList();

        //头部提示文案
        public String headerTip;

        //尾部提示文案
        public String footerTip;
    }

    /**
     * One ranking row filled from a reply entry; consumeLevelModel starts non-null, so the row
     * code reads its levels without a check.
     */
    private class RedEnvelopeRankingPersonInfo {
        //排名
        public int rank;

        //用户ID
        public long userId;

        //用户名
        public String userName;

        //用户头像URL
        public String headUrl;

        //红包值
        public int redEnvelopeValue;

        //明星标记
        public boolean isStar;

        //主播标记
        public boolean isAnchor;

        //用户等级勋章等信息
        public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
    }
}
