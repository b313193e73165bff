/*
 * Serializable so that it can travel inside a Member passed as an Intent extra.
 */
package com.app.model;

import java.io.Serializable;

public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbnailUrl;

    public Image(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
