/*
 * Feeds a chat ListView from an in-memory list of messages. Each message gets one of six row
 * layouts, and avatar, time header, text, voice, image or red-packet content is bound into
 * recycled views through a ViewHolder. Outgoing messages are shown at once and also held in a
 * pending list; the activity later calls the success, failure or clearLocSendMessage methods to
 * change their send state or swap in server copies. Voice playback runs in the activity, while the
 * adapter tracks the playing row and its animation and resets them from player callbacks.
 */
package com.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.constants.NetWorkTagConstants;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.Message;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.util.voice.RecordFileOperator;
import com.app.widget.RecyclingImageView;
import com.app.widget.SmileyParser;
import com.app.widget.dialog.RedPacketDialog;
import com.yy.listener.PlayEventListener;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: NewMessageChatAdapter <br/>
 * Function: 聊天界面适配器. <br/>
 */
public class NewMessageChatAdapter extends BaseAdapter implements HttpResponeCallBack, PlayEventListener {

    /**
     * ITEMCOUNT:item的个数. <br/>
     */
    private static final int ITEMCOUNT = 7;
    private LayoutInflater mInflater;
    /**
     * Rows in display order. getCount, getItem and getItemViewType all read this list, and every
     * bind method also reads the entry just before the bound one to decide whether to show a time
     * header.
     */
    private ArrayList<Message> listMessage = new ArrayList<Message>();
    private Drawable defaultDrawable;
    private Drawable defaultRightDrawable;
    /**
     * Incoming-side voice text view that holds the running animation on its left drawable. The
     * click handler sets it, and stopAudio and the click handler put the static icon back on it.
     */
    private TextView currentPlayAnimView;
    /**
     * Outgoing-side counterpart of currentPlayAnimView, with the animation on the right drawable.
     */
    private TextView currentRightPlayAnimView;
    /**
     * Adapter position of the voice row started last, or -1 for none. Binding compares it with
     * each row so a recycled view gets the animation back, and the click handler compares it to
     * tell a repeat tap from a tap on a new row.
     */
    private int currentPlayVoicePosition = -1;
    /**
     * Animation drawable last attached to a voice row. stopAudio, onStopPlayAnim and the click
     * handler stop it; binding and clicks replace it.
     */
    private AnimationDrawable currentAnimDrawable;
    private NewMessageContentActivity mActivity;
    private SmileyParser mSmileyParser;
    /**
     * Messages added by sendContentToListView that still wait for a server result. Each one is the
     * same object as an entry in listMessage, so setting its send type here changes the row that
     * is displayed.
     */
    private ArrayList<Message> locSendMessages = new ArrayList<Message>();

    /**
     * Member shown on incoming text and voice rows and on image and red-packet rows. It stays null
     * with the one-argument constructor, and those rows then hide the avatar.
     */
    private Member comMember = null;
    /**
     * Current user, shown on outgoing rows. The avatar click handlers also use it so a tap never
     * opens the user's own space; it is re-read from the application when it is null.
     */
    private Member toMember = null;
    /**
     * Decode size passed to the avatar image loader. Both values stay 0 with the one-argument
     * constructor.
     */
    private int imageWidht = 0;
    private int imageHeight = 0;
    /**
     * Placeholder avatar, and the default and error bitmap for every image load.
     */
    private Bitmap defaultBitmap = null;

    /**
     * Database used to read, and after first playback to write, the per-message audio-unread flag.
     */
    final YouYuanDb db;

    /**
     * Message type of the voice row tapped last. stopAudio uses it to choose which of the two
     * animated views to reset.
     */
    private int mMsgType = 0;

    /**
     * Upload type handed to upload(). A tapped photo link sets it to 1.
     */
    private int returnUploadType = -1;

    /**
     * Sets up only what text and voice rows need; comMember, toMember, defaultBitmap and the image
     * size keep their defaults. Registering as the activity's play-sound listener is what routes
     * completion and error events to stopAudio.
     */
    public NewMessageChatAdapter(NewMessageContentActivity context) {
        mInflater = LayoutInflater.from(context);
        mActivity = context;
        mActivity.setPlaySoundListener(this);
        defaultDrawable = context.getResources().getDrawable(R.drawable.message_play_voice_anim_3);
        defaultRightDrawable = context.getResources().getDrawable(R.drawable.message_play_right_voice_anim_3);
        mSmileyParser = SmileyParser.getInstance(context);

        db = YouYuanDb.getInstance(mActivity);
    }

    /**
     * Full constructor used when avatars and image rows are needed. It loads the avatar dimensions
     * and placeholder bitmap and takes the current user from the application.
     */
    public NewMessageChatAdapter(NewMessageContentActivity context, Member comMember) {
        mInflater = LayoutInflater.from(context);
        mActivity = context;
        mActivity.setPlaySoundListener(this);
        defaultDrawable = context.getResources().getDrawable(R.drawable.message_play_voice_anim_3);
        defaultRightDrawable = context.getResources().getDrawable(R.drawable.message_play_right_voice_anim_3);
        imageWidht = (int) context.getResources().getDimension(R.dimen.message_user_image_width);
        imageHeight = (int) context.getResources().getDimension(R.dimen.message_user_image_height);
        mSmileyParser = SmileyParser.getInstance(context);
        this.comMember = comMember;
        toMember = YYApplication.getInstance().getCurrentMember();
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ask_4_info_sayhello_user_img_default);

