/*
 * Collects a name, sex, optional hometown and school, and an image captcha on a recovery step,
 * then opens SelectUserListActivity with them to pick a matching user. The presenter fetches the
 * captcha, which arrives through initIMgCode2View; the image is shown and its ick token is kept
 * for submission. mType and mFromType are restored in initData before the tips are drawn. They
 * choose titles, hide the hometown and school row, and decide in onActivityResult whether the
 * chosen user is returned to the caller or passed on to FindAccountSecondActivity. Several
 * child-screen outcomes, including every non-OK result, fetch a fresh captcha.
 */
package com.obvadex.renren.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.common.utils.BaseStringUtils;
import com.obvadex.renren.common.utils.CitiesDataHelper;
import com.obvadex.renren.common.views.dialog.CitiesDialog;
import com.obvadex.renren.common.views.picker.view.ConditionPickerView;
import com.obvadex.renren.login.beans.GetImgVerifiCationCodeBean;
import com.obvadex.renren.login.beans.RegionBean;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.login.beans.SelectUserListBean;
import com.obvadex.renren.login.presenters.FindAccountThirdPresenter;
import com.obvadex.renren.login.presenters.IFindAccountThirdView;
import com.obvadex.renren.login.utils.RenRenTextUtils;

import java.util.ArrayList;
import java.util.List;

public class FindAccountThirdActivity extends BaseActivity<FindAccountThirdPresenter> implements IFindAccountThirdView {

  /**
   * Request codes matched in onActivityResult to tell the school picker's result from the user
   * list's result.
   */
  private static final int START_CHECK_SCHOOL_ACTIVITY = 301;
  private static final int START_CHECK_USER_ACTIVITY = 302;
  @BindView(R.id.iv_renrenwang_search_account)
  ImageView ivRenrenwangSearchAccount;
  @BindView(R.id.tv_renrenwang_recall_find_account_third_top_tip)
  TextView tvRenrenwangRecallFindAccountThirdTopTip;
  @BindView(R.id.tv_renrenwang_recall_find_account_third_sex)
  TextView tvRenrenwangRecallFindAccountThirdSex;
  @BindView(R.id.tv_renrenwang_recall_find_account_third_school)
  TextView tvRenrenwangRecallFindAccountThirdSchool;
  @BindView(R.id.tv_renrenwang_recall_find_account_third_home_town)
  TextView tvRenrenwangRecallFindAccountThirdHomeTown;
  @BindView(R.id.et_renrenwang_recall_find_account_third_name)
  EditText etRenrenwangRecallFindAccountThirdName;
  @BindView(R.id.et_renrenwang_recall_find_account_third_verification_code)
  EditText etRenrenwangRecallFindAccountThirdVerificationCode;
  @BindView(R.id.iv_renrenwang_recall_find_account_third_verification_code)
  ImageView ivRenrenwangRecallFindAccountThirdVerificationCode;
  @BindView(R.id.rl_renrenwang_recall_find_account_third_verification_code)
  RelativeLayout rlRenrenwangRecallFindAccountThirdVerificationCode;
  @BindView(R.id.tv_renrenwang_promat_btn)
  TextView tvRenrenwangPromatBtn;
  @BindView(R.id.tv_renrenwang_promat_text)
  TextView tvRenrenwangPromatText;
  @BindView(R.id.ll_renrenwang_recall_find_account_third)
  LinearLayout llRenrenwangRecallFindAccountThird;
  @BindView(R.id.ll_renrenwang_recall_find_account_third_home_town_school)
  LinearLayout llRenrenwangRecallFindAccountThirdHomeTownSchool;
  @BindView(R.id.ll_renrenwang_recall_top_title)
  LinearLayout llRenrenwangRecallTopTitle;
  @BindView(R.id.tv_renrenwang_recall_top_title)
  TextView tvRenrenwangRecallTopTitle;
  @BindView(R.id.tv_renrenwang_recall_top_total_number)
  TextView tvRenrenwangRecallTopTotalNumber;
  @BindView(R.id.tv_renrenwang_recall_top_tip)
  TextView tvRenrenwangRecallTopTip;
  @BindView(R.id.tv_renrenwang_recall_top_account_number)
  TextView tvRenrenwangRecallTopAccountNumber;
  /**
   * 0 means nothing has been chosen yet and keeps isCanGoon false; the sex picker sets it to 1 or
   * 2.
   */
  private int sex = 0;
  private CitiesDialog mCitiesDialog;
  private ConditionPickerView conditionPickerView;
  /**
   * Replaced on every captcha arrival and forwarded under the key mImgIck next to the typed code.
   */
  private String mImgIck;
  private int mFromType;// 1 申诉 0 找回
  private int mType;// 1 找回密码 0 找回帐号
  private SchoolBean mSchoolBean;
  private RegionBean mRegionBean;

