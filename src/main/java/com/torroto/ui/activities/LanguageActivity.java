/*
 * Shows languages in two titled groups, lets the user pick one, saves it, applies it as the app
 * locale and returns it as the activity result. onCreate builds the groups and finds the saved
 * choice, recording it in selectedGroup and selectedIndex. The groups then go to an outer adapter,
 * and each of its rows hosts a nested adapter for one group. Row clicks in any group update those
 * same activity fields. onClickSubmit stores the current choice, switches the locale, sets the
 * result and finishes after a short delay.
 */
package com.torroto.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.utils.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.Locale;

import models.Language;
import models.LanguageGroup;
import preferences.ProfileRepository;
import helpers.ActivityHelper;
import utils.PermissionUtils;

public class LanguageActivity extends AppCompatActivity {

	/**
	 * Starts as the English entry (set in loadLanguages), so submitting with no saved match
	 * returns English.
	 */
	private Language									selectedLanguage;
	private ArrayList<LanguageGroup>					languageGroups		= new ArrayList<>();
	/**
	 * Index into languageGroups of the marked entry; -1 means no entry is marked yet.
	 */
	private int											selectedGroup		= -1;
	/**
	 * Position of the marked entry inside its group, valid only while selectedGroup is 0 or more.
	 */
	private int											selectedIndex		= 0;
	private ActivityHelper										activityHelper;

	/**
	 * Maps a language id to a language-only Locale and installs it. Id 0 and any id without a case
	 * fall to Locale.ENGLISH; for example id 19 yields new Locale("in").
	 */
	private void applyLocale(int languageId){
		Resources resources = getBaseContext().getResources();
		Configuration config = new Configuration();
		String lang;
		Locale locale;
		switch (languageId){
			case 1:
				lang = "hi";
				locale = new Locale(lang);
				break;
			case 3:
				lang = "pa";
				locale = new Locale(lang);
				break;
			case 4:
				lang = "ar";
				locale = new Locale(lang);
				break;
			case 5:
				lang = "bn";
				locale = new Locale(lang);
				break;
			case 6:
				lang = "mr";
				locale = new Locale(lang);
				break;
			case 7:
				lang = "ta";
				locale = new Locale(lang);
				break;
			case 8:
				lang = "ur";
				locale = new Locale(lang);
				break;
			case 9:
				lang = "gu";
				locale = new Locale(lang);
				break;
			case 10:
				lang = "kn";
				locale = new Locale(lang);
				break;
			case 11:
				lang = "or";
				locale = new Locale(lang);
				break;
			case 12:
				lang = "ml";
				locale = new Locale(lang);
				break;
			case 13:
				lang = "as";
				locale = new Locale(lang);
				break;
			case 14:
				lang = "mr";
				locale = new Locale(lang);
				break;
			case 15:
				lang = "te";
				locale = new Locale(lang);
				break;
			case 16:
				lang = "zh";
				locale = new Locale(lang);
				break;
			case 17:
				lang = "fr";
				locale = new Locale(lang);
				break;
			case 18:
				lang = "el";
				locale = new Locale(lang);
				break;
			case 19:
				lang = "in";
				locale = new Locale(lang);
				break;
			case 20:
				lang = "ko";
				locale = new Locale(lang);
				break;
			case 21:
				lang = "ja";
				locale = new Locale(lang);
				break;
			case 22:
				lang = "pt";
				locale = new Locale(lang);
				break;
			case 23:
				lang = "es";
				locale = new Locale(lang);
				break;
			case 24:
				lang = "tr";
				locale = new Locale(lang);
				break;
			case 25:
				lang = "it";
				locale = new Locale(lang);
				break;
			case 26:
				lang = "ur";
				locale = new Locale(lang);
				break;
			case 27:
				lang = "ne";
				locale = new Locale(lang);
				break;
			case 28:
				lang = "ru";
				locale = new Locale(lang);
				break;
			case 0:
			default:
				locale = Locale.ENGLISH;
				break;
		}
		// Sets the process-wide default locale, then rewrites the base context's resource
		// configuration so later string lookups use the new locale.
		Locale.setDefault(locale);
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		config.locale = locale;
		createConfigurationContext(config);
	}

