/*
 * Shows the signed-in member's nickname from YYApplication as a bare TextView; setCurrentMember
 * must have run first, as onCreate reads it without a check.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.app.YYApplication;

/**
 * The signed-in member's profile: for now it shows whose it is.
 */
public class ModifyMyInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(YYApplication.getInstance().getCurrentMember().getNickName());
        setContentView(name);
    }
}
