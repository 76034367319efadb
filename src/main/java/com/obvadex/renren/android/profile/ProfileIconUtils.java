/*
 * Styles TextViews as level badges and name labels for profile screens. Consumer-level badges
 * clamp the model's step to 1..11 and take their background color from the model's color string,
 * or from a local table when that string is empty or unparseable. Their left icon comes from a
 * local drawable table or from an image URL loaded asynchronously. While that load runs, the
 * view's tag holds the URL, so late callbacks for a reused view are dropped. Wealth-level badges
 * index parallel color and icon tables by a clamped level, and static helpers build rounded
 * GradientDrawable backgrounds and set name text with a gender icon.
 */
package com.obvadex.renren.android.profile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;

public class ProfileIconUtils {

	/**
	 * Local badge icons indexed by step minus one; eleven entries, matching levelStepLenth, so
	 * steps 1..11 map to indices 0..10.
	 */
	private int[] levelIcon = new int[]{R.drawable.level_new_star, R.drawable.level_new_moon, R.drawable.level_new_sun1, R.drawable.level_new_sun2,
			R.drawable.level_new_sun3, R.drawable.level_new_crown1, R.drawable.level_new_crown2, R.drawable.level_new_crown3,
			R.drawable.level_new_crown4, R.drawable.level_new_crown5, R.drawable.level_new_crown6};
	/**
	 * Fallback background colors, parallel to levelIcon: the same step picks both the icon and its
	 * color, so the two tables must keep the same length and order.
	 */
	private int[] colorslocal=new int[]{R.color.live_level_star_background,R.color.live_level_moon_background,R.color.live_level_sun1_background, R.color.live_level_sun2_background,
			R.color.live_level_sun3_background,R.color.live_level_crown1_background, R.color.live_level_crown2_background, R.color.live_level_crown3_background,
			R.color.live_level_crown4_background, R.color.live_level_crown5_background,R.color.live_level_crown6_background};
	/**
	 * 星级的个数
	 */
	public final int levelStepLenth = 11;

	/**
	 * 星级的字体大小
	 */
	public final int levelFontSize = 11;

	/**
	 * Upper clamp for wealth levels; it must not exceed the length of the color and icon tables
	 * indexed in the wealth-level methods.
	 */
	public final int wealthStepLenth = 11;

	/**
	 * Holder class: the JVM initializes it on the first getInstance call, giving lazy, thread-safe
	 * creation of the single instance without locking.
	 */
	private static class SingletonCreator
	{
		private static final ProfileIconUtils instance = new ProfileIconUtils();
	}

	public static ProfileIconUtils getInstance()
	{
		return SingletonCreator.instance;
	}

	/**
	 * Consumer badge with 9sp text, 2dp left and 6dp right padding.
	 */
	public void setConsumeLevelBackground(ConsumeLevelModel consumeLevelModel, TextView textView) {
		setProfileLevelBackground(consumeLevelModel, textView, 9, 2, 6);
	}

	public void setConsumeLevelBackground(ConsumeLevelModel consumeLevelModel, TextView textView, int textSize) {
		setProfileLevelBackground(consumeLevelModel, textView, textSize, 2, 6);
	}

	/**
	 * Expects starLevel in 1..levelIcon.length; 0 or 12 throws ArrayIndexOutOfBoundsException,
	 * which is why callers clamp first.
	 */
	public int getLevelIconRsId(int starLevel) {
		return levelIcon[starLevel - 1];
	}

