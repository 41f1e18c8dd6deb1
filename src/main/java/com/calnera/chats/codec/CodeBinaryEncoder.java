/*
 * Adds a byte-array-to-byte-array encode overload on top of the generic Object encoder.
 */
package com.calnera.chats.codec;

public interface CodeBinaryEncoder extends CodeEncoder {
    byte[] encode(final byte[] pSource) throws CodeEncoderException;
}
