/*
 * Follows the launch path from the manifest's launcher activity, through advert download, to
 * either the advert pager or the portal web page, with PortalServer providing the advert list and
 * images. startApp launches LogoActivity and waits until two ImageInfo rows in the FinalDb store
 * are marked downloaded. It then advances the main looper two seconds and returns whichever
 * activity was started. assertPortal checks the intent that opens the portal page. The second test
 * seeds an expired row backed by a real image file, then checks expiry refresh and that only the
 * unexpired advert reaches AdvertActivity.
 */
package com.obvalin.cqbys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.obvalin.cqbys.model.ImageInfo;
import com.obvalin.cqbys.ui.AdvertActivity;
import com.obvalin.cqbys.ui.LogoActivity;
import com.obvalin.cqbys.ui.WebViewActivity;
import com.obvalin.portal.PortalServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动页和广告页,门户替身经代理提供广告图
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private PortalServer portal;
	private Application app;
	/**
	 * The launch code saves ImageInfo rows to this store, so the tests both seed rows into it and
	 * read the results back from it.
	 */
	private FinalDb db;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.open();
		app = RuntimeEnvironment.getApplication();
		db = FinalDb.create(app);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** 按清单的启动 Intent 打开启动页,返回 2 秒后打开的界面 **/
	private Intent startApp() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(LogoActivity.class, launch).setup();
		// The downloads finish off the main thread, so the wait is on the database rather than on
		// time. isDownLoad is stored as text, hence the quoted 'true' in the where clause.
		Waits.until(() -> db.findAllByWhere(ImageInfo.class, "isDownLoad='true'").size() == 2);
		// Two seconds of looper time lets the delayed jump out of the launch page fire, so
		// getNextStartedActivity returns the screen it opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertPortal(Intent intent) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://wap.portal.example", intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("isJH", false));
	}

	@Test
	public void firstStartDownloadsAdvertsThenOpensPortal() throws Exception {
		assertPortal(startApp());
		// Advert "1" is one of the two rows the launch downloads; a non-empty file proves the
		// image bytes were actually written.
		ImageInfo saved = db.findById("1", ImageInfo.class);
		assertEquals("true", saved.getIsDownLoad());
		assertEquals("2099-12-31 23:59:59", saved.getExpiretime());
		assertTrue(new File(saved.getFileImage()).length() > 0);
	}

	@Test
	public void listedAgainGetsNewExpiryAndOnlyUnexpiredAdvertIsShown() throws Exception {
		// A real PNG is copied into the cache, so the seeded row points at a file that can be
		// decoded.
		File file = new File(app.getCacheDir(), "old.png");
		Files.copy(PortalServer.class.getResourceAsStream("/portal/advert1.png"), file.toPath());
		ImageInfo old = new ImageInfo();
		old.setId("1");
		old.setIsDownLoad("true");
		old.setFileImage(file.getPath());
		// An expiry in the past makes the seeded advert ineligible at the first launch.
		old.setExpiretime("2000-01-01 00:00:00");
		db.save(old);
		// 图片 1 已过期,不显示;服务器再次列出它,过期时间随之更新
		assertPortal(startApp());
		// The row was not shown at this launch, yet its expiry was still overwritten from the
		// server's listing.
		assertEquals("2099-12-31 23:59:59", db.findById("1", ImageInfo.class).getExpiretime());

		// 再次启动:图片 2 已过期,只显示图片 1
		Intent advert = startApp();
		assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
		// The "imagePath" extra carries a whole serialized ImageInfo. Its file path equals the
		// seeded copy, so the row kept its existing file.
		ImageInfo shown = (ImageInfo) advert.getSerializableExtra("imagePath");
		assertEquals("1", shown.getId());
		assertEquals(file.getPath(), shown.getFileImage());

		Activity activity = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get();
		// The pager has one page because only one advert is unexpired.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_advert)).getAdapter().getCount());
		// After two more seconds the advert screen opens the portal page and finishes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertPortal(shadowOf(app).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
