/*
 * One operation taking a parameter string and a pay channel id, returning a string.
 */
package org.obsaza.market.base;

public interface Method {
    String Execute(String strParams, String payChannelId);
}
