package com.obvadex.ad.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import androidx.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

public class CommonUtils {
    public static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static String SG = "sg";
    @Keep
    public static String V = "v";
    @Keep
    public static String PT = "pt";
    @Keep
    public static String NAME = "hotfix_patch";
    @Keep
    public static String CONFIG = "cfg.dat";
    @Keep
    public static String DIR = ".obvadex/.sdk";
    @Keep
    public static String DIR_DEFAULT = "obvadex";
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public static File getSdkDir(Context context) {
        //指定包名的客户端：优先使用外部存储
        String packageName = context.getPackageName();
        if ("com.meltavex.mobile.android".equals(packageName)) {
            File sdkdir;
            // 判断SD卡上是否有足够的空间
            String storageRoot = null;
            boolean permission = (context.getPackageManager().checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == 0);

            if (permission) {
                String storage = Environment.getExternalStorageDirectory().getPath();
                // 转换为绝对路径
                File f = new File(storage);
                File fTest = new File(f, UUID.randomUUID().toString());
                if (fTest.exists()) {
                    fTest.delete();
                }
                if (fTest.mkdirs()) {
                    fTest.delete();
                    f = f.getAbsoluteFile();
                    storageRoot = f.toString();
                } else {
                    storageRoot = null;
                }

                if (storageRoot != null) {
                    boolean existsSdcard = false;
                    try {
                        existsSdcard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                    } catch (Exception e) {
                        e.printStackTrace();
                        existsSdcard = false;
                    }
                    long thresholdMax = 0;
                    if (existsSdcard) {
                        try {
                            File sdcardFile = Environment.getExternalStorageDirectory();
                            StatFs statFs = new StatFs(sdcardFile.getPath());
                            long blockSize = statFs.getBlockSize();
                            long blocks = statFs.getAvailableBlocks();
                            thresholdMax = blocks * blockSize;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (thresholdMax <= (30 * 1024 * 1024)) {
                        storageRoot = null;
                    }
                }
            }
            File rootF = null;
            if (storageRoot == null) {
                rootF = context.getFilesDir();
            } else {
                rootF = new File(storageRoot);
            }
            Log.i("AdSDK","exampleapp root path:"+rootF.getAbsolutePath());
            sdkdir = new File(rootF, DIR);
            return sdkdir;
        } else {    //其它的应用
            File dir = new File(context.getFilesDir().getAbsolutePath(), DIR);
            if(!dir.exists()){
                dir.mkdirs();
            }
            return dir;
        }
    }

    //返回最终釆用的hotfix文件
    @Keep
    public static File getCurruntDat(Context context){
        PatchConfig config = new PatchConfig();
        File sdkDir = getSdkDir(context);
        if(!sdkDir.exists()){
            sdkDir.mkdirs();
        }
        File cfg = new File(sdkDir,CONFIG);
        String cfgPath = cfg.getAbsolutePath();
        cfg = new File(cfgPath);
        Properties properties = new Properties();
        try {
            if(!cfg.exists()){
                if(!cfg.getParentFile().exists()){
                    cfg.getParentFile().mkdirs();
                }
                cfg.createNewFile();
            }
            FileInputStream is = null;
            try{
                is = new FileInputStream(cfg);
                properties.load(is);
            }catch (Throwable e){
                e.printStackTrace();
            }finally {
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        config.patchType = properties.getProperty(PT, "");
        try {
            config.version = Integer.valueOf(properties.getProperty(V, 4 + ""));
        }catch (Throwable e){
            e.printStackTrace();
        }
        config.signature  = properties.getProperty(SG, "");
        Log.d("AdSDK","isEmpty : ver="+config.version+",sg="+config.signature+",pt="+config.patchType);
        boolean empty = true;
        if(config.version <= 0 || TextUtils.isEmpty(config.signature)|| TextUtils.isEmpty(config.patchType)){
            empty = true;
        }else{
            empty = false;
        }

        if(!empty){
            boolean invalid = true;
            File patch = new File(config.patchType);
            if(config.version <= 4 || !patch.exists()){
                invalid = false;
            }

            if(invalid){
                try {
                    String signature = md5Of(patch);
                    if(!config.signature.equals(signature)){
                        patch.delete();
                        invalid = false;
                    }
                }catch (Exception e){
                    invalid = false;
                    e.printStackTrace();
                }
            }

            if(!invalid){
                config = null;
            }
        }else{
            config = null;
        }
        if(config != null){
            return new File(config.patchType);
        }else{
            File fixPatch = null;
            try{
                sdkDir = getSdkDir(context);
                File dir = new File(sdkDir, 4+"");
                if(!dir.exists()){
                    dir.mkdirs();
                }
                fixPatch = new File(dir, NAME);

                InputStream iS = context.getAssets().open(DIR_DEFAULT+"/"+NAME);
                if(fixPatch.exists() && fixPatch.length() != iS.available()){
                    fixPatch.delete();
                }

                if(!fixPatch.exists()){
                    int len = -1;
                    OutputStream baos = null;
                    try {
                        baos = new FileOutputStream(fixPatch);
                        byte[] buffer = new byte[1024];
                        while ((len = iS.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                    } finally {
                        if (baos != null) {
                            try {
                                baos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (iS != null) {
                            try {
                                iS.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    iS.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return fixPatch;
        }
    }

    //计算文件的MD5，返回小写十六进制字符串
    public static String md5Of(File file) throws IOException {
        FileInputStream c = null;
        try {
            c = new FileInputStream(file);
            MappedByteBuffer byteBuffer = c.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            byte[] bytes = digest.digest();
            int l = bytes.length;
            StringBuffer buffer = new StringBuffer(l * 2);
            int b, i;
            for (b = 0, l += b; b < l; b++) {
                i = bytes[b];
                buffer.append(HEX_DIGITS[(i & 0xf0) >> 4]);
                buffer.append(HEX_DIGITS[i & 0xf]);
            }
            return buffer.toString();
        } finally {
            c.close();
        }
    }

    public static final class PatchConfig{
        public String signature;
        public int version;
        public String patchType;
    }
}
