/*
 * Shows a user's albums in a two-column grid through BaseQuickAdapter, inflating
 * item_personal_album_layout for each album. For each album, convert sets the title, the photo
 * count, a privacy label and a square cover image. It also pads the row on the side that faces the
 * other column. The cover size is worked out once in the constructor, for the image loader.
 * convert works out the same size again for the view's layout params, so the two always agree.
 * Both use the portrait screen width.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * @Description: 相册适配器
 */
public class PersonalAlbumAdapter extends BaseQuickAdapter<AlbumInfoBean, BaseViewHolder> {

    private Context context;

    /**
     * Shared load settings for every cover. It holds the placeholder and failure drawables and the
     * decode size set in the constructor.
     */
    LoadOptions options = new LoadOptions();

    public PersonalAlbumAdapter(Context context, @Nullable List<AlbumInfoBean> data) {
        super(R.layout.item_personal_album_layout, data);
        this.context = context;
        options.stubImage = R.drawable.group_bg_album_image;
        options.imageOnFail = R.drawable.group_bg_album_image;
        // Half of the portrait screen width after a gap of 6 density pixels. If that gap comes to
        // 18 px on a 1080 px screen, each cover is (1080 - 18) / 2 = 531 px square.
        int width = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(6)) / 2;
        options.setSize(width, width);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumInfoBean item) {
        helper.setText(R.id.tv_album_name, item.title);
        helper.setText(R.id.tv_album_count, String.valueOf(item.size) + "张");
        // Maps the privacy code to a label: 0 friends, -1 only self, 7 custom, 4 password. Both 99
        // and any code not listed show 公开相册.
        helper.setText(R.id.tv_album_permission,
                item.privacy == 99 ? "公开相册" :
                        item.privacy == 0 ? context.getResources().getString
                                (R.string.publisher_privacy_photo_friends_can_see) :
                                item.privacy == -1 ? context.getResources().getString
                                        (R.string.publisher_privacy_photo_self_can_see) :
                                        item.privacy == 7 ? context.getResources().getString
                                                (R.string.publisher_privacy_user_defined) :
                                                item.privacy == 4 ? context.getResources()
                                                        .getString(R.string.publisher_privacy_password) :
                                                        "公开相册");
        // The cycled layout params are cast to LinearLayout.LayoutParams, so the cover's parent in
        // the row layout has to be a LinearLayout.
        AutoAttachRecyclingImageView imageView = helper.getView(R.id.iv_album_cover);
        //调整图片的大小展示
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Same value as the decode size in the constructor, so the view stays square and matches
        // the decoded bitmap.
        lp.width = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(6)) / 2;
        lp.height = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(6)) / 2;
        imageView.setLayoutParams(lp);
        imageView.loadImage(item.coverUri, options, null);
        //处理padding的样式
        if (getHeaderLayoutCount() % 2 == 0) {
            if (helper.getLayoutPosition() % 2 == 0) {
                //如果有偶数个headerview，且是左侧的item，就加它一个右侧的padding
                helper.itemView.setPadding(0, 0, Methods.computePixelsTextSize(3), 0);
            } else {
                //如果有偶数个headerview，且是右侧的item，就加它一个左侧的padding
                helper.itemView.setPadding(Methods.computePixelsTextSize(3), 0, 0, 0);
            }
        } else {
            //如果有奇数个headerview，位置的奇偶与左右相反
            if (helper.getLayoutPosition() % 2 == 0) {
                // Odd header count and even position puts the item in the right column, so the
                // padding goes on its left.
                helper.itemView.setPadding(Methods.computePixelsTextSize(3), 0, 0, 0);
            } else {
                helper.itemView.setPadding(0, 0, Methods.computePixelsTextSize(3), 0);
            }
        }
    }
}
