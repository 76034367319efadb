/*
 * Keeps the view passed at construction in a public field for subclasses.
 */
package com.obvadex.renren.android.feed;

import androidx.annotation.NonNull;
import android.view.View;

public abstract class BaseViewHolder {
    public View itemView;

    public BaseViewHolder(@NonNull View itemView){
        this.itemView = itemView;
    }
}
