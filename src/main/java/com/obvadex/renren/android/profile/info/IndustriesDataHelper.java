/*
 * Keeps one shared helper that, on first use, unpacks a zipped SQLite database of industries and
 * jobs from the app's assets into its databases folder and opens it. Extraction happens only when
 * industry.db is not already on disk. `getIndustryDatas` builds the full industry list with each
 * industry's jobs, and `getIndustryString` turns a job number into an "industry-job" label. The
 * job table's `industry_id` is zero-based while `industry._id` is one-based, so both queries shift
 * by one.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IndustriesDataHelper {
    private String dbPath;
    /**
     * For package "a.b" this resolves to "/data/data/a.b/databases", and `dbPath` to the file
     * industry.db inside it.
     */
    private String dbFolder;
    /**
     * Single shared instance, built by the first `getInstance` call.
     */
    private static IndustriesDataHelper dbHelper = null;
    /**
     * Opened only when `unZipRawThemeFile` returns true; otherwise it is never assigned.
     */
    private SQLiteDatabase db;

    /**
     * Scratch values written by `getIndustryString` and kept between calls.
     */
    private String jobName;
    private String industryName;
    private String industryJobName;

    private IndustriesDataHelper(Context context) {
        dbFolder = "/data/data/" + context.getPackageName() + File.separator + "databases";
        dbPath = dbFolder + File.separator + "industry.db";
        // Extraction and opening happen here, once, on the first `getInstance` call.
        createDBOrNot(context);
    }

    public static IndustriesDataHelper getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (dbHelper == null) {
            dbHelper = new IndustriesDataHelper(context);
            return dbHelper;
        }
        return dbHelper;
    }

    /**
     * For each industry row, runs a second query for its jobs and returns industries in cursor
     * order, each with its job list.
     */
    public List<IndustryClass> getIndustryDatas() {
        List<IndustryClass> resultList = new ArrayList<IndustryClass>();
        String industryQuery = "select * from industry";
        Cursor cursorIndustry = db.rawQuery(industryQuery, null);
        if (cursorIndustry == null) {
            return resultList;
        } else {
            while (cursorIndustry.moveToNext()) {
                int industryNameColumnIndex = cursorIndustry.getColumnIndex("name");
                // Converts the one-based `_id` to the zero-based `industry_id` used in the job
                // table: `_id` 1 selects jobs with `industry_id` 0.
                int industryIndex = cursorIndustry.getInt(cursorIndustry.getColumnIndex("_id")) - 1;

                String industryName = cursorIndustry.getString(industryNameColumnIndex);
                String jobQuery = "select * from job where industry_id = " + industryIndex;

                IndustryClass industryClass = new IndustryClass();
                industryClass.name = industryName;

                List<JobClass> jobList = new ArrayList<IndustriesDataHelper.JobClass>();
                Cursor cursorJob = db.rawQuery(jobQuery, null);
                if (cursorJob == null) {
                    // A null job cursor ends the method early with the industries gathered so far.
                    return resultList;
                } else {
                    while (cursorJob.moveToNext()) {
                        int jobNameColumnIndex = cursorJob.getColumnIndex("name");
                        int jobNumColumnIndex = cursorJob.getColumnIndex("job_num");

                        String name = cursorJob.getString(jobNameColumnIndex);
                        int jobNum = cursorJob.getInt(jobNumColumnIndex);

                        final JobClass jobClass = new JobClass();
                        jobClass.name = name;
                        // The job's `job_num` is stored as its id, which is the key
                        // `getIndustryString` looks up.
                        jobClass.id = jobNum;
                        jobList.add(jobClass);
                    }
                }

                if (cursorJob != null) {
                    cursorJob.close();
                    cursorJob = null;
                }

                industryClass.list = jobList;
                resultList.add(industryClass);
            }
        }
        if (cursorIndustry != null) {
            cursorIndustry.close();
            cursorIndustry = null;
        }

        return resultList;
    }

    /**
     * Returns "industry-job". If several rows match, the last one read wins. "未填写" is returned
     * when a cursor is null or no job row matches.
     */
    public String getIndustryString(Long job_num) {
        // Reset so names from an earlier call cannot leak into this result.
        jobName = null;
        industryName = null;
        boolean found = false;
        // The number is concatenated into the SQL; a null `job_num` yields "= null", which matches
        // no row and so returns "未填写".
        String jobQuery = "select * from job where job_num = " + job_num;
        Cursor cursorJob = db.rawQuery(jobQuery, null);
        if (cursorJob == null) {
            return "未填写";
        } else {
            while (cursorJob.moveToNext()) {
                found = true;
                int jobNameColumnIndex = cursorJob.getColumnIndex("name");
                int industryIdIndex = cursorJob.getInt(cursorJob.getColumnIndex("industry_id"));

                jobName = cursorJob.getString(jobNameColumnIndex);
                // Reverses the shift: `industry_id` 2 looks up industry `_id` 3.
                String industryQuery = "select * from industry where _id = " + (industryIdIndex + 1);

                JobClass jc = new JobClass();
                jc.name = jobName;

                Cursor cursorIndustry = db.rawQuery(industryQuery, null);
                if (cursorIndustry == null) {
                    return "未填写";
                } else {
                    while (cursorIndustry.moveToNext()) {
                        int industryColumnIndex = cursorIndustry.getColumnIndex("name");
                        industryName = cursorIndustry.getString(industryColumnIndex);
                        IndustryClass ic = new IndustryClass();
                        ic.name = industryName;
                    }

                }
                if (cursorIndustry != null) {
                    cursorIndustry.close();
                    cursorIndustry = null;
                }
            }

        }
        if (cursorJob != null) {
            cursorJob.close();
            cursorJob = null;
        }
        if (!found) {
            return "未填写";
        }
        industryJobName = industryName + "-" + jobName;
        return industryJobName;
    }

    private void createDBOrNot(Context context) {
        try {
            if (unZipRawThemeFile(context)) {
                // Runs only when extraction succeeded or the file already existed.
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
        } catch (IOException e) {
            // An IOException here leaves `db` unassigned.
            e.printStackTrace();
        }
    }

    /**
     * 解压zip文件
     *
     * @throws IOException
     */
    private boolean unZipRawThemeFile(Context context) throws IOException {
        InputStream fins = null;
        boolean result = true;
        try {
            AssetManager am = context.getAssets();
            // The asset is opened before the existence check, so a missing asset makes the method
            // return false even when industry.db already exists.
            fins = am.open("jobs_db.zip");

            File file = new File(dbPath);
            // An existing industry.db is reused as is and not re-extracted.
            if (!file.exists()) {
                try {
                    unZipFile(fins, dbFolder);
                } catch (IOException e) {
                    // Deletes a partly written database so the next start tries the extraction
                    // again.
                    file.delete();
                    throw e;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while opening or extracting the asset yields false. A failure in close() in the
            // finally block propagates instead.
            result = false;
        } finally {
            if (fins != null) {
                fins.close();
                fins = null;
            }
        }
        return result;
    }

    /**
     * Extracts every entry of the stream into outPathString. IOExceptions during extraction are
     * printed and thrown to the caller, as is a failing close().
     */
    public static void unZipFile(final InputStream fins, String outPathString) throws IOException {
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(fins);
            ZipEntry zipEntry = null;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                // Creates only the last folder level, and the call repeats for every entry.
                new File(outPathString).mkdir();

                if (zipEntry.isDirectory()) {
                    // strip the trailing separator to get the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    // For example, entry "sub/" becomes folder "sub" under the output path.
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdir();

                } else {
                    File file = new File(outPathString + File.separator + szName);
                    // Each file is written in 1024-byte chunks, reading until the current entry
                    // returns no more data.
                    file.createNewFile();
                    // get the output stream of the file
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // read (len) bytes into buffer
                    while ((len = inZip.read(buffer)) > 0) {
                        // write (len) byte from buffer at the position 0
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    // Closed after each entry so every extracted file is complete before the next
                    // one starts.
                    out.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inZip != null) {
                inZip.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * One industry's name and the jobs whose `industry_id` matched it.
     */
    class IndustryClass {
        public String name;
        public List<JobClass> list;
    }

    /**
     * A job's name and its `job_num`.
     */
    class JobClass {
        public String name;
        public int id;
    }
}
