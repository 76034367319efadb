/*
 * Loads one Model object from the local database and goes to the network only when the cached copy
 * fails a legality check. getData runs the load on the database worker through DBEvent; its UI
 * callback then either delivers the cached item or checks connectivity and sends a request. A
 * parsed network reply is saved to the database before the success callback runs. An
 * IAdapterHandler supplies the load and the request, an IItemParser turns a reply into the item,
 * an ILegalChecker judges the cached copy, and the returned Process lets the caller cancel.
 * getPublicAccount wires these parts up for PublicAccount.
 */
package com.obvadex.renren.android.contentprovider;

import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.NetworkHandleFramework;
import com.obvadex.renren.utils.json.JsonArrayParser;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class DataAdapter {
    private static final String TAG = "wencheng.song:" + DataAdapter.class.getSimpleName();

    /**
     * In the database-hit and offline paths, handleFinally follows handleSuccess or handleError in
     * a finally block, so it runs even if those throw. In the network path it comes from the
     * framework's handler.
     */
    public interface IDataAdapterResponse<T extends Model>{
        void handleSuccess(T info);
        void handleError(int errorCode,String errorMsg);
        void handleFinally();
    }

    public interface IAdapterHandler<T extends Model>{
        T getFromDB();
        ServiceProvider.CommunicationProgress sendRequest(INetResponse response);
    }

    public interface ILegalChecker<T extends Model>{
        boolean isLegal(T t);
    }

    /**
     * A cancel handle shared by the caller and the callbacks. mCommunicationProgress is set only
     * after a network request has been sent, so a cancel before that only sets the flag.
     */
    public static class Process{
        private ServiceProvider.CommunicationProgress mCommunicationProgress;
        private boolean mIsCaneled = false;

        public void cancel(){
            if(mCommunicationProgress != null){
                mCommunicationProgress.cancel();
            }
            mIsCaneled = true;
        }

    }

    /**
     * Returns at once; all the work happens in callbacks, in this order: load on the database
     * worker, legality check on the UI thread, then the network request. The cancel flag is read
     * only in onDbOperationFinishInUI.
     */
    private static <T extends Model> Process getData(final IAdapterHandler<T> adapterHandler,
                                               final JsonArrayParser.IItemParser<T> itemParser,
                                               final IDataAdapterResponse<T> response,
                                               final ILegalChecker<T> legalChecker){
        final Process process = new Process();
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            // Holds the cached item first, then the item parsed from the network reply.
            private T mData;
            @Override
            public void dbOperation() {
                Log.v(TAG,"try getting data from db ...");
                mData = adapterHandler.getFromDB();
            }

            @Override
            public void onDbOperationFinishInUI() {
            // A process cancelled by this point gets no callbacks at all from this step, not even
            // handleFinally.
            if(legalChecker.isLegal(mData)){
                if(process.mIsCaneled){
                    return;
                }
                Log.v(TAG,"get from db success");
                try{
                    response.handleSuccess(mData);
                }finally {
                    response.handleFinally();
                }
            }else{
                Log.v(TAG,"get from db fail");
                if(process.mIsCaneled){
                    return;
                }
                Log.v(TAG,"try getting data from network");
                getByNetwork();
            }
            }

            private void getByNetwork() {
                // Without a network, reports code -1 with a string resource, calls handleFinally
                // and sends no request.
                if (!Methods.checkNet(RenrenApplication.getContext(), false)) {
                    try{
                        response.handleError(-1,
                                RenrenApplication.getContext().getResources()
                                .getString(R.string.groupchat_iqerror_toast)) ;
                    }finally {
                        response.handleFinally();
                    }
                    return;
                }
                INetResponse netResponse = new INetResponse() {
                    @Override
                    public void response(final INetRequest req, final JsonValue jsonValue) {
                        NetworkHandleFramework.handleNetworkResponse(req, jsonValue, new NetworkHandleFramework.INetworkHandler() {
                            @Override
                            public void handleSuccess(final JsonObject jsonObject) {
                                // Success is reported only after the parsed item has been saved,
                                // which takes a second round trip through DBEvent.
                                mData = itemParser.parseItem(jsonObject);
                                DBEvent.sendDbRequest(new SampleDBUIRequest(){
                                    @Override
                                    public void dbOperation() {
                                        Log.v(TAG,"saving data...");
                                        mData.save();
                                        Log.v(TAG,"saving success...");
                                    }

                                    @Override
                                    public void onDbOperationFinishInUI() {
                                        response.handleSuccess(mData);
                                    }
                                });

                            }

                            @Override
                            public void handleNetworkError(int errorCode, String errorMsg) {
                                response.handleError(errorCode,errorMsg);
                            }

                            @Override
                            public void handleFinally() {
                                response.handleFinally();
                            }
                        },false);
                    }
                    };
                // Stored so that Process.cancel can stop the request in flight.
                process.mCommunicationProgress = adapterHandler.sendRequest(netResponse);
            }
        });
        return process;
    }

    private static class PublicAccountHandler implements IAdapterHandler<PublicAccount>{
        private String mAcountId;

        public PublicAccountHandler(String accountId){
            this.mAcountId = accountId;
        }

        @Override
        public PublicAccount getFromDB() {
            // Loads the row whose account_id column equals the stored id.
            return Model.load(PublicAccount.class,"account_id=?",mAcountId);
        }

        @Override
        public ServiceProvider.CommunicationProgress sendRequest(INetResponse response) {
            return ServiceProvider.publicAccount_getAccountById(mAcountId,response);

         }
    }


    public static class DefaultItemParsers{
        public static final JsonArrayParser.IItemParser<PublicAccount> PUBLIC_ACCOUNT = new JsonArrayParser.IItemParser<PublicAccount>() {
            @Override
            public PublicAccount parseItem(JsonValue jsonValue) {
                // Returns null for null or non-object input. The numeric id becomes a string, so
                // 123 gives "123"; mini_app_switch is true only when it equals 1.
                if(jsonValue == null || !(jsonValue instanceof JsonObject)){
                    return null;
                }
                JsonObject map = (JsonObject) jsonValue;
                Log.v(TAG,"parsing map:" + map);
                PublicAccount publicAccount = new PublicAccount();
                publicAccount.accountId = String.valueOf(map.getNum("id"));
                publicAccount.accountName = map.getString("name");
                publicAccount.headUrl = map.getString("head_url");
                publicAccount.mainUrl = map.getString("main_url");
                publicAccount.type = ((int) map.getNum("type"));
                publicAccount.followCount = map.getNum("followcounts");
                publicAccount.command = map.getString("command");
                publicAccount.desc = map.getString("desc");
                publicAccount.twoDivCodeUrl = map.getString("two_div_code_url");
                publicAccount.coverUrl = map.getString("cover_url");
                publicAccount.serviceType = ((int) map.getNum("service_type"));
                publicAccount.miniAppUrl = map.getString("mini_app_url");
                publicAccount.miniAppPic = map.getString("mini_app_pic");
                publicAccount.miniAppSwitch = map.getNum("mini_app_switch") == 1;
                return publicAccount;
            }
        };
    }

    public static class DefaultLegalCheckers{
        public static final ILegalChecker<PublicAccount> PUBLIC_ACCOUNT =new ILegalChecker<PublicAccount>() {
            @Override
            public boolean isLegal(PublicAccount account) {
                if(account == null){
                    return false;
                }else{
                    // A missing account, or one whose serviceType is 0, makes getData fetch the
                    // account from the network.
                    return account.serviceType != 0;
                }
            }
        };
    }

    public static Process getPublicAccount(String accountId , IDataAdapterResponse<PublicAccount> response
    , JsonArrayParser.IItemParser<PublicAccount> itemParser, ILegalChecker<PublicAccount> legalChecker){
        // A null parser or checker is replaced by the PublicAccount default from this class.
        if(itemParser == null){
            itemParser = DefaultItemParsers.PUBLIC_ACCOUNT;
        }
        if(legalChecker == null){
            return getData(new PublicAccountHandler(accountId), itemParser, response, DefaultLegalCheckers.PUBLIC_ACCOUNT);
        }
        return getData(new PublicAccountHandler(accountId), itemParser, response, legalChecker);
    }

}
