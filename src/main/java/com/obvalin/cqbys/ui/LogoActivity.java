/*
 * Shows the splash layout, then after a two-second delay opens either a randomly chosen cached
 * advert image or, when none is cached, a web page. On start-up it reads from the local FinalDb
 * every ImageInfo row marked as downloaded whose expiry time is still in the future, and it also
 * asks the service for the current image list. New images are downloaded to the cache directory
 * and saved as rows, while known ones only get their expiry refreshed. The cached list is read
 * before that request returns and is not reloaded, so images fetched now are only shown on a later
 * launch.
 */
package com.obvalin.cqbys.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.interfaces.HttpRequestListener;
import com.obvalin.cqbys.model.ImageInfo;
import com.obvalin.cqbys.utils.HttpUtil;
import com.obvalin.mobileframe.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 显示LOGO界面
 */
public class LogoActivity extends BaseActivity {

	private int mVersion;
	/**
	 * Advert images still valid at start-up; loadPager chooses among them, and a null or empty
	 * list sends the user to the web page instead.
	 */
	private List<ImageInfo> imagePaths;
    private FinalDb db;
    /**
     * Set by the response callback when the payload holds a single image object; if it is still
     * null after parsing, the payload is read as a list.
     */
    private ImageInfo imageInfo;
    /**
     * Main-thread handler that holds the delayed jump, so onPause can cancel it.
     */
    private Handler handler = new Handler();

	/**
	 * Hides the view two levels above the title text, so the splash layout has no title bar.
	 */
	@Override
	public void setMiddleText(TextView middleText) {
		((View) middleText.getParent().getParent()).setVisibility(View.GONE);
	}

	@Override
	protected void getIntentParams() {
	}

	@Override
	protected void initAquery() {
		super.initAquery();
		db=FinalDb.create(this);
		// Compares expiretime with the current time, both in local time, so expired adverts are
		// left out; isDownLoad is stored as the text 'true', which is exactly what the download
		// callback writes.
		imagePaths = db.findAllByWhere(ImageInfo.class, "isDownLoad='true' and datetime(expiretime,'localtime') > datetime('now','localtime')");
		requestGetImage();
	}

	@Override
	protected void initLayout() {
        setActivityContentView(R.layout.activity_logo);
	}

