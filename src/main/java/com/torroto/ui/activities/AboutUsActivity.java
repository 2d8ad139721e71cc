/*
 * Shows an about screen whose collapsing app bar drives two title fades. onOffsetChanged turns the
 * bar's offset into a fraction of its scroll range: from 0.3 up, the expanded title block fades
 * out, and from 0.9 up, the toolbar title fades in and a shadow view appears. Two WebViews render
 * fixed HTML text, four social icons open web pages through ACTION_VIEW intents, and the footer
 * shows the current year. onCreate must call bindViews before it registers the listener or fades,
 * because both use the bound fields.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.torroto.R;
import com.torroto.custom.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutUsActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

	/**
	 * Each flag records the last state applied, so a fade runs only when the fraction crosses its
	 * threshold, not on every offset callback. They start as title shown and shadow hidden,
	 * matching the instant fade in onCreate.
	 */
	private boolean titleVisible = true, shadowVisible = false;
	private CustomTextView titleView;
	private LinearLayout titleLayout;
	private AppBarLayout appBar;

	private void bindViews() {
		titleView = findViewById(R.id.main_textview_title);
		titleLayout = findViewById(R.id.main_linearlayout_title);
		appBar = findViewById(R.id.main_appbar);
	}

	/**
	 * Example: with a scroll range of 400, an offset of -150 gives 0.375 and fades the block out;
	 * scrolling back to -100 gives 0.25 and fades it in again.
	 */
	private void updateTitleLayout(float percentage) {
		if (percentage >= 0.3f) {
			if (titleVisible) {
				fadeView(titleLayout, 200L, View.INVISIBLE);
				titleVisible = false;
			}

		} else {
			if (!titleVisible) {
				fadeView(titleLayout, 200L, View.VISIBLE);
				titleVisible = true;
			}
		}
	}

	/**
	 * Example: with a range of 400, an offset of -380 gives 0.95, so the shadow appears and the
	 * toolbar title fades in; below 0.9 both are reverted.
	 */
	private void updateTitleView(float percentage) {
		if (percentage >= 0.9f) {
			if (!shadowVisible) {
				findViewById(R.id.id_view_shadow).setVisibility(View.VISIBLE);
				fadeView(titleView, 200L, View.VISIBLE);
				shadowVisible = true;
			}
		} else {
			if (shadowVisible) {
				findViewById(R.id.id_view_shadow).setVisibility(View.GONE);
				fadeView(titleView, 200L, View.INVISIBLE);
				shadowVisible = false;
			}
		}
	}

	private void setSocialClickListeners() {
		findViewById(R.id.id_yt).setOnClickListener(this);
		findViewById(R.id.id_tw).setOnClickListener(this);
		findViewById(R.id.id_fb).setOnClickListener(this);
		findViewById(R.id.id_ld).setOnClickListener(this);
	}

	/**
	 * Any visibility other than VISIBLE fades from opaque to transparent. Only the alpha animates
	 * and the view's visibility property is left as it is; setFillAfter keeps the final alpha
	 * after the animation ends, so a faded-out view stays invisible yet still laid out.
	 */
	public static void fadeView(final View view, long duration, final int visibility) {
		AlphaAnimation animation;
		if (visibility == View.VISIBLE) {
			animation = new AlphaAnimation(0.0f, 1.0f);
		} else {
			animation = new AlphaAnimation(1.0f, 0.0f);
		}
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		final int maxScroll = appBarLayout.getTotalScrollRange();
		// verticalOffset is zero when expanded and negative while collapsing, so the absolute
		// value over the range yields 0 when fully expanded and 1 when fully collapsed.
		float percentage = (float) Math.abs(verticalOffset) / maxScroll;
		updateTitleLayout(percentage);
		updateTitleView(percentage);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the four social icons are registered, and any other id leaves intent null so
		// nothing is launched.
		switch (v.getId()) {
			case R.id.id_yt:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtube.com/Donorly"));
				break;
			case R.id.id_ld:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://in.linkedin.com/in/donorly"));
				break;
			case R.id.id_tw:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/Donorly"));
				break;
			case R.id.id_fb:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/Donorly"));
				break;
		}
		if (intent != null) this.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		bindViews();
		appBar.addOnOffsetChangedListener(this);
		// A zero duration makes the toolbar title transparent at once, in line with shadowVisible
		// starting false.
		fadeView(titleView, 0, View.INVISIBLE);

		WebView whoWeAre = findViewById(R.id.id_about_us_who_we_are);
		WebView how = findViewById(R.id.id_about_us_how);
		String whoWeAreHtml = "<html><body><p style=\"font-size: 14px;" +
				"line-height: 22px;" +
				"text-align: justify;" +
				"margin:0\">Donorly is a FREE blood Donation app available for Android smartphones. Donorly searches, notifies and connect thousands of blood donors in three simple steps. Donorly donation app ensures hassle free blood donation and privacy of a blood donor. A blood donor can select any specific date and location to donate blood and find a suitable person who needs blood. Connecting blood donors and needy reduces time which increases the possibility of saving lives and also eliminates the shortage of blood.</p></body></html>";
		// The HTML is padded with a space on each side and loaded as UTF-8 text/html.
		whoWeAre.loadData(String.format(" %s ", whoWeAreHtml), "text/html", "utf-8");
		String howHtml = "<br><br><html><body><p style=\"font-size: 14px;" +
				"line-height: 22px;" +
				"text-align: justify;" +
				"margin:0\">" +
				"--> NO FEES: Donorly uses your phone's network to let you find and connect people for blood requirements. Donorly don't charge any fees for its services and you don’t have to pay to any blood donor as well for any blood donation. There is no subscription fees to use Donorly.<br><br>" +
				"--> SEARCH BLOOD DONOR – In most of the apps user get to see hundreds of contact numbers which takes hours to find a suitable blood donor. Calling hundreds of blood donors is not required with Donorly. Just a single search allows you to reach maximum number of blood donors in minimum possible time and that too within just 5 kms from where the blood is required.<br><br>" +
				"--> PRIVACY – Apart from other blood donation apps available Donorly don’t show donor’s contact details to public. Only a verified user can see your contact that too to a limited number of contact details.<br><br>" +
				"--> PICK A DATE – Blood donors can make special days like Birthday, Anniversary, Festival, Tribute to someone, Holidays, etc. even more SPECIAL by donating on that day. Donorly connects the donor to the needy on that particular day to make it special.<br><br>" +
				"--> DONORLY AMBASSADOR PROGRAM (SAP) - Join the Donorly Ambassador Program and encourage others to be a part of it.<br><br>" +
				"--> USERNAME - Create username to avoid your number being visible to other member. Saves your blood donation history<br><br>" +
				"--> SOCIAL MEDIA INTEGRATION - You may integrate your social media accounts to share the requirements through your social media accounts.<br><br>" +
				"--> AND MORE - Saves your blood donation history, can see current blood requirements, Safe Searching, Easy Sign Up and Login" +
				"<br></p></body></html>";
		how.loadData(String.format(" %s ", howHtml), "text/html", "utf-8");
		// Registered after the layout is set, since each icon is looked up by id in it.
		setSocialClickListeners();
		((CustomTextView) findViewById(R.id.id_copyright)).setText("All © Copyright " + new SimpleDateFormat("yyyy").format(new Date()) + " are Reserved");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen, and the item is still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
