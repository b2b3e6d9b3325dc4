/*
 * Binds face-category pictures into grid cells. Each cell holds both a thumbnail view and an ad
 * container, and convert shows one and hides the other according to the bean.
 */
package com.core.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.core.app.bean.ImageBean;
import com.core.app.util.AdLoader;
import com.obtavan.jyx.www.R;

import java.util.List;

/**
 * The grid of a face category: each cell shows a thumbnail, or an ad for an ad bean.
 */
public class ImageGridAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
	private Context context;

	public ImageGridAdapter(Context context, List<ImageBean> data) {
		super(R.layout.image_grid_item, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, ImageBean item) {
		ImageView imageView = helper.getView(R.id.image_grid_image);
		LinearLayout adContainer = helper.getView(R.id.image_grid_ad_container);
		// Cells are recycled, so both branches set both visibilities; otherwise a reused cell
		// could show a stale ad over an image, or the reverse.
		if (item.isAdview) {
			imageView.setVisibility(View.GONE);
			adContainer.setVisibility(View.VISIBLE);
			// A recycled ad cell still holds the previous ad's views, so they are cleared before a
			// new ad is loaded into it.
			adContainer.removeAllViews();
			new AdLoader().loadAd(adContainer, (Activity) context, "");
		} else {
			adContainer.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			Glide.with(context).load(item.image).into(imageView);
		}
	}
}
