/*
 * Shows a message beside a spinner; only back can close it, since outside touches are turned off.
 */
package com.yy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.yy.R;

/**
 * A spinner with a message while a request runs; back cancels it and tells the listener.
 */
public class LoadingDialog extends Dialog {

    private IOnBackCancelListener onBackCancelListener;

    public interface IOnBackCancelListener {
        void onBackCancel(DialogInterface dialog);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_layout);
        ((TextView) findViewById(R.id.loading_message)).setText(message);
        setCanceledOnTouchOutside(false);
    }

    public void setOnBackCancelListener(IOnBackCancelListener listener) {
        onBackCancelListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (onBackCancelListener != null) {
            // The listener hears of the cancel before super.onBackPressed cancels and closes the
            // dialog, so it can stop the request while the dialog is still there.
            onBackCancelListener.onBackCancel(this);
        }
        super.onBackPressed();
    }
}
