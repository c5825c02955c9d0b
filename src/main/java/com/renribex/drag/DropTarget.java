package com.renribex.drag;

import android.graphics.Bitmap;

/**
 * Declares five drop callbacks, each taking the same arguments: the drag source, x and y, two
 * offsets, the drag info object and a bitmap. Only acceptDrop returns a value, a boolean.
 */
public interface DropTarget {

	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo,
		Bitmap bitmap);

	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo,
		Bitmap bitmap);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo,
		Bitmap bitmap);

	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo,
		Bitmap bitmap);

	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo,
		Bitmap bitmap);

}
