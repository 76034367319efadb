package com.obvadex.renren.android.contact;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One person of the phone's address book (serialNumber is the contact id, rawContactId the raw
 * contact written for it), with what the server matched for it (uid, heads, school, home town,
 * web site, IM). It is also what the address book uploads send, field by field.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    public long serialNumber = ContactOperations.INVALID_ID;
    public long rawContactId = ContactOperations.INVALID_ID;
    public long uid;
    public String fullName;
    public String firstName;
    public String lastName;
    public ArrayList<Phone> phones = new ArrayList<Phone>();
    public ArrayList<EMail> emails = new ArrayList<EMail>();
    public ArrayList<IM> ims = new ArrayList<IM>();
    public String webSite;
    public String headUrl;
    public String mainUrl;
    public String largeUrl;
    public String tinyUrl;
    public String college;
    public String hometown;
    /**
     * What the last address-book sync answered for this person: 1 update the address book, 2
     * recommend, 3 recommend an entry known only by its number, 4 import (0: nothing). Not uploaded.
     */
    public transient int contactOperation;
    /** Set when the head photo written into the address book is missing or stale. Not uploaded. */
    public transient boolean needUpdateHeadPhoto;

    public static class Phone implements Serializable {
        private static final long serialVersionUID = 1L;
        public String number;
        public int type;
        public String label;

        public Phone(String number, int type, String label) {
            this.number = number;
            this.type = type;
            this.label = label;
        }

        public String getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class EMail implements Serializable {
        private static final long serialVersionUID = 1L;
        public String address;
        public int type;
        public String label;

        public EMail(String address, int type, String label) {
            this.address = address;
            this.type = type;
            this.label = label;
        }

        public String getAddress() {
            return address;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }
    }

    /** An instant-messenger account; type is the messenger's name ("QQ", "MSN"). */
    public static class IM implements Serializable {
        private static final long serialVersionUID = 1L;
        private String info;
        private String type;

        public IM(String info, String type) {
            this.info = info;
            this.type = type;
        }

        public String getInfo() {
            return info;
        }

        public String getType() {
            return type;
        }
    }

    public int getContactOperation() {
        return contactOperation;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public long getUid() {
        return uid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public ArrayList<Phone> getPhones() {
        return phones;
    }

    public ArrayList<EMail> getEMails() {
        return emails;
    }

    public ArrayList<IM> getIMs() {
        return ims;
    }

    public String getWebSite() {
        return webSite;
    }

    /**
     * The address-book people the server matched to users (answer of the friend-head request):
     * "contact_list" entries with serial_number, user_id, name and the user's heads, school, home
     * town, web site and QQ.
     */
    public static List<Contact> parseContactsForContactAssist(JsonObject json) {
        List<Contact> list = new ArrayList<Contact>();
        JsonArray array = json == null ? null : json.getJsonArray("contact_list");
        int size = array == null ? 0 : array.size();
        for (int i = 0; i < size; i++) {
            JsonObject o = (JsonObject) array.get(i);
            Contact c = new Contact();
            c.serialNumber = o.getNum("serial_number", ContactOperations.INVALID_ID);
            c.uid = o.getNum("user_id");
            c.fullName = o.getString("name");
            c.headUrl = o.getString("head_url");
            c.mainUrl = o.getString("main_url");
            c.largeUrl = o.getString("large_url");
            c.tinyUrl = o.getString("tiny_url");
            c.college = o.getString("college");
            c.hometown = o.getString("hometown");
            c.webSite = o.getString("website");
            String qq = o.getString("qq");
            if (qq != null && qq.length() > 0) {
                c.ims.add(new IM(qq, "QQ"));
            }
            list.add(c);
        }
        return list;
    }
}
