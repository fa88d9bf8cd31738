package com.quaneren.phonelocation.net.net;

/**
 * Request body of the server calls; the login token travels in a header.
 */
public class BaseDto {
}
