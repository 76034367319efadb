/*
 * Lets the user edit the labels of one interest category (music, books, movies, comics, games,
 * sports or hobbies) on a profile. The category comes from the "type" argument. onCreate reads the
 * profile model, personalInfo and type from the arguments. onViewCreated merges the stored labels
 * with the model's suggested labels into mergeLables. Tapping a row toggles its selection, and
 * typed text adds a new label. Saving writes the selection into personalInfo and sends it to the
 * server. Back navigation asks for confirmation whenever the selection differs from the string
 * stored in personalInfo.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.SoftInputAndScreenOrientationChangeManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 爱好信息编辑界面
 */
public class EditMyInterestFragment extends BaseFragment {
    private static final String TAG = "EditMyInterestFragment";
    private FrameLayout mRootView = null;
    /**
     * Profile data: its uid decides isMe, and its defaultMessage supplies the suggested labels for
     * each category.
     */
    private ProfileModel mModel = null;
    /**
     * Holds one label string per category; only the field picked by type is read or written here,
     * but the whole object is serialized for the request and the result intent.
     */
    private PersonalInfo personalInfo;
    private boolean isChange = false;
    private boolean isMe;
    RenrenConceptDialog dialog;
    private EditText editText;
    private TextView big_title;
    private SoftInputAndScreenOrientationChangeManager mSoftInputAndScreenOrientationChangeManager;

    protected RenrenConceptProgressDialog mProgressDialog;
    private ListView interestList;
    private InterestInfoAdapter mInterestInfoAdapter;
    /**
     * Holds both the selected labels and the suggestions; its selectedList is what gets compared
     * in checkIsChanged and saved in updateInfoWhenSave.
     */
    public NewInterestModelList<InterestSingleModel> mergeLables;
    private EmptyErrorView mEmptyErrorView;
    /**
     * Must be 1 to 7: addDatas uses type - 1 as an array index, and getInt returns 0 when the
     * argument is missing, which would give index -1.
     */
    private int type;//1音乐，2图书，3电影，4动漫，5游戏，6运动，7爱好

    public static final int EDIT_INTEREST_REQUEST_CODE = 1285;

    /**
     * 音乐编辑
     */
    public static final int TYPE_MUSIC = 1;

    /**
     * 图书编辑
     */
    public static final int TYPE_BOOK = 2;

    /**
     * 电影编辑
     */
    public static final int TYPE_MOVIE = 3;

    /**
     * 动漫编辑
     */
    public static final int TYPE_COMIC = 4;

    /**
     * 游戏编辑
     */
    public static final int TYPE_GAME = 5;

    /**
     * 运动编辑
     */
    public static final int TYPE_SPORT = 6;

    /**
     * 爱好编辑
     */
    public static final int TYPE_INTEREST = 7;

    /**
     * 更新个人信息的类型
     */
    private static final int UPDATE_TYPE = 64;

    private ProfileDataHelper mDataHelper = null;
    private int tmpDataVersion = 0;

