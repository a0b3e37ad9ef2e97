package com.garrinix.carbon.utils;

import com.garrinix.carbon.R;

/**
 * Lists the article share targets, each pairing an R.id view id with an R.drawable icon, so a
 * caller gets both the button id and its image from one constant. values() returns them in
 * declaration order.
 */
public enum ShareOption {

    FACEBOOK(R.id.carbon_article_share_facebook, R.drawable.carbon_article_share_ic_facebook),
    TWITTER(R.id.carbon_article_share_twitter, R.drawable.carbon_article_share_ic_twitter),
    BIP(R.id.carbon_article_share_bip, R.drawable.carbon_article_share_ic_bip),
    GOOGLEPLUS(R.id.carbon_article_share_googleplus, R.drawable.carbon_article_share_ic_googleplus),
    WHATSAPP(R.id.carbon_article_share_whatsapp, R.drawable.carbon_article_share_ic_whatsapp),
    PINTEREST(R.id.carbon_article_share_pinterest, R.drawable.carbon_article_share_ic_pinterest);

    /**
     * Set only in the constructor and never changed afterwards, so each constant's id and icon
     * stay fixed.
     */
    private int id;
    private int drawableRes;

    ShareOption(int id, int drawableRes) {
        this.id = id;
        this.drawableRes = drawableRes;
    }

    public int getId() {
        return id;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

}
