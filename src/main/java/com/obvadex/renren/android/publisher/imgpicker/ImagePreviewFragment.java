/*
 * Builds one image page of the preview pager: it sizes the image view from the file's decoded
 * bounds, shows the select toggle, and lets the user place text tags by tapping the image. A tap
 * adds an empty TagView and opens the keyboard. The bottom input bar appears only once the
 * keyboard is detected, and Send turns the pending tag into a finished one in mTagViewDataList.
 * The keyboard is detected by comparing the decor view's height with the bottom of the visible
 * display frame, both in delayed checks after a tap and in a global layout listener. The tag list
 * is shared with the activity's mTagCache under this page's position, and is restored from the
 * media's tagInfo when the page is rebuilt.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.bean.TagView;
import com.obvadex.renren.android.publisher.bean.TagViewData;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class ImagePreviewFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private RelativeLayout lyTag;
    private ImageView mImageView;
    private TagContainer tagContainer;
    private View mRootView;
    private LocalMedia mLocalMedia;
    int currentType = 0;
    String from;
    int position = 0;
    /**
     * Finished tags only; this same list object is the value stored in the activity's mTagCache.
     */
    public List<TagViewData> mTagViewDataList = new ArrayList<>();
    /**
     * The tag currently being placed; it is added to mTagViewDataList only when Send succeeds.
     */
    private TagViewData mTagViewData;

    //视图赋值
    private EditText exContent;
    private RelativeLayout lyBottom;
    private TextView txShowText;
    private TextView txSend;
    private TextView txTagHint;
    private TextView txSelect;
    boolean onlyImage = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the activity to be ImagePreviewActivity, and the arguments to be those set by
        // its adapter.
        mLocalMedia = (LocalMedia) getArguments().getSerializable("image");
        currentType = getArguments().getInt("currentType");
        from = getArguments().getString("from");
        position = getArguments().getInt("position");
        onlyImage = getArguments().getBoolean("onlyImage");
        // Copies tagInfo from the selected entry with the same path, so tags saved earlier
        // reappear on this page's fresh copy of the item.
        if (((ImagePreviewActivity) getActivity()).getMediaPosition(mLocalMedia) != -1) {
            mLocalMedia.tagInfo = ((ImagePreviewActivity) getActivity()).selectList.get(((ImagePreviewActivity) getActivity()).getMediaPosition(mLocalMedia)).tagInfo;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_image_preview, container, false);
        initView(mRootView);
        initListener();
        // Registered on the activity's decor view so that keyboard changes reach onGlobalLayout;
        // onDestroyView unregisters it.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);

        return mRootView;
    }


    private void initListener() {
        txTagHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the container places tags only after this hint has been tapped once.
                canShow = true;
                txShowText.setVisibility(View.VISIBLE);
            }
        });
        txSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs both non-empty text and a pending tag; otherwise nothing changes.
                if (TextUtils.isEmpty(exContent.getText().toString()) || mTagViewData == null) {
                    return;
                }
                mTagViewData.showText = exContent.getText().toString();
                // showLeft and the measured width are read back only after setText, because they
                // come from the view once its text and margins are set.
                mTagViewData.tagView.setText(mTagViewData.showText, mTagViewData.leftMargin, mTagViewData.topMargin);
                mTagViewData.showLeft = mTagViewData.tagView.showLeft;
                mTagViewData.width = mTagViewData.tagView.getMeasuredWidth();
                mTagViewDataList.add(mTagViewData);
                Rect r = new Rect();
                tagContainer.getGlobalVisibleRect(r);
                UIUtils.closeKeybord(exContent, getContext());
            }
        });

        tagContainer.setOnShowTagLocationListener(new TagContainer.OnShowTagLocationLitener() {
            @Override
            public void onShowLocation(float leftMargin, float topMargin, float rawX, float rawY) {
                // Each tap first removes the previous pending tag if it never received text, then
                // adds a new TagView at the tap margins and opens the keyboard.
                if (!canShow) {
                    return;
                }
                if (mTagViewData != null && TextUtils.isEmpty(mTagViewData.showText)) {
                    tagContainer.removeView(mTagViewData.tagView);
                }
                mTagViewData = new TagViewData();
                mTagViewData.leftMargin = (int) leftMargin;
                mTagViewData.topMargin = (int) topMargin;
                mTagViewData.rawX = (int) rawX;
                mTagViewData.rawY = (int) rawY;

                txShowText.setVisibility(View.GONE);
                TagView tagView = new TagView(getContext());
                mTagViewData.tagView = tagView;
                mTagViewData.tagId = generateSelfViewId();
                tagView.setOnDeleteListener(new TagView.OnDeleteListener() {
                    @Override
                    public void onDelete(long id) {
                        delete(id);
                    }
                });
                tagView.setId(mTagViewData.tagId);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) leftMargin, (int) topMargin, 0, 0);
                tagContainer.addView(tagView, layoutParams);
                tagView.setParent(tagContainer);
                UIUtils.openKeybord(exContent, getContext());
                // The keyboard is checked at 200 ms and again at 400 ms, so a keyboard that
                // appears late is still caught.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkKeyBoard();

                    }
                }, 200);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkKeyBoard();

                    }
                }, 400);

            }
        });


        exContent.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    txSend.setTextColor(getResources().getColor(R.color.c_1264b3));
                } else {
                    txSend.setTextColor(getResources().getColor(R.color.c_999999));
                }
            }
        });
        txSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips only when the activity accepts the change; isChecked is set to
                // the new selected state.
                if (((ImagePreviewActivity) getActivity()).doClick(mLocalMedia)) {
                    mLocalMedia.isChecked = !txSelect.isSelected();
                    txSelect.setSelected(!txSelect.isSelected());
                }
            }
        });
    }

    /**
     * Keyboard height is taken as the decor height minus the visible frame bottom. For example,
     * 2000 − 1200 = 800 is over 300, so the bar is shown, with a top margin of r.bottom minus the
     * bar height, the status bar height and 30dp, which puts it just above the keyboard. A gap of
     * 300 or less hides the bar and clears the text.
     */
    private void checkKeyBoard() {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //屏幕高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //键盘的高度
        int heightDifference = screenHeight - r.bottom;
        if (heightDifference > 300) {
            // An already visible bar is left as it is, so repeated checks do not move it.
            if (lyBottom.getVisibility() == View.VISIBLE) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lyBottom.getLayoutParams();
            params.setMargins(0, r.bottom - lyBottom.getMeasuredHeight() - getStatusBarHeight() - UIUtils.dip2px(30), 0, UIUtils.dip2px(30));
            lyBottom.setLayoutParams(params);
            lyBottom.setVisibility(View.VISIBLE);

        } else {
            lyBottom.setVisibility(View.GONE);
            exContent.setText("");
        }
    }

    /**
     * Removes the finished tag whose id matches, along with its view.
     */
    private void delete(long id) {
        if (mTagViewDataList != null) {
            for (int i = 0; i < mTagViewDataList.size(); i++) {
                if (mTagViewDataList.get(i).tagId == id) {
                    tagContainer.removeView(mTagViewDataList.get(i).tagView);
                    mTagViewDataList.remove(i);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ImagePreviewActivity) getActivity()).mTagCache.put(position, mTagViewDataList);
    }

    @Override
    public void onDestroyView() {
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDestroyView();
    }

    private void initView(View mRootView) {
        mImageView = mRootView.findViewById(R.id.image);
        txShowText = mRootView.findViewById(R.id.txShowText);
        txTagHint = mRootView.findViewById(R.id.txTagHint);
        tagContainer = mRootView.findViewById(R.id.tagContainer);
        lyBottom = mRootView.findViewById(R.id.lyBottom);
        lyTag = mRootView.findViewById(R.id.lyTag);
        txSend = mRootView.findViewById(R.id.txSend);
        exContent = mRootView.findViewById(R.id.exContent);
        txSelect = mRootView.findViewById(R.id.txSelect);
        RelativeLayout lyTag = mRootView.findViewById(R.id.lyTag);

        // The toggle starts selected when the activity already holds an item with this path.
        if (((ImagePreviewActivity) getActivity()).contains(mLocalMedia)) {
            txSelect.setSelected(true);
        }


        if (onlyImage) {
            lyTag.setVisibility(View.GONE);
        }


        String path = mLocalMedia.getPath();
        // rate is height over width. A 1080×1920 photo gives 1.78, which is above 1.41, so the
        // view is given the screen height minus 130dp and a width of that height divided by 1.78.
        // A 1920×1080 photo gives 0.5625, so on a 1080-pixel-wide screen the view becomes 1080 ×
        // 607, with a bottom margin that centres it in the screen height minus 130dp.
        int[] ints = getImageWidthHeight(path);
        double rate = Double.valueOf(ints[1]) / Double.valueOf(ints[0]);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        mLocalMedia.rate = rate;
        if (rate > 1.41) {
            //高图片
            layoutParams.height = ScreenUtils.getScreenHeight(getContext()) - UIUtils.dip2px(130);
            layoutParams.width = (int) (layoutParams.height / rate);

            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mImageView.setLayoutParams(layoutParams);
            // Screen-to-view scale factors are stored on the media item only for tall images.
            mLocalMedia.rateY = Double.valueOf(ScreenUtils.getScreenHeight(getContext())) / Double.valueOf(layoutParams.height);
            mLocalMedia.rateX = Double.valueOf(ScreenUtils.getScreenWidth(getContext())) / Double.valueOf(layoutParams.width);
        } else {
            //横图片
            layoutParams.width = ScreenUtils.getScreenWidth(getContext());
            layoutParams.height = (int) (layoutParams.width * rate);
            layoutParams.setMargins(0, 0, 0, (ScreenUtils.getScreenHeight(getContext()) - UIUtils.dip2px(130) - layoutParams.height) / 2);
            mImageView.setLayoutParams(layoutParams);
        }

        Glide.with(this).load(mLocalMedia.getPath()).into(mImageView);
        initTag();
        ((ImagePreviewActivity) getActivity()).mTagCache.put(position, mTagViewDataList);
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the header: no bitmap is returned, and
     * the size is reported in outWidth and outHeight.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高.
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        /**
         *options.outWidth 为原始图片的宽
         */
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * When the media carries tagInfo, the list is rebuilt from it. Entries with empty text are
     * given no view; every other entry gets a new id, a TagView at its stored margins and a delete
     * callback.
     */
    private void initTag() {
        if (mLocalMedia.tagInfo != null) {
            mTagViewDataList = TagViewData.fromSticker(mLocalMedia.tagInfo);
        }
        if (mTagViewDataList == null || mTagViewDataList.size() == 0) {
            return;
        }
        for (int i = 0; i < mTagViewDataList.size(); i++) {
            if (TextUtils.isEmpty(mTagViewDataList.get(i).showText)) {
                continue;
            }
            TagViewData tagViewData = mTagViewDataList.get(i);
            txShowText.setVisibility(View.GONE);
            TagView tagView = new TagView(getContext());
            tagViewData.tagView = null;
            tagViewData.tagId = generateSelfViewId();
            tagView.setOnDeleteListener(new TagView.OnDeleteListener() {
                @Override
                public void onDelete(long id) {
                    delete(id);
                }
            });
            tagView.setId(tagViewData.tagId);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(tagViewData.leftMargin, tagViewData.topMargin, 0, 0);
            tagView.setParent(tagContainer);
            tagContainer.addView(tagView, layoutParams);
            tagViewData.tagView = tagView;
            tagViewData.showLeft = tagView.showLeft;
            tagViewData.width = tagView.getMeasuredWidth();
        }

        // Text is applied 200 ms after the views are added, and showLeft and width are then
        // refreshed from each view; entries without a view are skipped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTagViewDataList.size(); i++) {
                    TagViewData tagViewData = mTagViewDataList.get(i);
                    if (tagViewData.tagView == null) {
                        continue;
                    }
                    txShowText.setVisibility(View.GONE);
                    tagViewData.tagView.setText(tagViewData.showText, tagViewData.leftMargin, tagViewData.topMargin);
                    tagViewData.showLeft = tagViewData.tagView.showLeft;
                    tagViewData.width = tagViewData.tagView.getMeasuredWidth();
                }
            }
        }, 200);

    }


    /**
     * Runs on every layout pass of the window. Whenever the keyboard gap is 300 or less, the bar
     * is hidden, the input is cleared, and a pending empty tag is scheduled for removal.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //屏幕高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //键盘的高度
        int heightDifference = screenHeight - r.bottom;
        if (heightDifference <= 300) {
            lyBottom.setVisibility(View.GONE);
            exContent.setText("");
            renoveEmptyView();
        }
    }

    private void renoveEmptyView() {
        // After 400 ms, if the gap is below 200, the pending tag's view is removed when it still
        // has no text; such a tag was never added to the list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //屏幕高度
                int screenHeight = getActivity().getWindow().getDecorView().getHeight();
                //键盘的高度
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference < 200) {
                    if (mTagViewData != null && TextUtils.isEmpty(mTagViewData.showText)) {
                        tagContainer.removeView(mTagViewData.tagView);
                    }
                }
            }
        }, 400);

    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when it is absent.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    SendStatusActivity.ActionHandler mHandler = new SendStatusActivity.ActionHandler();
    /**
     * Stays false until the tag hint is tapped, and gates tag placement on tap.
     */
    boolean canShow = false;

    /**
     * Counter used to hand out view ids on API levels below 17.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * 生成view id
     */
    private int generateSelfViewId() {
        // API 17 and later use the platform generator. Otherwise a compare-and-set loop takes the
        // current value, stores the next one and retries if another thread changed it first; at
        // 0x00FFFFFF the stored value wraps to 1, so for example 0x00FFFFFF is returned and 1 is
        // stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

}
