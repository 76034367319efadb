package com.obvadex.renren.android.ui.base.fragment;

/**
 * Base fragment that can receive intercomponent communication.
 */
public abstract class IntercomponentCommunicatableFragment extends BaseFragment implements IIntercomponentCommunicationReceiver {

}
