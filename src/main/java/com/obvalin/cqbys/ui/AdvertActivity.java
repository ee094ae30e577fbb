/*
 * Shows one advert image in a pager with the title bar hidden, then after two seconds opens the
 * web page screen and closes itself. The image comes from the "imagePath" intent extra.
 * getIntentParams puts it into imagePaths, and initLayout then builds the pager from that list, so
 * initLayout needs the list already filled.
 */
package com.obvalin.cqbys.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.adapter.SplashAdapter;
import com.obvalin.cqbys.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告界面,显示下载好的广告图片,2秒后进入首页
 */
public class AdvertActivity extends BaseActivity {

	private List<ImageInfo> imagePaths;

	@Override
	public void setMiddleText(TextView middleText) {
		((View) middleText.getParent().getParent()).setVisibility(View.GONE);
	}

	@Override
	protected void getIntentParams() {
		// Always a one-item list; if the extra is missing, the list holds a single null.
		imagePaths = new ArrayList<ImageInfo>();
		imagePaths.add((ImageInfo) getIntent().getSerializableExtra("imagePath"));
	}

	@Override
	protected void initLayout() {
		setActivityContentView(R.layout.activity_advert);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_advert);
		viewPager.setAdapter(new SplashAdapter(this, imagePaths));
	}

	@Override
	protected void prepareData() {
		// The delayed task opens the web screen and then calls finish, so pressing back there does
		// not return to the advert.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(AdvertActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://wap.portal.example");
				intent.putExtra("isJH", true);
				intent.putExtra("isBreakNative", false);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
}
