/*
 * Sends shares to QQ friends or to Qzone through the Tencent SDK, choosing the request fields from
 * the share type, and reports each SDK result as a JSON status to GameChannel. The two public
 * entry points both go through shareToQQ. It copies local, asset, remote or bundled-icon images
 * into fixed PNG files in the external storage root, then passes their paths in a Bundle.
 * Text-only shares skip the SDK and send a plain-text intent aimed at QQ instead. One static
 * listener, rebuilt whenever the calling activity changes, receives SDK callbacks, shows a toast
 * and reports the status through getShareResult.
 */
package org.obsaza.market.export;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lanberix.lele.AppActivity;
import com.lanberix.lele.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.obsaza.common.utils.FileUtils;
import org.obsaza.constants.Constant;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToQQ {
	
	/**
	 * Bitmap.compress ignores the quality argument for PNG, which is lossless, so this value does
	 * not change the output of any of the four copy helpers.
	 */
	private static final int COMPRESS_QUALITY = 100;
	/**
	 * Each copy helper writes to its own fixed name in the external storage root and deletes any
	 * older file first. Shares of different kinds therefore keep separate files, but a new share
	 * of the same kind replaces the previous copy.
	 */
	private static final String SHARE_TO_QQ_PNG = "shareToQQ.png";
	private static final String SHARE_ONLY_IMAGE_TO_QQ_PNG = "shareOnlyImageToQQ.png";
	private static final String URL_SHARE_TO_QQ_PNG = "urlShareToQQ.png";
	private static final String ASSETS_SHARE_ONLY_IMAGE_TO_QQ_PNG = "assetsShareOnlyImageToQQ.png";
	/**
	 * Shared by every share call; null until the first share, and it holds a reference to the
	 * activity it was built with.
	 */
	private static ShareListener shareListener = null;
	
	
	/**
	 * Wraps the status in {"status": n}, where n is 1 for complete, 0 for error and -1 for cancel,
	 * as sent by ShareListener, by the SDKs' answer activities (wxapi, sgapi), and by ShareToWX and
	 * ShareToXL when a share's image cannot be had.
	 */
	public static String getShareResult(int status){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Shares to QQ friends. filePath must be non-null for every type, since shareToQQ dereferences
	 * it while logging, and type decides whether it is read as a local path, an "assets/" path or
	 * a remote URL.
	 */
	public static void shareFriends(AppActivity activity, Tencent tencent, String url, String title,
			String description, String filePath, int type) {
		shareToQQ(activity, Constant.SHARE_TO_FRIENDS, tencent, url, title, description, filePath, type);
	}

	/**
	 * Shares to Qzone with the same parameters and the same non-null rule for filePath.
	 */
	public static void shareCircle(AppActivity activity, Tencent tencent, String url, String title,
			String description, String filePath, int type) {
		shareToQQ(activity, Constant.SHARE_TO_CIRCLE, tencent, url, title, description, filePath, type);
	}

	private static void shareToQQ(AppActivity activity, int way, Tencent tencent, String url, String title,
			String description, String filePath, int type) {
		Log.e("sharebridge", "shareToQQ filePath = " + filePath.toString());
		Log.e("sharebridge", "shareToQQ shareWay = " + type);
		Bundle params = new Bundle();
		// The listener is kept and made again when the activity changes, so toasts use the
		// current activity.
		if (null == shareListener || shareListener.activity != activity) {
			shareListener = new ShareListener(activity);
		}
		// For friends, req_type 5 marks an image-only request and 1 a request with text and a
		// link; cflag 2 is put on every friends request that reaches the SDK.
		if (way == Constant.SHARE_TO_FRIENDS) {
			switch (type) {
			case Constant.SHARE_WAY_IMAGE_LOCAL: { // local or assets image only
				String filepath = "";
				// The "assets/" text is removed before opening through the AssetManager, e.g.
				// "assets/img/share.png" becomes "img/share.png".
				if (filePath.startsWith("assets/")) {
					filepath = filePath.replace("assets/", "");
					filepath = getAssetsShareOnlyImagePath(activity, filepath);
				} else {
					filepath = getShareOnlyImagePath(filePath);
				}
				params.putString("imageLocalUrl", filepath);
				params.putInt("req_type", 5);
				break;
			}
			case Constant.SHARE_WAY_IMAGE_URL: { // remote image only, downloaded to a local file first
				String filepath = getUrlShareOnlyImagePath(filePath);
				params.putString("imageLocalUrl", filepath);
				params.putInt("req_type", 5);
				break;
			}
			// The remote URL goes straight to the SDK under imageUrl, with no download or local
			// copy.
			case Constant.SHARE_WAY_TEXT_AND_IMAGE_URL: { // remote image with text
				params.putString("imageUrl", filePath);
				params.putInt("req_type", 1);
				break;
			}
			case Constant.SHARE_WAY_TEXT_AND_IMAGE_LOCAL: { // local or assets image with text
				String filepath = "";
				if (filePath.startsWith("assets/")) {
					filepath = filePath.replace("assets/", "");
					filepath = getAssetsShareOnlyImagePath(activity, filepath);
				} else {
					filepath = getShareOnlyImagePath(filePath);
				}
				params.putString("imageLocalUrl", filepath);
				params.putInt("req_type", 1);
				break;
			}
			// Text-only shares bypass the SDK and the listener, so no status is reported to
			// GameChannel for them.
			case Constant.SHARE_WAY_TEXT: { // text only
				shareQQOnlyText(activity, description);
				return;
			}
			// Any type not listed falls back to the app icon resource, copied to a PNG, as the
			// image.
			default: {
				String shareImageToQQFilePath = getShareImagePath(activity, R.mipmap.icon);
				params.putString("imageLocalUrl", shareImageToQQFilePath);
				params.putInt("req_type", 1);
				break;
			}
			}
			params.putString("targetUrl", url);
			params.putString("title", title);
			params.putString("summary", description);
			params.putInt("cflag", 2);
			tencent.shareToQQ(activity, params, shareListener);
		} else if (way == Constant.SHARE_TO_CIRCLE) {
			// Every Qzone request ends with req_type 1 and a one-item picture list built from
			// filePath. Cases that copy an image reassign filePath to the copy so the list holds
			// the local file, while URL cases leave the remote URL in it.
			switch (type) {
			case Constant.SHARE_WAY_IMAGE_URL: {
				// This string is later replaced by the list put under the same imageUrl key, since
				// a Bundle keeps one value per key.
				params.putString("imageUrl", filePath);
				break;
			}
			case Constant.SHARE_WAY_TEXT_AND_IMAGE_URL: {
				params.putString("imageUrl", filePath);
				break;
			}
			case Constant.SHARE_WAY_TEXT: {
				shareQQOnlyText(activity, description);
				break;
			}
			case Constant.SHARE_WAY_TEXT_AND_IMAGE_LOCAL: {
				String filepath = "";
				if (filePath.startsWith("assets/")) {
					filepath = filePath.replace("assets/", "");
					filepath = getAssetsShareOnlyImagePath(activity, filepath);
				} else {
					filepath = getShareOnlyImagePath(filePath);
				}
				params.putString("imageLocalUrl", filepath);
				filePath = filepath;
				break;
			}
			case Constant.SHARE_WAY_IMAGE_LOCAL: {
				String filepath = "";
				if (filePath.startsWith("assets/")) {
					filepath = filePath.replace("assets/", "");
					filepath = getAssetsShareOnlyImagePath(activity, filepath);
					params.putString("imageLocalUrl", filepath);
				} else {
					filepath = getShareOnlyImagePath(filePath);
					params.putString("imageLocalUrl", filepath);
				}
				filePath = filepath;
				break;
			}
			default: {
				String shareImageToQQFilePath = getShareImagePath(activity, R.mipmap.icon);
				params.putString("imageLocalUrl", shareImageToQQFilePath);
				filePath = shareImageToQQFilePath;
				break;
			}
			}
			params.putString("targetUrl", url);
			params.putString("title", title);
			params.putString("summary", description);
			params.putInt("req_type", 1);
			// For example, for "assets/a.png" with a local-image type, the list holds the path of
			// the assets copy in external storage, not the original string.
			ArrayList<String> pics = new ArrayList<String>();
			pics.add(filePath);
			params.putStringArrayList("imageUrl", pics);
			tencent.shareToQzone(activity, params, shareListener);
		}
	}

	/**
	 * Downloads and decodes the image on the calling thread. If external storage is not mounted,
	 * or the download fails, it returns the remote URL unchanged instead of a local path.
	 */
	private static String getUrlShareOnlyImagePath(String filePath) {
		// Starts as the remote URL, so the URL is what comes back unless the PNG write completes.
		String shareImageToQQPath = filePath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String urlShareOnlyImageToQQPath = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ URL_SHARE_TO_QQ_PNG;
			if (FileUtils.isFileExist(urlShareOnlyImageToQQPath)) {
				// Deleting before the download means a failed download leaves no stale copy from
				// an earlier share at this path.
				FileUtils.deleteFile(urlShareOnlyImageToQQPath);
			}
			FileOutputStream imageOnlyOutputStream = null;
			try {
				URL urlImage = new URL(shareImageToQQPath);
				InputStream imageInputStream = urlImage.openStream();
				Bitmap shareImageOnlyToQQ = BitmapFactory.decodeStream(imageInputStream);
				imageInputStream.close();
				imageOnlyOutputStream = new FileOutputStream(urlShareOnlyImageToQQPath);
				shareImageOnlyToQQ.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, imageOnlyOutputStream);
				// The local path replaces the URL only after compress returns without an
				// exception.
				shareImageToQQPath = urlShareOnlyImageToQQPath;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != imageOnlyOutputStream) {
					try {
						imageOnlyOutputStream.close();
						imageOnlyOutputStream.flush();
						imageOnlyOutputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return shareImageToQQPath;
	}

	/**
	 * If external storage is not mounted, or the file cannot be decoded, the caller's original path
	 * is returned and no copy is made.
	 */
	private static String getShareOnlyImagePath(String filePath) {
		String shareImageToQQPath = filePath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String shareOnlyImageToQQPath = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ SHARE_ONLY_IMAGE_TO_QQ_PNG;
			// The old copy is deleted before decoding, so when decoding fails it is gone too and
			// the original path is returned.
			if (FileUtils.isFileExist(shareOnlyImageToQQPath)) {
				FileUtils.deleteFile(shareOnlyImageToQQPath);
			}
			// Any format the platform can decode is accepted; the copy is always re-encoded as
			// PNG.
			Bitmap shareImageOnlyToQQ = BitmapFactory.decodeFile(filePath);
			if (null == shareImageOnlyToQQ) {
				return shareImageToQQPath;
			}
			FileOutputStream imageOnlyOutputStream = null;
			try {
				imageOnlyOutputStream = new FileOutputStream(shareOnlyImageToQQPath);
				shareImageOnlyToQQ.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, imageOnlyOutputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (null != imageOnlyOutputStream) {
					try {
						imageOnlyOutputStream.close();
						imageOnlyOutputStream.flush();
						imageOnlyOutputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			shareImageToQQPath = shareOnlyImageToQQPath;
		}
		return shareImageToQQPath;
	}

	/**
	 * Copies a drawable resource into its fixed PNG and returns that path. When external storage
	 * is not mounted nothing is written and the empty initial string is returned, which the
	 * callers still put in the Bundle.
	 */
	private static String getShareImagePath(AppActivity activity, int id) {
		String shareImageToQQPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			shareImageToQQPath = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ SHARE_TO_QQ_PNG;
			if (FileUtils.isFileExist(shareImageToQQPath)) {
				FileUtils.deleteFile(shareImageToQQPath);
			}
			Bitmap shareImageToQQ = BitmapFactory.decodeResource(activity.getResources(), id);
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(shareImageToQQPath);
				shareImageToQQ.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, outputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (null != outputStream) {
					try {
						outputStream.close();
						outputStream.flush();
						outputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return shareImageToQQPath;
	}

	/**
	 * Unlike the other helpers it does not check whether external storage is mounted. It returns
	 * the fixed path whether or not the asset was read and written.
	 */
	private static String getAssetsShareOnlyImagePath(Context context, String filePath) {
		String shareOnlyImageToQQPath = Environment.getExternalStorageDirectory().getPath() + File.separator
				+ ASSETS_SHARE_ONLY_IMAGE_TO_QQ_PNG;
		if (FileUtils.isFileExist(shareOnlyImageToQQPath)) {
			FileUtils.deleteFile(shareOnlyImageToQQPath);
		}
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			// filePath is relative to the assets root, because the caller has already removed the
			// "assets/" prefix.
			inputStream = context.getAssets().open(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			outputStream = new FileOutputStream(shareOnlyImageToQQPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, outputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != outputStream) {
				try {
					outputStream.close();
					outputStream.flush();
					outputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return shareOnlyImageToQQPath;
	}

	/**
	 * Sends plain text with no target package, leaving the system to resolve a handler; it is
	 * called only when the QQ chooser comes back null.
	 */
	private static void defaultShareOnlyText(Context context, String description) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		shareIntent.setType("text/plain");
		context.startActivity(shareIntent);
	}

	private static void shareQQOnlyText(Context context, String description) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		shareIntent.setType("text/plain");
		try {
			// The explicit class aims the intent at QQ's JumpActivity, and the chooser wraps it
			// with a title shown to the user.
			shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			Intent chooser = Intent.createChooser(shareIntent, "选择分享途径");
			if (null == chooser) {
				defaultShareOnlyText(context, description);
				return;
			}
			context.startActivity(chooser);
		} catch (Exception e) {
			// If starting the chooser throws, the bare QQ intent is started instead; this call is
			// outside the try, so a second failure propagates to the caller.
			context.startActivity(shareIntent);
		}
	}

	/**
	 * Lists activities that accept a plain-text ACTION_SEND with the default category, matching
	 * default activities only. As an instance method it needs a ShareToQQ object to call.
	 */
	private List<ResolveInfo> getShareTargets(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return infos;
	}

	/**
	 * Receives Tencent SDK callbacks for both friends and Qzone shares. Each callback shows a
	 * toast on the stored activity, then sends the matching status JSON to GameChannel, so each
	 * SDK result yields one notification.
	 */
	private static class ShareListener implements IUiListener {
		private AppActivity activity = null;

		public ShareListener(AppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onError(UiError e) {
			// The toast appends UiError's toString output to the error message.
			Toast.makeText(activity, "分享出错:" + e.toString(), Toast.LENGTH_SHORT).show();
			GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_SUCCEED));
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
			GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_CANCEL));
		}
	}
}
