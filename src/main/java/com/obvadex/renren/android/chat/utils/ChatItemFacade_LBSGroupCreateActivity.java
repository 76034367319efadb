/*
 * Renders the chat bubble for a newly created group activity and makes it interactive. Binding
 * fills subject, time and location from the message's data fields and hides the cancelled stamp. A
 * tap shows a spinner and requests the activity's current detail. On success it copies the
 * returned state and creator fields into an ActivityDataWapper and opens the detail page on the UI
 * thread; on failure it may show a toast. The "more" icon opens the room's activity list, and
 * long-press uses the shared group-activity handler.
 */
package com.obvadex.renren.android.chat.utils;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.lbsgroup.activities.ActivityDataWapper;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivitiesFragment;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivityDetailFragment;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Logger;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.RotateProgressDialog;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ChatItemFacade_LBSGroupCreateActivity extends ChatItemFacade {
    /**
     * Held as a field so the response callback can dismiss the spinner that the click opened. Each
     * click creates a new dialog and replaces the previous reference.
     */
    private RotateProgressDialog mDialog;
    private Logger log;

    @Override
    protected void facadeByChild(final View convertView, final ChatMessageModel model, final ChatListAdapter adapter) {

        final MessageHistory msg = model.getMessageHistory();
        Log.d("zxc", "create Activity Facade ");
        // A new Logger is created on every bind and replaces the previous one.
        log = new Logger(this);
        View layout = convertView.findViewById(R.id.chat_item_lbsgroup_activity_layout);
        if (model.isRecvFromServer()) {
            ThemeManager.getInstance().add(layout.findViewById(R.id.chat_item_lbsgroup_activity_layout), "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(layout.findViewById(R.id.chat_item_lbsgroup_activity_layout), "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }


        // data0 stays a string here. It is parsed with Long.valueOf only inside the click, so a
        // non-numeric id throws NumberFormatException on tap, not on bind.
        final String activityId = msg.data0; //ActivityId
        final String subject = msg.data1;
        final String datetime = msg.data2;
        final String location = msg.data5;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = new RotateProgressDialog(adapter.mActivity);

                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(true);
                mDialog.show();

                // The room is read from the message at click time, and its groupId string is
                // parsed into the wrapper's groupid below.
                final Room room = model.getMessageHistory().room;
                log.d(room.toString());
                log.d(room.groupId);
                final ActivityDataWapper data = new ActivityDataWapper();

                data.activityid = Long.valueOf(activityId);
                data.subject = subject;
                data.begintime = datetime;
                data.location = location;
                data.groupid = Long.valueOf(room.groupId);

                INetResponse response = new INetResponse() {
                    @Override
                    public void response(INetRequest request, JsonValue response) {
                        mDialog.dismiss();
                        JsonObject object = (JsonObject) response;
                        // Methods.noError decides success. The state, user_state and creator
                        // fields are then read from the top level of the response object.
                        if (Methods.noError(request, object)) {
                            data.state = (int) object.getNum("state");
                            data.user_state = (int) object.getNum("user_state");
                            data.creator_name = object.getString("creator_name");
                            data.creator_id = object.getNum("creator_id");
                            data.creator_head_url = object.getString("creator_head_url");
                            // Opening the fragment is posted to the activity's UI thread, because
                            // the callback's thread is not assumed to be the UI thread.
                            adapter.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.v("lbsgroup", "adapter item hashcode ---" + adapter.hashCode());
                                    // The adapter is stored under the numeric session id before
                                    // the detail page opens.
                                    Variables.sChatAdapter.put(Long.parseLong(msg.sessionId), adapter);
                                    LbsGroupActivityDetailFragment.show(adapter.mActivity, Long.valueOf(room.roomId), data, true, "ggad-chatpop");
                                }
                            });
                        } else {
                            // A network error gives a generic toast. Of the other failures, only
                            // error_code 2001 shows the cancelled-activity toast; any other code
                            // ends silently with the spinner already dismissed.
                            if (Methods.isNetworkError(object)) {
                                Methods.showToast(R.string.network_exception, false);
                            } else {
                                long errCode = object.getNum("error_code");
                                if (errCode == 2001) {
                                    Methods.showToast(R.string.lbs_cancel_activity, false);
                                }
                            }
                        }
                    }
                };
                // The activity id is narrowed to int for this call. The response handler above
                // must be built first, because it is passed in here.
                ServiceProvider.getGroupActivityDetail(data.groupid, (int) data.activityid, 1, response);
            }
        });
        layout.setOnLongClickListener(new OnGroupActivityLongClickImpl(adapter, model));

        TextView subjectTv = (TextView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_subject);
        TextView datetimeTv = (TextView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_datetime);
        TextView locationTv = (TextView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_location);

        // The "more" icon opens the room's activity list, regardless of which activity this bubble
        // shows.
        ImageView moreImg = (ImageView) layout.findViewById(R.id.chat_item_lbsgroup_activity_more);
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Room room = model.getMessageHistory().room;
                LbsGroupActivitiesFragment.show(adapter.mActivity, room, true, "ggal-chat");
            }
        });

        ImageView cancelImg = (ImageView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_canceled_img);

        TextView title = (TextView) layout.findViewById(R.id.activity_title);
        title.setText(RenrenApplication.getContext().getString(R.string.groupfeed_create_activity));

        subjectTv.setText(subject);
        datetimeTv.setText(datetime);

        // The stamp is hidden on every bind, because the cancel facade makes the same view
        // visible.
        cancelImg.setVisibility(View.GONE);
        // A null or empty location shows a fixed placeholder.
        if (TextUtils.isEmpty(location)) {
            locationTv.setText("无");
        } else {
            locationTv.setText(location);
        }
        layout.setVisibility(View.VISIBLE);
    }
}
