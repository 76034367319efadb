/*
 * Shows a paged list of contacts that can be invited, loaded from the server and matched against
 * the phone's address book. getContentView reads the local contacts, inflates the layout and wires
 * the list to this fragment (pull-down listener) and a GetFriendsAdapter. onViewCreated shows the
 * progress bar, and onEnterAnimationEnd sends the first request; onMore requests each further
 * page. Each response is handled on the UI thread: friend_list rows are parsed into items and
 * pushed to the adapter, or an empty or error state is shown. clear, run from onDestroy, empties
 * the data and nulls listView, which later responses check before touching views.
 */
package com.obvadex.renren.android.friends.contact;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.loginfree.LoginFreeFactory;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * The annotation names returnTopScroll by string, so renaming that method means changing this
 * value too.
 */
@BackTop(method = "returnTopScroll")
public class InviteContactToFriendsFragment extends MiniPublishFragment implements ScrollOverListView.OnPullDownListener {

    private TextView title;
    private ContactManager contactManager;
    /**
     * Read once in getContentView, sent only with the first request, and dropped in clear.
     */
    private Contact[] contacts;
    private GetFriendsAdapter adapter;
    private ScrollOverListView listView;
    private Activity activity;
    private Resources resources;
    public static final int INFO_MODE = 1;
    public static final int FRIEND_TYPE_INVITE = 2;
    /**
     * One-based page index sent with every request; only onMore changes it, incrementing it before
     * fetching.
     */
    public int page = 1;
    public static final int COUNT = 50;
    /**
     * True for the first load (set in onViewCreated) and false after onMore; when true, the
     * response empties items before adding the new page.
     */
    private boolean isRefresh;
    private FrameLayout rootView;
    private ImageView divider;
    private EmptyErrorView mEmptyViewPart;
    // the contacts are uploaded only with the first request
    private boolean uploaded = false;
    /**
     * Captured when the fragment is constructed, with an empty string in place of a null global;
     * clear sets it to null.
     */
    String phoneNumber = (Variables.phoneNumber == null ? "" : Variables.phoneNumber);
    /**
     * Rows parsed from every page loaded so far, in order; the adapter is always given this same
     * list.
     */
    protected ArrayList<Object> items = new ArrayList<Object>();

