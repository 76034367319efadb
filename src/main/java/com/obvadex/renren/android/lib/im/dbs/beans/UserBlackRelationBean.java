/*
 * Local record of the block relation with one other user: a string relationId, two long user ids
 * (userId and antherId), an int relation code and a nullable Long id. The constructors and
 * accessors write the public fields without any checking, so keeping relationId in step with the
 * two ids and relation within its documented codes is left to the code that fills it.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

/**
 * 与对方的拉黑关系（本地库）：relationId 为自己ID与对方ID拼接，relation 1我拉黑对方 2对方拉黑我 3互相拉黑
 */
public class UserBlackRelationBean {
    public Long id;
    public String relationId;
    public long userId;
    public long antherId;
    public int relation;

    public UserBlackRelationBean(Long id, String relationId, long userId, long antherId, int relation) {
        this.id = id;
        this.relationId = relationId;
        this.userId = userId;
        this.antherId = antherId;
        this.relation = relation;
    }

    public UserBlackRelationBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAntherId() {
        return antherId;
    }

    public void setAntherId(long antherId) {
        this.antherId = antherId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
