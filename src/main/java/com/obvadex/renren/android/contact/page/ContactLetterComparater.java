/*
 * Orders contacts by their mAleph character, placing every '#' entry after all other values.
 */
package com.obvadex.renren.android.contact.page;

import com.obvadex.renren.android.contact.entity.PhoneContactInfo;

import java.util.Comparator;

public class ContactLetterComparater implements Comparator<PhoneContactInfo> {
    @Override
    public int compare(PhoneContactInfo o1, PhoneContactInfo o2) {

        if (o1.mAleph == '#') {
            if (o2.mAleph == '#') {
                return 0;
            }
            return 1;
        }
        if (o2.mAleph == '#') {
            return -1;
        }
        // Other characters compare by char code. For example, 'A' against 'B' gives -1, and 'Z'
        // against '#' gives -1 through the branch above, so '#' sorts last.
        if (o1.mAleph > o2.mAleph) {
            return 1;
        } else if (o1.mAleph == o2.mAleph) {
            return 0;
        } else {
            return -1;
        }
    }
}
