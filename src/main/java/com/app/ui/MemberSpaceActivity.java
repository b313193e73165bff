/*
 * Shows the nickname of the Member in the "member" extra as a bare TextView; the extra is
 * required, since onCreate reads it without a check.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.app.model.Member;

/**
 * A member's space: for now it shows whose it is.
 */
public class MemberSpaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(((Member) getIntent().getSerializableExtra("member")).getNickName());
        setContentView(name);
    }
}
