/*
 * Shows a list of text menu items in a popup anchored to a view, laid out in a RecyclerView either
 * vertically or horizontally. The static showVerticalMenus and showHorizontalMenus entry points
 * build the popup and call bindMenuLayout to wrap the list in a white rounded card inside the
 * popup's FrameLayout. They then register the click and dismiss listeners and compute offsets so
 * the menu opens above or below the anchor and, when horizontal, centred on it. Each item click
 * reports its index and text to the listener and then dismisses the popup. Dismissal clears the
 * anchor's selected state, which is set while the popup is open, and calls the listener's dismiss.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.listeners.BaseViewPopupMenuClick;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ViewPopupMenu extends PopupWindow {

    private FrameLayout contentView;
    /**
     * Menu texts: the adapter shows one row per entry, and the array index is the position
     * reported on click.
     */
    protected String[] menus;
    private LayoutInflater inflater;
    private int orientation;
    private BaseViewPopupMenuClick itemClickListener;

    /**
     * Fixed item heights in pixels, computed once when the class loads; showMenu reuses them to
     * estimate the menu's height before it is laid out.
     */
    private static int HORIZONTAL_ITEM_HEIGHT = Methods.computePixelsWithDensity(45);
    private static int VERTICAL_ITEM_HEIGHT = Methods.computePixelsWithDensity(35);

    protected ViewPopupMenu(Context context, int orientation, String... menus) {
        this.menus = menus;
        this.orientation = orientation;
        this.inflater = LayoutInflater.from(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        contentView = new FrameLayout(context);
        setContentView(contentView);
    }

    protected void bindMenuLayout(Context context) {
        View menuLayout = getMenuLayout(context);
        // If getMenuLayout returns null nothing is added and the popup stays empty.
        if (menuLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = Methods.computePixelsWithDensity(7);
            // The 7dp margin on every side insets the card from the popup edges.
            layoutParams.bottomMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.leftMargin = margin;
            menuLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.common_shape_white_radius_5));
            // setElevation exists only from API 21, so older devices get the card without a
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                menuLayout.setElevation(Methods.computePixelsWithDensity(3));
            }
            menuLayout.setLayoutParams(layoutParams);
            contentView.addView(menuLayout);
        }
    }

    /**
     * Default list view; an override that does not call this also skips bindMenus and its adapter.
     */
    protected View getMenuLayout(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        bindMenus(context, recyclerView);
        return recyclerView;
    }

    private void bindMenus(Context context, View menuLayout) {
        RecyclerView recyclerView = (RecyclerView) menuLayout;
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // The LinearLayout VERTICAL and HORIZONTAL constants have the same values that
        // LinearLayoutManager expects, so they pass straight through.
        manager.setOrientation(orientation);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(new ViewMenuAdapter());

    }

    protected View.OnClickListener getItemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check keeps a position from indexing past the array, and the popup is
                // dismissed whether or not the listener was called.
                if (itemClickListener != null && menus != null && position < menus.length) {
                    itemClickListener.clickItemMenu(position, menus[position]);
                }
                dismiss();
            }
        };
    }

    protected void setItemClickListener(BaseViewPopupMenuClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static void showVerticalMenus(View view, BaseViewPopupMenuClick itemClickListener, String... menus) {
        showMenu(view, LinearLayout.VERTICAL, itemClickListener, menus);
    }

    public static void showHorizontalMenus(View view, BaseViewPopupMenuClick itemClickListener, String... menus) {
        showMenu(view, LinearLayout.HORIZONTAL, itemClickListener, menus);
    }

    private static void showMenu(View view, int orientation, BaseViewPopupMenuClick itemClickListener, String... menus) {
        // Nothing is shown for a null anchor or an empty menu list.
        if (view != null && menus.length > 0) {
            view.getBackground();
            final ViewPopupMenu popupMenu = new ViewPopupMenu(view.getContext(), orientation, menus);
            popupMenu.bindMenuLayout(view.getContext());
            popupMenu.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setSelected(false);
                    if (itemClickListener != null) {
                        itemClickListener.dismiss();
                    }
                }
            });
            popupMenu.setItemClickListener(itemClickListener);

            int[] outLocation = new int[2];
            view.getLocationOnScreen(outLocation);

            // The default horizontal shift is a third of the anchor width; horizontal menus
            // replace it below.
            int offsetX = view.getWidth() / 3;
            int offsetY = 0;
            int margin = Methods.computePixelsWithDensity(10);
            // In the lower half of the screen the menu opens upwards
            if ((outLocation[1] + view.getHeight() / 2 > Variables.screenHeightForPortrait / 2)) {
                if (orientation == LinearLayout.VERTICAL) {
                    // Moves the popup up by the anchor height, the estimated menu height and a
                    // gap; e.g. a 100 px anchor, 70 px items and a 20 px gap give, for 3 items,
                    // -(100 + 210 + 20) = -330 px.
                    offsetY -= (view.getHeight() + (VERTICAL_ITEM_HEIGHT * menus.length) + margin);
                } else {
                    // A horizontal menu is one row high, so only one item height is subtracted.
                    offsetY -= (view.getHeight() + HORIZONTAL_ITEM_HEIGHT + margin);
                }
                popupMenu.setAnimationStyle(R.style.ViewPopupMenuAnimToTop);
            } else {
                popupMenu.setAnimationStyle(R.style.ViewPopupMenuAnimToBottom);
            }

            if (orientation == LinearLayout.HORIZONTAL) {
                // Estimates the row width as each non-empty label's summed, rounded-up glyph
                // widths at text size 14 plus computePixelsWithDensity(62) per item; null or empty
                // labels add nothing.
                int totalWidth = 0;
                Paint paint = new Paint();
                paint.setTextSize(Methods.computePixelsTextSize(14));
                for (int i = 0; i < menus.length; i++) {
                    if (menus[i] != null && menus[i].length() > 0) {
                        int width = 0;
                        float[] widths = new float[menus[i].length()];
                        paint.getTextWidths(menus[i], widths);
                        for (int j = 0; j < widths.length; j++) {
                            width += (int) (Math.ceil(widths[j]));
                        }
                        totalWidth += Methods.computePixelsWithDensity(62) + width;
                    }
                }
                // A row wider than the anchor is left-aligned with it, otherwise it is centred,
                // e.g. a 600 px anchor and a 400 px row give 300 - 200 = 100 px.
                if (totalWidth > view.getWidth()) {
                    offsetX = 0;
                } else {
                    offsetX = view.getWidth() / 2 - totalWidth / 2;
                }
            }

            popupMenu.showAsDropDown(view, offsetX, offsetY);
            // The dismiss listener clears this selected state again.
            view.setSelected(true);
        }
    }

    private class ViewMenuAdapter extends RecyclerView.Adapter<ViewMenuAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_view_popup_menu_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewGroup.LayoutParams layoutParams = holder.tvMenu.getLayoutParams();
            int resource = R.drawable.view_status_selector_c6;
            // In a horizontal row with several items the first and last get end-rounded
            // backgrounds and middle ones square ones; a single item or a vertical list keeps the
            // default selector.
            if (orientation == LinearLayout.HORIZONTAL) {
                layoutParams.height = HORIZONTAL_ITEM_HEIGHT;
                if (getItemCount() > 1) {
                    if (position == 0) {
                        resource = R.drawable.view_status_selector_c6_left_shape;
                    } else if (position == menus.length - 1) {
                        resource = R.drawable.view_status_selector_c6_right_shape;
                    } else {
                        resource = R.drawable.view_status_selector_c6_no_shape;
                    }
                }

            } else {
                layoutParams.height = VERTICAL_ITEM_HEIGHT;
            }
            holder.tvMenu.setBackgroundResource(resource);
            holder.tvMenu.setLayoutParams(layoutParams);
            holder.tvMenu.setText(menus[position]);
            holder.tvMenu.setOnClickListener(getItemClickListener(position));
        }

        @Override
        public int getItemCount() {
            // A null array yields an empty list instead of an exception.
            return menus == null ? 0 : menus.length;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvMenu;

            public ViewHolder(View itemView) {
                super(itemView);
                // The item layout's root must be a TextView, or this cast throws
                // ClassCastException.
                tvMenu = (TextView) itemView;
            }
        }
    }
}
