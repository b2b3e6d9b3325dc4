/*
 * Lets the user compose a picture on an absolute-layout canvas. A pager of stored image sets, plus
 * a final mosaic page, feeds backgrounds and stickers back through onlickitemfileimage. The bottom
 * buttons add cropped photos or text overlays, clear them, or snapshot the canvas as PNG bytes for
 * the preview or mosaic screens. Overlays are tracked in imageviews and txtviews alongside the
 * layout's children, and each child screen reports back through onActivityResult by request code
 * (9 camera, 10 gallery, 11 crop, 12 text, 15 sets, 10087 mosaic). onCreate also asks a server for
 * an app update when the saved date differs from XUtil.GetNowdata(), and may load an interstitial
 * ad from one of two ad libraries.
 */
package com.obtavan.jyx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.obtavan.jyx.adapter.MadeEmojeadpter;
import com.obtavan.jyx.adapter.MuenAdapter;
import com.obtavan.jyx.adapter.MyFragmentPagerAdapter;
import com.obtavan.jyx.bean.J_Bean;
import com.obtavan.jyx.bean.JyxBean;
import com.obtavan.jyx.db.ContentProviderConstant;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.fragment.MadeObtavanFragment;
import com.obtavan.jyx.fragment.MosaicValueFragment;
import com.obtavan.jyx.uitl.Constants;
import com.obtavan.jyx.uitl.OnlickItemFileImage;
import com.obtavan.jyx.view.DeleteViewOnclick;
import com.obtavan.jyx.view.HorizontalListView;
import com.obtavan.jyx.view.ImageTouchView;
import com.obtavan.jyx.view.MyViewpage;
import com.obtavan.jyx.view.TxtTouchView;
import com.obtavan.jyx.view.dialog.ActionSheetDialog;
import com.obtavan.jyx.view.dialog.AddPopWindow;
import com.obtavan.jyx.www.R;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.jyx.view.UpdataDialog;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Pager fragments call back into onlickitemfileimage, and each overlay view calls
 * deleteviewonclick when its delete control is used.
 */
