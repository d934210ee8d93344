// Stand-in for the Zendesk Support SDK's Help Center screen (the SDK and Zendesk's Help Center
// can't be had here): the Builder opens it for the asked article categories; it names them and
// shows the contact button only where the visibility option allows it.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import java.util.Arrays;

public class SupportActivity extends Activity {
    static final String EXTRA_CATEGORY_IDS = "extra_category_ids";
    static final String EXTRA_CONTACT_US_VISIBILITY = "extra_contact_us_visibility";

    public static class Builder {
        private long[] categoryIds = new long[0];
        private ContactUsButtonVisibility contactUsVisibility = ContactUsButtonVisibility.ARTICLE_LIST_AND_ARTICLE;

        public Builder withArticlesForCategoryIds(long... categoryIds) {
            this.categoryIds = categoryIds;
            return this;
        }

        public Builder withContactUsButtonVisibility(ContactUsButtonVisibility visibility) {
            this.contactUsVisibility = visibility;
            return this;
        }

        public void show(Context context) {
            Intent intent = new Intent(context, SupportActivity.class)
                    .putExtra(EXTRA_CATEGORY_IDS, categoryIds)
                    .putExtra(EXTRA_CONTACT_US_VISIBILITY, contactUsVisibility.name());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help Center");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView categories = new TextView(this);
        categories.setText("Articles in categories " + Arrays.toString(getIntent().getLongArrayExtra(EXTRA_CATEGORY_IDS)));
        layout.addView(categories);
        if (!ContactUsButtonVisibility.OFF.name().equals(getIntent().getStringExtra(EXTRA_CONTACT_US_VISIBILITY))) {
            Button contact = new Button(this);
            contact.setText("Contact us");
            contact.setOnClickListener(v -> startActivity(new Intent(this, ContactZendeskActivity.class)));
            layout.addView(contact);
        }
        setContentView(layout);
    }
}
