package com.obvadex.renren.android.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.obvadex.renren.android.contact.ContactOperations.ContactAssistConfig;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** Steps of one address-book sync, as the sync page shows them. */
    public interface ContactSyncProgressListener {
        void onReadContactComplete(long count);

        void onSyncResponseSuccess();

        void onWriteOnContact(int total, int writedCount, Contact contact);

        void onWriteComplete();

        void onSyncResponseError(long resultCode, String errorMessage);

        void onSyncCancel();
    }

    /** The server's answer to one sync: the matched people, each with its contactOperation. */
    public interface ContactSyncResponse {
        void onSyncResponseSuccess(ArrayList<Contact> contacts, ContactSyncProgressListener progressListener);

        void onSyncResponseError(long resultCode, String errorMessage);

        void onSyncCancel();
    }

    private static ContactManager sInstance;
    /** The sync in flight; cancelSync drops its answer. */
    private volatile ContactSyncResponse mSyncResponse;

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

    /**
     * Uploads the whole address book (contact.synchronize, from = htf) and hands the matched people
     * to the response on the worker thread; the listener sees the read and the answer.
     */
    public void sync(final ContactSyncResponse response, final ContactSyncProgressListener listener, final int htf) {
        mSyncResponse = response;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                final Contact[] local = loadAllContacts();
                listener.onReadContactComplete(local.length);
                ServiceProvider.contactSynchronize(local, new INetResponse() {
                    @Override
                    public void response(INetRequest request, JsonValue value) {
                        if (mSyncResponse != response) {
                            return;
                        }
                        mSyncResponse = null;
                        JsonObject json = value instanceof JsonObject ? (JsonObject) value : null;
                        if (json == null || !Methods.noError(request, json, false)) {
                            long code = json == null ? -1 : json.getNum("error_code", -1);
                            String msg = json == null ? null : json.getString("error_msg");
                            listener.onSyncResponseError(code, msg);
                            response.onSyncResponseError(code, msg);
                            return;
                        }
                        final ArrayList<Contact> matched = parseSyncAnswer(json, local);
                        listener.onSyncResponseSuccess();
                        mWorker.execute(new Runnable() {
                            @Override
                            public void run() {
                                response.onSyncResponseSuccess(matched, listener);
                            }
                        });
                    }
                }, false, htf);
            }
        });
    }

    /**
     * The answer's "contact_list" (as parseContactsForContactAssist reads it, plus each entry's
     * "operation"), completed with the local person of the same serial number.
     */
    private static ArrayList<Contact> parseSyncAnswer(JsonObject json, Contact[] local) {
        List<Contact> list = Contact.parseContactsForContactAssist(json);
        JsonArray array = json.getJsonArray("contact_list");
        ArrayList<Contact> result = new ArrayList<Contact>();
        for (int i = 0; i < list.size(); i++) {
            Contact c = list.get(i);
            c.contactOperation = (int) ((JsonObject) array.get(i)).getNum("operation");
            for (Contact l : local) {
                if (l.serialNumber == c.serialNumber) {
                    c.rawContactId = l.rawContactId;
                    c.phones = l.phones;
                    c.emails = l.emails;
                    if (c.fullName == null) {
                        c.fullName = l.fullName;
                    }
                    break;
                }
            }
            result.add(c);
        }
        return result;
    }

    /** Drops the answer of the sync in flight and tells its response. */
    public void cancelSync() {
        ContactSyncResponse response = mSyncResponse;
        mSyncResponse = null;
        if (response != null) {
            response.onSyncCancel();
        }
    }

    /** Whether the address book holds details or heads this app wrote. */
    public boolean hasContactData() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(Data.CONTENT_URI, new String[]{Data._ID},
                    Data.DATA1 + " LIKE ? OR " + Data.SYNC2 + " LIKE ? OR " + Data.SYNC3 + " = ?",
                    new String[]{"%renren%", "%head%", "renren_photo"}, null);
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Writes the matched user's details over the person's entry; marks whether its head must be fetched. */
    public Contact updateExistingContactNew(Contact contact, boolean useHQPhoto) {
        ContactOperations ops = ContactOperations.updateContactOperation(contact, mContext);
        ops.execute();
        contact.needUpdateHeadPhoto = ops.needUpdateHeadPhotoNew(contact, useHQPhoto);
        return contact;
    }

    /** Adds the person to the address book. */
    public boolean addNewContact(Contact contact) {
        return ContactOperations.addContactOperation(contact, mContext).execute();
    }

    public int downloadHeadPhotosNew(ArrayList<Contact> contacts, boolean useHQPhoto, boolean needInsertToProvider) {
        return ContactOperations.downLoadHeadPhotosNew(mContext, contacts, useHQPhoto, needInsertToProvider);
    }

    /** Removes every detail and head this app wrote into the address book, telling the listener. */
    public void deleSyncInfo(ContactDeleInfoProgressListener listener) {
        ContactOperations.deleteAllInfoOperation(mContext, listener);
    }
}
