/*
 * Starts a fresh stub server before each test, points the app's HTTP host at it and signs in a
 * member, and stops the server after the test. Tests open the chat screen through Robolectric,
 * drive the main looper until the screen's load finishes, and read rows straight from the list's
 * adapter.
 */
package com.app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.app.model.Member;
import com.app.ui.NewMessageChatAdapter;
import com.app.ui.NewMessageContentActivity;
import com.yy.util.net.YouYuanHttp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import stubs.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stubs/ server that the app points at, a signed-in member ("10001") and the other side ("20001").
 */
public abstract class ChatTestSupport {

    protected ChatServer server;
    protected final Member me = new Member("10001", "我", null);
    protected final Member other = new Member("20001", "小美", null);
    /** The controller of the screen that open() started last. */
    protected ActivityController<NewMessageContentActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer();
        // The host must point at this test's server before any screen opens, since every request
        // is built from it.
        YouYuanHttp.URL_HOST = server.getUrl();
        YYApplication.getInstance().setCurrentMember(me);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected NewMessageContentActivity open(Member member) throws Exception {
        Intent intent = new Intent(YYApplication.getInstance(), NewMessageContentActivity.class).putExtra("member", member);
        // setup() takes the activity through create, start, resume and visible in turn.
        controller = Robolectric.buildActivity(NewMessageContentActivity.class, intent).setup();
        NewMessageContentActivity activity = controller.get();
        waitUntilLoaded(activity);
        return activity;
    }

    /** Waits until the screen's conversation has loaded and its loading dialog is gone. */
    protected static void waitUntilLoaded(final NewMessageContentActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getLoadingDialog() == null;
            }
        });
    }

    /** Runs the main looper, advancing its clock by step each time, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition, Duration step) throws Exception {
        // The ten-second limit is wall time, not looper time, since the network work runs on real
        // threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the looper's clock by step and runs the main-looper tasks then due;
            // the sleep gives the server and background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A zero step only runs tasks already due and never moves the clock forward.
        waitFor(condition, Duration.ZERO);
    }

    protected static NewMessageChatAdapter adapter(NewMessageContentActivity activity) {
        return (NewMessageChatAdapter) ((ListView) activity.findViewById(R.id.message_list)).getAdapter();
    }

    /** The row at position as the list shows it. */
    protected static View row(NewMessageContentActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        // Passing no view to reuse asks the adapter for a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String date(long millis) {
        // The pattern the server's dates use, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