    /**
     * Returns the stored string for the current category, for example personalInfo.movie when type
     * is 3; returns "" when personalInfo is null or type is outside 1 to 7.
     */
    public String getSelectValue(){
        if(personalInfo == null){
            return "";
        }
        String value = "";
        switch (type) {
            case TYPE_MUSIC:
                value = personalInfo.music;
                break;
            case TYPE_BOOK:
                value = personalInfo.book;
                break;
            case TYPE_MOVIE:
                value = personalInfo.movie;
                break;
            case TYPE_COMIC:
                value = personalInfo.comic;
                break;
            case TYPE_GAME:
                value = personalInfo.game;
                break;
            case TYPE_SPORT:
                value = personalInfo.sport;
                break;
            case TYPE_INTEREST:
                value = personalInfo.interest;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Returns the suggestion string for the current category from mModel.defaultMessage, where
     * comics map to defaultCartoon; it relies on mModel having been set in onCreate.
     */
    public String getValue(){
        String value = "";
        switch (type) {
            case TYPE_MUSIC:
                value = mModel.defaultMessage.defaultMusic;
                break;
            case TYPE_BOOK:
                value = mModel.defaultMessage.defaultBook;
                break;
            case TYPE_MOVIE:
                value = mModel.defaultMessage.defaultMovie;
                break;
            case TYPE_COMIC:
                value = mModel.defaultMessage.defaultCartoon;
                break;
            case TYPE_GAME:
                value = mModel.defaultMessage.defaultGame;
                break;
            case TYPE_SPORT:
                value = mModel.defaultMessage.defaultSport;
                break;
            case TYPE_INTEREST:
                value = mModel.defaultMessage.defaultInterest;
                break;
            default:
                break;
        }
        return value;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataHelper = ProfileDataHelper.getInstance();
        tmpDataVersion = ProfileDataHelper.tmpDataVersion;
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
        // Prefers the model passed in the arguments and falls back to the one ProfileDataHelper
        // provides.
        mModel = (ProfileModel) args.getSerializable("model");
        if(mModel == null){
            mModel = ProfileDataHelper.getInstance().getModel(getActivity());
        }
        personalInfo = (PersonalInfo) args.getSerializable("personalInfo");//防止为空
        if(personalInfo == null){
            // With this fallback, the field writes in updatePersonalInfoModel always have an
            // object to write to.
            personalInfo = new PersonalInfo();
        }
        // The save button in getRightView is shown only when the profile's uid equals the
        // logged-in Variables.user_id.
        isMe = ((mModel.uid == Variables.user_id) ? true : false);
        type = args.getInt("type");
        mSoftInputAndScreenOrientationChangeManager = new SoftInputAndScreenOrientationChangeManager(getActivity());

    }

    @Override
    protected View onCreateView(LayoutInflater in, ViewGroup container,
                                Bundle savedInstanceState) {
        // LayoutInflater.inflate with a non-null root attaches the layout to container and returns
        // container itself, so this cast requires container to be a FrameLayout.
        mRootView = (FrameLayout) in.inflate(R.layout.profile_create_interset_label,
                container);
        interestList = (ListView) mRootView.findViewById(R.id.profile_interest_label_list);
        // findViews calls addDatas, which indexes by type, so type must already have been read in
        // onCreate.
        findViews(mRootView);
        initProgressBar(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored labels get flag 2 and suggestions get flag 0; the click handler below treats flag
        // 0 as "not selected".
        ArrayList<InterestSingleModel> listSelected = InterestDataHelper.stringToList(getSelectValue(), 2);
        ArrayList<InterestSingleModel> listValue = InterestDataHelper.stringToList(getValue(), 0);
        // Rewrites the stored string in listToString's own format, so checkIsChanged compares
        // strings that are formatted the same way. Without this, a stored string in a different
        // format would count as changed before any edit.
        updatePersonalInfoModel(InterestDataHelper.listToString(listSelected));
        mergeLables = new NewInterestModelList<>(listSelected, listValue);
        mInterestInfoAdapter = new InterestInfoAdapter(mergeLables, getActivity());
        interestList.setAdapter(mInterestInfoAdapter);
        mInterestInfoAdapter.notifyDataSetChanged();
        interestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is invalidated before mergeLables is mutated and refreshed
                // afterwards, because the list's contents change between the two calls.
                mInterestInfoAdapter.notifyDataSetInvalidated();
                // 未选中的标签点击后加入，已选中的点击后删除
                if (mergeLables.get(position).type == 0) {
                    mergeLables.addIn(mergeLables.get(position));
                } else {
                    mergeLables.delete(mergeLables.get(position));
                }
                mInterestInfoAdapter.notifyDataSetChanged();
            }
        });
        InterestDataHelper.addCheckVaildFilter(getActivity(), editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done action adds the typed text as a label.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addAfterInput();
                    handled = true;
                }
                // 处理硬键盘回车
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        addAfterInput();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Turns the typed text into a label with flag 2, the same flag as selected labels, adds it
     * through addIn, and then clears the field for the next entry.
     */
    public void addAfterInput() {
        InterestSingleModel model = InterestSingleModel.getModel(editText.getText().toString(), 2);
        mInterestInfoAdapter.notifyDataSetInvalidated();
        mergeLables.addIn(model);
        mInterestInfoAdapter.notifyDataSetChanged();
        editText.setText("");
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView view = TitleBarUtils.getTitleView(context);
        // Sets the title text from type; an unknown type leaves the title view without text.
        switch (type) {
            case TYPE_MUSIC:
                view.setText("音乐");
                break;
            case TYPE_BOOK:
                view.setText("图书");
                break;
            case TYPE_MOVIE:
                view.setText("电影");
                break;
            case TYPE_COMIC:
                view.setText("动漫");
                break;
            case TYPE_GAME:
                view.setText("游戏");
                break;
            case TYPE_SPORT:
                view.setText("运动");
                break;
            case TYPE_INTEREST:
                view.setText("爱好");
                break;
            default:
                break;
        }
        return view;
    }

    public void showConfirmDialog() {
        // The dialog is kept in a field so both button listeners can dismiss it before acting.
        dialog = new RenrenConceptDialog.Builder(getActivity())
                .setMessage("是否保存更改？")
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setButtonNumber(257)
                .setPositiveButton("保存并退出",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                showProgressBar();
                                // Takes the same save path as the title bar's save button; the
                                // negative button below pops the fragment without sending
                                // anything.
                                updateInfoWhenSave();
                            }
                        }
                )
                .setNegativeButton("直接退出",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                getActivity().popFragment();
                            }
                        }
                ).create();
        dialog.show();
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View backView = TitleBarUtils.getLeftBackViews(context);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay open over the dialog or the
                // previous screen.
                if (mSoftInputAndScreenOrientationChangeManager.isSoftInputShow()) {
                    Methods.hideSoftInputMethods(editText);
                }
                if (checkIsChanged()) {
                    showConfirmDialog();
                } else {
                    getActivity().popFragment();
                }

            }
        });
        return backView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        View view = TitleBarUtils.getRightTextViews(context, "保存", getResources().getColor(R.color.profile_edit_interest_ok), 18);
        // On someone else's profile the save button is hidden and gets no listener, so no save can
        // start from here.
        if (isMe) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSoftInputAndScreenOrientationChangeManager.isSoftInputShow()) {
                        Methods.hideSoftInputMethods(editText);
                    }
                    showProgressBar();
                    updateInfoWhenSave();
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    private void findViews(View root) {
        editText = (EditText) root.findViewById(R.id.editlabel);
        big_title = (TextView) root.findViewById(R.id.big_title);
        addDatas();
    }


    public void addDatas() {
        // Both arrays are indexed by type - 1, so type 1 reads index 0 and type 7 reads index 6;
        // each array needs at least seven entries.
        String[] titlesStrings = this.getResources().getStringArray(R.array.profile_edit_Interest_big_title);
        String[] hintsStrings = this.getResources().getStringArray(R.array.profile_edit_Interest_hit);
        big_title.setText(titlesStrings[type - 1]);
        editText.setHint(hintsStrings[type - 1]);
    }


    /**
     * Writes the string into the field of personalInfo for the current category; a type outside 1
     * to 7 changes nothing.
     */
    public void updatePersonalInfoModel(String st) {
        switch (type) {
            case TYPE_MUSIC:
                personalInfo.music = st;
                break;
            case TYPE_BOOK:
                personalInfo.book = st;
                break;
            case TYPE_MOVIE:
                personalInfo.movie = st;
                break;
            case TYPE_COMIC:
                personalInfo.comic = st;
                break;
            case TYPE_GAME:
                personalInfo.game = st;
                break;
            case TYPE_SPORT:
                personalInfo.sport = st;
                break;
            case TYPE_INTEREST:
                personalInfo.interest = st;
                break;
            default:
                break;
        }
    }

    protected void updateInfoWhenSave() {
        // Nothing was edited: return the current info to the caller without a network request.
        if (!checkIsChanged()) {
            isChange = false;
            final Intent intent = new Intent();
            intent.putExtra("personalInfo", personalInfo.toString());
            intent.putExtra("type", type);
            getActivity().popFragment(Activity.RESULT_OK, intent);
            return;
        }
        isChange = true;
        // The current stored string is captured before it is overwritten, so
        // goBackToUnChangedVersion can put it back if the save fails.
        unChangedVersion = getSelectValue();
        // From here personalInfo holds the edited selection before the server answers, and it is
        // what gets sent. checkIsChanged() returns false until a failed save restores the old value.
        updatePersonalInfoModel(InterestDataHelper.listToString(mergeLables.selectedList));
        HashMap<String, String> data = new HashMap<String, String>();
        // The whole personalInfo is serialized, so the request carries every category, not only
        // the edited one.
        data.put("update_personal_info", personalInfo.toString());
        ServiceProvider.updateInfo(UPDATE_TYPE, data, updateResponse);
    }

    /**
     * Handles the reply to the update request sent in updateInfoWhenSave.
     */
    INetResponseWrapper updateResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            dismissProgressBar();
            // Only a result of 1 counts as saved; any other value restores the old string and
            // shows a toast that asks the user to check for prohibited words.
            int resultCode = (int) response.getNum("result");
            if (resultCode == 1) {
                // Posting to editText's queue runs the pop on the UI thread. The intent carries
                // the saved personalInfo string and the category type back to the caller.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent();
                        intent.putExtra("personalInfo", personalInfo.toString());
                        intent.putExtra("type", type);
                        getActivity().popFragment(Activity.RESULT_OK, intent);
                    }
                });
            } else {
                // Restoring the old value makes checkIsChanged true again, so the user stays on
                // the screen with their edits still in mergeLables and will be asked again on
                // back.
                goBackToUnChangedVersion();
                Methods.showToast("上传失败，请检查是否有违禁词", true);
            }
        }

        @Override
        public void onFailed(INetRequest request, JsonValue error) {
            dismissProgressBar();
            goBackToUnChangedVersion();
            // The progress bar is dismissed and the old value restored before the error goes on to
            // the base wrapper's handling.
            super.onFailed(request, error);
        }
    };

    /**
     * Stays "" until the first save with changes, and is only read through
     * goBackToUnChangedVersion.
     */
    private String unChangedVersion = "";

    public void goBackToUnChangedVersion() {
        // Puts the pre-save string back into personalInfo for the current category.
        updatePersonalInfoModel(unChangedVersion);
    }

    public boolean checkIsChanged() {
        // Returns true as soon as the serialized selection differs from the stored string, for
        // example after tapping a suggestion, and false once the two match again.
        return !getSelectValue().equals(InterestDataHelper.listToString(mergeLables.selectedList));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases mergeLables together with the fragment.
        mergeLables.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: if the selection has changed, the confirmation
        // dialog opens; otherwise the fragment is popped. Any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkIsChanged()) {
                showConfirmDialog();
            } else {
                getActivity().popFragment();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
