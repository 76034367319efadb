/*
 * Photo viewer binder for chat images whose event menu offers saving, forwarding to a chat and,
 * when the shown image holds a QR code, recognizing it. showEventDialog decodes the current photo
 * on a background AsyncTask and passes the text to handleQrCode, which builds a bottom menu of two
 * or three items. Choosing the third item sends the text to onResult. That method accepts only
 * codes starting with QrCodeUtil.url and, depending on the decoded JSON type, either verifies an
 * assist invitation over HTTP or opens a user profile.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.camera.utils.QRCodeDecoder;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.android.login.bean.ScanQrCodeBean;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsRecommend.utils.PhotoUtils;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.viewbinder.CommonPhotoViewBinder;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.view.BottomMenuDialog;
import com.obvadex.renren.android.qrcode.activitys.ScanQrCodeFindAccountActivity;
import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageDetailBinder extends CommonPhotoViewBinder<PhotoItem> {

    public ChatImageDetailBinder(Activity activity) {
        super(activity);
    }

    @Override
    protected void showEventDialog(PhotoItem mPhotoItem, int position) {
        // Only a BitmapDrawable can be handed to the decoder; any other drawable, or none, skips
        // decoding and shows the menu without the QR item.
        if (mAdapter.getCurrentPhotoView().getDrawable() != null && mAdapter.getCurrentPhotoView().getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) mAdapter.getCurrentPhotoView().getDrawable()).getBitmap();
            new QrCodeAsyncTask(this, bitmap).execute(bitmap);
        } else {
            handleQrCode("");
        }
    }

    /**
     * Static nested class holding a WeakReference, so a running decode does not keep the binder,
     * and through it the Activity, from being collected; if the binder is gone when decoding ends,
     * the result is dropped.
     */
    static class QrCodeAsyncTask extends AsyncTask<Bitmap, Integer, String> {
        private WeakReference<ChatImageDetailBinder> mWeakReference;
        private Bitmap bitmap;

        public QrCodeAsyncTask(ChatImageDetailBinder chatImageDetailBinder, Bitmap bitmap) {
            mWeakReference = new WeakReference<>(chatImageDetailBinder);
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Bitmap... voids) {
            // Runs off the UI thread and decodes the bitmap stored by the constructor.
            return QRCodeDecoder.getReult(bitmap);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the UI thread, so handleQrCode can build and show the dialog
            // directly.
            if (mWeakReference.get() != null) {
                mWeakReference.get().handleQrCode(s);
            }
        }
    }

    private void shareToTalk() {
        // Builds an outgoing image message from the current photo's URI, placed in all three data
        // slots, with the logged-in user as speaker. It then opens GroupMembersFriendsActivity
        // with "forward_message" to choose where to send it.
        MessageHistory feedMsg = new MessageHistory();
        feedMsg.type = MessageType.FEED_TO_TALK;
        feedMsg.type = MessageType.IMAGE;
        feedMsg.status = MessageStatus.SEND_ING;
        feedMsg.direction = MessageDirection.SEND_TO_SERVER;
        feedMsg.data0 = mAdapter.getCurrentPhotoView().getUri();
        feedMsg.data1 = mAdapter.getCurrentPhotoView().getUri();
        feedMsg.data2 = mAdapter.getCurrentPhotoView().getUri();
        feedMsg.fname = Variables.user_name;
        feedMsg.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        GroupMembersFriendsActivity.show(mActivity, "forward_message", feedMsg, null);
    }

    public void handleQrCode(final String qrContent) {
        BottomMenuDialog dialog = new BottomMenuDialog(mActivity, "保存图片", "发给好友");
        // The three-item menu replaces the two-item one only when decoding produced text;
        // TextUtils.isEmpty treats null as empty too.
        if (!TextUtils.isEmpty(qrContent)) {
            dialog = new BottomMenuDialog(mActivity, "保存图片", "发给好友", "识别二维码");
        }

        dialog.setOnClickMenuItemListener(new BottomMenuDialog.OnClickMenuItemListener() {
            public void clickMenuItem(View mView, String mMenuText, int position) {
                // Positions follow the menu labels: 0 saves, 1 forwards and 2 recognizes; position
                // 2 exists only in the three-item menu.
                switch (position) {
                    case 0:
                        PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                        break;
                    case 1:
                        //分享到聊天
                        shareToTalk();
                        break;
                    case 2:
                        onResult(qrContent);
                        break;

                }
            }
        });
        // The result can arrive after the Activity has started finishing, so the dialog is shown
        // only while it is alive.
        if (mActivity != null && !mActivity.isFinishing()) {
            dialog.show();
        }
    }



    /**
     * Several cases all end in the same unsupported-code toast: codes not starting with
     * QrCodeUtil.url, codes with no decodable payload, invalid JSON, and a JSON type other than 1
     * or 2. Empty content returns silently.
     */
    public void onResult(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.startsWith(QrCodeUtil.url)) {
            String codeContent = QrCodeUtil.getInstance().getDecodeQrContent(content);
            if (TextUtils.isEmpty(codeContent)) {
                Toast.makeText(mActivity, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(codeContent);
                if (jsonObject != null) {
                    // optInt returns 0 when "type" is missing, which falls to the default branch.
                    // For example {"type":2,"uid":42} opens the profile of user 42, while
                    // {"type":1,"assistId":"x"} asks the server whether the invitation applies to
                    // this user.
                    int type = jsonObject.optInt("type");
                    switch (type) {
                        case 1:
                            String assitId = jsonObject.optString("assistId");
                            if (!TextUtils.isEmpty(assitId)) {
                                HttpManager.instance().verifiQrcodeIsMe("QrCodeActivity", assitId, new ResponseListener<ScanQrCodeBean>() {
                                    @Override
                                    public void onSuccess(String msg, ScanQrCodeBean bean) {
                                        // A null bean or bean.data ends silently; server code 3
                                        // means the user is not among the invited.
                                        if (bean != null && bean.data != null) {
                                            int type = bean.data.code;
                                            if (type == 3) {
                                                Toast.makeText(mActivity, "您不在邀请之中", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            Bundle mBundle = new Bundle();

                                            // 状态码 0、1、2 对应不同的 FromType，其余不处理
                                            if (type == 0) {
                                                mBundle.putInt("FromType", 0);
                                            } else if (type == 1) {
                                                mBundle.putInt("FromType", 1);
                                            } else if (type == 2) {
                                                mBundle.putInt("FromType", 2);
                                            } else {
                                                return;
                                            }
                                            // On code 0, 1 or 2 the bean and assistId go to
                                            // ScanQrCodeFindAccountActivity and this Activity
                                            // finishes, so going back does not return to the
                                            // image.
                                            mBundle.putSerializable("Data", bean);
                                            mBundle.putSerializable("assistId", assitId);
                                            Intent intent = new Intent(mActivity, ScanQrCodeFindAccountActivity.class);
                                            intent.putExtras(mBundle);
                                            mActivity.startActivity(intent);
                                            mActivity.finish();
                                        }
                                    }

                                    // Network failures show a short message to the user.
                                    @Override
                                    public void onFailure(int errCode, String response, String header) {
                                        Toast.makeText(mActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Toast.makeText(mActivity, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            long uid = jsonObject.optLong("uid");
                            // optLong gives 0 for a missing uid, which is treated as unsupported.
                            if (uid != 0) {
                                PersonalActivity.startPersonalActivity(mActivity, uid, "", "");
                            } else {
                                Toast.makeText(mActivity, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                            Toast.makeText(mActivity, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "暂不支持识别此二维码", Toast.LENGTH_SHORT).show();
        }
    }
}
