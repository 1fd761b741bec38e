/*
 * Lists the filter profiles and lets the user create, edit, rename, delete, summarize and activate
 * them. The fragment copies the profiles from ProfileListSingletonNew into its own list, and
 * ProfileAdapter shows one row per profile. Each row button gets a listener that holds the adapter
 * and the row index and reaches back into this fragment's fields. A header shows the active
 * profile name and a button that restores the default profile. The list is reloaded on every
 * resume, and an ad banner is loaded, paused, resumed and destroyed unless the underground
 * preference is set.
 */
package com.melvirel.pompomon.scango.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirel.pompomon.scango.ProfileListSingletonNew;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Map;

public final class ProfileFragment extends Fragment {

    /**
     * Shared profile store. The listeners in this package read and change it through this field.
     */
    ProfileListSingletonNew profileList;
    /**
     * Local copy of the store's profiles in the store's map order. Row positions index into this
     * list, and the adapter wraps this same instance, so it must be cleared and refilled, never
     * replaced.
     */
    ArrayList<FilterProfileNew> profiles;
    ProfileAdapter adapter;
    Activity activity;
    /**
     * Read from the underground preference when the activity is created. When it is true, the ad
     * view is hidden and is never loaded, paused, resumed or destroyed.
     */
    boolean underground;
    AdView adView;
    TextView activeNameText;
    Button activeRemoveButton;
    private ListView listView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);

        // The views below are looked up through the activity, so they must already be in the
        // activity's view tree at this point.
        activity = getActivity();
        underground = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("underground", false );
        adView = (AdView) activity.findViewById(R.id.adViewFilters);
        if ( this.underground ) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        this.profileList = ProfileListSingletonNew.getInstance(this.activity);
        // The list must exist before refreshProfiles fills it and before the adapter wraps it.
        this.profiles = new ArrayList<>();
        this.refreshProfiles();
        this.activeNameText = (TextView) activity.findViewById(R.id.textActiveName);
        this.activeNameText.setText(this.profileList.getActiveProfile());
        this.activeRemoveButton = (Button) activity.findViewById(R.id.buttonActiveRemove);
        // The remove-active button is enabled only when a non-default profile is active, since
        // pressing it restores the default.
        if ( this.profileList.isDefaultActive() ) {
            this.activeRemoveButton.setEnabled(false);
        } else {
            this.activeRemoveButton.setEnabled(true);
        }
        this.activeRemoveButton.setOnClickListener(new SetActiveListener(this) );
        Button buttonNewProfile = (Button) activity.findViewById(R.id.buttonNewProfile);
        buttonNewProfile.setOnClickListener( new NewProfileListener(this) );
        this.adapter = new ProfileAdapter(this.activity, this.profiles);
        this.listView = (ListView) activity.findViewById(R.id.list_view_profiles);
        listView.setAdapter(adapter);

    }

    /**
     * Rebuilds the list in place from the store's map entries. Callers must notify the adapter
     * afterwards for the rows to change.
     */
    private void refreshProfiles() {
        this.profiles.clear();
        for (Map.Entry<String, FilterProfileNew> entry : this.profileList.getAllList().entrySet()) {
            this.profiles.add(entry.getValue());
        }
    }

    @Override
    public final void onPause() {
        // Ad calls are skipped when underground is set, because the banner was hidden and never
        // loaded.
        if ( !this.underground ) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Picks up profiles added or changed by the new/edit activity. The null check covers the
        // case where the adapter has not been built yet.
        this.refreshProfiles();
        if ( this.adapter != null ) {
            this.adapter.notifyDataSetChanged();
        }
        if ( !this.underground ) {
            this.adView.resume();
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        if ( !this.underground ) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Adapter over the fragment's profiles list. It binds each row's name, enables make-active
     * only for profiles that are not active, and attaches fresh listeners that carry the row
     * index.
     */
    public final class ProfileAdapter extends ArrayAdapter<FilterProfileNew> {

        // Owning fragment, reached by the row listeners.
        final ProfileFragment fragment = ProfileFragment.this;
        Context context;
        ArrayList<FilterProfileNew> profiles = null;
        int layoutId = R.layout.profile_item;

        public ProfileAdapter(Context context, ArrayList<FilterProfileNew> profiles) {
            super(context, R.layout.profile_item, profiles);
            this.context = context;
            this.profiles = profiles;
        }

        @Override
        public final View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if( convertView == null ) {
                // The context is cast to Activity to get its inflater, so the adapter must be
                // built with an Activity context, as onActivityCreated does.
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView = inflater.inflate( this.layoutId, parent, false );
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById( R.id.textName );
                holder.editButton = (Button) convertView.findViewById( R.id.buttonEdit );
                holder.renameButton = (Button) convertView.findViewById( R.id.buttonRename );
                holder.deleteButton = (Button) convertView.findViewById( R.id.buttonDelete );
                holder.summaryButton = (Button) convertView.findViewById( R.id.buttonSummary );
                holder.makeActiveButton = (Button) convertView.findViewById( R.id.buttonMakeActive );
                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads from the fragment's list, which is the same instance passed to the
            // constructor.
            FilterProfileNew profile = ProfileFragment.this.profiles.get( i );
            holder.nameText.setText( profile.getName() );
            if ( ProfileFragment.this.profileList.isThisProfileActive( profile.getName() ) ) {
                holder.makeActiveButton.setEnabled(false);
            } else {
                holder.makeActiveButton.setEnabled(true);
            }
            // New listeners are created on every bind, so a recycled row never keeps a listener
            // with another row's index.
            holder.editButton.setOnClickListener( new EditProfileListener( this, i ) );
            holder.renameButton.setOnClickListener( new RenameListener( this, i ) );
            holder.deleteButton.setOnClickListener( new DeleteListener( this, i ) );
            holder.summaryButton.setOnClickListener( new SummaryListener( this, i ) );
            holder.makeActiveButton.setOnClickListener( new MakeActiveListener( this, i ) );
            return convertView;
        }

        /**
         * Caches the row's views in the view tag so that recycled rows skip findViewById.
         */
        public final class ViewHolder {
            TextView nameText;
            Button editButton;
            Button renameButton;
            Button deleteButton;
            Button summaryButton;
            Button makeActiveButton;
        }
    }
}
