/*
 * Fills rows of a list where each row shows one StarItem: avatar, name with a gender icon, a
 * badge, fans and reason text, a follow toggle and a strip of four square photos. setDataList
 * copies the caller's items into the adapter's own list. getView inflates or reuses a row and
 * keeps its child views in a StarHolder tag. It then rebinds every field from the item and
 * attaches a click listener that flips isSelectFollow on that same StarItem object, so the
 * selection lives on the items rather than in the adapter.
 */
package com.obvadex.renren.android.loginB.register.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.loginB.register.data.StarItem;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class StarListAdapter extends BaseAdapter{
    /**
     * Owned by the adapter. setDataList replaces its contents, so later edits to the caller's list
     * are not seen until setDataList runs again, but the item objects themselves are shared.
     */
    private List<StarItem> dataList = new ArrayList<StarItem>();
    private LayoutInflater mInflater = null;
    private BaseActivity mActivity;
    private Context context = null;
    /**
     * Side length in pixels of each photo square. It is computed once in the constructor from the
     * portrait screen width.
     */
    private int imageWidth = 0;
    private LoadOptions headOptions;
    private LoadOptions photoOptions;
    private String mayKnow;
    /**
     * Matched against StarItem.gender in handleGender, alongside the codes "1" and "0".
     */
    private String male;
    private String female;
    private Drawable maleDrawable;
    private Drawable femaleDrawable;


    public StarListAdapter(Context context){
        this.context = context;
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
        this.mInflater =LayoutInflater.from(context);
        imageWidth = caculatePhotoWidth();
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        photoOptions = new LoadOptions();
        photoOptions.stubImage = R.drawable.discover_pic_bg;
        photoOptions.imageOnFail = R.drawable.discover_pic_bg;

        mayKnow = mActivity.getResources().getString(R.string.dsicover_relation_may_know);
        male = mActivity.getResources().getString(R.string.schoolmate_filter_male);
        female = mActivity.getResources().getString(R.string.schoolmate_filter_female);
        maleDrawable = mActivity.getResources().getDrawable(R.drawable.v5_10_nearby_user_male);
        femaleDrawable = mActivity.getResources().getDrawable(R.drawable.v5_10_nearby_user_female);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setDataList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StarItem starItem = (StarItem)getItem(position);
        StarHolder holder = null;
        View ret = null;
        if (convertView == null) {
            holder = new StarHolder();
            ret = mInflater.inflate(R.layout.register_star_list_item_layout, null);
            holder.contentView = ret;
            holder.roundedImageView = (RoundedImageView)ret.findViewById(R.id.icon_person_head);
            holder.itemVip = (ImageView)ret.findViewById(R.id.icon_vip);
            holder.nameText = (TextView)ret.findViewById(R.id.name_text);
            holder.fansText = (TextView)ret.findViewById(R.id.fans_text);
            holder.reasonText = (TextView)ret.findViewById(R.id.reason_text);
            holder.followBtn = (ImageView)ret.findViewById(R.id.btn_follow);
            holder.imageArea = (LinearLayout) ret.findViewById(R.id.image_area);
            // Each photo is forced to an imageWidth square. The casts require the photo views to
            // sit directly in a LinearLayout. This runs only on inflate because recycled rows keep
            // these params.
            holder.photoOne = (AutoAttachRecyclingImageView)ret.findViewById(R.id.photo1);
            ((LinearLayout.LayoutParams)holder.photoOne.getLayoutParams()).width = imageWidth;
            ((LinearLayout.LayoutParams)holder.photoOne.getLayoutParams()).height = imageWidth;
            holder.photoTwo = (AutoAttachRecyclingImageView)ret.findViewById(R.id.photo2);
            ((LinearLayout.LayoutParams)holder.photoTwo.getLayoutParams()).width = imageWidth;
            ((LinearLayout.LayoutParams)holder.photoTwo.getLayoutParams()).height = imageWidth;
            holder.photoThree = (AutoAttachRecyclingImageView)ret.findViewById(R.id.photo3);
            ((LinearLayout.LayoutParams)holder.photoThree.getLayoutParams()).width = imageWidth;
            ((LinearLayout.LayoutParams)holder.photoThree.getLayoutParams()).height = imageWidth;
            holder.photoFour = (AutoAttachRecyclingImageView)ret.findViewById(R.id.photo4);
            ((LinearLayout.LayoutParams)holder.photoFour.getLayoutParams()).width = imageWidth;
            ((LinearLayout.LayoutParams)holder.photoFour.getLayoutParams()).height = imageWidth;
            // The holder rides on the row so a recycled convertView gets its child views back
            // without findViewById.
            ret.setTag(holder);
        }else {
            ret = convertView;
            holder = (StarHolder)ret.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // item's data.
        handleBaseItemData(holder, starItem);
        // Replaces the row's listener so a click always toggles the item bound most recently, not
        // the one the row showed before recycling.
        initEvent(holder, starItem);
        return ret;
    }

    private void handleBaseItemData(StarHolder holder, StarItem starItem){
        loadImage(holder.roundedImageView, starItem.headUrl);
        holder.nameText.setText(starItem.name);
        handleGender(holder,starItem);
        // Only the value 1 shows the badge. INVISIBLE rather than GONE keeps the badge's space, so
        // the row layout does not shift.
        if(starItem.starIconShow == 1){
            holder.itemVip.setVisibility(View.VISIBLE);
        }else{
            holder.itemVip.setVisibility(View.INVISIBLE);
        }

        // Null or empty reason text is set to "" explicitly so a recycled row does not keep the
        // previous item's text.
        if(starItem.reason != null && !"".equals(starItem.reason)){
            holder.reasonText.setText(starItem.reason);
        }else{
            holder.reasonText.setText("");
        }

        if(starItem.fansInfo != null && !"".equals(starItem.fansInfo)){
            holder.fansText.setText(starItem.fansInfo);
        }else{
            holder.fansText.setText("");
        }
        if(starItem.isSelectFollow){
            holder.followBtn.setImageResource(R.drawable.register_star_followed_icon);
        }else{
            holder.followBtn.setImageResource(R.drawable.register_star_unfollow_icon);
        }
        handlePhoto(holder,starItem);
    }

    /**
     * The click changes the item's flag and the icon directly, without notifyDataSetChanged. The
     * same flag decides the icon again on the next bind.
     */
    private void initEvent(final StarHolder holder,final StarItem starItem){
        holder.followBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                starItem.isSelectFollow = !starItem.isSelectFollow;
                if(starItem.isSelectFollow){
                    holder.followBtn.setImageResource(R.drawable.register_star_followed_icon);
                }else{
                    holder.followBtn.setImageResource(R.drawable.register_star_unfollow_icon);
                }
            }
        });
    }

    /**
     * The male icon appears when gender equals the male string or "1". Otherwise the female icon
     * appears when it equals the female string or "0". Any other value, null included, clears the
     * icons. For example "0" gives the female icon and "2" gives none. The icon sits at the right
     * of the name.
     */
    private void handleGender(StarHolder holder,StarItem starItem){
        if (!male.equals(starItem.gender) && !"1".equals(starItem.gender)) {
            if (!female.equals(starItem.gender) && !"0".equals(starItem.gender)) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, femaleDrawable, null);
            }
        } else {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, maleDrawable, null);
        }
    }

    private void handlePhoto(StarHolder holder,StarItem starItem){
        // The strip is shown only with at least four photos, and only the first four are loaded.
        // For example, three photos hide the whole strip, and six show photos 0 to 3.
        if(starItem.recentPhotos != null && starItem.recentPhotos.size() >= 4){
            holder.imageArea.setVisibility(View.VISIBLE);
            loadImage(holder.photoOne, starItem.recentPhotos.get(0));
            loadImage(holder.photoTwo, starItem.recentPhotos.get(1));
            loadImage(holder.photoThree, starItem.recentPhotos.get(2));
            loadImage(holder.photoFour, starItem.recentPhotos.get(3));
        }else{
            holder.imageArea.setVisibility(View.GONE);
        }
    }

    /**
     * data must not be null, because addAll throws NullPointerException on it.
     */
    public void setDataList(List<StarItem> data){
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public class StarHolder{
        public View contentView;
        public RoundedImageView roundedImageView;
        public ImageView itemVip;
        public TextView nameText;
        public TextView fansText;
        public TextView reasonText;
        public ImageView followBtn;
        public LinearLayout imageArea;
        public AutoAttachRecyclingImageView photoOne;
        public AutoAttachRecyclingImageView photoTwo;
        public AutoAttachRecyclingImageView photoThree;
        public AutoAttachRecyclingImageView photoFour;
    }

    private int caculatePhotoWidth(){
        int finalWidth=0;
        int width = Variables.screenWidthForPortrait;
        final int imageNum=4;
        // Subtracts the value Methods.computePixelsWithDensity returns for 3 in integer math, then
        // divides by 4 and rounds up. For example, on a 1080-pixel screen with that value at 9:
        // (1080-9)/4.0 = 267.75, which becomes 268, so four cells take 1072 pixels.
        finalWidth=(int)Math.ceil((width-Methods.computePixelsWithDensity(3))/(double)imageNum);
        return finalWidth;
    }


    private void loadImage(AutoAttachRecyclingImageView imageView,String url){
        // Null or empty URLs also go through loadImage, which drops the earlier request and shows
        // the options' fail image.
        // Round views are avatars and get the head placeholder. All other views get the photo
        // placeholder.
        if(imageView instanceof RoundedImageView){
            imageView.loadImage(url, headOptions, null);
        }else{
            imageView.loadImage(url, photoOptions,null);
        }
    }
}
