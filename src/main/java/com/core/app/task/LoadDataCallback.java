/*
 * Callback of LoadDataTask; in the shown code the result is always an ArrayList of ImageBean.
 */
package com.core.app.task;

/**
 * Receives what a LoadDataTask loaded.
 */
public interface LoadDataCallback {
	void onResult(Object result);
}
