/*
 * Renders a location-share chat bubble. It shows the POI layout with a frame chosen by message
 * direction. It displays the place text from data2 and wires a long press on the map image to
 * select the message. It sets a default picture and asks ServiceProvider to download the map image
 * at data3. When a valid image comes back, it is cut to rounded corners and posted back onto the
 * ImageView.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 地点分享
 * 
 */
public class ChatItemFacade_Poi extends ChatItemFacade {

	@Override
	protected void facadeByChild(View imageChoice,
			final ChatMessageModel messageModel, final ChatListAdapter adapter) {

		final View itemRootView = imageChoice
				.findViewById(R.id.chat_poi_layout);
		itemRootView.setVisibility(View.VISIBLE);
		if (messageModel.isRecvFromServer()) {
			ThemeManager.getInstance().add(itemRootView, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
		} else {
			ThemeManager.getInstance().add(itemRootView, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
		}
		TextView textView = (TextView) imageChoice
				.findViewById(R.id.chat_poi_text);
		RoundedImageView imgView = (RoundedImageView) imageChoice
				.findViewById(R.id.chat_poi_map_img);
		MessageHistory messageHistory = messageModel.getMessageHistory();
		if (!TextUtils.isEmpty(messageHistory.data2)){
			textView.setText(messageHistory.data2);
			textView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the text's space in the layout when there is no
			// place text.
			textView.setVisibility(View.INVISIBLE);
		}
		
		imgView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				adapter.imageChoiceSelect(messageModel);
				// Returning false leaves the long press unconsumed after the adapter has marked
				// the message as chosen.
				return false;
			}
		});
		imgView.setImageResource(R.drawable.chat_defaultpic);
		setImageView(imgView,messageHistory.data3);
		imgView.setVisibility(View.GONE);
	}

	
	/**
	 * The image is replaced only when the response is a JsonObject that passes Methods.noError,
	 * carries non-null "img" bytes, and decodes to a non-null bitmap; every other case leaves the
	 * current image in place.
	 */
	public void setImageView(final ImageView imageView, String url) {
		Log.v("chatpoi", "itemfacade poi url--"+url);
		INetResponse listener = new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue result) {
				if (result instanceof JsonObject) {
					Log.v("chatpoi", "--"+result.toString());
					JsonObject json = (JsonObject) result;
		
					if (Methods.noError(req, json)) {
						byte[] bytes =json.getBytes("img");
						if (bytes != null) {
							final Bitmap roundedBitmap = Methods.createImage(
									this, bytes);
							if (roundedBitmap != null) {
								final Bitmap rectBitmap = getRoundedCornerBitmap(roundedBitmap,
												10);
								// The view update is posted to the application handler instead of
								// being done directly inside the network response callback.
								RenrenApplication.getApplicationHandler().post(new Runnable() {
									
									@Override
									public void run() {
										imageView.setImageBitmap(rectBitmap);
									}
								});
							}
						}
				
					}
				}
			}
		};
		// With a null URL no request is made and the default picture stays.
		if (url != null)
			ServiceProvider.downloadImg(url, listener, 0);
	}	
	
	/**
	 * 将图片转成圆角
	 * @param bitmap
	 * 			图片
	 * @param pixels
	 * 			圆角半径
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		// The output is a new ARGB_8888 bitmap the same size as the input, so its corners can hold
		// transparent pixels; the input bitmap itself is not drawn on.
		Bitmap output = Bitmap
				.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(output);
		
		// Under SRC_IN only the alpha of this mask colour matters, so any opaque colour gives the
		// same result.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// 画出4个圆角
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// 为后绘制的图片设置图像混合模式(SRC_IN) 取两层绘制交集,显示上层
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 绘制图片
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		// With a 100x80 bitmap and radius 10, every pixel inside the 100x80 rounded rectangle
		// keeps its source colour, and the pixels outside the four 10-pixel corner arcs stay
		// transparent.
		return output;
	}
	

}
