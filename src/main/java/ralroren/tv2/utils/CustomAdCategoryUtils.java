/*
 * Builds space- and dash-joined category labels for display and video ads. The feed label combines
 * the app-wide parent category, either the home page string or the menu item's title, and the
 * app's selected item IxName with dashes turned into spaces. Detail and video labels come from the
 * first show or series container among an item's ancestors, also with dashes turned into spaces,
 * and fall back to "diger" when none matches. Video labels then append a type word chosen from the
 * item's type and path.
 */
package ralroren.tv2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garrinix.carbon.utils.CarbonTextUtils;

import ralroren.tv2.R;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.raw.Ancestor;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.model.response.SubMenuItem;

import java.util.List;

public final class CustomAdCategoryUtils {

    /**
     * A null item drops the parent and sub parts, leaving only the selected IxName, so "yeni-dizi"
     * gives "yeni dizi". Empty parts are skipped before the dash join.
     */
    public static String getDisplayFeedDfpCategory(Context context, SubMenuItem item, boolean isMainCategory) {
        String parentCategory = (item != null) ? Teve2App.getInstance().getParentCategory() : "";
        String subCategory = (item != null) ? ((isMainCategory) ? context.getString(R.string.home_page) : item.getTitle()) : "";
        String parentCategoryTxt = joinWithWhiteSpace(parentCategory, subCategory);
        String articleCategoryTxt = Teve2App.getInstance().getSelectedItemIxName() != null
                ? Teve2App.getInstance().getSelectedItemIxName().replace("-", " ")
                : "";
        return CarbonTextUtils.joinWithDash(parentCategoryTxt, articleCategoryTxt);
    }

    public static String getDisplayDetailDfpCategory(Context context, FeedItem feedItem) {
        return returnContainerIxNameWithoutDash(context, feedItem.getAncestors());
    }

    /**
     * articleItem and its type and path must be non-null. For type "Clip" the path is checked for
     * "fragman" before "klip", so a path holding both gets "fragman". A Clip path with neither
     * word, or any other type, adds no word, so the label is the container name alone.
     */
    public static String getVideoDfpCategory(Context context, ArticleItem articleItem) {

        String type = "";
        String articleItemType = articleItem.getType();
        String articleItemPath = articleItem.getPathString();
        String containerIxName = returnContainerIxNameWithoutDash(context, articleItem.getAncestors());

        if (articleItemType.equals("Episode") || articleItemType.equals("TVShow")) {
            type = VALUE_DFP_EPISODE;
        } else if (articleItemType.equals("Clip")) {
            if (articleItemPath.contains(VALUE_DFP_TRAILER)) {
                type = VALUE_DFP_TRAILER;
            } else if (articleItemPath.contains(VALUE_DFP_CLIP)) {
                type = VALUE_DFP_CLIP;
            }
        }

        return joinWithWhiteSpace(containerIxName, type);
    }

    private static String joinWithWhiteSpace(String... strings) {
        return join(" ", strings);
    }

    /**
     * Skips null and empty strings and puts the delimiter only between kept ones: ("", "a", null,
     * "b") with " " gives "a b", and all-empty input gives "".
     */
    private static String join(CharSequence delimiter, String... strings) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                if (first) {
                    first = false;
                } else {
                    sb.append(delimiter);
                }
                sb.append(string);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first non-null ancestor whose content type matches either container string
     * resource, so list order decides which container wins. Each ancestor checked must have a
     * non-null content type.
     */
    private static String returnContainerIxNameWithoutDash(Context context, List<Ancestor> ancestors) {
        if (ancestors != null) {
            for (Ancestor ancestor : ancestors) {
                if (ancestor != null) {
                    if (ancestor.getContentType().equals(context.getString(R.string.tv_show_container))
                            || ancestor.getContentType().equals(context.getString(R.string.serie_container))) {
                        return ancestor.getName().replace("-", " ");
                    }
                }
            }
        }

        return VALUE_DFP_OTHER;
    }

    private static final String VALUE_DFP_EPISODE = "bolum";
    private static final String VALUE_DFP_TRAILER = "fragman";
    private static final String VALUE_DFP_CLIP = "klip";
    private static final String VALUE_DFP_OTHER = "diger";
}
