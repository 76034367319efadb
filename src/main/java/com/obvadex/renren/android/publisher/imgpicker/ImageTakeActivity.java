/*
 * Camera screen for the picker: it takes a photo or records a video through JCameraView and
 * returns that one item. onCreate reads currentType and onlyImage, forcing photo mode when
 * onlyImage is set. The capture callbacks store the file path and set currentType to 1 for a photo
 * or 3 for a video. The save listener wraps that path in a LocalMedia and returns it with finish
 * and scan set, which ImageSelecterActivity forwards to its own caller.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.camera.JCameraView;
import com.obvadex.renren.android.publisher.imgpicker.camera.listener.ClickListener;
import com.obvadex.renren.android.publisher.imgpicker.camera.listener.JCameraListener;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.common.config.Constant;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class ImageTakeActivity extends AppCompatActivity {

    int currentType = 1; // 默认是 拍照
    String path = "";
    private JCameraView mCameraViewView;
    boolean onlyImage = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be present; ImageSelecterActivity always sends them, and its currentType may
        // be 0 when nothing is picked yet.
        currentType = getIntent().getExtras().getInt("currentType");
        onlyImage = getIntent().getExtras().getBoolean("onlyImage");
        if (onlyImage) {
            currentType = 1;
        }
        setContentView(R.layout.activity_take_image);
        initView();
    }

    private void initView() {
        mCameraViewView = (JCameraView) findViewById(R.id.mCameraView);
        mCameraViewView.setTakeType(currentType, onlyImage);
        //设置视频保存路径
        mCameraViewView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator
                + "picture");
        mCameraViewView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // Saves the photo under Constant.RootPath, named by the current milliseconds, then
                // asks the media scanner to index the file.
                path = FileUtil.saveBitmap(Constant.RootPath + System.currentTimeMillis() + ".png", bitmap);
                File file = new File(path);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                currentType = 1;
            }

            @Override
            public void recordSuccess(String url, Bitmap bitmap) {
                // The video is already written at url, so only the scan and the type are needed.
                path = url;
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                currentType = 3;
            }

            @Override
            public void onQuit() {
                ImageTakeActivity.this.finish();
            }
        });
        /*左按钮*/
        mCameraViewView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick(int state, String message) {
                ImageTakeActivity.this.finish();
            }
        });
        mCameraViewView.setOnSaveListener(new ClickListener() {
            @Override
            public void onClick(int state, String message) {
                // Uses the path left by the last capture. duration is state times 1000, e.g. 15
                // becomes 15000, and message is kept as faceUrl.
                LocalMedia localMedia = new LocalMedia(path);
                localMedia.mimeType = currentType;
                localMedia.duration = state * 1000;
                // newMake marks the item as freshly shot rather than picked from the albums.
                localMedia.newMake = true;
                localMedia.faceUrl = message;
                Intent intent = new Intent();
                List<LocalMedia> selectMedia = new ArrayList<>();
                selectMedia.add(localMedia);
                intent.putExtra("selectList", (Serializable) selectMedia);
                intent.putExtra("finish", true);
                intent.putExtra("scan", true);  // scan 的意思是  拍摄的图片 还需要保存   本地图片不需要透传scan
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view is resumed and paused along with the activity.
        mCameraViewView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraViewView.onPause();
    }
}
