/*
 * Holds one comment to be sent, made up of an item id, a user name and the comment text, which
 * cannot change after construction. Instances are filled in through the nested Builder and read
 * back through the getters. Gson writes the id under the JSON key item_id and the other two fields
 * under their own names.
 */
package com.garrinix.carbon.network.model;

import com.google.gson.annotations.SerializedName;

public final class CarbonSendComment {

    @SerializedName("item_id")
    private final String articleId;
    private final String username;
    private final String comment;

    /**
     * Private, so instances come only from Builder.build().
     */
    private CarbonSendComment(String articleId, String username, String comment) {
        this.articleId = articleId;
        this.username = username;
        this.comment = comment;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getUsername() {
        return username;
    }

    public String getComment() {
        return comment;
    }

    public static class Builder {
        private String articleId;
        private String username;
        private String comment;

        public CarbonSendComment.Builder articleId(String articleId) {
            this.articleId = articleId;
            return this;
        }

        public CarbonSendComment.Builder username(String username) {
            this.username = username;
            return this;
        }

        public CarbonSendComment.Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Any setter that was not called leaves its field null; build checks nothing and passes
         * the values on as they are.
         */
        public CarbonSendComment build() {
            return new CarbonSendComment(
                    articleId,
                    username,
                    comment
            );
        }
    }
}
