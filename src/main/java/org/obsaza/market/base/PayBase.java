/*
 * Contract for starting a payment from a parameter string and channel id, returning a string.
 */
package org.obsaza.market.base;

public interface PayBase {
    String startPay(String params, String channelId);
}
