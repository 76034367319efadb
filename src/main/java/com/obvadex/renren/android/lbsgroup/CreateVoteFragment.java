/*
 * Builds and publishes a group vote from a form with a title, a list of choice rows, an optional
 * multiple-choice limit, an optional end time and an on/off flag. VoteAdapter owns a list of
 * VoteItem rows that always ends with one add row. Text watchers copy typed text into those items
 * and call changeBtnState, which enables publishing only while the title and every choice row are
 * within their limits. Publishing checks for duplicate choices and a past end time, queues a
 * GroupVoteRequestModel and closes the fragment; when the response arrives, a chat message
 * describing the new vote is sent to the group. The two option switches stay on only after their
 * dialog finishes, because each switch listener turns its switch off unless the matching flag is
 * already set.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.lbsgroup.util.LinearLayoutForListView;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupVoteRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@ViewMapping(R.layout.vote_create_layout)
public class CreateVoteFragment extends BaseFragment {
    /**
     * Row types stored in VoteItem.type and returned by getItemViewType; they must stay 0 and 1
     * because getViewTypeCount returns 2.
     */
    public static final int VIEW_TYPE_EDIT =  0;
    public static final int VIEW_TYPE_ADD =  1;

    /**
     * The form starts with this many edit rows, and deleting is only offered while more than this
     * many edit rows exist.
     */
    public static final int CHOICE_MIN_SIZE =  2;
    /**
     * Upper bound on edit rows: handleAddMoreItem compares it with the list size, which also
     * counts the add row, so 10 edit rows plus the add row (size 11) disables adding.
     */
    public static final int CHOICE_MAX_SIZE =  10;

    /**
     * Going past either limit shows a red counter and keeps publishing disabled through
     * checkValid; the text itself is not cut.
     */
    public static final int TITLE_MAX_LENGTH =  50;
    public static final int CONTENT_MAX_LENGTH =  20;
    private static final String TAG = "CreateVoteFragment";

    /**
     * Created on the first call to startChoicePicker and reused afterwards, so the item click
     * listener is attached only once.
     */
    private RenrenConceptDialog.Builder menu;

    /**
     * Created lazily in getLeftView and cached so repeated calls return the same back button.
     */
    private View backBtnView;
    @ViewMapping(R.id.multi_choice_switch)
    private SlipButton multiChoiceSwitch;
    @ViewMapping(R.id.multi_choice_count)
    private TextView choiceCountText;
    @ViewMapping(R.id.multi_choice_count_layout)
    private FrameLayout choiceCountLayout;
    @ViewMapping(R.id.vote_end_time_switch)
    private SlipButton endTimeSwitch;
    @ViewMapping(R.id.vote_end_time_layout)
    private FrameLayout endTimeLayout;
    @ViewMapping(R.id.vote_end_time)
    private TextView endTimeText;
    /**
     * Sent as 1 or 0 when publishing; its listener refuses to turn it on while adding rows is
     * disabled, and handleAddMoreItem turns it off when the list reaches the maximum.
     */
    @ViewMapping(R.id.editable_check)
    private SlipButton checkBox;
    @ViewMapping(R.id.vote_title)
    SelectionEditText voteTitle;
    @ViewMapping(R.id.choice_list)
    LinearLayoutForListView voteListView;
    @ViewMapping(R.id.publish_vote)
    private Button publishVoteBtn;
    @ViewMapping(R.id.count)
    TextView titleCount;//限定长度


    /**
     * Read from args under "group_id" in onCreateView; stays 0 when no args are present.
     */
    private long groupId;

    private VoteAdapter adapter;
    /**
     * Shared by the date and time dialogs; each dialog writes its own fields into this same
     * Calendar.
     */
    private Calendar dateOfEndTime; //投票截止日期
    /**
     * Set only by the choice menu, to 2 through 5 or to -1; it is sent only while
     * mIsMultiChoiceSwitchOpen is true, otherwise 0 is sent.
     */
    private int maxCount = 0;//最多可选项数，-1 表示不限
    /**
     * True only after a time has been picked in the time dialog; false otherwise, so a cancelled
     * picker leaves the end-time switch off.
     */
    private boolean mIsTimeSwitchOpen = false;
    private BaseActivity mActivity;
    private SimpleDateFormat mDateDisplayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * True only after an entry is picked in the choice menu; it decides whether maxCount is sent.
     */
    private boolean mIsMultiChoiceSwitchOpen = false;
    /**
     * Ensures the date callback acts only once for each date dialog; it is reset just before the
     * dialog is shown.
     */
    private boolean fired = false;
    /**
     * Distinguishes a minute change made by the user from the echo that MyTimePickerDialog's own
     * updateTime call produces.
     */
    private boolean setTimeManually = false;
    /**
     * Last minute value accepted by the 5-minute stepping; seeded from the calendar before each
     * time dialog is shown.
     */
    private int lastMinute = 0;

    /**
     * One span instance, shared by the title counter and every choice row counter.
     */
    public ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Calendar is created here so it exists before any picker or publish click reads it.
        mActivity = getActivity();
        dateOfEndTime = new GregorianCalendar();
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.vote_title);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the listeners below are attached to fields that this call fills
        // in.
        View view = ViewMapUtil.viewMapping(this,inflater,null);
        checkBox.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View enableView, boolean enabled) {
                // Turning the flag on is undone, with a toast, whenever the add row is disabled
                // because the list is full.
                if(enabled && !adapter.addMoreShow) {
                    checkBox.setStatus(false);
                    Methods.showToast(R.string.vote_exceed_count_limit_toast,false);
                }
            }
        });
        if(args!=null) {
            groupId = args.getLong("group_id");
        }
        multiChoiceSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View enableView, boolean enabled) {
                // Unless the flag is already set, the switch is pushed back to off; only a menu
                // pick in startChoicePicker turns it back on, so dismissing the menu leaves it
                // off.
                if(!mIsMultiChoiceSwitchOpen) {
                    multiChoiceSwitch.setStatus(false);
                }
                if(enabled) {
                    startChoicePicker();
                } else {
                    mIsMultiChoiceSwitchOpen = false;
                    choiceCountLayout.setVisibility(View.GONE);
                }
            }
        });
        endTimeSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View enableView, boolean enabled) {
                // Same pattern as the multiple-choice switch: the switch is reset to off, and it
                // is turned on again only in onTimeSet.
                if(!mIsTimeSwitchOpen) {
                    endTimeSwitch.setStatus(false);
                }
                if(enabled) {
                    // Passing true resets the end time to the next full hour; for example 14:37
                    // becomes 14:00 and then 15:00.
                    startDataPicker(true);
                } else {
                    mIsTimeSwitchOpen = false;
                    endTimeLayout.setVisibility(View.GONE);
                }
            }
        });
        publishVoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result means no repeat; with choices "A", "B", "A" the toast names "A"
                // and nothing is sent.
                String sameItemStr = adapter.hasSameItems();
                if(!TextUtils.isEmpty(sameItemStr)) {
                    Methods.showToast(getResources().getString(R.string.vote_tip_wrong_same_item,sameItemStr), false);
                    return;
                }
                //投票截止日期，不能早于当前时间
                if(mIsTimeSwitchOpen && dateOfEndTime.getTimeInMillis() < System.currentTimeMillis()) {
                    Methods.showToast(R.string.vote_tip_wrong_end_time,false);
                    return;
                }
                // A choice limit of 0 is sent when multiple choice is off and -1 when it is
                // unlimited; an end time of 0 is sent when the end-time switch is off, otherwise
                // the picked time in milliseconds.
                GroupVoteRequestModel groupVoteRequest = new GroupVoteRequestModel(System.currentTimeMillis(),groupId,Variables.user_id,voteTitle.getText().toString(),adapter.getVoteItems(),checkBox.isOpen() ?1:0,mIsMultiChoiceSwitchOpen?maxCount:0,endTimeSwitch.isOpen()? dateOfEndTime.getTimeInMillis():0);
                groupVoteRequest.addRequest();
                groupVoteRequest.setPublisherTime(System.currentTimeMillis());
                groupVoteRequest.setRequestType(33);
                // The listener runs when the queued request gets a response. It acts only when the
                // response is a JsonObject that passes Methods.noError and the model is a
                // GroupVoteRequestModel.
                groupVoteRequest.setOnResponseListener(new QueueCommend.OnResponseListener() {

                    @Override
                    public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> requestModel) {
                        JsonObject jsonResponse;
                        if (response instanceof JsonObject) {
                            jsonResponse = (JsonObject) response;
                            if (Methods.noError(request, jsonResponse)) {
                                if(requestModel instanceof GroupVoteRequestModel) {
                                    // The vote id comes from the response, while the remaining
                                    // fields are copied back from the request model that was sent.
                                    Object objId = jsonResponse.getNum("vote_id");
                                    GroupVoteRequestModel groupVoteRequestModel = (GroupVoteRequestModel) requestModel;
                                    GroupVote voteInfo = new GroupVote();
                                    voteInfo.creatorId = String.valueOf(groupVoteRequestModel.mCreatorId);
                                    voteInfo.title = groupVoteRequestModel.mTitle;
                                    voteInfo.groupId = groupVoteRequestModel.mLbsGroupId + "";
                                    voteInfo.creatorName = Variables.user_name;
                                    voteInfo.voteId = String.valueOf(objId);
                                    voteInfo.userMessage = CreateVoteFragment.this.getActivity().getString(R.string.groupchat_vote_text_create);
                                    voteInfo.voteState = String.valueOf(1);
                                    voteInfo.expectedEndTime = String.valueOf(groupVoteRequestModel.mExpiredTime);
                                    ArrayList<String> items = groupVoteRequestModel.getItemsList();
                                    voteInfo.voteItemCount = String.valueOf(items.size());
                                    // Reading two items is in range because the list always keeps
                                    // at least two edit rows: the delete handler only removes a
                                    // row while the list holds more than three entries.
                                    voteInfo.voteItem1 = items.get(0);
                                    voteInfo.voteItem2 = items.get(1);
                                    ChatMessageModel.sendLBSGroupVoteMessage(String.valueOf(groupId), voteInfo);
                                }
                            }
                        }
                    }
                });
                // The request is queued and the fragment is closed right away, without waiting for
                // the response.
                QueueManager.getInstance().addRequest(groupVoteRequest,false);
                getActivity().popFragment();
                Methods.hideSoftInputMethods(view);
            }
        });
        adapter = new VoteAdapter();
        voteListView.setAdapter(adapter);
        // The starting list holds two empty edit rows followed by the add row. The add row must
        // stay last, because addDefaultItem inserts at size-1 and getView focuses the row at
        // size-2.
        List<VoteItem> voteItems = new ArrayList<VoteItem>();
        for(int i = 0 ;i<CHOICE_MIN_SIZE;i++) {
            VoteItem voteItem = new VoteItem();
            voteItem.type = VIEW_TYPE_EDIT;
            voteItems.add(voteItem);
        }
        VoteItem voteItem = new VoteItem();
        voteItem.type = VIEW_TYPE_ADD;
        voteItems.add(voteItem);
        adapter.setData(voteItems);
        initEventListener();
        voteTitle.requestFocus();
        // handleAddMoreItem calls this again after every add or delete, together with
        // notifyDataSetChanged.
        voteListView.bindLinearLayout();
        return view;

    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // The keyboard is opened only after the enter animation has finished.
        Methods.showSoftInputMethods(voteTitle);
    }

    private void initEventListener() {
        voteTitle.setDisallowInterceptTouchEvent(true);
        voteTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter appears only past 50 characters; for 53 characters it shows "53/50",
                // and the span covers length-3 characters, so only "53" turns red.
                if(s.toString().length() > TITLE_MAX_LENGTH) {
                    titleCount.setVisibility(View.VISIBLE);
                    titleCount.setText(s.toString().length()+"/"+TITLE_MAX_LENGTH);
                    SpannableStringBuilder builder = new SpannableStringBuilder(titleCount.getText().toString());
                    builder.setSpan(redSpan,0,titleCount.getText().length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleCount.setText(builder);
                } else {
                    titleCount.setVisibility(View.INVISIBLE);
                }
                // Every title edit re-evaluates whether publishing is allowed.
                changeBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDataPicker(false);
            }
        });
        choiceCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChoicePicker();
            }
        });
    }

    /**
     * Called with true from the switch, which resets the time to the next full hour, and with
     * false from the time row, which reopens the dialog on the previously chosen time.
     */
    private void startDataPicker(boolean defaultValue) {
        if(defaultValue) {
            dateOfEndTime.setTimeInMillis(System.currentTimeMillis());
            dateOfEndTime.set(Calendar.MINUTE,0);
            dateOfEndTime.add(Calendar.HOUR_OF_DAY,1);
        }

        MyDatePickerDialog datePickerDialog =new MyDatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Later calls for the same dialog return at once, so only one time dialog is
                // opened per date dialog.
                if(fired)
                    return;
                fired=true;
                // Only year, month and day change here; the hour and minute left in the calendar
                // seed the time dialog.
                dateOfEndTime.set(year,monthOfYear,dayOfMonth);
                MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds and milliseconds are cleared so the stored end time falls
                        // exactly on the picked minute, which is also what gets displayed.
                        dateOfEndTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        dateOfEndTime.set(Calendar.MINUTE,minute);
                        dateOfEndTime.set(Calendar.SECOND,0);
                        dateOfEndTime.set(Calendar.MILLISECOND,0);
                        endTimeLayout.setVisibility(View.VISIBLE);
                        endTimeText.setText(mDateDisplayFormat.format(dateOfEndTime.getTime()));
                        mIsTimeSwitchOpen =true;
                        endTimeSwitch.setStatus(true);
                    }
                },dateOfEndTime.get(Calendar.HOUR_OF_DAY),dateOfEndTime.get(Calendar.MINUTE),true);
                // Starting the stepping from the dialog's initial minute means the first scroll
                // moves 5 minutes away from it.
                lastMinute = dateOfEndTime.get(Calendar.MINUTE);
                setTimeManually = false;
                timePickerDialog.show();
            }
        }, dateOfEndTime
                .get(Calendar.YEAR), dateOfEndTime
                .get(Calendar.MONTH), dateOfEndTime
                .get(Calendar.DAY_OF_MONTH));
        // Cleared before every show, because the callback sets it to true on its first run.
        fired = false;
        datePickerDialog.show();
    }


    private void startChoicePicker() {
        if(menu == null) {
            menu = new RenrenConceptDialog.Builder(mActivity);

            menu.setItems(getResources().getStringArray(R.array.select_multi_choice_count),
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,

                                                View itemView, int which, long id) {
                            // Positions 0 to 3 map to a limit of which+2, so position 2 gives 4
                            // choices. Position 4 sets -1 for no limit. Any other position changes
                            // nothing, so a switch that was reset stays off.
                            switch(which) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    maxCount = 2 +which;
                                    choiceCountText.setText(mActivity.getString(R.string.vote_max_count_toast,maxCount));
                                    choiceCountLayout.setVisibility(View.VISIBLE);
                                    mIsMultiChoiceSwitchOpen =true;
                                    multiChoiceSwitch.setStatus(true);
                                    break;
                                case 4:
                                    maxCount = -1;
                                    choiceCountText.setText(mActivity.getString(R.string.vote_multi_choice_no_limit));
                                    choiceCountLayout.setVisibility(View.VISIBLE);
                                    mIsMultiChoiceSwitchOpen =true;
                                    multiChoiceSwitch.setStatus(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
        // A new dialog is created from the cached builder each time, so the menu can be shown
        // again after it is dismissed.
        menu.create().show();
    }


    @Override
    public boolean controlSelfBackKey() {
        // Returning true after back() reports the back key as handled by this fragment, so the
        // confirmation flow also applies to the hardware key.
        back();
        return true;
    }


    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        if(backBtnView ==null) {
            backBtnView = TitleBarUtils.getLeftBackView(context);
            backBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        return backBtnView;
    }

    private void back() {
        // A confirmation is asked only when some text has been entered. Confirming hides the
        // keyboard and closes the fragment; the negative button has no listener.
        if (needConfirm()) {
            new RenrenConceptDialog.Builder(getActivity())
                    .setMessage(R.string.vote_return_sel)
                    .setPositiveButton(R.string.newsfeed_contact_dailog_ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Methods.hideSoftInputMethods(CreateVoteFragment.this.view);
                                    getActivity().popFragment();
                                }
                            }
                    )
                    .setCanceledOnTouchOutside(true)
                    .setNegativeButton(R.string.newsfeed_contact_dailog_no,null).create().show();
        } else {
            Methods.hideSoftInputMethods(CreateVoteFragment.this.view);
            getActivity().popFragment();
        }
    }

    private boolean checkValid() {
        // Valid means a title of 1 to 50 characters and every choice row holding 1 to 20
        // characters.
        if(TextUtils.isEmpty(voteTitle.getText()) || voteTitle.getText().length() > TITLE_MAX_LENGTH) {
            return false;
        }
        return adapter.isAllItemValid();
    }

    private void changeBtnState() {
        if(checkValid()) {
            publishVoteBtn.setEnabled(true);
        } else {
            publishVoteBtn.setEnabled(false);
        }
    }
    /**
     * True as soon as the title or any choice row has text; length limits are not considered here.
     */
    private boolean needConfirm() {
        if(!TextUtils.isEmpty(voteTitle.getText())) {
            return true;
        }
        return adapter.isAnyValid();
    }

    /**
     * Caches one choice row's views. The row's current watcher is kept here so it can be removed
     * before the recycled row is bound to another item; otherwise typing would also write into the
     * old item.
     */
    public static class ViewHolder{
        TextView itemIndex;
        EditText itemContent;
        TextView itemHint;
        ImageView itemDel;
        FrameLayout itemFrame;
        TextWatcher textWatcher;
    }
    /**
     * content starts empty rather than null, so the isEmpty checks and the duplicate Set treat
     * blank rows alike; the add row's content is never changed.
     */
    public static class VoteItem {
        public int type ;
        public String content = "" ;
        public String hint = "" ;
    }

    class VoteAdapter extends BaseAdapter {
        /**
         * Set to false by handleAddMoreItem when the list is full; it blocks the add row and the
         * flag switch.
         */
        boolean addMoreShow = true;
        /**
         * Set by addDefaultItem and cleared by getView after the newly inserted row, which sits
         * just above the add row, receives focus.
         */
        boolean setFocus = false;
        List<VoteItem> voteItems = new ArrayList<VoteItem>();
        @Override
        public int getCount() {
            return voteItems.size();
        }

        @Override
        public Object getItem(int position) {
            return voteItems.get(position);
        }

        /**
         * The given list becomes the adapter's own list by reference, and later adds and deletes
         * change it in place.
         */
        public void setData(List<VoteItem> dataList) {
            voteItems = dataList;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            final VoteItem item = (VoteItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are matched to items by position, and each binding creates fresh closures over
            // this item and holder.
            final VoteItem item = voteItems.get(position);
            final LayoutInflater inflater = getActivity().getLayoutInflater();
            if (item.type == VIEW_TYPE_EDIT) {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.vote_edit_item, null);
                    holder = new ViewHolder();
                    holder.itemIndex = (TextView) convertView.findViewById(R.id.item_index);
                    holder.itemContent = (EditText) convertView.findViewById(R.id.item_content);
                    holder.itemHint = (TextView) convertView.findViewById(R.id.item_hint);
                    holder.itemDel = (ImageView) convertView.findViewById(R.id.item_del);
                    holder.itemFrame  = (FrameLayout)convertView.findViewById(R.id.vote_edit_show) ;

                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The old watcher is removed before setText below, so restoring the text neither
                // writes into the item nor re-runs changeBtnState.
                if(holder.textWatcher != null) {
                    holder.itemContent.removeTextChangedListener(holder.textWatcher);
                }

                holder.itemIndex.setVisibility(View.VISIBLE);
                holder.itemIndex.setText(String.valueOf(position +1));
                // When bound, an over-long row shows its red counter and no delete icon. Otherwise
                // the delete icon and tappable frame appear only while getCount() is above 3,
                // which means more than two edit rows plus the add row.
                if(!TextUtils.isEmpty(item.content)&& item.content.length() > CONTENT_MAX_LENGTH){
                    holder.itemHint.setText(item.content.length()+"/"+CONTENT_MAX_LENGTH);
                    SpannableStringBuilder builder = new SpannableStringBuilder(holder.itemHint.getText().toString());
                    builder.setSpan(redSpan,0,holder.itemHint.getText().length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.itemHint.setText(builder);
                    holder.itemHint.setVisibility(View.VISIBLE);
                    holder.itemDel.setVisibility(View.INVISIBLE);
                    holder.itemFrame.setEnabled(false);
                } else {
                    holder.itemHint.setVisibility(View.INVISIBLE);
                    holder.itemDel.setVisibility(getCount()>CHOICE_MIN_SIZE +1? View.VISIBLE:View.INVISIBLE);
                    holder.itemFrame.setEnabled(getCount()>CHOICE_MIN_SIZE +1);
                }
                holder.itemContent.setText(item.content);

                // Focuses the row that addDefaultItem just inserted, one place above the add row,
                // and hides its delete icon while it is being edited.
                if(setFocus && position == voteItems.size() -2) {
                    holder.itemContent.requestFocus();
                    holder.itemDel.setVisibility(View.INVISIBLE);
                    setFocus = false;
                }
                holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke stores the text in the item. The delete icon stays hidden
                        // in both branches while typing, and it comes back on focus loss.
                        item.content = s.toString();
                        int length = item.content.length();
                        if(length > CONTENT_MAX_LENGTH) {
                            holder.itemHint.setText(length+"/"+CONTENT_MAX_LENGTH);
                            SpannableStringBuilder builder = new SpannableStringBuilder(holder.itemHint.getText().toString());
                            builder.setSpan(redSpan,0,holder.itemHint.getText().length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.itemHint.setText(builder);
                            holder.itemHint.setVisibility(View.VISIBLE);
                            holder.itemDel.setVisibility(View.INVISIBLE);
                            holder.itemFrame.setEnabled(false);

                        } else {
                            holder.itemHint.setVisibility(View.INVISIBLE);
                            holder.itemDel.setVisibility(View.INVISIBLE);
                            holder.itemFrame.setEnabled(false);
                        }
                        changeBtnState();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                holder.itemContent.addTextChangedListener(holder.textWatcher);
                holder.itemContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On gaining focus, delete is hidden and the counter is shown if the text
                        // is too long. On losing focus, the text is copied into the item and
                        // delete is restored according to the current row count.
                        if (hasFocus) {
                            holder.itemDel.setVisibility(View.INVISIBLE);
                            holder.itemFrame.setEnabled(false);

                            if(!TextUtils.isEmpty(item.content)){
                                if(item.content.length() > CONTENT_MAX_LENGTH) {
                                    int length = item.content.length();
                                    holder.itemHint.setText(length + "/" + CONTENT_MAX_LENGTH);
                                    SpannableStringBuilder builder = new SpannableStringBuilder(holder.itemHint.getText().toString());
                                    builder.setSpan(redSpan, 0, holder.itemHint.getText().length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    holder.itemHint.setText(builder);
                                    holder.itemHint.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if(!TextUtils.isEmpty(item.content) && item.content.length() > CONTENT_MAX_LENGTH) {
                                holder.itemHint.setVisibility(View.VISIBLE);
                                holder.itemDel.setVisibility(View.INVISIBLE);
                                holder.itemFrame.setEnabled(false);
                                item.content = holder.itemContent.getText().toString();
                            } else {
                                holder.itemHint.setVisibility(View.INVISIBLE);
                                holder.itemDel.setVisibility(getCount() > CHOICE_MIN_SIZE + 1 ? View.VISIBLE : View.INVISIBLE);
                                holder.itemFrame.setEnabled(getCount() > CHOICE_MIN_SIZE + 1);
                                item.content = holder.itemContent.getText().toString();
                            }
                        }
                    }
                });
                holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion needs more than three entries; for example three edit rows plus
                        // the add row (size 4) drop to size 3, which leaves the minimum of two
                        // edit rows.
                        if(voteItems.size()>3) {
                            voteItems.remove(position);
                            handleAddMoreItem();
                        }
                    }
                });
            } else if (item.type == VIEW_TYPE_ADD) {
                   if (convertView == null) {
                       convertView = inflater.inflate(R.layout.vote_add_item, null);
                   }
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Adding is allowed while addMoreShow is true; otherwise a toast
                           // explains the limit.
                           if(addMoreShow) {
                               addDefaultItem();
                               handleAddMoreItem();
                           } else {
                               Methods.showToast(getResources().getString(R.string.vote_add_more_false),false);
                           }
                       }
                   });
            }

            return convertView;
        }
        /**
         * Inserts before the last entry so the add row stays last; for example at size 3 the new
         * row goes to index 2 and the add row moves to 3.
         */
        private void addDefaultItem() {
            int addItemLocation = voteItems.size();
            VoteItem item = new VoteItem();
            item.type = VIEW_TYPE_EDIT;
            voteItems.add(addItemLocation -1,item);
            setFocus = true;
        }

        /**
         * At size 11, adding is disabled and the flag switch is forced off; below 11 it is enabled
         * again. The publish state and the displayed list are then refreshed.
         */
        private void handleAddMoreItem() {
            int itemSize = voteItems.size();
            if(addMoreShow && itemSize>CHOICE_MAX_SIZE) {
                addMoreShow = false;
                checkBox.setStatus(false);
            } else if(itemSize < CHOICE_MAX_SIZE +1){
                addMoreShow = true;
            }
            changeBtnState();
            notifyDataSetChanged();
            voteListView.bindLinearLayout();
        }
        /**
         * Produces {"itemlist":[{"text":...},...]} containing only edit rows, in list order.
         */
        private String getVoteItems() {
           JsonObject jsonObject =  new JsonObject();
            JsonArray array = new JsonArray();
            for(VoteItem voteItem : voteItems){
                if(voteItem.type == VIEW_TYPE_EDIT) {
                    JsonObject json = new JsonObject();
                    json.put("text",voteItem.content);
                    array.add(json);
                }
            }
            jsonObject.put("itemlist",array);
            return jsonObject.toJsonString();
        }
        /**
         * Skips the add row and fails on the first edit row that is empty or longer than 20
         * characters.
         */
        public boolean isAllItemValid() {
            for(VoteItem voteItem :voteItems) {
                if(voteItem.type != VIEW_TYPE_ADD
                        && (TextUtils.isEmpty(voteItem.content) || voteItem.content.length() > CONTENT_MAX_LENGTH)) {
                    return false;
                }
            }

            return true;
        }
        /**
         * Used by needConfirm to decide whether leaving the form would discard anything.
         */
        public boolean isAnyValid() {
            for(VoteItem voteItem :voteItems) {
                if(voteItem.type != VIEW_TYPE_ADD
                        && !TextUtils.isEmpty(voteItem.content)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Returns the first content already seen, or "" when every content is distinct. The add
         * row's "" also enters the Set, so a blank edit row would match it, but the result would
         * still be "".
         */
        public String hasSameItems() {
            String result = "";
            Set set = new HashSet();
            for(VoteItem voteItem : voteItems) {
                if(!set.add(voteItem.content)) {
                    result = voteItem.content;
                    break;
                }
            }
            return result;
        }
    }
    /**
     * The empty onStop replaces whatever the base date dialog does when it stops.
     */
    class MyDatePickerDialog extends DatePickerDialog{

        public MyDatePickerDialog(Context context, OnDateSetListener callBack,
                                  int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {}
    }

    class MyTimePickerDialog extends TimePickerDialog{

        public MyTimePickerDialog(Context context,
                                  OnTimeSetListener callBack, int hourOfDay, int minute,boolean is24HourView) {
            // Passes 0 as the theme, then the listener, the start time and the 24-hour flag.
            super(context,0, callBack, hourOfDay, minute, is24HourView);
        }

        // 分钟按 5 分钟步进
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
            // The picker's minute is turned into steps of 5. A real user change moves lastMinute
            // by plus or minus 5 and pushes it back with updateTime. That call reports back
            // through this method, where setTimeManually (or an unchanged minute) sends it to the
            // else branch, which only clears the flag.
            super.onTimeChanged(view,hourOfDay,minute);
            if(!setTimeManually && lastMinute != minute){
                setTimeManually = true;
                // Scrolling up from 0 to 1 gives 5. Scrolling down from 5 to 4 gives 0. Wrapping
                // from 0 to 59 counts as down and gives (0+55)%60 = 55, and from 55 up to 56 gives
                // 60%60 = 0. The hour is not adjusted when the minute wraps.
                if(minute > lastMinute && minute != 59) {
                    lastMinute = (lastMinute + 5) % 60;
                } else {
                    lastMinute = (lastMinute + 60 - 5) % 60;
                }
                updateTime(hourOfDay,lastMinute);
            } else {
                setTimeManually = false;
            }

        }

        /**
         * Like the date dialog, the base stop handling is replaced with an empty body.
         */
        @Override
        protected void onStop() {
        }
    }

}
