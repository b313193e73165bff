/*
 * Serializable so that screens can receive it through getSerializableExtra("member"); image may be
 * null, as for the signed-in member that ChatStart sets.
 */
package com.app.model;

import java.io.Serializable;

public class Member implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String nickName;
    private Image image;

    public Member(String id, String nickName, Image image) {
        this.id = id;
        this.nickName = nickName;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public Image getImage() {
        return image;
    }
}
