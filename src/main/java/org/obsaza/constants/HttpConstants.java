/*
 * Holds the lowercase names of the HTTP Expires and Cache-Control headers.
 */
package org.obsaza.constants;

public class HttpConstants {
    public static final String EXPIRES = "expires";
    public static final String CACHE_CONTROL = "cache-control";
}
