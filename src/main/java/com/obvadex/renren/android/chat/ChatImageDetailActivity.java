/*
 * Photo viewer for chat images, built on CommonPhotoActivity and its mAdapter. When the event
 * dialog is requested, the current bitmap is scanned for a QR code on a background task. The
 * result then drives a bottom menu: save, send to a friend and, only when a code was found,
 * recognise it. Saving goes through a storage-permission flow whose outcome is remembered under
 * "permission_WRITE_EXTERNAL_STORAGE" in SPUtil (1 after granting, 2 after refusing). Sending
 * forwards the image URI to GroupMembersFriendsActivity. A recognised code is parsed as JSON and
 * opens either the account-assist screen, after a server check, or a user profile.
 */
package com.obvadex.renren.android.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.camera.utils.QRCodeDecoder;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.beans.ChatImageInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.login.bean.ScanQrCodeBean;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.qrcode.activitys.ScanQrCodeFindAccountActivity;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.PhotoUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageDetailActivity extends CommonPhotoActivity<PhotoItem> {

    /**
     * Only a BitmapDrawable can be scanned; any other drawable, or none, goes straight to the menu
     * with an empty result, so the QR entry is left out.
     */
    @Override
    protected void showEventDialog(PhotoItem item, int position) {
        Bitmap bitmap;
        if (mAdapter.getCurrentPhotoView().getDrawable() != null && mAdapter
                .getCurrentPhotoView().getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) mAdapter.getCurrentPhotoView().getDrawable()).getBitmap();
            // The bitmap is handed to the constructor as well as to execute; doInBackground uses
            // the constructor copy.
            QrCodeAsyncTask qrCodeAsyncTask = new QrCodeAsyncTask(this, bitmap);
            qrCodeAsyncTask.execute(bitmap);
        } else {
            handleQrCode("");
        }
    }

    @Override
    public boolean useAnim() {
        return true;
    }

    /**
     * The photo is forwarded by the URI of the currently shown photo view; the MessageInfo from
     * buildImageMessage is what is passed to GroupMembersFriendsActivity along with
     * "forward_message".
     */
    private void shareToTalk() {
        MessageHistory mHistory = new MessageHistory();
        mHistory.type = MessageType.FEED_TO_TALK;
        mHistory.type = MessageType.IMAGE;
        mHistory.status = MessageStatus.SEND_ING;
        mHistory.direction = MessageDirection.SEND_TO_SERVER;
        mHistory.data0 = mAdapter.getCurrentPhotoView().getUri();
        mHistory.data1 = mAdapter.getCurrentPhotoView().getUri();
        mHistory.data2 = mAdapter.getCurrentPhotoView().getUri();
        mHistory.fname = Variables.user_name;
        mHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables
                .head_url);

        ChatImageInfoBean chatImageInfoBean = new ChatImageInfoBean.Builder()
                .url(mAdapter.getCurrentPhotoView().getUri())
                .build();

        new MessageBean.Builder()
                .messageType(2)
                .message(new Gson().toJson(chatImageInfoBean))
                .build();

        MessageInfo messageInfo = MessageInfoUtil.buildImageMessage(mAdapter.getCurrentPhotoView().getUri(),
                true);
        GroupMembersFriendsActivity.show(ChatImageDetailActivity.this, "forward_message",
                messageInfo, null);
    }

    /**
     * Static nested class holding the activity only weakly, so a decode still running does not
     * keep a closed activity in memory.
     */
    static class QrCodeAsyncTask extends AsyncTask<Bitmap, Integer, String> {

        private Bitmap bitmap;
        private WeakReference<ChatImageDetailActivity> mWeakReference;


        public QrCodeAsyncTask(ChatImageDetailActivity activity, Bitmap bitmap) {
            mWeakReference = new WeakReference<>(activity);
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Bitmap... strings) {

            // The decoded text goes to onPostExecute; handleQrCode treats null and "" alike as "no
            // code found".
            return QRCodeDecoder.getReult(bitmap);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ChatImageDetailActivity activity = mWeakReference.get();
            // A dialog cannot be shown on a collected, finishing or destroyed activity, so the
            // result is dropped in those cases.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.handleQrCode(s);
            }
        }

    }

    /**
     * Menu positions map straight onto the switch below: 0 saves, 1 sends and 2 recognises, and 2
     * exists only when qrContent is non-empty.
     */
    public void handleQrCode(String qrContent) {
        BottomMenuBuilder bottomMenuBuilder = BottomMenuBuilder.create(this);
        if (!TextUtils.isEmpty(qrContent)) {
            bottomMenuBuilder.addMenu("保存图片", "发给好友", "识别二维码");
        } else {
            bottomMenuBuilder.addMenu("保存图片", "发给好友");
        }

        bottomMenuBuilder.setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int position, String msg) {
                switch (position) {
                    case 0:
                        // The stored flag defaults to 0 when it was never set.
                        int permission_WRITE_EXTERNAL_STORAGE = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                        // No permission and no earlier refusal: an explanation dialog comes first,
                        // and the system request is made only when the dialog reports type 100.
                        if (!PermissionUtils.hasPermission(ChatImageDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && permission_WRITE_EXTERNAL_STORAGE != 2) {
                            IOSChooseDialog iosChooseDialog = new IOSChooseDialog(ChatImageDetailActivity.this,
                                    "", "\"人人\"请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝",
                                    "允许");
                            iosChooseDialog.show();
                            iosChooseDialog.setOnItemClickListener(type -> {
                                if (type == 100) {
                                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(ChatImageDetailActivity.this, Agree -> {
                                        if (Agree) {
                                            // The outcome is stored so a later refusal can skip
                                            // the dialog, and the image is saved at once after a
                                            // grant.
                                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                            PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                                        } else {
                                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                            Toast.makeText(ChatImageDetailActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            });
                        } else if (!PermissionUtils.hasPermission(ChatImageDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && permission_WRITE_EXTERNAL_STORAGE == 2) {
                            // The user refused earlier (flag 2), so only a toast is shown and no
                            // new request is made.
                            Toast.makeText(ChatImageDetailActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                        } else if (PermissionUtils.hasPermission(ChatImageDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Permission is already held, so the image is saved directly whatever
                            // the stored flag says.
                            PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                        }

                        break;
                    case 1: //发给好友
                        shareToTalk();
                        break;
                    case 2: //识别二维码
                        // qrContent is the decode result captured when the menu was built.
                        onResult(qrContent);
                        break;
                    default:
                        break;
                }
            }
        }).builder().show();
    }

    /**
     * An empty result does nothing. A non-empty one must start with QrCodeUtil.url and decode,
     * through getDecodeQrContent, to non-empty JSON; otherwise the user gets the "not supported"
     * toast.
     */
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (result.startsWith(QrCodeUtil.url)) {
                String content = QrCodeUtil.getInstance().getDecodeQrContent(result);
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // optInt returns 0 when "type" is missing, and that falls to the default
                        // branch.
                        int type = jsonObject.optInt("type");
                        switch (type) {
                            case 1:
                                // An empty or missing assistId skips the server check and shows
                                // the "not supported" toast.
                                String assitId = jsonObject.optString("assistId");
                                if (!TextUtils.isEmpty(assitId)) {
                                    HttpManager.instance().verifiQrcodeIsMe("QrCodeActivity", assitId
                                            , new ResponseListener<ScanQrCodeBean>() {
                                                @Override
                                                public void onSuccess(String method, ScanQrCodeBean entity) {
                                                    // Codes 0, 1 and 2 are copied into "FromType" and
                                                    // open ScanQrCodeFindAccountActivity. Code 3 shows a
                                                    // toast, and any other code returns silently. A null
                                                    // entity or data does nothing.
                                                    if (entity != null && entity.data != null) {
                                                        int code = entity.data.code;
                                                        if (code == 3) {
                                                            com.obvadex.base.utils.T.show("您不在邀请之中");
                                                        } else {
                                                            Bundle bundle = new Bundle();
                                                            if (code == 0) {
                                                                bundle.putInt("FromType", 0);
                                                            } else if (code == 1) {
                                                                bundle.putInt("FromType", 1);
                                                            } else if (code == 2) {
                                                                bundle.putInt("FromType", 2);
                                                            } else {
                                                                return;
                                                            }
                                                            bundle.putSerializable("Data", entity);
                                                            bundle.putSerializable("assistId", assitId);
                                                            Intent intent = new Intent(ChatImageDetailActivity.this,
                                                                    ScanQrCodeFindAccountActivity.class);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            // The viewer closes once the account screen has been
                                                            // started.
                                                            finish();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int errCode, String method, String errMsg) {
                                                    Toast.makeText(ChatImageDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                } else {
                                    Toast.makeText(this, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 2:
                                //个人二维码
                                long uid = jsonObject.optLong("uid");
                                // optLong returns 0 when "uid" is missing, so a zero uid is
                                // treated as an unsupported code.
                                if (uid != 0) {
                                    PersonalActivity.startPersonalActivity(this, uid, "", "");
                                } else {
                                    Toast.makeText(this, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(this, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON ends in the same "not supported" toast as an unknown
                        // type.
                        e.printStackTrace();
                        Toast.makeText(this, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Toast.makeText(this, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The photo list and start index travel as the "photos" and "currentPosition" extras. The
     * default transition is turned off when the photo to show has viewInfo. If the index is out of
     * range or that photo has none, photo 0 is checked instead: for example, 3 photos with
     * position 5 test photo 0. An empty or null list always keeps the default transition.
     */
    public static void show(Activity fromActivity,
                            ArrayList<PhotoItem> photoList,
                            int currentPosition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photoList);
        bundle.putInt("currentPosition", currentPosition);
        Intent intent = new Intent(fromActivity, ChatImageDetailActivity.class);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
        if (!ListUtils.isEmpty(photoList)) {
            if (photoList.size() > currentPosition && photoList.get(currentPosition).viewInfo != null) {
                fromActivity.overridePendingTransition(0, 0);//以图片启动的时候启动动画
            } else if (photoList.get(0).viewInfo != null) {
                fromActivity.overridePendingTransition(0, 0);//以图片启动的时候启动动画
            }
        }
    }

}
