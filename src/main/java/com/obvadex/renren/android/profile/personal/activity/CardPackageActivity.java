/*
 * Shows the user's card list in a recycler view and lets the user redeem a code through a dialog,
 * using CardPackagePresenter for both requests. initData sets up the adapter and asks the
 * presenter for the list. The ICardPackageView callbacks below handle the results: a successful
 * add closes the dialog and reloads the list, and a failed list load falls back to JSON saved
 * through SPUtil. Tapping a card opens CardPackageQrCodeActivity with that card's data.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.profile.personal.Presenter.CardPackagePresenter;
import com.obvadex.renren.android.profile.personal.adapter.CardPackageAdapter;
import com.obvadex.renren.android.profile.personal.bean.CardListBean;
import com.obvadex.renren.android.profile.personal.view.ICardPackageView;
import com.google.gson.Gson;

public class CardPackageActivity extends BaseActivity<CardPackagePresenter> implements ICardPackageView {
    @BindView(R.id.iv_card_back)
    ImageView ivCardBack;
    @BindView(R.id.tv_activation)
    TextView tvActivation;
    @BindView(R.id.rcv_card_package)
    YRecyclerView rcvCardPackage;

    /**
     * Created on the first tap of the activation text and reused after that; it stays null until
     * then, which is why the result callbacks check it before dismissing.
     */
    private Dialog codeDialog;
    private CardPackageAdapter cardPackageAdapter;
    /**
     * Input field inside codeDialog, assigned when the dialog is built; it is read when the verify
     * button is tapped and cleared before each showing.
     */
    private EditText etInputCode;

    @Override
    public int getContentLayout() {
        return R.layout.activity_card_package;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle savestate) {
        rcvCardPackage.setLayoutManager(new LinearLayoutManager(this));
        cardPackageAdapter = new CardPackageAdapter(this);
        // Pull-to-refresh is turned off, so in this class the list is reloaded only by initData
        // and addCardSuccess.
        rcvCardPackage.setRefreshEnabled(false);
        rcvCardPackage.setAdapter(cardPackageAdapter);
        // Packs the tapped card's publisher head URL, title, invite code and link URL under the
        // same keys that CardPackageQrCodeActivity.initData reads back.
        cardPackageAdapter.setOnItemClickListener((BaseRecycleViewAdapter.OnItemClickListener<CardListBean.DataBean>) (dataBean, position, type) -> {
            Bundle bundle = new Bundle();
            bundle.putString("headImage", dataBean.publisher_head_url);
            bundle.putString("title", dataBean.title);
            bundle.putLong("inviteCode", dataBean.invite_code);
            bundle.putString("linkUrl", dataBean.link_url);
            intent2Activity(CardPackageQrCodeActivity.class, bundle);
        });
        // Requested last, after the adapter and click listener are in place, so whichever result
        // callback runs finds the adapter ready.
        getPresenter().getCardList();
    }

    @Override
    public void showRootLayoutStatus(int state) {

    }

    @Override
    protected CardPackagePresenter createPresenter() {
        return new CardPackagePresenter(this, this, initTag());
    }

    @OnClick({R.id.iv_card_back, R.id.tv_activation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_card_back:
                onBackPressed();
                break;
            case R.id.tv_activation:
                if (codeDialog == null) {
                    codeDialog = new Dialog(this);
                    Window dialogWindow = codeDialog.getWindow();
                    // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
                    // background shows.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                    View inflate = View.inflate(this, R.layout.dialog_verification_code, null);
                    etInputCode = inflate.findViewById(R.id.et_input_code);
                    inflate.findViewById(R.id.tv_verify_code).setOnClickListener(v -> {
                        // Sends the trimmed text as typed; an empty string is passed on too, since
                        // nothing checks it here.
                        getPresenter().verifyCode(etInputCode.getText().toString().trim());
                    });
                    inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                        codeDialog.dismiss();
                    });
                    codeDialog.setContentView(inflate);
                }
                // Clearing before showing means a reopened dialog never shows the previous
                // attempt's code; a tap while the dialog is already showing does nothing.
                if (!codeDialog.isShowing()) {
                    if (etInputCode != null) {
                        etInputCode.setText("");
                    }
                    codeDialog.show();
                }
                break;
        }
    }

    @Override
    public void addCardSuccess() {
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
        // Reloads the list so the newly added card appears; the failure path below only closes the
        // dialog.
        getPresenter().getCardList();
    }

    @Override
    public void addCardFail() {
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
    }

    @Override
    public void getCardListSuccess(CardListBean cardListBean) {
        // An empty list leaves the adapter's current rows untouched rather than clearing them;
        // this path passes true, while the cached path passes false.
        if (!ListUtils.isEmpty(cardListBean.data)) {
            cardPackageAdapter.setIntenetRequst(true);
            cardPackageAdapter.setData(cardListBean.data);
        }
    }

    @Override
    public void getCardListFail() {
        // Falls back to JSON saved under the "cardBean" key; with nothing saved, the list is left
        // as it is.
        String cardBean = SPUtil.getString("cardBean", "");
        if (TextUtils.isEmpty(cardBean)) {
            return;
        }

        // Malformed JSON is swallowed by the empty catch, leaving the list unchanged.
        try {
            CardListBean cardListBean = new Gson().fromJson(cardBean, CardListBean.class);
            if (!ListUtils.isEmpty(cardListBean.data)) {
                cardPackageAdapter.setIntenetRequst(false);
                cardPackageAdapter.setData(cardListBean.data);
            }
        }catch (Exception e) {

        }
    }
}
