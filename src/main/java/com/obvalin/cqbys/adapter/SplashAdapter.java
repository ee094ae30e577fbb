/*
 * Pages a ViewPager through images stored as local files, one page per ImageInfo. Each file is
 * decoded into a bitmap when its page is created, and the page view is removed when the pager
 * drops it.
 */
package com.obvalin.cqbys.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.model.ImageInfo;

import java.util.List;

public class SplashAdapter extends PagerAdapter {
	private Context context;
	private List<ImageInfo> imagePaths;

	public SplashAdapter(Context context, List<ImageInfo> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
	}

	/**
	 * Only swaps the list reference. The pager sees the new count after notifyDataSetChanged is
	 * called.
	 */
	public void setItems(List<ImageInfo> imagePaths) {
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		if (imagePaths != null && imagePaths.size() > 0) {
			return imagePaths.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the page key, so an identity check
		// matches a page to its view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_viewpager, null);
		ImageView ivPagerItem = (ImageView) view
				.findViewById(R.id.iv_splash_image);
		// decodeFile returns null for a path it cannot decode, which leaves the page blank.
		ivPagerItem.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position).getFileImage()));
		container.addView(view);
		return view;
	}
}
