/*
 * Supplies a base about screen with its content and styling. getAboutItems builds a fresh list of
 * four entries, each a title and a description given as string resource ids. The other overrides
 * return the toolbar title, resource ids for the background and title colours, a platform white
 * for the description background, and a flag saying the toolbar is customized.
 */
package ralroren.tv2.fragment;

import com.garrinix.carbon.fragment.CarbonAboutFragment;
import com.garrinix.carbon.network.model.CarbonAboutInterface;

import ralroren.tv2.R;
import ralroren.tv2.model.response.AboutItem;

import java.util.ArrayList;

public class AboutFragment extends CarbonAboutFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override protected String getToolbarTitle() {
        return getString(R.string.info);
    }

    @Override protected ArrayList<? extends CarbonAboutInterface> getAboutItems() {

        // The list is typed to the interface so the AboutItem entries fit the wildcard return
        // type; a new list is built on every call.
        ArrayList<CarbonAboutInterface> items = new ArrayList<>();

        AboutItem website = new AboutItem();
        website.setTitle(R.string.about_web);
        website.setDescription(R.string.website);

        AboutItem contact = new AboutItem();
        contact.setTitle(R.string.about_contact);
        contact.setDescription(R.string.about_contact_content);

        AboutItem advertisement = new AboutItem();
        advertisement.setTitle(R.string.about_advertisement);
        advertisement.setDescription(R.string.about_advertisement_content);

        AboutItem howToWatch = new AboutItem();
        howToWatch.setTitle(R.string.about_how_to_watch);
        howToWatch.setDescription(R.string.about_how_to_watch_content);

        // Adding order is display order: website, contact, advertisement, then how-to-watch.
        items.add(website);
        items.add(contact);
        items.add(advertisement);
        items.add(howToWatch);

        return items;
    }

    @Override protected int getAboutScreenBackgroundColorResId() {
        return R.color.about_screen_background_color;
    }

    @Override protected int getTitleTextColor() {
        return R.color.accent_color;
    }

    @Override protected int getDescriptionBackgroundColor() {
        return android.R.color.white;
    }

    @Override protected boolean isToolbarCustomized() {
        return true;
    }
}
