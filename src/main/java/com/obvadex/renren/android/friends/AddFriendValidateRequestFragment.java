/*
 * Lets the user edit the greeting sent with a friend request and send it. show packs the target
 * uid and request parameters into a Bundle and opens the fragment in TerminalIAcitvity;
 * getContentView reads them back and fills the editor with a default message. The activity result
 * is preset to RESULT_CANCELED with the uid, so closing in any way reports a cancel. Only a server
 * result of 1 changes it to RESULT_OK and finishes. canSend blocks repeat taps on the send button
 * until the reply arrives.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

@ViewMapping(R.layout.add_friend_validate_request)
public class AddFriendValidateRequestFragment extends MiniPublishFragment {
    public static final int ADD_FRIEND_VALIDATE_REQUEST_CODE = 10231;

    @ViewMapping(R.id.et_add_friend_validate_request)
    EditText mEditText;
    @ViewMapping(R.id.fl_add_friend_validate_request)
    FrameLayout mLayout;
    @ViewMapping(R.id.add_friend_validate_request_cancel)
    LinearLayout mCancelEdit;


    private long userId;
    private String content, defaultContent;
    private Activity mActivity;
    private int htf;
    private int from;
    private String source;
    private String recommendType;
    private boolean canSend = true;

    /**
     * All values go into one Bundle under fixed keys that getArgs reads back; no defaultContent
     * key is put here.
     */
    public static void show( Context context, long userId, int htf, int from, String source, String recommendType ) {
        Bundle b = new Bundle();
        b.putLong( "uid", userId );
        b.putInt("htf", htf);
        b.putInt("from", from);
        b.putString("source", source);
        b.putString("recommendType", recommendType);
        TerminalIAcitvity.show( context, AddFriendValidateRequestFragment.class,
                b );
    }

    @Override
    protected View getContentView( LayoutInflater inflater,
                                   ViewGroup viewGroup, Bundle savedInstanceState ) {
        mActivity = getActivity();
        getArgs();
        View v = ViewMapUtil.viewMapping( this, inflater, null );
        ClickMapping.map( v, this );

        initProgressBar( mLayout );

        // content is never null here because getArgs falls back to a formatted string, so
        // setSelection can place the cursor after the last character.
        content = defaultContent;
        mEditText.setText( content );
        mEditText.setSelection( content.length() );

        // The watcher is added after the default text is set, so it does not fire for that initial
        // text.
        mEditText.addTextChangedListener( editWatcher );
        
        mCancelEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});

        // Presetting the cancel result with the uid means the back key or any other exit without a
        // successful send reports RESULT_CANCELED for this user.
        mActivity.setResult( Activity.RESULT_CANCELED, new Intent().putExtra("uid", userId) );
        return v;
    }

    private void getArgs() {
        userId = args.getLong( "uid" );
        htf = args.getInt("htf");
        from = args.getInt("from");
        source = args.getString("source");
        recommendType = args.getString("recommendType");
        defaultContent = args.getString("defaultContent");

        // When defaultContent is missing or empty, the message_friend_request string is formatted
        // with the current user name.
        if (TextUtils.isEmpty( defaultContent )) {
            defaultContent = mActivity.getResources().getString(
                    R.string.message_friend_request, Variables.user_name );
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditText != null) {
            mEditText.clearFocus();
            Methods.hideSoftInputMethods( mEditText );
        }
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString( R.string.add_friend_validate_request_title );
    }

    private View tbLeftView;
    @Override
    public View getLeftView( Context context, ViewGroup container ) {
        // The close view is created once and cached, so repeated title-bar requests reuse the same
        // view and listener.
        if (tbLeftView == null) {
            tbLeftView = TitleBarUtils.getLeftTextView( context, getResources().getString( R.string.public_account_message_close ) );
            tbLeftView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    mActivity.setResult( Activity.RESULT_CANCELED, new Intent().putExtra("uid", userId) );
                    mActivity.finish();
                }
            } );
        }
        return tbLeftView;
    }

    private View tbRightView;
    @Override
    public View getRightView( Context context, ViewGroup container ) {
        if (tbRightView == null) {
            tbRightView = TitleBarUtils.getRightTextView(context, getActivity().getString(R.string.add_friend_validate_request_send_text));
            tbRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // content is trimmed on every tap, even while a send is blocked, but only the
                    // tap that finds canSend true sends it.
                    content = mEditText.getText().toString().trim();
                     if (canSend) {
                        addFriendWithoutVerify();
                        showProgressBar();
                        Methods.hideSoftInputMethods(mEditText);
                        // canSend stays false until the reply callback resets it; a second tap
                        // during that time does nothing.
                        canSend = false;
                     }
                }
            });
        }
        return tbRightView;
    }

    protected void addFriendWithoutVerify() {
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response( INetRequest iNetRequest, JsonValue jsonValue ) {
                // Only the progress bar dismissal is posted to the UI thread; canSend and the
                // result handling run on the callback's own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                    }
                });
                canSend = true;
                if (jsonValue != null && jsonValue instanceof JsonObject) {

                    JsonObject result = (JsonObject) jsonValue;

                    if (Methods.noError( iNetRequest, result )) {
                        int ret = (int) result.getNum("result");
                        // Only result 1 counts as success: a toast is shown, RESULT_OK with the
                        // uid replaces the preset cancel result, and the activity finishes. Any
                        // other result shows a failure toast and leaves the screen open for
                        // another try.
                        if (ret == 1) {
                            Methods.showToast( mActivity.getResources().getString(R.string.contact_getfriends_invite_successfully), true );
                            mActivity.setResult( Activity.RESULT_OK, new Intent().putExtra("uid", userId) );
                            mActivity.finish();
                        } else {
                            Methods.showToast( mActivity.getResources().getString(R.string.contact_getfriends_invite_failed), true );
                        }
                    } else {
                        // Of the error replies, only network errors get a toast here.
                        if (Methods.isNetworkError( result )) {
                            Methods.showToast(mActivity.getResources().getString(R.string.network_exception), false);
                        }
                    }
                }
            }
        };
        // The plain addFriendRequest is used, with no verify code, passing along htf, from, source
        // and recommendType from the arguments.
        ServiceProvider.addFriendRequest(userId, content, iNetResponse, false, htf, from, source, recommendType);
    }

    public TextWatcher editWatcher = new TextWatcher() {

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {
            // The clear button is visible only while the editor holds text; String.valueOf turns a
            // null sequence into a non-empty string, so it stays visible in that case.
            if (!TextUtils.isEmpty( String.valueOf( s ) )) {
                mCancelEdit.setVisibility( View.VISIBLE );
            } else {
                mCancelEdit.setVisibility( View.GONE );
            }
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        }

        @Override
        public void afterTextChanged( Editable s ) {
        }
    };
}
