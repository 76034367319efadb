/*
 * Singleton that holds the payment environment and the current payment request. setEnv must run
 * before pay, which otherwise throws IllegalStateException; it fills the enabled descriptor list
 * from the config, or falls back to every built-in method. pay records the request, discards any
 * pending result waiter, and runs the chosen descriptor's executor. payResultNotify hands a result
 * to the waiter registered with setWaitingNotify, once. The selection dialog lists the enabled
 * descriptors, and a click reruns the stored request with the method picked.
 */
package com.obvadex.renren.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.pay.alipay.AlipayDescriptor;
import com.obvadex.renren.android.pay.cfg.IPayMethodsCfg;
import com.obvadex.renren.android.pay.wechat.WeChatDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayManager {

    /**
     * Returns the fixed built-in list, not the descriptors enabled by setEnv.
     */
    public static List<IPayDescriptor> getAllPayDescriptors() {
        return ALL_PAY_DESCRIPTORS;
    }

    private IAppData appData;
    private IPayConfig config;

    /**
     * Descriptors enabled by setEnv, backing the dialog adapter. setEnv appends to this list
     * without clearing it.
     */
    private final List<IPayDescriptor> descriptors = new ArrayList<IPayDescriptor>();

    /**
     * Fields of the last pay() request, reused when a method is picked in the dialog.
     */
    private Activity curContext;
    private String curProductId;
    private int curAmount;
    private int curPayType;
    private String curExtra;
    private String ticket;
    private IPayListener curListener;

    private IPayResultNotify waitingNotify;


    /**
     * Built-in methods in order Alipay, then WeChat. The wrapper is unmodifiable, so add or remove
     * throws UnsupportedOperationException.
     */
    private final static List<IPayDescriptor> ALL_PAY_DESCRIPTORS = Collections.unmodifiableList(new ArrayList<IPayDescriptor>() {
        {
            add(new AlipayDescriptor());
            add(new WeChatDescriptor());
        }
    });

    private PayManager() {
    }

    public void setEnv(IAppData appData, IPayConfig config) {
        this.appData = appData;
        this.config = config;

        // Uses the config's own enabled list only if the config also implements IPayMethodsCfg; a
        // null or empty list falls back to every built-in method.
        IPayMethodsCfg cfg = getConfig(IPayMethodsCfg.class);
        if (cfg != null) {
            List<IPayDescriptor> list = cfg.enabledDescriptors();
            if (list != null) {
                descriptors.addAll(list);
            }
        }

        if (descriptors.size() == 0) {
            descriptors.addAll(ALL_PAY_DESCRIPTORS);
        }
    }

    public IPayConfig getConfig() {
        return config;
    }

    @SuppressWarnings("unchecked")
    public <T extends IPayConfig> T getConfig(Class<T> clazz) {
        if (clazz != null && config != null) {
            if (clazz.isAssignableFrom(config.getClass())) {
                return (T) config;
            }
        }

        return null;
    }

    public IAppData getAppData() {
        return appData;
    }

    public void pay(Activity context,
                    String productId,
                    int amount,
                    String extra,
                    IPayListener listener, IPayDescriptor payDescriptor, String ticket) {
        // setEnv must have supplied non-null app data and config first.
        if (appData == null || config == null) {
            throw new IllegalStateException("需要在任何支付发生前调用 setEnv() 设置支付环境");
        }

        this.curContext = context;
        this.curProductId = productId;
        this.curListener = listener;
        this.curAmount = amount;
        this.curPayType = payDescriptor.getPayType();
        this.curExtra = extra;
        this.ticket = ticket;

        // Discards any pending waiter so a result from an earlier payment cannot reach it.
        if (waitingNotify != null) {
            waitingNotify.die();
            waitingNotify = null;
        }

        IPayExecutor executor = payDescriptor.getExecutor();
        executor.init(curContext, appData, config);
        executor.pay(curProductId, curAmount, curPayType, curExtra, curListener, this.ticket);
    }

    /**
     * Delivers at most once per registered waiter; with no waiter the result is dropped.
     */
    public void payResultNotify(Object arg) {
        if (waitingNotify != null) {
            waitingNotify.notify(arg);
            waitingNotify = null;
        }
    }

    public void setWaitingNotify(IPayResultNotify waitingNotify) {
        this.waitingNotify = waitingNotify;
    }

    /**
     * which indexes descriptors, the same list that backs the adapter, so a row and its executor
     * match.
     */
    private DialogInterface.OnClickListener onSelectPayMethod = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            IPayExecutor executor = descriptors.get(which).getExecutor();
            executor.init(curContext, appData, config);
            executor.pay(curProductId, curAmount, curPayType, curExtra, curListener, ticket);
        }
    };

    /**
     * The dialog shows one row per enabled descriptor; the close button has no listener and only
     * dismisses.
     */
    private void showSelectDialog(Activity context) {
        String[] items = new String[ALL_PAY_DESCRIPTORS.size()];
        for (int i = 0; i < ALL_PAY_DESCRIPTORS.size(); ++i) {
            items[i] = ALL_PAY_DESCRIPTORS.get(i).getName();
        }
        ArrayAdapter<IPayDescriptor> adapter = new PayMethodsAdapter(context);
        new AlertDialog.Builder(context).setTitle(R.string.select_pay_method_dialog_title).setAdapter(adapter, onSelectPayMethod).setNegativeButton(R.string.select_pay_method_dialog_close, null).show();
    }

    public List<IPayDescriptor> getSupportPayMethods() {
        return ALL_PAY_DESCRIPTORS;
    }

    private class PayMethodsAdapter extends ArrayAdapter<IPayDescriptor> {

        public PayMethodsAdapter(Activity context) {
            // Resource id 0 is passed because getView inflates its own layout.
            super(context, 0, descriptors);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;

            // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(curContext, R.layout.select_pay_method_dialog_item, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.update(descriptors.get(position));
            return convertView;
        }
    }

    private static class ItemViewHolder {
        private ImageView iconView;
        private TextView textView;

        ItemViewHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.select_pay_method_item_ico);
            textView = (TextView) v.findViewById(R.id.select_pay_method_item_text);
        }

        public void update(IPayDescriptor descriptor) {
            textView.setText(descriptor.getName());
            iconView.setImageResource(descriptor.getImageResId());
        }
    }

    /**
     * The holder class, and so the single instance, is initialized on the first call, and JVM
     * class initialization makes that thread-safe.
     */
    public static PayManager getInstance() {
        return LazyLoader.getInstance();
    }

    private static class LazyLoader {
        private static PayManager payManager = new PayManager();

        public static PayManager getInstance() {
            return payManager;
        }
    }
}
