/*
 * Exercises the chat screen under Robolectric against the stub ChatServer and prints what each row
 * shows. The order is required: the host, member and session are set before setup() because the
 * activity's onCreate sends the list request at once. settle() runs before each print so the rows
 * reflect the server's answer rather than the still-empty list.
 */
package com.app;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.Image;
import com.app.model.Member;
import com.app.ui.NewMessageContentActivity;
import com.app.util.cache.YYPreferences;
import com.yy.util.net.YouYuanHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

import stubs.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the stubs/ server holds a conversation with one message of each kind, the
 * app is pointed at it, a member signs in, and Robolectric launches the chat screen; then it prints
 * what each row shows. -Dreply=TEXT also sends that reply; -DserverDown=true stops the server first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStart {

    @Test
    public void start() throws Exception {
        ChatServer server = new ChatServer();
        // The avatar is a 96x64 single-colour PNG, and the string putFile returns is what Image
        // keeps as the thumbnail URL.
        Member other = new Member("20001", "小美", new Image(server.putFile("avatar.png", png(96, 64, 0xF48FB1))));
        long now = System.currentTimeMillis();
        // 26 * 3600000L is 26 hours in milliseconds, so the first two messages always fall on an
        // earlier calendar day than now. The later ones are 3 and 2 hours back, and the 60000 and
        // 120000 offsets put one and two minutes between the messages of each pair.
        server.addMessage("20001", 1, "你好[微笑]，看看<a href=\"http://www.example.com/\">这个</a>", null, 0, null,
                date(now - 26 * 3600000L));
        // The voice file holds only the AMR header line, with an audio time of 5.
        server.addMessage("20001", 2, null, server.putFile("hello.amr", "#!AMR\n".getBytes("UTF-8")), 5, null,
                date(now - 26 * 3600000L + 60000));
        server.addMessage("20001", 5, null, null, 0, server.putFile("photo.png", png(160, 120, 0x4DB6AC)), date(now - 3 * 3600000L));
        server.addMessage("20001", 6, "送你一个红包", null, 0, null, date(now - 2 * 3600000L));
        server.addMessage("20001", 3, "好的，谢谢", null, 0, null, date(now - 2 * 3600000L + 120000));

        // as the app does at start, then sign-in
        YouYuanHttp.URL_HOST = server.getUrl();
        YYApplication.getInstance().setCurrentMember(new Member("10001", "我", null));
        YYPreferences.getInstance().setSessionId("s10001");
        // Boolean.getBoolean reads the system property, so -DserverDown=true leaves the host
        // pointing at a stopped server and the list request ends in onFailure.
        if (Boolean.getBoolean("serverDown")) {
            server.stop();
        }

        Intent intent = new Intent(YYApplication.getInstance(), NewMessageContentActivity.class).putExtra("member", other);
        // setup() runs onCreate, which already submits the list request to a background thread;
        // the callbacks it posts run when settle() advances the main looper.
        NewMessageContentActivity activity = Robolectric.buildActivity(NewMessageContentActivity.class, intent).setup().get();
        settle();
        print(activity);

        String reply = System.getProperty("reply");
        if (reply != null) {
            ((TextView) activity.findViewById(R.id.reply_input)).setText(reply);
            activity.findViewById(R.id.reply_send).performClick();
            settle();
            print(activity);
        }
        server.stop();
    }

    /** Lets the requests and the image loads finish. */
    private static void settle() throws InterruptedException {
        // Each of the 30 rounds advances the main looper by 100 ms, running what was posted there,
        // then sleeps 50 ms of real time so the pool and image-loading threads can progress. In
        // all that is about 1.5 s of real time and 3 s of looper time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Rows come from getView with no recycled view, so each is inflated fresh and needs no layout
     * pass of the ListView.
     */
    private static void print(NewMessageContentActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        System.out.println("== " + activity.getTitle());
        TextView empty = (TextView) activity.findViewById(R.id.message_empty);
        if (list.getAdapter().getCount() == 0) {
            System.out.println(empty.getText());
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder("row " + i + ":");
            describe(list.getAdapter().getView(i, null, list), row);
            System.out.println(row);
        }
    }

    /**
     * Walks a row depth-first and appends one line for each visible TextView with text or a side
     * icon, each visible ImageView, and each other leaf that has an id; views without an id print
     * their name as null. A view that is not VISIBLE is skipped along with its whole subtree.
     * TextView is tested first, so an EditText is described as text.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each ImageSpan in the text counts as one smiley picture; e.g. two spans print " (2
            // smiley picture)".
            int smileys = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
            // Index 0 is the left compound drawable and index 2 the right; top and bottom are not
            // checked.
            boolean icon = ((TextView) view).getCompoundDrawables()[0] != null || ((TextView) view).getCompoundDrawables()[2] != null;
            if (text.length() > 0 || icon) {
                out.append("\n  ").append(name).append(": ").append(text.toString().replace('\n', ' '))
                        .append(smileys > 0 ? " (" + smileys + " smiley picture)" : "").append(icon ? " (voice icon)" : "");
            }
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            out.append("\n  ").append(name).append(": ").append(image.getDrawable() == null ? "nothing"
                    : image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + " picture");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (name != null) {
            out.append("\n  ").append(name).append(": shown");
        }
    }

    private static String date(long millis) {
        // Uses the same pattern as Message's createDate, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * Fills every pixel with the one RGB value and encodes the result as PNG for the server to
     * serve.
     */
    private static byte[] png(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
