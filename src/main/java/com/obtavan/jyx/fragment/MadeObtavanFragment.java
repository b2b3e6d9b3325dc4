/*
 * Shows the rows of db_table_name_subject whose id matches a value given through setvalue, in a
 * horizontal list, and reports taps to a registered callback. setvalue must be called before the
 * first onCreateView, because the query runs only when the view is first inflated. The inflated
 * view is kept and reused on later onCreateView calls, so onDestroyView detaches it from its old
 * parent. A tap marks the item in the adapter and passes that row, plus the current MosicaMark, to
 * the callback.
 */
package com.obtavan.jyx.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obtavan.jyx.adapter.MadeEmojeadpter;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.uitl.OnlickItemFileImage;
import com.obtavan.jyx.view.HorizontalListView;
import com.obtavan.jyx.www.R;

import java.util.List;

public class MadeObtavanFragment extends Fragment {// 所有表情包
	private View FView;
	private HorizontalListView hlistview;
	private MadeEmojeadpter adater;
	private OnlickItemFileImage imageonclick; // 点击listview弹出图片回调
	private int tabelid;
	/**
	 * Passed unchanged with every tapped row to the callback; it stays 1 until setMosicaMask
	 * changes it.
	 */
	private int MosicaMark = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only the first call inflates and loads data; later calls return the cached view, so a
		// tabelid set afterwards is never queried.
		if (FView == null) {
			FView = inflater.inflate(R.layout.fragment_made_obtavan_ui,
					container, false);
			hlistview = (HorizontalListView) FView.findViewById(R.id.horizon_listview);
			initdata(tabelid);
			return FView;
		} else {
			return FView;
		}
	}
	
	public void setvalue(int id){
		this.tabelid = id;
	}
	
	private void initdata(int id) {
		Log.i("aa", "aa=="+id);
		// The id is pasted into the SQL text, for example id 5 gives where id = '5'.
		String sql = "select * from db_table_name_subject where id = '" + id + "'";
		Log.i("aa", sql + "<<<<<<sql");
		Cursor cursor = SqlHelper.getSqlinstance(
				getActivity()).rawQuery(sql, null);
		// Final so the click listener below can index into the same list the adapter shows.
		final List<ContentValues> PriseCusorr1data = SqlHelper
				.getinitstanc(getActivity()).PriseCusorr1(cursor);
		adater = new MadeEmojeadpter();
		adater.setactivity(getActivity());
		adater.setdata(PriseCusorr1data);
		hlistview.setAdapter(adater);
		adater.notifyDataSetChanged();
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
									long id) {
				// The tap position selects the adapter item and the matching row of the list, so
				// both must stay in the same order.
				adater.setindex(index);
				adater.notifyDataSetChanged();
				if (imageonclick != null) {
					imageonclick.onlickitemfileimage(
							PriseCusorr1data.get(index), MosicaMark);
				}
			}
		});

	}
	

	@Override
	public void onDestroyView() {
		((ViewGroup) FView.getParent()).removeView(FView);
		super.onDestroyView();
	}

	public void setonclickitemflieimage(OnlickItemFileImage onclickitem) {
		this.imageonclick = onclickitem;
	}
	public void setMosicaMask(int MosicaMark){
		this.MosicaMark = MosicaMark;
	}
}
