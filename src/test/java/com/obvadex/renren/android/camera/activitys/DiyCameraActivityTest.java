/*
 * Grants the camera, microphone and storage permissions to the application before each activity is
 * built. It then checks which bottom controls the DIY camera shows and that no permission request
 * was made. The second test presses delete with nothing recorded and confirms the dialog,
 * expecting the screen to stay open with upload shown and delete hidden.
 */
package com.obvadex.renren.android.camera.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.obvadex.renren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** With its permissions granted the DIY camera opens ready to shoot, asking for none. */
@RunWith(RobolectricTestRunner.class)
public class DiyCameraActivityTest {

    @Test
    public void grantedPermissionsShowTheShootingControls() {
        // The grant has to come before setup(), since the assertions read the state that setup()
        // leaves behind.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DiyCameraActivity camera = Robolectric.buildActivity(DiyCameraActivity.class).setup().get();

        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_diy_camera_bottom_start).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.iv_diy_camera_bottom_delete).getVisibility());
        // Null only if the activity made no permission request at all during setup.
        assertNull(shadowOf(camera).getLastRequestedPermission());
    }

    @Test
    public void confirmingTheDeleteWithNoClipStoredKeepsTheCameraOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiyCameraActivity camera = Robolectric.buildActivity(DiyCameraActivity.class).setup().get();

        camera.findViewById(R.id.iv_diy_camera_bottom_delete).performClick();
        // The latest dialog is the confirmation opened by the delete click; pressing its OK button
        // runs the delete with no clip stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();

        assertFalse(camera.isFinishing());
        assertEquals(View.GONE, camera.findViewById(R.id.iv_diy_camera_bottom_delete).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_diy_camera_bottom_upload).getVisibility());
    }
}
