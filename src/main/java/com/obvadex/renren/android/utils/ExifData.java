/*
 * Holds one image's EXIF fields as plain values and moves them in three ways. writeExifInfo copies
 * them into an ExifInterface. toString flattens them into one tab-separated name/value line each.
 * saveImageByByte writes JPEG bytes to a file and then stamps that file with these fields. String
 * fields start as empty strings and numbers as 0. writeExifInfo treats an empty string, or a zero
 * width or length, as absent.
 */
package com.obvadex.renren.android.utils;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;

public class ExifData {

    public String dateTime = "";
    public int flash;
    public int whiteBalance;
    public int length;
    public int width;
    public String latitude = "";
    public String latitudeRef = "";
    public String longitude = "";
    public String longitudeRef = "";
    public int orientation;
    public String make = "";
    public String model = "";
    public String aperture = "";//光圈
    public String exposureTime = "";//曝光时间
    public String iso = "";
    public String focalLength = "";//焦距

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitudeRef() {
        return latitudeRef;
    }

    public void setLatitudeRef(String latitudeRef) {
        this.latitudeRef = latitudeRef;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitudeRef() {
        return longitudeRef;
    }

    public void setLongitudeRef(String longitudeRef) {
        this.longitudeRef = longitudeRef;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(int whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * getTime and setTime read and write the same dateTime field as getDateTime and setDateTime.
     */
    public String getTime() {
        return dateTime;
    }

    public void setTime(String time) {
        this.dateTime = time;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public String getAperture() {
        return aperture;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getIso() {
        return iso;
    }

    /**
     * 写信息到ExifInterface
     */
    public void writeExifInfo(ExifInterface exif) {
        // The dimensions are written only as a pair. If either is 0, neither tag is set, so width
        // 640 with length 0 writes nothing.
        if (width != 0 && length != 0) {
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(
                    length));
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));

        }
        if (!TextUtils.isEmpty(model)) {
            exif.setAttribute(ExifInterface.TAG_MODEL, model);
        }
        if (!TextUtils.isEmpty(make)) {
            exif.setAttribute(ExifInterface.TAG_MAKE, make);
        }
        if (!TextUtils.isEmpty(dateTime)) {
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }
        if (!TextUtils.isEmpty(latitude)) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, String
                    .valueOf(latitude));
        }
        if (!TextUtils.isEmpty(latitudeRef)) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, String
                    .valueOf(latitudeRef));
        }
        if (!TextUtils.isEmpty(longitude)) {
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, String
                    .valueOf(longitude));
        }
        if (!TextUtils.isEmpty(longitudeRef)) {
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, String
                    .valueOf(longitudeRef));
        }

        // These three tags are always written, even when they hold 0 or the -1 that
        // ExifUtil.readExifInfo stores for a missing tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, String.valueOf(whiteBalance));
        exif.setAttribute(ExifInterface.TAG_FLASH, String.valueOf(flash));

        // 焦距、光圈、曝光时间、ISO
        if (!TextUtils.isEmpty(focalLength)) {
            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focalLength);
        }
        // Aperture, exposure time and ISO are written only on API 11 (Honeycomb) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!TextUtils.isEmpty(aperture)) {
                exif.setAttribute(ExifInterface.TAG_APERTURE, aperture);
            }
            if (!TextUtils.isEmpty(exposureTime)) {
                exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
            }
            if (!TextUtils.isEmpty(iso)) {
                exif.setAttribute(ExifInterface.TAG_ISO, iso);
            }
        }
    }

    @Override
    public String toString() {
        // Each line is the field name, a tab, the value and a newline. The names must stay in step
        // with ExifUtil.praseExifInfo, which splits on these same separators to rebuild the
        // object. A null string field is printed as the text null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("dateTime\t").append(dateTime).append("\n");
        buffer.append("flash\t").append(flash).append("\n");
        buffer.append("latitude\t").append(latitude).append("\n");
        buffer.append("latitudeRef\t").append(latitudeRef).append("\n");
        buffer.append("longitude\t").append(longitude).append("\n");
        buffer.append("longitudeRef\t").append(longitudeRef).append("\n");
        buffer.append("width\t").append(width).append("\n");
        buffer.append("length\t").append(length).append("\n");
        buffer.append("make\t").append(make).append("\n");
        buffer.append("model\t").append(model).append("\n");
        buffer.append("orientation\t").append(orientation).append("\n");
        buffer.append("whiteBalance\t").append(whiteBalance).append("\n");
        buffer.append("aperture\t").append(aperture).append("\n");
        buffer.append("exposureTime\t").append(exposureTime).append("\n");
        buffer.append("focalLength\t").append(focalLength).append("\n");
        buffer.append("iso\t").append(iso).append("\n");
        return buffer.toString();
    }

    /**
     * 将文件保存在系统中
     */
    public static String saveImageByByte(byte[] data, ContentResolver resolver,
                                         ExifData exif) {
        try {

            // Output always goes to the same file under the Renren/tmp directory on external
            // storage, so each call replaces the previous image.
            String strTmpDir = Environment.getExternalStorageDirectory()
                    + "/Renren/tmp/";
            File dir = new File(strTmpDir);
            if (!dir.exists()) {
                // If the directory cannot be created, the FileOutputStream below throws and the
                // method returns null.
                dir.mkdirs();
            }
            File file = new File(dir, "test4.jpg");
            if (file != null) {
                FileOutputStream outStream = new FileOutputStream(file);
                // The finally block closes the stream even when write fails, and the exception
                // still reaches the outer catch.
                try {
                    outStream.write(data);
                } finally {
                    outStream.close();
                }
            }

            // EXIF tags are applied only after the bytes are fully written and the stream is
            // closed. ExifInterface reads the file by its path, and saveAttributes rewrites that
            // file.
            ExifInterface exifInterface = new ExifInterface(file.getPath());
            exif.writeExifInfo(exifInterface);
            exifInterface.saveAttributes();
            return file.getPath();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }
}
