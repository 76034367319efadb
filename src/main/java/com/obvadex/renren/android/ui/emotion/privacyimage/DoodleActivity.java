/*
 * Loads the image named by the "doodle_path" intent extra into a preview view and lets the user
 * draw over it or type text over it. Drawing uses a color taken from a touched color strip. One
 * shared click listener switches between paint mode and text mode, and isStrokeEnable decides
 * whether touches the activity receives are passed to the canvas view. A number-picker dialog sets
 * a lifetime that is shown as "Ns". The right title button merges preview, strokes and text
 * through DoodleUtil, saves the result, and returns the saved path and the lifetime with
 * RESULT_OK. onCreate must run initView before initEvent, because initEvent uses the views that
 * initView looks up.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class DoodleActivity extends BaseActivity implements OnClickListener {
    private static final int TIME_SELECTED_DEFAULT = 3;
    /**
     * Static, so it is read once when the class loads, which requires
     * RenrenApplication.getContext() to return a context by then.
     */
    private static int TITLE_BAR_HEIGHT = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);

    private static final String TAG = "DoodleActivity";

    public static final String SHARE_PREFERACE_GUIDE_KEY = "guide_key";
    public static final String SHARE_PREFERACE_TABLE = "image_show_time_table";
    public static final String SHARE_PREFERACE_TIME_KEY = "image_show_time_key";

    //rootview
    private RelativeLayout parent;

    private ImageButton mDoodleUndoButton = null;
    private LinearLayout mDoodleSwitchContainer = null;
    private ImageView mDoodleSwitchButton = null;
    private ImageView mDoodleSwitchBg = null;
    private ImageView mDoodleColorView = null; // 取色用的colorview
    private PopupWindow mPopupwindow = null;
    private FrameLayout mPopLinearLayout = null;
    private LinearLayout mDoodleColorLinealayout = null;
    private TextView mDoodleSettingTimeText = null;
    private ImageView mDoodleSettingSendText = null;
    private OnClickListener mOnClickListener = null;
    private DoodlePreViewImage mDoodleImagePreview = null;// browser(imageView)
    private CanvasView mDoodleCanvasView = null; // painting view
    private FrameLayout mDoodlePutImageView = null;
    private FrameLayout mDoodleMainLayout = null;

    Bitmap mColorBitmap = null;

    // camera picture
    public boolean mIsNeedRote = false;
    public int mCameraDegress = 0;
    public int mCameraMode;
    public static final String CAMERA_PICTURE_WIDTH = "camera_picture_width";
    public static final String CAMERA_PICTURE_HEIGHT = "camera_picture_height";
    public static final String CAMERA_PREVIEW_HEIGHT = "camera_preview_height";
    public static final String CAMERA_PREVIEW_WIDTH = "camera_preview_width";
    int lastX;
    int lastY;

    ImageView mImgLeft;
    TextView txtRight;

    /**
     * Both stay -1 until showPop first shows the popup; later moves reuse them and change only x.
     */
    private int mPopY = -1; // popwindow 在屏幕y坐标
    private int mPopXoffset = -1; // xoffset

    private boolean isOpenEditText = false; // 输入框是否已打开
    private int mTimeSelected = TIME_SELECTED_DEFAULT;

    public DoodleInputTextView mDoodleInputTextEditText = null;
    /**
     * Trimmed text of the input field, kept current by afterTextChanged. closePopEvery hides the
     * field while this is empty.
     */
    public String mDoodleInputText = "";

    /**
     * When true, onTouchEvent passes every touch it receives to the canvas view and consumes it.
     */
    private boolean isStrokeEnable = false; // 画笔模式是否开启
    private Bitmap mBitmap = null;
    /**
     * Reset to false in onResume, so each resumed session composes and saves at most once.
     */
    private boolean isSend = false; // 多次点击发送。只发送一次
    private boolean isMove = false;
    PopupWindow mPopInc;
    View mPopIncView;

    private Dialog mDialog;
    private View mDialogView;
    private Button mDialogOkBtn;
    private NumberPicker mNumberPicker;
    private LayoutInflater mInflater;

    protected View progressBarLayout;

    private ImageView mSwitchInputBtn; // 输入文字btn
    private InputMethodManager inputManager;
    private ProgressDialog mDialogProgress;
    private String bmppath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("doodle", "onCreate");
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView, so the layout is built in fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.doodle_main_layout);
        bmppath = getIntent().getStringExtra("doodle_path");
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // bmppath is read first because initEvent decodes it, and initView must fill the view
        // fields before initEvent uses them.
        init();
        initView();
        initEvent();
        if (mDoodleInputTextEditText != null) {
            mDoodleInputTextEditText.setInputM(inputManager);
            // A field whose trimmed text is blank starts hidden; openEditTextFocus makes it
            // visible again when text mode is chosen.
            if (TextUtils.isEmpty(mDoodleInputTextEditText.getText().toString().trim())) {
                mDoodleInputTextEditText.setVisibility(View.GONE);
            }
        }
        initProgressBar();
    }

    private void init() {
        Bundle bu = getIntent().getExtras();
    }

    private void initView() {
        parent = (RelativeLayout) findViewById(R.id.parent);
        mImgLeft = (ImageView) findViewById(R.id.pinnedback);
        mImgLeft.setOnClickListener(this);
        txtRight = (TextView) findViewById(R.id.pinnedright);
        txtRight.setOnClickListener(this);

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mDoodlePutImageView = (FrameLayout) findViewById(R.id.doodle_putImageView);
        mDoodleMainLayout = (FrameLayout) findViewById(R.id.doodle_image_show_layout);
        mDoodleColorLinealayout = (LinearLayout) findViewById(R.id.doodle_select_paintcolor_layout);
        mDoodleImagePreview = (DoodlePreViewImage) findViewById(R.id.doodle_image_preview);
        mDoodleCanvasView = (CanvasView) findViewById(R.id.doodle_canvasview);

        // doodle switch
        mDoodleSwitchContainer = (LinearLayout) findViewById(R.id.doodle_switch_container);
        mDoodleSwitchButton = (ImageView) findViewById(R.id.doodle_switchpaintbutton);
        mSwitchInputBtn = (ImageView) findViewById(R.id.doodle_switchinputtext);
        // color layout (popwindow)
        mPopLinearLayout = (FrameLayout) mInflater.inflate(
                R.layout.v6_0_chat_secret_doodle_color_pop, null);
        mDoodleSwitchBg = (ImageView) mPopLinearLayout.findViewById(R.id.doodle_switch_img);

        // edittext
        mDoodleInputTextEditText = (DoodleInputTextView) findViewById(R.id.doodle_inputtext_edittext);

        // doodle undo and settings
        mDoodleUndoButton = (ImageButton) findViewById(R.id.doodle_setpaint_back);

        mDoodleColorView = (ImageView) findViewById(R.id.doodle_color_selector);
        LinearLayout mSettingsLayout = (LinearLayout) findViewById(R.id.doodle_setting_layout);
        mDoodleSettingTimeText = (TextView) findViewById(R.id.doodle_setting_time_text);
        mDoodleSettingSendText = (ImageView) findViewById(R.id.doodle_setting_next_text);

        mPopupwindow = new PopupWindow(mPopLinearLayout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mDialogView = mInflater.inflate(R.layout.v6_0_chat_secret_doodle_timepicker, null);
        mNumberPicker = (NumberPicker) mDialogView.findViewById(R.id.doodle_timepicker);
        // The picker receives the time label so that it can write to it directly.
        mNumberPicker.setTxtTime(mDoodleSettingTimeText);

        mNumberPicker.setOnScrollListener(new NumberPicker.OnScrolling() {
            @Override
            public void onScrolling(int value) {
                // While scrolling, the label shows value + 1, so a value of 2 shows "3s".
                mDoodleSettingTimeText.setText((value + 1) + "s");
            }
        });
        mDoodleSettingTimeText.setText(mNumberPicker.getValue() + "s");
        mDialogOkBtn = (Button) mDialogView.findViewById(R.id.doodle_dialog_ok);
        mDialogOkBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    // After the dialog closes, the label shows getValue() unchanged.
                    // sendButtonEvent returns this same value as the lifetime.
                    mDoodleSettingTimeText.setText(mNumberPicker.getValue() + "s");

                }
            }
        });
        // mDialog is created after the OK listener is set. This works because the listener reads
        // mDialog only when clicked.
        mDialog = new Dialog(this, R.style.RenrenConceptDialog);
        mDialog.setContentView(mDialogView);
    }

    /**
     * initEvent passes true, so the paint switch, time label and send icon start clickable.
     */
    private void setAllButtonStatus(boolean b) {
        mDoodleSwitchButton.setClickable(b);
        mDoodleSettingTimeText.setClickable(b);
        mDoodleSettingSendText.setClickable(b);
    }

    /**
     * 加载待涂鸦的图片并设置各控件的监听
     */
    @SuppressWarnings({"deprecation", "deprecation"})
    protected void initEvent() {
        Log.d("bitmap", "degress:" + DoodleActivity.this.mCameraDegress);
        try {
            // The file is decoded and then rotated or flipped according to its EXIF data. If the
            // first step runs out of memory, mBitmap stays null; if the second does, mBitmap keeps
            // the untransformed decode. In both cases the preview gets no bitmap.
            mBitmap = ImageUtil.decodeFile(bmppath);
            mBitmap = ImageUtil.processExifTransform(bmppath,mBitmap);
            mDoodleImagePreview.setImageBitmap(mBitmap);
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }

        // set listener
        setTimePickerEvent();
        // set edittext listener
        setInputEditTextEvent();
        // button listener
        initButtonsListener();
        // Must come after initButtonsListener, because setButtonsEvent returns without doing
        // anything while mOnClickListener is null.
        setButtonsEvent();

        // color chooser
        setColorTouchEvent();
        // 设置该区域view 是否可用
        setAllButtonStatus(true);
    }

    private void setTimePickerEvent() {

    }

    /**
     * On first show, the popup's y is set to the color view's screen top minus
     * computePixelsWithDensity(50), and its x offset to computePixelsWithDensity(40). For example,
     * with those calls returning 100 and 80, a view top of 1000 and a touch at x = 120, the popup
     * appears at (200, 900). Later calls only update the position and pass -1, -1 to keep the
     * size.
     */
    private void showPop(int x) {
        if (mPopupwindow.isShowing()) {
            mPopupwindow.update(x + mPopXoffset, mPopY, -1, -1);
        } else {
            int[] mlocation = new int[2];
            mDoodleColorView.getLocationOnScreen(mlocation);
            mPopY = mlocation[1] - Methods.computePixelsWithDensity(50);
            mPopXoffset = Methods.computePixelsWithDensity(40);
            mPopupwindow.showAtLocation(mDoodleColorView, Gravity.NO_GRAVITY, x
                    + mPopXoffset, mPopY);
        }
    }

    private void setColorTouchEvent() {
        mDoodleColorView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The strip's pixels come from its drawing cache on the first touch; that bitmap
                // is reused for every later touch.
                if (mColorBitmap == null) {
                    mDoodleColorView.setDrawingCacheEnabled(true);
                    mColorBitmap = mDoodleColorView.getDrawingCache(true);
                    Log.d(TAG, "mColorBitmap " + mColorBitmap);
                    Log.d(TAG, "mColorBitmap " + mColorBitmap);
                }

                float x = event.getX();
                float y = event.getY();
                int action = event.getAction();

                // Touches with x at 5 or less, y below 1, or beyond the bitmap change nothing but
                // are still consumed, because the method returns true.
                if (x > 5 && x < mColorBitmap.getWidth() && y >= 1 && y < mColorBitmap.getHeight()) {
                    Log.d(TAG, "x: " + x + " y: " + y);
                    Log.d(TAG, "bitmap width " + mColorBitmap.getWidth() + "  view width "
                            + v.getWidth() + "  view left " + v.getLeft());
                    // getRectColor samples the strip's middle row, so y here only takes part in
                    // the bounds checks.
                    int color = getRectColor(mColorBitmap,
                            (int) (x), (int) (y));
                    Log.d(TAG, "COLOR  " + color);
                    // A non-negative int is a color whose alpha byte is below 0x80, such as
                    // transparent 0. For those, and for the one listed value, the method returns
                    // false. On ACTION_DOWN this leaves the gesture unconsumed, so no further
                    // events of it reach this listener.
                    if (color >= 0 || color == -2125253340) {
                        return false;
                    }
                    Log.d(TAG, "setColor " + color);
                    mDoodleCanvasView.setColor(color);
                    mDoodleSwitchBg.setBackgroundColor(color);
                    // ACTION_DOWN shows the popup and ACTION_MOVE moves it under the finger.
                    // ACTION_UP leaves it on screen until a mode switch dismisses it.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            showPop((int) (x));
                            break;

                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (x >= 0 && x <= mColorBitmap.getWidth()) {
                                if (x >= 0 && x <= mColorBitmap.getWidth()) {
                                    showPop((int) (x));
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }

    private void initButtonsListener() {
        // Every click first clears the selected state of both mode buttons, so only the branch
        // that runs can select one again.
        mOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int mId = v.getId();
                mDoodleSwitchButton.setSelected(false);
                mSwitchInputBtn.setSelected(false);
                switch (mId) {
                    case R.id.doodle_setpaint_back: // onUndoStroke
                        // A result of -1 is ignored; any other value is passed to
                        // changeUndoStatus.
                        int ret = mDoodleCanvasView.undoStroke();
                        if (ret != -1) {
                            changeUndoStatus(ret);
                        }
                        break;
                    case R.id.doodle_setting_time_text:
                        Log.d(TAG, "setTime ");
                        if(mDialog != null){
                            mDialog.show();
                        }
                        break;

                    case R.id.doodle_switchinputtext:
                        isStrokeEnable = false;
                        changePaintVisiable(View.GONE);
                        // A bLimit of zero or less means the field has no bottom limit yet. It is
                        // set once from the switch container's measured height, which has a value
                        // by the time a click arrives after layout.
                        if (mDoodleInputTextEditText.bLimit <= 0) {
                            mDoodleInputTextEditText
                                    .initBottomLimit(mDoodleSwitchContainer.getMeasuredHeight()); // 初始化
                        }
                        mSwitchInputBtn.setSelected(true);
                        openEditTextFocus();
                        if (mPopupwindow != null && mPopupwindow.isShowing()) {
                            mPopupwindow.dismiss();
                        }
                        break;

                    case R.id.doodle_switchpaintbutton:
                        Log.d("paint", "onclick:" + isStrokeEnable);
                        // Switching paint off hides the color strip and the popup. Switching it on
                        // hides the keyboard, hides a blank text field and shows the strip, so
                        // only one mode is active at a time.
                        if (isStrokeEnable) {
                            changePaintVisiable(View.GONE);
                            isStrokeEnable = false;
                            if (mPopupwindow != null) {
                                mPopupwindow.dismiss();
                            }
                            mDoodleSwitchButton.setSelected(false);
                        } else {
                            isStrokeEnable = true;
                            mDoodleSwitchButton.setSelected(true);
                            closeEditTextFocus();
                            closePopEvery();
                            changePaintVisiable(View.VISIBLE);
                        }
                        break;
                    case R.id.doodle_setting_next_text : 
                    	// Shows the full-screen doodle_inc overlay; tapping the overlay dismisses
                    	// it.
                    	showDoodleInc(true);
                        break;
                }
            }
        };
    }

    /**
     * 关闭输入框
     */
    public void closeEditTextFocus() {
        Log.d(TAG, "closeEditTextFocus()  ");
        isOpenEditText = false;
        // Clearing focusable drops the field's focus; openEditTextFocus sets it again before
        // requesting focus.
        mDoodleInputTextEditText.setFocusable(false);
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The keyboard is hidden through the token of whatever view has focus. With no focused
        // view, nothing is hidden.
        if (inputManager != null && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 点击输入文本按钮后 弹出输入框
     */
    public void openEditTextFocus() {
        Log.d(TAG, "openEditTextFocus()  ");
        isOpenEditText = true;

        if (mDoodleInputTextEditText.getVisibility() == View.GONE) {
            mDoodleInputTextEditText.setVisibility(View.VISIBLE);
        }
        // Both focusable flags must be set before requestFocus, since closeEditTextFocus cleared
        // focusable and a request on an unfocusable view fails.
        mDoodleInputTextEditText.setFocusable(true);
        mDoodleInputTextEditText.setFocusableInTouchMode(true);
        mDoodleInputTextEditText.requestFocus();
        if (inputManager == null) {
            inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        }
        if (inputManager != null) {
            inputManager.showSoftInput(mDoodleInputTextEditText, 0);
        }
    }

    public void changeIMMStatus(View v, boolean bIMMstatus) {
    }

    private void setInputEditTextEvent() {
        mDoodleInputTextEditText.addTextChangedListener(new TextWatcher() {
            boolean isChanged = false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if( isChanged){
                    return;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is removed before setText and added back afterwards; otherwise
                // setText would fire afterTextChanged again and recurse. Leading whitespace is
                // removed at once, moving the cursor to the end; mDoodleInputText holds the
                // trimmed text.
                // Whitespace-only input is left in the field, but mDoodleInputText becomes empty.
                mDoodleInputTextEditText.removeTextChangedListener(this);
                Log.d("text", "afterTextChanged");
                String tmp = s.toString();
                mDoodleInputText = tmp.trim();
                if (!TextUtils.isEmpty(mDoodleInputText) && !tmp.startsWith(mDoodleInputText)) {
                    // For example, "  hi" trims to "hi" and does not start with it, so the field
                    // becomes "hi" with the cursor at 2. "hi  " starts with "hi", so its trailing
                    // spaces stay in the field.
                    String kept = tmp.substring(tmp.indexOf(mDoodleInputText));
                    mDoodleInputTextEditText.setText(kept);
                    mDoodleInputTextEditText.setSelection(kept.length());
                }
                mDoodleInputTextEditText.addTextChangedListener(this);
            }
        });
    }

    /**
     * set those btn event
     */
    private void setButtonsEvent() {
        if (mOnClickListener == null){
            return ;
        }
        mDoodleSwitchButton.setOnClickListener(mOnClickListener);
        mDoodleUndoButton.setOnClickListener(mOnClickListener);
        mDoodleSettingTimeText.setOnClickListener(mOnClickListener);
        mDoodleSettingSendText.setOnClickListener(mOnClickListener);
        mSwitchInputBtn.setOnClickListener(mOnClickListener);
    }

    private void sendButtonEvent(View v) {
        if(!isSend){
            changeIMMStatus(null, false);
            isSend = true;
            // Preview, strokes and text field are merged at the portrait screen size from
            // Variables, turned into bytes, and written to a file whose path goes into the result.
            byte[] mCanvasBitmap = DoodleUtil.getCanvasBitmap(mDoodleImagePreview, mDoodleCanvasView,
                    mDoodleInputTextEditText, Variables.screenWidthForPortrait,
                    Variables.screenHeightForPortrait);
            String path = DoodleUtil.saveToLocal(mCanvasBitmap);

            int lifetime = mNumberPicker.getValue();
            Intent data = new Intent();
            data.putExtra("doodle_path", path);
            data.putExtra("doodle_livetime", lifetime);

            Log.d(TAG,"save to Local "+ path);
            setResult(RESULT_OK, data);
        }
        // finish runs even when isSend is already true, so repeated taps close the screen without
        // saving again.
        finish();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Log.d(TAG, "activity touch action:"+event.getAction());
        // Android calls this only for touches that no child view consumed. In paint mode these
        // become strokes; otherwise returning false leaves them to default handling.
        if (isStrokeEnable) {
            event.offsetLocation(0, 0);
            mDoodleCanvasView.drawOnCanvas(event);
            return true;
        } else {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
            }
        }
        return false;
    }

    public void closePopEvery() {
        changeIMMStatus(null, false);
        if (TextUtils.isEmpty(mDoodleInputText)) {
            mDoodleInputTextEditText.setVisibility(View.GONE);
        }

    }

    public void changeUndoStatus(int status) {
    }

    /**
     * 取位图中 x 处、垂直中线上的像素颜色
     *
     * @param bit bitmap
     * @param x   x
     * @param y   y
     * @return PixelColor，越界时返回 -100
     */
    public int getRectColor(Bitmap bit, int x, int y) {

        int width = bit.getWidth();
        int height = bit.getHeight();
        // x , y 不包含边界
        if (x < width && x > 0 && y < height && y > 0) {
            int centerY = height / 2;
            return bit.getPixel(x, centerY);
        } else {
            return -100;
        }
    }

    protected void changePaintVisiable(int visiable) {
        Log.d("paint", "status:" + visiable);
        // Showing the strip also sets the popup swatch to the canvas's current color, so the
        // swatch matches the pen before the first color touch.
        if (visiable == View.VISIBLE) {
            mDoodleCanvasView.hasUndoStrok();
            mDoodleSwitchBg.setBackgroundColor(mDoodleCanvasView.getCurrentColor());
        }
        mDoodleColorLinealayout.setVisibility(visiable);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed first so that no window stays attached to the destroyed
        // activity. The decoded bitmap is then recycled, and both popups are dismissed and
        // dropped.
        dismissDialogProgress();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mPopupwindow != null) {
            if (mPopupwindow.isShowing()) {
                mPopupwindow.dismiss();
            }
            mPopupwindow = null;
        }
        
        if(mPopInc != null){
        	 if (mPopInc.isShowing()) {
        		 mPopInc.dismiss();
             }
        	 mPopInc = null;
        }

        System.gc();
        Log.d("doodle", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        isSend = false;
        Log.d("doodle", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard and clears the field's focus whenever the activity leaves the
        // foreground.
        closeEditTextFocus();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v == mImgLeft) {
            finish();
        }
        // The right title button hides the keyboard, shows the progress dialog and sends.
        // sendButtonEvent then finishes, and onDestroy dismisses the dialog.
        if (v == txtRight) {
            Methods.hideSoftInputMethods(mDoodleInputTextEditText);

            showDialogProgress();
            sendButtonEvent(v);
        }
    }

    private void showDialogProgress() {
        // onCreate already builds the dialog; this only builds it again if the field is null.
        if (mDialogProgress == null) {
            initProgressBar();
        }
        mDialogProgress.show();
    }

    private void dismissDialogProgress() {
        if (mDialogProgress != null && mDialogProgress.isShowing()) {
            mDialogProgress.cancel();
            mDialogProgress.dismiss();
        }
    }

    public void initProgressBar() {
        mDialogProgress = new ProgressDialog(this);
        mDialogProgress.setMessage(getResources().getString(
                R.string.v6_0_freshman_group_name_edit_requesting));
        // The user can close the dialog with the back key.
        mDialogProgress.setCancelable(true);
    }
    
    private void showDoodleInc(boolean on) {
    	
    	// The overlay view is built once and reused, but each call wraps it in a new full-screen
    	// PopupWindow. When on is true, that window is shown at (0, 0) over the root layout.
    	if(mPopIncView == null){
    		mPopIncView = new View(this);
    		mPopIncView.setBackgroundResource(R.drawable.doodle_inc);
    		mPopIncView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mPopInc != null && mPopInc.isShowing()){
						mPopInc.dismiss();
					}
				}
			});
    	}
    	mPopInc = new PopupWindow(mPopIncView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	if(on){
    		mPopInc.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    	}else{
    		if(mPopInc != null && mPopInc.isShowing ()){
    			mPopInc.dismiss();
    		}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
