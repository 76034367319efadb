/*
 * Builds batches of contacts-provider operations that write Contact objects into the device
 * address book, then applies them together in one applyBatch call. Static factories create an
 * instance and queue operations for one task: inserting a new raw contact, adding missing phones,
 * emails and website to an existing one, or importing extra fields chosen by ContactAssistConfig.
 * The factory returns the instance so the caller can run execute() and then read
 * getExecuteResults(). The update paths first query the Data table and queue an insert only when
 * no identical value is stored, so repeating a sync does not duplicate rows. Head photos take a
 * separate route: needUpdateHeadPhotoNew checks whether the stored photo already matches a URL,
 * and downLoadHeadPhotosNew starts asynchronous downloads whose callbacks apply their own batches
 * and report counts to PhotoDownLoadNotification.
 */
package com.obvadex.renren.android.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds one operation list; build it through a static factory, call execute() once,
 * then read the results.
 */
public class ContactOperations {
    /**
     * Sentinel for a missing id; compared against Contact serial numbers and raw contact ids
     * looked up in the provider.
     */
    public static final int INVALID_ID = -1;
    /**
     * 向插入主表用到
     */
    int rawContactBackReference;
    /**
     * Queued operations in the order applyBatch runs them; back-reference indexes point into this
     * list, so inserting anything ahead of the raw-contact insert would shift them.
     */
    ArrayList<ContentProviderOperation> operations;
    Context context;
    /**
     * Stays null until execute() succeeds; a failed execute leaves the previous value in place.
     */
    ContentProviderResult[] executeResults;
    int result = 0;

    /**
     * Private, so instances come only from the static factories, which always leave a non-null
     * operation list.
     */
    private ContactOperations(Context context) {
        operations = new ArrayList<ContentProviderOperation>();
        this.context = context;
    }

    /**
     * Returns an instance whose list is empty when the contact is null or has no full name;
     * execute() then applies an empty batch.
     */
    public static ContactOperations addContactOperation(Contact contact, Context context) {
        ContactOperations ops = new ContactOperations(context);
        ops.addContact(contact);
        return ops;
    }

    /**
     * Queues nothing if the contact's serial number has no live raw contact.
     */
    public static ContactOperations updateContactOperation(Contact contact, Context context) {
        ContactOperations op = new ContactOperations(context);
        op.updateContactNew(contact);
        return op;
    }

    /**
     * 清楚所有人人联系人信息的操作放在这里
     *
     * @param context
     * @param callBack
     * @return
     */
    public static ContactOperations deleteAllInfoOperation(Context context, ContactManager.ContactDeleInfoProgressListener callBack) {
        // Deletion runs inside deleteAllInfo before this returns and adds nothing to the list, so
        // calling execute() on the result applies an empty batch.
        ContactOperations op = new ContactOperations(context);
        op.deleteAllInfo(callBack);
        return op;
    }

