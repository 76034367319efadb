/*
 * Shows a newsfeed card listing mini games from the feed item, each with icon, name, tags,
 * description and a start or download button. The constructor reads the game list and builds the
 * header menu listener. setInsertGameData then binds a MiniGameHolder, reusing the rows already
 * inside its content area and inflating only the missing ones. Each row caches its views in a
 * GameItemHolder stored as the view tag. A click on any wired target first sends a report through
 * NewsfeedInsertUtil, and then either opens the game's web page, starts a download or shows the
 * delete menu; a click on the reason area is only reported.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.MiniGameData;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MiniGame extends NewsfeedEvent {

    /**
     * Game entries for this card, read once in the constructor; when null, setInsertGameData
     * leaves the holder untouched.
     */
    private ArrayList<MiniGameData> mInsertData;

    /**
     * Built once in initMenuListener and attached to the header menu button on every bind.
     */
    private View.OnClickListener adMoreMenuClickListener;

    public MiniGame(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
        mInsertData = mItem.getInsertGameList();
        initMenuListener();
    }

    /**
     * Registers the delete handler under ACTION_DELETE and builds the header menu listener. The
     * dialog resolves a picked label by looking it up in the map returned by getMenuActionMap, so
     * the key used there must match the one registered here.
     */
    private void initMenuListener() {
        mMenuActionMap.put(ACTION_DELETE, getInsertNewsDeleteOnclick(mItem));
        final LinkedHashMap<String, View.OnClickListener> moreMenuMap = getMenuActionMap();
        adMoreMenuClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), "0", 2, 0, 3);

                // The dialog offers a single entry, so position 0 is the only one acted on; the
                // bounds check ignores any other position.
                final String[] items = new String[]{
                        ACTION_DELETE
                };
                AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < items.length) {
                            moreMenuMap.get(items[position]).onClick(view);
                        }
                    }
                };
                // Passed to the dialog builder alongside the items; it holds index 0, the only
                // entry.
                int[] selectItems = new int[]{
                        0
                };
                RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(mFragment.getActivity())
                        .setItems(items, itemListener, selectItems).create();
                dialog.show();
            }
        };
    }

    public void setInsertGameData(MiniGameHolder holder) {
        if (mInsertData == null) return;

        // Clicks on the reason area are only reported, with 1 as the fourth report argument; the
        // menu uses 2 and the game rows use 3 to 5.
        holder.insertGameReasonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), "0", 1, 0, 3);
            }
        });
        holder.insertGameReason.setText(mItem.getTitle());
        holder.insertGameMenu.setImageResource(R.drawable.newsfeed_btn_more_selector);
        NewsFeedSkinManager.getInstance().registerImageViews(holder.insertGameMenu);
        holder.insertGameMenu.setOnClickListener(adMoreMenuClickListener);
        // The view-more row is always hidden for this card.
        holder.insertGameMore.setVisibility(View.GONE);
        addGameItem(holder.insertGameContentArea);
    }

    /**
     * Reuses the child rows already in the area and inflates only the shortfall, then binds each
     * of the first size() rows. Example: 3 existing rows and 2 games hide row 2 and bind rows 0
     * and 1; 1 existing row and 4 games show row 0, inflate 3 rows and bind all 4.
     */
    private void addGameItem(LinearLayout area) {

        int oldChildCount = area.getChildCount();
        int newChildCount = mInsertData.size();
        // Surplus rows are hidden rather than removed, so a later bind with more games can reuse
        // them.
        if (newChildCount <= oldChildCount) {
            for (int i = 0; i < oldChildCount; i++) {
                if (i < newChildCount) {
                    area.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    area.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            // Rows hidden by an earlier bind with fewer games are shown again before new ones are
            // added.
            for (int i = 0; i < oldChildCount; i++) {
                area.getChildAt(i).setVisibility(View.VISIBLE);
            }
            LayoutInflater inflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < newChildCount - oldChildCount; i++) {
                // Inflated with a null parent; addView then attaches it to the area.
                View itemView = inflater.inflate(R.layout.newsfeed_insert_game_item, null);
                area.addView(itemView);
            }
        }

        // Every row but the last gets a divider; with 3 games, rows 0 and 1 show one and row 2
        // does not.
        boolean hasDivider = true;
        for (int i = 0; i < newChildCount; i++) {
            if (i == newChildCount - 1) {
                hasDivider = false;
            }
            // After either branch above, the area holds at least newChildCount children, so
            // getChildAt(i) is in range here.
            setGameItemContent(i, area.getChildAt(i), hasDivider);
        }
    }

    /**
     * Binds one row from mInsertData at position and rewires its click listeners, because a reused
     * row still holds listeners capturing the previous game.
     */
    private void setGameItemContent(final int position, View item, boolean hasDivider) {
        GameItemHolder itemHolder = null;
        // The first bind of an inflated row creates and caches its view lookups; later binds reuse
        // the cached holder.
        if (item.getTag() == null) {
            itemHolder = new GameItemHolder(item);
            item.setTag(itemHolder);
        } else {
            itemHolder = (GameItemHolder) item.getTag();
        }

        final MiniGameData data = mInsertData.get(position);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        itemHolder.insertGameHead.loadImage(data.gameIconUrl, loadOptions, null);
        itemHolder.insertGameName.setText(data.gameName);
        // The basic label is shown only when non-empty; the hot and new flags toggle their icons
        // independently.
        if (!TextUtils.isEmpty(data.gameLable)) {
            itemHolder.insertGameBasicLable.setVisibility(View.VISIBLE);
            itemHolder.insertGameBasicLable.setText(data.gameLable);
        } else {
            itemHolder.insertGameBasicLable.setVisibility(View.GONE);
        }
        itemHolder.insertGameLabelHot.setVisibility(data.isPopular ? View.VISIBLE : View.GONE);
        itemHolder.insertGameLabelNew.setVisibility(data.isNew ? View.VISIBLE : View.GONE);
        itemHolder.insertGameDescription.setText(data.gameDescription);
        itemHolder.dividerView.setVisibility(hasDivider ? View.VISIBLE : View.GONE);
        // An H5 URL takes priority. Without one, the row works only through a download URL ending
        // in .apk; any other case hides the whole row and returns before any listener is set.
        // Example: an empty H5 URL with a download URL ending in .zip hides the row.
        if (TextUtils.isEmpty(data.gameH5Url)) {
            if (TextUtils.isEmpty(data.gameDownloadUrl) || !data.gameDownloadUrl.endsWith(".apk")) {
                item.setVisibility(View.GONE);
                return;
            }
            itemHolder.insertGameStart.setText("下载");
            // The start button, icon and info area all start the same download, differing only in
            // the fourth report argument (5, 3 and 4); position is the row index within this card.
            itemHolder.insertGameStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(), data.gameId, 5, 1, 3);
                    NewsfeedInsertUtil.startDownload(data.gameName, data.gameDownloadUrl, mItem.getCreativeId(), position, data.gameId);
                }
            });
            itemHolder.insertGameHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(), data.gameId, 3, 1, 3);
                    NewsfeedInsertUtil.startDownload(data.gameName, data.gameDownloadUrl, mItem.getCreativeId(), position, data.gameId);
                }
            });
            itemHolder.insertGameInfoArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(), data.gameId, 4, 1, 3);
                    NewsfeedInsertUtil.startDownload(data.gameName, data.gameDownloadUrl, mItem.getCreativeId(), position, data.gameId);
                }
            });
        } else {
            itemHolder.insertGameStart.setText("启动");
            if (TextUtils.isEmpty(data.gameH5Url))
                return;
            // With an H5 URL, the same three targets open the game page in a web view on the root
            // activity, using the same report arguments as the download branch.
            itemHolder.insertGameStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(), data.gameId, 5, 1, 3);
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", data.gameH5Url);
                }
            });
            itemHolder.insertGameHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(), data.gameId, 3, 1, 3);
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", data.gameH5Url);
                }
            });
            itemHolder.insertGameInfoArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(), data.gameId, 4, 1, 3);
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", data.gameH5Url);
                }
            });
        }
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Identifies this event as the mini game insert template.
        return NewsfeedTemplate.INSERT_GAME;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long responseTime) {

    }

    /**
     * View lookups for one game row, created on its first bind and kept in the row's tag.
     */
    private class GameItemHolder {
        AutoAttachRecyclingImageView insertGameHead;
        RelativeLayout insertGameInfoArea;
        TextView insertGameName;
        TextView insertGameDescription;
        TextView insertGameBasicLable;
        ImageView insertGameLabelHot;
        ImageView insertGameLabelNew;
        Button insertGameStart;
        View dividerView;

        GameItemHolder(View itemView) {
            insertGameHead = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.insert_game_head);
            insertGameInfoArea = (RelativeLayout) itemView.findViewById(R.id.insert_game_info_area);
            insertGameName = (TextView) itemView.findViewById(R.id.insert_game_name);
            insertGameDescription = (TextView) itemView.findViewById(R.id.insert_game_description);
            insertGameBasicLable = (TextView) itemView.findViewById(R.id.insert_game_basic_lable);
            insertGameLabelHot = (ImageView) itemView.findViewById(R.id.game_label_hot);
            insertGameLabelNew = (ImageView) itemView.findViewById(R.id.game_label_new);
            insertGameStart = (Button) itemView.findViewById(R.id.insert_game_start);
            dividerView = itemView.findViewById(R.id.insert_game_divider);
        }
    }

}
