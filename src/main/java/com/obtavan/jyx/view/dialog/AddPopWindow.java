/*
 * Drop-down menu inflated from add_pop_window. One click listener is shared by the eight entries
 * in ENTRY_IDS, and it tells them apart by view id. setViewGone uses two stored preferences to
 * show or hide the j_member_layout entry, and showPopupWindow toggles the window under the anchor
 * view.
 */
package com.obtavan.jyx.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.obtavan.jyx.www.R;

/**
 * The editor's "more" menu: a drop-down of eight entries below the button that opens it.
 */
public class AddPopWindow extends PopupWindow {
	/**
	 * Every id here must exist in add_pop_window, since setOnClickListener calls a method on each
	 * view found.
	 */
	private static final int[] ENTRY_IDS = { R.id.add_layout_dashi,
			R.id.team_member_layout, R.id.add_msg_layout, R.id.add_task_layout,
			R.id.j_member_layout, R.id.add_layout_weixin, R.id.add_layout_chat,
			R.id.add_layout_move };

	private Activity activity;
	private View conentView;

	public AddPopWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		conentView = LayoutInflater.from(activity).inflate(R.layout.add_pop_window, null);
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable, so both the back key and a touch outside close the
		// window.
		setOutsideTouchable(true);
		// A background drawable lets a touch outside dismiss the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnClickListener(View.OnClickListener l) {
		// Replaces any listener set earlier on each entry.
		for (int id : ENTRY_IDS) {
			conentView.findViewById(id).setOnClickListener(l);
		}
	}

	/**
	 * Shows the sign-in entry only when sign-in applies: "baidussp_load" is 1 and the last sign-in
	 * date ("datakey") is not today.
	 */
	public void setViewGone() {
		Sharedpreference pref = Sharedpreference.getinitstance(activity);
		boolean show = pref.getint("baidussp_load") == 1
				&& !XUtil.GetNowdata().equals(pref.getstring("datakey"));
		conentView.findViewById(R.id.j_member_layout).setVisibility(
				show ? View.VISIBLE : View.GONE);
	}

	public void showPopupWindow(View parent) {
		// A second tap on the anchor while the menu is showing closes it.
		if (!isShowing()) {
			showAsDropDown(parent);
		} else {
			dismiss();
		}
	}
}
