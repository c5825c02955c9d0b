package com.renribex.widget;

/**
 * Declares four boolean queries, one for each scroll direction.
 */
public interface OverScrollable {

	boolean isScrollableLeft();

	boolean isScrollableRight();

	boolean isScrollableTop();

	boolean isScrollableBottom();

}
