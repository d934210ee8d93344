// Stand-in for the Zendesk Support SDK's Help Center screen (the SDK and Zendesk's Help Center
// can't be had here): the Builder opens it for the asked article categories, which it names.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public class SupportActivity extends Activity {
    static final String EXTRA_CATEGORY_IDS = "extra_category_ids";

    public static class Builder {
        private long[] categoryIds = new long[0];

        public Builder withArticlesForCategoryIds(long... categoryIds) {
            this.categoryIds = categoryIds;
            return this;
        }

        /** The contact button is not drawn by this stand-in, whatever the option. */
        public Builder withContactUsButtonVisibility(ContactUsButtonVisibility visibility) {
            return this;
        }

        public void show(Context context) {
            Intent intent = new Intent(context, SupportActivity.class).putExtra(EXTRA_CATEGORY_IDS, categoryIds);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help Center");
        TextView categories = new TextView(this);
        categories.setText("Articles in categories " + Arrays.toString(getIntent().getLongArrayExtra(EXTRA_CATEGORY_IDS)));
        setContentView(categories);
    }
}
