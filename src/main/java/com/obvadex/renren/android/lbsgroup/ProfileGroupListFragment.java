/*
 * Shows the groups a user belongs to as a pull-to-refresh list, opened through show with the
 * user's id and name. Each resume or pull-down posts a message to a handler, which asks the group
 * service for the list. The callback sorts the parsed entries into public, private and under-audit
 * lists kept as fields. Then, on the UI thread, generateDataList merges those lists with header
 * rows into one list for the inner adapter, which picks a row layout from each entry's item type.
 * On one's own profile a create-group button is added; on another user's profile a private-group
 * count from the server can add a placeholder row.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.ProfileGroupItem;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

@ViewMapping( R.layout.v5_8_1_all_group )
public class ProfileGroupListFragment extends BaseFragment {
    private static final String TAG = "ProfileGroupListFragment";
    @ViewMapping( R.id.all_group_listview )
    ScrollOverListView mListView;

    /**
     * Filled from the arguments in onCreate. mIsMyself is true when the id equals the logged-in
     * user id in Variables, and it drives the title, the create button, the private header count
     * and the click statistics.
     */
    private long mUserId = 0;
    private String mUserName = "";
    private boolean mIsMyself = false;

    /**
     * Lets onResume tell the first resume, which shows the refreshing state, from later resumes,
     * which reload quietly.
     */
    private boolean mFirstTime = true;
    private Activity mActivity;
    private Handler mHandler;
    private ProfileGroupAdapter mAdapter;
    private EmptyErrorView mEmptyViewUtil;
    /**
     * Filled only by the network callback, which clears all three before parsing, so each
     * successful response replaces the previous one; generateDataList reads them afterwards on the
     * UI thread.
     */
    private List<ProfileGroupItem> publicItems = new ArrayList<>();
    private List<ProfileGroupItem> privateItems = new ArrayList<>();
    private List<ProfileGroupItem> auditItems = new ArrayList<>();
    /**
     * Number of private groups reported by the server. It is shown as the private header count
     * when viewing another user and keeps its value from the last successful response.
     */
    private int mGuestPrivateNum;

    /**
     * Loads a remote head image with the default head as both placeholder and failure image. An
     * empty URL returns early and leaves the view's current image unchanged, so callers must set a
     * default themselves.
     */
    protected void setHeadImage(AutoAttachRecyclingImageView iv, String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            return;
        }
        LoadOptions lo = new LoadOptions();
        lo.stubImage = R.drawable.common_default_head;
        lo.imageOnFail = R.drawable.common_default_head;
        iv.loadImage(headUrl, lo, null);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mActivity = getActivity();
        // The keys must match the ones written by show; a missing id defaults to 0.
        mUserId = args.getLong( "user_id", 0l );
        mUserName = args.getString( "user_name" );
        mIsMyself = mUserId == Variables.user_id;
    }

    /**
     * Opens this fragment in a terminal activity, passing the id and name through the argument
     * bundle that onCreate reads back.
     */
    public static void show(Context context, long userId, String userName) {
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putString("user_name", userName);
        TerminalIAcitvity.show(context, ProfileGroupListFragment.class, args);
    }

    @Override
    public String onSetTitleString() {
        // The title placeholder gets the localized word for me on one's own profile, otherwise the
        // name from the arguments.
        return getResources().getString( R.string.view_all_group_title,
                mIsMyself?getResources().getString( R.string.vc_0_0_1_me ):mUserName);
    }

    @Override
    public View getRightView(Context context, ViewGroup titleBarView) {
        // Only one's own profile gets a create-group button; returning null leaves the right side
        // of the title bar empty.
        if (mIsMyself) {
            TextView createGroupView = TitleBarUtils.getRightTextView(mActivity,
                    mActivity.getString(R.string.lbs_create_group));
            createGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LbsGroupCreateFragment.show(mActivity, null);
                }
            });

            return createGroupView;
        } else {
            return null;
        }
    }

    @Override
    protected View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflating through ViewMapUtil also fills mListView from its ViewMapping annotation, so
        // the list can be configured from the next lines on.
        View view = ViewMapUtil.viewMapping( this, inflater, null );
        ClickMapping.map( view, this );
        mAdapter = new ProfileGroupAdapter();
        mListView.setAdapter( mAdapter );
        mListView.setDivider( null );
        mListView.setVerticalFadingEdgeEnabled( false );
        mListView.setFooterDividersEnabled( true );
        mListView.setOnScrollListener( new ListViewScrollListener( mAdapter ) );
        // A pull-down sends the same message as the first resume. onMore is left empty, so no
        // paging happens.
        mListView.setOnPullDownListener( new ScrollOverListView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                mListView.update2RefreshStatus();
                mHandler.sendEmptyMessage( 0x1 );
            }

            @Override
            public void onMore() {
            }
        } );

        mEmptyViewUtil = new EmptyErrorView(mActivity, container, mListView);
        // The handler is created here, and onResume posts to it, so onCreateView must run before
        // onResume. Message 0x1 puts the list into its refreshing state and then fetches; 0x2
        // fetches without that state, as on later resumes.
        mHandler = new Handler() {
            @Override public void handleMessage( Message msg ) {
                switch ( msg.what ) {
                    case 0x1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.update2RefreshStatus();
                            }
                        });
                        refreshGroupsFromNetwork();
                    break;

                case 0x2:
                    refreshGroupsFromNetwork();
                    break;
                default:
                }
            }
        };

        return view;
    }

    /**
     * Reloads on every resume, so the list reflects changes made while the fragment was not
     * visible.
     */
    @Override public void onResume() {
        super.onResume();
        if ( mFirstTime ) {
            mFirstTime = false;
            mHandler.sendEmptyMessage( 0x1 );
        }else {
            mHandler.sendEmptyMessage( 0x2 );
        }
    }

    /**
     * Rebuilds the rows from the three lists and swaps them into the adapter. It then shows the
     * empty view when no row results, for example when the response had no groups and the guest
     * private count was 0. refreshComplete ends the pull-down state in both cases.
     */
    private void updateListView() {
        List<ProfileGroupItem> dataList = generateDataList();
        mAdapter.setData( dataList );
        finishRefreshData();

        if( mAdapter.getCount() == 0 ){
            mListView.setFooterDividersEnabled( false );
            mEmptyViewUtil.show(R.drawable.common_ic_wuxinxiaoxi,
                    RenrenApplication.getContext().getString(R.string.all_lbsgroup_no_content));
        } else {
            mListView.setFooterDividersEnabled( false );
            mEmptyViewUtil.hide();
        }
        mListView.refreshComplete();
    }

    /**
     * Asks the service for the groups of mUserId. Every view update in the callback is posted
     * through runOnUiThread. A response that is not an object, or one that Methods.noError
     * rejects, only ends the refresh and keeps the previous lists and rows.
     */
    private void refreshGroupsFromNetwork() {
        ServiceProvider.getGroupOfUsers( new INetResponse() {
            @Override public void response( INetRequest req, JsonValue res ) {
                Log.d(TAG, "getGroupOfUsers from Net " + res.toString());
                if (res instanceof JsonObject) {
                    JsonObject jo = (JsonObject)res;
                    if( Methods.noError( req, jo ) ) {
                        // count and auditgroup_list_count gate the parsing. A count of 0 skips the
                        // array even if the array is present, and a missing array is skipped even
                        // if the count is positive.
                        int count = (int)jo.getNum("count");
                        mGuestPrivateNum = (int)jo.getNum("private_group_Num");

                        publicItems.clear();
                        privateItems.clear();
                        auditItems.clear();


                        if (count > 0) {
                            JsonArray jaGroupList = jo.getJsonArray("group_list");
                            if (jaGroupList != null) {
                                JsonObject[] groupList = new JsonObject[jaGroupList.size()];
                                jaGroupList.copyInto(groupList);
                                for(JsonObject item :groupList){
                                    // Entries of group_list get item type 0, so they render as
                                    // clickable group rows. parseGroupInfo fills groupType, which
                                    // splits them into private and public.
                                    ProfileGroupItem profileGroupItem = new ProfileGroupItem(0);
                                    profileGroupItem.parseGroupInfo(item);
                                    // group type 3 is a private group
                                    if (profileGroupItem.groupType == 3) {
                                        privateItems.add(profileGroupItem);
                                    } else {
                                        publicItems.add(profileGroupItem);
                                    }
                                }

                            }
                        }

                        int auditcount = (int)jo.getNum("auditgroup_list_count");
                        if (auditcount > 0) {
                            JsonArray jaAuditGroupList = jo.getJsonArray("audit_group_list");
                            if (jaAuditGroupList != null) {
                                JsonObject[] auditGroupList = new JsonObject[jaAuditGroupList.size()];
                                jaAuditGroupList.copyInto(auditGroupList);
                                for(JsonObject item:auditGroupList){
                                    // Audit entries get item type 2: they reuse the group row
                                    // layout but hide the member count and cannot be clicked.
                                    ProfileGroupItem auditItem = new ProfileGroupItem(2);
                                    auditItem.parseGroupInfo(item);
                                    auditItems.add(auditItem);
                                }
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateListView();
                            }
                        });


                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishRefreshData();
                                mListView.refreshComplete();
                            }
                        });

                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishRefreshData();
                            mListView.refreshComplete();
                        }
                    });

                }
            }
        }, mUserId, false);
    }

    /**
     * Builds the flat row list in this order: a public header, public groups, audit groups, then a
     * private header and private groups, then, for another user's profile, a private header with a
     * placeholder row. Example: 3 public groups, 1 audit group and 2 private ones on one's own
     * profile give 1+3+1+1+2 = 8 rows, and the public header shows 3+1 = 4.
     */
    private List<ProfileGroupItem> generateDataList() {
        List<ProfileGroupItem> dataList = new ArrayList<>();
        String publicGroupName = getResources().getString(R.string.public_group_separator_title,
                publicItems.size() + auditItems.size());
        // On one's own profile the private header counts the parsed private groups; otherwise it
        // uses the server-reported number.
        String privateGroupName = getResources().getString(R.string.private_group_separator_title,
                mIsMyself ? privateItems.size() : mGuestPrivateNum);
        if (publicItems.size() > 0 || auditItems.size() >0 ) {
            ProfileGroupItem separatorItem1 = new ProfileGroupItem(1);
            separatorItem1.groupName = publicGroupName;
            dataList.add(separatorItem1);
            dataList.addAll(publicItems);
        }

        if (auditItems.size() > 0) {
            dataList.addAll(auditItems);
        }
        if (privateItems.size() > 0) {
            ProfileGroupItem separatorItem2 = new ProfileGroupItem(1);
            separatorItem2.groupName = privateGroupName;
            dataList.add(separatorItem2);
            dataList.addAll(privateItems);
        }


        // For another user, a positive server count adds a header and a type 3 placeholder row
        // that does not list those groups.
        if (!mIsMyself && mGuestPrivateNum > 0) {
            ProfileGroupItem separatorItem2 = new ProfileGroupItem(1);
            separatorItem2.groupName = privateGroupName;
            dataList.add(separatorItem2);
            ProfileGroupItem privateItem = new ProfileGroupItem(3);
            privateItem.groupName = getResources().getString(R.string.private_group_item_title);
            dataList.add(privateItem);
        }
        return dataList;
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void clear() {
    }

    /**
     * Holder classes name their layout and child views through ViewMapping. ViewMapUtil builds the
     * row view from them, and the setters read the holder back from the view's tag.
     */
    @ViewMapping( R.layout.profile_group_separator_item )
    public static class SeparatorViewHolder {
        @ViewMapping( R.id.lbsgroup_type )
        TextView groupType;
    }

    /**
     * Has no fields because the placeholder row only shows its fixed layout.
     */
    @ViewMapping( R.layout.profile_group_private_item )
    public static class PrivateViewHolder
    {

    }

    @ViewMapping( R.layout.lbsgroup_near_groupitem )
    public static class ViewHolder {
        @ViewMapping( R.id.lbsgroup_groupitem_groupname )
        TextView groupName; // 组名字
        @ViewMapping( R.id.lbsgroup_groupitem_headphoto )
        AutoAttachRecyclingImageView groupHead; // 头像
        @ViewMapping( R.id.lbsgroup_groupitem_extrainfo_text )
        TextView groupDesc; // 附加信息;
        @ViewMapping( R.id.lbsgroup_groupitem_member_text )
        TextView groupMemCount; // 人数限额
        @ViewMapping( R.id.lbsgroup_groupitem_distance_text )
        TextView distanceIcon; // 距离图标
        @ViewMapping( R.id.lbsgroup_groupitem_distance_img )
        ImageView distanceImg; // 距离图标
    }

    /**
     * Adapter over the merged row list. Each row's itemType is its view type, so a recycled view
     * arrives with the layout matching that type.
     */
    class ProfileGroupAdapter extends BaseAdapter {
        private List<ProfileGroupItem> lbsGroupList = new ArrayList<>();

        public ProfileGroupAdapter() {
        }

        @Override public int getCount() {
            return lbsGroupList.size();
        }

        @Override public Object getItem(int position) {
            return lbsGroupList.get( position );
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Must cover every itemType value used here, 0 to 3, because ListView keeps a separate
         * recycling pool per view type.
         */
        @Override public int getViewTypeCount() {
            return 4;
        }

        /**
         * Copies the given rows into the adapter's own list, so later changes to the caller's list
         * are not shown until the next call.
         */
        public void setData(List<ProfileGroupItem> list) {
            lbsGroupList.clear();
            lbsGroupList.addAll( list );
            notifyDataSetChanged();
        }

        // item types: 0 group info, 1 separator, 2 group under audit, 3 private group placeholder
        @Override public View getView(int position, View convertView, ViewGroup par) {
            ProfileGroupItem item = lbsGroupList.get( position );
            if ( convertView == null ) {
                // Only a new view needs a layout; a recycled convertView already has the layout
                // for this type because getItemViewType separates the pools.
                Class< ? > holderClass = getItemViewType(position) == 1
                        ? SeparatorViewHolder.class : ((getItemViewType(position) == 3) ? PrivateViewHolder.class : ViewHolder.class);
                convertView = (View) ViewMapUtil.viewMapForConvert( holderClass, null ).second;
            }
            if (getItemViewType(position) == 1) {
                setSeparatorView(convertView, item);
            } else if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                setContView(convertView, item);
            } else if (getItemViewType(position) == 3){
                // Clears any listener, so a tap on the placeholder does nothing.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            ProfileGroupItem item = (ProfileGroupItem)getItem(position);
            return item.itemType;
        }


        private void setSeparatorView(final View convertView, final ProfileGroupItem item) {
            SeparatorViewHolder holder = (SeparatorViewHolder)convertView.getTag();
            holder.groupType.setText(item.groupName);
        }

        /**
         * 根据group对象来设置填充UI
         *
         * @param convertView
         * @param item
         */
        private void setContView(final View convertView, final ProfileGroupItem item) {
            // The tag is the ViewHolder set when the row was built, so this cast holds only for
            // types 0 and 2.
            ViewHolder holder = (ViewHolder)convertView.getTag();
            if (item != null) {
                if (TextUtils.isEmpty(item.groupImgUrl)) {
                    holder.groupHead.setImageResource(R.drawable.common_default_head);
                } else {
                    setHeadImage(holder.groupHead, item.groupImgUrl);
                }
                holder.groupName.setText(item.groupName);
                // 群聊的时候不需要显示一共多少人
                if (item.groupType == 3) {
                    holder.groupMemCount.setVisibility(View.VISIBLE);
                    holder.groupMemCount.setText(Integer.toString(item.groupMembersCount));
                    holder.groupMemCount.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.groupMemCount.setVisibility(View.VISIBLE);
                    // The count turns red once the group is at least 80 percent full: 7/10 is 0.7
                    // and stays gray, while 8/10 is 0.8 and turns red. The float casts avoid
                    // integer division, which would give 0 for any group that is not full.
                    if (((float) item.groupMembersCount / (float) item.maxMemberCount) < 0.8)
                    {
                        holder.groupMemCount.setTextColor(getResources().getColor(R.color.gray));
                    }
                    else
                    {
                        holder.groupMemCount.setTextColor(getResources().getColor(R.color.red));
                    }
                    holder.groupMemCount.setText(item.groupMembersCount + "/" + item.maxMemberCount);
                }
                // Audit rows hide the count after it was set above.
                if (item.itemType == 2) {
                    holder.groupMemCount.setVisibility(View.GONE);
                }
                // The distance text and image of this layout are never shown in this list.
                holder.distanceIcon.setVisibility(View.GONE);
                holder.distanceImg.setVisibility(View.GONE);
                if (item.itemType == 0) {
                    holder.groupDesc.setText(item.groupDescription);
                    // A new listener is set on each bind, so a recycled row opens the group it now
                    // shows, not the one it held before.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A group id of 0 opens nothing. Otherwise the feed opens with a
                            // statistics source that tells one's own profile from another user's.
                            if (item.groupId != 0) {
                                LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(item.groupId);
                                if (mIsMyself) {
                                    builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.MY_PROFILE_GROUP);
                                } else {
                                    builder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.OTHERS_PROFILE_GROUP);
                                }
                                LbsGroupFeedFragment.show(mActivity, builder);
                            }
                        }
                    });
                }
                else {
                    holder.groupDesc.setText(getResources().getString(R.string.private_group_item_audit_ing));
                    // Removing the listener matters because a recycled view may still carry one
                    // from a clickable group row.
                    convertView.setOnClickListener(null);
                }
            } // end if
        }

    }
}
