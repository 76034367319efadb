/*
 * Contract with two actions, confirm or cancel; it does not extend IBaseView.
 */
package com.obvadex.renren.login.presenters;

public interface ITerminationProcessView {

    void determine();

    void cancel();
}
