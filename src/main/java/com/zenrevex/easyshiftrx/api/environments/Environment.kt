package com.zenrevex.easyshiftrx.api.environments

/**
 * Production and Sandbox hold fixed URLs in memory; only Custom stores its URL in preferences, so
 * it survives a restart and can be changed.
 */
enum class Environment {
    Production {
        override var baseUrl: String = "https://api.service.example"
    },

    Sandbox {
        override var baseUrl: String = "http://203.0.113.10:3000"
    },

    Custom {
        override var baseUrl: String
            get() = EnvironmentProvider.customBaseUrl
            set(value) {
                EnvironmentProvider.customBaseUrl = value
            }

        // The custom server also serves the support page's data, and keeps the uploaded photos
        override val supportBaseUrl: String
            get() = EnvironmentProvider.customBaseUrl + "/"

        // Custom sends photos to its own server; the other entries keep the null default, which
        // means AWS S3 itself.
        override val s3Endpoint: String?
            get() = EnvironmentProvider.customBaseUrl
    };

    /** Where photos are uploaded; null for AWS S3 itself. */
    open val s3Endpoint: String?
        get() = null

    /** Where support/support.json is served. */
    open val supportBaseUrl: String
        get() = "http://support.example/"

    open var baseUrl: String
        get() = ""
        set(value) {
            throw IllegalAccessException("Sandbox baseURL cannot be changed")
        }

    override fun toString(): String {
        return "$name ($baseUrl)"
    }
}
