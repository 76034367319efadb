/*
 * Lets a user create a topic inside a group in two chained network steps. The chosen image is
 * uploaded first, and only its returned URL lets createTopic send the group id, name, description
 * and image URL. initData reads group_id and topic_name from its bundle, the same keys show() puts
 * in the intent, and the name prefills the input. Image picking goes through ImageSelector under
 * request code 813 and stores the local path. On success the new TopicBean goes back to the caller
 * under create_topic with result code 814, and the screen closes.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.image.selector.ImageSelector;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.lib.camera.utils.GlideUtils;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

/**
 * @Description: 创建话题
 */
public class CreateTopicActivity extends BaseActivity {
    /**
     * activity must be non-null. Request code 813 is also used inside this screen for the picker.
     * The two cannot clash, because each activity receives only results for requests it started
     * itself.
     */
    public static void show(Activity activity, long groupId, String topicName) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("topic_name", topicName);
        activity.startActivityForResult(intent, 813);
    }

    @BindView(R.id.riv_create_topic)
    CircleImageView riv_create_topic;
    @BindView(R.id.et_create_topic_name)
    EditText et_create_topic_name;
    @BindView(R.id.et_create_topic_desc)
    EditText et_create_topic_desc;

    /**
     * groupId stays 0 and topicName stays null when initData gets no bundle.
     */
    private long groupId;
    private String topicName;
    /**
     * Set from the picker result. While it is empty, creation is blocked with a toast.
     */
    private String localImagePath;

    /**
     * Sets the title and prefills the name field with the passed-in name. A null name shows an
     * empty field.
     */
    private void setView() {
        TextView common_title = (TextView) findViewById(R.id.tv_common_title);
        common_title.setText("创建话题");
        et_create_topic_name.setText(topicName);
    }

    @OnClick({R.id.iv_common_back, R.id.riv_create_topic, R.id.tv_create_topic_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.riv_create_topic:
                // Opens the picker for images only, with a maximum of one selection. The choice
                // returns to onActivityResult under 813.
                ImageSelector.doSelector().setMaxSelectNum(1)
                        .setMediaType(MediaType.ONLY_IMAGE).setOnlyTakeImage(true).setShowTakeImage(true)
                        .start(this, 813);
                break;
            case R.id.tv_create_topic_create:
                // Checks run in order: name, then description, then image. The first one missing
                // shows its toast and stops. trim() makes whitespace-only text count as empty, but
                // the untrimmed text is what gets sent, so "  ab " goes out with its spaces.
                String topicName = et_create_topic_name.getText().toString();
                if (TextUtils.isEmpty(topicName.trim())) {
                    Methods.showToast("请输入话题名称", false);
                    return;
                }
                String desc = et_create_topic_desc.getText().toString();
                if (TextUtils.isEmpty(desc.trim())) {
                    Methods.showToast("请输入话题描述", false);
                    return;
                }
                if (TextUtils.isEmpty(localImagePath)) {
                    T.show("请上传话题头像");
                    return;
                }
                // Starts the upload. createTopic runs only from the upload's callback.
                uploadImage(localImagePath, topicName, desc);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            groupId = bundle.getLong("group_id");
            topicName = bundle.getString("topic_name");
        }
        setView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_create_topic;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 813 with non-null data is handled.
        switch (requestCode) {
            case 813:
                if (data != null) {
                    // The picker returns its selection as a serialized List<LocalMedia> under
                    // selectList. An empty or missing list leaves the earlier choice untouched.
                    List<LocalMedia> localMedias = (List<LocalMedia>) data.getSerializableExtra("selectList");
                    if (ListUtils.isEmpty(localMedias)) {
                        return;
                    }
                    // Only the first item is used, which matches the maximum of one. An empty path
                    // still replaces any earlier choice and skips the preview, so creation is then
                    // blocked at the image check.
                    localImagePath = localMedias.get(0).path;
                    if (TextUtils.isEmpty(localImagePath)) {
                        return;
                    }
                    // Previews the picked image in riv_create_topic.
                    GlideUtils.loadLocalPath(this, riv_create_topic, localMedias.get(0).path, R.drawable.blog);
                }
                break;
        }
    }

    /**
     * 1.上传图片
     */
    private void uploadImage(String filePath, String topicName, String desc) {
        // Passes "fd-image" as the first argument. The topic is created only when the upload
        // response has code 0 and a non-empty url. Otherwise nothing further happens and no
        // message is shown.
        FeedApiManager.uploadFile("fd-image", filePath,
                new HttpResultListener<UpLoadFileResultBean>() {
                    @Override
                    public void onComplete(String methodName, CommonHttpResult<UpLoadFileResultBean> data) {
                        if (data.data != null && data.data.code == 0 && !TextUtils.isEmpty(data.data.url)) {
                            createTopic(topicName, desc, data.data.url);
                        }
                    }
                });
    }

    /**
     * 2.创建话题
     *
     * @param topicName
     * @param desc
     * @param topicHeadUrl
     */
    private void createTopic(String topicName, String desc, String topicHeadUrl) {
        GroupApiManager.createTopic(groupId, topicName, desc, topicHeadUrl,
                new HttpResultListener<TopicBean>() {
                    @Override
                    public void onComplete(String methodName, CommonHttpResult<TopicBean> data) {
                        // On success, the bean's id is copied into topic_id and desc is set from
                        // the typed text, so the returned bean carries both.
                        if (data != null && data.resultIsOk() && data.data != null) {
                            data.data.topic_id = data.data.id;
                            data.data.desc = desc;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("create_topic", data.data);
                            intent.putExtras(bundle);
                            // Result code 814 with the bean under create_topic. A failed response
                            // leaves the screen open with no message.
                            setResult(814, intent);
                            finish();
                        }
                    }
                });
    }
}
