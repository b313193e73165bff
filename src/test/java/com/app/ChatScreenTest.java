/*
 * Runs the chat screen against the stub server: it seeds messages of every kind, opens the
 * conversation and checks each row's layout, time, text spans and images, then how avatar clicks
 * open a member's space, and what an unreachable server shows. Rows are built through the adapter,
 * and image loads are waited for by running the main looper.
 */
package com.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.Image;
import com.app.model.Member;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.NewMessageChatAdapter;
import com.app.ui.NewMessageContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatTestSupport {

    /**
     * Encodes a blank RGB image of the given size as PNG bytes with the JVM's ImageIO, so uploads
     * have known dimensions.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void showsEachMessageInTheRowOfItsKind() throws Exception {
        long now = System.currentTimeMillis();
        long yesterday = now - 24 * 3600000L;
        // The avatar is a 96×64 PNG and the photo below is 160×120, so the loaded bitmaps can be
        // told apart by size.
        Member withAvatar = new Member("20001", "小美", new Image(server.putFile("avatar.png", png(96, 64))));
        server.addMessage("20001", 1, "你好[微笑]<a href=\"http://www.example.com/\">看看</a>", null, 0, null, date(yesterday));
        server.addMessage("20001", 2, null, server.getUrl() + "files/a.amr", 7, null, date(yesterday + 60000));
        server.addMessage("20001", 5, null, null, 0, server.putFile("photo.png", png(160, 120)), date(now - 60000));
        server.addMessage("20001", 6, "送你一个红包", null, 0, null, date(now - 50000));
        server.addMessage("20001", 3, "谢谢", null, 0, null, date(now));

        final NewMessageContentActivity activity = open(withAvatar);
        NewMessageChatAdapter adapter = adapter(activity);
        assertEquals(5, adapter.getCount());
        // Each row's view type equals its message's type, in the order the server holds them.
        int[] types = {1, 2, 5, 6, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }

        View text = row(activity, 0);
        // A message from another day shows its date and its time to the minute.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(yesterday)),
                ((TextView) text.findViewById(R.id.message_chat_send_time)).getText().toString());
        Spanned content = (Spanned) ((TextView) text.findViewById(R.id.message_chat_content)).getText();
        assertEquals("你好[微笑]看看", content.toString());
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
        // The link's tag is removed from the text but its target survives as a URLSpan; the smiley
        // code stays as text under one ImageSpan.
        assertEquals("http://www.example.com/", content.getSpans(0, content.length(), URLSpan.class)[0].getURL());

        View voice = row(activity, 1);
        // Sent one minute after the first message, the voice row shows no time; its length, 7, is
        // shown with a ″ sign.
        assertEquals(View.GONE, voice.findViewById(R.id.message_chat_send_time).getVisibility());
        assertEquals("7″", ((TextView) voice.findViewById(R.id.message_chat_voice_time)).getText().toString());

        TextView imageTime = (TextView) row(activity, 2).findViewById(R.id.message_chat_send_time);
        // Today's messages show only hours and minutes; the red-packet row, ten seconds after the
        // photo, shows none.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now - 60000)), imageTime.getText().toString());
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.message_chat_send_time).getVisibility());

        final View image = row(activity, 2);
        // Each check advances the looper's clock by 100 ms until the photo is loaded at its full
        // width of 160 and the avatar at height 32.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView picture = (ImageView) image.findViewById(R.id.image);
                ImageView avatar = (ImageView) image.findViewById(R.id.message_member_image);
                return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 32;
            }
        }, Duration.ofMillis(100));

        View mine = row(activity, 4);
        // The last row, the signed-in member's own message, shows neither a sending spinner nor a
        // failure button.
        assertEquals(View.GONE, mine.findViewById(R.id.send_message_progress).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_message_send_failure).getVisibility());
    }

    @Test
    public void theOtherMembersAvatarOpensTheirSpaceButNotMineOrTheServiceAccounts() throws Exception {
        String date = date(System.currentTimeMillis());
        server.addMessage("20001", 1, "你好", null, 0, null, date);
        server.addMessage("20001", 3, "你好呀", null, 0, null, date);
        server.addMessage("1000001", 1, "系统消息", null, 0, null, date);
        NewMessageContentActivity activity = open(other);

        // Row 1 is the signed-in member's own message, so clicking its avatar starts nothing;
        // getNextStartedActivity also takes each intent off the queue, so the next check sees only
        // the next click.
        row(activity, 1).findViewById(R.id.message_member_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(activity, 0).findViewById(R.id.message_member_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20001", ((Member) intent.getSerializableExtra("member")).getId());
        assertEquals("messageLeftFragment", intent.getStringExtra("from"));
        // The extra's default here is true, so this proves the screen sets it to false.
        assertEquals(false, intent.getBooleanExtra("show_sayhello_btn", true));

        NewMessageContentActivity service = open(new Member("1000001", "小助手", null));
        // The service account's avatar opens no space either.
        row(service, 0).findViewById(R.id.message_member_image).performClick();
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void aServerThatCantBeReachedIsShownOnTheScreen() throws Exception {
        server.stop();
        NewMessageContentActivity activity = open(other);
        // Stopping the server first makes every request fail, so the list stays empty and the
        // empty view shows the failure text; the message argument prints that text if the check
        // fails.
        assertEquals(0, adapter(activity).getCount());
        String shown = ((TextView) activity.findViewById(R.id.message_empty)).getText().toString();
        assertTrue(shown, shown.startsWith("加载失败："));
    }
}
