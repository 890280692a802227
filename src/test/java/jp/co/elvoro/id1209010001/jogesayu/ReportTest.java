/*
 * Sends the launch report and the inquiry form to a local ReportServer that appends each post to a
 * temporary file, then reads that file back. setUp starts the server on a free port and sets the
 * report URL property to it; tearDown stops it. posted polls the file while idling the main
 * looper, so results from background posting reach the screen before the toast and field checks.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.elvoro.id1209010001.R;
import stub.server.ReportServer;

/** The launch report and the inquiry form, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	ReportServer server;
	Path posts;

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
		posts = Files.createTempFile("posts", ".txt");
		// Port 0 lets the system pick a free port, which getPort then reports.
		server = new ReportServer(0, posts);
		System.setProperty("jogesayu.report.url", "http://127.0.0.1:" + server.getPort() + "/t/a/");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What the server kept, once it holds expected or 5 s have passed. */
	private String posted(String expected) throws Exception {
		String kept = "";
		// Returns whatever is kept after at most 100 passes of 50 ms, so a check that a post is
		// absent waits the full 5 s.
		for (int i = 0; i < 100 && !kept.contains(expected); i++) {
			Thread.sleep(50);
			// Idling the main looper lets callbacks posted from the sending thread run before the
			// file is read.
			AppHost.idle(0);
			kept = new String(Files.readAllBytes(posts), StandardCharsets.UTF_8);
		}
		return kept;
	}

	private Activity typedInquiry() {
		Activity info = AppHost.open(InfoActivity.class, null);
		((EditText) info.findViewById(R.id.inf_name)).setText("山田");
		((EditText) info.findViewById(R.id.inf_email)).setText("yamada@mail.example");
		((EditText) info.findViewById(R.id.inf_content)).setText("面白い");
		// Submits the filled form.
		info.findViewById(R.id.sendContent).performClick();
		return info;
	}

	private static String text(Activity info, int id) {
		return ((EditText) info.findViewById(id)).getText().toString();
	}

	@Test
	public void launchReportReachesTheServer() throws Exception {
		// Only building SplashActivity is needed for its launch report, which carries api=14356.
		Robolectric.buildActivity(SplashActivity.class).setup();
		String kept = posted("api=14356");
		assertTrue(kept, kept.contains("api=14356"));
		assertTrue(kept.contains("device_platform=Android"));
	}

	@Test
	public void inquiryReachesTheServerAndClearsTheFields() throws Exception {
		Activity info = typedInquiry();
		String kept = posted("api=24356");
		assertTrue(kept, kept.contains("api=24356"));
		// The fields go out as labelled lines joined by newlines, the labels padded with
		// full-width spaces.
		assertTrue(kept.contains("お名前　　　　　　: 山田\nメールアドレス　　: yamada@mail.example\n内容　　　　　　　: 面白い"));
		// After a successful send the thanks toast shows and every field is emptied.
		assertEquals(info.getString(R.string.thanktext), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info, R.id.inf_name));
		assertEquals("", text(info, R.id.inf_email));
		assertEquals("", text(info, R.id.inf_content));
	}

	@Test
	public void inquiryWithoutNetworkPostsNothingSaysSoAndKeepsTheText() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no wifi and no mobile network info the app sees no connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Activity info = typedInquiry();
		// Nothing with api= may reach the server, the failure toast shows, and the typed text
		// stays.
		assertFalse(posted("api=").contains("api="));
		assertEquals("Data connection not available. Please check data connection and try again",
				ShadowToast.getTextOfLatestToast());
		assertEquals("山田", text(info, R.id.inf_name));
		assertEquals("yamada@mail.example", text(info, R.id.inf_email));
		assertEquals("面白い", text(info, R.id.inf_content));
	}
}
