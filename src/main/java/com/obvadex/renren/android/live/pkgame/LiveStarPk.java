/*
 * Lays out and fills the two contribution-avatar strips of a star PK: a left one and a right one,
 * set at the same height near 65% of the usable screen height. It also prepares the
 * start-animation layout, but only when isPlayer is true. The constructor positions the views.
 * showContributeHead then resizes each strip to its avatar count, reusing existing avatar views by
 * index and inflating new ones. removeView empties both strips. startLineAnim orders the two PK
 * parties so the current user is passed as the player to the start animation.
 */
package com.obvadex.renren.android.live.pkgame;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

public class LiveStarPk {

    //增加星PK的左右贡献榜视图，管理启动动画的布局；
    private View mainView;
    private Activity activity;
    private boolean isPlayer;
    //屏幕高度减去状态栏高度
    private final int screenHigh = Variables.screenHeightForPortrait - Variables.statusBarHeight;

    private LiveStartPkAnimLayout startPkAnimLayout;

    private FrameLayout contributeLeft;
    private FrameLayout contributeRight;
    private View startPkAnimBg;

    public LiveStarPk(Activity activity, View mainView, boolean isPlayer){
        this.activity = activity;
        this.mainView = mainView;
        this.isPlayer = isPlayer;
        initView();
    }

    private void initView(){
        contributeLeft = (FrameLayout)mainView.findViewById(R.id.contribute_left);
        FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams)contributeLeft.getLayoutParams();
        // Places the strip 60dp plus 38dp above the 65% line of the usable height. For example,
        // with a usable height of 2000px and 3 px per dp, that is 1300 - 180 - 114 = 1006px.
        leftLp.topMargin = (int) (0.65f * (double) screenHigh - DisplayUtil.dip2px(60)) - DisplayUtil.dip2px(38);
        leftLp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        leftLp.height = DisplayUtil.dip2px(30);
        leftLp.gravity = Gravity.LEFT;
        leftLp.leftMargin = DisplayUtil.dip2px(15);
        contributeLeft.setLayoutParams(leftLp);

