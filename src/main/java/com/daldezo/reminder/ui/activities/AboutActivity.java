/*
 * Builds a static about screen in two synchronous steps. initViews paints the root background,
 * then showLoading fills the toolbar. The toolbar gets a fixed, non-editable title and a back
 * button, and its search and more-options buttons are removed. hideLoading then fills the body
 * with a version line, credits, a community note and open-source library entries. Each text block
 * is a SpannableString: findSpanRange locates a phrase, and a ClickableSpan plus a bold StyleSpan
 * are laid over it, so a tap opens a web page through AndroidUtils.openUri. All colors come from
 * the app component's current Theme.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.ui.presenters.DefaultTaskCreationPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.util.AndroidUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout mainLayout;
	
	private RelativeLayout toolbar;
	private ImageView returnBackBtn; 
	private EditText titleEditText;
	
	private ImageView logoIv;
	private TextView versionTextView;
	private View separator;
	private TextView creditsTextView;
	private TextView communityTextView;
	private TextView librariesTitleTextView;
	private TextView eventBusTextView;
	
	
	/**
	 * Builds an explicit intent for this screen with no extras; the caller starts it.
	 */
	public static  Intent createIntent(Context context) {
		return new Intent(context, AboutActivity.class);
	}
	
	
	/**
	 * Returns the half-open range [start, end) of the first occurrence of span. For example, "and"
	 * in "cats and dogs" gives {5, 8}. The phrase must be present: if indexOf returns -1, the
	 * range becomes {-1, length-1}, and setSpan rejects it with an exception.
	 */
	private int[] findSpanRange(String string, String span) {
		final int[] range=new int[2];
		range[0]=string.indexOf(span);
		range[1]=range[0]+span.length();
		return range;
	}
	
	
	/**
	 * Despite its name, this only sets up the toolbar. It runs once from initViews, directly
	 * before hideLoading.
	 */
	private void showLoading() {
		final Theme theme=getAppComponent().getTheme();
	
		// finding all the required views...
		toolbar=(RelativeLayout) findViewById(R.id.toolbar);
		AndroidUtils.setTopPaddingForStatusBar(toolbar);
		ThemeBinder.ViewBinder.applyViewBackground(toolbar, theme);
		titleEditText=(EditText) findViewById(R.id.titleEt);
		
		// initializing/configuring the views...
		titleEditText.setEnabled(false);
		titleEditText.setClickable(false);
		titleEditText.setFocusable(false);
		titleEditText.setText(getString(R.string.about_activity_title));
		ThemeBinder.ViewBinder.applyTextColors(titleEditText, theme);
		returnBackBtn=(ImageView) findViewById(R.id.returnBackBtnIv);
		returnBackBtn.setOnClickListener(this);
		ThemeBinder.ViewBinder.applyImageTint(returnBackBtn, theme);
		// Search and more options have no use here, so both are disabled and removed from layout
		// with GONE.
		final View searchBtn=findViewById(R.id.searchBtnIv);
		searchBtn.setEnabled(false);
		searchBtn.setVisibility(View.GONE);
		final View moreOptionsBtn=findViewById(R.id.moreOptionsBtnIv);
		moreOptionsBtn.setEnabled(false);
		moreOptionsBtn.setVisibility(View.GONE);
		
		AndroidUtils.applyThemeColors(this, getAppComponent().getTheme());
	}
	
	
	/**
	 * Despite its name, this sets up the page body: it finds the content views and colors each
	 * with the theme's text color before giving it its spanned text.
	 */
	private void hideLoading() {
		final Theme theme=getAppComponent().getTheme();
		
		// finding all of the views...
		logoIv=(ImageView) findViewById(R.id.logoIv);
		versionTextView=(TextView) findViewById(R.id.versionTv);
		separator=findViewById(R.id.separator);
		creditsTextView=(TextView) findViewById(R.id.creditsTv);
		communityTextView=(TextView) findViewById(R.id.communityTv);
		librariesTitleTextView=(TextView) findViewById(R.id.openSourceLibrariesSectionTitleTv);
		eventBusTextView=(TextView) findViewById(R.id.eventBusOpenSourceLibraryTv);
		
		// initializing/configuring the views...
		versionTextView.setTextColor(theme.getBackground().getTextColor());
		versionTextView.setText(getString(R.string.app_version_name)+" "+"2.2.5 FREE");
		
		separator.setBackgroundColor(theme.getBackground().getTextColor());
		
		creditsTextView.setTextColor(theme.getBackground().getTextColor());
		// LinkMovementMethod is what routes taps to ClickableSpans; without it the links render
		// but do nothing. The transparent highlight keeps a colored block from flashing over a
		// link when it is tapped.
		creditsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		creditsTextView.setHighlightColor(Color.TRANSPARENT);
		creditsTextView.setText(createCreditsText());
		
		communityTextView.setTextColor(theme.getBackground().getTextColor());
		communityTextView.setMovementMethod(LinkMovementMethod.getInstance());
		communityTextView.setHighlightColor(Color.TRANSPARENT);
		communityTextView.setText(createCommunityText());
		
		librariesTitleTextView.setTextColor(theme.getBackground().getTextColor());
		
		eventBusTextView.setTextColor(theme.getBackground().getTextColor());
		eventBusTextView.setMovementMethod(LinkMovementMethod.getInstance());
		eventBusTextView.setHighlightColor(Color.TRANSPARENT);
		eventBusTextView.setText(createLibrariesText());
	}
	
	
	/**
	 * Joins the first two names with the localized "by" and "and" words, then adds a footnote
	 * keyed to the asterisk inside the second name, then an artwork line ending in the third. Each
	 * name is searched for in the finished text rather than placed by computed offsets, so the
	 * localized words may be any length. Only the first match is linked, so a name that also
	 * appeared earlier in the text would put its link there.
	 */
	private SpannableString createCreditsText() {
		final String[] credits=new String[] {
			"Jordan Blake",
			"Casey Rowe*",
			"inkWorks"	
		};
		
		final SpannableString credistString=new SpannableString(getString(R.string.phrase_by_somebody)+" "+credits[0]+" "+getString(R.string.word_and)+" "+credits[1]+"\n\n* - Icon Design(v1.0.0 - v1.10.10).\n\nArtworks by "+credits[2]);
		
		int[] span=findSpanRange(credistString.toString(), credits[0]);
		credistString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AndroidUtils.openUri(AboutActivity.this, "https://profiles.example/jordan-blake");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getAppComponent().getTheme().getBackground().getAccentColor());
			}
			
		}, span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Bold covers exactly the same range as the link.
		credistString.setSpan(createBoldStyle(), span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		span=findSpanRange(credistString.toString(), credits[1]);
		credistString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AndroidUtils.openUri(AboutActivity.this, "https://profiles.example/casey-rowe");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getAppComponent().getTheme().getBackground().getAccentColor());
			}
			
		}, span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		credistString.setSpan(createBoldStyle(), span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		span=findSpanRange(credistString.toString(), credits[2]);
		credistString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AndroidUtils.openUri(AboutActivity.this, "https://profiles.example/inkworks");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getAppComponent().getTheme().getBackground().getAccentColor());
			}
			
		}, span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		credistString.setSpan(createBoldStyle(), span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return credistString;
	}
	
	
	/**
	 * Only the first localized part becomes a bold link; the second follows as plain text after a
	 * space.
	 */
	private SpannableString createCommunityText() {
		final String[] communityTexts=new String[] {
			getString(R.string.community_info_part_1),
			getString(R.string.community_info_part_2)
		};
		
		final SpannableString communityString=new SpannableString(communityTexts[0]+" "+communityTexts[1]);
		final int[] span=findSpanRange(communityString.toString(), communityTexts[0]);
		
		communityString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AndroidUtils.openUri(AboutActivity.this, "https://community.example/reminder-app");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getAppComponent().getTheme().getBackground().getAccentColor());
			}
			
		}, span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		communityString.setSpan(createBoldStyle(), span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return communityString;
	}
	
	
	private SpannableString createLibrariesText() {
		final String[] libraryTexts=new String[] {
			getString(R.string.open_source_library_event_bus_info_part_1),
			getString(R.string.open_source_library_event_bus_info_part_2),
			getString(R.string.open_source_library_rate_this_app_info_part_1),
			getString(R.string.open_source_library_rate_this_app_info_part_2)
		};
		
		// Makes two bullet entries separated by a blank line. The first and third strings are the
		// names that get links; the second and fourth stay plain.
		final SpannableString string=new SpannableString(String.format("\u2022 %s %s \n\n\u2022 %s %s", libraryTexts[0], libraryTexts[1], libraryTexts[2], libraryTexts[3]));
		
		int[] span=findSpanRange(string.toString(), libraryTexts[0]);
		string.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AndroidUtils.openUri(AboutActivity.this, "https://github.com/greenrobot/EventBus");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getAppComponent().getTheme().getBackground().getAccentColor());
			}
			
		}, span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(createBoldStyle(), span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		span=findSpanRange(string.toString(), libraryTexts[2]);
		string.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AndroidUtils.openUri(AboutActivity.this, "https://github.com/kobakei/Android-RateThisApp");
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getAppComponent().getTheme().getBackground().getAccentColor());
			}
			
		}, span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(createBoldStyle(), span[0], span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return string;
	}
	
	
	/**
	 * A new StyleSpan is needed for each range, because setting the same span object again on a
	 * Spannable moves it instead of adding a second one.
	 */
	private StyleSpan createBoldStyle() {
		return new StyleSpan(Typeface.BOLD);
	}
	
	
	@Override
	protected void initViews() {
		// Sets the left-to-right entry transition; onBackPressed sets the matching exit
		// transition.
		overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);
		mainLayout=(RelativeLayout) findViewById(R.id.mainLayout);
		mainLayout.setBackgroundColor(getAppComponent().getTheme().getLayoutColors().getBackgroundColor());
		
		// The toolbar is built first, then the body.
		showLoading();
		hideLoading();
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.about_activity_layout;
	}
	
	
	@Override
	protected Lifecycle createPresenter() {
		return new DefaultTaskCreationPresenter();
	}
	
	
	@Override
	public void onBackPressed() {
		// The exit transition is set after super finishes the activity, so it applies to this
		// closing.
		super.onBackPressed();
		overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Only the back arrow registers this listener, so other ids fall through.
		switch(v.getId()) {
		
			case R.id.returnBackBtnIv: {
				onBackPressed();
				break;
			}
			
		}
		
	}
	
}
