/*
 * Connection states that WebSocketHandler moves through; Canceled is set on failure.
 */
package com.calnera.chats.network.ws;

public enum ConnectStatus {
    Connecting, Open, Closing, Closed , Canceled
}
