/*
 * Robolectric tests of the login, pay, share, web page and launch-link paths between GameChannel,
 * AppActivity and the SDK objects AppActivity holds. A request goes in through a GameChannel call
 * that carries a Lua callback id. The test then reads what reached the SDK: WXApiStandIn.sent,
 * Tencent.pendingAction and pendingParams, or SGApiStandIn.sent. Next it plays the SDK's answer,
 * either by starting an entry activity through answer() or by calling onActivityResult, and checks
 * the JSON that lua(id) gives. Shares depend on which apps are installed, so install() must run
 * before a request that needs an app.
 */
package com.lanberix.lele;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.lanberix.lele.sgapi.SGEntryActivity;
import com.lanberix.lele.wxapi.WXEntryActivity;
import com.lanberix.lele.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.obsaza.market.export.GameChannel;
import org.obsaza.market.export.ShareToWX;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.xianliao.im.sdk.api.SGApiStandIn;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class SdkTest extends AppTestBase {

    /**
     * Makes the package manager report packageName as installed. WXApiStandIn.isWXAppInstalled
     * looks the app up with getPackageInfo, so that check then passes.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the newest request in an SDK's sent list. If nothing was sent, get(-1) throws and
     * the test fails.
     */
    private static <T> T lastSent(List<T> sent) {
        return sent.get(sent.size() - 1);
    }

    /** Starts an SDK's answer activity as the SDK would, with its answer in the extras. */
    private static void answer(Class<? extends Activity> entry, String type, int errCode) {
        // Only create() runs. The extras are the ones WXApiStandIn.handleIntent reads: type picks
        // auth, message or pay, and errCode becomes the Resp's errCode.
        Robolectric.buildActivity(entry, new Intent().putExtra("type", type).putExtra("errCode", errCode)).create();
    }

    /**
     * Builds the share JSON with shareType 1, a fixed title and description, roomId 8801 and
     * roomToken tk. Only url, shareWay and filePath vary between tests. The values are pasted in
     * unescaped, so they must hold no quote or backslash.
     */
    private static String share(String url, int shareWay, String filePath) {
        return "{\"shareType\":1,\"url\":\"" + url + "\",\"title\":\"Room\",\"description\":\"Join\",\"filePath\":\""
                + filePath + "\",\"shareWay\":" + shareWay + ",\"roomId\":\"8801\",\"roomToken\":\"tk\"}";
    }

    @Test
    public void roomNumberComesFromTheLaunchUriAndFromAnInvite() {
        // The link carrying roomId=123456 must resolve to AppActivity. The running activity is
        // then taken down and a new one is built from the link, because the room number is read
        // from the launch intent.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("lele://join?roomId=123456"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo opens = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        assertEquals(AppActivity.class.getName(), opens.name);
        launch.setClassName(opens.packageName, opens.name);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        app = controller.get();
        assertEquals("123456", AppActivity.getJoinRoomNumber());
        // A later intent that carries a roomId extra must replace the number through newIntent.
        controller.newIntent(new Intent().putExtra("roomId", "654321"));
        assertEquals("654321", AppActivity.getJoinRoomNumber());
    }

    @Test
    public void webPageShowsHandsItsUrlsToLuaAndCloses() throws Exception {
        // Opening a page with callback 60 must start WebViewBridge. Its WebView is the first child
        // of the content view and must have loaded the URL.
        GameChannel.toOpenWebPage("https://example.com/page", 60);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewBridge.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebViewBridge> page = Robolectric.buildActivity(WebViewBridge.class, intent).setup();
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lele://close?x=1");
        assertEquals("{\"cmd\":\"urlHandler\",\"url\":\"lele:\\/\\/close?x=1\"}", lua(60));
        // toCloseWebPage must finish the page activity.
        GameChannel.toCloseWebPage();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void openWebByTbsStartsTheBrowser() {
        GameChannel.openWebByTBS();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void weChatLoginCancelledReachesTheLoginCallback() throws Exception {
        // Login type 1 sends a SendAuth.Req with scope snsapi_userinfo. A cancel answer, errCode
        // -2 (ERR_USER_CANCEL), must give status -1.
        GameChannel.requestLogin("{\"loginType\":1}", 61);
        SendAuth.Req req = (SendAuth.Req) lastSent(((WXApiStandIn) AppActivity.wx_api).sent);
        assertEquals("snsapi_userinfo", req.scope);
        answer(WXEntryActivity.class, "auth", -2);
        assertEquals("{\"status\":-1}", lua(61));
    }

    @Test
    public void qqLoginAnswerReachesTheLoginCallback() throws Exception {
        // Type 2 goes through Tencent.login, which shows as pendingAction "login". The answer
        // arrives through onActivityResult with request code 11101, and the callback must get the
        // response JSON with status 1 added.
        GameChannel.requestLogin("{\"loginType\":2}", 62);
        assertEquals("login", Tencent.pendingAction);
        app.onActivityResult(11101, Activity.RESULT_OK,
                new Intent().putExtra("response", "{\"ret\":0,\"openid\":\"OPENID\"}"));
        assertEquals("{\"ret\":0,\"openid\":\"OPENID\",\"status\":1}", lua(62));
    }

    @Test
    public void xianliaoLoginWithoutTheAppAnswersFailure() throws Exception {
        // Type 3 with no xianliao app installed must answer status 0 straight away, since install
        // is never called in this test.
        GameChannel.requestLogin("{\"loginType\":3}", 63);
        assertEquals("{\"status\":0}", lua(63));
    }

    @Test
    public void weChatPaySendsThePayReqAndItsAnswerReachesThePayCallback() throws Exception {
        // Each field of the pay JSON must land one to one in the PayReq. appId is the only
        // exception and is taken from AppActivity's WeChat id. A pay answer with errCode 0 must
        // give status 1 together with payChannel 1.
        GameChannel.requestPay("{\"payChannel\":1,\"partnerId\":\"p1\",\"prepayId\":\"wx01\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n0\",\"timeStamp\":\"1700000000\",\"sign\":\"S1\"}", 64);
        PayReq req = (PayReq) lastSent(((WXApiStandIn) AppActivity.wx_api).sent);
        assertArrayEquals(new String[] {"wx_app_id_placeholder", "p1", "wx01", "Sign=WXPay", "n0", "1700000000", "S1"},
                new String[] {req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign});
        answer(WXPayEntryActivity.class, "pay", 0);
        assertEquals("{\"status\":1,\"payChannel\":1}", lua(64));
    }

    @Test
    public void aliPayAnswersUnpaidUnlessPaid() throws Exception {
        // With nothing queued, PayTask answers 6001, which must map to status 0. setNextResult
        // queues 9000 for the next payV2 only, and that must map to status 1.
        GameChannel.requestPay("{\"payChannel\":2,\"payInfo\":\"order=1\"}", 65);
        assertEquals("{\"status\":0,\"payChannel\":2}", lua(65));
        PayTask.setNextResult("9000", "paid");
        GameChannel.requestPay("{\"payChannel\":2,\"payInfo\":\"order=2\"}", 66);
        assertEquals("{\"status\":1,\"payChannel\":2}", lua(66));
    }

    @Test
    public void sendCodePassesTheServersBodyToTheLoginCallback() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress. The
        // handler echoes the request's query as JSON, so callback 67 must get exactly
        // {"query":"code=C1"}.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/code", exchange -> {
            byte[] body = ("{\"query\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The login request comes first, so 67 is the login callback that SendCode's answer
            // goes to.
            GameChannel.requestLogin("{\"loginType\":1}", 67);
            ShareToWX.SendCode("http://127.0.0.1:" + server.getAddress().getPort() + "/code?code=C1");
            assertEquals("{\"query\":\"code=C1\"}", lua(67));
        } finally {
            // stop(0) sits in finally so the server is stopped even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void weChatWebPageShareIsSentAndAnswered() throws Exception {
        // WeChat must be reported installed before the share is sent. shareWay 1 must pick
        // WXSceneSession (0) and put the URL in a WXWebpageObject. The thumbnail must be non-empty
        // and at most 32 * 1024 bytes.
        install("com.tencent.mm");
        GameChannel.requestShare(share("https://example.com/room", 1, ""), 68);
        SendMessageToWX.Req req = (SendMessageToWX.Req) lastSent(((WXApiStandIn) AppActivity.wx_api).sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.com/room", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
        // A message answer with errCode 0 must give status 1.
        answer(WXEntryActivity.class, "message", 0);
        assertEquals("{\"status\":1}", lua(68));
    }

    @Test
    public void qqAssetsImageShareIsSentAndAnswered() throws Exception {
        // shareWay 2 with an assets path must go to shareToQQ with req_type 5 and an imageLocalUrl
        // file that has content, so the assets image must have been copied out first. Request code
        // 10103 then carries QQ's answer.
        GameChannel.requestShareQQ(share("https://example.com/room", 2, "assets/share.png"), 69);
        assertEquals("shareToQQ", Tencent.pendingAction);
        Bundle params = Tencent.pendingParams;
        assertEquals(5, params.getInt("req_type"));
        assertTrue(new File(params.getString("imageLocalUrl")).length() > 0);
        app.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        assertEquals("{\"status\":1}", lua(69));
    }

    @Test
    public void imageSharesWhoseImageCannotBeHadDoNotCrash() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is not there decodes to null, as on a phone
        // Storage is reported as mounted for the QQ part. A path outside assets must be passed
        // through unchanged as imageLocalUrl, even though the file does not exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameChannel.requestShareQQ(share("https://example.com/room", 2, "/no/such.png"), 71);
        assertEquals("/no/such.png", Tencent.pendingParams.getString("imageLocalUrl"));
        // The assets image cannot be copied where there is no storage, so the share answers failure.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/no/such/storage"));
        // Both apps are installed, so the failure can only come from the image. The WeChat share
        // with shareWay 2 and the xianliao share with shareWay 5 each need the copied assets
        // image, and each must answer status 0.
        install("com.tencent.mm");
        install("org.xianliao");
        GameChannel.requestShare(share("https://example.com/room", 2, "assets/share.png"), 72);
        assertEquals("{\"status\":0}", lua(72));
        GameChannel.requestShareXL(share("https://example.com/room", 5, "assets/share.png"), 73);
        assertEquals("{\"status\":0}", lua(73));
    }

    @Test
    public void xianliaoGameInviteIsSentAndAnswered() throws Exception {
        // shareWay 7 must send a SGGameObject that carries share()'s roomId 8801 and roomToken tk
        // plus non-empty image bytes. A cancel answer of -2 must give status -1.
        install("org.xianliao");
        GameChannel.requestShareXL(share("https://example.com/room", 7, ""), 70);
        SendMessageToSG.Req req = (SendMessageToSG.Req) lastSent(((SGApiStandIn) AppActivity.xl_api).sent);
        SGGameObject game = (SGGameObject) req.mediaMessage.mediaObject;
        assertEquals("8801 tk", game.roomId + " " + game.roomToken);
        assertTrue(game.imageData.length > 0);
        answer(SGEntryActivity.class, "message", -2);
        assertEquals("{\"status\":-1}", lua(70));
    }
}
