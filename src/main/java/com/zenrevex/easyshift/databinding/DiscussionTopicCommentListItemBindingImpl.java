/*
 * Keeps a comment row's four views in step with a DiscussionTopicCommentListItemViewModel by
 * recording changes as bits and applying only those on the next binding pass. setViewModel and the
 * field-change handlers only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears the bits under the same lock, re-reads the affected fields, re-registers their
 * listeners and pushes the values into the views. Each field's mask combines its own bit with the
 * view-model bit 0x10 and the full-refresh bit 0x20.
 */
package com.zenrevex.easyshift.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class DiscussionTopicCommentListItemBindingImpl extends DiscussionTopicCommentListItemBinding {

    /**
     * Both tables are null because the layout has no included layouts and no views found only by
     * id, so mapBindings fills the array from the root and the four bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * mapBindings returns 5 slots: slot 0 is the root LinearLayout, and slots 1 to 4 are the
     * image, author, message and timestamp views, in the order the private constructor reads them.
     */
    public DiscussionTopicCommentListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DiscussionTopicCommentListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observable slots, which are the local field ids 0 to 3 used by
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 4
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.zenrevex.easyshift.community.helper.LinkableTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.ivCommentAuthorProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCommentAuthor.setTag(null);
        this.tvCommentMessage.setTag(null);
        this.tvCommentTimestamp.setTag(null);
        // setRootTag marks the root with this binding so later bind calls find it, and
        // invalidateAll forces the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigning 0x20 instead of OR-ing it is enough because 0x20 is part of every mask in
     * executeBindings, so all four fields are re-read; it also replaces the all-ones starting
     * value of mDirtyFlags.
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
     * Only variable id 2 is accepted, and it is routed to setViewModel; any other id stores
     * nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.zenrevex.easyshift.community.viewModel.DiscussionTopicCommentListItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only bit 0x10 is set, but every field block in executeBindings tests it, so a new view model
     * re-reads all four fields and moves each listener to the new observables; with null, every
     * view setter receives null.
     */
    @Override
    public void setViewModel(@Nullable com.zenrevex.easyshift.community.viewModel.DiscussionTopicCommentListItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is message, 1 is author, 2 is
     * timestamp and 3 is imageSource. Returning true means a bit was marked and a rebind is
     * needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelAuthor((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTimestamp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelImageSource((androidx.databinding.ObservableField<java.lang.Object>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 is marked only for field id 0; any other id returns false and leaves the flags
     * alone. The three handlers below follow the same rule with 0x2, 0x4 and 0x8.
     */
    private boolean onChangeViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAuthor(androidx.databinding.ObservableField<java.lang.String> ViewModelAuthor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimestamp(androidx.databinding.ObservableField<java.lang.String> ViewModelTimestamp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImageSource(androidx.databinding.ObservableField<java.lang.Object> ViewModelImageSource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Worked case: the author changes and 0x2 is set; 0x2 passes the 0x3f test but only the 0x32
     * field test, so only the author is re-read and only tvCommentAuthor is updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives mid-pass sets a fresh bit
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> ViewModelMessage = null;
        java.lang.String ViewModelMessageGet = null;
        java.lang.String ViewModelAuthorGet = null;
        com.zenrevex.easyshift.community.viewModel.DiscussionTopicCommentListItemViewModel ViewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> ViewModelAuthor = null;
        java.lang.String ViewModelTimestampGet = null;
        java.lang.Object ViewModelImageSourceGet = null;
        androidx.databinding.ObservableField<java.lang.String> ViewModelTimestamp = null;
        androidx.databinding.ObservableField<java.lang.Object> ViewModelImageSource = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.message
                    ViewModelMessage = ViewModel.getMessage();
                }
                // Registering even when the value is null unregisters any observable left over
                // from a previous view model, so its changes stop marking this binding.
                updateRegistration(0, ViewModelMessage);


                if (ViewModelMessage != null) {
                    // read ViewModel.message.get()
                    ViewModelMessageGet = ViewModelMessage.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.author
                        ViewModelAuthor = ViewModel.getAuthor();
                    }
                    updateRegistration(1, ViewModelAuthor);


                    if (ViewModelAuthor != null) {
                        // read ViewModel.author.get()
                        ViewModelAuthorGet = ViewModelAuthor.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.timestamp
                        ViewModelTimestamp = ViewModel.getTimestamp();
                    }
                    updateRegistration(2, ViewModelTimestamp);


                    if (ViewModelTimestamp != null) {
                        // read ViewModel.timestamp.get()
                        ViewModelTimestampGet = ViewModelTimestamp.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.imageSource
                        ViewModelImageSource = ViewModel.getImageSource();
                    }
                    updateRegistration(3, ViewModelImageSource);


                    if (ViewModelImageSource != null) {
                        // read ViewModel.imageSource.get()
                        ViewModelImageSourceGet = ViewModelImageSource.get();
                    }
            }
        }
        // The apply blocks reuse the read masks, so a view is only written when its value was read
        // in this pass; otherwise the still-null locals are never applied.
        if ((dirtyFlags & 0x38L) != 0) {

            com.zenrevex.easyshift.util.bindingAdapter.CircleImageViewBindingAdapter.setImageSource(this.ivCommentAuthorProfileImage, ViewModelImageSourceGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCommentAuthor, ViewModelAuthorGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            com.zenrevex.easyshift.util.bindingAdapter.LinkableTextViewBindingAdapter.setTextWithLinkedUsers(this.tvCommentMessage, ViewModelMessageGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCommentTimestamp, ViewModelTimestampGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.message
        flag 1 (0x2L): viewModel.author
        flag 2 (0x4L): viewModel.timestamp
        flag 3 (0x8L): viewModel.imageSource
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
