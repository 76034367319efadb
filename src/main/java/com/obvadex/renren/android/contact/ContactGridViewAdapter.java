/*
 * Shows an array of contacts in a grid, one inflated cell each with head image and full name. Each
 * head loads from the tiny url, falling back to the head url, with the default head shown while
 * loading and on failure. clear drops the array, so the grid empties.
 */
package com.obvadex.renren.android.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * Grid of the address-book people whose details a sync wrote: head and name of each.
 */
public class ContactGridViewAdapter extends BaseAdapter {

    private Context context;
    private GridView gridView;
    private Contact[] contacts;
    private LoadOptions options = new LoadOptions();

    public ContactGridViewAdapter(Context context, GridView gridView, Contact[] contacts) {
        this.context = context;
        this.gridView = gridView;
        this.contacts = contacts;
        // The default head stands in both before the image arrives and when loading fails.
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.length;
    }

    @Override
    public Object getItem(int position) {
        return contacts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the cell the grid passes back; its child views are looked up again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v5_0_1_contact_syncinfo_result_item, parent, false);
        }
        Contact contact = contacts[position];
        AutoAttachRecyclingImageView head = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.syncresult_item_head);
        String url = contact.tinyUrl != null ? contact.tinyUrl : contact.headUrl;
        // With neither url, an empty string is passed, so loadImage never gets null.
        head.loadImage(url == null ? "" : url, options, null);
        ((TextView) convertView.findViewById(R.id.syncresult_item_name)).setText(contact.getFullName());
        return convertView;
    }

    /** Lets go of the people and the grid. */
    public void clear() {
        // getCount returns 0 for a null array, so after the notify the grid asks getView for no
        // position.
        contacts = null;
        gridView = null;
        notifyDataSetChanged();
    }
}
