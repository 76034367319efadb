/*
 * Shows a grid of stamps read from a JSON list stored under the key "type_stamp_lib_my_new". The
 * first onCreateView starts getData, which parses the stored JSON on a background thread into the
 * shared mHotStamps list. If that yields stamps, they are shown at once and the network reply only
 * rewrites the stored JSON; otherwise the network reply is parsed, stored when it has stamps, and
 * shown. HotStampAdapter binds each stamp to a recycled grid cell and, through
 * OnClickStampListener, picks what a click does from the stamp's download state.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.StampJsonDAO;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 热门图章
 * 
 */
public class StampHotFragment extends Fragment {

	public static Fragment newInstance() {
		return new StampHotFragment();
	}

	private FragmentActivity mActivity;

	private List<Stamp> mHotStamps = new ArrayList<Stamp>();

	private HotStampAdapter mHotStampAdapter;

	private GridView mHotStampGV;

	/**
	 * Set in onPostExecute right after the stored JSON is read, before any network reply; once
	 * set, onCreateView rebinds the existing adapter instead of loading again.
	 */
	private AtomicBoolean mTaskExecuted = new AtomicBoolean(false);

	/**
	 * Set when the first load is started, so a view rebuilt before it finishes does not start
	 * another one.
	 */
	private AtomicBoolean mTaskStarted = new AtomicBoolean(false);

	private StampJsonDAO mStampJsonDao;

	private StampPaser mStampParser;

	private ProgressBar mProgressBar;

	private View mRootView;

	/**
	 * Called only from onCreateView after the first load has finished: it attaches the adapter
	 * built earlier to the newly inflated grid.
	 */
	private void updateUIOnCreateView() {
		mProgressBar.setVisibility(View.GONE);
		mHotStampGV.setVisibility(View.VISIBLE);
		mHotStampGV.setAdapter(mHotStampAdapter);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		// Kept for the background task and the adapter, which use it for the DAO read, inflating
		// cells, the UI-thread post and finishing the screen.
		mActivity = getActivity();
		mStampJsonDao = new StampJsonDAO();
		mStampParser = new StampPaser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		// FIXME 优化此处layout
		mRootView = inflater.inflate(R.layout.fragment_stamp_tab_hot, null);
		mHotStampGV = (GridView) mRootView.findViewById(R.id.hot_stamp_gv);
		mProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.load_progressbar);
		// If a load has started but not finished, neither branch runs; the later updateUI reads
		// the fields, so it binds to whichever grid is current when it runs.
		if (mTaskExecuted.get()) {
			updateUIOnCreateView();
		} else if (mTaskStarted.compareAndSet(false, true)) {
			// 等数据加载完成后再更新UI
			getData();
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.logObjectAndMethod("tag_frag_life", this);
		super.onDestroy();
	}

