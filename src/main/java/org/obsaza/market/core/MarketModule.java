/*
 * Registers one call, "GetISP", whose result is the string CommonUtils.getISP returns for the
 * module's activity.
 */
package org.obsaza.market.core;

import android.util.Log;

import org.obsaza.common.utils.CommonUtils;
import org.obsaza.market.base.Method;
import org.obsaza.market.base.Module;

public class MarketModule extends Module {

    private static final String TAG = MarketModule.class.getSimpleName();

    public MarketModule() {
        super(TAG);

        this.Register("GetISP", new GetISP());

        Log.i(TAG, "Init");
    }

    // GetISP
    public class GetISP implements Method {
        @Override
        public String Execute(String args, String callback) {
            // activity is the field inherited from Module; the string is returned unchanged.
            return CommonUtils.getISP(activity);
        }
    }

}
