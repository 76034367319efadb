/*
 * Forwards every LikeData call to a replaceable base object, so subclasses can add behaviour on
 * top of an existing like record without copying it. The wrapper keeps no like state of its own.
 * When base is null, getters return null, false or 0 and setters do nothing, so a wrapper with no
 * source can still be called. The base is given to the constructor or swapped later through
 * setSourceData.
 */
package com.obvadex.renren.android.like;

import java.util.List;

public class AbsLikeDataWrapper implements LikeData {
    /**
     * Leaves base null, so every call is a no-op or returns a default until setSourceData supplies
     * a source.
     */
    protected AbsLikeDataWrapper() {
        
    }
    
    /**
     * The single delegate for all reads and writes; may be null.
     */
    private LikeData base;
    
    /**
     * Replacing the base sends all later reads and writes to the new object; values already
     * written stay in the old one.
     */
    public void setSourceData(LikeData base) {
        this.base = base;
    }
    
    public LikeData getSourceData(){
        return this.base;
    }
    
    public AbsLikeDataWrapper(LikeData base) {
        this.base = base;
    }
    
    @Override
    public String getGid() {
        return base == null ? null : base.getGid();
    }
    
    @Override
    public void setGid(String gid) {
        if (base != null) {
            base.setGid(gid);
        }
    }
    
    @Override
    public boolean isLiked() {
        return base == null ? false : base.isLiked();
    }
    
    @Override
    public void setLiked(boolean liked) {
        if (base != null) {
            base.setLiked(liked);
        }
    }
    
    @Override
    public void updaterLiked(boolean liked) {
        if (base != null) {
            base.updaterLiked(liked);
        }
    }
    
    @Override
    public List<LikeUser> getLikeUsers() {
        return base == null ? null : base.getLikeUsers();
    }
    
    @Override
    public void setLikeUsers(List<LikeUser> likeUsers) {
        if (base != null) {
            base.setLikeUsers(likeUsers);
        }
    }
    
    @Override
    public int getLikeCount() {
        return base == null ? 0 : base.getLikeCount();
    }
    
    @Override
    public void setLikeCount(int likeCount) {
        if (base != null) {
            base.setLikeCount(likeCount);
        }
    }
    
    @Override
    public long getOwnerId() {
        // A missing base reports owner 0, the same as a record whose owner is really 0, so callers
        // cannot tell the two apart from this value.
        return base == null ? 0 : base.getOwnerId();
    }
    
    @Override
    public void setOwnerId(long ownerId) {
        if (base != null) {
            base.setOwnerId(ownerId);
        }
    }
    
    @Override
    public int getTotalCount() {
        return base != null ? base.getTotalCount() : 0;
    }
    
    @Override
    public void setTotalCount(int totalCount) {
        if (base != null) {
            base.setTotalCount(totalCount);
        }
    }
    
    @Override
    public int getHostLikeCount() {
        return base != null ? base.getHostLikeCount() : 0;
    }
    
    @Override
    public void setHostLikeCount(int hostLikeCount) {
        if (base != null) {
            base.setHostLikeCount(hostLikeCount);
        }
    }
    
    @Override
    public int getHostLikeType() {
        return base != null ? base.getHostLikeType() : 0;
    }
    
    @Override
    public void setHostLikeType(int hostLikeType) {
        if (base != null) {
            base.setHostLikeType(hostLikeType);
        }
    }
}
