package com.jalvirex.mobile.account_pa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.jalvirex.mobile.account_pa.activitys.CameraActivity;
import com.jalvirex.mobile.account_pa.base.PhoneGapActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Each job through PhoneGapActivity's bridge, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Points at the test server's fixed address, so the camera tests' uploads reach startServer's
	 * handler.
	 */
	private static final String UPLOAD = "http://127.0.0.1:18080/upload";
	private Activity activity;
	private HttpServer server;
	/**
	 * A copy-on-write list, because the server's handler thread adds entries while the test thread
	 * reads them.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void launch() throws Exception {
		activity = AppStart.launch();
	}

	@After
	public void stopServer() {
		// server is null when the test started none or already stopped it, as the interface test
		// does.
		if (server != null) {
			server.stop(0);
		}
	}

	/** One page call; the JavaScript the page got back, without the callback id. */
	private String call(String service, String arguments) {
		String js = AppStart.call(activity, service, "run", "cb", arguments);
		// Strips the id, e.g. cordova.callbackSuccess("cb",{"a":1}) becomes
		// cordova.callbackSuccess({"a":1}) and cordova.callbackSuccess("cb") becomes
		// cordova.callbackSuccess().
		return js == null ? null : js.replace("(\"cb\",", "(").replace("(\"cb\")", "()");
	}

	private void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/", exchange -> {
			// The whole body is read so that its length goes into the record. Missing Cookie or
			// clientinfo headers appear as "null".
			byte[] body = exchange.getRequestBody().readAllBytes();
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie")
					+ " " + exchange.getRequestHeaders().getFirst("clientinfo") + " " + body.length);
			// Declares 8 bytes, exactly the length of {"ok":1}. Closing the exchange then ends the
			// response.
			exchange.sendResponseHeaders(200, 8);
			exchange.getResponseBody().write("{\"ok\":1}".getBytes());
			exchange.close();
		});
		server.start();
	}

	/** The device's media scanner, which Android asks about an app's file:// photo target (below target 30). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return answer;
		}

		/**
		 * Returning true reports the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations answer with null or zero.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Runs the main looper until the page gets a call of the function. */
	private String waitForPage(String function) throws InterruptedException {
		// Up to 200 rounds of 25 ms, about five seconds, before failing. Each round runs work that
		// background threads posted to the main looper, such as the loadUrl that carries a
		// callback.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(AppStart.webView(activity)).getLastLoadedUrl();
			// Matching the function name as a prefix skips the URL of any earlier call. The full
			// URL, including "javascript:", is returned.
			if (url.startsWith("javascript:" + function)) {
				return url;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + function);
	}

	/**
	 * Builds the one-object argument array. For example, camera("front", "pai", UPLOAD) sets
	 * phototype front and action pai, and always uuid d1, user_id u1, r 123, key k, img_type jpg,
	 * jsessionid S1 and clientinfo android.
	 */
	private static String camera(String phototype, String action, String url) {
		return "[{\"phototype\":\"" + phototype + "\",\"action\":\"" + action + "\",\"uuid\":\"d1\",\"user_id\":\"u1\",\"r\":\"123\","
				+ "\"key\":\"k\",\"img_type\":\"jpg\",\"url\":\"" + url + "\",\"jsessionid\":\"S1\",\"clientinfo\":\"android\"}]";
	}

	@Test
	public void startOpensThePageAndRefusesAnUnknownPlugin() {
		assertTrue(activity instanceof PhoneGapActivity);
		assertEquals("file:///android_asset/www/index.html", shadowOf(AppStart.webView(activity)).getLastLoadedUrl());
		// A service missing from the plugin list is refused at once with an error naming it.
		assertEquals("cordova.callbackError(\"Unknown plugin: NoSuchPlugin\")", call("NoSuchPlugin", "[]"));
	}

	@Test
	public void changeDialogInfoSetsTheBackKeyDialog() {
		// An empty title is refused, and an empty message is refused separately. Each error names
		// the argument's index, and only a valid pair changes the dialog.
		assertEquals("cordova.callbackError(\"参数[0]:对话框标题不能为空\")", call("ChangeDialogInfoPlugin", "[\"\",\"x\"]"));
		assertEquals("cordova.callbackError(\"参数[1]:对话框内容不能为空\")", call("ChangeDialogInfoPlugin", "[\"x\",\"\"]"));
		assertEquals("cordova.callbackSuccess()", call("ChangeDialogInfoPlugin", "[\"退出\",\"再见？\"]"));
		// The key is sent straight to onKeyDown, which builds the dialog from the texts just
		// stored.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("再见？", shadowOf(dialog).getMessage());
		// The dialog delivers a button's click listener through a main-looper message, so idle has
		// to run before finish() has been called.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logicPluginGivesCodeAndR() {
		// The answer carries a code and echoes the rodam argument back as r.
		assertEquals("cordova.callbackSuccess({\"code\":\"8026df6d7dd4b515f4c0721c6499174a\",\"r\":\"20261216\"})",
				call("LogicPlugin", "[{\"rodam\":\"20261216\",\"key\":\"secret\"}]"));
	}

	@Test
	public void deviceFacts() {
		assertEquals("cordova.callbackSuccess({\"version\":1})", call("GetVersionPlugin", "[]"));
		// Robolectric starts with a connected active network. Setting it to null makes NetUtil
		// answer false. available is the string "true" or "false", not a boolean.
		assertEquals("cordova.callbackSuccess({\"available\":\"true\"})", call("IsNetAvailablePlugin", "[]"));
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("cordova.callbackSuccess({\"available\":\"false\"})", call("IsNetAvailablePlugin", "[]"));
		// The phone number is the TelephonyManager's line-1 number, returned as a plain string.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
		assertEquals("cordova.callbackSuccess(\"13800138000\")", call("GetPhoneNoPlugin", "[]"));
	}

	@Test
	public void getLocationTakesGpsElseNetwork() {
		LocationManager manager = activity.getSystemService(LocationManager.class);
		// Both providers are enabled with different latitudes, GPS 30.5 and network 31.25, so the
		// answer shows which provider was used.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location location = new Location(provider);
			location.setLatitude(provider.equals("gps") ? 30.5 : 31.25);
			location.setLongitude(114.25);
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
		assertEquals("cordova.callbackSuccess({\"latitude\":30.5,\"longitude\":114.25})", call("GetLocationPlugin", "[]"));
		// With GPS disabled, the network fix, latitude 31.25, is returned.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals("cordova.callbackSuccess({\"latitude\":31.25,\"longitude\":114.25})", call("GetLocationPlugin", "[]"));
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS enabled but holding no last fix, the answer falls back to the network fix.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		assertEquals("cordova.callbackSuccess({\"latitude\":31.25,\"longitude\":114.25})", call("GetLocationPlugin", "[]"));
	}

	@Test
	public void calendarOpensOnTheDateAndSendsTheSetDate() throws Exception {
		assertEquals("cordova.callbackError(\"参数[0]:类型不能为空\")", call("CalendarPlugin", "[{\"selector\":\"\"}]"));
		// A valid call answers nothing at once and opens a DatePickerDialog instead.
		assertNull(call("CalendarPlugin", "[{\"selector\":\"#d\",\"year\":\"2020\",\"month\":\"05\",\"day\":\"07\"}]"));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = dialog.getDatePicker();
		// Month "05" opens as 4 because DatePicker months count from 0.
		assertArrayEquals(new int[] {2020, 4, 7}, new int[] {picker.getYear(), picker.getMonth(), picker.getDayOfMonth()});
		// 2021, month 0, day 5 is sent back as "2021-01-05", with months counted from 1 and
		// zero-padded.
		dialog.updateDate(2021, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The page gets the original argument object with "date" added, as a single-quoted JSON
		// string.
		assertEquals("javascript:calendarCallback('{\"selector\":\"#d\",\"year\":\"2020\",\"month\":\"05\",\"day\":\"07\",\"date\":\"2021-01-05\"}')",
				waitForPage("calendarCallback"));
	}

	@Test
	public void interfacePluginCallsTheConfiguredServer() throws Exception {
		// An empty function number is refused before any request is made.
		assertEquals("cordova.callbackError(\"参数[0]:功能号不能为空\")", call("InterfacePlugin", "[\"\",{}]"));
		startServer();
		assertEquals("cordova.callbackSuccess()", call("InterfacePlugin", "[\"1001\",{\"user_id\":\"u1\"}]"));
		// The recorded line shows an empty POST to /service carrying neither a Cookie nor a
		// clientinfo header.
		assertEquals("POST /service null null 0", requests.get(0));
		// With the server gone the connection fails, and the plugin reports an error.
		server.stop(0);
		server = null;
		assertTrue(call("InterfacePlugin", "[\"1001\",{}]").startsWith("cordova.callbackError("));
	}

	@Test
	public void closeAppEndsTheProcessWithStatusZero() {
		// Allows everything except exit, which it turns into a SecurityException. The exit status
		// then appears as the error message instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("cordova.callbackError(\"exit 0\")", call("CloseAppPlugin", "[]"));
		} finally {
			// Removes the manager so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void certificateImportedIsFound() throws Exception {
		String pem = new String(Files.readAllBytes(new File(getClass().getResource("/u1.pem").toURI()).toPath()), "UTF-8");
		// Building the argument with JSONObject escapes the PEM's line breaks for the JSON text.
		assertEquals("cordova.callbackSuccess()", call("InitZsPlugin", new JSONArray().put(new JSONObject().put("userId", "u1").put("content", pem)).toString()));
		// A user with a stored certificate gets the media id back, while u2, who has none, gets an
		// empty mediaId.
		assertEquals("cordova.callbackSuccess({\"mediaId\":\"certificate\"})", call("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"certificate\"}]"));
		assertEquals("cordova.callbackSuccess({\"mediaId\":\"\"})", call("FileIsExistsPlugin", "[{\"userId\":\"u2\",\"mediaid\":\"certificate\"}]"));
		// Content that CertificateFactory cannot parse makes the import fail with an error.
		assertTrue(call("InitZsPlugin", "[{\"userId\":\"u2\",\"content\":\"not a certificate\"}]").startsWith("cordova.callbackError("));
		assertEquals("cordova.callbackError(\"参数[0]:用户ID不能为空\")", call("FileIsExistsPlugin", "[{\"userId\":\"\",\"mediaid\":\"certificate\"}]"));
		assertEquals("cordova.callbackError(\"媒体类型不能为空\")", call("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"\"}]"));
	}

	@Test
	public void cameraTakesKeepsAndUploadsThePhoto() throws Exception {
		// Mounted external storage is needed before the plugin starts the camera; the last test
		// shows it doing nothing when storage is removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the authority "media".
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		startServer();
		// The plugin answers with an md5 at once, before any photo is taken.
		assertEquals("cordova.callbackSuccess(\"705f09f5246f935efd5f1f6ce304bc1f\")", call("CarmeraPlugin", camera("front", "pai", UPLOAD)));
		// Robolectric only records started activities, so the test builds CameraActivity from the
		// recorded intent itself.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test stands in for the camera by writing 4 bytes into the EXTRA_OUTPUT file.
		Files.write(new File(output.getPath()).toPath(), "jpeg".getBytes());
		// Data is null, as a camera result may be, since the camera path never reads it.
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The upload runs on CameraActivity's own thread, so the test waits for the callback.
		String js = waitForPage("cameraCallback");
		// The server's {"ok":1} is a string inside the JSON, so its quotes are escaped once by
		// JSON and again for the single-quoted JavaScript literal, giving \\"ok\\" in the page's
		// text.
		assertTrue(js, js.contains("\"phototype\":\"front\",\"md5\":\"705f09f5246f935efd5f1f6ce304bc1f\",\"result\":\"{\\\\\"ok\\\\\":1}\""));
		// The query keeps upload's builder order, and the body length 4 is the "jpeg" bytes
		// written above.
		assertEquals("POST /upload?uuid=d1&user_id=u1&r=123&md5=705f09f5246f935efd5f1f6ce304bc1f&img_type=jpg&phototype=front JSESSIONID=S1 android 4",
				requests.get(0));
		assertTrue(camera.isFinishing());
		// Front, just taken, is reported, while back, never taken for u1, gives an empty mediaId.
		assertEquals("cordova.callbackSuccess({\"mediaId\":\"front\"})", call("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"front\"}]"));
		assertEquals("cordova.callbackSuccess({\"mediaId\":\"\"})", call("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"back\"}]"));
	}

	@Test
	public void cameraCopiesThePickedImageAndReportsAFailedUpload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Action "phone" opens the picker. No server is started, so the upload will fail.
		call("CarmeraPlugin", camera("back", "phone", UPLOAD));
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(activity.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), "picked".getBytes());
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The refused connection is reported under "error".
		assertTrue(waitForPage("cameraCallback").contains("\"error\""));
		File photo = new File(Environment.getExternalStorageDirectory(), "mobiletrader/u1_back.jpg");
		// The copy into mobiletrader/u1_back.jpg happens before the upload, so the file remains
		// after the failure.
		assertEquals("picked", new String(Files.readAllBytes(photo.toPath())));
	}

	@Test
	public void carmeraPluginRefusesBadArgumentsAndNeedsTheSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The checks run in order: photo type, then action, then url, then the action's value, and
		// each has its own message.
		assertEquals("cordova.callbackError(\"参数[0]:照片类别不能为空\")", call("CarmeraPlugin", camera("", "pai", UPLOAD)));
		assertEquals("cordova.callbackError(\"参数[1]:图片来源参数不能为空\")", call("CarmeraPlugin", camera("front", "", UPLOAD)));
		assertEquals("cordova.callbackError(\"上传地址[url]不能为空\")", call("CarmeraPlugin", camera("front", "pai", "")));
		assertEquals("cordova.callbackError(\"参数[1]:图片来源参数不正确 pai:拍照片 phone:从相册选取\")", call("CarmeraPlugin", camera("front", "video", UPLOAD)));
		// With storage removed the plugin answers nothing and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(call("CarmeraPlugin", camera("front", "pai", UPLOAD)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
