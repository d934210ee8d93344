/*
 * Keeps the user's profile in sync between a local database cache and the remote API, and passes
 * other account calls straight to the API. The init block builds a CachedManager from database
 * get, store and remove functions plus the network profile fetch. Edits copy the cached profile
 * with one field changed and send it to the API. The server's reply is then cached and pushed
 * through a subject that getUserProfile merges with one cached read.
 */
package com.zenrevex.easyshiftrx.api.dao

import com.zenrevex.android.util.remoteName
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.preferences.IntroPreferences
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.CreateUserProfileRequest
import com.zenrevex.easyshiftrx.api.requests.ResetPasswordRequest
import com.zenrevex.easyshiftrx.api.requests.UpdateUserProfileRequest
import com.zenrevex.easyshiftrx.api.responses.UserEmailsAvailableResponse
import com.zenrevex.easyshiftrx.api.responses.UserHandlesAvailableResponse
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.io.File

object UserProfileManager {

  /**
   * Every cached read, local write and clear in this object goes through this one instance.
   */
  private val cachedManager: CachedManager<UserProfile>

  init {
    val tag = UserProfileManager::class.simpleName!!
    with(EasyShiftApplication.application) {
      cachedManager = CachedManager(
          tag,
          databaseManager::getUserProfile,
          databaseManager::storeUserProfile,
          databaseManager::removeUserProfile,
          { ApiProvider.api.getMyProfile() })
    }
  }

  fun getPreferNetwork(): Single<UserProfile> {
    return cachedManager.preferNetwork
  }

  fun getPreferCache(): Single<UserProfile> {
    return cachedManager.preferCache
  }

  //call this from places we know the UserProfile has been updated
  private fun storeLocally(userProfile: UserProfile?) {
    // Null is ignored. The cache is written before the emission, so cache reads made by a
    // subscriber in response already return the new profile.
    userProfile?.let {
      cachedManager.storeLocally(it)
      profileSubject.onNext(it)
    }
  }

  fun updateTos(acceptedTos: Boolean): Single<UserProfile> {
    return cachedManager.preferCache.flatMap { saveUserProfileToNetwork(it.copy(acceptedTos = acceptedTos)) }
  }

  fun updatePhoto(file: File): Completable {
    return cachedManager.preferCache.flatMap {
      saveUserProfileToNetwork(it.copy(remotePhotoId = file.remoteName()))
    }.doOnSuccess {
      updatedUserProfile ->
      storeLocally(updatedUserProfile.copy(profilePhotoUrl = null, localPhotoUrl = "file:${file.path}"))
    }.ignoreElement()
  }

  fun updatePayPalEmailAddress(payPalEmail: String?): Single<UserProfile> {
    return cachedManager.preferCache.flatMap { saveUserProfileToNetwork(it.copy(payPalEmail = payPalEmail)) }
  }

  fun deleteUserProfile(): Completable = ApiProvider.api.deleteProfile()

  /**
   * A PublishSubject replays nothing, so a subscriber only gets updates made after it subscribes.
   * The merged cache read supplies the current profile.
   */
  private val profileSubject: PublishSubject<UserProfile> = PublishSubject.create()

  fun getUserProfile(): Observable<UserProfile> {
    return Observable.merge(profileSubject, getPreferCache().toObservable())
  }

  fun clearCache() {
    cachedManager.clearCache()
  }

  fun saveUserProfileToNetwork(
    userProfile: UserProfile? = null,
    acceptedTos: Boolean? = null,
    payPalEmail: String? = null,
    profilePhotoUrl: String? = null
  ): Single<UserProfile> {
    // A full profile wins; the separate fields are used only when no profile is passed, and any
    // not given stay null.
    val request = if (userProfile != null) {
      UpdateUserProfileRequest(userProfile)
    } else {
      UpdateUserProfileRequest(acceptedTos, payPalEmail, profilePhotoUrl)
    }
    return ApiProvider.api.updateProfile(request)
        .doOnSuccess {
          updatedUserProfile ->
          storeLocally(updatedUserProfile)

          Timber.d("Updated UserProfile in network and cache")
        }
  }

  fun resetPassword(resetPasswordRequest: ResetPasswordRequest): Completable {
    return ApiProvider.api.resetPassword(resetPasswordRequest)
  }

  fun createUserAccount(handle: String, email: String, password: String): Single<UserProfile> {
    val  createUserProfileRequest = CreateUserProfileRequest.Builder().handle(handle).email(email).
        password(password).build()
    return ApiProvider.api.createUserAccount(createUserProfileRequest).doOnSuccess {
      // Runs only on success and sets all three intro flags to false. The new profile is not
      // cached here.
      IntroPreferences().apply {
        introCompleted = false
        firstReservationFragmentHasBeenShown = false
        firstReservationToolTipHasBeenShown = false
      }
    }
  }

  fun sendUserInfo(): Completable {
    return ApiProvider.api.sendUserInfo()
  }

  fun checkEmailAvailable(email: String): Single<UserEmailsAvailableResponse> {
    return ApiProvider.api.checkEmailAvailable(email)
  }

  fun checkHandleAvailable(handle: String): Single<UserHandlesAvailableResponse> {
    return ApiProvider.api.checkHandleAvailable(handle)
  }
}
