/*
 * Builds the frame in code with a grid that matches its parent and a plain text view, measures and
 * lays it out at exactly 320 by 480 pixels, then checks that the grid gets the frame's full 480
 * height.
 */
package com.obvadex.renren.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating-text frame around a grid and a text is measured and laid out. */
@RunWith(RobolectricTestRunner.class)
public class FLoatTextFrameLayoutTest {

    @Test
    public void gridAndTextAreLaidOut() {
        Context context = RuntimeEnvironment.getApplication();
        FLoatTextFrameLayout frame = new FLoatTextFrameLayout(context);
        GridView grid = new GridView(context);
        frame.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(new TextView(context));
        // EXACTLY specs fix the frame at 320 by 480, so a grid height under 480 could only come
        // from how the frame places its children.
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 320, 480);
        assertEquals(480, grid.getHeight());
    }
}
