/*
 * Holds the per-photo settings of a queued group upload request, such as paths, filter, watermark,
 * size, quality and privacy, through plain getters and setters, with no logic of its own.
 */
package com.obvadex.renren.android.queue;

public class GroupRequest extends BaseRequest{
	
	private String mPath;
	
	private String mFilter;
	
	private String mWatermaskInfo;

    private String mSize;
    
    private int mUploadFromType;
    
    /**
     * Kept apart from mPath and set by its own setter, so the two paths can differ.
     */
    private String originalPath;
    
    private int imageId;
    
    private int quality;
    
    private int seqid;
    
    private int tailAppId;
    
    private int mPrivacy;
    
//    上传参数extraParams信息
//  name为照片名称 
	public String photoName = "";
//	tags相关信息
	public String tagInfo = "";
	/**
	 * stampInfo and cameraFilterInfo start as empty strings, as photoName and tagInfo do, so a
	 * request that never sets them carries "" rather than null.
	 */
	public String stampInfo = "";
	public String cameraFilterInfo = "";

    public final void setPath(String path) {
        mPath = path;
    }

    public final String getPath() {
        return mPath;
    }

    public final void setFilter(String filter) {
        mFilter = filter;
    }
    
    public final String getFilter() {
        return mFilter;
    }
   
    public String getWatermaskInfo() {
		return mWatermaskInfo;
	}

	public void setWatermaskInfo(String waterMaskInfo) {
		this.mWatermaskInfo = waterMaskInfo;
	}
	
	/**
	 * The argument is stored as the size value, which getSize returns.
	 */
	public final void setSize(String filter) {
        mSize = filter;
    }
    
    public final String getSize() {
        return mSize;
    }
    
    
    public final void setUploadFromType(int type)
    {
    	mUploadFromType=type;
    }
    
    public final int getUploadFromType()
    {
    	return mUploadFromType;

    }

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getSeqid() {
		return seqid;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public int getTailAppId() {
		return tailAppId;
	}

	public void setTailAppId(int tailAppId) {
		this.tailAppId = tailAppId;
	}

	public int getPrivacy() {
		return mPrivacy;
	}

	public void setPrivacy(int mPrivacy) {
		this.mPrivacy = mPrivacy;
	}
	
	
	
	
	

}
