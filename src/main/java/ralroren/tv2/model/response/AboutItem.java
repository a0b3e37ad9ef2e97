/*
 * Mutable about row that callers fill with resource ids through setTitle and setDescription before
 * the values are read.
 */
package ralroren.tv2.model.response;

import android.view.View;

import com.garrinix.carbon.network.model.CarbonAboutInterface;

/**
 * A row of the about screen, made in the app from string resources. Its description takes no
 * clicks.
 */
public class AboutItem implements CarbonAboutInterface {

    /**
     * Stays 0 until the setter runs, and 0 is never a valid resource id.
     */
    private int titleTextResId;
    private int descriptionTextResId;

    public void setTitle(int titleTextResId) {
        this.titleTextResId = titleTextResId;
    }

    public void setDescription(int descriptionTextResId) {
        this.descriptionTextResId = descriptionTextResId;
    }

    @Override
    public int getTitleTextResId() {
        return titleTextResId;
    }

    @Override
    public int getDescriptionTextResId() {
        return descriptionTextResId;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }
}
