package com.zenrevex.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrevex.android.fragment.QBaseFragment;
import com.zenrevex.easyshift.EasyShiftApplication;
import com.zenrevex.easyshift.R;
import com.zenrevex.easyshift.preferences.ApplicationPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity class that supports fragment pushing / popping in one container.
 * <p/>
 * Use the instructions below for making use of this created activity
 * 1) Create a fragment called FragmentA.
 * 2) Create or Reuse an activity layout (must inflate a container which will hold these fragments)
 * 3) In your activity, ensure that your layout inflates the fragment container
 * 4) Create an activity, called ActivityA, that extends this base class
 * 5) Implement the required properties and methods in your derived ActivityA
 * <p/>
 */
public abstract class QBaseActivity extends AppCompatActivity {

    // Callback interface that lets the activity decide what should happen when a fragment moves to a new stack count
    public interface SwitchFragmentListener {
        void onFragmentSwitched(int newCount);
    }

    /**
     * Every fragment is placed in this one container; switchFragment throws if the layout has no
     * view with this id.
     */
    private static final int FRAGMENT_CONTAINER_ID = R.id.grp_activity_container;
    @SuppressWarnings("WeakerAccess")
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    private Toolbar mToolbar = null;
    private FragmentManager mFragmentManager = null;
    /**
     * Keyed by fragment class name, so it holds at most one entry per class, whatever the number
     * of instances.
     */
    private final Map<String, QBaseFragment> mFragmentMap = new HashMap<>();
    private QBaseFragment mCurrentFragment = null;
    private boolean mResumeNeedsToDispatch = false;
    private SwitchFragmentListener mSwitchFragmentListener = null;
    /**
     * Kept here instead of read from the fragment manager; it rises only on switches that add to
     * the back stack, and listeners receive this value.
     */
    private int mBackstackCount = 0;

    public abstract String getDefaultTitle();

    // required override to return the desired layout id for this activity
    protected abstract int getLayoutId();

    // required override to return an initial fragment. If this override returns null, no initial fragment is loaded
    protected abstract QBaseFragment getInitialFragment();

    // handles Toolbar up navigation button click including indirect click via activity's onOptionsItemSelected override
    protected abstract boolean onUpNavigationClick();

    /* overridable properties for activity configuration */
    protected abstract boolean isRequiresAuth();


    /**
     * Clears out any back stack entries
     */
    protected final void clearBackStack() {
        // The pop count is read once before the loop, so each synchronous pop doesn't shrink the
        // loop bound: three entries give three pops. A failing pop is logged and the loop goes on,
        // and the count and listener always end at 0.
        mFragmentMap.clear();

        int count = getBackStackEntryCount();
        for (int index = 0; index < count; index++) {
            timber.log.Timber.d("Dropping fragment " + (index + 1) + " of " + count);
            try {
                popBackStack();

            } catch (Exception e) {
                timber.log.Timber.e("Failed to pop fragment");
                e.printStackTrace();
            }
        }
        mBackstackCount = 0;
        if (mSwitchFragmentListener != null) {
            mSwitchFragmentListener.onFragmentSwitched(0);
        }
    }

    /**
     * Returns the fragment manager's back stack entry count.
     */
    protected final int getBackStackEntryCount() {
        // mFragmentManager is set only in onCreate when the database is initialized and the
        // activity isn't finishing; before that this throws NullPointerException.
        return mFragmentManager.getBackStackEntryCount();
    }

