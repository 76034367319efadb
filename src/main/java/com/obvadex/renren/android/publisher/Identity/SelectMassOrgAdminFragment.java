/*
 * Lets the user pick one organization from a list the caller supplies, and hands the choice back
 * as an activity result. show packs the list and the preselected id into arguments and opens the
 * fragment for a result. onViewCreated builds the list view and adapter before reading those
 * arguments, so the selected id can reach the adapter. Data reaches the adapter only when the
 * enter animation ends, after the current user has been put at the top. A row tap returns the list
 * plus the tapped index with RESULT_OK, and the back button returns RESULT_CANCELED.
 */
package com.obvadex.renren.android.publisher.Identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;

public class SelectMassOrgAdminFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener{
    
    private BaseActivity mActivity;
    
    private LayoutInflater mLayoutInflater;
    
    private ViewGroup mRootLayout;
    
    private ScrollOverListView mListView;
    
    private MassOrgAdminAdapter mAdapter;
    
    private ImageView mBtnViewBack;
    
    /**
     * Shared by the adapter feed, the click handler and the result intent, so indexes in the
     * result refer to this list after addMeIntoAssList has reordered it.
     */
    private ArrayList<MassOrgnizationInfo> mAdminAssList = new ArrayList<MassOrgnizationInfo>();
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }
    
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mRootLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.orgnization_event_participants_layout, null);
        return mRootLayout;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // InitViews must run first, because getExtras hands the selected id to mAdapter, which is
        // only created there.
        InitViews();
        getExtras();
    }

    private void getExtras(){
        if (args != null) {
                mAdminAssList = args.getParcelableArrayList("mass_admin_list");
                // Without a list there is nothing to show, so the fragment closes itself at once.
                if(mAdminAssList == null) {
                    getActivity().popFragment();
                    return;
                }
                // Defaults to -1 when absent, which the adapter treats as no choice, so it checks
                // the current user's row.
                long selectedMassId = args.getLong("selected_mass_admin_id", -1);
                if(mAdapter != null) {
                    mAdapter.setSelectedAdminId(selectedMassId);
                }
        }
    }
    
    private void InitViews() {
        mListView  = (ScrollOverListView) mRootLayout.findViewById(R.id.orgnization_event_participants_list_view);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setSelector(R.color.transparent);
        mAdapter = new MassOrgAdminAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // The adapter also listens to scrolling, so it can pause thumbnail downloads while the
        // list moves.
        mListView.setOnScrollListener(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so item positions are shifted by one
                int index = position - 1;
                if(index < 0 || index >= mAdminAssList.size()) {
                    return;
                }
                // The adapter redraws with the new check mark, although the fragment is popped
                // right after.
                mAdapter.setSelectedAdminId(mAdminAssList.get(index).mMassOrgnizationId);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The whole reordered list goes back, not just the tapped entry, so the caller
                // finds the choice through selected_index. For example, tapping the third item row
                // (position 3) returns index 2.
                intent.putExtra("admin_mass_id", mAdminAssList);
                intent.putExtra("selected_index", index);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.popFragment();
            }
        });
        initProgressBar(mRootLayout);
    }
    
    @Override
    public String onSetTitleString() {
        return mActivity.getResources().getString(R.string.publisher_share_to_mass_orignization);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The list is filled only after the enter animation, so it stays empty until then.
        addMeIntoAssList();
        mAdapter.setDataAndNotify(mAdminAssList);
    }

    private void addMeIntoAssList() {
        
        // Any existing entry for the current user is dropped and a minimal one is put at the
        // front. For example, [A, me, B] becomes [me, A, B], and the new "me" entry carries only
        // id, name and thumbnail url.
        int index = getIndexInList();
        if(index >= 0) {
            mAdminAssList.remove(index);
        }
        MassOrgnizationInfo info = new MassOrgnizationInfo();
        info.mMassOrgnizationId = Variables.user_id;
        info.mMassOrgnizationName = Variables.user_name;
        info.mMassOrgnizationThumbUrl = Variables.head_url;
        mAdminAssList.add(0, info);
    }
    
    /**
     * Linear search that returns the first entry whose id matches Variables.user_id, or -1 when
     * none matches or the list is empty. addMeIntoAssList therefore removes only that first match.
     */
    private int getIndexInList() {
        if (mAdminAssList != null && mAdminAssList.size() > 0) {
            for (int i = 0; i < mAdminAssList.size(); i++) {
                if (mAdminAssList.get(i).mMassOrgnizationId == Variables.user_id) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // The back button is built once and reused on later title-bar calls.
        if(mBtnViewBack == null){
            mBtnViewBack = TitleBarUtils.getLeftBackView(context);
            mBtnViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   mActivity.setResult(Activity.RESULT_CANCELED);
                   mActivity.popFragment();
                }
            });
        }
        return mBtnViewBack;
    }
    
    @Override
    public void onMore() {
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh only calls update2RefreshStatus on the list; no data is reloaded.
        mListView.update2RefreshStatus();
    }
    
    public static void show(Context context, ArrayList<MassOrgnizationInfo> adminList, long selectedAdminId, int requestCode) {
        // Nothing opens for a null or empty list.
        if (adminList == null || adminList.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("mass_admin_list", adminList);
        bundle.putLong("selected_mass_admin_id", selectedAdminId);
        TerminalIAcitvity.showForResult(context, SelectMassOrgAdminFragment.class, bundle, requestCode);
    }

}
