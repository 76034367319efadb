/*
 * Static helpers that send follow-related requests through ServiceProvider, turn each JSON reply
 * into a RelationStatus for an IRelationCallback, and, when asked, pass the before and after
 * status pair to RelationSynchManager. The follow methods start with modifyRelation. When that
 * reply carries error code 30018 they switch to an apply-watch request, either sent straight away
 * or through a dialog where the user types a message. Other methods cancel a mutual or one-way
 * follow, accept a request, and map a status onto a button's text, colours and background or onto
 * an icon. Tips go through one cached Toast, gToast, which is built on first use and afterwards
 * reused with new text, always by posting to the application handler.
 */
package com.obvadex.renren.android.relation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsFriendDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Holds only static members, so every method can be called from anywhere; gToast is the one piece
 * of state that more than one method reads and writes.
 */
public class RelationUtils {

    /**
     * Shared tip toast for both showRelationTips overloads; it stays null until the first tip is
     * posted, and from then on it is kept and its text replaced, so tips reuse one toast instead
     * of creating a new one each time.
     */
    private static Toast gToast;
    private static int padding = 16;
    private static int paddingPlus = 30;


    /**
     * Same flow as the flagged overload with showSuccessToast set to false, so success is reported
     * only through the callback; the error toast shown for codes other than 30018 still appears.
     */
    public static void sendWatchOrRequestNoToast(Activity activity, long uid,
            boolean synchStatus, IRelationCallback callback, String... what) {
        sendWatchOrRequest(activity, uid, synchStatus, callback, false, what);
    }

    /**
     * Same flow as the flagged overload with showSuccessToast set to true, so each success path
     * also shows a relation tip.
     */
    public static void sendWatchOrRequest(Activity activity, long uid,
            boolean synchStatus, IRelationCallback callback, String... what) {
        sendWatchOrRequest(activity, uid, synchStatus, callback, true, what);
    }

    /**
     * Sends modifyRelation with 1 and reports SINGLE_WATCH on success. On error 30018 it sends
     * applyWatch with an empty message and reports APPLY_WATCH, without opening any dialog. Any
     * other error shows error_msg and hands the JSON to the callback. A reply that is not a
     * JsonObject produces no callback at all.
     */
    public static void sendWatchOrRequest(Activity activity, long uid,
            boolean synchStatus, IRelationCallback callback,
            boolean showSuccessToast, String... what) {

        ServiceProvider.modifyRelation(uid, 1, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    // noError returning true is the success path in the outer else below; the
                    // branches here handle only failed replies.
                    if (!Methods.noError(req, result, false)) {
                        if (result.getNum("error_code") == (30018)) {
                            // Unlike the clickOnNoWatch variants, the apply request goes out at
                            // once with an empty message and the same what varargs, so the user is
                            // never asked for text.
                            ServiceProvider.applyWatch(uid, "", false,
                                    new INetResponse() {
                                        @Override
                                        public void response(INetRequest req,
                                                JsonValue response) {
                                            if (response instanceof JsonObject) {
                                                JsonObject result = (JsonObject) response;
                                                if (Methods.noError(req,
                                                        result, true)) {
                                                    if (showSuccessToast) {
                                                        showRelationTips(
                                                                R.string.has_send_apply_watch);
                                                    }
                                                    callback.onHandleRelation(
                                                            true,
                                                            RelationStatus.APPLY_WATCH,
                                                            null);
                                                    // The move is recorded as NO_WATCH to APPLY_WATCH
                                                    // because this path assumes there was no follow
                                                    // before the request.
                                                    if (synchStatus)
                                                        RelationSynchManager
                                                                .getInstance()
                                                                .synchStatus(
                                                                        uid,
                                                                        RelationStatus.NO_WATCH,
                                                                        RelationStatus.APPLY_WATCH);
                                                } else {
                                                    callback.onHandleRelation(
                                                            false, null, result);
                                                }
                                            }
                                        }
                                    }, what);

                        } else {
                            // For any other error code the server's error_msg is shown, and the
                            // failed JSON goes to the callback so the caller can react.
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {

                        // The tip is optional here, but the callback and the optional synch run
                        // whatever the value of showSuccessToast.
                        if (showSuccessToast) {
                            showRelationTips(R.string.watch_success);
                        }
                        callback.onHandleRelation(true,
                                RelationStatus.SINGLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(uid,
                                    RelationStatus.NO_WATCH,
                                    RelationStatus.SINGLE_WATCH);

                    }

                }
            }

        }, false, what);
    }