        contributeRight = (FrameLayout)mainView.findViewById(R.id.contribute_right);
        FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams)contributeRight.getLayoutParams();
        rightLp.topMargin = (int) (0.65f * (double) screenHigh - DisplayUtil.dip2px(60)) - DisplayUtil.dip2px(38);
        rightLp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        rightLp.height = DisplayUtil.dip2px(30);
        rightLp.gravity = Gravity.RIGHT;
        rightLp.rightMargin = DisplayUtil.dip2px(15);
        contributeRight.setLayoutParams(rightLp);

        // The start-animation views are looked up and laid out only for the player side. Otherwise
        // startPkAnimLayout stays null, and startLineAnim then does nothing.
        if(isPlayer){
            startPkAnimLayout = (LiveStartPkAnimLayout) mainView.findViewById(R.id.pk_start_anim);
            startPkAnimBg= mainView.findViewById(R.id.pk_start_anim_bg);
            startPkAnimLayout.setBgView(startPkAnimBg);
            FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(
                    DisplayUtil.dip2px(253),
                    DisplayUtil.dip2px(125));
            // Centers a 253x125dp box horizontally, 72dp plus 15% of the usable height from the
            // top.
            lp.topMargin=(int)((DisplayUtil.dip2px(72))+screenHigh*0.15f);
            lp.gravity=Gravity.CENTER_HORIZONTAL;
            if(startPkAnimLayout!=null){
                startPkAnimLayout.setLayoutParams(lp);
                startPkAnimLayout.setVisibility(View.GONE);
            }
            FrameLayout.LayoutParams lp_bg= new FrameLayout
                    .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            if(startPkAnimBg!=null){
                startPkAnimBg.setLayoutParams(lp_bg);
                startPkAnimBg.setVisibility(View.GONE);
            }
        }
    }
    public void startLineAnim(JsonObject object , LiveStartPkAnimLayout.AnimEndListenerI animEndListenerI){
        String playerName ;
        String playerUrl ;
        String guestName ;
        String guestUrl ;
        // Whichever of uidOne and the second party matches the logged-in user becomes the player,
        // and the other becomes the guest. If uidOne does not match, the second party's entry is
        // taken as the player.
        if((int) object.getNum("uidOne")== Variables.user_id){
            playerName = object.getString("NameOne");
            playerUrl=object.getJsonObject("userUrlOne").getString("main_url");
            guestName = object.getString("NameTwo");
            guestUrl=object.getJsonObject("userUrlTwo").getString("main_url");

        }else{
            guestName = object.getString("NameOne");
            guestUrl=object.getJsonObject("userUrlOne").getString("main_url");
            playerName = object.getString("NameTwo");
            playerUrl=object.getJsonObject("userUrlTwo").getString("main_url");
        }
        if(startPkAnimLayout!=null){
            startPkAnimLayout.startAnim(playerName,playerUrl,guestName,guestUrl,animEndListenerI);
        }
    }

    /**
     * Each side is refreshed only when its array is non-null and has at least as many entries as
     * the strip already has children. A shorter list leaves that strip as it was.
     */
    public void showContributeHead(JsonArray leftArray ,JsonArray rightArray){
        if(leftArray != null && leftArray.size() >= contributeLeft.getChildCount()){
            contributeLeft.setBackgroundResource(R.drawable.contribute_list_bg);
            // Width grows by 17dp per avatar on top of a 15dp base. For example, 3 avatars give 15
            // + 51 = 66dp. That is enough to hold the last 20dp avatar at a 6 + 34 = 40dp margin,
            // plus a little padding.
            int width = DisplayUtil.dip2px(15) + leftArray.size()*DisplayUtil.dip2px(17);
            FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams)contributeLeft.getLayoutParams();
            leftLp.width = width;
            leftLp.height = DisplayUtil.dip2px(30);
            contributeLeft.setLayoutParams(leftLp);
            for(int i = 0; i < leftArray.size(); i++){
                // Each array element is converted with toString and used directly as the image
                // URL.
                String url =  leftArray.get(i).toString();
                Log.d("pkdebug", "left url = " + url);
                addContributeHead(contributeLeft, url, i, true);
            }
        }
        if(rightArray != null && rightArray.size() >= contributeRight.getChildCount()){
            contributeRight.setBackgroundResource(R.drawable.contribute_list_bg);
            int width = DisplayUtil.dip2px(15) + rightArray.size()*DisplayUtil.dip2px(17);
            FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams)contributeRight.getLayoutParams();
            rightLp.width = width;
            rightLp.height = DisplayUtil.dip2px(30);
            contributeRight.setLayoutParams(rightLp);
            for(int i = 0; i < rightArray.size(); i++){
                String url =  rightArray.get(i).toString();
                Log.d("pkdebug", "right url = " + url);
                addContributeHead(contributeRight, url, i, false);
            }
        }
    }

    /**
     * Reuses the child at this index if one exists, so repeated refreshes update images instead of
     * stacking new views.
     */
    private void addContributeHead(ViewGroup parent, String url, int position, boolean isLeft){
        if(parent.getChildCount() > position){
            View headView = parent.getChildAt(position);
            setUI(headView, url, position);
        } else {
            LayoutInflater mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View headView = mInflater.inflate(R.layout.pk_contribute_head, null);
            setUI(headView, url, position);

            // New avatars step 17dp apart while being 20dp wide, so neighbours overlap by 3dp.
            // Position 0 sits 6dp from the edge and position 2 sits 40dp from it. The right strip
            // counts its margin from the right edge, so its list runs from right to left.
            FrameLayout.LayoutParams headLp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(20), DisplayUtil.dip2px(20));
            if(isLeft){
                headLp.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
                headLp.leftMargin = DisplayUtil.dip2px(6) + position * DisplayUtil.dip2px(17);
            } else {
                headLp.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
                headLp.rightMargin = DisplayUtil.dip2px(6) + position * DisplayUtil.dip2px(17);
            }
            parent.addView(headView, headLp);
        }
    }

    private void setUI(View headView, String url, int position){
        RoundedImageView imageView = (RoundedImageView) headView.findViewById(R.id.head_img);
        imageView.loadImage(url);

        View frameView = headView.findViewById(R.id.crown_frame);
        // Only the first entry in each list gets the distinct frame drawable. Every later entry
        // gets the common one.
        if(position == 0){
            frameView.setBackgroundResource(R.drawable.first_star_pk_frame);
        } else {
            frameView.setBackgroundResource(R.drawable.star_pk_frame);
        }
    }

    /**
     * Clearing both strips and their backgrounds lets the next showContributeHead inflate fresh
     * avatars from index 0. The null guard returns without clearing either strip if either one is
     * missing.
     */
    public void removeView(){
        if(contributeLeft == null || contributeRight == null) {
            return;
        }
        contributeLeft.removeAllViews();
        contributeLeft.setBackgroundResource(0);
        contributeRight.removeAllViews();
        contributeRight.setBackgroundResource(0);
    }
}
