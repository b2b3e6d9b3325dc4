/*
 * Builds a bottom sheet from view_actionsheet. builder inflates the layout and creates the Dialog,
 * addSheetItem appends one TextView to actionsheet_items for each choice in the order added, and
 * show displays it. Every other method uses dialog or itemsLayout, so builder must be called
 * before any of them.
 */
package com.obtavan.jyx.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.www.R;

/**
 * A sheet of choices at the bottom of the screen, with a cancel entry under them.
 * Call builder() first, then add the items and show().
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		itemsLayout = (LinearLayout) view.findViewById(R.id.actionsheet_items);
		// The cancel entry only dismisses the sheet; no listener is told.
		view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		// Comes before setContentView, as Android requires window features to be requested before
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background leaves only the layout's own drawables visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// The window spans the full width at the bottom and is only as tall as its content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Adds an item; a click dismisses the sheet and calls listener.onClick with the item's
	 * 1-based index.
	 */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The index comes from the child count before adding, so the first item gets 1 and the
		// second gets 2; items are never removed, so the indices stay fixed.
		final int which = itemsLayout.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.parseColor(color.getColor()));
		item.setClickable(true);
		float density = context.getResources().getDisplayMetrics().density;
		item.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f)));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the listener runs.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		itemsLayout.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public enum SheetItemColor {
		/**
		 * The hex string here goes to Color.parseColor in addSheetItem.
		 */
		Blue("#037BFF");

		private String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
