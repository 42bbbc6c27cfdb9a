/*
 * Base for list screens. After the shared onCreate has set the theme, this layout and the title,
 * it fills a vertical RecyclerView with one row per name from getActivityClasses(). Each row turns
 * its name into a component in this package and shows that activity's label from the package
 * manager, or the bare name when no such activity is declared. A tap starts the component stored
 * in the row's holder through ActivityStarter, so the click always uses whatever was bound last.
 */
package com.mivorio.dev680484.app698774;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the activities of getActivityClasses(), each by its title; a tap starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the theme and content view are already in
        // place.
        setupActionBar();

        // photo_index_main must contain a view with id recycler; otherwise findViewById returns
        // null and the next line throws.
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
    }

    final class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {

        private final String[] classNames;

        EntryAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            // Names are relative to the package: for example, the entry Gallery112649 becomes the
            // package name followed by .Gallery112649.
            holder.component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            try {
                holder.title.setText(getPackageManager().getActivityInfo(holder.component, 0)
                        .loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // An entry with no declared activity still gets a row, shown under its bare name.
                holder.title.setText(classNames[position]);
            }
        }
    }

    final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView title;
        ComponentName component;

        EntryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the component at click time, so a recycled holder starts the activity it
            // currently shows.
            ActivityStarter.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
        }
    }
}
