/*
 * Draws DiscoverContentHeadView off-screen in two setups and treats a finished draw as the pass.
 * No assertion is made. One setup gives it a name too long for the row, and the other gives it the
 * live-host icon type.
 */
package com.obvadex.renren.android.discover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The head line of a discover content row: avatar, name and where the post comes from. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // names are measured as a phone measures them
public class DiscoverContentHeadViewTest {

    @Test
    public void aLongChineseNameIsCutToTheRowWithoutACrash() {
        DiscoverContentHeadView<Object> head = new DiscoverContentHeadView<Object>(RuntimeEnvironment.getApplication());
        head.setNormaData(120, 15, 10, 200, 0);
        head.setTextAttr(36, Color.BLACK, 30, Color.GRAY);
        // The fourteen-character name is at text size 36 and is drawn in a 1080-pixel row, so the
        // view has to cut it.
        head.setItem(null, null, true, "", "欧阳诸葛司马上官皇甫令狐东方", "来自 人人",
                DiscoverContentHeadView.HeadIconType.NO_ICON);

        head.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        head.layout(0, 0, 1080, 150);
        // The test has no assertion: it passes when measure, layout and draw all finish without
        // throwing.
        head.draw(new Canvas(Bitmap.createBitmap(1080, 150, Bitmap.Config.ARGB_8888))); // no StringIndexOutOfBoundsException
    }

    @Test
    public void aLiveHostsHeadIsDrawnWithItsMark() {
        DiscoverContentHeadView<Object> head = new DiscoverContentHeadView<Object>(RuntimeEnvironment.getApplication());
        head.setNormaData(120, 15, 10, 200, 0);
        head.setTextAttr(36, Color.BLACK, 30, Color.GRAY);
        // Differs from the first test in its short name and in the ZHUBO_IDENTIFY_ICON type, which
        // draws the mark.
        head.setItem(null, null, true, "", "主播", "来自 人人", DiscoverContentHeadView.HeadIconType.ZHUBO_IDENTIFY_ICON);
        // No measure call comes first here, so the draw runs after layout alone.
        head.layout(0, 0, 1080, 150);
        head.draw(new Canvas(Bitmap.createBitmap(1080, 150, Bitmap.Config.ARGB_8888))); // no NullPointerException
    }
}
