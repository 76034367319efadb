/*
 * Drives the contact-sync screen: one button starts a sync through ContactManager and applies the
 * contacts the server returns, another removes previously synced data, and a check box picks
 * high-quality head photos. Each action waits for a confirmation dialog and then runs with
 * callbacks that post UI updates through the shared handler field. Sync progress has three phases:
 * a fake tick from 1% toward 30% while waiting for the server, a jump to 30% on response, and
 * 30–100% while updated contacts are written. A 15-second timer armed at 30% cancels the sync if
 * no write progress arrives. syncRunning and deleRunning gate the back key, and results go to
 * ContactSyncInfoResultContentFragment either at once or on the next onResume.
 */
package com.obvadex.renren.android.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 同步服务器联系人
 *
 */
@BackTop(method = "returnTop")
public class ContactSyncInfoContentFragment extends MiniPublishFragment {

    private FrameLayout rootView;
	
	private Activity activity;

    private Resources resources;
	
	/**
	 * Mirrors the check box. It is read from preferences when the views are built, and written
	 * back under the user's _useHQPoto key only after a sync reply has been applied.
	 */
	private boolean useHQPhoto = false;
    
    // 是否正在开始同步同步
	private boolean syncRunning = false;
	// 是否正在删除同步
	private boolean deleRunning = false;
	
	/**
	 * The sync bar runs on a 0–100 scale. The delete bar uses the item count as its max instead.
	 */
	private static final int PROGRESS_MAX = 100;
	// animation时相应PROGRESS占总进度的PERCENT
	private static final int PROGRESS_RESPONSE_PERCENT = 30;

    private CheckBox cbUseHQPhoto;

    private TextView useHQPTip;
    
    private Button syncInfoBtn;
    
    private ProgressBar syncInfoProgressBar;
    
    private TextView syncInfoTip;
    
    private FrameLayout deleLayout;
    
    private Button deleInfoBtn;
    
    private ProgressBar deleInfoProgressBar;
    
    private TextView deleInfoTip;
    
    private LinearLayout useHQPLayout;
    
    //服务器响应前假进度条的更新间隔
    private static final int PROGRESS_FAKE_UPDATE_INTERVAL = 600; 
    
    private Dialog userTermDialog;
    
    private RenrenConceptDialog cancelDialog;
    
    /**
     * Delete bar max, taken from the size reported by onReadComplete so the finish step can fill
     * the bar exactly.
     */
    private int PROTRESS_MAX_UNCERTAIN;
	
	/**
	 * Armed by checkTimeOut. It is cancelled on write progress past 30%, on completion, error or
	 * user cancel, and in clear().
	 */
	protected Timer timer;
	
	private ContactManager contactManager;
	
	/**
	 * Buckets filled from the server reply by operation code. They are cleared at the start of
	 * each reply and nulled in clear().
	 */
	private ArrayList<Contact> contacts2Insert = new ArrayList<Contact>();
    
    private ArrayList<Contact> contacts2Update = new ArrayList<Contact>();
    
    private ArrayList<Contact> contacts2quasifriend = new ArrayList<Contact>();
    
    /**
     * Updated contacts whose head photo must still be fetched. A copy of this list is handed to
     * the download thread.
     */
    private ArrayList<Contact> contact2DownloadHeadPhoto = new ArrayList<Contact>();

    private ArrayList<Contact> contacts2Recommend = new ArrayList<Contact>();
    
    /**
     * Updated contacts that came back with a non-empty full name. These, not all of
     * contacts2Update, become the update array given to the result screen.
     */
    private ArrayList<Contact> contactWithName = new ArrayList<Contact>();
    
    /**
     * Read from fragment args and passed unchanged as the last argument of contactManager.sync.
     */
    private int htf;
    
    /**
     * Array snapshots built on the UI thread after a sync, kept so onResume can forward them when
     * the result screen could not open at once.
     */
    private Contact[] contactsUpdateArray;
    
    private Contact[] contactsInsertArray;

    private Contact[] contactsRecommendArray;

    /**
     * Number of update contacts processed in the last reply, passed to the result screen.
     */
    private int count;

    /**
     * Private MY_PREF file. Keys are prefixed with Variables.user_id so each user keeps separate
     * values.
     */
    private SharedPreferences sharedPreferences;

