/*
 * Hosts a bundled HTML page in a CustomWebView and lets that page get a photo from the camera or
 * the gallery. When the page asks for an upload, checkPic creates a timestamped target path and
 * starts the camera (request 1) or the gallery picker (request 2). Either result goes to the
 * system crop screen (request 3), which writes a 16:9 crop into that same path. The cropped file
 * is decoded, rotated by its stored orientation, encoded as Base64 PNG and passed to the page's
 * saveFile function together with the web view's index. photoJpgPath and that index are the state
 * shared by these steps, and both are saved with the instance state.
 */
package com.obvalin.cqbys.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.interfaces.OnUploadWayListener;
import com.obvalin.cqbys.service.NotifyService;
import com.obvalin.cqbys.utils.FileUtils;
import com.obvalin.cqbys.utils.ImageUtils;
import com.obvalin.cqbys.view.CustomWebView;
import com.obvalin.mobileframe.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity {

	
	private CustomWebView webView;
	private String photoTxtPath;
	/**
	 * One file serves as the camera output, the crop output and the source decoded after cropping;
	 * checkPic sets it.
	 */
	private String photoJpgPath;

	@Override
	protected void initLayout() {
		
		setActivityContentView(R.layout.activity_main);
		
		// Both buttons are handled in onClick below.
		findViewById(R.id.button).setOnClickListener(this);
		findViewById(R.id.bt_start_service).setOnClickListener(this);
		webView = (CustomWebView) findViewById(R.id.webview);
		// The page's upload requests reach checkPic through this listener.
		webView.setOnUploadWayListener(new MyOnUploadWayListener());
		String url = "file:///android_asset/index.html";
		webView.loadUrl(url);
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void getIntentParams() {
	}

	@Override
	protected void initAquery() {
	}

	@Override
	public void setMiddleText(TextView middleText) {
	}

	private boolean flag = true;
	
	/**
	 * 获取图片后的回调
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop result ends the flow without touching the page.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		Bitmap bitmap = null;
		// 1: 拍照返回
		if (requestCode == 1) {
			// The camera wrote straight to photoJpgPath, so that file is cropped and data is not
			// read.
			startPhotoZoom(Uri.fromFile(new File(photoJpgPath)));
		}
		// 2: 相册选择返回
		if (requestCode == 2) {
			// The gallery returns a content Uri for the chosen image, while the crop output still
			// goes to photoJpgPath.
			Uri uri = data.getData();
			if (uri == null) {
				Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT).show();
				return;
			}
			startPhotoZoom(uri);
		}

		// 3: 裁剪返回
		if (requestCode == 3) {
			try {
				if (TextUtils.isEmpty(photoJpgPath)) {
					Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The crop screen was asked not to return data, so the result is read from its
				// output file.
				bitmap = BitmapFactory.decodeFile(photoJpgPath);

				// A non-zero degree, such as 90 for a photo taken sideways, rotates the bitmap
				// before it is sent; 0 passes it through unchanged.
				final int pictureDegree = ImageUtils
						.readPictureDegree(photoJpgPath);

				photoFinish(pictureDegree != 0 ? ImageUtils.rotaingImageView(
						pictureDegree, bitmap) : bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the image to the page by running javascript saveFile(base64, index) in the web view,
	 * and shows a toast on error; cropSize is reset to 0 whether or not this succeeded.
	 */
	private void photoFinish(Bitmap bitmap) {
		String result = null;
		try {
			result = encodeBase64File(bitmap);
			// Both the Base64 text and webView.index are placed inside single quotes as string
			// arguments.
			String jsMethed = "javascript:" + "saveFile" + "('" + result + "', '" + webView.index + "');";
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-Frame-Options", "SAMEORIGIN");
			webView.loadUrl(jsMethed, headers);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.this, "选择文件出错,请稍后再试", Toast.LENGTH_SHORT)
					.show();
		}
		webView.cropSize = 0;
	}

	/**
	 * Compresses the bitmap to PNG in memory and Base64-encodes the bytes; PNG is lossless, so the
	 * quality value 100 has no effect.
	 */
	public static String encodeBase64File(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return Base64Util.encode(bos.toByteArray());
	}

	@SuppressLint("NewApi")
	public void startPhotoZoom(Uri uri) {
		try {
			// Calls the system crop activity by its action string; if it cannot be launched, the
			// exception is caught and a toast is shown.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 9);
			// The crop is written to photoJpgPath, replacing the camera shot if the image came
			// from there, and the result arrives as request 3.
			intent.putExtra("output", Uri.fromFile(new File(photoJpgPath)));
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 拍照或选图时界面可能被回收,返回后还要用照片地址和上传位置
		outState.putString("photoJpgPath", photoJpgPath);
		outState.putString("index", webView.index);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the values saved above so results for requests 1 and 3 still find their file
		// and the page index after the activity is recreated.
		photoJpgPath = savedInstanceState.getString("photoJpgPath");
		webView.index = savedInstanceState.getString("index");
	}

	/**
	 * Action 1 opens the camera and action 2 the gallery; any other value only creates the
	 * directory and the paths.
	 */
	public void checkPic(int action) {
		// File names are the current time in the yyyyMMdd_hhmmss pattern followed by an extension.
		final String txtFile = DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".txt";
		final String jpgFile = DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		// Images go in cqbys/image under the cache directory from FileUtils, which is created if
		// it is absent.
		File mFile = new File(FileUtils.getDiskCacheDir(MainActivity.this)
				+ "/cqbys/image");
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		photoTxtPath = mFile.getAbsolutePath() + "/" + txtFile;
		photoJpgPath = mFile.getAbsolutePath() + "/" + jpgFile;
		// 2: 从相册选择, 1: 拍照
		if (2 == action) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
		} else if (1 == action) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera saves the full photo to photoJpgPath instead of returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoJpgPath)));
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 图片压缩
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		flag = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && flag) {// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			if (options == 0) {
				flag = false;
				options = 1;
			}
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	class MyOnUploadWayListener implements OnUploadWayListener {

		@Override
		public void chooseImageWay(int action) {
			// 选择上传方式
			checkPic(action);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles the two buttons registered in initLayout; any other id is ignored.
		switch (v.getId()) {
		case R.id.button:
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			break;
		case R.id.bt_start_service://启动推送服务
			startService(new Intent(MainActivity.this, NotifyService.class));
			break;

		default:
			break;
		}
	}
	
	

}
