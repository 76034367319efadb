/*
 * Supplies rows for a news feed list, picking one of five row layouts per item from the item's
 * display mode and filling it from a shared list of news items. getView makes or reuses a holder,
 * binds the item, sets its divider lines from the neighbouring rows' types, and sets a click
 * listener that reports the row to the registered item listener. Share, topic and video holders
 * write like, collection and like-count results back into the shared list by the position they
 * were last bound to. Video rows share one muted player manager, which is made on first play; the
 * adapter remembers the last playing holder so that starting another row resets the previous one,
 * and refreshing the data set stops the player.
 */
package com.obvadex.renren.android.newsRecommend.adapter;

import android.app.Activity;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.newsRecommend.bean.NewsVideoBean;
import com.obvadex.renren.android.newsRecommend.ui.NewsVideoDetailActivity;
import com.obvadex.renren.android.newsRecommend.utils.NetWorkUtils;
import com.obvadex.renren.android.newsRecommend.view.NewsImageGridLayout;
import com.obvadex.renren.android.newsRecommend.view.NewsVideoView;
import com.obvadex.renren.android.newsRecommend.view.OperateNewsView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayerManagerForKS;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.utils.DateFormat;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseAdapter for the news feed; the caller owns the data list and must call notifyDataSetChanged
 * after changing it, which also stops any playing video.
 */
public class RecommendNewsAdapter extends BaseAdapter {

    /**
     * Used as the context for inflating and building views and for the image grids; the player
     * manager casts it to BaseActivity.
     */
    private Activity mActivity;
    /**
     * Shared with the caller rather than copied, so callbacks that update like and collection
     * state change the caller's items too.
     */
    private List<NewsBean> datas; //显示的数据
    /**
     * Head images show the default head drawable while loading and when loading fails; other
     * images use the chat placeholder drawable.
     */
    private LoadOptions headOption = new LoadOptions();//头像配置
    private LoadOptions imageOption = new LoadOptions();//图片配置

    private LayoutInflater inflater;
    /**
     * 1 makes rows show publishtime instead of ctime and tags video clicks as the recommend list;
     * 2 adds spacing above bottom dividers and tags clicks as the collection list; it is also
     * passed to OperateNewsView.
     */
    private int listType = 0;//列表类型
    /**
     * Created lazily by initVideoManager and shared by every video row, so only one video plays at
     * a time.
     */
    private ShortVideoPlayerManagerForKS playerManager;
    /**
     * Lets playThisItemVideo reset the row that was playing before switching to a new one.
     */
    private VideoViewHolder lastPlayViewHolder;//记录上一次播放的条目


    /**
     * Placeholders are set here once, so every image load through these options shows the same
     * stub and failure drawables.
     */
    public RecommendNewsAdapter(Activity mActivity, List<NewsBean> datas) {
        this.mActivity = mActivity;
        this.datas = datas;
       // A null activity leaves the inflater null, so rows can't be created until an adapter with
       // a real activity is used.
       if(mActivity != null){
           inflater = LayoutInflater.from(mActivity);
       }
        //初始化占位图和异常图
        headOption.stubImage = R.drawable.register_default_head;
        headOption.imageOnFail = R.drawable.register_default_head;
        imageOption.stubImage = R.drawable.chat_defaultpic;
        imageOption.imageOnFail = R.drawable.chat_defaultpic;
    }

    /**
     * Takes effect on the next bind, since each holder reads listType while binding; call
     * notifyDataSetChanged to refresh rows already on screen.
     */
    public void setNewsListStyle(int listType){
        this.listType = listType;
    }


    /**
     * Creates the player only once and mutes it each time, so feed videos always autoplay
     * silently.
     */
    private void initVideoManager() {
        if (playerManager == null) {
            playerManager = new ShortVideoPlayerManagerForKS((BaseActivity)mActivity);
        }
        // The underlying media player may not exist yet right after construction, hence the null
        // check before muting.
        if(playerManager.getmKsyMediaPlayer() != null){
            playerManager.getmKsyMediaPlayer().setPlayerMute(1);//静音
        }
    }

    /**
     * 获取列表的个数
     * @return
     */
    @Override
    public int getCount() {
        // A null list gives an empty feed instead of failing.
        return datas == null? 0:datas.size();
    }

