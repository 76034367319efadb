/*
 * Looks up how the current user relates to another user through ServiceProvider.getDetailPrivacy,
 * and reports DONE, APPLYING or NONE through a callback.
 */
package com.obvadex.renren.android.newsfeed;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class NewsfeedRelationUtil {
    public static final int DONE = 0;
    public static final int APPLYING = 1;
    public static final int NONE = 2;

    public interface onRelationResponse {
        public void response(int relation);
    }

    /**
     * 查询当前用户与指定用户的关系, 结果通过回调返回
     * @param userid
     * @param response
     */
    public static void getRelation(final long userid, final onRelationResponse response) {
        // No request is sent and no callback fires for user id 0, the current user, an id
        // Methods.isPage accepts, or a null callback.
        if (userid != 0 && userid != Variables.user_id && !Methods.isPage(userid) && response != null) {
            ServiceProvider.getDetailPrivacy(false, userid, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue o) {
                    Methods.log(o + "");
                    // A reply that is not a JSON object, or that carries an error, produces no
                    // callback.
                    if (o instanceof JsonObject) {
                        JsonObject in = (JsonObject) o;
                        if (Methods.noError(req, in)) {
                            // The checks run in order. Friend gives DONE; otherwise a pending
                            // request gives APPLYING; otherwise following gives DONE, and none of
                            // these gives NONE. For example, isFriend 0, ahasRequestB 0 and
                            // ahasFollowedB 1 yield DONE.
                            if (in.getNum("isFriend") == 1) {
                                response.response(DONE);
                            } else {
                                if (in.getNum("ahasRequestB") == 1) {
                                    response.response(APPLYING);
                                } else {
                                    boolean followed = in.getNum("ahasFollowedB") == 1;
                                    response.response(followed ? DONE : NONE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
