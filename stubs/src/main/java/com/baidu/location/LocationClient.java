// Stand-in for the Baidu location SDK: the client object only, no location service.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    /**
     * The context is ignored, unlike the Baidu SDK's client, which uses it to reach its location
     * service.
     */
    public LocationClient(Context context) {
    }
}
