/*
 * Extends PhotoEditable with access to the random-filter button and a progress label.
 */
package com.obvadex.renren.android.publisher.photo;

import android.view.View;
import android.widget.TextView;

public interface PhotoFilterAndParamsEditable extends PhotoEditable{

    View getRandomFilterBtn();

    TextView getProgressTextView();
}
