/*
 * Checks the top offsets StickyRecyclerHeadersDecoration gives each item of a six-item list whose
 * header ids come from GROUPS. The adapter serves 50 px item views and a plain header view of
 * HEADER_HEIGHT. The test lays the list out by hand and asks the decoration for each child's
 * offsets, expecting the header height only where an item starts a new group.
 */
package com.obvadex.renren.android.view.stickyheadersrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Grouped lists (contacts by letter): only the first item of each group makes room for the
 * group's header; items without a group (negative id) get none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickyRecyclerHeadersDecorationTest {

    /**
     * Header id per adapter position: positions 0 and 1 form group 0, 2 to 4 form group 1, and 5
     * has no group.
     */
    private static final long[] GROUPS = {0, 0, 1, 1, 1, -1};
    private static final int HEADER_HEIGHT = 30;

    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return GROUPS.length;
        }

        @Override
        public int getHeaderCount() {
            return 0;
        }

        @Override
        public long getHeaderId(int position) {
            return GROUPS[position];
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Its height, HEADER_HEIGHT, is the top offset the test expects above a group's first
            // item.
            View header = new View(parent.getContext());
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER_HEIGHT));
            return new RecyclerView.ViewHolder(header) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void firstItemOfEachGroupMakesRoomForItsHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        list.addItemDecoration(decoration);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Measuring and laying out at 480 by 800 makes the list create its children now; six 50 px
        // items take 300 px, so all of them fit and the child count equals GROUPS.length.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Indexed by adapter position: 0 starts group 0 and 2 starts group 1, so both get 30; 1, 3
        // and 4 continue a group and 5 has id -1, so they get 0.
        int[] expected = {HEADER_HEIGHT, 0, HEADER_HEIGHT, 0, 0, 0};
        assertEquals(GROUPS.length, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Rect offsets = new Rect();
            decoration.getItemOffsets(offsets, child, list, new RecyclerView.State());
            // The expectation is looked up by adapter position rather than child index, and the
            // message names the item on failure.
            assertEquals("item " + list.getChildAdapterPosition(child),
                    expected[list.getChildAdapterPosition(child)], offsets.top);
        }
    }
}
