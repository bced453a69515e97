/*
 * Registers five Methods under fixed names that ChannelExport.requestChannel looks up. Each one
 * forwards to the RecordTools instance got from the module's activity, and the module forwards
 * resume, pause and destroy to that same instance. setActivity must run before any call, since
 * recordTools passes the activity to RecordTools.getInstance on every use.
 */
package org.obsaza.market.core;

import android.app.Activity;
import android.util.Log;

import org.obsaza.market.base.Method;
import org.obsaza.market.base.Module;

/**
 * Voice: RecordTools' calls as channel Methods.
 */
public class RecordModule extends Module {

    private static final String TAG = RecordModule.class.getSimpleName();

    public RecordModule() {
        // The module's name is its simple class name, RecordModule, which is the key callers pass.
        super(TAG);

        this.Register("StartRecord", new StartRecord());
        this.Register("StopRecordAndReturn", new StopRecordAndReturn());
        this.Register("PlayRecord", new PlayRecord());
        this.Register("CancelRecord", new CancelRecord());
        this.Register("CanRecord", new CanRecord());

        Log.i(TAG, "Init");
    }

    private RecordTools recordTools() {
        // Fetched on every call instead of being kept in a field of the module.
        return RecordTools.getInstance(activity);
    }

    // StartRecord
    public class StartRecord implements Method {
        @Override
        public String Execute(String args, String callback) {
            recordTools().startRecord();
            return "";
        }
    }

    // StopRecordAndReturn: the recording as Base64, "" when it failed.
    public class StopRecordAndReturn implements Method {
        @Override
        public String Execute(String args, String callback) {
            // The Base64 result goes straight back to the caller, not through a Lua callback.
            return recordTools().stopRecordAndReturn();
        }
    }

    // PlayRecord: args is {"audioData": Base64}; the callback gets "finish" at the end.
    public class PlayRecord implements Method {
        @Override
        public String Execute(String args, String callback) {
            // The callback key is passed on so the end of playback can answer Lua later; Execute
            // itself returns "" at once.
            recordTools().playRecord(args, callback);
            return "";
        }
    }

    // CancelRecord
    public class CancelRecord implements Method {
        @Override
        public String Execute(String args, String callback) {
            recordTools().cancelRecord();
            return "";
        }
    }

    // CanRecord: "true" or "false".
    public class CanRecord implements Method {
        @Override
        public String Execute(String args, String callback) {
            // String.valueOf turns the boolean into "true" or "false".
            return String.valueOf(recordTools().canRecord());
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // On resume the base runs first, and on pause and destroy it runs last, so RecordTools
        // starts after the module and stops before it.
        recordTools().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        recordTools().onPause();
        super.onPause(activity);
    }

    @Override
    public void onDestroy() {
        recordTools().onDestroy();
        super.onDestroy();
    }
}
