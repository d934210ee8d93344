package com.zenrevex.easyshift.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zenrevex.easyshift.BuildConfig
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.environments.Environment
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider
import com.zenrevex.easyshiftrx.api.network.gson.Date
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.extensions.LayoutContainer
import timber.log.Timber

class AboutPreference(context: Context, attributes: AttributeSet)
    : Preference(context, attributes), LayoutContainer {
    /**
     * Null until the first bind.
     */
    override var containerView: View? = null
    private var showCommitHash = false

    init {
        // Set in init so the layout is in place before any bind.
        layoutResource = R.layout.preference_about
    }

    private fun configureBuild() {
        // Any failure, such as BUILD_TIME not parsing as a number, is printed and yields null,
        // which leaves the built text empty.
        val builtDateString: String? = try {
            // Build time in epoch milliseconds
            val buildDate = Date(BuildConfig.BUILD_TIME.toLong())
            // Both formatters use the device's default locale and time zone; "z" adds the zone
            // name.
            val dateFormatter = SimpleDateFormat("EEE, MMMM d, yyyy")
            val timeFormatter = SimpleDateFormat("h:mm a z")
            String.format(context.resources.getString(R.string.settings_message_buildOn),
                dateFormatter.format(buildDate), timeFormatter.format(buildDate))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        containerView!!.findViewById<TextView>(R.id.about_built_text).text = builtDateString
    }

    private fun configureCommit() {
        val commitHashText = java.lang.StringBuilder(String.format(context.resources.getString(R.string.settings_message_commit), BuildConfig.BUILD_COMMIT))
        // Writes to the same view as configureVersion, so the commit and version texts replace
        // each other.
        containerView!!.findViewById<TextView>(R.id.about_version_text).text = commitHashText
    }

    private fun configureCopyright() {
        val copyrightTextView = containerView!!.findViewById<TextView>(R.id.about_copyright_text)
        // Uses the device's current year at bind time.
        val copyrightText = String.format(context.resources.getString(R.string.version_cell_copyright), Calendar.getInstance().get(Calendar.YEAR))

        copyrightTextView.text = copyrightText
    }

    private fun configureLogo() {
        val handcraftedImage = containerView!!.findViewById<ImageView>(R.id.handcrafted_image)
        handcraftedImage.setOnClickListener {
            if (context != null) {
                Timber.d("onClick handcrafted image")
                toggleCommit()
            }
        }
    }

    private fun configureVersion() {
        val versionText = java.lang.StringBuilder(String.format(context.resources.getString(R.string.settings_message_versionNumber), BuildConfig.VERSION_NAME))
        // For any environment other than Production, the text gets " | " and the environment's
        // name appended.
        if (EnvironmentProvider.environment !== Environment.Production) {
            versionText.append(" | ").append(EnvironmentProvider.environment.name)
        }
        containerView!!.findViewById<TextView>(R.id.about_version_text).text = versionText
    }

    private fun toggleCommit() {
        showCommitHash = !showCommitHash
        if (showCommitHash) {
            configureCommit()
        } else {
            configureVersion()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        containerView = holder.itemView
        configureLogo()
        configureVersion()
        configureBuild()
        configureCopyright()
    }
}