    @ProguardKeep
    public void returnTopScroll() {
        // listView is null once clear has run.
        if (listView != null)
            listView.returnTopByPosition(9, 200, 50);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adapter.notifyDataSetChanged();
		// Orientations other than landscape and portrait leave adapter.isVertical as it was.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	      adapter.isVertical = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	      adapter.isVertical = true;
		}
	}

    @Override
    protected View getContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        resources = getResources();
        contactManager = ContactManager.getInstance(activity);
        contacts = contactManager.loadAllContacts();
        
        rootView = (FrameLayout) inflater.inflate(R.layout.v5_0_1_contact_get_friends, container, false);
        title = (TextView) rootView.findViewById(R.id.getfriends_title);
        divider = (ImageView) rootView.findViewById(R.id.search_divider);
        listView = (ScrollOverListView) rootView.findViewById(R.id.getfriends_list);
        // The pull-down header is hidden and onRefresh does nothing, so loads come only from the
        // first request and onMore.
        listView.setHideHeader();
        listView.setOnPullDownListener(this);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setFooterDividersEnabled(false);
        adapter = new GetFriendsAdapter(activity, this);
        listView.setAdapter(adapter);
        
        initProgressBar(rootView);
        mEmptyViewPart = new EmptyErrorView(activity, rootView,listView);
        // Sets the starting layout mode, which onConfigurationChanged then keeps in step with
        // rotation.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){   
    	   adapter.isVertical = false;
        } else{
    	   adapter.isVertical = true;
        }
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With a network, this only marks the first load and shows the progress bar; the request
        // itself waits for the enter animation. Without one, the error view appears only if
        // nothing has been loaded.
        if (Methods.checkNet(activity,false)) {
            isRefresh = true;
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isInitProgressBar()) {
                        showProgressBar();
                        mEmptyViewPart.hide();
                    }
                }
            });
        } else if(items != null && items.size() ==0){
            mEmptyViewPart.showNetError();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        if (Methods.checkNet(activity,false)) {
            getList();
        }
    }

    @Override
    public void onRefresh() {
    }

    protected void showAddMore(final boolean isShow) {
        // Posted to the UI thread because it is also called from response handling.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isShow) {
                    listView.setShowFooter();
                } else {
                    listView.setHideFooter();
                }
            }
        });
    }

    private void getList() {
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null listView means clear has already run, so a late response is
                        // ignored.
                        if (listView == null) {
                            return;
                        }
                        mEmptyViewPart.hide();
                        if (obj instanceof JsonObject) {
                            final JsonObject result = (JsonObject) obj;
                            if (Methods.noError(req, result)) {
                                if (isRefresh) {
                                    updateItems();
                                }
                                listView.notifyLoadMoreComplete();
                                int size = items == null ? 0 : items.size();
                                // size is taken before this page is appended. With count 120:
                                // first page 120 > 0+50 shows the footer, second page 120 > 50+50
                                // shows it, third page 120 > 100+50 hides it.
                                showAddMore(result.getNum("count") > (size + COUNT));
                                JsonArray friendList = result.getJsonArray("friend_list");
                                if (friendList != null && friendList.size() > 0) {
                                    title.setVisibility(View.VISIBLE);
                                    divider.setVisibility(View.VISIBLE);
                                    title.setText(
                                        resources.getString(R.string.contact_getfriends_title_invite,
                                        result.getNum("count")));
                                    setItems(friendList);
                                }
                                // If nothing has been loaded even after this page, the list is
                                // swapped for the inflated empty logo, the adapter is detached and
                                // the footer hidden.
                                if (items != null && items.size() == 0) {
                                    divider.setVisibility(View.GONE);
                                    title.setVisibility(View.VISIBLE);
                                    title.setText(resources.getString(R.string.contact_getfriends_empty_title_invite));
                                    ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.v5_0_1_contact_empty_logo);
                                    viewStub.inflate();
                                    listView.setAdapter(null);
                                    listView.setEmptyView(viewStub);
                                    showAddMore(false);
                                }
                            } else if (Methods.isNetworkError(result)) {
                                // A network error replaces the screen only when nothing has loaded
                                // yet; rows already shown stay.
                                if (items != null && items.size() == 0) {
                                    title.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                    mEmptyViewPart.showNetError();
                                }
                                showAddMore(false);
                            } else {
                                // Any other server error shows the empty title together with a
                                // phone-not-verified icon and message.
                                title.setVisibility(View.VISIBLE);
                                title.setText(resources.getString(R.string.contact_getfriends_empty_title_invite));
                                divider.setVisibility(View.GONE);
                                mEmptyViewPart.show(R.drawable.contact_match_phone_not_verify_icpn,
                                    R.string.contact_getfriends_rec_empty);
                                showAddMore(false);
                            }
                        }

                        // Runs on every path, including a response that is not a JsonObject.
                        if (isProgressBarShow()) {
                            dismissProgressBar();
                        }
                    }
                });

            }
        };
        // uploaded is set as soon as the first request is sent, whatever its result, so every
        // later page sends null instead of the contact list.
        if(uploaded){
        	ServiceProvider.getContactFriends(null, page, COUNT, 1, phoneNumber, 0, response, false, 10100, FRIEND_TYPE_INVITE);
        }else {
        	ServiceProvider.getContactFriends(contacts, page, COUNT, 1, phoneNumber, 0, response, false, 10100, FRIEND_TYPE_INVITE);
        	uploaded = true;
        }
    }

    private void updateItems() {
        // Empties items and hands the empty list to the adapter so old rows disappear before the
        // new page is added.
        if (items != null)
            items.clear();
        if (items != null && adapter != null)
            adapter.setViewData(items);
    }

    private void setItems(JsonArray result) {
        if (result == null)
            return;
        JsonObject[] objects = new JsonObject[result.size()];
        result.copyInto(objects);
        for (JsonObject json : objects) {
            // Only rows that parse to a non-null item are kept; each row is parsed twice.
            if (LoginFreeFactory.parseRecommendFriendModeOne(json) != null) {
                items.add(LoginFreeFactory.parseRecommendFriendModeOne(json));
            }
        }
        adapter.setViewData(items);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void clear() {
        showAddMore(false);
        if (items != null) {
            items.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (listView != null) {
            listView.setAdapter(null);
            // Clears the tags of visible rows so they no longer hold adapter data.
            for (int i = 0; i < listView.getChildCount(); i++) {
                listView.getChildAt(i).setTag(null);
            }
            listView = null;
        }
        contacts = null;
        phoneNumber = null;
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    @Override
    public void onMore() {
        // The page is advanced before sending, and isRefresh is cleared so the new rows are
        // appended, not replacing the old ones.
        page++;
        isRefresh = false;
        getList();
    }

    @Override
    public String onSetTitleString() {
        return resources.getString(R.string.find_by_contacts);
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        View rightView = TitleBarUtils.getRightTextView(context, resources.getString(R.string.find_by_contact_continue));
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popping twice removes this fragment and the one beneath it.
                getActivity().popFragment();
                getActivity().popFragment();
            }
        });
        return rightView;
    }

}
