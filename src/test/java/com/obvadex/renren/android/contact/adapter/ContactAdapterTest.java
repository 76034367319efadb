/*
 * Checks how ContactAdapter treats one header view placed before the friend rows: the item count,
 * the letter header ids, and click positions that include the header. The friend is then found by
 * subtracting the header count. The list gets a fixed 400 by 2000 size and is laid out by hand, so
 * the rows have view holders to click.
 */
package com.obvadex.renren.android.contact.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Friend list: the contact list adapter as ContactActivity uses it, with its header row
 * (new friends / group chats) before the friends and letter headers over the friends.
 */
@RunWith(RobolectricTestRunner.class)

public class ContactAdapterTest {

    /**
     * The name fills both name and nickname; mAleph is the letter that getHeaderId returns for the
     * row.
     */
    private static FriendFullInfoBean friend(long id, String name, char aleph) {
        FriendFullInfoBean bean = new FriendFullInfoBean();
        bean.friendId = id;
        bean.name = name;
        bean.nickname = name;
        bean.mAleph = aleph;
        return bean;
    }

    @Test
    public void headerRowIsSkippedForLettersAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 2000));
        ContactAdapter adapter = new ContactAdapter(activity);
        list.setAdapter(adapter);
        // The header takes position 0, which shifts every friend down by one.
        adapter.addHeader(new TextView(activity));
        List<FriendFullInfoBean> friends = new ArrayList<>();
        friends.add(friend(7L, "Ann", 'A'));
        friends.add(friend(9L, "Bob", 'B'));
        adapter.setDatas(friends);
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        });
        // Measured and laid out by hand, so that findViewHolderForAdapterPosition finds the friend
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);

        // One header plus two friends gives 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getHeaderCount());
        // The header row carries no letter and returns -1.
        assertEquals(-1, adapter.getHeaderId(0));
        // Position 2 is the second friend; 'B' widens to its char code for the comparison.
        assertEquals('B', adapter.getHeaderId(2));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, clicked[0]);
        // The listener receives the adapter position including the header, so 2 minus 1 gives
        // index 1, the friend with id 9.
        assertEquals(9L, (long) adapter.getDatas().get(clicked[0] - adapter.getHeaderCount()).friendId);
    }
}
