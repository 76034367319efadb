/*
 * Drives the check-in add-place screen in Robolectric against local stub servers. It signs in,
 * opens CheckInNewFragment in TerminalIAcitvity with a position in its arguments, fills the name
 * and address, and clicks the button found by its label. It then waits until the stub place store
 * grows. The new entry must carry the trimmed name, the address, the passed coordinates unchanged
 * and the signed-in user's id.
 */
package com.obvadex.renren.android.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.PlaceApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user at a spot with no place yet adds it on the check-in screen; the place is posted (place.addPoi). */
@RunWith(RobolectricTestRunner.class)
public class CheckInNewFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        // Runs after each test, so a sign-in never carries over into the next test.
        MediaJobs.signOut();
    }

    @Test
    public void typedPlaceIsPostedAtThePositionOfTheUser() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        PlaceApi places = PlaceApi.of(LocalServers.safe());
        // The new place is read at this index later, so places must be appended in order.
        int before = places.pois().size();
        Bundle args = new Bundle();
        args.putLong("lat", 39990000L);
        args.putLong("lon", 116310000L);
        args.putInt("d", 0);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), CheckInNewFragment.class, args);
        // Robolectric records the intent that show started without launching it, so the activity
        // is built by hand from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        MediaJobs.idle();

        ((EditText) page.findViewById(R.id.create_poi_name_edittext)).setText("  五道口咖啡馆 ");
        ((EditText) page.findViewById(R.id.create_poi_addr_edittext)).setText("成府路 28 号");
        // Looked up by its visible label, which must equal the string resource exactly and belong
        // to a view with a click listener.
        find(page.getWindow().getDecorView(), page.getString(R.string.CreatePoiFragment_java_14)).performClick();

        // Polls until the stub's place count rises above the earlier size.
        MediaJobs.await("place.addPoi", () -> places.pois().size() > before);
        PlaceApi.Poi poi = places.pois().get(before);
        // The name was typed with leading and trailing spaces, so this also checks that the page
        // trims it.
        assertEquals("五道口咖啡馆", poi.name);
        assertEquals("成府路 28 号", poi.address);
        assertEquals(39990000L, poi.lat);
        assertEquals(116310000L, poi.lon);
        assertEquals(MediaJobs.LIN, poi.uid);
    }

    /**
     * Depth-first search in child order that returns the first clickable TextView whose text
     * equals the label, or null. A matching TextView without a click listener is passed over and
     * the search goes on in its siblings.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && root.hasOnClickListeners() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
