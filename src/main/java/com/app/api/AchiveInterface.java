/*
 * Turns each server call into a Callable wrapped in an APIAsyncTask whose NetWorkTagConstants tag
 * tells a shared callback which request answered. The task is already started when returned, so
 * callers keep it only to cancel it. Paths are relative to YouYuanHttp.URL_HOST, and query values
 * are URL-encoded as UTF-8. JSON answers are parsed into model objects on the worker thread before
 * the result is posted.
 */
package com.app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.constants.NetWorkTagConstants;
import com.app.model.APISucceed;
import com.app.model.Message;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The app's requests to its server at YouYuanHttp.URL_HOST. Each runs in the background and reports
 * to its callback on the handler's thread (the main thread unless one is given).
 */
public class AchiveInterface implements APIInterface {

    private final Handler handler;

    public AchiveInterface(Context context) {
        this(context, new Handler(Looper.getMainLooper()));
    }

    public AchiveInterface(Context context, Handler handler) {
        // This handler decides which thread runs every callback of the tasks made here.
        this.handler = handler;
    }

    /**
     * The conversation with the member, as an ArrayList of Message.
     */
    public APIAsyncTask getMsgListAsync(final String memberId, HttpResponeCallBack callBack) {
        return new APIAsyncTask(NetWorkTagConstants.TAG_GET_MSG_LIST, handler, callBack, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                return toMessages(YouYuanHttp.request("msg/list.do?memberId=" + encode(memberId), null, null, 0));
            }
        }).start();
    }

    /**
     * Sends a text to the member; the callback gets the message as the server stored it, in an
     * ArrayList of Message.
     */
    public APIAsyncTask sendMessageAsync(final String memberId, final String content, HttpResponeCallBack callBack) {
        return new APIAsyncTask(NetWorkTagConstants.TAG_SENDMESSAGE, handler, callBack, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                // Builds a form-encoded body, e.g. content "hi there" becomes "content=hi+there",
                // which is sent with its exact byte length.
                byte[] body = ("content=" + encode(content)).getBytes("UTF-8");
                return toMessages(YouYuanHttp.request("msg/send.do?memberId=" + encode(memberId),
                        "application/x-www-form-urlencoded", new ByteArrayInputStream(body), body.length));
            }
        }).start();
    }

    /**
     * Claims the red packet that the member sent; the callback gets an APISucceed.
     */
    public APIAsyncTask getRedPacketAsync(final String memberId, HttpResponeCallBack callBack) {
        return new APIAsyncTask(NetWorkTagConstants.TAG_GET_REDPACKET, handler, callBack, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                JSONObject json = new JSONObject(YouYuanHttp.request("redpacket/get.do?memberId=" + encode(memberId),
                        "application/x-www-form-urlencoded", new ByteArrayInputStream(new byte[0]), 0));
                // A missing isSucceed makes getBoolean throw, which the task reports through
                // onFailure with errorNo -1; a missing msg gives "".
                return new APISucceed(json.getBoolean("isSucceed"), json.optString("msg"));
            }
        }).start();
    }

    /**
     * The callback gets the image's URL as a String, or the server's answer as an APISucceed when it
     * holds no URL.
     */
    @Override
    public APIAsyncTask uploadImageAsync(final String memberId, final int type, final String fileName, final String suffix,
                                         final int length, final InputStream inputStream, HttpResponeCallBack callBack) {
        return new APIAsyncTask(NetWorkTagConstants.TAG_UPLOADIMAGE, handler, callBack, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                // The stream goes out with the caller's length and is not closed by this code.
                // suffix names both the query value and the content type, e.g. "png" gives
                // "image/png".
                JSONObject json = new JSONObject(YouYuanHttp.request("upload/image.do?memberId=" + encode(memberId)
                        + "&type=" + type + "&fileName=" + encode(fileName) + "&suffix=" + encode(suffix),
                        "image/" + suffix, inputStream, length));
                // The presence of url, not isSucceed, decides whether the callback gets a String
                // or an APISucceed.
                if (json.has("url")) {
                    return json.getString("url");
                }
                return new APISucceed(json.optBoolean("isSucceed"), json.optString("msg"));
            }
        }).start();
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Expects a JSON array of message objects. id, messageType and createDate are required, and
     * the absence of any of them fails the whole request. The other fields fall back to "" or 0,
     * so a text message from the server has an audioUrl of "" rather than null.
     */
    private static ArrayList<Message> toMessages(String text) throws Exception {
        JSONArray array = new JSONArray(text);
        ArrayList<Message> list = new ArrayList<Message>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            list.add(new Message(json.getString("id"), json.optString("content"), json.getInt("messageType"),
                    json.optString("audioUrl"), json.optInt("audioTime"), json.optString("imageUrl"),
                    json.getString("createDate")));
        }
        return list;
    }
}
