package com.obvadex.renren.android.image.mosaic;

import android.graphics.Path;

/**
 * <pre>
 *     desc   : 马赛克类
 * </pre>
 */
public class MosaicPath {
  /**
   * A stroke path together with the stroke width it is drawn with.
   */
  public Path drawPath;
  public int paintWidth;
}
