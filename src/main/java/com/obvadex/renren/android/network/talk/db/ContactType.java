package com.obvadex.renren.android.network.talk.db;

/**
 * Kind of a contact: a person or a public account.
 */
public enum ContactType {
    COMMON_CONTACT,
    PUBLIC_ACCOUNT
}