  /**
   * Restored from saved state and forwarded to the user list only when non-empty.
   */
  private ArrayList<SelectUserListBean.FriendsBean> mFriendsList;
  private String userId;
  private String account;

  @Override
  public void initData(Bundle savedInstanceState) {
    // Values are restored only from a saved instance. On a fresh start nothing here assigns them,
    // so mType and mFromType stay 0 and userId, account and mFriendsList stay null. This must come
    // before the two init calls, which branch on these fields.
    if (savedInstanceState != null) {
      mType = savedInstanceState.getInt("type", 0);
      mFriendsList = savedInstanceState.getParcelableArrayList("friendsList");
      userId = savedInstanceState.getString("userId");
      account = savedInstanceState.getString("account");
      mFromType = savedInstanceState.getInt("FromType", 0);
    }
    initTopTip();
    initBottomTip();
    // The first captcha request is made here; its result arrives later through initIMgCode2View.
    getPresenter().getImgCode(mType);
    etRenrenwangRecallFindAccountThirdName.setHint(BaseStringUtils.highLight(this, getResources().getString(R.string.renrenwang_recall_find_account_third_name_hint), R.color.c_D8D8D8, "姓名"));
    tvRenrenwangRecallFindAccountThirdSex.setHint(BaseStringUtils.highLight(this, getResources().getString(R.string.renrenwang_recall_find_account_third_sex_hint), R.color.c_D8D8D8, "性别"));
  }

  @Override
  protected FindAccountThirdPresenter getPresenter() {
    // Every call constructs a new FindAccountThirdPresenter, passing this activity as the first
    // two arguments and initTag() as the third. Each getImgCode request below goes through such a
    // call.
    return new FindAccountThirdPresenter(this, this, initTag());
  }

  @OnTextChanged(R.id.et_renrenwang_recall_find_account_third_name)
  public void onTextChanged() {
    // Both text fields re-run isCanGoon on every change, so the search icon tracks the inputs as
    // they are typed.
    isCanGoon();
  }

  @OnTextChanged(R.id.et_renrenwang_recall_find_account_third_verification_code)
  public void onTextChanged2() {
    isCanGoon();
  }

  @Override
  public int getContentLayout() {
    return R.layout.renrenwang_activity_find_account_third;
  }

