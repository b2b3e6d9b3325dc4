/*
 * Fetches a picture list over HTTP and passes it to a LoadDataCallback. Both the success path and
 * the failure path call the callback with a list that is never null.
 */
package com.core.app.task;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.core.app.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Loads a list of pictures (a JSON array of ImageBean) from an address and hands it, as an
 * ArrayList, to the callback on the main thread; a failed or unreadable load hands an empty list.
 */
public class LoadDataTask {
	private static final String TAG = "LoadDataTask";
	private LoadDataCallback callback;

	public LoadDataTask(Context context, LoadDataCallback callback) {
		this.callback = callback;
	}

	public void execute(String url) {
		new FinalHttp().get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// The list is made before parsing, so a parse error or a null parse result still
				// reaches the callback as an empty list.
				ArrayList<ImageBean> result = new ArrayList<ImageBean>();
				try {
					// A body that is not a JSON array of these beans throws, and the catch below
					// leaves result empty.
					List<ImageBean> list = JSON.parseArray(String.valueOf(t), ImageBean.class);
					if (list != null) {
						result.addAll(list);
					}
				} catch (Exception e) {
					Log.e(TAG, "unreadable list", e);
				}
				callback.onResult(result);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e(TAG, "load failed: " + strMsg);
				callback.onResult(new ArrayList<ImageBean>());
			}
		});
	}
}
