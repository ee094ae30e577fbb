/*
 * Hosts a CustomWebView under one of two native bottom menus, a student bar or a company bar, and
 * drives both from Intent extras and from web-view callbacks. onResume reads the extras, picks
 * which bar to show, and loads the start page. Tab clicks load fixed pages; MyOnChangeBottomMenu
 * lets the page set which tab icon is highlighted. MyOnUploadWayListener starts an image flow:
 * checkPic, then camera or gallery, then crop, then onActivityResult, then photoFinish, which
 * passes a Base64 PNG back into the page. photoJpgPath and webView.index carry state across these
 * steps and across instance-state loss.
 */
package com.obvalin.cqbys.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.common.AppCommon;
import com.obvalin.cqbys.interfaces.OnChangeBottomMenuListener;
import com.obvalin.cqbys.interfaces.OnUploadWayListener;
import com.obvalin.cqbys.utils.FileUtils;
import com.obvalin.cqbys.utils.ImageUtils;
import com.obvalin.cqbys.view.CustomWebView;
import com.obvalin.mobileframe.util.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private CustomWebView webView;
    /**
     * Single file path used first as the camera output and then as the crop output. checkPic sets
     * it, startPhotoZoom and onActivityResult read it, and the instance-state methods save and
     * restore it.
     */
    private String photoJpgPath;
    /**
     * Holds the intent last read in onResume. Its extras are reset there so they take effect only
     * once.
     */
    private Intent intent;
    /**
     * Re-read from the intent on every onResume. Once the extra has been reset, it returns to
     * false on the next resume unless a new intent sets it again. While it is true, onKeyDown uses
     * its separate back-key path.
     */
    private boolean isJH = false;
    private boolean isBreakNative = false;
    private View studentView, companyView;
    private Resources resources;
    private TextView tv_center_personal, tv_center_company, tv_c_home, tv_s_home, tv_position_management,
            tv_news_info, tv_c_system_alarm, tv_s_system_alarm;
    private String userType;
    /**
     * Set to 1 for the home tabs, 2 for the centre tabs and 3 for the remaining tabs, by both
     * onClick and changeBottomMenu.
     */
    private int level;
    /**
     * Start address already loaded. While it is non-empty, onResume skips choosing a menu and
     * loading a start page again.
     */
    private String url;

    @Override
    protected void initAquery() {

    }

    @Override
    protected void initLayout() {
        setActivityContentView(R.layout.activity_logged);
        webView = (CustomWebView) findViewById(R.id.webview);
        // The web view reports the upload method the user picked through this listener, which
        // leads into checkPic.
        webView.setOnUploadWayListener(new MyOnUploadWayListener());
        studentView = findViewById(R.id.student);
        companyView = findViewById(R.id.company);
        tv_center_personal = (TextView) findViewById(R.id.tv_center_personal);
        tv_center_company = (TextView) findViewById(R.id.tv_center_company);
        tv_c_home = (TextView) findViewById(R.id.tv_c_home);
        tv_s_home = (TextView) findViewById(R.id.tv_s_home);
        tv_position_management = (TextView) findViewById(R.id.tv_position_management);
        tv_news_info = (TextView) findViewById(R.id.tv_news_info);
        tv_c_system_alarm = (TextView) findViewById(R.id.tv_c_system_alarm);
        tv_s_system_alarm = (TextView) findViewById(R.id.tv_s_system_alarm);
        // All eight tabs are registered here, although only one of the two bars is visible at a
        // time. Every click goes to onClick.
        tv_center_personal.setOnClickListener(this);
        tv_center_company.setOnClickListener(this);
        tv_c_home.setOnClickListener(this);
        tv_s_home.setOnClickListener(this);
        tv_position_management.setOnClickListener(this);
        tv_news_info.setOnClickListener(this);
        tv_c_system_alarm.setOnClickListener(this);
        tv_s_system_alarm.setOnClickListener(this);

    }

    @Override
    protected void getIntentParams() {
        // Cached for the drawable lookups in changeBottomMenu. It must be set before the web view
        // fires that callback.
        resources = this.getResources();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cache and history are cleared so that back navigation cannot return to pages from the
        // previous intent.
        webView.clearCache(true);// 清除上一次记录
        webView.clearHistory();
        // Replaces the stored intent so that getIntent in the following onResume sees the new
        // extras.
        this.setIntent(intent);
        // If url kept its old value, the TextUtils.isEmpty(url) check in onResume would skip
        // choosing the menu for the new intent.
        url = null; // 新的目标地址和用户类型在 onResume 里重新设置
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the camera, gallery and crop
        // screens. That is why the extras below are consumed.
        intent = getIntent();
        isJH = intent.getBooleanExtra("isJH", false);
        if (isJH) {// 集合公告
            studentView.setVisibility(View.GONE);
            companyView.setVisibility(View.GONE);
            // On this path url is set, so the userType block further down is skipped and both bars
            // stay hidden.
            url = intent.getStringExtra("url");
            webView.loadUrl(url);
        }

        isBreakNative = intent.getBooleanExtra("isBreakNative", false);
        String toUrl = intent.getStringExtra("breakUrl");
        // Resetting the extras stops a later resume, such as returning from cropping, from
        // reloading these pages.
        intent.putExtra("isJH", false);
        intent.putExtra("isBreakNative", false);
        // An empty string makes TextUtils.isEmpty true on later reads, so no redirect address is
        // loaded again.
        intent.putExtra("breakUrl", new String());
        if (!TextUtils.isEmpty(toUrl)) {
            webView.loadUrl(toUrl);
        }
        // Runs only when no start address is loaded yet and AppCommon.userInfo is set, so it
        // normally runs once per intent.
        if (TextUtils.isEmpty(url) && AppCommon.userInfo != null) {
            userType = intent.getStringExtra("userType");
            if (!TextUtils.isEmpty(userType)) {
                // "1" shows the student bar and "2" shows the company bar. Any other non-empty
                // value leaves the layout's visibility unchanged but still attaches the menu
                // listener.
                if (userType.equals("1")) {
                    studentView.setVisibility(View.VISIBLE);
                    companyView.setVisibility(View.GONE);
                } else if (userType.equals("2")) {
                    studentView.setVisibility(View.GONE);
                    companyView.setVisibility(View.VISIBLE);
                }
                webView.setOnChangeBottomMenuListener(new MyOnChangeBottomMenu());
            }
            url = intent.getStringExtra("url");
            // A missing url extra leaves url null, so this block runs again on the next resume.
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * type is passed to checkPic unchanged: 1 opens the camera and 2 opens the gallery. Any other
     * value only prepares a new photoJpgPath.
     */
    class MyOnUploadWayListener implements OnUploadWayListener {

        @Override
        public void chooseImageWay(int type) {
            checkPic(type);
        }
    }

    /**
     * Each position turns one tab icon to its _on drawable and resets the other three icons in the
     * same bar. Odd positions 1, 3, 5 and 7 belong to the company bar: home, centre, news and
     * system alarm. Even positions 2, 4 and 6 belong to the student bar: centre, position
     * management and system alarm. Unknown positions change nothing.
     */
    class MyOnChangeBottomMenu implements OnChangeBottomMenuListener {

        @Override
        public void changeBottomMenu(int position) {
            switch (position) {
            case 0:
                // isShown is false when the student bar is GONE, so with both bars hidden this
                // takes the company branch.
                if (!studentView.isShown()) {
                    level = 1;
                    tv_c_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1_on),
                            null, null);
                    tv_center_company.setCompoundDrawablesWithIntrinsicBounds(null,
                            resources.getDrawable(R.drawable.icon_5), null, null);
                    tv_news_info.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_3),
                            null, null);
                    tv_c_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                            resources.getDrawable(R.drawable.icon_4), null, null);
                } else {
                    level = 1;
                    tv_s_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1_on),
                            null, null);
                    tv_center_personal.setCompoundDrawablesWithIntrinsicBounds(null,
                            resources.getDrawable(R.drawable.icon_2), null, null);
                    tv_position_management.setCompoundDrawablesWithIntrinsicBounds(null,
                            resources.getDrawable(R.drawable.icon_3), null, null);
                    tv_s_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                            resources.getDrawable(R.drawable.icon_4), null, null);
                }
                break;
            case 1:
                level = 1;
                tv_c_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1_on),
                        null, null);
                tv_center_company.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_5), null, null);
                tv_news_info.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_3),
                        null, null);
                tv_c_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4), null, null);
                break;
            case 2:
                level = 2;
                tv_s_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1), null,
                        null);
                tv_center_personal.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_2_on), null, null);
                tv_position_management.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_3), null, null);
                tv_s_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4), null, null);
                break;
            case 3:
                level = 2;
                tv_center_company.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_5_on), null, null);
                tv_c_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1), null,
                        null);
                tv_news_info.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_3), null, null);
                tv_c_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4), null, null);
                break;
            case 4:
                level = 3;
                tv_s_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1), null,
                        null);
                tv_center_personal.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_2), null, null);
                tv_position_management.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_3_on), null, null);
                tv_s_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4), null, null);
                break;
            case 5:
                level = 3;
                tv_center_company.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_5),
                        null, null);
                tv_c_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1), null,
                        null);
                tv_news_info.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_3_on), null, null);
                tv_c_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4), null, null);
                break;
            case 6:
                level = 3;
                tv_s_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1), null,
                        null);
                tv_center_personal.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_2), null, null);
                tv_position_management.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_3), null, null);
                tv_s_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4_on), null, null);
                break;
            case 7:
                level = 3;
                tv_c_home.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_1), null,
                        null);
                tv_center_company.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_5), null, null);
                tv_news_info.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_3),
                        null, null);
                tv_c_system_alarm.setCompoundDrawablesWithIntrinsicBounds(null,
                        resources.getDrawable(R.drawable.icon_4_on), null, null);
                break;
            }
        }
    }

    /**
     * Each tab loads a fixed page and sets level. Icons are not changed here; only
     * changeBottomMenu updates them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_s_home:// 个人主页
            level = 1;
            webView.loadUrl("http://board.example");
            break;
        case R.id.tv_center_personal: // 个人中心
            level = 2;
            webView.loadUrl("http://board.example/s");
            break;
        case R.id.tv_position_management:// 我的投递
            level = 3;
            webView.loadUrl("http://board.example/s/Job");
            break;
        case R.id.tv_s_system_alarm: {// 系统通知
            level = 3;
            webView.loadUrl("http://board.example/s/notification/msgindex");
            break;
        }
        case R.id.tv_c_home: // 企业主页
            level = 1;
            webView.loadUrl("http://board.example/e");
            break;
        case R.id.tv_center_company: // 企业中心
            level = 2;
            webView.loadUrl("http://board.example/e/enterprise");
            break;
        case R.id.tv_news_info: // 信息发布
            level = 3;
            webView.loadUrl("http://board.example/e/news/list");
            break;
        case R.id.tv_c_system_alarm: // 系统信息
            level = 3;
            webView.loadUrl("http://board.example/e/notification");
            break;
        default:
            break;
        }
    }

    /**
     * Request code 1 comes back from the camera, 2 from the gallery and 3 from cropping. A cancel
     * at any step returns early, so the page receives no saveFile call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1) {
            // The camera wrote to photoJpgPath through EXTRA_OUTPUT, so cropping starts from that
            // same file.
            Uri uri = Uri.fromFile(new File(photoJpgPath));
            startPhotoZoom(uri);
        }
        if (requestCode == 2) {
            Uri uri = data.getData();
            if (uri == null) {
                Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The gallery image is cropped into photoJpgPath, which was prepared in checkPic.
            startPhotoZoom(uri);
        }
        if (requestCode == 3) {
            try {
                // Guards against the path being empty, for example when it was not restored after
                // the activity was recreated.
                if (TextUtils.isEmpty(photoJpgPath)) {
                    Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(photoJpgPath);
                // ImageUtils supplies the angle. A non-zero angle replaces the bitmap with a
                // rotated copy before encoding.
                int degree = ImageUtils.readPictureDegree(photoJpgPath); // 获取图片旋转角度
                if (degree != 0) {
                    bitmap = ImageUtils.rotaingImageView(degree, bitmap);
                }
                photoFinish(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes the bitmap and calls the page's saveFile with the Base64 string and webView.index.
     * This loads a javascript: URL through loadUrl with an extra header.
     */
    private void photoFinish(Bitmap bitmap) {
        try {
            String imgStr = encodeBase64File(bitmap);
            String url = "javascript:saveFile('" + imgStr + "', '" + webView.index + "');";
            Map<String, String> extraHeaders = new HashMap<String, String>(); // 加载Html的时候，附加的
            extraHeaders.put("X-Frame-Options", "SAMEORIGIN");
            webView.loadUrl(url, extraHeaders); // 一定要在 UI 线程调用此方法！
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "选择文件出错,请稍后再试", Toast.LENGTH_SHORT).show();
        }
        // Sits outside the try block, so cropSize is reset to 0 whether or not the page call
        // succeeded.
        webView.cropSize = 0;
    }

    /**
     * Android ignores the quality argument for lossless PNG, so the value 100 has no effect. The
     * whole compressed byte array is encoded in one call.
     */
    public static String encodeBase64File(Bitmap bit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64Util.encode(baos.toByteArray());
    }

    /**
     * Sizes the buffer from the file length cast to int and fills it with a single read before
     * encoding.
     */
    public static String encodeBase64File(String photoPath) throws Exception {
        File file = new File(photoPath);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64Util.encode(buffer);
    }

    /**
     * Asks a crop activity for a 16:9 selection. With return-data false, the result is written to
     * photoJpgPath instead of being returned in the Intent. It returns with request code 3.
     */
    @SuppressLint("NewApi")
    public void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 9);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoJpgPath)));
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always consumes the back key. Other keys and key-up events go to the superclass. When isJH
     * is set, that branch applies first, then the home-page check, then the fixed parent pages of
     * the visible bar, and finally web history or closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isJH) {
                if (webView.canGoBack()) {
                    // The board home address is 20 characters long, so a length of at most 21
                    // matches it with or without a trailing slash. Deeper pages are longer.
                    if (webView.getUrl().contains("http://board.example") && webView.getUrl().length() <= 21) {
                        finish();
                    }
                    // Back navigation is then handed to the page's uffback script rather than to
                    // the WebView history.
                    webView.loadUrl("javascript:uffback()");
                } else {
                    if (webView.getUrl() != null && webView.getUrl().contains("http://board.example")
                            && webView.getUrl().length() <= 21) {
                        finish();
                    }
                }
                return true;
            }
            // isHomeUrl is a flag kept by CustomWebView. On the home page, back closes the view
            // instead of navigating.
            if (webView.isHomeUrl) {
                webView.close();
                return true;
            }
            String url = webView.getUrl();
            // The visible bar decides the parent pages. For example, the student job page and the
            // student notification page lead back to the student centre, and the centre leads back
            // to the home page.
            if (studentView.isShown()) {
                if ("http://board.example/s/notification/msgindex".equals(url)
                        || "http://board.example/s/Job".equals(url)) {
                    webView.loadUrl("http://board.example/s");
                    return true;
                } else if ("http://board.example/s".equals(url)) {
                    webView.loadUrl("http://board.example");
                    return true;
                }
            } else {
                // Company pages form two levels: notification leads back to the enterprise centre,
                // and the centre and news list lead back to the company home.
                if ("http://board.example/e/notification".equals(url)) {
                    webView.loadUrl("http://board.example/e/enterprise");
                    return true;
                } else if ("http://board.example/e/enterprise".equals(url)
                        || "http://board.example/e/news/list".equals(url)) {
                    webView.loadUrl("http://board.example/e");
                    return true;
                }
            }
            // Pages without a fixed parent use web history. When there is none, the view is
            // closed.
            if (webView != null && webView.canGoBack()) {
                webView.goback();
            } else {
                webView.close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the grandparent of the title text view, which removes the whole title row for this
     * screen.
     */
    @Override
    public void setMiddleText(TextView mTv) {
        ((View) mTv.getParent().getParent()).setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 拍照或选图时界面可能被回收,返回后还要用照片地址和上传位置
        outState.putString("photoJpgPath", photoJpgPath);
        // index is saved as well, because photoFinish passes it to saveFile after the upload flow
        // returns.
        outState.putString("index", webView.index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores what onSaveInstanceState stored, so onActivityResult can still find the cropped
        // file after the activity was recreated.
        photoJpgPath = savedInstanceState.getString("photoJpgPath");
        webView.index = savedInstanceState.getString("index");
    }

    /**
     * Builds a timestamped .jpg path under the disk cache directory's cqbys/image folder and
     * creates the folder if needed. It then opens the gallery for key 2 or the camera for key 1.
     * photoJpgPath is replaced on every call, even for other keys.
     */
    public void checkPic(int key) {
        String date = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File filePath = new File(FileUtils.getDiskCacheDir(this) + "/cqbys/image");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        photoJpgPath = filePath.getAbsolutePath() + "/" + date;
        if (2 == key) {
            Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
            albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(albumIntent, 2);
        } else if (1 == key) {
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to photoJpgPath, so result code 1 carries no data
            // and onActivityResult reads the file instead.
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoJpgPath)));
            startActivityForResult(photoIntent, 1);
        }
    }
}
