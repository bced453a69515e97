/*
 * Records microphone audio to an AMR file in app storage and returns it as Base64, and plays back
 * Base64 AMR audio given in JSON, reporting the end of playback through GameChannel. One instance
 * from getInstance holds the file path, while the recorder and player are static, so recording and
 * playback share one file and one pair of media objects. A recording runs startRecord, then
 * stopRecordAndReturn or cancelRecord. Playback starts at playRecord, can be paused and resumed
 * from the activity's onPause and onResume, and onDestroy releases both media objects.
 */
package org.obsaza.market.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.obsaza.constants.Constant;
import org.obsaza.market.base.ResponseArgs;
import org.obsaza.market.export.GameChannel;
import org.obsaza.permissiongen.PermissionGen;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordTools {

    /**
     * Used for permission checks and requests, the dialog and toasts; getInstance keeps the
     * Activity passed on its first call only.
     */
    Activity activity;

    /**
     * Set only by getInstance, to temp.amr under the app files directory; recordings and decoded
     * playback audio are both written here, so playing audio overwrites the last recording.
     */
    private String mPath = "";

    /**
     * Static and shared by every caller; created in getInstance, and recreated on demand after
     * onDestroy nulls it.
     */
    private static MediaRecorder mMediaRecorder = null;

    private static MediaPlayer mMediaPlayer = null;

    /**
     * Playback position in milliseconds, saved by onPause and passed back to playAudio by
     * onResume; playRecord resets it to 0.
     */
    private int curIndex = 0;
    /**
     * Set only when onPause actually paused a playing player, and cleared once onResume restarts
     * it.
     */
    private boolean isNeedResume = false;

    /**
     * The last JSON and callback given to playRecord, kept so onResume can decode and play the
     * same audio again.
     */
    private String args = "";
    private String callback = "";


    private static RecordTools recordTools = null;

    /**
     * Lazily creates the single instance with its recorder, player and path; later calls ignore
     * their activity argument. The other methods read the path through this static instance, so
     * this must run before them.
     */
    public static RecordTools getInstance(Activity activity){
        if( recordTools == null ){
            recordTools = new RecordTools(activity);
            mMediaRecorder = new MediaRecorder();
            mMediaPlayer = new MediaPlayer();
            recordTools.mPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/temp.amr";
        }
        return recordTools;
    }

    public RecordTools(Activity activity){
        this.activity = activity;
    }


    private void requestAudioPermission() {
        PermissionGen.with(activity).addRequestCode(Constant.REQUEST_PERMISSIONS_RECORD_AUDIO).permissions(Manifest.permission.RECORD_AUDIO).request();
    }

    /**
     * Only reports whether RECORD_AUDIO is granted now; it never asks for it.
     */
    public boolean canRecord(){
        boolean hadPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)==
                PackageManager.PERMISSION_GRANTED);
        return hadPermission;
    }

    /**
     * When the permission is missing and the system says a rationale should be shown, the dialog
     * explains first and asks only if the user accepts; otherwise the request goes out directly. A
     * granted permission only logs.
     */
    private void checkAudioPermission() {
        Log.e("obsaza","checkPermission");
        boolean hadPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)==
                PackageManager.PERMISSION_GRANTED);
        if (!hadPermission) {
            Log.e("obsaza","checkPermission not PackageManager.PERMISSION_GRANTED");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                refuseVoicePermissionsDialog();
                Log.e("obsaza","checkPermission ActivityCompat.shouldShowRequestPermissionRationale");
            } else {
                Log.e("obsaza","checkPermission not ActivityCompat.shouldShowRequestPermissionRationale");
                requestAudioPermission();
            }
        }else{
            Log.e("obsaza","checkPermission PackageManager.PERMISSION_GRANTED");

        }
    }

    /**
     * The positive button triggers the permission request; the negative button only shows a short
     * toast and leaves the permission denied.
     */
    private void refuseVoicePermissionsDialog() {
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("使用语音功能需要授权")
                .setPositiveButton("设置", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestAudioPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(activity,"语音功能将无法正常使用", Toast.LENGTH_SHORT).show();
                    }
                }).create().show();
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        try {
            // The previous file, whether from a recording or from playback, is removed before
            // recording starts.
            File file = new File(recordTools.mPath);
            if (file.exists()){
                file.delete();
            }
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start. Any failure, such as a missing permission, is only logged, so the
            // caller gets no signal.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(recordTools.mPath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放录制的音频
     */
    public void playRecord(final String args,final String callback) {
        // Saved for onResume, which replays the same data.
        this.args = args;
        this.callback = callback;
        curIndex = 0;
        playAudio(this.args, this.callback, curIndex);
    }

    /**
     * Expects args as JSON with a Base64 audioData field; line breaks are stripped so the strict
     * NO_WRAP decode accepts wrapped input. The bytes replace the file at mPath, and playback goes
     * on even if that write failed. currentPosition is in milliseconds: 0 from playRecord, or for
     * example 3200 from onResume after a pause at 3.2 s, which onPrepared seeks to before
     * starting.
     */
    private void playAudio(String args, final String callback, final int currentPosition){
        try {
            JSONObject jsonObject = new JSONObject(args);
            String audioData = jsonObject.getString("audioData");
            audioData = audioData.replace("\n","");

            try {
                byte[] audioBytes = Base64.decode(audioData, Base64.NO_WRAP);
                boolean ok = onWriteFileByByte(recordTools.mPath,audioBytes);
                if( ok == false){
                    Log.e("obsaza","onWriteFileByByte not ok");
                }
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                // Stop and reset return a reused player to its idle state, which setDataSource
                // needs.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(recordTools.mPath);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.seekTo(currentPosition);
                        mediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        ResponseArgs responseArgs = new ResponseArgs(callback,"finish");
                        GameChannel.getInstance().notifyResponseChannel(responseArgs);
                    }
                });
                // Preparation runs in the background; the prepared listener then seeks and starts,
                // and the completion listener sends finish to the stored callback through
                // GameChannel.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String stopRecordAndReturn( ) {
        String data = "";
        FileInputStream fis = null;
        try {
            if(mMediaRecorder != null){
                // Stopping finalizes the file so it can be read whole below.
                mMediaRecorder.stop();
            }
            File file=new File(recordTools.mPath);
            fis=new FileInputStream(file);
            // The buffer is sized from the file length and filled by one read, then Base64-encoded
            // without line breaks; any failure leaves the empty string as the result.
            byte[] bt=new byte[(int)file.length()];
            fis.read(bt);
            data = Base64.encodeToString(bt,Base64.NO_WRAP);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // 确保你关闭了你正常打开的文件
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if(mMediaRecorder != null){
                // Reset runs even after a failure, so the recorder can be set up again by
                // startRecord.
                mMediaRecorder.reset();
            }
            Log.e("obsaza","data = " + data);
        }
        return data;
    }


    /**
     * 取消录音
     */
    public void cancelRecord( ) {
        // Asks for the permission if it is missing, then resets the recorder so the recording is
        // dropped without being read back.
        checkAudioPermission();
        if(mMediaRecorder != null){
            mMediaRecorder.reset();
        }
    }

    /**
     * Creates or overwrites the file with the whole buffer; returns false if opening or writing
     * fails, and true otherwise, even when closing fails.
     */
    public static boolean onWriteFileByByte(String name, byte[] buffer) {
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(name);
            file.write(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally{
            if(file != null){
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;

    }





    /**
     * Only restarts playback that onPause interrupted, decoding the saved args again and seeking
     * to the saved position.
     */
    public void onResume(){
        if(isNeedResume && mMediaPlayer != null){
            playAudio(args,callback,curIndex);
            isNeedResume = false;
        }
    }

    /**
     * Ignores an idle or already paused player, so isNeedResume is set only when audio was really
     * playing.
     */
    public void onPause(){
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            curIndex = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            isNeedResume = true;
        }
    }

    public void onDestroy(){
        if(mMediaRecorder != null){
            mMediaRecorder.release(); // 一定要释放录音资源
            // Nulling lets startRecord and playAudio create fresh objects after destroy.
            mMediaRecorder = null;
        }
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


}
