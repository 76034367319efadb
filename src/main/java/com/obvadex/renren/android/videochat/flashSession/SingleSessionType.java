/*
 * Binds a one-to-one chat session to a list row holder. It shows or hides the online indicator,
 * sizes the name view, and fills in the avatar and name. It uses the cached Session fields when
 * they are present and network requests when they are not. Replies arrive through INetResponse
 * callbacks, and each one updates the Session object, posts view changes through mHandler and
 * writes the fetched values to the Session table by sid. The name view's tag holds the bound
 * Session, and the personal-info reply checks that tag before touching a row that may have been
 * rebound.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class SingleSessionType extends SessionType {

  @Override
  public void setSession(final FlashSessionHolder holder, final Session session) {
    // The superclass binds first, then the row-specific state below is applied on top of it.
    super.setSession(holder, session);
    // The tag lets the asynchronous reply in getPersonalInfoFromNet see whether this holder still
    // shows the same Session instance.
    holder.name.setTag(session);
    // Only onlineStatus 1 hides the indicator; any other value shows it.
    if (session.onlineStatus == 1) {
      holder.online.setVisibility(View.GONE);
    } else {
      holder.online.setVisibility(View.VISIBLE);
    }
    // The name gets a third of the portrait screen width minus the pixel size of 72dp when the
    // indicator is visible, or 37dp when it is hidden. For example, a 1080px portrait width gives
    // maxWidth 360, minus the converted dip value.
    int maxWidth =  Variables.screenWidthForPortrait / 3;
    int margin = holder.online.getVisibility() == View.VISIBLE ? maxWidth - DisplayUtil.dip2px(72 ) :
            maxWidth - DisplayUtil.dip2px(37);
    holder.name.setWidth(margin);

    // This one sid takes a separate path with an animated GIF head, and it needs both the head URL
    // and the name cached to skip the network.
    if (session.sid.equals("916373334")) { //如果是机器人
      if (TextUtils.isEmpty(session.largeHeadUrl) || TextUtils.isEmpty(session.name)) {
        getRobotInfo(holder, session);
      } else {
        FlashChatUtil.loadGifAnim(holder.imageView, session.largeHeadUrl,R.color.background,null);
        holder.name.setText(session.name);
      }
    } else {
      // For any other sid only the head URL decides; when it is present the cached name is shown
      // as is.
      if (!TextUtils.isEmpty(session.largeHeadUrl)) {
        FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
        holder.name.setText(session.name);
      } else {
        getPersonalInfoFromNet(holder, session);
      }
    }
  }


  /**
   * 如果是机器人，获取机器人信息
   */
  public void getRobotInfo(final FlashSessionHolder holder, final Session session) {
    // On success it stores headUrl on the session, loads it as a GIF on the handler thread with -1
    // as the placeholder argument, and persists large_url. On error it loads a null URL instead.
    final INetResponse roBotHeadUrlListener = new INetResponse() {
      @Override
      public void response(INetRequest iNetRequest, JsonValue jsonValue) {
        JsonObject jsonObject = (JsonObject) jsonValue;
        Log.d("devuser", jsonObject.toString());
        if (Methods.noError(iNetRequest, jsonObject, false)) {
          session.largeHeadUrl = jsonObject.getString("headUrl");
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              FlashChatUtil.loadGifAnim(holder.imageView, session.largeHeadUrl,-1,null);
            }
          });
          // The database write runs on the callback thread after the post, so drawing the row does
          // not wait for it.
          new Update(Session.class).set("large_url = ?", session.largeHeadUrl)
              .where("sid = ?", session.sid).execute();
        } else {
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              FlashChatUtil.loadImage(holder.imageView, null);
            }
          });
        }
      }
    };

    // Both requests go out as one batch with separate listeners, so the head and the name each
    // succeed or fail on their own.
    ServiceProvider.m_batchRun(new INetRequest[]{
        //头像的url
        ServiceProvider.getUserGifHeadUrl(true, roBotHeadUrlListener),
        //昵称
        ServiceProvider.profileGetInfo(Long.parseLong(session.sid), 0, new INetResponse() {
          @Override
          public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.noError(iNetRequest, jsonObject, false)) {
              // The name is shown and stored under the name column; on error the name text is
              // cleared and nothing is stored.
              session.name = jsonObject.getString("user_name");
              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  holder.name.setText(session.name);
                }
              });
              new Update(Session.class)
                  .set("name = ?", session.name)
                  .where("sid = ?", session.sid).execute();
            } else {
              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  holder.name.setText("");
                }
              });
            }
          }
        }, true, 1)
    });
  }

  /**
   * 请求个人信息，获取头像和名称
   */
  public void getPersonalInfoFromNet(final FlashSessionHolder holder, final Session session) {
    // The same profile reply supplies both the name and large_url, so one request refreshes the
    // whole row.
    INetResponse listener = new INetResponse() {
      @Override
      public void response(INetRequest iNetRequest, JsonValue jsonValue) {
        JsonObject jsonObject = (JsonObject) jsonValue;
        if (Methods.noError(iNetRequest, jsonObject, false)) {
          session.name = jsonObject.getString("user_name");
          session.largeHeadUrl = jsonObject.getString("large_url");
          // The notification flag comes from the local Contact row whose userid equals the sid.
          Contact contact = Model.load(Contact.class, "userid = ?", session.sid);
          if (contact != null) {
            session.isSendNotification = contact.isSendNotification;
          } else {
            //如果没有该联系人，继续接受通知
            session.isSendNotification = true;
          }
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              // The row may have been recycled for another session while the request ran; in that
              // case the stale result is dropped, though the session fields and the database are
              // still updated.
              if (holder.name.getTag() != session) {
                return;
              }
              FlashChatUtil.loadImage(holder.imageView, session.largeHeadUrl);
              holder.name.setText(session.name);
            }
          });
          // All three fetched values are written in a single update keyed by sid.
          new Update(Session.class)
              .set("large_url = ?, name = ?, notification_switch = ?", session.largeHeadUrl, session.name, session.isSendNotification)
              .where("sid = ?", session.sid).execute();
        } else {
          //错误代码20006时删除该会话并通知列表刷新
          if (jsonObject.getNum("error_code") == 20006) {
            // Instead of blanking the row, the session is removed and the list is told to reload
            // through the broadcast.
            FlashSessionDB.deleteSession(session);
            RenrenApplication.getContext().sendBroadcast(new Intent("update_chat_session_list"));
          } else {
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                // Any other error leaves a white image and an empty name.
                holder.imageView.setImageResource(R.color.white);
                holder.name.setText("");
              }
            });
          }
        }
      }
    };
    // Long.parseLong needs a numeric sid; any other sid throws NumberFormatException before the
    // request is made.
    ServiceProvider.profileGetInfo(Long.parseLong(session.sid), 0, listener, false, 1);
  }

  @Override
  void setViewVisible(FlashSessionHolder holder, Session session) {
    // A single session shows only the name view and hides the three group-related views.
    holder.chatHeadView.setVisibility(View.GONE);
    holder.groupNum.setVisibility(View.GONE);
    holder.groupName.setVisibility(View.GONE);
    holder.name.setVisibility(View.VISIBLE);
  }


}