	/**
	 * Starts from the local color for the step and replaces it only when levelColor is non-empty
	 * and Color.parseColor accepts it, such as "#FF8800"; an unparseable string is printed and the
	 * local color kept. starLevelStep must already lie in 1..11 because the local lookup runs
	 * first.
	 */
	public int getColor(String levelColor,int starLevelStep)
	{
		int color=RenrenApplication.getContext().getResources().getColor(colorslocal[starLevelStep-1]);
		if(TextUtils.isEmpty(levelColor))
		{
			return color;
		}
		try
		{
			color=Color.parseColor(levelColor);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return color;
	}

	public void setProfileLevelBackground(ConsumeLevelModel consumeLevelModel, TextView textView) {
		setProfileLevelBackground(consumeLevelModel, textView, 2, 6);
	}

	/**
	 * Defaults the text size to 11sp.
	 */
	public void setProfileLevelBackground(ConsumeLevelModel consumeLevelModel, TextView textView, int padding1, int padding2) {
		setProfileLevelBackground(consumeLevelModel, textView, 11, padding1, padding2);
	}

	/**
	 * Clamps the model's step in place, so the caller's model is changed: a step of 0 becomes 1
	 * and 15 becomes 11. The shown text is starLevel, while the icon and color follow
	 * starLevelStep. Paddings are in dp, converted to pixels, and top and bottom padding are
	 * zeroed.
	 */
	public void setProfileLevelBackground(ConsumeLevelModel consumeLevelModel, TextView textView, int textSize, int padding1, int padding2) {
		if (textView == null) {
			return;
		}

		if (consumeLevelModel.starLevelStep < 1) {
			consumeLevelModel.starLevelStep = 1;
		}

		if (consumeLevelModel.starLevelStep > levelStepLenth) {
			consumeLevelModel.starLevelStep = levelStepLenth;
		}

		int color = getColor(consumeLevelModel.levelColor,consumeLevelModel.starLevelStep);
		// The icon is requested before the background is set; a network icon may arrive after this
		// method returns.
		addLevelDrawable(consumeLevelModel, textView);
		textView.setBackgroundDrawable(getRoundRadiusBackgroundByColorId(color));
		textView.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
		textView.setText(String.valueOf(consumeLevelModel.starLevel));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setPadding(Methods.computePixelsWithDensity(padding1), 0, Methods.computePixelsWithDensity(padding2), 0);
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * A non-empty starLevelImgUrl loads the icon from the network; otherwise the bundled drawable
	 * for the step is used.
	 */
	public void addLevelDrawable(ConsumeLevelModel consumeLevelModel, TextView textView) {
		if (!TextUtils.isEmpty(consumeLevelModel.starLevelImgUrl)) {
			loadDrawableFromNet(consumeLevelModel, textView);
		}else{
			// Clearing the tag makes any network load still pending for this view fail its URL
			// check, so a late image cannot overwrite the local icon.
			textView.setTag(null);
			loadDrawableFromLocal(consumeLevelModel, textView);
		}
	}

	/**
	 * Requires starLevelStep already clamped to 1..11.
	 */
	private void loadDrawableFromLocal(ConsumeLevelModel consumeLevelModel, TextView textView) {
		int levelIconRsId = getLevelIconRsId(consumeLevelModel.starLevelStep);
		textView.setCompoundDrawablesWithIntrinsicBounds(RenrenApplication.getContext().getResources().getDrawable(levelIconRsId), null, null, null);
		textView.setCompoundDrawablePadding(0);
	}

	private void loadDrawableFromNet(final ConsumeLevelModel consumeLevelModel, final TextView textView) {
		final String starLevelImgUrl=consumeLevelModel.starLevelImgUrl;
		// The tag records which URL the view currently expects; callbacks compare against it
		// because the view may be reused for another model before the load ends.
		textView.setTag(starLevelImgUrl);
		if(!TextUtils.isEmpty(starLevelImgUrl)&&textView!=null){
			// A detached image view serves only as a loader; the result is applied to the TextView
			// in the listener.
			AutoAttachRecyclingImageView imageGetter = new AutoAttachRecyclingImageView(textView.getContext());
			LoadOptions options = new LoadOptions();
			options.resContext = textView.getContext();

			imageGetter.loadImage(starLevelImgUrl, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {}

				@Override
				public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options,
											FailReason reason) {
					// 仅当该视图仍对应此图片地址时才回退到本地图标
					if(imageUri.equals(((String)textView.getTag())))
					{
						Log.v("ConsumeLevelModel",imageUri+"加载失败了");
						loadDrawableFromLocal(consumeLevelModel, textView);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options)
				{

				}

				@Override
				public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
											  Drawable drawable, boolean isNeedAnimate) {

					// Same check as on failure: a view now tagged with another URL ignores this
					// result.
					if(imageUri.equals(((String)textView.getTag())))
					{
						// Only bitmap results are applied; other drawable types leave the current
						// icon in place.
						if (drawable instanceof BitmapDrawable)
						{
							// The target edge is 16dp in pixels, and the scale factors are target
							// over source size. For example, a 48x48 bitmap at density 2 (32px)
							// gets 0.667 on each axis and becomes 32x32. Any source is thus fitted
							// to a fixed square regardless of aspect ratio.
							float i = Methods.computePixelsWithDensity(16);
							Bitmap btp = ((BitmapDrawable) drawable).getBitmap();
							// Works on a mutable ARGB_4444 copy, so the loader's bitmap object is
							// not the one scaled.
							Bitmap bmpSource = btp.copy(Bitmap.Config.ARGB_4444, true);
							try {
								// If scaling throws, the unscaled copy is used.
								bmpSource = ProfileIconUtils.big(bmpSource, i / bmpSource.getWidth(), i / bmpSource.getHeight());
							}catch (Exception e) {e.printStackTrace();}


							BitmapDrawable drawable2 = new BitmapDrawable(view.getResources(), bmpSource);
							textView.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
							textView.setCompoundDrawablePadding(0);
							}
					}
				}

				@Override
				public boolean onNeedProgress()
				{
					return false;
				}

				@Override
				public void onLoadingProgress(int total, int current){}

			});

		}
	}

