/*
 * Lists the push messages saved in the local Messages table, newest first, and lets the user
 * delete one or act on it. onCreate loads every row as a ContentValues into a Messageadpter, then
 * stores 0 under the "noti" preference and closes the notification. Each row's front layout
 * carries its ContentValues as a tag. Tapping that layout opens a context menu, and
 * onContextItemSelected reads the tag back to delete the row from the table and from the adapter
 * list. The row's button acts on the message type: type 1 opens the url in WebViewActivity, type 2
 * shows a download dialog, and other non-zero types show a toast.
 */
package com.obtavan.jyx.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.NotifiManagerClass;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.baseactivity.WebViewActivity;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;
import com.jyx.uitl.Sharedpreference;
import com.jyx.view.UpdataDialog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 推送消息
 *
 */
public class MessageActivity  extends BaseSwipeBackActivity  implements View.OnClickListener {
	private ListView listview;
	/**
	 * Created in initdata and shared with the context-menu handler, which removes deleted rows
	 * from its data list in place.
	 */
	private Messageadpter adpter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		setContentView(R.layout.push_ui);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.msg_center);
		findthisview();
		initdata();
		Sharedpreference.getinitstance(this).setint("noti", 0);
		NotifiManagerClass	  notif =new NotifiManagerClass(this);
		  notif.CloseNotification();
	}
	private void findthisview() {
		listview = (ListView) findViewById(R.id.id_swipelistview);
	}
	private void initdata() {
		// Descending id puts the most recently stored message at position 0.
		String sql="select * from Messages order by id desc";;
		// The returned list becomes the adapter's data directly, so list positions index rows of
		// this query.
		List<ContentValues> values=SqlHelper.getinitstanc(this).PriseCusorr3(SqlHelper.getSqlinstance(this).rawQuery(sql, null)) ;
		adpter=new Messageadpter();
		adpter.setdata(values);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<ContentValues> contentvalues=(List<ContentValues>) adpter.getdata();
				ContentValues value=contentvalues.get(position);
				int type=value.getAsInteger("type");
				if(type==1){
					String jweburl=value.getAsString("url");
					if(jweburl!=null &&!jweburl.equals("")){

					}
				}
			}
		});
	}
	/**
	 * 菜单生成
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 4 is the one onContextItemSelected handles. setActionView(v) attaches the tapped
		// row layout so the handler can read its tag.
		menu.add(0, 4, 0, "删除").setActionView(v);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The action view is the L1 layout, whose tag getView set to that row's ContentValues.
		final ContentValues value=(ContentValues) item.getActionView().getTag();
		boolean handled=false;
		switch (item.getItemId()) {
		case 4:
			// Deletes by the row's id, passed as a string, so the stored message is gone on the
			// next load too.
			SqlHelper.getinitstanc(this).batchDelete("Messages", "id", value.getAsInteger("id")+"");
			// Removing the same ContentValues instance from the adapter list updates the screen
			// without running the query again.
			adpter.getdata().remove(value);
			adpter.notifyDataSetChanged();
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}
	/**
	 * Shows the download dialog with the given url and package, then sets the dialog window's
	 * width to the full display width. The width is applied after show().
	 */
	private void disDownPupuwindow(String url,boolean isdisplay,String pakage) {
		UpdataDialog dialog=new UpdataDialog(this, R.style.MyDialog);
		dialog.show();
		dialog.seturl(url,pakage);
		dialog.setTstr(getResources().getString(R.string.down_soft_tip));
		dialog.settext(getResources().getString(R.string.down_soft));
		dialog.setboolean(isdisplay);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); 
		dialog.getWindow().setAttributes(lp);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Binds one ContentValues row from the inherited data list to either a text-only layout or an
	 * image layout.
	 */
	class Messageadpter extends JAdapter{

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContentValues value=(ContentValues) data.get(position);
			CacheView cacehview=null;
			// The layout is chosen when a new view is inflated; a recycled view of the other
			// layout is not reused.
			if(convertView==null||(((CacheView) convertView.getTag()).imageOne==null)!=isEmpty(value.getAsString("imagepath"))){
				// For example, a recycled text-only row has imageOne null (true). If the new
				// message has an image path that isEmpty does not treat as empty, that gives
				// false. The two values differ, so a fresh view is inflated here.
				cacehview=new CacheView();
				if(isEmpty(value.getAsString("imagepath"))){
					convertView=getLayoutInflater().inflate(R.layout.msg_txt_item, null);
				}else{
					convertView=getLayoutInflater().inflate(R.layout.message_item, null);
					// Only the image layout fills imageOne, and the recycle check above relies on
					// this.
					cacehview.imageOne = (ImageView) convertView.findViewById(R.id.image1);
					cacehview.Pbar1= (ProgressBar) convertView.findViewById(R.id.progressBar1);
				}
				cacehview.T1=(TextView) convertView.findViewById(R.id.text1);
				cacehview.T2=(TextView) convertView.findViewById(R.id.text2);
				cacehview.T3=(TextView) convertView.findViewById(R.id.text3);
				cacehview.but1=(Button) convertView.findViewById(R.id.play);
				cacehview.T4=(Button) convertView.findViewById(R.id.id_remove);
				cacehview.L1=(LinearLayout) convertView.findViewById(R.id.id_front);
				// The holder stored as the tag lets a recycled view skip the findViewById calls.
				convertView.setTag(cacehview);
			}else{
				cacehview=(CacheView) convertView.getTag();
			}
			cacehview.T1.setText(value.getAsString("title"));
			cacehview.T2.setText(value.getAsString("message"));
			cacehview.T3.setText(value.getAsString("time"));
			// Loading runs only for a non-null, non-empty path. An exception from FinalBitmap is
			// printed, and the row keeps its texts.
			if(value.getAsString("imagepath")!=null &&!value.getAsString("imagepath").equals("")){
				try {
					FinalBitmap.create(MessageActivity.this).display(cacehview.imageOne, value.getAsString("imagepath"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Types 1 to 4 show the button with a type-specific icon. Any other type hides it.
			if(value.getAsInteger("type")==1){
				cacehview.but1.setVisibility(View.VISIBLE);
				cacehview.but1.setBackgroundResource(R.drawable.icon_msg_net);
			}else if(value.getAsInteger("type")==2){
				cacehview.but1.setVisibility(View.VISIBLE);
				cacehview.but1.setBackgroundResource(R.drawable.icon_msg_down);
			}else if(value.getAsInteger("type")==3){
				cacehview.but1.setVisibility(View.VISIBLE);
				cacehview.but1.setBackgroundResource(R.drawable.icon_msg_image);
			}else if(value.getAsInteger("type")==4){
				cacehview.but1.setVisibility(View.VISIBLE);
				cacehview.but1.setBackgroundResource(R.drawable.icon_msg_other);
			}else{
				cacehview.but1.setVisibility(View.GONE);
			}

			// The tag is how onContextItemSelected finds which message to delete.
			cacehview.L1.setTag(value);
			registerForContextMenu(cacehview.L1);
			cacehview.L1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// A plain tap opens the same delete menu as a long press.
					v.showContextMenu();
				}

			});
			cacehview.but1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						final Intent intent=new Intent();
						// The row is looked up again at click time from the captured position, not
						// from the value bound earlier.
						ContentValues value=(ContentValues) data.get(position);
						int msgtype=0;
						msgtype=value.getAsInteger("type");
						switch (msgtype) {
						case 0:
							break;
						// Type 0 does nothing. Type 1 passes the url to WebViewActivity under
						// "intentkey_value".
						case 1:
							intent.setClass(MessageActivity.this,WebViewActivity.class);
							intent.putExtra("intentkey_value",value.getAsString("url"));
							startActivity(intent);
							break;
						case 2:
						{// 下载
							String url=value.getAsString("url");
							// Passes this app's own package name with the url. The false flag goes
							// to UpdataDialog.setboolean.
							disDownPupuwindow(url,false,getApplication().getPackageName());
						}
						break;
						default:
							// Types 3 and 4 show a visible button but land here with the toast.
							Toast.makeText(MessageActivity.this, R.string.tip_oldversion_str, Toast.LENGTH_LONG).show();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			return convertView;

		}


	}
}
