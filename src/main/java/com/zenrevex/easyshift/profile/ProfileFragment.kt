/*
 * Shows the profile screen: avatar, handle and rank above a tabbed pager of stats, shift history
 * and payment history. onViewCreated attaches ProfilePagerAdapter to the ViewPager and the
 * TabLayout, loads the profile into displayProfile, and sends avatar taps to AvatarUtil. The
 * result of the avatar flow comes back through onActivityResult to the same AvatarUtil. The
 * declaration order of Page sets tab positions, and Page.Companion.value maps a position back to
 * its entry. The edit menu item navigates to the edit screen, and onStop cancels a pending avatar
 * image load.
 */
package com.zenrevex.easyshift.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.util.AvatarUtil
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxkotlin.addTo

import java.lang.ref.WeakReference

class ProfileFragment : EasyShiftBaseFragment() {

    /**
     * An inner class so getPageTitle can call the outer fragment's getString. Each tab fragment is
     * held through a WeakReference, and its getter creates a new one once the old one has been
     * collected. It then stores the new instance back. saveState returns null, so the pager saves
     * no fragment state.
     */
    inner class ProfilePagerAdapter(context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        private var _statsFragment: WeakReference<ProfileTabStatsFragment> = WeakReference(null)
        private val statsFragment: ProfileTabStatsFragment
            get() {
                // The first getItem(0) creates a stats fragment. Later calls return that same
                // instance while something else, such as the fragment manager, still holds it
                // strongly.
                val frag: ProfileTabStatsFragment = _statsFragment.get() ?: ProfileTabStatsFragment()
                _statsFragment = WeakReference(frag)
                return frag
            }

        private var _shiftsHistoryFragment: WeakReference<ProfileTabShiftsHistoryFragment> = WeakReference(null)
        private val historyFragment: ProfileTabShiftsHistoryFragment
            get() {
                val frag: ProfileTabShiftsHistoryFragment =
                    _shiftsHistoryFragment.get() ?: ProfileTabShiftsHistoryFragment()
                _shiftsHistoryFragment = WeakReference(frag)
                return frag
            }

        private var _paymentsFragment: WeakReference<ProfileTabPaymentHistoryFragment> = WeakReference(null)
        private val paymentsFragment: ProfileTabPaymentHistoryFragment
            get() {
                val frag: ProfileTabPaymentHistoryFragment =
                    _paymentsFragment.get() ?: ProfileTabPaymentHistoryFragment()
                _paymentsFragment = WeakReference(frag)
                return frag
            }

        /**
         * Used only to check that the context still exists in getPageTitle. The titles themselves
         * come from the outer fragment.
         */
        private val context: WeakReference<Context> = WeakReference(context)

        override fun getCount(): Int {
            // The tab count follows the number of Page entries, three here.
            return Page.values().size
        }

        override fun getItem(position: Int): Fragment {
            // The when covers every Page entry, so adding an entry requires a new case here and in
            // getPageTitle.
            val frag: QBaseFragment = when (Page.value(position)) {
                Page.Stats -> statsFragment
                Page.History -> historyFragment
                Page.Payments -> paymentsFragment
            }
            return frag
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Returns no title once the weakly held context has been collected.
            if (this.context.get() == null)
                return null
            return when (Page.value(position)) {
                Page.Stats -> getString(R.string.profileStats_title)
                Page.History -> getString(R.string.profileHistory_label_history)
                Page.Payments -> getString(R.string.profilePayments_title)
            }
        }

        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * Declaration order gives Stats position 0, History 1 and Payments 2. The empty companion
     * exists so value() can be declared as an extension on it.
     */
    enum class Page {
        Stats,
        History,
        Payments;

        companion object
    }

    /**
     * Built on first use, with this fragment passed to AvatarUtil.
     */
    private val avatarUtil by lazy { AvatarUtil(this) }

    /**
     * A member extension, so it is callable only inside ProfileFragment and its inner adapter. Any
     * position outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    fun Page.Companion.value(position: Int): Page {
        return Page.values()[position]
    }

    private fun displayProfile(userProfile: UserProfile) {
        AvatarUtil.populateImageView(
            userProfile.avatarUrl, requireView().findViewById<CircleImageView>(R.id.iv_thumb_user),
            R.drawable.profile_image_placeholder_110
        )
        requireView().findViewById<TextView>(R.id.tv_username).text = userProfile.handle
        // The !! throws NullPointerException when the profile has no rank.
        requireView().findViewById<TextView>(R.id.profile_current_rank).text = userProfile.rank!!.title
    }

    /**
     * Passes every result to avatarUtil with the avatar view, placeholder and spinner. A
     * disposable is tracked only when one is returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        avatarUtil.onActivityResultUploadAvatar(
            requestCode, resultCode, data,
            requireView().findViewById<CircleImageView>(R.id.iv_thumb_user),
            R.drawable.profile_image_placeholder_110,
            requireView().findViewById<ProgressBar>(R.id.spinner)
        )?.addTo(compositeDisposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // Both calls come before super so the menu is shown. The fragment instance is kept across
        // configuration changes.
        setRetainInstance(true)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.profile_edit -> {
                findNavController().navigate(R.id.action_profileFragment_to_profileEditFragment)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Stops a pending image load from landing in the avatar view after the screen stops.
        // requireView throws if the view is already gone.
        Picasso.with(activity).cancelRequest(requireView().findViewById<CircleImageView>(R.id.iv_thumb_user))

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val childFragmentManager = this.childFragmentManager
        if (childFragmentManager != null) {
            // Converts 4dp to pixels for the page gap, for example 8px at density 2.0.
            requireView().findViewById<ViewPager>(R.id.pager).pageMargin =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4F, resources.displayMetrics
                ).toInt()
            // Uses the child fragment manager so the tab fragments are nested inside this
            // fragment.
            requireView().findViewById<ViewPager>(R.id.pager).adapter =
                ProfilePagerAdapter(requireContext(), childFragmentManager)
            requireView().findViewById<TabLayout>(R.id.tabs)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pager))

            // Load errors are only logged, which leaves the header views unfilled.
            UserProfileManager.getUserProfile().subscribe({ profile -> displayProfile(profile) }, { timber.log.Timber.e(it, it.message) })
                .addTo(compositeDisposable)

            requireView().findViewById<CircleImageView>(R.id.iv_thumb_user).setOnClickListener {
                avatarUtil.onAvatarClicked()
            }
        }
    }
}