    /**
     * 获取对应与position的item
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return datas == null? null:datas.get(position);
    }

    /**
     * 获取对应于position的列表项的id
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * Must match the five NewsStyle values, 0 to 4, that getItemViewType can return, or ListView
     * recycling breaks.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * 获取列表项的类型
     * @param position
     * @return 列表项的类型的int数
     */
    @Override
    public int getItemViewType(int position) {
        // Any display mode not listed below stays 0, so it is drawn with the right-image layout.
        int type = 0;
        // Maps the server display mode to a layout; example: 104 and 105 both give SHARE_STYLE
        // (2), while 106 and 108 both give VIDEO_STYLE (4).
        switch (datas.get(position).displaymode){
            case DisplayMode.RIGHT_IMAGE:
                type = NewsStyle.RIGHT_IMAGE;
                break;
            case DisplayMode.THREE_IMAGE:
                type = NewsStyle.THREE_IMAGE;
                break;
            case DisplayMode.SHARE_LINK_STYLE:
            case DisplayMode.SHARE_DYNAMIC_STYLE:
                type = NewsStyle.SHARE_STYLE;
                break;
            case DisplayMode.WEIBO_IMAGE_STYLE:
                type = NewsStyle.DYNAMIC_STYLE;
                break;
            case DisplayMode.SHARE_VIDEO_STYLE:
            case DisplayMode.WEIBO_VIDEO_STYLE:
                type = NewsStyle.VIDEO_STYLE;
                break;
        }
        return type;
    }

    /**
     * Follows the view holder pattern: a new root view is built only when ListView has none to
     * recycle, and ListView passes recycled views only of the same view type.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BaseViewHolder viewHolder;
        // bindViewHolder returns null for an unknown type, in which case nothing is bound and the
        // null view is returned.
        if (view == null) {
            viewHolder = bindViewHolder(getItemViewType(position));
            if (viewHolder != null) {
                view = viewHolder.itemView;
                view.setTag(viewHolder);
            }
        } else {
            // The holder was stored as the tag when the view was created.
            viewHolder = (BaseViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            // The holder's position must be updated before binding, because the operate callbacks
            // and divider logic read it later.
            viewHolder.position = position;
            viewHolder.bindData(datas.get(position), position);
            viewHolder.setDivideLine(position);
            // A fresh listener on each bind captures this row's position, so a recycled view
            // always reports the item it is currently showing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClicklistener != null){
                        itemClicklistener.onItemClick(view,position,datas.get(position));
                    }
                }
            });
        }
        return view;
    }

    /**
     * Each layout is inflated without a parent and then wrapped by BaseViewHolder in a vertical
     * LinearLayout that adds the divider lines.
     */
    private BaseViewHolder bindViewHolder(int type) {
        BaseViewHolder viewHolder = null;
        switch (type) {
            case NewsStyle.RIGHT_IMAGE:
                viewHolder = new RightImageViewHolder(inflater.inflate(R.layout.item_recommend_news_right_image,null));
                break;
            case NewsStyle.THREE_IMAGE:
                viewHolder = new ThreeImageViewHolder(inflater.inflate(R.layout.item_recommend_news_three_image,null));
                break;
            case NewsStyle.VIDEO_STYLE:
                viewHolder = new VideoViewHolder(inflater.inflate(R.layout.item_recommend_news_video,null));
                break;
            case NewsStyle.SHARE_STYLE:
                viewHolder = new ShareViewHolder(inflater.inflate(R.layout.item_recommend_news_share,null));
                break;
            case NewsStyle.DYNAMIC_STYLE:
                viewHolder = new TopicViewHolder(inflater.inflate(R.layout.item_recommend_news_dynamic,null));
                break;
        }
        return viewHolder;
    }

    /**
     * Layout types used as ListView view types; the divider rules treat every value above
     * THREE_IMAGE (share, dynamic, video) as a card style.
     */
    public interface NewsStyle{
        int RIGHT_IMAGE = 0;
        int THREE_IMAGE = 1;
        int SHARE_STYLE = 2;//分享类型（包含分享动态和分享链接）
        int DYNAMIC_STYLE = 3;//动态类型
        int VIDEO_STYLE = 4;//视频类型
    }

    /**
     * Display mode values as sent with each NewsBean; getItemViewType folds them into the five
     * NewsStyle layouts.
     */
    public interface DisplayMode{
        int RIGHT_IMAGE = 102;      //右图左文
        int THREE_IMAGE = 103;      //三图样式
        int SHARE_LINK_STYLE = 104; //分享链接
        int SHARE_DYNAMIC_STYLE = 105; //分享动态
        int SHARE_VIDEO_STYLE = 106; //分享视频
        int WEIBO_IMAGE_STYLE = 107; //微博动态
        int WEIBO_VIDEO_STYLE = 108; //微博视频以话题形式展现
    }

    /**
     * 当数据源改变时，回调该方法刷新数据并停止播放
     */
    @Override
    public void notifyDataSetChanged() {
        // The player is stopped after the refresh because rows may now show other items, so the
        // playing video may no longer match any visible row.
        super.notifyDataSetChanged();
        if (playerManager != null) {
            playerManager.stop();
            playerManager.reset(false);
        }
    }

    /**
     * ViewHolder基类
     */
    public abstract class BaseViewHolder{

