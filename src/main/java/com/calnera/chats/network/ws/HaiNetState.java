/*
 * The three connection states passed to the network state listener's connect callback.
 */
package com.calnera.chats.network.ws;

public enum HaiNetState {
    Connected,
    Connecting,
    Closed
}
