/*
 * Lets an implementer receive a face rectangle as an int array.
 */
package com.meltavex.filter.gpuimage.interf;

public interface ISetFaceRect {
	void setFaceRect(int[] nRect);	
}