	public void getData() {
		new AsyncTask<Void, Void, List<Stamp>>() {
			@Override
			protected List<Stamp> doInBackground(Void... params) {
				// A stored value that does not parse to a JsonObject adds nothing, so the list
				// stays empty and the network branch below is taken.
				JsonValue value = JsonParser.parse(mStampJsonDao.getJson(
						mActivity, "type_stamp_lib_my_new"));
				if (value instanceof JsonObject) {
					mHotStamps.addAll(mStampParser
							.parseJson((JsonObject) value, null));
				}
				// onPostExecute checks the mHotStamps field, not this result, so both refer to the
				// same list.
				return mHotStamps;
			}

			@Override
			protected void onPostExecute(List<Stamp> result) {
				mTaskExecuted.set(true);
				// Stored stamps are shown now; the reply fetched here only replaces the stored
				// JSON, so the grid does not change until a later load.
				if (!Methods.isCollectionEmpty(mHotStamps)) {
					updateUI();
					ServiceProvider.getNewChartList(false, 1, Integer.MAX_VALUE,
							new INetResponseWrapper() {
								@Override
								public void onSuccess(INetRequest req,
										JsonObject response) {
									StampUtils.insertJson(
											"type_stamp_lib_my_new",
											response.toJsonString());
								}
							});
				} else {
					ServiceProvider.getNewChartList(false, 1, Integer.MAX_VALUE,
							new INetResponse() {

								@Override
								public void response(INetRequest req,
										JsonValue response) {
									if (response instanceof JsonObject) {
										final JsonObject jsonObj = (JsonObject) response;
										List<Stamp> netStamps = null;
										// A reply that fails Methods.noError leaves netStamps
										// null, so neither the stored JSON nor the grid changes.
										if (Methods.noError(req, jsonObj)) {
											netStamps = mStampParser
													.parseJson(jsonObj, null);
											if (!Methods
													.isCollectionEmpty(netStamps)) {
												// 网上获取不到json时，不更新本地数据库
												StampUtils
														.insertJson(
																"type_stamp_lib_my_new",
																jsonObj.toJsonString());
											}
										}
										// A parsed but empty list still reaches updateUI, which
										// hides the progress bar and shows an empty grid.
										if (netStamps != null) {
											final List<Stamp> finalStamps = netStamps;
											// The list change and the adapter rebinding are posted
											// to the UI thread because Android views may only be
											// changed there.
											mActivity
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															mHotStamps
																	.addAll(finalStamps);
															updateUI();
														}
													});
										}
									}
								}
							});
				}
			}
		}.execute();

	}

	/**
	 * Builds a new adapter over the same mHotStamps list on each call instead of notifying the old
	 * one.
	 */
	private void updateUI() {
		mProgressBar.setVisibility(View.GONE);
		mHotStampAdapter = new HotStampAdapter(mHotStamps);
		mHotStampGV.setAdapter(mHotStampAdapter);
	}

	public class HotStampAdapter extends BaseAdapter implements
			OnClickStampListener {

		/**
		 * The same list object as mHotStamps, so stamps appended later are visible here once the
		 * grid re-reads the adapter.
		 */
		private List<Stamp> hotStamps;

		/**
		 * 大图加载option
		 */
		private LoadOptions loadOptions = new LoadOptions();

		public HotStampAdapter(List<Stamp> hotStamps) {
			this.hotStamps = hotStamps;
		}

		@Override
		public int getCount() {
			return hotStamps.size();
		}

		@Override
		public Stamp getItem(int position) {
			return hotStamps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id; the list only grows by appending, so an existing stamp
			// keeps its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			GridItemHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.stamp_lib_single_item, null);
				holder = new GridItemHolder();
				holder.image = (AutoAttachRecyclingImageView) convertView
						.findViewById(R.id.stamp_iv);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.stamp_ic);
				convertView.setTag(holder);
				// The view id keeps the position the view last showed. On reuse for another
				// position, the old image and corner icon are cleared.
				convertView.setId(position);
			} else {
				holder = (GridItemHolder) convertView.getTag();
				// A recycled view with no holder in its tag is discarded and a fresh cell is
				// inflated, taking the same setup path as a new view.
				if (holder == null) {
					convertView = View.inflate(mActivity,
							R.layout.stamp_lib_single_item, null);
					holder = new GridItemHolder();
					holder.image = (AutoAttachRecyclingImageView) convertView
							.findViewById(R.id.stamp_iv);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.stamp_ic);
					convertView.setTag(holder);
					convertView.setId(position);
				}
				// For example, a cell last showing position 3 that is reused for position 10 has
				// id 3, not 10, so its old bitmap and icon are cleared before the new stamp loads.
				if (convertView.getId() != position) {
					// 将加载前一次的data情况
					holder.image.setImageBitmap(null);
					// 将下部灰色隐藏
					holder.icon.setVisibility(View.GONE);
					convertView.setId(position);

				}
			}
			final Stamp stamp = hotStamps.get(position);
			// 指定大图的顶部图片地址
			holder.image.loadImage(stamp.tinyUrl, loadOptions, null);
			// The listener is replaced on every bind so that it captures the stamp now shown, not
			// the one the cell showed before reuse.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A stamp with vip equal to 1 opens the VIP dialog for a non-VIP user; every
					// other click goes to StampUtils.onClickStamp, with this adapter receiving the
					// callbacks.
					if (stamp.vip == 1 && !UploadImageUtil.isVip()) {
						// 点击了价格类未购买的图章, 弹一个dialog
						StampUtils.showVipDialog(stamp, HotStampAdapter.this,
								mActivity);
					} else {
						StampUtils.onClickStamp(mActivity, stamp,
								HotStampAdapter.this);
					}
				}
			});
			// Runs after the reuse check above, so a hidden icon can be shown again for the new
			// stamp.
			StampUtils.setStampRightTopIcon(stamp, holder.icon);
			return convertView;
		}

		@Override
		public void clickWhenUndownloaded(Stamp stamp) {
			StampUtils.loadFromDbOrNet(true, stamp,
					HotStampAdapter.this, true, mActivity);
		}

		@Override
		public void clickWhenDownloaded(Stamp stamp) {
			// 存在直接回调
			StampUtils.sendStampChangedCast(stamp);
			StampUtils.updateInsertTime(stamp);
			mActivity.finish();
		}

		@Override
		public void clickWhenDownloading(Stamp stamp) {
			// 点击了下载中的图章, 不做任何处理
		}
	}

	private static class GridItemHolder {
		AutoAttachRecyclingImageView image;

		ImageView icon;

	}
}
