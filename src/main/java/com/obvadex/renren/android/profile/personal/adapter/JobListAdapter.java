/*
 * Builds a standalone view that lists work-experience entries and lets the user add, edit and
 * delete them. The constructor calls init, which parses the given work-info string (or a stored
 * one) into mWorks, leaving out entries marked is_for_vocation, and saves them through SpUtils
 * under "job". init then inflates real_job_list and draws one item row per stored entry. The
 * stored "job" list is the shared state: drawing, deleting and edit results all read and write it,
 * and updateWorkInfoModel copies it back into workInfo and the workInfos string. Adds and edits go
 * through AddJobActivity with request code 1, so the host activity must pass its results to
 * onActivityResult here.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.personal.realname.AddJobActivity;
import com.obvadex.renren.android.profile.personal.realname.SpUtils;
import com.obvadex.renren.android.profile.personal.util.WorkExperienceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JobListAdapter implements View.OnClickListener {
    /**
     * These view fields are assigned in initView and are null until init has run.
     */
    ImageView iv_real_name_job_bg;
    RelativeLayout rl_add_real_name_job;
    RelativeLayout rl_job_info_list_a;
    LinearLayout ll_job_info_list;
    TextView tv_job_info_list_title;
    /**
     * 是否可以编辑
     */
    public boolean isEdit;
    /**
     * Holds the raw input at first; after updateWorkInfoModel it holds the toString of
     * workInfo.list.
     */
    public String workInfos;


    public String realname;
    /**
     * Set only by the second constructor and passed on to AddJobActivity.
     */
    private int idcardStatus;
    /**
     * This constructor leaves realname, idcardStatus and updateJobInfo unset.
     */
    public JobListAdapter(Activity context ,String workInfos,boolean isEdit){
        this.context = context;
        this.workInfos = workInfos;
        this.isEdit = isEdit;
        init();
    }

    public JobListAdapter(Activity context , String workInfos,boolean isPersonal, String realname, int idcardStatus,boolean isEdit, UpdateJobInfo updateJobInfo){
        this.context = context;
        this.workInfos = workInfos;
        this.isEdit = isEdit;
        this.realname = realname;
        this.idcardStatus = idcardStatus;
        this.updateJobInfo = updateJobInfo;
        Log.d(TAG, "JobListAdapter: workInfos:"+workInfos);
        init();
        // Must come after init, because the views it hides are only looked up there.
        if(isPersonal){
            iv_real_name_job_bg.setVisibility(View.GONE);
            tv_job_info_list_title.setVisibility(View.GONE);
        }
    }
    public Activity context;
    private static final String TAG = "JobListAdapter";

    /**
     * When workInfos is null, the stored "job" value is used instead. If that is also null, or the
     * string is empty, nothing is parsed and mWorks stays empty.
     */
    public void init(){
        if(workInfos != null){
            populateWork();
        }else{
            workInfos = SpUtils.getWorkInfo("job",context);
            if(workInfos != null){
                populateWork();
            }
        }
        Log.d(TAG, "onCreate: test:"+SpUtils.getWorkInfo("job",context));
        initView();

        // The add row is hidden after every init, whatever isEdit is.
        rl_add_real_name_job.setVisibility(View.GONE);
    }

    View view;

    /**
     * setMargins takes pixels, so the 20 top margin is not density-scaled. The rows are drawn from
     * the stored list; mWorks only decides whether drawing is tried.
     */
    private void initView(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);
        view = context.getLayoutInflater().inflate(R.layout.real_job_list,null);
        view.setLayoutParams(params);

        iv_real_name_job_bg = view.findViewById(R.id.iv_real_name_job_bg);
        rl_job_info_list_a = view.findViewById(R.id.rl_job_info_list_a);
        ll_job_info_list = view.findViewById(R.id.ll_job_info_list);
        rl_add_real_name_job = view.findViewById(R.id.rl_add_real_name_job);
        tv_job_info_list_title = view.findViewById(R.id.tv_job_info_list_title);
        rl_add_real_name_job.setOnClickListener(this);
        if (mWorks.size() > 0){
            showSchoolInfoItem("job",rl_job_info_list_a,ll_job_info_list);
        }else{
            Log.d(TAG, "initView: 没有工作经历");
        }

        // One dialog is created here and shared by the menu of every row.
        schoolUpdateDialog = new SchoolUpdateDialog(context,"2");

    }
    WorkInfo workInfo;
    /**
     * Rows are appended without clearing, so callers that redraw must empty linearLayout first, as
     * the delete and edit paths do. An empty or missing list hides the container. Exceptions are
     * printed and swallowed, which can leave only some rows drawn.
     */
    public void showSchoolInfoItem(final String key , final RelativeLayout relativeLayout , final LinearLayout linearLayout){
        try{
            final List<NewWork> realJobInfo = SpUtils.getRealNameJobInfo(context,key);
            if(realJobInfo != null && realJobInfo.size() > 0){
                Log.d(TAG, "showSchoolInfoItem: 显示");
                relativeLayout.setVisibility(View.VISIBLE);
                iv_real_name_job_bg.setVisibility(View.GONE);
                for (int i = 0; i < realJobInfo.size(); i++) {
                    showSchoolInfo(realJobInfo.get(i),relativeLayout,linearLayout,key,i);
                }
            }else{
                relativeLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    SchoolUpdateDialog schoolUpdateDialog;
    /**
     * 显示school 信息
     * @param newWork
     * @param relativeLayout
     * @param linearLayout
     * @param key
     * @param index 下标
     */
    public void showSchoolInfo(final NewWork newWork, final RelativeLayout relativeLayout, final LinearLayout linearLayout, final String key, final int index){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);
        final View view = context.getLayoutInflater().inflate(R.layout.job_real_info_item,null);
        view.setLayoutParams(params);
        TextView tv_job_real_info_item_name = view.findViewById(R.id.tv_job_real_info_item_name);
        TextView tv_job_real_info_item_department = view.findViewById(R.id.tv_job_real_info_item_department);
        TextView tv_job_real_info_item_start = view.findViewById(R.id.tv_job_real_info_item_start);
        final ImageView iv_job_real_list_item_dian = view.findViewById(R.id.iv_job_real_list_item_dian);
        final TextView tvAttestation = view.findViewById(R.id.iv_real_text);//已认证/未认证
        final ImageView ivAttestation = view.findViewById(R.id.iv_real_logo);
        // The row menu dot is shown only when editing is allowed, and it is also hidden below
        // while the entry is under review.
        if(!isEdit){
            iv_job_real_list_item_dian.setVisibility(View.GONE);
        }

        // Both badges start hidden, since the branch shows at most one of them: the logo when auth
        // is 1, otherwise the text view.
        tvAttestation.setVisibility(View.GONE);
        ivAttestation.setVisibility(View.GONE);
        if(newWork.auth == 1){
            tvAttestation.setText("已认证");
            tvAttestation.setVisibility(View.GONE);
            ivAttestation.setVisibility(View.VISIBLE);
        }else if(newWork.auditing == 1){
            tvAttestation.setText("审核中");
            tvAttestation.setVisibility(View.VISIBLE);
            iv_job_real_list_item_dian.setVisibility(View.GONE);
        }else{
            tvAttestation.setText("未认证");
            tvAttestation.setVisibility(View.VISIBLE);
        }
        // The text is cleared after the branch, so the visible text badge shows no words.
        tvAttestation.setText("");
        String departMent ;
        try{
            Log.d(TAG, "showSchoolInfo: positionid:"+newWork.positionId);
            // The position name comes from WorkExperienceUtils by positionId. If that throws an
            // IOException, the entry's own position name is used instead. A null or empty result
            // hides the department line.
            departMent = WorkExperienceUtils.instance(context)
                    .getPositionName(newWork.positionId);
        }catch (IOException ex){
            ex.printStackTrace();
            departMent = newWork.getPositionName();
        }
        tv_job_real_info_item_name.setText(""+newWork.getCompany());
        if(departMent == null || departMent.equals("")){
            tv_job_real_info_item_department.setVisibility(View.GONE);
        }else{
            tv_job_real_info_item_department.setText(""+departMent);
        }

        // A quit year of 0 marks a current job: the range ends with "-至今" instead of a quit year
        // and month.
        if(newWork.getQuitYear() == 0){
            tv_job_real_info_item_start.setText(""+newWork.getJoinYear()+"年"+newWork.getJoinMonth()+"月"+"-至今");
        }else{
            tv_job_real_info_item_start.setText(""+newWork.getJoinYear()+"年"+newWork.getJoinMonth()+"月"+"-"+newWork.getQuitYear()+"年"+newWork.getQuitMonth()+"月");
        }
        iv_job_real_list_item_dian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEdit){
                    schoolUpdateDialog.showJobUpdate(new SchoolUpdateDialog.SchoolUpdateDialogCallBack() {
                        @Override
                        public void update() {
                           schoolUpdateDialog.dismiss();
                            // Opens the editor with this entry, its index, realname and
                            // idcardStatus under request code 1. The result comes back through
                            // onActivityResult, where an index other than 100 replaces that slot.
                            Intent intent = new Intent(context , AddJobActivity.class);
                            intent.putExtra("newWork",newWork);
                            intent.putExtra("index",index);
                            intent.putExtra("realname",realname);
                            intent.putExtra("idcardStatus",idcardStatus);
                            context.startActivityForResult(intent,1);
                        }

                        @Override
                        public void delete() {
                            // The list is re-read from storage, and the index captured when the
                            // row was drawn picks the entry. Every delete redraws all rows, which
                            // keeps those indexes in step with the stored list.
                            final List<NewWork> realJobInfo = SpUtils.getRealNameJobInfo(context,key);
                            Log.d(TAG, "delete: index:"+index);
                            PersonaNetManager.deleteWorkplaceInfo(realJobInfo.get(index).id, CommonHttpResult.class, new CommonResponseListener() {
                                @Override
                                public void onSuccess(Object successOb, String data) {
                                    // The local copy is trimmed and saved only after the server
                                    // reports success. A failure leaves the list and the open
                                    // dialog unchanged.
                                    realJobInfo.remove(index);
                                    schoolUpdateDialog.dismiss();
                                    linearLayout.removeAllViews();
                                    Log.d(TAG, "delete: list:"+realJobInfo.size());
                                    SpUtils.putRealNameJobInfo(context,key,realJobInfo);
                                    // removeAllViews has just emptied the container, so it is
                                    // always hidden here. showSchoolInfoItem shows it again if
                                    // entries remain.
                                    if(linearLayout.getChildCount() == 0){
                                        relativeLayout.setVisibility(View.GONE);
                                    }
                                    showSchoolInfoItem(key,relativeLayout,linearLayout);
                                    updateWorkInfoModel();
                                }

                                @Override
                                public void onFailure(Object failureObj) {

                                }
                            });

                        }

                        @Override
                        public void cannel() {
                            schoolUpdateDialog.dismiss();
                        }
                    });
                }
            }
        });
        linearLayout.addView(view);
    }


    /**
     * Returns the root inflated by initView, which the host adds to its own layout.
     */
    public View getView(){
        if(view != null){
            return view;
        }else{
            return null;
        }
    }

    /**
     * Holds the entries parsed from workInfos, without those marked is_for_vocation;
     * updateWorkInfoModel replaces it with the stored list.
     */
    ArrayList<NewWork> mWorks = new ArrayList<>();
    private void populateWork(){
        if(!TextUtils.isEmpty(workInfos)){
            workInfo = new WorkInfo();
            workInfo.parseString(workInfos);
            if (workInfo != null && workInfo.list.size() > 0) {
                mWorks.clear();
                for(int i = 0;i < workInfo.list.size();i++){
                    if(workInfo.list.get(i).is_for_vocation != 1){//不是度假填写的工作经历
                        mWorks.add(workInfo.list.get(i));
                    }
                }
            }else{
                Log.d(TAG, "populateWork: 未解析出工作经历");
            }
            // The store is overwritten with mWorks even when parsing found no entries.
            SpUtils.putRealNameJobInfo(context,"job", mWorks);

        }
    }

    /**
     * No index extra is sent, so the result's index falls back to 100, which means append.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_add_real_name_job:
                if (isEdit) {
                    Intent intnet = new Intent(v.getContext(), AddJobActivity.class);
                    intnet.putExtra("idcardStatus", idcardStatus);
                    context.startActivityForResult(intnet, 1);
                }

                break;
        }
    }


    public void updateWorkInfo(long id){
    }


    /**
     * 更新工作经历的Model
     */
    public void updateWorkInfoModel(){
        try{
            if(SpUtils.getRealNameJobInfo(context,"job") != null && SpUtils.getRealNameJobInfo(context,"job").size() > 0){
                mWorks = (ArrayList<NewWork>) SpUtils.getRealNameJobInfo(context,"job");
                if(workInfo == null){
                    workInfo = new WorkInfo();
                }
                workInfo.list.clear();
                workInfo.list.addAll(mWorks);
            }else{
                workInfo.list.clear();
            }
            workInfos = workInfo.list.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * requestCode is ignored. Only resultCode 5, with data carrying a NewWork, changes anything,
     * and realname is replaced only by a non-empty value.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(data == null)
            return;
        if(resultCode == 5){
            iv_real_name_job_bg.setVisibility(View.GONE);
            NewWork realJobInfo = (NewWork) data.getSerializableExtra("newWork");
            if(realJobInfo == null){
                return;
            }
            String realnameA = data.getStringExtra("realname");
            if(realnameA != null && !realnameA.equals("")){
                realname = realnameA;
            }

            int index = data.getIntExtra("index",100);
            Log.d(TAG, "onActivityResult:  index:"+index);
            List<NewWork> realName = SpUtils.getRealNameJobInfo(context,"job");
            if(realName == null){
                realName = new ArrayList<>();
            }

            Log.d(TAG, "onActivityResult: jobList:"+realName.size());
            // Index 100 means a new entry: it is appended and saved, and only its own row is
            // drawn, at index size - 1. For example, with two stored entries the new row gets
            // index 2. Any other index replaces that slot and redraws every row.
            if(index == 100){
                realName.add(realJobInfo);
                SpUtils.putRealNameJobInfo(context,"job",realName);
                rl_job_info_list_a.setVisibility(View.VISIBLE);
                showSchoolInfo(realJobInfo, rl_job_info_list_a, ll_job_info_list, "job",realName.size() - 1);
            }else{
                realName.set(index,realJobInfo);
                Log.d(TAG, "onActivityResult: name:"+realName.get(index).getCompany());
                SpUtils.putRealNameJobInfo(context,"job",realName);
                ll_job_info_list.removeAllViews();
                showSchoolInfoItem("job",rl_job_info_list_a,ll_job_info_list);

            }

            updateWorkInfoModel();
        }
    }

    /**
     * A callback carrying the work-info string and realname; the second constructor stores it in
     * updateJobInfo.
     */
    public interface  UpdateJobInfo{
        void updateJob(String workInfo,String realname);
    }
    public  UpdateJobInfo updateJobInfo;
}
