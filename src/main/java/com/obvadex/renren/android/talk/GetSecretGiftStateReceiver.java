/*
 * Looks up the state of one secret-gift record for the logged-in user and stores it locally.
 * onReceive takes the sender id and record id from the intent and starts a server request. The
 * response callback reads the numeric "status" and hands the database work to a DB request. That
 * request loads the matching SECRET_GIFT MessageHistory, writes the state into it and saves it,
 * then posts to the application handler so the chat adapter for that sender can refresh the
 * record.
 */
package com.obvadex.renren.android.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashSet;
import java.util.Set;

public class GetSecretGiftStateReceiver extends BroadcastReceiver{
    /**
     * Intent extra keys. onReceive reads the sender and record ids; the recipient is always the
     * current user id.
     */
    public static final String SECRET_FROM_ID = "secret_from_id";

    public static final String SECRET_RECORD_ID = "secret_record_id";

    public static final String SECRET_TO_ID = "secret_to_id";

    public static Set<String> QUERYING_UIDS = new HashSet<String>();

    private final String TAG = "GetSecretGiftStateReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Methods.logInfo(TAG, "@onReceive() ");

        final String secretFromId = intent
                .getStringExtra(SECRET_FROM_ID);
        // String concatenation turns the numeric user id into the recipient id string.
        final String secretToId = "" + Variables.user_id;

        final String secretRecordId = intent
                .getStringExtra(SECRET_RECORD_ID);

        // With an empty sender or record id, or a user id of zero or less, the receiver returns
        // without making any request.
        if (!TextUtils.isEmpty(secretFromId) && Variables.user_id > 0
                && !TextUtils.isEmpty(secretRecordId)) {
            getPrivateGiftByRecordIdAndUser(secretFromId, secretToId,
                    secretRecordId);
        }
    }

    private void getPrivateGiftByRecordIdAndUser(final String secretFromId,
                                                 final String secretToId, final String secretRecordId) {
        ServiceProvider.getPrivateGiftByRecordIdAndUser(secretRecordId,
                secretFromId, secretToId, new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        JsonObject json = (JsonObject) response;
                        // The response is dropped unless it has no error and contains "status"; in
                        // that case nothing local changes.
                        if (Methods.noError(req, json)
                                && json.containsKey("status")) {
                            int f;
                            // getNum is cast to int, so any fractional part is truncated.
                            f = (int) json.getNum("status");

                            final int status = f;
                            // The load and save run in dbOperation; onDbOperationFinishInUI has no
                            // work to do.
                            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                                @Override
                                public void dbOperation() {
                                    // Lookup is by record id and SECRET_GIFT type. If no row
                                    // matches, nothing is saved and the adapter is not touched.
                                    MessageHistory history = Model.load(
                                            MessageHistory.class, "recordId = ? and type = ?", secretRecordId,
                                            MessageType.SECRET_GIFT);
                                    if (history != null) {
                                        history.secretGiftState = ""
                                                + status;
                                        // Service state is 2 by default and 1 only for status 5.
                                        // For example, status 5 stores gift state "5" with service
                                        // state 1, and status 3 stores "3" with 2.
                                        history.secretServiceState = 2;
                                        if (status == 5) {
                                            history.secretServiceState = 1;
                                        }
                                        Methods.log("secretRecordId = " + secretRecordId);
                                        history.save();

                                        // The adapter call is posted only after history.save(), so
                                        // it runs after the new state has been written.
                                        Handler handler = RenrenApplication
                                                .getApplicationHandler();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The sender id doubles as the chat session key and
                                                // must parse as a long. If no adapter is registered
                                                // for that session, nothing is refreshed.
                                                long sessionId = Long
                                                        .parseLong(secretFromId);
                                                ChatListAdapter adapter = Variables.sChatAdapter
                                                        .get(sessionId);
                                                if (adapter != null) {
                                                    adapter.processReadSecretGiftMessage(secretRecordId);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onDbOperationFinishInUI() {

                                }

                            });

                        }
                    }

                }, false);
    }
}
