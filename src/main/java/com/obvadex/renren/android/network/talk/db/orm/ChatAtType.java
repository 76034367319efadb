package com.obvadex.renren.android.network.talk.db.orm;

/**
 * 聊天信息被@，状态,包含@某人及@所有人
 */
public enum ChatAtType {
    /**
     * Model saves enum fields by name(), so renaming a constant stops stored rows from loading.
     */
    NO_AT,//消息未有被@，默认为此状态，已解释为AT为 0
    AT_PART,//消息有被@到
    AT_ALL//消息有被@所有人
}
