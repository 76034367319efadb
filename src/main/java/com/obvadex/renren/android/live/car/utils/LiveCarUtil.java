/*
 * Shows a popup describing a live-room car, either a guard car or a normal one, after fetching its
 * details asynchronously. Both paths share one lazily created LiveCarModel and ask it for a
 * LiveCarInfo. On success they switch to the main thread and build a Dialog on the current top
 * activity from the same layout, filling in the image, name and description. The action button is
 * hidden on the recorder screen; elsewhere it dismisses the dialog and opens a purchase or web
 * page. Failures reach an empty onError, so no dialog and no message appear.
 */
package com.obvadex.renren.android.live.car.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.car.info.LiveCarInfo;
import com.obvadex.renren.android.live.car.listener.OnGetCarInfoListener;
import com.obvadex.renren.android.live.car.model.LiveCarModel;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import com.obvadex.renren.utils.json.JsonObject;

public class LiveCarUtil {

    /**
     * Created on first use by either dialog path and reused for every later request; being static,
     * it outlives any single dialog or activity.
     */
    private static LiveCarModel liveCarModel;

    /**
     * type 1 shows the guard car dialog, any other type the normal car dialog
     */
    public static void showCarDialog(final View view, int id, int type) {
        // Only the value 1 selects the guard path; 0, 2 or any other number falls through to the
        // normal car dialog.
        if (type == 1) {
            showGuardCarDialog(view, id);
        } else {
            showCarDialog(view, id);
        }

    }

