/*
 * Shows a bottom-sheet report dialog that lists report reasons in an expandable list, puts a
 * remark editor under each reason, and sends the chosen report through ServiceProvider. Callers
 * build the argument Bundle with createInformBundle and open the dialog with showReportDialog.
 * getContentView inflates the layout and wires group clicks; bindData then loads the reason
 * labels, seeds one empty remark per reason and sizes the list, so it depends on mELV already
 * being set by getContentView. Group clicks keep at most one reason expanded and record it in
 * mCurGroupPosition, while each remark editor writes into mRemarkMap under its reason position. On
 * submit the click listener checks the input, informSubmit merges the reason code and remark into
 * a copy of the arguments and sends them, and the response callback parses the reply into
 * informResult and shows success or failure feedback.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.newsRecommend.view.BaseBottomDialog;
import com.obvadex.renren.android.newsRecommend.view.HintImageViewDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class ReportDialog extends BaseBottomDialog {

    /**
     * Set by the public createInformBundle to Variables.user_id and Variables.user_name, the
     * current user's id and name.
     */
    private static final String KEY_prose_cutor = "prose_cutor";
    private static final String KEY_prose_name = "prose_name";


    /**
     * the key of content's id
     */
    private static final String KEY_content_id = "content_id";

    /**
     * the key of content user's id
     */
    private static final String KEY_user_id = "user_id";

    /**
     * the key of report reason
     */
    private static final String KEY_reason = "reason";

    /**
     * the key of report remark
     */
    private static final String KEY_remark = "remark";

    /**
     * the key of report's version
     */
    private static final String KEY_v = "v";

    /**
     * the key of content
     */
    private static final String KEY_content = "content";

    /**
     * the key of picture url
     */
    private static final String KEY_url = "url";

    /**
     * the key of picture's or album name
     */
    private static final String KEY_name = "name";

    private static final String KEY_report_user_id = "report_user_id";

    private static final String KEY_reportUserName = "reportUserName";

    /**
     * 评论ID
     */
    private static final String KEY_repley_id = "repley_id";


    /**
     * the key of content owner
     */
    private static final String KEY_owner_id = "owner_id";

    /**
     * the key of type of report
     * 1.用户
     * 2.照片
     * 3.文章((日志)
     * 4.分享
     */
    private static final String KEY_report_type = "report_type";

    /**
     * Written only when a non-null count is passed to the private builder; the public builder
     * always passes null.
     */
    private static final String KEY_count = "count";

    /**
     * Remarks longer than this many characters are rejected on submit and trigger the negative
     * counter in the remark editor.
     */
    private static final int REMARK_MAX_LENGTH = 50;


    private static final String TAG = "InformFragment";
    /**
     * Values stored under KEY_report_type for ordinary reports; getReasonArray maps each one to
     * its own integer array of reason codes.
     */
    public static final int inform_from_client_user = 1;
    public static final int inform_from_photo = 2;
    public static final int inform_from_blog = 3;
    public static final int inform_from_share = 4;
    public static final int inform_from_page_user = 5;
    public static final int inform_from_page_blog = 6;
    public static final int inform_from_page_photo = 7;
    public static final int inform_from_user_doing = 8;
    public static final int inform_from_video = 9;
    public static final int inform_from_page_user_doing = 10;
    public static final int inform_from_live_replay_video = 11;
    public static final int inform_from_live_video = 12;
    public static final int inform_fro_video_new = 13;
    /**
     * campus report reason from type
     */
    public static final int campus_inform_from_post = 1;
    public static final int campus_inform_from_comment = 2;
    public static final int campus_inform_from_photo = 3;
    private InputMethodManager mIMM;
    private static final String KEY_isCampus = "isCampus";
    /**
     * Position of the selected reason group, or -1 while nothing has been chosen; submit is
     * refused at -1.
     */
    private int mCurGroupPosition = -1;
    /**
     * True when the group at mCurGroupPosition is collapsed, so a second click on the same group
     * expands it again rather than collapsing it.
     */
    private boolean isFold = true;
    private boolean isCampus;
    ExpandableListView mELV;
    InformAdapter mInformAdapter;
    String[] mInformArray;
    /**
     * Remark text per reason position; bindData fills every position with "" so get never returns
     * null for a valid position.
     */
    private Map<Integer, String> mRemarkMap;
    private InformFragment.InformParams informParams;
    private InformFragment.InformResult informResult;
    private LinearLayout informRG;
    private Button btn_inform_ok;
    /**
     * Report arguments from createInformBundle; informSubmit copies them before adding the reason
     * and remark, so this Bundle itself stays unchanged.
     */
    private Bundle args;




    public ReportDialog(@NonNull Context context, Bundle args) {
        super(context);
        this.args = args;

    }



    @Override
    public View getContentView(ViewGroup viewGroup, LayoutInflater inflater) {
        // Inflated without attaching to the parent, and initView runs here so mELV exists before
        // bindData uses it.
        View view = inflater.inflate(R.layout.inform_fragment, viewGroup,false);
        initView(view);
        setBottomBtnOrientation(LinearLayout.VERTICAL);
        setTitleText("举报");
        return view;
    }

    @Override
    public void bindData() {
        mIMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInformArray = context.getResources().getStringArray(R.array.inform_array);

        // Seeding an empty string for every reason lets the submit check and getChildView call
        // length() and setText without null checks.
        mRemarkMap = new HashMap<Integer, String>();
        for (int i = 0; i < mInformArray.length; i++) {
            mRemarkMap.put(i, "");
        }

        mInformAdapter = new InformAdapter();
        mELV.setAdapter(mInformAdapter);
        // Must follow setAdapter, since getHeight reads the adapter from the list and returns 0
        // without one.
        getHeight(mELV);
    }

    @Override
    public void onSubmitClick(View v) {

        // The shared listener does all validation and sending, so the dialog button and any other
        // caller behave the same.
        onClickListener.onClick(v);
    }


    /**
     * Does nothing for a null context or null arguments, so callers may pass them unchecked.
     */
    public static void showReportDialog(Context context, Bundle args) {
        if (context == null || args == null) {
            return;
        }

        ReportDialog reportDialog = new ReportDialog(context, args);
        reportDialog.show();
    }

    /**
     * 用户的情况，新鲜事，消息，分享
     *
     * @param reportType   类型
     * @param contentId    被举报内容的ID
     * @param content      被举报内容
     * @param url          被举报内容图片的URL
     * @param name         照片专辑--专辑名，相片--照片
     * @param ownerId      照片所属用户ID  发表分享的好友ID
     */
    public static Bundle createInformBundle(int reportType, Long contentId, String content,
                                            String url, String name, Long ownerId, Long reportUserId,
                                            String reportName, String remark) {
        // Fills the reporter from the logged-in user, fixes the version at "1.0" and leaves the
        // campus-only fields null, so those keys are left out of the Bundle.
        return createInformBundle(
                false,
                reportType,
                "1.0",
                remark,
                Variables.user_id,
                Variables.user_name,
                reportUserId,
                null,
                reportName,
                contentId,
                null,
                content,
                url,
                name,
                ownerId,
                null,
                null);
    }

    /**
     * Each nullable argument is written only when non-null, so an absent value shows up as a
     * missing key rather than a stored null; the campus flag and report type are always written.
     */
    private static Bundle createInformBundle(boolean isCampus, int reportType, String v, String remark,
                                             Long prose_cutor, String prose_name, Long reportUserId, Integer count, String reportUserName,
                                             Long contentId, Long user_id, String content, String url,
                                             String name, Long ownerId, Long repley_id, Integer reason) {
        Bundle bundle = new Bundle();
        if (v != null) {
            bundle.putString(KEY_v, v);
        }
        if (remark != null) {
            bundle.putString(KEY_remark, remark);
        }
        if (prose_cutor != null) {
            bundle.putLong(KEY_prose_cutor, prose_cutor);
        }
        if (prose_name != null) {
            bundle.putString(KEY_prose_name, prose_name);
        }
        if (reportUserId != null) {
            bundle.putLong(KEY_report_user_id, reportUserId);
        }
        if (count != null) {
            bundle.putInt(KEY_count, count);
        }
        if (reportUserName != null) {
            bundle.putString(KEY_reportUserName, reportUserName);
        }
        if (contentId != null) {
            bundle.putLong(KEY_content_id, contentId);
        }
        if (user_id != null) {
            bundle.putLong(KEY_user_id, user_id);
        }
        if (content != null) {
            bundle.putString(KEY_content, content);
        }
        if (url != null) {
            bundle.putString(KEY_url, url);
        }
        if (name != null) {
            bundle.putString(KEY_name, name);
        }
        if (ownerId != null) {
            bundle.putLong(KEY_owner_id, ownerId);
        }
        if (reason != null) {
            bundle.putInt(KEY_reason, reason);
        }
        if (repley_id != null) {
            bundle.putLong(KEY_repley_id, repley_id);
        }
        bundle.putBoolean(KEY_isCampus, isCampus);
        bundle.putInt(KEY_report_type, reportType);
        return bundle;
    }

    private void initView(View view) {
        mELV = (ExpandableListView) view.findViewById(R.id.elv);
        // Gives accordion behaviour: clicking a new group collapses every group and expands that
        // one, and clicking the open group again only collapses it. Example: with group 2 open,
        // clicking 4 collapses 0..n-1, expands 4 and sets mCurGroupPosition to 4.
        mELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Collapsing keeps mCurGroupPosition, so a reason stays selected even while its
                // remark editor is hidden.
                if (mCurGroupPosition == groupPosition && !isFold) {
                    isFold = true;
                    mELV.collapseGroup(groupPosition);
                } else {
                    isFold = false;
                    for (int i = 0; i < mInformAdapter.getGroupCount(); i++) {
                        mELV.collapseGroup(i);
                    }
                    mELV.expandGroup(groupPosition);

                    mCurGroupPosition = groupPosition;
                }

                // Returning true consumes the click, so the list's own expand and collapse toggle
                // does not also run.
                return true;
            }
        });
    }

    /**
     * 返回当前举报的理由
     */
    private int getInformReason(int i) {
        // Returns 0 when there are no arguments, when the report type has no reason array, or when
        // the position is past the end of that array.
        if (args == null) {
            return 0;
        }
        int type = args.getInt(KEY_report_type);
        // The label list and the code array are matched by index: position i in inform_array maps
        // to element i of the type's array. Example: with codes {3, 7, 9}, position 1 gives 7.
        int[] intReason = getReasonArray(type);
        if (intReason != null && i < intReason.length) {
            return intReason[i];
        }
        return 0;
    }

    private int[] getReasonArray(int type) {
        // Campus and ordinary types share numeric values, so the flag decides which switch is
        // consulted; an unlisted type falls through to null.
        if (isCampus) {
            switch (type) {
                case campus_inform_from_post:
                    return context.getResources().getIntArray(R.array.cmapus_inform_reason_client_user);
                case campus_inform_from_comment:
                    return context.getResources().getIntArray(R.array.cmapus_comment_inform_reason_client);
                case campus_inform_from_photo:
                    return context.getResources().getIntArray(R.array.cmapus_photo_inform_reason_client);
            }
        } else {
            switch (type) {
                case inform_from_client_user:
                    return context.getResources().getIntArray(R.array.inform_reason_client_user);
                case inform_from_photo:
                    return context.getResources().getIntArray(R.array.inform_reason_photo);
                case inform_from_blog:
                    return context.getResources().getIntArray(R.array.inform_reason_blog);
                case inform_from_share:
                    return context.getResources().getIntArray(R.array.inform_reason_share);
                case inform_from_page_user:
                    return context.getResources().getIntArray(R.array.inform_reason_page_user);
                case inform_from_page_blog:
                    return context.getResources().getIntArray(R.array.inform_reason_page_blog);
                case inform_from_page_photo:
                    return context.getResources().getIntArray(R.array.inform_reason_page_photo);
                case inform_from_user_doing:
                    return context.getResources().getIntArray(R.array.inform_reason_user_doing);
                case inform_from_video:
                    return context.getResources().getIntArray(R.array.inform_reason_video);
                case inform_from_page_user_doing:
                    return context.getResources().getIntArray(R.array.inform_reason_page_user_doing);
                case inform_from_live_replay_video:
                    return context.getResources().getIntArray(R.array.inform_reason_live_replay_video);
                case inform_from_live_video:
                    return context.getResources().getIntArray(R.array.inform_reason_live_video);
                case inform_fro_video_new:
                    return context.getResources().getIntArray(R.array.inform_fro_video_new);
            }
        }
        return null;
    }

    /**
     * 提交所选类目项的举报
     *
     * @param i 所选的类目项
     */
    private void informSubmit(int i) {
        // Works on a copy so repeated submits always start from the original arguments.
        Bundle bundle = new Bundle(args);
        bundle.putString(KEY_v, "1.0");
        bundle.putInt(KEY_reason, getInformReason(i));
        // The remark is taken from the selected reason only; text typed under other reasons is not
        // sent.
        bundle.putString(KEY_remark, mRemarkMap.get(i));

        // Builds or reuses informParams from the merged Bundle; it must run before the
        // ServiceProvider call that reads it.
        setInformParams(bundle);
        if (isCampus) {
            ServiceProvider.reportPost(informParams, response, false);
        } else {
            ServiceProvider.informExec(informParams, response, false);
        }
    }

    /**
     * Runs on submit. It shows a hint and stops when no reason is chosen (-1) or when the chosen
     * reason's remark is longer than REMARK_MAX_LENGTH; otherwise it sends the report for the
     * selected position.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCurGroupPosition == -1) {
                Methods.showToast(R.string.inform_no_reason, false);
            } else if (mRemarkMap.get(mCurGroupPosition).length() > REMARK_MAX_LENGTH) {
                Methods.showToast(R.string.inform_remark_too_long, false);
            } else {
                informSubmit(mCurGroupPosition);
            }
        }
    };

    /**
     * Reuses one InformParams instance across submits and reinitialises it from each Bundle; a
     * null Bundle leaves it as it was.
     */
    private void setInformParams(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (informParams == null) {
            informParams = new InformFragment.InformParams();
        }

        informParams.init(bundle);
    }

    /**
     * Creates informResult before the null check, so the response callback can always read it; a
     * null or non-object reply leaves its fields as they already were.
     */
    private void setInformResult(JsonValue jv) {
        if (informResult == null) {
            informResult = new InformFragment.InformResult();
        }
        if (jv == null) {
            return;
        }
        if (jv instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jv;
            informResult.message = jsonObject.getString("message");
            informResult.result = jsonObject.getBool("result");
        }
    }

    /**
     * Builds a centred custom toast from inform_toast; a failed result swaps in the failure icon
     * and texts, and the "repeat report" message replaces them again with the repeat icon and
     * hides the second line.
     */
    private void showToast(Context context, InformFragment.InformResult result) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflate = LayoutInflater.from(context);
        View v = inflate.inflate(R.layout.inform_toast, null);

        if (!result.result) {
            ImageView icon = (ImageView) v.findViewById(R.id.img_inform_icon);
            TextView tv1 = (TextView) v.findViewById(R.id.text_inform_msg1);
            TextView tv2 = (TextView) v.findViewById(R.id.text_inform_msg2);
            icon.setImageResource(R.drawable.inform_toast_failure);
            tv1.setText(R.string.inform_failure);
            tv2.setText(R.string.inform_failure_msg);
            if ("repeat report".equals(result.message)) {
                icon.setImageResource(R.drawable.inform_toast_repeat);
                tv1.setText(R.string.inform_repeat);
                tv2.setVisibility(View.GONE);
            }
        }

        toast.setView(v);
        toast.show();
    }

    /**
     * Sizes the list to show every collapsed group at once by summing the group row heights plus
     * one divider between each pair. Example: 5 rows of 40px with a 1px divider give 5*40 + 1*4 =
     * 204px.
     */
    private int getHeight(ExpandableListView elv) {
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        if (adapter == null) {
            return 0;
        }

        int height = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each row is inflated and measured unconstrained because it has not been laid out
            // yet; this follows the row's own wrap size, not the list's width.
            View itemView = adapter.getGroupView(i, false, elv, null);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                    .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += itemView.getMeasuredHeight();
        }
        height += elv.getDividerHeight() * (adapter.getGroupCount() - 1);
        ViewGroup.LayoutParams params = elv.getLayoutParams();
        params.height = height;
        elv.setLayoutParams(params);
        return height;
    }

    /**
     * Handles the network reply for both report paths: it parses the JSON first, then posts the
     * user feedback through the application handler.
     */
    private INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
            setInformResult(jsonValue);
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Success shows the hint dialog; a failure whose message is exactly "repeat
                    // report" gets its own toast, and any other failure gets the generic retry
                    // toast.
                    if (informResult.result) {
                        HintImageViewDialog.showHintDialog(context,R.drawable.icon_fresh_news_share_report,"举报成功");
                    } else {
                        if ("repeat report".equals(informResult.message)) {
                            Methods.showToast("已经举报过了", false);
                        } else {
                            Methods.showToast("举报失败，稍后再试", false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Each reason from inform_array is one group, and each group has exactly one child, the remark
     * editor for that reason.
     */
    private class InformAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mInformArray.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mInformArray[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child is always position 0, so the id works out to groupPosition * 31. Example:
            // group 2 gives 62, which never clashes with another group's child.
            return groupPosition * 31 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, and the check
            // icon follows the expanded state, which matches the selected reason.
            convertView = View.inflate(context, R.layout.inform_reason_item, null);

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            iv.setImageResource(isExpanded ? R.drawable.icon_red_checked : R.drawable.icon_red_un_checked);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(mInformArray[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // A new editor is inflated each time, so no TextWatcher from an earlier row is left
            // attached to it.
            convertView = View.inflate(context, R.layout.inform_remark_item, null);

            final EditText editText = (EditText) convertView.findViewById(R.id.et);
            final TextView counterTextView = (TextView) convertView.findViewById(R.id.inform_counter_tv);
            // Restores the remark saved for this reason, so text survives collapsing and reopening
            // the group.
            String text = mRemarkMap.get(groupPosition);
            editText.setText(text);
            setCounterTV(counterTextView, text);
            // Every edit updates the counter and stores the text under this group's position; this
            // map is the only place submit reads the remark from.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setCounterTV(counterTextView, s.toString());
                    mRemarkMap.put(groupPosition, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            Methods.logInfo(TAG, "getChildView:" + groupPosition + "--->" + editText.hashCode());

            return convertView;
        }

        /**
         * The counter stays hidden until the text is longer than the limit, and then shows the
         * overflow as a negative number. Example: 53 characters show "-3".
         */
        private void setCounterTV(TextView counterTextView, String text) {
            if (text.length() > REMARK_MAX_LENGTH) {
                counterTextView.setVisibility(View.VISIBLE);
                counterTextView.setText("" + (REMARK_MAX_LENGTH - text.toString().length()));
            } else {
                counterTextView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
