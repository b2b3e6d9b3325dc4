/*
 * Declares one callback that receives the view to remove.
 */
package com.obtavan.jyx.view;

import android.view.View;

/**
 * Called when a view on the editor's canvas asks to be deleted.
 */
public interface DeleteViewOnclick {
	void deleteviewonclick(View view);
}
