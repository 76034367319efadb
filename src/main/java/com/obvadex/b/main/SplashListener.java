package com.obvadex.b.main;

public interface SplashListener {


    void onADDismissed() ;


    void onResultBack(String value);


    void onNoAD(String s);

    void onPresent();




    void onClicked();
}
