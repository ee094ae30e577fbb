/*
 * Builds a demo screen for the BasicActivity hooks. It sets up an AQueryUtil and global bitmap
 * cache limits, then shows a pull-to-refresh XListView filled with fixed strings. It also posts
 * one JSON request whose reply is parsed with Gson. The mAq field is shared state: prepareData
 * needs initAquery to have run first.
 */
package com.mf.example;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.obvalin.mobileframe.R;
import com.obvalin.mobileframe.activity.BasicActivity;
import com.obvalin.mobileframe.common.HttpRequest;
import com.obvalin.mobileframe.model.ResponseObject;
import com.obvalin.mobileframe.util.AQueryUtil;
import com.obvalin.mobileframe.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class DemoActivity extends BasicActivity{

	/**
	 * Created in initAquery and passed to HttpRequest in prepareData; null until initAquery runs.
	 */
	private AQueryUtil mAq;
	private XListView mListview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initAquery() {
		mAq=new AQueryUtil(this);
		// These setters are static on BitmapAjaxCallback, so the limits apply to every later
		// AQuery bitmap load in the process, not just this screen.
		BitmapAjaxCallback.setMaxPixelLimit(30000000);
		BitmapAjaxCallback.setCacheLimit(80);
		BitmapAjaxCallback.setIconCacheLimit(80);
		BitmapAjaxCallback.setPixelLimit(6000000);
	}

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.activity_main);
		mListview = (XListView) this.findViewById(R.id.listview);
		// Both callbacks only show a toast and stop the indicator at once; no data is reloaded or
		// appended.
		mListview.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				Toast.makeText(getApplicationContext(), "下拉刷新", Toast.LENGTH_SHORT).show();
				mListview.stopRefresh("11:30");
			}
			@Override
			public void onLoadMore() {
				Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
				mListview.stopLoadMore();
			}});
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(false);
		// Filled with eleven fixed placeholder rows, a to k, so the list has content without any
		// network data.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

		arrayAdapter.add("aaaaaaaaaaaaa");
		arrayAdapter.add("bbbbbbbbbb");
		arrayAdapter.add("cccccccccccccccc");
		arrayAdapter.add("dddd");
		arrayAdapter.add("eeeeeee");
		arrayAdapter.add("ffffffffffffffffffffffff");
		arrayAdapter.add("gggggggggg");
		arrayAdapter.add("hhhhhh");
		arrayAdapter.add("ii");
		arrayAdapter.add("jjjjjjjjjjjjjjj");
		arrayAdapter.add("kkkkkkkkkkkkk");
		mListview.setAdapter(arrayAdapter);
	}

	@Override
	protected void prepareData() {
		HttpRequest httpRequest=new HttpRequest();
		TestObject param=new TestObject();
		// An empty TestObject is sent as the parameters; mAq must already be set here.
		httpRequest.excuteJson("http://203.0.113.1", param,mAq, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json is handled as a failed connection; otherwise the body goes through
				// toString and is parsed into a ResponseObject.
				if (json != null) {
					Gson gson=new Gson();
					ResponseObject response=gson.fromJson(json.toString(), new TypeToken<ResponseObject>() {
					}.getType());
				} else {
					Toast.makeText(DemoActivity.this,"网络连接失败,请稍候重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void getIntentParams() {
		
	}

}
