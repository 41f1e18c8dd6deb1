/*
 * Generic encoding contract from Object to Object that fails with a checked encode exception.
 */
package com.calnera.chats.codec;

public interface CodeEncoder {
    //编码
    Object encode(final Object source) throws CodeEncoderException;
}
