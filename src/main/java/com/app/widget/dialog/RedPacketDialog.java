/*
 * Shows a red packet's sender name, message and avatar, taken from a parcelable in the fragment
 * arguments. Tapping the open image asks the server for the packet through AchiveInterface, and
 * the dialog itself is the HTTP callback. onResponeStart shows the host activity's loading dialog.
 * onSuccess closes the dialog and passes an APISucceed result to the static listener, while
 * failures only show a toast. The host must be a YYBaseActivity, since every callback and the
 * request casts getActivity() to it. RedPacketHelper keeps a per-uuid "used" flag in
 * YYPreferences.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.widget.LoadingDialog;

public class RedPacketDialog extends DialogFragment implements HttpResponeCallBack {

    /**
     * Static, so it is shared by every instance: the latest newInstance call replaces it, and it is
     * cleared only when an instance is destroyed with its activity finishing, so a dialog restored
     * after a rotation, or left open under another one, still has it.
     */
    private static ResponseListener<APISucceed> onResponseListener;

    /**
     * Argument key for the RedPacketInfo parcelable; the member id sits beside it under the
     * literal key "memberId", which getRedPacket reads back.
     */
    private static final String EXTRA = "info";

    private ImageView ivClose, ivUserhead, ivOpen;
    private TextView tvName, tvContent;

    public interface ResponseListener<T> {
        void onResponse(T result);
    }

    public static void setOnResponseListener(ResponseListener<APISucceed> listener) {
        onResponseListener = listener;
    }

    /**
     * Puts memberId and info in the arguments rather than fields, so they survive the fragment
     * being re-created. The listener is not stored per instance but replaces the static one shared
     * by every dialog.
     */
    public static RedPacketDialog newInstance(String memberId, RedPacketInfo info, ResponseListener<APISucceed> listener) {
        RedPacketDialog frag = new RedPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA, info);
        bundle.putString("memberId", memberId);
        frag.setArguments(bundle);
        setOnResponseListener(listener);
        return frag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onResponseListener != null && getActivity().isFinishing()) {
            onResponseListener = null;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivUserhead = (ImageView) view.findViewById(R.id.iv_userhead);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        ivOpen = (ImageView) view.findViewById(R.id.iv_open);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRedPacket();
            }
        });
    }

    /**
     * Does nothing when there are no arguments. Each tap starts a new request, and the task is
     * registered with the activity so onResponeStart's back-cancel can remove it by tag.
     */
    private void getRedPacket() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            AchiveInterface anInterface = new AchiveInterface(getActivity(), ((YYBaseActivity) getActivity()).getBasicHandler());
            APIAsyncTask task = anInterface.getRedPacketAsync(bundle.getString("memberId"), this);
            ((YYBaseActivity) getActivity()).addAPIAsyncTask(task);
        }
    }

    /**
     * Name and content are set from the parcelable. The avatar is loaded only for a non-empty
     * imageUrl; otherwise ivUserhead keeps whatever the layout gives it. The decoded default
     * bitmap is passed as both of the image listener's bitmaps.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            RedPacketInfo info = bundle.getParcelable(EXTRA);
            if (info != null) {
                tvName.setText(info.name);
                tvContent.setText(info.content);
                String imageUrl = info.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_chat_user_img_bg);
                    YYApplication.getInstance().getImageLoader()
                            .get(imageUrl, VolleyUtil.getImageListener(ivUserhead, defaultBitmap, defaultBitmap),
                            ivUserhead.getMeasuredWidth(), ivUserhead.getMeasuredHeight(), true, 15.0F);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background and no title let the inflated layout draw the whole
        // dialog. The title feature is requested here, before the dialog's content is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return View.inflate(getActivity(), R.layout.redpacket_layout, null);
    }

    @Override
    public void onResponeStart(final int tag) {
        final YYBaseActivity activity = (YYBaseActivity) getActivity();
        activity.showLoadingDialog("加载中...");

        // 设置 loading 取消响应
        LoadingDialog dialog = activity.getLoadingDialog();
        if (dialog != null) {
            dialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialog) {
                    activity.removeAsyncTask(tag);
                }
            });
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @Override
    public void onSuccess(int tag, Object response) {
        // The response can arrive after the activity is gone; returning early skips the
        // loading-dialog and toast calls on a dead host.
        YYBaseActivity activity = (YYBaseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.dismissLoadingDialog();
        // Only an APISucceed counts as success. A null or any other type shows the failure toast
        // and leaves the dialog open, so the user can tap open again.
        if (response != null && response instanceof APISucceed) {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss();
            if (onResponseListener != null) {
                onResponseListener.onResponse((APISucceed) response);
            }
        } else {
            Tools.showToast("领取失败！");
        }
    }

    @Override
    public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
        YYBaseActivity activity = (YYBaseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.dismissLoadingDialog();
        // Unlike the success path, failure also removes the task for this tag from the activity.
        activity.removeAsyncTask(tag);
        Tools.showToast("领取失败！");
    }

    /**
     * Carries the three display strings through the argument bundle. writeToParcel and the Parcel
     * constructor must use the same order: imageUrl, name, then content. Any of the three may be
     * null.
     */
    public static class RedPacketInfo implements Parcelable {
        public String imageUrl, name, content;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageUrl);
            dest.writeString(this.name);
            dest.writeString(this.content);
        }

        public RedPacketInfo() {
        }

        protected RedPacketInfo(Parcel in) {
            this.imageUrl = in.readString();
            this.name = in.readString();
            this.content = in.readString();
        }

        public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
            public RedPacketInfo createFromParcel(Parcel source) {
                return new RedPacketInfo(source);
            }

            public RedPacketInfo[] newArray(int size) {
                return new RedPacketInfo[size];
            }
        };
    }

    /**
     * Flags per uuid whether a red packet was used. setUseRedPacket only ever writes true, so
     * nothing here clears a flag.
     */
    public static class RedPacketHelper {
        public static boolean hasUseRedPacket(String uuid) {
            return YYPreferences.getInstance().isRedPacketUse(uuid);
        }

        public static void setUseRedPacket(String uuid) {
            YYPreferences.getInstance().setRedPacketUse(uuid, true);
        }
    }
}