	@Override
	protected void prepareData() {

    }

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume schedules a fresh jump to the next screen after 2000 ms.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadPager();
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null); // 离开时取消跳转,回来时 onResume 重新计时
	}

	/**
	 * 跳转到主界面
	 */
	private void loadPager() {
		Intent intent;
		// With three cached images, for example, nextInt(3) yields 0, 1 or 2, and that whole
		// ImageInfo is passed as the imagePath extra.
		if(imagePaths!=null && imagePaths.size()>0){
            Random mRandom=new Random();
			int j=mRandom.nextInt(imagePaths.size());
			intent = new Intent(this, AdvertActivity.class);
			intent.putExtra("imagePath", imagePaths.get(j));
		}else{
			// No valid cached advert, so the portal page opens in the web view with these flags.
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://wap.portal.example");
            intent.putExtra("isJH",true);
            intent.putExtra("isBreakNative", false);
		}
		startActivity(intent);
		// Finishing means pressing back on the next screen does not return to the splash.
		finish();
	}


    /**
     * Requests the current advert list and syncs it into FinalDb; every failure is only logged, so
     * the splash flow never waits on or depends on this request.
     */
    private void requestGetImage() {
        try{
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "cqbys.image.get");
            HttpUtil.httpRequest(this, "http://api.portal.example/service", params, new HttpRequestListener(){

                // List parsed from this response; the download callbacks read it by index after
                // the loop has ended.
                private List<ImageInfo> imageInfos;

                @Override
                public void callback(JSONObject data, String message, String code) {
                    try{
                        // Continues only when images.image exists and is not JSON null; otherwise
                        // nothing is stored.
                        if (data.has("images") && !data.isNull("images")){
                            JSONObject object=data.getJSONObject("images");
                            if (object.has("image") && !object.isNull("image")){
                                Gson gson=new Gson();
                                try {
                                    // The image field may hold one object or an array; the
                                    // single-object parse is tried first, and a failure is logged
                                    // and leaves the field null.
                                    imageInfo = gson.fromJson(object.getString("image"), new TypeToken<ImageInfo>(){}.getType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(imageInfo!=null){
                                    imageInfos=new ArrayList<ImageInfo>();
                                    imageInfos.add(imageInfo);
                                }else {
                                    // Fallback parse for an array payload.
                                    imageInfos = gson.fromJson(object.getString("image"), new TypeToken<List<ImageInfo>>(){}.getType());
                                }
                                if (imageInfos != null && imageInfos.size()>0){
                                    String path=getDiskCacheDir(LogoActivity.this)+"/";
                                    for (int i=0; i<imageInfos.size();i++){
                                        // A stored row with the same id means this image was
                                        // already downloaded.
                                        ImageInfo imageInfo=db.findById(imageInfos.get(i).getId(),ImageInfo.class);
                                        if (imageInfo==null){
                                            // Copies the index into a final local so the anonymous
                                            // callback can use it.
                                            final int j=i;
                                            FinalHttp fh = new FinalHttp();
                                            // The file name is the current millisecond count, an
                                            // underscore, the list index and .jpg; index 2 gives
                                            // <millis>_2.jpg, so images started in the same
                                            // millisecond still get distinct names.
                                            fh.download(imageInfos.get(i).getImage(), path + System.currentTimeMillis() + "_" + i + ".jpg",false, new AjaxCallBack<File>() {

                                                // A failed download saves no row, so findById
                                                // returns null on the next launch and the download
                                                // is tried again.
                                                @Override
                                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                }

                                                @Override
                                                public void onSuccess(File file) {
                                                    // Marks the row with the text the start-up query
                                                    // filters on, records the local file path, then
                                                    // inserts the row.
                                                    imageInfos.get(j).setIsDownLoad("true");
                                                    imageInfos.get(j).setFileImage(file.getAbsolutePath());
                                                    db.save(imageInfos.get(j));
                                                }

                                            });
                                        }else{
                                            // For a known image, only the server's expiry is
                                            // copied onto the stored row; its local file path is
                                            // kept.
                                            imageInfo.setExpiretime(imageInfos.get(i).getExpiretime());
                                            db.update(imageInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the external app cache when external storage is mounted or built in, and the internal
     * cache otherwise; the path has no trailing slash, so the caller appends one.
     */
    @SuppressLint("NewApi")
    private String getDiskCacheDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

	private void checkUpdateInfo() {
		try{
			mVersion = AppUtil.getVersionCode(LogoActivity.this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "cqbys.version.get");
			HttpUtil.httpRequest(this, "http://api.portal.example/service", params, new HttpRequestListener(){

				@Override
				public void callback(JSONObject data, String message, String code) {
					try{
						if (data != null && !data.isNull("Version")){
							int version = data.getInt("Version");
							int versionSmall = data.getInt("VersionSmall");
							if (version <= mVersion){
								loadPager();
								return;
							}else if (mVersion < versionSmall) {
								//强制更新
								new AlertDialog.Builder(LogoActivity.this).setTitle("发现新版本").setMessage("你的版本太旧了，升级一下吧！")
								.setCancelable(false)
								.setPositiveButton("升级", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setClass(LogoActivity.this, DownloadAppActivity.class);
										intent.putExtra("downloadUrl", "downloadUrl");
										intent.putExtra("versionCode", "verCode");
										startActivity(intent);
									}
								})
								.setNegativeButton("退出", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
							}else if (mVersion < version) {
								//提醒更新
								new AlertDialog.Builder(LogoActivity.this).setTitle("发现新版本").setMessage("你的版本太旧了，升级一下吧！")
								.setCancelable(false)
								.setPositiveButton("升级", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setClass(LogoActivity.this, DownloadAppActivity.class);
										intent.putExtra("downloadUrl", "downloadUrl");
										intent.putExtra("versionCode", "verCode");
										startActivity(intent);
									}
								})
								.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										loadPager();
									}
								}).show();
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
