package com.garrinix.carbon.core;

import android.annotation.SuppressLint;

/**
 * Base of the article detail screens. Each article page brings its own toolbar, whose back arrow
 * and the back key both reach the page shown through a BackPressEvent, so this adds nothing to
 * the detail base.
 */
@SuppressLint("Registered")
public abstract class CarbonBaseArticleDetailActivity extends CarbonBaseDetailActivity {
}
