/*
 * View callback for the face-to-face screen that receives a created-group result bean together
 * with an int longitude.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.CreateF2FGroupBean;

public interface Face2FaceView extends IBaseView {
    void createF2FGroupSuccess(CreateF2FGroupBean bean,int longitude);
}
