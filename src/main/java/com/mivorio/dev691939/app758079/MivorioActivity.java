/*
 * Forms the base of the screens, and the order of steps in onCreate matters. First the detail
 * style is applied, so that views inflated afterwards pick it up. Next the subclass's layout is
 * set. Only then is R.id.toolbar looked up, and Up is shown only when both the toolbar and the
 * parent page are enabled. Subclasses change this by overriding the boolean and resource hooks.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the app's screens. onCreate applies the detail style of detail screens, sets the
 * screen's layout through setContentView(), makes its Toolbar the action bar and shows Up when
 * the parent page can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Compares the entry name of the activity's theme, lowercased, against the given style.
     */
    public static class ThemeHelper {
        /**
         * Whether the activity's theme is named after the given style, ignoring case: "material"
         * matches AppTheme.Material.
         */
        public boolean matchesStyle(Activity activity, String style) {
            try {
                // getThemeResource gives the activity's own theme, or the application theme when
                // the activity sets none.
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                return activity.getResources().getResourceEntryName(theme).toLowerCase(Locale.ROOT)
                        .contains(style.toLowerCase(Locale.ROOT));
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                // An unknown component, or a theme id without a resource name such as 0, counts as
                // no match.
                return false;
            }
        }
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** The pages listed beside this one on its parent page. */
    public String[] getParentClassNamesArray() {
        // Returns an empty array by default, a new one on each call.
        return new String[0];
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    /** The style applied over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // Passing force true lets this style override attributes the theme already sets. It
            // must come before setContentView(), or views already inflated would keep the old
            // values.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled()) {
            // findViewById returns null when the layout has no toolbar; setSupportActionBar then
            // sets no bar, and the next line would fail.
            setSupportActionBar(findViewById(R.id.toolbar));
            if (isParentReachable()) {
                // The support action bar is non-null here because it was just set from the
                // toolbar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }
}
