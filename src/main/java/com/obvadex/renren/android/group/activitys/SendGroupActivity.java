/*
 * Edits a group post made of a title and an ordered, draggable list of entries. Each entry is a
 * BlogItem whose mSourceType is 3 for text or 1 for an image path. The list starts with one empty
 * text entry, and addItemPosition tracks where the next entry goes: item clicks set it, addItem
 * and image results advance it, and delItem and setAddItemPosition move it back. Images arrive
 * through onActivityResult under request codes 202 and 1000, and each becomes an image entry with
 * a MediaStore id looked up from its path. Emotions are inserted into the title as parsed spans,
 * and a counter appears as the title nears 72 characters.
 */
package com.obvadex.renren.android.group.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.group.adapters.ItemAdapter;
import com.obvadex.renren.android.group.iviews.ISendGroupView;
import com.obvadex.renren.android.group.presenters.SendGroupPresenter;
import com.obvadex.renren.android.group.views.DragListView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.publisher.bean.BlogItem;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.utils.RichTextParser;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * des：小组编辑页面
 */
public class SendGroupActivity extends BaseActivity<SendGroupPresenter> implements ISendGroupView {
    @BindView(R.id.iv_group_head)
    ImageView ivGroupHead;
    @BindView(R.id.et_title)
    MyAtEditText etTitle;

