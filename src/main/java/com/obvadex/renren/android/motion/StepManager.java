/*
 * Counts steps with the hardware step counter and reports how many were taken since the last
 * report. register attaches a sensor listener only when the device has a step counter and the
 * user's "sportStarted" preference is true; it then loads the last upload time and today's
 * baseline from preferences. onSensorChanged stores the first reading as the baseline. After that,
 * once every interval while the register flag is set, it calls getStepNum, which fetches the
 * server's latest total and then calls updateData to report the new total and move the baseline.
 * initStepPermission copies an enabled server switch into the preference and registers. unRegister
 * only clears the flag that gates reporting.
 */
package com.obvadex.renren.android.motion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.motion.bean.StepData;
import com.obvadex.renren.android.motion.bean.UpdateStepBean;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.SettingNetManager;
import com.obvadex.renren.android.net.StepApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.bean.CommonSettingBean;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepManager implements SensorEventListener {
    /**
     * The single shared instance; the constructor is private.
     */
    public static StepManager getDefault = new StepManager();
    /**
     * The latest raw reading from TYPE_STEP_COUNTER, which counts cumulatively since the device
     * was booted.
     */
    int step;
    /**
     * The raw reading at the last successful report, also stored under today's date key; 0 means
     * no baseline yet.
     */
    int initStep = 0;
    /**
     * Produces the per-day key for the baseline, so on a new day the stored baseline reads as 0.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The server's step total from the newest history entry; the report adds the new delta to it.
     */
    int stepNumber;

    private StepManager(){

    }

    /**
     * 上传步数的间隔时间
     */
    final long interval = 5 * 60 * 1000;
    /**
     * Time of the last upload in milliseconds, persisted as "stepTime". Its default of 1 lets the
     * first interval check pass at once.
     */
    long time;
    /**
     * Reporting in onSensorChanged runs only while this is true; unRegister sets it to false.
     */
    boolean register=false;
    public void register(){

        Context context = RenrenApplication.getContext().getApplicationContext();
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            // 获取传感器管理器的实例
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // Even on capable hardware, nothing is registered unless sports reporting is on for
            // this user.
            boolean sportStarted = SharedHelper.get(Variables.user_id+"sportStarted", false);
            if (countSensor != null && sportStarted) {
                sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
                time = SharedHelper.get("stepTime", 1L);

                initStep = SharedHelper.get(format.format(new Date()), 0);
                register=true;
                // Makes a first report attempt right away instead of waiting for a sensor event.
                getStepNum(null);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        step = (int) event.values[0];
        // The first reading with no baseline is stored as the baseline, and no report is sent.
        if(initStep == 0){
            initStep = step;
            SharedHelper.put(format.format(new Date()), initStep);
            return;
        }
        // Throttles reports: if time was T, the next one goes out only after T + 300000 ms.
        if(System.currentTimeMillis() - time > interval && register){

            // A missing entry for today means the day has changed. The baseline and server total
            // are reset, and the next event sets a new baseline.
            int getStep = SharedHelper.get(format.format(new Date()), 0);
            if(getStep == 0){
                initStep = 0;
                stepNumber = 0;
                return;
            }

            // The time is saved before the request, so a failed upload still waits a full interval
            // before the next try.
            SharedHelper.put("stepTime", System.currentTimeMillis());
            time = System.currentTimeMillis();

            getStepNum(null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Reads the history, stores the first entry's step_num and then reports. If the list is empty
     * or missing, or the request fails, the listener gets onSuccess with a null bean and nothing
     * is reported.
     */
    public void getStepNum(ResponseListener<UpdateStepBean> responseListener) {

        StepApiManager.getStepHistory(1, Variables.user_id, 1, Variables.user_id, StepData.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String respones) {
                if(successOb != null){
                    StepData stepData = (StepData)successOb;

                    if(stepData.data!=null&&stepData.data.list!=null&&stepData.data.list.size()>0){
                        stepNumber = stepData.data.list.get(0).step_num;

                        updateData(responseListener);
                    } else{
                        if(responseListener != null){
                            responseListener.onSuccess("",null);
                        }
                    }

                }else{
                    if(responseListener != null){
                        responseListener.onSuccess("",null);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if(responseListener != null){
                    responseListener.onSuccess("",null);
                }
            }
        });

    }

    void updateData(ResponseListener<UpdateStepBean> responseListener){
        // Delta since the baseline. With 12500 against a baseline of 12000 it gives 500. A reading
        // below the baseline, such as after a reboot resets the counter, is used as is: 300
        // against 12000 gives 300.
        int iStep = step >= initStep ? step - initStep : step;
        if( iStep == 0){
            if(responseListener != null){
                responseListener.onFailure(200,"","");
            }
            return;
        }
        // There is no baseline yet, so the current reading becomes the baseline instead of
        // counting everything since boot as new steps.
        if(initStep == 0){

            if(responseListener != null){
                responseListener.onFailure(200,"","");
            }
            if(step > 0){
                //start的时候可能步数没获取到 导致设置的初始值为0
                initStep = step;
            }
            return;
        }
        if(initStep == 0 && step != 0){
            initStep = step;
        }
        // A reading of 0 means the sensor has not delivered a value yet.
        if(step == 0){
            if(responseListener != null){
                responseListener.onFailure(200,"","");
            }
            return;
        }
        // Sends the delta and the new total; a server total of 4000 plus 500 new steps reports
        // 4500.
        StepApiManager.reportStep(iStep,stepNumber+iStep,Variables.user_id, UpdateStepBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String respones) {
                if(successOb != null){
                    UpdateStepBean updateStepBean = (UpdateStepBean)successOb;
                    boolean isSucess = ErrorCodeManager.isSucess(updateStepBean.errorCode, updateStepBean.errorMsg);
                    if(isSucess){
                        // On success the baseline moves to the current reading and is stored under
                        // today's key, so later deltas count only steps after this report.
                        initStep = step;
                        SharedHelper.put(format.format(new Date()), initStep);
                        if(responseListener != null){
                            responseListener.onSuccess("",updateStepBean);
                        }
                    }else {
                        if(responseListener != null){
                            responseListener.onFailure(200,"","");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if(responseListener != null){
                    responseListener.onFailure(200,"","");
                }
            }
        });

    }

    /**
     * Only turns reporting on. A configChoose of 1 sets the preference and registers if not
     * already registered, and no value turns it off here.
     */
    public void initStepPermission(){
        List<Integer> configType = new ArrayList<>();
        configType.add(SettingNetManager.SPORTS_DATA_REPORT);

        SettingNetManager.batchget(configType, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String respones) {
                if(successOb == null){
                    return;
                }
                CommonSettingBean configOpenStatus = (CommonSettingBean)successOb;
                boolean isSucess = ErrorCodeManager.isSucess(configOpenStatus.errorCode, configOpenStatus.errorMsg);
                if(!isSucess){
                    return;
                }
                if(configOpenStatus.data == null){
                    return;
                }

                if(configOpenStatus.data.userConfigDetail == null){
                    return;
                }

                List<CommonSettingBean.DataEntity.UserConfigDetailEntity> allTypeSwitchs = configOpenStatus.data.userConfigDetail;
                if(allTypeSwitchs.size() > 0 ){
                    for (int i = 0; i < allTypeSwitchs.size(); i++) {
                        List<CommonSettingBean.DataEntity.UserConfigDetailEntity.UserConfigDetailsEntity> userConfigDetails = allTypeSwitchs.get(i).userConfigDetails;
                        if(userConfigDetails.size() >  0){
                            if(userConfigDetails.get(0).configChoose == 1){
                                //服务端已开启时同步本地开关并注册计步
                                SharedHelper.put(Variables.user_id+"sportStarted", true);
                                // Avoids a second registration and an extra immediate report.
                                if(!register){
                                    register();
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Only stops the reporting in onSensorChanged; the sensor listener itself is not removed here.
     */
    public void unRegister() {
        register=false;
    }
}
