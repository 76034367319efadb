/*
 * Shows a list of contacts that can be imported, lets the user tick them one by one or all at
 * once, and imports the ticked ones on a background thread while a progress bar reports each step.
 * selectedStates runs parallel to contacts2Import by list position, and the checkbox listeners,
 * select-all, cancel-all, notifyButtonText and getSelectedContacts all read or write it, with
 * importCount holding how many are ticked. ImportContactsThread adds each contact through
 * ContactManager off the main thread and posts UI updates through handler. Its final posted step
 * drops the imported contacts and re-enables the controls. isImporting blocks importing, the next
 * step and finishing while a run is in progress.
 */
package com.obvadex.renren.android.contact;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The annotation names returnTop, the public method below that scrolls the list back to its first
 * row.
 */
@BackTop(method="returnTop")
public class ContactImportContentFragment extends MiniPublishFragment {

    /**
     * Index i of selectedStates ticks contact i of contacts2Import, so both arrays always have the
     * same length and are replaced together.
     */
    protected Contact[] contacts2Import;
    protected boolean[] selectedStates;

    /**
     * Handed to ContactRecommendFragment by nextStep; when it arrives empty, the title bar offers
     * finish instead of next.
     */
    private Contact[] contacts2Recommend;

    private Activity activity;
    private RelativeLayout rootView;
    private SyncInfoImportAdapter adapter;
    private TextView title;
    private ListView listView;

    private Button allBtn;
    private Button importBtn;
    private TextView importTip;
    private ProgressBar importProgress;
    private Resources resources;

    private static final int PROGRESS_MAX = 100;

    /**
     * Number of ticked contacts: recomputed by notifyButtonText, set directly by selectAll and
     * cancelAll, and doImport does nothing while it is 0.
     */
    protected int importCount = 0;
    /**
     * Read only when getRightView first builds the title bar button, so changing it later has no
     * effect on that button.
     */
    protected boolean hasDataNext = true;

    /**
     * 是否使用高清头像，默认是使用的
     */
    private boolean useHQPhoto = false;

    /**
     * Bound to the looper of the thread that creates the fragment; the import thread posts every
     * view change through it.
     */
    protected Handler handler = new Handler();
    private TextView titlebarRightBtn;

    //标志是否正在导入联系人
    private volatile boolean isImporting = false;

