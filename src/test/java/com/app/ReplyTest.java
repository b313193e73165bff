package com.app;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.constants.NetWorkTagConstants;
import com.app.model.Message;
import com.app.ui.NewMessageChatAdapter;
import com.app.ui.NewMessageContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest extends ChatTestSupport {

    private static void reply(NewMessageContentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.reply_input)).setText(text);
        activity.findViewById(R.id.reply_send).performClick();
    }

    private static Callable<Boolean> noneSending(final NewMessageChatAdapter adapter) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getSendType() == 1) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    @Test
    public void repliesShowAtOnceAsSendingThenAsTheServerStoredThem() throws Exception {
        server.addMessage("20001", 1, "在吗", null, 0, null, date(System.currentTimeMillis()));
        NewMessageContentActivity activity = open(other);
        NewMessageChatAdapter adapter = adapter(activity);

        reply(activity, "在的");
        reply(activity, "你呢");
        assertEquals(3, adapter.getCount());
        Message local = adapter.getItem(1);
        assertTrue(local.isLocationText());
        assertEquals(NewMessageChatAdapter.IMsgViewType.IMVT_TO_MSG, adapter.getItemViewType(1));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.send_message_progress).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.reply_input)).getText().toString());

        waitFor(noneSending(adapter));
        assertEquals(3, adapter.getCount());
        assertFalse(adapter.getItem(1).isLocationText());
        assertEquals("在的", adapter.getItem(1).getContent());
        assertEquals("你呢", adapter.getItem(2).getContent());

        NewMessageChatAdapter again = adapter(open(other));
        assertEquals(3, again.getCount());
        assertEquals("你呢", again.getItem(2).getContent());
    }

    @Test
    public void aReplyThatFailsShowsTheFailureIcon() throws Exception {
        server.addMessage("20001", 1, "在吗", null, 0, null, date(System.currentTimeMillis()));
        NewMessageContentActivity activity = open(other);
        server.stop();

        reply(activity, "在的");
        NewMessageChatAdapter adapter = adapter(activity);
        waitFor(noneSending(adapter));
        assertEquals(3, adapter.getItem(1).getSendType());
        View row = row(activity, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_message_send_failure).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.send_message_progress).getVisibility());
    }

    @Test
    public void aCancelledRequestCallsNothingBack() throws Exception {
        server.addMessage("20001", 1, "在吗", null, 0, null, date(System.currentTimeMillis()));
        NewMessageContentActivity activity = open(other);
        reply(activity, "在的");
        activity.removeAsyncTask(NetWorkTagConstants.TAG_SENDMESSAGE);
        reply(activity, "你呢");
        activity.cancelAllAsyncTask();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter(activity).getItem(1).getSendType());
        assertEquals(1, adapter(activity).getItem(2).getSendType());
    }

    @Test
    public void anEmptyReplySendsNothingAndShowReplyInputFocusesTheInput() throws Exception {
        NewMessageContentActivity activity = open(other);
        reply(activity, "  ");
        assertEquals(0, adapter(activity).getCount());

        activity.findViewById(R.id.reply_send).requestFocus();
        activity.showReplyInput();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reply_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.reply_input).hasFocus());
    }
}
