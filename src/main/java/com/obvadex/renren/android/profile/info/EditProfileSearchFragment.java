/*
 * Lets the user find a school by name and hands the choice back to the calling activity. Each edit
 * of two or more characters that differs from the current selection sends the text to the
 * recommend-schools service. The reply is parsed into the parallel lists schoolIds and
 * schoolNames, which SchoolAdapter displays and the item click listener reads. Picking a row
 * stores schoolId and schoolName, and the title bar's right button returns them with result code
 * 733 and finishes the activity. The soft keyboard is raised by a one-shot timer shortly after
 * creation.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class EditProfileSearchFragment extends BaseFragment {
    public static final int TYPE_UNIVERSITY = 4;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                resultList.setVisibility(View.VISIBLE);
                top_border.setVisibility(View.VISIBLE);
                border_middle.setVisibility(View.GONE);
                bottom_border.setVisibility(View.VISIBLE);
                schoolAdapter.notifyDataSetChanged();
            }
        }
    };
    LayoutInflater mInflater;
    EditText editText;
    ListView resultList;
    SchoolAdapter schoolAdapter;
    /**
     * Parallel lists: the entry at index i in schoolIds is the id of the school named at index i
     * in schoolNames, so they are cleared and refilled together.
     */
    ArrayList<Long> schoolIds = new ArrayList<>();
    ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * The current selection, taken from a clicked row and reset to "" and 0 whenever the typed
     * text stops matching it; an empty schoolName makes the done button do nothing.
     */
    long schoolId;
    String schoolName;
    private int type;
    private ImageView top_border;
    private ImageView bottom_border;
    private ImageView border_middle;
    private InputMethodManager mImm;
    private LinearLayout.LayoutParams mListViewPs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type argument is sent as school_type in every query.
        type = args.getInt("type");
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // onCreate runs before onCreateView assigns editText, so the keyboard request waits 200 ms
        // on a timer that cancels itself after its single run; showSoftInput still checks for null
        // in case the view is not built yet.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showSoftInput();
                timer.cancel();
            }
        }, 200);
    }

    private void showSoftInput() {
        if (mImm != null && editText != null) {
            mImm.showSoftInput(editText, 0);
        }
    }

    /**
     * Builds the JSON body for a search: for example, key "Tsin" with type 4 gives school_name
     * "Tsin", school_type 4 and parse_type 1.
     */
    private String getQueryParams(String searchKey) {
        JsonObject params = new JsonObject();
        params.put("school_name", searchKey);
        params.put("school_type", type);
        params.put("parse_type", 1L);
        return params.toJsonString();
    }

    private void query(String searchKey) {
        ServiceProvider.m_schoolsGetRecommendSchools(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject res = (JsonObject) response;
                if (Methods.noError(req, res)) {
                    JsonArray value = res.getJsonArray("university_list");
                    if (value == null) {
                        return;
                    }
                    // A missing list or array ends the callback without touching the shared lists,
                    // so the previous results stay on screen.
                    JsonValue[] universities = value.getValue();
                    if (universities == null) {
                        return;
                    }
                    ArrayList<String> tmpSchools = new ArrayList<>();
                    ArrayList<Long> tmpIds = new ArrayList<>();
                    for (int i = 0; i < universities.length; i++) {
                        // each entry is "id,name"
                        String[] parts = universities[i].toString().split(",");
                        // Only entries whose id part is all digits are kept, e.g. "1001,Some
                        // University" yields id 1001 and name "Some University"; id and name are
                        // added in the same step to keep the temporary lists aligned.
                        if (TextUtils.isDigitsOnly(parts[0])) {
                            tmpIds.add(Long.parseLong(parts[0]));
                            tmpSchools.add(parts[1]);
                        }
                    }
                    // Results are collected in temporary lists and swapped into the shared ones
                    // inside runOnUiThread, so the adapter only sees a completed list, on the
                    // thread that draws it.
                    runOnUiThread(new  Runnable() {
                        @Override
                        public void run() {
                            schoolIds.clear();
                            schoolNames.clear();
                            schoolNames.addAll(tmpSchools);
                            schoolIds.addAll(tmpIds);
                            // With three or more results the list gets a fixed height from
                            // computePixelsWithDensity(133) and scrolls inside it; with fewer it
                            // wraps its content. The params are rebuilt on each reply so the
                            // height follows the current count.
                            if(schoolNames.size() >= 3){
                                mListViewPs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(133));
                            }else{
                                mListViewPs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                            resultList.setLayoutParams(mListViewPs);
                            resultList.setVisibility(View.VISIBLE);
                            top_border.setVisibility(View.VISIBLE);
                            border_middle.setVisibility(View.GONE);
                            bottom_border.setVisibility(View.VISIBLE);
                            schoolAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

        }, 4, getQueryParams(searchKey), 1,
                false);

    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView middleView = TitleBarUtils.getTitleView(context);
        middleView.setText("查询学校");
        return middleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        View rightView = TitleBarUtils.getRightTextView(context, "完成", getResources().getColor(R.color.white), R.drawable.common_btn_blue_selector);
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the check, so tapping done with no selection only
                // dismisses it; with a selection the name and id go back as extras under result
                // code 733 and the activity finishes.
                hideSoftInput();
                if (TextUtils.isEmpty(schoolName)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("schoolId", schoolId);
                getActivity().setResult(733, intent);
                getActivity().finish();
            }
        });
        return rightView;
    }

    @Override
    public void postTitleBar(ViewGroup container) {

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // here.
        View v = inflater.inflate(R.layout.vc_0_0_1_profile_info_search, null);
        editText = (EditText) v.findViewById(R.id.searchkey);
        resultList = (ListView) v.findViewById(R.id.schoollist);
        top_border = (ImageView) v.findViewById(R.id.profile_2015_school_search_list_top_border);
        bottom_border = (ImageView) v.findViewById(R.id.profile_2015_school_search_list_bottom_border);
        border_middle = (ImageView) v.findViewById(R.id.border_middle);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newName = s.toString();
                // Text of one character or none hides and empties the list. Longer text that
                // differs from the selected name clears the selection and queries again. Text
                // equal to it, as when a row click writes the name into the field, hides the list
                // and keyboard instead of searching for the name just picked.
                if (newName.length() > 1) {
                    if (!newName.equals(schoolName)) {
                        // Clearing here stops the done button from returning a school whose name
                        // the user has since edited.
                        schoolName = "";
                        schoolId = 0;
                        query(newName);
                    } else {
                        resultList.setVisibility(View.INVISIBLE);
                        top_border.setVisibility(View.GONE);
                        border_middle.setVisibility(View.VISIBLE);
                        bottom_border.setVisibility(View.GONE);
                        hideSoftInput();
                    }
                } else {
                    resultList.setVisibility(View.INVISIBLE);
                    top_border.setVisibility(View.GONE);
                    border_middle.setVisibility(View.VISIBLE);
                    bottom_border.setVisibility(View.GONE);
                    schoolNames.clear();
                    schoolIds.clear();
                    schoolAdapter.notifyDataSetChanged();
                }
            }
        });
        schoolAdapter = new SchoolAdapter();
        resultList.setAdapter(schoolAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes both parallel lists. schoolName is set before setText because
                // the text watcher fires during setText; it then finds the new text equal to the
                // selection and does not query.
                schoolId = schoolIds.get(position);
                schoolName = schoolNames.get(position);
                editText.setText(schoolName);
                // Puts the cursor after the inserted name.
                editText.setSelection(schoolName.length());
                resultList.setVisibility(View.INVISIBLE);
                top_border.setVisibility(View.GONE);
                border_middle.setVisibility(View.VISIBLE);
                bottom_border.setVisibility(View.GONE);
            }
        });
        return v;


    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftView = TitleBarUtils.getLeftBackView(context);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back hides the keyboard and pops this fragment without setting an activity
                // result.
                hideSoftInput();
                getActivity().popFragment();
            }
        });
        return leftView;
    }


    /**
     * Uses the window token of whichever view has focus; with nothing focused no hide request is
     * made.
     */
    private void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows schoolNames row by row. getItemId always returns 0, so the click listener reads ids
     * from schoolIds by position instead.
     */
    class SchoolAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return schoolNames.size();
        }

        @Override
        public Object getItem(int position) {
            return schoolNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its TextView cached in a ViewHolder tag
            // only when no reusable view is passed in.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.vc_0_0_1_profile_search_school_item, null);
                holder = new ViewHolder();
                holder.schoolName = (TextView) convertView.findViewById(R.id.schoolname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.schoolName.setText(schoolNames.get(position));
            return convertView;
        }

        class ViewHolder {

            TextView schoolName;

        }
    }
}
