/*
 * An image view that clips its drawing to a rounded rectangle with 12-pixel corners, built from
 * the size captured at each layout.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomRoundAngleImageView extends AppCompatImageView {

  float width;
  float height;

  public CustomRoundAngleImageView(Context context) {
    super(context);
    init();
  }

  public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Before API 18, Canvas.clipPath is not supported on hardware-accelerated canvases, so this
    // view falls back to software rendering.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // onDraw builds the clip path from these cached values; both stay 0 until the first layout, so
    // no clipping happens before it.
    width = getWidth();
    height = getHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Clipping applies only when each side is over 12, so the 12-pixel corners cannot overlap. For
    // example, a 100x60 view gets straight top and bottom edges from x=12 to x=88.
    if (width > 12 && height > 12) {
      Path path = new Path();
      path.moveTo(12, 0);
      // 直线
      path.lineTo(width - 12, 0);
      // 右上圆弧
      path.quadTo(width, 0, width, 12);
      // 直线
      path.lineTo(width, height - 12);
      // 右下圆弧
      path.quadTo(width, height, width - 12, height);
      // 直线
      path.lineTo(12, height);
      // 左下圆弧
      path.quadTo(0, height, 0, height - 12);
      // 直线
      path.lineTo(0, 12);
      // 左上圆弧
      path.quadTo(0, 0, 12, 0);
      // The clip must be set before super.onDraw so the image itself is drawn inside the rounded
      // outline.
      canvas.clipPath(path);
    }

    super.onDraw(canvas);
  }
}
