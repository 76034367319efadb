/*
 * Declares callbacks for a face flag, raw frame bytes and RGBA pixels.
 */
package com.meltavex.filter.gpuimage;

public interface GPUImagePreviewCallback {
	void detectFace(boolean found);
	boolean onPreviewFrame( byte[] data);
	void onFrameRGBAData(int[] frameData,int frameWidth,int frameHeight);
}
