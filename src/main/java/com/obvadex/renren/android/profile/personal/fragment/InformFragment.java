/*
 * Shows a report screen: reason strings from a resource array appear as expandable groups, each
 * with one remark editor as its only child, and a footer button confirms. Group clicks keep at
 * most one reason expanded and record it in mCurGroupPosition, and each remark editor writes its
 * text into mRemarkMap under its group index. The confirm button checks both of these values
 * before closing the fragment. InformParams fills its public fields from a Bundle by field name.
 * The response listener turns a JSON reply into an InformResult and shows a success or failure
 * toast on the UI thread.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InformFragment extends BaseFragment{
    private static final String TAG = "InformFragment";

    public static final int inform_from_client_user = 1;
    public static final int inform_from_client_feed = 2;
    public static final int inform_from_client_comment = 3;

    /**
     * Index of the chosen reason group; -1 means nothing is chosen yet, and the confirm button
     * rejects that case with a toast.
     */
    private int mCurGroupPosition = -1;
    
    private boolean isCampus;

    // 字数限制
    private static final int REMARK_MAX_LENGTH = 50;

	/**
	 * Most of these key strings equal InformParams field names, which matters because
	 * InformParams.init looks up each public field in the Bundle by the field's own name.
	 */
	private static final String KEY_REASON = "reason";
	private static final String KEY_REMARK = "remark";
	private static final String KEY_CONTENT_ID = "content_id";
	private static final String KEY_REPLEY_ID = "repley_id";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NAME = "name";
	private static final String KEY_OWNER_ID = "owner_id";
	private static final String KEY_V = "v";
	private static final String KEY_URL = "url";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_PROSE_NAME = "prose_name";
	private static final String KEY_PROSE_CUTOR = "prose_cutor";
	private static final String KEY_COUNT = "count";
	private static final String KEY_REPORT_USER_ID = "report_user_id";
	private static final String KEY_REPORT_TYPE = "report_type";
	private static final String KEY_isCampus = "isCampus";
	private static final String KEY_reportUserName = "reportUserName";

    private LinearLayout informRG;
    BaseActivity mActivity;
    InformAdapter mInformAdapter;
    
    ExpandableListView mELV;
    private Button btn_inform_ok;

    // 举报原因 字符串数组
    String[] mInformArray;

    // 举报 对应的 备注信息
    private Map<Integer, String> mRemarkMap = new HashMap<Integer,String>();
    
    // 软键盘
    private InputMethodManager mIMM;
    
    /**
     * Writes the report type, and writes each id only when it is non-null, so an absent id leaves
     * the matching InformParams field at 0; the three keys equal the fields report_type,
     * report_user_id and content_id.
     */
    public static Bundle createInformBundle(int report_type,Long content_id,Long report_user_id) {
		Bundle b = new Bundle();
		b.putInt(KEY_REPORT_TYPE, report_type);
		if(report_user_id != null)
			b.putLong(KEY_REPORT_USER_ID, report_user_id);
		if(content_id != null)
			b.putLong(KEY_CONTENT_ID, content_id);
		return b;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	mActivity = getActivity();

        mIMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every reason index then gets an empty remark, so mRemarkMap.get never returns null for a
        // valid group; onClick and getChildView call length() on that value.
        mInformArray = mActivity.getResources().getStringArray(R.array.inform_array);
        // 放入空串
        for(int i = 0 ; i < mInformArray.length ; i++)
        	mRemarkMap.put(i, "");
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.inform_fragment, null);
        initView(contentView);
		return contentView;
	}



	private void initView(final View contentView){
		setTitle(getActivity(), R.string.inform);
        mELV = (ExpandableListView)contentView.findViewById(R.id.elv);
        final View bottomView= View.inflate(mActivity, R.layout.inform_bottom, null);
        btn_inform_ok = (Button)bottomView.findViewById(R.id.btn_inform_ok);
        btn_inform_ok.setOnClickListener(onClickListener);
        mELV.addFooterView(bottomView);
        mInformAdapter = new InformAdapter();
        mELV.setAdapter(mInformAdapter);
        mELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so the list never toggles a group on its own;
            // clicking the already chosen group does nothing, and a choice can be moved but not
            // cleared. Example: with group 2 open, clicking group 4 collapses all groups, expands
            // 4 and sets mCurGroupPosition to 4.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // 当前没有选中，展开它
                if(mCurGroupPosition != groupPosition){
                    // 全部close
                    for(int i = 0 ; i < mInformAdapter.getGroupCount() ; i++)
                        mELV.collapseGroup(i);
                    
                    // 展开当前点击的那一项
                    mELV.expandGroup(groupPosition);
                    mCurGroupPosition = groupPosition;
                }
                return true;
            }
        });
	}
	

    /**
     * Outcome of a report request; message is compared with repeatMessage to choose the
     * repeat-report toast.
     */
    public static class InformResult{
        /**
         * 事件完成后的结果文本
         */
        public String message = "";
        /**
         * 事件成功与否
         */
        public boolean result = false;
        /**
         * 重复举报
         */
        public static final String repeatMessage = "repeat report";
    }
    
    private InformResult informResult;
    private InformParams informParams;
    
    /**
     * Report parameters; init copies Bundle values into the public fields whose names equal the
     * Bundle keys.
     */
    public static class InformParams{
    public String name;
	public long content_id;
	public long repley_id;
	public int user_id;
	public String v;
	public String url;
	public String content;
	public String prose_name;
	public String reportUserName;
	public int prose_cutor;
	public int count;
	public int owner_id;
	public int reason;
	public String remark;
	public int report_type;
	public int report_user_id;
    public Bundle bundle;
    
    /**
     * 根据Bundle来初始化所有的变量
     * @param b
     */
    public void init(Bundle b){
        if(b == null)
            return;
        try{
            Class<?> clz = getClass();
            Field[] fields = clz.getFields();
            Object bundleValue;
            // For each public field, the value stored under the field's name is copied if present.
            // Number values are narrowed to int for int fields: a Long 12 stored by
            // createInformBundle under report_user_id becomes the int 12, and values outside the
            // int range wrap as intValue does. Values of other types are set unchanged.
            for(Field field : fields){
                String fieldKey = field.getName();
                bundleValue = b.get(fieldKey);
                if(bundleValue instanceof Number && field.getType() == int.class)
                    bundleValue = ((Number)bundleValue).intValue();
                if(bundleValue != null)
                    field.set(this, bundleValue);
            }
        }catch(Exception e){
            
        }
        
        // bundle is stored even when an exception ended the copy early; in that case the fields
        // after the failing one keep their previous values.
        bundle = b;
    }
}

	/**
	 * InformParams is created lazily and then reused, so a later Bundle overwrites only the fields
	 * whose keys it contains.
	 */
	private void setInformParams(Bundle bundle){
        if(bundle == null){
            return;
        }
        if(informParams == null){
        	informParams = new InformParams();
        }
        informParams.init(bundle);
    }

    /**
     * The existing InformResult object is kept, and message and result are replaced only when the
     * reply is a JsonObject; a null reply changes nothing.
     */
    private void setInformResult(JsonValue obj){
        if(obj == null)
            return;
        if(informResult == null)
            informResult = new InformResult();
        if(obj instanceof JsonObject){
            JsonObject jsonObject = (JsonObject)obj;
            informResult.message = jsonObject.getString("message");
            informResult.result = jsonObject.getBool("result");
        }
    }

    /** 
     * toast 显示举报成功或失败
     */  
    private void showToast(Context mContext,InformResult informResult)  
    {  
        Toast toast = new Toast(mContext);  
        toast.setDuration(Toast.LENGTH_SHORT);  
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);  
        View view = LayoutInflater.from(mContext).inflate(R.layout.inform_toast, null);  
       
        // The inflated layout as it stands is the success toast. Only on failure are the icon and
        // texts swapped, and a message equal to repeatMessage switches further to the repeat icon
        // and text, with the second line hidden.
        if(!informResult.result){
            ImageView img = (ImageView) view.findViewById(R.id.img_inform_icon);
            TextView msg1 = (TextView)view.findViewById(R.id.text_inform_msg1);
            TextView msg2 = (TextView)view.findViewById(R.id.text_inform_msg2);
            
            img.setImageResource(R.drawable.inform_toast_failure);
            msg1.setText(R.string.inform_failure);
            msg2.setText(R.string.inform_failure_msg);
            
            // 处理不同错误信息
            if(InformResult.repeatMessage.equals(informResult.message)){
                img.setImageResource(R.drawable.inform_toast_repeat);
                msg1.setText(R.string.inform_repeat);
                msg2.setVisibility(View.GONE);
            }
        }
        
        toast.setView(view);  
        toast.show();  
    } 
    
    /**
     * 举报按钮点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirming requires a chosen reason and a remark of at most REMARK_MAX_LENGTH
			// characters; only when both hold is the fragment popped.
			switch(v.getId()) {
			// 举报按钮
			case R.id.btn_inform_ok:
                // 判断是否选择了原因
			    if(mCurGroupPosition == -1){
			        Methods.showToast(R.string.inform_no_reason,false);
			        break;
			    }
			    
			    String remark = mRemarkMap.get(mCurGroupPosition);
			    if(remark.length() > REMARK_MAX_LENGTH){
			        Methods.showToast(R.string.inform_remark_too_long,false);
			        break;
			    }
			    
                mActivity.popFragment();
				break;
			
			default:
				break;
			
			}	
		}
	};
    
    private INetResponse response = new INetResponse() {		
		@Override
		public void response(INetRequest req, JsonValue obj) {
	        setInformResult(obj);
			// The reply is parsed on the thread that calls response, and the toast is posted to
			// the UI thread because it touches views.
			InformFragment.this.getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					showToast(getActivity(),informResult);
				}});
		}
	};
	
    /**
     * 举报原因 适配器
     */
    private class InformAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // There is one group per reason string, and each group always has exactly one child,
            // the remark editor.
            return mInformArray.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mInformArray[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids stay distinct only while childPosition is below 31; with the single child
            // 0, group 2 gets child id 62.
            return groupPosition * 31 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView; the check icon follows the
            // expanded state, and only the chosen group is ever expanded.
            View view = View.inflate(mActivity, R.layout.inform_reason_item, null);
            ImageView iv = (ImageView)view.findViewById(R.id.iv);
            iv.setImageResource(isExpanded ? 
                    R.drawable.checked : R.drawable.unchecked);
            TextView tv = (TextView)view.findViewById(R.id.tv);
            tv.setText(mInformArray[groupPosition]);
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
        	
            // A new editor and a new TextWatcher are created on every call. The text is restored
            // from mRemarkMap, and the watcher writes each change back under this groupPosition,
            // so the remark survives the row being rebuilt.
            View view = View.inflate(mActivity, R.layout.inform_remark_item, null);
            final EditText et = (EditText)view.findViewById(R.id.et);
            final TextView tv = (TextView)view.findViewById(R.id.inform_counter_tv);
            String str = mRemarkMap.get(groupPosition);
            et.setText(str);
            setCounterTV(tv,str);
            // 设置当前编辑栏监听器
            et.addTextChangedListener(new TextWatcher(){

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                    
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // 显示字数
                    setCounterTV(tv,s.toString());
                    // 放入map
                    mRemarkMap.put(groupPosition, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    
                }
            
            });
            
            Methods.logInfo(TAG, "getChildView:" + groupPosition + "--->" + et.hashCode());
            
            // 当前编辑栏不需要焦点，避免多个编辑栏同时显示光标
            et.clearFocus();
            
            // 如果相等，说明当前正在编辑
            if(mCurGroupPosition == groupPosition){
                // Only the chosen group's editor takes focus, and its cursor is placed after the
                // existing text.
                et.requestFocus();
                et.setSelection(str.length());
            }
            
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        /**
         * 设置TextView
         * @param tv
         */
        private void setCounterTV(TextView tv,String s){
            
            // The counter appears only past the limit and shows the excess as a negative number:
            // 53 characters with a limit of 50 shows -3. At 50 characters or fewer the counter is
            // hidden but still takes up its space.
            if(s.length() > REMARK_MAX_LENGTH){
                tv.setVisibility(View.VISIBLE);
                tv.setText("" + (REMARK_MAX_LENGTH - s.toString().length()));
            }else{
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }
    
}
