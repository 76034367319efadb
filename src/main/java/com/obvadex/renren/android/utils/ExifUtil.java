/*
 * Reads EXIF metadata from an image file once, in the constructor, and serves it through getters.
 * It can also rebuild an ExifData from the text that ExifData.toString produces. The constructor
 * opens an ExifInterface on the path and copies latitude and longitude into latlon. If opening
 * fails, exif stays null and every getter falls back to 0, null or a marker value. readExifInfo
 * gathers the tags into a new ExifData, and praseExifInfo parses that tab-separated text back into
 * one.
 */
package com.obvadex.renren.android.utils;

import android.media.ExifInterface;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

public class ExifUtil {
    private ExifInterface exif = null;
    /**
     * Both entries start at 255, which is outside the ±180 degree range. The value marks the
     * position as unknown until getLatLong fills the array.
     */
    private float latlon[] = new float[]{255, 255};

    public ExifUtil(String filePath) {
        try {
            exif = new ExifInterface(filePath);

            if (exif != null) {
                // getLatLong leaves the array untouched when the file has no GPS position, so the
                // 255 markers remain.
                exif.getLatLong(latlon);
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public int getWidth() {
        return exif != null ? exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) : 0;
    }

    public int getLength() {
        return exif != null ? exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0) : 0;
    }

    public String getModel() {
        return exif != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : null;
    }

    /**
     * Returns the latitude in millionths of a degree, so 39.9 becomes about 39900000 after float
     * rounding. When the latitude is unknown or exactly 0, it returns 255000000, which is the 255
     * marker scaled the same way.
     */
    public long getLat() {
        return (latlon[0] != 255 && latlon[0] != 0) ? (long) (latlon[0] * 1e6f)
                : 255000000;
    }

    public long getLon() {
        return (latlon[1] != 255 && latlon[1] != 0) ? (long) (latlon[1] * 1e6f)
                : 255000000;
    }

    public String getTime() {
        if (exif != null) {
            return exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        return null;
    }

    /**
     * 读取所有的exif信息并封装成另一个类对象
     */
    public ExifData readExifInfo() {
        if (exif != null) {
            ExifData data = new ExifData();

            data.setLength(getLength());
            data.setWidth(getWidth());
            data.setModel(getModel());
            data.setTime(getTime());

            data.setMake(exif.getAttribute(ExifInterface.TAG_MAKE));
            // Missing integer tags read as -1 here, unlike getWidth and getLength, which default
            // to 0. String tags that are absent come back as null.
            data.setFlash(exif.getAttributeInt(ExifInterface.TAG_FLASH, -1));
            data.setLatitude(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            data.setLatitudeRef(exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            data.setLongitude(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            data.setLongitudeRef(exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            data.setOrientation(exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
            data.setWhiteBalance(exif.getAttributeInt(
                    ExifInterface.TAG_WHITE_BALANCE, -1));

            // 设置焦距、光圈、曝光时间、ISO
            data.setFocalLength(exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
            // Below API 11 the aperture, exposure time and ISO keep their empty-string defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                data.setAperture(exif.getAttribute(ExifInterface.TAG_APERTURE));
                data.setExposureTime(exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
                data.setIso(exif.getAttribute(ExifInterface.TAG_ISO));
            }

            return data;
        }
        return null;
    }

    public static ExifData praseExifInfo(String exifInfo) {
        ExifData ed = null;
        // Null or empty input returns null rather than an empty ExifData.
        if (exifInfo != null && !"".equals(exifInfo)) {
            ed = new ExifData();
            String s = "\n";
            String infoR[] = exifInfo.split(s);

            for (int i = 0; i < infoR.length; i++) {
                String s2 = "\t";
                // A line with an empty value, such as make followed only by a tab, splits to a
                // single part because String.split drops trailing empty strings. That line is then
                // skipped and the field keeps its default.
                String splite[] = infoR[i].split(s2);
                // Unknown names match no branch and are ignored. Only splite[1] is used, so any
                // text after a second tab is dropped.
                if (splite.length > 1) {
                    if (splite[0] != null && "length".equals(splite[0])) {
                        // Integer.valueOf throws NumberFormatException on non-numeric text, and
                        // since nothing here catches it, the exception leaves the method.
                        ed.setLength(Integer.valueOf(splite[1]));
                    } else if (splite[0] != null && "width".equals(splite[0])) {
                        ed.setWidth(Integer.valueOf(splite[1]));
                    } else if (splite[0] != null && "dateTime".equals(splite[0])) {
                        ed.setDateTime(splite[1]);
                    } else if (splite[0] != null && "flash".equals(splite[0])) {
                        ed.setFlash(Integer.valueOf(splite[1]));
                    } else if (splite[0] != null && "latitude".equals(splite[0])) {
                        ed.setLatitude(splite[1]);
                    } else if (splite[0] != null && "latitudeRef".equals(splite[0])) {
                        ed.setLatitudeRef(splite[1]);
                    } else if (splite[0] != null && "longitude".equals(splite[0])) {
                        ed.setLongitude(splite[1]);
                    } else if (splite[0] != null && "longitudeRef".equals(splite[0])) {
                        ed.setLongitudeRef(splite[1]);
                    } else if (splite[0] != null && "make".equals(splite[0])) {
                        ed.setMake(splite[1]);
                    } else if (splite[0] != null && "model".equals(splite[0])) {
                        ed.setModel(splite[1]);
                    } else if (splite[0] != null && "orientation".equals(splite[0])) {
                        ed.setOrientation(Integer.valueOf(splite[1]));
                    } else if (splite[0] != null && "whiteBalance".equals(splite[0])) {
                        ed.setWhiteBalance(Integer.valueOf(splite[1]));
                    } else if(splite[0] != null && "aperture".equals(splite[0])){
                        ed.setAperture(splite[1]);
                    }else if(splite[0] != null && "exposureTime".equals(splite[0])){
                        ed.setExposureTime(splite[1]);
                    }else if(splite[0] != null && "focalLength".equals(splite[0])){
                        ed.setFocalLength(splite[1]);
                    }else if(splite[0] != null && "iso".equals(splite[0])){
                        ed.setIso(splite[1]);
                    }
                }

            }

            return ed;
        }

        return ed;
    }
}
