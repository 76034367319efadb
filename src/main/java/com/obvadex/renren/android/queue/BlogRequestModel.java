/*
 * Models a queued blog post as a group of requests: one per photo, added by
 * addFakeUploadPhotoRequest, and one for the text, added by addUploadTextRequest. Each photo
 * request carries its blog order. When that photo's upload succeeds, dealSuccessModel writes the
 * returned id into the matching BlogItem. getBlogContent turns mBlogItems into the JSON sent with
 * the text. addDataToRequest fills a photo request with image bytes just before it is sent, from
 * the saved file first and the upload-image table second.
 */
package com.obvadex.renren.android.queue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogItem;
import com.obvadex.renren.android.dao.QueueUploadImageDAO;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class BlogRequestModel extends BaseRequestModel{

	public static final String TAG = "BlogRequestModel";
	
	public JSONArray mBlogContent;//新日志内容结构
	
	public String mTitle;
	
	public String mSubTitle;
	
	public long mBlogId;
	
	public long mDraftBlogId;
	
	public int mImageCount;
	
	private QueueUploadImageDAO mImageDao;
	
	public List<BlogItem> mBlogItems;
	
	public String mPhotoListStr;
	
	public String mVipFilterIds;
	
	public String mVipStampIds;
	
	public String mPhotoSourcePaths;
	
	private String mFirstImagePath;
	
	public String mLastImagePath;
	
	public String mVersion;
	
	public int  mQuality;
	
	/**
	 * Starts true, and nothing in this class changes it; isNeedShowXiang only reports it.
	 */
	private boolean needShowXiang = true;
	
	public boolean isNeedShowXiang() {
		return needShowXiang;
	}
	public BlogRequestModel(){
		setRequestType(11);
		mImageDao = new QueueUploadImageDAO();
	}
	
	/**
	 * 添加未处理完的照片请求
	 */
	public final void addFakeUploadPhotoRequest(int type, long requestId, String path, int blogOrder){
		// Each photo request shares this model's group id and response, so it belongs to the same
		// blog; mBlogOrder is kept so dealSuccessModel can find the matching item again.
		BlogRequest uploadPhoto = ServiceProvider.getFakeUploadPhotoRequestForBlog(requestId);
		uploadPhoto.setRequestType(type);
		uploadPhoto.setGroupId(getGroupId());
		uploadPhoto.setResponse(getResponse());
		uploadPhoto.mBlogOrder = blogOrder;
		
		// When the path has a slash, the image is copied into the cache as cacheDir + groupId +
		// "_" + name, e.g. group 7 and "/sdcard/a.jpg" give cacheDir + "7_a.jpg", and the request
		// uses that copy; without a slash the original path is used unchanged.
		String fileName = getFileName(path);
		if(fileName != null){
			File file = new File(path);
			String saveImagePath = MultiImageManager.getCacheDir() + getGroupId() + "_" + fileName;
			ImageUtil.saveImage(path, saveImagePath);
			
			uploadPhoto.mPath = saveImagePath;
			addToPhotoList(uploadPhoto.mPath);
		}else{
			uploadPhoto.mPath = path;
			addToPhotoList(uploadPhoto.mPath);
		}
		
		// Only the first photo added sets mFirstImagePath, which getBlogFirstImagePath later
		// returns.
		if(!mIsContainFirstImagePath){
			mFirstImagePath = uploadPhoto.mPath;
			mIsContainFirstImagePath = true;
		}
		
		getRequestList().add(uploadPhoto);
	}
	
	private boolean mIsContainFirstImagePath = false;
	
	/**
	 * Returns the text after the last slash, e.g. "/sdcard/a.jpg" gives "a.jpg", or null when
	 * there is no slash.
	 */
	private final String getFileName(String path){
		int start = path.lastIndexOf("/");
		if (start != -1) {
			return path.substring(start + 1);
		} else {
			return null;
		}
	}
	
	/**
	 * It runs before the photo request is added to the list, so on an empty list the path starts
	 * the string and later paths follow a comma: "a" then "b" give "a,b". A null list records
	 * nothing.
	 */
	private void addToPhotoList(String path){
		if(mRequestList == null){
			return;
		}
		if(mRequestList.size() == 0){
			mPhotoListStr = path;
		}else{
			mPhotoListStr = mPhotoListStr + "," +path;
		}
	}
	
	public void addUploadTextRequest(int type, long requestId, BlogRequestModel blog){
		
		// Privacy is 99 when the main privacy setting is on and 0 otherwise.
		boolean main = SettingManager.getInstance().getMainPrivacy();

		int seqId = 99;
		int privacy = 0;

		if (main) {
			privacy =seqId;
		} else {
			privacy = 0;
		}
		
		// getBlogContent reads blog.mBlogItems at this moment, so later changes to the items are
		// not part of this request.
		BaseRequest uploadBlog = ServiceProvider.getUploadTextRequestForBlog(requestId, blog.mBlogId, blog.mTitle, blog.mSubTitle, blog.getBlogContent(), privacy);
		uploadBlog.setRequestType(type);
		uploadBlog.setGroupId(getGroupId());
		uploadBlog.setResponse(getResponse());
		
		getRequestList().add(uploadBlog);
	}
	
	@Override
	public BaseRequest addDataToRequest(BaseRequest request,
			QueueResponse response) {
		BlogRequest blogRequest = (BlogRequest)request;
		
		// Reads the file saved at mPath first, then falls back to the upload-image table by
		// request id; if both fail, the request is returned without data after a toast.
		byte[] imageByte = getImageData(blogRequest.mPath);
		if(imageByte == null){
			Methods.logInfo(TAG, "缓存读取失败，开始读数据库");
			imageByte = getImageByRequestId(blogRequest.getRequestId());
		}
		if(imageByte != null){
			request.setData(ServiceProvider.getUploadBlogImageBundle(blogRequest.getGroupId(), imageByte));
		}else{
			Methods.logInfo(TAG, "数据库读取失败");
			Methods.showToast("图片读取失败", false);
		}
		
		return request;
	}
	
	private byte[] getImageByRequestId(Long requestId){
		UploadImageModel image = mImageDao.getUploadImageItemsByRequestId(RenrenApplication.getContext(), requestId);
		byte[] imageByte;
		if(image == null || image.getImageData() == null){
			imageByte = null;
		}else{
			imageByte = image.getImageData();
		}
		
		return imageByte;
	}
	
	private byte[] getImageData(String path){
		byte[] imageByte = null;
		try {
			imageByte = Methods.toByteArray(RenrenApplication.getContext().getContentResolver().openInputStream(Uri.parse("file://" + path)));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			Methods.showToast("图片读取失败", false);
		}
		return imageByte;
	}
	
	public final String getLastImagePath(){
		return mLastImagePath;
	}
	
	@Override
	public void dealSuccessModel(BaseRequest request, JsonObject obj) {
		BlogRequest blogRequest = (BlogRequest)request;
		
		// The server's "id" goes to the first item with source type 1 whose order equals this
		// request's mBlogOrder; if none matches, the id is not stored.
		long sourceId = obj.getNum("id");
		
		for(BlogItem item : mBlogItems){
			if(item.mSourceType == 1 && item.mOrder == blogRequest.mBlogOrder){
				item.mSourceId = sourceId;
				break;
			}
		}
		
	}
	
	
	public String getBlogContent(){
		JsonArray blogContent = new JsonArray();
		// Items of source type 3 become {"text": ...}; every other type becomes an object with the
		// image url, main url and large width and height. An empty item list gives null rather
		// than "[]".
		if(mBlogItems.size()>0){
			for(BlogItem model:mBlogItems){
				JsonObject object = new JsonObject();
				if(model.mSourceType == 3){
					object.put("text", model.mContent);
				}else{
					object.put("img_url", model.mLargeUrl);
					object.put("main_url", model.mMainUrl);
					object.put("img_large_width", model.mImageLargeWidth);
					object.put("img_large_height", model.mImageLargeHeight);
				}
				blogContent.add(object);
			}
			return blogContent.toJsonString();
		}
		return null;
	}
	
	@Override
	public Bitmap getBitmapForNotification() {
		return null;
	}

	@Override
	public String getMessageForNotification() {
		String message = "";
		String prefixBlogTitle = RenrenApplication.getContext().getString(R.string.queue_message_prefix_blog);
		
		// Statuses 0 to 3 map to waiting, sending, failed and success texts; for status 2,
		// disabled resend picks the dropped text, otherwise the interrupted one. Any other status
		// gives "".
		switch (getSendStatus()) {
		case 0:
			message = prefixBlogTitle + RenrenApplication.getContext().getString(R.string.queue_message_wait);
			break;
		case 1:
			message = prefixBlogTitle + RenrenApplication.getContext().getString(R.string.queue_message_status_sending);
			break;
		case 2:
			if(!isResendEnable()){
				message = prefixBlogTitle + RenrenApplication.getContext().getString(R.string.queue_message_status_droped);
			}else{
				message = prefixBlogTitle + RenrenApplication.getContext().getString(R.string.queue_message_status_interupt);
			}
			
			break;
		case 3:
			message = prefixBlogTitle + RenrenApplication.getContext().getString(R.string.queue_message_status_success);
			break;
		}
		return message;
	}
	
	
	/**
	 * 取出日志中第一段到最后一段文字之间的内容，超过360字时截断，以"..."结尾
	 */
	public String getBlogTextContent(){
		// Joins text items (type 3) from the first one to the last one. Four spaces follow each
		// non-final text, and four more stand for each non-text item between them. Example:
		// [image, "ab", image, "cd"] gives "ab" + 8 spaces + "cd...". The joined text is cut to
		// 360 characters and trimmed before "..." is added. No text items gives "..."; no items at
		// all gives null.
		if(mBlogItems.size()>0){
			String newContent = "";
			int start = -1;
			int end = -1;
			for(int i = 0;i < mBlogItems.size();i++){
				BlogItem blogItem=mBlogItems.get(i);
				if(blogItem.mSourceType == 3){
					start = i;
					break;
				}
			}
			
			for(int j=mBlogItems.size()-1;j>=0;j--){
				BlogItem blogItem=mBlogItems.get(j);
				if(blogItem.mSourceType==3){
					end=j;
					break;
				}
			}
			
			if(start>end||start==-1||end==-1){
				return newContent+"...";
			}
			
			for (int i = start; i <= end; i++) {
				BlogItem blogItem=mBlogItems.get(i);
				if(blogItem.mSourceType==3){
					newContent+=blogItem.mContent;
					if(i==end){
						if(newContent.length()>360){
							newContent=newContent.substring(0, 360).trim();
						}
						newContent += "..." ;
					}else{
						newContent+="    ";
					}
					
				}else{
					newContent+="    ";
				}
			
			}
			return newContent;

		}
		return null;
	}
	
	public String getBlogFirstImagePath(){
		if(!TextUtils.isEmpty(mFirstImagePath)){
			return mFirstImagePath;
		}
		
		return null;
	}
	
}
