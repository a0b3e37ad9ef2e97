/*
 * Shows comments in a list using a row layout and view ids supplied by the subclass. The
 * CustomCommentItem returned by the subclass is read once in the constructor and decides which
 * layout getView inflates and which three TextViews the holder looks up. bindCommentView then
 * fills username and comment as HTML and the date as plain text.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.garrinix.carbon.network.model.CarbonCommentInterface;

import java.util.ArrayList;

/**
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonCommentAdapter<C extends CarbonCommentInterface> extends CarbonBaseTypeAdapter<C> {

    private final CustomCommentItem customCommentItem;

    public CarbonCommentAdapter(final Context context, final ArrayList<C> comments) {
        super(context, comments);

        // getCustomCommentItem runs during super-class construction, before the subclass's field
        // initializers, so its implementation must not rely on subclass fields; the result is
        // fixed for the adapter's lifetime.
        customCommentItem = getCustomCommentItem();
    }

    protected abstract CustomCommentItem getCustomCommentItem();

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        CommentViewHolder holder = null;

        // A row is inflated only when nothing can be recycled; a recycled row's tag is taken to be
        // the holder this method stored on it.
        if (view == null) {
            view = inflater.inflate(customCommentItem.layoutResId, parent, false);
            holder = new CommentViewHolder(view, customCommentItem);

            view.setTag(holder);
        } else {
            holder = (CommentViewHolder)view.getTag();
        }

        bindCommentView(holder, position);

        return view;
    }

    private void bindCommentView(final CommentViewHolder holder, final int position) {
        final CarbonCommentInterface comment = getItem(position);

        // Username and comment are parsed as HTML, so markup in them is rendered rather than shown
        // as text; the date is set as given.
        holder.username.setText(Html.fromHtml(comment.getUsername()));
        holder.comment.setText(Html.fromHtml(comment.getComment()));
        holder.date.setText(comment.getDate());
    }

    private static class CommentViewHolder {
        private TextView username;
        private TextView comment;
        private TextView date;

        CommentViewHolder(final View rootView, final CustomCommentItem customCommentItem) {
            username = (TextView) rootView.findViewById(customCommentItem.usernameResId);
            comment = (TextView) rootView.findViewById(customCommentItem.commentResId);
            date = (TextView) rootView.findViewById(customCommentItem.dateResId);
        }
    }

    /**
     * Created through CustomCommentItemBuilder.build; any id not given to the builder stays 0.
     */
    public static class CustomCommentItem {
        @LayoutRes
        private int layoutResId;

        @IdRes
        private int usernameResId;

        @IdRes
        private int commentResId;

        @IdRes
        private int dateResId;

        CustomCommentItem(final CustomCommentItemBuilder builder) {
            layoutResId = builder.layoutResId;
            usernameResId = builder.usernameResId;
            commentResId = builder.commentResId;
            dateResId = builder.dateResId;
        }
    }

    /**
     * Each setter returns the builder so calls chain, e.g.
     * layout(L).username(U).comment(C).date(D).build(); calling a setter twice keeps the last
     * value.
     */
    public static class CustomCommentItemBuilder {
        @LayoutRes
        private int layoutResId;

        @IdRes
        private int usernameResId;

        @IdRes
        private int commentResId;

        @IdRes
        private int dateResId;

        public CustomCommentItemBuilder layout(@LayoutRes final int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public CustomCommentItemBuilder username(@IdRes final int usernameResId) {
            this.usernameResId = usernameResId;
            return this;
        }

        public CustomCommentItemBuilder comment(@IdRes final int commentResId) {
            this.commentResId = commentResId;
            return this;
        }

        public CustomCommentItemBuilder date(@IdRes final int dateResId) {
            this.dateResId = dateResId;
            return this;
        }

        public CustomCommentItem build() {
            return new CustomCommentItem(this);
        }
    }
}