        /**
         * Root added to the list: the top line at index 0, then the inflated layout, then the
         * bottom line.
         */
        LinearLayout itemView;//根部局
        TextView tvItemTopLine;//上下间隔线
        TextView tvItemBottonLine;
        /**
         * Only the share, topic and video holders set this on bind; the two image holders leave it
         * at 0.
         */
        int displayModel = 0;//该条新闻的样式
        /**
         * Set by getView on each bind and read by operateNewsResult to find the item to update.
         */
        int position = 0;//该条新闻位于列表中的位置

        /**
         * The style passed here picks only the initial divider look; setDivideLine changes the top
         * line's visibility and bottom margin on each bind.
         */
        public BaseViewHolder(View convertView, int style) {
            itemView = new LinearLayout(mActivity);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.addView(convertView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            initDivideLine(style);
        }

        /**
         * 设置和设置下面条目之间的间隔
         * @param style
         */
        private void initDivideLine(int style){
            // Plain TextViews with only a background colour act as thin coloured bars.
            tvItemBottonLine = new TextView(mActivity);
            tvItemTopLine = new TextView(mActivity);

            tvItemTopLine.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.divide_line_gracile));
            tvItemBottonLine.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.divide_line_gracile));
            // Bottom line params; its height and side margins depend on the style below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            // Top line is always 10 px tall and full width.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10);
            // Example: RIGHT_IMAGE gives a 1 px bottom line inset by 15 dp on each side and a
            // hidden top line; any other style gives a 10 px full-width bottom line and a visible
            // top line.
            switch (style){
                case NewsStyle.RIGHT_IMAGE:
                case NewsStyle.THREE_IMAGE:
                    //右图左文和三图新闻样式底部的分割线长度小于item长度
                    params.height = 1;
                    params.setMargins(UIUtils.dip2px(15,mActivity),0,UIUtils.dip2px(15,mActivity),0);
                    tvItemTopLine.setVisibility(View.GONE);
                    break;
                default:
                    //分割线高度10，且长度等于item长度
                    params.height = 10;
                    params.setMargins(0,0,0,0);
                    tvItemTopLine.setVisibility(View.VISIBLE);
                    break;
            }
            // Index 0 puts the top line above the inflated content; the bottom line is appended
            // after it.
            itemView.addView(tvItemTopLine,0,params1);
            itemView.addView(tvItemBottonLine,params);
        }

        /**
         * Returns the raw display mode stored by bindData, not the layout type.
         */
        public int getDisplayModel(){
            return displayModel;
        }
        /**
         * Called by getView for every row shown, with a new or recycled holder, so each field must
         * be set or cleared on every call.
         */
        abstract void bindData(NewsBean data, int position);

        /**
         * 显示分割线
         * @param position
         */
        public void setDivideLine(int position ){

            // Example with rows [RIGHT_IMAGE, SHARE, VIDEO]: row 1 is a card after an image row,
            // so its top line shows; row 2 follows another card, so it hides, which avoids two
            // thick bars in a row.
            if((getItemViewType(position) > NewsStyle.THREE_IMAGE && position > 0 && getItemViewType(position-1) > NewsStyle.THREE_IMAGE)
                    || position == 0){
                //第一条，或这条与上一条均为分享/动态/视频样式时隐藏上边的分割线
                tvItemTopLine.setVisibility(View.GONE);
            }else if(getItemViewType(position) > NewsStyle.THREE_IMAGE){
                //当前item为分享/动态/视频样式则显示上边的分割线
                tvItemTopLine.setVisibility(View.VISIBLE);
            }
            // The else branch does nothing for image rows, so their top line keeps the GONE state
            // set by initDivideLine.
            if(listType == 2){
                //收藏列表中下一条为分享/动态/视频样式时，下边分割线上方留出间距
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvItemBottonLine.getLayoutParams();
                // The size check keeps getItemViewType(position + 1) inside the list; the last row
                // never gets the extra margin.
                if(position < datas.size() -1
                        && getItemViewType(position + 1) > NewsStyle.THREE_IMAGE ){
                    layoutParams.setMargins(0,UIUtils.dip2px(15,mActivity),0,0);
                    tvItemBottonLine.setLayoutParams(layoutParams);
                }else if(layoutParams.topMargin != 0){
                    layoutParams.topMargin = 0;
                    tvItemBottonLine.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 右图形式的ViewHolder
     */
    private class RightImageViewHolder extends BaseViewHolder{

        /**
         * Shows the first thumbnail only.
         */
        private AutoAttachRecyclingImageView ivNewImage;
        private  TextView tvNewsTitle;
        private TextView tvNewsSource;
        private TextView tvNewsTime;
        private TextView tvCommentCount;
        /**
         * View ids are looked up once here so that binding does no view searches.
         */
        public RightImageViewHolder(View view) {
            super(view, NewsStyle.RIGHT_IMAGE);
            ivNewImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.iv_news_right_image);
            tvNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
            tvNewsSource = (TextView) view.findViewById(R.id.tv_news_source);
            tvNewsTime = (TextView)view.findViewById(R.id.tv_news_time);
            tvCommentCount = (TextView)view.findViewById(R.id.tv_news_comment_count);
        }

        /**
         * Each field is set on every bind, with empty text for missing values, so nothing from a
         * recycled row's earlier item stays on screen.
         */
        @Override
        void bindData(final NewsBean data, int position) {
            //显示新闻标题
            tvNewsTitle.setText(data.title == null? "":data.title);
            //显示摘要图
            if(data.thumbnailimglists != null && data.thumbnailimglists.size() > 0){
                // Only the first thumbnail URL is used, with the shared image options for
                // placeholder and failure.
                ivNewImage.loadImage(data.thumbnailimglists.get(0).imgurl,imageOption,null);
            }else{
                // reset() comes before the placeholder so that an earlier load on this recycled
                // view does not later replace it.
                ivNewImage.reset();
                ivNewImage.setImageResource(R.drawable.ui_media_ph_image);
            }
            //显示新闻发布时间
            tvNewsTime.setText(DateFormat.getAccountTimeStr((listType == 1?data.publishtime:data.ctime)*1000L));
            //显示评论数量(小于1时不显示)
            tvCommentCount.setText(data.commentcount > 0?String.valueOf(data.commentcount)+"评论":"");
            //显示新闻来源
            tvNewsSource.setText(TextUtils.isEmpty(data.source)? "":data.source);
        }
    }

    /**
     * 三图形式的ViewHolder
     */
    private class ThreeImageViewHolder extends BaseViewHolder{

        /**
         * Three-image grid; setNewsStyle is called on every bind before the data is filled in.
         */
        private NewsImageGridLayout newsImageGridLayout;
        private TextView tvNewsTitle;
        private TextView tvNewsSource;
        private TextView tvNewsTime;
        private TextView tvCommentCount;

        /**
         * Same view ids as the right-image layout, except that the image is a grid.
         */
        public ThreeImageViewHolder(View view) {
            super(view, NewsStyle.THREE_IMAGE);
            newsImageGridLayout = (NewsImageGridLayout)view.findViewById(R.id.gl_news_three_image);
            tvNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
            tvNewsSource = (TextView) view.findViewById(R.id.tv_news_source);
            tvNewsTime = (TextView)view.findViewById(R.id.tv_news_time);
            tvCommentCount = (TextView)view.findViewById(R.id.tv_news_comment_count);
        }

        /**
         * Passes both thumbnail and full image lists to the grid, which decides how to use them.
         */
        @Override
        void bindData(NewsBean data, int position) {
            //显示新闻标题
            tvNewsTitle.setText(data.title == null? "":data.title);
            //设置只显示三张图片的GridView样式
            newsImageGridLayout.setNewsStyle();
            //填充数据
            newsImageGridLayout.initGridLayoutData(mActivity,data.thumbnailimglists,data.imglists);
            //显示新闻来源
            tvNewsSource.setText(data.source == null?"":data.source);
            //显示新闻发布时间
            tvNewsTime.setText(DateFormat.getAccountTimeStr((listType == 1?data.publishtime:data.ctime)*1000L));
            //显示评论数量
            tvCommentCount.setText(data.commentcount > 0? String.valueOf(data.commentcount)+"评论":"");
        }
    }

    /**
     * 分享作者的ViewHolder(分享链接和分享动态)
     */
    public class ShareViewHolder extends BaseViewHolder implements OperateNewsView.OperateNewsResultListener{

        /**
         * Loaded only when the item has share user info; otherwise the head and name from an
         * earlier bind stay on screen.
         */
        private RoundedImageView headImage;//分享作者头像
        private TextView tvShareName;//分享作者名字
        private TextView tvShareType;//分享类型
        private TextView tvTime;//新闻发布时间
        private CollapsibleTextView contentTxtView;//描述语
        private LinearLayout mediaGroup; //媒体框架
        private OperateNewsView operateNewsView; // 操作视图
        //以下为媒体框架中的控件
        private NewsImageGridLayout gridLayout;//分享动态相册
        /**
         * Inflated once per holder and kept, so switching back to link mode reuses the same view.
         */
        private  View shareLinkView;//分享新闻链接视图

        /**
         * The media container starts empty; bindData fills it with the link view or the image
         * grid.
         */
        public ShareViewHolder(View view) {
            super(view, NewsStyle.SHARE_STYLE);
            headImage = (RoundedImageView) view.findViewById(R.id.recommend_news_head_img);
            tvShareName = (TextView)view.findViewById(R.id.tv_recommend_news_share_name);
            tvShareType = (TextView)view.findViewById(R.id.tv_recommend_news_share_type);
            tvTime = (TextView)view.findViewById(R.id.tv_recommend_news_time);
            contentTxtView = (CollapsibleTextView)view.findViewById(R.id.recommend_news_txt_content);
            mediaGroup = (LinearLayout) view.findViewById(R.id.recommend_news_media);
            operateNewsView = (OperateNewsView) view.findViewById(R.id.recommend_news_share_operate);
        }

        /**
         * One holder serves two display modes, so the media container's child is swapped to match
         * the item each time.
         */
        @Override
        void bindData(NewsBean data, int position) {
            //记录当前的样式
            displayModel = data.displaymode;
            //设置媒体框架布局
            switch (data.displaymode){
                // Link mode: a card with the first thumbnail and the title.
                case DisplayMode.SHARE_LINK_STYLE:
                    // Created lazily, so holders that only show dynamics never inflate it.
                    if (shareLinkView == null) {
                        shareLinkView = LayoutInflater.from(mActivity).inflate(R.layout.include_share_news_layout, null);
                    }
                    // The container is rebuilt only when its first child is not this link view,
                    // for example after a dynamic item used this recycled holder.
                    if (mediaGroup.getChildCount() == 0 || mediaGroup.getChildAt(0) != shareLinkView) {
                        mediaGroup.removeAllViews();
                        mediaGroup.addView(shareLinkView);
                    }
                    //分享链接的数据显示
                    //新闻图片
                    AutoAttachRecyclingImageView iglink = (AutoAttachRecyclingImageView) shareLinkView.findViewById(R.id.iv_share_news_image);
                    if(data.thumbnailimglists!= null && data.thumbnailimglists.size() > 0){
                        iglink.loadImage(data.thumbnailimglists.get(0).imgurl,imageOption,null);
                    }else{
                        iglink.reset();
                        iglink.setImageResource(R.drawable.ui_media_ph_image);
                    }
                    //新闻标题
                    TextView tvtitle = (TextView) shareLinkView.findViewById(R.id.tv_share_news_title);
                    tvtitle.setText(data.title == null?"":data.title);
                    break;
                // Dynamic mode: an image grid made in code and placed in the media container.
                case DisplayMode.SHARE_DYNAMIC_STYLE:

                    //分享动态的数据显示
                    if (gridLayout == null) {
                        // Created once per holder and reused on later binds.
                        gridLayout = new NewsImageGridLayout(mActivity);
                    }
                    // Swaps the grid in only if the container is not already showing a grid.
                    initImageGroup(mediaGroup, gridLayout);
                    gridLayout.initGridLayoutData(mActivity,data.thumbnailimglists,data.imglists);
                    break;
            }
            //显示头像和名字
            if(data.shareuserinfo != null){
                tvShareName.setText(data.shareuserinfo.username == null?"":data.shareuserinfo.username);
                headImage.loadImage(data.shareuserinfo.headimgurl,headOption,null);
            }
            //清空分享类型文字
            tvShareType.setText("");
            //描述语
            Spanned title = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                    Html.fromHtml(data.title == null? "":data.title, Html.FROM_HTML_MODE_COMPACT):
                    Html.fromHtml(data.title == null? "":data.title);
            // The title is parsed as HTML, using compact mode on API 24 and up and the older
            // one-argument call below that, then collapsed to a line limit of 5 with the row
            // position passed along.
            contentTxtView.setCollapsibleText(title, position, 5);
            //发布时间
            tvTime.setText(DateFormat.getAccountTimeStr((listType == 1?data.publishtime:data.ctime)*1000L));
            //设置分享和收藏
            operateNewsView.setFromList(listType);
            operateNewsView.setListNewsPosition(position);
            operateNewsView.initData(mActivity,data,this);
        }

        /**
         * 处理转评赞后的效果
         * @param ifcollection
         * @param iflike
         * @param likecount
         */
        @Override
        public void operateNewsResult(boolean ifcollection, boolean iflike, int likecount) {
            // The bound check guards against the list shrinking after this row was bound; the
            // write updates the shared item, so the next bind shows the new like and collection
            // state.
            if(this.position < datas.size()){
                datas.get(this.position).ifcollection = ifcollection? 1:0;
                datas.get(this.position).iflike = iflike? 1:0;
                datas.get(this.position).likecount = likecount;
            }
        }
    }


    /**
     * 话题ViewHolder(微博动态)
     */
    public class TopicViewHolder extends BaseViewHolder implements OperateNewsView.OperateNewsResultListener {

        /**
         * Shows the item's topic name.
         */
        private TextView tvDynamicSource;//话题名字
        private TextView tvTime;//新闻发布时间
        private CollapsibleTextView contentTxtView;//描述语
        private  NewsImageGridLayout gridLayout;
        private OperateNewsView operateNewsView;
        private NewsBean newsBean;

        /**
         * Builds its divider lines with the card look, since every style except the two image
         * styles gets the same full-width divider.
         */
        public TopicViewHolder(View view) {
            super(view, NewsStyle.VIDEO_STYLE);
            tvDynamicSource = (TextView) view.findViewById(R.id.tv_recommend_news_dynamic_source);
            tvTime = (TextView)view.findViewById(R.id.tv_recommend_news_dynamic_time);
            contentTxtView = (CollapsibleTextView)view.findViewById(R.id.recommend_news_txt_content);
            operateNewsView = (OperateNewsView) view.findViewById(R.id.recommend_news_share_operate);
            gridLayout = (NewsImageGridLayout) view.findViewById(R.id.grid_news_image);
        }

        /**
         * Unlike the share holder, setFromList is not called here, so the operate view keeps
         * whatever list type it had before.
         */
        @Override
        void bindData(NewsBean data, int position) {
            //记录当前样式
            displayModel = data.displaymode;
            //配图
            gridLayout.initGridLayoutData(mActivity,data.thumbnailimglists,data.imglists);
            //描述语
            Spanned title = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                    Html.fromHtml(data.title == null? "":data.title, Html.FROM_HTML_MODE_COMPACT):
                    Html.fromHtml(data.title == null? "":data.title);
            // Same HTML title handling and 5-line collapse as the share row.
            contentTxtView.setCollapsibleText(title, position, 5);
            //时间
            tvTime.setText(DateFormat.getAccountTimeStr((listType == 1?data.publishtime:data.ctime)*1000L));
            //转评赞
            operateNewsView.setListNewsPosition(position);
            operateNewsView.initData(mActivity,data,this);
            //显示话题
            tvDynamicSource.setText(data.topic == null? "":data.topic);
        }

        /**
         * 处理转评赞后的效果
         * @param ifcollection
         * @param iflike
         * @param likecount
         */
        @Override
        public void operateNewsResult(boolean ifcollection, boolean iflike, int likecount) {
            // Same write-back as the share row: the result is stored in the shared item only while
            // the position is still inside the list.
            if(this.position < datas.size()){
                datas.get(this.position).ifcollection = ifcollection? 1:0;
                datas.get(this.position).iflike = iflike? 1:0;
                datas.get(this.position).likecount = likecount;
            }
        }
    }

    /**
     * 视频的ViewHolder(分享视频和微博视频)
     */
    public class VideoViewHolder extends BaseViewHolder implements OperateNewsView.OperateNewsResultListener, SurfaceHolder.Callback {

        private RoundedImageView ivShareHead;//分享的头像
        private TextView tvShareName;//作者名字
        private TextView tvShareType;//分享类型
        private TextView tvShareTime;//分享时间
        private CollapsibleTextView contentTxtView;//描述语
        private NewsVideoView videoView;//视频框架
        private OperateNewsView operateNewsView;//转评赞
        private View topicTitleView;//话题标题布局
        private TextView tvTopicSource;//话题来源
        private TextView tvTopicTime;//发布时间
        private View shareTitleView;//分享作者布局
        //视频部分控件
        private ViewGroup videoLayout; //视频框架
        /**
         * Shown only while this row plays; playThisItemVideo makes it visible and resetItemLayout
         * hides it.
         */
        private SurfaceView surfaceView;//视频显示的控件
        private NewsBean newsBean;
        /**
         * Compared with the player manager's path to tell whether the shared player is showing
         * this row.
         */
        private String videoUrl;//视频地址

        /**
         * The layout has both a topic header and a share header; bindData shows one of them based
         * on the display mode.
         */
        public VideoViewHolder(View view) {
            super(view, NewsStyle.DYNAMIC_STYLE);
            topicTitleView = view.findViewById(R.id.view_topic_title);
            tvTopicSource = (TextView) view.findViewById(R.id.tv_recommend_news_dynamic_source);
            tvTopicTime = (TextView)view.findViewById(R.id.tv_recommend_news_dynamic_time);
            shareTitleView = view.findViewById(R.id.view_share_title);
            ivShareHead = (RoundedImageView) view.findViewById(R.id.recommend_news_head_img);
            tvShareName = (TextView)view.findViewById(R.id.tv_recommend_news_share_name);
            tvShareType = (TextView)view.findViewById(R.id.tv_recommend_news_share_type);
            tvShareTime = (TextView)view.findViewById(R.id.tv_recommend_news_time);
            contentTxtView = (CollapsibleTextView)view.findViewById(R.id.recommend_news_txt_content);
            operateNewsView = (OperateNewsView) view.findViewById(R.id.recommend_news_share_operate);
            videoView = (NewsVideoView)view.findViewById(R.id.video_news_list);
            videoLayout = (ViewGroup)view.findViewById(R.id.video_layout);
            surfaceView = (SurfaceView)view.findViewById(R.id.surface_news_list);
        }

        /**
         * Sets headers, text and operate state, sizes the surface to the video's aspect ratio, and
         * opens the detail screen with the current playback position when the video area is
         * clicked.
         */
        @Override
        void bindData(final NewsBean data, int position) {
            //记录当前样式
            displayModel = data.displaymode;
            //刷新不同样式布局的显示
            switch (data.displaymode){
                // Topic video: the topic header shows and the share header hides.
                case DisplayMode.WEIBO_VIDEO_STYLE:
                    //话题来源，发布时间
                    topicTitleView.setVisibility(View.VISIBLE);
                    shareTitleView.setVisibility(View.GONE);
                    tvTopicTime.setText(DateFormat.getAccountTimeStr((listType == 1?data.publishtime:data.ctime)*1000L));
                    tvTopicSource.setText(data.topic == null?"":data.topic);
                    break;
                // Shared video: the sharer's name, head and time are shown, and the topic header
                // is hidden.
                case DisplayMode.SHARE_VIDEO_STYLE:
                    //分享者相关信息
                    topicTitleView.setVisibility(View.GONE);
                    shareTitleView.setVisibility(View.VISIBLE);
                    tvShareName.setText(data.shareuserinfo.username == null?"":data.shareuserinfo.username);
                    ivShareHead.loadImage(data.shareuserinfo.headimgurl,headOption,null);
                    tvShareType.setText("");
                    tvShareTime.setText(DateFormat.getAccountTimeStr((listType == 1?data.publishtime:data.ctime)*1000L));
                    break;
            }
            //描述语
            Spanned title = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                    Html.fromHtml(data.title == null? "":data.title, Html.FROM_HTML_MODE_COMPACT):
                    Html.fromHtml(data.title == null? "":data.title);
            contentTxtView.setCollapsibleText(title, position, 5);
            //转评赞
            operateNewsView.setFromList(listType);
            operateNewsView.setListNewsPosition(position);
            operateNewsView.initData(mActivity,data,this);
            //视频
            String thumUrl = "";
            if(data.thumbnailimglists != null && data.thumbnailimglists.size() > 0){
                thumUrl = data.thumbnailimglists.get(0).imgurl;
            }
            // Only the first video is used; with no video, videoUrl and the surface size keep
            // their values from the earlier bind.
            if(data.videolists != null && data.videolists.size() > 0){
                videoUrl = data.videolists.get(0).videourl;
                videoView.initVideoParam(data.videolists.get(0),thumUrl);
                //设置surfaceView的宽高
                initSurfaceSize(data.videolists.get(0));
            }
            // The holder listens for the surface being destroyed so that it can pause its own
            // playback.
            surfaceView.getHolder().addCallback(this);
            // The listener captures this bind's data and position so that a click opens the item
            // currently shown.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("dms1",data.newsid);
                    if(listType == 1){
                        map.put("dms1","recommendlist");
                    }else if(listType == 2){
                        map.put("dms1","collectionlist");
                    }
                    map.put("dms1",String.valueOf(data.displaymode));
                    ObvadexAgent.onEvent(mActivity, "click_news_detail",map);
                    // Zero makes the detail screen start from the beginning unless the shared
                    // player is on this row's URL.
                    long currentPosition = 0;
                    // The detail screen continues from the current position only when the shared
                    // player holds this row's video.
                    if( playerManager != null && playerManager.getmVideoPath() != null
                            && playerManager.getmVideoPath().equals(videoUrl)){
                        currentPosition = playerManager.getCurrentPosition();
                    }
                    //跳转到视频详情页播放
                    NewsVideoDetailActivity.startNewsVideoDetailActivity(mActivity,data,position,currentPosition);
                }
            });
        }

        /**
         * 动态设置surfaceView的宽高
         * @param data
         */
        private void initSurfaceSize(NewsVideoBean data){
            //视频框架的宽为屏幕宽度
            int width = Variables.screenWidthForPortrait;
            //视频宽不超过屏幕宽度,高不超过350dp
            int maxHeight = Methods.computePixelsWithDensity(350);

            //获取视频框架和播放框架的布局属性
            ViewGroup.LayoutParams param = videoLayout.getLayoutParams();
            // The video frame and the surface are sized separately, so a tall video can be
            // narrower than the full-width frame.
            ViewGroup.LayoutParams surfaceParam = surfaceView.getLayoutParams();
            // Without valid dimensions the existing params are kept and only reapplied below.
            if(data != null && data.videoheight > 0 && data.videowidth > 0){
                //1.将视频框架的宽设置为屏幕宽
                //2.将surfaceView的宽也设置为屏幕宽
                //3.根据videoheight和videowidth的比例等比例放大或缩小高
                //4.如果高度超过350dp，则按照350dp等比例缩放surfaceView，同时修改视频框架的高
                surfaceParam.width = width;
                param.width = width;
                // Example: on a 1080 px screen a 640x360 video gives 360/640 × 1080 = 607 px for
                // both heights.
                param.height = surfaceParam.height = (int) (((float)data.videoheight / data.videowidth) * width);
                // Example, taking maxHeight as 1050 px: a 720x1280 video needs 1920 px, so the
                // surface becomes 590 × 1050 (720/1280 × 1050, truncated) while the frame stays
                // 1080 wide and 1050 high.
                if(param.height > maxHeight){
                    surfaceParam.width = (int) (((float)data.videowidth / data.videoheight) * maxHeight);
                    surfaceParam.height = maxHeight;
                    param.height = maxHeight;
                }
            }
            // The params are set again and a layout is requested so a recycled row picks up the
            // new size.
            videoLayout.setLayoutParams(param);
            surfaceView.setLayoutParams(surfaceParam);
            // Requests a layout for both views so the new sizes take effect on a view that has
            // already been laid out.
            videoLayout.requestLayout();
            surfaceView.requestLayout();
        }

        /**
         * 处理转评赞后的效果
         *
         * @param ifcollection
         * @param iflike
         * @param likecount
         */
        @Override
        public void operateNewsResult(boolean ifcollection, boolean iflike, int likecount) {
            // Same guarded write-back to the shared list as the other card rows.
            if(this.position < datas.size()){
                datas.get(this.position).ifcollection = ifcollection? 1:0;
                datas.get(this.position).iflike = iflike? 1:0;
                datas.get(this.position).likecount = likecount;
            }
        }

        /**
         * 播放某个位置的视频
         */
        public void playThisItemVideo(){
            // Resets the previously playing row's video view and hides its surface before this row
            // takes the shared player.
            if(lastPlayViewHolder != null && lastPlayViewHolder != this
                    && lastPlayViewHolder.videoView != null){
                lastPlayViewHolder.resetItemLayout();
            }
            // This row is recorded as the current one even when playback doesn't start.
            lastPlayViewHolder = this;

            // Must run before the player calls below, since they need the manager to exist.
            initVideoManager();
            //如果不是wifi网络，不播放视频
            if (videoView != null && NetWorkUtils.isWifiConnected(mActivity)) {
                // Playback starts only on Wi-Fi; otherwise the surface stays hidden and nothing is
                // loaded.
                surfaceView.setVisibility(View.VISIBLE);
                videoView.playItemVideo(playerManager);
                // Sets the path and starts async preparation, then attaches the surface and mutes
                // again for the player this prepare uses.
                playerManager.setVideoPath(videoUrl);
                playerManager.prepareAsync();
                playerManager.setSurfaceView(surfaceView);
                playerManager.getmKsyMediaPlayer().setPlayerMute(1);
            }
        }

        /**
         * 重置视频视图并将画面隐藏
         */
        public void resetItemLayout() {
            // Hides the surface so the video view's own content shows again until the row is
            // played.
            if (videoView != null) {
                videoView.resetVideoView();
                surfaceView.setVisibility(View.GONE);
            }
        }

        /**
         * Left empty: playback is started by playThisItemVideo, not when the surface appears.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * Called when the row's surface is torn down, for example when the row scrolls off screen.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pauses only when the shared player holds this row's URL, so another row's playback
            // keeps going.
            if (playerManager != null && !TextUtils.isEmpty(playerManager.getmVideoPath()) && !TextUtils.isEmpty(videoUrl) &&
                    playerManager.getmVideoPath().equals(videoUrl)) {
                playerManager.pause();
            }
            // Resets the video view and hides the surface whether or not playback was paused.
            resetItemLayout();
            if (holder != null) {
                // Removes the callback so the next bind can register it on this holder's surface
                // again.
                holder.removeCallback(this);
            }
        }
    }

    /**
     * 初始化图片布局
     *
     * @param grup       父布局
     * @param imageGroup 图片布局
     */
    private void initImageGroup(LinearLayout grup, NewsImageGridLayout imageGroup) {
        // Replaces the container's content only when its first child is not already a grid, so a
        // grid already in place is reused.
        if (grup.getChildCount() == 0 || !(grup.getChildAt(0) instanceof NewsImageGridLayout)) {
            grup.removeAllViews();
            grup.addView(imageGroup);
        }
    }

    /**
     * Stays null until set; clicks are then ignored.
     */
    private OnItemClicklistener itemClicklistener;

    /**
     * May be called at any time; rows bound later, and rows already bound, use the listener
     * current at click time.
     */
    public void setOnItemClicklistener(OnItemClicklistener itemClicklistener){
        this.itemClicklistener = itemClicklistener;
    }

    /**
     * Called with the clicked row view, its list position, and the item at that position when
     * clicked.
     */
    public interface OnItemClicklistener{
        void onItemClick(View view, int position,NewsBean newsBean);
    }
}
