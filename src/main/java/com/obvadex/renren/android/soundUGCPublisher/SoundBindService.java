/*
 * Uploads recorded voice clips as signed multipart HTTP forms, from an Android service that other
 * components start with intents or bind to. The clips can go out alone, with a photo, as a voice
 * signature, or as a voice comment on a photo, share or status. onStartCommand sends each intent
 * to a builder by its action. Each builder packs parallel key/value arrays, signs every entry
 * except the last, and stores the signature in that last slot. It then attaches the audio (and any
 * image) and hands an Http_RequestData to QueueManager or to the lazily created Net_TaskManager.
 * Results come back through updataMessage, which tells the upload kinds apart by Message.what and
 * carries the Sound_Pic_Data in Message.obj. It then clears resources, parses the JSON, and either
 * shows the single shared notification or broadcasts a result.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.GetVoiceIdReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SoundBindService extends Service implements NetMessageUpdata {
    /**
     * Extra key for the camera filter id; startSoundService writes it and onStartCommand reads it
     * back into the filter_list form field.
     */
    public static final String CAMERA_FILTER_DATA = "camera_filter_data";
    private static final String TAG = "BindServiceLog";
    /**
     * Always true, so every lifecycle callback below writes its log line.
     */
    private final boolean isDebug = true;

    /**
     * Message.what codes for the four comment uploads. updataMessage treats them as neither
     * uploadSound nor uploadPic, so success on these never raises the success notification.
     */
    private int upload_photos_addComment = 60;
    private int upload_share_addComment = 50;
    private int upload_status_createVoiceComment = 40;
    private int upload_status_addComment = 70;
    /**
     * Message.what codes for a photo with voice, a voice-only post and a voice signature.
     * uploadSoundSignature is the only kind whose result is broadcast instead of notified.
     */
    private final int uploadPic = 10;
    private final int uploadSound = 20;
    private final int uploadSoundSignature = 30;
    /**
     * Returned by every onBind, so bound clients reach this same instance through
     * MyBinder.getService.
     */
    private MyBinder myBinder = new MyBinder();
    /**
     * Request manager for comment and signature uploads, created on first use. onDestroy calls
     * Destory on it only if it was ever created.
     */
    private Net_TaskManager updataphoto;
    /**
     * Failure texts that updataMessage picks by response code; code 1 uses Net_Closestr and codes
     * 2, 4, 5 and unknown codes use Neterrstr.
     */
    private String Neterrstr;
    private String Net_Closestr;
    /**
     * Created on first photo upload and reused to compress the picture before it is attached.
     */
    private MultiImageManager mImageManager;
    /**
     * Static flag others can poll; onStart and onStartCommand set it true and onDestroy clears it.
     */
    public static boolean isAlive = false;
    /**
     * Extra key for the Sound_Pic_Data used by the two static starters. The comment handlers read
     * the clip from the literal key "Sound_Pic_Data" instead.
     */
    private static final String dataTag = "soundbindsrvicedata";
    /**
     * One notification id shared by all upload states, so each new sending, success or failure
     * notice replaces the previous one.
     */
    private final int notifiID = 100;

    public static final String PLACE_DATA = "place_data";
    public static final String PRIVACY_DATA = "privacy_data";
    public static final String TAG_DATA = "tag_data";
    public static final String STAMP_DATA = "stamp_data";
    public static final String STAMP_LIST = "stamp_list";
    private static final String requestIdTag = "requestId";
    private static final String sendStatusTag = "sendStatus";
    /**
     * Prefix that onStartCommand requires; every upload action and the cancel action below are
     * built from it.
     */
    private static String actionuplad = "com.soundbindservice.action";
    private static String actionuplad_pic_sound = actionuplad + ".actionuplad_pic_sound";
    private static String action_signature_sound = actionuplad + ".actionupload_sound";
    public static String actionuplad_photos_addComment = actionuplad + ".actionuplad_photos_addComment";
    public static String actionuplad_share_addComment = actionuplad + ".actionuplad_share_addComment";
    public static String actionuplad_status_createVoiceComment = actionuplad + ".actionuplad_status_createVoiceComment";
    public static String actionuplad_status_addComment = actionuplad + ".actionuplad_status_addComment";
    public static String actionCancelNotif = actionuplad + ".cancelnotify";
    /**
     * Broadcast action that carries the outcome of a signature upload; photo, voice and comment
     * results use notifications instead.
     */
    public static String ACTION_SOUND_SERVICE_SEND_RESULT = "com.soundbindservice.sound_servie_send_result";
    /**
     * Extra read by the cancel action; 0 or absent means the default notifiID is removed.
     */
    public static final String NOTIFICATION_ID = "notification_id";

    public SoundBindService() {
    }

    //发送普通图片和语音的service
    public static void startSoundService(Context context, Sound_Pic_Data data, String place, int privacy, String tag, String stampId,
                                         String filterId, ArrayList<Stamp> stampList) {
        // Sends no action other than actionuplad_pic_sound, which falls through to the default
        // branch of onStartCommand. The clip is only uploaded if data.isSucessRecord is true.
        Intent intent = new Intent(context, SoundBindService.class);
        intent.setAction(actionuplad_pic_sound);
        intent.putExtra(dataTag, data);
        intent.putExtra(PLACE_DATA, place);
        intent.putExtra(PRIVACY_DATA, privacy);
        intent.putExtra(TAG_DATA, tag);
        intent.putExtra(STAMP_DATA, stampId);
        intent.putExtra(CAMERA_FILTER_DATA, filterId);
        intent.putParcelableArrayListExtra(STAMP_LIST, stampList);
        context.startService(intent);
    }

    // 发送个性签名的service
    public static void startSignatureService(Context context, Sound_Pic_Data data, String content) {
        // The signature path reads the credentials from ServiceProvider rather than from this
        // intent, so only the text and the clip travel as extras.
        Intent intent = new Intent(context, SoundBindService.class);
        intent.setAction(action_signature_sound);
        intent.putExtra("content", content);
        intent.putExtra(dataTag, data);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        if (isDebug) {
            Methods.logInfo(TAG, "start onCreate~~~");
        }
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Marks the service alive on the legacy start path as well as in onStartCommand.
        isAlive = true;
        if (isDebug) {
            Methods.logInfo(TAG, "start onStart~~~");
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isAlive = true;
        if (isDebug) {
            Methods.logInfo(TAG, "start onStartCommand~~~");
        }


        // Intents with a null action or an unrelated action are ignored but still return the
        // default start mode. The cancel check is repeated because actionCancelNotif also begins
        // with the prefix.
        if (intent != null && intent.getAction() != null && (intent.getAction().startsWith(actionuplad) || actionCancelNotif.equals(intent.getAction()))) {
            if (actionCancelNotif.equals(intent.getAction())) {
                // Reached when the alarm set in cancelNtifiAlertTime fires about 5 seconds after a
                // success or failure notice.
                cancelNotif(intent.getIntExtra(NOTIFICATION_ID, 0));
                return super.onStartCommand(intent, flags, startId);
            }
            if (actionuplad_photos_addComment.equals(intent.getAction())) {
                photos_addComment(intent);
                return super.onStartCommand(intent, flags, startId);
            }
            if (actionuplad_share_addComment.equals(intent.getAction())) {
                share_addComment(intent);
                return super.onStartCommand(intent, flags, startId);
            }
            if (actionuplad_status_createVoiceComment.equals(intent.getAction())) {
                status_createVoiceComment(intent);
                return super.onStartCommand(intent, flags, startId);
            }
            if (actionuplad_status_addComment.equals(intent.getAction())) {
                status_addComment(intent);
                return super.onStartCommand(intent, flags, startId);
            }

            if (action_signature_sound.equals(intent.getAction())) {
                getSignatureBundles(intent);
                return super.onStartCommand(intent, flags, startId);
            }

            // Fallback for actionuplad_pic_sound and any other prefixed action not matched above.
            // Privacy defaults to 99 when the extra is missing, and a clip that was not recorded
            // successfully is dropped silently.
            Sound_Pic_Data data = intent.getParcelableExtra(dataTag);
            if (data != null && data.isSucessRecord) {
                uploadData(data,
                        intent.getStringExtra(PLACE_DATA),
                        intent.getIntExtra(PRIVACY_DATA, 99),
                        intent.getStringExtra(TAG_DATA),
                        intent.getStringExtra(STAMP_DATA),
                        intent.getStringExtra(CAMERA_FILTER_DATA),
                        intent.getParcelableArrayListExtra(STAMP_LIST));
            }
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (isDebug) {
            Methods.logInfo(TAG, "start onDestroy~~~");
        }
        // Stops whatever the request manager holds only if an upload created it.
        if (updataphoto != null) {
            updataphoto.Destory();
        }
        isAlive = false;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (isDebug) {
            Methods.logInfo(TAG, "start onUnbind~~~");
        }
        // Returning true asks the system to call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        if (isDebug) {
            Methods.logInfo(TAG, "start onRebind~~~");
        }
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (isDebug) {
            Methods.logInfo(TAG, "start onBind~~~");
        }
        return myBinder;
    }


    /**
     * Builds a voice comment on a photo from caller-supplied extras, including the secret used for
     * signing. data must be non-null because its sound path is read at once.
     */
    private void photos_addComment(Intent intent) {

        Sound_Pic_Data data = intent.getParcelableExtra("Sound_Pic_Data");

        String url = intent.getStringExtra("url");
        String api_key = intent.getStringExtra("api_key");
        String session_secrct_key = intent.getStringExtra("session_secrct_key");
        String session_key = intent.getStringExtra("sessionkey");
        String client_info = intent.getStringExtra("clientinfo");
        long uid = intent.getLongExtra("uid", -1);
        long aid = intent.getLongExtra("aid", -1);
        long pid = intent.getLongExtra("pid", -1);
        String content = intent.getStringExtra("content");
        long rid = intent.getLongExtra("rid", -1);
        // The boolean extra is sent as "1" or "0".
        int whisper = intent.getBooleanExtra("whisper", false) ? 1 : 0;
        boolean isSourceSound = intent.getBooleanExtra("isSourceSound", false);
        // Holds the file size in bytes and is sent in the voice_size field; the clip duration
        // data.soundTime goes in voice_length. It stays -1 only when the path is null, and
        // File.length gives 0 for a missing file.
        long voice_length = -1;
        String datapath = data.getSoundFilePath();
        if (datapath != null) {
            File file = new File(datapath);
            if (file != null) {
                voice_length = file.length();
            }
        }
        String[] keys;
        String[] params;
        // keys and params are paired by index and must have equal length. sig must stay last with
        // an empty placeholder, because uploadComment signs all entries but the last and then
        // overwrites it.
        keys = new String[]{"api_key", "call_id", "v", "session_key", "uid", "aid", "pid", "content", "format", "client_info", "misc", "whisper", "voice_length", "voice_size", "voice_rate", "htf", "sig"};
        params = new String[]{
                api_key,
                String.valueOf(System.currentTimeMillis()),
                "1.0",
                session_key,
                uid + "",
                aid + "",
                pid + "",
                content,
                "JSON",
                client_info,
                getMisc(data.htf, data.soundTime, isSourceSound),
                whisper + "",
                data.soundTime + "",
                voice_length + "",
                data.voice_rate + "",
                data.htf + "",
                "",
        };

        // A positive rid rebuilds both arrays with "rid" inserted right after misc. A rid of 0 or
        // the -1 default omits the field entirely.
        if (rid > 0) {

            keys = new String[]{"api_key", "call_id", "v", "session_key", "uid", "aid", "pid", "content", "format", "client_info", "misc", "rid", "whisper", "voice_length", "voice_size", "voice_rate", "htf", "sig"};
            params = new String[]{
                    api_key,
                    String.valueOf(System.currentTimeMillis()),
                    "1.0",
                    session_key,
                    uid + "",
                    aid + "",
                    pid + "",
                    content,
                    "JSON",
                    client_info,
                    getMisc(data.htf, data.soundTime, isSourceSound),
                    rid == 0 ? "" : rid + "",
                    whisper + "",
                    data.soundTime + "",
                    voice_length + "",
                    data.voice_rate + "",
                    data.htf + "",
                    "",
            };
        }

        // Signs, sends and shows the sending notification; upload_photos_addComment (60) comes
        // back as Message.what.
        uploadComment(url, data, keys, params, session_secrct_key, upload_photos_addComment);
    }

    /**
     * Same pattern as photos_addComment for a comment on a share, keyed by id and user_id and with
     * no whisper flag.
     */
    private void share_addComment(Intent intent) {

        Sound_Pic_Data data = intent.getParcelableExtra("Sound_Pic_Data");

        String url = intent.getStringExtra("url");
        String api_key = intent.getStringExtra("api_key");
        String session_secrct_key = intent.getStringExtra("session_secrct_key");
        String session_key = intent.getStringExtra("sessionkey");
        String client_info = intent.getStringExtra("clientinfo");
        long id = intent.getLongExtra("id", -1);
        long user_id = intent.getLongExtra("user_id", -1);
        String content = intent.getStringExtra("content");
        long rid = intent.getLongExtra("rid", -1);
        boolean isSourceSound = intent.getBooleanExtra("isSourceSound", false);
        long voice_length = -1;
        String datapath = data.getSoundFilePath();
        if (datapath != null) {
            File file = new File(datapath);
            if (file != null) {
                voice_length = file.length();
            }
        }

        String[] keys;
        String[] params;

        // Fifteen keys in this variant and sixteen when rid is added; params must follow the same
        // order.
        keys = new String[]{"api_key", "call_id", "v", "session_key", "id", "user_id", "content", "format", "client_info", "misc", "voice_length", "voice_size", "voice_rate", "htf", "sig"};
        params = new String[]{
                api_key,
                String.valueOf(System.currentTimeMillis()),
                "1.0",
                session_key,
                id + "",
                user_id + "",
                content,
                "JSON",
                client_info,
                getMisc(data.htf, data.soundTime, isSourceSound),
                data.soundTime + "",
                voice_length + "",
                data.voice_rate + "",
                data.htf + "",
                "",
        };

        // Like the other comment builders, rid is only sent when it is strictly positive.
        if (rid > 0) {

            keys = new String[]{"api_key", "call_id", "v", "session_key", "id", "user_id", "content", "format", "client_info", "misc", "rid", "voice_length", "voice_size", "voice_rate", "htf", "sig"};
            params = new String[]{
                    api_key,
                    String.valueOf(System.currentTimeMillis()),
                    "1.0",
                    session_key,
                    id + "",
                    user_id + "",
                    content,
                    "JSON",
                    client_info,
                    getMisc(data.htf, data.soundTime, isSourceSound),
                    rid + "",
                    data.soundTime + "",
                    voice_length + "",
                    data.voice_rate + "",
                    data.htf + "",
                    "",
            };
        }

        uploadComment(url, data, keys, params, session_secrct_key, upload_share_addComment);
    }

    /**
     * Voice comment on a status that already has a voice, identified by owner_id and voice_id;
     * what code 40 marks its result.
     */
    private void status_createVoiceComment(Intent intent) {
        Sound_Pic_Data data = intent.getParcelableExtra("Sound_Pic_Data");

        String url = intent.getStringExtra("url");
        String api_key = intent.getStringExtra("api_key");
        String session_secrct_key = intent.getStringExtra("session_secrct_key");
        String session_key = intent.getStringExtra("sessionkey");
        String client_info = intent.getStringExtra("clientinfo");
        long owner_id = intent.getLongExtra("owner_id", -1);
        String content = intent.getStringExtra("content");
        long voice_id = intent.getLongExtra("voice_id", -1);
        long rid = intent.getLongExtra("rid", -1);
        boolean isSourceSound = intent.getBooleanExtra("isSourceSound", false);
        long voice_length = -1;
        String datapath = data.getSoundFilePath();
        if (datapath != null) {
            File file = new File(datapath);
            if (file != null) {
                voice_length = file.length();
            }
        }
        String[] keys;
        String[] params;

        // voice_id sits between content and format, so any new key must be inserted at the
        // matching index in params.
        keys = new String[]{"api_key", "call_id", "v", "session_key", "owner_id", "content", "voice_id", "format", "client_info", "misc",
                "voice_length", "voice_size", "voice_rate", "htf", "sig"};
        params = new String[]{
                api_key,
                String.valueOf(System.currentTimeMillis()),
                "1.0",
                session_key,
                owner_id + "",
                content,
                voice_id + "",
                "JSON",
                client_info,
                getMisc(data.htf, data.soundTime, isSourceSound),
                data.soundTime + "",
                voice_length + "",
                data.voice_rate + "",
                data.htf + "",
                "",
        };

        if (rid > 0) {

            keys = new String[]{"api_key", "call_id", "v", "session_key", "owner_id", "content", "voice_id", "format", "client_info", "misc", "rid",
                    "voice_length", "voice_size", "voice_rate", "htf", "sig"};
            params = new String[]{
                    api_key,
                    String.valueOf(System.currentTimeMillis()),
                    "1.0",
                    session_key,
                    owner_id + "",
                    content,
                    voice_id + "",
                    "JSON",
                    client_info,
                    getMisc(data.htf, data.soundTime, isSourceSound),
                    rid == 0 ? "" : rid + "",
                    data.soundTime + "",
                    voice_length + "",
                    data.voice_rate + "",
                    data.htf + "",
                    "",
            };
        }

        uploadComment(url, data, keys, params, session_secrct_key, upload_status_createVoiceComment);
    }

    /**
     * Voice comment on a plain status identified by owner_id and status_id; what code 70 marks its
     * result.
     */
    private void status_addComment(Intent intent) {

        Sound_Pic_Data data = intent.getParcelableExtra("Sound_Pic_Data");

        String url = intent.getStringExtra("url");
        String api_key = intent.getStringExtra("api_key");
        String session_secrct_key = intent.getStringExtra("session_secrct_key");
        String session_key = intent.getStringExtra("sessionkey");
        String client_info = intent.getStringExtra("clientinfo");
        long owner_id = intent.getLongExtra("owner_id", -1);
        long status_id = intent.getLongExtra("status_id", -1);
        long rid = intent.getLongExtra("rid", -1);
        String content = intent.getStringExtra("content");
        boolean isSourceSound = intent.getBooleanExtra("isSourceSound", false);
        long voice_length = -1;
        String datapath = data.getSoundFilePath();
        if (datapath != null) {
            File file = new File(datapath);
            if (file != null) {
                voice_length = file.length();
            }
        }
        String[] keys;
        String[] params;

        keys = new String[]{"api_key", "call_id", "v", "session_key", "owner_id", "status_id", "content", "format", "client_info", "misc",
                "voice_length", "voice_size", "voice_rate", "htf", "sig"};
        params = new String[]{
                api_key,
                String.valueOf(System.currentTimeMillis()),
                "1.0",
                session_key,
                owner_id + "",
                status_id + "",
                content,
                "JSON",
                client_info,
                getMisc(data.htf, data.soundTime, isSourceSound),
                data.soundTime + "",
                voice_length + "",
                data.voice_rate + "",
                data.htf + "",
                "",
        };

        if (rid > 0) {

            keys = new String[]{"api_key", "call_id", "v", "session_key", "owner_id", "status_id", "content", "format", "client_info", "misc", "rid",
                    "voice_length", "voice_size", "voice_rate", "htf", "sig"};
            params = new String[]{
                    api_key,
                    String.valueOf(System.currentTimeMillis()),
                    "1.0",
                    session_key,
                    owner_id + "",
                    status_id + "",
                    content,
                    "JSON",
                    client_info,
                    getMisc(data.htf, data.soundTime, isSourceSound),
                    rid == 0 ? "" : rid + "",
                    data.soundTime + "",
                    voice_length + "",
                    data.voice_rate + "",
                    data.htf + "",
                    "",
            };
        }
        // Like the other comment kinds, this shows the sending notification as soon as the request
        // is queued.
        uploadComment(url, data, keys, params, session_secrct_key, upload_status_addComment);
    }


    /**
     * Takes the clip and text from the intent and the api key, session key and secret from
     * ServiceProvider's static fields.
     */
    private void getSignatureBundles(Intent intent) {
        Sound_Pic_Data data = (Sound_Pic_Data) intent.getParcelableExtra(dataTag);
        String content = intent.getStringExtra("content");

        int voiceLength = data.soundTime;
        int voice_rate = data.voice_rate;

        long voiceSize = -1;
        String datapath = data.getSoundFilePath();
        // Unlike the comment builders, an empty path also leaves the size at -1.
        if (!TextUtils.isEmpty(datapath)) {
            File file = new File(datapath);
            if (file != null) {
                voiceSize = file.length();
            }
        }
        /** 构建参数 */
        Pair<String, String> clientPair = ServiceProvider.getClientInfoPair();
        // The client-info key name comes from ServiceProvider at run time, so the form field name
        // for it is not fixed here.
        String[] keys = new String[]{"api_key", "call_id", "v",
                "session_key", "content", "voiceLength", "voiceSize", "voiceRate",
                clientPair.first, "sig"};
        String[] params = new String[]{ServiceProvider.m_apiKey, String.valueOf(System.currentTimeMillis()),
                "1.0", ServiceProvider.m_sessionKey, content, String.valueOf(voiceLength), String.valueOf(voiceSize), String.valueOf(voice_rate),
                clientPair.second, ""};

        uploadSignatureDatas(data, keys, params, ServiceProvider.m_secretKey);
    }


    /**
     * 上传个性签名
     */
    private NetTask uploadSignatureDatas(Sound_Pic_Data data, String[] name, String[] value, String secretKey) {
        // keys中除去sign剩下的那些参数，用来组装成sig
        String[] sigParams = new String[name.length - 1];
        // Each signed entry is "name=value", with the value cut to its first 50 characters. For
        // example, an 80-character content contributes only its first 50 characters to the
        // signature, while the form still carries the full text. With 10 keys, 9 entries are
        // signed.
        for (int i = 0; i < sigParams.length; ++i) {
            String paramValue = value[i];
            if (paramValue != null && paramValue.length() > 50) {
                paramValue = value[i].substring(0, 50);
            }
            sigParams[i] = name[i] + "=" + paramValue;
        }
        // 生成sig，并存进params
        String sig = ServiceProvider.getSig(sigParams, secretKey);
        // Overwrites the trailing placeholder, so the caller must put "sig" last in both arrays.
        value[value.length - 1] = sig;
        // 组装表单
        Multipart_Form mulForm = Multipart_Form.GetInstance("UTF-8", this);
        // Every key, including sig, becomes a text part before the audio file part is appended.
        int i = 0;
        for (i = 0; i < name.length; i++) {
            mulForm.Add_Data(name[i], value[i]);
        }
        mulForm.Add_FileData("voicedata", data.getSoundFilePath(), "audio/mpeg", ".mp3");
        // Add_Over closes the form; no parts are added after it.
        mulForm.Add_Over();
        // The endpoint is fixed here, while the comment uploads take their URL from the intent.
        String path = ConstantUrls.m_test_apiUrl + "/user/addSignature";
        Http_RequestData url = new Http_RequestData();
        // Message.what lets updataMessage recognise a signature result, and obj carries the clip
        // back for cleanup and for the result broadcast.
        Message message = Message.obtain();
        message.what = uploadSoundSignature;
        message.obj = data;
        url.setMultipart(path, mulForm, 1, message, data);
        if (updataphoto == null) updataphoto = Net_TaskManager.GetInstance(this);
        // The returned task is not used by getSignatureBundles. Unlike uploadComment, no sending
        // notification is shown for signatures.
        return updataphoto.AddHttpRequst(this, url);
    }

    /**
     * 提交评论的区别就是url
     */
    private void uploadComment(String url, Sound_Pic_Data data, String[] name, String[] value, String session_secrct_key, int what) {
        // keys中除去sign剩下的那些参数，用来组装成sig
        String[] sigParams = new String[name.length - 1];
        // Uses the same truncate-to-50 signing rule as uploadSignatureDatas, here with the secret
        // passed in the intent.
        for (int i = 0; i < sigParams.length; ++i) {
            String paramValue = value[i];
            if (paramValue != null && paramValue.length() > 50) {
                paramValue = value[i].substring(0, 50);
            }
            sigParams[i] = name[i] + "=" + paramValue;
        }
        // 生成sig，并存进params
        String sig = ServiceProvider.getSig(sigParams, session_secrct_key);
        value[value.length - 1] = sig;
        // 组装表单
        Multipart_Form mulForm = Multipart_Form.GetInstance("UTF-8", this);
        int i = 0;
        for (i = 0; i < name.length; i++) {
            mulForm.Add_Data(name[i], value[i]);
        }
        mulForm.Add_FileData("voicedata", data.getSoundFilePath(), "audio/mpeg", ".mp3");
        mulForm.Add_Over();
        Http_RequestData request = new Http_RequestData();
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        request.setMultipart(url, mulForm, 1, message, data);
        if (updataphoto == null) updataphoto = Net_TaskManager.GetInstance(this);
        updataphoto.AddHttpRequst(this, request);

        // State 2 posts the "sending" notice and cancels any pending auto-dismiss alarm, so this
        // notice stays until a result replaces it.
        useNotificationManager(2);
    }

    private void uploadData(Sound_Pic_Data data, String place, int privacy, String tag, String stampId, String filterId, List<Stamp> stampList) {
        // A null picPath picks the voice-only path. An empty but non-null picPath still goes
        // through uploadPic and then falls into the voice-only branch of generatePicSoundRequest.
        if (data.picPath != null) {//上传带图片的语音
            uploadPic(data, place, privacy, tag, stampId, filterId, stampList);
        } else {//上传没有图片的语音
            uploadSound(data, privacy);
        }
    }

    private void uploadPic(Sound_Pic_Data data, String place, int privacy, String tag, String stampId, String filterId, List<Stamp> stampList) {
        // rid and sendStatus are 0, so no request id or send status is set. A null return means
        // the sound file's checksum did not match.
        Http_RequestData request = generatePicSoundRequest(data, place, privacy, tag, stampId, filterId, 0, 0, stampList);
        if (request != null) {
            // Share tasks are registered on the clip only after the request was built, so a
            // checksum failure adds none.
            if (data.mShareWX) {
                data.addWXTask();
            }
            if (data.mShareWeibo) {
                data.addWeiboTask();
            }
            if (data.mShareQQ) {
                data.addQQTask();
            }
            // Photo and voice posts go through the shared queue rather than updataphoto, so
            // onDestroy does not touch them.
            QueueManager.getInstance().addRequest(request, false);
        }
    }

    /**
     * Returns null only when the checksum check fails. Otherwise the request carries a closed
     * multipart form and a Message whose what is uploadPic or uploadSound.
     */
    private Http_RequestData generatePicSoundRequest(Sound_Pic_Data data,
                                                     String place, int privacy, String tag, String stampId,
                                                     String filterId, long rid, int sendStatus, List<Stamp>... stampList) {
        Http_RequestData url = new Http_RequestData();
        url.setTagInfo(tag);
        String soundDataMd5 = "";
        //这里需要对MD5值进行校验，大小一样不能代表就是一样的
        if (!data.isUserChoosenFile && !TextUtils.isEmpty(data.getSoundFilePath())) {//不是用户选择的文件并且文件路径正确，才进行校验
            File soundFile = new File(data.getSoundFilePath());
            if (soundFile != null && soundFile.exists()) {
                try {
                    soundDataMd5 = Md5.getFileMD5String(soundFile);
                    Log.i("jdoe", "soundDataMd5 is " + soundDataMd5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(data.mSoundDataMd5) && !data.mSoundDataMd5.equals(soundDataMd5)) {
                Methods.showToast("语音文件已经被篡改，发送取消", true);
                return null;
            }
        }

        // Cleared after the check so a later rebuild of the same clip does not compare again.
        data.mSoundDataMd5 = null;

        String url_request = "";
        String[] keys;
        String[] params;
        if (!TextUtils.isEmpty(data.picPath)) {//发送带图片的语音
            String pic_data_path = data.picPath;
            // Only the first stamp list is looked at; when it holds a random stamp, the image is
            // taken from the path that RandomStampUtil derives from it.
            if (stampList != null && stampList.length > 0 && RandomStampUtil.isHasRandom(stampList[0])) {
                pic_data_path = RandomStampUtil.getRandomPath(pic_data_path, stampList[0]);//获取随机贴图产生的随机路径
            }
            url_request = ConstantUrls.m_test_apiUrl + "/photos/uploadbin";
            long voice_size = -1;
            String datapath = data.getSoundFilePath();
            if (datapath != null) {
                File file = new File(datapath);
                if (file != null) {
                    voice_size = file.length();
                }
            }
            // "2" by default; any non-empty album id switches it to "-1".
            String sourceControl = "2";
            if (!TextUtils.isEmpty(data.getAlbumId())) {
                sourceControl = "-1";
            }
            Pair<String, String> clientPair = ServiceProvider.getClientInfoPair();
            // Twenty-four keys paired by index with the params below; sig must remain the final
            // entry. Misc here always reports the clip as source sound.
            keys = new String[]{"api_key", "call_id",
                    "session_key", "format", "aid", "caption", "upload_type", "v", clientPair.first,
                    "misc", "place_data", "default_album_switch", "voice_length", "voice_size",
                    "voice_rate", "htf", "watermarkinfo", "has_tag", "tag_list", "sourceControl",
                    "privacy_flag", "chart_list", "filter_list", "sig"};
            params = new String[]{ServiceProvider.m_apiKey, String.valueOf(System.currentTimeMillis()),
                    ServiceProvider.m_sessionKey, "JSON", data.getAlbumId(), data.textContent == null ? "" : data.textContent, "1", "1.0",
                    clientPair.second, getMisc(data.htf, data.soundTime, true), place == null ? "" : place, sourceControl, data.soundTime + "",
                    voice_size + "", data.voice_rate + "", data.htf + "", data.watermakinfo == null ? "" : data.watermakinfo, TextUtils.isEmpty(tag) ? "0" : "1",
                    TextUtils.isEmpty(tag) ? "" : tag, String.valueOf(privacy), "1", TextUtils.isEmpty(stampId) ? "" : stampId,
                    TextUtils.isEmpty(filterId) ? "" : filterId, ""};
            // Same signing rule as the comment uploads. Each key name is also logged as it is
            // signed.
            String[] sigParams = new String[keys.length - 1];
            for (int i = 0; i < sigParams.length; ++i) {
                String paramValue = params[i];
                if (paramValue != null && paramValue.length() > 50) {
                    paramValue = params[i].substring(0, 50);
                }
                sigParams[i] = keys[i] + "=" + paramValue;
                Methods.log(keys[i]);
            }
            String sig = ServiceProvider.getSig(sigParams, ServiceProvider.m_secretKey);
            params[params.length - 1] = sig;
            Multipart_Form mulForm = Multipart_Form.GetInstance("UTF-8", this);
            for (int i = 0; i < keys.length; i++) {
                mulForm.Add_Data(keys[i], params[i]);
            }

            // 1 means compress is passed as true. It becomes 2 only when the device is on none of
            // Wi-Fi, 3G or 4G and the upload-quality setting is not high definition.
            int isCompress = 1;

            if (!Methods.checkIsWifi(RenrenApplication.getContext()) && !Methods.checkIs3G(RenrenApplication.getContext())
                    && !Methods.checkIs4G(RenrenApplication.getContext()) && SettingManager.getInstance().getUploadPhotoQuality() != R.id.id_upload_photo_high_definition) {
                isCompress = 2;
            }
            if (mImageManager == null) {
                mImageManager = new MultiImageManager();
            }
            // The image is saved under a name based on the current time. If compression yields an
            // empty path, data.picPath keeps its previous value.
            String savepath = mImageManager.compressAndSaveImage(System.currentTimeMillis(), pic_data_path, (isCompress == 1), true, false);

            if (!TextUtils.isEmpty(savepath)) {
                // Replacing picPath means the uploaded file and the one ClearPic later removes are
                // the compressed copy.
                data.picPath = savepath;
            }

            // The image part is always added; the voice part only when the clip has a sound path.
            mulForm.Add_FileData("data", data.picPath, "image/jpg", null);// 上传图片
            Log.d("rroe", data.picPath);
            if (data.getSoundFilePath() != null) {
                mulForm.Add_FileData("voicedata", data.getSoundFilePath(), "audio/mpeg", ".mp3");// 上传语音
            }
            mulForm.Add_Over();

            // Only a non-zero rid stores the request id and send status; both callers in this
            // class pass 0.
            if (rid != 0) {
                url.setRequestId(rid);
                url.setSendStatus(sendStatus);
            }

            Message message = Message.obtain();
            message.what = uploadPic;
            message.obj = data;
            url.setMultipart(url_request, mulForm, 1, message, data);

        } else {//发送没有图片的语音
            // Voice-only post. The sound path must be non-null here because it is passed straight
            // to File, and the size is taken without a null guard.
            url_request = ConstantUrls.m_test_apiUrl + "/status/createVoice";
            String datapath = data.getSoundFilePath();
            File file = new File(datapath);
            long voice_size = file.length();
            Pair<String, String> clientPair = ServiceProvider.getClientInfoPair();
            keys = new String[]{"api_key", "call_id", "session_key",
                    "format", "v", clientPair.first, "misc", "place_data",
                    "voice_length", "voice_size", "voice_rate", "content",
                    "htf", "sig"};
            // place_data is sent empty on this path even if a place was supplied.
            params = new String[]{ServiceProvider.m_apiKey, String.valueOf(System.currentTimeMillis()),
                    ServiceProvider.m_sessionKey, "JSON", "1.0", clientPair.second, getMisc(data.htf, data.soundTime, true),
                    "", data.soundTime + "", voice_size + "", data.voice_rate + "",
                    data.textContent == null ? "" : data.textContent, data.htf + "", ""};
            // keys中除去sign剩下的那些参数，用来组装成sig
            String[] sigParams = new String[keys.length - 1];
            for (int i = 0; i < sigParams.length; ++i) {
                String paramValue = params[i];
                if (paramValue != null && paramValue.length() > 50) {
                    paramValue = params[i].substring(0, 50);
                }
                sigParams[i] = keys[i] + "=" + paramValue;
            }
            // 生成sig，并存进params
            String sig = ServiceProvider.getSig(sigParams, ServiceProvider.m_secretKey);
            params[params.length - 1] = sig;
            // 组装表单
            Multipart_Form mulForm = Multipart_Form.GetInstance("UTF-8", this);
            int i = 0;
            for (i = 0; i < keys.length; i++) {
                mulForm.Add_Data(keys[i], params[i]);
            }
            mulForm.Add_FileData("voicedata", data.getSoundFilePath(), "audio/mpeg", ".mp3");
            mulForm.Add_Over();

            if (rid != 0) {
                url.setRequestId(rid);
                url.setSendStatus(sendStatus);
            }

            Message message = Message.obtain();
            message.what = uploadSound;
            message.obj = data;
            url.setMultipart(url_request, mulForm, 1, message, data);
        }
        return url;
    }

    /**
     * Voice-only uploads register no share tasks and send no place, tag, stamp or filter. The
     * empty varargs gives stampList a length of 0.
     */
    private void uploadSound(Sound_Pic_Data data, int privacy) {
        Http_RequestData request = generatePicSoundRequest(data, null, privacy, null, null, null, 0, 0);
        if (request != null) {
            QueueManager.getInstance().addRequest(request, false);
        }
    }

    /**
     * Builds "htf,net,wifi,source:time". net is 0 when connected and 1 otherwise, wifi is 1 for
     * Wi-Fi (or no active network) and 2 otherwise, and source is 1 or 0. For example htf 3 and 12
     * seconds on Wi-Fi from a source clip give "3,0,1,1:12".
     */
    private String getMisc(int hft, int time, boolean isSourceSound) {
        return hft + "," + (isNetConnected() ? "0," : "1,") + (isWifi() ? "1," : "2,") + (isSourceSound ? "1:" : "0:") + time;
    }

    /**
     * Any exception while querying connectivity is swallowed and reported as not connected.
     */
    private boolean isNetConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            // 获取连接状态对相
            if (connectivity.getActiveNetworkInfo() == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return networkInfo.isAvailable();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reports true both for Wi-Fi and when there is no active network at all.
     */
    private boolean isWifi() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (null == info) {
            return true;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    public void updataMessage(Http_ResponseData responseData, NetTask task, Object stata) {
        Log.d("jdoe", "updataMessage  service");
        String text = null;
        Message message = (Message) stata;
        Sound_Pic_Data mPicSoundData = (Sound_Pic_Data) message.obj;
        // Only photo and voice-only results may raise the success notification. The voice id is
        // read from the top level only for voice-only posts.
        boolean isCreateVoice = message.what == uploadSound;
        boolean needNotify = message.what == uploadSound || message.what == uploadPic;
        //清理发送的资源
        if (mPicSoundData != null) {
            // Non-signature uploads always release the clip's picture here. A signature keeps its
            // data unless the response code is 3, so a failed signature can still be retried by
            // whoever gets the broadcast.
            if (message.what != uploadSoundSignature || (message.what == uploadSoundSignature && responseData.responseCode == 3)) {
                mPicSoundData.seedService = false;
                mPicSoundData.ClearPic(true);
            }
        }
        // Code 3 is the success path and leaves text null; 6 means cancelled; 1, 2, 4 and 5 are
        // failures.
        switch (responseData.responseCode) {
            case 1:
                text = Net_Closestr;
                break;
            case 2:
                text = Neterrstr;
                break;
            case 3:
                break;
            case 4:
                text = Neterrstr;
                break;
            case 5:
                text = Neterrstr;
                break;
            case 6:
                text = "已经cancel";
                break;
            default:
                // Unknown codes are rewritten to 5 so the rest of the method treats them as a
                // network error.
                responseData.responseCode = 5;
                text = Neterrstr;
                break;
        }
        Methods.log(text);
        Intent resultIntent = new Intent(ACTION_SOUND_SERVICE_SEND_RESULT);
        // The body is parsed only when the code is 3 and no failure text was chosen.
        if (text == null && responseData.responseCode == 3) {
            byte[] soundBuf = (byte[]) responseData.ResponseData;
            try {
                // Tries to gunzip the body; if that throws, the raw bytes are decoded as they are.
                soundBuf = GZIP.inflate(soundBuf);
            } catch (Exception e) {
            }
            String responseStr;
            try {
                responseStr = new String(soundBuf, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                responseStr = new String(soundBuf);
            } catch (OutOfMemoryError e) {
                text = Neterrstr;
                mPicSoundData.Destroy();
                //send broadcast
                if (message.what != uploadSoundSignature) {
                    useNotificationManager(NOTIFY_MSG_ID_FAIL);
                } else {
                    resultIntent.putExtra("sound_bind_service_send_result", false);
                    sendBroadcast(resultIntent);
                }
                return;
            }
            Methods.log(responseStr);
            // A body that does not parse to an object reaches parserJson as null, which checkError
            // counts as an error.
            JsonObject json = (JsonObject) JsonParser.parse(responseStr);
            parserJson(isCreateVoice, json, mPicSoundData, needNotify);
            // Signature successes broadcast true with the raw response text and the clip so the
            // sender can read the result.
            if (message.what == uploadSoundSignature) {
                resultIntent.putExtra("sound_bind_service_send_result", true);
                resultIntent.putExtra("sound_bind_service_response_data", responseStr);
                resultIntent.putExtra("sound_bind_service_sent_sound_data", mPicSoundData);
                sendBroadcast(resultIntent);
            }
            return;
        } else {
            // Failure path; signature data is kept because its code here is never 3.
            if (message.what != uploadSoundSignature
                    || (message.what == uploadSoundSignature && responseData.responseCode == 3)) {
                mPicSoundData.Destroy();
            }
        }
        //send broadcast
        if (message.what != uploadSoundSignature) {
            useNotificationManager(NOTIFY_MSG_ID_FAIL);
        } else {
            resultIntent.putExtra("sound_bind_service_send_result", false);
            sendBroadcast(resultIntent);
        }
    }

    /**
     * The error toast is posted to the main looper because this callback may run off the UI
     * thread. Any error also shows the fail notice and keeps the clip, even for comment and
     * signature uploads.
     */
    private void parserJson(boolean isCreateVoice, JsonObject json, Sound_Pic_Data mPicSoundData, boolean needNotify) {
        final boolean hasError = checkError(json);
        if (hasError) {
            final String showtext = "" + json.toString();
            System.out.println("上传错误了===" + showtext);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SoundBindService.this, showtext, Toast.LENGTH_LONG).show();
                }
            });
        }
        if (hasError) {
            useNotificationManager(NOTIFY_MSG_ID_FAIL);
            return;
        }
        // The clip is destroyed only after a successful response. Comments and signatures then
        // return without a success notice.
        mPicSoundData.Destroy();
        if (!needNotify) {
            return;
        }
        useNotificationManager(NOTIFY_MSG_ID_SUCCESS);
        // A voice-only post returns the voice at the top level, while a photo upload nests it
        // under "voice". Only a positive voice_id is broadcast.
        JsonObject voiceObject = isCreateVoice ? json : json.getJsonObject("voice");
        long voiceId = voiceObject.getNum("voice_id");
        if (voiceId > 0) {
            GetVoiceIdReceiver.send_Broadcast(this, voiceId);
        }
    }

    /**
     * Cancels any pending dismiss alarm for this service. Unless isCancel is true, it schedules
     * actionCancelNotif 5000 ms later, which reaches onStartCommand and removes the notice through
     * cancelNotif with id 0.
     */
    private void cancelNtifiAlertTime(boolean isCancel) {
        Intent serviceIntent = new Intent(actionCancelNotif);
        serviceIntent.setClass(this, SoundBindService.class);
        // Request code 0 and a fixed action make every call produce a matching PendingIntent, so
        // am.cancel removes an alarm set by an earlier call.
        PendingIntent pi = PendingIntent.getService(this, 0, serviceIntent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        if (isCancel) {
            return;
        }
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pi);
    }

    /**
     * Id 0 stands for this service's own notification id; any other id is cancelled as given.
     */
    private void cancelNotif(int id) {
        NotificationManager nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (id == 0) {
            nfm.cancel(notifiID);
        } else {
            nfm.cancel(id);
        }
    }

    /**
     * States accepted by useNotificationManager, next to 2 (sending), 6 (share failed) and 7
     * (share succeeded).
     */
    private static final int NOTIFY_MSG_ID_SUCCESS = 3;
    private static final int NOTIFY_MSG_ID_FAIL = 4;

    @SuppressWarnings("deprecation")
    private void useNotificationManager(int state) {
        Log.i("jdoe", "useNotificationManager :: " + state);
        NotificationManager nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The old notice is removed first so the new one appears fresh rather than as an update.
        nfm.cancel(notifiID);
        cancelNtifiAlertTime((state == 2 ? true : false));
        String text = null;
        Bitmap img = null;
        // The small fail icon is the default, used by states 4 and 6 which do not override it.
        int sId = R.drawable.v_5_6_notify_fail_3_small;
        switch (state) {
            case NOTIFY_MSG_ID_SUCCESS:
                text = getResources().getString(R.string.sound56_uploadnotify_sucess);
                img = BitmapFactory.decodeResource(getResources(), R.drawable.v_5_6_notify_sucess_3_);
                sId = R.drawable.v_5_6_notify_sucess_3_small;
                break;
            case NOTIFY_MSG_ID_FAIL:
                text = getResources().getString(R.string.sound56_uploadnotify_fail);
                img = BitmapFactory.decodeResource(getResources(), R.drawable.v_5_6_notify_fail_3_);
                break;
            case 2:
                text = getResources().getString(R.string.sound56_uploadnotify_ing);
                img = BitmapFactory.decodeResource(getResources(), R.drawable.v_5_6_notify_sending_3_);
                sId = R.drawable.v_5_6_notify_sending_3_small;
                break;
            case 6:
                text = getResources().getString(R.string.sound56_uploadnotify_share_fail);
                img = BitmapFactory.decodeResource(getResources(), R.drawable.v_5_6_notify_fail_3_);
                break;
            case 7:
                text = getResources().getString(R.string.sound56_uploadnotify_share_success);
                img = BitmapFactory.decodeResource(getResources(), R.drawable.v_5_6_notify_sucess_3_);
                sId = R.drawable.v_5_6_notify_sucess_3_small;
                break;
            default:
                sId = 0;
                break;
        }

        long time = System.currentTimeMillis();
        // Tapping starts this service with no action, which onStartCommand ignores, so the tap
        // only dismisses the notice.
        PendingIntent contentIntent = PendingIntent.getService(SoundBindService.this, 0, new Intent(SoundBindService.this, SoundBindService.class), 0);
        Notification nfcn = new NotificationCompat.Builder(SoundBindService.this)
                .setSmallIcon(sId)
                .setLargeIcon(img)
                .setTicker(text)
                .setContentTitle(getResources().getString(R.string.widget_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setWhen(time)
                .getNotification();
        // Lets a tap remove the notice without waiting for the alarm.
        nfcn.flags |= Notification.FLAG_AUTO_CANCEL;
        nfm.notify(notifiID, nfcn);
    }

    /**
     * A response counts as success only when error_code is 0 and there is no error_msg. Code 102
     * opens the desktop activity from the main thread with a session-failure flag. Other errors
     * are handed to Methods.noError, and all of them return true.
     */
    private boolean checkError(JsonObject json) {
        if (json == null) {
            return true;
        }
        int result = (int) json.getNum("error_code");
        String _msg = json.getString("error_msg");
        if (result == 0 && _msg == null) {
            return false;
        } else if (result == 102) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SoundBindService.this, NewDesktopActivity.class);
                    intent.putExtra("is_session_key_failure", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            return true;
        } else {
            Methods.noError(json);
            return true;
        }
    }

    /**
     * Gives bound clients direct access to this service instance.
     */
    public class MyBinder extends Binder {
        public SoundBindService getService() {
            return SoundBindService.this;
        }
    }
}
