/*
 * Shows a download's progress in a system notification and posts a final notice when the download
 * ends. The constructor builds one Notification with a custom RemoteViews layout under a fixed id.
 * onStart and onProgress update that layout's progress bar and re-post it. onCancel, onSuccess and
 * onFailed instead post through NotificationHelper with the same id and a matching string
 * resource. Every callback returns early on a null info, and clearNotification cancels whatever is
 * posted under the id.
 */
package com.obvadex.renren.android.downloadWithNotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.notificationManager.NotificationHelper;

public class onProgressDownloadListener implements OnFileDownloadListener {
    public static final String TAG = "BaseOnGameDownloadListener";

    protected Context mContext;
    /**
     * Application context, used for every resource, system service and notification call in this
     * class.
     */
    private Context mContextInMain;
    protected RemoteViews mRemoteViews;
    protected Notification mNoti;
    /**
     * Id passed to every notify call, to NotificationHelper and to cancel, so all posts from this
     * listener share one notification slot.
     */
    protected int mNotiID;
    protected NotificationManager mNotiManager;
    /**
     * Last percent shown; it starts at 0, so a progress callback of 0 is skipped as unchanged.
     */
    protected int mPercent;

    public onProgressDownloadListener(Context context, int notiID) {
        mContext = context;
        mContextInMain = RenrenApplication.getContext();
        mNotiID = notiID;
        mNotiManager = (NotificationManager) mContextInMain.getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(mContextInMain.getPackageName(), R.layout.progress_bar_horizontal);
        mNoti = new NotificationCompat.Builder(mContextInMain)
                .setSmallIcon(R.drawable.v_5_6_notify_download_3_small).getNotification();
        // Ongoing keeps the progress notification from being swiped away while downloading;
        // auto-cancel removes it when tapped.
        mNoti.flags |= Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        // Zero defaults turn off the default sound, vibration and lights on each re-post.
        mNoti.defaults = 0;
        // The custom layout holds the title and progress bar that the callbacks update by view id.
        mNoti.contentView = mRemoteViews;
        Intent intent = new Intent();
        intent.setAction("");
        intent.setFlags(0);
        // The tap target is a broadcast PendingIntent with request code 0; FLAG_UPDATE_CURRENT
        // updates the extras of any matching PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContextInMain, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNoti.contentIntent = pendingIntent;
    }

    @Override
    public void onStart(DownloadBaseInfo info) {

        if (info == null) {
            return;
        }

        // Resets the bar to 0 of 100 and puts the file name in the title before the first post.
        mNoti.contentView.setProgressBar(R.id.progress, 100, 0, false);
        mNoti.contentView.setTextViewText(R.id.title, mContextInMain.getString(R.string.downloading_file, info.name));
        mNotiManager.notify(mNotiID, mNoti);
    }

    @Override
    public void onProgress(DownloadBaseInfo info, int percent, int byteCount) {
        if (info == null) {
            return;
        }


        // Limits re-posts to new multiples of 5: 3 and 7 are dropped, 5 is shown once, and a
        // repeated 5 is dropped.
        if (mPercent == percent || percent % 5 != 0) {
            return;
        }

        mPercent = percent;
        Log.d(TAG, "percent=" + percent + ", byteCount=" + byteCount);

        mNoti.contentView.setProgressBar(R.id.progress, 100, percent, false);
        mNotiManager.notify(mNotiID, mNoti);
    }

    @Override
    public void onCancel(DownloadBaseInfo info) {
        if (info == null) {
            return;
        }

        // A new helper is made per call; the cancel string fills both text arguments, and the
        // notice is posted under mNotiID.
        NotificationHelper mNotificationHelper = new NotificationHelper(mContextInMain);
        mNotificationHelper.showNotification(mNotiID, R.drawable.v_5_6_notify_download_3_small,
                R.drawable.v_5_6_notify_download_3_, info.name,
                mContextInMain.getResources().getString(R.string.download_cancel), mContextInMain.getResources().getString(R.string.download_cancel),
                true, false, new Intent(), 257);
    }

    @Override
    public void onSuccess(DownloadBaseInfo info, String filePath) {
        if (info == null) {
            return;
        }

        NotificationHelper mNotificationHelper = new NotificationHelper(mContextInMain);
        // Same shape as the cancel notice, with only the string resource changed to the success
        // text.
        mNotificationHelper.showNotification(mNotiID, R.drawable.v_5_6_notify_download_3_small,
                R.drawable.v_5_6_notify_download_3_, info.name,
                mContextInMain.getResources().getString(R.string.download_success), mContextInMain.getResources().getString(R.string.download_success),
                true, false, new Intent(), 257);
    }

    @Override
    public void onFailed(DownloadBaseInfo info) {

        if (info == null) {
            return;
        }

        NotificationHelper mNotificationHelper = new NotificationHelper(mContextInMain);
        // Failure notice, again posted under mNotiID, with the failure string in both text
        // arguments.
        mNotificationHelper.showNotification(mNotiID, R.drawable.v_5_6_notify_download_3_small,
                R.drawable.v_5_6_notify_download_3_, info.name,
                mContextInMain.getResources().getString(R.string.download_failed), mContextInMain.getResources().getString(R.string.download_failed),
                true, false, new Intent(), 257);
    }

    /**
     * 清除Notification防止通知栏出现无法消除的通知
     */
    public void clearNotification() {

        // The null check guards the manager; cancel removes whatever is currently posted under
        // mNotiID.
        if (mNotiManager != null) {
            mNotiManager.cancel(mNotiID);
        }
    }

}
