/*
 * Generic response envelope with a status code, a message and a typed data body.
 */
package com.calnera.chats.entry;

public class HaiBase <T>{

    public int code;
    public String msg;
    public T data;

}
