package com.obvadex.renren.android.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.obvadex.renren.android.contact.ContactOperations.ContactAssistConfig;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the phone's address book and writes matched users' details and heads into it.
 */
public class ContactManager {

    /** Told when one matched person was written: name and head url, both null when it failed. */
    public interface ImportingProgressListner {
        void onFinishImportingItem(String name, String photo);
    }

    /** Progress of removing every detail this app wrote into the address book. */
    public interface ContactDeleInfoProgressListener {
        void onReadComplete(int total);

        void onDeleteContactInfo(int total, int current);

        void onDeleteComplete();
    }

    private static ContactManager sInstance;

    private final Context mContext;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private ContactManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ContactManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactManager(context);
        }
        return sInstance;
    }

    /**
     * Every person of the address book with a name, phone numbers or e-mail addresses, in contact
     * id order. An empty array when the address book cannot be read.
     */
    public Contact[] loadAllContacts() {
        Map<Long, Contact> contacts = new LinkedHashMap<Long, Contact>();
        ContentResolver resolver = mContext.getContentResolver();
        String[] projection = new String[]{Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1,
                Data.DATA2, Data.DATA3};
        String selection = Data.MIMETYPE + " in (?, ?, ?)";
        String[] args = new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
                Email.CONTENT_ITEM_TYPE};
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI, projection, selection, args, Data.CONTACT_ID + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                Contact contact = contacts.get(contactId);
                if (contact == null) {
                    contact = new Contact();
                    contact.serialNumber = contactId;
                    contact.rawContactId = cursor.getLong(1);
                    contacts.put(contactId, contact);
                }
                String mime = cursor.getString(2);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.fullName = cursor.getString(3);
                    contact.firstName = cursor.getString(4);
                    contact.lastName = cursor.getString(5);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    String number = cursor.getString(3);
                    if (number != null && number.length() > 0) {
                        contact.phones.add(new Contact.Phone(number, cursor.getInt(4), cursor.getString(5)));
                    }
                } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    String address = cursor.getString(3);
                    if (address != null && address.length() > 0) {
                        contact.emails.add(new Contact.EMail(address, cursor.getInt(4), cursor.getString(5)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts.values().toArray(new Contact[0]);
    }

    /**
     * Writes the matched person's details that the config asks for into the address book, then
     * (when the config overrides local heads, or the stored head is not this one) starts the head
     * download, and reports the person's name and head url, or nulls when writing failed.
     */
    public void importContactsByConfig(final Contact contact, final ImportingProgressListner listener,
                                       final ContactAssistConfig config) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                String name = null;
                String photo = null;
                try {
                    ContactOperations ops = ContactOperations.updateContactByConfig(contact, mContext, config);
                    if (ops.execute() && contact.rawContactId != ContactOperations.INVALID_ID) {
                        boolean useMain = Variables.useMainHeadUrl;
                        if (config.mShouldOverrideLocalHead || ops.needUpdateHeadPhotoNew(contact, useMain)) {
                            ArrayList<Contact> one = new ArrayList<Contact>();
                            one.add(contact);
                            ContactOperations.downLoadHeadPhotosNew(mContext, one, useMain, false);
                        }
                        name = contact.getFullName();
                        photo = useMain && contact.mainUrl != null ? contact.mainUrl : contact.headUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFinishImportingItem(name, photo);
                }
            }
        });
    }
}
