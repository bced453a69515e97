/*
 * Builds share requests for the SG app and sends them through the ISGAPI handle passed in, and
 * also runs that app's login code exchange. shareFriends and shareCircle both pass scene 0 to
 * shareToXL, so they behave the same way. shareToXL picks a media object by share way: an image,
 * text, a game invite carrying a room id and token, or the app icon as the default. Picture-only
 * ways send the full bitmap, while the text-and-image ways and the default send the compressed
 * thumbnail bytes as the image. Load failures are reported to GameChannel as a failed share, and
 * the login helpers call GameChannel from background threads.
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
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SGTextObject;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class ShareToXL {
	/**
	 * Byte cap for thumbnail compression: 128 * 1024 = 131072 bytes, four times the limit used in
	 * ShareToWX.
	 */
	private static final int IMAGE_SIZE = 128 * 1024; // 128kb
	/**
	 * This name differs from the one in ShareToWX, so the two classes never overwrite each other's
	 * asset copy.
	 */
	private static final String ASSETS_SHARE_ONLY_IMAGE_TO_XL_PNG = "assetsShareOnlyImageToXL.png";
	private static final int COMPRESS_QUALITY = 100;

	public static void shareFriends(Context mContext, ISGAPI api, String url, String title, String description,
			String icon_url,
			int type, String roomId, String roomToken) {
		shareToXL(mContext, 0, api, url, title, description, icon_url, type, roomId,
				roomToken);
	}

	public static void shareCircle(Context mContext, ISGAPI api, String url, String title, String description, String icon_url,
			int type,
			String roomId, String roomToken) {
		// Scene 0 again, the same value shareFriends passes.
		shareToXL(mContext, 0, api, url, title, description, icon_url, type, roomId,
				roomToken);
	}

	private static void shareToXL(Context mContext, int scene, ISGAPI api, String url, String title, String description,
			String icon_url,
			int type, String roomId, String roomToken) {
		// With the client missing, the method shows a toast only; it sends no request and gives
		// GameChannel no notification.
		if (!api.isSGAppInstalled()) {
			Toast.makeText(mContext, "您还未安装闲聊客户端", Toast.LENGTH_SHORT).show();
		} else {
			// icon_url must be non-null for every share way, text and invite included, because it
			// is dereferenced here.
			Log.e("obsaza", "shareToXL filePath = " + icon_url.toString());
			Log.e("obsaza", "shareToXL shareWay = " + type);
			SendMessageToSG.Req req = new SendMessageToSG.Req();
			SGMediaMessage msg = new SGMediaMessage();
			msg.title = title;
			msg.description = description;
			Bitmap bitmap = null;
			Bitmap thumb = null;
			// 图片分享则直接使用图片进行分享
			switch (type) {
			case Constant.SHARE_WAY_IMAGE_LOCAL:
				// For example, "assets/img/share.png" is opened from the app's assets as
				// "img/share.png", written out as a PNG, and that copy's path is decoded.
				icon_url = icon_url.startsWith("assets/") ? getAssetsShareOnlyImagePath(mContext,
						icon_url.replace("assets/", "")) : icon_url;
				bitmap = BitmapFactory.decodeFile(icon_url);
				// A null decode, which is also what a failed asset copy leads to, reports failure
				// and skips sendReq.
				if (bitmap == null) {
					GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
					return;
				}
				thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				// The full-size bitmap is the payload in this case, and thumbData is built
				// separately.
				SGImageObject imageObj = new SGImageObject(bitmap);
				msg.mediaObject = imageObj;
				msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
				req.transaction = "t_image";
				break;
			case Constant.SHARE_WAY_IMAGE_URL:
				try {
					URL url2 = new URL(icon_url);
					// This is a blocking download on the caller's thread, and the stream is closed
					// after decoding.
					InputStream in2 = url2.openStream();
					bitmap = BitmapFactory.decodeStream(in2);
					in2.close();
					thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					SGImageObject imageObj2 = new SGImageObject(bitmap);
					msg.mediaObject = imageObj2;
					msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
					req.transaction = "t_image";
				} catch (IOException e1) {
					e1.printStackTrace();
					// IO errors and malformed-URL errors both end here, before any request is
					// sent.
					GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
					return;
				}
				break;
			case Constant.SHARE_WAY_TEXT_AND_IMAGE_URL:
				try {
					URL url1 = new URL(icon_url);
					InputStream in1 = url1.openStream();
					bitmap = BitmapFactory.decodeStream(in1);
					in1.close();
					thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					// Unlike SHARE_WAY_IMAGE_URL, the payload here is the compressed thumbnail
					// bytes, so imageData is assigned only after thumbData has been computed. The
					// url argument is not used.
					SGImageObject image2 = new SGImageObject();
					msg.mediaObject = image2;
					msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
					image2.imageData = msg.thumbData;
					req.transaction = "t_image";
				} catch (IOException e1) {
					e1.printStackTrace();
					GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
					return;
				}
				break;
			case Constant.SHARE_WAY_TEXT_AND_IMAGE_LOCAL:
				icon_url = icon_url.startsWith("assets/") ? getAssetsShareOnlyImagePath(mContext,
						icon_url.replace("assets/", "")) : icon_url;
				bitmap = BitmapFactory.decodeFile(icon_url);
				if (bitmap == null) {
					GameChannel.getInstance().notifyResponseShare(ShareToQQ.getShareResult(Constant.SHARE_RESULT_FAILURE));
					return;
				}
				thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				// Local counterpart of the case above: the decoded bitmap serves only to produce
				// the thumbnail that becomes imageData.
				SGImageObject image1 = new SGImageObject();
				msg.mediaObject = image1;
				msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
				image1.imageData = msg.thumbData;
				req.transaction = "t_image";
				break;
			case Constant.SHARE_WAY_TEXT:
				SGTextObject textobj = new SGTextObject();
				// description becomes the text body, and no bitmap is built.
				textobj.text = description;
				msg.mediaObject = textobj;
				req.transaction = "t_text";
				break;
			// Invite: roomId and roomToken travel in the game object, with the app icon thumbnail
			// bytes as its image.
			case Constant.SHARE_WAY_APP_INVITE:
				thumb = getBitmapFromDrawableImage(mContext, 100, 100, R.mipmap.icon);
				SGGameObject gameObject = new SGGameObject();
				gameObject.roomId = roomId;
				gameObject.roomToken = roomToken;
				msg.mediaObject = gameObject;
				msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
				gameObject.imageData = msg.thumbData;
				req.transaction = "t_game";
				break;
			default:
				// The fallback sends the app icon thumbnail as a plain image. bitmap stays null,
				// so only thumb is recycled below.
				thumb = getBitmapFromDrawableImage(mContext, 100, 100, R.mipmap.icon);
				SGImageObject image3 = new SGImageObject();
				msg.mediaObject = image3;
				msg.thumbData = ImageUtils.getByteFromCompress(thumb, IMAGE_SIZE, true);
				image3.imageData = msg.thumbData;
				req.transaction = "t_image";
				break;
			}
			req.scene = scene;
			req.mediaMessage = msg;
			api.sendReq(req);
			// Recycling happens only after sendReq has been called with the finished request.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
		}
	}

	/**
	 * Returns an exact pixelWidth x pixelHeight center crop of the resource. extractThumbnail
	 * recycles the intermediate full bitmap, so callers own only the result.
	 */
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
		// A ratio below 1 is clamped to a sample size of 1.
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		// 然后再真正去读取图片
		bmp = BitmapFactory.decodeResource(c.getResources(), drawable);
		bmp = ThumbnailUtils.extractThumbnail(bmp, pixelWidth, pixelHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bmp;
	}

	public static void getOpenId(String code) {
		getOpenIdThread(code);
	}

	/**
	 * Exchanges the code on a background thread. An err_code of 0 forwards only the nested data
	 * object, while any other err_code forwards the whole reply tagged LOGIN_FAILURE. A missing
	 * err_code or data key, bad JSON, a null response or a non-200 code sends nothing.
	 */
	public static void getOpenIdThread(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = "https://ssgw.updrips.com/oauth2/accessToken?appid="
						+ AppActivity.xianliao_app_id
						+ "&appsecret=" + AppActivity.xianliao_app_secret
						+ "&code=" + code + "&grant_type=authorization_code";
				HttpResponse resp = HttpUtils.httpGet(strUrl);
				if (resp != null && resp.getResponseCode() == 200) {
					String result = resp.getResponseBody();
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("err_code");
						if (status == 0) {
							json.put("status", Constant.LOGIN_SUCCEED);
							// The status key is put on the outer object, so the forwarded data
							// text does not contain it.
							GameChannel.getInstance().notifyResponseLogin(json.getJSONObject("data").toString());
						} else {
							json.put("status", Constant.LOGIN_FAILURE);
							GameChannel.getInstance().notifyResponseLogin(json.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * Runs the GET on a new thread and forwards the raw body on HTTP 200 only. The callback runs
	 * on that thread.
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
	 * Writes the named asset to a fixed external-storage PNG and returns that path whether or not
	 * the copy worked. A failed copy shows up as decodeFile returning null in shareToXL.
	 */
	private static String getAssetsShareOnlyImagePath(Context context, String originPath) {
		String assetsImagePath = Environment.getExternalStorageDirectory().getPath() + '/'
				+ ASSETS_SHARE_ONLY_IMAGE_TO_XL_PNG;
		if (FileUtils.isFileExist(assetsImagePath)) {
			// Removing the old file first means an asset that cannot be opened leaves no stale
			// image behind to be shared.
			FileUtils.deleteFile(assetsImagePath);
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(originPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			fos = new FileOutputStream(assetsImagePath);
			// PNG output is lossless, so COMPRESS_QUALITY has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, fos);
		} catch (IOException e) {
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
