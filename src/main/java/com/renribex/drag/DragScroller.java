package com.renribex.drag;

/**
 * Declares four no-argument callbacks, one for each direction.
 */
public interface DragScroller {

	void scrollLeft();

	void scrollRight();

	void scrollTop();

	void scrollBottom();

}
