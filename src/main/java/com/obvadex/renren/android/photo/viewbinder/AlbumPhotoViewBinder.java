/*
 * Adds save and delete actions to a photo pager over NewsFeedPhotoItem entries. A long click or
 * the title's more button reaches showEventDialog, whose menu either saves the current page's
 * image or opens a delete confirmation. Confirming sends a delete request. On a successful reply,
 * the UI thread removes the item from photoItems, appends its id to deletePids, and refreshes the
 * counter and adapter. The confirmation appears only once requestPhotosOver is true, and the
 * activity finishes when the list becomes empty.
 */
package com.obvadex.renren.android.photo.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.utils.PhotoUtils;
import com.obvadex.renren.android.photo.model.NewsFeedPhotoItem;
import com.obvadex.renren.android.profile.personal.view.BottomMenuDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class AlbumPhotoViewBinder extends CommonPhotoViewBinder<NewsFeedPhotoItem> {

    /**
     * Ids of photos whose delete request succeeded, appended in deletion order; nothing in this
     * class removes entries.
     */
    public ArrayList<Long> deletePids = new ArrayList<>();
    /**
     * Gate for the delete confirmation: while false, showDeleteDialog shows a retry toast instead
     * of the dialog. It is only read in this class.
     */
    public boolean requestPhotosOver;

    public AlbumPhotoViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    public View createCoverView(LayoutInflater inflater, ViewGroup container) {
        View coverView = super.createCoverView(inflater, container);
        // The album view hides the page counter from the common layout; the counter's text is
        // still updated by bindView and updateIndex.
        if (tvPhotoIndex != null) {
            tvPhotoIndex.setVisibility(View.INVISIBLE);
        }
        return coverView;
    }

    /**
     * Rewrites the counter after a removal. A position equal to the new size means the last item
     * was removed, so it is clamped to the new last index: deleting index 4 of 5 leaves size 4 and
     * shows "4/4". An empty list shows "0/0".
     */
    private void updateIndex(int position) {
        if (photoItems.size() == position) {
            position = photoItems.size() - 1;
        }
        if (tvPhotoIndex != null) {
            tvPhotoIndex.setText(String.format("%d/%d", (position + 1), photoItems.size()));
        }
    }

    @Override
    protected void showEventDialog(NewsFeedPhotoItem item, final int position) {
        // Menu index 0 saves the image the adapter reports as the current page, and index 1 opens
        // the delete confirmation for the captured position.
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog("", mActivity, 2, "保存", "删除");

        bottomMenuDialog.setOnClickMenuItemListener((view, text, index) -> {
            switch (index) {
                case 0:
                    PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                    break;
                case 1:
                    // This menu is closed first, so only the confirmation remains on screen.
                    bottomMenuDialog.dismiss();
                    showDeleteDialog(position);
                    break;
            }
        });

        bottomMenuDialog.show();
    }

    /**
     * The position is captured when the menu opens. The bounds checks below keep get and remove
     * inside the list if it changed meanwhile.
     */
    private void showDeleteDialog(final int postion) {
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog("照片将会被永久删除，无法找回", mActivity, 1, "确认删除");

        bottomMenuDialog.setOnClickMenuItemListener(new BottomMenuDialog.OnClickMenuItemListener() {
            @Override
            public void clickMenuItem(View view, String text, int index) {
                // The loading dialog is closed on every path: by the response callback, or
                // directly below when no request is sent.
                LoadingDialog loadingDialog = LoadingDialog.showLoading(mActivity, "删除中...", false);
                INetResponse iNetResponse = new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        // Posting through runOnUiThread keeps view work on the main thread, and
                        // the base helper skips it once the activity is finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        });
                        // Only a JSON object that passes Methods.noError and carries result 1
                        // counts as success. Any other reply leaves the list unchanged.
                        if (jsonValue instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) jsonValue;
                            if (!Methods.noError(iNetRequest, jsonObject)) {
                                return;
                            }
                            int deleteResult = (int) jsonObject.getNum("result");
                            if (deleteResult != 1) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast(R.string.photo_delete_success, false);
                                    // This is checked again on the UI thread because the list may
                                    // have shrunk after the request was sent.
                                    if (photoItems.size() > postion) {
                                        deletePids.add(photoItems.get(postion).id);
                                        photoItems.remove(postion);
                                        updateIndex(postion);
                                        mAdapter.notifyDataSetChanged();
                                        // Removing the last photo leaves nothing to page through,
                                        // so the activity is closed.
                                        if (photoItems.size() <= 0) {
                                            mActivity.finish();
                                        }
                                    }
                                }
                            });
                        }
                    }

                };
                // Only ids above zero are sent to the server. Otherwise the loading dialog is
                // closed with no request and no removal.
                if (photoItems.size() > postion && photoItems.get(postion).id > 0) {
                    ServiceProvider.deletePhoto(photoItems.get(postion).id, iNetResponse, false);
                } else {
                    loadingDialog.dismiss();
                }
            }
        });
        // The listener is attached either way, but the dialog only appears once requestPhotosOver
        // is true.
        if (requestPhotosOver) {
            bottomMenuDialog.show();
        } else {
            Methods.showToast("请稍后再试", false);
        }
    }
}
