/*
 * Shows a list for creating or editing a filter profile. For an edit it clones the profile named
 * by the "profile_name" extra; for a new profile it builds an empty one. In both cases the working
 * profile is renamed TEMP_NAME and registered as the editing profile in ProfileListSingletonNew,
 * which is where FilterSinglePokemonActivity reads it from. One FilterItem is built for each id
 * from 1 to POKEMON_COUNT, with an icon loaded from the app's private file "<id>.png", and
 * FilterListAdapter binds the items to rows with map and notification checkboxes.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirel.pompomon.scango.items.FilterProfileNew;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class NewOrEditFilterProfileActivity extends AppCompatActivity {

	Activity thisActivity_;
	ArrayList<FilterItem> filter_data;
	private ListView filterList;
	FilterListAdapter adapter;
	CheckBox cSelectDeselectAllNoti;
	CheckBox cSelectDeselectAllMap;

	boolean editing;
	/**
	 * Set only in edit mode.
	 */
	String name_editing;

	SpawnTracker spawnTracker;
	ProfileListSingletonNew pls;
	FilterProfileNew fp_current;

	/**
	 * Name given to the working profile while it is being edited.
	 */
	String TEMPORARY_NAME = "TEMP_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_or_edit_filters);
		thisActivity_ = this;

		spawnTracker = SpawnTracker.getInstance();
		pls = ProfileListSingletonNew.getInstance(thisActivity_);
		filter_data = new ArrayList<>();

		Intent intent = getIntent();
		// The "action_profile" extra must be present; any value other than "edit" starts a new
		// profile.
		boolean action_edit = intent.getStringExtra("action_profile").equals("edit");

		if(action_edit) {
			name_editing = intent.getStringExtra("profile_name");
			editing = true;

			// Edits go to the object returned by clone(), and that object is what the other
			// screens get as the editing profile.
			fp_current = pls.getProfile(name_editing).clone();
			fp_current.setName(TEMPORARY_NAME);
			pls.setEditing_profile(fp_current);

			// Ids start at 1 and the upper bound is inclusive, so the item at list position p has
			// pokemon id p + 1.
			for (int i = 1; i <= FilterProfileNew.POKEMON_COUNT; i++) {
				FileInputStream fis = null;
				try {
					fis = thisActivity_.openFileInput(i + ".png");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// If the file could not be opened, fis is null and BitmapFactory returns null, so
				// that row shows no icon.
				Bitmap bmp= BitmapFactory.decodeStream(fis);
				try {
					if (fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The third FilterItem argument is the map flag (isEnabled) and the fourth is the
				// notification flag (isNotiEnabled).
				filter_data.add(new FilterItem(i,bmp,PokemonScanUtils.getPokemonName(i,thisActivity_),fp_current.isEnabled(i),fp_current.isNotiEnabled(i)));
			}
		}
		else {
			editing = false;
			for (int i = 1; i <= FilterProfileNew.POKEMON_COUNT; i++) {
				FileInputStream fis = null;
				try {
					fis = thisActivity_.openFileInput(i + ".png");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap bmp= BitmapFactory.decodeStream(fis);
				try {
					if (fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On a new profile every item starts with both its map and notification boxes
				// checked.
				filter_data.add(new FilterItem(i, bmp, PokemonScanUtils.getPokemonName(i, thisActivity_),true, true));
			}
			fp_current = new FilterProfileNew();
			fp_current.createEmptyProfile();
			fp_current.setName(TEMPORARY_NAME);
			pls.setEditing_profile(fp_current);
		}

		cSelectDeselectAllMap = (CheckBox) thisActivity_.findViewById(R.id.checkbox_enable_disable_all_map);
		cSelectDeselectAllMap.setOnClickListener(new SelectAllFiltersListener(NewOrEditFilterProfileActivity.this));

		cSelectDeselectAllNoti = (CheckBox) thisActivity_.findViewById(R.id.checkbox_enable_disable_all_noti);
		cSelectDeselectAllNoti.setOnClickListener(new SelectAllNotificationsListener(NewOrEditFilterProfileActivity.this));

		Button saveButton = (Button) thisActivity_.findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new AddProfileClickListener(NewOrEditFilterProfileActivity.this));

		adapter = new FilterListAdapter(thisActivity_, filter_data);

		filterList = (ListView) thisActivity_.findViewById(R.id.list_view_filters);
		filterList.setAdapter(adapter);
	}

	/**
	 * Row model; the constructor parameters named noti and noti2 fill the map flag and the
	 * notification flag, in that order.
	 */
	public final class FilterItem {
		public int pokemonId;
		public Bitmap icon;
		public String name;
		public boolean enabledOnMap;
		public boolean enabledNoti;

		public FilterItem(int id, Bitmap image,String name_item, boolean noti, boolean noti2) {
			pokemonId = id;
			icon = image;
			name = name_item;
			enabledOnMap = noti;
			enabledNoti = noti2;
		}
	}

	public final class FilterListAdapter extends ArrayAdapter<FilterItem> {

		final NewOrEditFilterProfileActivity activity = NewOrEditFilterProfileActivity.this;
		Context context;
		ArrayList<FilterItem> items = null;
		int layoutResId = R.layout.listview_item_row;

		public FilterListAdapter(Context context, ArrayList<FilterItem> objects1) {
			super(context, R.layout.listview_item_row, objects1);
			this.context = context;
			this.items = objects1;
		}

		/**
		 * Rows are recycled through a ViewHolder kept in the row's tag, so every checked and
		 * enabled state is set again on each call; otherwise a reused row would keep the previous
		 * item's state.
		 */
		public final View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;


			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResId, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) row.findViewById(R.id.imgIcon);
				holder.title= (TextView) row.findViewById(R.id.txtTitle);
				holder.mapCheckBox = (CheckBox) row.findViewById(R.id.checkbox_filter_map);
				holder.notiCheckBox = (CheckBox) row.findViewById(R.id.checkbox_filter_noti);
				holder.settingsButton = (ImageButton) row.findViewById(R.id.button_filter_settings);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			FilterItem item = items.get(position);

			holder.title.setText(item.name);
			holder.icon.setImageBitmap(item.icon);

			// Map off disables both the notification box and the settings button; notification off
			// disables only settings. Example: map on and notification off gives a checked map
			// box, an enabled but unchecked notification box, and a disabled settings button.
			if (item.enabledOnMap) {
				holder.mapCheckBox.setChecked(true);
				holder.notiCheckBox.setEnabled(true);
				holder.settingsButton.setEnabled(true);
			}
			else {
				holder.mapCheckBox.setChecked(false);
				holder.notiCheckBox.setEnabled(false);
				holder.settingsButton.setEnabled(false);
			}

			if (item.enabledNoti) {
				holder.notiCheckBox.setChecked(true);
			}
			else {
				holder.notiCheckBox.setChecked(false);
				holder.settingsButton.setEnabled(false);
			}

			// Each tag carries the pokemon id, so one shared listener class can tell which pokemon
			// a click belongs to.
			holder.mapCheckBox.setTag(item.pokemonId);
			holder.notiCheckBox.setTag(item.pokemonId);
			holder.settingsButton.setTag(item.pokemonId);

			// New listeners are attached on every bind, which replaces those left on a recycled
			// row from its earlier position.
			holder.mapCheckBox.setOnClickListener(new PokemonFilterCheckListener(this,position));
			holder.notiCheckBox.setOnClickListener(new NotiFilterCheckListener(this,position));
			holder.settingsButton.setOnClickListener(new PokemonDetailClickListener(this));

			return row;
		}

		public final class ViewHolder {
			TextView title;
			ImageView icon;
			CheckBox mapCheckBox;
			CheckBox notiCheckBox;
			ImageButton settingsButton;
		}
	}
}
