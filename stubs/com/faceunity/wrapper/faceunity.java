// Stand-in for the FaceUnity face/beauty SDK (com.faceunity.wrapper.faceunity): no face tracking or
// beauty rendering. Items get handles and keep their parameters; the camera texture passes through unchanged.
package com.faceunity.wrapper;

import java.util.HashMap;
import java.util.Map;

public class faceunity {

    private static final Map<Integer, Map<String, Object>> sItems = new HashMap<Integer, Map<String, Object>>();
    private static int sNextItem = 1;
    private static boolean sSetup;

    public static synchronized int fuSetup(byte[] v3data, byte[] ardata, byte[] authdata) {
        sSetup = v3data != null && v3data.length > 0;
        return sSetup ? 1 : 0;
    }

    /** Returns an item handle (> 0), or 0 when the SDK was not set up or the package is empty. */
    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        if (!sSetup || data == null || data.length == 0) {
            return 0;
        }
        int item = sNextItem++;
        sItems.put(item, new HashMap<String, Object>());
        return item;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return setParam(item, name, value);
    }

    public static int fuItemSetParam(int item, String name, String value) {
        return setParam(item, name, value);
    }

    private static synchronized int setParam(int item, String name, Object value) {
        Map<String, Object> params = sItems.get(item);
        if (params == null || name == null) {
            return 0;
        }
        params.put(name, value);
        return 1;
    }

    /** No beauty rendering: the camera texture is returned as the output texture. */
    public static int fuDualInputToTexture(byte[] img, int texIn, int flags, int w, int h, int frameId, int[] items) {
        return texIn;
    }

    public static synchronized void fuDestroyAllItems() {
        sItems.clear();
    }

    public static void fuOnCameraChange() {
    }

    public static synchronized void fuOnDeviceLost() {
        sItems.clear();
    }
}
