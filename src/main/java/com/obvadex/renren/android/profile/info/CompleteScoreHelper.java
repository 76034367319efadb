/*
 * Works out a profile completeness score and shows it, and requests a one-time gift when the score
 * reaches 80. Other code sets the public per-item flags (name through sport) and the model,
 * photo-wall and root-view references. resetCurrentScore then recomputes the head-image and
 * photo-wall counts, adds all flags and scales the sum by 4. setmRootView must be called before a
 * score of 80 or more is reached, because the gift request takes its Context from mRootView. The
 * completeness view is also looked up there, and the view update happens only if that lookup
 * succeeded.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.profile.EmotionModel;
import com.obvadex.renren.android.profile.ProfileEditGuardHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfilePhotoWallData;
import com.obvadex.renren.android.profile.ProfilePhotoWallUtil;

public class CompleteScoreHelper {
   private static final String TAG = CompleteScoreHelper.class.getSimpleName(); 

   // 基础信息
   public  int name;
   public  int birthday;
   public  int gender;
   public  int specific_id;
   public  int headUrl;
   public  int wallPics;

   // 工作学校
   public  int  company;
   public  int  industry;
   public  int  school;

   // 刚才出没
   public  int  hometown;
   public  int  region;
   public  int  haunt;

   // 性格志向
   public  int emotion;
   public  int signature;
   public  int personality;
   public  int hobby;
 
   // 兴趣爱好
   public int music;
   public int book;
   public int movie;
   public int cartoon;
   public int game;
   public int sport;
   public int currentScore = 0;
   
   private boolean hasReceivedGift = false;

   public ProfileModel mProfileModel;
      
   public ProfilePhotoWallUtil mProfilePhotoWallUtil;
   
   private PersonalInfoCompeletenessView compeletenessView ;
   public EmotionModel emonticonsModel;
   public ViewGroup mRootView;

   public void setmProfileModel(ProfileModel mProfileModel) {
      this.mProfileModel = mProfileModel;
   }

   public void setmRootView(ViewGroup mRootView) {
      this.mRootView = mRootView;
      compeletenessView = (PersonalInfoCompeletenessView) this.mRootView.findViewById(R.id.profile_info_edit_complete_view);
   }
   
   public void setmProfilePhotoWallUtil(ProfilePhotoWallUtil mProfilePhotoWallUtil) {
      this.mProfilePhotoWallUtil = mProfilePhotoWallUtil;
   }  

   public void setEmonticonsModel(EmotionModel emonticonsModel) {
      this.emonticonsModel = emonticonsModel;
   }
   
   /**
    * Each counted unit is worth 4 points, so 20 filled items give 80, the gift threshold.
    */
   public void addScore(int score){
      currentScore += 4 * score;
   }

   public void setScore(int score)
   {
      currentScore = 4 * score;
   }

   /**
    * The score is rebuilt from zero on each call, so calling this repeatedly never inflates it. It
    * is synchronized so concurrent recomputes cannot interleave their reset and add steps.
    */
   public synchronized void resetCurrentScore() {
      setScore(0);
      addScore(caculateNum());
      // The score is captured here so the delayed UI update shows the value from this call, even
      // if a later call changes currentScore first.
      final int nowScore = currentScore;
      Log.v(TAG, currentScore + "");
      // The flag is set before the asynchronous request so later recomputes do not send a second
      // request while one is pending. receiveError clears the flag again, so the next recompute at
      // 80 or more retries the request.
      if( hasReceivedGift == false && currentScore >= 80){
    	  hasReceivedGift = true;
    	  ProfileEditGuardHelper.receiveGift(mRootView.getContext(), new ProfileEditGuardHelper.IReceiveGift() {
			
			@Override
			public void receiveSuccess() {
				hasReceivedGift = true;
			}
			
			@Override
			public void receiveError() {
				hasReceivedGift = false;
			}
		});
      }
      
      if(compeletenessView != null ){
         // The view update runs 500 ms later on the view's own queue.
         compeletenessView.postDelayed(new Runnable() {

            @Override
            public void run() {
               compeletenessView.updateUI(nowScore);
            }
         }, 500);
      }
   }
   
   /**
    * With no model this returns 0 and leaves headUrl and wallPics at their previous values. The
    * head image counts only when its URL is non-empty and isDefaultHead is not 1.
    */
   private int caculateNum() {
      if(mProfileModel == null)
      {
         return 0;
      }
      
      // 头像
      if(!TextUtils.isEmpty(mProfileModel.headUrl)){
         headUrl = 1;
         if(mProfileModel.isDefaultHead == 1){
            headUrl = 0;
         }
      } else {
         headUrl = 0;
      }
      
      int score = 0;
      
      wallPics = 0;
      // Every photo with a non-empty picUrl adds one unit, so the wall can count for more than one
      // item. For example, 3 photos give 3 units, which is 12 points.
      if(mProfilePhotoWallUtil != null && mProfilePhotoWallUtil.photoUrl.size() > 0){
         for(ProfilePhotoWallData wallData:mProfilePhotoWallUtil.photoUrl){
            if(!TextUtils.isEmpty(wallData.picUrl)){
               wallPics++;
               Log.v(TAG, "照片墙1");
            }
         }    
      }

      // The flag fields are summed as they stand. Their values come from outside this class, and
      // only headUrl and wallPics are recomputed here.
      score = name + birthday + specific_id + gender + company + industry
            + school + hometown + region + haunt + emotion + signature
            + personality + music + book + movie + cartoon + game + sport + hobby + headUrl + wallPics;

      return score;
   }
}
