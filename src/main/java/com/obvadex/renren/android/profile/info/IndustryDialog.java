/*
 * Shows a two-list picker in which the left list holds industries and the right list holds the
 * jobs of whichever industry was last tapped. The constructor parses the JSON into `industryData`
 * for the lists and into `mHashMap` for lookups by job number. `onCreate` then binds the adapters
 * and preselects the first industry. Tapping an industry refills the job adapter and records its
 * name. Tapping a job passes the recorded industry name, the job name and the job number to the
 * registered listener.
 */
package com.obvadex.renren.android.profile.info;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryDialog extends Dialog {

    /**
     * Holds industries in JSON order, so a row position in the industry list is also an index into
     * this list.
     */
    private List<Industry> industryData = new ArrayList<Industry>();
    private ListView industryList;
    private ListView jobList;

    private FirstAdapter industryAdapter;
    private DataAdapter jobAdapter;
    private String tmpJob;
    private String tmpIndustry;

    private View rootView;

    private int tmpIndustryIndex;

    /**
     * Maps each job_num to its industry and job names. If a later job reuses a job_num, its entry
     * replaces the earlier one.
     */
    private HashMap<Long,JobInfo> mHashMap=new HashMap<>();

    /**
     * After parsing, these two fields hold the names from the last industry and the last job read,
     * because each loop iteration overwrites them.
     */
    public String industry_name;
    public String job_name;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public IndustryDialog(Context context, JSONObject jsonObject, View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        super(context, R.style.RenrenConceptDialog);
        setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated here with no parent and only set as content in onCreate.
        rootView = inflater.inflate(R.layout.vc_0_0_1_profile_cities, null);
        // Parsing runs before onCreate, so the adapters find the data already in place when they
        // are bound.
        analyzeJson(jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(rootView);

        industryList = (ListView) findViewById(R.id.provincelist);
        jobList = (ListView) findViewById(R.id.citylist);

        industryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        industryList.setItemsCanFocus(true);

        jobList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        setItemClickListeners();
    }

    /**
     * Looks the number up in the map filled by analyzeJson. For example, job_num 12 stored under
     * industry "IT" and job "Dev" gives "IT-Dev", and an unknown number gives "其他".
     */
    public String getIndustryString(long index){
        String str ;
        if (mHashMap.containsKey(index)){
            String jobname = mHashMap.get(index).jobName;
             str = mHashMap.get(index).industryName+"-"+jobname;
        }else {
            str = "其他";

        }
        return str;

    }

    /**
     * Expects {"industries":[{"industry_name":..,"jobs":[{"job_name":..,"job_num":int}]}]}. A
     * JSONException ends parsing at the point where it occurs, and everything read before that
     * stays.
     */
    private void analyzeJson(JSONObject jsonObject){
        try {
            JSONArray industries = jsonObject.getJSONArray("industries");
            for (int i = 0; i < industries.length(); i++) {
                Industry industry = new Industry();
                JSONObject obj = industries.getJSONObject(i);
                industry_name = obj.getString("industry_name");
                industry.name = industry_name;
                // The industry is added before its jobs are read, so a bad job entry leaves the
                // industry in the list with only the jobs read so far.
                industryData.add(industry);
                JSONArray jobs = obj.getJSONArray("jobs");
                for (int j = 0; j < jobs.length(); j++) {
                    Job job = new Job();
                    JSONObject jsonObj = jobs.getJSONObject(j);
                    job_name = jsonObj.getString("job_name");
                    int   job_num = jsonObj.getInt("job_num");
                    job.name = job_name;
                    job.num = job_num;
                    industry.joblist.add(job);
                    //以 job_num 为键记录行业与职位名称
                    JobInfo  jobInfo=new JobInfo();
                    jobInfo.jobName=job_name;
                    jobInfo.industryName=industry_name;
                   // The key is cast to long so it boxes as a Long, which matches the long
                   // parameter of getIndustryString. An int key would box as Integer and never
                   // match.
                   mHashMap.put((long)job_num,jobInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setItemClickListeners() {
        industryAdapter = new FirstAdapter();
        jobAdapter = new DataAdapter();
        industryList.setAdapter(industryAdapter);
        jobList.setAdapter(jobAdapter);
//默认选中第一个行业
        industryAdapter.setItems();
        industryList.setItemChecked(0, true);

        // With no industries, the job list stays empty and tmpIndustry stays null.
        if (industryAdapter.getCount() > 0) {
            jobAdapter.setItems(industryData.get(0).joblist);
            tmpIndustry = industryData.get(0).name;
            tmpIndustryIndex=0;

        }
        industryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes industryData directly, because FirstAdapter shows that list
                // in the same order.
                List<Job> joblist = industryData.get(position).joblist;
                tmpIndustryIndex=position;
                jobAdapter.setItems(joblist);
                industryList.setItemChecked(position,true);
                tmpIndustry = industryData.get(position).name;
            }

        });

        jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // tmpIndustry comes from the last industry tap, or from the default first industry
                // if none was tapped. The int job number widens to long for the listener.
                Job job = (Job) jobAdapter.getItem(position);
                tmpJob = job.name;
                if (listener != null){
                    listener.onSelected(tmpIndustry, tmpJob,job.num);
                }
            }

        });
    }

    /**
     * Holds one parsed industry and its jobs, kept in JSON order.
     */
    class Industry {
        public String name;
        public List<Job> joblist;
        public Industry() {
            joblist = new ArrayList<>();
        }
    }

    class Job {
        public String name;
        public int num;

    }
    /**
     * Value type for mHashMap, pairing a job with the name of its industry.
     */
    public class JobInfo{
        public String industryName;
        public String jobName;
    }

    /**
     * Reads industryData directly instead of keeping its own copy, so setItems only has to trigger
     * a redraw.
     */
    private class FirstAdapter extends BaseAdapter {
        class ViewHolder{
            TextView text;
        }
        public FirstAdapter() {
        }

        @Override
        public int getCount() {
            return industryData.size();
        }

        public void setItems() {
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return industryData.get(position);
        }

        /**
         * Every row reports id 0, so both click handlers rely on position rather than id.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder=null;
            // A recycled row reuses the TextView stored in its tag, and only a new row is
            // inflated.
            if (convertView==null){
                convertView= View.inflate(getContext(),
                        R.layout.vc_0_0_1_cities_item_01, null);
                mViewHolder=new ViewHolder();
                mViewHolder.text=(TextView) convertView.findViewById(R.id.text01);
                convertView.setTag(mViewHolder);
            }else {
                mViewHolder=(ViewHolder)convertView.getTag();
            }
            mViewHolder.text.setText(industryData.get(position).name);
            return convertView;
        }
    }


    /**
     * Keeps its own list of jobs for the industry currently shown.
     */
    private class DataAdapter extends BaseAdapter {
        class ViewHolder{
            TextView text;
        }
        private List<Job> datas = new ArrayList<>();

        @Override
        public int getCount() {
            return datas.size();
        }

        public void setItems(List<Job> jobList) {
            // Clearing and then copying lets the adapter keep one list object while the rows it
            // shows are replaced.
            this.datas.clear();
            this.datas.addAll(jobList);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder=null;
            if (convertView==null){
                convertView= View.inflate(getContext(),
                        R.layout.vc_0_0_1_cities_item_01, null);
                mViewHolder=new ViewHolder();
                mViewHolder.text=(TextView) convertView.findViewById(R.id.text01);
                convertView.setTag(mViewHolder);
            }else {
                mViewHolder=(ViewHolder)convertView.getTag();
            }
            mViewHolder.text.setText(datas.get(position).name);
            return convertView;
        }
    }

    OnIndustrySelectedListener listener = null;

    public void setOnIndustrySelectedListener(OnIndustrySelectedListener l) {
        this.listener = l;
    }

    /**
     * The second parameter receives the job name, and job_num receives the value from the JSON.
     */
    public static interface OnIndustrySelectedListener {
        public void onSelected(String industry, String pos, long job_num);
    }


}
