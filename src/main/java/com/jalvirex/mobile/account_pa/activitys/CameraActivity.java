/*
 * Takes a photo with the camera or picks one from the gallery into a fixed file on external
 * storage, uploads it and reports the outcome to the page. onCreate works out the target file from
 * the intent's extras and starts the camera or the picker, using the CAMERA_TYPE value as the
 * request code. onActivityResult then moves to a background thread. There it copies a picked image
 * into that file, POSTs the file through upload, and sends a cameraCallback JSON to the page
 * through CarmeraPlugin.staWebview before finishing. The photo field is the only state the two
 * steps share.
 */
package com.jalvirex.mobile.account_pa.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalvirex.mobile.account_pa.phonegap.plugins.CarmeraPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照或从相册选取照片，保存为 mobiletrader/<user_id>_<PHOTO_TYPE>.jpg，上传后通知页面
 */
public class CameraActivity extends Activity {
	/** CAMERA_TYPE: pai 拍照 */
	public static final int TYPE_PAI = 8437760;
	/** CAMERA_TYPE: phone 相册 */
	public static final int TYPE_PHONE = 8437761;

	/**
	 * The upload's source file. It is set in every onCreate, including one after the activity is
	 * recreated, so onActivityResult always has it when the result arrives.
	 */
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The folder sits at the top of external storage and holds every photo this activity
		// keeps.
		File dir = new File(Environment.getExternalStorageDirectory(), "mobiletrader");
		dir.mkdirs();
		// With user_id "u1" and PHOTO_TYPE "front" this gives mobiletrader/u1_front.jpg, so a
		// later photo of the same type for the same user overwrites the earlier one.
		photo = new File(dir, intent.getStringExtra("user_id") + "_" + intent.getStringExtra("PHOTO_TYPE") + ".jpg");
		// A recreated activity has already started the camera or picker, and its result still
		// arrives in onActivityResult, so returning here keeps a second one from being launched.
		if (savedInstanceState != null) {
			return;
		}
		// Any CAMERA_TYPE other than TYPE_PHONE takes the camera path, and so does a missing
		// extra, which defaults to TYPE_PAI.
		if (intent.getIntExtra("CAMERA_TYPE", TYPE_PAI) == TYPE_PHONE) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), TYPE_PHONE);
		} else {
			// The camera writes straight into photo through EXTRA_OUTPUT, so the camera's result
			// intent carries nothing this code reads.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), TYPE_PAI);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Any result other than RESULT_OK ends the activity without a cameraCallback, so the page
		// hears nothing of a cancel.
		if (resultCode != RESULT_OK) {
			// Android creates the capture's file before the camera starts: a cancelled photo leaves it empty
			if (photo.length() == 0) {
				photo.delete();
			}
			finish();
			return;
		}
		// The copy and the network I/O run on this worker thread, and finish() is called from it
		// only after the callback has been sent.
		new Thread() {
			public void run() {
				Intent intent = getIntent();
				String key = "result";
				String answer;
				try {
					// Only a picked image needs copying into photo, because for TYPE_PAI the
					// camera already wrote it there. copy closes both streams.
					if (requestCode == TYPE_PHONE) {
						copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(photo));
					}
					// On success the server's body text becomes the value of "result".
					answer = upload(intent);
				} catch (IOException e) {
					// Any IOException from the copy, the connection or the status check in upload
					// is reported under "error" instead. String.valueOf turns a null message into
					// "null", so org.json keeps the key rather than dropping it.
					key = "error";
					answer = String.valueOf(e.getLocalizedMessage());
				}
				try {
					// For example {"phototype":"front","md5":"…","result":"{\"ok\":1}"}. The
					// server's answer is stored as a string value, so its own quotes arrive
					// escaped.
					JSONObject json = new JSONObject().put("phototype", intent.getStringExtra("PHOTO_TYPE"))
							.put("md5", intent.getStringExtra("md5")).put(key, answer);
					// 转义后放入JS单引号字符串
					String escaped = json.toString().replace("\\", "\\\\").replace("'", "\\'");
					// Backslashes must be doubled before quotes are escaped. The other order would
					// double the backslash just added in front of each quote and break the
					// JavaScript literal.
					CarmeraPlugin.staWebview.sendJavascript("cameraCallback('" + escaped + "')");
				} catch (JSONException e) {
					// A JSON failure only prints the stack trace. The page then gets no callback,
					// but the activity still finishes.
					e.printStackTrace();
				}
				finish();
			}
		}.start();
	}

	/**
	 * POSTs the photo's bytes to url with the request's fields; returns the server's answer.
	 */
	private String upload(Intent intent) throws IOException {
		// The query parameters are added in this fixed order and each value is percent-encoded.
		// Note that the "rodam" extra is sent as parameter r, e.g.
		// ?uuid=d1&user_id=u1&r=123&md5=…&img_type=jpg&phototype=front.
		Uri url = Uri.parse(intent.getStringExtra("url")).buildUpon()
				.appendQueryParameter("uuid", intent.getStringExtra("uuid"))
				.appendQueryParameter("user_id", intent.getStringExtra("user_id"))
				.appendQueryParameter("r", intent.getStringExtra("rodam"))
				.appendQueryParameter("md5", intent.getStringExtra("md5"))
				.appendQueryParameter("img_type", intent.getStringExtra("img_type"))
				.appendQueryParameter("phototype", intent.getStringExtra("PHOTO_TYPE")).build();
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		connection.setRequestMethod("POST");
		// The body is the raw JPEG bytes, not a multipart form, hence the image/jpeg type.
		// setDoOutput is needed before getOutputStream can be used.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "image/jpeg");
		// The session goes along as a JSESSIONID cookie built from the jsessionid extra.
		connection.setRequestProperty("Cookie", "JSESSIONID=" + intent.getStringExtra("jsessionid"));
		connection.setRequestProperty("clientinfo", intent.getStringExtra("clientinfo"));
		// copy closes the connection's output stream, which completes the request body before the
		// response code is read.
		copy(new FileInputStream(photo), connection.getOutputStream());
		// A status of 400 or more, e.g. 500, is thrown as IOException "HTTP 500", which
		// onActivityResult reports under "error".
		if (connection.getResponseCode() >= 400) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(connection.getInputStream(), body);
		// The answer is always decoded as UTF-8, whatever charset the server declares.
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// The loop ends when read returns -1 at end of stream. A read of 0 cannot occur with
			// this 8192-byte buffer.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when reading or writing fails, so callers never close
			// them themselves.
			in.close();
			out.close();
		}
	}
}