    /**
     * Returns a reference to the currently visible fragment.
     */
    public QBaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Makes the action bar go away.
     */
    protected final void hideActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the current fragment handle the back press first; otherwise pops a fragment
     * synchronously if more than one is on the back stack, or finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; with one or no back stack entry the activity
        // finishes instead of popping, so the container is never emptied by a back press.
        if (this.mCurrentFragment != null && this.mCurrentFragment.onBackPressed()) {
            // do nothing;
        // current fragment has handled this
        } else if (this.mFragmentManager.getBackStackEntryCount() > 1) {
            popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Sets up the layout and the toolbar action bar, and loads the initial fragment.
     * If the database is not initialized, offers to remove the existing data instead.
     *
     * @param savedInstanceState Leveraged savedInstanceState object for sharing information between
     *                           fragment and initial activity state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);  // must be done before content is view is set
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // When this fails, the toolbar and fragment manager stay null, and only the dialog below
        // can run.
        if (new ApplicationPreferences().isDbInitialized()) {
            if (!isFinishing()) {
                mToolbar = findViewById(R.id.toolbar);

                // shared instance references
                mFragmentManager = getSupportFragmentManager();

                // init app compat action bar
                if (mToolbar != null) {
                    // Finishing here doesn't stop the lines below it in this method.
                    try {
                        setSupportActionBar(mToolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    } catch (NoClassDefFoundError e) {
                        timber.log.Timber.e("Error initializing AppCompat Toolbar: %s", e.getMessage());
                        Toast.makeText(this, "Your device is not supported, please contact tech support for more details", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                // Only on a fresh start; after recreation the fragment manager restores its own
                // fragments, while the map and current fragment stay empty until the next switch.
                if (savedInstanceState == null) {
                    // getCurrentFragment is not final, so a subclass can return a fragment to
                    // start with before getInitialFragment is asked.
                    if (this.getCurrentFragment() != null) {
                        switchFragment(this.getCurrentFragment());
                    } else if (getInitialFragment() != null) {
                        switchFragment(getInitialFragment());
                    }
                }
            }
        } else{
            // we can't properly recover from this. Don't continue with initialization, offer to restart with fresh DB.
            this.showMigrationErrorDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes subscriptions that subclasses added, after the base teardown.
        compositeDisposable.dispose();
    }

    /***
     * Marks the current fragment to be resumed again on the next onResume.
     *
     * @param intent The intent that launched the new activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads this flag and calls the current fragment's onResume once more, on top of
        // its own lifecycle call.
        mResumeNeedsToDispatch = true;
    }

    /**
     * Delegate the operation to override onUpNavigationClick()
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            // When the subclass doesn't handle up, AppCompatActivity's back handling runs, not
            // this class's fragment-aware onBackPressed. Home always counts as consumed.
            if (!onUpNavigationClick()) {
                super.onBackPressed();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches onResume to the current fragment after a new intent has arrived.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mResumeNeedsToDispatch) {
            mResumeNeedsToDispatch = false;

            QBaseFragment frag = mCurrentFragment;
            if (frag != null) {
                frag.onResume();
            }
        }
    }

    /**
     * Pops off a fragment if the backstack is available and the current fragment inherits
     * the QBaseFragment. The pop is executed before the current fragment is read from the container.
     */
    protected final void popBackStack() {
        // Read before the pop so the departing fragment's map entry is removed;
        // executePendingTransactions makes the lookup after it see the new top.
        Fragment currentFragment = mFragmentManager.findFragmentById(FRAGMENT_CONTAINER_ID);
        if (currentFragment != null) {
            mFragmentMap.remove(currentFragment.getClass().getName());
        }

        mFragmentManager.popBackStack();
        mFragmentManager.executePendingTransactions();

        // Null when the stack is now empty; a fragment of another type in the container throws
        // ClassCastException.
        mCurrentFragment = (QBaseFragment) mFragmentManager.findFragmentById(FRAGMENT_CONTAINER_ID);
        mBackstackCount--;
        if (mSwitchFragmentListener != null) {
            mSwitchFragmentListener.onFragmentSwitched(mBackstackCount);
        }
    }

    /**
     * This is the synchronous version of popBackStack()
     *
     * @return True if an item was successfully popped off the stack
     */
    protected final boolean popBackStackImmediate() {
        Fragment currentFragment = mFragmentManager.findFragmentById(FRAGMENT_CONTAINER_ID);
        if (currentFragment != null) {
            mFragmentMap.remove(currentFragment.getClass().getName());
        }

        // also check to see if we have the backstack available
        if (mFragmentManager.popBackStackImmediate()) {
            mCurrentFragment = (QBaseFragment) mFragmentManager.findFragmentById(FRAGMENT_CONTAINER_ID);
            mBackstackCount--;
            if (mSwitchFragmentListener != null) {
                mSwitchFragmentListener.onFragmentSwitched(mBackstackCount);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets a listener that is notified with the new back stack count whenever fragments are switched.
     *
     * @param switchFragmentListener Listener to notify, or null
     */
    protected void setSwitchFragmentListener(SwitchFragmentListener switchFragmentListener) {
        mSwitchFragmentListener = switchFragmentListener;
    }

    /**
     * Shows the action bar.
     */
    protected final void showActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Simple wrapper around the real switchFragment so that we can manage our fragments more easily.
     * This will make sure that the new fragment will be added to the backstack.
     *
     * @param fragment Fragment being navigated to
     */
    public final void switchFragment(QBaseFragment fragment) {
        // Defaults: no tag, a fragment of the current class is skipped, run at once, and added to
        // the back stack.
        this.switchFragment(fragment, null, false, true, true);
    }

    protected final void switchFragment(QBaseFragment fragment,
                                        boolean allowSameFragment, boolean addToBackStack) {
        this.switchFragment(fragment, null, allowSameFragment, true, addToBackStack);
    }

    protected final void switchFragment(QBaseFragment fragment, String tag, boolean allowSameFragment,
                                        boolean executeNow, boolean addToBackStack) {
        // Makes the container visible before any transaction, since a subclass may have hidden it.
        final View activityContainerView = findViewById(FRAGMENT_CONTAINER_ID);
        if (activityContainerView != null) {
            activityContainerView.setVisibility(View.VISIBLE);
        } else {
            throw new IllegalArgumentException("Your layout must include a layout container with id: 'grp_activity_container' to add fragments to");
        }

        // Compared by class name, so a new instance of the class already shown is ignored unless
        // allowSameFragment is true. fragment must not be null.
        if (allowSameFragment == false && mCurrentFragment != null && mCurrentFragment.getClass().getName().equals(fragment.getClass().getName())) {
            return;
        }

        QBaseFragment baseFragment = null;
        final String fragmentName = fragment.getClass().getName();
        // The map keeps the first instance registered for a class; the passed instance is always
        // the one that gets shown.
        if (mFragmentMap.containsKey(fragmentName)) {
            baseFragment = mFragmentMap.get(fragmentName);
            mCurrentFragment = fragment;
        } else {
            mCurrentFragment = fragment;
            mFragmentMap.put(fragmentName, fragment);
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();                 // start a fragment transaction
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);   // set animation sequence
        // replace removes whatever is in the container; tag may be null.
        fragmentTransaction.replace(FRAGMENT_CONTAINER_ID, fragment, tag); // swap out the fragment container
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);                                            // push to backstack
        }
        // commit only queues the transaction; executeNow flushes it so the fragment is attached
        // before this returns.
        fragmentTransaction.commit();                                                        // commit into view queue

        if (executeNow) {
            mFragmentManager.executePendingTransactions();
        }

        // A switch without the back stack leaves the count and skips the listener.
        if (addToBackStack) {
            mBackstackCount++;
            if (mSwitchFragmentListener != null) {
                mSwitchFragmentListener.onFragmentSwitched(mBackstackCount);
            }
        }
    }

    private void clearDBMigrationError() {
        new ApplicationPreferences().clear();
    }

    private void finishActivity() {
        // Also removes the task from the recents list.
        finishAndRemoveTask();
    }

    private void showMigrationErrorDialog(){
        // Not cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(this)
                .setMessage("To recover, your existing data must be removed. You will not lose any work that has been submitted.")
                .setCancelable(false)
                .setTitle("EasyShift Update Failed")
                .setPositiveButton("Remove Data", (dialog, id) -> {
                    // The database is destroyed before preferences are cleared, and the task then
                    // ends so the next launch starts over.
                    EasyShiftApplication.Companion.getApplication().getDatabaseManager().destroy();
                    clearDBMigrationError();
                    finishActivity();
                })
                .setNegativeButton("Quit", (dialog, id) -> {
                    dialog.cancel();
                    finishActivity();
                })
                .create()
                .show();
    }
}
