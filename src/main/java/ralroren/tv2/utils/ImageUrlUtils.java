/*
 * Builds image URLs by joining a size path onto a CDN base, then appending ".jpg" when the image
 * path lacks an extension. The base is a static value set by setImageBaseURL, with a built-in
 * default while it is null.
 */
package ralroren.tv2.utils;

import java.net.MalformedURLException;
import java.net.URL;

public final class ImageUrlUtils {

    public static void setImageBaseURL(String imageCdnURL) {
        ImageUrlUtils.imageBaseURL = imageCdnURL;
    }

    private static String getImageBaseURL() {
        if (imageBaseURL == null) {
            return "https://img.cdn.example/i/teve2/90/0x0/";
        }
        return imageBaseURL;
    }

    public static String getImageUrl(String cdnPath) {

        return getImagePath(CDN_PATH_PORTRAIT_LARGE) + checkExtension(cdnPath);
    }

    public static String getGalleryImageUrl(String cdnPath) {
        return getImagePath(CDN_PATH_PORTRAIT_LARGE) + checkExtension(cdnPath);
    }

    public static String getArtistImageUrl(String cdnPath) {
        return getImagePath(CDN_PATH_ORIGINAL_SIZE) + checkExtension(cdnPath);
    }

    /**
     * When the base contains "http" and "/i/teve2/", it is rebuilt from https, the host,
     * "/i/teve2/" and the size path, dropping any port and the base's own size segment. Otherwise,
     * or on a malformed URL, the base is returned without the size path.
     */
    private static String getImagePath(String path) {
        String returnPath = getImageBaseURL();
        if (returnPath.contains("http")) {
            URL url = null;
            try {
                url = new URL(getImageBaseURL());
                if (getImageBaseURL().contains("/i/teve2/")) {
                    returnPath = ("https://" + url.getHost()) + "/i/teve2/" + path;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return returnPath;
    }

    /**
     * Only the last dot counts: "v1.2/img" is kept, "photo" and "photo." gain ".jpg", and null
     * becomes "null.jpg".
     */
    public static String checkExtension(String image) {
        if (image != null) {
            int i = image.lastIndexOf('.');
            if (i != -1 && i < image.length() - 1) {
                return image;
            }
        }
        return image + ".jpg";
    }


    private static String imageBaseURL;
    private static final String CDN_PATH_PORTRAIT_LARGE = "85/900x540/";
    private static final String CDN_PATH_ORIGINAL_SIZE = "85/0x0/";
}