    // 插入联系人
    private void addContact(Contact contact) {
        // A full name is required because the name row is the only field always written; without
        // it nothing is queued.
        if (contact == null || TextUtils.isEmpty(contact.getFullName())) {
            return;
        }
        // A serial number other than INVALID_ID means the contact already exists locally, so an
        // assert query is queued first.
        boolean rawExists = contact.getSerialNumber() != INVALID_ID;

        // The back reference is the list index of the raw-contact insert: with the assert present
        // it sits at index 1, otherwise at index 0; every data row below resolves its
        // RAW_CONTACT_ID from that insert.
        rawContactBackReference = rawExists ? 1 : 0;

        if (rawExists) {
            // withExpectedCount(0) makes applyBatch throw OperationApplicationException if any
            // non-deleted raw contact already has this source id and contact id; execute() then
            // catches it and returns false, and no insert in the batch takes effect.
            operations.add(ContentProviderOperation
                    .newAssertQuery(RawContacts.CONTENT_URI)
                    .withSelection("sourceid =? AND deleted = 0 AND contact_id =? ",
                            new String[]{String.valueOf(contact.getUid()), String.valueOf(contact.getSerialNumber())})
                    .withExpectedCount(0)
                    .build());
        }

        // 1. 插入到主表
        operations.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                .withValue(RawContacts.SOURCE_ID, contact.getUid())
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .build());
        // 2. 插入姓名
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactBackReference)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contact.getFullName());
        // Family and given names are added only when non-empty; the display name alone is enough
        // for the row.
        if (!TextUtils.isEmpty(contact.getLastName())) {
            builder.withValue(StructuredName.FAMILY_NAME, contact.getLastName());
        }
        if (!TextUtils.isEmpty(contact.getFirstName())) {
            builder.withValue(StructuredName.GIVEN_NAME, contact.getFirstName());
        }
        operations.add(builder.build());

        // 3. 插入电话号码
        ArrayList<Contact.Phone> phones = contact.getPhones();
        // Iterates without a null check, so getPhones must return a list, even if empty.
        for (Contact.Phone phone : phones) {
            String num = phone.getNumber();
            String label = phone.getLabel();
            int type = phone.getType();
            // Empty numbers are skipped so no blank phone rows are created.
            if (TextUtils.isEmpty(num)) {
                // 如果访问接口得到空号码
                continue;
            }
            builder = ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                    .withValueBackReference(Data.RAW_CONTACT_ID, rawContactBackReference)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, num).withValue(Phone.TYPE, type);
            // A label is stored only for TYPE_CUSTOM; for standard types the provider shows its
            // own type name.
            if (type == Phone.TYPE_CUSTOM && label != null) {
                builder.withValue(Phone.LABEL, label);
            }
            operations.add(builder.build());
        }

        // 4. 插入email
        ArrayList<Contact.EMail> emails = contact.getEMails();
        // Same rules as phones: getEMails must not be null, empty addresses are skipped, and a
        // label is stored only for custom type.
        for (Contact.EMail eMail : emails) {
            String address = eMail.getAddress();
            String label = eMail.getLabel();
            int type = eMail.getType();
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            builder = ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                    .withValueBackReference(Data.RAW_CONTACT_ID, rawContactBackReference)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.DATA, address).withValue(Email.TYPE, type);
            if (type == Email.TYPE_CUSTOM && label != null) {
                builder.withValue(Email.LABEL, label);
            }
            operations.add(builder.build());

        }

        // 5. 插入个人网页
        if (!TextUtils.isEmpty(contact.getWebSite())) {
            // The website is stored as TYPE_PROFILE, the same type updateWebSite uses when it adds
            // one to an existing contact.
            builder = ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                    .withValueBackReference(Data.RAW_CONTACT_ID, rawContactBackReference)
                    .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                    .withValue(Website.URL, contact.getWebSite()).withValue(Website.TYPE, Website.TYPE_PROFILE);
            operations.add(builder.build());
        }


    }

    /**
     * Returns the _ID of the first Data row of this contact and raw contact whose mimetype is name
     * and whose column row equals data exactly, or an empty string when there is no match or the
     * query fails. Callers queue an insert only on the empty result, which keeps re-imports from
     * duplicating values.
     */
    private String contatinMetaData(long rawContactId, long contactId, String name, String row, String data) {
        String id = "";
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, null,
                Data.CONTACT_ID + " = ? AND " + Data.RAW_CONTACT_ID + "= ? AND " + Data.MIMETYPE + " = ? AND " + row + " =? ",
                new String[]{String.valueOf(contactId), String.valueOf(rawContactId), name, data}, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // getCursorString can return null when _ID is missing from the projection; callers
                // treat null like empty because they test with TextUtils.isEmpty.
                id = getCursorString(cursor, BaseColumns._ID);
            }
        } catch (Exception e) {
            // 读取失败时返回空字符串
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Looks the column up by name and yields null instead of throwing when the cursor lacks it.
     */
    private static String getCursorString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return (index != -1) ? cursor.getString(index) : null;
    }

    /**
     * Reads the aggregate contact's PHOTO_ID, which is the Data row id of its current photo;
     * returns -1 when the contact has no photo or the query fails.
     */
    private long getPhotoId(long contactId) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{Contacts.PHOTO_ID};
        String[] arguments = new String[]{String.valueOf(contactId)};
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, projection, Contacts._ID + " =? AND " + Contacts.PHOTO_ID + " is not null", arguments, null);
        long result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts.PHOTO_ID));
            }
        } catch (Exception e) {
            // 读取失败时返回-1
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }


    //判断人人头像
    private boolean isRRPnew(long dataId) {
        // True only when the Data row with this id has a non-null SYNC2 and SYNC3 equal to the
        // marker string that addHeadPhotoNew writes, meaning the photo came from a download made
        // here; any query error counts as false.
        ContentResolver resolver = context.getContentResolver();
        String[] arguments = new String[]{String.valueOf(dataId)};
        Cursor cursor = resolver.query(Data.CONTENT_URI, null, Data._ID + " = ? AND " + Data.SYNC2 + " is not null  AND " + Data.SYNC3 + " = 'renren_photo'", arguments, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    // 更新本地已有联系人的来源id、电话、网站和邮箱
    private void updateContactNew(Contact contact) {
        // Looks up the raw contact from the serial number, which is used as the aggregate
        // CONTACT_ID.
        if (contact == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        long rawContactId = INVALID_ID;
        String[] projection = new String[]{RawContacts._ID};
        String[] arguments = new String[]{String.valueOf(contact.serialNumber)};
        // If the aggregate holds several live raw contacts, only the first one the cursor returns
        // is updated.
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, projection, RawContacts.CONTACT_ID + " = ? AND " + RawContacts.DELETED + " = 0", arguments, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                rawContactId = cursor.getLong(cursor.getColumnIndexOrThrow(RawContacts._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Every update below is queued only when a raw contact was found; the source id update
        // comes first, and all of these rows use a literal raw contact id, so none depend on back
        // references.
        if (rawContactId != INVALID_ID) {
            updateSourceId(contact, rawContactId);
            updatePhones(contact, rawContactId);
            updateWebSite(contact, rawContactId);
            updateEmails(contact, rawContactId);
        }
    }

    /**
     * Writes the uid into SOURCE_ID; needUpdateHeadPhotoNew and the photo download callback later
     * find this raw contact by matching on that column.
     */
    private void updateSourceId(Contact contact, long rawContactId) {
        operations.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
                .withSelection(RawContacts._ID + " = ? ", new String[]{String.valueOf(rawContactId)})
                .withSelection(RawContacts.CONTACT_ID + " = ? ", new String[]{String.valueOf(contact.serialNumber)})
                .withValue(RawContacts.SOURCE_ID, contact.getUid())
                .build());
    }

    /**
     * A null or empty phone list queues nothing; each number is checked separately against stored
     * rows.
     */
    private void updatePhones(Contact contact, long rawContactId) {
        if (contact == null) {
            return;
        }
        ArrayList<Contact.Phone> phones = contact.getPhones();
        if (phones != null && phones.size() > 0) {
            for (Contact.Phone phone : phones) {
                updateOnePhoneNumber(phone, rawContactId, contact.serialNumber);
            }
        }
    }

    /**
     * Same as updatePhones but for email rows, each deduplicated by exact address.
     */
    private void updateEmails(Contact contact, long rawContactId) {
        if (contact == null) {
            return;
        }
        ArrayList<Contact.EMail> emails = contact.getEMails();
        if (emails != null && emails.size() > 0) {
            for (Contact.EMail email : emails) {
                updateOneEMail(email, rawContactId, contact.serialNumber);
            }
        }
    }

    /**
     * Stores the college field as a work-type Organization row, skipping it when the same text is
     * already stored for this raw contact.
     */
    private void updateOrgization(Contact contact, long rawContactId) {
        String org = contact.college;
        if (!TextUtils.isEmpty(org)) {
            String result = contatinMetaData(rawContactId, contact.serialNumber, Organization.CONTENT_ITEM_TYPE, Organization.DATA, org);
            if (TextUtils.isEmpty(result)) {
                operations.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                        .withValue(Organization.RAW_CONTACT_ID, rawContactId)
                        .withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.DATA, org)
                        .withValue(Organization.TYPE, Organization.TYPE_WORK)
                        .build());
            }
        }

    }

    /**
     * The IM list is handled one entry at a time; entries with empty info are skipped in
     * updateOneIM.
     */
    private void updateIMs(Contact contact, long rawContactId) {
        if (contact == null) {
            return;
        }
        ArrayList<Contact.IM> educationTexts = contact.getIMs();
        if (educationTexts != null && educationTexts.size() > 0) {
            for (Contact.IM edu : educationTexts) {
                updateOneIM(edu, rawContactId, contact.serialNumber);
            }
        }
    }

    /**
     * The hometown text becomes a Note row; a note with identical text blocks the insert, but a
     * different existing note does not.
     */
    private void updateHomeTown(Contact contact, long rawContactId) {
        String homeTown = contact.hometown;
        if (!TextUtils.isEmpty(homeTown)) {
            String result = contatinMetaData(rawContactId, contact.serialNumber, Note.CONTENT_ITEM_TYPE, Note.NOTE, homeTown);
            if (TextUtils.isEmpty(result)) {
                operations.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                        .withValue(Organization.RAW_CONTACT_ID, rawContactId)
                        .withValue(Organization.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                        .withValue(Note.NOTE, homeTown)
                        .build());
            }
        }

    }

    /**
     * Adds the website as a profile-type Website row unless that exact URL is already stored.
     */
    private void updateWebSite(Contact contact, long rawContactId) {
        String webSite = contact.webSite;
        if (!TextUtils.isEmpty(webSite)) {
            String result = contatinMetaData(rawContactId, contact.serialNumber, Website.CONTENT_ITEM_TYPE, Website.URL, webSite);
            if (TextUtils.isEmpty(result)) {
                operations.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                        .withValue(Organization.RAW_CONTACT_ID, rawContactId)
                        .withValue(Organization.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                        .withValue(Website.URL, webSite)
                        .withValue(Website.TYPE, Website.TYPE_PROFILE)
                        .build());
            }
        }

    }

    /**
     * Duplicate detection compares the number string exactly, so "138 0000" and "1380000" count as
     * different and both would be stored.
     */
    private void updateOnePhoneNumber(Contact.Phone phone, long rawContactId, long contactId) {
        if (phone == null) {
            return;
        }
        String num = phone.number;
        if (!TextUtils.isEmpty(num)) {
            String label = phone.getLabel();
            int type = phone.type;
            String result = contatinMetaData(rawContactId, contactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, num);
            if (TextUtils.isEmpty(result)) {
                // Unlike addContact, the label is written for every phone type, including when it
                // is null.
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, num).withValue(Phone.TYPE, type)
                        .withValue(Phone.LABEL, label)
                        .build());
            }
        }

    }

    /**
     * Deduplicates on the exact address string; a label is stored only for custom type, as in
     * addContact.
     */
    private void updateOneEMail(Contact.EMail email, long rawContactId, long contactId) {
        if (email == null) {
            return;
        }
        String emailAddress = email.address;
        if (!TextUtils.isEmpty(emailAddress)) {
            String label = email.label;
            int type = email.type;
            String result = contatinMetaData(rawContactId, contactId, Email.CONTENT_ITEM_TYPE, Email.DATA, emailAddress);
            if (TextUtils.isEmpty(result)) {
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
                        .withValue(Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.DATA, emailAddress).withValue(Email.TYPE, type);
                if (type == Email.TYPE_CUSTOM && label != null) {
                    builder.withValue(Email.LABEL, label);
                }
                operations.add(builder.build());
            }
        }
    }

    /**
     * Only the IM text and protocol are written; no type column is set on the inserted row.
     */
    private void updateOneIM(Contact.IM im, long rawContactId, long contactId) {
        if (im == null) {
            return;
        }
        String qq = im.getInfo();
        if (!TextUtils.isEmpty(qq)) {
            // Protocol -1 goes straight into the row for any type other than QQ or MSN.
            int protocol = parseIMProtocol(im.getType());
            String result = contatinMetaData(rawContactId, contactId, Im.CONTENT_ITEM_TYPE, Im.DATA, qq);
            if (TextUtils.isEmpty(result)) {
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                        .withValue(Im.DATA, qq)
                        .withValue(Im.PROTOCOL, protocol);
                operations.add(builder.build());
            }
        }
    }

    /**
     * Case-insensitive: "qq" and "Msn" both match; any other value maps to -1, and type must be
     * non-null because equalsIgnoreCase is called on it.
     */
    private static int parseIMProtocol(String type) {
        if (type.equalsIgnoreCase("QQ")) {
            return Im.PROTOCOL_QQ;
        } else if (type.equalsIgnoreCase("MSN")) {
            return Im.PROTOCOL_MSN;
        }
        return -1;
    }

    /**
     * Runs the deletes directly through the resolver instead of queuing them. Callback order is
     * onReadComplete(total), then onDeleteContactInfo(total, n) once per raw contact, then
     * onDeleteComplete; with three ids the progress calls are (3,1), (3,2), (3,3). callBack must
     * be non-null.
     */
    private void deleteAllInfo(ContactManager.ContactDeleInfoProgressListener callBack) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{RawContacts._ID};
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, projection, RawContacts.DELETED + "=0", null, null);
        // Ids are collected before any delete so the cursor is not read while rows change.
        List<Long> list = new ArrayList<Long>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(RawContacts._ID);
                do {
                    list.add(cursor.getLong(index));
                } while (cursor.moveToNext());
            }
            int total = list.size();
            callBack.onReadComplete(total);
            int currentNum = 0;
            for (Long id : list) {
                currentNum++;
                // The six strings bind in order to the six placeholders of the selection below:
                // raw contact id, the two mimetypes, and the three match patterns.
                String[] arguments = new String[]{String.valueOf(id), Photo.CONTENT_ITEM_TYPE, Website.CONTENT_ITEM_TYPE, "%renren%", "%head%", "renren_photo"};
                resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + " =? AND " + Data.MIMETYPE + " in (?, ?) AND " + Data.DATA1 + " LIKE ? OR " + Data.SYNC2 + " LIKE ? OR " + Data.SYNC3 + " = ?", arguments);
                callBack.onDeleteContactInfo(total, currentNum);
            }
            // Reached only if every delete succeeds; an exception skips onDeleteComplete and is
            // only printed.
            callBack.onDeleteComplete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }

        }
    }

    /**
     * Null before a successful execute(); otherwise one result per queued operation, in list
     * order.
     */
    public ContentProviderResult[] getExecuteResults() {
        return executeResults;
    }

    /**
     * Applies the whole list as one batch, so back references resolve within it; any exception is
     * printed and reported as false.
     */
    public boolean execute() {
        if (context == null)
            return false;
        boolean result = true;
        try {
            executeResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns false only when this contact's raw contact currently shows a photo that was
     * downloaded here from exactly the URL decideHeadURL picks; every other outcome, including
     * errors, returns true.
     */
    public boolean needUpdateHeadPhotoNew(Contact contact, boolean shouldChooseHeadUrl) {
        if (contact == null) {
            return false;
        }
        // With no URL of any size there is nothing to download, so no update is needed.
        if (contact.headUrl == null && contact.mainUrl == null && contact.largeUrl == null) {
            return false;
        }
        String url = decideHeadURL(contact, shouldChooseHeadUrl);
        long rawContactId = contact.rawContactId;
        long contactId = contact.serialNumber;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Cursor cursor1 = null;
        try {
            String[] arguments = new String[]{String.valueOf(contact.getUid()), String.valueOf(rawContactId), String.valueOf(contactId)};
            // Finds the raw contact carrying this uid as SOURCE_ID that matches either the known
            // raw contact id or the aggregate id; only the first match is used.
            cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.CONTACT_ID}, RawContacts.SOURCE_ID + " = ? AND " + RawContacts.DELETED + " = 0 AND (" + RawContacts._ID + " =? OR " + RawContacts.CONTACT_ID + " =?) ", arguments, null);
            long rrContactId = -1, rrRawContactId = -1;
            if (cursor != null && cursor.moveToFirst()) {
                rrRawContactId = cursor.getLong(cursor.getColumnIndexOrThrow(RawContacts._ID));
                rrContactId = cursor.getLong(cursor.getColumnIndexOrThrow(RawContacts.CONTACT_ID));
            }
            // No matching live raw contact means no photo can be confirmed, so an update is
            // requested.
            if (rrContactId > 0 && rrRawContactId > 0) {
                long photoId = getPhotoId(rrContactId);
                // A contact with no photo at all always needs one.
                if (photoId == -1)
                    return true;
                // A photo not written by addHeadPhotoNew means a download is needed; a tagged one
                // is checked further for the same URL.
                if (isRRPnew(photoId)) {
                    arguments = new String[]{String.valueOf(photoId), url, Photo.CONTENT_ITEM_TYPE, String.valueOf(rrRawContactId)};
                    cursor1 = resolver.query(Data.CONTENT_URI, new String[]{Data._ID}, Data._ID
                            + " =? AND " + Data.SYNC2 + " =? AND " + Data.MIMETYPE + " =? AND "
                            + Data.RAW_CONTACT_ID + " =? AND " + Data.DATA15 + " is not null", arguments, null);
                    // Matching id, URL in SYNC2, photo mimetype, raw contact, and stored blob in
                    // DATA15 means the photo is current.
                    if (cursor1 != null && cursor1.moveToFirst()) {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return true;
    }

    /**
     * 同步本地人人联系人好友头像
     *
     * @param context
     * @param people
     * @param needInsertToProvider
     * @param shouldChooseHeadUrl
     * @return
     */
    public static int downLoadHeadPhotosNew(Context context, ArrayList<Contact> people, boolean shouldChooseHeadUrl, boolean needInsertToProvider) {
        // Starts one asynchronous download per contact and returns how many were registered with
        // the notification. When needInsertToProvider is false no notification is used, every
        // contact is downloaded, and the return value is 0.
        ContactOperations ops = new ContactOperations(context);
        ArrayList<Contact> persons = new ArrayList<Contact>();
        PhotoDownLoadNotification pdl = null;
        HashMap<String, Integer> urlTable = null;
        if (needInsertToProvider) {
            pdl = PhotoDownLoadNotification.getInstance(context);
            urlTable = pdl.getDownloadingMap();
        }
        for (Contact contact : people) {
            if (null != urlTable) {
                // This picks mainUrl or headUrl by the flag alone, while the download itself uses
                // decideHeadURL, which also checks Variables.useMainHeadUrl.
                String url = shouldChooseHeadUrl ? contact.mainUrl : contact.headUrl;
                // A URL already in the downloading map is skipped entirely, neither counted nor
                // downloaded again.
                if (urlTable.containsKey(url)) {
                    continue;
                }
                persons.add(contact);
            }
            ops.addHeadPhotoNew(contact, shouldChooseHeadUrl, needInsertToProvider);
        }
        if (needInsertToProvider) {
            // Registers the total before downloads report back, so success and failure counts have
            // a total to compare against.
            pdl.addTotalDownload(persons, shouldChooseHeadUrl);
        }
        return persons.size();
    }

    /**
     * Queues nothing in operations; the network callback builds and applies its own batch, so
     * execute() on this instance does not write photos.
     */
    private void addHeadPhotoNew(final Contact contact, boolean shouldChooseHeadUrl, final boolean needInsertToProvider) {
        final PhotoDownLoadNotification pdl = needInsertToProvider ? PhotoDownLoadNotification.getInstance(context) : null;
        String url = decideHeadURL(contact, shouldChooseHeadUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String downloadUrl = url;
        // The ids are copied into finals so the callback, which may run later, uses the values
        // from the time of the call.
        final long _rawContactId = contact.rawContactId;
        final long _contactId = contact.serialNumber;
        ServiceProvider.downloadHeadPhoto(url, new INetResponse() {

            @Override
            public void response(final INetRequest request, final JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    // The photo is written only for a JSON object response that passes the error
                    // check and carries image bytes under "img"; every other case falls through to
                    // the failure count.
                    if (Methods.noError(request, result)) {
                        byte[] picdata = result.getBytes("img");
                        if (picdata != null) {
                            final ContentResolver resolver = context.getContentResolver();
                            Cursor rawcursor = null;
                            try {
                                String[] arguments = new String[]{
                                        String.valueOf(contact.getUid()),
                                        String.valueOf(_rawContactId),
                                        String.valueOf(_contactId)};
                                rawcursor = resolver.query(
                                        RawContacts.CONTENT_URI,
                                        new String[]{RawContacts._ID, RawContacts.CONTACT_ID},
                                        RawContacts.SOURCE_ID + " =? AND " + RawContacts.DELETED + " = 0 AND (" + RawContacts._ID + " =? OR " + RawContacts.CONTACT_ID + " =?) ",
                                        arguments, null);
                                long rawContactId = -1, contactId = -1;
                                if (rawcursor != null && rawcursor.moveToFirst()) {
                                    rawContactId = rawcursor.getLong(rawcursor.getColumnIndexOrThrow(RawContacts._ID));
                                    contactId = rawcursor.getLong(rawcursor.getColumnIndexOrThrow(RawContacts.CONTACT_ID));
                                }
                                // Re-resolves the raw contact by SOURCE_ID at callback time,
                                // because the contact may have changed while the download ran.
                                if (rawContactId >= 0 && contactId >= 0) {
                                    ArrayList<ContentProviderOperation> cpos = new ArrayList<ContentProviderOperation>();
                                    long photoId = getPhotoId(contactId);
                                    int backref = -1;
                                    // When the current photo was not written here, its row is
                                    // first overwritten in place and tagged with the URL and
                                    // marker.
                                    boolean isPhotoNew = isRRPnew(photoId);
                                    if (!isPhotoNew) {
                                        cpos.add(ContentProviderOperation
                                                .newUpdate(Data.CONTENT_URI)
                                                .withValue(Photo.PHOTO, picdata)
                                                .withValue(Data.SYNC2, downloadUrl)
                                                .withValue(Data.SYNC3, "renren_photo")
                                                .withSelection(Data._ID + " =?",
                                                        new String[]{String.valueOf(photoId)}).build());
                                        // Indexes of the batch built here: with the extra update,
                                        // the list is update(0), delete(1), insert(2), so the new
                                        // photo insert sits at index 2; without it, delete(0),
                                        // insert(1), giving index 1.
                                        backref = 2;
                                    } else {
                                        backref = 1;
                                    }
                                    // Removes every photo row of the raw contact, so exactly one
                                    // photo remains after the insert below.
                                    ContentProviderOperation update = ContentProviderOperation
                                            .newDelete(addCallerIsSyncAdapterParameter(Data.CONTENT_URI))
                                            .withSelection(Data.RAW_CONTACT_ID + " =? AND " + Data.MIMETYPE + " =?",
                                                    new String[]{String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE})
                                            .build();
                                    cpos.add(update);
                                    // The new row carries the URL in SYNC2 and the marker in
                                    // SYNC3, which isRRPnew and needUpdateHeadPhotoNew look for
                                    // later.
                                    cpos.add(ContentProviderOperation
                                            .newInsert(addCallerIsSyncAdapterParameter(Data.CONTENT_URI))
                                            .withValue(Data.RAW_CONTACT_ID, rawContactId)
                                            .withValue(Photo.PHOTO, picdata)
                                            .withValue(Data.SYNC2, downloadUrl)
                                            .withValue(Data.SYNC3, "renren_photo")
                                            .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).build());
                                    // The back reference sets PHOTO_ID to the id of the row just
                                    // inserted, so the aggregate points at the new photo.
                                    cpos.add(ContentProviderOperation
                                            .newUpdate(addCallerIsSyncAdapterParameter(Contacts.CONTENT_URI))
                                            .withValueBackReference(Contacts.PHOTO_ID, backref)
                                            .withSelection(Contacts._ID + " =?",
                                                    new String[]{String.valueOf(contactId)}).build());
                                    resolver.applyBatch(ContactsContract.AUTHORITY, cpos);
                                }
                                // Counted as a success after the lookup whether or not a matching
                                // raw contact was found and a batch applied.
                                if (needInsertToProvider) {
                                    pdl.increaseSuccessCount(request.getUrl());
                                }
                                // Returning here keeps the failure count below from also running;
                                // an exception skips this return and is counted as a failure.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();

                            } finally {
                                if (rawcursor != null) {
                                    rawcursor.close();
                                }
                            }
                        }
                    }
                }
                if (needInsertToProvider) {
                    pdl.increaseFailCount(request.getUrl());
                }
            }
        });
    }

    /**
     * Only when shouldChooseHeadUrl is set does the global Variables.useMainHeadUrl switch to
     * mainUrl; otherwise headUrl is always used, and either may be null.
     */
    private String decideHeadURL(Contact contact, boolean shouldChooseHeadUrl) {
        if (shouldChooseHeadUrl) {
            return Variables.useMainHeadUrl ? contact.mainUrl : contact.headUrl;
        } else {
            return contact.headUrl;
        }
    }


    /**
     * 根据配置择优导入联系人信息
     *
     * @param contact
     * @param context
     * @param contactCfg
     * @return
     */
    public static ContactOperations updateContactByConfig(Contact contact, Context context, ContactAssistConfig contactCfg) {
        // Queues only the field kinds enabled in contactCfg; call execute() on the result to write
        // them.
        ContactOperations ops = new ContactOperations(context);
        ops.importContactByConfig(contact, contactCfg);
        return ops;
    }

    /**
     * 导入联系人信息
     *
     * @param contact
     * @param contactCfg
     */
    public void importContactByConfig(Contact contact, ContactAssistConfig contactCfg) {
        if (contact == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        long rawContactId = INVALID_ID;
        String[] projection = new String[]{RawContacts._ID};
        String[] arguments = new String[]{String.valueOf(contact.serialNumber)};
        // Same lookup as updateContactNew: the first live raw contact of the aggregate given by
        // the serial number.
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, projection, RawContacts.CONTACT_ID + " =? AND " + RawContacts.DELETED + " = 0", arguments, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                rawContactId = cursor.getLong(cursor.getColumnIndexOrThrow(RawContacts._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stored on the contact even when it is INVALID_ID, so later photo calls see the result of
        // this lookup.
        contact.rawContactId = rawContactId;
        // contactCfg must be non-null here; each enabled kind queues inserts only for values not
        // already stored.
        if (rawContactId != INVALID_ID && contact != null) {
            //导入人人个人网站
            if (contactCfg.mShouldImportWebsite) {
                updateWebSite(contact, rawContactId);
            }
            //导入学校信息
            if (contactCfg.mShouldImportSchool) {
                updateOrgization(contact, rawContactId);
            }
            //导入家乡信息
            if (contactCfg.mShouldImportHometown) {
                updateHomeTown(contact, rawContactId);
            }
            //导入QQ号码
            if (contactCfg.mShouldImportQQ) {
                updateIMs(contact, rawContactId);
            }
        }
    }

    /**
     * Returns the URI unchanged, so every call site uses the plain provider URI.
     */
    private Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri;
    }


    /**
     * 联系人辅助助手配置
     */
    public static class ContactAssistConfig {
        /**
         * One shared instance per process, created on the first getInstance call.
         */
        private static ContactAssistConfig _instance;

        /**
         * Fallbacks used when a key has never been saved; only the birthday setting defaults to
         * on.
         */
        private class DefaultValues {
            public static final boolean shouldImportPersonalWebsite = false;
            public static final boolean shouldImportBirthday = true;
            public static final boolean shouldImportSchool = false;
            public static final boolean shouldImportHometown = false;
            public static final boolean shouldImportQQ = false;
        }

        /**
         * All keys share this prefix inside the "setting" preferences file.
         */
        private static final String PREFIX = "contact.assist.";

        public static final String SHOULD_IMPORT_PERSONAL_WEBSITE = PREFIX + "should_import_personal_website";
        public static final String SHOULD_IMPORT_BIRTHDAY = PREFIX + "should_import_birthday";
        public static final String SHOULD_IMPORT_SCHOOL = PREFIX + "should_import_school";
        public static final String SHOULD_IMPORT_HOMETOWN = PREFIX + "should_import_hometown";
        public static final String SHOULD_IMPORT_QQ = PREFIX + "should_import_qq";

        private SharedPreferences mPreferences;

        /**
         * The activity is used only when the instance is first created; every call rereads
         * preferences, so the flags reflect the latest saved values.
         */
        public static ContactAssistConfig getInstance(Activity activity) {
            if (_instance == null) {
                _instance = new ContactAssistConfig(activity);
            }
            _instance.readFromPreferences();
            return _instance;
        }

        /**
         * Opens the private "setting" preferences file, which the instance keeps for later reads
         * and writes.
         */
        private ContactAssistConfig(Activity activity) {
            mPreferences = activity.getSharedPreferences("setting",
                    Context.MODE_PRIVATE);
        }

        /**
         * Public flags read directly by importContactByConfig; they hold values from the latest
         * readFromPreferences or setter call.
         */
        public boolean mShouldImportWebsite;
        public boolean mShouldImportBirthday;
        public boolean mShouldImportSchool;
        public boolean mShouldImportHometown;
        public boolean mShouldImportQQ;
        public boolean mShouldOverrideLocalHead;

        /**
         * Refreshes five flags from preferences; mShouldOverrideLocalHead is not read here and
         * keeps its current value.
         */
        private void readFromPreferences() {
            mShouldImportWebsite = mPreferences.getBoolean(SHOULD_IMPORT_PERSONAL_WEBSITE,
                    DefaultValues.shouldImportPersonalWebsite);
            mShouldImportBirthday = mPreferences.getBoolean(SHOULD_IMPORT_BIRTHDAY,
                    DefaultValues.shouldImportBirthday);
            mShouldImportSchool = mPreferences.getBoolean(SHOULD_IMPORT_SCHOOL,
                    DefaultValues.shouldImportSchool);
            mShouldImportHometown = mPreferences.getBoolean(SHOULD_IMPORT_HOMETOWN,
                    DefaultValues.shouldImportHometown);
            mShouldImportQQ = mPreferences.getBoolean(SHOULD_IMPORT_QQ,
                    DefaultValues.shouldImportQQ);
        }

        /**
         * Each setter updates the in-memory flag and saves it with commit(), which writes
         * synchronously before returning.
         */
        public void setShouldImportPersonalWebsite(boolean value) {
            mShouldImportWebsite = value;
            mPreferences.edit().putBoolean(SHOULD_IMPORT_PERSONAL_WEBSITE, value).commit();
        }

        public void setShouldImportSchool(boolean value) {
            mShouldImportSchool = value;
            mPreferences.edit().putBoolean(SHOULD_IMPORT_SCHOOL, value).commit();
        }

        public void setShouldImportHometown(boolean value) {
            mShouldImportHometown = value;
            mPreferences.edit().putBoolean(SHOULD_IMPORT_HOMETOWN, value).commit();
        }

        public void setShouldImportQQ(boolean value) {
            mShouldImportQQ = value;
            mPreferences.edit().putBoolean(SHOULD_IMPORT_QQ, value).commit();
        }
    }
}
