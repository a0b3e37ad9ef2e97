/*
 * Builds ad-targeting keyword lists for the Carbon seamless SDK. Each DFP method returns a list
 * with exactly one CustomKeyword under "teve2_kategori". Its value is a category name, a container
 * name, or a container name joined with a video type word, cut to fit 40 characters. Container
 * names come from the first show or series container among the item's ancestors, dashes kept, with
 * "diger" as fallback. getCustomKeywords separately reports, by reflection, whether the device's
 * Wi-Fi hotspot is on.
 */
package ralroren.tv2.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.utils.CarbonTextUtils;

import ralroren.tv2.R;
import ralroren.tv2.model.raw.Ancestor;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.FeedItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Carbon custom keyword constants.
 *
 */
public final class CustomKeywordUtils {

    /**
     * categoryIxName must be non-null. A 50-character name is cut to its first 40 characters, and
     * shorter names pass unchanged.
     */
    public static List<CustomKeyword> getDisplayDfpKeywordsForCategory(final String categoryIxName) {
        List<CustomKeyword> dfpCustomKeywords = new ArrayList<>();

        String adjustedCustomKeywordForDfpValue;
        if (categoryIxName.length() > MAX_CUSTOM_KEYWORD_VALUE_LENGTH) {
            adjustedCustomKeywordForDfpValue = categoryIxName.substring(0, MAX_CUSTOM_KEYWORD_VALUE_LENGTH);
        } else {
            adjustedCustomKeywordForDfpValue = categoryIxName;
        }
        dfpCustomKeywords.add(new CustomKeyword.Builder()
                .withKey(KEY_DFP_KANAL_D)
                .addValue(adjustedCustomKeywordForDfpValue)
                .build());

        return dfpCustomKeywords;
    }

    /**
     * Upper bound on each keyword value's length, shared by all three DFP methods.
     */
    private static final int MAX_CUSTOM_KEYWORD_VALUE_LENGTH = 40;

    /**
     * feedItem must be non-null; its container name gets the same 40-character cut as a category
     * name.
     */
    public static List<CustomKeyword> getDisplayDfpKeywords(Context context, FeedItem feedItem) {
        List<CustomKeyword> dfpCustomKeywords = new ArrayList<>();

        String customKeywordForDfp = returnContainerIxName(context, feedItem.getAncestors());
        String adjustedCustomKeywordForDfpValue;
        if (customKeywordForDfp.length() > MAX_CUSTOM_KEYWORD_VALUE_LENGTH) {
            adjustedCustomKeywordForDfpValue = customKeywordForDfp.substring(0, MAX_CUSTOM_KEYWORD_VALUE_LENGTH);
        } else {
            adjustedCustomKeywordForDfpValue = customKeywordForDfp;
        }
        dfpCustomKeywords.add(new CustomKeyword.Builder()
                .withKey(KEY_DFP_KANAL_D)
                .addValue(adjustedCustomKeywordForDfpValue)
                .build());

        return dfpCustomKeywords;
    }

    /**
     * Type selection matches CustomAdCategoryUtils.getVideoDfpCategory: Episode or TVShow give
     * "bolum", Clip gives "fragman" or "klip" by path, and anything else gives no type.
     */
    public static List<CustomKeyword> getVideoDfpKeywords(Context context, ArticleItem item) {
        List<CustomKeyword> dfpCustomKeywords = new ArrayList<>();

        String type = "";
        String itemType = item.getType();
        String itemPath = item.getPathString();
        String containerIxName = returnContainerIxName(context, item.getAncestors());
        if (itemType.equals("Episode") || itemType.equals("TVShow")) {
            type = VALUE_DFP_EPISODE;
        } else if (itemType.equals("Clip")) {
            if (itemPath.contains(VALUE_DFP_TRAILER)) {
                type = VALUE_DFP_TRAILER;
            } else if (itemPath.contains(VALUE_DFP_CLIP)) {
                type = VALUE_DFP_CLIP;
            }
        }

        String adjustedCustomKeywordForDfpValue;
        // One character is reserved for the separator. A 35-character name with "fragman" (7)
        // and the separator totals 43, so the name is cut to 40 - 1 - 7 = 32 characters.
        if (containerIxName.length() + (type.isEmpty() ? 0 : 1) + type.length() > MAX_CUSTOM_KEYWORD_VALUE_LENGTH) {
            // With no type the cut still reserves the separator, so a 45-character name becomes 39
            // characters, not 40.
            containerIxName = containerIxName.substring(0, (MAX_CUSTOM_KEYWORD_VALUE_LENGTH - 1) - type.length());
        }
        adjustedCustomKeywordForDfpValue = CarbonTextUtils.joinWithDashNoSpace(containerIxName, type);
        dfpCustomKeywords.add(new CustomKeyword.Builder()
                .withKey(KEY_DFP_KANAL_D)
                .addValue(adjustedCustomKeywordForDfpValue)
                .build());

        return dfpCustomKeywords;
    }

    /**
     * Returns a single "tethering" keyword whose value is "1" when the hotspot check reports true,
     * otherwise "0".
     */
    public static List<CustomKeyword> getCustomKeywords(Context context) {
        boolean tethering = isTetheringEnabled(context);
        CustomKeyword tethersKeyword = new CustomKeyword.Builder()
                .withKey("tethering")
                .addValue(tethering ? "1" : "0")
                .build();
        List<CustomKeyword> keywords = new ArrayList<>();
        keywords.add(tethersKeyword);
        return keywords;
    }

    /**
     * Searches only the methods declared on the WifiManager's runtime class for one named
     * isWifiApEnabled and invokes it with no arguments. If none is found, or the call throws one
     * of the caught exceptions, the stack trace is printed and the result stays false. If several
     * methods share the name, the last successful call sets the result.
     */
    private static boolean isTetheringEnabled(Context context) {
        boolean ret = false;
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        Method[] wmMethods = wifi.getClass().getDeclaredMethods();
        for (Method method : wmMethods) {
            if (method.getName().equals("isWifiApEnabled")) {
                try {
                    ret = (Boolean) method.invoke(wifi);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first matching container's raw name with dashes kept, unlike the space-replacing
     * lookup in CustomAdCategoryUtils. A null list or no match gives "diger".
     */
    private static String returnContainerIxName(Context context, List<Ancestor> ancestors) {
        if (ancestors != null) {
            for (Ancestor ancestor : ancestors) {
                if (ancestor != null) {
                    if (ancestor.getContentType().equals(context.getString(R.string.tv_show_container))
                            || ancestor.getContentType().equals(context.getString(R.string.serie_container))) {
                        return ancestor.getName();
                    }
                }
            }
        }

        return VALUE_DFP_OTHER;
    }

    /**
     * The public value constants also serve as the path substrings tested to tell clip types
     * apart.
     */
    public static final String KEY_DFP_KANAL_D = "teve2_kategori";
    public static final String VALUE_DFP_EPISODE = "bolum";
    public static final String VALUE_DFP_TRAILER = "fragman";
    public static final String VALUE_DFP_CLIP = "klip";
    public static final String VALUE_DFP_OTHER = "diger";
}
