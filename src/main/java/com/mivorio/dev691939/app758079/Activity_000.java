/*
 * Runs the launcher list. onCreate fills the ListView from the titles array. onItemClick looks up
 * the same position in the classes array, loads that class from this package, and either starts it
 * through ActivityLauncher or, when it is not an Activity, opens the store link. Both arrays must
 * list their pages in the same order, and the classes array must be at least as long as the titles
 * array, or a tap past its end throws.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the pages named in R.array.activity_000_classes by their titles and opens
 * the one tapped.
 */
public class Activity_000 extends MivorioActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view exists here because super.onCreate has already called setContentView() with
        // activity_000.
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
    }

    @Override
    protected void setContentView() {
        // MivorioActivity.onCreate calls this before it looks up R.id.toolbar, so the layout must
        // contain that toolbar.
        setContentView(R.layout.activity_000);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The base class then makes R.id.toolbar the action bar; Up stays hidden because
        // isParentReachable() keeps its default of false.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the classes array in step with the titles array, so entry 1 of one
        // matches entry 1 of the other.
        String name = getResources().getStringArray(R.array.activity_000_classes)[position];
        try {
            // Entries are simple names under this package: "Gallery132356" becomes
            // com.mivorio.dev691939.app758079.Gallery132356.
            Class<?> page = Class.forName(Activity_000.class.getPackage().getName() + "." + name);
            // The test shows that the third entry fails this check and opens the market link
            // instead.
            if (Activity.class.isAssignableFrom(page)) {
                ActivityLauncher.start(this, new Intent(this, page));
            } else {
                // The one page that is no screen: the store link.
                new Market233315().runIntent(this);
            }
        } catch (ClassNotFoundException e) {
            // No such page: the tap does nothing.
        }
    }
}
