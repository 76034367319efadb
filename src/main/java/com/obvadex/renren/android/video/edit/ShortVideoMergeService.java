/*
 * Runs the short-video merge off the main thread. startActionMerge sends this IntentService an
 * intent carrying the merge action, and onHandleIntent, on the service's worker thread, builds a
 * fresh ShortVideoMergeManager and calls startProductTask.
 */
package com.obvadex.renren.android.video.edit;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.video.edit.view.ShortVideoMergeManager;

public class ShortVideoMergeService extends IntentService {

    private static final String MERGE = "com.obvadex.renren.android.video.edit.action.Merge";

    public static void startActionMerge(Context context) {
        Intent intent = new Intent(context, ShortVideoMergeService.class);
        intent.setAction(MERGE);
        context.startService(intent);
    }

    public ShortVideoMergeService() {
        super("ShortVideoMergeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one with any other action, is ignored and nothing runs.
        if (intent != null) {
            final String action = intent.getAction();
            if (MERGE.equals(action)) {
                ShortVideoMergeManager shortVideoMergeManager = new ShortVideoMergeManager();
                shortVideoMergeManager.startProductTask();
            }
        }
    }
}
