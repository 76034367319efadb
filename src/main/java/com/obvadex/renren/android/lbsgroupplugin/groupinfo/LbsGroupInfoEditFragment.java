/*
 * Lets the user edit a group's name and introduction, replace its head image and manage a grid of
 * cover photos, then saves text edits to the server. onCreate reads the arguments written by
 * ParamsBuilder, installs a listener on the QueueManager cover upload queue and registers a
 * refresh broadcast receiver; onCreateView maps the views and fills them. Cover uploads go through
 * the queue: the listener puts temporary items (photoId -1) at the front of the grid and takes
 * them out again, with mXiangMapCopy recording which items belong to which request. Each grid
 * change edits a copy of the adapter data and posts setData to the UI thread. Back and the
 * title-bar button compare the text with the original values, validate it, and either save with
 * updateGroupProfile or close, setting RESULT_OK when images changed.
 */
package com.obvadex.renren.android.lbsgroupplugin.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.view.GroupMembersGridView;
import com.obvadex.renren.android.friends.nearby.BaseNearbyUserFragment;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.album.LbsGroupAlbumUtil;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.GroupCovPhotoModel;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroup.util.FreshmanGroupReferences;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupCoverSinglePhotoRequestModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.OnClick;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@ViewMapping(R.layout.group_info_edit)
public class LbsGroupInfoEditFragment extends BaseFragment implements View.OnFocusChangeListener,
        PhotoManager.PickListener, PhotoManager.CropListener {
	/**
	 * Log tag for the queue listener callbacks and the save response.
	 */
	private String tag = "LbsGroupInfoEditFragment";
	
	public static final int REQUEST_GROUP_INFO_EDIT = 301;
	/**
	 * Name bounds are inclusive and count EditText characters: one character fails, 2 to 20 pass.
	 * checkInput, isValidChange and the intro touch handler all use them.
	 */
	public static final int MIN_COUNT_FOR_GROUP_NAME = 2;
	public static final int MAX_COUNT_FOR_GROUP_NAME = 20;
	/**
	 * Intro bounds apply only when type is not 3; for type 3 only the 300 maximum is checked, so
	 * an empty intro is allowed.
	 */
	public static final int MIN_COUNT_FOR_GROUP_INTRO = 10;
	public static final int MAX_COUNT_FOR_GROUP_INTRO = 300;
	/**
	 * The two spans colour the intro counter: red when it is over 300 characters, the gray
	 * resource colour otherwise.
	 */
	public ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	public ForegroundColorSpan graySpan = new ForegroundColorSpan(
			RenrenApplication.getContext().getResources().getColor(R.color.v_5_6_record_info_textcolor));

	@ViewMapping(R.id.group_head_img)
	private RoundedImageView mGroupHeadImg;

	@ViewMapping(R.id.group_info_name)
	private EditText mGroupName;

	@ViewMapping(R.id.group_info_edit_intro)
	private View mGroupIntroLayout;

	@ViewMapping(R.id.group_info_intro)
	private EditText mGroupIntro;

	@ViewMapping(R.id.tip_group_intro_extra)
	private TextView mGroupIntroExtraTip;

	@ViewMapping(R.id.lbsgroup_groupinfo_cover_photo_grid_view)
	private GroupMembersGridView mGridView;

	/**
	 * Created in setData. clickImg treats an item id of 0 at the last position as the add slot and
	 * ids above 0 as stored photos that can be deleted.
	 */
	private GroupInfoCoverPhotoAdapter mCoverPhotoAdapter;

	/**
	 * These fields are copied from the fragment arguments by getData; id is the group id sent with
	 * every server call.
	 */
	private long id;
	private String url;
	private String name;
	private String address;
	private String intro;
	private int type;
	private ArrayList<GroupCovPhotoModel> coverPhotoUrls;
	private BaseActivity mActivity;
	/**
	 * Cover upload slots left. Decreased by a single upload's success and by broadcast photos,
	 * increased by a delete; it caps the picker count and decides whether setData adds the add
	 * slot.
	 */
	private int uploadAllowedMaxNum;
	/**
	 * Id of the EditText that last gained focus. It stays 0 until either field is focused, and
	 * while it is 0 checkInput skips all checks and returns true.
	 */
	private int lastFocusViewId;
	private RenrenConceptDialog.Builder clickDialog;
	private boolean groupTxtContentChanged = false;
	/**
	 * Set when the head image or cover photos changed on the server; leaving without text changes
	 * then still reports RESULT_OK.
	 */
	private boolean groupHeadImgChanged = false;
	/**
	 * Grid capacity from the max_photo_count argument; the queue listener trims or pads the grid
	 * against it.
	 */
	private int maxPhotoCount;

	/**
	 * Compresses each photo of a multi-photo upload before its bytes are read.
	 */
	final MultiImageManager mImageManager = new MultiImageManager();

	/**
	 * Maps each queued request model to the temporary items inserted for it. onStart uses it to
	 * avoid inserting twice after onAdd, onSuccess checks the item count, and
	 * clearAdapterCacheData reads it to know which items to take out.
	 */
	protected LinkedHashMap<Object, List<GroupCovPhotoModel>> mXiangMapCopy = new LinkedHashMap<Object, List<GroupCovPhotoModel>>();

	/**
	 * Handles the refresh action registered in onCreate. An intent with extras carries new cover
	 * photos under new_cover_photos; an intent without extras, like the one onCropFinish sends,
	 * reloads the whole group profile.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // Any intent received counts as an image change for the result set on close.
                groupHeadImgChanged = true;
                if(intent.getExtras() != null){
                    ArrayList<GroupCovPhotoModel> newCoverPhotos = (ArrayList<GroupCovPhotoModel>) intent.getSerializableExtra("new_cover_photos");
                    int size = newCoverPhotos.size();
                    // Each broadcast photo uses one slot, e.g. 5 slots left minus 2 new photos
                    // leaves 3.
                    uploadAllowedMaxNum = uploadAllowedMaxNum - size;
                    // Reversing before inserting at index 0 puts the photos in reverse order at
                    // the front: [A, B] before [P] gives [B, A, P].
                    Collections.reverse(newCoverPhotos);
                    mCoverPhotoAdapter.getData().addAll(0, newCoverPhotos);
                }
                else {
                    getGroupProfileRequest();
                }
            }
		}
	};

	/**
	 * Packs the launch values into a Bundle under the keys getData reads back; a key changed on
	 * one side must change on the other.
	 */
	public static class ParamsBuilder {
		long id;
		String url;
		String name;
		String address;
		String intro;
		int type;
		ArrayList<GroupCovPhotoModel> coverPhotoUrls;
		int uploadAllowedMaxNum;
		int maxCovPhotoCount;

		public ParamsBuilder(long id, String url, String name, String address,
				String intro, int type) {
			this.id = id;
			this.url = url;
			this.name = name;
			this.address = address;
			this.intro = intro;
			this.type = type;
		}
		
		/**
		 * Copies into a new ArrayList so the Bundle holds a serializable list independent of the
		 * caller's list object.
		 */
		public void setCoverPhotos(List<GroupCovPhotoModel> urls){
			coverPhotoUrls = new ArrayList<GroupCovPhotoModel>();
			coverPhotoUrls.addAll(urls);
		}
		
		public void setUploadAllowedMaxNum(int maxNum){
			uploadAllowedMaxNum = maxNum;
		}
		
		public void setMaxCovPhotoCount(int maxCount){
			maxCovPhotoCount =  maxCount;
		}

		/**
		 * The cover list is left out when never set; getData then reads null and setData replaces
		 * it with an empty list. Unset counts are written as 0, which means no add slot is shown.
		 */
		public Bundle parseAllParams() {
			Bundle args = new Bundle();
			args.putLong("id", id);
			args.putString("url", url);
			args.putString("name", name);
			args.putString("address", address);
			args.putString("intro", intro);
			args.putInt("type", type);
			if(coverPhotoUrls != null){
				args.putSerializable("cover_photo_urls", coverPhotoUrls);
			}
			args.putInt("max_num", uploadAllowedMaxNum);
			args.putInt("max_photo_count", maxCovPhotoCount);
			return args;
		}
	}

	/**
	 * 把某一张图片，压缩后转成byte，用于上传
	 * 
	 * @param fileName
	 * @return
	 */
	private byte[] getImgByteData(String fileName) {
		String filePath = fileName;
		Bitmap bitmap = ImageUtil.processExifTransform(fileName,
				ImageUtil.decodeFile(filePath));
		// Runs once per photo in handleUploadPhoto; an OutOfMemoryError while decoding is caught
		// there and the batch is then not queued.
		return ImageUtil.bitmap2Bytes(bitmap);
	}

	/*** 上传单张封面图片 **/
	private void uploadLBSGroupCovPhotos(final String path) {
		// The progress bar exists only after onCreateView has initialised it, so each show and
		// dismiss is guarded.
		if(isInitProgressBar())
			showProgressBar();
		// On success the server's photo model replaces item 0, where addXiang put this upload's
		// temporary item, e.g. [tmp, P1, add] becomes [new, P1, add].
		QueueCommend.OnResponseListener rListener = new QueueCommend.OnResponseListener() {
			@Override
			public void onResponse(BaseRequest request,
					JsonValue obj, BaseRequestModel<?> t) {
				if (obj instanceof JsonObject) {
					JsonObject result = (JsonObject) obj;
					if (Methods.noError(request, result)) {
						groupHeadImgChanged = true;
						uploadAllowedMaxNum--;
						GroupCovPhotoModel model = new GroupCovPhotoModel();
						model.parseGroupCovPhotoFromJo(result);
						List<GroupCovPhotoModel> list = getAdapterDataList();
						list.remove(0);
						list.add(0, model);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCoverPhotoAdapter.setData(list);
							}
						});
					} else if (Methods.isNetworkError(result)) {
						Methods.showToast(mActivity.getResources()
								.getString(R.string.network_exception),
								false);
					}
				}
				// The progress bar is dismissed whatever the response was, including non-object
				// responses.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isInitProgressBar() && isProgressBarShow())
							dismissProgressBar();
					}
				});
			}
		};

		// Once queued, the listener from initListeners sees this model in onAdd or onStart, which
		// is how its temporary grid item appears before the response arrives.
		GroupCoverSinglePhotoRequestModel model = new GroupCoverSinglePhotoRequestModel(
				System.currentTimeMillis(), id, path);
		model.addRequest();
		model.setPublisherTime(System.currentTimeMillis());
		model.setRequestType(31);
		model.setOnResponseListener(rListener);
		QueueManager.getInstance().addRequest(model, false);
	}

	// 监听封面图片上传队列的状态
	private void initListeners() {
		// Only one status listener is set here and onDestroy clears it. The synchronized callbacks
		// all lock the listener object, so they never run at the same time.
		QueueManager.getInstance().setGroupCoverPhotoStatusListener(
				new QueueCommend.NewFeedStatusListener() {
					@Override
					public synchronized void onAdd(
							BaseRequestModel<?> requestModel) {
						Log.d(tag, "onAdd");
						addXiang(requestModel);
					}

					@Override
					public synchronized void onStart(
							BaseRequestModel<?> requestModel) {
						Log.d(tag, "onStart");
						// onAdd has normally already inserted items for this request; inserting
						// again would duplicate them in the grid.
						if (mXiangMapCopy.containsKey(requestModel)) {
							return;
						}
						addXiang(requestModel);
					}

					@Override
					public synchronized void onSuccess(
							BaseRequestModel<?> requestModel) {
						Log.d(tag, "onSuccess");
						// A request with exactly one temporary item is only forgotten; its item
						// stays for the single-upload response to replace. Any other request, such
						// as a three-photo batch, has its temporary items removed without a
						// failure toast.
						if (mXiangMapCopy.containsKey(requestModel)
								&& mXiangMapCopy.get(requestModel).size() == 1) {
							mXiangMapCopy.remove(requestModel);
						} else {
							removeXiang(requestModel, false);
						}
					}

					@Override
					public synchronized void onFailed(
							BaseRequestModel<?> requestModel) {
						Log.d(tag, "onFailed");
						removeXiang(requestModel, true);
					}

					@Override
					public synchronized void onDrop(
							BaseRequestModel<?> requestModel) {
						Log.d(tag, "onDrop");
						removeXiang(requestModel, true);
					}

					/**
					 * 移除请求对应的临时图片项
					 * 
					 * @param requestModel
					 */
					private void removeXiang(
							BaseRequestModel requestModel,
							boolean isFailOrDrop) {
						if (isFailOrDrop) {
							Methods.showToast(mActivity, R.string.lbsgroup_groupinfo_upload_photo_fail, false);
						}
						// Works on a copy: strips this request's temporary items, then restores
						// the add-slot rules before posting the list.
						List<GroupCovPhotoModel> list = getAdapterDataList();
						// 从Adapter里清除该请求的临时图片项
						clearAdapterCacheData(list, requestModel);
						// If the list is over capacity and ends with an add slot, the slot goes
						// first, e.g. max 9 with 10 items ending in a slot leaves 9 photos.
						if (list.size() > maxPhotoCount
								&& list.get(list.size() - 1).photoId == 0l) {
							list.remove(list.size() - 1);
						}
						// If there is room and the last item is not an add slot, a slot is added
						// back, e.g. max 9 with 7 photos left gives 7 photos plus a slot.
						if (list.size() < maxPhotoCount
								&& list.size() > 0
								&& list.get(list.size() - 1).photoId != 0l) {
							list.add(new GroupCovPhotoModel());
						}
						// Removed only after clearAdapterCacheData, which needs the entry to know
						// what to strip.
						mXiangMapCopy.remove(requestModel);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCoverPhotoAdapter.setData(list);
							}

						});
					}

					/**
					 * 根据请求的数据添加临时的图片项
					 * 
					 * @param requestModel
					 */
					private void addXiang(BaseRequestModel requestModel) {
						// Builds one temporary item per local path. A batch request lists its
						// paths in one comma-separated string and is skipped unless
						// setNeedShowXiang(true) was called, as handleUploadPhoto does.
						String photoListStr = null;
						List<GroupCovPhotoModel> list = new ArrayList<GroupCovPhotoModel>();
						if (requestModel instanceof GroupRequestModel) {
							GroupRequestModel model = (GroupRequestModel) requestModel;
							photoListStr = model.getPhotoListStr();
							if (!model.isNeedShowXiang()) {
								return;
							}
							if (!TextUtils.isEmpty(photoListStr)) {
								String[] photoPaths = photoListStr.split(",");
								for (String photoPath : photoPaths) {
									GroupCovPhotoModel xiangModel = new GroupCovPhotoModel();
									// 此处以-1作为特定标记
									xiangModel.photoId = -1;
									xiangModel.mainUrl = photoPath;
									list.add(xiangModel);
								}
							}
						} else if (requestModel instanceof GroupCoverSinglePhotoRequestModel) {
							GroupCoverSinglePhotoRequestModel model = (GroupCoverSinglePhotoRequestModel) requestModel;
							String path = model.mImgPath;
							GroupCovPhotoModel xiangModel = new GroupCovPhotoModel();
							// 此处以-1作为特定标记
							xiangModel.photoId = -1;
							xiangModel.mainUrl = path;
							list.add(xiangModel);
						}

						// Stores the items for this request and puts them reversed at the front of
						// the grid. One item is then cut from the end when over capacity, e.g. 8
						// photos plus a slot with max 9 gets a temporary item and loses the slot.
						if (list.size() > 0) {
							mXiangMapCopy.put(requestModel, list);
							List<GroupCovPhotoModel> adapterList = getAdapterDataList();
							// This also reverses the list just stored in mXiangMapCopy; matching
							// later goes by a set of URLs, so the order there does not matter.
							Collections.reverse(list);
							adapterList.addAll(0, list);
							if (adapterList.size() > maxPhotoCount) {
								adapterList.remove(adapterList.size() - 1);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mCoverPhotoAdapter.setData(adapterList);
								}
							});
						}
					}

				});
	}

	/**
	 * Returns a fresh copy so callback threads edit their own list; the adapter only changes when
	 * setData runs on the UI thread.
	 */
	private List<GroupCovPhotoModel> getAdapterDataList() {
		List<GroupCovPhotoModel> list = new ArrayList<GroupCovPhotoModel>();
		list.addAll(mCoverPhotoAdapter.getData());
		return list;

	}

	/**
	 * Removes from list as many items as the request has distinct temporary paths, matching by
	 * mainUrl and moving forward only on a miss. With {a, b} and [b, a, P1, add] it removes b,
	 * then a, and stops, leaving [P1, add].
	 */
	private void clearAdapterCacheData(List<GroupCovPhotoModel> list,
			BaseRequestModel requestModel) {
		List<GroupCovPhotoModel> xiangList = mXiangMapCopy.get(requestModel);
		if (xiangList != null) {
			Set<String> xiangSet = new HashSet<String>();
			for (GroupCovPhotoModel model : xiangList) {
				xiangSet.add(model.mainUrl);
			}
			for (int i = 0, j = 0; i < xiangSet.size()
					&& j < list.size();) {
				if (xiangSet.contains(list.get(j).mainUrl)) {
					list.remove(j);
					i++;
				} else {
					j++;
				}
			}

		}
	}

	/**
	 * Reads the keys written by ParamsBuilder.parseAllParams; a missing int key reads as 0.
	 */
	private void getData() {
		if (null == args) {
			return;
		}
		id = args.getLong("id");
		url = args.getString("url");
		name = args.getString("name");
		address = args.getString("address");
		intro = args.getString("intro");
		type = args.getInt("type");
		coverPhotoUrls = (ArrayList<GroupCovPhotoModel>) args.getSerializable("cover_photo_urls");
		uploadAllowedMaxNum = args.getInt("max_num");
		maxPhotoCount = args.getInt("max_photo_count");
	}
	
	/**
	 * Reloads the group profile; with no network it only shows a toast.
	 */
	private void getGroupProfileRequest() {
		if (!Methods.checkNet(getActivity(), true)) {
			Methods.showToast(
					getResources().getString(R.string.network_exception),
					false);
			return;
		}
		ServiceProvider.getGroupProfile(new INetResponse() {
			@Override
			public void response(final INetRequest req, JsonValue obj) {
				FreshmanGroupReferences.LBSGROUP_NETREQUEST_SWITCHER = true;
				if (obj instanceof JsonObject) {
					final Pair<BaseNearbyUserFragment.NoErrorResult, JsonObject> parsedResult = BaseNearbyUserFragment
							.noError(obj, req);
					final JsonObject jsonObject = parsedResult.second;
					switch (parsedResult.first) {
					case NOERROR:
						System.out.println("json data:"+jsonObject.toJsonString());
						// The parsed profile is stored, the head image reloaded, and the stored
						// Session row for this group gets the new main URL.
						mGroupInfo.parserGroupProfileFromJo(jsonObject);
						GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
						//重新显示该图片 
						reloadHeadImg();
						Session session = (Session) new Select().from(Session.class)
								.where("sid = ?", mGroupInfo.groupId)
								.executeSingle();
						if(session != null){
							session.largeHeadUrl = mGroupInfo.group_main_url;
							session.save();
						}
						break;
						
					case NETWORKERROR:
						Methods.showToast(mActivity, R.string.network_exception,
								false);
						break;
					case OTHERERROR:
						long errorCode = jsonObject.getNum("error_code");
						String errorMsg = jsonObject.getString("error_msg");
						// For error code 27100 the fragment also closes and hides the keyboard;
						// other codes only show the server message.
						if (errorCode == 27100) {
							Methods.showToast(errorMsg, false);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mActivity.popFragment();
									Methods.hideSoftInputMethods(mGroupName);
								}
							});
						} else {
							Methods.showToast(errorMsg, false);
						}
						break;
					default:
						break;
					}
				}
			}
		}, id, 255000000, 255000000, 0, false);
	}
	
	/**
	 * Runs on the UI thread because it is called from a network callback; it does nothing when the
	 * URL is empty or the view is not mapped yet.
	 */
	private void reloadHeadImg(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(mGroupInfo.groupHeadUrl)&& mGroupHeadImg != null) {
					LoadOptions lo = new LoadOptions();
					lo.imageOnFail = R.drawable.group_head_default;
					lo.stubImage = R.drawable.group_head_default;
					mGroupHeadImg.loadImage(mGroupInfo.groupHeadUrl, lo, null);
				}
			}
		});
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.group_info_title_edit);
	}

	@Override
	public View getLeftView(Context context, ViewGroup headerLayout) {
		View leftView = TitleBarUtils.getLeftBackView(context);
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		return leftView;
	}

	@Override
	public View getRightView(Context context, ViewGroup headerLayout) {
		TextView rightView = TitleBarUtils.getRightTextView(getActivity(),
				getResources().getString(R.string.news_tittle_complete));
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasChanged()) {
					if (isValidChange()) {
						saveGroupInfoRequest();
					}
				} else {
					if (groupHeadImgChanged) {
						setResult(BaseActivity.RESULT_OK);
					}
					close();
				}

			}
		});
		return rightView;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first: it fills the @ViewMapping fields used by every following step.
		view = ViewMapUtil.viewMappingAll(this, inflater, null);

		mGroupHeadImg.setBorderColor(getResources().getColor(
				R.color.group_info_group_header_border_color));
		// The border width of 3 and corner radius of 80 are density-independent values converted
		// to pixels.
		mGroupHeadImg.setBorderWidth(Methods.computePixelsWithDensity(3));
		mGroupHeadImg.setCornerRadius(Methods.computePixelsWithDensity(80));

		setEditTextsListener();
		setData();
        // After this, isInitProgressBar becomes true and the upload and delete calls can show
        // progress.
        initProgressBar((ViewGroup) view.getRootView());
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: getData sets maxPhotoCount and uploadAllowedMaxNum before the queue
		// listener can use them.
		mActivity = getActivity();
		clickDialog = new RenrenConceptDialog.Builder(mActivity);
		getData();
		initListeners();
		IntentFilter refreshFilter = new IntentFilter(
				"LbsGroupProfileFragment_refresh_action_tag");
		// From Android 13 a runtime receiver must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, such as the one from
		// onCropFinish.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mRefreshReceiver, refreshFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mRefreshReceiver, refreshFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the queue listener and the receiver so later callbacks no longer reach this
		// destroyed fragment.
		QueueManager.getInstance().setGroupCoverPhotoStatusListener(null);
		mActivity.unregisterReceiver(mRefreshReceiver);
		Methods.hideSoftInputMethods(mGroupName);
	}

	/**
	 * Fills the form from the arguments: the name gets focus with the cursor at its end, type 3
	 * gets a different intro hint, and the head image is loaded.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(name)) {
			mGroupName.setText(name);
			mGroupName.setSelection(mGroupName.getText().length());
			mGroupName.requestFocus();
		}
		if (!TextUtils.isEmpty(intro)) {
			mGroupIntro.setText(intro);
		}
		if (type != 3) {
			mGroupIntro
					.setHint(getResources()
							.getString(
									R.string.v6_1_0_lbsgroup_create_fill_profile_introduce_hint));
		} else {
			mGroupIntro
					.setHint(getResources()
							.getString(
									R.string.lbsgroup_info_private_introduce_hint));
		}
		if (!TextUtils.isEmpty(url) && url != null && mGroupHeadImg != null) {
			LoadOptions lo = new LoadOptions();
			lo.imageOnFail = R.drawable.group_head_default;
			lo.stubImage = R.drawable.group_head_default;
			mGroupHeadImg.loadImage(url, lo, null);
		}

		mCoverPhotoAdapter = new GroupInfoCoverPhotoAdapter(this);
		mGridView.setAdapter(mCoverPhotoAdapter);

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						clickImg(position);
					}
				});

		// A missing cover list becomes empty so the add slot can still be appended.
		if (null == coverPhotoUrls) {
			coverPhotoUrls = new ArrayList<GroupCovPhotoModel>();
		}

		// The appended empty model has photoId 0, which marks it as the add slot.
		if (uploadAllowedMaxNum > 0) {
			coverPhotoUrls.add(new GroupCovPhotoModel());// 再加一个空的位置用于点击上传
		}

		mCoverPhotoAdapter.setData(coverPhotoUrls);
	}

	/**
	 * The add slot opens the picker for at most uploadAllowedMaxNum photos. A stored photo (id
	 * above 0) opens the delete dialog, and temporary items (id -1) do nothing.
	 */
	private void clickImg(int position) {
		if (uploadAllowedMaxNum > 0
				&& position == (mCoverPhotoAdapter.getCount() - 1)
				&& mCoverPhotoAdapter.getItemId(position) == 0l) {
			getActivity().pickPhoto(this, uploadAllowedMaxNum, 12);
		} else {
			if (mCoverPhotoAdapter.getItemId(position) > 0) {
				clickDialog
						.setItems(
								getResources().getStringArray(
										R.array.select_group_cover_photo_item),
								new DeletePicListener(position));
				clickDialog.create(R.style.RenrenConceptDialog).show();
			}
		}
	}

	@Override
	public void onPickFinish(ArrayList<PhotoInfoModel> pickModelList) {
		handleUploadPhoto(pickModelList);
	}

	@Override
	public void onPickCancel() {

	}

	/**
	 * One picked photo goes through uploadLBSGroupCovPhotos; several go into a single
	 * GroupRequestModel batch. Either way the queue listener shows the temporary items.
	 */
	private void handleUploadPhoto(ArrayList<PhotoInfoModel> pickModelList) {
		ArrayList<String> photoIds = new ArrayList<String>();
		ArrayList<String> photoPaths = new ArrayList<String>();
		if (pickModelList != null && pickModelList.size() > 0) {
			for (PhotoInfoModel pm : pickModelList) {
				photoIds.add(pm.mPhotoId);
				photoPaths.add(pm.mPhotoPath);
			}
		}
		final String privacy = "";
		final boolean syncToRenren = false;
		try {
			boolean sendHd = false;
			if (pickModelList.size() > 0) {
				// High definition is used when the network type is 1 or the user chose HD upload
				// quality.
				if (Methods.getNetworkType(RenrenApplication.getContext()) == 1
						|| SettingManager.getInstance()
								.getUploadPhotoQuality() == R.id.id_upload_photo_high_definition) {
					sendHd = true;
				}

				if (photoPaths.size() == 1) {
					uploadLBSGroupCovPhotos(photoPaths.get(0));
				} else {
					int totalPhotoNum = photoPaths.size();

					GroupRequestModel groupPhotosRequest = new GroupRequestModel(
							totalPhotoNum,
							sendHd ? 1 : 2, privacy,
							NewsfeedUtils.getVipStampIds(pickModelList),
							LbsGroupAlbumUtil.getVipFilterTypes(pickModelList));

					groupPhotosRequest.setLbsGroupId(id);
					groupPhotosRequest.setSyncToRenren(syncToRenren ? 1 : 0);
					groupPhotosRequest.setDescription("");
					groupPhotosRequest.setRequestType(34);
					// Makes addXiang insert temporary items for this batch.
					groupPhotosRequest.setNeedShowXiang(true);

					for (int index = 0; index < photoPaths.size(); index++) {
						String path = photoPaths.get(index);
						long timeStamp = System.currentTimeMillis();

						// Missing files are skipped. Each existing file is compressed first, and
						// its bytes are read from the compressed path; index + 1 is the photo's
						// 1-based position, e.g. 2 for the second of three.
						if (new File(path).exists()) {
							String newPath;
							if (sendHd) {
								newPath = mImageManager.compressAndSaveImage(
										timeStamp, path, true, true);
							} else {
								newPath = mImageManager.compressAndSaveImage(
										timeStamp, path, false, true);
							}
							groupPhotosRequest
									.addLbsGroupPhotoRequest(
											System.currentTimeMillis(),
											getImgByteData(newPath),
											newPath,
											totalPhotoNum, index + 1);
						}
					}

					QueueManager.getInstance().addRequest(groupPhotosRequest,
							false);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCropFinish(Uri corpImgUri) {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, final JsonValue obj) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (obj instanceof JsonObject) {
							if (((JsonObject) obj).getNum("code") == 1) {
								Methods.showToast("头像上传成功", true);
								Intent refreshIntent = new Intent();
								refreshIntent
										.setAction("LbsGroupProfileFragment_refresh_action_tag");
								getActivity().sendBroadcast(refreshIntent);
							}
						}
					}
				});
			}
		};
		byte[] dataByte = Methods
				.toByteArray(corpImgUri.getPath());
		ServiceProvider.updateGroupHeadPhoto(response, id, dataByte, false);
	}

	/**
	 * Remembers the grid position that opened the dialog; only the first dialog item, delete, does
	 * anything.
	 */
	private class DeletePicListener implements AdapterView.OnItemClickListener {

		int index;

		public DeletePicListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			switch (position) {
			case 0:
				deletePic(index);
				break;
			}
		}
	}

	/**
	 * Deletes the stored cover photo at a grid position after a network check. On result 1 a slot
	 * is freed, the item is removed, and an add slot is appended when the adapter's current last
	 * item is a photo, e.g. a full grid of 9 photos becomes 8 photos plus a slot.
	 */
	private void deletePic(final int index) {
		if (!Methods.checkNet(getActivity(), true)) {
			Methods.showToast(
					getResources().getString(R.string.network_exception),
					false);
			return;
		}
		if(isInitProgressBar()){
			showProgressBar();
		}
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject result = (JsonObject) obj;
					if (Methods.noError(req, result)) {
						int relustCode = (int) result.getNum("result");
						if (relustCode == 1) {
							groupHeadImgChanged = true;
							uploadAllowedMaxNum++;
							List<GroupCovPhotoModel> list = getAdapterDataList();
							list.remove(index);
							if (mCoverPhotoAdapter
									.getItemId(mCoverPhotoAdapter.getCount() - 1) != 0l) {
								list.add(new GroupCovPhotoModel());
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mCoverPhotoAdapter.setData(list);
								}
							});
						}
					} else if (Methods.isNetworkError(result)) {
						Methods.showToast(mActivity.getResources()
								.getString(R.string.network_exception),
								false);
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isInitProgressBar() && isProgressBarShow())
							dismissProgressBar();
					}
				});
			}

		};

		// The local id is the photo's server id and hides the field; this.id is still the group
		// id.
		long id = mCoverPhotoAdapter.getItemId(index);
		ServiceProvider.deleteGroupCovPhoto(response, this.id, id, false);
	}

	/**
	 * The touch handlers act only on ACTION_DOWN and return false, so the EditText still handles
	 * the touch. Leaving a field whose text is too short shows a toast and keeps focus where it
	 * was.
	 */
	private void setEditTextsListener() {
		mGroupName.setOnFocusChangeListener(this);
		mGroupIntro.setOnFocusChangeListener(this);

		mGroupName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				// Only non-type-3 groups stop the user from leaving an empty or short intro, e.g.
				// 5 characters (under 10) keeps focus in the intro.
				if (lastFocusViewId == mGroupIntro.getId()
						&& type != 3) {
					int introWordNum = mGroupIntro.getText().length();
					if(introWordNum == 0){
						Methods.showToast(mActivity.getResources().getString(
								R.string.lbsgroup_fill_profile_name_introduce_null),
								true, true);
						// Making the name unfocusable stops this touch from focusing it; the next
						// requestFocus on the name makes it focusable again.
						clearFocus(mGroupName);
						requestFocus(mGroupIntro);
					}else if (introWordNum < MIN_COUNT_FOR_GROUP_INTRO) {
						Methods.showToast(
								mActivity
										.getResources()
										.getString(
												R.string.v6_1_0_lbsgroup_create_fill_profile_introduce_hint),
								true, true);
						clearFocus(mGroupName);
						requestFocus(mGroupIntro);
					} else {
						requestFocus(mGroupName);
					}
				} else {
					requestFocus(mGroupName);
				}
				return false;
			}
		});

		mGroupIntro.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				// Name checks apply to every type and test only emptiness and the 2-character
				// minimum.
				if (lastFocusViewId == mGroupName.getId()) {
					int nameWordNum = mGroupName.getText().length();
					if(nameWordNum == 0){
						Methods.showToast(mActivity.getResources().getString(
								R.string.lbsgroup_groupinfo_edit_empty_name),
								true, true);
						clearFocus(mGroupIntro);
						requestFocus(mGroupName);
					} else if (nameWordNum < MIN_COUNT_FOR_GROUP_NAME) {
						Methods.showToast(mActivity.getResources().getString(
								R.string.v6_0_freshman_group_name_edit_word_less),
								true, true);
						clearFocus(mGroupIntro);
						requestFocus(mGroupName);
					}else {
						requestFocus(mGroupIntro);
					}
				} else {
					requestFocus(mGroupIntro);
				}
				return false;
			}
		
		});

		mGroupIntro.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter reads as length/300, e.g. 301 characters shows 301/300 in red.
				int len = mGroupIntro.length();
				String num = len + "/" + 300;
				if (len > 300) {
					SpannableStringBuilder spanStrBld = new SpannableStringBuilder(
							num);
					spanStrBld.setSpan(redSpan, 0, num.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mGroupIntroExtraTip.setText(spanStrBld);
				} else {
					SpannableStringBuilder spanStrBld = new SpannableStringBuilder(
							num);
					spanStrBld.setSpan(graySpan, 0, num.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mGroupIntroExtraTip.setText(spanStrBld);
				}
			}

		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is recorded, so lastFocusViewId keeps the last focused field after
		// focus leaves both.
		if (hasFocus) {
			lastFocusViewId = v.getId();
		}
	}

	/**
	 * Turning off both focus flags stops touch from moving focus here; requestFocus turns both
	 * back on.
	 */
	private void clearFocus(EditText v) {
		v.setFocusable(false);
		v.setFocusableInTouchMode(false);
		v.clearFocus();
	}
	
	private void requestFocus(EditText v){
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	@OnClick(R.id.head_photo_layout)
	private void uploadHeadImg() {
		// Passes this fragment, which implements PhotoManager.CropListener; onCropFinish handles a
		// cropped image URI.
		getActivity().changeAvatar(this);
	}

	@OnClick(R.id.title_right_layout)
	private boolean checkInput() {
		boolean correctName = true;
		boolean correctintro = true;
		if (lastFocusViewId != 0) {
			// The name fails if it is blank after trimming or its raw length is outside 2 to 20.
			correctName = mGroupName.getText().toString().trim().length() == 0
					|| mGroupName.length() < MIN_COUNT_FOR_GROUP_NAME
					|| mGroupName.length() > MAX_COUNT_FOR_GROUP_NAME ? false
					: true;
			if (type == 3) {
				correctintro = (mGroupIntro.length() > MAX_COUNT_FOR_GROUP_INTRO) ? false
						: true;
			} else {
				correctintro = (mGroupIntro.getText().toString().trim()
						.length() == 0
						|| mGroupIntro.length() < MIN_COUNT_FOR_GROUP_INTRO
						|| mGroupIntro.length() > MAX_COUNT_FOR_GROUP_INTRO) ? false
						: true;
			}
		}
		return correctName && correctintro;
	}

	/**
	 * Filled from the server by getGroupProfileRequest and used by reloadHeadImg.
	 */
	protected GroupInfo mGroupInfo = new GroupInfo();

	@Override
	public boolean controlSelfBackKey() {
		back();
		return true;
	}

	/**
	 * Valid input leads to the save prompt; invalid input is dropped and the fragment closes,
	 * keeping RESULT_OK for image changes.
	 */
	private void back() {
		if (checkInput()) {
			confirmSaveChanges();
		} else {
			if (groupHeadImgChanged) {
				setResult(BaseActivity.RESULT_OK);
			}
			close();
		}
	}

	/**
	 * The dialog appears only when text changed. Its positive button saves without validating
	 * again, and its negative button closes without setting a result.
	 */
	private void confirmSaveChanges() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasChanged()) {
					new RenrenConceptDialog.Builder(getActivity())
							.setTitle(R.string.lbsgroup_groupinfo_edit_tip_save)
							.setPositiveButton(
									R.string.lbsgroup_groupinfo_edit_confirm_save,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											saveGroupInfoRequest();
										}
									})
							.setNegativeButton(
									R.string.lbsgroup_groupinfo_edit_cancel_save,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											close();
										}
									}).create(R.style.RenrenConceptDialog)
							.show();
				} else {
					if (groupHeadImgChanged) {
						setResult(BaseActivity.RESULT_OK);
					}
					close();
				}
			}
		});

	}

	/**
	 * Shows a toast for the first rule that fails and returns false. Whitespace-only text is
	 * cleared first, so for type 3 an intro of spaces is emptied and still accepted.
	 */
	private boolean isValidChange() {
		int groupLen = mGroupName.getText().length();
		int introLen = mGroupIntro.getText().length();
		if (groupLen <= 0
				|| mGroupName.getText().toString().trim().length() == 0) {
			Methods.showToast(
					mActivity.getResources().getString(
							R.string.lbsgroup_groupinfo_edit_empty_name), true,
					true);
			mGroupName.getText().clear();
			return false;
		} else if (groupLen < MIN_COUNT_FOR_GROUP_NAME
				|| groupLen > MAX_COUNT_FOR_GROUP_NAME) {
			Methods.showToast(mActivity.getResources().getString(
					R.string.v6_0_freshman_group_name_edit_word_less), true,
					true);
			return false;
		}

		if (type != 3) {
			if (introLen <= 0
					|| mGroupIntro.getText().toString().trim().length() == 0) {
				Methods.showToast(
						mActivity
								.getResources()
								.getString(
										R.string.lbsgroup_fill_profile_name_introduce_null),
						true, true);
				mGroupIntro.getText().clear();
				return false;
			} else if (introLen < MIN_COUNT_FOR_GROUP_INTRO
					|| introLen > MAX_COUNT_FOR_GROUP_INTRO) {
				Methods.showToast(
						mActivity
								.getResources()
								.getString(
										R.string.v6_0_freshman_group_introduce_edit_word_less),
						true, true);
				return false;
			}
		} else {
			if (mGroupIntro.getText().toString().trim().length() == 0) {
				mGroupIntro.getText().clear();
			} else if (introLen > MAX_COUNT_FOR_GROUP_INTRO) {
				Methods.showToast(
						mActivity
								.getResources()
								.getString(
										R.string.lbsgroup_create_private_introduce_exceed),
						true, true);
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares the current text with the launch values; a null original never counts as changed.
	 * Image changes are tracked separately in groupHeadImgChanged.
	 */
	private boolean hasChanged() {
		groupTxtContentChanged =
		(name != null && !mGroupName.getText().toString().equals(name))
				|| (intro != null && !mGroupIntro.getText().toString()
						.equals(intro));
		return groupTxtContentChanged;
	}

	/**
	 * Hides the keyboard before popping so it does not stay open over the previous screen.
	 */
	private void close() {
		Methods.hideSoftInputMethods(view);
		mActivity.popFragment();
	}

	/**
	 * Sends the current name and intro after a network check. Success needs code 1 and summary
	 * SUCCESS; it then renames the chat room row, updates the cached GroupInfo, and closes with
	 * RESULT_OK.
	 */
	private void saveGroupInfoRequest() {
		if (!Methods.checkNet(getActivity(), true)) {
			Methods.showToast(
					getResources().getString(R.string.network_exception),
					false);
			return;
		}
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject result = (JsonObject) obj;
					if (Methods.noError(req, result)) {
						int code = (int) result.getNum("code");
						String summary = result.getString("summary");
						if (code == 1 && summary.equals("SUCCESS")) {
							// The room table update runs through a DBEvent request and does
							// nothing when it finishes.
							DBEvent.sendDbRequest(new SampleDBUIRequest() {
								@Override
								public void dbOperation() {
									new Update(Room.class).set(
											"room_name = ?",
											mGroupName.getText().toString())
											.where("groupid = ?", id).execute();
								}

								@Override
								public void onDbOperationFinishInUI() {
								}
							});
							Methods.showToast(getResources().getString(
									R.string.v6_0_freshman_group_info_edit_success),
									false);
							GroupInfo g = GroupManager.INSTANCE
									.getLocalGroupInfo(id);
							if (null != g) {
								g.groupName = mGroupName.getText().toString();
								g.groupIntro = mGroupIntro.getText().toString();
								GroupManager.INSTANCE.storeGroupInfo(g);
							} else {
								Log.d(tag, "group info is null:" + id);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setResult(BaseActivity.RESULT_OK);
									close();
								}
							});
						} else {
							Methods.showToast(summary, false);
						}
					} else {
						int errorCode = (int) result.getNum("error_code");
						String errorMsg = result.getString("error_msg");
						// Error codes -97 and -99 show the generic network message; other errors
						// show the server's text.
						if (errorCode == -97 || errorCode == -99) {
							Methods.showToast(getResources().getString(
									R.string.network_exception), false);
						} else {
							Methods.showToast(errorMsg, false);
						}

					}
				}
			}
		};
		ServiceProvider.updateGroupProfile(response, id, mGroupName.getText()
				.toString(), mGroupIntro.getText().toString(), false);
	}

	/**
	 * Sends only the result code; the intent carries no extras.
	 */
	private void setResult(int code) {
		Intent intent = new Intent();
		mActivity.setResult(code, intent);
	}
}
