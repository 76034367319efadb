/*
 * Main image editing screen: it shows the working bitmap, offers a horizontal bar of edit actions,
 * and layers text stickers and tags over the image. On start it clears the ImageEditManager
 * singleton and loads the passed LocalMedia into it, so every sub-screen edits one shared bitmap.
 * Each action starts a sub-activity with its own request code. When crop, paint or mosaic return
 * RESULT_OK, the preview simply reads the manager's bitmap again. The text screen's TextData is
 * rendered into a sticker bitmap, and the tag screen's result becomes a tag. After 300 ms the
 * sticker layer gets margins that fit it to the visible image.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.publisher.dark.DarkActionActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.sticker.Sticker;
import com.obvadex.renren.android.publisher.imgpicker.sticker.StickerLayout;
import com.obvadex.renren.android.publisher.imgpicker.sticker.TagLayout;
import com.obvadex.renren.android.publisher.imgpicker.sticker.TagViewData;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageEditActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private ImageView image;
    private ImageView imgBack;
    private TextView txSave;
    LocalMedia media;
    private ActionAdapter mAdapter;
    private RecyclerView actionList;
    /**
     * onActionClick's switch matches these labels, and getAction pairs them by index with icons.
     * Both arrays must stay the same length, and the labels must match the case strings.
     */
    String[] actions = {"剪裁", "马赛克", "贴纸", "画笔", "文字", "标签"};

    private StickerLayout lyContainer;
    private TagLayout tagContainer;
    int[] icons = {R.drawable.caijian, R.drawable.masaike, R.drawable.tiezhi, R.drawable.huabi, R.drawable.wenzi, R.drawable.biaoqian};

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing first keeps a previous session's clip rectangle, turn count and text list from
        // reaching this image.
        ImageEditManager.getInstance.reset();
        media = (LocalMedia) getIntent().getSerializableExtra("data");
        ImageEditManager.getInstance.init(media);
        // Delayed 300 ms so the ImageView has laid out and its image matrix reflects the fitted
        // bitmap. The margins inset the sticker layer to the image: a screen width of 1080 and an
        // image right edge of 1000 give a right margin of 80.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RectF rectF = getImageBounds();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyContainer.getLayoutParams();
                layoutParams.leftMargin = (int) (rectF.left);
                layoutParams.topMargin = (int) rectF.top;
                layoutParams.rightMargin = (int) (ScreenUtils.getScreenWidth(ImageEditActivity.this) - rectF.right);
                layoutParams.bottomMargin = (int) (ScreenUtils.getScreenHeight(ImageEditActivity.this) - rectF.bottom);
                lyContainer.setLayoutParams(layoutParams);
            }
        },300);
        initView();
        initListener();
    }

    private void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.image);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        actionList = (RecyclerView) findViewById(R.id.actionList);
        txSave = (TextView) findViewById(R.id.txSave);
        lyContainer = (StickerLayout) findViewById(R.id.lyContainer);
        tagContainer = (TagLayout) findViewById(R.id.tagContainer);
        LinearLayoutManager l = new LinearLayoutManager(this);
        l.setOrientation(LinearLayoutManager.HORIZONTAL);
        actionList.setLayoutManager(l);
        mAdapter = new ActionAdapter();
        actionList.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(actionList);
        mAdapter.setNewData(getAction());
        image.setImageBitmap(ImageEditManager.getInstance.getEditBitmap());
        mAdapter.setOnItemClickListener(this);
    }

    class ActionAdapter extends BaseQuickAdapter<ActionsInfo, BaseViewHolder> {

        public ActionAdapter() {
            super(R.layout.adapter_image_edit);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionsInfo item) {
            Glide.with(ImageEditActivity.this).load(Integer.valueOf(item.drawable)).into((ImageView) helper.getView(R.id.imgAction));
            helper.setText(R.id.txShowText, item.showText);
        }
    }

    public List<ActionsInfo> getAction() {
        List<ActionsInfo> list = new ArrayList<>();
        for (int i = 0; i < actions.length; i++) {
            list.add(new ActionsInfo(actions[i], icons[i]));
        }
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped label, not its position, decides the action, so reordering the arrays needs
        // no change here.
        String name = ((ActionsInfo)mAdapter.getData().get(position)).showText;
        onActionClick(name);
    }

    private void onActionClick(String action){
        Bundle bundle = new Bundle();
        switch (action){
            case "剪裁":
                // Passes on the same "data" extra this screen received, so the sub-screen reads
                // the same LocalMedia.
                bundle.putSerializable("data",getIntent().getSerializableExtra("data"));
                intent2Activity(ImageCropActivity.class,bundle,1115);
                break;
            case "马赛克":
                bundle.putSerializable("data",getIntent().getSerializableExtra("data"));
                intent2Activity(ImageMosaicActivity.class,bundle,1119);
                break;
            case "画笔":
                bundle.putSerializable("data",getIntent().getSerializableExtra("data"));
                intent2Activity(ImagePaintActivity.class,bundle,1117);
                break;
            case "贴纸":

                break;
            case "文字":
                // The text screen gets an empty bundle; its result comes back as a TextData extra,
                // handled in onActivityResult.
                intent2Activity(ImageTextActivity.class,bundle,1118);
                break;
            case "标签":
                intent2Activity(DarkActionActivity.class,1116);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match the ones used in onActionClick.
        switch (requestCode){
            case 1115:
            case 1117:
            case 1119:
                if(resultCode == RESULT_OK){
                    // The sub-screen has already stored its result in ImageEditManager, so only
                    // the preview is refreshed here; a cancelled sub-screen leaves the preview
                    // unchanged.
                    image.setImageBitmap(ImageEditManager.getInstance.getEditBitmap());
                }
                break;
            case 1118:
                if(data != null && resultCode == RESULT_OK){
                    TextData textData = (TextData) data.getSerializableExtra("data");
                    // The text is rendered once into a bitmap, so the sticker holds an image and
                    // is marked with isText.
                    Sticker sticker = new Sticker(this,text2Bitmap(textData));
                    sticker.isText = true;
                    lyContainer.addSticker(sticker);
                }
                break;
            case 1116:
                if(resultCode == RESULT_OK){
                    TagViewData tagViewData = TagViewData.create(data.getSerializableExtra("data"));
                    tagContainer.addTag(tagViewData);
                }
                break;
            default:break;
        }
    }

    /**
     * 图片的实际范围
     */
    private RectF getImageBounds() {
        Drawable drawable = image.getDrawable();
        // Without a drawable an empty rectangle is returned, which gives the sticker layer zero
        // left and top margins.
        if (drawable == null) {
            return new RectF();
        }
        //计算缩放比例
        float[] f = new float[9];
        image.getImageMatrix().getValues(f);
        final float sx = f[Matrix.MSCALE_X];        //水平缩放比例
        final float sy = f[Matrix.MSCALE_Y];        //垂直缩放比例
        final float tx = f[Matrix.MTRANS_X];        //水平移动距离
        final float ty = f[Matrix.MTRANS_Y];        //垂直移动距离
        int nowRealW = drawable.getIntrinsicWidth(); //原图宽度
        int nowRealH = drawable.getIntrinsicHeight();//原图高度

        // Displayed size is intrinsic size times the matrix scale. A 1000x800 bitmap fitted into a
        // 1080x1500 view at scale 1.08 shows as 1080x864 with ty 318, giving bounds (0, 318, 1080,
        // 1182).
        int finalW = Math.round(nowRealW * sx);
        int finalH = Math.round(nowRealH * sy);


        //x,y 分别为图片相对控件左上角的水平距离和竖直距离

        float x = Math.max(tx, 0);
        float y = Math.max(ty, 0);
        // Negative translations, where the image is larger than the view, clamp to 0, and the
        // right and bottom edges are capped at the view size, so the result never extends past the
        // ImageView.
        float right = Math.min(finalW + x, image.getWidth());
        float bottom = Math.min(finalH + y, image.getHeight());

        return new RectF(x, y, right, bottom);
    }

    public Bitmap text2Bitmap(TextData textData) {

        Canvas c = new Canvas();

        final TextPaint textPaint = new TextPaint();

        textPaint.setTextSize(UIUtils.dip2px(25));
        textPaint.setColor(textData.textColor);
        textPaint.setAntiAlias(true);

        Rect rect = new Rect();
        textPaint.getTextBounds(textData.showText,0,textData.showText.length(),rect);

        Bitmap bitmap;

        if(textData.hasBg){

            // The layout wraps and centres the text within 320 dp. StaticLayout.getWidth returns
            // that width, so the bitmap is 320 dp wide however short the text is.
            StaticLayout layout = new StaticLayout(textData.showText, textPaint, UIUtils.dip2px(320), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

            // The background adds 10 dp on each side and 4 dp above and below, matching the
            // translate done before the text is drawn.
            RectF rectF = new RectF(0,0,layout.getWidth() + UIUtils.dip2px(20),layout.getHeight() + UIUtils.dip2px(8));

            bitmap = Bitmap.createBitmap(layout.getWidth() + UIUtils.dip2px(20),
                    layout.getHeight() + UIUtils.dip2px(8), Bitmap.Config.ARGB_8888);

            c.setBitmap(bitmap);

            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textData.textBgColor);
            c.drawRoundRect(rectF,10,10,textPaint);
            // The layout draws with this same paint, so the colour must switch back from
            // background to text before layout.draw.
            textPaint.setColor(textData.textColor);
            c.save();

            c.translate(UIUtils.dip2px(10), UIUtils.dip2px(4));
            layout.draw(c);
        } else {
            StaticLayout layout = new StaticLayout(textData.showText, textPaint, UIUtils.dip2px(320), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

            // Without a background the bitmap is exactly the layout's size and stays transparent
            // around the glyphs.
            bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            c.setBitmap(bitmap);
            layout.draw(c);
        }
        return bitmap;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_edit;
    }


}
