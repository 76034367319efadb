/*
 * Modal dialog that shows a reward that was just claimed: its count, its name and its icon, all
 * taken from a Bundle. Callers go through showProfileEditGetGiftDialog, which turns off
 * touch-outside cancel and can also block the back key before showing the dialog. onCreate loads
 * the layout, binds the views, copies the Bundle values into fields and then fills the views from
 * them. The confirm button dismisses the dialog and then shows a toast.
 */
package com.obvadex.renren.android.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

public class ProfileEditGetGiftDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ProfileEditGetGiftDialog";

    private Context mContext;
    private LayoutInflater mInflater;
    private TextView mGiftCountTv, mGiftNameTv, mGiftNumMarkTv;
    private Button mConfirm;
    private AutoAttachRecyclingImageView mGiftIcon;
    private int mGiftCount;
    private String mGiftName, mGiftUrl;

    private Bundle args;

    /**
     * With cancelable false, only the confirm button can close the dialog. GiftReceiveResponse
     * calls this with false and a null dismiss listener, so no listener is attached.
     */
    public static void showProfileEditGetGiftDialog(Context context, boolean cancelable, DialogInterface.OnDismissListener listener, Bundle args) {
        ProfileEditGetGiftDialog dialog = ProfileEditGetGiftDialog.create(context, R.style.RenrenConceptDialog, args);
        dialog.setCanceledOnTouchOutside(false);
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        if(!cancelable){
            dialog.setOnKeyListener(new OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key's down and up events, so the dialog
                    // stays open. Every other key returns false and gets default handling.
                    if ((keyCode) == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        dialog.show();
    }


    public ProfileEditGetGiftDialog(Context context, int themeResId, Bundle args) {
        super(context, themeResId);
        mContext = context;
        this.args = args;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static ProfileEditGetGiftDialog create(Context context, int themeResId, Bundle args) {
        return new ProfileEditGetGiftDialog(context, themeResId, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initViews must run before initListeners and loadData, because both
        // use the view fields. initData must run before loadData, because loadData reads the gift
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_get_gift_dialog);
        initViews();
        initListeners();
        initData();
        loadData();
    }

    private void initViews() {
        mConfirm = (Button) findViewById(R.id.confirm);
        mGiftCountTv = (TextView) findViewById(R.id.num_tip);
        mGiftNameTv = (TextView) findViewById(R.id.name_tip);
        mGiftIcon = (AutoAttachRecyclingImageView) findViewById(R.id.gift_img);
        mGiftNumMarkTv = (TextView) findViewById(R.id.num_mark);
    }

    private void initListeners() {
        mConfirm.setOnClickListener(this);
    }

    /**
     * With null args, or with keys missing, the fields stay at 0 and null (getInt gives 0 and
     * getString gives null). loadData then leaves the layout's default text and image as they are.
     */
    private void initData() {
        if(args != null){
            mGiftCount = args.getInt("giftCount");
            mGiftName = args.getString("giftName");
            mGiftUrl = args.getString("giftUrl");
        }
    }

    private void loadData() {
        // Only a positive count is shown. For a count of 3, the mark becomes "3" and the tip
        // string is formatted with "3" as its argument. A count of 0 or less leaves both views
        // unchanged.
        if(mGiftCount > 0){
            mGiftNumMarkTv.setText(String.valueOf(mGiftCount));
            mGiftCountTv.setText(String.format(mContext.getResources().getString(R.string.profile_edit_get_gift_wish_num_tip), String.valueOf(mGiftCount)));
        }
        // An empty or null name or URL skips its view, so one missing field does not hide the
        // others.
        if(!TextUtils.isEmpty(mGiftName)){
            mGiftNameTv.setText(mGiftName);
        }
        if(!TextUtils.isEmpty(mGiftUrl)){
            // The icon loads with default LoadOptions and no load listener, so a failed load goes
            // unreported.
            mGiftIcon.loadImage(mGiftUrl, new LoadOptions(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The dialog is dismissed before the toast is shown.
                dismiss();
                Methods.showToast("成功领取礼券", true);
                break;
        }
    }


    public interface OnConfirmListener{
        void confirm();
    }
}
