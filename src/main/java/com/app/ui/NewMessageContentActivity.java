/*
 * Runs one conversation. onCreate wires the list to a NewMessageChatAdapter and starts the history
 * request, and sendReply shows typed text at once as a local message before posting it. Both
 * requests report back to this activity as their HttpResponeCallBack, on the handler from
 * YYBaseActivity. They are registered there, so they are cancelled when the screen is destroyed,
 * and the tag tells the history answer from the send answer. The public methods let other code
 * open the reply bar or the picture dialog and drive the single MediaPlayer.
 */
package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.api.AchiveInterface;
import com.app.constants.NetWorkTagConstants;
import com.app.model.Member;
import com.app.model.Message;
import com.app.util.Tools;
import com.yy.listener.PlayEventListener;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chat with one member (the "member" extra): the conversation from the server, a reply bar, and
 * the player of its voice messages.
 */
public class NewMessageContentActivity extends YYBaseActivity implements HttpResponeCallBack {

    private Member member;
    private NewMessageChatAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private View replyBar;
    private EditText replyInput;
    private MediaPlayer mediaPlayer;
    private PlayEventListener playEventListener;
    private InsertPictureDialog insertPictureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_content);
        // The extra must be present; ChatStart passes the other member this way.
        member = (Member) getIntent().getSerializableExtra("member");
        setTitle(member.getNickName());

        listView = (ListView) findViewById(R.id.message_list);
        emptyView = (TextView) findViewById(R.id.message_empty);
        replyBar = findViewById(R.id.reply_bar);
        replyInput = (EditText) findViewById(R.id.reply_input);
        // The empty view shows whenever the adapter has no rows; its text is set when the history
        // request succeeds or fails.
        listView.setEmptyView(emptyView);
        adapter = new NewMessageChatAdapter(this, member);
        listView.setAdapter(adapter);
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendReply();
            }
        });

        // getBasicHandler is non-null only after YYBaseActivity.onCreate, which super.onCreate ran
        // above.
        addAPIAsyncTask(new AchiveInterface(this, getBasicHandler()).getMsgListAsync(member.getId(), this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playEventListener != null) {
            playEventListener.rebackDefaultStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (insertPictureDialog != null) {
            insertPictureDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendReply() {
        // The text is trimmed first, so input of only spaces becomes "" and nothing is sent.
        String content = replyInput.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            return;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Message message = new Message(null, content, NewMessageChatAdapter.IMsgViewType.IMVT_TO_MSG, null, 0, null, now);
        message.setSendType(1);
        message.setLocationText(true);
        // The local copy (sendType 1, isLocationText true, id null) is shown before the request,
        // so the user sees it immediately.
        adapter.sendContentToListView(message);
        listView.setSelection(adapter.getCount() - 1);
        replyInput.setText("");
        // content is the trimmed text kept above, since the input field has just been cleared.
        addAPIAsyncTask(new AchiveInterface(this, getBasicHandler()).sendMessageAsync(member.getId(), content, this));
    }

    /**
     * Brings the reply bar up with its input focused.
     */
    public void showReplyInput() {
        replyBar.setVisibility(View.VISIBLE);
        replyInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(replyInput,
                InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * type is the kind of upload that the picture is for; the caller keeps it.
     */
    public void showInsertPictureDialog(int type, boolean canceledOnTouchOutside,
                                        InsertPictureDialog.InsertionPictureOnFinishListener listener) {
        // Each call replaces the stored dialog, so onActivityResult reaches the latest one.
        insertPictureDialog = new InsertPictureDialog(this, listener);
        insertPictureDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        insertPictureDialog.show();
    }

    public void setPlaySoundListener(PlayEventListener listener) {
        playEventListener = listener;
    }

    /**
     * Plays the audio at url (a URL or a local file), stopping what played before; the listener hears
     * of its end and its errors.
     */
    public void play(String url) {
        // Releasing the previous player first keeps at most one playing.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnInfoListener(playEventListener);
        mediaPlayer.setOnErrorListener(playEventListener);
        mediaPlayer.setOnCompletionListener(playEventListener);
        mediaPlayer.setOnBufferingUpdateListener(playEventListener);
        // prepareAsync returns at once, and playback starts here when preparation finishes.
        // playEventListener must be set before play, since it is registered above and called in
        // the catch.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A source that cannot be set, e.g. a path that cannot be opened, is reported like a
            // player error with MEDIA_ERROR_UNKNOWN and extra 0.
            playEventListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onResponeStart(int tag) {
        // Only the history load shows the blocking dialog; a send shows its local message instead.
        if (tag == NetWorkTagConstants.TAG_GET_MSG_LIST) {
            showLoadingDialog("加载中...");
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int tag, Object response) {
        // Both the history request and the send request deliver an ArrayList of Message, which
        // this unchecked cast relies on.
        ArrayList<Message> list = (ArrayList<Message>) response;
        if (tag == NetWorkTagConstants.TAG_GET_MSG_LIST) {
            dismissLoadingDialog();
            // The text is set once the load has answered, so an empty list from the server shows
            // the no-message text.
            emptyView.setText(R.string.str_no_message);
        } else {
            // On a send, the local message is marked as sent and cleared against the returned list
            // before that list goes to setData.
            adapter.sendMessageSuccess();
            adapter.clearLocSendMessage(list);
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
        if (tag == NetWorkTagConstants.TAG_GET_MSG_LIST) {
            dismissLoadingDialog();
            // strMsg is formatted into the failure text; with the server stopped in ChatStart,
            // this is what the empty view shows.
            emptyView.setText(getString(R.string.str_load_failure, strMsg));
        } else {
            // A failed send marks the local message as failed and shows the error message as a
            // toast.
            adapter.sendMessageFailure();
            Tools.showToast(strMsg);
        }
    }
}
