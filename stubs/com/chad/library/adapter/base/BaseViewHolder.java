// Replacement of BaseRecyclerViewAdapterHelper's BaseViewHolder: a ViewHolder that finds
// and caches its child views by id.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View v = views.get(id);
		if (v == null) {
			v = itemView.findViewById(id);
			views.put(id, v);
		}
		return (V) v;
	}
}
