/*
 * Lists downloadable subjects and copies a chosen subject's items into local storage through
 * content providers. When the mode set by setbaidussp is 1, each row shows a cost tier, and a
 * download first spends 100 of the score given by setScore; with too few points, the user is sent
 * to ShowInActivity instead. The database work runs on a new thread and reports back through the
 * handler, which relabels the button and sets ischange.
 */
package com.obtavan.jyx.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.db.ContentProviderConstant;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.ui.GridViewActivity;
import com.obtavan.jyx.ui.ShowInActivity;
import com.obtavan.jyx.ui.SigninActivity;
import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ObtavanAdapter extends JAdapter implements View.OnClickListener {

	private CacheView cacheview;
	private int point;
	private int baisusspMark;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter. Message 1 carries the TextView to relabel as downloaded.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((TextView) msg.obj).setText(R.string.menu_down);
				ischange = true;
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Becomes true after any download finishes and is never reset in this class.
	 */
	public boolean ischange = false;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// item views are never recycled; a fresh layout is inflated every time
		if (true) {
			view = activity.getLayoutInflater()
					.inflate(R.layout.obtavan_item_ui, null);
			cacheview = new CacheView();
			cacheview.TOne = (TextView) view.findViewById(R.id.text1);
			cacheview.TThree = (TextView) view.findViewById(R.id.text3);
			cacheview.T1 = (TextView) view.findViewById(R.id.text2);
			cacheview.linear1 = (LinearLayout) view.findViewById(R.id.l1);
			cacheview.Image1 = (ImageView) view.findViewById(R.id.image0);
			cacheview.TTwo = (TextView) view.findViewById(R.id.down);
			view.setTag(cacheview);
		} else {
			cacheview = (CacheView) view.getTag();
		}

		JCbean msgbean = (JCbean) data.get(position);
		cacheview.linear1.setOnClickListener(this);
		cacheview.TOne.setText(msgbean.Name);
		// Shows end minus one as the item count: end "51" displays 50. A non-numeric end throws
		// NumberFormatException.
		cacheview.TThree.setText((Integer.parseInt(msgbean.end) - 1)
				+ activity.getString(R.string.zhang_str));
		cacheview.linear1.setTag(msgbean);
		// The cost label depends on end: above 200 shows 300, above 150 shows 200, above 100 shows
		// 150, above 50 shows 100, and anything else shows 80. For example, end 120 falls in the
		// third branch and shows 150.
		if (baisusspMark == 1) {
			cacheview.T1.setVisibility(View.VISIBLE);
			if (Integer.parseInt(msgbean.end) > 200) {
				cacheview.T1.setText(activity.getString(R.string.n_score_str)
						+ "300");
			} else if (Integer.parseInt(msgbean.end) > 150) {
				cacheview.T1.setText(activity.getString(R.string.n_score_str)
						+ "200");
			} else if (Integer.parseInt(msgbean.end) > 100) {
				cacheview.T1.setText(activity.getString(R.string.n_score_str)
						+ "150");
			} else if (Integer.parseInt(msgbean.end) > 50) {
				cacheview.T1.setText(activity.getString(R.string.n_score_str)
						+ "100");
			} else {
				cacheview.T1.setText(activity.getString(R.string.n_score_str)
						+ "80");
			}
		} else {
			cacheview.T1.setVisibility(View.GONE);
		}
		// mark 1 means the subject is already downloaded, so the button gets no listener. The tag
		// is set in both branches so onClick can read the bean.
		if (msgbean.mark == 1) {
			cacheview.TTwo.setText(R.string.menu_down);
			cacheview.TTwo.setOnClickListener(null);
			cacheview.TTwo.setTag(msgbean);
		} else {
			cacheview.TTwo.setText(R.string.menu_no_down);
			cacheview.TTwo.setOnClickListener(this);
			cacheview.TTwo.setTag(msgbean);
		}
		// The thumbnail is the subject's first image: image_url followed by 1.png.
		FinalBitmap.create(activity).display(cacheview.Image1,
				msgbean.image_url + "1.png");
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.l1:
			JCbean jbean = (JCbean) v.getTag();

			Intent intent = new Intent();
			intent.setClass(activity, GridViewActivity.class);
			intent.putExtra("intentkey_value", jbean);
			activity.startActivity(intent);
			break;
		case R.id.down:
			if (baisusspMark == 1) {
				// With under 100 points, the score screen opens and the button stays clickable.
				// Otherwise 100 is taken from the count, which is stored back as the score.
				if (point < 100) {
					Intent showInIntent = new Intent();
					showInIntent.setClass(activity, ShowInActivity.class);
					activity.startActivity(showInIntent);
					ToastUtil.showToast(activity, R.string.no_much_score_str,
							2000);
					return;
				} else {
					point = point - 100;
					Sharedpreference.getinitstance(activity).setint(SigninActivity.SCOREKEY, point);
				}
			}
			// The listener is dropped before the thread starts, so a second tap cannot start a
			// duplicate insert.
			v.setOnClickListener(null);
			((TextView) v).setText(R.string.menu_downing);
			// The inserts run off the UI thread, and the TextView is touched again only through
			// the handler.
			new Thread() {
				public void run() {
					insertdb(((JCbean) v.getTag()),

					((TextView) v));
				}
			}.start();

			break;

		}
	}

	/**
	 * Inserts the subject row, then reads it back by Name to learn its _id and image_url. It then
	 * inserts one item row for each index from start up to end minus one.
	 */
	public void insertdb(JCbean bean, TextView txtview) {
		ContentValues Jvalue = new ContentValues();
		Jvalue.put("id", bean.id);
		Jvalue.put("type", bean.type);
		Jvalue.put("Name", bean.Name);
		Jvalue.put("image_url", bean.image_url);
		Jvalue.put("stard_id", bean.start);
		Jvalue.put("end_id", bean.end);
		// = =================保存关键子主题信息===================
		activity.getContentResolver().insert(
				ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2,
				Jvalue);
		String sql = "select * from db_table_name_typesubject where Name = ?";
		// The loop below needs at least one row with this Name, since it reads listdata.get(0);
		// when several rows match, the first one returned is used.
		Cursor cursor = SqlHelper.getSqlinstance(activity).rawQuery(sql,
				new String[] { bean.Name });
		List<ContentValues> listdata = SqlHelper.getinitstanc(activity)
				.PriseCusorr2(cursor);
		// For start "1" and end "4", rows for 1.png, 2.png and 3.png are inserted.
		for (int i = Integer.parseInt(bean.start); i < Integer
				.parseInt(bean.end); i++) {
			ContentValues value = new ContentValues();
			value.put("id", listdata.get(0).getAsInteger("_id"));
			value.put("type", Integer.parseInt(bean.type));
			value.put("image_id", 100);
			value.put("image", listdata.get(0).getAsString("image_url") + i
					+ ".png");
			value.put("Name", listdata.get(0).getAsString("Name"));
			value.put("option", listdata.get(0).getAsString("Name"));
			value.put("tags", bean.Name);
			value.put("real_Answer", "true");
			value.put("c_Name", listdata.get(0).getAsString("Name"));
			activity.getContentResolver().insert(
					ContentProviderConstant.UserContentProvider_1.CONTENT_URI_1,
					value);
		}
		// mark is set on the worker thread before the message is sent, so the next getView shows
		// the bean as downloaded.
		bean.mark = 1;
		Message msg = new Message();
		msg.what = 1;
		msg.obj = txtview;
		handler.sendMessage(msg);
	}

	public void setScore(int score) {
		this.point = score;
	}

	public void setbaidussp(int baisusspMark) {
		this.baisusspMark = baisusspMark;
	}
}