  @OnClick({R.id.tv_renrenwang_recall_find_account_third_sex, R.id.tv_renrenwang_recall_find_account_third_home_town, R.id.rl_renrenwang_recall_find_account_third_back, R.id.tv_renrenwang_recall_find_account_third_school, R.id.iv_renrenwang_recall_find_account_third_verification_code, R.id.rl_renrenwang_recall_find_account_third_search_id})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.tv_renrenwang_recall_find_account_third_sex) {
      hidekeyboard();
      showCheckSexPicker();
    } else if (id == R.id.tv_renrenwang_recall_find_account_third_home_town) {
      selectAddress();
    } else if (id == R.id.tv_renrenwang_recall_find_account_third_school) {
      // Opens the school finder for a result under START_CHECK_SCHOOL_ACTIVITY, which
      // onActivityResult handles; the bottom-in animation is applied right after starting it.
      intent2Activity(FindSchoolActivity.class, null, START_CHECK_SCHOOL_ACTIVITY);
      overridePendingTransition(R.anim.bottom_in, 0);
    } else if (id == R.id.rl_renrenwang_recall_find_account_third_back) {
      onBackPressed();
    } else if (id == R.id.iv_renrenwang_recall_find_account_third_verification_code) {
      getPresenter().getImgCode(mType);
    } else if (id == R.id.rl_renrenwang_recall_find_account_third_search_id) {
      // The same check that sets the search icon gates the search, and a failing check makes the
      // tap do nothing. Hometown and school are not checked, so mRegionBean and mSchoolBean may be
      // put as null.
      if (isCanGoon()) {
        Bundle bundle = new Bundle();
        bundle.putString("Name", getName());// 姓名
        bundle.putInt("Sex", sex);// 性别 1男2女
        bundle.putInt("Type", mType);
        bundle.putInt("FromType", mFromType);
        bundle.putParcelable("RegionBean", mRegionBean);
        bundle.putParcelable("SchoolBean", mSchoolBean);
        bundle.putString("userId", userId);
        bundle.putString("account", account);
        bundle.putString("mImgIck", mImgIck);
        bundle.putString("mImgCode", getImgCode());// 验证码
        // The list key is left out entirely when the list is null or empty.
        if (!ListUtils.isEmpty(mFriendsList)) {
          bundle.putParcelableArrayList("friendsList", mFriendsList);
        }
        intent2Activity(SelectUserListActivity.class, bundle, START_CHECK_USER_ACTIVITY);
      }
    }
  }

  private void showCheckSexPicker() {
    // The picker is built once with two options; the item listener below maps position 0 to sex 1
    // and position 1 to sex 2.
    if (conditionPickerView == null) {
      ArrayList<String> optionItems = new ArrayList<>();
      optionItems.add("男");
      optionItems.add("女");
      conditionPickerView = new ConditionPickerView(this, optionItems);
    }
    if (!conditionPickerView.isShowing()) {
      // showAtLocation is given the layout resource id from getContentLayout(). lightof runs only
      // when the picker was not already visible, and lighton is the dismiss listener, so the two
      // calls stay paired.
      conditionPickerView.showAtLocation(getContentLayout());
      lightof();
    }
    // Both listeners are set again on every call, replacing the previous ones on the same picker
    // instance.
    conditionPickerView.setOnDismissListener(this::lighton);
    conditionPickerView.setOnItemClickListener(position -> {
      // For example, picking the second item gives position 1, so sex becomes 2 and the label
      // shows R.string.women. isCanGoon then re-evaluates with the new value.
      sex = position + 1;
      if (sex == 1) {
        tvRenrenwangRecallFindAccountThirdSex.setText(R.string.man);
      } else if (sex == 2) {
        tvRenrenwangRecallFindAccountThirdSex.setText(R.string.women);
      }
      isCanGoon();
    });
  }

  private void selectAddress() {
    // The dialog and its listener are created on first use only; later taps just show the same
    // dialog again.
    if (mCitiesDialog == null) {
      List<CitiesDataHelper.FirstClass> homeDatas = CitiesDataHelper.getInstance(this).getHomeDatas();
      mCitiesDialog = new CitiesDialog(this, homeDatas, null, null);
      mCitiesDialog.setOnCitySelectedListener((province, city, regionId) -> {
        if (mCitiesDialog != null) {
          mCitiesDialog.dismiss();
        }
        // One RegionBean is reused across selections, so a new choice overwrites province, city
        // and regionId in place.
        if (mRegionBean == null) {
          mRegionBean = new RegionBean();
        }
        mRegionBean.province = province;
        mRegionBean.city = city;
        mRegionBean.regionId = regionId;
        // The label is the plain concatenation passed through formartEmptyString; for example,
        // province "X" and city "Y" give "XY".
        tvRenrenwangRecallFindAccountThirdHomeTown.setText(StringUtils.instance().formartEmptyString(province + city));
      });
    }
    mCitiesDialog.show();
  }

  /**
   * 根据用户的录入，判断按钮的颜色
   */
  private boolean isCanGoon() {
    // Valid input means a trimmed name of at least two characters, a chosen sex and a trimmed code
    // of at least four characters. For example, name "A" or code "12a" fails, while name "Al", sex
    // 1 and code "12ab" passes. The result sets the search icon and is also returned for the click
    // gate.
    if (TextUtils.isEmpty(getName()) || getName().length() <= 1 || sex == 0 || TextUtils.isEmpty(getImgCode()) || getImgCode().length() <=
        3) {
      ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_search);
      return false;
    } else {
      ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_search_up_confirm);
      return true;
    }
  }

  @Override
  public String getName() {
    return etRenrenwangRecallFindAccountThirdName.getText().toString().trim();
  }

  @Override
  public String getImgCode() {
    return etRenrenwangRecallFindAccountThirdVerificationCode.getText().toString().trim();
  }

  @Override
  public void initTopTip() {
    // Appeal mode (mFromType 1) takes this branch whatever mType is. Otherwise mType 0 or 1
    // selects the title and its icon; any other value leaves the title as it was, while the top
    // tip uses the second text.
    if (mFromType == 1) {
      tvRenrenwangRecallFindAccountThirdTopTip.setText(getResources().getString(R.string.renrenwang_recall_find_account_third_top_tip));
      tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_appeal_commit_id_card_title);
      tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_edit, 0, 0, 0);
    } else {
      if (mType == 0) {
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_find_account_title);
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_find_account, 0, 0, 0);
      } else if (mType == 1) {
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_reset_pwd_title);
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_reset_pwd, 0, 0, 0);
      }

      if (mType == 0) {
        tvRenrenwangRecallFindAccountThirdTopTip.setText(getResources().getString(R.string.renrenwang_recall_find_account_third_top_tip));
      } else {
        tvRenrenwangRecallFindAccountThirdTopTip.setText(getResources().getString(R.string.renrenwang_recall_find_account_third_top_tip2));
      }
    }
    // The total recall count from UserManager is written in every mode.
    RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
  }

  @Override
  public void initBottomTip() {
    // Only mType 0 shows the hometown and school row; every other value hides it with GONE, so it
    // takes no space.
    if (mType == 0) {
      tvRenrenwangPromatText.setText(getResources().getString(R.string.renrenwang_recall_find_account_third_bottom_tip));
      llRenrenwangRecallFindAccountThirdHomeTownSchool.setVisibility(View.VISIBLE);
    } else {
      tvRenrenwangPromatText.setText(getResources().getString(R.string.renrenwang_recall_find_account_third_bottom_tip2));
      llRenrenwangRecallFindAccountThirdHomeTownSchool.setVisibility(View.GONE);
    }

  }

  @Override
  public void initIMgCode2View(GetImgVerifiCationCodeBean bean) {
    // NO_WRAP decodes a Base64 string without line breaks, and malformed input makes Base64.decode
    // throw IllegalArgumentException. Glide shows the placeholder while loading and the error
    // drawable if the bytes cannot be decoded as an image.
    byte[] decode = Base64.decode(bean.imageBase64String, Base64.NO_WRAP);
    Glide.with(this).load(decode == null ? "" : decode).apply(new RequestOptions().placeholder(R.drawable.icon_renrenwang_recall_default_loading_img_code).error(R.drawable.icon_renrenwang_recall_default_img_code)).into(ivRenrenwangRecallFindAccountThirdVerificationCode);
    // The ick is stored after the image load starts; it is read only when the search bundle is
    // built.
    mImgIck = bean.ick;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, from either child, fetches a fresh captcha and keeps the
    // entered fields as they are.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case START_CHECK_SCHOOL_ACTIVITY:
          mSchoolBean = data.getParcelableExtra("SchoolBean");
          if (mSchoolBean != null) {
            // The school type code returned by the picker is rewritten before it is kept. "0"
            // becomes "4", "1" and "2" become "2", "3" becomes "1", "4" becomes "0" and "5"
            // becomes empty; any other value is kept. equals is called on type, so type must be
            // non-null here.
            if (mSchoolBean.type.equals("0")) {
              mSchoolBean.type = "4";
            } else if (mSchoolBean.type.equals("1")) {
              mSchoolBean.type = "2";
            } else if (mSchoolBean.type.equals("2")) {
              mSchoolBean.type = "2";
            } else if (mSchoolBean.type.equals("3")) {
              mSchoolBean.type = "1";
            } else if (mSchoolBean.type.equals("4")) {
              mSchoolBean.type = "0";
            } else if (mSchoolBean.type.equals("5")) {
              mSchoolBean.type = "";
            }
            tvRenrenwangRecallFindAccountThirdSchool.setText(StringUtils.instance().formartEmptyString(mSchoolBean.name));
          }
          break;
        case START_CHECK_USER_ACTIVITY:
          // With no result intent, a fresh captcha is fetched and nothing else changes.
          if (data == null) {
            getPresenter().getImgCode(mType);
            return;
          }
          SelectUserListBean.FriendsBean friendsBean = data.getParcelableExtra("UserBean");
          // A result without a UserBean marks this activity's own result as cancelled and fetches
          // a fresh captcha, but the activity stays open.
          if (friendsBean == null) {
            setResult(RESULT_CANCELED);
            getPresenter().getImgCode(mType);
          } else {
            // In appeal mode the chosen user goes back to the caller whatever mType is.
            if (mFromType == 1) {//申诉
              Intent mData = new Intent();
              mData.putExtra("UserBean", friendsBean);
              setResult(Activity.RESULT_OK, mData);
              finish();
              return;
            }
            // For mType 0 the user's id is passed to FindAccountSecondActivity as a string under
            // "Id". For any other mType the user is returned to the caller. Both paths finish this
            // activity.
            if (mType == 0) {
              Bundle bundle = new Bundle();
              bundle.putString("Id", String.valueOf(friendsBean.user_id));
              intent2Activity(FindAccountSecondActivity.class, bundle);
              finish();
            } else {
              Intent mData = new Intent();
              mData.putExtra("UserBean", friendsBean);
              setResult(Activity.RESULT_OK, mData);
              finish();
            }
          }
          break;
      }

    } else {
      getPresenter().getImgCode(mType);
    }
  }

  @Override
  public void addActivity() {
    // Registers this activity with the shared ActivityManagementUtils instance.
    ActivityManagementUtils.instance().addActivity(this);
  }

  @Override
  public void showRootLayoutStatus(int type) {

  }
}