    /**
     * 设置标题
     */
    public String onSetTitleString() {
    	return getResources().getString(R.string.contact_syncinfo_head);
    }
    @Override
    protected View getContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
    	// Collaborators are fetched before inflating because populateInnerViewsAndEvents reads
    	// sharedPreferences and contactManager.
    	activity = getActivity();
    	contactManager = ContactManager.getInstance(activity);
        sharedPreferences = activity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        resources = activity.getResources();
        if (null != args) {
        	// Without args htf keeps its field default of 0. With args but no htf entry it becomes
        	// 583.
        	htf = args.getInt("htf", 583);
        }
        rootView = (FrameLayout) inflater.inflate(R.layout.v5_0_1_contact_sync_info, container, false);
        populateInnerViewsAndEvents(rootView);
        return rootView;
    }
    
   /**
    * Binds every view and listener. It must run after sharedPreferences and contactManager are
    * set.
    */
   private void populateInnerViewsAndEvents(View rootView) {
		useHQPTip = (TextView) rootView.findViewById(R.id.usehrphoto_tip);
		cbUseHQPhoto = (CheckBox) rootView.findViewById(R.id.synccontact_usehightphoto);
		useHQPhoto = sharedPreferences.getBoolean(Variables.user_id+ "_useHQPoto", false);
		cbUseHQPhoto.setChecked(useHQPhoto);
		cbUseHQPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking needs no dialog. Checking asks for agreement, and declining or
				// cancelling that dialog resets the box.
				useHQPhoto = isChecked;
				if (isChecked) {
					showHQPhotoTermDialog();
				}
			}
		});
		useHQPLayout = (LinearLayout) rootView.findViewById(R.id.usehrphoto_layout);
		useHQPLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick toggles the box and fires its change listener, so the whole row
				// acts as the check box.
				cbUseHQPhoto.performClick();
			}
		});
		
		
		syncInfoBtn = (Button) rootView.findViewById(R.id.syncinfo_btn);
		syncInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUserTermDialog();
			}
		});
		syncInfoProgressBar = (ProgressBar) rootView.findViewById(R.id.syncinfo_progressbar);
		syncInfoTip = (TextView) rootView.findViewById(R.id.syncinfo_tip);
		
		deleLayout = (FrameLayout) rootView.findViewById(R.id.deleinfo_framelayout);
		if (contactManager != null) {
			// The delete area is shown only when the manager reports existing synced data.
			deleLayout.setVisibility(contactManager.hasContactData() ? View.VISIBLE : View.INVISIBLE);
		}
		
		deleInfoBtn = (Button) rootView.findViewById(R.id.deleinfo_btn);
		deleInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDeleteDialog();
			}
		});
		deleInfoTip = (TextView) rootView.findViewById(R.id.deleinfo_tip);
		deleInfoProgressBar = (ProgressBar) rootView.findViewById(R.id.deleinfo_progressbar);
		
		// The root must hold focus for its OnKeyListener to receive the back key.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back during a sync asks whether to cancel. Back during a delete is consumed so
				// the screen cannot be left. Any other case falls through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (syncRunning) {
                        showCancelSyncInfoDialog();
						return true;
					} else if (deleRunning) {
						return true;
					}
				}
				return false;
			}
		});
	}
   
   /**
    * The dialog is built once and reused, so its buttons keep the local handler created on the
    * first call.
    */
   private void showCancelSyncInfoDialog() {
	   
		final Handler handler = new Handler();
		if (cancelDialog == null) {
			cancelDialog =new RenrenConceptDialog.Builder(activity)
			.setMessage(resources.getString(R.string.synccontact_cancel_tip))
			.setPositiveButton(resources.getString(R.string.contact_yes), new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					// Stopping the timeout here keeps it from firing its own cancelSync and reset
					// 15 seconds later.
					if (timer != null) {
						timer.cancel();
					}
					if (syncInfoProgressBar != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								syncInfoBtn.setVisibility(View.VISIBLE);
								syncInfoProgressBar.setProgress(0);
							}
						});
					}
					if (contactManager != null) {
						// The UI is reset in this click handler itself, not in a later callback.
						contactManager.cancelSync();
					}
	
					handler.post(new Runnable() {
						@Override
						public void run() {
							// With true, true the delete button and the photo controls are enabled
							// again.
							setOtherComponentsEnabled(true,true);
						}
					});
				}
			})
			.setNegativeButton(resources.getString(R.string.contact_no), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			}).create();
		}
		cancelDialog.show();
	}
   
   /**
    * Built lazily and reused on later clicks.
    */
   protected void showUserTermDialog() {
		if (userTermDialog == null) {
			userTermDialog = new AlertDialog.Builder(activity)
				.setTitle(resources.getString(R.string.synccontact_term_title))
				.setMessage(resources.getString(R.string.synccontact_term))
				.setPositiveButton(resources.getString(R.string.contact_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // The sync starts only when checkNet passes. The sync button is hidden
                        // first so it cannot be pressed again mid-run, and the dialog is dismissed
                        // in both cases.
                        if (Methods.checkNet(activity.getApplicationContext(), true)) {
                            syncInfoBtn.setVisibility(View.INVISIBLE);
                            syncContacts();
                        }
						dialog.dismiss();
					}
				})
				.setNegativeButton(resources.getString(R.string.contact_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		}
		userTermDialog.show();
	}
   
   /**
    * Built fresh each time. OK keeps the box checked, while No or a back/outside cancel unchecks
    * it.
    */
   private void showHQPhotoTermDialog() {
	   AlertDialog dialog = new AlertDialog.Builder(activity)
			.setTitle(resources.getString(R.string.synccontact_term_title))
			.setMessage(resources.getString(R.string.synccontact_hqphoto_tip))
			.setPositiveButton(resources.getString(R.string.contact_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setNegativeButton(resources.getString(R.string.contact_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					useHQPhoto = false;
					// setChecked(false) fires the change listener again with false, which shows no
					// dialog.
					cbUseHQPhoto.setChecked(false);
				}
			})
			.create();
	   dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
		   @Override
		   public void onCancel(DialogInterface dialog) {
			   useHQPhoto = false;
			   cbUseHQPhoto.setChecked(false);
		   }
	   });
	   dialog.show();
	}
   
   /**
    * Deletion starts only on confirm. The delete button is hidden until onDeleteComplete shows it
    * again.
    */
   protected void showConfirmDeleteDialog() {
	   new AlertDialog.Builder(activity)
	    .setTitle(resources.getString(R.string.synccontact_delete_rusure))
		.setMessage(resources.getString(R.string.synccontact_delete_info))
		.setPositiveButton(resources.getString(R.string.contact_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleInfoBtn.setVisibility(View.INVISIBLE);
				deleteSyncInfo();
			}
		})
		.setNegativeButton(resources.getString(R.string.contact_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
   }
   
   private void syncContacts() {
	   
		syncRunning = true;
		// Replaces the shared handler. fakeProgressRunnable and every callback below post to this
		// instance, which is bound to the thread calling syncContacts (the UI thread when reached
		// from the dialog).
		handler = new Handler();
		handler.post(new Runnable() {			
			@Override
			public void run() {
				// With delete=true this disables the delete button and the photo controls. The
				// sync button was already hidden by the dialog.
				setOtherComponentsEnabled(true,false);
			}
		});
		
		if (contactManager != null) {
			// Translates manager events into bar and tip updates. Every view change is posted
			// through handler rather than done in the callback.
			ContactManager.ContactSyncProgressListener progressListener = new ContactManager.ContactSyncProgressListener() {

                // After the local read the bar shows 1% and the fake ticker starts, adding 1%
                // every 600 ms until the server answers.
                @Override
                public void onReadContactComplete(long count) {
                    handler.post(new Runnable() {     // 先将进度条置为1%
                         @Override
                         public void run() {
                            syncInfoProgressBar.setProgress(1);
                            String tip = resources.getString(R.string.synccontact_synchronizing, 1)
                                            + resources.getString(R.string.synccontact_percent_sign);
                            syncInfoTip.setText(tip);
                         }
                    });
                    //开启定时运行的runnable
                    handler.postDelayed(fakeProgressRunnable, PROGRESS_FAKE_UPDATE_INTERVAL);
                }
				
				// 进度条从1~30走
                @Override
                public void onSyncResponseSuccess() {
                    handler.post(new Runnable() {
                         @Override
                         public void run() {
                              // Stops the ticker and sets exactly 30%, whatever value the ticker
                              // had reached.
                              handler.removeCallbacks(fakeProgressRunnable);
                              syncInfoProgressBar.setProgress(PROGRESS_RESPONSE_PERCENT);
                              String tip = resources.getString(
                                      R.string.synccontact_synchronizing, PROGRESS_RESPONSE_PERCENT)
                                      + resources.getString(R.string.synccontact_percent_sign);
                              syncInfoTip.setText(tip);
                         }
                    });
                }
				// 进度条从30~100走
                @Override
                public void onWriteOnContact(final int total, final int writedCount, final Contact contact) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Maps written/total onto 30–100. With total 10, writedCount 5 gives
                            // 50 × 0.7 + 30 = 65, and writedCount 10 gives 70 + 30 = 100. The
                            // result is capped at 100.
                            int progress = (int) (((float) (writedCount * PROGRESS_MAX) / total) * 0.7F + PROGRESS_RESPONSE_PERCENT);
                            if (progress >= PROGRESS_MAX) {
                                progress = PROGRESS_MAX;
                            }
                            // 进度条超过30%就取消超时检测
                            if (progress > PROGRESS_RESPONSE_PERCENT) {
                                // Write progress shows the server has answered, so the 15-second
                                // timeout is disarmed.
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                            syncInfoProgressBar.setProgress(progress);
                            String tip = resources.getString(R.string.synccontact_synchronizing,progress)
                                            + resources.getString(R.string.synccontact_percent_sign);
                            syncInfoTip.setText(tip);
                        }
                    });
                }

                @Override
                public void onWriteComplete() {
                	// Records the sync time and a synced flag for this user before the UI is
                	// reset.
                	sharedPreferences.edit().putLong(Variables.user_id + "_date", System.currentTimeMillis()).commit();
                	sharedPreferences.edit().putBoolean(Variables.user_id + "_synced", true).commit();
                	handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The bar is set to 100 and then back to 0 in the same step, so the
							// finish text remains beside an empty bar ready for another run.
							syncInfoProgressBar.setProgress(PROGRESS_MAX);
							syncInfoTip.setText(resources.getString(R.string.synccontact_sync_finish));
							syncInfoBtn.setVisibility(View.VISIBLE);
							if (timer != null) {
								timer.cancel();
							}
							syncRunning = false;
							setOtherComponentsEnabled(true,true);
							syncInfoProgressBar.setProgress(0);
						}
					});
                }
				
				// 服务器响应出错或者超时处理等情况
                @Override
                public void onSyncResponseError(long resultCode, String errorMessage) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops both the ticker and the timeout, and restores the button and
                            // controls so the user can retry.
                            handler.removeCallbacks(fakeProgressRunnable);
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (null != syncInfoProgressBar) {
                                syncInfoProgressBar.setProgress(0);
                                if (syncRunning) {
                                    syncRunning = false;
                                }
                            }
                            syncInfoBtn.setVisibility(View.VISIBLE);
                            setOtherComponentsEnabled(true,true);
                        }
                    });
                }

                @Override
				public void onSyncCancel() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (timer != null) {
	        					timer.cancel();
	        				}
							// Clearing syncRunning lets the back key leave the screen again.
							syncRunning = false;
							handler.removeCallbacks(fakeProgressRunnable);
							syncInfoTip.setText(resources.getString(R.string.synccontact_sync_cancel));
		        			syncInfoProgressBar.setProgress(0);
		        			syncInfoBtn.setVisibility(View.VISIBLE);
		        			setOtherComponentsEnabled(true,true);
						}
					});
				}
			};
			// The response object's cancel flag is set by its onSyncCancel and polled by the
			// update loop and the final UI step. A cancel mid-write therefore stops further
			// updates and suppresses the result screen.
			contactManager.sync(new ContactManager.ContactSyncResponse() {
				private boolean cancel = false;
				@Override
				public synchronized void onSyncResponseSuccess(ArrayList<Contact> contacts, ContactManager.ContactSyncProgressListener progressListener) {	
					contacts2Update.clear();
					contacts2Insert.clear();
					contacts2quasifriend.clear();
					contactWithName.clear();
                    contacts2Recommend.clear();
					contact2DownloadHeadPhoto.clear();
					Iterator<Contact> iterator = contacts.iterator();
					while (iterator.hasNext()) {
						Contact contact = (Contact) iterator.next();
						
						// By operation code: 1 goes to update, 2 to recommend, 3 to recommend only
						// if cell2Contact finds a local name, and 4 to insert. Other codes are
						// ignored.
						switch (contact.getContactOperation()) {
						case 1:
							contacts2Update.add(contact);
					    break;
						case 2:
							contacts2Recommend.add(contact);
							break;
						case 3:
							cell2Contact(contact);
							if (!TextUtils.isEmpty(contact.getFullName())) {
                                contacts2Recommend.add(contact);
							}
							break;
						case 4:
							contacts2Insert.add(contact);
							break;
						default:
							break;
						}
					}
					// This local count shadows the field and is copied into it after the loop.
					int count = 0;
					int writeCount = 0;
					Iterator<Contact> iterator2 = contacts2Update.iterator();
					while (iterator2.hasNext()) {
						Contact contact = (Contact) iterator2.next();
						// Checked before each update. Contacts already written stay written, and
						// onWriteComplete is not reported for a cancelled run.
						if (cancel) {
							cancel = false;
							progressListener.onSyncCancel();
							return;
						}
						count++ ;
                        // Writes one contact locally. The returned contact, not the input, decides
                        // the photo download, the name list and the progress event.
                        Contact contactTmp = contactManager.updateExistingContactNew(contact, useHQPhoto);
	                    if (contactTmp.needUpdateHeadPhoto) {
                                contact2DownloadHeadPhoto.add(contactTmp);
                         }
	                	if (!TextUtils.isEmpty(contactTmp.fullName)) {
		                        contactWithName.add(contactTmp);
		                     }
                           Methods.log(null,"synContact","2 UPdate Size --"+contacts2Update.size());
                           Methods.log(null,"synContact","With Name Size---"+contactWithName.size());
                             // total is the full update count and ++writeCount is 1-based, so the
                             // last call reports total of total and reaches 100%.
                             progressListener.onWriteOnContact(contacts2Update.size(), ++writeCount, contactTmp);
					}
					// Reported even when no contacts need updating, so an empty reply still
					// finishes the progress UI.
					progressListener.onWriteComplete();
					if(contact2DownloadHeadPhoto.size()>0){//如果需要下载头像
                          // The copy gives the download thread its own list while the field list
                          // is cleared by a later reply or by clear().
                          final ArrayList<Contact> photos = new ArrayList<Contact>(contact2DownloadHeadPhoto);
                          new Thread(new Runnable() {
                              @Override
                              public void run() {
                                contactManager.downloadHeadPhotosNew(photos,useHQPhoto,true);
                             }
                           }).start();
                         }
					final int countFinal = count;
					ContactSyncInfoContentFragment.this.count = countFinal;
					// Arrays are built on the UI thread before the cancel check. A cancel still
					// leaves them filled but opens nothing and saves no photo setting.
					runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                             contactsUpdateArray = new Contact[contactWithName.size()];
                             contactsInsertArray = new Contact[contacts2Insert.size()];
                             contactsRecommendArray = new Contact[contacts2Recommend.size()];
                             contactWithName.toArray(contactsUpdateArray);
                             contacts2Insert.toArray(contactsInsertArray);
                             contacts2Recommend.toArray(contactsRecommendArray);
                             if (cancel)
                                  return;
                             // 完成之后dismiss cancel dialog
                             if (null != cancelDialog && cancelDialog.isShowing()) {
                                   cancelDialog.dismiss();
                             }
                             // The photo choice is persisted only after the reply has been
                             // applied, not when the box is toggled.
                             sharedPreferences.edit().putBoolean(Variables.user_id + "_useHQPoto", useHQPhoto).commit();
                             Methods.addLocalStatistics("10359");
                            // When lifeState equals 3 the result screen opens now. Otherwise
                            // mNeedForward defers it to the next onResume.
                            if(lifeState == 3) {
                                ContactSyncInfoResultContentFragment.show((BaseActivity) activity,
                                        ContactSyncInfoContentFragment.this.count, useHQPhoto, contactsUpdateArray, contactsInsertArray, contactsRecommendArray);
                            } else {
                                mNeedForward = true;
                            }
                        }
                    });
				}

				@Override
				public void onSyncResponseError(long resultCode, String errorMessage) {	
					// Only resultCode -1 shows errorMessage as a toast.
					if (resultCode == -1) {
						Methods.showToast(errorMessage, true);
					}
                      // Guarded by syncRunning, so the reset runs once even if the progress
                      // listener already handled the error.
                      if (syncRunning) {
						cancel = false;
						syncRunning = false;
						handler.removeCallbacks(fakeProgressRunnable);

						handler.post(new Runnable() {
							@Override
							public void run() {
								setOtherComponentsEnabled(true,true);
							}
						});
					}
				}

				@Override
				public void onSyncCancel() {
					// Raising cancel makes the update loop stop and the pending UI step return
					// early.
					cancel = true;
					syncRunning = false;
					handler.removeCallbacks(fakeProgressRunnable);
      				
					handler.post(new Runnable() {
						@Override
						public void run() {
							setOtherComponentsEnabled(true,true);
						}
					});
				}
			}, progressListener, htf);
		}
	}
   
   /**
    * Runs on the handler thread, adding 1% per tick. From 1% it reaches 30% after 29 ticks (29 ×
    * 600 ms = 17.4 s), then arms the 15-second timeout and stops itself.
    */
   private Runnable fakeProgressRunnable = new Runnable() {

		@Override
		public void run() {
			int currentProgress =  syncInfoProgressBar.getProgress();
			int progress = currentProgress + 1;
			syncInfoProgressBar.setProgress(progress);
			String tip = resources.getString(R.string.synccontact_synchronizing, progress) + resources.getString(R.string.synccontact_percent_sign);
			syncInfoTip.setText(tip);
			// The next tick is posted before the 30% check, so the removeCallbacks below is what
			// cancels that pending repost.
			handler.postDelayed(fakeProgressRunnable, PROGRESS_FAKE_UPDATE_INTERVAL);
			if (syncInfoProgressBar.getProgress() == PROGRESS_RESPONSE_PERCENT ) {
				checkTimeOut();	
			}
			if(syncInfoProgressBar.getProgress() >= PROGRESS_RESPONSE_PERCENT)
				handler.removeCallbacks(fakeProgressRunnable);
		}
	};
	/**
	 * Shared by sync and delete. Each run replaces it with a new Handler bound to the thread that
	 * starts the run.
	 */
	private Handler handler;
   /**
    * Runs the manager's deletion on a new thread and mirrors its callbacks onto the delete bar
    * through handler.
    */
   private void deleteSyncInfo() {
		deleRunning = true;
		handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With delete=false this disables the sync button and the photo controls during
				// deletion.
				setOtherComponentsEnabled(false,false);
			}
		});
		
		ContactManager.ContactDeleInfoProgressListener listener = new ContactManager.ContactDeleInfoProgressListener() {
			
			@Override
			public void onReadComplete(final int size) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						// The bar max becomes the item count, so progress below is set in raw
						// counts.
						deleInfoProgressBar.setMax(size);
						PROTRESS_MAX_UNCERTAIN = size;
						String tip = resources.getString(R.string.synccontact_deleting, 0)
						+ resources.getString(R.string.synccontact_percent_sign);
						deleInfoTip.setText(tip);
					}
				});
			}
			
			@Override
			public void onDeleteContactInfo(final int size, final int deleteCount) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						// The percent is rounded for the text only: 3 of 8 gives round(37.5) =
						// 38%, while the bar takes the raw count 3.
						int progress = Math.round((float) (deleteCount * PROGRESS_MAX) / size);
						String tip = resources.getString(R.string.synccontact_deleting, progress)
						+ resources.getString(R.string.synccontact_percent_sign);
						deleInfoTip.setText(tip);
						deleInfoProgressBar.setProgress(deleteCount);
					}
				});
			}
			
			@Override
			public void onDeleteComplete() {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						deleInfoProgressBar.setProgress(PROTRESS_MAX_UNCERTAIN);
						deleInfoTip.setText(resources.getString(R.string.synccontact_delete_finish, PROGRESS_MAX));
						deleInfoBtn.setVisibility(View.VISIBLE);
						deleInfoProgressBar.setProgress(0);
						// Nothing is left to delete, so the delete area is hidden until the screen
						// is built again.
						deleLayout.setVisibility(View.INVISIBLE);
						deleRunning = false;
						setOtherComponentsEnabled(false,true);
						Methods.showToast(resources.getString(R.string.synccontact_delete_finish), false);
					}
				});
			}
		};
		
		if (contactManager != null) {
			new Thread() {
				@Override
				public void run() {
					// The listener's callbacks arrive on this worker thread, which is why each of
					// them posts to handler.
					contactManager.deleSyncInfo(listener);
				}
			}.start();
		}
	}
   
   // 同步或删除时，设置除progressbar以外的其他组件
	private void setOtherComponentsEnabled(boolean delete,boolean enabled) {
		if (delete) {
            deleInfoBtn.setEnabled(enabled);
        } else {
            syncInfoBtn.setEnabled(enabled);
        }
		useHQPLayout.setEnabled(enabled);
		if (enabled) {
			useHQPTip.setTextColor(resources.getColor(R.color.light_black));
		} else {
			useHQPTip.setTextColor(resources.getColor(R.color.v5_0_1_disable));
		}
		cbUseHQPhoto.setEnabled(enabled);
	}
	
	/**
	 * Creates a new Timer on each call. The task runs on the timer's own thread after 15 s, so
	 * view changes are posted through a Handler made on the calling thread, the UI thread when
	 * called from fakeProgressRunnable.
	 */
	private void checkTimeOut() {
		timer = new Timer();
		final Handler handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Methods.showToast(resources.getString(R.string.contact_no_response),true);
				
				
				if (syncInfoProgressBar != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							syncInfoBtn.setVisibility(View.VISIBLE);
							syncInfoProgressBar.setProgress(0);
						}
					});
				}
				if (contactManager != null) {
					// Cancels the sync the same way the cancel dialog does.
					contactManager.cancelSync();
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						setOtherComponentsEnabled(true,true);
					}
				});
			}
		}, 15 * 1000);
	}

    /**
     * 通过联系人的id获取联系人名字，并且设置为填写联系人的姓名和姓名头像
     *
     * @param contact param
     */
    public void cell2Contact(Contact contact) {
        String data;
        // Expects at least one phone. The first number becomes the image key, and the serial
        // number is used as the local contacts _ID.
        ArrayList<Contact.Phone> phones = contact.getPhones();
        data = phones.get(0).number;
        final String contactId = String.valueOf(contact.getSerialNumber());
        // Only rows with a display name match, so a contact with no local name keeps fullName as
        // it was.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID},
                ContactsContract.Contacts._ID + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " is not null",
                new String[] {contactId}, null);
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact.fullName = name;
            String photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
            if (!TextUtils.isEmpty(photoId)) {
                // PHOTO_ID names a Data row. The photo bytes sit in its DATA15 column, which is
                // the Photo.PHOTO column of the Android contacts schema.
                Cursor cursor2 = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[] {ContactsContract.Data.DATA15},
                        ContactsContract.Data._ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Photo.PHOTO + " is not null ",
                        new String[] {photoId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                        null);
                if (cursor2.moveToFirst()) {
                    byte[] data15 = cursor2.getBlob(cursor2.getColumnIndex(ContactsContract.Data.DATA15));
                    if (data15 != null) {
                        try {
                            PicDAO picDao = (PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC);
                            picDao.saveImage(data15, data);
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                        // headUrl is set to the phone-number key even when the DAO lookup threw.
                        contact.headUrl = data;
                    }
                }
                // Closed only after a query with a photo id. The outer cursor is closed below in
                // every case.
                cursor2.close();
            }
        }
        cursor.close();
    }

    /**
     * Set when a finished sync could not open the result screen right away.
     */
    private boolean mNeedForward = false;

    public void onResume() {
        super.onResume();
        // Cleared before showing, so the result screen opens once per finished sync.
        if (mNeedForward) {
            mNeedForward = false;
            ContactSyncInfoResultContentFragment.show((BaseActivity) activity, count, useHQPhoto,
                    contactsUpdateArray, contactsInsertArray, contactsRecommendArray);
        }
    }

    @Override
    public void clear() {

        if (null != contactWithName) {
            contactWithName.clear();
            contactWithName = null;
        }
        if (null != contacts2Insert) {
            contacts2Insert.clear();
            contacts2Insert = null;
        }
        if (null != contacts2Update) {
            contacts2Update.clear();
            contacts2Update = null;
        }
        if (null != contacts2quasifriend) {
            contacts2quasifriend.clear();
            contacts2quasifriend = null;
        }
        if (null != contact2DownloadHeadPhoto) {
            contact2DownloadHeadPhoto.clear();
            contact2DownloadHeadPhoto = null;
        }
        if (null != contacts2Recommend) {
            contacts2Recommend.clear();
            contacts2Recommend = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != resources) {
            resources = null;
        }
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    @ProguardKeep
    public void returnTop() {}
}
