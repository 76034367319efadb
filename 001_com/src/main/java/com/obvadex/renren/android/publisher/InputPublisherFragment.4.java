package com.obvadex.renren.android.publisher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.friends.at.AtLogic;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.ChooseMusicActivity;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import java.util.ArrayList;

/**
 * Publisher screen that manages the text editor, the voice recorder and player, the photo grid and
 * the share toggles. It also receives album selections.
 */
public class InputPublisherFragment extends BaseFragment
    implements SelectAlbumPopupWindow.OnAlbumSelectListener {

    public InputPublisherViews mViews;
    private boolean mEmotionSelectSwitch;
    private PublisherTheme mTheme;

    public String mThemeTag;
    int mMaxLenght;
    int mInitLength;

    String mHint;
    String mText;
    private int mPrivacy = -1;
    private boolean canSend = false;
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
    private PublishPhotoShowAdapter publishPhotoShowAdapter;
    private InputPublisherActivity mActivity;
    private View mLeftView;
    private TextView mTitleView;
    private Button mRightView;
    private boolean isInBigEmotionMode = false;
    // 当点击发布内容(比如@人时焦点跑到editText之后)
    private boolean isFoucedByKeybordEvent = false;

    private int mFocusPosition;
    private int mPrivacyStateValue = 99;

    private boolean isSoundRecorderLocked = false;
    private int registerFrom = 0;//注册来源
    private int EditTextHight = 0;      //获取输入框的高度
    private boolean KEYBOARD_SHOW = false;//键盘是否显示
    private boolean isPlay = false;
    private boolean palyControl = false;
    private int adapterItemSize = 0;
    private int noSoundEditTextHight;//记录没有语音输入框的高度

    private AtLogic mAtLogic;

    /**
     * Order matters here: the hint and restored text are set before the caret position, and the
     * counter reflects the initial length before the watchers attach.
     */
    private void initTextEditor() {
        mViews.mEditor.setHint(mHint);
        if (!TextUtils.isEmpty(mText)) {
            SpannableString restoredText = AtFreqFriendsTools.restoreEditSpan(mActivity, mText);
            mViews.mEditor.setText(restoredText);
        }

        // This runs after the restored text is set, so mFocusPosition must lie within that text's
        // length or the call throws.
        mViews.mEditor.setSelection(mFocusPosition);
        // Third-party link shares cap the editor at 88dp and give it at least two lines.
        if(mTheme instanceof SharePublishLinkTheme && args.getBoolean("share_is_form_third_app")) {
            mViews.mEditTextLayout.setMinimumHeight(DisplayUtil.dip2px(88));
            mViews.mEditor.setMaxHeight(DisplayUtil.dip2px(88));
            mViews.mEditor.setMinLines(2);
        }
        /**
         * 如果初始文字超出字数限制，右上角的字号显示应为 "-超出的数值"
         */
        if (mMaxLenght < mInitLength) {
            mViews.mEditCounter.setVisibility(View.VISIBLE);
            mViews.mEditCounter.setText("-" + (mInitLength - mMaxLenght));
        } else {
            mViews.mEditCounter.setVisibility(View.GONE);
        }
        // Returning false keeps the editor's default long-press behavior. The long press also
        // closes an open emotion panel and brings up the keyboard.
        mViews.mEditor.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mEmotionSelectSwitch) {
                    mViews.mTransBgView.setVisibility(View.INVISIBLE);
                    mViews.mScrollView.setScrollable(true);
                    dismissEmotionLayout(false);
                    mViews.mSelectEmotionBtn.setSelected(false);
                    mViews.mAtFriendsLayout.setVisibility(View.GONE);
                    mEmotionSelectSwitch = false;
                    showSoftInput();
                }
                return false;
            }
        });

        mViews.mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The @ handling for this callback runs only when mPrivacy is 0 or 1, and mPrivacy
                // starts at -1. The before and after callbacks call mAtLogic whenever it is
                // non-null.
                if (mPrivacy == 0 || mPrivacy == 1) {
                    if (mAtLogic != null) {
                        mAtLogic.doSthOnTextChanged(sequence, start, before, count);
                    }
                }
                setRightViewState();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
                if (mAtLogic != null) {
                    mAtLogic.doSthBeforeTextChanged(sequence, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows only the overflow, as a negative number: limit 140 and length
                // 150 show "-10". At or below the limit it is hidden. Length is measured with
                // PublisherEditText.getTextLength, not String.length.
                if (PublisherEditText.getTextLength(editable.toString()) > mMaxLenght) {
                    mViews.mEditCounter.setVisibility(View.VISIBLE);
                    mViews.mEditCounter.setText("-" + (PublisherEditText.getTextLength(editable.toString()) - mMaxLenght));
                    canSend = true;
                } else {
                    mViews.mEditCounter.setVisibility(View.GONE);
                    canSend = false;
                }
                if (mAtLogic != null) {
                    mAtLogic.doSthAfterTextChanged(editable);
                }
            }
        });


        mViews.mEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViews.mOperationLayout.setVisibility(View.VISIBLE);
            }
        });
        // Returning false lets the editor still handle the touch. The panels close only on
        // ACTION_UP, but the error hint is cleared on every touch event.
        mViews.mEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mViews.mTransBgView.setVisibility(View.INVISIBLE);
                        mViews.mScrollView.setScrollable(true);
                        dismissEmotionLayout(false);
                        mViews.mRecorderView.setVisibility(View.GONE);
                        mViews.mMicBtn.setSelected(false);
                        mViews.mSelectEmotionBtn.setSelected(false);
                        mViews.mAtFriendsLayout.setVisibility(View.GONE);
                        // The keyboard is requested again only when the emotion panel was switched
                        // on.
                        if (mEmotionSelectSwitch) {
                            mViews.mEditor.requestFocus();
                            showSoftInput();
                        }
                    }
                    mViews.mEditor.setError(null);
                } catch (NoSuchMethodError r) {
                    r.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        mViews.mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == mViews.mEditor.getId()) {
                    // The flag is consumed once, so the caret returns to mFocusPosition only on
                    // the first focus gain after it is set.
                    if (hasFocus && isFoucedByKeybordEvent) {
                        isFoucedByKeybordEvent = false;
                        mViews.mEditor.setSelection(mFocusPosition);
                    }
                }
            }
        });
    }

    private void initSoundRecorderView() {


        /*只有照片和话题发布器显示录音按钮*/
        if (InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)
            || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            // Only photo and topic publishers get a mic click handler, but the recorder and player
            // listeners below are set for every theme.
            mViews.mMicBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any scale of the recorder view is anchored at the mic button's horizontal
                    // center and the view's top edge.
                    mViews.mRecorderView.setPivotX(mViews.mMicBtn.getLeft()+mViews.mMicBtn.getWidth()/2);
                    mViews.mRecorderView.setPivotY(0);
                    if (mViews.mRecorderView.isShown()) {
                        mViews.mScrollView.setScrollable(true);
                        mViews.mRecorderView.dismiss(false);
                    } else {
                        mViews.mMicBtn.setSelected(true);
                        hideSoftInput();
                        showRecoderView();
                    }
                    PublisherOpLog.logBtnClick("Fb");
                }
            });
        }

        mViews.mRecorderView.setRecorderListener(new PublisherRecorderView.RecorderListener() {

            @Override
            public void onStartRecord() {
                mViews.mPlayerView.finishPlay();
            }

            // Every control stays disabled while a recording is locked. onDisLocked must re-enable
            // exactly the same list.
            @Override
            public void onLocked() {
                isSoundRecorderLocked = true;
                mLeftView.setClickable(false);
                mTitleView.setClickable(false);
                mRightView.setClickable(false);
                mViews.mSelectEmotionBtn.setClickable(false);
                mViews.mSelectAtFriendBtn.setClickable(false);
                mViews.mMicBtn.setClickable(false);
                mViews.mPoiInternalLayout.setClickable(false);
                mViews.mEditor.setEnabled(false);
                mViews.mPlayerView.setClickable(false);
            }

            @Override
            public void onDisLocked() {
                isSoundRecorderLocked = false;
                mLeftView.setClickable(true);
                mTitleView.setClickable(true);
                mRightView.setClickable(true);
                mViews.mSelectEmotionBtn.setClickable(true);
                mViews.mSelectAtFriendBtn.setClickable(true);
                mViews.mMicBtn.setClickable(true);
                mViews.mPoiInternalLayout.setClickable(true);
                mViews.mEditor.setEnabled(true);
                mViews.mPlayerView.setClickable(true);
            }

            @Override
            public void onDismiss() {
                // Dismissing always unlocks, so the controls cannot stay disabled after the
                // recorder closes.
                onDisLocked();
                mViews.mMicBtn.setSelected(false);
                mViews.mTransBgView.setVisibility(View.INVISIBLE);
                mViews.mScrollView.setScrollable(true);
            }

            @Override
            public void onRecordFinish(Sound_Pic_Data data) {
                Sound_Pic_Data sound_Pic_Data = data;
                // A recording is attached only when at least one photo exists, and it takes the
                // first photo's id. With no photos nothing is stored, but changeVoiceView still
                // runs.
                if (mPhotoInfoList.size() > 0) {
                    String mPhotoId = mPhotoInfoList.get(0).mPhotoId;
                    // 图片ID为空时不指定photoId
                    if (!TextUtils.isEmpty(mPhotoId)) {
                        sound_Pic_Data.setPhotoId(mPhotoId);
                    }
                    setSoundPicData(sound_Pic_Data);
                }
                changeVoiceView();
                // While the player is visible and the keyboard is up, the editor loses 41dp of
                // height. palyControl keeps a second recording from shrinking it again. For
                // example, 600px at density 2 gives 600 - 82 = 518. With the keyboard hidden,
                // isPlay only records that the player is now showing.
                if (mViews.mPlayerView.getVisibility() == View.VISIBLE) {
                    if (KEYBOARD_SHOW) {//键盘弹出来了
                        if (!palyControl) {
                            EditTextHight = noSoundEditTextHight;
                            EditTextHight -= DisplayUtil.dip2px(41);
                            mViews.mEditor.setMaxHeight(EditTextHight);
                        }
                    } else {
                        isPlay = true;
                    }
                    palyControl = true;

                } else if (data.currrecordTime < 1 && KEYBOARD_SHOW) {
                    mViews.mEditor.setMaxHeight(noSoundEditTextHight);
                }
            }

            @Override
            public void onUploadNativeFile() {

                Intent intent = new Intent(mActivity, ChooseMusicActivity.class);
                // The result comes back under request code 1356, so the result handler must check
                // that same value.
                startActivityForResult(intent, 1356);

            }
        });
        mViews.mPlayerView.setPlayerListenner(new PublisherPlayerView.PlayerListener() {

            @Override
            public void onDelClick() {
                setSoundPicData(null);
                changeVoiceView();
                if (mViews.mPlayerView.getVisibility() == View.GONE) {
                    if (KEYBOARD_SHOW) {//键盘弹出来了
                        // This gives back the 41dp taken when the player appeared, so the editor
                        // returns to its height before the recording.
                        EditTextHight += DisplayUtil.dip2px(41);
                        mViews.mEditor.setMaxHeight(EditTextHight);
                        palyControl = false;
                    } else {
                        isPlay = false;
                    }
                }

            }
        });
    }

    /**
     * 初始化最近相册
     */
    private void initRencentPhotoComponent() {
        // 添加照片源
        mViews.mAddPhotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StatisticsManager.insertPhotoPubLog("2");
                if (isStatusAndPhoto() || isLbsGroupStatus()) {
                    if (isInBigEmotionMode) {
                        showInBigEmotionDialog();
                    } else {
                        onClickLast();
                    }
                } else {
                    onClickLast();
                }
            }
        });

        // 弹出并设置照片列表
        if (isStatusAndPhoto() || isLbsGroupStatus()) {
            if (mPhotoInfoList.size() > 0 && mViews.photoShowRelativeLayout.getVisibility() == View.GONE) {
                mViews.photoShowRelativeLayout.setVisibility(View.VISIBLE);
            } else if (mPhotoInfoList.size() == 0 && registerFrom != 0 && mViews.photoShowRelativeLayout.getVisibility() == View.GONE) {
                mViews.photoShowRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
        publishPhotoShowAdapter = new PublishPhotoShowAdapter(getActivity());
        if ((isStatusAndPhoto() || isLbsGroupStatus()) || InputPublisherActivity.TAG_CHECK_IN_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            publishPhotoShowAdapter.setIsShowAddButton(true);
        }
        if(InputPublisherActivity.TAG_GROUP_STATUS_PUBLISHER.equals(mThemeTag)) {
            publishPhotoShowAdapter.mIsFromgroup = true;
        }
        publishPhotoShowAdapter.setAdapterItemSize(computerPublishPhotoSize());
        publishPhotoShowAdapter.setData(mPhotoInfoList);
        mViews.photoShowGirdView.setAdapter(publishPhotoShowAdapter);
        mViews.photoShowGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just after the last photo is the add button. Positions beyond it are
                // ignored, which keeps get(position) in bounds.
                if (position == mPhotoInfoList.size()) {
                    onClickLast();
                    return;
                }
                if (position > mPhotoInfoList.size()) {
                    return;
                }
                if (mPhotoInfoList.get(position) != null) {
                    onClickItem(position);
                }
                if (view != null) {
                    AutoAttachRecyclingImageView picUgcImage =
                        (AutoAttachRecyclingImageView) view.findViewById(R.id.publish_photos_show_girdview_item);
                    try {
                        Drawable d = picUgcImage.getDrawable();
                        if (d != null && d instanceof IRecyclingDrawable) {
                            ((IRecyclingDrawable) d).setUri("");
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void initShareToThird() {
        mViews.mShareToWXBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isWXAppInstalled()) {
                    Methods.showToast("对不起，请先安装微信再分享", true);
                    return;
                }
                if (!checkoutAccountAvailable()) {
                    return;
                }
                // Selecting WeChat or QQ while mPrivacyStateValue is not 99 first switches it to
                // 99 through changePublic and shows a tip. Deselecting leaves privacy unchanged.
                if(!mViews.mShareToWXBtn.isSelected() && mPrivacyStateValue != 99) {
                    changePublic(true);
                }
                mViews.mShareToWXBtn.setSelected(!mViews.mShareToWXBtn.isSelected());

            }
        });

        mViews.mShareToWeiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkoutAccountAvailable()) {
                    return;
                }
                // Selecting Weibo opens the authorization screen and does not toggle the button
                // here. Only deselecting toggles it directly.
                if(!mViews.mShareToWeiboBtn.isSelected()) {
                    checkWeiboAuth();
                }else{
                    mViews.mShareToWeiboBtn.setSelected(!mViews.mShareToWeiboBtn.isSelected());
                }
            }
        });

        mViews.mShareToQQBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isQQApkInstalled()) {
                    Methods.showToast("对不起，请先安装QQ再分享", true);
                    return;
                }
                if (!checkoutAccountAvailable()) {
                    return;
                }
                if(!mViews.mShareToQQBtn.isSelected() && mPrivacyStateValue != 99) {
                    changePublic(true);
                }
                mViews.mShareToQQBtn.setSelected(!mViews.mShareToQQBtn.isSelected());
            }
        });
    }

    /**
     * This only has an effect in the photo publisher. The tip appears only when the value actually
     * changes and isShowTip is true.
     */
    private void changePublic(boolean isShowTip) {
        if(!InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)) {
            return;
        }
        if(mPrivacyStateValue != 99 && isShowTip) {
            Methods.showToast(R.string.publisher_photo_privacy_auto_open, false);
        }
        mPrivacyStateValue = 99;
        setPrivacyState();
    }

    private void changePrivacy() {
        if(!InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag)) {
            return;
        }
        mPrivacyStateValue = 0;
        setPrivacyState();

    }

    /**
     * Returns false and shows a toast for a banned account. Every share button aborts on false.
     */
    public boolean checkoutAccountAvailable() {
        if (SettingManager.getInstance().isAccountBanned()) {
            Methods.showToast(R.string.share_ugc_account_banned_toast, false);
            return false;
        }
        return true;
    }

    // 跳转到微博授权界面
    private void checkWeiboAuth() {
        // The target is started from the current activity, not this fragment. The extra key
        // "onwerid" must match the receiver's spelling exactly.
        Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("share_type", 10);
        bundle.putLong("onwerid", Variables.user_id);
        intent.putExtras(bundle);
        VarComponent.getCurrentActivity().startActivity(intent);
    }


    private int  computerPublishPhotoSize(){
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mViews.photoShowGirdView.getLayoutParams();
        int marginWidth = lp.leftMargin+lp.rightMargin;
        int paddingWidth = mViews.photoShowGirdView.getPaddingLeft()+mViews.photoShowGirdView.getPaddingRight();
        int horizontalSpacing = (int)NewsfeedUtils.getDimen(R.dimen.publish_photos_girdview_horizontalSpacing);
        // Three equal columns share the width left after margins, padding and the two gaps between
        // them; integer division drops any remainder. For example, screen width 1080, no margins
        // or padding and a spacing of 12 give (1080 - 24) / 3 = 352.
        adapterItemSize = (Variables.screenWidthForPortrait - marginWidth - paddingWidth - 2*horizontalSpacing )/3;
        return adapterItemSize;
    }
}
