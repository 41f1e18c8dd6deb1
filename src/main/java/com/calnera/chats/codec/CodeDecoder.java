/*
 * Generic decoding contract from Object to Object that fails with a checked decode exception.
 */
package com.calnera.chats.codec;

public interface CodeDecoder {
    //解码，不仅可以解码byte[]
    Object decode(final Object source) throws CodeDecoderException;
}
