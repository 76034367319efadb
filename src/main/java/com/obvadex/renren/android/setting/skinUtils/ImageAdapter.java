/*
 * Adapter that feeds banner images to a Gallery from one of three lists: skin models, emotion
 * packages or like packages, chosen by the constructor used. With two or more items it reports
 * Integer.MAX_VALUE positions and maps every position back into the list with a modulo, so the
 * gallery appears endless. Each constructor also writes the static totalCount, which GuideGallery
 * uses as the wrap-around target when its selection reaches 0.
 */
package com.obvadex.renren.android.setting.skinUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.setting.SkinModel;
import com.obvadex.renren.android.ui.emotion.common.BigEmotionPkg;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    public static final int TYPE_SKIN = 0;
    public static final int TYPE_EMOTION = 1;
    public static final int TYPE_LIKE = 2;
    /**
     * Shared by all instances. It holds the size of the list passed to the most recently
     * constructed adapter.
     */
    static int totalCount;
    public List<SkinModel> models;
    public List<BigEmotionPkg> models_emotion;
    /**
     * Rebound on every getView call, so it refers only to the image view of the last bound item.
     */
    AutoAttachRecyclingImageView imageView;
    private Context context;
    private int type = TYPE_SKIN;
    private List<LikePkg> mLikePkgList;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the adapter. A message whose what is 0 refreshes the adapter, and exceptions
     * raised while handling are caught and dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    ImageAdapter.this.notifyDataSetChanged();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
            }

        }
    };

    /**
     * Like-package constructor: type becomes TYPE_LIKE and totalCount takes the list size.
     */
    public ImageAdapter(Context context, List<LikePkg> list) {
        this.mLikePkgList = list;
        this.context = context;
        this.type = TYPE_LIKE;
        totalCount = list.size();
    }

    /**
     * Skin constructor: type keeps its TYPE_SKIN default.
     */
    public ImageAdapter(List<SkinModel> models, Context context) {
        this.models = models;
        this.context = context;
        totalCount = models.size();
    }

    /**
     * The caller's type decides which list the other methods read; with TYPE_EMOTION they use
     * models_emotion.
     */
    public ImageAdapter(List<BigEmotionPkg> models,
                        Context context,int type) {
        this.models_emotion = models;
        this.context = context;
        this.type = type;
        totalCount = models.size();
    }

    @Override
    public int getCount() {
        // An empty or one-item list reports its true size, so nothing repeats. Larger lists, for
        // example 3 items, report Integer.MAX_VALUE. A null list for the active type also falls
        // through to Integer.MAX_VALUE.
        if (type == TYPE_SKIN) {
            if (models != null) {
                if (models.size() == 1) {
                    return 1;
                } else if (models.size() == 0) {
                    return 0;
                }
            }
        } else if (type == TYPE_EMOTION) {
            if (models_emotion != null) {
                if (models_emotion.size() == 1) {
                    return 1;
                } else if (models_emotion.size() == 0) {
                    return 0;
                }
            }
        } else if (type == TYPE_LIKE && mLikePkgList != null && (mLikePkgList.size() == 1 || mLikePkgList.size() == 0)) {
            return mLikePkgList.size();
        }
        // 多于一项时循环展示
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into range: with 4 items, position 10 gives index 10 % 4 = 2.
        if (type == TYPE_SKIN) {
            return models.get(position % models.size());
        } else if (type == TYPE_EMOTION) {
            return models_emotion.get(position % models_emotion.size());
        } else if (type == TYPE_LIKE) {
            return mLikePkgList.get(position % mLikePkgList.size());
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        // Ids are raw positions, so the same item at positions 2 and 6 of a 4-item list has two
        // different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh views are inflated, sized and tagged with the whole active list. Recycled
        // views keep the tag they were created with.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.skin_banner_item, null);
            convertView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (type == TYPE_SKIN) {
                convertView.setTag(models);
            } else if (type == TYPE_EMOTION) {
                convertView.setTag(models_emotion);
            } else if (type == TYPE_LIKE) {
                convertView.setTag(mLikePkgList);
            }
        }

        imageView = (AutoAttachRecyclingImageView) convertView
                .findViewById(R.id.gallery_image);
        // The image URL comes from the same modulo mapping as getItem: bigThumb for skins,
        // mPackageBackgroundUrl for emotion packages, bannerUrl for like packages.
        if (type == TYPE_SKIN) {
            imageView
                    .loadImage(models.get(position
                            % models.size()).bigThumb);
        } else if (type == TYPE_EMOTION) {
            imageView.loadImage(models_emotion.get(position
                    % models_emotion.size()).mPackageBackgroundUrl);
        } else if (type == TYPE_LIKE) {
            imageView.loadImage(mLikePkgList.get(position
                    % mLikePkgList.size()).bannerUrl);
        }
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return convertView;
    }

}
