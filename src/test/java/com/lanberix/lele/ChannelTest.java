/*
 * Drives each channel module through GameChannel.requestChannel as Lua would. Each test checks the
 * direct return value and, for answers that come later, the calls read back with lua. Each test
 * uses its own function id, and channel builds the callback key key_<id> from it, so the fun_key
 * in each answer can be checked.
 */
package com.lanberix.lele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.obsaza.market.export.GameChannel;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ChannelTest extends AppTestBase {

    private static String channel(String module, String method, String args, int function) {
        // The id goes into the callback key and is also passed as the last argument; answers are
        // read back with lua of the same id.
        return GameChannel.requestChannel(module, "key_" + function, method, args, function);
    }

    @Test
    public void sendBuglyLogWritesTheLineAtItsLevel() {
        // Bugly 4.1.9.3 echoes its log lines to Logcat only in debug mode, whose flag is p.c.
        com.tencent.bugly.proguard.p.c = true;
        // Level 6 is Log.ERROR, so this line is logged at ERROR.
        assertEquals("", channel("LogModule", "SendBuglyLog", "{\"tag\":\"lua\",\"content\":\"boom\",\"level\":6}", 50));
        // With no content and no level, an empty line is logged at INFO, as the second log item
        // checks.
        assertEquals("", channel("LogModule", "SendBuglyLog", "{\"tag\":\"lua\"}", 50));
        com.tencent.bugly.proguard.p.c = false;
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("lua").get(0);
        // Type and message are joined so that one assertion checks both the level and the text.
        assertEquals(Log.ERROR + " boom", error.type + " " + error.msg);
        ShadowLog.LogItem info = ShadowLog.getLogsForTag("lua").get(1);
        assertEquals(Log.INFO + " ", info.type + " " + info.msg);
    }

    @Test
    public void getIspAnswersTheSimOperator() {
        // Sets the SIM operator on the shadow of the same TelephonyManager the app gets from
        // getSystemService.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Test Mobile");
        assertEquals("Test Mobile", channel("MarketModule", "GetISP", "", 51));
    }

    @Test
    public void unknownModuleOrMethodAnswersEmpty() {
        assertEquals("", channel("NoModule", "GetISP", "", 52));
        assertEquals("", channel("MarketModule", "NoMethod", "", 52));
    }

    @Test
    public void pingAnswersEverySecondUntilPaused() throws Exception {
        // The start call answers "" at once; the pings then arrive through the Lua callback.
        assertEquals("", channel("PingModule", "startPingServerIP", "{\"ip\":\"127.0.0.1\"}", 53));
        // Two answers in a row show that the ping repeats.
        for (int i = 0; i < 2; i++) {
            JSONObject answer = new JSONObject(lua(53));
            assertEquals("key_53", answer.getString("fun_key"));
            // arg_key holds the ping result as a JSON string inside the JSON answer, so it is
            // parsed a second time.
            JSONObject ping = new JSONObject(answer.getString("arg_key"));
            assertEquals(0, ping.getInt("status"));
            // The delay is only checked to be non-negative, because real timing varies.
            assertTrue(ping.getDouble("delay") >= 0);
        }
        // Pausing the activity is what should stop the pings.
        controller.pause();
        // The first sleep lets a ping that is already under way finish before the calls are
        // counted.
        Thread.sleep(1500);
        int afterPause = Cocos2dxLuaJavaBridge.calls.size();
        Thread.sleep(2500);
        // No new call in 2.5 s, more than two one-second periods, shows that the pinging has
        // stopped.
        assertEquals(afterPause, Cocos2dxLuaJavaBridge.calls.size());
    }

    @Test
    public void voiceRecordsReturnsPlaysAndTellsWhetherItMayRecord() throws Exception {
        // Without RECORD_AUDIO granted, CanRecord answers false.
        assertEquals("false", channel("RecordModule", "CanRecord", "", 54));
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("true", channel("RecordModule", "CanRecord", "", 54));

        // temp.amr in the files dir is the file the recording is expected to use.
        File clip = new File(app.getFilesDir(), "temp.amr");
        channel("RecordModule", "StartRecord", "", 54);
        // Writes known bytes to the recording's file after StartRecord, so StopRecordAndReturn
        // must return exactly their Base64.
        Files.write(clip.toPath(), new byte[] {35, 33, 65, 77, 82, 10});
        assertEquals("IyFBTVIK", channel("RecordModule", "StopRecordAndReturn", "", 54));

        // Registers a 200 ms duration with no preparation delay for the clip's path, so the shadow
        // MediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(200, 0));
        // NO_WRAP keeps the Base64 on one line, since it goes inside a JSON string.
        String audio = Base64.encodeToString("#!AMR\nplay".getBytes(), Base64.NO_WRAP);
        // PlayRecord answers "" at once; the end of playback is reported later through the
        // callback.
        assertEquals("", channel("RecordModule", "PlayRecord", "{\"audioData\":\"" + audio + "\"}", 55));
        // "finish" comes through the callback once playback of the 200 ms clip ends.
        assertEquals("{\"fun_key\":\"key_55\",\"arg_key\":\"finish\"}", lua(55));
        // The file now holds the played audio, decoded from the Base64 that was sent.
        assertEquals("#!AMR\nplay", new String(Files.readAllBytes(clip.toPath())));
    }
}
