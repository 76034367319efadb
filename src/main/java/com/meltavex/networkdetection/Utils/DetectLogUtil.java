/*
 * Keeps detection records that have not been uploaded in a single file in the app cache and turns
 * them into one JSON array for upload. saveDetectLog2Local appends each record followed by '#'.
 * getLocalDetectLog reads the file back, splits it with splitDetectLogs and parses each part.
 * getDetectLog adds a new record to that array, and cleanDetectLog deletes the file.
 */
package com.meltavex.networkdetection.Utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存未上传的日志
 */
public class DetectLogUtil {
    
    private final static String DETECTLOG_DIRNAME = "detect_log";

    private final static String DETECTLOG_FILENAME = "detectlog.tmp";

    /**
     * Records are split on this character when they are read back, except where it appears
     * inside a quoted JSON string.
     */
    private final static String DETECTLOG_LINE_END = "#";
    
     public static void saveDetectLog2Local(Context context, String detectLog){
         // The record is written as-is, so it must be a single JSON object for the reader to parse
         // it back.
         final String format2Save = detectLog+DETECTLOG_LINE_END;
         final String detectLogDir = getDetectLogFileDir(context);
         // Null only when no cache directory is available; the record is then dropped without
         // notice.
         if(detectLogDir == null){
             return;
         }
         if(!FileUtils.directoryExists(detectLogDir)){
             FileUtils.mkDirs(detectLogDir);
         }
         String detectlogFile = detectLogDir + DETECTLOG_FILENAME;
         FileOutputStream output = null;
         try{
             File file = new File(detectlogFile);
             // Append mode keeps earlier records; the bytes use the platform default charset, the
             // same one the reader below uses.
             output = new FileOutputStream(file, true);
             output.write(format2Save.getBytes());
             output.flush();
             output.close();
         }catch (IOException e){
             e.printStackTrace();
         }finally{
             if(null != output){
                 try{
                     output.close();
                 }catch (IOException e){
                     e.printStackTrace();
                 }
             }
         }
     }
     
     /**
      * Returns the stored records plus detectLog as a JSON array string, or an empty string. If
      * the file exists but holds no parseable records, the new record is dropped too and the
      * result is empty. If detectLog is not valid JSON, the stored records are still returned.
      */
     public static String getDetectLog(Context context, String detectLog){
         String result = "";
         JSONArray detectLogJson = null;
         if(isDetectLogExits(context)){
             String detectLogAll = getLocalDetectLog(context);
             if(!TextUtils.isEmpty(detectLogAll)){
                 try {
                     detectLogJson = new JSONArray(detectLogAll);
                     detectLogJson.put(new JSONObject(detectLog));
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         }else{
             try {
                 detectLogJson = new JSONArray();
                 detectLogJson.put(new JSONObject(detectLog));
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
         if(null == detectLogJson || detectLogJson.length() < 1){
             return result;
         }
         return detectLogJson.toString();
     }
     
     public static String getLocalDetectLog(Context context){
         String detectLogAll = "";
         String detectLogDir = getDetectLogFileDir(context);
         if (detectLogDir == null){
             return detectLogAll;
         }
         String detectlogFile = detectLogDir + DETECTLOG_FILENAME;
         File file1;
         FileInputStream inputstream = null;
         StringBuilder detectLogs = new StringBuilder();
         String jsonLine = null;
         if(isDetectLogExits(context)){
             file1 = new File(detectlogFile);
             try {
                 inputstream = new FileInputStream(file1);
                 InputStreamReader inputStreamReader = new InputStreamReader(inputstream);
                 BufferedReader buffreader = new BufferedReader(inputStreamReader);
                 // readLine drops line breaks, so records are joined on '#' alone and any line
                 // break in the file disappears.
                 while((jsonLine = buffreader.readLine()) != null){
                     detectLogs.append(jsonLine);
                 }
                 buffreader.close();
                 inputStreamReader.close();
             }catch (IOException e){
                 e.printStackTrace();
             }finally{
                 if (inputstream != null){
                     try {
                         inputstream.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
             }
             // The final separator adds no element, and an empty file yields no element, which
             // leads to "".
             String[] detectLogLine = splitDetectLogs(detectLogs.toString());
             if(detectLogLine.length < 1){
                 return detectLogAll;
             }
             JSONArray detectLogAll2Upload = new JSONArray();
             // A part that is not a valid JSON object is skipped rather than failing the whole
             // read; this includes the empty part left by two '#' in a row.
             for(String line:detectLogLine){
                 try {
                     detectLogAll2Upload.put(new JSONObject(line));
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
             if(null == detectLogAll2Upload || detectLogAll2Upload.length() < 1){
                 return detectLogAll;
             }
             detectLogAll = detectLogAll2Upload.toString();
         }
         return detectLogAll;
     }
     
     public static void cleanDetectLog(Context context){
         String dir = getDetectLogFileDir(context);
         if (dir == null){
             return;
         }
         FileUtils.deletefile(dir,DETECTLOG_FILENAME);
     }
     
     private static String[] splitDetectLogs(String text){
         List<String> lines = new ArrayList<String>();
         StringBuilder current = new StringBuilder();
         boolean inString = false;
         boolean escaped = false;
         for(int i = 0; i < text.length(); i++){
             char c = text.charAt(i);
             // Example: {"a":"x#y"}#{"b":1}# splits into {"a":"x#y"} and {"b":1}; the '#' inside
             // the quoted value is kept because inString is true there.
             if(!inString && DETECTLOG_LINE_END.charAt(0) == c){
                 lines.add(current.toString());
                 current.setLength(0);
                 continue;
             }
             // A backslash starts an escape only inside a string, so an escaped quote such as \"
             // does not end the string; outside strings a backslash changes nothing.
             if(escaped){
                 escaped = false;
             }else if(c == '\\'){
                 escaped = inString;
             }else if(c == '"'){
                 inString = !inString;
             }
             current.append(c);
         }
         if(current.length() > 0){
             lines.add(current.toString());
         }
         return lines.toArray(new String[0]);
     }

     private static boolean isDetectLogExits(Context context){
         String dir = getDetectLogFileDir(context);
         if (dir == null){
             return false;
         }
         String detectlogFile = dir + DETECTLOG_FILENAME;
         return FileUtils.fileExists(detectlogFile);
     }
     
     /**
      * 获取日志文件目录
      */
     private static String getDetectLogFileDir(Context context){
         // The external cache is used when storage is mounted and the directory is available;
         // otherwise the internal cache is used. The returned path ends with a separator so the
         // file name can be appended directly.
         File extDir = null;
         if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
             extDir = context.getExternalCacheDir();
         }

         File intDir = context.getCacheDir();
         File dir = extDir != null ? extDir : intDir;
         if (dir == null){
             return null;
         }
         return dir + File.separator + DETECTLOG_DIRNAME  + File.separator;
     }
}
