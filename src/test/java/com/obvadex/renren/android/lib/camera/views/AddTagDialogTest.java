package com.obvadex.renren.android.lib.camera.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag popup is bound through its ButterKnife binding (R2 ids of lib.camera): the fields point at
 * the layout's views and a tap on confirm reaches onViewClicked, which hands on the trimmed text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddTagDialogTest {

    @Test
    public void bindsViewsAndConfirmRunsTheClickHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddTagDialog dialog = new AddTagDialog(activity);
        assertNotNull(dialog.etEditImageAddTag);
        assertNotNull(dialog.tvEditImageAddTagConfirm);

        final List<String> confirmed = new ArrayList<>();
        dialog.setOnAddTagListener(new AddTagDialog.OnAddTagListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirm(String content) {
                confirmed.add(content);
            }
        });

        // Blank input: the handler runs but hands nothing on.
        dialog.etEditImageAddTag.setText("   ");
        dialog.tvEditImageAddTagConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed.isEmpty());

        dialog.etEditImageAddTag.setText(" campus ");
        dialog.tvEditImageAddTagConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.size());
        assertEquals("campus", confirmed.get(0));
    }
}
