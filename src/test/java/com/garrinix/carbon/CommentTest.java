/*
 * Drives the framework's comment list and write dialog through minimal subclasses under
 * Robolectric. The fragment subclass serves two fixed comments, records each comment the dialog
 * would send instead of posting it, and lets a test switch the username rule. Each test first
 * loads an article through the app's article service, puts it in the fragment's arguments and
 * hosts the fragment. It then clicks buttons and idles the main looper so that posted UI work runs
 * before it asserts.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garrinix.carbon.adapter.CarbonCommentAdapter;
import com.garrinix.carbon.fragment.CarbonCommentFragment;
import com.garrinix.carbon.fragment.CarbonWriteCommentDialogFragment;
import com.garrinix.carbon.network.model.CarbonCommentInterface;
import com.garrinix.carbon.network.model.CarbonSendComment;
import com.garrinix.carbon.utils.BundleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.support.AppTestSupport;
import rx.Observable;

/**
 * The framework's comment screen as an app subclasses it: the article's comments are listed, and
 * the write button's dialog sends a filled-in comment for the article.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AppTestSupport {

    /**
     * Immutable comment value; its date is a display string, not a Date.
     */
    static final class Comment implements CarbonCommentInterface {
        private final String username;
        private final String comment;
        private final String date;

        Comment(String username, String comment, String date) {
            this.username = username;
            this.comment = comment;
            this.date = date;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getComment() {
            return comment;
        }

        @Override
        public String getDate() {
            return date;
        }
    }

    static class CommentAdapter extends CarbonCommentAdapter<Comment> {
        CommentAdapter(Context context, ArrayList<Comment> comments) {
            super(context, comments);
        }

        @Override
        protected CustomCommentItem getCustomCommentItem() {
            // Uses the schedule row layout, taking its title, type and hour views as the username,
            // comment and date views, which is why the assertions look up those ids.
            return new CustomCommentItemBuilder().layout(ralroren.tv2.R.layout.item_schedule)
                    .username(ralroren.tv2.R.id.title).comment(ralroren.tv2.R.id.type)
                    .date(ralroren.tv2.R.id.hour).build();
        }
    }

    public static class CommentFragment extends CarbonCommentFragment<CommentAdapter, Comment> {
        /**
         * Collects sent comments in order, so tests can count them and inspect the first.
         */
        final List<CarbonSendComment> sent = new ArrayList<>();
        /**
         * Mandatory by default; the second test turns it off so the dialog hides the username
         * field.
         */
        boolean usernameMandatory = true;

        @Override
        protected void fetchItems(int pageNumber) {
            // Ignores the page number and emits the same two comments synchronously to the list
            // subscriber, so the list is filled within this call; the first comment carries bold
            // tags that the row must not show.
            Observable.just(new ArrayList<>(List.of(new Comment("Ayşe", "<b>Güzel</b> bölüm", "01.03.2025"),
                    new Comment("Mehmet", "Devamı ne zaman?", "02.03.2025")))).subscribe(itemListSubscriber());
        }

        @Override
        protected CommentAdapter createListAdapter(ArrayList<Comment> items) {
            return new CommentAdapter(getActivity(), items);
        }

        @Override
        protected void onSendCommentClicked(CarbonSendComment carbonSendComment) {
            // Records the comment instead of sending it, so nothing goes to the network.
            sent.add(carbonSendComment);
        }

        @Override
        protected boolean isUsernameMandatory() {
            return usernameMandatory;
        }
    }

    @Test
    public void commentsAreListedAndAFilledInCommentIsSentForTheArticle() {
        CommentFragment fragment = hostForArticle(new CommentFragment());
        ListView list = fragment.getView().findViewById(R.id.carbon_list_view);
        assertEquals(2, rowCount(list));
        View row = list.getChildAt(0);
        assertEquals("Ayşe", text(row, ralroren.tv2.R.id.title));
        // The bold tags are absent from the shown text, so the adapter renders the comment as HTML
        // rather than as raw markup.
        assertEquals("Güzel bölüm", text(row, ralroren.tv2.R.id.type));
        assertEquals("01.03.2025", text(row, ralroren.tv2.R.id.hour));

        View dialog = openWriteDialog(fragment);
        EditText username = dialog.findViewById(R.id.carbon_write_comment_username);
        EditText comment = dialog.findViewById(R.id.carbon_write_comment);
        // First attempt has the comment filled and the username empty, so only the username field
        // gets the empty-field error.
        comment.setText("Harika");
        send(dialog);
        String emptyField = fragment.getString(R.string.carbon_error_empty_field);
        assertEquals(emptyField, String.valueOf(username.getError()));
        assertNull(comment.getError());
        // Second attempt swaps which field is empty, so the error moves to the comment field and
        // still nothing is sent.
        comment.setText("");
        username.setText("Ali");
        send(dialog);
        assertEquals(emptyField, String.valueOf(comment.getError()));
        assertTrue(fragment.sent.isEmpty());

        // With both fields filled the comment is sent exactly once, carrying the hosted article's
        // id.
        comment.setText("Harika");
        send(dialog);
        assertEquals(1, fragment.sent.size());
        assertEquals("Ali", fragment.sent.get(0).getUsername());
        assertEquals("Harika", fragment.sent.get(0).getComment());
        assertEquals("5f0000000000000000000221", fragment.sent.get(0).getArticleId());
        // A null lookup shows the dialog fragment was dismissed after a successful send.
        assertNull(fragment.getParentFragmentManager().findFragmentByTag(CarbonWriteCommentDialogFragment.TAG));
    }

    @Test
    public void withAnOptionalUsernameTheCommentAloneIsSent() {
        CommentFragment fragment = new CommentFragment();
        // With the rule off, the username field is hidden and an empty username does not block
        // sending.
        fragment.usernameMandatory = false;
        hostForArticle(fragment);

        View dialog = openWriteDialog(fragment);
        assertEquals(View.GONE, dialog.findViewById(R.id.carbon_write_comment_username).getVisibility());
        ((EditText) dialog.findViewById(R.id.carbon_write_comment)).setText("Harika");
        send(dialog);
        assertEquals(1, fragment.sent.size());
        assertEquals("Harika", fragment.sent.get(0).getComment());
    }

    /**
     * Shows the comment screen for an article from the server in the app's single-fragment screen.
     */
    private CommentFragment hostForArticle(CommentFragment fragment) {
        // Blocks on the article service and takes its single emission; toBlocking().single()
        // throws if it emits none or more than one.
        ArticleItem article = Teve2App.getInstance().getNetworkManager().getArticleApi()
                .getArticle("5f0000000000000000000221").toBlocking().single();
        Bundle args = new Bundle();
        // The sent comment's article id is expected to match the article given in these arguments.
        BundleUtils.putArticleItemToBundle(args, article);
        fragment.setArguments(args);
        // host comes from AppTestSupport and returns the fragment with its view created, as the
        // callers rely on getView.
        return host(fragment);
    }

    private static View openWriteDialog(CommentFragment fragment) {
        fragment.getView().findViewById(R.id.carbon_comment_write_fab).performClick();
        // Idling runs the posted fragment transaction, so the dialog exists and is showing before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag(CarbonWriteCommentDialogFragment.TAG);
        assertTrue(dialog.getDialog().isShowing());
        // The dialog fragment's view, in which the callers find the input fields and the send
        // button.
        return dialog.getView();
    }

    private static void send(View dialog) {
        dialog.findViewById(R.id.carbon_write_comment_send).performClick();
        // Lets the click's validation, callback and dismissal finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
