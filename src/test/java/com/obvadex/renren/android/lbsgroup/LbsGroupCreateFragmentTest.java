package com.obvadex.renren.android.lbsgroup;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.lbsgroup.neargroup.LbsGroupNearGroupFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.LbsGroupApi;
import com.obvadex.stub.api.PlaceApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 60 (location groups): a signed-in user creates a public group at a chosen place on the creation screen
 * (head picture uploaded, lbsgroup.create), and another user standing nearby sees it in the nearby-group list.
 */
@RunWith(RobolectricTestRunner.class)
public class LbsGroupCreateFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @After
    public void noPlace() {
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SocialJobs.signOut();
    }

    @Test
    public void groupCreatedAtAPlaceIsSeenByAUserNearby() throws Exception {
        user(60001, "Ann");
        user(60002, "Ben");
        String name = "Hikers " + Long.toString(System.nanoTime() % 100000);
        signIn(60001);
        TerminalIAcitvity page = open(LbsGroupCreateFragment.class, null);
        LbsGroupCreateFragment create = (LbsGroupCreateFragment) page.getTopFragment();

        File head = File.createTempFile("head", ".jpg");
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        create.onCropFinish(Uri.fromFile(head));
        // The place list near the user (place.getPoiList4Group): the place is picked from it.
        String placeName = "Square " + Long.toString(System.nanoTime() % 100000);
        PlaceApi.Poi place = PlaceApi.of(LocalServers.safe()).addPoi(placeName, "East Chang'an Ave", 39904200L, 116407400L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(39.9050);
        at.setLongitude(116.4070);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
        page.findViewById(R.id.choose_position_layout).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        TerminalIAcitvity places = Robolectric.buildActivity(TerminalIAcitvity.class, pick).setup().get();
        SocialJobs.idle();
        View placeList = places.getWindow().getDecorView();
        await(() -> {
            layout(placeList);
            placeList.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 3000,
                    android.graphics.Bitmap.Config.ARGB_8888))); // frames drawn: the page's enter animation ends
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            return texts(placeList).contains(placeName);
        });
        View row = text(placeList, placeName);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(places::isFinishing);
        shadowOf(page).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        ((EditText) page.findViewById(R.id.group_name_create_edit_text)).setText(name);
        ((EditText) page.findViewById(R.id.lbsgroup_create_fill_description_edit)).setText("Walks on the hills each Sunday");
        // The cropped head picture was sent at once: its answer (the toast) comes before the form is.
        await(() -> page.getString(R.string.publisher_upload_headimage_success).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> find(page.getWindow().getDecorView(), page.getString(R.string.v6_0_freshman_group_name_complete_title)).isEnabled());
        find(page.getWindow().getDecorView(), page.getString(R.string.v6_0_freshman_group_name_complete_title)).performClick();
        LbsGroupApi store = LbsGroupApi.of(LocalServers.safe());
        await(() -> group(store, name) != null);
        LbsGroupApi.Group group = group(store, name);
        assertEquals(60001L, group.owner);
        assertEquals(place.pid, group.poiId);
        assertEquals(39.9042, group.lat, 1e-3);
        // The group's head is served where the upload said.
        try (java.io.InputStream served = new java.net.URL(group.imgMain).openStream()) {
            int n = 0;
            while (served.read() >= 0) {
                n++;
            }
            assertEquals(4, n);
        }

        signIn(60002);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9100);
        here.setLongitude(116.4000);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        TerminalIAcitvity near = open(LbsGroupNearGroupFragment.class, new Bundle());
        View list = near.findViewById(R.id.listview);
        await(() -> {
            layout(list);
            return texts(list).contains(name);
        });
    }

    private static TerminalIAcitvity open(Class<?> fragment, Bundle args) {
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), fragment, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        SocialJobs.idle();
        return page;
    }

    private static LbsGroupApi.Group group(LbsGroupApi store, String name) {
        for (LbsGroupApi.Group g : store.groups()) {
            if (name.equals(g.name)) {
                return g;
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
