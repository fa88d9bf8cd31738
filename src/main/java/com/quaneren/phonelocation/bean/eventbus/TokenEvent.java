package com.quaneren.phonelocation.bean.eventbus;

/**
 * The server answered code 900: the login is no longer valid.
 */
public class TokenEvent {
}
