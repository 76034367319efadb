/*
 * Manages red packet UI for one activity: a bouncing record guide under an anchor view, a watch
 * guide bubble placed around a point, a red packet view added to a frame or relative parent, and a
 * popup with the grab result. Tapping a grabbable red packet sends a request through
 * ServiceProvider, whose response is parsed into ResultInfo and shown on the UI thread as a popup
 * that fades away after five seconds. Each popup lives in a field that is null whenever it is not
 * shown, and the show methods check or reset it, so at most one of each exists. The isClickEnable
 * flag allows one grab request at a time.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.RedPacketView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class FlashChatGrabRedPacketUtils {
    /**
     * Stays null when the constructor got a null activity; otherwise it supplies the inflater,
     * resources, new views and the UI thread that results are posted to.
     */
    private Activity         mActivity;
    /**
     * Each popup field is non-null only while its popup exists; dismiss listeners and the dismiss
     * methods reset it, and showing a new popup depends on it being null or cleared first.
     */
    private PopupWindow      mRecordGuideLayerView;
    private PopupWindow      mWatchGuideLayerView;
    private PopupWindow      mResultLayerView;
    private LayoutInflater   mInflater;
    /**
     * Endless bounce of the record guide text, kept so dismissRecordGuideLayer can cancel it and
     * so the delayed start can tell it was dropped.
     */
    private ObjectAnimator   transY;
    /**
     * Replaced on every getResult call; holds the handler of the latest grab request.
     */
    private INetResponse     mResponse;
    private RedPacketView    redPacketView;
    private LoadOptions      options;
    /**
     * Cleared when a tap sends a grab request and set again when any response comes back, so taps
     * during a pending request send nothing.
     */
    private boolean          isClickEnable = true;


    /**
     * With a null activity the constructor returns early, leaving every field except isClickEnable
     * at its default.
     */
    public FlashChatGrabRedPacketUtils(Activity activity) {
        if (activity == null) {
            return;
        }

        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();

        options = new LoadOptions();
        // Gift icons load at 75 dp square, with the same default drawable as placeholder and on
        // failure.
        options.setSize(Methods.computePixelsWithDensity(75), Methods.computePixelsWithDensity(75));
        options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
    }

    /**
     * Builds and shows the result popup only when none is showing and a result is given; a result
     * arriving while one is up is dropped.
     */
    private void showGrabResultLayer(ResultInfo result) {
        if (mResultLayerView == null && result != null) {
            View v = mInflater.inflate(R.layout.flash_chat_grab_red_packet_result_layout,
                    null);

            RelativeLayout grabSuccessLayout = (RelativeLayout) v.findViewById(R.id.grab_success_layout);
            TextView grabFailedLayout = (TextView) v.findViewById(R.id.grab_failed_layout);
            TextView sweetTipLayout = (TextView)v.findViewById(R.id.sweet_tip);
            AutoAttachRecyclingImageView imgView = (AutoAttachRecyclingImageView)v.findViewById(R.id.gift_icon);
            TextView giftNameView = (TextView)v.findViewById(R.id.gift_name);

            // Codes 0, 2, 3 and 4 each show their own failure text and hide the success layout, 1
            // shows the success layout, and any other value, such as the default -1, hides both.
            if (result.result == 0) {
                grabFailedLayout.setText("差点儿就抢到了...");
                grabSuccessLayout.setVisibility(View.GONE);
                grabFailedLayout.setVisibility(View.VISIBLE);

            } else if (result.result == 1) {
                // An empty URL skips loading, and an empty name or a count of zero or less leaves
                // the gift text unset.
                if (!TextUtils.isEmpty(result.giftUrl)) {
                    imgView.loadImage(result.giftUrl, options, null);
                }
                if (!TextUtils.isEmpty(result.giftName) && result.giftNum > 0) {
                    String str = "获得" + result.giftName + result.giftNum + "个";
                    SpannableStringBuilder builder = new SpannableStringBuilder(str);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffffe400);
                    // The color span starts at index 2, just past the two-character prefix, and
                    // covers the gift name only; for name "Rose" and count 3 the text is 8
                    // characters long and the span covers indexes 2 to 6.
                    builder.setSpan(redSpan, 2, 2 + result.giftName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    giftNameView.setText(builder);
                }

                grabFailedLayout.setVisibility(View.GONE);
                grabSuccessLayout.setVisibility(View.VISIBLE);
            } else if (result.result == 2) {
                grabFailedLayout.setText("已经被抢光啦...");
                grabSuccessLayout.setVisibility(View.GONE);
                grabFailedLayout.setVisibility(View.VISIBLE);
            } else if (result.result == 3) {
                grabFailedLayout.setText("不能重复抢哦...");
                grabSuccessLayout.setVisibility(View.GONE);
                grabFailedLayout.setVisibility(View.VISIBLE);
            } else if (result.result == 4) {
                grabFailedLayout.setText("红包已过期啦...");
                grabSuccessLayout.setVisibility(View.GONE);
                grabFailedLayout.setVisibility(View.VISIBLE);
            } else {
                grabSuccessLayout.setVisibility(View.GONE);
                grabFailedLayout.setVisibility(View.GONE);
            }

            // The tip is hidden for an expired packet; otherwise a remaining count of zero with a
            // positive score threshold gives the next-round text, a positive remaining count gives
            // the chances text, and anything else hides it.
            if (result.result == 4) {
                sweetTipLayout.setVisibility(View.GONE);
            } else if(result.remainCount == 0 && result.redPacketScoreCount > 0) {
                String str = "*明日群积分达到" + result.redPacketScoreCount + "后即可开启下一轮红包";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffffe400);
                // Offsets 8 and length minus 10 are the lengths of the fixed prefix and suffix, so
                // the color and the 23 dp size apply to the number alone; for a threshold of 500
                // the text is 21 characters and the span is 8 to 11. Changing either literal means
                // changing these offsets.
                builder.setSpan(redSpan, 8, str.length() - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(23, true), 8, str.length() - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sweetTipLayout.setText(builder);
                sweetTipLayout.setVisibility(View.VISIBLE);
            } else if (result.remainCount > 0) {
                String str = "*本轮群内还有" + result.remainCount + "次发视频红包的机会！";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffffe400);
                // Same scheme with a 7-character prefix and a 10-character suffix; for a count of
                // 2 the text is 18 characters and the span is 7 to 8.
                builder.setSpan(redSpan, 7, str.length() - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(23, true), 7, str.length() - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sweetTipLayout.setText(builder);
                sweetTipLayout.setVisibility(View.VISIBLE);
            } else {
                sweetTipLayout.setVisibility(View.GONE);
            }

            // Wraps its content in width and is 150 dp tall.
            mResultLayerView = new PopupWindow(v,
                    LayoutParams.WRAP_CONTENT,
                    Methods.computePixelsWithDensity(150));
            // Focusable and outside-touchable with a transparent background, so a touch outside
            // closes it before the fade does.
            mResultLayerView.setFocusable(true);
            mResultLayerView.setOutsideTouchable(true);
            mResultLayerView.setBackgroundDrawable(new ColorDrawable(0));
            // Clearing the field here lets the next result show even when the popup is closed by
            // touch.
            mResultLayerView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mResultLayerView = null;
                }
            });

            // Fades the content from opaque to clear over 200 ms; the end handler then closes this
            // popup.
            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
            fadeOut.setDuration(200);
            fadeOut.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field is already null, or holds a newer popup, if this one was dismissed
                    // by touch before the fade ended.
                    if (mResultLayerView != null && mResultLayerView.getContentView() == fadeOut.getTarget()) {
                        mResultLayerView.dismiss();
                        mResultLayerView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            // The fade is queued on the content view to start 5 seconds later, so the popup stays
            // fully visible that long.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (fadeOut != null) {
                        fadeOut.start();
                    }
                }
            }, 5000);

            // Centered in the window and raised by 95 dp.
            mResultLayerView.showAtLocation(mResultLayerView.getContentView(), Gravity.CENTER, 0, -Methods.computePixelsWithDensity(95));
        }
    }

    /**
     * Shows the record guide only when none is showing and an anchor is given; repeated calls
     * while it is up do nothing.
     */
    public void showRecordGuideLayer(View anchor) {
        if (mRecordGuideLayerView == null && anchor != null) {
            LinearLayout v = new LinearLayout(mActivity);
            v.setLayoutParams(new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(205), Methods.computePixelsWithDensity(55)));

            TextView mContent = new TextView(mActivity);
            LinearLayout.LayoutParams mTxtParams = new LinearLayout.LayoutParams(
                    Methods.computePixelsWithDensity(205),
                    Methods.computePixelsWithDensity(45));
            // The 55 dp tall layout holds the 45 dp text under a 10 dp top margin, so the text
            // still fits inside it at the top of its 10 dp bounce.
            mTxtParams.setMargins(0, Methods.computePixelsWithDensity(10), 0, 0);
            mContent.setGravity(Gravity.CENTER);
            mContent.setTextColor(mActivity.getResources().getColor(R.color.profile_edit_data_view));
            mContent.setTextSize(13);
            mContent.setPadding(0, 0, 0, Methods.computePixelsWithDensity(4));
            mContent.setBackgroundResource(R.drawable.flash_chat_grab_red_packet_guide_bg);
            mContent.setText("对准人脸开始录制就能发红包~");

            v.addView(mContent, mTxtParams);

            mRecordGuideLayerView = new PopupWindow(v,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Neither focusable nor closed by outside touches, so it goes away only through a
            // dismiss call such as the animator listeners or dismissRecordGuideLayer.
            mRecordGuideLayerView.setFocusable(false);
            mRecordGuideLayerView.setOutsideTouchable(false);
            mRecordGuideLayerView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mRecordGuideLayerView = null;
                }
            });

            // Moves the text up 10 dp and back once per second; a repeat count of -1 repeats it
            // without end, so the listeners below fire only when it is cancelled or ended by a
            // call, and each then closes the popup.
            transY = ObjectAnimator.ofFloat(mContent,
                    View.TRANSLATION_Y,
                    0,
                    -Methods.computePixelsWithDensity(10),
                    0);
            transY.setDuration(1000);
            transY.setRepeatCount(-1);
            transY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mRecordGuideLayerView != null) {
                        mRecordGuideLayerView.dismiss();
                        mRecordGuideLayerView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mRecordGuideLayerView != null) {
                        mRecordGuideLayerView.dismiss();
                        mRecordGuideLayerView = null;
                    }
                }
            });

            // The bounce starts one second after showing; transY is checked because
            // dismissRecordGuideLayer may have dropped it by then.
            mContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (transY != null) {
                        transY.start();
                    }
                }
            }, 1000);

            // Placed 33 dp left and 115 dp up from the spot just below the anchor's left edge.
            mRecordGuideLayerView.showAsDropDown(anchor,
                    -Methods.computePixelsWithDensity(33),
                    -Methods.computePixelsWithDensity(115));
        }
    }

    /**
     * Places the 195 dp wide watch guide near (x, y), used as top-left window offsets, choosing
     * one of three arrow backgrounds so the bubble stays on screen; returns false and shows
     * nothing when y is 0 or no placement fits.
     */
    public boolean showWatchGuideLayer(int x, int y) {
        // Closing any earlier guide first keeps at most one watch guide and lets
        // mWatchGuideLayerView name the new one.
        dismissWatchGuideLayer();
        // An x below -68 dp leaves no left placement, and if even the right-hand placement,
        // starting at x minus 99 dp, would pass the portrait screen width, nothing fits; these
        // bounds make the branches below cover every other x.
        if (y == 0 ||
                x < -Methods.computePixelsWithDensity(68) ||
                x - Methods.computePixelsWithDensity(99) + Methods.computePixelsWithDensity(195) > Variables.screenWidthForPortrait) {
            return false;
        }

        TextView mContent = new TextView(mActivity);

        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(mActivity.getResources().getColor(R.color.profile_edit_data_view));
        mContent.setTextSize(13);
        mContent.setPadding(0, 0, 0, Methods.computePixelsWithDensity(4));
        LinearLayout.LayoutParams mTxtParams = new LinearLayout.LayoutParams(
                Methods.computePixelsWithDensity(195),
                Methods.computePixelsWithDensity(45));
        mContent.setText("这样的视频有红包，先抢先得！");
        mContent.setLayoutParams(mTxtParams);

        mWatchGuideLayerView = new PopupWindow(mContent,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mWatchGuideLayerView.setFocusable(false);
        mWatchGuideLayerView.setOutsideTouchable(false);
        mWatchGuideLayerView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mWatchGuideLayerView = null;
            }
        });

        // Example at 2 px per dp on a 720 px screen (13 dp = 26, 68 dp = 136, 99 dp = 198, 195 dp
        // = 390): x = 0 takes this branch and starts at 136; x = 100 takes the middle one since 74
        // + 390 = 464 fits, starting at 74; x = 500 overflows there (864) but fits the right one
        // (302 + 390 = 692), starting at 302.
        if (x >= -Methods.computePixelsWithDensity(68) &&
                    x < Methods.computePixelsWithDensity(13)) {
            mContent.setBackgroundResource(R.drawable.flash_chat_grab_red_packet_guide_left_bg);
            // In every branch the bubble's top sits 40 dp above y.
            mWatchGuideLayerView.showAtLocation(mWatchGuideLayerView.getContentView(),
                    Gravity.LEFT | Gravity.TOP,
                    x + Methods.computePixelsWithDensity(68),
                    y - Methods.computePixelsWithDensity(40));
        } else if (x >= Methods.computePixelsWithDensity(13) &&
                x - Methods.computePixelsWithDensity(13) + Methods.computePixelsWithDensity(195) <= Variables.screenWidthForPortrait) {
            mContent.setBackgroundResource(R.drawable.flash_chat_grab_red_packet_guide_bg);
            mWatchGuideLayerView.showAtLocation(mWatchGuideLayerView.getContentView(),
                    Gravity.LEFT | Gravity.TOP,
                    x - Methods.computePixelsWithDensity(13),
                    y - Methods.computePixelsWithDensity(40));
        } else if (x - Methods.computePixelsWithDensity(13) + Methods.computePixelsWithDensity(195) > Variables.screenWidthForPortrait &&
                x - Methods.computePixelsWithDensity(99) + Methods.computePixelsWithDensity(195) <= Variables.screenWidthForPortrait) {
            mContent.setBackgroundResource(R.drawable.flash_chat_grab_red_packet_guide_right_bg);
            mWatchGuideLayerView.showAtLocation(mWatchGuideLayerView.getContentView(),
                    Gravity.LEFT | Gravity.TOP,
                    x - Methods.computePixelsWithDensity(99),
                    y - Methods.computePixelsWithDensity(40));
        }

        // Reached only after one of the three branches has shown the popup.
        return true;
    }

    /**
     * Cancelling a bounce that has not started fires no listener, so the record guide popup is
     * dismissed here as well.
     */
    public void dismissRecordGuideLayer() {
        if (transY != null) {
            transY.cancel();
            // Dropping the reference makes the delayed start in showRecordGuideLayer skip a bounce
            // that had not begun yet.
            transY = null;
        }
        if (mRecordGuideLayerView != null) {
            mRecordGuideLayerView.dismiss();
            mRecordGuideLayerView = null;
        }
    }

    /**
     * Does nothing when no watch guide exists; the dismiss listener would clear the field as well.
     */
    public void dismissWatchGuideLayer() {
        if (mWatchGuideLayerView != null) {
            mWatchGuideLayerView.dismiss();
            mWatchGuideLayerView = null;
        }
    }

    /**
     * A pending fade of a closed popup later finds the field null or pointing at a newer popup,
     * and leaves it alone.
     */
    public void dismissGrabResultLayer() {
        if (mResultLayerView != null) {
            mResultLayerView.dismiss();
            mResultLayerView = null;
        }
    }

    /**
     * Sends a grab request for the given sender, target and message ids; the callback fills a
     * ResultInfo from a successful JSON object and shows it on the UI thread through
     * showGrabResultLayer.
     */
    public void getResult(int fromId, long toId, final long msgId) {
        mResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                final ResultInfo info = new ResultInfo();

                // A response that is not a JSON object shows nothing, but taps are still
                // re-enabled below.
                if (jsonValue instanceof JsonObject) {
                    JsonObject object = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, object)) {
                        // Numeric fields are read as numbers and narrowed to int.
                        info.result = (int) object.getNum("result");
                        info.giftNum = (int) object.getNum("giftNum");
                        info.giftName = object.getString("giftName");
                        info.giftUrl = object.getString("giftUrl");
                        info.remainCount = (int) object.getNum("remainCount");
                        info.redPacketScoreCount = (int) object.getNum("redPacketScoreCount");
                        // The popup is built on the UI thread through runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGrabResultLayer(info);
                            }
                        });
                    } else {
                        int error_code = (int) object.getNum("error_code");
                        final String error_msg = object.getString("error_msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
                // Re-enabled after every response, success or not, so the packet can be tapped
                // again.
                isClickEnable = true;
            }
        };

        ServiceProvider.grabFlashChatRedPacket(fromId,
                toId,
                msgId,
                mResponse,
                false);
    }

    /**
     * Replaces any current red packet view with a new one of the given type: types 1 and 3 go into
     * a FrameLayout parent, type 2 into a RelativeLayout; with any other type or a parent of the
     * wrong class the view is created but never added or shown.
     */
    public void showRedPacketView(View parent, int type, final long toId, final long msgId) {
        if (parent == null) {
            return;
        }

        dismissRedPacketView();
        redPacketView = new RedPacketView(mActivity);

        // Both frame types are 167 by 173 dp at the bottom; type 1 sits 70 dp up and type 3 sits
        // 153 dp up.
        if (type == 1 ||
                type == 3) {
            FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams (Methods.computePixelsWithDensity(167),
                    Methods.computePixelsWithDensity(173));
            params.gravity = Gravity.BOTTOM;
            params.setMargins(0, 0, 0,
                    type == 1 ? Methods.computePixelsWithDensity(70) :
                            Methods.computePixelsWithDensity(153));

            if (parent instanceof FrameLayout) {
                // Type 1 is display only, with no click handler; type 3 can be tapped to grab.
                if (type == 1) {
                    redPacketView.setOnClickListener(null);
                } else {
                    redPacketView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap sends a request only when none is pending, both ids are
                            // non-zero and the view reports the tap inside its area; the flag is
                            // cleared before sending, so further taps are ignored until the
                            // response.
                            if (isClickEnable && toId != 0 && msgId != 0 && redPacketView.isClickInArea()) {
                                isClickEnable = false;
                                getResult((int) Variables.user_id, toId, msgId);
                            }
                        }
                    });
                    redPacketView.setZOrderOnTop(true);
                }

                ((FrameLayout) parent).addView(redPacketView, params);
                redPacketView.show();
            }
        } else if (type == 2) {
            // Type 2 has the same size and 70 dp bottom margin as type 1, is aligned to the
            // parent's bottom, and is always tappable.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Methods.computePixelsWithDensity( 167),
                    Methods.computePixelsWithDensity(173));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, Methods.computePixelsWithDensity(70));

            if (parent instanceof RelativeLayout) {
                redPacketView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickEnable && toId != 0 && msgId != 0 && redPacketView.isClickInArea()) {
                            isClickEnable = false;
                            getResult((int) Variables.user_id, toId, msgId);
                        }
                    }
                });
                redPacketView.setZOrderOnTop(true);

                ((RelativeLayout) parent).addView(redPacketView, params);
                redPacketView.show();
            }
        }
    }

    /**
     * Stops the current view and detaches it from a FrameLayout or RelativeLayout parent; the
     * field keeps the old view until showRedPacketView replaces it.
     */
    public void dismissRedPacketView() {
        if (redPacketView != null) {
            redPacketView.dismiss();
            ViewParent parent = redPacketView.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(redPacketView);
            }
            if (parent != null && parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).removeView(redPacketView);
            }
        }
    }

    /**
     * Parsed grab response; result starts at -1, so an unset value falls into the hide-both branch
     * of showGrabResultLayer, while remainCount and redPacketScoreCount choose the tip text.
     */
    private class ResultInfo {
        public int result                = -1;
        public String giftName;
        public String giftUrl;
        public int giftNum;
        public int redPacketScoreCount;
        public int remainCount;
    }
}
