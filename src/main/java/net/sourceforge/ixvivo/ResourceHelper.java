/*
 * Opens a named asset through the application context and wraps it in a buffered stream. Open
 * failures are caught and printed, so callers get null and must check for it.
 */
package net.sourceforge.ixvivo;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.io.BufferedInputStream;
import java.io.IOException;

class ResourceHelper {
    static BufferedInputStream getResourceInputStream(String resourceName) {
        BufferedInputStream wordDictInput = null;
        try {
            wordDictInput = new BufferedInputStream(RenrenApplication.getContext().getAssets().open(resourceName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null here means the asset open threw, and a log marker is written before returning.
        if (wordDictInput == null){
            Methods.log("resourse", "zwf", "null");
        }
        return wordDictInput;
    }
}
