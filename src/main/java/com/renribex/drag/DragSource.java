package com.renribex.drag;

import android.view.View;

/**
 * Declares one callback that takes the view and a success flag.
 */
public interface DragSource {

	void onDropCompleted(View view, boolean success);

}
