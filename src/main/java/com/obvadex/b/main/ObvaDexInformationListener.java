package com.obvadex.b.main;

import com.obvadex.b.InforMationInfos;

/**
 * Implementation passed through loadDexClass by ObvaDexInformation, so these method signatures are
 * what the loaded code sees.
 */
public interface ObvaDexInformationListener {

    void onResultBack(String value);


    void OnFailed(String s);

    void Success(InforMationInfos adInform);


}
