/*
 * Checked exception for an encode failure. Each constructor forwards to Exception, with a message,
 * a wrapped cause, both, or neither.
 */
package com.calnera.chats.codec;

public class CodeEncoderException extends Exception {

    /**
     * Fixed serialization version for this exception class.
     */
    private static final long serialVersionUID = 1L;

    public CodeEncoderException() {
        super();
    }

    public CodeEncoderException(final String message) {
        super(message);
    }

    /** 带编码消息，e的异常 */
    public CodeEncoderException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /** 可用于 捕获触发编码异常的 异常别名，cause为出错时候的异常信息 */
    public CodeEncoderException(final Throwable cause) {
        super(cause);
    }
}
