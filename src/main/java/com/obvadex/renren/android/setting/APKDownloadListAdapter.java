/*
 * Shows the download manager's tasks as list rows, newest first, each with a name, description,
 * author, progress bar, preview image and one status button. The task list is copied once in the
 * constructor, so tasks added later only appear in a new adapter. Every time a row is bound, its
 * task receives the fragment's handler through a weak reference, and that is how later download
 * progress reaches notifyDataSetChanged.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.setting.APKDownloadManager.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class APKDownloadListAdapter extends BaseAdapter{
	protected static String TAG = "APKDownload";
	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Null until getData runs in the constructor.
	 */
	private List<DownloadTask> mTasklist = null;
	
	public APKDownloadListAdapter(Context context, Handler handler){
		this.mContext  = context;
		this.mHandler   = handler;
		mInflater = LayoutInflater.from(mContext);
		// Must run before the first getCount call, because mTasklist starts null.
		getData();
	}
	
	@Override
	public int getCount() {
		return mTasklist.size();
	}

	@Override
	public Object getItem(int position) {
		return mTasklist.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadTask task = (DownloadTask) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.apk_download_list_item, null);
			holder = new ViewHolder();
			holder.apk_name = (TextView) convertView.findViewById(R.id.text_apk_name);
			holder.text_discription = (TextView) convertView.findViewById(R.id.skin_describe);
			holder.text_author = (TextView) convertView.findViewById(R.id.skin_author);
			holder.download_progressbar = (ProgressBar) convertView.findViewById(R.id.download_progressbar);
			holder.progress_button = (Button) convertView.findViewById(R.id.text_progress_button);
			holder.apk_preview_image = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.image_apk_view);
			convertView.setTag(holder);
		}else {
            holder = (ViewHolder)convertView.getTag();
        }
			// The listener is replaced on every bind because a recycled row may have shown another
			// task; the final task variable ties it to this position.
			holder.progress_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a running task (flag 1) that is not yet cancelled can be cancelled.
					// Afterwards downloadControl is false, so the redraw shows the canceled text
					// and the button stops being clickable.
					if (task.downloadControl == true && task.downloadingFlag == 1) {
						Log.e("Robin::APKDownloadListAdapter", "取消下载");
						task.canncel();
						APKDownloadListAdapter.this.notifyDataSetChanged();
					}
					// Flag 3 means the file is downloaded, so a tap opens the installer again for
					// the saved file.
					if (task.downloadingFlag == 3) {
						task.reInstallAPK();
					}
				}
			});
			task.setViewWeakReference(mHandler);
		//任务各种状态获取与刷新UI
		holder.apk_name.setText(task.mfeature.getName());
		holder.text_discription.setText(task.mfeature.getDesc());
		holder.text_author.setText(task.mfeature.getAuthor());
		// progressize holds the last accepted progress value, or 100 after success, and the bar
		// shows it directly.
		holder.download_progressbar.setProgress((int)task.progressize);
		// Reset on every bind because a recycled row may still carry the non-clickable state of a
		// cancelled task.
		holder.progress_button.setClickable(true);
		// Cancellation is checked first, so a cancelled task shows the canceled text whatever its
		// flag is.
		if (task.downloadControl == false)
		{
			holder.progress_button.setText(R.string.theme_download_progress_canceled);
			holder.progress_button.setClickable(false);
		}
		else if (task.downloadingFlag== 1)
			holder.progress_button.setText(R.string.theme_download_progress_cancel);
		else if (task.downloadingFlag == 0)
			holder.progress_button.setText(R.string.theme_download_progress_wait);
		else if (task.downloadingFlag == 2)
			holder.progress_button.setText(R.string.theme_download_progress_error);
		else if(task.downloadingFlag == 3) 
			holder.progress_button.setText(R.string.theme_download_progress_done);
		
		LoadOptions lo = new LoadOptions();
		lo.stubImage = R.drawable.vc_0_1_apk_download_background;
		holder.apk_preview_image.loadImage(task.mfeature.getImageUrl(), lo, null);
		return convertView;
	}
	
	/**
	 * 从下载管理器获取Task任务，最新的排在前面
	 */
	private List<DownloadTask> getData() {
		// Copies the manager's list and reverses it. The manager appends new tasks, so reversing
		// puts the last one added first: [A, B, C] gives rows C, B, A.
		mTasklist = new ArrayList<DownloadTask>();
		List<DownloadTask> tmpList = APKDownloadManager.getInstance().getTasklist();
		for (DownloadTask rTask : tmpList)
			mTasklist.add(rTask);
		Collections.reverse(mTasklist);
		return mTasklist ;
	}

	public static class ViewHolder{
		public  TextView apk_name;
		public  TextView text_discription;
		public  TextView text_author;
		public  ProgressBar download_progressbar;
		public  Button progress_button;
		public  AutoAttachRecyclingImageView apk_preview_image;
	}
}
