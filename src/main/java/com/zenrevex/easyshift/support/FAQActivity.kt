/*
 * Opens the Zendesk help center for a single article category, with the contact-us button hidden,
 * and then closes this activity.
 */
package com.zenrevex.easyshift.support

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zendesk.sdk.support.ContactUsButtonVisibility
import com.zendesk.sdk.support.SupportActivity

class FAQActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SupportActivity.Builder()
                .withArticlesForCategoryIds(200_537_499)
                .withContactUsButtonVisibility(ContactUsButtonVisibility.OFF)
                .show(this)
        // Finishing right after show keeps this empty screen out of the back stack.
        finish()
    }
}
