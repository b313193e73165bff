/*
 * Declares the image upload as an interface that AchiveInterface implements, so callers can depend
 * on the contract rather than the class.
 */
package com.app.api;

import com.yy.util.net.HttpResponeCallBack;

import java.io.InputStream;

public interface APIInterface {

    /**
     * Uploads an image of the member; the callback gets the image's URL as a String.
     */
    APIAsyncTask uploadImageAsync(String memberId, int type, String fileName, String suffix, int length,
                                  InputStream inputStream, HttpResponeCallBack callBack);
}