    @ProguardKeep
    public void returnTop() {
        // listView is set to null by clear(), so the scroll is skipped after teardown.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        activity = getActivity();
        resources = getResources();
        // The keys read here match those written by show; an empty recommend array means there is
        // no next step.
        if (null != args) {
            useHQPhoto = args.getBoolean("useHQPhoto", true);
            contacts2Import = (Contact[]) args.getSerializable("import");
            contacts2Recommend = (Contact[]) args.getSerializable("recommend");
            if(contacts2Recommend.length == 0){
                hasDataNext = false;
            }
        }

        rootView = (RelativeLayout) inflater.inflate(
                R.layout.v5_0_1_contact_import, null);
        title = (TextView) rootView.findViewById(R.id.sync_import_title);
        listView = (ListView) rootView.findViewById(R.id.sync_import_list);
        String mTitle = null;
        // Only a non-empty import list gets a selection array and an adapter; otherwise the empty
        // title and empty logo are shown.
        if (contacts2Import != null && contacts2Import.length > 0) {
            mTitle = resources.getString(
                    R.string.contact_syncinfo_import_title);
            title.setText(mTitle);

            // Every contact starts unticked, so importCount's initial 0 matches the array.
            selectedStates = new boolean[contacts2Import.length];
            Arrays.fill(selectedStates, false);

            adapter = new SyncInfoImportAdapter(activity.getApplicationContext(), listView);
            listView.setAdapter(adapter);
        } else {
        	title.setText(resources.getString(R.string.contact_syncinfo_import_empty));
        	listView.setAdapter(null);
            // The stub is inflated first and then registered as the list's empty view, the same
            // sequence removeImportedContacts uses when the list becomes empty.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.v5_0_1_contact_empty_logo);
            stub.inflate();
            listView.setEmptyView(stub);
        }

        allBtn = (Button) rootView.findViewById(R.id.allandcancel);
        importBtn = (Button) rootView.findViewById(R.id.importBtn);
        importTip = (TextView) rootView.findViewById(R.id.importTip);
        importProgress = (ProgressBar) rootView.findViewById(R.id.importProgress);
        allBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's own label serves as its state: while it reads select-all, a tap
                // ticks everything; any other label clears everything. notifyButtonText keeps the
                // label in step with the ticks.
                if (allBtn.getText().equals(resources.getString(R.string.contact_syncinfo_selectall))) {
                    selectAll();
                } else {
                    cancelAll();
                }
            }
        });

        importBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doImport();

            }
        });

        // The root view takes focus so it receives key events; its listener reports the back key
        // as handled and lets every other key through.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });


        return rootView;
    }

    /**
     * Unticks every contact, refreshes the rows, sets importCount to 0 and restores both labels;
     * does nothing when there are no contacts.
     */
    private void cancelAll() {
        if (selectedStates != null && selectedStates.length > 0) {
            Arrays.fill(selectedStates, false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            allBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_selectall));
            importCount = 0;
            importBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_import));

        }
    }

    /**
     * Ticks every contact and sets importCount to the array length; with 5 contacts the import
     * button gets the import label followed by "(5)".
     */
    private void selectAll() {
        if (selectedStates != null && selectedStates.length != 0) {
            Arrays.fill(selectedStates, true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            allBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_canclall));
            importCount = selectedStates.length;
            importBtn.setText(resources.getString(R.string.contact_syncinfo_import) + "(" + importCount + ")");

        }
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.contact_syncinfo_head);
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // The button is built once and cached, so only the first call chooses between the next and
        // finish actions.
        if (titlebarRightBtn == null) {
            titlebarRightBtn = TitleBarUtils.getRightTextView(context, "");
            if (hasDataNext) {
                titlebarRightBtn.setText(R.string.contact_next);
                titlebarRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextStep();
                    }
                });
            } else {
                titlebarRightBtn.setText(R.string.contact_finish);
                titlebarRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing is ignored while an import is running.
                        if (!isImporting) {
                            activity.finish();
                        }
                    }
                });
            }
        }
        return titlebarRightBtn;
    }

    /**
     * Packs the flag and both contact arrays under the keys getContentView reads, then pushes a
     * new instance of this fragment.
     */
    public static void show(BaseActivity activity, boolean useHQPhoto, Contact[] import2, Contact[] toRecommend) {
        Bundle args = new Bundle();
        args.putBoolean("useHQPhoto", useHQPhoto);
        args.putSerializable("import", import2);
        args.putSerializable("recommend", toRecommend);
        activity.pushFragment(ContactImportContentFragment.class, args, null);
    }

    /**
     * Runs on the main thread from the import thread's final post. removeAll compares with
     * Contact.equals; with 5 contacts and 2 imported, 3 remain and selectedStates becomes 3
     * unticked entries.
     */
    private void removeImportedContacts(ArrayList<Contact> importedContacts) {

        ArrayList<Contact> tmp = new ArrayList<Contact>();
        for (Contact contact : contacts2Import) {
            tmp.add(contact);
        }

        tmp.removeAll(importedContacts);

        int count = tmp.size();
        contacts2Import = new Contact[count];
        tmp.toArray(contacts2Import);


        //更新选择状态
        selectedStates = new boolean[count];
        Arrays.fill(selectedStates, false);

        importCount = 0;

        // The adapter reads the outer arrays directly, so after they are replaced this refresh is
        // enough for getCount to report the new length.
        adapter.notifyDataSetChanged();
        // When nothing is left to import, the screen switches to the same empty state
        // getContentView sets up.
        if (contacts2Import.length == 0) {
            title.setText(resources.getString(
                    R.string.contact_syncinfo_import_empty));
            listView.setAdapter(null);
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.v5_0_1_contact_empty_logo);
            stub.inflate();
            listView.setEmptyView(stub);
        }

        // The fresh array has no ticks, so the labels return to select-all and the plain import
        // text.
        notifyButtonText();
    }

    /**
     * Counts ticks from scratch and picks one of three label states; with 3 of 5 ticked the all
     * button reads select-all and import shows "(3)", with 5 of 5 it reads cancel-all. An empty
     * array yields 0 and the first case.
     */
    protected void notifyButtonText() {
        importCount = 0;
        for (boolean select : selectedStates) {
            if (select) {
                importCount++;
            }
        }

        if (importCount == 0) {
            allBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_selectall));
            importBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_import));
        } else if (importCount == selectedStates.length) {
            allBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_canclall));
            importBtn.setText(resources.getText(R.string.contact_syncinfo_import) + "(" + importCount + ")");
        } else {
            allBtn.setText((CharSequence) resources.getText(R.string.contact_syncinfo_selectall));
            importBtn.setText(resources.getText(R.string.contact_syncinfo_import) + "(" + importCount + ")");
        }
    }

    /**
     * Only the rows currently attached to the list are recoloured, and the all button's colour is
     * set inside that loop, so it changes only when rows exist.
     */
    protected void setOtherComponentsEnabled(boolean enable) {
        listView.setEnabled(enable);
        listView.setFocusable(enable);

        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            listView.getChildAt(i).findViewById(R.id.import_cb).setEnabled(enable);
            if (enable) {
                ((TextView) listView.getChildAt(i).findViewById(R.id.import_name)).setTextColor(resources.getColor(R.color.v5_0_1_light_gray));
                ((TextView) listView.getChildAt(i).findViewById(R.id.import_tel)).setTextColor(resources.getColor(R.color.v5_0_1_description));
                allBtn.setTextColor(resources.getColor(R.color.button_text));
            } else {
                ((TextView) listView.getChildAt(i).findViewById(R.id.import_name)).setTextColor(resources.getColor(R.color.v5_0_1_disable));
                ((TextView) listView.getChildAt(i).findViewById(R.id.import_tel)).setTextColor(resources.getColor(R.color.v5_0_1_disable));
                allBtn.setTextColor(resources.getColor(R.color.v5_0_1_disable));

            }
        }

        // With no attached rows, both buttons are greyed and disabled whatever enable says.
        if (count == 0) {
            importBtn.setTextColor(resources.getColor(R.color.v5_0_1_disable));
            importBtn.setEnabled(false);
            allBtn.setTextColor(resources.getColor(R.color.v5_0_1_disable));
            allBtn.setEnabled(false);
        } else {
            allBtn.setEnabled(enable);
        }
    }

    private void nextStep() {
        // Moving to the recommendation step is ignored while an import is running.
        if (!isImporting) {
            ContactRecommendFragment.show((BaseActivity) activity, contacts2Recommend);
        }
    }

    private void doImport() {
        // Returns when nothing is ticked, an import is already running, or Methods.checkNet
        // returns false.
        if (importCount == 0 || isImporting) {
            return;
        }

        if (!Methods.checkNet(activity, true)) {
            return;
        }

        Methods.addLocalStatistics("610", importCount);
        Contact[] contacts = getSelectedContacts();

        ContactManager cm = ContactManager.getInstance(activity);

        if (contacts != null && contacts.length > 0) {
            // isImporting is set before the thread starts, so a second tap on the import button
            // returns at the first check.
            isImporting = true;
            new ImportContactsThread(contacts, cm).start();
        }
    }

    /**
     * Collects ticked contacts in list order; states [true, false, true] give contacts 0 and 2.
     */
    private Contact[] getSelectedContacts() {
        ArrayList<Contact> tmp = new ArrayList<Contact>();
        for (int i = 0; i < contacts2Import.length; i++) {
            if (selectedStates[i]) {
                tmp.add(contacts2Import[i]);
            }
        }

        Contact[] result = new Contact[tmp.size()];
        tmp.toArray(result);

        return result;
    }

    @Override
    public void clear() {
        if (contacts2Import != null) {
            contacts2Import = null;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (selectedStates != null) {
            selectedStates = null;
        }
        if (contacts2Recommend != null) {
            contacts2Recommend = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            // 清除子视图上的tag
            for (int i = 0; i < listView.getChildCount(); i++) {
                listView.getChildAt(i).setTag(null);
            }
            listView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Data and view references are released before the superclass's own teardown.
        clear();
        super.onDestroy();
    }

    /**
     * Reads the outer fragment's contacts2Import and selectedStates directly rather than holding
     * its own copies.
     */
    public class SyncInfoImportAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        private AbsListView listview;
        private ListViewScrollListener listener;


        SyncInfoImportAdapter(Context mContext, AbsListView listview) {
            this.mContext = mContext;
            inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.listview = listview;
            // Registers on the list a scroll listener constructed with this adapter.
            listener = new ListViewScrollListener(this);
            this.listview.setOnScrollListener(listener);
        }

        @Override
        public int getCount() {
            // Reports 0 rows once clear() has set the array to null.
            return (contacts2Import == null ? 0 : contacts2Import.length);
        }

        @Override
        public Object getItem(int position) {
            return (contacts2Import == null ? null : contacts2Import[position]);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached in the row view's tag so recycled rows skip the findViewById lookups.
         */
        class Holder {
            AutoAttachRecyclingImageView photo;
            TextView name;
            TextView telephone;
            TextView attribution;
            CheckBox checkbox;

            public void clear() {
                if (photo != null) {
                    photo.setImageBitmap(null);
                }
            }

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; both new and recycled rows
            // are then bound by setConvertView.
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = inflater.inflate(R.layout.v5_0_1_contact_import_listitem, parent, false);
                holder.photo = (AutoAttachRecyclingImageView) convertView
                        .findViewById(R.id.import_photo);
                holder.name = (TextView) convertView.findViewById(R.id.import_name);
                holder.telephone = (TextView) convertView.findViewById(R.id.import_tel);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.import_cb);
                convertView.setTag(holder);
            }

            setConvertView(position, convertView);

            return convertView;
        }

        /**
         * Each contact must have at least one phone; the number at index 0 is the one shown.
         */
        private View setConvertView(final int position, View convertView) {
            Holder tag = (Holder) convertView.getTag();
            // Clears the previous bitmap so a recycled row does not show another contact's photo
            // while the new one loads.
            tag.clear();
            Contact contact = contacts2Import[position];
            String name = contact.getFullName();
            String telephone = contact.getPhones().get(0).getNumber();

            String headPhotoUrl = contact.tinyUrl;

            final CheckBox checkbox = tag.checkbox;
            // The old listener is removed before setChecked, so restoring a recycled row's tick
            // does not write into the position the row showed before.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(selectedStates[position]);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // position is captured per binding, so the tick goes to the contact this row
                    // currently shows; the refresh and recount then update the rows and button
                    // labels.
                    selectedStates[position] = isChecked;

                    notifyDataSetChanged();
                    notifyButtonText();
                }
            });
            tag.name.setText(name);

            tag.telephone.setText(telephone);

            // The default head image is both the placeholder and the failure image; a missing URL
            // is passed as an empty string.
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;

            if (headPhotoUrl != null) {
                tag.photo.loadImage(headPhotoUrl, options, null);
            } else {
                tag.photo.loadImage("", options, null);
            }

            return convertView;
        }

        /**
         * Drops the adapter's references to the list and its scroll listener.
         */
        protected void clear() {
            if (listview != null) {
                listview = null;
            }
            if (listener != null) {
                listener = null;
            }
        }

    }

    /**
     * Adds the chosen contacts one at a time off the main thread and sends every view change back
     * through handler.
     */
    class ImportContactsThread extends Thread {
        private Contact[] contacts;
        private ContactManager cm;

        private boolean running = true;

        public ImportContactsThread(Contact[] contacts, ContactManager cm) {
            this.contacts = contacts;
            this.cm = cm;
            running = true;
        }

        @Override
        public void run() {
            isImporting = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null listView means clear() has run, so the views are left alone.
                    if (listView == null) {
                        return;
                    }
                    ContactImportContentFragment.this.setOtherComponentsEnabled(false);
                    importProgress.setMax(PROGRESS_MAX);
                    importProgress.setProgress(0);
                    importTip.setText(resources
                            .getString(R.string.contact_syncinfo_importtext));
                    importBtn.setVisibility(View.GONE);
                }
            });
            int total = contacts.length;
            final ArrayList<Contact> successList = new ArrayList<Contact>();
            for (int i = 0; i < total && running; i++) {
                final Contact contact = contacts[i];
                final String tip = resources
                        .getString(R.string.contact_syncinfo_importtext)
                        + (i + 1) + "/" + total;
                // Example: with 4 contacts the bar reads 25, 50, 75, then 100; a single contact
                // reads 50 here, and the final post moves it to 100.
                final int progress = total == 1 ? PROGRESS_MAX / 2 : (int) ((float) ((i + 1) * PROGRESS_MAX) / total);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        importTip.setText(tip);
                        importProgress.setProgress(progress);
                    }
                });
                cm.addNewContact(contact);
                // Each contact is recorded as imported once addNewContact returns, and that list
                // decides which rows are removed.
                successList.add(contact);
            }

            // Head photos are fetched on this worker thread after all contacts are added, using
            // the quality flag read from the arguments.
            cm.downloadHeadPhotosNew(successList, useHQPhoto, true);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listView == null) {
                        return;
                    }
                    // The bar is shown full, then reset to 0 for the next run, with the import
                    // button visible again.
                    importProgress.setProgress(PROGRESS_MAX);
                    importTip.setText(resources.getString(R.string.contact_syncinfo_importtext));

                    importBtn.setVisibility(View.VISIBLE);
                    importProgress.setProgress(0);
                    removeImportedContacts(successList);
                    ContactImportContentFragment.this.setOtherComponentsEnabled(true);
                    // Cleared only after the list is rebuilt and the controls re-enabled, so
                    // import, next and finish stay blocked until then.
                    isImporting = false;
                    Methods.showToast(resources.getString(R.string.contact_notification_import_finish), false);

                }
            });
        }
    }

}
