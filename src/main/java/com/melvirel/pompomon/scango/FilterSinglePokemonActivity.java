/*
 * Lets the user override the alert radius, timer visibility and notification sound for one pokemon
 * id, taken from the "poke_id" extra, inside the profile that ProfileListSingletonNew returns as
 * the editing profile. onCreate reads the stored codes and checks the matching buttons in two
 * segmented groups. The activity itself listens to both groups and writes every new choice
 * straight into that profile. The sound section shows either the app-wide default from shared
 * preferences or the pokemon's own choice. A ringtone picked under request code 5549 comes back
 * through onActivityResult and is stored as that pokemon's sound URI.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvirel.pompomon.scango.items.FilterProfileNew;

public class FilterSinglePokemonActivity extends AppCompatActivity
                                      implements RadioGroup.OnCheckedChangeListener {

	Activity activity;

	/**
	 * Id from the "poke_id" extra, or -11 when the extra is missing; it keys every profile read
	 * and write in this activity.
	 */
	int pokeId;
	/**
	 * The editing profile from ProfileListSingletonNew; onCheckedChanged and onActivityResult
	 * write directly into this object.
	 */
	FilterProfileNew profile_current;
	ProfileListSingletonNew profileList;

	RadioButton defaultRangeButton;
	RadioButton range15Button;
	RadioButton range50Button;
	RadioButton range100Button;
	RadioButton range150Button;
	RadioButton range300Button;
	RadioButton rangeUnlimitedButton;
	RadioButton defaultTimerButton;
	RadioButton visibleButton;
	RadioButton transparentButton;
	RadioButton invisibleButton;
	TextView soundUsedText;
	RelativeLayout soundOptionsLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_single_pokemon);
		activity = this;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		TextView textPokemonNameSetting = (TextView) findViewById(R.id.textPokemonNotificationSetting);
		pokeId = getIntent().getIntExtra("poke_id",-11);
		// The localized pokemon name is put in front of the layout's existing label text, so the
		// label reads as the name followed by that text.
		if (pokeId != -1) {
			textPokemonNameSetting.setText(PokemonScanUtils.getPokemonName(pokeId, activity) + textPokemonNameSetting.getText());
		}

		profileList = ProfileListSingletonNew.getInstance(activity);
		profile_current = profileList.getEditing_profile();

		SegmentedGroup segmentedGroupRadius = (SegmentedGroup) activity.findViewById(R.id.segmentedRadiusAlert);
		// The listener is attached before the check calls below, so it is already in place when
		// the initial selection is made.
		segmentedGroupRadius.setOnCheckedChangeListener(FilterSinglePokemonActivity.this);

		defaultRangeButton = (RadioButton) activity.findViewById(R.id.radioAlertRangeDefault);
		range15Button = (RadioButton) activity.findViewById(R.id.radio15m);
		range50Button = (RadioButton) activity.findViewById(R.id.radio50m);
		range100Button = (RadioButton) activity.findViewById(R.id.radio100m);
		range150Button = (RadioButton) activity.findViewById(R.id.radio150m);
		range300Button = (RadioButton) activity.findViewById(R.id.radio300m);
		rangeUnlimitedButton = (RadioButton) activity.findViewById(R.id.radioUnlimited);

		// DEFAULT_SETTING means the profile default is used
		switch (profile_current.getRadiusAlert(pokeId)) {
			// Radius codes 0 to 5 stand for 15 m, 50 m, 100 m, 150 m, 300 m and unlimited, the
			// same mapping onCheckedChanged uses to store them; any other value leaves no button
			// checked.
			case 0:
				segmentedGroupRadius.check(R.id.radio15m);
				break;
			case 1:
				segmentedGroupRadius.check(R.id.radio50m);
				break;
			case 2:
				segmentedGroupRadius.check(R.id.radio100m);
				break;
			case 3:
				segmentedGroupRadius.check(R.id.radio150m);
				break;
			case 4:
				segmentedGroupRadius.check(R.id.radio300m);
				break;
			case 5:
				segmentedGroupRadius.check(R.id.radioUnlimited);
				break;
			case FilterProfileNew.DEFAULT_SETTING:
				segmentedGroupRadius.check(R.id.radioAlertRangeDefault);
				break;
		}

		SegmentedGroup segmentedGroupTimer = (SegmentedGroup) activity.findViewById(R.id.segmentedDisplayTimer);
		segmentedGroupTimer.setOnCheckedChangeListener(FilterSinglePokemonActivity.this);

		defaultTimerButton = (RadioButton) activity.findViewById(R.id.radioDisplayTimerDefault);
		visibleButton = (RadioButton) activity.findViewById(R.id.radioVisible);
		transparentButton = (RadioButton) activity.findViewById(R.id.radioTransparent);
		invisibleButton = (RadioButton) activity.findViewById(R.id.radioInvisible);

		// Timer codes are 1 visible, 2 transparent and 3 invisible, plus DEFAULT_SETTING for the
		// default. Any other value leaves no button checked.
		switch (profile_current.getTimerVisibility(pokeId)) {
			case 1:
				segmentedGroupTimer.check(R.id.radioVisible);
				break;
			case 2:
				segmentedGroupTimer.check(R.id.radioTransparent);
				break;
			case 3:
				segmentedGroupTimer.check(R.id.radioInvisible);
				break;
			case FilterProfileNew.DEFAULT_SETTING:
				segmentedGroupTimer.check(R.id.radioDisplayTimerDefault);
				break;
		}

		soundOptionsLayout = (RelativeLayout) activity.findViewById(R.id.layoutNotificationSoundOptions);
		soundUsedText = (TextView) activity.findViewById(R.id.textNotificationsSoundUsedEdit);

		Button pokeNameButton = (Button) activity.findViewById(R.id.buttonUsePokemonNames);
		Button chooseSoundButton = (Button) activity.findViewById(R.id.buttonChooseSound);
		Button noSoundButton = (Button) activity.findViewById(R.id.buttonUseNoneSound);
		CheckBox activateSound = (CheckBox) activity.findViewById(R.id.checkBoxAlertSound);

		// A checked box means the pokemon follows the default sound, so the per-pokemon sound
		// controls are disabled and the text shows the value under preference key
		// "default_sound_uri".
		if (profile_current.isUsingDefaultSound(pokeId)) {
			activateSound.setChecked(true);
			setEnabledRecursive(soundOptionsLayout,false);
			String soundUri = prefs.getString("default_sound_uri","Pokemon Names");
			// The literal "Pokemon Names", compared ignoring case, is shown as it is; any other
			// stored value is treated as a ringtone URI and its title is shown instead.
			if (soundUri.equalsIgnoreCase("Pokemon Names"))
				soundUsedText.setText(soundUri);
			else
				soundUsedText.setText(PokemonScanUtils.getRingtoneTitle(soundUri, activity));
		}
		else {
			activateSound.setChecked(false);
			// With the box unchecked the sound controls are enabled, and the text shows the
			// pokemon's own choice, checked in this order: name sound, no sound, then the stored
			// ringtone URI.
			setEnabledRecursive(soundOptionsLayout,true);
			if (profile_current.isUsingDefaultSound(pokeId)) {
				String soundUri = prefs.getString("default_sound_uri","Pokemon Names");
				if (soundUri.equalsIgnoreCase("Pokemon Names"))
					soundUsedText.setText(soundUri);
				else
					soundUsedText.setText(PokemonScanUtils.getRingtoneTitle(soundUri, activity));
			}
			else if (profile_current.isUsingPokemonNameSound(pokeId)) {
				soundUsedText.setText(activity.getResources().getString(R.string.pokemon_specific_setting_pokemon_name));
			}
			else if (profile_current.isUsingNoneSound(pokeId)) {
				soundUsedText.setText(activity.getResources().getString(R.string.pokemon_specific_setting_none));
			}
			else {
				String defaultRingtone = profile_current.getSoundUri(pokeId);

				soundUsedText.setText(PokemonScanUtils.getRingtoneTitle(defaultRingtone, activity));
			}
		}
		SoundDefaultCheckedListener checkListener = new SoundDefaultCheckedListener(FilterSinglePokemonActivity.this);
		activateSound.setOnCheckedChangeListener(checkListener);
		PokemonNameSoundClickListener pokeNameListener = new PokemonNameSoundClickListener(FilterSinglePokemonActivity.this);
		pokeNameButton.setOnClickListener(pokeNameListener);
		ChooseSoundClickListener chooseSoundListener = new ChooseSoundClickListener(FilterSinglePokemonActivity.this);
		chooseSoundButton.setOnClickListener(chooseSoundListener);
		NoneSoundClickListener noSoundListener = new NoneSoundClickListener(FilterSinglePokemonActivity.this);
		noSoundButton.setOnClickListener(noSoundListener);
	}

	/**
	 * Disables or enables a whole subtree depth first, because setEnabled on a ViewGroup does not
	 * reach its children by itself.
	 */
	final void setEnabledRecursive(View mainView, boolean isActive) {
		mainView.setEnabled(isActive);
		if (mainView instanceof ViewGroup) {
			ViewGroup groupSet = (ViewGroup) mainView;
			for (int idx=0 ; idx<groupSet.getChildCount() ; ++idx) {
				setEnabledRecursive(groupSet.getChildAt(idx), isActive);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One handler serves both groups and tells them apart only by checkedId, because the
		// radius and timer buttons all have distinct ids; for example, picking 150 m stores radius
		// code 3 and picking transparent stores timer code 2.
		switch (checkedId) {
			case R.id.radio15m:
				profile_current.setRadiusAlert(pokeId, 0);
				break;
			case R.id.radio50m:
				profile_current.setRadiusAlert(pokeId, 1);
				break;
			case R.id.radio100m:
				profile_current.setRadiusAlert(pokeId, 2);
				break;
			case R.id.radio150m:
				profile_current.setRadiusAlert(pokeId, 3);
				break;
			case R.id.radio300m:
				profile_current.setRadiusAlert(pokeId, 4);
				break;
			case R.id.radioUnlimited:
				profile_current.setRadiusAlert(pokeId, 5);
				break;
			case R.id.radioAlertRangeDefault:
				profile_current.setDefaultAsRadiusAlert(pokeId);
				break;
			case R.id.radioDisplayTimerDefault:
				profile_current.setDefaultAsTimerVisibility(pokeId);
				break;
			case R.id.radioVisible:
				profile_current.setTimerVisibility(pokeId, 1);
				break;
			case R.id.radioTransparent:
				profile_current.setTimerVisibility(pokeId, 2);
				break;
			case R.id.radioInvisible:
				profile_current.setTimerVisibility(pokeId, 3);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves both the text and the profile unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
			case 5549: {
				// RingtoneManager puts a null URI here when the user picks the silent entry; in
				// that case nothing is updated.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					soundUsedText.setText(PokemonScanUtils.getRingtoneTitle(uri.toString(),activity));
					// The URI is stored as a string under this pokemon's id, and the visible text
					// is updated to the ringtone's title.
					profile_current.setSoundUri(pokeId,uri.toString());
					String uri_prof = uri.toString();
				}
				break;
			}
		}
	}
}
