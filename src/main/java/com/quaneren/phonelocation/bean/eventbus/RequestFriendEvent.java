package com.quaneren.phonelocation.bean.eventbus;

/**
 * The friends changed: the list reloads.
 */
public class RequestFriendEvent {
}
