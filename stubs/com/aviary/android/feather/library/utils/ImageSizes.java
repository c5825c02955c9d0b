// Stand-in for Aviary's ImageSizes: the original and the decoded size of an image, filled by DecodeUtils.decode.
package com.aviary.android.feather.library.utils;

public class ImageSizes {

	public int originalWidth;
	public int originalHeight;
	public int width;
	public int height;
}
