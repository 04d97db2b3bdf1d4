/*
 * Adds a package-private currentView field to ViewPager; the paging behaviour itself is unchanged.
 */
package com.mivorio.dev691939.app758079;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewers' pager. The viewers clear currentView when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Package-private so the viewers in this package can set and clear it directly; it may be
     * null.
     */
    View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