        db = YouYuanDb.getInstance(mActivity);
    }

    /**
     * Appends without notifying. The caller must call notifyDataSetChanged before the new rows
     * show.
     */
    public void setData(ArrayList<Message> list) {
        listMessage.addAll(list);
    }

    /**
     * Same as the ArrayList overload, taking any List.
     */
    public void setData(List<Message> list) {
        listMessage.addAll(list);
    }

    /**
     * Adds the same object to both lists, so later status changes made through the pending list
     * show up in the displayed row. Notifies at once so the bubble appears before the server
     * answers.
     */
    public void sendContentToListView(Message message) {
        listMessage.add(message);

        locSendMessages.add(message);

        notifyDataSetChanged();
    }

    /**
     * clearLocSendMessage:(服务器消息返回，清空本地消息消息缓存). <br/>
     *
     * @param list
     */
    public synchronized void clearLocSendMessage(ArrayList<Message> list) {
        // Does nothing unless the server list, the pending list and the row list are all
        // non-empty. For each pending message flagged as locally added, it takes the first unused
        // server message with equal text (text types) or the same audio file name without suffix
        // (voice types) and puts it in that message's slot in listMessage. It does not call
        // notifyDataSetChanged.
        if (list != null && list.size() != 0) {
            if (locSendMessages != null && locSendMessages.size() > 0 && listMessage.size() > 0) {
                synchronized (locSendMessages) {
                    List<Message> delList = new ArrayList<Message>();
                    List<Message> delNewList = new ArrayList<Message>();
                    for (Message message : locSendMessages) {
                        synchronized (listMessage) {
                            // 判断是否为本地添加
                            if (message.isLocationText()) {
                                int messageType = message.getMessageType();
                                // Example: pending "hi","hi" and server "hi","ok". The first
                                // pending "hi" takes the server "hi"; the second finds that one
                                // used and "ok" unequal, so it stays pending.
                                for (Message newMessage : list) {
                                    // 一条本地消息只换一条服务器消息，换过的服务器消息不再用
                                    if (delList.contains(message) || delNewList.contains(newMessage)) {
                                        continue;
                                    }
                                    if (LogUtils.DEBUG) {
                                        LogUtils.e("clearLocSendMessage index , message content--> " + message.getContent()
                                                + ", new message content--> " + newMessage.getContent());
                                    }
                                    // Pending messages of any other type, such as image or red
                                    // packet, match no case and are never replaced here.
                                    switch (messageType) {
                                        case IMsgViewType.IMVT_COM_MSG:
                                        case IMsgViewType.IMVT_TO_MSG:
                                            if (message.getContent().equals(newMessage.getContent())) {
                                                // indexOf finds the pending object in the row list.
                                                // Replacing it in place keeps the row at the same
                                                // position; if it is no longer there, only the
                                                // bookkeeping lists change.
                                                int index = listMessage.indexOf(message);
                                                if (index != -1) {
                                                    listMessage.set(index, newMessage);
                                                }
                                                delNewList.add(newMessage);
                                                delList.add(message);
                                            }
                                            break;
                                        case IMsgViewType.IMVT_COM_VOICE_MSG:
                                        case IMsgViewType.IMVT_TO_VOICE_MSG:
                                            // The pending and server copies of a voice message are
                                            // paired by the file names FileUtils derives from
                                            // their audio URLs, not by the full URLs.
                                            if (FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(
                                                    FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))) {
                                                int index = listMessage.indexOf(message);
                                                if (index != -1) {
                                                    listMessage.set(index, newMessage);
                                                }
                                                delNewList.add(newMessage);
                                                delList.add(message);
                                            }
                                            break;
                                    }
                                }

                            }
                        }
                    }

                    // Mutates the caller's list. Afterwards it holds only the server messages that
                    // replaced no local row.
                    list.removeAll(delNewList);
                    // Matched messages leave the pending list, so the success and failure methods
                    // no longer act on them.
                    locSendMessages.removeAll(delList);
                }
            }
        }
    }

    /**
     * sendMessageFailure:(发送消息失败). <br/>
     */
    public void sendMessageFailure() {
        // Fails every matching pending text message and also drops it from the pending list.
        sendMessageFailure(true);
    }

    /**
     * sendMessageFailure:(发送消息失败). <br/>
     *
     * @param isRemoveIndex
     */
    public void sendMessageFailure(boolean isRemoveIndex) {
        // For each pending message, finds the first row with equal text that is flagged as locally
        // added and sets its send type to 3, which getView draws as the failure icon. Rows with
        // equal text that are not local, such as an earlier server copy, are skipped. With
        // isRemoveIndex false, the row shows as failed but stays pending, so a later
        // clearLocSendMessage or success call can still change it.
        List<Message> delList = new ArrayList<Message>();
        if (locSendMessages != null && listMessage.size() > 0) {
            int size = locSendMessages.size();
            for (int i = 0; i < size; i++) {
                Message message = locSendMessages.get(i);
                for (Message newMessage : listMessage) {
                    // getContent is dereferenced, so every pending message needs non-null content.
                    if (message.getContent().equals(newMessage.getContent())) {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
                        }
                        // 判断是否为本地添加
                        if (newMessage.isLocationText()) {
                            newMessage.setSendType(3);
                            if (isRemoveIndex) {
                                delList.add(message);
                            }
                            // Notifies once per marked row. The break leaves only the inner loop,
                            // so each pending message marks at most one row.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
        locSendMessages.removeAll(delList);
    }

    /**
     * sendMessageSuccess:(发送消息成功). <br/>
     */
    public void sendMessageSuccess() {
        // Sets send type 2 on the first local row whose text matches each pending message; getView
        // then hides both the progress bar and the failure icon. It does not empty the pending
        // list, so a later clearLocSendMessage still swaps in the server copy.
        if (locSendMessages != null && listMessage.size() > 0) {
            for (Message message : locSendMessages) {
                for (Message newMessage : listMessage) {
                    if (message.getContent().equals(newMessage.getContent())) {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
                        }
                        // 判断是否为本地添加
                        if (newMessage.isLocationText()) {
                            newMessage.setSendType(2);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * sendVoiceMessageFailure:(发送语音消息失败). <br/>
     */
    public void sendVoiceMessageFailure() {
        // Fails every matching pending voice message and also drops it from the pending list.
        sendVoiceMessageFailure(true);
    }

    /**
     * sendVoiceMessageFailure:(发送语音消息失败). <br/>
     *
     * @param isRemoveIndex
     */
    public void sendVoiceMessageFailure(boolean isRemoveIndex) {
        // Voice counterpart of sendMessageFailure. Rows are paired by the file name without suffix
        // of their audio URLs, and the failed row hides its duration and shows the failure icon.
        List<Message> delList = new ArrayList<Message>();
        if (locSendMessages != null && listMessage.size() > 0) {
            int size = locSendMessages.size();
            for (int i = 0; i < size; i++) {
                Message message = locSendMessages.get(i);
                for (Message newMessage : listMessage) {
                    if (FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(
                            FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))) {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
                        }
                        // 判断是否为本地添加
                        if (newMessage.isLocationText()) {
                            newMessage.setSendType(3);
                            if (isRemoveIndex) {
                                delList.add(message);
                            }
                            // Clears the playing position so the next bind treats no row as the
                            // one playing.
                            currentPlayVoicePosition = -1;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
        locSendMessages.removeAll(delList);
    }

    /**
     * sendVoiceMessageSuccess:(发送语音消息成功). <br/>
     */
    public void sendVoiceMessageSuccess() {
        // Voice counterpart of sendMessageSuccess. It marks matching local rows with send type 2,
        // which shows the duration again, and clears the playing position.
        if (locSendMessages != null && listMessage.size() > 0) {
            for (Message message : locSendMessages) {
                for (Message newMessage : listMessage) {
                    if (FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(
                            FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))) {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
                        }
                        // 判断是否为本地添加
                        if (newMessage.isLocationText()) {
                            newMessage.setSendType(2);
                            currentPlayVoicePosition = -1;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The list is created at construction and never set to null, so this is always its size.
        return listMessage != null ? listMessage.size() : 0;
    }

    @Override
    public Message getItem(int position) {
        // Returns null past the end instead of throwing. getItemViewType also returns -1 there, so
        // getView never binds such a position.
        return listMessage != null && position < listMessage.size() ? listMessage.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever rows are inserted or removed above.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the stored message type to the layout type. Any value not listed, including
        // IMVT_COM_MSG itself, falls to the incoming text layout; a position past the end or a
        // null message gives -1.
        if (position < listMessage.size()) {
            Message message = listMessage.get(position);
            if (message != null) {
                int messageType = message.getMessageType();
                switch (messageType) {
                    case IMsgViewType.IMVT_COM_VOICE_MSG:
                        return IMsgViewType.IMVT_COM_VOICE_MSG;
                    case IMsgViewType.IMVT_TO_MSG:
                        return IMsgViewType.IMVT_TO_MSG;
                    case IMsgViewType.IMVT_TO_VOICE_MSG:
                        return IMsgViewType.IMVT_TO_VOICE_MSG;
                    case IMsgViewType.IMVT_TO_IMAGE_MSG:
                        return IMsgViewType.IMVT_TO_IMAGE_MSG;
                    case IMsgViewType.IMVT_TO_RED_PCAKET_MSG:
                        return IMsgViewType.IMVT_TO_RED_PCAKET_MSG;
                    default:
                        return IMsgViewType.IMVT_COM_MSG;
                }
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // ITEMCOUNT (7) has to stay above the largest IMsgViewType value (6), because ListView
        // keeps its recycled views per type index.
        return ITEMCOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup tempParent) {
        // A view is inflated only when none is offered for reuse, and its holder looks up just the
        // children of that layout; the other holder fields stay null. Reused views come back with
        // the same type, so the holder fields each bind branch reads are always filled.
        int messageType = getItemViewType(position);

        ViewHolder holder = null;

        // For type -1 the offered view, or null, is returned unchanged.
        if (messageType != -1) {
            Message message = getItem(position);
            if (convertView == null) {
                if (messageType == IMsgViewType.IMVT_COM_MSG) {
                    convertView = mInflater.inflate(R.layout.message_chat_item_text_left, null);
                    holder = new ViewHolder();
                    holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
                    holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
                    holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
                    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
                } else if (messageType == IMsgViewType.IMVT_TO_MSG) {
                    convertView = mInflater.inflate(R.layout.message_chat_item_text_right, null);
                    holder = new ViewHolder();
                    holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
                    holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
                    holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure);
                    holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress);
                    holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
                    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
                } else if (messageType == IMsgViewType.IMVT_COM_VOICE_MSG) {
                    convertView = mInflater.inflate(R.layout.message_chat_item_voice_left, null);
                    holder = new ViewHolder();
                    holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
                    holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_voice_content);
                    holder.voiceTime = (TextView) convertView.findViewById(R.id.message_chat_voice_time);
                    holder.unreadMessages = (ImageView) convertView.findViewById(R.id.unread_voice_messages);
                    holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
                    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
                } else if (messageType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                    convertView = mInflater.inflate(R.layout.message_chat_item_voice_right, null);
                    holder = new ViewHolder();
                    holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
                    holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_voice_content);
                    holder.voiceTime = (TextView) convertView.findViewById(R.id.message_chat_voice_time);
                    holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure);
                    holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress);
                    holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
                    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
                } else if (messageType == IMsgViewType.IMVT_TO_IMAGE_MSG) {
                    convertView = mInflater.inflate(R.layout.message_chat_item_image_left, null);
                    holder = new ViewHolder();
                    holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
                    holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
                    holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
                    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                } else if (messageType == IMsgViewType.IMVT_TO_RED_PCAKET_MSG) {
                    convertView = mInflater.inflate(R.layout.message_chat_item_left_redpacket, null);
                    holder = new ViewHolder();
                    holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
                    holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
                    holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
                    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
                    holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);
                    holder.descView = (TextView) convertView.findViewById(R.id.desc);
                }

                if (convertView != null) {
                    // The holder rides on the view's tag, which the reuse branch reads back.
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Incoming text and voice rows bind comMember; outgoing text and voice rows bind
            // toMember. Image and red-packet rows always bind comMember.
            if (messageType == IMsgViewType.IMVT_COM_MSG) {
                bindTextTypeData(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName,
                        message, comMember);
            } else if (messageType == IMsgViewType.IMVT_TO_MSG) {
                bindTextTypeData(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName, message,
                        toMember);
                // Send type 3 comes from the failure methods and shows the failure icon; 1 shows
                // the progress bar; 2, set by the success methods, and any other value hide both.
                switch (message.getSendType()) {
                    case 3:
                        holder.sendFailureIcon.setVisibility(View.VISIBLE);
                        holder.sendMsgProgress.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.sendFailureIcon.setVisibility(View.GONE);
                        holder.sendMsgProgress.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.sendFailureIcon.setVisibility(View.GONE);
                        holder.sendMsgProgress.setVisibility(View.GONE);
                        break;
                    default:
                        holder.sendFailureIcon.setVisibility(View.GONE);
                        holder.sendMsgProgress.setVisibility(View.GONE);
                        break;
                }
            } else if (messageType == IMsgViewType.IMVT_COM_VOICE_MSG) {
                bindVoiceTypeData(position, holder.sendTime, holder.sendContent, holder.voiceTime, holder.unreadMessages, holder.userImage,
                        holder.userName, message, comMember);
            } else if (messageType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                // A null unread view is what marks a voice row as outgoing. bindVoiceTypeData and
                // its click handler then choose the right-side drawables and skip the unread
                // lookup.
                bindVoiceTypeData(position, holder.sendTime, holder.sendContent, holder.voiceTime, null, holder.userImage, holder.userName,
                        message, toMember);
                // Same states as outgoing text, except that the duration is also hidden while
                // sending or failed.
                switch (message.getSendType()) {
                    case 3:
                        holder.voiceTime.setVisibility(View.GONE);
                        holder.sendMsgProgress.setVisibility(View.GONE);
                        holder.sendFailureIcon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.voiceTime.setVisibility(View.GONE);
                        holder.sendMsgProgress.setVisibility(View.VISIBLE);
                        holder.sendFailureIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.voiceTime.setVisibility(View.VISIBLE);
                        holder.sendMsgProgress.setVisibility(View.GONE);
                        holder.sendFailureIcon.setVisibility(View.GONE);
                        break;
                    default:
                        holder.voiceTime.setVisibility(View.VISIBLE);
                        holder.sendMsgProgress.setVisibility(View.GONE);
                        holder.sendFailureIcon.setVisibility(View.GONE);
                        break;
                }
            } else if (messageType == IMsgViewType.IMVT_TO_IMAGE_MSG) {
                bindImageData(position, holder, message, comMember);
            } else if (messageType == IMsgViewType.IMVT_TO_RED_PCAKET_MSG) {
                bindRedPacketData(position, holder, message, comMember);
            }
        }
        return convertView;
    }

    /**
     * Does nothing when the path is empty or no member is signed in. Otherwise it opens the file,
     * takes its size from available(), and starts an async upload that reports to this adapter's
     * onResponeStart, onSuccess and onFailure. The task is registered with the activity so the
     * loading dialog's back-cancel can cancel it.
     */
    private void upload(String path, int returnUploadType) {
        YYApplication mYyapp = YYApplication.getInstance();
        Member m = mYyapp.getCurrentMember();
        if (!StringUtils.isEmpty(path) && m != null) {

            String suffix = FileUtils.getFileExtName(path);

            // 文件数据流
            InputStream is = null;
            int available = 0;
            try {
                is = new FileInputStream(new File(path));
                available = is.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            APIInterface mAPIInterface = new AchiveInterface(mActivity);
            APIAsyncTask task = mAPIInterface.uploadImageAsync(m.getId(), returnUploadType, FileUtils.getFileName(path), suffix,
                    available, is, NewMessageChatAdapter.this);
            try {
                // A failure to register the task is only printed; the upload has already been
                // started.
                mActivity.addAPIAsyncTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds big followed by msg and styles only the msg part white at 0.85 of the normal size.
     * With "陪我聊会呗" (5 chars) and "\n查看红包" (5 chars), the spans cover indices 5 to 10, so the first
     * line stays as the view draws it.
     */
    private void setText(String big, String msg, TextView textView) {
        String str = big + msg;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
        // 使用ForegroundColorSpan,其构造函数是设置显示的颜色
        builder.setSpan(foregroundSpan, big.length(), str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 使用RelativeSizeSpan,其构造参数设置的是字体的相对大小,即为相对与普通字体的倍数
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.85f);
        builder.setSpan(sizeSpan, big.length(), str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * bindImageData:(绑定图片数据). <br/>
     *
     */
    private void bindImageData(int position, ViewHolder holder, Message message, final Member member) {
        // Binds an image row. Every optional part is hidden first and then shown only if the
        // message has it, because a recycled row may still show parts of an earlier message.
        TextView sendTime = holder.sendTime;
        TextView sendContent = holder.sendContent;
        RecyclingImageView userImage = holder.userImage;
        ImageView imageView = holder.imageView;
        TextView userName = holder.userName;

        userImage.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);
        sendContent.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        if (member != null) {
            userImage.setVisibility(View.VISIBLE);

            userImage.setImageBitmap(defaultBitmap);

            // The avatar opens the member's space unless the id is "1000001" or equals the current
            // user's id. When toMember is still null, no space is opened.
            userImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String memberId = member.getId();
                    if (toMember == null) {
                        toMember = YYApplication.getInstance().getCurrentMember();
                    }
                    if (!"1000001".equals(memberId) && toMember != null && !memberId.equals(toMember.getId())) {
                        Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
                        intent.putExtra("member", member);
                        intent.putExtra("from", "messageLeftFragment");
                        intent.putExtra("show_sayhello_btn", false);
                        mActivity.startActivity(intent);
                    }
                }
            });

            Image image = member.getImage();
            if (image != null) {
                String thumbnailUrl = image.getThumbnailUrl();
                userImage.setTag(thumbnailUrl);
                if (!StringUtils.isEmpty(thumbnailUrl)) {
                    // The avatar is loaded scaled to imageWidht by imageHeight, with defaultBitmap
                    // shown while loading and on error. An empty thumbnail URL keeps the
                    // placeholder.
                    YYApplication.getInstance()
                            .getImageLoader()
                            .get(thumbnailUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht,
                                    imageHeight);
                }
            }
        }

        String createDate = message.getCreateDate();
        // 处理时间显示的情况
        if (position > 0) {
            Message tempMessage = getItem(position - 1);
            // The anchor is the previous row's stored previousTime, or its own createDate when
            // that row has not been bound yet.
            String previousDate = tempMessage.getPreviousTime();

            if (StringUtils.isEmpty(previousDate)) {
                previousDate = tempMessage.getCreateDate();
            }

            boolean showTime = isShowDate(createDate, previousDate);

            if (!showTime) {
                sendTime.setVisibility(View.GONE);
                // A hidden header passes the anchor forward, so runs of close messages measure
                // from the last shown time. Example: 10:00 shown, 10:03 hidden with anchor 10:00,
                // then 10:06 measures 6 minutes from 10:00 and is shown.
                message.setPreviousTime(previousDate);
            } else {
                sendTime.setVisibility(View.VISIBLE);

                // Messages from today show only hours and minutes; older ones show the full date.
                String format = "yyyy-MM-dd HH:mm";
                if (DateUtils.isToday(createDate)) {
                    format = "HH:mm";
                }
                sendTime.setText(DateUtils.getDateFormat(createDate, format));

                message.setPreviousTime(createDate);
            }
        } else {
            sendTime.setVisibility(View.VISIBLE);

            String format = "yyyy-MM-dd HH:mm";
            if (DateUtils.isToday(createDate)) {
                format = "HH:mm";
            }
            sendTime.setText(DateUtils.getDateFormat(createDate, format));

            message.setPreviousTime(createDate);
        }

        String msgContent = message.getContent();
        if (!StringUtils.isEmpty(msgContent)) {
            sendContent.setVisibility(View.VISIBLE);
            // HTML is parsed first and smiley images are added over the result. The movement
            // method is what makes the link spans react to taps.
            sendContent.setText(mSmileyParser.addSmileySpans(Html.fromHtml(msgContent)));
            // 这个把与TextView内部关联的ClickableSpan激活了
            sendContent.setMovementMethod(LinkMovementMethod.getInstance());

            // 将链接替换为重定向的RedirectURLSpan
            try {
                // Each URLSpan is swapped for a RedirectURLSpan over the same range, so taps go
                // through its routing instead of opening the URL directly. An exception is only
                // printed, which leaves the text as already set.
                CharSequence text = sendContent.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    for (URLSpan url : urls) {
                        int start = sp.getSpanStart(url);
                        end = sp.getSpanEnd(url);
                        sp.removeSpan(url);

                        URLSpan myURLSpan = new RedirectURLSpan(url.getURL());
                        sp.setSpan(myURLSpan, start, end, 0);
                    }
                    sendContent.setText(sp);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        String url = message.getImageUrl();

        if (!TextUtils.isEmpty(url)) {
            // The content image is requested at the view's current measured size, with
            // defaultBitmap as placeholder and error image.
            imageView.setVisibility(View.VISIBLE);
            YYApplication
                    .getInstance()
                    .getImageLoader()
                    .get(url, VolleyUtil.getImageListener(imageView, defaultBitmap, defaultBitmap), imageView.getMeasuredWidth(),
                            imageView.getMeasuredHeight());
        }
    }

    /**
     * bindTextTypeData:(绑定文字消息). <br/>
     *
     */
    private void bindTextTypeData(int position, TextView sendTime, TextView sendContent, RecyclingImageView userImage, TextView userName,
                                  Message message, final Member member) {
        // Binds an incoming or outgoing text row: avatar and click target, time header, then HTML
        // text with smileys and redirecting links. The name view is always hidden, and empty
        // content leaves the text view as it was.
        userImage.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);

        if (member != null) {
            userImage.setVisibility(View.VISIBLE);

            userImage.setImageBitmap(defaultBitmap);

            userImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String memberId = member.getId();
                    if (toMember == null) {
                        toMember = YYApplication.getInstance().getCurrentMember();
                    }
                    // Same avatar click rule as in bindImageData.
                    if (!"1000001".equals(memberId) && toMember != null && !memberId.equals(toMember.getId())) {
                        Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
                        intent.putExtra("member", member);
                        intent.putExtra("from", "messageLeftFragment");
                        intent.putExtra("show_sayhello_btn", false);
                        mActivity.startActivity(intent);
                    }
                }
            });

            Image image = member.getImage();
            if (image != null) {
                String thumbnailUrl = image.getThumbnailUrl();
                userImage.setTag(thumbnailUrl);
                if (!StringUtils.isEmpty(thumbnailUrl)) {
                    YYApplication.getInstance()
                            .getImageLoader()
                            .get(thumbnailUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht,
                                    imageHeight);
                }
            }
        }

        // Same time-header rule and anchor chaining as in bindImageData.
        String createDate = message.getCreateDate();
        // 处理时间显示的情况
        if (position > 0) {
            Message tempMessage = getItem(position - 1);
            String previousDate = tempMessage.getPreviousTime();

            if (StringUtils.isEmpty(previousDate)) {
                previousDate = tempMessage.getCreateDate();
            }

            boolean showTime = isShowDate(createDate, previousDate);

            if (!showTime) {
                sendTime.setVisibility(View.GONE);
                message.setPreviousTime(previousDate);
            } else {
                sendTime.setVisibility(View.VISIBLE);

                String format = "yyyy-MM-dd HH:mm";
                if (DateUtils.isToday(createDate)) {
                    format = "HH:mm";
                }
                sendTime.setText(DateUtils.getDateFormat(createDate, format));

                message.setPreviousTime(createDate);
            }
        } else {
            sendTime.setVisibility(View.VISIBLE);

            String format = "yyyy-MM-dd HH:mm";
            if (DateUtils.isToday(createDate)) {
                format = "HH:mm";
            }
            sendTime.setText(DateUtils.getDateFormat(createDate, format));

            message.setPreviousTime(createDate);
        }

        String msgContent = message.getContent();
        if (!StringUtils.isEmpty(msgContent)) {
            // Same link handling as bindImageData; RedirectURLSpan decides what each tap opens.
            sendContent.setText(mSmileyParser.addSmileySpans(Html.fromHtml(msgContent)));
            // 这个把与TextView内部关联的ClickableSpan激活了
            sendContent.setMovementMethod(LinkMovementMethod.getInstance());

            // 将链接替换为重定向的RedirectURLSpan
            try {
                CharSequence text = sendContent.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    for (URLSpan url : urls) {
                        int start = sp.getSpanStart(url);
                        end = sp.getSpanEnd(url);
                        sp.removeSpan(url);

                        URLSpan myURLSpan = new RedirectURLSpan(url.getURL());
                        sp.setSpan(myURLSpan, start, end, 0);
                    }
                    sendContent.setText(sp);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * bindRedPacketData:(绑定红包数据). <br/>
     *
     */
    private void bindRedPacketData(int position, ViewHolder holder, Message message, final Member member) {
        // Binds a red-packet row: avatar, time header, content text, a fixed two-line caption and
        // the tap that opens the packet dialog. Unlike the other binders, it never hides the
        // avatar.
        TextView sendTime = holder.sendTime;
        TextView sendContent = holder.sendContent;
        RecyclingImageView userImage = holder.userImage;

        sendContent.setVisibility(View.VISIBLE);

        if (member != null) {

            userImage.setImageBitmap(defaultBitmap);

            userImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String memberId = member.getId();
                    if (toMember == null) {
                        toMember = YYApplication.getInstance().getCurrentMember();
                    }
                    if (!"1000001".equals(memberId) && toMember != null && !memberId.equals(toMember.getId())) {
                        Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
                        intent.putExtra("member", member);
                        intent.putExtra("from", "messageLeftFragment");
                        intent.putExtra("show_sayhello_btn", false);
                        mActivity.startActivity(intent);
                    }
                }
            });

            Image image = member.getImage();
            if (image != null) {
                String thumbnailUrl = image.getThumbnailUrl();
                userImage.setTag(thumbnailUrl);
                if (!StringUtils.isEmpty(thumbnailUrl)) {
                    YYApplication.getInstance()
                            .getImageLoader()
                            .get(thumbnailUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht,
                                    imageHeight);
                }
            }
        }

        // Same time-header rule and anchor chaining as in bindImageData.
        String createDate = message.getCreateDate();
        // 处理时间显示的情况
        if (position > 0) {
            Message tempMessage = getItem(position - 1);
            String previousDate = tempMessage.getPreviousTime();

            if (StringUtils.isEmpty(previousDate)) {
                previousDate = tempMessage.getCreateDate();
            }

            boolean showTime = isShowDate(createDate, previousDate);

            if (!showTime) {
                sendTime.setVisibility(View.GONE);
                message.setPreviousTime(previousDate);
            } else {
                sendTime.setVisibility(View.VISIBLE);

                String format = "yyyy-MM-dd HH:mm";
                if (DateUtils.isToday(createDate)) {
                    format = "HH:mm";
                }
                sendTime.setText(DateUtils.getDateFormat(createDate, format));

                message.setPreviousTime(createDate);
            }
        } else {
            sendTime.setVisibility(View.VISIBLE);

            String format = "yyyy-MM-dd HH:mm";
            if (DateUtils.isToday(createDate)) {
                format = "HH:mm";
            }
            sendTime.setText(DateUtils.getDateFormat(createDate, format));

            message.setPreviousTime(createDate);
        }

        String msgContent = message.getContent();
        if (!StringUtils.isEmpty(msgContent)) {
            // Content is set as plain text, without HTML or smiley parsing.
            sendContent.setText(msgContent);
        }

        TextView descView = holder.descView;
        // Line spacing is 1.2 times the default so the two caption lines sit apart.
        descView.setLineSpacing(0f, 1.2f);// 设置行间距
        setText("陪我聊会呗", "\n查看红包", descView);
        if (member != null && message != null) {
            // A packet is identified by the member id followed by the message id, so the same
            // member's packets in different messages are tracked apart.
            final String key = member.getId() + message.getId();
            holder.message_chat_content_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Once the key is recorded as used, a tap only shows a toast.
                    if (RedPacketDialog.RedPacketHelper.hasUseRedPacket(key)) {
                        Tools.showToast("红包已经使用！");
                        return;
                    } else {
                        RedPacketDialog.RedPacketInfo redIntent = new RedPacketDialog.RedPacketInfo();
                        redIntent.name = member.getNickName();
                        redIntent.content = "陪我聊会呗";
                        redIntent.imageUrl = member.getImage() != null ? member.getImage().getThumbnailUrl() : "";

                        // The dialog is created for the member's id. A successful response records
                        // the key as used and opens the reply input; any response shows its
                        // message as a toast.
                        RedPacketDialog.newInstance(member.getId(), redIntent,
                                new RedPacketDialog.ResponseListener<APISucceed>() {

                                    @Override
                                    public void onResponse(APISucceed reponse) {
                                        Tools.showToast(reponse.getMsg());
                                        if (reponse.isSucceed()) {
                                            // 标记已经使用
                                            RedPacketDialog.RedPacketHelper.setUseRedPacket(key);

                                            mActivity.showReplyInput();
                                        }

                                    }
                                }).show(mActivity.getSupportFragmentManager(), "");
                    }


                }
            });
        }
    }

    /**
     * bindVoiceTypeData:(绑定语音消息). <br/>
     *
     */
    private void bindVoiceTypeData(int position, TextView sendTime, final TextView sendVoiceContent, TextView voiceTime, final ImageView unreadMessages,
                                   RecyclingImageView userImage, TextView userName, final Message message, final Member member) {
        // Binds a voice row: avatar, time header, unread lookup, the playing animation for the
        // current row, and the tap that starts, stops or resumes playback. The tags set on the
        // content view carry position, URL and unread state to the click handler, because the
        // row's view is recycled.
        userImage.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);

        if (member != null) {
            userImage.setVisibility(View.VISIBLE);

            userImage.setImageBitmap(defaultBitmap);

            userImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (toMember == null) {
                        toMember = YYApplication.getInstance().getCurrentMember();
                    }
                    String memberId = member.getId();
                    // Same avatar click rule as in bindImageData, except toMember is refreshed
                    // before the member id is read.
                    if (!"1000001".equals(memberId) && toMember != null && !memberId.equals(toMember.getId())) {
                        Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
                        intent.putExtra("member", member);
                        intent.putExtra("from", "messageLeftFragment");
                        intent.putExtra("show_sayhello_btn", false);
                        mActivity.startActivity(intent);
                    }
                }
            });

            Image image = member.getImage();
            if (image != null) {
                String thumbnailUrl = image.getThumbnailUrl();
                userImage.setTag(thumbnailUrl);
                if (!StringUtils.isEmpty(thumbnailUrl)) {
                    YYApplication.getInstance()
                            .getImageLoader()
                            .get(thumbnailUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht,
                                    imageHeight);
                }
            }
        }

        // Same time-header rule and anchor chaining as in bindImageData.
        String createDate = message.getCreateDate();
        // 处理时间显示的情况
        if (position > 0) {
            Message tempMessage = getItem(position - 1);
            String previousDate = tempMessage.getPreviousTime();

            if (StringUtils.isEmpty(previousDate)) {
                previousDate = tempMessage.getCreateDate();
            }

            boolean showTime = isShowDate(createDate, previousDate);

            if (!showTime) {
                sendTime.setVisibility(View.GONE);
                message.setPreviousTime(previousDate);
            } else {
                sendTime.setVisibility(View.VISIBLE);

                String format = "yyyy-MM-dd HH:mm";
                if (DateUtils.isToday(createDate)) {
                    format = "HH:mm";
                }
                sendTime.setText(DateUtils.getDateFormat(createDate, format));

                message.setPreviousTime(createDate);
            }
        } else {
            sendTime.setVisibility(View.VISIBLE);

            String format = "yyyy-MM-dd HH:mm";
            if (DateUtils.isToday(createDate)) {
                format = "HH:mm";
            }
            sendTime.setText(DateUtils.getDateFormat(createDate, format));

            message.setPreviousTime(createDate);
        }

        // Only incoming rows have an unread view. The lookup is asynchronous, and the callback
        // stores the flag and the unread view on the content view, so both tags are missing until
        // it runs.
        if (unreadMessages != null) {
            // 查询是否未读语音消息
            db.isMessageAudioUnread(message.getId(), new YouYuanDb.IGetDBCallBack<Boolean>() {

                @Override
                public void callBack(Boolean unread) {
                    sendVoiceContent.setTag(R.id.tag_is_unread, unread);
                    sendVoiceContent.setTag(R.id.tag_unread_view, unreadMessages);
                }
            });
        }

        // The click handler reads this tag to set currentPlayVoicePosition.
        sendVoiceContent.setTag(R.id.tag_position, position);
        // 是否真正在播放
        if (mActivity.isPlaying()) {
            // While audio plays, the view now showing the playing row gets a fresh animation,
            // which becomes currentAnimDrawable so later stops act on it. Other rows get the
            // static icon for their side.
            if (position == currentPlayVoicePosition) {
                AnimationDrawable animDrawable = null;

                if (unreadMessages == null) {
                    animDrawable = (AnimationDrawable) (mActivity.getResources().getDrawable(
                            R.anim.message_play_right_voice_anim_list));

                    if (mActivity.isPlaying()) {
                        sendVoiceContent.setCompoundDrawablesWithIntrinsicBounds(null, null, animDrawable, null);
                        animDrawable.start();
                    } else {
                        sendVoiceContent.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
                    }

                } else {
                    animDrawable = (AnimationDrawable) (mActivity.getResources().getDrawable(R.anim.message_play_voice_anim_list));
                    if (mActivity.isPlaying()) {
                        sendVoiceContent.setCompoundDrawablesWithIntrinsicBounds(animDrawable, null, null, null);
                        animDrawable.start();
                    } else {
                        sendVoiceContent.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                    }
                }
                currentAnimDrawable = animDrawable;
            } else {
                if (unreadMessages == null) {
                    sendVoiceContent.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
                } else {
                    sendVoiceContent.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                }
            }
        }

        String audioUrl = message.getAudioUrl();

        // Stored on the view so the handler plays the URL of the message currently bound to it.
        sendVoiceContent.setTag(R.id.tag_audio_url, audioUrl);

        sendVoiceContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放语音
                mMsgType = message.getMessageType();
                String url = (String) sendVoiceContent.getTag(R.id.tag_audio_url);

                // 自己发出去的语音，本地存在文件时优先播放本地文件
                if (mMsgType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                    // The local recording is found by the URL's file name. When RecordFileOperator
                    // returns no path, the remote URL is played.
                    String fileName = FileUtils.getFileName(url);
                    String localFilePath = RecordFileOperator.getInstance().isExistLocalVoiceFile(fileName);
                    if (LogUtils.DEBUG) {
                        LogUtils.d("testVoice", "自己发出去的语音文件路径：" + url + ", 文件名称：" + fileName + ", 本地语音文件路径：" + localFilePath);
                    }
                    if (!StringUtils.isEmpty(localFilePath)) {
                        url = localFilePath;
                    }
                }
                // 是否点击的是同一个语音条
                if (position == currentPlayVoicePosition) {
                    // A repeat tap on the playing row stops the animation, restores the static
                    // icon for its side and stops the activity's player.
                    if ((currentAnimDrawable != null) && (currentAnimDrawable.isRunning())) {
                        currentAnimDrawable.stop();
                        if (mMsgType == IMsgViewType.IMVT_COM_VOICE_MSG) {
                            if (currentPlayAnimView != null) {
                                currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                            }
                        } else if (mMsgType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                            if (currentRightPlayAnimView != null) {
                                currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
                            }
                        }
                        mActivity.stop();
                    } else if (currentAnimDrawable != null) {
                        if (mMsgType == IMsgViewType.IMVT_COM_VOICE_MSG) {
                            if (currentPlayAnimView != null) {
                                currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(currentAnimDrawable, null, null, null);
                            }
                        } else if (mMsgType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                            if (currentRightPlayAnimView != null) {
                                currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, currentAnimDrawable, null);
                            }
                        }

                        if (!StringUtils.isEmpty(url)) {
                            currentAnimDrawable.start();
                            mActivity.play(url);
                        }
                    }
                }
                // 如果点击的不是同一个动画，将清空现在动画，然后播放新的东西
                else {
                    // 如果当前正在播放
                    if ((currentAnimDrawable != null) && (currentAnimDrawable.isRunning())) {
                        // Tapping another row first stops any running playback and puts static
                        // icons back on both tracked views.
                        if (currentPlayAnimView != null) {
                            // 播放默认语音动画
                            currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                            currentPlayAnimView = null;
                        }
                        if (currentRightPlayAnimView != null) {
                            // 播放默认语音动画
                            currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
                            currentRightPlayAnimView = null;
                        }
                        currentAnimDrawable.stop();
                        mActivity.stop();
                    }

                    // 如果url为空 ，不能播放
                    if (StringUtils.isEmpty(url)) {
                        LogUtils.d("语音url为空");
                    } else {
                        // 重新赋值播放动画
                        AnimationDrawable animDrawable = null;
                        Object tag = v.getTag(R.id.tag_unread_view);
                        // ImageView是左面的， 右面是null
                        TextView currentTextView = (TextView) v;
                        // A missing unread-view tag selects the right-side animation and tracking
                        // field; otherwise the left-side ones are used.
                        if (tag == null) {
                            animDrawable = (AnimationDrawable) (mActivity.getResources().getDrawable(
                                    R.anim.message_play_right_voice_anim_list));

                            currentRightPlayAnimView = currentTextView;

                            currentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, animDrawable, null);
                        } else {
                            animDrawable = (AnimationDrawable) (mActivity.getResources().getDrawable(R.anim.message_play_voice_anim_list));

                            currentPlayAnimView = currentTextView;

                            currentTextView.setCompoundDrawablesWithIntrinsicBounds(animDrawable, null, null, null);
                        }

                        currentAnimDrawable = animDrawable;

                        // 开始播放
                        if (position != currentPlayVoicePosition) {
                            animDrawable.start();
                        } else {
                            if (mMsgType == IMsgViewType.IMVT_COM_VOICE_MSG) {
                                currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                            } else if (mMsgType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                                currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
                            }
                        }
                        // The position comes from the view's tag, set at bind time, so it matches
                        // the row the view currently shows.
                        currentPlayVoicePosition = (Integer) v.getTag(R.id.tag_position);
                        mActivity.play(url);

                        // Only incoming rows have the unread view tag. When the stored flag is
                        // false, it is set to true on the message and in the database.
                        if (tag instanceof ImageView) {
                            boolean isUnread = (Boolean) v.getTag(R.id.tag_is_unread);

                            // 如果没有被读过，就标记为已经被读过
                            if (!isUnread) {
                                Message message = getItem(currentPlayVoicePosition);

                                message.setAudioUnread(true);

                                db.setMessageAudioUnread(message.getId(), true);
                            }
                        }

                    }
                }
            }
        });

        // The duration string is formatted from the message's audio time through a string
        // resource.
        voiceTime.setText(mActivity.getString(R.string.str_qa_main_audio_time, message.getAudioTime()));
    }

    /**
     * Compares the hosts of two URLs ignoring case. It is false when either URL has no host, for
     * example a string without a scheme.
     */
    private boolean isSameHost(String url, String baseUrl) {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Strictly more than 5 minutes shows the header: an interval of 5 keeps it hidden and 6 shows
     * it.
     */
    private boolean isShowDate(String start, String end) {
        long split = DateUtils.getIntervalMinutes(start, end);
        return split > 5 ? true : false;
    }

    /**
     * Stops only the animation. It leaves the icon and the player as they are, unlike stopAudio.
     */
    public void onStopPlayAnim() {
        if ((currentAnimDrawable != null) && (currentAnimDrawable.isRunning())) {
            currentAnimDrawable.stop();
        }
    }

    /**
     * Clears the rows without notifying and leaves the pending list as it is.
     */
    public void clearData() {
        listMessage.clear();
    }

    /**
     * Child views of one inflated row. Each layout fills only the fields it has, and the bind
     * method for that type reads only those.
     */
    private class ViewHolder {
        private TextView sendTime;
        private TextView sendContent;
        private TextView voiceTime;
        private TextView descView;
        private ImageView unreadMessages;
        private ImageView sendFailureIcon;
        private ProgressBar sendMsgProgress;
        private RecyclingImageView userImage;
        private TextView userName;
        private ImageView imageView;
        private View message_chat_content_layout;
    }

    /**
     * Link span that routes taps in chat text. Links with an http, https or www prefix open in
     * WebViewActivity; other links are treated as in-app actions or as paths on URL_HOST.
     */
    private class RedirectURLSpan extends URLSpan {
        private String mUrl;

        public RedirectURLSpan(String url) {
            super(url);
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (LogUtils.DEBUG) {
                LogUtils.e("重定向url RedirectURLSpan " + mUrl);
            }

            if (!StringUtils.isEmpty(mUrl)) {
                if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("www.")) {
                    // A link containing "photo" (any case) opens the picture picker with upload
                    // type 1, and the chosen image is passed to upload. Because this is checked
                    // first, a link that also contains "profile" still takes this path.
                    if (mUrl.toLowerCase().indexOf("photo") > -1) {
                        returnUploadType = 1;
                        try {
                            mActivity.showInsertPictureDialog(returnUploadType, false, new InsertPictureDialog.InsertionPictureOnFinishListener() {

                                @Override
                                public void onAddImageFinish(String imagePath, Bitmap imageBitmap) {
                                    if (LogUtils.DEBUG) {
                                        LogUtils.e("imagePath =========" + imagePath + " bitmap " + imageBitmap);
                                    }

                                    upload(imagePath, returnUploadType);
                                }
                            });

                            // Returns only when the dialog opened. If showing it throws, the
                            // handler falls through and opens the raw link in WebViewActivity.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mUrl.toLowerCase().indexOf("profile") > -1) {
                        // A link containing "profile" opens the profile editor instead of a web
                        // page.
                        mActivity.startActivity(new Intent(mActivity, ModifyMyInfoActivity.class));

                        return;
                    } else {
                        final YYPreferences preferences = YYPreferences.getInstance(mActivity);

                        final String sessionId = preferences.getSessionId();

                        // Other relative links are appended to URL_HOST after the session id in
                        // parentheses. The combined string is opened only when its parsed host
                        // equals URL_HOST's host; otherwise the tap does nothing.
                        String sessionUrl = YouYuanHttp.URL_HOST + ("(" + sessionId + ")") + mUrl;
                        if (!isSameHost(sessionUrl, YouYuanHttp.URL_HOST)) {
                            return;
                        }
                        // mUrl keeps the combined URL, so later taps on the same span carry its
                        // prefix and go straight to WebViewActivity.
                        mUrl = sessionUrl;
                    }
                }

                // The final URL reaches WebViewActivity in the "url" extra.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", mUrl);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onResponeStart(int tag) {
        try {
            // The loading dialog is shown only for image uploads. The back-cancel hook is attached
            // to whatever loading dialog the activity holds, and it cancels all of the activity's
            // async tasks.
            if (tag == NetWorkTagConstants.TAG_UPLOADIMAGE) {
                mActivity.showLoadingDialog("正在上传头像...");
            }

            LoadingDialog progressDialog = mActivity.getLoadingDialog();
            if (progressDialog != null) {
                progressDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                    @Override
                    public void onBackCancel(DialogInterface dialog) {
                        mActivity.cancelAllAsyncTask();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @Override
    public void onSuccess(int tag, Object object) {
        if (tag == NetWorkTagConstants.TAG_UPLOADIMAGE) {
            // A String result counts as success, and debug builds append it to the toast; any
            // other result shows the failure toast.
            if (object instanceof String) {
                Tools.showToast("上传头像成功" + (LogUtils.DEBUG ? ":" + object : ""));
            } else {
                Tools.showToast("上传头像失败");
            }
        }

        try {
            // Every successful response, whatever its tag, removes its task and dismisses the
            // loading dialog.
            mActivity.removeAsyncTask(tag);

            mActivity.dismissLoadingDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
        // The server message is shown only when it is not empty. The task is then removed and the
        // dialog dismissed, as on success.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        }

        try {
            mActivity.removeAsyncTask(tag);

            mActivity.dismissLoadingDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Playback errors reset the playing row in the same way as completion does.
        stopAudio();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        stopAudio();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void rebackDefaultStatus() {
        stopAudio();
    }

    /**
     * Stops the player at once, then posts the animation stop and the icon reset to the UI thread,
     * so player callbacks can call it from any thread. Only the view for the side recorded in
     * mMsgType is reset.
     */
    private void stopAudio() {
        if (mActivity != null) {
            mActivity.stop();
            if (currentAnimDrawable != null) {
                // RunOnUiThread
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        currentAnimDrawable.stop();
                        if (mMsgType == IMsgViewType.IMVT_COM_VOICE_MSG) {
                            if (currentPlayAnimView != null) {
                                currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                            }
                        } else if (mMsgType == IMsgViewType.IMVT_TO_VOICE_MSG) {
                            if (currentRightPlayAnimView != null) {
                                currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * IMsgViewType:(消息视图类型). <br/>
     */
    public interface IMsgViewType {
        /**
         * These values serve both as the stored message types and as the adapter's view types. COM
         * text and voice rows bind comMember and TO text and voice rows bind toMember; image and
         * red-packet rows bind comMember.
         */
        public static final int IMVT_COM_MSG = 1;
        public static final int IMVT_COM_VOICE_MSG = 2;
        public static final int IMVT_TO_MSG = 3;
        public static final int IMVT_TO_VOICE_MSG = 4;
        public static final int IMVT_TO_IMAGE_MSG = 5;
        public static final int IMVT_TO_RED_PCAKET_MSG = 6;
    }
}
