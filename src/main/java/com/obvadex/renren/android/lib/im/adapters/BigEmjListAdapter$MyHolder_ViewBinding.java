/*
 * Ties MyHolder's image field to its view by id and clears it on unbind; the constructor throws if
 * the ImageView is missing or of the wrong class.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class BigEmjListAdapter$MyHolder_ViewBinding implements Unbinder {
    private BigEmjListAdapter.MyHolder target;

    public BigEmjListAdapter$MyHolder_ViewBinding(BigEmjListAdapter.MyHolder target, View source) {
        this.target = target;

        target.ivItemChatMessageBottomBigEmj = Utils.findRequiredViewAsType(source, R.id.iv_item_chat_message_bottom_big_emj, "field 'ivItemChatMessageBottomBigEmj'", ImageView.class);

    }

    @Override
    public void unbind() {
        BigEmjListAdapter.MyHolder target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivItemChatMessageBottomBigEmj = null;

    }
}
