/*
 * View contract for post-registration steps. It receives the uploaded avatar URL and opens
 * true-name, education, image-picking, cropping (with the picked Uri) or main screens.
 */
package com.obvadex.renren.android.login.iviews;

import android.net.Uri;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface IRegisterSuccessView extends IBaseView {

    void upDataAvatarSuccess(String headUrl);

    void startAddTrueNameActivity();

    void startAddEducationActivity();

    void startImageSelectActivity();

    void startCropImageActivity(Uri uri);

    void startMainActivity();

}