	/**
	 * Builds group 0 (English first) and group 1 ("India"), then marks the saved language. Ids do
	 * not follow list order. The saved choice is matched by native name and id.
	 */
	private void loadLanguages(){
		// The English entry is assigned to selectedLanguage before the search, so it stays the
		// choice when nothing saved matches.
		ArrayList<Language> languages = new ArrayList<>();
		selectedLanguage = new Language(0, "English", "English");
		languages.add(selectedLanguage);
		languages.add(new Language(1, "Hindi", "हिंदी"));
		languages.add(new Language(4, "Arabic" , "عربى"));
		languages.add(new Language(5, "Bengali" , "বাঙালি"));
		languages.add(new Language(16, "Chinese" , "中国"));
		languages.add(new Language(17, "French" , "Le français"));
		languages.add(new Language(18, "Greek" , "ελληνικά"));
		languages.add(new Language(19, "Indonesian" , "Indonesia"));
		languages.add(new Language(21, "Japanese" , "日本の"));
		languages.add(new Language(20, "Korean" , "한국의"));
		languages.add(new Language(27, "Nepali", "नेपाली"));
		languages.add(new Language(22, "Portuguese", "português"));
		languages.add(new Language(23, "Spanish", "español"));
		languages.add(new Language(24, "Turkish ", "Türk"));
		languages.add(new Language(25, "Italian ", "italiano"));
		languages.add(new Language(26, "Pakistan ", "اردو"));
		// The first group's title comes from a string resource, while the second group's title is
		// the literal "India".
		languageGroups.add(new LanguageGroup(languages, getString(R.string.string_text_setting_select_language)));

		ArrayList<Language> indiaLanguages = new ArrayList<>();
		indiaLanguages.add(new Language(9, "Gujarati", "ગુજરાતી"));
		indiaLanguages.add(new Language(6, "Marathi", "मराठी"));
		indiaLanguages.add(new Language(12, "Malayalam", "മലയാളം"));
		indiaLanguages.add(new Language(3, "Punjabi", "ਪੰਜਾਬੀ"));
		indiaLanguages.add(new Language(15, "Telugu", "తెలుగు"));
		indiaLanguages.add(new Language(7, "Tamil", "தமிழ்"));
		indiaLanguages.add(new Language(8, "Urdu", "اردو"));
		languageGroups.add(new LanguageGroup(indiaLanguages, "India"));


		// Mark the saved language as selected and remember its position.
		String saved = ProfileRepository.getInstance().getSavedLanguage();
		int savedId = ProfileRepository.getInstance().getSavedLanguageId();
		// i is the group index and g the position inside that group. The id tells apart the two
		// entries that share a native name (both "اردو" entries). If nothing matches, selectedGroup
		// stays -1.
		int i = 0;
		searchLoop:
		for (LanguageGroup languageGroup : languageGroups) {
			int g = 0;
			for (Language language : languageGroup.getLanguages()) {
				// Both native name and id must match. For example, the Urdu native name saved with
				// id 26 stops at group 0, position 15, while the same name with id 8 stops at
				// group 1, position 6.
				if (language.getNativeName().equals(saved) && language.getId() == savedId) {
					language.setSelected(true);
					selectedLanguage = language;
					selectedIndex = g;
					selectedGroup = i;
					// The labelled break leaves both loops at once, so i and g still hold the
					// matched position when they are copied.
					break searchLoop;
				} else {
					g++;
				}
			}
			i++;
		}

	}

	/**
	 * The adapter holds this same list reference, so clearing it also empties what the outer
	 * adapter reads.
	 */
	private void clearGroups() {
		if (languageGroups != null) {
			languageGroups.clear();
		}
	}

