/*
 * Adds pictures under the essay title. With more than one image, a nine-cell grid shows them;
 * otherwise a single ImageView shows the one image, or the body's head image as a fallback. Images
 * come from the forwarded essay's body when getFrom() is set, and from the item's own body
 * otherwise. Tapping a grid cell or the single image opens the photo viewer on a copy of the same
 * list.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class EssayPhotoViewBinder extends EssayTextViewBinder{
    @BindView(R.id.grid_essay_item)
    NineGridView gridEssayItem;
    @BindView(R.id.iv_essay_item_photo)
    ImageView ivEssayItemPhoto;
    /**
     * Created once in initCustomView with no data and reused on every bind; its list is replaced
     * through setImageInfoList.
     */
    private NineGridViewAdapter mAdapter;
    public EssayPhotoViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    protected void initCustomView(View itemView) {
        super.initCustomView(itemView);
        mAdapter = new NineGridViewAdapter(mActivity,null);
    }

    @Override
    public void bindCustomView(EssayBean itemBean) {
        super.bindCustomView(itemBean);
        // For a forwarded essay the source's images are used. For example, a repost of a
        // three-photo essay shows the grid with three cells.
        List<PhotoItem> photoItems = (itemBean.getFrom()==null?itemBean.getBody():itemBean.getFrom().getBody()).getImages();
        if(photoItems.size() > 1){
            ivEssayItemPhoto.setVisibility(View.GONE);
            gridEssayItem.setVisibility(View.VISIBLE);
            gridEssayItem.setAdapter(new NineGridViewAdapter(mActivity, itemBean.getBody().getImages()) {
            });
            mAdapter.setImageInfoList(photoItems,photoItems.size());
            gridEssayItem.setAdapter(mAdapter);
            gridEssayItem.setOnItemClickListener(new NineGridView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, List<PhotoItem> infos) {
                    CommonPhotoActivity.show(mActivity,new ArrayList<>(photoItems),position);
                }
            });
        }else{
            gridEssayItem.setVisibility(View.GONE);
            ivEssayItemPhoto.setVisibility(View.VISIBLE);
            // With zero images, width and height stay 0 and the URL becomes head_image, or stays
            // an empty string when head_image is empty too.
            PhotoItem photoItem = photoItems.size() == 0?null:photoItems.get(0);
            int width = 0;
            int height = 0;
            String url = "";
            if(photoItem != null){
                url = photoItem.url;
                width = photoItem.width;
                height = photoItem.height;
            }else if(!TextUtils.isEmpty(itemBean.getBody().head_image)){
                url = itemBean.getBody().head_image;
            }
            setViewParams(ivEssayItemPhoto,width,height,400);

            GlideLoader.load(ivEssayItemPhoto,url,R.drawable.image_default);
            ivEssayItemPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the viewer at index 0; when the list is empty, an empty copy is
                    // passed.
                    CommonPhotoActivity.show(mActivity,new ArrayList<>(photoItems),0);
                }
            });
        }
    }
    @Override
    public int getCustomLayoutRes() {
        return R.layout.item_essay_photo_layout;
    }
}
