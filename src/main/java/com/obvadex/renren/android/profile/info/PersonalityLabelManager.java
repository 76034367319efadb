/*
 * Edits a profile's personality labels in two views: an EditText where each selected label is a
 * single "*" character carrying a TagImageSpan image, and a FlowLayout of suggested labels that
 * can be tapped. Typing and pressing Enter or Done, deleting a label, or tapping a suggestion
 * changes personalityList. notifyDataChanged then posts a rebuild of both views from that list
 * onto the UI thread, and currentSectionIndex carries the caret position across each rebuild.
 * Tapping a suggestion also sends the new label string to the server, and a successful reply is
 * stored back into profileModel.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalityLabelManager {
    private static final String TAG = PersonalityLabelManager.class.getSimpleName();
    /**
     * Passed as the update type to ServiceProvider.updateInfo.
     */
    private static final int UPDATE_TYPE = 16384;

    private EditText editText;
    private FlowLayout mFlowLayout;
    /**
     * Caret position to restore after the text is rebuilt; -1 puts the caret at the end, and any
     * other value is clamped to the text length.
     */
    private int currentSectionIndex = -1;
    public ProfileModel profileModel;
    private ViewGroup mRootView;
    private Activity mActivity;

    public PersonalityLabelManager(ProfileModel profileModel, ViewGroup rootView) {
        this.profileModel = profileModel;
        this.mRootView = rootView;
        // The root view's context must be an Activity, since it is cast here and later used to
        // build label spans.
        mActivity = (Activity) this.mRootView.getContext();
        initViews();
    }


    /**
     * Returns the end of the label span closest before the selection end, or 0 if none qualifies,
     * and stores that span's model in nearModel. The first span with a non-negative gap is taken;
     * a later one replaces it only when its gap is non-negative and smaller. For example, with the
     * cursor at 5 and spans ending at 1, 2 and 3, the result is 3.
     */
    public int getSpanendPosition(EditText text) {
        int index = 0;
        Editable editable = text.getText();
        TagImageSpan[] temp = editable.getSpans(0, editable.length(), TagImageSpan.class);
        if (temp == null || temp.length == 0) {
            return index;
        }
        int currentS = text.getSelectionEnd();
        currentS = currentS < 0 ? 0 : currentS;
        int div = -1;
        TagImageSpan nTagImageSpan = null;
        for (TagImageSpan tab : temp) {
            int spanEnd = editable.getSpanEnd(tab);
            spanEnd = spanEnd < 0 ? 0 : spanEnd;
            int gap = currentS - spanEnd;
            if (div == -1 && gap >= 0 || gap >= 0 && gap < div) {
                div = gap;
                index = spanEnd;
                nTagImageSpan = tab;
            }
        }
        if (nTagImageSpan == null) {
            nearModel = null;
            return 0;
        }
        nearModel = nTagImageSpan.getModel();
        return index;
    }

    public void initViews() {
        editText = (EditText) mRootView.findViewById(R.id.edit_personality);
        mFlowLayout = (FlowLayout) mRootView.findViewById(R.id.personality_label);
        // An Enter key-down or the IME Done action commits the typed text; any other Enter event
        // is consumed so it does nothing.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    doAfterInput();
                    return true;
                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        doAfterInput();
                        return true;
                    }
                }
                return false;
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On a delete key-down, looks for the label whose span ends at the caret, i.e. the
                // one just left of it. With labels at 0..3 and the caret at 2, the second label
                // (1..2) is removed from the list and the caret is later restored to 1.
                if (event != null && keyCode == KeyEvent.KEYCODE_DEL &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText text = (EditText) v;
                    Editable editable = text.getText();
                    Log.v(TAG + "a", "text.getSelectionEnd()  " + text.getSelectionEnd());
                    Log.v(TAG + "a", "text.getSelectionStart()  " + text.getSelectionStart());
                    Log.v(TAG + "a", "editable.length()  " + editable.length());
                    TagImageSpan[] temp = editable.getSpans(0, editable.length(), TagImageSpan.class);
                    if (temp == null || temp.length == 0) {
                        return false;
                    }
                    int currentS = text.getSelectionStart();
                    currentS = currentS < 0 ? 0 : currentS;
                    int index = 0;
                    TagImageSpan willdeleteSpan = null;
                    for (TagImageSpan tab : temp) {
                        int spanEnd = editable.getSpanEnd(tab);
                        spanEnd = spanEnd < 0 ? 0 : spanEnd;
                        if (spanEnd == currentS) {
                            willdeleteSpan = tab;
                            index = editable.getSpanStart(tab);
                            break;
                        }
                    }
                    if (willdeleteSpan != null) {
                        personalityList.delete(willdeleteSpan.getModel());
                        currentSectionIndex = index;
                        notifyDataChanged();
                    }
                }

                // Returns false even after removing a model, so the EditText still applies its own
                // delete before the posted rebuild replaces the text.
                return false;
            }
        });
    }

    private InterestModelList<InterestSingleModel> personalityList;

    public void updateData(ProfileModel mProfileModel) {
        this.profileModel = mProfileModel;
        // Suggestions come from the default personality string with type 0, and selected labels
        // come from profileModel.personality with type 2; a missing defaultMessage passes null.
        final ArrayList<InterestSingleModel> publicLabels = InterestDataHelper.stringToList(profileModel.defaultMessage == null ? null : profileModel.defaultMessage.defaultPersonality, 0);
        final ArrayList<InterestSingleModel> selects = InterestDataHelper.stringToList(profileModel.personality, 2);
        // The list is created or refreshed in a posted task, and notifyDataChanged posts its
        // rebuild after it on the same queue, so the rebuild sees the new list.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (personalityList != null) {
                    personalityList.updateList(selects, publicLabels);
                } else {
                    personalityList = new InterestModelList<InterestSingleModel>(selects, publicLabels);
                    personalityList.setMode(false);
                }
            }
        });
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                updatePublicLabels();
                updateSeletedLabels();
            }
        });
    }

    public CharSequence getLastChaSequence() {
        Editable editable = editText.getText();
        if (editable == null) {
            return null;
        }
        TagImageSpan[] spans = editable.getSpans(0, editable.length(), TagImageSpan.class);
        // Each label takes one character, so as many spans as characters means no free text has
        // been typed.
        if (spans.length == editable.length()) { //已经输入的全是标签的情况下
            return null;
        }
        // Typed text runs from the end of the nearest label before the caret up to the caret. With
        // "**ab" and the caret at 4, labels end at 1 and 2, so this returns "ab" and sets
        // currentSectionIndex to 2.
        int index = getSpanendPosition(editText);
        currentSectionIndex = index;
        return editable.subSequence(index, editText.getSelectionStart());
    }

    /**
     * Model of the label just before the typed text; getSpanendPosition sets it and doAfterInput
     * reads it to place the new label after it.
     */
    InterestSingleModel nearModel;

    public void doAfterInput() {
        CharSequence lastString = getLastChaSequence();
        if (lastString == null) {
            return;
        }
        // The length measured by InterestDataHelper.getLength may not exceed 20.
        if (InterestDataHelper.getLength(lastString) > 20) {
            Methods.showToast("每个标签最多10个中文字符或20个英文字符", true);
            return;
        }
        if (!TextUtils.isEmpty(lastString.toString())) {
            boolean added = false;
            // With the caret at the very end the label is appended; otherwise it goes right after
            // nearModel, or at the front when no label precedes the caret.
            if (editText.getText().length() == editText.getSelectionEnd()) {
                added = personalityList.addIn(InterestSingleModel.getModel(lastString.toString().trim()));
            } else {
                int index = 0;
                if (nearModel != null) {
                    index = personalityList.getIndex(nearModel) + 1;
                }
                nearModel = null;
                added = personalityList.addIn(InterestSingleModel.getModel(lastString.toString().trim()), index);
            }
            // The typed text collapses into one span character at currentSectionIndex, so moving
            // one past it leaves the caret just after the new label: "**ab" becomes "***" with the
            // caret at 3.
            if (added) {
                currentSectionIndex++;
            }
            notifyDataChanged();
        }
    }

    public void updatePublicLabels() {
        mFlowLayout.removeAllViews();
        // Stays hidden unless at least one suggestion is added below.
        mFlowLayout.setVisibility(View.GONE);
        for (InterestSingleModel model : personalityList.publicList) {
            // Skips blank labels and entries of type 2, the type given to selected labels.
            if (TextUtils.isEmpty(model.label) || model.type == 2) {
                continue;
            }
            mFlowLayout.setVisibility(View.VISIBLE);
            TextView tv = new TextView(mRootView.getContext());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.leftMargin = Methods.computePixelsWithDensity(5);
            params.rightMargin = Methods.computePixelsWithDensity(5);
            tv.setPadding(Methods.computePixelsWithDensity(15), Methods.computePixelsWithDensity(5), Methods.computePixelsWithDensity(15), Methods.computePixelsWithDensity(5));
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 12);
            tv.setText(model.label);
            tv.setBackgroundDrawable(getBackGround());
            tv.setOnClickListener(omListener);
            mFlowLayout.addView(tv, params);
        }
    }

    View.OnClickListener omListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            if (!TextUtils.isEmpty(tv.getText())) {
                boolean add = personalityList.addIn(InterestSingleModel.getModel(tv.getText().toString().trim(), 2));
                // The caret index moves only when a position is set; -1 keeps the caret at the end
                // after the rebuild.
                if (add && currentSectionIndex != -1) {
                    currentSectionIndex++;
                }
                notifyDataChanged();
                upLoadChanges();
            }
        }
    };
    /**
     * Shared builder that updateSeletedLabels clears and addInView refills with one "*" per label.
     */
    SpannableStringBuilder sb = new SpannableStringBuilder();
    TagImageSpan lastSpan;

    public void addInView(InterestSingleModel singleModel) {
        CharSequence chars = singleModel.label;
        if (TextUtils.isEmpty(chars)) {
            return;
        }
        SpannableString text = new SpannableString("*");
        TagImageSpan span = createImageSpan(chars.toString().trim());
        span.setModel(singleModel);
        // The span covers just the one placeholder character, so each label counts as one
        // character of the text.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(text);
        lastSpan = span;
        // The whole builder is set after each append, so the field ends up holding every label
        // added so far.
        editText.setText(sb);
    }

    public void updateSeletedLabels() {
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setText("");
        }
        sb.clear();
        lastSpan = null;
        // The completeness helper's personality flag stays 0 unless at least one non-blank label
        // is added below, and the score is recomputed for each such label.
        if (profileModel.mCompleteScoreHelper != null) {
            profileModel.mCompleteScoreHelper.personality = 0;
        }
        for (InterestSingleModel single : personalityList.selectedList) {
            if (single == null || TextUtils.isEmpty(single.label)) {
                continue;
            }
            if (profileModel.mCompleteScoreHelper != null) {
                profileModel.mCompleteScoreHelper.personality = 1;
                profileModel.mCompleteScoreHelper.resetCurrentScore();
            }
            addInView(single);
        }
        if (currentSectionIndex == -1) {
            editText.setSelection(sb.length());
        } else {
            // Clamped because deletions can leave the stored position past the end of the rebuilt
            // text.
            currentSectionIndex = (currentSectionIndex > sb.length()) ? sb.length() : currentSectionIndex;
            editText.setSelection(currentSectionIndex);
        }
    }

    public TagImageSpan createImageSpan(String chars) {
        return TagImageSpan.tagImageSpanFactory(mActivity, chars);
    }

    public GradientDrawable getBackGround() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ebecf1"));
        drawable.setCornerRadius(Methods.computePixelsWithDensity(25));
        return drawable;
    }

    INetResponseWrapper updateResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
            // On result 1, the personality string that was sent, read back from the request,
            // becomes profileModel.personality, so later upLoadChanges calls compare against it; a
            // missing key stores "".
            if ((int) jsonObject.getNum("result") == 1) {
                String personality_haunt = iNetRequest.getData().getString("personality_haunt");
                Log.v(TAG, personality_haunt);
                JsonObject jObj = (JsonObject) JsonParser.parse(personality_haunt);
                if (jObj != null) {
                    Log.v(TAG, jObj.toString());
                    profileModel.personality = jObj.getString("personality") == null ? "" : jObj.getString("personality");
                    if (profileModel.mCompleteScoreHelper != null) {
                        profileModel.mCompleteScoreHelper.resetCurrentScore();
                    }
                }
            } else {
                Methods.showToast("个性修改失败，请检查是否有违禁词", true);
            }
        }

        @Override
        public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
            super.onFailed(iNetRequest, jsonValue);
        }
    };


    public void upLoadChanges() {
        String new_label = InterestDataHelper.listToString(personalityList.selectedList);
        // Blank means empty after removing all whitespace. With a non-blank new string, nothing is
        // sent only when the stored value is non-blank and exactly equal. With a blank one,
        // nothing is sent when the stored value is null or blank. So "" against " " sends nothing,
        // while "a" against null sends a request.
        boolean isEliminateSpaceNotNull = !TextUtils.isEmpty(new_label.replaceAll("\\s*", ""));
        boolean isUnchanged = (isEliminateSpaceNotNull ? (profileModel.personality != null && !TextUtils.isEmpty(profileModel.personality.replaceAll("\\s*", ""))
                && new_label.equals(profileModel.personality))
                : (profileModel.personality == null || TextUtils.isEmpty(profileModel.personality.replaceAll("\\s*", ""))));
        if (!isUnchanged) {
            HashMap<String, String> map = new HashMap<String, String>();
            JsonObject jObj = new JsonObject();
            jObj.put("personality", new_label);
            // The body wraps the label string in a JSON object under the key personality and sends
            // it as the personality_haunt parameter, the same form updateResponse parses back.
            map.put("personality_haunt", jObj.toJsonString());
            ServiceProvider.updateInfo(UPDATE_TYPE, map, updateResponse);
        }
    }

    protected void goBackToUnChangedVersion() {
        // Rebuilds the list from profileModel.personalInfo as selected labels; the views are not
        // redrawn until the next notifyDataChanged.
        personalityList.updateList(InterestDataHelper.stringToList(profileModel.personalInfo, 2));
    }

    public void clearData() {
        personalityList.destroy();
    }
}