    @BindView(R.id.tv_input_text_max)
    TextView tvInputTextMax;
    @BindView(R.id.rl_photo_layout)
    RelativeLayout rlPhotoLayout;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.rl_picture_layout)
    RelativeLayout rlPictureLayout;
    @BindView(R.id.iv_take_picture)
    ImageView ivTakePicture;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.rl_expression_layout)
    RelativeLayout rlExpressionLayout;
    @BindView(R.id.rl_head_title)
    RelativeLayout rlHeadTitle;
    @BindView(R.id.dg_list_view)
    DragListView dgListView;
    @BindView(R.id.above_title)
    TextView aboveTitle;
    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.txSave)
    TextView txSave;
    @BindView(R.id.ev_emotion)
    RenrenEmotionView evEmotion;
    @BindView(R.id.v_divice_line)
    View vDiviceLine;

    private ItemAdapter listAdapter;
    /**
     * Source of the ids paired with each entry. It starts at 0 and only ever increments, so ids
     * stay distinct within this activity instance.
     */
    int sCreatedItems;//列表项id计数

    List<BlogItem> mBlogItems = new ArrayList<>();
    /**
     * Raw emotion strings, in the order they were inserted into the title.
     */
    List<String> mEmotions = new ArrayList<>();
    /**
     * Index of the current entry. Insertions first advance it by one and then place the new entry
     * there.
     */
    private int addItemPosition; //下一个item插入的位置

    @Override
    public void initData(Bundle savedInstanceState) {
        etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves every editor action to the field's default handling.
                return false;
            }
        });
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputMsg = s.toString().length() + "";
                // The counter shows 72 minus the length, so it goes negative past the limit: 70
                // characters show 2, and 75 show -3.
                int inputLength = 72 - Integer.valueOf(inputMsg);
                tvInputTextMax.setText(inputLength + "");
                // The counter is visible in one colour for lengths 67 to 72, in the other colour
                // above 72, and hidden below 67.
                if (s.toString().length() <= 72 && s.toString().length() >= 67) {
                    tvInputTextMax.setVisibility(View.VISIBLE);
                    tvInputTextMax.setTextColor(getResources().getColor(R.color.c_333333));
                } else if (s.toString().length() > 72) {
                    tvInputTextMax.setVisibility(View.VISIBLE);
                    tvInputTextMax.setTextColor(getResources().getColor(R.color.c_FC3B3B));
                } else {
                    tvInputTextMax.setVisibility(View.GONE);
                }
            }
        });
        ArrayList<Pair<Long, BlogItem>> mItemArray = new ArrayList<Pair<Long, BlogItem>>();
        // The first entry gets id 0 and is an empty text entry, which the initial addItemPosition
        // of 0 points at.
        long id = sCreatedItems++;
        BlogItem blogItem = new BlogItem();
        blogItem.mSourceType = 3;
        Pair<Long, BlogItem> item = new Pair<>(id, blogItem);
        mItemArray.add(item);
        dgListView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ItemAdapter(this, mItemArray, R.layout.item_text_layout, R.id.iv_move_pic, true);
        dgListView.setAdapter(listAdapter, false);
        dgListView.setTouchListener(new DragListView.TouchListener() {
            @Override
            public void actionUp() {
                // After a touch is released, a trailing image entry gets an empty text entry
                // appended after it, so the list ends in a place to type, and addItemPosition
                // moves up by one.
                if (listAdapter.getItemCount() > 0 && listAdapter.getItemList().get(listAdapter.getItemCount() - 1).second.mSourceType == 1) {
                    addItemPosition++;
                    long id = sCreatedItems++;
                    BlogItem blogItem = new BlogItem();
                    blogItem.mSourceType = 3;

                    Pair<Long, BlogItem> item = new Pair<>(id, blogItem);
                    listAdapter.addItem(item);
                }
                // Zoom is switched off and the whole list redrawn on every release, whether or not
                // an entry was added.
                listAdapter.setZoom(false);
                listAdapter.notifyDataSetChanged();
            }
        });
        dgListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragEnded(final int fromPosition, final int toPosition) {
                // A drop at the same position does not scroll. Otherwise the list scrolls to the
                // new position after the delay in smoothPosition.
                if (toPosition != fromPosition) {
                    smoothPosition(toPosition);
                }
            }
        });
        listAdapter.setOnItemClickListener(new ItemAdapter.onItemClickListener() {
            @Override
            public void ItemClick(int position) {
                // Clicking an entry makes it the insertion point for the next addItem or the next
                // picked images.
                addItemPosition = position;
            }
        });
        evEmotion.setOnEmotionClickListener(new RenrenEmotionView.OnEmotionClickListener() {
            @Override
            public void onClick(EmotionBean emotion) {
                onEmotionClick(emotion);
            }
        });

    }

    /**
     * 表情的选择
     * @param emotion
     */
    public void onEmotionClick(EmotionBean emotion) {
        if (emotion != null) {
            mEmotions.add(emotion.emotion);
            // getSelectionStart returns -1 when the field has no selection, so the span then goes
            // to the start of the text.
            int start = etTitle.getSelectionStart();
            CharSequence span = RichTextParser.getInstance().parseEmotion(new SpannableStringBuilder(emotion.emotion));
            etTitle.getText().insert(Math.max(start, 0), span);
        }
    }

    /**
     * 删除一行位置重置
     *
     * @param position
     */
    public void setAddItemPosition(int position) {
        // -1 means a row above was deleted, so the index steps back one. Any other value is taken
        // as the new index.
        if (position == -1) {
            addItemPosition--;
        } else {
            addItemPosition = position;
        }
    }

    /**
     * 点击添加一个内容item
     */
    public void addItem() {
        // Both counts are read before inserting, so exactly one of the two checks advances
        // addItemPosition. For example, with one entry and index 0, the new text entry goes to
        // index 1 and is selected.
        if (listAdapter.getItemCount() == 1) {
            addItemPosition++;
        }
        long id = sCreatedItems++;
        BlogItem blogItem = new BlogItem();
        blogItem.mSourceType = 3;

        Pair<Long, BlogItem> item = new Pair<>(id, blogItem);
        if (listAdapter.getItemCount() != 1) {
            addItemPosition++;
        }
        listAdapter.selectedItem(addItemPosition);
        listAdapter.addItem(addItemPosition, item);
        /**
         * 滚动
         */
        Handler handler = RenrenApplication.getApplicationHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                dgListView.smoothMoveToPosition(addItemPosition);
            }
        });

    }

    private void smoothPosition(final int position) {
        /**
         * 滚动
         */
        Handler handler = RenrenApplication.getApplicationHandler();
        // Scrolls after 500 ms. Each call posts its own runnable, so several calls in a row all
        // run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dgListView.smoothMoveToPosition(position);
            }
        }, 500);
    }

    /**
     * 删除一个content
     */
    public void delItem(int position) {
        //文字与文字连接的
        if (position == 0) {
            return;
        }
        // Removal happens only when the entry above is text and position is inside the list. The
        // index then steps back and that entry is selected before the row is removed. For example,
        // with [text, text] and index 1, deleting 1 selects 0 and leaves one entry.
        if (listAdapter.getItemList().get(position - 1).second.mSourceType == 3 && listAdapter.getItemList().size() > position) {
            addItemPosition--;
            listAdapter.selectedItem(addItemPosition);
            listAdapter.notifyItemChanged(addItemPosition);
            listAdapter.removeItem(position);
        }
    }

    /**
     * 用户图库
     */
    private void startPhotoList() {
        RxPermissions request = new RxPermissions(this);
        // Both storage permissions are requested together. The picker opens with request code 202
        // only if all are granted; a refusal does nothing.
        request.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImageBundleBuilder.doBrowse()
                                    .setCanAddTag(false)
                                    .setAlbumCheckType(1)
                                    .startActivityForResult(SendGroupActivity.this, 202);
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result ends handling here for every request code.
        if (null != data) {
            switch (requestCode) {
                // Request 202 does not check resultCode; a non-empty ResultData list is enough.
                case 202:
                    if (data != null) {
                        List<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                        if (null != mLocalMediaInfoBeanArrayList && mLocalMediaInfoBeanArrayList.size() > 0) {
                            //选择图片
                            listAdapter.selectedItem(-1);
                            if (!ListUtils.isEmpty(listAdapter.getItemList())) {
                                //移除最后一个为空得item
                                if (addItemPosition == listAdapter.getItemCount() - 1 && listAdapter.getItemList().get(listAdapter.getItemCount() - 1).second.mSourceType == 3 && TextUtils.isEmpty(listAdapter.getItemList().get(listAdapter.getItemCount() - 1).second.mContentMsg)) {
                                    listAdapter.removeItem(listAdapter.getItemCount() - 1);
                                    addItemPosition--;
                                }
                            }
                            // Each image goes right after the previous one. For example, [text
                            // "hi"] with index 0 and two images gives [text, image, image] with
                            // index 2.
                            for (int i = 0; i < mLocalMediaInfoBeanArrayList.size(); i++) {
                                addItemPosition++;
                                BlogItem blogItem;
                                blogItem = new BlogItem();
                                blogItem.mSourceType = 1;
                                blogItem.mContent = mLocalMediaInfoBeanArrayList.get(i).path;
                                blogItem.mPhotoId = getThumbnailIdByPath(blogItem.mContent);
                                long id = sCreatedItems++;
                                Pair<Long, BlogItem> item = new Pair<>(id, blogItem);
                                listAdapter.addItem(addItemPosition, item);
                                smoothPosition(addItemPosition);
                            }
                            // When the images ended the list, an empty text entry is appended
                            // after them and becomes the insertion point; in the example above it
                            // lands at index 3.
                            if (addItemPosition == listAdapter.getItemCount() - 1) {
                                ++addItemPosition;
                                long id = sCreatedItems++;
                                BlogItem blogItem1 = new BlogItem();
                                blogItem1.mSourceType = 3;//输入文字
                                Pair<Long, BlogItem> item = new Pair<>(id, blogItem1);
                                listAdapter.addItem(addItemPosition, item);
                                smoothPosition(addItemPosition);
                            }
                        }
                    }
                    break;
                case 1000:
                    // Request 1000 needs RESULT_OK. Its images are appended at the end of the
                    // list, without moving addItemPosition or adding a text entry.
                    if (resultCode == RESULT_OK) {
                        List<LocalMedia> photoList = (List<LocalMedia>) data
                                .getSerializableExtra("selectList");
                        listAdapter.selectedItem(-1);
                        if (null != photoList && photoList.size() > 0) {
                            for (int i = 0; i < photoList.size(); i++) {
                                BlogItem blogItem;
                                blogItem = new BlogItem();
                                blogItem.mSourceType = 1;
                                blogItem.mContent = photoList.get(i).path;
                                blogItem.mPhotoId = getThumbnailIdByPath(blogItem.mContent);
                                long id = sCreatedItems++;
                                Pair<Long, BlogItem> item = new Pair<>(id, blogItem);
                                listAdapter.addItem(item);
                            }
                        }
                    }

                    break;
            }
        }
    }

    /**
     * 通过路径获取图片id
     *
     * @param imagePath 路径
     * @return
     */
    public int getThumbnailIdByPath(String imagePath) {
        String[] projection = {MediaStore.Images.Media._ID};
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        String selection = MediaStore.Images.Media.DATA + " = ? ";
        // Matches the image whose DATA column equals the given path exactly.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), uri, projection, selection, new String[]{imagePath}, null);
        cursor.moveToNext();

        // No matching row returns -1. Otherwise the id is read from the first row, which
        // moveToNext has already placed the cursor on.
        if (cursor.getCount() == 0) {
            cursor.close();
            return -1;
        }
        int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        cursor.close();
        return imageId;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_send_group;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the annotated fields to this activity's views once super.onCreate has run.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {

    }

    @OnClick({R.id.rl_photo_layout, R.id.rl_picture_layout, R.id.tv_back, 2131298343})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Photo opens the picker and hides the keyboard, picture only hides the keyboard, and
            // back goes through onBackPressed. Any other bound id matches no case and does
            // nothing.
            case R.id.rl_photo_layout:
                startPhotoList();
                hintKbTwo();
                break;
            case R.id.rl_picture_layout:
                hintKbTwo();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * @Note 隐藏虚拟键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, and then nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    private void getSendMsg() {

    }

    @Override
    protected SendGroupPresenter createPresenter() {
        // The presenter gets this activity as both its context and its view, plus the tag from
        // initTag.
        return new SendGroupPresenter(this, this, initTag());
    }

}
