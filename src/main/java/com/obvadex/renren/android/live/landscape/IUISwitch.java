/*
 * Two calls that each UI part must handle when the screen turns to landscape or to portrait.
 */
package com.obvadex.renren.android.live.landscape;

public interface IUISwitch {
    void switch2Landscape();

    void switch2Portrait();
}
