/*
 * Shows a centred, full-width dialog with an optional top image, title, body text, designer row,
 * left and right buttons, a download button and a close icon. Callers fill a Builder, whose
 * create() builds the dialog with the RenrenConceptDialog theme and then calls the private setters
 * only for the parts that were given. Parts that are not set keep whatever visibility the layout
 * defines. The constructor inflates the layout and finds every view at once, and onCreate later
 * attaches that same root view. Every click handled by onClick first dismisses the dialog and then
 * forwards the click to the listener stored for that view id.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

/**
 * 这个类是通过Builder的方式构建的。
 * 
 */
public class PhotoDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Root of the inflated layout, built in the constructor so the setters can fill it before
     * onCreate attaches it as the content view.
     */
    private View mRootView;

    private ImageView mCloseIV;

    private AutoAttachRecyclingImageView mTopIV;

    private TextView mTitleTV;

    private TextView mContentTV;

    private AutoAttachRecyclingImageView mDesignerHeadIV;
    private TextView mDesignerNameTV;
    /**
     * Container for the designer head and name; only setDesinger makes it visible.
     */
    private LinearLayout mDesingerLayout;
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * Shown in place of the left and right buttons when setLimitedStyle(true) is applied.
     */
    private Button mDownLoadBtn;

    private android.view.View.OnClickListener mCloseImgClickListener; // 关闭按钮监听器
    /**
     * These listeners are called by onClick after the dialog is dismissed; each stays null unless
     * create passed a non-null one, and then a click on that view only closes the dialog.
     */
    private android.view.View.OnClickListener mLeftBtnClickListener;
    private android.view.View.OnClickListener mRightBtnClickListener;
    private android.view.View.OnClickListener mDownloadClickListener;

    private Context mContext;

    /**
     * The theme goes straight to Dialog; the views are built here rather than in onCreate so that
     * create() can fill them right after construction.
     */
    public PhotoDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initView();
        // Centres the window and sets its width to FILL_PARENT, so the dialog spans the screen
        // width while its height follows the content.
        Window win=getWindow();
         WindowManager.LayoutParams param=win.getAttributes();
         win.setGravity(Gravity.CENTER);
         param.width=WindowManager.LayoutParams.FILL_PARENT;
         win.setAttributes(param);
    }

    /**
     * Inflates photo_dialog_layout with no parent and caches each child view by id; the casts
     * require the layout to use these exact view types.
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.photo_dialog_layout, null);
        mCloseIV = (ImageView) mRootView.findViewById(R.id.close_iv);
        mTopIV = (AutoAttachRecyclingImageView)mRootView.findViewById(R.id.top_iv);
        mTitleTV = (TextView) mRootView.findViewById(R.id.title_tv);
        mContentTV = (TextView) mRootView.findViewById(R.id.content_tv);

        mLeftBtn = (Button) mRootView.findViewById(R.id.left_btn);
        mRightBtn = (Button) mRootView.findViewById(R.id.right_btn);
        mDownLoadBtn = (Button) mRootView.findViewById(R.id.limited_download);

        mDesingerLayout = (LinearLayout) mRootView.findViewById(R.id.designer_layout);
        mDesignerHeadIV = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.designer_head);
        mDesignerNameTV = (TextView) mRootView.findViewById(R.id.designer_name);

        // All four clickable views share this dialog as their listener, so onClick must tell them
        // apart by id.
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mCloseIV.setOnClickListener(this);
        mDownLoadBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRootView);
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the switch, so each of the four clicks closes the dialog even
        // when no listener was registered, and the registered listener runs after the dialog has
        // been asked to close.
        dismiss();
        // The ids match those wired in initView; any other id gets only the dismissal.
        switch (view.getId()) {
            case R.id.close_iv:
                if (mCloseImgClickListener != null) {
                    mCloseImgClickListener.onClick(view);
                }
                break;
            case R.id.left_btn:
                if (mLeftBtnClickListener != null) {
                    mLeftBtnClickListener.onClick(view);
                }
                break;
            case R.id.right_btn:
                if (mRightBtnClickListener != null) {
                    mRightBtnClickListener.onClick(view);
                }
                break;
            case R.id.limited_download:
                if (mDownloadClickListener != null) {
                    mDownloadClickListener.onClick(view);
                }
                break;
        }
    }

    private void setPhoto(String url, final ImageLoadingListener imageLoadingCallback){
        if(mTopIV.getVisibility()!=View.VISIBLE)
            mTopIV.setVisibility(View.VISIBLE);
        LoadOptions options = new LoadOptions();
        options.setSize(Methods.computePixelsWithDensity(260), Methods.computePixelsWithDensity(210));
        options.stubImage = R.drawable.group_bg_album_image;
        if (url.startsWith("assets://phototag")) {
            mTopIV.setBackgroundResource(R.color.publisher_photo_stamp_item);
        }
        mTopIV.loadImage(url, options, imageLoadingCallback);
    }

    /**
     * Acts only on true: it hides the left and right buttons and shows the download button, while
     * false changes nothing. create calls it before setRightBtn, which makes the right button
     * visible again when given a listener, so a limited dialog with a right listener shows both
     * buttons.
     */
    public void setLimitedStyle(boolean isLimited){
        if(isLimited){
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
            mDownLoadBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setDownBtnText(CharSequence downText) {
        mDownLoadBtn.setText(downText);
    }

    /**
     * Shows a local drawable in the top image with CENTER_CROP scaling; in create it runs after
     * setPhoto, so when both are given the resource is set after the uri load has been started.
     */
    private void setDrawable(final int resID){
        if(mTopIV.getVisibility()!=View.VISIBLE)
            mTopIV.setVisibility(View.VISIBLE);
        mTopIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTopIV.setImageResource(resID);
    }

    /**
     * This is an overload taking a style, so it writes into the layout's title view and not the
     * window title; the style is applied as a text appearance after the text.
     */
    private void setTitle(String title,int style) {
        if(mTitleTV.getVisibility()!=View.VISIBLE)
            mTitleTV.setVisibility(View.VISIBLE);
        mTitleTV.setText(title);
        mTitleTV.setTextAppearance(mContext, style);
    }

    private void setContent(String content,int style) {
        if(mContentTV.getVisibility()!=View.VISIBLE)
            mContentTV.setVisibility(View.VISIBLE);
        mContentTV.setText(content);
        mContentTV.setTextAppearance(mContext, style);
    }

    /**
     * Reveals the designer row, loads headUrl with common_default_head as both placeholder and
     * failure image, and sets the name. create calls it when either value is non-empty, so one of
     * the two may be null or empty here.
     */
    private void setDesinger(String headUrl,String name) {
        if(mDesingerLayout.getVisibility()!=View.VISIBLE)
            mDesingerLayout.setVisibility(View.VISIBLE);
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        mDesignerHeadIV.loadImage(headUrl, options, null);
        mDesignerNameTV.setText(name);
    }

    /**
     * The text is always set, but background, style and listener are applied only for a non-null
     * listener; unlike setRightBtn it never changes the button's visibility.
     */
    private void setLeftBtn(String btnName, int style, int bg,
                            android.view.View.OnClickListener listener) {
        mLeftBtn.setText(btnName);
        if(listener != null) {
            mLeftBtn.setBackgroundResource(bg);
            mLeftBtn.setTextAppearance(mContext, style);
            mLeftBtnClickListener = listener;
        }
    }

    /**
     * Stores the download listener only when it is non-null, otherwise leaving any earlier one in
     * place.
     */
    private void setDownLoadBtn(android.view.View.OnClickListener listener) {
        if(listener != null) {
            mDownloadClickListener = listener;
        }
    }

    /**
     * Same as setLeftBtn, except that a non-null listener also makes the right button visible.
     */
    private void setRightBtn(String btnName, int style, int bg,
                             android.view.View.OnClickListener listener) {
        mRightBtn.setText(btnName);
        if(listener != null) {
            if(mRightBtn.getVisibility()!=View.VISIBLE)
                mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setBackgroundResource(bg);
            mRightBtn.setTextAppearance(mContext, style);
            mRightBtnClickListener = listener;
        }
    }

    private void setCloseImgVisible(boolean visible) {
        if (visible) {
            mCloseIV.setVisibility(View.VISIBLE);
        }else{
            mCloseIV.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the close listener that onClick calls after dismissing; the close icon's final
     * visibility is decided afterwards in create by setCloseImgVisible.
     */
    private void setCloseImgListener(android.view.View.OnClickListener listener) {
        if(mCloseIV.getVisibility()!= View.VISIBLE)
            mCloseIV.setVisibility(View.GONE);
        mCloseImgClickListener = listener;
    }

    /**
     * Collects dialog settings; each setter returns this for chaining, and no view is touched
     * until create. For styles and backgrounds, -1 means keep the default given in the field
     * initialisers.
     */
    public static class Builder {

        private Context context;

        private String uri;
        /**
         * -1 means no drawable, and create then skips setDrawable.
         */
        private int resId = -1;
        private int titleStyle = R.style.photo_dialog_title;
        private int contentStyle = R.style.photo_dialog_content;
        private String title;
        private String content;

        private String designerHeadUrl;
        private String designerName;
        /**
         * -1 leaves the designer name with the layout's own appearance; unlike the other styles
         * there is no default, and the value is stored as given.
         */
        private int designerStyle = -1;

        private boolean closeImgVisible = true;

        private String leftBtnString;
        private int leftBtnStyle = R.style.photo_dialog_left_btn;
        private int rightBtnStyle = R.style.photo_dialog_right_btn;
        private int leftBg = R.drawable.photo_dialog_left_btn_bg_selector;
        private int rightBg = R.drawable.photo_dialog_right_btn_bg_selector;
        private String rightBtnString;

        private android.view.View.OnClickListener closeImgClickListener;
        private android.view.View.OnClickListener leftBtnClickListener;
        private android.view.View.OnClickListener rightBtnClickListener;
        private android.view.View.OnClickListener downloadClickListener;

        /**
         * Passed to setCanceledOnTouchOutside in create; it starts false.
         */
        private boolean isCanceledOnTouchOutside;

        private boolean isLimitedStyle = false;
        private String downBtnText;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLimitedSytle(boolean isLimited){
            isLimitedStyle = isLimited;
            return this;
        }
        
        /**
         * A style of -1 keeps the current title style, photo_dialog_title unless changed earlier;
         * an empty or null title is stored, but create then skips the title view.
         */
        public Builder setTitle(String title,
                int style) {
            this.title = title;
            if(style != -1)
                this.titleStyle = style;
            return this;
        }

        public Builder setTitle(int titleId,
                int style) {
            this.setTitle(this.context.getString(titleId), style);
            return this;
        }
        
        public Builder setContent(String content,
                int style) {
            this.content = content;
            if(style != -1)
                this.contentStyle = style;
            return this;
        }

        public Builder setContent(int contentId,
                int style) {
            this.setContent(this.context.getString(contentId), style);
            return this;
        }

        /**
         * Unlike setTitle, the style is stored even when it is -1, which create reads as do not
         * apply.
         */
        public Builder setDesigner(String headUrl,String name,int style) {
            this.designerHeadUrl = headUrl;
            this.designerName = name;
            this.designerStyle = style;
            return this;
        }

        /**
         * Both ids are resolved as strings, so the head image url must come from a string
         * resource.
         */
        public Builder setDesigner(int headUrlId,int stringId,int style) {
            this.setDesigner(this.context.getString(headUrlId),this.context.getString(stringId), style);
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setRes(int resId) {
            this.resId = resId;
            return this;
        }

        /**
         * Text, style and background are kept, but create uses them only when the listener is
         * non-null; a null listener leaves the left button as the layout defines it.
         */
        public Builder setLeftBtn(String text, int style, int bg,
                android.view.View.OnClickListener listener) {
            this.leftBtnString = text;
            if(style != -1) 
                this.leftBtnStyle = style;
            if(bg != -1) 
                this.leftBg = bg;
            this.leftBtnClickListener = listener;
            return this;
        }

        public Builder setDownLoadBtn(android.view.View.OnClickListener listener) {
            this.downloadClickListener = listener;
            return this;
        }

        /**
         * Resolves the text through RenrenApplication's context rather than the Builder's context,
         * unlike the other resource-id setters.
         */
        public Builder setDownBtnText(int textId){
            this.downBtnText = RenrenApplication.getContext().getString(textId);
            return this;
        }

        public Builder setLeftBtn(int textId, int style, int bg,
                android.view.View.OnClickListener listener) {
            this.setLeftBtn(this.context.getString(textId), style, bg, listener);
            return this;
        }

        public Builder setRightBtn(String text, int style, int bg,
                android.view.View.OnClickListener listener) {
            this.rightBtnString = text;
            if(style != -1) 
                this.rightBtnStyle = style;
            if(bg != -1) 
                this.rightBg = bg;
            this.rightBtnClickListener = listener;
            return this;
        }

        public Builder setRightBtn(int textId, int style, int bg,
                android.view.View.OnClickListener listener) {
            this.setRightBtn(this.context.getString(textId), style, bg, listener);
            return this;
        }

        public Builder setCloseImgClickListener(android.view.View.OnClickListener listener) {
            this.closeImgClickListener = listener;
            return this;
        }

       
        /**
         * Applies the settings in a fixed order: limited style, image, drawable, title, content,
         * designer, buttons, download, close listener, close visibility and outside-touch
         * cancelling. Empty or null parts are skipped, so their views keep the layout defaults.
         * Each call returns a new dialog.
         */
        public PhotoDialog create() {

            PhotoDialog dialog = new PhotoDialog(this.context, R.style.RenrenConceptDialog);
            dialog.setLimitedStyle(isLimitedStyle);
            if (!TextUtils.isEmpty(uri)) {
                dialog.setPhoto(uri, null);
            }
            if(resId != -1){
                dialog.setDrawable(resId);
            }
            if(!TextUtils.isEmpty(title)){
                dialog.setTitle(title,titleStyle);
            }
            if(!TextUtils.isEmpty(content)){
                dialog.setContent(content,contentStyle);
            }
            // Either value alone is enough to show the row, and the designer style is applied
            // straight to the name view after setDesinger has set the text.
            if(!TextUtils.isEmpty(designerHeadUrl) || !TextUtils.isEmpty(designerName)){
                dialog.setDesinger(designerHeadUrl, designerName);
                if(designerStyle != -1)
                    dialog.mDesignerNameTV.setTextAppearance(this.context, designerStyle);
            }
            if(leftBtnClickListener != null){
                dialog.setLeftBtn(leftBtnString, leftBtnStyle, leftBg, 
                        leftBtnClickListener);
            }
            if(rightBtnClickListener != null){
                dialog.setRightBtn(rightBtnString, rightBtnStyle, rightBg, 
                        rightBtnClickListener);
            }
            if(downloadClickListener != null) {
                dialog.setDownLoadBtn(downloadClickListener);
            }
            if(!TextUtils.isEmpty(downBtnText)) {
                dialog.setDownBtnText(downBtnText);
            }
            if(closeImgClickListener != null) {
                dialog.setCloseImgListener(closeImgClickListener);
            }
            
            // Runs after setCloseImgListener, so this call decides whether the close icon shows;
            // closeImgVisible starts true.
            dialog.setCloseImgVisible(closeImgVisible);
            
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            return dialog;
        }
    }
}
