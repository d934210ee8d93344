// Stand-in for the Zendesk Support SDK's contact screen (the SDK and its service can't be had here).
// It shows the request's subject, takes the user's message and, on Send, files the request with
// ZendeskConfig (kept on this device) and closes.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.network.impl.ZendeskConfig;

/**
 * Unlike the Zendesk SDK, this stub makes no network call: Send files the request and closes the
 * screen in one step, so sending can never fail or report an error.
 */
public class ContactZendeskActivity extends Activity {
    public static final String EXTRA_CONTACT_CONFIGURATION = "extra_contact_configuration";

    public static void startActivity(Context context, BaseZendeskFeedbackConfiguration configuration) {
        Intent intent = new Intent(context, ContactZendeskActivity.class);
        intent.putExtra(EXTRA_CONTACT_CONFIGURATION, configuration);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseZendeskFeedbackConfiguration configuration =
                (BaseZendeskFeedbackConfiguration) getIntent().getSerializableExtra(EXTRA_CONTACT_CONFIGURATION);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView subject = new TextView(this);
        subject.setText(configuration != null ? configuration.getRequestSubject() : "");
        final EditText message = new EditText(this);
        message.setHint("How can we help?");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            ZendeskConfig.INSTANCE.submitRequest(
                    configuration != null ? configuration.getRequestSubject() : "",
                    message.getText().toString() + "\n" + (configuration != null ? configuration.getAdditionalInfo() : ""));
            finish();
        });
        layout.addView(subject);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
