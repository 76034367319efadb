/*
 * Shows Session records as grid cells. Each bind first checks FlashSessionDB.isMeaningfulSession:
 * a session that passes is drawn by FlashSessionHelper, and one that fails is removed from the
 * database and the list on the spot. A tap opens a flash chat and hides the red-bubble guide. A
 * long press opens one reused delete dialog that remembers the pressed position. The same list
 * object is held here as mSessionList and by the base class as its data list, so a removal here
 * changes getCount and getItem directly.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.app.Activity;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.videochat.FlashChatSessionDeleteDialog;
import com.obvadex.renren.android.videochat.FlashChatUtil;

import java.util.List;

public class FlashSessionGridAdapter extends GeneralAdapter{

	private List<Session> mSessionList;
	private FlashChatSessionDeleteDialog mSessionDeleteDialog;
	public RedBubbleRelated redBubbleRelated;

	private FlashSessionHelper dealWithSession;

	public FlashSessionGridAdapter(Activity activity, List<Session> dataList) {
		super(activity, dataList, R.layout.flash_session_grid_view_item);
		this.mSessionList = dataList;
		dealWithSession = new FlashSessionHelper(this);
		redBubbleRelated= new RedBubbleRelated(activity, this, mSessionList);
	}

	@Override
	protected void setContent(GeneralHolder holder, int position) {
		FlashSessionHolder flashSessionHolder = new FlashSessionHolder(holder);
		// GeneralAdapter is extended as a raw type, so getItem returns Object and needs this cast.
		Session session = (Session) getItem(position);
		setOnClickEvent(flashSessionHolder, position);
		
		// 红气泡
		redBubbleRelated.setRedBubbleAndGuide(flashSessionHolder, position);

		if(FlashSessionDB.isMeaningfulSession(session)) {
			dealWithSession.dealWithSession(flashSessionHolder, session);
		}else{
			// The row is dropped from storage and from the list, and notifyDataSetChanged redraws
			// the grid. The item that slides into this position is then bound on the next pass.
			new Delete().from(Session.class).where("sid = ?", session.sid).execute();
			mSessionList.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 *	设置点击事件
	 */
	private void setOnClickEvent(FlashSessionHolder holder, final int position) {
		setClickEvent(holder.layout, position, new GeneralClickEventI() {
			
			@Override
			public void onClick(int position) {
				Session session = (Session) getItem(position);
				FlashChatUtil.startFlashChat(mActivity, session);
				redBubbleRelated.setGuideDisappear();
			}
			
			@Override
			public void onLongClick(int position) {
				onSessionItemLongClick(position);
			}
		});
	}

	public void onSessionItemLongClick(int position){
		// The dialog is built on the first long press only. Later presses only change its stored
		// delete position before showing it again.
		if (mSessionDeleteDialog == null) {
            mSessionDeleteDialog = new FlashChatSessionDeleteDialog(mActivity,
            		false, new FlashChatSessionDeleteDialog.DeleteItem() {
                @Override
                public void onShareItem(int mPosition) {

                }

                @Override
                public void onMoreItem(int mPosition) {

                }

                @Override
                public void onDeleteItem(int mPosition) {
					// Skips a position that is past the end of the list, for example when the list
					// shrank while the dialog was open.
					if(getCount() <= mPosition) {
						return ;
					}
					
					// The guide is hidden only while the red-button guide flag is false and the
					// deleted row is the first unread flash chat.
					if (SettingManager.getInstance().getIsShowFlashChatRedButtonGuide() == false) {
						if (FlashChatUtil.getFirstUnreadFlashChat(mSessionList) == mPosition) {
							redBubbleRelated.setGuideDisappear();
						}
					}
						
                    Session session = (Session) getItem(mPosition);
                    // Only the stored record is deleted here; mSessionList is not changed by this
                    // callback.
                    FlashSessionDB.deleteSession(session);
                }
            });
        }
		mSessionDeleteDialog.setDeletePosition(position);
        mSessionDeleteDialog.show();
	}
	
	/**
	 * 删除及更新视图
	 * @param session
	 */
	public void removeSession(final Session session) {
		// Callers include the group-config reply handlers in FlashSessionHelper. runOnUiThread
		// runs the delete at once when already on the UI thread and queues it otherwise.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FlashSessionDB.deleteSession(session);
			}
		});
	}
	
}
