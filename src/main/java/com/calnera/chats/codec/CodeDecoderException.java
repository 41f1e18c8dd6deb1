/*
 * Checked exception for a decode failure. Each constructor forwards to Exception, with a message,
 * a wrapped cause, both, or neither.
 */
package com.calnera.chats.codec;

public class CodeDecoderException extends Exception {

    /**
     * Fixed serialization version for this exception class.
     */
    private static final long serialVersionUID = 1L;

    public CodeDecoderException() {
        super();
    }

    public CodeDecoderException(final String message) {
        super(message);
    }

    /** 带解码消息，e的异常 */
    public CodeDecoderException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /** 可用于 捕获触发解码异常的 异常别名，cause为出错时候的异常信息 */
    public CodeDecoderException(final Throwable cause) {
        super(cause);
    }
}
