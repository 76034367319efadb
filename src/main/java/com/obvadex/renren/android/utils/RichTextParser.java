/*
 * Turns raw text for feeds, comments and chat into SpannableStringBuilder results in which HTML
 * anchors, URLs, emotion codes, "@name(id)" mentions, "#topic#" tags, reply names and telephone
 * numbers become styled, clickable spans. The public entry points chain the same steps in a fixed
 * order. parseHtmlHrefLinkUrl builds the builder first, parseEmotion and the parseLinkURL
 * overloads only add spans, and the steps that rewrite text (parseTopic, parseAT, parseReplyName)
 * run later and shift their offsets as they shorten the text. The single instance from getInstance
 * holds urlLinkMap, which parseHtmlHrefLinkUrl fills and getLinkOnClickListener reads, and
 * linkBitmap, which createLinkBitmap rebuilds for each link. Click listeners send taps to
 * profiles, groups, topic pages, contact screens, a report dialog or the browser.
 */
package com.obvadex.renren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.friends.AddFriendFragment;
import com.obvadex.renren.android.friends.ImportFriendsHeadImageFragment;
import com.obvadex.renren.android.friends.contact.ContactMatchFragment;
import com.obvadex.renren.android.friends.contact.GetFriendsFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupMembersFragmentProxy;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.publisher.activity.TopicDetailFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.emotion.utils.EmotionsTools;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextParser {

    public final String TAG = "com.obvadex.renren.android.utils.LinkAndEmotionParserUtil"; 

    /**
     * Created lazily by getInstance, so its urlLinkMap and linkBitmap are shared by every caller
     * of the parser.
     */
    private static RichTextParser instance;

	/**
	 * 正则规则：超链接 有歧义，注意
	 */
	private static final String REX_LINK = "(http://|https://|ftp://|www\\.)[a-zA-Z_0-9\\-]+(\\.[a-zA-Z_0-9\\-]+)+" + 
						"(\\:[0-9]+)*(/[#&\\-=?\\+%/\\.\\w]+)?[//]?(\\?([\\w]+=[\\w&]+)*)?";
	
	/**
	 * 超链接 匹配
	 */
	public static final Pattern LINK_PATTERN = Pattern.compile( REX_LINK,2) ;
	
	/**
	 * 正则规则 : @人的
	 */
	 private static final String REX_METION_USER = "@([^@()]+?)\\(\\d+?\\)" ;
	 
	/**
	 * 正则规则 : 回复人的
	 */
	 private static final String REX_METION_COMMENT_REPLY_USER = "rrname([^@])+?\\(\\d+\\)" ;
	
	/**
	 * @ 人的 匹配 
	 */
	static final Pattern METION_PATTERN = Pattern.compile(REX_METION_USER);
	
	/**
	 * 回复人的 匹配
	 */
	static final Pattern METION_PATTERN_COMMENT_REPLY = Pattern.compile(REX_METION_COMMENT_REPLY_USER);
	
	/**
	 * 正则规则 :电话
	 */
	private static final String REX_TELEPHONE = "(\\+\\d{2,3})?((\\d{3,4}-\\d{3,4}-\\d{1,4})|\\d{3,7}[\\-,\\ ]\\d{4,10}|\\(\\d{2,4}\\)\\d{4,11}|(\\d{5,20}))";
	
	/**
	 * 电话匹配
	 */
	static final Pattern TELEPHONE_PATTERN = Pattern.compile(REX_TELEPHONE);
	
	/**
	 * 正则规则：html 超链接
	 */
	private static final String REX_HTML_LINK = "<a[^>]*href=(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))[^>]*>(.*?)</a>";
	
	/**
	 * html 超链接 匹配
	 */
	static final Pattern HTTP_LINK_PATTERN = Pattern.compile( REX_HTML_LINK,2) ;
	
	/**
	 * 正则规则 :表情
	 */
    private static final String REX_EMOTION = "\\([a-zA-Z0-9\u4e00-\u9fa5]+?\\)";
    
    /**
     * 表情匹配
     */
    static final Pattern EMOTION_PATTERN = Pattern.compile(REX_EMOTION);
    
    /**
     * 秘书 跳转
     */
    private static final String REX_SECRETARY = "http://(.*)rrsecretary\\?native=(contacts|friends)";
    /**
     * Matches a link whose query ends in native=contacts or native=friends. getLinkOnClickListener
     * tests it on the link text before any urlLinkMap lookup and then picks the screen by that
     * suffix.
     */
    static final Pattern SECRETARY_PATTER = Pattern.compile(REX_SECRETARY);
    
   /**
    * 个人主页
    */
    private static final String REX_PROFILE = "http://(www\\.)?renren\\.com/([0-9]+)/profile";
    public static final Pattern PROFILE_PATTER = Pattern.compile(REX_PROFILE);
    
    private static final String REX_PROFILE_MT = "http://mt\\.renren\\.com/profile/([0-9]+)";
    /**
     * Second profile form, where the id follows "/profile/" and is group 1; getUserIdFromLink
     * tries it only when PROFILE_PATTER finds nothing.
     */
    public static final Pattern PROFILE_PATTER_MT = Pattern.compile(REX_PROFILE_MT);
    
    private static final String REX_IMPORT_FRIENDS_HEAD = "http://ios\\.mt\\.renren\\.com/rrsecretary\\?native=abHead";
    /**
     * Used in two places: parseHtmlHrefLinkUrl uses it to decide which anchors go into urlLinkMap,
     * and getLinkOnClickListener uses it to send a tap to ImportFriendsHeadImageFragment.
     */
    static final Pattern IMPORT_FRIENDS_HEAD_PATTER = Pattern.compile(REX_IMPORT_FRIENDS_HEAD);
    
    // #xxxx#(http_link)  
    private static final String REX_HASH_TAG = "#[^#]*#\\(http://huati\\.renren\\.com\\/[^)]*\\)";
    /**
     * Matches "#title#" followed at once by a parenthesised topic URL, e.g. "#Cats#(URL)". The
     * title may be empty ("##(...)") because [^#]* allows zero characters, and the URL part runs
     * to the first ')'.
     */
    public static final Pattern HASH_TAG_PATTER = Pattern.compile(REX_HASH_TAG);
    
    /**
     * 举报链接 匹配
     */
    static final Pattern REPORT_PATTERN = Pattern.compile(REX_HTML_LINK, 2);
    
    /**
     * Maps the link text found inside a recorded anchor to the import-head URL found in the same
     * anchor. parseHtmlHrefLinkUrl adds entries and getLinkOnClickListener looks a tapped link up
     * here first, so a mapping made in one call still applies in later calls on this instance.
     */
    private Map<String, String> urlLinkMap = new HashMap<>();
    
    /**
     * Private, so instances come only from getInstance.
     */
    private RichTextParser(){
    }
    
    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances
     * with separate maps.
     */
    public static synchronized RichTextParser getInstance() {
        if(instance==null) {
            instance= new RichTextParser();
        }
        return instance;
    }
	
    /**
     * Holds the most recent link image. Each createLinkBitmap call allocates a new bitmap and
     * reassigns this field, so spans made earlier keep the bitmap they were given.
     */
    private Bitmap linkBitmap;
    /**
     * Draws the link icon and the label "查看链接" side by side into one bitmap. Width is icon width
     * plus label width plus a 2-dp gap, and height is the font's ascent-to-descent distance. The
     * icon is centred vertically, and the label is drawn at baseline -ascent so its ascent starts
     * at the top edge. textSize goes through Methods.computePixelsTextSize before use.
     */
    private void createLinkBitmap(int textSize){
    	Bitmap bp = BitmapFactory.decodeResource(
				RenrenApplication.getContext().getResources(), R.drawable.feed_icon_weblink_new);
		TextPaint tp = new TextPaint();
		tp.setTextSize(Methods.computePixelsTextSize(textSize));
		tp.setColor(NewsfeedUtils.getColor(R.color.newsfeed_text_blue_color));
		tp.setAntiAlias(true);
		int padding = Methods.computePixelsWithDensity(2);
		float height = tp.descent() - tp.ascent(); 
		int width = (int) tp.measureText("查看链接");
		linkBitmap = Bitmap.createBitmap(bp.getWidth() + width + padding, (int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(linkBitmap);
		canvas.drawBitmap(bp, 0, (height - bp.getHeight()) / 2.0F, null);
		canvas.drawText("查看链接", bp.getWidth() + padding, - tp.ascent(), tp);
    }
    
    //解析被举报的局部文字为可点击链接，没有其他解析
    public SpannableStringBuilder parseReportLinkUrl(final Context context, final ChatMessageModel message) {
        // Only anchor markup becomes clickable here. Without a REPORT_PATTERN match the raw
        // message text is returned unchanged, and empty text gives an empty builder.
        String content = message.messageStr;
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        Matcher matcher = REPORT_PATTERN.matcher(content);
        if (!matcher.find()) {
            return ssb;
        }
        // Html.fromHtml strips the tags, so positions from here on refer to the decoded text
        // rather than to content.
        Spannable spannable = (Spannable) Html.fromHtml(content);
        
        SpannableStringBuilder style = new SpannableStringBuilder(spannable);
        URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
        if (urls == null || urls.length == 0)
            return style;

        // Removes every span Html.fromHtml produced, including any bold or colour styling, so that
        // only the report span set below is left on the text.
        style.clearSpans();
        ClickableSpan c = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Type 5 and a null reason go unchanged to reportGroupRequest once the user
                // confirms.
                RichTextParser.this.confirmReport(context, (short)5, null, message);
            }
        };
        // Takes start and end from each URLSpan in spannable. style was copied from spannable and
        // only its spans were cleared, so the text, and with it these offsets, is the same in
        // both.
        for (URLSpan urlSpan : urls) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
             style.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }
    
    //点击举报链接时，弹出举报确认框
    private void confirmReport(final Context context, final short type, final String chooseReason, final ChatMessageModel message){
        // Touching outside does not dismiss the dialog. Only the positive button sends the report;
        // the negative button has no listener, so it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.groupchat_setting_report_confirm_text));
        builder.setTitle(context.getResources().getString(R.string.groupchat_setting_report_confirm_title));
        builder.setPositiveButton(context.getResources().getString(R.string.groupchat_setting_report_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reportGroupRequest(type,chooseReason,message);
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.groupchat_setting_report_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    //发送举报消息的请求，并提示服务端的信息
    private void reportGroupRequest(final short type, final String reason, final ChatMessageModel model){
        // The callback handles only JsonObject responses. When Methods.noError accepts the
        // response, a Runnable posted to the application handler reads the outcome and shows the
        // server "summary" only when "code" is 1 and summary is non-empty, else the generic
        // failure string. Otherwise "error_msg", or the failure string when it is empty, is
        // toasted directly in the callback.
        ServiceProvider.reportGroup(new INetResponse(){
            @Override
            public void response(INetRequest request,
                    JsonValue response) {
                if(response instanceof JsonObject){
                    final JsonObject errorObj = (JsonObject) response;
                    if(Methods.noError(request, errorObj)) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                int code = (int) errorObj.getNum("code");
                                String summary = errorObj.getString("summary");
                                if(code == 1 && !TextUtils.isEmpty(summary)){
                                    Methods.showToast(summary,false);
                                }else{
                                    Methods.showToast(RenrenApplication.getContext().getString(R.string.groupchat_setting_report_fail), false);
                                }
                            }
                        });
                    } else {
                        String errorMsg = errorObj.getString("error_msg");
                        if(!TextUtils.isEmpty(errorMsg)){
                            Methods.showToast(errorMsg, false);
                        }else {
                            Methods.showToast(RenrenApplication.getContext().getString(R.string.groupchat_setting_report_fail), false);
                        }
                    }
                }
            }
            
        }, Long.valueOf(model.getMessageHistory().sessionId), type, reason, Integer.valueOf(model.getMessageHistory().data2), model.getMessageHistory().msgKey, false);
    }
	/**
	 * 解析html链接、表情、超链接和@人
	 * @param context
	 * @param content
	 * @return
	 */
    public SpannableStringBuilder parse(Context context, String content) {
    	// Passing null here resolves to the NewsfeedItem overload, not the boolean one (null
    	// cannot be a boolean), so String input is parsed without topics.
    	return parse(context, content, null);
    }
    
    public SpannableStringBuilder parse(Context context, CharSequence content) {
    	// As above: null selects the NewsfeedItem overload, so topics are skipped.
    	return parse(context, content, null);
    }
    
    public SpannableStringBuilder parse(Context context, CharSequence content, boolean topic) {
    	SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(content)) {
        	builder = parseHtmlHrefLinkUrl(context, content);
        	parseEmotion(builder);
        	parseLinkURL(context, builder);
        	if (topic) {
        		parseTopic(context, builder, null);
        	}
			parseAT(builder, R.color.newsfeed_text_blue_color);
			return builder.append(" ");
		}
		return builder;
    }
    
    public SpannableStringBuilder parse(Context context, CharSequence content, NewsfeedItem item) {
    	SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(content)) {
        	builder = parseHtmlHrefLinkUrl(context, content);
        	parseEmotion(builder);
        	parseLinkURL(context, builder);
        	// Topics are parsed only for a non-null item whose type isParseTopic accepts. The item
        	// is passed on so parseTopic can read its privacy level and type.
        	if (item != null && isParseTopic(item)) {
        		parseTopic(context, builder, item);
        	}
			parseAT(builder, R.color.newsfeed_text_blue_color);
			return builder.append(" ");
		}
		return builder;
    }
	
    /**
     * 解析评论内容中的html链接、表情、@人和回复人，返回解析后的文本
     * @param context
     * @param content
     * @return
     */
    public SpannableStringBuilder parseComment(Context context, CharSequence content) {
    	// Unlike parse, this skips URL detection and topics. After mentions it also rewrites
    	// "rrnameName(id)" reply markers, and it appends a trailing space to non-empty results.
    	SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(content)) {
        	builder = parseHtmlHrefLinkUrl(context, content);
        	parseEmotion(builder);
			parseAT(builder, R.color.newsfeed_text_blue_color);
			parseReplyName(builder, R.color.newsfeed_text_blue_color);
			return builder.append(" ");
		}
		return builder;
    }
    
    /**
     * 判断是内容是否要解析topic类型
     * @param item
     * @return
     */
    public boolean isParseTopic(NewsfeedItem item) {
    	// Returns true only for the listed feed type codes; a null item is never topic-parsed.
    	if (item == null) {
        	return false;
    	}
    	return item.getType() == 709 
    			|| item.getType() == 701
    			|| item.getType() == 103
    			|| item.getType() == 502
    			|| item.getType() == 4002
    			|| item.getType() == 2008
    			|| item.getType() == 2060
    			|| item.getType() == 4004
    			|| item.getType() == 4003
    			|| item.getType() == 2063
    			|| item.getType() == 2062
    			|| item.getType() == 2038
    			|| item.getType() == 2013;
    }
    
    /**
     * 判断内容是不是含有topic
     * @param content
     * @return
     */
	public boolean getIsTopicContent(String content) {
		// Only detects a topic. Full-width '＃' characters become '#' first, which keeps the length
		// unchanged. Then, for each HASH_TAG_PATTER match, the text after the first "#(" is
		// compared with shareTopicUrl, and the loop stops at the first match that passes. An
		// exception inside one match is printed and the next match is tried.
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		char[] ch = content.toCharArray();
		if (ch == null)
			return false;
		for (int i = 0; ch != null && i < ch.length; i++) {
			if (ch[i] == '＃')
				ch[i] = '#';
		}
		String st = String.valueOf(ch);		// 把替换的内容取出来用于判断是不是包含以#开头的，因为ch.toString()问题，只能用此方法
		boolean isContainsTopic = false;
		Matcher matcher = HASH_TAG_PATTER.matcher(st);
		while (matcher.find()) {
			try {
				String strTopicCont = matcher.group();
				if (TextUtils.isEmpty(strTopicCont)) {
					continue;
				}
				String strUrlPre = "#(";
				int indexUrlPre = strTopicCont.indexOf(strUrlPre);
				if (indexUrlPre < 0) {
					continue;
				}
				String strFullUrl = strTopicCont
						.substring(indexUrlPre + strUrlPre.length());
				if (strFullUrl == null) {
					continue;
				}
				String shareTopicUrl = "http://huati.meltavex.com";
				if (strFullUrl.startsWith(shareTopicUrl)) {
					isContainsTopic = true;
					break;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				continue;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				continue;
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				continue;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return isContainsTopic;
	}
    
    /**
     * 解析topic
     * 传入原始文本，返回解析 topic 后的文本
     * @param context
     * @param chs
     * @return
     */
    public  SpannableStringBuilder parseTopic(final Context context, SpannableStringBuilder chs, final NewsfeedItem mItem) {
		// The matcher runs over the snapshot st while chs is edited as topics are replaced, so
		// each match's offsets must be moved back by how much chs has already shrunk. contentLen
		// starts equal to st.length(), since the '＃' swap keeps length, and drops by the
		// characters each replacement removes.
		String content = chs.toString();
		if (TextUtils.isEmpty(content)) {
			return chs;
		}
		int contentLen = content.length();
		char[] ch = content.toCharArray();
		if (ch == null)
			return chs;
		for (int i = 0; ch != null && i < ch.length; i++) {
			if (ch[i] == '＃')
				ch[i] = '#';
		}
		String st = String.valueOf(ch);		// 把替换的内容取出来用于判断是不是包含以#开头的，因为ch.toString()问题，只能用此方法

		Matcher matcher = HASH_TAG_PATTER.matcher(st);
		while (matcher.find()) {
			try {
				final String strTopicCont = matcher.group();
				if (TextUtils.isEmpty(strTopicCont)) {
					continue;
				}
				String strUrlPre = "#(";
				// lastIndexOf finds the "#(" that joins title and URL. For "#Cats#(U)" the index
				// is 5, strTitle is "#Cats#" (index + 1 keeps the closing '#'), and strUrl is U
				// without the final ')'.
				int indexUrlPre = strTopicCont.lastIndexOf(strUrlPre);
				if (indexUrlPre < 0) {
					continue;
				}
				int start = matcher.start();
				int end = matcher.end();
				final String strTitle = strTopicCont.substring(0, indexUrlPre
						+ 1);
				// length-1是过滤掉结尾处的“)”
				final String strUrl = strTopicCont.substring(
						indexUrlPre + strUrlPre.length(), strTopicCont.length() - 1);
				if (TextUtils.isEmpty(strUrl)) {
					continue;
				}
				String shareTopicUrl = "http://huati.meltavex.com";
				if (strUrl.startsWith(shareTopicUrl)) {
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A tap opens TopicDetailFragment only when mItem is non-null, passing
							// source "feed" and the item's type as stype.
							if ( TextUtils.isEmpty(strTitle) ) {
								Methods.openUrlWithInnerWebview(strUrl, context);						
							} else {
								if (mItem != null) {
									Bundle bundle = new Bundle();
									bundle.putString("source", "feed");
									bundle.putInt("stype", mItem.getType());
									TopicDetailFragment.show(context, strTitle, strUrl, bundle);
								}
							}
						}
					};

					// 转换后的偏移量等于- (原长度 - 现长度)
					start -= (st.length() - contentLen);
					// Example: once "#Cats#(U)" with a 20-character U has been replaced,
					// contentLen is 22 below st.length(), so a later match found at 40 in st
					// starts at 18 in chs.
					end -= (st.length() - contentLen);
					//隐私级别不为99时话题显示为灰色且不可点击
					if (mItem != null && mItem.getPrivacyLevel() != 99) {
						chs.setSpan(new ChatTextViewClickableSpan(context.getResources().getColor(R.color.vc_0_0_1_newsfeed_item_text_gray), null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						chs.setSpan(new ChatTextViewClickableSpan(context.getResources().getColor(R.color.newsfeed_text_blue_color), listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					// The whole match is replaced by the title alone, which drops "(URL)" from the
					// visible text.
					chs.replace(start, end, strTitle);

					contentLen -= (strTopicCont.length() - strTitle.length());

				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return chs;
	}

	/**
	 * 解析聊天界面的链接,表情,@人,和解析手机号码
	 * @param context
	 * @param model
	 * @param telephoneSpan，是否需要解析手机号
	 * @return
	 */
	public SpannableStringBuilder parserLinkAndEmotionForChat(Context context,
			ChatMessageModel model, boolean telephoneSpan) {
		// Unlike parse, no HTML decoding happens here. The order is links, emotions, optional
		// phone numbers, then mentions in the chat highlight colour, and no trailing space is
		// appended.
		String content = model.messageStr;
		
		if(!TextUtils.isEmpty(content)) {
			SpannableStringBuilder chs = new SpannableStringBuilder(content);
			parseLinkURL(context, chs);
			parseEmotion(chs);
			if(telephoneSpan) {
				parseTelephone(context, chs, model);
			}
			parseAT(chs, R.color.group_chat_at_high_light);
			return chs;
		}
		return new SpannableStringBuilder();
	}

	/**
	 * The chat parse for plain text (a birthday wish): links, emotions and @names in atColorRes;
	 * no telephone numbers.
	 */
	public SpannableStringBuilder parserLinkAndEmotionForChat(Context context, String content, int atColorRes) {
		// Same chain without phone numbers, with the mention colour chosen by the caller.
		if(!TextUtils.isEmpty(content)) {
			SpannableStringBuilder chs = new SpannableStringBuilder(content);
			parseLinkURL(context, chs);
			parseEmotion(chs);
			parseAT(chs, atColorRes);
			return chs;
		}
		return new SpannableStringBuilder();
	}
	
	public static int getLinkColor4Chat(ChatMessageModel model) {
		// Received messages (isRecvFromServer true) use the "from" link colour; all others use the
		// "to" colour.
		return getColor(model.isRecvFromServer() ? R.color.chat_measage_link_color_from : R.color.chat_measage_link_color_to);
	}
	
	public static int getColor(int resId) {
		return RenrenApplication.getContext().getResources().getColor(resId);
	}
	
	/**
	 * 解析手机号
	 * @param context
	 * @param chs
	 * @return
	 */
    public  SpannableStringBuilder parseTelephone(Context context, SpannableStringBuilder chs, ChatMessageModel model) {
		String content = chs.toString();
		
		int spanColor = getLinkColor4Chat(model);
		
		if (TextUtils.isEmpty(content)) {
			return chs;
		}
		
		// Phone spans use the chat link colour from getLinkColor4Chat and a TelephoneClickListener
		// that carries the matched text.
		Matcher matcher = TELEPHONE_PATTERN.matcher(content);
		
		// -1 never equals a match start, so the first match always gets a span. A match that
		// begins exactly where the previous one ended gets none: a run of 25 digits gives a
		// 20-digit match (the \d{5,20} branch) and then a 5-digit match at its end, and only the
		// first becomes clickable.
		int lastEnd = -1;
		while (matcher.find()) {
			String telephone = matcher.group();
			if (TextUtils.isEmpty(telephone)) {
				continue;
			}
			ChatTextViewClickableSpan span = new ChatTextViewClickableSpan(spanColor, new TelephoneClickListener(context, telephone));
			//紧接上一个号码的匹配不设置span
			if (lastEnd != matcher.start()) {
				chs.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			lastEnd = matcher.end();
		}
		
		return chs;
	}
    
    /**
     *解析html 中的超链接 
     * @param chs
     * @return style
     */
    public  SpannableStringBuilder parseHtmlHrefLinkUrl(final Context context, final CharSequence chs) {
    	// Two passes. The first walks every <a ...>...</a>; when an anchor contains an import-head
    	// URL, the first LINK_PATTERN match inside that anchor's markup is recorded in urlLinkMap
    	// as a key mapped to the import-head URL. Content with no anchor comes back as a plain
    	// copy without HTML decoding.
    	if (chs == null)
        	return new SpannableStringBuilder();
        SpannableStringBuilder style = new SpannableStringBuilder(chs);
    	Matcher matcher = HTTP_LINK_PATTERN.matcher(chs);
		if (!matcher.find()) {
			return style;
		} else {
			do {
				String httpLink = matcher.group();
				Matcher matcherImportFriendsHead = IMPORT_FRIENDS_HEAD_PATTER 
						.matcher(httpLink);
				String linkUrl = "";
				Matcher[] matchers = {
					matcherImportFriendsHead
				};
				
				for (int i = 0; i < matchers.length; i++) {
					if (matchers[i].find()) {
						linkUrl = matchers[i].group();
						break;
					}
				}
				// linkUrl stays "" unless an import-head URL was found in this anchor, so only
				// such anchors reach urlLinkMap.
				if (!linkUrl.isEmpty()) {
					Matcher matcherManialHref = LINK_PATTERN.matcher(httpLink);
					if (matcherManialHref.find()) {
						urlLinkMap.put(matcherManialHref.group(), linkUrl);
					}
				}
			} while (matcher.find());
		}
    	// The second pass decodes the whole text with Html.fromHtml, and the decoded result
    	// replaces style, discarding the copy made above.
    	Spannable html = (Spannable)Html.fromHtml(chs.toString());
        URLSpan[] urls = html.getSpans(0, html.length(), URLSpan.class);
        style = (SpannableStringBuilder) html;
        if ( urls == null || urls.length == 0 )
        	return style;
        
        for(final URLSpan urlSpan: urls){
        	// URLs recorded in urlLinkMap get no browser span here. Every URLSpan is removed
        	// either way, so the anchor text keeps only the spans added in this loop.
        	if (!urlLinkMap.containsKey(urlSpan.getURL())) {
	        	View.OnClickListener l = new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						stopVoiceIfNeed();
						Methods.startDownloadWithBrowser(
								urlSpan.getURL(), context);
					}
				};
	        	// A tap stops any playing voice message and then hands the href to
	        	// Methods.startDownloadWithBrowser.
	        	TextViewClickableSpan c = new TextViewClickableSpan(getColor(R.color.navy_blue2), l);
	        	style.setSpan(c, style.getSpanStart(urlSpan), style.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        	style.removeSpan(urlSpan);
        }
        return style;
    }
    
    /**
     * Handles HTML anchors and plain URLs only; emotions, topics and mentions stay as text.
     */
    public SpannableStringBuilder parserOnlyLink(Context context, String content) {
    	if(!TextUtils.isEmpty(content)) {
    		SpannableStringBuilder ssb = parseHtmlHrefLinkUrl(context, content);
    		parseLinkURL(context, ssb);
    		return ssb;
    	}
    	return new SpannableStringBuilder();
    }
    
    /**
	 * 解析文本中的url 链接，设置点击事件并以链接图标显示
	 * 
	 * @param context
	 * @param chs
	 * @return
	 */
	 private  SpannableStringBuilder parseLinkURL(final Context context, SpannableStringBuilder chs) {
		
		if (TextUtils.isEmpty(chs)) {
			return chs;
		}
		Matcher matcher = LINK_PATTERN.matcher(chs);
		while (matcher.find()) {
			String link = matcher.group();			
			if (TextUtils.isEmpty(link)) {
				continue;
			}
			if (link.startsWith("www")) {
				link = "http://" + link;
			}
			View.OnClickListener l = getLinkOnClickListener(link, context);
			
			TextViewClickableSpan span = new TextViewClickableSpan(Color.WHITE, l);
			
			int start = matcher.start();
			int end = matcher.end();
			
			createLinkBitmap(15);
			chs.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chs.setSpan(new VerticalImageSpan(context, linkBitmap), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return chs;
	}
	 
	/**
	 * Same as the private overload, but the link image is drawn at the caller's textSize.
	 */
	public  SpannableStringBuilder parseLinkURL(final Context context, int textSize, SpannableStringBuilder chs) {
		if (TextUtils.isEmpty(chs)) {
			return chs;
		}
		Matcher matcher = LINK_PATTERN.matcher(chs);
		while (matcher.find()) {
			String link = matcher.group();
			if (TextUtils.isEmpty(link)) {
				continue;
			}
			if (link.startsWith("www")) {
				link = "http://" + link;
			}
			View.OnClickListener l = getLinkOnClickListener(link, context);
			TextViewClickableSpan span = new TextViewClickableSpan(Color.WHITE, l);

			int start = matcher.start();
			int end = matcher.end();
			
			createLinkBitmap(textSize);
			chs.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chs.setSpan(new VerticalImageSpan(context, linkBitmap), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return chs;
	}
	
	/** Gives the click of a link in parsed text. */
	public interface LinkClickCallback {
		/**
		 * Returning null makes the parser use its own routing for that link.
		 */
		View.OnClickListener getLinkClick(String linkUrl);
	}

	/** Links with the link icon; a tap does what the callback gives (else opens the link). */
	public SpannableStringBuilder parseLinkURL(final Context context, int textSize, SpannableStringBuilder chs,
			LinkClickCallback callback) {
		if (TextUtils.isEmpty(chs)) {
			return chs;
		}
		Matcher matcher = LINK_PATTERN.matcher(chs);
		while (matcher.find()) {
			String link = matcher.group();
			if (TextUtils.isEmpty(link)) {
				continue;
			}
			if (link.startsWith("www")) {
				link = "http://" + link;
			}
			// A null callback, or a null listener from it, falls back to getLinkOnClickListener.
			View.OnClickListener l = callback == null ? null : callback.getLinkClick(link);
			if (l == null) {
				l = getLinkOnClickListener(link, context);
			}
			createLinkBitmap(textSize);
			chs.setSpan(new TextViewClickableSpan(Color.WHITE, l), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chs.setSpan(new VerticalImageSpan(context, linkBitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return chs;
	}

	/** What a tap on a link of a feed item does. */
	public View.OnClickListener getLinkOnClickListener(String linkUrl, Context context, Object item) {
		// The item is ignored; routing depends only on the link.
		return getLinkOnClickListener(linkUrl, context);
	}

	public SpannableStringBuilder commonParse(Context context, CharSequence content) {
		// Without a listener, links use the default routing and topics are coloured but not
		// clickable.
		return commonParse(context, content, null);
	}

	/**
	 * Text of the new feeds, essays and comments: html links, emotions, links, #topics# and
	 * mentions. With a listener, links and topics (when checkTopicStatus allows) report to it.
	 */
	public SpannableStringBuilder commonParse(final Context context, CharSequence content,
			final com.obvadex.renren.android.feed.listeners.TitleTextClickListener listener) {
		// Unlike parse, no trailing space is appended. Topics here are the plain "#name#" form
		// from COMMON_TOPIC_PATTERN, not the "#title#(URL)" form that parseTopic handles.
		if (TextUtils.isEmpty(content)) {
			return new SpannableStringBuilder();
		}
		SpannableStringBuilder builder = parseHtmlHrefLinkUrl(context, content);
		parseEmotion(builder);
		if (listener == null) {
			parseLinkURL(context, builder);
		} else {
			parseLinkURL(context, 15, builder, new LinkClickCallback() {
				@Override
				public View.OnClickListener getLinkClick(final String linkUrl) {
					return new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.clickLink(linkUrl);
						}
					};
				}
			});
		}
		// Matches do not overlap: in "#a#b#" only "#a#" is found, because the search resumes after
		// its closing '#'. A name has 1 to 50 characters and no newline.
		Matcher topicMatcher = COMMON_TOPIC_PATTERN.matcher(builder);
		while (topicMatcher.find()) {
			final String topicName = topicMatcher.group(1);
			View.OnClickListener topicClick = null;
			// A topic is clickable only when a listener exists and its checkTopicStatus accepts
			// the name; otherwise the span only colours it.
			if (listener != null && listener.checkTopicStatus(topicName)) {
				topicClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickTopic(topicName);
					}
				};
			}
			builder.setSpan(new TextViewClickableSpan(getColor(R.color.newsfeed_text_blue_color), topicClick),
					topicMatcher.start(), topicMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		parseAT(builder, R.color.newsfeed_text_blue_color);
		return builder;
	}

	/**
	 * Declared after its use in commonParse, which is fine for a static final field: it is set
	 * when the class initialises, before getInstance can create the instance.
	 */
	private static final Pattern COMMON_TOPIC_PATTERN = Pattern.compile("#([^#\\n]{1,50})#");

	/**
	 * A chat message in the given text colour (0: the view's own colour, as the chat rows pass it): links
	 * (isLink), emotions, mentions (isAt).
	 */
	public SpannableStringBuilder parserMessageForChat(Context context, String message, int textColor,
			boolean isRecvFromServer, boolean isLink, boolean isAt) {
		// With textColor 0 no colour span is added, so the view's own colour shows.
		if (TextUtils.isEmpty(message)) {
			return new SpannableStringBuilder();
		}
		SpannableStringBuilder chs = new SpannableStringBuilder(message);
		if (textColor != 0) {
			// INCLUSIVE_INCLUSIVE keeps the colour span over text that later edits insert at its
			// very start or end, such as the names parseAT writes in place of "@name(id)".
			chs.setSpan(new android.text.style.ForegroundColorSpan(textColor), 0, chs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		if (isLink) {
			parseLinkURL(context, chs);
		}
		parseEmotion(chs);
		if (isAt) {
			parseAT(chs, R.color.group_chat_at_high_light);
		}
		return chs;
	}

	/** "title：comment" (the title in the link colour), "[图片]" after it when the comment has an image. */
	public SpannableStringBuilder parseComment(Context context, String title, String comment, String commentImage) {
		// The title span is EXCLUSIVE_EXCLUSIVE, so text appended after it (the parsed comment and
		// the image marker) does not take the title colour. With an empty title nothing is
		// coloured.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(title)) {
			builder.append(title).append("：");
			builder.setSpan(new android.text.style.ForegroundColorSpan(getColor(R.color.newsfeed_text_blue_color)),
					0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!TextUtils.isEmpty(comment)) {
			// Appending a spanned result keeps its spans, so mentions and emotions in the comment
			// stay styled.
			builder.append(parseComment(context, comment));
		}
		if (!TextUtils.isEmpty(commentImage)) {
			builder.append("[图片]");
		}
		return builder;
	}

	/** Links of a forwarded message in the given colour (underlined when asked). */
	public SpannableStringBuilder parseMessageLink(Context context, SpannableStringBuilder chs, int color, final boolean underline) {
		if (TextUtils.isEmpty(chs)) {
			return chs;
		}
		Matcher matcher = LINK_PATTERN.matcher(chs);
		while (matcher.find()) {
			String link = matcher.group();
			if (link.startsWith("www")) {
				link = "http://" + link;
			}
			chs.setSpan(new TextViewClickableSpan(color, getLinkOnClickListener(link, context)),
					matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (underline) {
				chs.setSpan(new android.text.style.UnderlineSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return chs;
	}

	/**
	 * The title of a shared feed or topic: the "title" parameter when the text is a link, else the
	 * text itself, parsed (with topics when asked); null when there is none.
	 */
	public SpannableStringBuilder parseFeedTitle(Context context, String title, NewsfeedItem item, boolean topic) {
		if (TextUtils.isEmpty(title)) {
			return null;
		}
		String text = title;
		if (title.startsWith("http://") || title.startsWith("https://")) {
			text = Uri.parse(title).getQueryParameter("title");
			if (TextUtils.isEmpty(text)) {
				return null;
			}
		}
		// A non-null item picks topics by its type through isParseTopic; otherwise the topic flag
		// decides.
		return item != null ? parse(context, text, item) : parse(context, text, topic);
	}

	/** A comment under a feed: "name：text", the name opening the commenter's page, "[图片]" for an image. */
	public SpannableStringBuilder parseFeedListComment(Context context, String userName, long userId, String content, String imageUrl) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The name span is set before "：" is appended and is EXCLUSIVE_EXCLUSIVE, so the colon and
		// the body are outside the clickable name. A tap opens the page of userId, which
		// MentionClickListenerImpl parses back from its string form.
		if (!TextUtils.isEmpty(userName)) {
			builder.append(userName);
			builder.setSpan(new TextViewClickableSpan(getColor(R.color.newsfeed_text_blue_color),
					new MentionClickListenerImpl(String.valueOf(userId), userName)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append("：");
		}
		if (!TextUtils.isEmpty(content)) {
			builder.append(commonParse(context, content));
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			builder.append("[图片]");
		}
		return builder;
	}

	/**
	 * A comment with no content object shows only the name and the colon.
	 */
	public SpannableStringBuilder parseFeedListComment(Context context, CommentItemBean comment) {
		CommentItemBean.CommentContent content = comment.getComment();
		return parseFeedListComment(context, comment.nickname, comment.uid,
				content == null ? null : content.text, content == null ? null : content.img_url);
	}

	/** A reply: "name 回复 repliedName：text" (both names open their pages), or "name：text". */
	public SpannableStringBuilder parseChildComment(Context context, CommentItemBean comment) {
		// A reply with target id 0 or no target name is shown as a plain comment.
		if (comment.reply_to_user_id == 0 || TextUtils.isEmpty(comment.reply_to_user_name)) {
			return parseFeedListComment(context, comment);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// A null nickname becomes "", so the first clickable span covers an empty range at 0.
		String name = comment.nickname == null ? "" : comment.nickname;
		builder.append(name);
		builder.setSpan(new TextViewClickableSpan(getColor(R.color.newsfeed_text_blue_color),
				new MentionClickListenerImpl(String.valueOf(comment.uid), name)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" 回复 ");
		int start = builder.length();
		builder.append(comment.reply_to_user_name);
		builder.setSpan(new TextViewClickableSpan(getColor(R.color.newsfeed_text_blue_color),
				new MentionClickListenerImpl(String.valueOf(comment.reply_to_user_id), comment.reply_to_user_name)),
				start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("：");
		CommentItemBean.CommentContent content = comment.getComment();
		if (content != null && !TextUtils.isEmpty(content.text)) {
			builder.append(commonParse(context, content.text));
		}
		if (content != null && !TextUtils.isEmpty(content.img_url)) {
			builder.append("[图片]");
		}
		return builder;
	}

	/**
	 * Returns 0 when neither profile form matches or parsing fails. A null url, or an id too large
	 * for a long, throws inside the try, and the catch turns that into 0 as well.
	 */
	public long getUserIdFromLink(String url) {
		long uid = 0;
		try {
			Matcher matcher = PROFILE_PATTER.matcher(url);
			Matcher matcherMT = PROFILE_PATTER_MT.matcher(url);
			String uidString = null;
			if (matcher.find()) {
				uidString = matcher.group(2);
			} else if (matcherMT.find()) {
				uidString = matcherMT.group(1);
			}
			if (uidString != null) {
				uid = Long.valueOf(uidString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}
	 
	 /**
	  * Routing for a tapped link: the link is first swapped for its urlLinkMap target if it has
	  * one, and a profile id in that target opens the user page. Next, the secretary pattern,
	  * tested on the link before the lookup, opens contact or friend screens. Then the import-head
	  * pattern, tested on the target, opens ImportFriendsHeadImageFragment. Anything else goes to
	  * the browser, and only the first matching case builds a listener.
	  */
	 private View.OnClickListener getLinkOnClickListener(final String linkOrigin, final Context context) {
		 	final String link = linkOrigin;
			Matcher MatcherSecretary = SECRETARY_PATTER.matcher(link);
			String linkUrl;
			if (urlLinkMap.containsKey(link)) {
				linkUrl = urlLinkMap.get(link);
			} else {
				linkUrl = link;
			}
			Matcher matcherImportFriendsHead = IMPORT_FRIENDS_HEAD_PATTER.matcher(linkUrl);
			final long userId = getUserIdFromLink(linkUrl);		
			//点击跳到用户主页，不是调用webview
			View.OnClickListener listener = null;
			if (userId != 0) {
				listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserFragment2.show(VarComponent.getCurrentActivity(), userId, "");
				}
				};
			} else if (MatcherSecretary.find()) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						stopVoiceIfNeed();
						// Nothing happens unless the context is a BaseActivity. For a "contacts"
						// link, the contact-match setting picks GetFriendsFragment when on and
						// ContactMatchFragment when off; a "friends" link pushes
						// AddFriendFragment.
						if (context instanceof BaseActivity) {
							if(link.endsWith("contacts")){
								//开启好友匹配时，直接跳到快速添加页面，没开启，直接跳到匹配页面
								if (SettingManager.getInstance().isContactMatchTurnOn()) {
									GetFriendsFragment.show((BaseActivity) context);
								} else {
											ContactMatchFragment.show(
													(BaseActivity) context);
											
								}
							}
							else if(link.endsWith("friends")){
								((BaseActivity) context).pushFragment(AddFriendFragment.class, null, null);
							}
						}
					}
				};
			} else if (matcherImportFriendsHead.find()) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (context instanceof BaseActivity) {
							((BaseActivity)context).pushFragment(
									ImportFriendsHeadImageFragment.class, null, null);
						}
					}
				};
			} else {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopVoiceIfNeed();
						// Links whose text contains the public-account path are first offered to
						// WebProtocolDealUtil.dealWithPublicUrl, and a true return ends the tap.
						// Otherwise the browser opens the link as tapped, not its urlLinkMap
						// target.
						if (link.contains("//public.meltavex.com/")) { // 官方公共账号
							if(WebProtocolDealUtil.dealWithPublicUrl(v, link, context)) {
								return;
							}
						}
						Methods.startDownloadWithBrowser(link, context);
					}
				};
			}
			return listener;
	 }
	  
	 /**
	  * 解析表情
	  */
	public  SpannableStringBuilder parseEmotion(SpannableStringBuilder builder) {
		// Only adds spans and never edits the text, so it can run anywhere in a chain without
		// shifting offsets. A code like "(abc)" becomes an image only when
		// EmotionsTools.emotionsMap has that exact key, parentheses included.
		String content = builder.toString();
		if (TextUtils.isEmpty(content)) {
			return builder;
		}
		Matcher matcher = EMOTION_PATTERN.matcher(content);
		while (matcher.find()) {
			String emotion = matcher.group();
			if (!EmotionsTools.emotionsMap.containsKey(emotion)) {
				continue;
			}
			builder.setSpan( EmotionsTools.getEmotion(emotion), matcher
					.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	 * Counts with the same filter as parseEmotion and returns 0 for null or empty text.
	 */
	public static int getEmotionCount(String content) {
		if (TextUtils.isEmpty(content)) {
			return 0;
		}
		int count = 0;
		Matcher matcher = EMOTION_PATTERN.matcher(content);
		while (matcher.find()) {
			String emotion = matcher.group();
			if (!EmotionsTools.emotionsMap.containsKey(emotion)) {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * 解析@
	 * 
	 * @param chs
	 * @return
	 */
	public  SpannableStringBuilder parseAT(SpannableStringBuilder chs, int colorRes) {
		// The matcher runs over the snapshot content while each replacement shortens chs.
		// contentLen tracks the current length of chs, so content.length() - contentLen is the
		// shrink so far, and each match's offsets are moved back by that amount.
		String content = chs.toString();
		if (TextUtils.isEmpty(content)) {
			return chs;
		}

		Matcher matcher = METION_PATTERN.matcher(content);
		int contentLen = content.length();
		while (matcher.find()) {
			String str = matcher.group();
			int strLen = str.length();
			int start = matcher.start();
			int end = matcher.end();
			/*
			 * 过滤 @name(userid) 中的@name 和 userid
			 */
			int nameLen = str.indexOf(")") - str.indexOf("(") - 1;
			String name = str.substring(str.indexOf("@"), strLen - nameLen - 2);
			String userId = str.substring(strLen - nameLen - 1, strLen - 1).trim();
			
			// An id with a leading '0' marks a group: "@Club(0456)" gives group id "456" and a
			// MentionGroupClickImpl. Any other id gets a MentionClickListenerImpl with the name
			// minus its '@'.
			if (userId.startsWith("0")) {
				String groupId = userId.substring(1);
				TextViewClickableSpan span = new TextViewClickableSpan(name, getColor(colorRes),
						new MentionGroupClickImpl(groupId));
				// 转换后的偏移量等于- (原长度 - 现长度)
				start -= (content.length() - contentLen);
				end -= (content.length() - contentLen);
				chs.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				TextViewClickableSpan span = new TextViewClickableSpan(name, getColor(colorRes),
						new MentionClickListenerImpl(userId, name.substring(1, name.length())));
				// 转换后的偏移量等于- (原长度 - 现长度)
				start -= (content.length() - contentLen);
				end -= (content.length() - contentLen);
				chs.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			// "@Tom(123)" becomes "@Tom", so chs shrinks by 5, and a later match at content
			// position 30 is set at 25.
			chs.replace(start, end, name);

			contentLen -= (str.length()- name.length());
		}
		return chs;
	}

	private  SpannableStringBuilder parseReplyName(SpannableStringBuilder chs, int colorRes) {
		String content = chs.toString();
		if (TextUtils.isEmpty(content)) {
			return chs;
		}

		Matcher matcher = METION_PATTERN_COMMENT_REPLY.matcher(content);
		int contentLen = content.length();
		while (matcher.find()) {
			String str = matcher.group();
			int strLen = str.length();
			int start = matcher.start();
			int end = matcher.end();
			/*
			 * 过滤 rrname名字(userid) 中的 rrname名字 和 userid
			 */
			int nameLen = str.indexOf(")") - str.indexOf("(") - 1;
			String name = str.substring(str.indexOf("rrname"), strLen - nameLen - 2);
			String userId = str.substring(strLen - nameLen - 1, strLen - 1).trim();
			
			if (userId.startsWith("0")) {
				String groupId = userId.substring(1);
				TextViewClickableSpan span = new TextViewClickableSpan(name, getColor(colorRes),
						new MentionGroupClickImpl(groupId));
				// 转换后的偏移量等于- (原长度 - 现长度)
				start -= (content.length() - contentLen);
				end -= (content.length() - contentLen);
				chs.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				TextViewClickableSpan span = new TextViewClickableSpan(name, getColor(colorRes),
						new MentionClickListenerImpl(userId, name.substring("rrname".length(), name.length())));
				// 转换后的偏移量等于- (原长度 - 现长度)
				start -= (content.length() - contentLen);
				end -= (content.length() - contentLen);
				chs.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The span is built with the marked name, but the shown text drops every "rrname", so
			// "rrnameAnn(77)" becomes "Ann" and chs shrinks by 10.
			String displayName = name.replace("rrname", "");
			chs.replace(start, end, displayName);

			contentLen -= (str.length()- displayName.length());
		}
		return chs;
	}
	
	/**
	 * @ 人的 listener
	 */
	class MentionClickListenerImpl implements View.OnClickListener {
		final String userId;
		final String userName;
		
		MentionClickListenerImpl(String userId, String userName) {
			this.userId = userId;
			this.userName = userName;
		}
		
		@Override
		public void onClick(View v) {
			// Playback is stopped before the empty-id check, so even a tap that does nothing else
			// stops any playing voice.
			stopVoiceIfNeed();
			if (TextUtils.isEmpty(userId))
				return;

			try {
				// A non-numeric or out-of-range id throws NumberFormatException, and the tap is
				// then ignored.
				long userId = Long.parseLong(this.userId);
				Bundle transferData = new Bundle();
				transferData.putLong("uid", userId);
				transferData.putString("name", userName);
				UserFragment2.show(VarComponent.getRootActivity(), userId, userName);
			} catch (NumberFormatException ex) {
				// 非法的用户id，不做处理
			}
		}
	}
	
	/**
	 * 群组 @ 
	 * 进入群组详情页
	 */
	class MentionGroupClickImpl implements View.OnClickListener {
		final String groupId;
		
		MentionGroupClickImpl(String groupId) {
			this.groupId = groupId;
		}
		
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(groupId)) {
				return;
			}
			// A group not held locally is shown from a new GroupInfo that carries only its id.
			GroupInfo group = GroupManager.INSTANCE.getLocalGroupInfo(Long.valueOf(groupId));
			if (group == null) {
				group = new GroupInfo();
				group.groupId = Long.valueOf(groupId);
			}
			LbsGroupMembersFragmentProxy.show(VarComponent.getRootActivity(), group, 4);
		}
	}

    /**
     * 停止语音 如果在播放
     */
    private void stopVoiceIfNeed() {
        SoundPlayer player = SoundPlayer.getInstance();
        SoundPlayer.State state = player.getState();
        // PLAYING and SUSPENDED both count as active, so a suspended sound is stopped too.
        if( state == SoundPlayer.State.PLAYING || state == SoundPlayer.State.SUSPENDED ) {
                Methods.stopSoundPlayer();
        }
   }
	
	/**
	 * One object serves as the span's tap handler and as the item listener of the two dialogs
	 * built in its constructor. onClick(DialogInterface, int) tells the dialogs apart by identity.
	 * The title is the chat_telephone_dialog_title string with the number filled in.
	 */
	public static class TelephoneClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
		final Context mContext;
		final String mPhoneNum;
		final String mTitle;
		final AlertDialog mAlertDialog;
		final AlertDialog mSaveContactDialog;
		
		public TelephoneClickListener(Context context, String phoneNum) {
			this.mContext = context;
			this.mPhoneNum = phoneNum;
			this.mTitle = mContext.getString(R.string.chat_telephone_dialog_title, mPhoneNum);
			// The switch below reads positions 0, 1 and 2 of chat_telephone_operations as dial,
			// open the save dialog, and close.
			this.mAlertDialog = new AlertDialog.Builder(context).setTitle(this.mTitle).setItems(R.array.chat_telephone_operations, this).create();
			this.mSaveContactDialog = new AlertDialog.Builder(context).setTitle(this.mTitle).setItems(R.array.chat_telephone_save2contact_operations, this).create();
		}
		
		@Override
		public void onClick(View v) {
			mAlertDialog.show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog == mAlertDialog) {
				switch (which) {
				case 0:
					// Dashes are removed before the tel: URI is built, so "123-4567-890" dials
					// "1234567890". ACTION_DIAL opens the dialer with the number filled in but
					// does not place the call.
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNum.replaceAll("-", "")));
					mContext.startActivity(dialIntent);
					break;
				case 1:
					mSaveContactDialog.show();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			} else if (dialog == mSaveContactDialog) {
				switch (which) {
				case 0:
					// Position 0 inserts a new contact with the number prefilled; position 1 lets
					// the user add it to an existing contact or create one.
					Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
					addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
					addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE , mPhoneNum); 
					mContext.startActivity(addContactIntent);
					break;
				case 1:
					Intent updateContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					updateContactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
					updateContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhoneNum);
					mContext.startActivity(updateContactIntent);
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		}
	}
}
