/*
 * Opens web pages and social profiles through ACTION_VIEW intents. For some networks it first asks
 * the PackageManager whether the native app is installed and, if so, builds an app-specific URI
 * instead of the web one. Only openFacebook checks that some activity can handle the intent before
 * starting it. The other methods call startActivity directly, which throws
 * ActivityNotFoundException when nothing handles the URI.
 */
package com.garrinix.carbon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public final class LinkingUtils {

    private LinkingUtils() {
    }

    public static void openBrowser(Context context, String uri) {
        context.startActivity(newViewIntent(uri));
    }

    public static void openFacebook(Context context, String userName, String id) {
        String uri;
        if (isAppInstalled(context, "com.facebook.katana")) {
            // The app URI uses the numeric page id while the web fallback uses the user name, so
            // callers must supply both.
            uri = "fb://page/" + id;
        } else {
            uri = "https://www.facebook.com/" + userName;
        }
        Intent intent = newViewIntent(uri);
        // resolveActivity returns null when no installed activity handles the URI, and in that
        // case a short toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Facebook ile giri\u015f yapman\u0131z gerekli.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openTwitter(Context context, String userName) {
        String uri;
        if (isAppInstalled(context, "com.twitter.android")) {
            uri = "twitter://user?screen_name=" + userName;
        } else {
            uri = "https://twitter.com/" + userName;
        }
        context.startActivity(newViewIntent(uri));
    }

    public static void openGPlus(Context context, String userName) {
        String uri = "https://plus.google.com/" + userName;
        context.startActivity(newViewIntent(uri));
    }

    public static void openInstagram(Context context, String userName) {
        String uri;
        if (isAppInstalled(context, "com.instagram.android")) {
            // Both branches build plain http URLs; when the app is present, the only difference is
            // the "_u/" path segment.
            uri = "http://instagram.com/_u/" + userName;
        } else {
            uri = "http://instagram.com/" + userName;
        }
        context.startActivity(newViewIntent(uri));
    }

    public static void openYoutube(Context context, String userName) {
        String uri = "https://www.youtube.com/user/" + userName;
        context.startActivity(newViewIntent(uri));
    }

    private static Intent newViewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        boolean installed;
        try {
            // The flag only asks for extra package details. Whether the lookup throws
            // NameNotFoundException is all that decides the result.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            installed = false;
        }
        return installed;
    }
}
