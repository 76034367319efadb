/*
 * Binds a newsfeed card with a chart photo, a description and a plug bar title, where a tap on any
 * of them leads to the same place. The image and description fields stay null until
 * initCustomViews looks them up, so it must run before bindCustomViews. bindCustomViews sizes and
 * loads the photo, and bindPlugBarRegion fills the shared plug bar text. Each tap logs an
 * operation and then opens either the item's web link or a gather page for the item's first chart
 * topic.
 */
package com.obvadex.renren.android.newsfeed.insert.binder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CompoundDrawablesTextView;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.webview.AppWebViewFragment;

public class ChartViewBinder extends NewsfeedViewBinder {
    private IconImageView chartImage;
    private TextView chartDes;

    public ChartViewBinder(int viewType, BaseFragment fragment) {
        super(viewType, fragment);
    }

    @Override
    protected void initCustomViews(View rootView) {
        chartImage=(IconImageView) rootView.findViewById(R.id.chart_image);
        chartDes=(TextView)rootView.findViewById(R.id.chart_des);
    }

    @Override
    protected void bindPlugBarRegion(NewsfeedEvent event) {
        NewsfeedItem item=event.getItem();
        // plugText is looked up once, on the first bind, and the cached view is reused on later
        // binds.
        if(plugText==null){
            plugText=(CompoundDrawablesTextView) rootView.findViewById(R.id.plug_bar_text);
        }
        plugText.setVisibility(View.VISIBLE);
        plugText.setText(item.getChartBarTitle());
        // Clears all four compound drawables so the bar shows only the title text.
        plugText.setCompoundDrawables(null, null, null, null);
        plugText.setOnClickListener(getClickListener(item));
    }

    @Override
    protected void bindCustomViews(NewsfeedEvent event) {
        NewsfeedItem item=event.getItem();
        chartDes.setText(event.getTitleText());
        chartDes.setOnClickListener(getClickListener(item));
        ViewGroup.LayoutParams params=chartImage.getLayoutParams();
        params.width=Variables.screenWidthForPortrait;
        // The height is 40% of the width, multiplied before dividing to keep integer precision: a
        // width of 1085 gives 4340 / 10 = 434, while dividing first would give 108 * 4 = 432.
        params.height=(Variables.screenWidthForPortrait*4)/10;
        chartImage.setLayoutParams(params);
        // The image setting comes from the photo's own width and height, not from the view size
        // set above.
        ImageViewSetting settings = imageHelper.getImageSetting(item.getChartPhotoWidth(), item.getChartPhotoHeight());
        imageHelper.setImage(chartImage , settings , item.getChartPhotoUrl(), item.getChartPhotoWidth(), item.getChartPhotoHeight(), 2);
        chartImage.setOnClickListener(getClickListener(item));

    }

    /**
     * Each call makes a new listener. The destination is chosen at click time, from the item's
     * link and its first chart item as they are then.
     */
    private View.OnClickListener getClickListener(final NewsfeedItem item){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link opens the native page for the first chart topic's id, name
                // and type. Otherwise the link is logged and opened in a web view titled with that
                // topic's name.
                if (TextUtils.isEmpty(item.getChartH5Link())){
                    OpLog.For("Ac").lp(Integer.toString(((ChartTopicItem)(item.getChartItems().get(0))).id)).submit();
                    PhotoStampOrTagGatherFragment.show(activity,((ChartTopicItem)(item.getChartItems().get(0))).id, (((ChartTopicItem)(item.getChartItems().get(0))).name),((ChartTopicItem)(item.getChartItems().get(0))).type);
                }else{
                    OpLog.For("Ac").lp(item.getChartH5Link()).submit();
                    AppWebViewFragment.show(activity,((ChartTopicItem)(item.getChartItems().get(0))).name,item.getChartH5Link());
                }
            }
        };
    }

}
