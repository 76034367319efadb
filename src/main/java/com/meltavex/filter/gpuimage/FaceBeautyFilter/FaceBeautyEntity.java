package com.meltavex.filter.gpuimage.FaceBeautyFilter;

/**
 * A face (or eye) rectangle in pixels of the detected bitmap: top-left corner and size.
 */
public class FaceBeautyEntity {
	private int startX;
	private int startY;
	private int width;
	private int height;

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
