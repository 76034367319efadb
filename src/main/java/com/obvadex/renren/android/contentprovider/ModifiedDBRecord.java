/*
 * Pairs a database version with the set of table models changed in it. addTab returns this so a
 * record can be built in one chained expression, and the set ignores repeated models.
 */
package com.obvadex.renren.android.contentprovider;

import com.obvadex.renren.android.model.BaseModel;

import java.util.HashSet;

public class ModifiedDBRecord {
    public int modifiedDatabaseVersion;
    public HashSet<BaseModel> modifiedTabs = new HashSet<BaseModel>();

    public ModifiedDBRecord(int modifiedDatabaseVersion) {
        this.modifiedDatabaseVersion = modifiedDatabaseVersion;
    }

    public ModifiedDBRecord addTab(BaseModel modifiedTab) {
        modifiedTabs.add(modifiedTab);
        return this;
    }
}
