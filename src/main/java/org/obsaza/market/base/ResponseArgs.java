/*
 * An immutable pair of a Lua callback key and the result string for it, both fixed at
 * construction.
 */
package org.obsaza.market.base;

/**
 * A module's answer for Lua: the callback key it was asked with, and the result.
 */
public class ResponseArgs {
    private final String callBack;
    private final String args;

    public ResponseArgs(String callBack, String args) {
        this.callBack = callBack;
        this.args = args;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getArgs() {
        return args;
    }
}
