/*
 * Lists the keyboard's input aliases for the angle mode given in the intent, sorted
 * case-insensitively, and narrows the list as the user types in the search field. allFunctions
 * keeps the full sorted list. shownFunctions is the list the adapter draws from; filter refills it
 * in place, so notifyDataSetChanged shows the change without a new adapter. selectItem reads
 * shownFunctions by position, so positions always refer to the filtered rows on screen.
 */
package de.quariria.gtr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.quariria.gtr.R;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.util.manager.KeyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CatalogItemClickListener;
import unnamed.CatalogSearchWatcher;

/**
 * Searchable list of the keyboard's functions for the angle mode passed in "extra.angle.mode". A
 * tapped row returns its input alias in "extra.catalog.function" with RESULT_OK.
 */
public class CatalogActivity extends Activity {

    private final List<String> allFunctions = new ArrayList<>();
    private final List<String> shownFunctions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra holds an ordinal into AngleMode.values(), with RAD when it is absent; a value
        // out of range throws.
        AngleMode angleMode = AngleMode.values()[getIntent().getIntExtra("extra.angle.mode", AngleMode.RAD.ordinal())];
        allFunctions.addAll(KeyManager.get(this).getInputAliasList(true, false, angleMode));
        Collections.sort(allFunctions, String.CASE_INSENSITIVE_ORDER);
        shownFunctions.addAll(allFunctions);

        setContentView(R.layout.activity_catalog);
        EditText search = (EditText) findViewById(R.id.catalog_search);
        search.addTextChangedListener(new CatalogSearchWatcher(this));
        ListView list = (ListView) findViewById(R.id.catalog_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownFunctions);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new CatalogItemClickListener(this));
    }

    public static void filter(CatalogActivity activity, String query) {
        activity.shownFunctions.clear();
        for (String name : activity.allFunctions) {
            // The match is a case-insensitive substring test, so an empty query matches every name
            // and brings back the full list.
            if (name.toLowerCase().contains(query.toLowerCase())) {
                activity.shownFunctions.add(name);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    public static void selectItem(CatalogActivity activity, int position) {
        Intent result = new Intent();
        // The position counts rows of the filtered list, so indexing allFunctions here would
        // return the wrong name once a search narrows the list.
        result.putExtra("extra.catalog.function", activity.shownFunctions.get(position));
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }
}
