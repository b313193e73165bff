package com.app;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.Image;
import com.app.model.Member;
import com.app.ui.NewMessageContentActivity;
import com.app.util.cache.YYPreferences;
import com.yy.util.net.YouYuanHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends ChatTestSupport {

    private Member sender;
    private String packetId;

    @Before
    public void aRedPacket() throws Exception {
        ByteArrayOutputStream avatar = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", avatar);
        sender = new Member("20001", "小美", new Image(server.putFile("avatar.png", avatar.toByteArray())));
        packetId = server.addMessage("20001", 6, "送你一个红包", null, 0, null, date(System.currentTimeMillis()));
    }

    /** Taps the red packet's row, and the dialog's open image when it opens. */
    private Dialog tapPacket(NewMessageContentActivity activity, boolean open) throws Exception {
        row(activity, 0).findViewById(R.id.message_chat_content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (open && dialog.isShowing()) {
            claim(dialog);
        }
        return dialog;
    }

    /** Taps the open image of a dialog that is showing and returns the toast that the claim shows. */
    private static String claim(Dialog dialog) throws Exception {
        ShadowToast.reset();
        dialog.findViewById(R.id.iv_open).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean used() {
        return YYPreferences.getInstance().isRedPacketUse("20001" + packetId);
    }

    @Test
    public void claimingAPacketMarksItUsedAndBringsUpTheReply() throws Exception {
        NewMessageContentActivity activity = open(sender);
        TextView desc = (TextView) row(activity, 0).findViewById(R.id.desc);
        assertEquals("陪我聊会呗\n查看红包", desc.getText().toString());

        final Dialog dialog = tapPacket(activity, false);
        assertEquals("小美", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("陪我聊会呗", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView head = (ImageView) dialog.findViewById(R.id.iv_userhead);
                return head.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40;
            }
        }, Duration.ofMillis(100));
        assertEquals("领取成功：送你一个红包", claim(dialog));
        assertFalse(dialog.isShowing());
        assertTrue(used());
        assertTrue(activity.findViewById(R.id.reply_input).hasFocus());

        Dialog latest = ShadowDialog.getLatestDialog();
        assertSame(latest, tapPacket(activity, false));
        assertEquals("红包已经使用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrFailedClaimIsNotMarked() throws Exception {
        YouYuanHttp.request("redpacket/get.do?memberId=20001", "application/x-www-form-urlencoded",
                new ByteArrayInputStream(new byte[0]), 0);
        NewMessageContentActivity activity = open(sender);
        Dialog refused = tapPacket(activity, true);
        assertEquals("没有可领取的红包", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isShowing());
        assertFalse(used());

        server.stop();
        Dialog failed = tapPacket(activity, true);
        assertEquals("领取失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(used());
        failed.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(failed.isShowing());
    }

    @Test
    public void aPacketCanStillBeClaimedAfterAnotherDialogClosesOrTheScreenTurns() throws Exception {
        NewMessageContentActivity activity = open(sender);
        Dialog first = tapPacket(activity, false);
        tapPacket(activity, false).findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("领取成功：送你一个红包", claim(first));
        assertTrue(used());

        packetId = server.addMessage("20001", 6, "再送一个", null, 0, null, date(System.currentTimeMillis()));
        row(open(sender), 1).findViewById(R.id.message_chat_content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        NewMessageContentActivity turned = controller.get();
        waitUntilLoaded(turned);
        DialogFragment restored = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("领取成功：再送一个", claim(restored.getDialog()));
        assertTrue(used());
    }
}
