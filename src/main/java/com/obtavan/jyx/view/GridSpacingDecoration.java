/*
 * Gives every grid item the same fixed offsets from two spacing values, whatever its position or
 * the span count.
 */
package com.obtavan.jyx.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around the cells of a grid: half of each spacing on every side of a cell, so
 * neighbouring cells end up the full spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private int horizontalSpacing;
	private int verticalSpacing;

	public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.left = horizontalSpacing / 2;
		// The right and bottom take the remainder so odd spacings are not lost: a spacing of 7
		// gives 3 on the left, 4 on the right and 7 between neighbours.
		outRect.right = horizontalSpacing - horizontalSpacing / 2;
		outRect.top = verticalSpacing / 2;
		outRect.bottom = verticalSpacing - verticalSpacing / 2;
	}
}
