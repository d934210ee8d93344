/*
 * Receives Firebase Cloud Messaging tokens and messages. A new token goes to the backend if a user
 * is logged in; otherwise it is parked in preferences until assertSavedFcmTokenIsCurrent sends it
 * after login. An incoming message with an empty body is treated as a silent command that only
 * sets a preference flag. Any other message is shown as a notification that opens MainActivity.
 * All backend calls share the companion's CompositeDisposable, which onDestroy clears.
 */
package com.zenrevex.easyshift.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshift.util.generateNewNotificationId
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.DeviceIdRequest
import com.zenrevex.easyshiftrx.api.responses.DeviceIdResponse

import timber.log.Timber
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class FirebaseNotificationService : FirebaseMessagingService() {

    companion object {
        /**
         * Shared by every service instance and by the static login-time call, so clearing it
         * disposes any pending token request.
         */
        val compositeDisposable = CompositeDisposable()

        private fun postToken(token: String,
                              onSuccess: (DeviceIdResponse) -> Unit = {},
                              onError: (Throwable) -> Unit = {}) {
            // Callbacks from the caller run through doOnNext and doOnError before the logging in
            // subscribeBy, so preferences are changed only once the request succeeds.
            ApiProvider.api.postDeviceId(DeviceIdRequest.with(token))
                .let { observable ->
                    observable.doOnNext(onSuccess).doOnError(onError)
                }
                .subscribeBy(
                    onNext = {
                        Timber.d("Successfully registered FCM id with backend -> ${it.type}")
                    },
                    onError = {
                        Timber.e(it, "Error registering FCM id")
                    }
                )
                .let {
                    compositeDisposable.add(it)
                }
        }

        private fun uploadFcmTokenIfLoggedIn(token: String) {
            if (!SessionManager.instance.isLoggedIn) {
                Timber.d("User is not logged in, saving FCM token to SharedPreferences")
                ApplicationPreferences().fcmToken = token
            } else {
                Timber.d("User is logged in, sending FCM token to server")
                // While logged in, the token is written to preferences only after the backend
                // accepts it; a failed post leaves the preference unchanged.
                postToken(token) {
                    Timber.d("Saving FCM device ID token to SharedPreferences.")
                    ApplicationPreferences().fcmToken = token
                }
            }
        }

        fun assertSavedFcmTokenIsCurrent() {
            // Does nothing when no token is queued. On success the queued token is cleared; on
            // failure it stays for the next call.
            ApplicationPreferences().fcmToken?.let { token ->
                Timber.e("User logging in now, sending queued FCM device ID token to server")
                postToken(token, {
                    ApplicationPreferences().fcmToken = null
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        remoteMessage.let {
            if (isSilentNotification(it)) {
                handleSilentPushNotification(it)
            } else {
                notifyUserWithPushNotification(it)
            }
        }
    }

    override fun onNewToken(token: String) {
        Timber.d("New FCM device ID token created")
        uploadFcmTokenIfLoggedIn(token)
    }

    private fun isSilentNotification(remoteMessage: RemoteMessage): Boolean {
        // A missing body and an empty string both count as silent.
        return remoteMessage.data["body"].isNullOrEmpty()
    }

    private fun handleSilentPushNotification(remoteMessage: RemoteMessage) {
        // Only "prompt_for_review" is handled; any other value, including a missing one, is just
        // logged.
        when (remoteMessage.data["message"]) {
            "prompt_for_review" -> handlePromptForReview()
            else -> Timber.e("Unknown silent remote push notification: ${remoteMessage.data["message"]}")
        }
    }

    private fun handlePromptForReview() {
        Timber.d("Prompt For Review")
        ApplicationPreferences().promptForAppReview = true
    }

    private fun notifyUserWithPushNotification(remoteMessage: RemoteMessage) {
        // The channel_name string is passed as the channel id to the builder below.
        val channelName: String = getString(R.string.channel_name)
        val remoteMessageBody = remoteMessage.data["body"]
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationIntent = Intent(this, MainActivity::class.java)
        // Brings an existing MainActivity to the front instead of stacking a new one on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)

        // The body is set both as the collapsed text and as BigTextStyle text, so long messages
        // can be expanded in full.
        val builder = NotificationCompat.Builder(this, channelName)
            .setSmallIcon(R.drawable.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher))
            .setContentTitle(getString(R.string.app_name))
            .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessageBody))
            .setContentText(remoteMessageBody)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)

        nm.notify(generateNewNotificationId(), builder.build())
    }
}
