/*
 * Holds one gift-sending record for display and builds a list of them from a JSON array,
 * formatting the send time as a date string. Each array element is read key by key into a new
 * instance. Fields whose keys are checked before reading stay at zero when the key is absent.
 */
package com.obvadex.renren.android.reward;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiftSenderInfo {
  public String gift_id;
  public String send_time;
  public String sender_name;
  public String gift_num;
  public String gift_url;
  public String star_light_value;
  public String sender_head_url;
  public String gift_name;
  public long sender_id;
  public long sender_star;
  public int sender_host;
  //送出的礼物所带的星光值
  public int start_value;
  //类型：0-送礼物；1-送现金大礼包赠送的票类型ticketStar
  public int giftType;
  //赠送的人气票星光值
  public int ticketStar;

  /**
   * Returns null for a null array and an empty list for an empty one. Elements are copied into a
   * plain array first and then read in order, so the result keeps the array's order.
   */
  public static List<GiftSenderInfo> parseGiftList(JsonArray giftSenderListArray){
    if(giftSenderListArray==null)
      return null;

    List<GiftSenderInfo> itemList=new ArrayList<>();
    int giftSendNum=giftSenderListArray.size();
    JsonObject[] jsonArray=new JsonObject[giftSendNum];
    giftSenderListArray.copyInto(jsonArray);
    for(int i=0;i<giftSendNum;i++){
      GiftSenderInfo senderInfo=new GiftSenderInfo();
      senderInfo.sender_name=jsonArray[i].getString("formUserName");
      senderInfo.sender_head_url=jsonArray[i]
          .getJsonObject("fromUserImgUrl")
          .getString("large_url");
      senderInfo.gift_num=jsonArray[i].getString("giftCount");
      senderInfo.gift_id=jsonArray[i].getString("giftId");
      // A missing sendGiftTime falls back to 0, which formats as the epoch moment, 1970-01-01
      // 00:00 in UTC.
      senderInfo.send_time=parseTime(jsonArray[i].getNum("sendGiftTime", 0L));
      senderInfo.sender_id=jsonArray[i].getNum("fromUserId");
      senderInfo.gift_url=jsonArray[i].getString("giftPicUrl");
      senderInfo.gift_name=jsonArray[i].getString("giftName");
      senderInfo.star_light_value=jsonArray[i].getString("giftTotalPrice");
      if(jsonArray[i].containsKey("giftType")){
        senderInfo.giftType=(int)jsonArray[i].getNum("giftType");
      }
      if(jsonArray[i].containsKey("ticketStar")){
        senderInfo.ticketStar=(int)jsonArray[i].getNum("ticketStar");
      }
      if (jsonArray[i].containsKey("userRedAndVipInfoResponse")) {
        senderInfo.sender_star = jsonArray[i].getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag");
        senderInfo.sender_host = (int) jsonArray[i].getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag");
      }
      senderInfo.start_value = (int) jsonArray[i].getNum("star");
      itemList.add(senderInfo);
    }
    return itemList;
  }

  /**
   * Formats milliseconds since the epoch as year-month-day hour:minute in the default time zone. A
   * new SimpleDateFormat is made on each call, which avoids sharing an instance of that
   * non-thread-safe class.
   */
  public static String parseTime(long millisecond) {
    Date date = new Date(millisecond);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return simpleDateFormat.format(date);
  }
}
