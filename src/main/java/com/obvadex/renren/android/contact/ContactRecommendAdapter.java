/*
 * Binds one row per recommended Contact: the head image, the full name and a follow button. A
 * click disables the button and calls RelationUtils.sendWatchOrRequest. Its callback switches to
 * the UI thread, adds the uid to the watched set on success and redraws the list. Each getView
 * derives the button's text and enabled state from that set, so the state survives row recycling
 * and a failed request ends with the button enabled again. clear() empties the list and drops the
 * adapter's references to the list view and the fragment.
 */
package com.obvadex.renren.android.contact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Rows of the people a sync recommends: head, name and a button that follows the matched user (or
 * sends the follow request when the user only accepts requests).
 */
public class ContactRecommendAdapter extends BaseAdapter {

    private Activity activity;
    private ContactRecommendFragment fragment;
    private ListView listView;
    private Contact[] contacts;
    /** Users followed (or asked) from this list. */
    private final Set<Long> watched = new HashSet<Long>();
    /**
     * One options object serves every row. Its stub and failure images are set to the default head
     * in the constructor.
     */
    private LoadOptions options = new LoadOptions();

    public ContactRecommendAdapter(Activity activity, ContactRecommendFragment fragment, ListView listView, Contact[] contacts) {
        this.activity = activity;
        this.fragment = fragment;
        this.listView = listView;
        this.contacts = contacts;
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
    }

    @Override
    public int getCount() {
        // Gives 0 rows once clear() has set contacts to null.
        return contacts == null ? 0 : contacts.length;
    }

    @Override
    public Object getItem(int position) {
        return contacts[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a contact if the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every view below is rebound, including a new click
        // listener, so a recycled row does not keep the previous contact.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.v5_0_1_contact_recommend_item, parent, false);
        }
        final Contact contact = contacts[position];
        AutoAttachRecyclingImageView head = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.recommend_item_head);
        // Prefers tinyUrl, falls back to headUrl, and passes an empty string when both are null,
        // which leaves the stub or failure image.
        String url = contact.tinyUrl != null ? contact.tinyUrl : contact.headUrl;
        head.loadImage(url == null ? "" : url, options, null);
        ((TextView) convertView.findViewById(R.id.recommend_item_name)).setText(contact.getFullName());
        final Button button = (Button) convertView.findViewById(R.id.recommend_item_btn);
        // The state comes from the set, not from the button, because the button may belong to a
        // recycled row that showed someone else.
        boolean done = watched.contains(contact.uid);
        button.setText(done ? R.string.contact_recommend_watched : R.string.contact_recommend_watch);
        button.setEnabled(!done);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps do not send another request while the first is
                // pending.
                button.setEnabled(false);
                RelationUtils.sendWatchOrRequest(activity, contact.uid, true, new IRelationCallback() {
                    @Override
                    public void onHandleRelation(final boolean success, RelationStatus status, JsonObject result) {
                        // The set and the adapter are touched only on the UI thread, whatever
                        // thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    watched.add(contact.uid);
                                }
                                // Also runs on failure. The redraw then re-enables the button,
                                // because the uid was not added to the set.
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
        return convertView;
    }

    /** Lets go of the people, the list and the page. */
    public void clear() {
        // After this, getCount returns 0. A callback still in flight only adds to the set and
        // redraws an empty list.
        contacts = null;
        listView = null;
        fragment = null;
        notifyDataSetChanged();
    }
}
