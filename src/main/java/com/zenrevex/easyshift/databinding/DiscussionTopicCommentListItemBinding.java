/*
 * Declares typed handles to the four views of one discussion_comment_row_item row, a slot for a
 * DiscussionTopicCommentListItemViewModel, and the static entry points that inflate or bind that
 * layout. A caller obtains an instance through inflate or bind, then passes a view model to
 * setViewModel, which the concrete subclass implements to push the model's fields into the four
 * views.
 */
package com.zenrevex.easyshift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.zenrevex.easyshift.R;
import com.zenrevex.easyshift.community.helper.LinkableTextView;
import com.zenrevex.easyshift.community.viewModel.DiscussionTopicCommentListItemViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Each public view field is assigned once in the constructor from views already located in the
 * inflated hierarchy, so it stays non-null and fixed for the life of the binding.
 */
public abstract class DiscussionTopicCommentListItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView ivCommentAuthorProfileImage;

  @NonNull
  public final TextView tvCommentAuthor;

  @NonNull
  public final LinkableTextView tvCommentMessage;

  @NonNull
  public final TextView tvCommentTimestamp;

  /**
   * Holds the last value passed to setViewModel; it is null until then, and getViewModel returns
   * it as is.
   */
  protected DiscussionTopicCommentListItemViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for change listeners;
   * the concrete subclass passes 4, one for each observed view-model field.
   */
  protected DiscussionTopicCommentListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView ivCommentAuthorProfileImage, TextView tvCommentAuthor,
      LinkableTextView tvCommentMessage, TextView tvCommentTimestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCommentAuthorProfileImage = ivCommentAuthorProfileImage;
    this.tvCommentAuthor = tvCommentAuthor;
    this.tvCommentMessage = tvCommentMessage;
    this.tvCommentTimestamp = tvCommentTimestamp;
  }

  public abstract void setViewModel(@Nullable DiscussionTopicCommentListItemViewModel viewModel);

  @Nullable
  public DiscussionTopicCommentListItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DiscussionTopicCommentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument is only forwarded to inflateInternal; the overloads without it pass
   * DataBindingUtil.getDefaultComponent() instead.
   */
  @NonNull
  @Deprecated
  public static DiscussionTopicCommentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DiscussionTopicCommentListItemBinding>inflateInternal(inflater, R.layout.discussion_comment_row_item, root, attachToRoot, component);
  }

  @NonNull
  public static DiscussionTopicCommentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DiscussionTopicCommentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false inflates the row detached, so the caller decides where its
    // root goes.
    return ViewDataBinding.<DiscussionTopicCommentListItemBinding>inflateInternal(inflater, R.layout.discussion_comment_row_item, null, false, component);
  }

  public static DiscussionTopicCommentListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DiscussionTopicCommentListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an already inflated view; the cast assumes the view came from
    // discussion_comment_row_item.
    return (DiscussionTopicCommentListItemBinding)bind(component, view, R.layout.discussion_comment_row_item);
  }
}
