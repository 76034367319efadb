/*
 * A concrete chat kit whose constructor stores the callback and registers for incoming messages.
 */
package com.obvadex.renren.android.lib.base.utils.imTransform;

public class C2CChatManagerKit extends ChatManagerKit {

    private static final String TAG = C2CChatManagerKit.class.getSimpleName();

    public C2CChatManagerKit(ChatCallBack callBack) {
        super.init(callBack);
    }
}
