/*
 * Shows an article's comments as a non-paged list, with a floating button for writing a new one.
 * onCreate reads the article from the fragment arguments, and the button opens a write-comment
 * dialog. A SendCommentEvent is turned into a CarbonSendComment and passed to
 * onSendCommentClicked, which does nothing unless a subclass overrides it. Snackbars for feedback
 * are anchored on the same button.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonCommentAdapter;
import com.garrinix.carbon.event.SendCommentEvent;
import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.garrinix.carbon.network.model.CarbonCommentInterface;
import com.garrinix.carbon.network.model.CarbonSendComment;
import com.garrinix.carbon.utils.BundleUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public abstract class CarbonCommentFragment<A extends CarbonCommentAdapter<C>, C extends CarbonCommentInterface> extends CarbonListFragment<A, C> {

    private static final long START_OFFSET_FAB_ANIMATION = 500;

    private CarbonArticleInterface articleItem;
    private FloatingActionButton writeCommentFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is offered only when writing comments is enabled.
        setHasOptionsMenu(isWriteCommentEnabled());
        // The article is read under the "article_item" key and is null if the arguments lack it;
        // the click handler checks for that.
        articleItem = (CarbonArticleInterface) BundleUtils.getParcelableFromBundle(getArguments(), "article_item");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_carbon_comment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        writeCommentFab = view.findViewById(R.id.carbon_comment_write_fab);
        writeCommentFab.setImageResource(getWriteCommentIconResId());
        writeCommentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an article there is nothing to attach a comment to, so the click is
                // ignored.
                if (articleItem == null) {
                    return;
                }
                onWriteCommentClicked();
            }
        });
        // The scale-up animation begins 500 ms after the view is created.
        startFabAnimation();
    }

    private void startFabAnimation() {
        Animation fabAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up_center);
        fabAnimation.setStartOffset(START_OFFSET_FAB_ANIMATION);
        writeCommentFab.startAnimation(fabAnimation);
    }

    protected int getWriteCommentIconResId() {
        return R.drawable.carbon_ic_comment_write;
    }

    private void onWriteCommentClicked() {
        // The result of isUsernameMandatory is passed to the dialog, which is added to the
        // fragment manager under its TAG constant.
        CarbonWriteCommentDialogFragment.newInstance(isUsernameMandatory()).show(getFragmentManager(), CarbonWriteCommentDialogFragment.TAG);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.carbon_comment);
    }

    protected final CarbonArticleInterface getArticleItem() {
        return articleItem;
    }

    @Override
    public int getEmptyErrorTextResId() {
        return R.string.carbon_error_text_empty_comment;
    }

    public void onEvent(SendCommentEvent event) {
        // Builds the request from the current article's id plus the username and comment text
        // carried by the event.
        onSendCommentClicked(new CarbonSendComment.Builder().articleId(articleItem.getId()).username(event.getUsername()).comment(event.getComment()).build());
    }

    protected void showSnackbar(String message, int actionResId, View.OnClickListener onClickListener) {
        createSnackbar(message).setAction(actionResId, onClickListener).show();
    }

    protected void showSnackbar(String message) {
        createSnackbar(message).show();
    }

    private Snackbar createSnackbar(String message) {
        // Snackbar finds its parent by walking up from the button's view, and the message shows
        // for the long duration.
        return Snackbar.make(writeCommentFab, message, Snackbar.LENGTH_LONG);
    }

    /**
     * An empty hook: the base class sends nothing, so a subclass has to override it to submit the
     * comment.
     */
    protected void onSendCommentClicked(CarbonSendComment carbonSendComment) {

    }

    protected boolean isUsernameMandatory() {
        return true;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected boolean isSeamlessEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarCustomized() {
        return true;
    }

    protected boolean isWriteCommentEnabled() {
        return true;
    }

}
