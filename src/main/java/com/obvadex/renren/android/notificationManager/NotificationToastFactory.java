/*
 * Shows an in-app banner at the top of an activity, carrying a title and an HTML message, and
 * turns taps on it into navigation chosen by a numeric type. init() builds the snackbar and finds
 * its two text views. setNotifiData() fills those views, attaches a gesture detector to the banner
 * and shows it only when the RenrenApplication flag matching the type is set. A tap dismisses the
 * banner and opens a chat, the notice list or the new-friend screen; a quick drag dismisses it.
 */
package com.obvadex.renren.android.notificationManager;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.contact.page.NewFriendActivity;
import com.obvadex.renren.android.lib.im.activitys.NotifyMessageListActivity;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.view.snackbar.MSnackbar;

import java.util.List;

/**
 * 顶部信息提示
 */

public class NotificationToastFactory  {
    /**
     * Set by init() from the custom layout; while either is null, setNotifiData shows nothing.
     */
    private TextView tv_user_name, tv_msg;

    private MSnackbar mSnackbar;
    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;

    public NotificationToastFactory() {
        if (mSnackbar != null) {
            mSnackbar = null;
        }
    }


    /**
     * Anchors the snackbar on the activity's decor view, inflates the banner layout into it and
     * paints its root view white. A null activity returns at once and leaves every field as it
     * was.
     */
    private void init(final Activity context) {
        if (context == null) {
            return;
        }

        mSnackbar = MSnackbar.make(context.getWindow().getDecorView(), "", 0);
        View mView = mSnackbar.setView(R.layout.toast_notification, 1);

        if (mView != null) {
            tv_user_name = mView.findViewById(R.id.tv_user_name);
            tv_msg = mView.findViewById(R.id.tv_msg);
        }

        View view = mSnackbar.getView();
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }


    /**
     * The tap target follows notifiType. Type 1 goes to a chat chosen by the chat_type extra;
     * types 2, 6, 7 and 9 open the notice list; 3 and 4 open new friends; 5 and 8 open a single
     * chat with id. Any other type gets the detector's default handling.
     */
    public void setNotifiData(final Activity context, long id, String groupName, String tiTle, String message,
                              final Intent intent, final int notifiType) {

        init(context);
        if (mSnackbar != null && tv_user_name != null && tv_msg != null) {
            tv_user_name.setText(tiTle);
            // The message is parsed as HTML, so markup in it is rendered instead of being shown as
            // text.
            tv_msg.setText(Html.fromHtml(message));
            final long idd = id;
            final String userName = tiTle;

            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Each handled branch dismisses the banner before navigating, so it does not
                    // stay over the new screen. Returning true consumes the tap.
                    switch (notifiType) {
                        case 1:
                            if (intent != null) {
                                // The intent only carries routing data here and is never started
                                // itself. It must hold a chat_type extra, or this line throws. A
                                // chat_type other than SINGLE or GROUP, or a null intent, breaks
                                // out to the default handling below.
                                String chat_type = intent.getExtras().get("chat_type").toString();
                                if (TextUtils.equals("SINGLE", chat_type)) {
                                    if (mSnackbar != null) {
                                        mSnackbar.dismiss();
                                    }
                                    ChatContentActivity.show(context, idd, userName, MessageSource.SINGLE);
                                    return true;
                                } else if (TextUtils.equals("GROUP", chat_type)) {
                                    if (mSnackbar != null) {
                                        mSnackbar.dismiss();
                                    }
                                    ChatContentActivity.show(context, idd, userName, MessageSource.GROUP);
                                    return true;
                                }
                            }
                            break;
                        case 2:
                        case 6:
                        case 7:
                        case 9:
                            if (mSnackbar != null) {
                                mSnackbar.dismiss();
                            }
                            context.startActivity(new Intent(context, NotifyMessageListActivity.class));
                            return true;
                        case 3:
                        case 4:
                            if (mSnackbar != null) {
                                mSnackbar.dismiss();
                            }
                            NewFriendActivity.show(context);
                            return true;
                        case 5:
                        case 8:
                            if (mSnackbar != null) {
                                mSnackbar.dismiss();
                            }
                            ChatContentActivity.show(context, idd, userName, MessageSource.SINGLE);
                            return true;
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // distanceX and distanceY are measured from the previous scroll event, not
                    // from touch-down. For example, a 30 px step on either axis dismisses the
                    // banner, while a slow drag in 10 px steps never does.
                    if ((Math.abs(distanceX) > 25 || Math.abs(distanceY) > 25) && mSnackbar != null) {
                        mSnackbar.dismiss();
                        return true;
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            });

            // Returning the detector's result lets the banner view consume the taps and drags that
            // the detector handles.
            mSnackbar.getView().setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
            // Flags by type: 1 and 8 use isShowNotificationToast, 2, 6 and 7 use isShowMsgToast,
            // 3, 4 and 5 use isShowAddFriendToast, and 9 uses isShowPostDetails. Any other type is
            // set up but never shown.
            if (notifiType == 1) {//聊天消息
                if (RenrenApplication.isShowNotificationToast) {
                    if (mSnackbar != null) {
                        mSnackbar.show();
                    }
                }
            } else if (notifiType == 2 || notifiType == 6 || notifiType == 7) {
                if (RenrenApplication.isShowMsgToast) {
                    if (mSnackbar != null) {
                        mSnackbar.show();
                    }
                }


            } else if (notifiType == 3 || notifiType == 4) {
                if (RenrenApplication.isShowAddFriendToast) {
                    if (mSnackbar != null) {
                        mSnackbar.show();
                    }
                }

            } else if (notifiType == 5) {
                if (RenrenApplication.isShowAddFriendToast) {
                    if (mSnackbar != null) {
                        mSnackbar.show();
                    }
                }
            } else if (notifiType == 8) {
                if (RenrenApplication.isShowNotificationToast) {
                    if (mSnackbar != null) {
                        mSnackbar.show();
                    }
                }
            } else if (notifiType == 9) {
                if (RenrenApplication.isShowPostDetails) {
                    if (mSnackbar != null) {
                        mSnackbar.show();
                    }

                }
            }


        }
    }


    /**
     * Returns the unread count of the first session found for this uid and source, or 0 when the
     * lookup returns null or an empty list.
     */
    public int getUnreadCount(long uid, MessageSource messageSource) {
        List<Session> sessions = Session.getSession(uid, messageSource);
        if (sessions != null && sessions.size() > 0) {
            return sessions.get(0).unreadCount;
        }
        return 0;
    }

}