	private void setupToolbar(){
		Toolbar toolbar = findViewById(R.id.id_app_bar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The Up arrow is shown only once consent has been given; without it, the toolbar
			// offers no way back.
			if (MyApplication.getInstance().isConsentGiven()) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			actionBar.setTitle("Select a Language");
			actionBar.setSubtitle("Click to select your personal language.");
		}
	}

	private void setupRecyclerView(){
		RecyclerView recyclerView = findViewById(R.id.id_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Lets the outer list take focus before its nested rows get it.
		recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		recyclerView.setFocusableInTouchMode(true);
		ParentLanguageAdapter languageAdapter = new ParentLanguageAdapter();
		recyclerView.setAdapter(languageAdapter);
		// Passes the activity's own list, so the selected flags set in loadLanguages show when
		// rows bind.
		languageAdapter.setGroups(languageGroups);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has begun finishing the activity, emptying the shared group list.
		clearGroups();
	}

	public void onClickSubmit(View view) {
		if (selectedLanguage != null) {
			// activityHelper is created in onCreate, so this must not run before onCreate.
			activityHelper.prepareTransition();
			// Saves the native name and id as a pair, matching the two-part lookup loadLanguages
			// uses on the next launch.
			ProfileRepository.getInstance().saveLanguage(selectedLanguage.getNativeName(), selectedLanguage.getId());
			applyLocale(selectedLanguage.getId());
			setResult(Activity.RESULT_OK, new Intent().putExtra("13", selectedLanguage));
			// Finishes 100 ms later, posted to a Handler on the current thread's looper.
			new Handler().postDelayed(this::finish, 100);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must exist before views are looked up, and loadLanguages must
		// fill the groups and selection fields before setupRecyclerView hands them to the adapter.
		setContentView(R.layout.activity_language);
		activityHelper = new ActivityHelper(this);
		setupToolbar();
		loadLanguages();
		setupRecyclerView();
		activityHelper.initialize();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the Up arrow, behaves like the back button.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the groups, with their selected flags, under key "S"; putParcelableArrayList
		// needs LanguageGroup to be Parcelable.
		outState.putParcelableArrayList("S", languageGroups);
	}

	/**
	 * An inner class, so its click handler reads and writes the activity's selection fields and
	 * languageGroups directly.
	 */
	class ChildLanguageAdapter extends RecyclerView.Adapter<ChildLanguageAdapter.ChildViewHolder> {

		private ArrayList<Language>		languages = new ArrayList<>();
		/**
		 * Cached in setData and used only to hide the divider on the last row.
		 */
		private int						itemCount;
		/**
		 * The group this adapter shows, compared against selectedGroup on click.
		 */
		private int						groupIndex;
		/**
		 * Checked once when the adapter is created, not on every bind.
		 */
		private boolean					nougatOrLater = PermissionUtils.isNougatOrAbove();

		@Override
		public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language_child, parent, false));
		}

		/**
		 * The three-argument Html.fromHtml exists only from API 24, and the version check is done
		 * through PermissionUtils, so the lint check is suppressed.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(ChildViewHolder holder, int position) {
			Language language = languages.get(position);
			if (nougatOrLater) {
				// The native name is parsed as HTML, so any entities or tags in it render as
				// formatted text.
				holder.titleView.setText(Html.fromHtml(language.getNativeName(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
			} else {
				holder.titleView.setText(Html.fromHtml(language.getNativeName()), TextView.BufferType.SPANNABLE);
			}
			holder.languageView.setText(language.getName());
			// No divider below the last item.
			if (position == itemCount - 1){
				holder.divider.setVisibility(View.GONE);
			}else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			// Both the check icon and the row's selected state are set on every bind from the
			// model flag, so a recycled holder never keeps a previous row's marking.
			holder.checkIcon.setVisibility(language.isSelected() ? View.VISIBLE : View.GONE);
			holder.itemView.findViewById(R.id.id_linear_parent).setSelected(language.isSelected());
		}

		@Override
		public int getItemCount() {
			return languages.size();
		}

		/**
		 * Called from the outer adapter's bind, so a recycled outer row can switch this adapter to
		 * a different group; the list is used by reference.
		 */
		void setData(int groupIndex, ArrayList<Language> languages) {
			this.languages = languages;
			this.groupIndex = groupIndex;
			this.itemCount = languages.size();
			notifyDataSetChanged();
		}

