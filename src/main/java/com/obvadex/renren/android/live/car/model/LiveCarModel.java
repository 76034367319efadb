/*
 * Issues the live-car network requests and turns their JSON replies into listener calls. Each
 * public method builds its INetResponse handler on first use, stores it in a field, passes it to
 * the matching ServiceProvider call and returns that request. Each handler casts the reply to
 * JsonObject, checks it with Methods.noError, then either parses it with LiveCarInfo or reads a
 * string array, and calls onSuccess or onError. The two single-car handlers post their listener
 * calls through the application handler, while the two list handlers call their listeners directly
 * in the response callback. When isTest is set, the handlers skip the reply content and deliver
 * sample data.
 */
package com.obvadex.renren.android.live.car.model;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.car.info.LiveCarInfo;
import com.obvadex.renren.android.live.car.listener.OnGetCarInfoListener;
import com.obvadex.renren.android.live.car.listener.OnGetCarListListener;
import com.obvadex.renren.android.live.car.listener.OnGetCarListSimpleListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LiveCarModel {

    /**
     * There is one cached handler per request kind. Each is null until its method first runs and
     * is then reused by later calls on the same model.
     */
    private INetResponse getCarInfoResponse;
    private INetResponse getCarListResponse;
    private INetResponse getCarListSimpleResponse;
    private INetResponse getGuardCarInfoResponse;

    /**
     * When true, every handler still logs the reply but then delivers fixed sample data instead of
     * parsing it.
     */
    private boolean isTest = false;

    /**
     * Requests the user's short car list; the reply's showUrl array becomes the list of strings
     * handed to the listener.
     */
    public INetRequest getCarListSimple(boolean async,long userId, final boolean showToast, final OnGetCarListSimpleListener onGetCarListSimpleListener){

        if(getCarListSimpleResponse == null){
            getCarListSimpleResponse = new INetResponse() {
                @Override
                public void response(INetRequest rq, JsonValue response) {
                    // Assumes the reply is a JSON object, because both the cast and the log call
                    // need it.
                    JsonObject result = (JsonObject) response;
                    Log.d("Milo","getCarListSimple" + result.toJsonString());
                    // Sample path: three identical image addresses, reported as success.
                    if(isTest){
                        List<String> carList = new ArrayList<String>();
                        carList.add("http://images.example/fmn078/20160311/1910/original_V2sH_be99000102421e83.png");
                        carList.add("http://images.example/fmn078/20160311/1910/original_V2sH_be99000102421e83.png");
                        carList.add("http://images.example/fmn078/20160311/1910/original_V2sH_be99000102421e83.png");
                        onGetCarListSimpleListener.onSuccess(carList);
                        return;
                    }

                    // showToast is handed to Methods.noError, the only place this handler uses it.
                    if(Methods.noError(rq, result,showToast)){
                        JsonArray jsonArray = result.getJsonArray("showUrl");
                        // A missing or empty showUrl array counts as failure here, unlike
                        // getCarList, which reports an empty list as success.
                        if(jsonArray == null || jsonArray.size() == 0){
                            onGetCarListSimpleListener.onError(result);
                            return;
                        }

                        List<String> carList = new ArrayList<String>();
                        for(int i=0;i<jsonArray.size();i++){
                            // Each element is stored as its toString() text.
                            carList.add(jsonArray.get(i).toString());
                            Log.d("Milo",jsonArray.get(i).toString());
                        }

                        onGetCarListSimpleListener.onSuccess(carList);
                    }else{
                        onGetCarListSimpleListener.onError(result);
                    }

                }
            };
        }
        // The request is built and returned here; async is passed straight through to
        // ServiceProvider.
        return ServiceProvider.getUserCarListSimple(async, userId, getCarListSimpleResponse);

    }

    /**
     * Requests the user's full car list; each entry of userCarInfoList uses the nested layout read
     * by LiveCarInfo.parse.
     */
    public INetRequest getCarList(boolean async, long userId, final boolean showToast, final OnGetCarListListener onGetCarListListener){

        // This handler is kept in its own field, separate from the one used by getCarListSimple.
        if(getCarListResponse == null){
            getCarListResponse = new INetResponse() {
                @Override
                public void response(INetRequest rq, JsonValue response) {
                    JsonObject result = (JsonObject) response;
                    Log.d("Milo","getCarList" + result.toJsonString());
                    if(isTest){
                        // Sample path: eight cars from getTestInfo, each a separate object.
                        List<LiveCarInfo> carList = new ArrayList<LiveCarInfo>();
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        carList.add(getTestInfo());
                        onGetCarListListener.onSuccess(carList);
                        return;
                    }

                    if(Methods.noError(rq, result,showToast)){
                        JsonArray jsonArray = result.getJsonArray("userCarInfoList");
                        // Only a missing array is an error; an empty one reaches onSuccess with an
                        // empty list.
                        if(jsonArray == null){
                            onGetCarListListener.onError(result);
                            return;
                        }

                        List<LiveCarInfo> carList = new ArrayList<LiveCarInfo>();
                        for(int i=0;i<jsonArray.size();i++){
                            // Each element is cast to JsonObject. Entries that parse to null, such
                            // as ones without liveCarInfo, are skipped, so three entries with one
                            // of them lacking it yield two cars.
                            LiveCarInfo carInfo = LiveCarInfo.parse((JsonObject) jsonArray.get(i));
                            if(carInfo != null){
                                carList.add(carInfo);
                            }
                        }

                        // Called directly in this response callback, not posted elsewhere.
                        onGetCarListListener.onSuccess(carList);
                    }else{
                        onGetCarListListener.onError(result);
                    }

                }
            };
        }
        return ServiceProvider.getUserCarList(async, userId, getCarListResponse);

    }


    /**
     * Fetches one car by carId for userId; the reply is read as a flat object by
     * LiveCarInfo.parseItem.
     */
    public INetRequest getCarInfo(boolean async,final boolean showToast,int carId,long userId,final OnGetCarInfoListener onGetCarInfoListener){
        if(getCarInfoResponse == null){
            getCarInfoResponse = new INetResponse() {
                @Override
                public void response(INetRequest rq, JsonValue response) {
                    // Declared final because the Runnables posted below capture it.
                    final JsonObject result = (JsonObject) response;
                    Log.d("Milo","getCarInfo" + result.toJsonString());
                    if(isTest){
                        // Every listener call in this handler, on each branch, is posted through
                        // the application handler rather than made in the response callback.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCarInfoListener.onSuccess(getTestInfo());
                            }
                        });
                        return;
                    }
                    if(Methods.noError(rq, result,showToast)){
                        final LiveCarInfo carInfo = LiveCarInfo.parseItem(result);
                        // A reply that parses to null is reported through onError with the
                        // original result.
                        if(carInfo == null){
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onGetCarInfoListener.onError(result);
                                }
                            });
                            return;
                        }
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCarInfoListener.onSuccess(carInfo);
                            }
                        });
                    }else{
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCarInfoListener.onError(result);
                            }
                        });
                    }
                }
            };
        }
        // Returns the request built by ServiceProvider.getCarById with this model's cached
        // handler.
        return ServiceProvider.getCarById(async, userId, carId, getCarInfoResponse);
    }

    /**
     * Same flow as getCarInfo, but the car is looked up by carId alone through getGuardCarById,
     * and this method has its own cached handler.
     */
    public INetRequest getGuardCarInfo(boolean async, final boolean showToast,int carId,final OnGetCarInfoListener onGetCarInfoListener){
        if(getGuardCarInfoResponse == null){
            getGuardCarInfoResponse = new INetResponse() {
                @Override
                public void response(INetRequest rq, JsonValue response) {
                    final JsonObject result = (JsonObject) response;
                    Log.d("Orion","getCarInfo" + result.toJsonString());
                    if(isTest){
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCarInfoListener.onSuccess(getTestInfo());
                            }
                        });
                        return;
                    }
                    // Success and failure are decided and delivered exactly as in getCarInfo.
                    if(Methods.noError(rq, result,showToast)){
                        final LiveCarInfo carInfo = LiveCarInfo.parseItem(result);
                        if(carInfo == null){
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onGetCarInfoListener.onError(result);
                                }
                            });
                            return;
                        }
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCarInfoListener.onSuccess(carInfo);
                            }
                        });
                    }else{
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCarInfoListener.onError(result);
                            }
                        });
                    }
                }
            };
        }
        // No userId is sent for this lookup.
        return ServiceProvider.getGuardCarById(async, carId, getGuardCarInfoResponse);
    }


    /**
     * Builds one sample car owned by the current Variables.user_id. startTime and endTime come
     * from two separate currentTimeMillis calls, so the gap between them is at least 1,000,000 ms,
     * about 16.7 minutes.
     */
    private LiveCarInfo getTestInfo(){
        LiveCarInfo carInfo = new LiveCarInfo();
        carInfo.id = 1;
        carInfo.name = "法拉利";
        carInfo.showUrl = "http://images.example/fmn078/20160311/1910/original_V2sH_be99000102421e83.png";
        carInfo.showGif = "http://images.example/fmn080/attachment/20160408/1120/a_wH13_1707000372f71e84.gif";
        carInfo.dayCount = 30;
        carInfo.description = "我的最爱法拉利";
        carInfo.tokenCount = 3000;
        carInfo.accessType = 1;
        carInfo.type = 1;
        carInfo.userId = Variables.user_id;
        carInfo.startTime = System.currentTimeMillis();
        carInfo.endTime = System.currentTimeMillis() + 1000000;
        return carInfo;
    }
}
