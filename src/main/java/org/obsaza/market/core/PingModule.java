/*
 * Measures network delay by running the system ping binary on a repeating Timer and reporting each
 * run asynchronously. The "startPingServerIP" call schedules a one-second timer. On each tick,
 * unless the module is paused, it starts a ping process and a daemon ReadThread. The thread parses
 * the average round-trip time and posts a JSON status and delay through GameChannel to the
 * caller's callback. onPause and onResume only toggle a flag that the ticks check, and onDestroy
 * cancels the timer.
 */
package org.obsaza.market.core;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.obsaza.common.utils.JSONUtils;
import org.obsaza.market.base.Method;
import org.obsaza.market.base.Module;
import org.obsaza.market.base.ResponseArgs;
import org.obsaza.market.export.GameChannel;
import org.json.JSONException;
import org.json.JSONObject;

public class PingModule extends Module {

    private static final String TAG = "obsaza";
    /**
     * Host used when the call's arguments have no "ip" key.
     */
    private static final String DEFAULT_IP = "www.baidu.com";
    /**
     * Passed as ping's -i value in seconds, so five probes span about one second, the same as the
     * timer period.
     */
    public static final double PING_INTERVAL_SEC = 0.2;
    public static final int PING_COUNT = 5;
    public static final String COMMAND_EXIT = "exit\n";
    public static final int TIMER_INTERVAL_SEC = 1;

    private static PingModule pingModule = null;

    public static PingModule getInstance() {
        if (pingModule == null) {
            synchronized (PingModule.class) {
                if (pingModule == null) {
                    pingModule = new PingModule();
                }
            }
        }
        return pingModule;
    }

    private Timer pingTimer = null;
    /**
     * Written by onPause and onResume and read on each timer tick.
     */
    private boolean isPause = false;

    public PingModule() {
        super("PingModule");

        this.Register("startPingServerIP", new StartPingServerIP());

        Log.e(TAG, "init PingModule");
    }

    private void startPingTimer(String ip, String callback) {
        // Cancelling first means a repeated start replaces the schedule, host and callback, rather
        // than adding a second timer.
        stopPingTimer();
        pingTimer = new Timer();
        PingTimerTask task = new PingTimerTask(ip, callback);
        // Delay 0 starts the first ping at once. Later pings start every 1000 ms even if an
        // earlier run is still being read, so runs can overlap.
        pingTimer.scheduleAtFixedRate(task, 0, TIMER_INTERVAL_SEC * 1000);
        Log.e(TAG, "startPingTimer");
    }

    private void stopPingTimer() {
        if (null != pingTimer) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start builds a new one.
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    // StartPingServerIP
    public class StartPingServerIP implements Method {
        @Override
        public String Execute(final String args, final String callback) {
            // Returns "" right away. The timer pings once at once and then every second, and each
            // measurement arrives later through the callback.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    String ip = JSONUtils.getString(args, "ip", DEFAULT_IP);
                    startPingTimer(ip, callback);
                }
            });
            return "";
        }
    }

    private void startPingServerIP(String ip, String callback) {
        // While paused the timer keeps ticking but starts nothing, so resuming needs no new call.
        if (!isPause) {
            try {
                // Merging the error stream lets ReadThread log ping's error text along with its
                // normal output.
                Process process = new ProcessBuilder()
                        .command("/system/bin/ping", "-c " + PING_COUNT, "-w " + 1, "-i " + PING_INTERVAL_SEC, ip)
                        .redirectErrorStream(true)
                        .start();
                ReadThread thread = new ReadThread();
                thread.setProcess(process, callback);
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one ping process to the end and sends one JSON result to the callback. setProcess must
     * be called before start, or run does nothing.
     */
    private class ReadThread extends Thread {
        private Process process = null;
        private String callback = null;

        public ReadThread setProcess(Process process, String callback) {
            this.process = process;
            this.callback = callback;
            return this;
        }

        @Override
        public void run() {
            super.run();
            Log.e(TAG, "ReadThread run");
            if (process != null) {
                Log.e(TAG, "ReadThread process != null");
                BufferedReader in = null;
                DataOutputStream out = null;
                try {
                    in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    out = new DataOutputStream(process.getOutputStream());
                    String inputStr = "";
                    // Stays -1 when no line contains "/avg/", and that value is then reported as
                    // the delay.
                    double avg = -1;
                    out.writeBytes(COMMAND_EXIT);
                    out.flush();
                    while ((inputStr = in.readLine()) != null) {
                        Log.e(TAG, "ReadThread inputStr = " + inputStr);
                        // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms", splitting on "="
                        // leaves " 10.1/12.3/15.0/1.2 ms", and its second "/" field gives avg
                        // 12.3.
                        if (inputStr.contains("/avg/")) {
                            String[] sArray = inputStr.split("=");
                            if (sArray[1] != null) {
                                String[] sAvgArray = sArray[1].split("/");
                                if (sAvgArray[1] != null) {
                                    avg = Double.valueOf(sAvgArray[1]);
                                }
                            }
                        }
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    // Reached only after the output ends; blocks until ping exits and yields its
                    // exit code.
                    int result = process.waitFor();
                    Log.e(TAG, "ReadThread result = " + result);
                    int status = -1;
                    // Exit codes 0 and 1 give status 0, and any other code, such as 2, gives -1,
                    // whether or not a delay was parsed.
                    if (result < 2) {
                        status = 0;
                    }
                    process.destroy();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", status);
                    jsonObject.put("delay", avg);
                    Log.e(TAG, "ReadThread jsonObject = " + jsonObject.toString());
                    // With a null callback the result is only logged.
                    if (callback != null) {
                        ResponseArgs ra = new ResponseArgs(callback, jsonObject.toString());
                        GameChannel.getInstance().notifyResponseChannel(ra);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }
    }

    /**
     * Holds the host and callback fixed at start. Each tick runs on the Timer's own thread, not
     * the UI thread.
     */
    private class PingTimerTask extends TimerTask {

        private String ip = DEFAULT_IP;
        private String callback = null;

        public PingTimerTask(String ip, String callback) {
            this.ip = ip;
            this.callback = callback;
        }

        @Override
        public void run() {
            startPingServerIP(ip, callback);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        isPause = false;
    }

    @Override
    public void onPause(Activity activity) {
        // A ping started before the pause still finishes and reports its result.
        isPause = true;
        super.onPause(activity);
    }

    @Override
    public void onDestroy() {
        // Stops future ticks only; a ReadThread already running still completes.
        stopPingTimer();
        super.onDestroy();
    }

}
