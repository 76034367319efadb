/*
 * Starts the result screen through Robolectric with no extras, then clicks its rescan control and
 * checks that the scanner activity is the next one started and that the result screen is
 * finishing.
 */
package com.obvadex.renren.qrcode.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvadex.renren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanQrCodeResultActivityTest {

    @Test
    public void unrecognisedCodeScreenOffersAnotherScan() {
        ScanQrCodeResultActivity activity = Robolectric.buildActivity(ScanQrCodeResultActivity.class).setup().get();
        // A view from the shared action bar layout must be found, which shows that setup() ran
        // onCreate and set the content view.
        assertNotNull(activity.findViewById(R.id.tv_actionbar_common_title));

        activity.findViewById(R.id.tv_qrresult_rescan).performClick();

        // Robolectric records the intent passed to startActivity instead of launching it, so this
        // reads the intent the click produced.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQrCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
