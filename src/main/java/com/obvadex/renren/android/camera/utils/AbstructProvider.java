/*
 * Declares a source that hands back a list of elements of unspecified type.
 */
package com.obvadex.renren.android.camera.utils;

import java.util.List;

public interface AbstructProvider {

	public List<?> getList();

}
