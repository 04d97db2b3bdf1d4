/*
 * Builds store links for the app that installed this one. The installer's package name chooses the
 * store: known alternate stores map to a link prefix, and Play and Amazon's store are told apart
 * by name. openLink starts the app link and falls back to the web link.
 */
package com.mivorio.dev691939.app758079;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Store links for Market233315, by the store that installed the app (the PackageManager's
 * installer name).
 */
public final class StoreUtils {
    private static final String PLAY_STORE = "com.android.vending";
    private static final String AMAZON_STORE = "com.amazon.venezia";
    /** The other stores whose app links are known: installer name to the link prefix of an app. */
    private static final Map<String, String> ALTERNATE_STORE_LINKS = new HashMap<String, String>();

    static {
        ALTERNATE_STORE_LINKS.put("com.sec.android.app.samsungapps", "samsungapps://ProductDetail/");
        ALTERNATE_STORE_LINKS.put("com.huawei.appmarket", "appmarket://details?id=");
    }

    private StoreUtils() {
    }

    private static String installer(Context context) {
        // getInstallerPackageName gives null when no installer is recorded, as when the app was
        // installed outside a store.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public static boolean isAmazonStore() {
        // The constant goes first in the comparison, so a null installer gives false.
        return AMAZON_STORE.equals(installer(MivorioApplication.getInstance()));
    }

    /** True when a store other than Play and Amazon's installed the app. */
    public static boolean isAlternateStore() {
        String installer = installer(MivorioApplication.getInstance());
        // Any other non-null installer counts, even one with no prefix in the map:
        // "org.example.unknownstore" is alternate, yet resolveStoreLink gives null for it.
        return installer != null && !installer.equals(PLAY_STORE) && !installer.equals(AMAZON_STORE);
    }

    /** The id a store target names, "details?id=com.example" giving "com.example"; "" when none. */
    public static String extractPackageName(String target) {
        String id = Uri.parse("market://" + target).getQueryParameter("id");
        return id != null ? id : "";
    }

    /** The link to the target's app in the store that installed this app; null when it has none. */
    public static String resolveStoreLink(Context context, String target) {
        String prefix = ALTERNATE_STORE_LINKS.get(installer(context));
        String packageName = extractPackageName(target);
        return prefix != null && packageName.length() > 0 ? prefix + packageName : null;
    }

    /** Opens appLink, or webLink when no app takes appLink. */
    public static void openLink(Context context, String appLink, String webLink) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this.
            context.startActivity(viewIntent(appLink));
        } catch (ActivityNotFoundException e) {
            // This second start is not caught; if nothing takes the web link either,
            // ActivityNotFoundException reaches the caller.
            context.startActivity(viewIntent(webLink));
        }
    }

    private static Intent viewIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