    /**
     * Same request and branches as the overload without newsid, plus a case for error code 30009.
     * In that case it shows error_msg, deletes the news-friend row for newsid and sends a
     * broadcast.
     */
    public static void clickOnNoWatch(final long newsid, final Activity activity,
            final long userId, final boolean synchStatus,
            final IRelationCallback callback, String... what) {
        ServiceProvider.modifyRelation(userId, 1, new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(req, result, false)) {
                        if (result.getNum("error_code") == (30018)) {
                            showApplyWatchDialog(activity, userId, callback,
                                    synchStatus, what);

                        } else if(result.getNum("error_code") == (30009)){
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            // A missing DAO is only printed, so the broadcast below is still sent
                            // when the delete cannot happen.
                            try {
                                ((NewsFriendDAO) DAOFactory
                                        .getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND))
                                        .deleteNewsFriendByNewsId(activity, newsid);
                            } catch (NotFoundDAOException e) {
                                e.printStackTrace();
                            }
                            // The intent carries type 0 and the user id to any receiver registered
                            // for this action.
                            Intent intent = new Intent();
                            intent.setAction("com.obvadex.renren.android.action.notifyFriendRequestList");
                            intent.putExtra("type",0);
                            intent.putExtra("user_id",userId);
                            // The broadcast is sent through the application context, so it does
                            // not rely on the activity passed in.
                            RenrenApplication.getContext().sendBroadcast(intent);

                        } else {
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {
                        // Success always shows the tip here; there is no flag to turn it off as in
                        // sendWatchOrRequest.
                        showRelationTips(R.string.watch_success);
                        callback.onHandleRelation(true,
                                RelationStatus.SINGLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    userId, RelationStatus.NO_WATCH,
                                    RelationStatus.SINGLE_WATCH);
                    }

                }
            }

        }, false, what);
    }

    /**
     * Follows the user with modifyRelation 1. On error 30018 it opens showApplyWatchDialog, so the
     * user can write a message before the apply request is sent. Success shows a tip, reports
     * SINGLE_WATCH and can synch NO_WATCH to SINGLE_WATCH.
     */
    public static void clickOnNoWatch(final Activity activity,
            final long userId, final boolean synchStatus,
            final IRelationCallback callback, String... what) {
        ServiceProvider.modifyRelation(userId, 1, new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(req, result, false)) {
                        // The dialog takes over the callback and synch flag, so the result of this
                        // branch comes later, from the apply request, once the user presses send.
                        if (result.getNum("error_code") == (30018)) {
                            showApplyWatchDialog(activity, userId, callback,
                                    synchStatus, what);

                        } else {
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {
                        showRelationTips(R.string.watch_success);
                        callback.onHandleRelation(true,
                                RelationStatus.SINGLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    userId, RelationStatus.NO_WATCH,
                                    RelationStatus.SINGLE_WATCH);
                    }

                }
            }

        }, false, what);
    }

    /**
     * 点击关注，成功时直接弹出普通 Toast 提示
     */
    public static void clickOnNoWatch4LiveTrailer(final Activity activity,
            final long userId, final boolean synchStatus,
            final IRelationCallback callback, String... what) {
        // Same request and branches as clickOnNoWatch; the only difference is that success uses
        // Methods.showToast with the string resource instead of the shared gToast tip.
        ServiceProvider.modifyRelation(userId, 1, new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(req, result, false)) {
                        if (result.getNum("error_code") == (30018)) {
                            showApplyWatchDialog(activity, userId, callback,
                                    synchStatus, what);

                        } else {
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {
                        Methods.showToast(R.string.watch_success, true);
                        callback.onHandleRelation(true,
                                RelationStatus.SINGLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    userId, RelationStatus.NO_WATCH,
                                    RelationStatus.SINGLE_WATCH);
                    }

                }
            }

        }, false, what);
    }

    /**
     * 在直播聊天室进行关注
     */
    public static void clickOnNoWatchForLiveRoom(final Activity activity,
            final long name, final long userId, final boolean synchStatus,
            final IRelationCallback callback, String... what) {

        // Uses the modifyRelation overload that also takes name, passed before the 1; the reply
        // handling is the same as in clickOnNoWatch.
        ServiceProvider.modifyRelation(userId, name, 1, new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(req, result, false)) {
                        if (result.getNum("error_code") == (30018)) {
                            showApplyWatchDialog(activity, userId, callback,
                                    synchStatus, what);

                        } else {
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {
                        showRelationTips(R.string.watch_success);
                        callback.onHandleRelation(true,
                                RelationStatus.SINGLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    userId, RelationStatus.NO_WATCH,
                                    RelationStatus.SINGLE_WATCH);
                    }

                }
            }

        }, false, what);
    }


    /**
     * Sends the same follow request as clickOnNoWatch but reports DOUBLE_WATCH on success and can
     * synch NO_WATCH to DOUBLE_WATCH. It takes no what varargs, so the dialog and the request get
     * an empty array.
     */
    public static void clickOnSingleWatched(final Activity activity,
            final long userId, final boolean synchStatus,
            final IRelationCallback callback) {
        ServiceProvider.modifyRelation(userId, 1, new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(req, result, false)) {
                        if (result.getNum("error_code") == (30018)) {
                            // Called without what, so the dialog's later applyWatch call receives
                            // an empty varargs array.
                            showApplyWatchDialog(activity, userId, callback,
                                    synchStatus);

                        } else {
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {
                        showRelationTips(R.string.watch_success);
                        callback.onHandleRelation(true,
                                RelationStatus.DOUBLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    userId, RelationStatus.NO_WATCH,
                                    RelationStatus.DOUBLE_WATCH);
                    }

                }
            }

        }, false);
    }

    /**
     * Same request and error handling as clickOnSingleWatched, also without what varargs; on
     * success the callback receives SINGLE_WATCH.
     */
    public static void clickOnSingleWatchedForPrivateChat(
            final Activity activity, final long userId,
            final boolean synchStatus, final IRelationCallback callback) {

        ServiceProvider.modifyRelation(userId, 1, new INetResponse() {
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (!Methods.noError(req, result, false)) {
                        if (result.getNum("error_code") == (30018)) {
                            showApplyWatchDialog(activity, userId, callback,
                                    synchStatus);

                        } else {
                            Methods.showToast(
                                    result.getString("error_msg"),
                                    false);
                            callback.onHandleRelation(false, null, result);
                        }
                    } else {
                        showRelationTips(R.string.watch_success);
                        callback.onHandleRelation(true,
                                RelationStatus.SINGLE_WATCH, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    userId, RelationStatus.NO_WATCH,
                                    RelationStatus.DOUBLE_WATCH);
                    }

                }
            }

        }, false);
    }



    /**
     * Builds and shows the apply-watch dialog inside runOnUiThread, so the reply callbacks above
     * can call it. Send reads the typed text and posts applyWatch with it. The reply is then
     * reported as APPLY_WATCH or as a failure, and the dialog is closed. Cancel has no listener,
     * so cancelling sends nothing and invokes no callback.
     */
    public static void showApplyWatchDialog(final Activity act, final long uid,
            final IRelationCallback relationCallback, final boolean synchStatus,
            final String... what) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RenrenConceptDialog finalApplyWatchDialog = new RenrenConceptDialog.Builder(
                        act).create();
                finalApplyWatchDialog.setMessage(act
                        .getString(R.string.apply_watch_msg));
                finalApplyWatchDialog.setEditText("", "", 0);
                // 45 is also the exact length the text watcher below checks for.
                finalApplyWatchDialog.setEditText(45);
                finalApplyWatchDialog.getEditText().addTextChangedListener(
                        new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s,
                                    int start, int before, int count) {
                                // The check is for exactly 45, so the toast appears when an edit
                                // brings the text to 45 characters, for example from 44 to 45, and
                                // never for shorter text.
                                if (s != null && s.length() == 45) {
                                    Methods.showToast(
                                            R.string.apply_watch_text_reach_max,
                                            false);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s,
                                    int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }

                        });
                finalApplyWatchDialog.setNegativeButton(
                        act.getString(R.string.cancel), null);
                finalApplyWatchDialog.setPositiveButton(
                        act.getString(R.string.send), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The text is read at click time, so an empty field sends an empty
                                // message, as sendWatchOrRequest does.
                                String msg = finalApplyWatchDialog.getEditText()
                                        .getText().toString();
                                ServiceProvider.applyWatch(uid, msg, false,
                                        new INetResponse() {
                                            @Override
                                            public void response(
                                                    INetRequest req,
                                                    JsonValue response) {
                                                if (response instanceof JsonObject) {
                                                    JsonObject result = (JsonObject) response;
                                                    if (Methods.noError(req,
                                                                    result, true)) {
                                                        // This path always shows the tip; unlike
                                                        // sendWatchOrRequest it has no flag to suppress it.
                                                        showRelationTips(R.string.has_send_apply_watch);
                                                        relationCallback.onHandleRelation(
                                                                true,
                                                                RelationStatus.APPLY_WATCH,
                                                                null);
                                                        if (synchStatus)
                                                            RelationSynchManager
                                                                    .getInstance()
                                                                    .synchStatus(
                                                                            uid,
                                                                            RelationStatus.NO_WATCH,
                                                                            RelationStatus.APPLY_WATCH);
                                                    } else {
                                                        relationCallback.onHandleRelation(
                                                                false, null,
                                                                result);
                                                    }
                                                    // Dismissal is posted through runOnUiThread, the
                                                    // same route used to build the dialog. It runs on
                                                    // success and on error alike, but only when the
                                                    // reply is a JsonObject.
                                                    act.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            finalApplyWatchDialog
                                                                    .dismiss();
                                                        }

                                                    });
                                                }

                                            }
                                        }, what);

                            }
                        });
                // Shown last, after the message, edit text, watcher and both buttons are set, so
                // the user never sees a half-built dialog.
                finalApplyWatchDialog.show();
            }

        });

    }

    /**
     * Removes a mutual follow through m_friendsRemoveRequest and picks the resulting status from
     * the two flags. For example, mainPrivacyOpen true with removeFocus false gives
     * SINGLE_WATCHED. If removeFocus is true, or mainPrivacyOpen is false, the result is NO_WATCH.
     * Synch records DOUBLE_WATCH to that result.
     */
    public static void clickOnDoubleWatch(final long uid,
            boolean mainPrivacyOpen, boolean removeFocus,
            final boolean synchStatus, final IRelationCallback callback) {
        // The flag travels as a one-element int array in the trailing argument: 1 when removeFocus
        // is true, 0 otherwise.
        int i[] = new int[1];
        i[0] = removeFocus ? 1 : 0;
        ServiceProvider.m_friendsRemoveRequest(uid, new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(req, result, true)) {
                        showRelationTips(R.string.cancel_double_watch_success);
                        // Worked case: mainPrivacyOpen false and removeFocus false fail the &&
                        // test, so afterStatus becomes NO_WATCH.
                        RelationStatus afterStatus;
                        if (mainPrivacyOpen && !removeFocus) {
                            afterStatus = RelationStatus.SINGLE_WATCHED;
                        } else {
                            afterStatus = RelationStatus.NO_WATCH;
                        }
                        callback.onHandleRelation(true, afterStatus, null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(
                                    uid, RelationStatus.DOUBLE_WATCH,
                                    afterStatus);
                    } else {
                        callback.onHandleRelation(false, null, result);
                    }
                }

            }
        }, false, i);
    }

    /**
     * Sends modifyRelation with 0, where the follow methods pass 1. Success shows the cancel tip,
     * reports NO_WATCH and can synch SINGLE_WATCH to NO_WATCH; failure passes the JSON to the
     * callback.
     */
    public static void clickOnSingleWatch(final long uid,
            final boolean synchStatus, final IRelationCallback callback) {
        ServiceProvider.modifyRelation(uid, 0, new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(req, result, true)) {
                        showRelationTips(R.string.cancel_single_watch_success);
                        callback.onHandleRelation(true, RelationStatus.NO_WATCH,
                                null);
                        if (synchStatus)
                            RelationSynchManager.getInstance().synchStatus(uid,
                                    RelationStatus.SINGLE_WATCH,
                                    RelationStatus.NO_WATCH);
                    } else {
                        callback.onHandleRelation(false, null, result);
                    }
                }

            }
        }, false);
    }

    /**
     * Accepts an incoming request with acceptFriendRequest and reports DOUBLE_WATCH, synching
     * APPLY_WATCHED to DOUBLE_WATCH when needSynch is set. No tip is shown, and the synch flag
     * comes last in the parameter list, unlike the other methods.
     */
    public static void clickOnApplyWatched(final long uid,
            final IRelationCallback callback, final boolean needSynch) {
        ServiceProvider.acceptFriendRequest(uid, new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(req, result, true)) {
                        callback.onHandleRelation(true,
                                RelationStatus.DOUBLE_WATCH, null);
                        if (needSynch)
                            RelationSynchManager.getInstance().synchStatus(uid,
                                    RelationStatus.APPLY_WATCHED,
                                    RelationStatus.DOUBLE_WATCH);
                    } else {
                        callback.onHandleRelation(false, null, result);
                    }
                }

            }
        }, false);
    }

    /**
     * Styles a button for a status. APPLY_WATCH, DOUBLE_WATCH and SINGLE_WATCH get grey text on
     * the disabled background, each with its own hint. NO_WATCH and SINGLE_WATCHED share the gold
     * follow prompt. APPLY_WATCHED falls to default and leaves the button unchanged. A null status
     * throws NullPointerException from the switch.
     */
    public static void updateTvByStatus(TextView btn, RelationStatus status) {
        switch (status) {
        case APPLY_WATCH:
            btn.setTextColor(RenrenApplication.getContext().getResources()
                    .getColor(R.color.font_grey_84));
            btn.setBackgroundResource(R.drawable.common_btn_disabled);
            btn.setText(R.string.list_apply_watch_hint);
            break;
        case DOUBLE_WATCH:
            btn.setTextColor(RenrenApplication.getContext().getResources()
                    .getColor(R.color.font_grey_84));
            btn.setBackgroundResource(R.drawable.common_btn_disabled);
            btn.setText(R.string.list_watched_each_other_hint);
            break;
        case NO_WATCH:
        // SINGLE_WATCHED falls through to NO_WATCH because in both cases the current user does not
        // follow yet, so the same follow prompt is offered.
        case SINGLE_WATCHED:
            btn.setTextColor(RenrenApplication.getContext().getResources()
                    .getColor(R.color.font_black_17));
            btn.setBackgroundResource(R.drawable.common_btn_gold_normal);
            btn.setText(R.string.list_no_watch_hint);
            break;
        case SINGLE_WATCH:
            btn.setTextColor(RenrenApplication.getContext().getResources()
                    .getColor(R.color.font_grey_84));
            btn.setBackgroundResource(R.drawable.common_btn_disabled);
            btn.setText(R.string.list_single_watch_hint);
            break;
        default:
            break;

        }
    }

    /**
     * Picks the icon for a status. APPLY_WATCHED and DOUBLE_WATCH share the accept image, and
     * NO_WATCH and SINGLE_WATCHED share the add image. Any other value leaves the icon unchanged,
     * and a null status throws NullPointerException from the switch.
     */
    public static void updateImgByStatus(ImageView iconView,
            RelationStatus status) {
        switch (status) {
        case APPLY_WATCH:
            iconView.setImageResource(R.drawable.newsfeed_recommend_friend_applying);
            break;
        case APPLY_WATCHED:
            iconView.setImageResource(R.drawable.newsfeed_recommend_friend_accept);
            break;
        case DOUBLE_WATCH:
            iconView.setImageResource(R.drawable.newsfeed_recommend_friend_accept);
            break;
        case NO_WATCH:
        case SINGLE_WATCHED:
            iconView.setImageResource(R.drawable.newsfeed_recommend_friend_add_normal_onlinestar);
            break;
        case SINGLE_WATCH:
            iconView.setImageResource(R.drawable.newsfeed_recommend_friend_concered);
            break;
        default:
            break;
        }
    }

    /**
     * Adds the APPLY_WATCHED case that updateTvByStatus leaves alone: white text on a blue
     * background with the accept hint. Because the check calls equals on the constant, a null
     * status skips it and reaches updateTvByStatus.
     */
    public static void updateTvByStatusInfo(TextView btn, RelationStatus status) {
        if (RelationStatus.APPLY_WATCHED.equals(status)) {
            btn.setTextColor(RenrenApplication.getContext().getResources()
                    .getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.common_btn_blue_normal);
            btn.setText(R.string.apply_watched_hint);
        } else {
            updateTvByStatus(btn, status);
        }
    }

    /**
     * The string is resolved on the calling thread, while creating or updating the toast is posted
     * to the application handler, so this can be called from network reply callbacks. The first
     * call creates gToast; later calls put the new text into the same toast's R.id.textview and
     * show it again.
     */
    public static void showRelationTips(int resourceId) {
        final String tips = RenrenApplication.getContext().getResources()
                .getString(resourceId);
        Runnable runnable = new Runnable() {
            public void run() {
                if (RenrenApplication.getContext() != null
                        && gToast == null) {
                    gToast = createToast(tips);
                    gToast.show();

                } else {
                    // This branch is also taken when gToast already exists, which is the usual
                    // case after the first tip; it relies on the textview id that createToast set
                    // up.
                    View view = gToast.getView();
                    TextView textView = (TextView) view
                            .findViewById(R.id.textview);
                    textView.setText(tips);
                    gToast.show();
                }

            }
        };
        RenrenApplication.getApplicationHandler().post(runnable);
    }

    /**
     * Same as showRelationTips(int), for a text.
     */
    public static void showRelationTips(final String tips) {
        // Unlike the int overload, nothing is resolved before posting; the given text is used as
        // it is on the handler thread.
        Runnable runnable = new Runnable() {
            public void run() {
                if (RenrenApplication.getContext() != null
                        && gToast == null) {
                    gToast = createToast(tips);
                    gToast.show();
                } else {
                    TextView textView = (TextView) gToast.getView()
                            .findViewById(R.id.textview);
                    textView.setText(tips);
                    gToast.show();
                }
            }
        };
        RenrenApplication.getApplicationHandler().post(runnable);
    }

    /**
     * Shows a new result toast with the text; may be called from any thread.
     */
    public static void showResultToast(final String text) {
        // Each call builds a fresh toast instead of reusing gToast, so it neither changes nor is
        // changed by the relation tips.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            public void run() {
                createResultToast(text).show();
            }
        });
    }

    /**
     * A short centred toast holding the text, in the relation tips layout.
     */
    public static Toast createResultToast(String msg) {
        // Delegates to createToast, so a result toast looks exactly like a relation tip but is a
        // separate instance.
        return createToast(msg);
    }

    /**
     * Inflates the relation_tips layout through the application context and puts msg into its
     * R.id.textview, the same id that showRelationTips later uses to swap the text. The toast is
     * short and centred with zero offsets.
     */
    public static Toast createToast(String msg) {
        LayoutInflater inflater = (LayoutInflater) RenrenApplication
                .getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed straight to the toast and not
        // attached to any layout.
        View view = inflater.inflate(R.layout.relation_tips, null);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(msg);
        Toast mToast = new Toast(RenrenApplication.getContext());
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);

        // Gravity CENTER with 0, 0 offsets puts the toast in the middle of the screen instead of
        // the default bottom position.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        return mToast;
    }

}
