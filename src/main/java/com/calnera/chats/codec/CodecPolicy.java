/*
 * Two constants that name a strict or a lenient codec mode; no behaviour is attached to them here.
 */
package com.calnera.chats.codec;

public enum CodecPolicy
{
    STRICT,

    LENIENT;
}