public class MadeObtavanActivity extends FragmentActivity implements
		View.OnClickListener, OnlickItemFileImage,DeleteViewOnclick{
	/**
	 * One page per stored set, in the same order as the menu rows, followed by one
	 * MosaicValueFragment as the last page, so menu position n is pager page n.
	 */
	private ArrayList<Fragment> fragmentsList;
	private MyViewpage mPager;
	private MyFragmentPagerAdapter MypageAdpter;
	private AbsoluteLayout abscontentview;
	private MuenAdapter adpter;
	private MadeEmojeadpter adater;
	private ImageView ImageV;
	private HorizontalListView hlistview;
	/**
	 * Every overlay added to abscontentview is also kept here or in txtviews, so clearing,
	 * freezing and deleting can reach them; the lists must stay in step with the layout's
	 * children.
	 */
	private List<ImageTouchView> imageviews=new ArrayList<ImageTouchView>();
	private List<TxtTouchView> txtviews=new ArrayList<TxtTouchView>();
	private Window window;
	/**
	 * Set just before the camera is launched and read back when request 9 returns, because the
	 * camera writes to this file rather than returning the image.
	 */
	private File Camereimagefile;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SqlHelper.getSqlinstance(MadeObtavanActivity.this);
		createSDDir();
		// Window modes and flags are set before requestWindowFeature and setContentView; KitKat
		// and later get a translucent status bar, older versions a translucent navigation flag
		// instead.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mian_home);
		mPager = (MyViewpage) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		findViewById(R.id.b1).setOnClickListener(this);
		findViewById(R.id.bat_3).setOnClickListener(this);
		findViewById(R.id.bat_1).setOnClickListener(this);
		findViewById(R.id.bat_2).setOnClickListener(this);
		findViewById(R.id.bat_4).setOnClickListener(this);
		abscontentview=(AbsoluteLayout) findViewById(R.id.abs);
		ImageV=(ImageView) findViewById(R.id.imageView);
		hlistview=(HorizontalListView) findViewById(R.id.horizon_listview);
		Cursor cursor = getContentResolver().query(
				ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2,
				null, null, null, null);
		// Menu fragments, the menu adapter and its click listener exist whenever the provider
		// answers, with no rows too, so that sets stored later can be added; PriseCusorr2 closes
		// the cursor.
		if(cursor!=null){
		List<ContentValues> listdata = SqlHelper.getinitstanc(this).PriseCusorr2(
				cursor);
		// Each row's "type" becomes the fragment's mask (0 later means background, anything else
		// sticker) and its "_id" selects the set the fragment shows.
		for (ContentValues value : listdata) {
			MadeObtavanFragment JMade1fmt = new MadeObtavanFragment();
			JMade1fmt.setMosicaMask(value.getAsInteger("type"));
			JMade1fmt.setonclickitemflieimage(this);
			JMade1fmt.setvalue(value.getAsInteger("_id"));
			fragmentsList.add(JMade1fmt);
		}
		adpter = new MuenAdapter();
		adpter.setactivity(this);
		adpter.setdata(listdata);
		hlistview.setAdapter(adpter);
		
		// Tapping a menu row moves the pager to the same index and marks that row as selected in
		// the adapter.
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mPager.setCurrentItem(position);
				adpter.setindex(position);
				adpter.notifyDataSetChanged();
			}
			
		});
		}
		
		// Added even when the provider returns no cursor, so the pager always has at least this
		// one page.
		fragmentsList.add(new MosaicValueFragment());
		MypageAdpter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(MypageAdpter);
		mPager.setCurrentItem(0);
		((TextView) findViewById(R.id.title)).setText(R.string.title_name);
		Button Bnext=(Button) findViewById(R.id.next);
		Bnext.setText(R.string.title_yulan);
		Bnext.setVisibility(View.VISIBLE);
		Bnext.setOnClickListener(this);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.more_icon);
		findViewById(R.id.back).setOnClickListener(this);
		// The update request is sent only when the stored value differs from today's
		// XUtil.GetNowdata(); the value is then overwritten, so later launches with the same value
		// skip it.
		String data = Sharedpreference.getinitstance(MadeObtavanActivity.this)
				.getstring(MainActivity.class.getName() + "version_data");
		if (!data.equals(XUtil.GetNowdata())) {
			try {
				getversion(getVersionName(),getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		Sharedpreference.getinitstance(this).setstring(MainActivity.class.getName() + "version_data", XUtil.GetNowdata());
	
		// Ads load only when "baidussp_load" is 1. If the saved ad-click value equals today's, the
		// other ad library is used (showAD); otherwise showbaidu runs, and a click there stores
		// today's value.
		if(Sharedpreference.getinitstance(MadeObtavanActivity.this).getint("baidussp_load")==1){
			String adClickDate = Sharedpreference.getinitstance(
					MadeObtavanActivity.this).getstring(
							MadeObtavanActivity.class.getName()
					+ "j_data");
			if (adClickDate.equals(XUtil.GetNowdata())) {
				showAD();
			} else {
				showbaidu();
			}
		}
		
	}
	/**
	 * One Intent is shared by all buttons; each case sets its target and request code, and results
	 * come back through onActivityResult.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			// The popup's own listener dismisses it before opening the chosen screen, using a
			// fresh Intent for each tap.
			final AddPopWindow mAddPopWindow = new AddPopWindow(this);
			mAddPopWindow.setViewGone();
			mAddPopWindow.showPopupWindow(v);
			mAddPopWindow
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							mAddPopWindow.dismiss();
							switch (v.getId()) {
							case R.id.add_layout_dashi:
								intent.setClass(MadeObtavanActivity.this,
										ObtavanBBsImageActivity.class);
								startActivity(intent);
								break;
							case R.id.team_member_layout:
								intent.setClass(MadeObtavanActivity.this,
										AboutUsActivity.class);
								startActivity(intent);
								break;
							case R.id.add_msg_layout:
								intent.setClass(MadeObtavanActivity.this,
										MessageActivity.class);
								startActivity(intent);
								break;
							case R.id.add_task_layout:
								intent.setClass(MadeObtavanActivity.this,
										ObtavanListActivity.class);
								startActivity(intent);
								break;
							case R.id.j_member_layout:
								intent.setClass(MadeObtavanActivity.this,
										SigninActivity.class);
								startActivity(intent);
								break;
							case R.id.add_layout_weixin:
								intent.setClass(MadeObtavanActivity.this,
										WeixinCarmerActivity.class);
								startActivity(intent);
								break;
							case R.id.add_layout_chat:
								intent.setClass(MadeObtavanActivity.this,
										ChatActivity.class);
								startActivity(intent);
								break;
							case R.id.add_layout_move:
								intent.setClass(MadeObtavanActivity.this,
										SbChatActivity.class);
								startActivity(intent);
								break;
							}
						}
					});
			break;
		case R.id.next://完成
			// Overlays are switched out of edit mode before the snapshot, so the PNG is drawn with
			// them non-editable; nothing here switches them back.
			for (ImageTouchView Iview : imageviews) {
				Iview.setEditable(false);
			}
			for (TxtTouchView Iview : txtviews) {
				Iview.setEditable(false);
			}
			// The whole canvas, background and overlays, is captured at its current size and sent
			// as lossless PNG bytes under "intentkey_mark".
			Bitmap bitmapx = convertViewToBitmap(abscontentview);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmapx.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			intent.setClass(this,SaveChatPreViewActivity.class);
			intent.putExtra("intentkey_mark", bitmapByte);
			startActivityForResult(intent, 10086);
			break;
		case R.id.bat_1://清除
			// Removes only overlay views; the background set on abscontentview and the image in
			// ImageV stay.
			for (ImageTouchView Iview : imageviews) {
				abscontentview.removeView(Iview);
			}
			for (TxtTouchView Iview : txtviews) {
				abscontentview.removeView(Iview);
			}
			imageviews.clear();
			txtviews.clear();
			break;
		case R.id.bat_2://图片
			chooseImage();
			break;
		case R.id.bat_3://文字
			intent.setClass(this, EditTextActivity.class);
			startActivityForResult(intent, 12);
			break;
		case R.id.bat_4://马赛克
			for (ImageTouchView Iview : imageviews) {
				Iview.setEditable(false);
			}
			for (TxtTouchView Iview : txtviews) {
				Iview.setEditable(false);
			}
			Bitmap Jbitmapx = convertViewToBitmap(abscontentview);
			ByteArrayOutputStream Jbaos = new ByteArrayOutputStream();
			Jbitmapx.compress(Bitmap.CompressFormat.PNG, 100, Jbaos);
			byte[] JbitmapByte = Jbaos.toByteArray();
			intent.setClass(MadeObtavanActivity.this,MosaicViewActivity.class);
			intent.putExtra("intentkey_mark", JbitmapByte);
			startActivityForResult(intent, 10087);
			break;
		case R.id.b1://表情
			intent.setClass(this, ObtavanListActivity.class);
			startActivityForResult(intent, 15);
			break;

		default:
			break;
		}
	}

	/**
	 * Works only for a BitmapDrawable; any other Drawable type makes the cast throw
	 * ClassCastException.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	/**
	 * Callback from a pager fragment: mask 0 sets the chosen image as the canvas background, and
	 * any other mask adds it as a movable sticker.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onlickitemfileimage(ContentValues cfile,int masicamark) {
		Bitmap bitmap = null;
		String imagepath = cfile.getAsString("image");
		FinalBitmap JFb = FinalBitmap.create(this);
		// Only FinalBitmap's memory cache is read here, with no disk or network load, so the
		// sticker gets whatever bitmap was cached for that path, or null if none is.
		bitmap = JFb.getBitmapFromMemoryCache(imagepath);
		switch (masicamark) {
		case 0://背景
				FinalBitmap.create(this).display(abscontentview, imagepath);
			break;
		default://贴图
			ImageTouchView Sview = new ImageTouchView(this);
			Sview.setControlLocation(2);
			Sview.setImageBitamp(bitmap);
			Sview.setDeleteViewOnclick(this);
			Sview.setOnClickListener(null);
			Sview.setFrameColor(getResources().getColor(R.color.red));
			abscontentview.addView(Sview);
			Log.i("aa",abscontentview.getChildCount()+"<<<<<abscontentview.getChildCount()");
			// Tracked so that clearing, snapshots and the mosaic result can remove or freeze it.
			imageviews.add(Sview);
			break;
		}
	}
	/**
	 * The view is in at most one of the two lists, so each list is checked and only a list holding
	 * it is changed; errors are logged and the view stays removed from the layout.
	 */
	@Override
	public void deleteviewonclick(View Sview) {
		abscontentview.removeView(Sview);
		try {
			if(imageviews.contains(Sview)){
				imageviews.remove(Sview);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		try {
			if(txtviews.contains(Sview)){
				txtviews.remove(Sview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The old drawing cache is discarded first so a stale image is not reused, then the view is
	 * re-measured at exactly its current width and height and laid out at the origin. It must
	 * already have a nonzero size, or there is no cache to copy.
	 */
	private Bitmap convertViewToBitmap(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(false);
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(v.getWidth(),
				View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(v.getHeight(),
				View.MeasureSpec.EXACTLY);
		v.measure(measuredWidth, measuredHeight);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		// Copies the cache into a new Bitmap so the result does not depend on the view's cache
		// afterwards.
		return Bitmap.createBitmap(v.getDrawingCache());
	}
	/** 创建文件夹 **/
	public File createSDDir() {
		// The result of mkdirs is not checked; the File is returned whether or not the directory
		// could be created.
		File dir = new File(Constants.FILE_PATH);
		dir.mkdirs();
		return dir;
	}
	/**
	 * 选择照片的源
	 */
	private void chooseImage() {
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.camere), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								selectPicFromCamera();
							}
						})
				.addSheetItem(getString(R.string.photo), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								selectPicFromLocal();
							}
						}).show();
	}

	/**
	 * 拍照功能
	 */
	protected void selectPicFromCamera() {
		// Without mounted external storage there is nowhere for the camera to write, so the user
		// gets a toast and nothing starts.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(MadeObtavanActivity.this, R.string.no_sdcard_str,
					Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File((Environment.getExternalStorageDirectory()
				.getPath() + "/myImage/"));
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		// Named by the current time in milliseconds, for example 1500000000000.jpg under
		// /myImage/, so each capture gets its own file.
		String fileName = file.getPath() + "/" + System.currentTimeMillis()
				+ ".jpg";
		Camereimagefile = new File(fileName);
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(Camereimagefile)),
				9);
	}

	/**
	 * 图库选择功能
	 */
	protected void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 10);
	}

	/**
	 * 接收返回结果
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result is used only if the file named before launch now exists; the result code
		// is not checked, so an existing file is cropped either way.
		if (requestCode == 9) { // 拍照
			if (Camereimagefile != null && Camereimagefile.exists()) {
				Uri uri = Uri.fromFile(Camereimagefile);
				startPhotoZoom(uri);
			}
		} else if (requestCode == 10) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					sendPicByUri(selectedImage);
				}
			}
		} else if (requestCode == 11) {
			// With "return-data" set in startPhotoZoom, the crop screen returns the bitmap in the
			// "data" extra. A cancelled crop has no data, and the exception is caught and logged,
			// so no sticker is added.
			try {
				Bitmap bitmap = (Bitmap) data.getExtras()
						.getParcelable("data");
				ImageTouchView Sview=new ImageTouchView(this);
				Sview.setControlLocation(2);
				Sview.setImageBitamp(bitmap);
				Sview.setDeleteViewOnclick(this);
				Sview.setFrameColor(getResources().getColor(R.color.red));
				abscontentview.addView(Sview);
				imageviews.add(Sview);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode==12){//文字
			// Text comes back as a serialized JyxBean; a missing result throws inside the try, is
			// logged, and adds nothing.
			try {
				JyxBean jbean=(JyxBean) data.getSerializableExtra("intentkey_value");
				Log.i("aa", "=============="+jbean.Txt);
				addTextTouchView(jbean);
			} catch (Exception e) {
				e.printStackTrace();
				}
		}else if(requestCode==15){//表情
			// Result code 1 means the stored sets may have changed: the provider is queried again
			// and both the pager and the menu are rebuilt from the fresh rows.
			if(resultCode==1){
				Cursor cursor = getContentResolver().query(
						ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2,
						null, null, null, null);
				List<ContentValues> listdata = SqlHelper.getinitstanc(this).PriseCusorr2(
						cursor);
				// The same list object is cleared and refilled, keeping the rule that the mosaic
				// page is last, then handed back to the pager adapter.
				fragmentsList.clear();
				for (ContentValues value : listdata) {
					MadeObtavanFragment JMade1fmt = new MadeObtavanFragment();
					JMade1fmt.setMosicaMask(value.getAsInteger("type"));
					JMade1fmt.setonclickitemflieimage(this);
					JMade1fmt.setvalue(value.getAsInteger("_id"));
					fragmentsList.add(JMade1fmt);
				}
				fragmentsList.add(new MosaicValueFragment());
				MypageAdpter.setList(fragmentsList);
				MypageAdpter.notifyDataSetChanged();
				adpter.setdata(listdata);
				adpter.notifyDataSetChanged();
			}
		}else if(requestCode==10087){//马赛克
			// Result code 10 carries the mosaic image as PNG bytes. It is shown in ImageV, and
			// every overlay is removed because the snapshot sent from bat_4 already contained
			// them.
			if(resultCode==10){
				byte[] imageBytes = data.getByteArrayExtra("intentkey_mark");
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				ImageV.setImageBitmap(bitmap);
				try {
					for (ImageTouchView image : imageviews) {
						abscontentview.removeView(image);
					}
					for (TxtTouchView txt : txtviews) {
						abscontentview.removeView(txt);
					}
					imageviews.clear();
					txtviews.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据Uri找到图片文件并进入裁剪界面
	 * 
	 * @param selectedImage
	 *            Uri
	 */
	protected void sendPicByUri(Uri selectedImage) {
		// Asks the media provider for the file path behind the URI; a null cursor means the URI is
		// not provider-backed, so its path is used as a file path.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			// Only the first row is read and the cursor is closed before the path is checked.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// Both a null path and the literal string "null" count as no picture.
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(MadeObtavanActivity.this,
						R.string.no_picture_str, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			File xfile = new File(picturePath);
			startPhotoZoom(Uri.fromFile(xfile));
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(MadeObtavanActivity.this,
						R.string.no_picture_str, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			startPhotoZoom(Uri.fromFile(file));
		}
	}

	/**
	 * 照片裁剪界面
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Crop request: 1:1 aspect, 268 by 168 output, and the bitmap returned inline
		// ("return-data"), which the request 11 branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 268);
		intent.putExtra("outputY", 168);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("output", uri);
		startActivityForResult(intent, 11);
	}
	/**
	 * Draws each string as one line of black 15-pixel text on a white 270-pixel-wide PNG. Three
	 * lines give a 270x60 bitmap with baselines at y = 20, 40 and 60, each starting at x = 20.
	 */
	public static void writeImage(String path,ArrayList<String> data) {
		try {
			// An empty list gives height 0; createBitmap then throws, the exception is caught and
			// printed, and no file is written.
			int height=data.size()*20;
	Bitmap bitmap = Bitmap.createBitmap(270, height, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);//在bitmap上建立画布
	canvas.drawColor(Color.WHITE);
	Paint p = new Paint(); //建立画笔
	p.setColor(Color.BLACK);
	p.setTextSize(15);
	for (int i = 0; i < data.size(); i++) {
		canvas.drawText(data.get(i), 20,(i+1)*20,p);
	}
	Log.e("path", path);
	FileOutputStream out = new FileOutputStream(path);
	bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	out.close();
	Log.e("done", "done");
	}
	catch (Exception e) {
	e.printStackTrace();
	}
	}
	/**
	 * A bean with no tag becomes a new text overlay. A tagged bean updates every existing overlay
	 * whose tag equals it, and if none matches nothing changes. bean.color is a color resource id.
	 */
	private void addTextTouchView(final JyxBean bean){
		if(bean.tag==null){
		TxtTouchView Sview=new TxtTouchView(this);
		Sview.setControlLocation(2);
		Sview.setFrameColor(getResources().getColor(bean.color));
		Sview.setImageResource(R.drawable.txt_bg, bean.Txt);
		Sview.setDeleteViewOnclick(this);
		// The creation time in milliseconds is the view's tag, the key that a tagged bean is
		// matched against.
		Sview.setTag(System.currentTimeMillis());
		Sview.invalidate();
		abscontentview.addView(Sview);
		txtviews.add(Sview);
		}else{
			// getTag() is called on every tracked text view; each is given a tag when it is
			// created above.
			for (TxtTouchView image : txtviews) {
				if(image.getTag().equals(bean.tag)){
					image.setImageResource(R.drawable.txt_bg, bean.Txt);
					image.setFrameColor(getResources().getColor(bean.color));
					image.invalidate();
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Only a second Back press within 2800 ms of the first finishes the activity; a slower
			// press just restarts the window. Back is reported as consumed; other keys go on.
			if (secondTime - firstTime > 2800) {
				firstTime = secondTime;
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Time of the Back press that opened the exit window. It starts at 0, so the first press is
	 * always treated as slow and never finishes the activity.
	 */
	public long firstTime;

	/**
	 * The slide animation is requested right after finish so it applies to this activity's closing
	 * transition.
	 */
	protected void uifinish(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	/**
	 * Returns this package's versionName; the NameNotFoundException it can throw is caught by the
	 * caller in onCreate.
	 */
	public String getVersionName() throws PackageManager.NameNotFoundException {

		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				getPackageName(), 0);

		String version = packInfo.versionName;
		String className = packInfo.applicationInfo.className;
		String name = packInfo.applicationInfo.name;

		return version;

	}
	/**
	 * Shows the update dialog with the download URL, message text and the flag passed in, then
	 * widens its window to the full display width.
	 */
	private void disDataPupuwindow(String url, String tirp, boolean isdisplay) {
		UpdataDialog dialog = new UpdataDialog(this,
				R.style.MyDialog);
		// The dialog is shown before its window attributes are read and changed.
		dialog.show();
		dialog.seturl(url, getPackageName());
		dialog.settext(tirp);
		dialog.setboolean(isdisplay);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

	}
	/**
	 * Sends this app's version and package name to the update endpoint; a failed request only runs
	 * the default callback, so nothing is shown.
	 */
	private void getversion(String version,String pakage) {
		String path = "https://app-update.example/Mothed/Interface/UpdataApp.php?version="+version+"&pakage="+pakage;
		Log.i("aa", path+"<<<<<up");
		FinalHttp fh = new FinalHttp();
		fh.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString()+"<<<<<<<<<<");
				J_Bean xBean= JSON.parseObject(t.toString(), J_Bean.class);
				// A dialog appears only when J_return is true; X_data.type "1" sets the dialog's
				// flag to true, and any other type sets it to false. X_data.istest is passed as
				// the URL.
				if(xBean.J_return){
					if(xBean.X_data.type.equals("1")){
						disDataPupuwindow(xBean.X_data.istest, xBean.X_data.content, true);
					}else{
						disDataPupuwindow(xBean.X_data.istest, xBean.X_data.content, false);
					}
				}
				super.onSuccess(t);
			}

		});
	}
	/**
	 * 插屏广告处理
	 */
	InterstitialAD iad;

	/**
	 * Created on first use and then reused, so showAD's listener replaces any earlier one on the
	 * same object.
	 */
	private InterstitialAD getIAD() {

		if (iad == null) {
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");

		}
		return iad;

	}
	private void showAD() {

		// The ad is shown as soon as it is received; a load failure is only logged with its error
		// code.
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
	private InterstitialAd interAd;

	/**
	 * A new interstitial is created on each call and shown as soon as it is ready; dismissal,
	 * display and load failure do nothing.
	 */
	private void showbaidu() {

		// 创建插屏广告
		 interAd = new InterstitialAd(this, "YOUR_BAIDU_AD_PLACE_ID");
		// 设置广告监听者
		interAd.setListener(new InterstitialAdListener() {
		    // 广告已准备好，立即展示
		    public void onAdReady() {
		    	interAd.showAd(MadeObtavanActivity.this);
		    }
		    
		    // 广告展示后被关闭时的回调方法
		    public void onAdDismissed() {}
		    
		    // 广告展示时的回调方法
		    public void onAdPresent() {}
		    
		    // 广告被点击时记录当天日期
		    public void onAdClick(InterstitialAd ad) {
		    	// Stores today's value under the class name plus "j_data"; onCreate compares it
		    	// with today's to choose which ad library to use.
		    	Sharedpreference.getinitstance(MadeObtavanActivity.this).setstring(MadeObtavanActivity.class.getName()+"j_data", XUtil.GetNowdata());
				}
		    
		    // 广告加载失败的回调方法
		    public void onAdFailed(String message) {}
		});
		// 加载广告
		interAd.loadAd();
	}
}