		public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			TextView			titleView;
			TextView			languageView;
			AppCompatImageView	checkIcon;
			private View divider;

			ChildViewHolder(View itemView) {
				super(itemView);
				this.titleView = itemView.findViewById(R.id.id_text_title);
				this.languageView = itemView.findViewById(R.id.id_text_language);
				this.checkIcon = itemView.findViewById(R.id.id_image);
				this.divider = itemView.findViewById(R.id.id_view);
				// The click listener sits on the inner row view, not on itemView.
				itemView.findViewById(R.id.id_linear_parent).setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Clicking the already selected row does nothing. A previous selection is cleared
				// and redrawn, in this group or in the other one.
				if (selectedGroup == groupIndex) {
					if (selectedIndex == getAdapterPosition()) {
						return;
					}
					// Clears the old entry in this same group and rebinds only that row.
					languages.get(selectedIndex).setSelected(false);
					notifyItemChanged(selectedIndex);
				} else if (selectedGroup >= 0) {
					// The old entry is in the other group. Its flag is cleared and outer row
					// selectedGroup is rebound, which redraws that group's nested list. For
					// example, moving from 0/15 to a row in group 1 clears 0/15 and refreshes
					// outer row 0.
					languageGroups.get(selectedGroup).getLanguages().get(selectedIndex).setSelected(false);
					((RecyclerView) findViewById(R.id.id_recycler_view)).getAdapter().notifyItemChanged(selectedGroup);
				}
				// The tapped row is updated directly instead of through a notify call.
				itemView.findViewById(R.id.id_linear_parent).setSelected(true);
				this.checkIcon.setVisibility(View.VISIBLE);
				// The position is read at click time, then the selection fields are set before the
				// model flag.
				selectedIndex = getAdapterPosition();
				selectedGroup = groupIndex;
				selectedLanguage = languages.get(selectedIndex);
				selectedLanguage.setSelected(true);
			}
		}
	}

	class ParentLanguageAdapter extends RecyclerView.Adapter<ParentLanguageAdapter.ParentViewHolder> {

		private ArrayList<LanguageGroup> groups = new ArrayList<>();

		@Override
		public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ParentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language_parent, parent, false));
		}

		@Override
		public void onBindViewHolder(ParentViewHolder holder, int position) {
			LanguageGroup group = groups.get(position);
			holder.titleView.setText(group.getTitle());
			// The outer position becomes the child's group index, so it must match the group's
			// index in languageGroups for click comparisons to work.
			holder.childAdapter.setData(position, group.getLanguages());
		}

		@Override
		public int getItemCount() {
			return groups.size();
		}

		/**
		 * Keeps the given list by reference, not a copy.
		 */
		private void setGroups(ArrayList<LanguageGroup> groups) {
			this.groups = groups;
			notifyDataSetChanged();
		}

		public class ParentViewHolder extends RecyclerView.ViewHolder {

			private TextView					titleView;
			private ChildLanguageAdapter childAdapter;

			/**
			 * Each outer row owns its own nested RecyclerView and child adapter. Nested scrolling
			 * is off, so the outer list scrolls as one piece.
			 */
			private ParentViewHolder(View itemView) {
				super(itemView);
				this.titleView = itemView.findViewById(R.id.id_text_title);
				RecyclerView recyclerView = itemView.findViewById(R.id.id_recycler_view);
				recyclerView.setNestedScrollingEnabled(false);
				recyclerView.setLayoutManager(new LinearLayoutManager(LanguageActivity.this));
				this.childAdapter = new ChildLanguageAdapter();
				recyclerView.setAdapter(this.childAdapter);
			}
		}
	}
}
