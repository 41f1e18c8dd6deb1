/*
 * Holds the four values of an ask call (question id, answer id, asker nickname and asker avatar)
 * as a read-only object. Callers get a Builder from builder(), chain its setters in any order,
 * then call build(); any setter left out leaves its field null, or 0 for answerId.
 */
package com.calnera.chats.entry;

public class AskCallParams {

    private String askId,  askNickName, askAvatar;
    private int answerId;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String askId,  askNickName, askAvatar;
        private int answerId;


        public Builder() {
        }

        /** 问答问题id */
        public Builder setAskId(String askId) {
            this.askId = askId;
            return this;
        }

        /** 问答回答id */
        public Builder setAnswerId(int answerId) {
            this.answerId = answerId;
            return this;
        }

        /** 问题用户名称 */
        public Builder setAskNickName(String askNickName) {
            this.askNickName = askNickName;
            return this;
        }

        /** 问题头像 */
        public Builder setAskAvatar(String askAvatar) {
            this.askAvatar = askAvatar;
            return this;
        }

        public AskCallParams build() {
            return new AskCallParams(this);
        }
    }

    /**
     * Copies the builder's fields at build time, so later setter calls on the same Builder change
     * neither this object nor any object it already built.
     */
    protected AskCallParams(Builder builder) {
        this.askId = builder.askId;
        this.answerId = builder.answerId;
        this.askNickName = builder.askNickName;
        this.askAvatar = builder.askAvatar;
    }

    public String getAskId() {
        return askId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public String getAskNickName() {
        return askNickName;
    }

    public String getAskAvatar() {
        return askAvatar;
    }
}
