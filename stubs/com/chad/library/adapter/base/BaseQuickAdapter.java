// Replacement of BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter of
// items inflated from one layout and filled by convert(), followed by footer views.
// The one-letter members keep the names their caller uses: W (replace data), r (data),
// f (add footer), T (remove all footers).
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	private final int layoutResId;
	private List<T> data;
	private LinearLayout footerLayout;
	private OnItemClickListener onItemClickListener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public void W(List<T> newData) {
		data = newData == null ? new ArrayList<T>() : newData;
		notifyDataSetChanged();
	}

	public List<T> r() {
		return data;
	}

	/** Adds a footer below the items. */
	public void f(View footer) {
		if (footerLayout == null) {
			footerLayout = new LinearLayout(footer.getContext());
			footerLayout.setOrientation(LinearLayout.VERTICAL);
			footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (footer.getParent() instanceof ViewGroup)
			((ViewGroup) footer.getParent()).removeView(footer);
		footerLayout.addView(footer);
		notifyDataSetChanged();
	}

	/** Removes all footers. */
	public void T() {
		if (footerLayout != null && footerLayout.getChildCount() > 0) {
			footerLayout.removeAllViews();
			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private int footerCount() {
		return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		return data.size() + footerCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position < data.size() ? TYPE_ITEM : TYPE_FOOTER;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			if (footerLayout.getParent() instanceof ViewGroup)
				((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
			return (K) new BaseViewHolder(footerLayout);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		final K holder = (K) new BaseViewHolder(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < data.size())
					onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (getItemViewType(position) == TYPE_ITEM)
			convert(holder, data.get(position));
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
				}
			});
		}
	}
}
