/*
 * Reads phone contacts from the platform contacts provider into PhonePerson objects and checks
 * whether the package in WEIXIN_PACKAGE_NAME is installed. A lazily created static instance keeps
 * the Context given on the first getInstance call, and later arguments are ignored.
 * getContactPerson reads cursor columns by position, so it depends on the order of
 * PHONES_PROJECTION.
 */
package com.obvadex.renren.android.appCenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactManger {
    /**
     * The order fixes the cursor indices used below: 0 name, 1 number, 2 photo id, 3 contact id.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME,Phone.NUMBER,Photo.PHOTO_ID,Phone.CONTACT_ID
    } ;
    private Context mContext;
    public static PhoneContactManger mInstance;
    private static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";
    public PhoneContactManger(Context context){
        this.mContext = context;
    }
    public static PhoneContactManger getInstance(Context context){
        if(mInstance == null){
            mInstance = new PhoneContactManger(context);
        }
        return mInstance;
    }

    /**
     * 判断手机是否安装微信
     */

    public boolean installWeixin(){
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo;
        try{
            // If the package is absent, this throws NameNotFoundException, which leads to false.
            packageInfo = pm.getPackageInfo(WEIXIN_PACKAGE_NAME,0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return false;
        }
        return packageInfo != null;
    }
    /**
     * 得到手机的联系人
     */
    public List<PhonePerson> getContactPerson(){
        List<PhonePerson> list = new ArrayList<PhonePerson>();
        ContentResolver resolver = mContext.getContentResolver();
        // With no selection or sort, every phone row is returned in the provider's order, so a
        // contact with several numbers can produce several entries.
        Cursor phonesCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION,null,null,null);
        if(phonesCursor != null){
            while (phonesCursor.moveToNext()){
                String phoneNumber = phonesCursor.getString(1);
                // Only numbers whose trimmed length is exactly 11 are kept. Inner spaces count, so
                // "138 0000 0000" (13 characters) is skipped, while the stored phone keeps its
                // untrimmed form.
                if(TextUtils.isEmpty(phoneNumber) || phoneNumber.trim().length() != 11){
                    continue;
                }
                String contactName = phonesCursor.getString(0);
                Long contactId = phonesCursor.getLong(3);
                Long photId = phonesCursor.getLong(2);
                PhonePerson person = new PhonePerson();
                person.name = contactName;
                person.phone = phoneNumber;
                if(photId>0){
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactId);
                    person.iconUrl = uri.toString();
                }
                list.add(person);
            }
            // The cursor is closed only after every row has been read.
            phonesCursor.close();
        }
        return list;
    }
}
