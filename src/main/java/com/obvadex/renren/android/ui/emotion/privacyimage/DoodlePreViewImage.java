/*
 * An ImageView whose setMatrix forwards to setImageMatrix, which the platform applies only when
 * the scale type is MATRIX.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DoodlePreViewImage extends ImageView
{

	public DoodlePreViewImage(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}

	public DoodlePreViewImage(Context paramContext,
			AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	public DoodlePreViewImage(Context paramContext)
	{
		super(paramContext);
	}
	
	public void setMatrix(Matrix matrix)
	{
		setImageMatrix(matrix);
	}
}
