/*
 * Declares a startDrag call taking a view, source, payload and flag, plus start and end callbacks
 * and two action constants.
 */
package com.renribex.drag;

import android.view.View;

public interface DragController {

	static final public int DRAG_ACTION_MOVE = 0;
	static final public int DRAG_ACTION_COPY = 1;

	void startDrag(View view, DragSource source, Object object, int flag);

	interface DragListener {

		void onDragStart(View view, DragSource source, Object object, int flag);

		void onDragEnd();

	}

}
