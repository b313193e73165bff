package com.app;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.db.YouYuanDb;
import com.app.model.Message;
import com.app.ui.NewMessageChatAdapter;
import com.app.ui.NewMessageContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends ChatTestSupport {

    private String theirs;
    private String localFile;

    @Before
    public void voiceMessages() throws Exception {
        long now = System.currentTimeMillis();
        theirs = server.getUrl() + "files/theirs.amr";
        server.addMessage("20001", 2, null, theirs, 3, null, date(now));
        server.addMessage("20001", 4, null, server.getUrl() + "files/mine.amr", 4, null, date(now));
        File voice = new File(YYApplication.getInstance().getFilesDir(), "voice/mine.amr");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        localFile = voice.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(theirs), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(localFile), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private static TextView voice(View row) {
        return (TextView) row.findViewById(R.id.message_chat_voice_content);
    }

    private static Drawable icon(TextView voice) {
        Drawable[] drawables = voice.getCompoundDrawables();
        return drawables[0] != null ? drawables[0] : drawables[2];
    }

    private static boolean animating(TextView voice) {
        return icon(voice) instanceof AnimationDrawable && ((AnimationDrawable) icon(voice)).isRunning();
    }

    private static void click(TextView voice) throws Exception {
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAVoiceRowPlaysItAndTappingItAgainStopsIt() throws Exception {
        NewMessageContentActivity activity = open(other);
        TextView their = voice(row(activity, 0));
        click(their);
        assertTrue(activity.isPlaying());
        assertTrue(animating(their));

        String id = adapter(activity).getItem(0).getId();
        final AtomicBoolean played = new AtomicBoolean();
        YouYuanDb.getInstance(activity).isMessageAudioUnread(id, played::set);
        assertTrue(played.get());
        assertEquals(true, voice(row(open(other), 0)).getTag(R.id.tag_is_unread));

        click(their);
        assertFalse(activity.isPlaying());
        assertFalse(animating(their));
    }

    @Test
    public void anotherRowStopsTheFirstAndMyVoicePlaysItsLocalFileUntilItEnds() throws Exception {
        NewMessageContentActivity activity = open(other);
        TextView their = voice(row(activity, 0));
        TextView mine = voice(row(activity, 1));
        click(their);
        click(mine);
        assertFalse(animating(their));
        assertTrue(animating(mine));
        // only the local file is known to the player: the URL would fail
        assertTrue(activity.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isPlaying());
        assertFalse(animating(mine));
    }

    @Test
    public void aFailingUrlAndAPausedScreenStopThePlayer() throws Exception {
        server.addMessage("20001", 2, null, server.getUrl() + "files/unknown.amr", 2, null, date(System.currentTimeMillis()));
        NewMessageContentActivity activity = open(other);
        TextView failing = voice(row(activity, 2));
        click(failing);
        assertFalse(activity.isPlaying());
        assertFalse(animating(failing));

        TextView their = voice(row(activity, 0));
        click(their);
        assertTrue(activity.isPlaying());
        controller.pause();
        assertFalse(activity.isPlaying());
        assertFalse(animating(their));
    }

    @Test
    public void voiceMessagesShownLocallyAreMarkedSentOrFailedByFileName() throws Exception {
        NewMessageChatAdapter adapter = adapter(open(other));
        Message sent = new Message(null, null, 4, "/sdcard/voice/rec_1.amr", 2, null, date(System.currentTimeMillis()));
        sent.setLocationText(true);
        sent.setSendType(1);
        adapter.sendContentToListView(sent);
        adapter.sendVoiceMessageSuccess();
        assertEquals(2, sent.getSendType());

        Message failed = new Message(null, null, 4, "/sdcard/voice/rec_2.amr", 2, null, date(System.currentTimeMillis()));
        failed.setLocationText(true);
        failed.setSendType(1);
        adapter.sendContentToListView(failed);
        adapter.sendVoiceMessageFailure();
        assertEquals(3, failed.getSendType());
    }
}
