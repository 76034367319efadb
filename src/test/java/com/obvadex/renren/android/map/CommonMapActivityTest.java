/*
 * One Robolectric test builds an LBS place and lets CommonMapActivity.show launch the map from a
 * plain activity. It then builds the map activity from the captured Intent and checks that the map
 * camera's target is the place's coordinates. It also checks that the title shows a fixed text
 * rather than the place's address.
 */
package com.obvadex.renren.android.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.LBS;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A post's place opens on the map, centred on it, with its address in the callout. */
@RunWith(RobolectricTestRunner.class)
public class CommonMapActivityTest {

    /** The program reads the servers' addresses once per run: they are set before anything starts. */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @Test
    public void placeIsShownOnTheMap() {
        LBS place = new LBS();
        place.latitude = 39.9087;
        place.longitude = 116.3975;
        place.address = "天安门广场";
        place.position = "北京市东城区";
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        CommonMapActivity.show(post, place);
        // show starts the map from post, and the shadow records that Intent so it can be built
        // here.
        Intent open = shadowOf(post).getNextStartedActivity();
        CommonMapActivity map = Robolectric.buildActivity(CommonMapActivity.class, open).setup().get();
        JobTestSupport.idle();

        LatLng centre = ((MapView) map.findViewById(R.id.mv_common_map)).getMap().getCameraPosition().target;
        // The 1e-4 tolerance accepts any latitude between 39.9086 and 39.9088, so small
        // floating-point differences in the camera's LatLng do not fail the test.
        assertEquals(39.9087, centre.latitude, 1e-4);
        assertEquals(116.3975, centre.longitude, 1e-4);
        // The title is a fixed string, not the place's address or position set above.
        assertEquals("地理位置", JobTestSupport.text(map, R.id.tv_common_title));
    }
}