    /**
     * 显示守护座驾弹框
     */
    private static void showGuardCarDialog(final View anchorView, final int id) {
        // Created here on the first guard request, unless the normal path has already created it.
        if (liveCarModel == null)
            liveCarModel = new LiveCarModel();
        // Unlike the normal path, this request carries no user id; the listener receives the
        // result or the error.
        liveCarModel.getGuardCarInfo(false, true, id, new OnGetCarInfoListener() {

            @Override
            public void onSuccess(final LiveCarInfo info) {
                // Without an anchor view there is no view to post to and no room to read from, so
                // a null anchor silently drops the result.
                if (anchorView != null)
                    anchorView.post(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog attaches to whichever activity is on top when the
                            // runnable runs, which may not be the anchor's activity; every view is
                            // wired inside onCreate, so nothing exists until show() triggers it.
                            new Dialog(Variables.getTopActivity(), R.style.feed_to_talk_dialog_style) {

                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_car_info_layout, null);
                                    setContentView(view);
                                    View progressDialog = view.findViewById(R.id.dialog_live_car_info_progressbar_layout);
                                    TextView tvName = (TextView) view
                                            .findViewById(R.id.dialog_live_car_info_name_tv);
                                    TextView count_txt = (TextView) view
                                            .findViewById(R.id.dialog_live_car_info_count_tv);
                                    TextView tvDescr = (TextView) view
                                            .findViewById(R.id.dialog_live_car_info_descr_tv);
                                    final Button btnAddSikll = ((Button) (view
                                            .findViewById(R.id.dialog_live_car_info_ok_btn)));
                                    btnAddSikll.setText("开通守护");
                                    view.findViewById(R.id.dialog_live_car_info_cancle_btn)
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                }
                                            });
                                    // The anchor's context, not the top activity, decides whether
                                    // the buy-guard button appears.
                                    if (anchorView.getContext() instanceof LiveRecorderActivity) {
                                        btnAddSikll.setVisibility(View.GONE);
                                    } else {
                                        // Outside the recorder, the anchor's context must be a
                                        // LiveVideoActivity whose top fragment is a
                                        // BaseLiveRoomFragment with room info set, because these
                                        // casts and field reads have no fallback.
                                        BaseLiveRoomFragment mBaseLiveRoomFragment = (BaseLiveRoomFragment) ((LiveVideoActivity) anchorView.getContext()).getTopFragment();
                                        // Read once while the dialog is built, so a later tap
                                        // still sends the player id of the room shown at that
                                        // moment.
                                        final long anchorId = mBaseLiveRoomFragment.mLiveRoomInfo.playerId;
                                        btnAddSikll.setVisibility(View.VISIBLE);
                                        btnAddSikll.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Dismissed before the purchase page opens, so the
                                                // dialog does not stay over it.
                                                dismiss();
                                                UrlConcatUtil.jumpToBuyGuardH5(v.getContext(), anchorId, 7);
                                            }
                                        });
                                    }
                                    // The data is already loaded when this dialog is created, so
                                    // the progress area is hidden straight away.
                                    progressDialog.setVisibility(View.GONE);
                                    ((AutoAttachRecyclingImageView) (view
                                            .findViewById(R.id.dialog_live_car_info_iv))).loadImage(info.showUrl);
                                    // Guard cars show no count, so the count text and the preix
                                    // view are hidden; only the image, name and description are
                                    // filled.
                                    count_txt.setVisibility(View.GONE);
                                    view.findViewById(R.id.preix).setVisibility(View.GONE);
                                    tvDescr.setText(info.description);
                                    tvName.setText(info.name);
                                }
                            }.show();
                        }
                    });
            }

            @Override
            public void onError(JsonObject error) {
            }
        });
    }

    /**
     * Fetches a normal car for Variables.user_id. Unlike the guard path, it needs no anchor and
     * takes the host activity and the button rule from the top activity.
     */
    private static void showCarDialog(final View anchorView, final int id) {
        if (liveCarModel == null)
            liveCarModel = new LiveCarModel();
        liveCarModel.getCarInfo(false, true, id, Variables.user_id, new OnGetCarInfoListener() {

            @Override
            public void onSuccess(final LiveCarInfo info) {
                // If getTopActivity throws, the exception is printed and mActivity stays null, so
                // the result is dropped just as it is for a finishing activity.
                BaseActivity mActivity = null;
                try {
                    mActivity = Variables.getTopActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A finishing activity cannot host a new dialog window, so the result is discarded
                // in that case.
                if (mActivity != null && !mActivity.isFinishing()) {
                    // runOnUiThread runs the runnable at once when already on the main thread and
                    // queues it otherwise.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // getTopActivity is asked again inside the runnable, so the dialog
                            // goes to whatever is on top by then, which may not be the activity
                            // checked above.
                            new Dialog(Variables.getTopActivity(), R.style.feed_to_talk_dialog_style) {

                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_car_info_layout, null);
                                    setContentView(view);
                                    View progressDialog = view.findViewById(R.id.dialog_live_car_info_progressbar_layout);
                                    TextView tvName = (TextView) view
                                            .findViewById(R.id.dialog_live_car_info_name_tv);
                                    TextView count_txt = (TextView) view
                                            .findViewById(R.id.dialog_live_car_info_count_tv);
                                    TextView tvDescr = (TextView) view
                                            .findViewById(R.id.dialog_live_car_info_descr_tv);
                                    view.findViewById(R.id.dialog_live_car_info_cancle_btn)
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                }
                                            });
                                    // Here the top activity, not an anchor view, decides whether
                                    // the ok button shows.
                                    if (Variables.getTopActivity() instanceof LiveRecorderActivity) {
                                        view.findViewById(R.id.dialog_live_car_info_ok_btn).setVisibility(View.GONE);
                                    } else {
                                        view.findViewById(R.id.dialog_live_car_info_ok_btn).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.dialog_live_car_info_ok_btn).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                                // Opens the same fixed page from the button's
                                                // context whichever car the dialog showed; the
                                                // remaining arguments are passed as written.
                                                LiveCarWebViewFragment.show(
                                                        v.getContext(),
                                                        "http://livevip.example/car/home",
                                                        "我的碎片", null, true, 1);
                                            }
                                        });
                                    }
                                    progressDialog.setVisibility(View.GONE);
                                    ((AutoAttachRecyclingImageView) (view
                                            .findViewById(R.id.dialog_live_car_info_iv))).loadImage(info.showUrl);
                                    // Concatenation turns tokenCount into text; an int passed
                                    // straight to setText would be read as a string resource id.
                                    count_txt.setText(info.tokenCount + "");
                                    tvDescr.setText(info.description);
                                    tvName.setText(info.name);
                                }
                            }.show();
                        }
                    });
                }
            }

            @Override
            public void onError(JsonObject error) {
            }
        });
    }

}
