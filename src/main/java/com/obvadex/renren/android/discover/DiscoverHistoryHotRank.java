/*
 * Fetches a historical top-three ranking and shows it as three slots inside a given LinearLayout.
 * The mode comes from stat_type: 1 shows hot counts, 2 shows contribution counts with level and
 * planet tags, and 3 shows star tickets with a wealth level. The full constructor caches the slot
 * views and then sends one network request. Each response parses its JSON array into
 * historyHotInfoList, then posts setData to the top activity's UI thread, which maps list order
 * onto the slots. The callback constructor only fetches star-ticket data and reports whether
 * totalCount is positive.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.view.DiscoverOnlineStarHeaderHS;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DiscoverHistoryHotRank {

	/**
	 * Casts the context to BaseActivity, so any other Context type throws ClassCastException.
	 * showViews then caches the views and sends the request.
	 */
	public DiscoverHistoryHotRank(Context context, LinearLayout showLayout,
			int stat_type) {
		this.mContext = context;
		this.mActivity = (BaseActivity) context;
		this.mShowLayout  = showLayout;
		this.stat_type = stat_type;
		
		showViews();
	}
	
	
	
	/**
	 * Skips initResources and initViews, so the holders, dividers and descText stay unset. This
	 * instance is only good for the callback path of initHistoryStarVipResponse and must not reach
	 * setData.
	 */
	public DiscoverHistoryHotRank(Context context, LinearLayout showLayout,
			int stat_type, DiscoverOnlineStarHeaderHS.VipStarCallback vipStarCallback) {
		this.mContext = context;
		this.mActivity = (BaseActivity) context;
		this.mShowLayout  = showLayout;
		this.stat_type = stat_type;
		initHistoryStarVipResponse(true, vipStarCallback);
	}


	/**
	 * The order matters because initResources creates the holder objects that initViews fills, and
	 * both must finish before any response is bound. stat_type 1 requests hot history, 3 requests
	 * star tickets, and every other value, 2 included, requests the contribution history.
	 */
	public void showViews() {
		initResources();
		initViews();
		//初始化请求
		if (stat_type == 1) {
			initResponse(true);
		} else if(stat_type == 3){
			initHistoryStarVipResponse(true, null);
		} else {
			initArContribHistoryRankResponse(true);
		}
		
	}
	
	/**
	 * Head images load at 100x100, using the default head both as placeholder and on failure. The
	 * text paint sets the size that names are measured at when they are ellipsized.
	 */
	private void initResources() {
		coverOptions = new LoadOptions();
		coverOptions.stubImage = R.drawable.common_default_head;
		coverOptions.imageOnFail = R.drawable.common_default_head;
		coverOptions.setSize(100,100);
		for (int i = 0; i < holders.length; i++) {
			holders[i] = new DiscoverHistoryHotRankHolder();
		}
		
		userNametextPaint = new TextPaint();
		userNametextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_14));
		
	}



	private void initViews() {
		mShowLayout.setVisibility(View.VISIBLE);
		descText = (TextView) mShowLayout.findViewById(R.id.history_hot_rank_desc_text);
		dividerOne = mShowLayout.findViewById(R.id.divider_one);
		dividerTwo = mShowLayout.findViewById(R.id.divider_two);
		// In contribution mode both dividers are set to 65 dp high. They share the one params
		// object taken from dividerOne.
		if (stat_type == 2) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerOne.getLayoutParams();
			params.height = Methods.computePixelsWithDensity(65);
			dividerOne.setLayoutParams(params);
			dividerTwo.setLayoutParams(params);
			
		}
		
		LinearLayout subLayout1 = (LinearLayout) mShowLayout.findViewById(R.id.history_hot_rank_list_item1);
		LinearLayout subLayout2 = (LinearLayout) mShowLayout.findViewById(R.id.history_hot_rank_list_item2);
		LinearLayout subLayout3 = (LinearLayout) mShowLayout.findViewById(R.id.history_hot_rank_list_item3);
		
		initEachView(subLayout1, 0);
		initEachView(subLayout2, 1);
		initEachView(subLayout3, 2);
			
	}
	
	/**
	 * Caches every child view of one sub-layout into holders[i], where i is 0 to 2, so binding
	 * needs no further lookups.
	 */
	private void initEachView(LinearLayout subLayout, int i) {
		holders[i].subLayout = subLayout;
		holders[i].coverImg = (CommonHeadImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_img);
		holders[i].startVipImg = (ImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_vip);
		holders[i]. rankingImg = (IconImageView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_rankimg);
		holders[i].userNameText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_username);
		holders[i].hotNumText = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_hotnum);
		holders[i]. attibuteLayout = (LinearLayout) subLayout.findViewById(R.id.discover_rank_attibute_layout);
		holders[i].arContribstatDesTv = (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_arcontribstat_des);
		holders[i].levelDesTv= (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_level_des);
		holders[i].liveVipIcon = (AutoAttachRecyclingImageView) subLayout.findViewById(R.id.live_vip_icon);
		holders[i].planetIcon = (AutoAttachRecyclingImageView) subLayout.findViewById(R.id.planet_icon);
		holders[i].starVipTicketLayout = (LinearLayout) subLayout.findViewById(R.id.discover_rank_star_vip_layout);
		holders[i].starViplevelDesTv= (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_star_vip_level_des);
		holders[i].starVipTicketTv= (TextView) subLayout.findViewById(R.id.discover_onlinestar_singleitem_star_vip);
	}
	
	//移动状态爆料贡献历史
	private void initArContribHistoryRankResponse(final boolean refresh) {
		// Keeps the "msg" text and the "infoList" array. Parsing runs in the network callback, and
		// only the binding is posted to the UI thread. If the value is not a JSON object or
		// Methods.noError rejects it, nothing changes on screen.
		ArContribHistoryRankResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						message = jsonObject.getString("msg");
						parseDiscoverOnlineHistoryData(jsonObject.getJsonArray("infoList"), refresh);
						Variables.getTopActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setData(historyHotInfoList);
							}
						});
					}
				}
			}
		};
		ServiceProvider.getArContribHistoryRank(ArContribHistoryRankResponse,false,stat_type);
	}
	/**
	 * 热度历史
	 * @param refresh
	 */
	private void initResponse(final boolean refresh) {
		// Follows the same flow as the contribution request but reads the "message" and "itemList"
		// keys.
		historyHotRankResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						message = jsonObject.getString("message");
						parseDiscoverOnlineHistoryData(jsonObject.getJsonArray("itemList"), refresh);
						Variables.getTopActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setData(historyHotInfoList);
							}
						});
					}
				}
			}
		};
		ServiceProvider.getDiscoverOnlinestarsHistoryHotRank(historyHotRankResponse,false,stat_type);
	}
	
	/**
	 *  历史明星票
	 */
	public void initHistoryStarVipResponse(final boolean refresh, final DiscoverOnlineStarHeaderHS.VipStarCallback vipStarCallback) {
		// Reads "message", "totalCount" and "starItemList", and reuses the historyHotRankResponse
		// field. With a callback, the list is parsed but not shown, and the callback gets true
		// only when totalCount is above zero. With a null callback, the list is bound like in the
		// other modes.
		historyHotRankResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(req, jsonObject)) {
						message = jsonObject.getString("message");
						// getNum is cast to int, so any fractional part is dropped.
						totalCount = (int) jsonObject.getNum("totalCount");
						parseDiscoverOnlineHistoryData(jsonObject.getJsonArray("starItemList"), refresh);
						if (vipStarCallback != null) {
							Variables.getTopActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									vipStarCallback.vipStarCallback(totalCount>0);
								}
							});
						} else {
							Variables.getTopActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setData(historyHotInfoList);
								}
							});
						}
						
					}
				}
			}
		};
		ServiceProvider.getHistoryVipStarRank(historyHotRankResponse,false,stat_type);
	}
	
	/**
	 * When refresh is true the list is cleared first, so a new response replaces the old entries
	 * instead of appending. Every caller here passes true. A null or empty array therefore leaves
	 * the list empty, and setData then hides the layout.
	 */
	protected void parseDiscoverOnlineHistoryData(JsonArray jsonArray, boolean refresh) {
		if (refresh) {
			historyHotInfoList.clear();
		}
		if (jsonArray != null && jsonArray.size()> 0) {
			DiscoverHistoryHotRankInfo historyInfo;
			int size = jsonArray.size();
			for (int i = 0; i< size; i++) {
				// Each array element must be a JSON object. The position i is passed to the
				// parser, and entries it returns null for are skipped, so the list can be shorter
				// than the array.
				historyInfo = DiscoverHistoryHotRankInfo.parseDiscoverOnlineHistoryHotRankInfo((JsonObject)jsonArray.get(i),i);
				if (historyInfo != null) {
					historyHotInfoList.add(historyInfo);
				}
			}
		}
	}
	/**
	 * A null or empty list hides the whole layout. Entry 0 always goes to slot 1, entry 1 to slot
	 * 0 and entry 2 to slot 2. Unused slots become INVISIBLE so the others keep their place.
	 * Example: with two entries, the first fills slot 1, the second fills slot 0, slot 2 is blank
	 * and dividerOne is hidden. Lists longer than three hit the default case and no slot is
	 * updated.
	 */
	private void setData(List<DiscoverHistoryHotRankInfo> historyHotInfoList2) {
		if(historyHotInfoList2 != null && historyHotInfoList2.size() != 0){
			if(mShowLayout.getVisibility() != View.VISIBLE){
				mShowLayout.setVisibility(View.VISIBLE);
			}
			
			switch(historyHotInfoList2.size()){
			case 1:
				setDataToEachItem(historyHotInfoList2.get(0),1);
				setDataToEachItem(null,0);
				setDataToEachItem(null,2);
				// With one entry both dividers go. With two entries only dividerOne is hidden.
				dividerOne.setVisibility(View.GONE);
				dividerTwo.setVisibility(View.GONE);
				break;
			case 2:
				setDataToEachItem(historyHotInfoList2.get(0),1);
				setDataToEachItem(historyHotInfoList2.get(1),0);
				setDataToEachItem(null,2);
				dividerOne.setVisibility(View.GONE);
				break;
			case 3:
				setDataToEachItem(historyHotInfoList2.get(0),1);
				setDataToEachItem(historyHotInfoList2.get(1),0);
				setDataToEachItem(historyHotInfoList2.get(2),2);
				break;
			default:
				break;
			}
		}else{
			mShowLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * i is the slot index, not the rank. A null entry only hides the slot, using INVISIBLE so the
	 * row keeps its width.
	 */
	private void setDataToEachItem(DiscoverHistoryHotRankInfo historyInfo, final int i){
		if (historyInfo == null) {
			holders[i].subLayout.setVisibility(View.INVISIBLE);
			return;
		}
		holders[i].subLayout.setVisibility(View.VISIBLE);
		// Mode 1 hides the attribute and ticket rows and shows the hot number. Mode 2 shows the
		// attribute row and hides the rest, star image included. Mode 3 shows only the ticket row.
		if (stat_type == 1) {
			holders[i].attibuteLayout.setVisibility(View.GONE);
			holders[i].starVipTicketLayout.setVisibility(View.GONE);
			holders[i].hotNumText.setVisibility(View.VISIBLE);
		} else if (stat_type == 2) {
			holders[i].attibuteLayout.setVisibility(View.VISIBLE);
			holders[i].hotNumText.setVisibility(View.GONE);
			holders[i].starVipTicketLayout.setVisibility(View.GONE);
			holders[i].startVipImg.setVisibility(View.GONE);
			holders[i].userNameText.setTextColor(Color.parseColor("#282828"));
		} else if(stat_type == 3){
			holders[i].attibuteLayout.setVisibility(View.GONE);
			holders[i].hotNumText.setVisibility(View.GONE);
			holders[i].starVipTicketLayout.setVisibility(View.VISIBLE);
			holders[i].userNameText.setTextColor(Color.parseColor("#282828"));
		}
		// Ranks 1, 2 and 3 get gold, silver and bronze medals. Any other rank hides the medal but
		// keeps its space.
		if(historyInfo.rank == 1){
			holders[i].rankingImg.setVisibility(View.VISIBLE);
			holders[i].rankingImg.setImageResource(R.drawable.discover_history_rank_goldmedal_42_42);
		}else if(historyInfo.rank == 2){
			holders[i].rankingImg.setVisibility(View.VISIBLE);
			holders[i].rankingImg.setImageResource(R.drawable.discover_history_rank_silvermedal_42_42);
		}else if(historyInfo.rank == 3){
			holders[i].rankingImg.setVisibility(View.VISIBLE);
			holders[i].rankingImg.setImageResource(R.drawable.discover_history_rank_bronzemedal_42_42);
		}else{
			holders[i].rankingImg.setVisibility(View.INVISIBLE);
		}
		holders[i].coverImg.loadImage(historyInfo.headUrl, historyInfo.headFrameUrl, coverOptions, null);
		if (stat_type == 1) {
			String num = StringUtils.formatStarNum(historyInfo.hotCount);
			SpannableString spannableStringnum = new SpannableString(num);
			// All but the last character of the formatted number take style5, and the last
			// character takes style6. Example: a four-character string gets style5 on 0 to 3 and
			// style6 on 3 to 4.
			spannableStringnum.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style5), 0, num.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringnum.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style6), num.length() - 1, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holders[i].hotNumText.setText(spannableStringnum, TextView.BufferType.SPANNABLE);
			StarUtil.setTagBoth(holders[i].startVipImg, holders[i].liveVipIcon, historyInfo.liveStar, historyInfo.star, historyInfo.liveVipState, false, historyInfo.liveVipNewLogoWithMargin);//星标处理
		} else if (stat_type == 2) {
			// Uses the same two-style split as the hot number, applied to the contribution count.
			String arContrib = StringUtils.formatStarNum(historyInfo.arContribNum);
			SpannableString spanArContrib = new SpannableString(arContrib);
			spanArContrib.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style5), 0, arContrib.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanArContrib.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style6), arContrib.length() - 1, arContrib.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holders[i].arContribstatDesTv.setText(spanArContrib, TextView.BufferType.SPANNABLE);
			//用户等级背景
			ProfileIconUtils.getInstance().setProfileLevelBackground(historyInfo.consumeLevelModel, holders[i].levelDesTv);
			StarUtil.setTagBoth(holders[i].liveVipIcon, holders[i].planetIcon, historyInfo.liveVipState,
					historyInfo.planetType,historyInfo.liveVipNewLogoWithMargin,
					historyInfo.planetLogo);//星标处理
		}  else if(stat_type == 3){
			StarUtil.setTagBoth(holders[i].startVipImg, holders[i].liveVipIcon, historyInfo.liveStar, historyInfo.star, historyInfo.liveVipState, false, historyInfo.liveVipNewLogoWithMargin ); //星标处理
			// An empty wealthUrl selects the backup level background, otherwise the regular one is
			// used. wealthUrl must not be null, since equals is called on it.
			if (historyInfo.wealthUrl.equals("")) {
				ProfileIconUtils.getInstance().setRankListWealthLevelBackupBackground(historyInfo.wealthStep, historyInfo.wealthLevel, holders[i].starViplevelDesTv);
			} else {
				ProfileIconUtils.getInstance().setRankListWealthLevelBackground(historyInfo.wealthStep, historyInfo.wealthLevel, holders[i].starViplevelDesTv);
			}
			LoadOptions loadOptions = new LoadOptions();
			// A new, unattached view serves only to fetch the wealth icon. The loaded drawable
			// goes onto the level text view, not onto this view.
			AutoAttachRecyclingImageView tempTopImageView = new AutoAttachRecyclingImageView(
					RenrenApplication.getContext());
			tempTopImageView.loadImage(historyInfo.wealthUrl, loadOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, RecyclingImageView view,
								LoadOptions options) {
						}

						@Override
						public boolean onNeedProgress() {
							return false;
						}

						@Override
						public void onLoadingProgress(int current, int total) {
						}

						@Override
						public void onLoadingFailed(String imageUri, RecyclingImageView view,
								LoadOptions options, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, RecyclingImageView view,
								LoadOptions options, Drawable drawable, boolean fromCache) {
							// The drawable is sized 16 dp square and set as the left compound
							// drawable with 2 dp padding. The other callbacks do nothing, so a
							// failed load leaves the text with only its background. Because i is
							// captured, the icon lands in the slot it was requested for.
							drawable.setBounds(0, 0, Methods.computePixelsWithDensity(16),
									Methods.computePixelsWithDensity(16));
							holders[i].starViplevelDesTv.setCompoundDrawables(
									drawable, null, null, null);
							holders[i].starViplevelDesTv.setCompoundDrawablePadding(
									Methods.computePixelsWithDensity(2));
						}

						@Override
						public void onLoadingCancelled(String imageUri, RecyclingImageView view,
								LoadOptions options) {
						}
					});
			// The text is the count, a space and a one-character unit. Example: a count of 120
			// gives a five-character string, with style1 on 0 to 4 (digits and space) and style2
			// on 4 to 5.
			String  tickets = historyInfo.starTicketCount + " 票";
			SpannableString spanTickets = new SpannableString(tickets);
			spanTickets.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_star_vip_tacket_style1), 0, tickets.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanTickets.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_star_vip_tacket_style2), tickets.length() - 1, tickets.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holders[i].starVipTicketTv.setText(spanTickets, TextView.BufferType.SPANNABLE);
		}
		// The description appears only when the response had a message. A null message leaves
		// descText as it was. It is set again for each bound slot.
		if (message != null) {
			descText.setVisibility(View.VISIBLE);
			descText.setText(message);
		}
		// Name binding and listener setup run last, after every mode-specific branch.
		handleNameTrim(historyInfo.userName,holders[i].userNameText,i);
		setListenersToView(holders[i],historyInfo);
	}
	
	private void setListenersToView(DiscoverHistoryHotRankHolder holder, final DiscoverHistoryHotRankInfo discoverHistoryHotRankInfos){
		if(discoverHistoryHotRankInfos == null || holder == null){
			return;
		}
		// The condition covers all three modes. Mode 2 still gets a listener so visitors see the
		// login prompt, but logged-in users are not taken anywhere.
		if (stat_type == 1
				|| stat_type == 3 || stat_type == 2 ) {
			holder.subLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!SettingManager.getInstance().isLogin()) {
						// 弹出未登入功能提示
						VisitorUnLoginPW pw = new VisitorUnLoginPW(mActivity,
								Variables.screenWidthForPortrait, -2,
								1,0, "other");
						// Opens the login prompt at the bottom of the window that holds the tapped
						// view.
						pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					} else {
						if (stat_type == 2) return ; // 爆料贡献榜点击点击不跳转
						// Uses the entry captured when the slot was bound, so a later rebind
						// installs a new listener with the new userId.
						showPersonalInfo(discoverHistoryHotRankInfos.userId);
					}
				}
			});
		}
	}

	private void showPersonalInfo(int userId) {
        ProfileFragment2016.show(mContext, userId);
	}

	private void handleNameTrim(String userName,TextView userNameText,int i) {
		// The name width is a third of the portrait screen width minus 10 dp on each side.
		// Example: if the screen is 1080 px and 10 dp converts to 30 px, the width is 360 - 60 =
		// 300 px.
		int width = Variables.screenWidthForPortrait/3 - Methods.computePixelsWithDensity(10)*2;
		ellipsizeText(userName, userNameText,userNametextPaint,width);
	}
	private void ellipsizeText(String source, TextView outEllipsize, TextPaint textPaint, int widh) {
		if(outEllipsize == null || source == null){
			return;
		}
		// Cuts the name with a trailing ellipsis to fit the width, measured with the 14-size
		// paint. A null name leaves the old text in place.
		outEllipsize.setText(TextUtils.ellipsize(source, textPaint, widh, TextUtils.TruncateAt.END).toString());
	}

	
	/**
	 * Holds the cached child views of one slot. There is one instance per slot, all created in
	 * initResources.
	 */
	public class DiscoverHistoryHotRankHolder{
		public LinearLayout subLayout;
		public CommonHeadImageView coverImg;
		public ImageView startVipImg;
		public IconImageView rankingImg;
		public TextView userNameText;
		public TextView hotNumText;
		public LinearLayout attibuteLayout;
		public TextView arContribstatDesTv;
		public TextView levelDesTv;
		public AutoAttachRecyclingImageView liveVipIcon;
		public AutoAttachRecyclingImageView planetIcon;
		public LinearLayout starVipTicketLayout;
		public TextView starViplevelDesTv;
		public TextView starVipTicketTv;
	}
	/**
	 * Has a fixed length of three. Slot i matches the sub-layout history_hot_rank_list_item(i+1).
	 */
	private DiscoverHistoryHotRankHolder[] holders = new DiscoverHistoryHotRankHolder[3];
	private TextPaint userNametextPaint;
	
	private TextView descText;
	private LinearLayout mShowLayout;
	private LoadOptions coverOptions;
	private Context mContext;
	private BaseActivity mActivity;
	private View dividerOne;
	private View dividerTwo;
	/**
	 * Holds the text from the latest successful response and is read during binding.
	 */
	private String message;
	protected INetResponse ArContribHistoryRankResponse = null;
	protected INetResponse historyHotRankResponse = null;
	/**
	 * Written by the parse in the network callback and read by setData on the UI thread.
	 */
	private List<DiscoverHistoryHotRankInfo> historyHotInfoList = new ArrayList<DiscoverHistoryHotRankInfo>();
	public boolean isRefresh = false;
	/**
	 * Chooses both the request to send and how each slot is bound: 1, 2 or 3.
	 */
	public int stat_type;
	/**
	 * Set only by the star-ticket response.
	 */
	public int totalCount;
}
