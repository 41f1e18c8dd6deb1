/*
 * Adds a byte-array-to-byte-array decode overload on top of the generic Object decoder.
 */
package com.calnera.chats.codec;

public interface CodeBinaryDecoder extends CodeDecoder {
    byte[] decode(final byte[] source) throws CodeDecoderException;
}
