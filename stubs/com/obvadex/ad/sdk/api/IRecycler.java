// Stand-in for the OPT ad SDK (the com.obvadex.ad.sdk.api classes that are not in the tree): the called members only.
// There is no ad network here, so every load reports an error ("no ad") on the main thread.
package com.obvadex.ad.sdk.api;

public interface IRecycler {

    void recycle();
}
