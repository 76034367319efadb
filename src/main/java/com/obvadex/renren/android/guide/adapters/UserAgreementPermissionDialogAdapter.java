/*
 * Shows a list of permission entries in a dialog, one row per UserAgreementBean. getItemLayout
 * returns the same row layout whatever the view type, and onCreateDefaultViewHolder wraps a row
 * view in the inner holder. On each bind the base-class binding runs first, then the holder copies
 * the bean at that position into its image and two text views. The holder's annotated fields must
 * already be filled by its view binding before setData2View runs.
 */
package com.obvadex.renren.android.guide.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.guide.beans.UserAgreementBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class UserAgreementPermissionDialogAdapter extends BaseRecycleViewAdapter<UserAgreementBean, UserAgreementPermissionDialogAdapter.UserAgreementDialogPermissionViewHolder> {

    public UserAgreementPermissionDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public UserAgreementDialogPermissionViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new UserAgreementDialogPermissionViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_user_agreement_dialog_permission;
    }

    @Override
    public void onBindViewHolder(UserAgreementDialogPermissionViewHolder holder, int position) {
        // Base-class binding runs before the holder sets this row's image and text.
        super.onBindViewHolder(holder, position);
        holder.setData2View(position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    class UserAgreementDialogPermissionViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_user_agreement_dialog_permission_img)
        ImageView ivItemUserAgreementDialogPermissionImg;
        @BindView(R.id.tv_item_user_agreement_dialog_permission_title)
        TextView tvItemUserAgreementDialogPermissionTitle;
        @BindView(R.id.tv_item_user_agreement_dialog_permission_content)
        TextView tvItemUserAgreementDialogPermissionContent;
        /**
         * Bound as a plain View; setData2View never touches it.
         */
        @BindView(R.id.view_item_user_agreement_dialog)
        View viewItemUserAgreementDialog;

        public UserAgreementDialogPermissionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // The bean at this position must be non-null, because its fields are read below
            // without a check.
            UserAgreementBean data = getItem(position);
            // imageId is used as a drawable resource id, not as an image object.
            ivItemUserAgreementDialogPermissionImg.setImageResource(data.imageId);
            tvItemUserAgreementDialogPermissionTitle.setText(data.title);
            tvItemUserAgreementDialogPermissionContent.setText(data.content);
        }
    }


}
