/*
 * Serves a directly configured feed ad from a bean list the caller already holds, with no network
 * SDK. On the inherited handler it unpacks the payload, picks the bean at the given index and
 * sends a 'radac' BI event. A null bean leads to an error report; otherwise the bean is wrapped in
 * an ObvaDexAdNativeData whose getters read the bean's own fields. The wrapper forwards clicks and
 * exposures to the NativeAdListener given to bindView, dispatches the bean's first tracker URL and
 * sends BI events, and a click also runs actionClick. Success goes to onScuccess, followed by a
 * 'rads' event.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.DoNewUpLoadStatus_Server;

import java.util.List;

public class ShowObvaDexInforMation extends ActivityLifeServer{

    private final  static  String  TAG= "ShowObvaDexInforMation";


    private Context context;

    private ObvaDexAD obvaDexAD;

    private List<NewAdInfo.DataBean> listData;

    private DonewAdTransferInferface donewAdTransferInferface;

    private int currentAd;

    private NewAdInfo.DataBean dataBean;

    /**
     * Set only by bindView; onADClicked and onADExposed call it, so bindView must run first or
     * they throw NullPointerException.
     */
    private NativeAdListener nativeAdListener;

    private ObvaDexAdNative.ObvaDexNativesListener obvaDexNativesListener;

    @Override
    public void excute(String eventType, final Object vo) {
       handler.post(new Runnable() {
           @Override
           public void run() {
               try {
                   DNLogUtil.d(TAG, "excute: 这是一个直客的广告");
                   // The payload is the same as the Baidu adapter's, plus objs[5], a
                   // ObvaDexNativesListener.
                   Object[] objs= (Object[]) vo;

                   context= (Context) objs[0];

                   obvaDexAD= (ObvaDexAD) objs[1];

                   listData= (List<NewAdInfo.DataBean>) objs[2];

                   donewAdTransferInferface=(DonewAdTransferInferface) objs[3];

                   // objs[4] must be a non-null Integer; otherwise the cast throws into the catch.
                   currentAd= (int) objs[4];

                   // The payload must have at least six slots, or this read throws
                   // ArrayIndexOutOfBoundsException into the catch.
                   obvaDexNativesListener= (ObvaDexAdNative.ObvaDexNativesListener) objs[5];

                   dataBean=listData.get(currentAd);

                   // Sent before the null check, so it goes out even when the bean is null.
                   UpLoadBI(context, "radac",obvaDexAD,dataBean,"","");

                   // With a null bean, onError is called on the caller.
                   if (dataBean==null){
                       UpLoadBI(context, "rade",obvaDexAD,dataBean,"","");
                       if(donewAdTransferInferface!=null){
                           donewAdTransferInferface.onError("ad is null");
                       }

                       return;
                   }
                   else {

                       ObvaDexAdNativeData nativeAdDataRef = new ObvaDexAdNativeData() {
                           @Override
                           public void resume() {

                           }

                           @Override
                           public int getAdFrom() {
                               return 0;
                           }

                           @Override
                           public boolean isAPP() {
                               // Only action value 2 counts as an app ad; every other value
                               // returns false.
                               if (dataBean.getAction() == 2) {
                                   return true;
                               } else {
                                   return false;
                               }
                           }

                           @Override
                           public View bindView(Context context, ViewGroup viewgroup, FrameLayout adContainer, List<View> clickViews, NativeAdListener listener) {
                               // Builds no view and returns null. Because the listener lives in an
                               // adapter field, a later bindView on any wrapper from this adapter
                               // replaces it for all of them.
                               nativeAdListener = listener;

                               return null;
                           }

                           @Override
                           public void onADClicked(View view) {
                               // Order: listener, then optional click tracker, then BI click event
                               // with the view's context, then actionClick on the bean last.
                               nativeAdListener.onADClicked();
                               ObvaDexLogUtil.e(TAG, "onExposured: 点击成功");
                               if (dataBean.getClick_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getClick_trackers().get(0))) {
                                   DNLogUtil.e(TAG, "DNInforMationClick上报开始!");
                                   DNLogUtil.writeUpLoadLog("DNInforMationClick", dataBean.toString());
                                   ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getClick_trackers().get(0));
                               }
                               UpLoadBI(view.getContext(), "ckads", obvaDexAD, dataBean, "", "");
                               actionClick(view.getContext(),dataBean);
                           }

                           @Override
                           public void onADExposed(View view) {
                               // The listener is notified first; the tracker is dispatched only
                               // for a non-empty list whose first URL is not blank, and the BI
                               // event is sent in every case.
                               nativeAdListener.onADExposed();
                               ObvaDexLogUtil.e(TAG, "onExposured: 曝光成功");
                               if (dataBean.getImp_trackers().size() > 0 && !TextUtils.isEmpty(dataBean.getImp_trackers().get(0))) {
                                   DNLogUtil.e(TAG, "DnInforMationPresent上报开始!");
                                   DNLogUtil.writeUpLoadLog("DnInforMationPresent", dataBean.toString());
                                   ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, dataBean.getImp_trackers().get(0));
                               }
                               UpLoadBI(view.getContext(), "exads", obvaDexAD, dataBean, "", "");
                           }

                           @Override
                           public String getTitle() {
                               return dataBean.getTitle();
                           }

                           @Override
                           public String getDese() {
                               return dataBean.getDescription();
                           }

                           @Override
                           public String getImgUrl() {
                               // Reads index 0, so a null or empty image list throws here.
                               return dataBean.getImage_urls().get(0);
                           }

                           @Override
                           public String getIconUrl() {
                               // Same rule for the icon list: it must be non-null and non-empty.
                               return dataBean.getIcon_url().get(0);
                           }

                           @Override
                           public List<String> getImgList() {
                               return dataBean.getImage_urls();

                           }
                       };
                       DNLogUtil.e(TAG, "示例信息流返回成功！"+dataBean.getAd_from());
                       // Unlike the error paths, there is no null check here; a null interface
                       // throws into the catch, whose own null check then reports nothing.
                       donewAdTransferInferface.onScuccess(nativeAdDataRef);

                       UpLoadBI(context, "rads", obvaDexAD, dataBean, "", "");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   try {
                       if(donewAdTransferInferface!=null){
                           // This catch sends no BI event, unlike the null-bean branch above.
                           donewAdTransferInferface.onError("ad is try");
                       }
                   } catch (Exception e1) {
                       e1.printStackTrace();
                   }
               }
           }
       });
    }
}
