/*
 * Collects an album password in one of two modes, chosen by the inputType argument. In mode 0 it
 * sends the trimmed password with a one-photo request for the album passed as AlbumInfoBean, and
 * returns the password only if the server accepts it. In mode 1 it returns the trimmed password
 * directly, provided it is at most 30 characters. The result goes back to the starting activity as
 * RESULT_OK, with the password under RESULT_PARAM_PASSWORD and the album bean beside it. Closing
 * the screen goes through dismissFragment.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;

public class InputAlbumPasswordFragment extends BaseFragment {
    //返回时用的code
    public static final int REQUEST_CODE = 4097;

    //传入时传入的参数，由对应key传入inputType=1表示设置相册密码，输入inputType=0表示要查看对应的受保护相册
    private static final String PARAM_INPUT_TYPE = "inputType";
    // 输入框的类型，0是输入相册密码
    private int inputType;
    //传出参数，由对应key传出，密码
    public static final String RESULT_PARAM_PASSWORD = "resultPassword";

    private EditText etInput;

    /**
     * 传入参数，传入对应的相册对象
     */
    public static final String PARAM_ALBUM_INFO="albumInfo";

    private AlbumInfoBean infoBean;
    private TitleBarLayout titleBarLayout;

    /**
     * 启动这个界面
     * @param activity
     * @param inputType 0表示输入访问密码，1表示设置新密码
     */
    public static void show(Activity activity,int inputType){
        Bundle bundle=new Bundle();
        bundle.putInt(PARAM_INPUT_TYPE,inputType);
        TerminalIActivity.showForResult(activity, InputAlbumPasswordFragment.class, bundle, REQUEST_CODE);
        AnimationManager.overridePendingTransition(activity,true,AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * 启动这个界面,
     * @param activity
     */
    public static void show(Activity activity,AlbumInfoBean albumInfoBean){
        Bundle bundle=new Bundle();
        bundle.putInt(PARAM_INPUT_TYPE,0);
        bundle.putSerializable(PARAM_ALBUM_INFO,albumInfoBean);
        TerminalIActivity.showForResult(activity, InputAlbumPasswordFragment.class, bundle, REQUEST_CODE);
        AnimationManager.overridePendingTransition(activity,true,AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_album_password, null);
        titleBarEnable = false;
        etInput = (EditText) view.findViewById(R.id.et_input_password);
        titleBarLayout=view.findViewById(R.id.title_bar);
        initData();
        return view;
    }

    private void initData() {
        // Values come from the Bundle built by show; when the album key is absent, infoBean is
        // null.
        inputType=args.getInt(PARAM_INPUT_TYPE);
        infoBean= (AlbumInfoBean) args.getSerializable(PARAM_ALBUM_INFO);
        etInput.setHint("请输入相册密码");

        etInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled for any non-empty text, including text that is only spaces,
                // which onSave then rejects.
                titleBarLayout.setSaveEnable(etInput.getText().toString().length()>0);
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        titleBarLayout.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override public void onCancel() {
                dismissFragment();
            }
            @Override public void onSave() {
                String resultPassword=etInput.getText().toString();
                // Empty or whitespace-only input shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(resultPassword)||TextUtils.isEmpty(resultPassword.trim()) ) {
                    Methods.showToast("请输入密码", false);
                    return;
                }
                // Check mode sends the trimmed password. Set mode caps the trimmed length at 30,
                // and setResultParam returns the trimmed text from the field.
                if (inputType==0){
                    checkedPassword(resultPassword.trim());
                }else {
                    if (resultPassword.trim().length()>30){
                        Methods.showToast("密码长度不能超过30个字符", false);
                        return;
                    }
                    setResultParam();
                    dismissFragment();
                }
            }
        });
    }

    //设置标题
    @Override public String onSetTitleString() {
        // Any inputType other than 1 gets the access-password title.
        return inputType==1?"设置相册密码":"访问密码";
    }

    /**
     * 设置传出的参数
     */
    private void setResultParam() {
        // The trimmed text is read again from the field rather than passed in; infoBean may be
        // null in set mode, and it is put as a Serializable extra in either case.
        String password = etInput.getText().toString().trim();
        Intent intent=new Intent();
        intent.putExtra(RESULT_PARAM_PASSWORD,password);
        intent.putExtra(PARAM_ALBUM_INFO,(Serializable) infoBean);
        getActivity().setResult(Activity.RESULT_OK,intent);
    }

    private void checkedPassword(String password){
        if (infoBean!=null){
            // Asks for one photo of the album, passing the password; work that touches views is
            // posted from the callback with runOnUiThread.
            ServiceProvider.getPhotos3G(infoBean.albumId, 0L, infoBean.userId, 1, 1, 0,password, new INetResponse() {
                @Override public void response(INetRequest req, JsonValue obj) {
                    JsonObject map = (JsonObject) obj;
                    // On success the password is returned and the screen closes. Error code 20003
                    // shows the wrong-password dialog and any other error shows a generic failure
                    // dialog; in both error cases the screen stays open for another try.
                    if (Methods.noError(req, map, false)) {
                        //该请求不需要做错误判断，有错误也不会提示
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                setResultParam();
                                dismissFragment();
                            }
                        });
                    } else {
                        int error_code = (int) map.getNum("error_code");
                        if (error_code==20003){
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    CenterTipDialog.showTipDialog(getActivity(), "访问失败", "密码输入错误，请重新输入",null);
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    CenterTipDialog.showTipDialog(getActivity(), "访问失败", "请求失败，请稍后再试！",null);
                                }
                            });
                        }
                    }
                }
            }, false, true);
        }else {
            // Without an album there is nothing to check, so the screen closes with no result set.
            dismissFragment();
        }
    }
    private void dismissFragment() {
        // Pops the fragment and passes false to overridePendingTransition, where show passes true.
        getActivity().popFragment();
        AnimationManager.overridePendingTransition(getActivity(),false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }
}
