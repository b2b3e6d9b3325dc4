/*
 * Shows the comment thread for one image item passed in through the intent as a JCbean under
 * "intentkey_value". A header presents the item's text and image, and tapping the image opens it
 * in a scaling dialog. Comments are fetched 20 per page for the item's id, with the next page
 * loaded automatically when the list bottom is reached. The send button posts the typed text with
 * a reply target read from the input field's tag. That tag holds a J_x_bean whose id is "0" for a
 * plain comment, or the bean the adapter passed to backhuifulistener. Without a network at
 * creation, only the no_net layout is shown and none of the list or input setup runs.
 */
package com.obtavan.jyx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obtavan.jyx.adapter.ChatAdpter;
import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.bean.J_Bean;
import com.obtavan.jyx.bean.J_x_bean;
import com.obtavan.jyx.trp.BackhuifuViewListener;
import com.obtavan.jyx.view.dialog.ImageScaleDilog;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.NetWorkUtil;
import com.jyx.uitl.ToastUtil;
import com.jyx.view.DropDownListView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ImageChatActivity extends BaseSwipeBackActivity implements
		View.OnClickListener, BackhuifuViewListener {
	private DropDownListView listview;
	private ChatAdpter adpter;
	/**
	 * Index of the next page to request. It starts at 0 and is advanced only after a successful
	 * load.
	 */
	private int page = 0;
	private EditText et_sendmessageView;
	/**
	 * Empty list handed to the adapter at start. The first loaded page replaces it through
	 * setdata.
	 */
	private List<JCbean> data = new ArrayList<JCbean>();
	/**
	 * Read from the intent before any layout is chosen, and used right away for the title, so it
	 * must be present.
	 */
	private JCbean Bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		Bean = (JCbean) getIntent().getSerializableExtra(
				"intentkey_value");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Bean.content);
		
		// Network availability is checked only once here. The no_net layout leaves listview and
		// et_sendmessageView unset.
		if (!NetWorkUtil.getinitstance().isnetnow(this)) {
			setContentView(R.layout.no_net);
		} else {
			setContentView(R.layout.learncricle_ui);
			initview();
		}
	}
	
	InterstitialAD iad;
	private InterstitialAD getIAD() {
		    if (iad == null) {
		    	iad = new InterstitialAD(this, "YOUR_GDT_APP_ID","YOUR_GDT_POSITION_ID");
		    }
		    return iad;
	}
	
	private void showAD() {
		    getIAD().setADListener(new AbstractInterstitialADListener() {

		      @Override
		      public void onNoAD(int errorCode) {
		        Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
		      }

		      @Override
		      public void onADReceive() {
		        iad.show();
		      }
		  });
		iad.loadAD();
  }

	private void initview() {
		View headerView = getLayoutInflater().inflate(
				R.layout.obtavan_dashi_h_view, null);

		listview = (DropDownListView) findViewById(R.id.list);
		findViewById(R.id.btn_send).setOnClickListener(this);
		listview.addHeaderView(headerView);
		et_sendmessageView = (EditText) findViewById(R.id.et_sendmessage);
		J_x_bean xbean = new J_x_bean();
		xbean.id = "0";
		// An id of "0" marks the next send as a plain comment rather than a reply.
		et_sendmessageView.setTag(xbean);

		ImageView iamgeview = (ImageView) headerView
				.findViewById(R.id.imageView1);
		TextView tx1view = (TextView) headerView.findViewById(R.id.textView1);
		tx1view.setText(Bean.content);
		FinalBitmap.create(this).display(iamgeview,
				"http://images.example/" + Bean.image);
		// The full image URL is kept in the tag so that onClick can open the scaling dialog
		// without rebuilding it.
		iamgeview.setTag("http://images.example/" + Bean.image);
		iamgeview.setOnClickListener(this);

		
		listview.setOnBottomStyle(true);
		listview.setAutoLoadOnBottom(true);
		listview.setDropDownStyle(false);
		listview.setFooterDefaultText("...");
		adpter = new ChatAdpter();
		adpter.setactivity(this);
		adpter.setBackhuifuViewListener(this);
		adpter.setdata(data);
		listview.setAdapter(adpter);

		listview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the page field, which holds the next index after each success, so every
				// bottom hit requests the following page.
				initdata(page, Bean.id);
			}
		});
		initdata(page, Bean.id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView1:
			try {
				// A missing tag throws here. The catch prints it and the dialog is not opened.
				String path = v.getTag().toString();
				initimage(path);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case R.id.btn_send:
			String et_sendmessageViewstr = et_sendmessageView.getText()
					.toString();
			// Empty input only shows a hint toast, and nothing is sent.
			if (TextUtils.isEmpty(et_sendmessageViewstr)) {
				ToastUtil
						.showToast(this, R.string.recomen_content_str, 2000);
				break;
			}

			// This is either the "0" bean set at setup or after a successful send, or the bean
			// chosen through backhuifulistener.
			J_x_bean jxbean = (J_x_bean) et_sendmessageView.getTag();
			if (!NetWorkUtil.getinitstance().isnetnow(this)) {
				ToastUtil.showToast(this, R.string.un_net, 2000);
				break;
			}
			// Argument order is text, reply target id, then the id of the item being discussed.
			putdata(et_sendmessageViewstr, jxbean.id, Bean.id);
			break;
		}
	}

	private void closeinput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The page parameter shadows the field, so onSuccess checks the requested page and then stores
	 * page + 1 in the field. Example: initdata(0) replaces the adapter data and sets the field to
	 * 1. The next bottom hit calls initdata(1), whose results are appended.
	 */
	public void initdata(int page, String imageid) {
		String path = "http://service.example/Json/Mothed/Service/selecte_emojechat.php?size=20&page="
				+ page + "&j_id=" + imageid;
		FinalHttp http = new FinalHttp();
		http.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				listview.onDropDownComplete();
				listview.onBottomComplete();
				ToastUtil.showToast(ImageChatActivity.this, strMsg, 2000);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString()+"<<<<<<back");
				try {
					J_Bean Basebean = JSON.parseObject(t.toString(),
							J_Bean.class);
					if (Basebean.J_return) {

						if (page == 0) {
							adpter.setdata(Basebean.J_data);
						} else {
							// Later pages are added to the adapter's current list, so earlier
							// pages stay visible.
							List<J_x_bean> jdata = (List<J_x_bean>) adpter
									.getdata();
							jdata.addAll(Basebean.J_data);
							adpter.setdata(jdata);
						}
						adpter.notifyDataSetChanged();
						ImageChatActivity.this.page = page + 1;
						try {
							// An empty page posts message 1, which stops bottom loading and shows
							// the loaded-all footer text.
							if (Basebean.J_data.size() == 0) {
								Jhandler.sendEmptyMessage(1);// 读取完成
							}
							listview.onDropDownComplete();
							listview.onBottomComplete();
							// A page of fewer than 20 (size=20 in the URL) is the last one and
							// turns off bottom loading.
							if (Basebean.J_data.size() < 20) {
								listview.setOnBottomStyle(false);
								listview.setFooterDefaultText("....");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						listview.setFooterDefaultText("....");
						ToastUtil.showToast(ImageChatActivity.this,
								R.string.parse_getdata_finsh, 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(ImageChatActivity.this,
							R.string.parse_json_err, 2000);
				}
				super.onSuccess(t);
			}
		});

	}

	@SuppressWarnings("serial")
	private void putdata(String _text, String reply, String imageid) {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("_text", _text);
		params.put("j_id", reply);
		params.put("imageid", imageid);
		fh.post("http://service.example/Json/Mothed/Service/addimagechat.php", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.showToast(ImageChatActivity.this,
								R.string.recomen_content_false_str, 2000);

					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						Log.i("aa", t.toString());
						// This local Bean shadows the image field inside the callback. It holds
						// only the post result; a reply that is not JSON counts as a failure.
						J_Bean Bean;
						try {
							Bean = JSON.parseObject(t.toString(), J_Bean.class);
						} catch (Exception e) {
							e.printStackTrace();
							Bean = new J_Bean();
						}
						if (Bean.J_return) {
							ToastUtil.showToast(ImageChatActivity.this,
									R.string.recomen_content_ok_str, 2000);
							et_sendmessageView.setText("");
							J_x_bean xbean = new J_x_bean();
							xbean.id = "0";
							et_sendmessageView.setTag(xbean);
							et_sendmessageView
									.setHint(R.string.recomen_content_str);

						} else {
							ToastUtil
									.showToast(
											ImageChatActivity.this,
											R.string.recomen_content_false_str,
											2000);
						}
					}
				});

	}

	@Override
	public void backhuifulistener(J_x_bean bean) {
		if (et_sendmessageView != null) {
			et_sendmessageView.setHint(getString(R.string.reback_str)
					+ bean.ipstr + "  " + bean.ip);
			et_sendmessageView.setTag(bean);
		}
	}

	private void initimage(String path) {
		ImageScaleDilog dialog = new ImageScaleDilog(ImageChatActivity.this,
				R.style.MyDialog); 
		// The dialog is shown first and given its image path afterwards.
		dialog.show();
		dialog.setimagepath(path);
	}

	/**
	 * Message 1 ends the list's loading states and turns off bottom loading for good, with the
	 * loaded-all footer text.
	 */
	private Handler Jhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listview.onDropDownComplete();
				listview.onBottomComplete();
				listview.setOnBottomStyle(false);
				listview.setFooterDefaultText(getString(R.string.load_suceed_str));
				break;
			}
		}
	};


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow just closes this screen.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
