/*
 * Bottom dialog that lets the user type a verification greeting and send it to one user through
 * ServiceProvider.greet. getContentView supplies the layout and keeps its edit text, which
 * onSubmitClick later reads, and bindData sets the title. Opening the dialog and submitting are
 * both skipped when ClickUtil reports a fast double click.
 */
package com.obvadex.renren.android.profile.personal.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.view.BaseBottomDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.ClickUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class FriendVerifyDialog extends BaseBottomDialog {
    private EditText editText;
    private long userId;
    public FriendVerifyDialog(@NonNull Context context,long userId) {
        super(context);
        this.userId=userId;
    }

    /**
     * Skipping on a fast double click keeps repeated taps from opening several dialogs.
     */
    public static void showFriendVerifyDialog(Context context,long userId){
        if (!ClickUtil.isFastDoubleClick()) {
            FriendVerifyDialog dialog=new FriendVerifyDialog(context,userId);
            dialog.show();
        }
    }
    @Override
    public void onSubmitClick(View view) {
        if (!ClickUtil.isFastDoubleClick()) {
            String content=editText.getText().toString();
            // Blank or whitespace-only text shows a toast and sends nothing; otherwise the
            // untrimmed text is sent as typed.
            if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())){
                Methods.showToast(R.string.no_empty_greet,false);
            }else{
                // A user id of zero or below sends nothing and shows no message.
                if(userId>0){
                    ServiceProvider.greet(String.valueOf(userId), content, mGreetResponse, false);
                }
            }

        }
    }

    @Override
    public View getContentView(ViewGroup group, LayoutInflater inflater) {
        // Inflates with the dialog's own context and ignores the passed inflater; editText must be
        // assigned here before any submit can read it.
        LayoutInflater inflater1=LayoutInflater.from(getContext());
        View v=inflater1.inflate(R.layout.dialog_friend_verify_content_layout,group,false);
        editText=(EditText) v.findViewById(R.id.et_friend_verify);
        return v;
    }

    @Override
    public void bindData() {
        setTitleText("好友验证");
    }

    private INetResponse mGreetResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject result =  (JsonObject) response;
                // Only a response that passes Methods.noError gives the greeting-sent toast;
                // anything else shows nothing here.
                if (Methods.noError(request,result,true)) {
                    Methods.showToast(R.string.greet_has_send, false);
                }
            }
        }
    };

}
