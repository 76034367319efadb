/*
 * Shows a form for creating a new place (name, address and category) at the coordinates passed to
 * show, and hands the created place back to the caller. show puts the coordinates in the fragment
 * arguments and the request code in a static field. getContentView reads them through getData and
 * then binds the views in initView. After the enter animation, getTypeList loads categories into
 * poiTypeList, and showDialog offers them for picking, with currentPoiType holding the chosen
 * value and DEFAULT_STRING the pending one. The title bar's right button runs rightListener, which
 * validates the input, calls ServiceProvider.m_addPoi and, on success, pops the fragment with an
 * Intent built from AddPoiResult.
 */
package com.obvadex.renren.android.lbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class CheckInNewFragment extends LbsBaseFragment {

    private View root;
    private EditText mCreatePoiName;
    private EditText mCreatePoiAddr;
    private TextView mCreatePoiType;
    /**
     * Upper limit for the trimmed length of both the name and the address; the same number is
     * spliced into the toast texts.
     */
    private static final int POI_NAME_LENGTH = 256;
    /**
     * Category chosen by the user; null means none is chosen, and rightListener then sends an
     * empty string.
     */
    private String currentPoiType = null;
    private final int DIALOG_POI_TYPE_LIST = 0;
    private ArrayList<PoiType> poiTypeList = new ArrayList<PoiType>();
    /**
     * Static, so every instance shares it: each show call overwrites it, and the success path pops
     * with the request code from the most recent show call.
     */
    private static int mRequest = -1;
    private String defaultName;
    /**
     * Prompt loaded in onCreate; it is also the dialog title and is put back on the category view
     * when a choice is cancelled or cleared.
     */
    private String Select_Prompt;
    /**
     * Pending category for the dialog: set to the first loaded category, updated on each item tap,
     * and copied into currentPoiType when the positive button is pressed.
     */
    private String DEFAULT_STRING = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.Select_Prompt = this.getResources().getString(
                R.string.CreatePoiFragment_java_1);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base call creates the location helper and list view but returns null, so its result
        // is discarded and this fragment builds its own content frame.
        super.getContentView(inflater, container, savedInstanceState);
        final FrameLayout content = (FrameLayout) inflater.inflate(
                R.layout.newsfeed_fragment_root, container, false);
        root = inflater.inflate(R.layout.v5_0_1_create_poi, null);
        // getData must run before initView, because initView copies defaultName into the name
        // field.
        getData();
        initView();
        content.addView(root);
        // Runs after root is added, so the progress bar is set up on the same frame that holds the
        // form.
        initProgressBar(content);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Packs the coordinates, source, preset name and deflection flag into the arguments Bundle
     * under the keys getData reads, then opens this fragment for a result.
     */
    public static void show(Activity activity, long lat, long lon, int d,
            String from, String name, int requestCode) {
        final Bundle args = new Bundle();
        args.putLong("lat", lat);
        args.putLong("lon", lon);
        args.putString("from", from);
        args.putString("name", name);
        args.putInt("d", d);
        mRequest = requestCode;
        TerminalIAcitvity.showForResult(activity, CheckInNewFragment.class,
                args, requestCode);
    }

    /**
     * 获取该activity的名字，显示在该title上，可以被子类重写。使用时请从R.string中取得值。
     */
    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.CreatePoiFragment_java_2);
    }

    /**
     * 如果子类需要在title上显示的右边的button，那么就通过该方法添加一个按钮
     */
    @Override
    public View getRightView(Context activity,
            android.view.ViewGroup container) {
        // The right-hand title text acts as the submit button, and its clicks go to rightListener.
        final TextView textView = TitleBarUtils
                .getRightTextView(
                        activity,
                        getResources().getString(
                                R.string.CreatePoiFragment_java_14));
        textView.setOnClickListener(rightListener);
        return textView;
    }

    /**
     * Validates the form, shows the progress bar and sends the add request. The response listener
     * dismisses the progress bar on every outcome and returns data to the caller only on success.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String poiName = mCreatePoiName.getText().toString();
            final String poiAddress = mCreatePoiAddr.getText().toString();
            // Checks use the trimmed text: a name of three spaces has length 0, so it gets an
            // inline error on the name field rather than a toast.
            if (poiName.trim().length() == 0) {
                mCreatePoiName.requestFocus();
                CheckInNewFragment.this.showTextError(mCreatePoiName,
                        CheckInNewFragment.this.getResources().getString(R.string.CreatePoiFragment_java_9));
                return;
            }
            // A trimmed name of 257 characters exceeds POI_NAME_LENGTH and produces a toast built
            // as prefix text, then 256, then suffix text.
            if (poiName.trim().length() > POI_NAME_LENGTH) {
                Methods.showToast(CheckInNewFragment.this.getResources().getString(R.string.CreatePoiFragment_java_10)
                        + POI_NAME_LENGTH + CheckInNewFragment.this.getResources()
                        .getString(R.string.CreatePoiFragment_java_11), true);
                return;
            }
            // The address may be empty but is held to the same length limit. It is measured
            // trimmed, yet the request sends it untrimmed.
            if (poiAddress.trim().length() > POI_NAME_LENGTH) {
                Methods.showToast(CheckInNewFragment.this.getResources().getString(R.string.CreatePoiFragment_java_12)
                        + POI_NAME_LENGTH + CheckInNewFragment.this.getResources()
                        .getString(R.string.CreatePoiFragment_java_11), true);
                return;
            }
            // The progress bar is shown only if initProgressBar has run, which getContentView
            // does.
            if (isInitProgressBar()) {
                showProgressBar();
            }

            final String poiType = currentPoiType == null ? ""
                    : currentPoiType;
            final INetResponse addPoiListener = new INetResponse() {

                @Override
                public void response(INetRequest request, JsonValue response) {
                    // A null or non-object response only dismisses the progress bar; this code
                    // shows no message for it.
                    if (response == null || !(response instanceof JsonObject)) {
                        // Inside this callback, views are touched only through runOnUiThread.
                        CheckInNewFragment.this.mActivity.runOnUiThread(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        if (isProgressBarShow()) {
                                            dismissProgressBar();
                                        }
                                    }
                                });
                        return;
                    }
                    JsonObject result = (JsonObject) response;
                    // Methods.noError decides success, and only then is the response parsed into
                    // an AddPoiResult.
                    if (Methods.noError(request, result)) {
                            final AddPoiResult data = AddPoiResult
                                    .parse(result);
                            CheckInNewFragment.this.mActivity.runOnUiThread(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            if (data != null) {
                                                // The extras carry the created place back to the
                                                // caller: the coordinates, name, address and pid,
                                                // plus the deflection flag from the response.
                                                Intent intent = new Intent();
                                                intent.putExtra("lat_gps",
                                                        data.lat);
                                                intent.putExtra("lon_gps",
                                                        data.lon);
                                                intent.putExtra("poi_name",
                                                        data.poiName);
                                                intent.putExtra("address",
                                                        data.poiAddress);
                                                intent.putExtra("pid", data.pid);
                                                intent.putExtra("d", data.d);
                                                Methods.showToast(
                                                        CheckInNewFragment.this.getResources()
                                                        .getString(R.string.CreatePoiFragment_java_13),
                                                        true);
                                                if (isProgressBarShow()) {
                                                    dismissProgressBar();
                                                }
                                                view.setTag(R.id.use_animation, false);
                                                // -1 is the value of Activity.RESULT_OK, and
                                                // mRequest identifies the request to the receiving
                                                // side. The pop happens only when the host is a
                                                // BaseActivity.
                                                if (mActivity instanceof BaseActivity) {
                                                    ((BaseActivity) mActivity)
                                                            .popFragment(mRequest,
                                                            -1, intent);
                                                }
                                                // Hides the keyboard for both fields once the
                                                // fragment has been popped.
                                                Methods.hideSoftInputMethods(mCreatePoiName);
                                                Methods.hideSoftInputMethods(mCreatePoiAddr);
                                            }
                                        }
                                    });
                    } else {
                            // On an error response, only the progress bar is dismissed here.
                            CheckInNewFragment.this.mActivity.runOnUiThread(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            if (isProgressBarShow()) {
                                                dismissProgressBar();
                                            }
                                        }
                                    });
                    }
                }
            };
            // latGps, lonGps and need2deflect are the inherited fields that getData filled from
            // the arguments. The name is trimmed, and the type is empty when none was chosen.
            ServiceProvider.m_addPoi(latGps, lonGps, need2deflect, null, poiName
                    .trim(), poiAddress, poiType, addPoiListener, mActivity,
                    false, false);
        }
    };

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Categories are requested only after the enter animation ends.
        getTypeList();
    }

    /**
     * Fetches categories, fills poiTypeList and enables the category picker. The view shows a
     * loading text until the response arrives. Then it shows the select prompt and gets a click
     * listener if at least one category came back; otherwise it shows a failure text.
     */
    void getTypeList() {
        this.mCreatePoiType.setText(this.getResources().getString(
                R.string.CreatePoiFragment_java_4));
        ServiceProvider.m_getPoiCategory(new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject res = (JsonObject) response;
                    if (Methods.noError(request, res)) {
                        JsonArray category_list = res
                                .getJsonArray("category_list");
                        // Entries are appended and poiTypeList is not cleared here, so each call
                        // adds the received categories again.
                        if (category_list != null && category_list.size() > 0) {
                            JsonObject[] categories = new JsonObject[category_list
                                    .size()];
                            category_list.copyInto(categories);
                            for (JsonObject category : categories) {
                                PoiType t = new PoiType(category.getNum("id"),
                                        category.getString("name"));
                                poiTypeList.add(t);
                            }
                            // The first category becomes the dialog's default pending choice.
                            DEFAULT_STRING = poiTypeList.get(0).name;
                        }
                    }
                }
                // Runs on every response, errors included, so the loading text is always replaced.
                CheckInNewFragment.this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (poiTypeList == null || mCreatePoiType == null)
                            return;
                        // An empty list, whether from an error or an empty category_list, leaves
                        // the view with the failure text and no click listener.
                        if (poiTypeList.size() > 0) {
                            mCreatePoiType.setText(Select_Prompt);
                            mCreatePoiType
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDialog(DIALOG_POI_TYPE_LIST);
                                        }
                                    });
                        } else {
                            String info = CheckInNewFragment.this.getResources().getString(
                                    R.string.CreatePoiFragment_java_5);
                            mCreatePoiType.setText(info);
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * Builds a single-choice dialog from the category names. The highlighted item is the one
     * matching currentPoiType while ignoring case, or the first item when nothing matches or
     * nothing is chosen.
     */
    private void showDialog(int which) {
        if (which == DIALOG_POI_TYPE_LIST) {
            final String[] types = new String[poiTypeList.size()];
            int index = 0;
            for (int i = 0; i < types.length; i++) {
                types[i] = poiTypeList.get(i).name;
                if (types[i].equalsIgnoreCase(currentPoiType))
                    index = i;
            }
            // Set before the dialog appears, so while it is open currentPoiType already holds the
            // pending value. With categories A and B and nothing chosen, opening makes it A,
            // although the view still shows the prompt.
            currentPoiType = DEFAULT_STRING;
            new AlertDialog.Builder(mActivity).setTitle(Select_Prompt)
                    .setSingleChoiceItems(types, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Tapping an item updates the pending value, the chosen value and the
                            // view text at once, without closing the dialog.
                            DEFAULT_STRING = types[arg1];
                            currentPoiType = types[arg1];
                            mCreatePoiType.setText(currentPoiType);
                        }
                    }).setPositiveButton(
                            getResources().getString(R.string.contact_yes),
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Confirm applies the pending value; if no item was tapped,
                                    // that is the default set when the dialog opened.
                                    currentPoiType = DEFAULT_STRING;
                                    mCreatePoiType.setText(currentPoiType);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling clears the choice and restores the prompt. DEFAULT_STRING
                            // keeps the last tapped item, which becomes the pending value the next
                            // time the dialog opens.
                            currentPoiType = null;
                            CheckInNewFragment.this.mActivity
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCreatePoiType
                                                    .setText(Select_Prompt);
                                        }
                                    });
                        }
                    }).setNegativeButton(
                            this.getResources().getString(
                                    R.string.CreatePoiFragment_java_6),
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // The negative button clears the choice and also resets the
                                    // pending value to the first category.
                                    currentPoiType = null;
                                    DEFAULT_STRING = poiTypeList.get(0).name;
                                    CheckInNewFragment.this.mActivity
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mCreatePoiType
                                                            .setText(Select_Prompt);
                                                }
                                            });
                                }
                            }).show();
        }
    }

    /**
     * One entry from category_list, holding its numeric id and display name; the dialog and the
     * request use only the name.
     */
    class PoiType {
        public PoiType(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long id = 0;
        public String name = null;
    }

    /**
     * Fields of a successful add response. parse reads the coordinates, distance and need2deflect
     * from the top level and the rest from the nested base_info object.
     */
    static class AddPoiResult {
        public long distance = 0;
        public long lat = 0;
        public long lon = 0;
        public long visitCount = 0;
        public long nearbyActivityCount = 0;
        public long activityCount = 0;
        public String pid = null;
        public String mapUrl = null;
        public String poiName = null;
        public String poiAddress = null;
        public int d = 0;

        @Override
        public String toString() {
            return "poiName = " + poiName + " distance = " + distance
                    + " visitCount = " + visitCount + " pid = " + pid
                    + " mapUrl = " + mapUrl + " nearby = "
                    + nearbyActivityCount + " activityCount = " + activityCount
                    + " poiAddress = " + poiAddress;
        }

        /**
         * Returns null only for null input. When base_info is missing, the name, pid, address, map
         * URL and counts keep their defaults of null and 0.
         */
        public static AddPoiResult parse(JsonObject data) {
            AddPoiResult result = null;
            if (data != null) {
                result = new AddPoiResult();
                result.distance = data.getNum("distance");
                JsonObject baseInfo = data.getJsonObject("base_info");
                result.lat = data.getNum("lat_gps");
                result.lon = data.getNum("lon_gps");
                // need2deflect arrives as a number and is narrowed to int for the d extra.
                result.d = (int) data.getNum("need2deflect");
                if (baseInfo != null) {
                    result.poiName = baseInfo.getString("poi_name");
                    result.visitCount = baseInfo.getNum("visit_count");
                    result.pid = baseInfo.getString("pid");
                    result.mapUrl = baseInfo.getString("map_url");
                    result.nearbyActivityCount = baseInfo
                            .getNum("nearby_activity_count");
                    result.activityCount = baseInfo.getNum("activity_count");
                    result.poiAddress = baseInfo.getString("poi_address");
                }
            }
            return result;
        }
    }

    /**
     * Reads the arguments written by show. Missing coordinates default to 255000000, the value
     * LbsBaseFragment treats as no location, and a missing d defaults to 1.
     */
    void getData() {
        lonGps = args.getLong("lon", 255000000L);
        latGps = args.getLong("lat", 255000000L);
        defaultName = args.getString("name");
        need2deflect = args.getInt("d", 1);
        Methods.logInfo(null, "=======lat==" + latGps + "lon = " + lonGps);
    }

    /**
     * Binds the form views from root, which must already be inflated. Both text fields and root
     * get the back-key listener, and the name field is pre-filled only when defaultName is not
     * empty.
     */
    void initView() {
        this.mCreatePoiName = (EditText) root
                .findViewById(R.id.create_poi_name_edittext);
        this.mCreatePoiAddr = (EditText) root
                .findViewById(R.id.create_poi_addr_edittext);
        this.mCreatePoiType = (TextView) root
                .findViewById(R.id.create_poi_type_edittext);
        this.mCreatePoiName.setHint(this.getResources().getString(
                R.string.CreatePoiFragment_java_7));
        this.mCreatePoiName.setInputType(16385);
        this.mCreatePoiAddr.setHint(this.getResources().getString(
                R.string.CreatePoiFragment_java_8));
        this.mCreatePoiAddr.setInputType(16385);
        mCreatePoiType.setClickable(true);
        mCreatePoiName.setOnKeyListener(new OnBackClickListener());
        mCreatePoiAddr.setOnKeyListener(new OnBackClickListener());
        root.setOnKeyListener(new OnBackClickListener());
        if (!TextUtils.isEmpty(defaultName)) {
            mCreatePoiName.setText(defaultName);
        }
    }

    /**
     * On a back key down, hides the keyboard for both fields and returns false, so the back press
     * still goes on to normal handling.
     */
    public class OnBackClickListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Methods.hideSoftInputMethods(mCreatePoiName);
                    Methods.hideSoftInputMethods(mCreatePoiAddr);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Wraps the message in a black foreground span over its full length, so the error popup shows
     * it in black.
     */
    private void showTextError(EditText editText, String content) {
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(content);
        ssbuilder.setSpan(fgcspan, 0, content.length(), 0);
        editText.setError(ssbuilder);
    }
}
