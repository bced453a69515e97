/*
 * Builds share requests for WeChat and sends them through the IWXAPI handle the caller passes in,
 * and also runs the login code exchange. shareFriends and shareCircle differ only in the scene
 * constant they pass to shareToWechat. shareToWechat picks a media object by share way, loads a
 * picture from an asset, a file path or a URL, compresses a 100x100 thumbnail and calls sendReq.
 * When a picture cannot be loaded, a share failure is reported to GameChannel and nothing is sent.
 * The login helpers do their HTTP work on new threads and call GameChannel from those threads.
 */
package org.obsaza.market.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lanberix.lele.AppActivity;
import com.lanberix.lele.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.obsaza.common.entity.HttpResponse;
import org.obsaza.common.utils.FileUtils;
import org.obsaza.common.utils.HttpUtils;
import org.obsaza.common.utils.ImageUtils;
import org.obsaza.constants.Constant;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToWX {
	/**
	 * Byte cap passed to ImageUtils.getByteFromCompress for every thumbnail: 32 * 1024 = 32768
	 * bytes.
	 */
	private static final int IMAGE_SIZE = 32 * 1024; // 32kb
	private static final int COMPRESS_QUALITY = 100;
	/**
	 * Fixed file name under external storage, so every asset share overwrites the same single
	 * file.
	 */
	private static final String ASSETS_SHARE_ONLY_IMAGE_TO_WX_PNG = "assetsShareOnlyImageToWX.png";

	public static void shareFriends(Context mContext, IWXAPI api, String url, String title, String description,
			String icon_url, int type) {
		// Passing the scene constant is the only thing that separates this from shareCircle.
		shareToWechat(mContext, SendMessageToWX.Req.WXSceneSession, api, url, title, description, icon_url, type);
	}

	public static void shareCircle(Context mContext, IWXAPI api, String url, String title, String description,
			String icon_url, int type) {
		shareToWechat(mContext, SendMessageToWX.Req.WXSceneTimeline, api, url, title, description, icon_url, type);
	}

	private static void shareToWechat(Context mContext, int scene, IWXAPI iwxapi, String url, String title,
			String description,
			String icon_url,
			int type) {
		// With no client installed, the method only shows a toast and returns. Unlike the load
		// failures below, it does not notify GameChannel.
		if (!iwxapi.isWXAppInstalled()) {
			Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		// icon_url is dereferenced here for every share way, so it must be non-null even for text
		// shares.
		Log.e("obsaza", "shareToWechat filePath = " + icon_url.toString());
		Log.e("obsaza", "shareToWechat shareWay = " + type);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.description = description;
		Bitmap bitmap = null;
		Bitmap thumb = null;
		// 图片分享则直接使用图片进行分享，否则使用网页分享
		switch (type) {
		case Constant.SHARE_WAY_IMAGE_LOCAL:
			// An "assets/" prefix marks a bundled asset. For example, "assets/share.png" is opened
			// as "share.png", copied to external storage, and the copy's path is decoded in its
			// place.
			icon_url = icon_url.startsWith("assets/") ? getAssetsShareOnlyImagePath(mContext,
					icon_url.replace("assets/", "")) : icon_url;
			bitmap = BitmapFactory.decodeFile(icon_url);
			// decodeFile returns null for a missing or undecodable file, and that includes a
			// failed asset copy. The share is then reported as failed and sendReq is skipped.
			if (bitmap == null) {
				GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
				return;
			}
			// The full bitmap becomes the image payload. A 100x100 scaled copy, compressed to at
			// most IMAGE_SIZE bytes, fills thumbData.
			thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			WXImageObject imageObj = new WXImageObject(bitmap);
			msg.mediaObject = imageObj;
			msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
			// buildTransaction adds a time suffix, so each request gets its own transaction id.
			req.transaction = buildTransaction("webpage");
			break;
		case Constant.SHARE_WAY_IMAGE_URL:
			try {
				URL url2 = new URL(icon_url);
				// This is a blocking network read on the calling thread, and the stream is closed
				// after decoding.
				InputStream in2 = url2.openStream();
				bitmap = BitmapFactory.decodeStream(in2);
				in2.close();
				thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				WXImageObject imageObj2 = new WXImageObject(bitmap);
				msg.mediaObject = imageObj2;
				msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
				req.transaction = buildTransaction("webpage");
			} catch (IOException e1) {
				e1.printStackTrace();
				// Both network errors and malformed-URL errors end here; a failure is reported and
				// the method returns before sendReq.
				GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
				return;
			}
			break;
		// Link card: the downloaded image only supplies the thumbnail, and the page url is the
		// payload.
		case Constant.SHARE_WAY_TEXT_AND_IMAGE_URL:
			try {
				URL url1 = new URL(icon_url);
				InputStream in1 = url1.openStream();
				bitmap = BitmapFactory.decodeStream(in1);
				in1.close();
				thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				WXWebpageObject webpageObject1 = new WXWebpageObject();
				webpageObject1.webpageUrl = url;
				msg.mediaObject = webpageObject1;
				msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
				req.transaction = buildTransaction("webpage");
			} catch (IOException e1) {
				e1.printStackTrace();
				GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
				return;
			}
			break;
		// Same link card as the URL variant, except the thumbnail comes from a local file or an
		// asset copy.
		case Constant.SHARE_WAY_TEXT_AND_IMAGE_LOCAL:
			icon_url = icon_url.startsWith("assets/") ? getAssetsShareOnlyImagePath(mContext,
					icon_url.replace("assets/", "")) : icon_url;
			bitmap = BitmapFactory.decodeFile(icon_url);
			if (bitmap == null) {
				GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
				return;
			}
			thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			WXWebpageObject webpageObject2 = new WXWebpageObject();
			webpageObject2.webpageUrl = url;
			msg.mediaObject = webpageObject2;
			msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
			req.transaction = buildTransaction("webpage");
			break;
		case Constant.SHARE_WAY_TEXT:
			WXTextObject textobj = new WXTextObject();
			// A text share carries description as its body. No thumbnail is built, and both
			// bitmaps stay null.
			textobj.text = description;
			msg.mediaObject = textobj;
			req.transaction = buildTransaction("text");
			break;
		default:
			// Any other share way sends a link with the app icon as its thumbnail, so bitmap stays
			// null.
			thumb = getBitmapFromDrawableImage(mContext, 100, 100, R.mipmap.icon);
			WXWebpageObject webpageObject3 = new WXWebpageObject();
			webpageObject3.webpageUrl = url;
			msg.mediaObject = webpageObject3;
			msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
			req.transaction = buildTransaction("webpage");
			break;
		}

		req.scene = scene;
		req.message = msg;
		iwxapi.sendReq(req);
		// Bitmaps are recycled only after sendReq has been called. thumbData was already converted
		// to a byte array.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (thumb != null && !thumb.isRecycled()) {
			thumb.recycle();
		}
	}

	private static String buildTransaction(String type) {
		// For example, "text" at time 12345 gives "text12345"; a null type falls back to the
		// "webpage" prefix.
		return ((type == null) ? "webpage" : type) + System.currentTimeMillis();
	}

	private static Bitmap getBitmapFromDrawableImage(Context c, int pixelWidth, int pixelHeight, int drawable) {
		// 压缩图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeResource(c.getResources(), drawable);
		options.inJustDecodeBounds = false;
		// 计算宽高和预设宽高的比例，取较小者
		int heightRatio = options.outHeight / pixelHeight;
		int widthRatio = options.outWidth / pixelWidth;
		int sampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
		// A zero ratio is clamped to 1, the smallest valid sample size.
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		// 然后再真正去读取图片
		bmp = BitmapFactory.decodeResource(c.getResources(), drawable);
		// extractThumbnail center-crops and scales to exactly pixelWidth x pixelHeight. With
		// OPTIONS_RECYCLE_INPUT it also recycles the decoded full bitmap, so only the returned
		// thumbnail needs recycling.
		bmp = ThumbnailUtils.extractThumbnail(bmp, pixelWidth, pixelHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bmp;
	}

	public static void getOpenId(String code) {
		getOpenIdThread(code);
	}

	/**
	 * Exchanges an authorization code on a background thread. Only an HTTP 200 reply that parses
	 * as JSON reaches GameChannel, with a status field added. A null response, any other code or
	 * bad JSON produces no callback.
	 */
	public static void getOpenIdThread(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppActivity.weixin_app_id
						+ "&secret=" + AppActivity.weixin_app_secret
						+ "&code=" + code + "&grant_type=authorization_code";
				HttpResponse resp = HttpUtils.httpGet(strUrl);
				if (resp != null && resp.getResponseCode() == 200) {
					String result = resp.getResponseBody();
					try {
						JSONObject json = new JSONObject(result);
						json.put("status", Constant.LOGIN_SUCCEED);
						GameChannel.getInstance().notifyResponseLogin(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * Fetches whatever URL it is given on a new thread and forwards the raw body to
	 * notifyResponseLogin on HTTP 200. Every other outcome is silent.
	 */
	public static void SendCode(final String strUrl) {
		new Thread() {
			public void run() {
				HttpResponse resp = HttpUtils.httpGet(strUrl);

				if (resp != null && resp.getResponseCode() == 200) {
					String result = resp.getResponseBody();
					GameChannel.getInstance().notifyResponseLogin(result);
				}
			}
		}.start();
	}

	/**
	 * Copies a bundled asset to a fixed external-storage PNG so it can be loaded by file path. The
	 * path is returned even when opening, decoding or writing fails, so callers detect failure
	 * through decodeFile returning null.
	 */
	private static String getAssetsShareOnlyImagePath(Context context, String originPath) {
		String assetsImagePath = Environment.getExternalStorageDirectory().getPath() + '/'
				+ ASSETS_SHARE_ONLY_IMAGE_TO_WX_PNG;
		if (FileUtils.isFileExist(assetsImagePath)) {
			// Deleting first means that if the asset cannot be opened, no older image is left at
			// the path to be shared in its place.
			FileUtils.deleteFile(assetsImagePath);
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(originPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			fos = new FileOutputStream(assetsImagePath);
			// PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, fos);
		} catch (IOException e){
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return assetsImagePath;
	}

}
