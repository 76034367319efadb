/*
 * The editor is built in code with no layout file. onCreateView fills both fields from a private
 * preferences file, and saveDraft rewrites that file on every way out. The back key calls
 * onClickTopBack. If both fields are blank, it clears the draft and leaves at once. Otherwise it
 * shows a dialog whose two buttons either store the current text or blank it, then finish the
 * activity. publish hands an AddBlogRequestModel to QueueManager and blanks the draft, so a
 * published blog never reopens as a draft.
 */
package com.obvadex.renren.android.blog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvadex.renren.android.queue.AddBlogRequestModel;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

/**
 * Blog page of the publisher: a title and a text. Publishing queues the blog like every other
 * upload; leaving with text asks whether to keep it as a draft, which the page shows again next
 * time.
 */
public class BlogPublisherFragment extends BaseFragment {

    /**
     * The file name and both keys are shared by onCreateView, which reads them, and saveDraft,
     * which writes them; renaming any of them loses drafts already saved under the old name.
     */
    private static final String DRAFT_PREF = "blog_publisher_draft";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private EditText mTitleEdit;
    private EditText mContentEdit;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 12 density-independent units turned into pixels, used as padding on all four sides.
        int padding = Methods.computePixelsWithDensity(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mTitleEdit = new EditText(context);
        mTitleEdit.setHint("标题");
        mTitleEdit.setSingleLine(true);
        root.addView(mTitleEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mContentEdit = new EditText(context);
        mContentEdit.setHint("正文");
        mContentEdit.setGravity(Gravity.TOP | Gravity.START);
        // Height 0 with weight 1 makes the text field take all the height left between the title
        // and the button.
        root.addView(mContentEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button publish = new Button(context);
        publish.setText("发布");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        root.addView(publish, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // This reads through the inflater's context while saveDraft writes through the activity;
        // both open the same named private file. A missing key reads as "", so a first visit opens
        // with empty fields.
        SharedPreferences draft = context.getSharedPreferences(DRAFT_PREF, Context.MODE_PRIVATE);
        mTitleEdit.setText(draft.getString(KEY_TITLE, ""));
        mContentEdit.setText(draft.getString(KEY_CONTENT, ""));
        return root;
    }

    /**
     * Queues the blog for upload. Both title and text are needed.
     */
    private void publish() {
        // The trimmed text is what gets checked and published, so a field holding only spaces
        // counts as empty.
        String title = mTitleEdit.getText().toString().trim();
        String content = mContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Methods.showToast("请填写标题和正文", false);
            return;
        }
        AddBlogRequestModel model = new AddBlogRequestModel(System.currentTimeMillis(), title, content, 0, "", "");
        QueueManager.getInstance().addRequest(model, false);
        // The draft is blanked only after the request is queued, so a later visit opens with empty
        // fields.
        saveDraft("", "");
        getActivity().finish();
    }

    /**
     * Leaving the page: with text written, asks (tip) whether to keep it as a draft.
     */
    public void onClickTopBack(String tip) {
        // The null checks cover a call made before onCreateView built the fields; both then read
        // as "" and the page just finishes. The draft keeps the untrimmed text, while only the
        // emptiness check trims. For example, spaces alone in both fields clear the draft without
        // a dialog.
        final String title = mTitleEdit == null ? "" : mTitleEdit.getText().toString();
        final String content = mContentEdit == null ? "" : mContentEdit.getText().toString();
        if (TextUtils.isEmpty(title.trim()) && TextUtils.isEmpty(content.trim())) {
            saveDraft("", "");
            getActivity().finish();
            return;
        }
        // title and content were copied into final locals before the dialog opens, so Save stores
        // the text as it was at that moment.
        final RenrenConceptDialog dialog = new RenrenConceptDialog(getActivity());
        dialog.setMessage(tip);
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft(title, content);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.setNegativeButton("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not saving also overwrites any older draft with blanks.
                saveDraft("", "");
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Returning true consumes Back, so the activity stays open until the user answers the
        // dialog; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickTopBack("是否需要保存已编辑的日志草稿？");
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }

    /**
     * The blog page starts nothing for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * apply updates the in-memory values at once and writes the file later, so a page opened right
     * after finishing already sees the new draft.
     */
    private void saveDraft(String title, String content) {
        getActivity().getSharedPreferences(DRAFT_PREF, Context.MODE_PRIVATE).edit()
                .putString(KEY_TITLE, title).putString(KEY_CONTENT, content).apply();
    }
}
