/*
 * Collects the picture addresses that the visible AutoAttachRecyclingImageView views under a view
 * load. It walks the view tree depth first and records an address whenever a recycling image view
 * has one. It goes through a list's adapter rather than its children, so every row is included.
 */
package com.obvadex.renren.android.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/** The addresses of the pictures the visible image views under a view load, list rows included (as FeedJobs.texts). */
public final class ShownPictures {

    private ShownPictures() {
    }

    public static List<String> of(View view) {
        List<String> uris = new ArrayList<>();
        collect(view, uris);
        return uris;
    }

    private static void collect(View view, List<String> uris) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Image views with no address yet are left out, so the list holds only loaded or loading
        // addresses.
        if (view instanceof AutoAttachRecyclingImageView && ((AutoAttachRecyclingImageView) view).getUri() != null) {
            uris.add(((AutoAttachRecyclingImageView) view).getUri());
        }
        // A list's rows are built from its adapter with no view to reuse, so rows off screen count
        // too. The list's own children are then not walked, so rows are not counted twice.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), uris);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), uris);
            }
        }
    }
}
