/*
 * Binds a ProfileStatsViewModel to the profile stats tab. Two observable point strings go into
 * text views, and two observable lists of earnings strings are passed to a list adapter along with
 * the list_item_earnings row layout. setViewModel and four change handlers record changes as bits
 * in mDirtyFlags. executeBindings consumes those bits, re-reading and re-registering only the
 * affected properties. Bits 0x1 to 0x8 are totalPoints, weeklyEarnings, weeklyPoints and
 * totalEarnings, 0x10 is a new view model and 0x20 is a full refresh, and each property's mask
 * adds the last two.
 */
package com.zenrevex.easyshift.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.zenrevex.easyshift.R;

public class FragmentProfileStatsTabBindingImpl extends FragmentProfileStatsTabBinding {

    /**
     * There are no included layouts. sViewsWithIds lists the eleven views that carry no bindings
     * and are found by id, each assigned a fixed slot from 5 to 15.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_weekly, 5);
        sViewsWithIds.put(R.id.header_total, 6);
        sViewsWithIds.put(R.id.vertical_guideline_center, 7);
        sViewsWithIds.put(R.id.view2, 8);
        sViewsWithIds.put(R.id.view, 9);
        sViewsWithIds.put(R.id.subheader_weekly_points, 10);
        sViewsWithIds.put(R.id.subheader_weekly_earnings, 11);
        sViewsWithIds.put(R.id.subheader_total_earnings, 12);
        sViewsWithIds.put(R.id.subheader_total_points, 13);
        sViewsWithIds.put(R.id.divider4, 14);
        sViewsWithIds.put(R.id.divider5, 15);
    }

    public FragmentProfileStatsTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 16 slots: 0 is the root, 1 to 4 are tvWeeklyPoints, tvTotalPoints,
        // llWeeklyEarnings and llTotalEarnings, and 5 to 15 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentProfileStatsTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's alphabetical parameter order, so the indices
        // jump around; each index must match the slot its view was mapped to, or the cast fails or
        // the wrong view is exposed.
        super(bindingComponent, root, 4
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            );
        // Only the root and the four bound views have their tags cleared; views found by id alone
        // keep theirs.
        this.llTotalEarnings.setTag(null);
        this.llWeeklyEarnings.setTag(null);
        this.scrollView2.setTag(null);
        this.tvTotalPoints.setTag(null);
        this.tvWeeklyPoints.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x20 is part of every property mask, so the next pass re-reads and re-applies all four
     * properties.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 2 is the only id this layout accepts, and it is routed to setViewModel; any
     * other id returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.zenrevex.easyshift.profile.ProfileStatsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 is in all four masks, so a new view model, or null, moves every listener to the new
     * observables and rewrites every view; with null, each setter receives null.
     */
    @Override
    public void setViewModel(@Nullable com.zenrevex.easyshift.profile.ProfileStatsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * localFieldId matches the slot given to updateRegistration: 0 is totalPoints, 1 is
     * weeklyEarnings, 2 is weeklyPoints and 3 is totalEarnings. Slots 1 and 3 hold
     * ObservableArrayList instances, so list mutations reach this method through them.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTotalPoints((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelWeeklyEarnings((androidx.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelWeeklyPoints((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTotalEarnings((androidx.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTotalPoints(androidx.databinding.ObservableField<java.lang.String> ViewModelTotalPoints, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x2 only for field id 0; the next pass then hands the weeklyEarnings list to
     * setEntries again.
     */
    private boolean onChangeViewModelWeeklyEarnings(androidx.databinding.ObservableArrayList<java.lang.String> ViewModelWeeklyEarnings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWeeklyPoints(androidx.databinding.ObservableField<java.lang.String> ViewModelWeeklyPoints, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTotalEarnings(androidx.databinding.ObservableArrayList<java.lang.String> ViewModelTotalEarnings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Worked case: a totalEarnings mutation sets 0x8, which fails the 0x31, 0x32 and 0x34 tests
     * and passes only 0x38, so only llTotalEarnings is refreshed and the point texts are left
     * alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the lock, so a change arriving during the pass sets a
        // new bit for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableArrayList<java.lang.String> ViewModelWeeklyEarnings = null;
        androidx.databinding.ObservableField<java.lang.String> ViewModelTotalPoints = null;
        com.zenrevex.easyshift.profile.ProfileStatsViewModel ViewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> ViewModelWeeklyPoints = null;
        androidx.databinding.ObservableArrayList<java.lang.String> ViewModelTotalEarnings = null;
        java.lang.String ViewModelTotalPointsGet = null;
        java.lang.String ViewModelWeeklyPointsGet = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.totalPoints
                    ViewModelTotalPoints = ViewModel.getTotalPoints();
                }
                updateRegistration(0, ViewModelTotalPoints);


                if (ViewModelTotalPoints != null) {
                    // read ViewModel.totalPoints.get()
                    ViewModelTotalPointsGet = ViewModelTotalPoints.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.weeklyEarnings
                        ViewModelWeeklyEarnings = ViewModel.getWeeklyEarnings();
                    }
                    // The list is not unwrapped with get(): the list object itself is registered
                    // and later passed to setEntries, and with a null view model slot 1 is
                    // unregistered.
                    updateRegistration(1, ViewModelWeeklyEarnings);
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.weeklyPoints
                        ViewModelWeeklyPoints = ViewModel.getWeeklyPoints();
                    }
                    updateRegistration(2, ViewModelWeeklyPoints);


                    if (ViewModelWeeklyPoints != null) {
                        // read ViewModel.weeklyPoints.get()
                        ViewModelWeeklyPointsGet = ViewModelWeeklyPoints.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.totalEarnings
                        ViewModelTotalEarnings = ViewModel.getTotalEarnings();
                    }
                    updateRegistration(3, ViewModelTotalEarnings);
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Each entry is a String, the same type ListItemEarningsBinding.setData takes, and
            // list_item_earnings is that binding's layout.
            com.zenrevex.easyshift.util.bindingAdapter.ListBindingAdapter.setEntries(this.llTotalEarnings, ViewModelTotalEarnings, R.layout.list_item_earnings);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            com.zenrevex.easyshift.util.bindingAdapter.ListBindingAdapter.setEntries(this.llWeeklyEarnings, ViewModelWeeklyEarnings, R.layout.list_item_earnings);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // A null ObservableField or a null value reaches setText as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalPoints, ViewModelTotalPointsGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWeeklyPoints, ViewModelWeeklyPointsGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.totalPoints
        flag 1 (0x2L): viewModel.weeklyEarnings
        flag 2 (0x4L): viewModel.weeklyPoints
        flag 3 (0x8L): viewModel.totalEarnings
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
