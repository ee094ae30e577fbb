package com.obvalin.cqbys.ui;

import android.app.Activity;

/**
 * 下载新版本界面
 */
public class DownloadAppActivity extends Activity {
}