	/**
	 * Returns a new bitmap scaled by sx and sy with filtering enabled.
	 */
	private static Bitmap big(Bitmap bmpSource, float sx, float sy)
	{
		Matrix m = new Matrix();
		m.postScale(sx, sy);

		return Bitmap.createBitmap(bmpSource, 0, 0, bmpSource.getWidth(), bmpSource
				.getHeight(), m, true);
	}

    /**
     * 设置榜单上的富豪等级
     */
    public void setRankListWealthLevelBackground(int level, int description, TextView textView) {
        setRankListWealthLevelBackground(level, description, textView, 8);
    }

    /**
     * Clamps level to 1..wealthStepLenth before indexing, so 0 gives the first color and 20 the
     * eleventh. description is only the shown number, and no icon is set.
     */
    @SuppressLint("NewApi")
    public void setRankListWealthLevelBackground(int level, int description, TextView textView, int padding) {
        if (textView == null) {
            return;
        }

        if (level < 1) {
            level = 1;
        }

        if (level > wealthStepLenth) {
            level = wealthStepLenth;
        }

        // Eleven colors indexed by level minus one.
        int resId = new int[]{
                R.color.discover_popularity_first_level_background, R.color.discover_popularity_second_level_background,
                R.color.discover_popularity_third_level_background, R.color.discover_popularity_fourth_level_background,
                R.color.discover_popularity_fifth_level_background, R.color.discover_popularity_sixth_level_background,
                R.color.discover_popularity_seventh_level_background,
                R.color.discover_popularity_eightth_level_background,
                R.color.discover_popularity_nineth_level_background, R.color.discover_popularity_tenth_level_background,
                R.color.discover_popularity_eleventh_level_background
        }[level - 1];
        textView.setBackgroundDrawable(getRoundRadiusBackground(resId));
        textView.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
        textView.setText(String.valueOf(description));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, levelFontSize);
        textView.setPadding(Methods.computePixelsWithDensity(1), 0, Methods.computePixelsWithDensity(4), 0);
        textView.setVisibility(View.VISIBLE);
    }
    /**
     * 设置榜单上带图标的富豪等级
     */
    public void setRankListWealthLevelBackupBackground(int level, int description, TextView textView) {
        setRankListWealthLevelBackupBackground(level, description, textView, 8);
    }

    /**
     * Like setRankListWealthLevelBackground but also sets a left icon; color and icon share one
     * index, so both tables need eleven entries.
     */
    @SuppressLint("NewApi")
    public void setRankListWealthLevelBackupBackground(int level, int description, TextView textView, int padding) {
        // Level is clamped to 1..11 before indexing the color and icon tables.
        if (textView == null) {
            return;
        }

        if (level < 1) {
            level = 1;
            // A level below 1 also forces the shown number to 1; levels above the top keep their
            // description.
            description=1;
        }

        if (level > wealthStepLenth) {
            level = wealthStepLenth;
        }

        int index=level-1;
        int resColorId = new int[]{
                R.color.discover_popularity_first_level_background, R.color.discover_popularity_second_level_background,
                R.color.discover_popularity_third_level_background, R.color.discover_popularity_fourth_level_background,
                R.color.discover_popularity_fifth_level_background, R.color.discover_popularity_sixth_level_background,
                R.color.discover_popularity_seventh_level_background,
                R.color.discover_popularity_eightth_level_background,
                R.color.discover_popularity_nineth_level_background, R.color.discover_popularity_tenth_level_background,
                R.color.discover_popularity_eleventh_level_background
        }[index];

        // Icon table parallel to the color table: the same index selects both for one level.
        int resId = new int[]{
                R.drawable.wealth_level_first_one, R.drawable.wealth_level_second_one,
                R.drawable.wealth_level_third_one, R.drawable.wealth_level_fourth_one, R.drawable.wealth_level_fourth_two,R.drawable.wealth_level_fourth_three,
                R.drawable.wealth_level_fifth_one,
                R.drawable.wealth_level_fifth_two,
                R.drawable.wealth_level_fifth_three, R.drawable.wealth_level_fifth_four,
                R.drawable.wealth_level_fifth_five
        }[index];
        Drawable drawable = RenrenApplication.getContext().getResources().getDrawable(resId);
        textView.setBackgroundDrawable(getRoundRadiusBackground(resColorId));
        textView.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
        textView.setText(String.valueOf(description));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, levelFontSize);
        textView.setPadding(Methods.computePixelsWithDensity(1), 0, Methods.computePixelsWithDensity(4), 0);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a color resource id and resolves it; corners are 15dp.
     */
    public static GradientDrawable getRoundRadiusBackground(int colorId) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		int radius = Methods.computePixelsWithDensity(15);
		gradientDrawable.setColor(RenrenApplication.getContext().getResources().getColor(colorId));
		gradientDrawable.setCornerRadius(radius);
		return gradientDrawable;
	}

	/**
	 * Takes an already resolved ARGB color value, such as the result of getColor; corners are
	 * 15dp.
	 */
	public static GradientDrawable getRoundRadiusBackgroundByColorId(int color) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		int radius = Methods.computePixelsWithDensity(15);
		gradientDrawable.setColor(color);
		gradientDrawable.setCornerRadius(radius);
		return gradientDrawable;

	}
	/**
	 * Radius is given in dp and the color as a resolved value.
	 */
	public static GradientDrawable getRoundRadiusBackground(int radius1,int color) {
		GradientDrawable gradientDrawable=new GradientDrawable();
		int radius=Methods.computePixelsWithDensity(radius1);
		gradientDrawable.setColor(color);
		gradientDrawable.setCornerRadius(radius);
		return gradientDrawable;

	}

	 public static GradientDrawable getRoundRadiusBackgroundHalf(int radius1, int color) {
         GradientDrawable gradientDrawable = new GradientDrawable();
         int radius = Methods.computePixelsWithDensity(radius1);
         gradientDrawable.setColor(color);
         gradientDrawable.setCornerRadius(radius);
		 // setCornerRadii overrides the uniform radius. Pairs run top-left, top-right,
		 // bottom-right, bottom-left, so only the left corners are rounded.
		 gradientDrawable.setCornerRadii(new float[] { radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius });

         return gradientDrawable;
     }
	 public static GradientDrawable getRoundRadiusBackgroundForLive(int radius1,int color) {
		 GradientDrawable gradientDrawable=new GradientDrawable();
		 int radius=Methods.computePixelsWithDensity(radius1);
		 gradientDrawable.setColor(color);
		 gradientDrawable.setCornerRadius(radius);
		 return gradientDrawable;
	 }


	/**
	 * A name that is empty or only whitespace leaves the current text, and newlines are removed so
	 * the name stays on one line. Gender 0 or 1 sets a right icon; other values leave the existing
	 * compound drawables.
	 */
	public static void setName(TextView comicName, ProfileModel model) {
		if (!TextUtils.isEmpty(model.user_name) && !TextUtils.isEmpty(model.user_name.trim())) {
			if(model.user_name.contains("\n")){
				comicName.setText(model.user_name.replace("\n", ""));
			}else{
				comicName.setText(model.user_name);
			}
		}
		if (model.gender == 0) {
			comicName.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext().getResources()
					.getDrawable(R.drawable.profile_topbar_ic_nv), null); // 美女
		} else if (model.gender == 1) {
			comicName.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext().getResources()
					.getDrawable(R.drawable.profile_topbar_ic_nan), null); // 帅哥
		}
	}

	/**
	 * Same as the model form, plus a 5dp gap between text and icon.
	 */
	public static void setName(TextView comicName, String name, int gender) {
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
			comicName.setText(name.replace("\n", ""));
		}
		comicName.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
		if (gender == 0) {
			comicName.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext().getResources()
					.getDrawable(R.drawable.profile_topbar_ic_nv), null); // 美女
		} else if (gender == 1) {
			comicName.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext().getResources()
					.getDrawable(R.drawable.profile_topbar_ic_nan), null); // 帅哥
		}
	}

	public static void setName(TextView comicName,String name) {
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
			comicName.setText(name.replace("\n", ""));
		}


	}

    /**
     * 根据性别设置图标，未知性别时隐藏
     */
    public static void setGender(TextView logo, int gender) {
        // For 0 and 1 the view's visibility is left as it is.
        if (gender == 0) {
            logo.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext().getResources()
                    .getDrawable(R.drawable.profile_topbar_ic_nv), null); // 美女
        } else if (gender == 1) {
            logo.setCompoundDrawablesWithIntrinsicBounds(null, null, RenrenApplication.getContext().getResources()
                    .getDrawable(R.drawable.profile_topbar_ic_nan), null); // 帅哥
        }else {
        	logo.setVisibility(View.GONE);
		}
    }

}
