/*
 * Shows a feedback screen in a fixed theme: a toolbar with only a back button, a greeting, and a
 * card holding a text field and a send button. Text changes go through a SearchTextWatcher to the
 * FeedbackPresenter, which enables or disables sending through showLoading and hideLoading. Send,
 * back and taps on the scroll view are routed in onClick, and activity results are forwarded to
 * the presenter. Opening and going back use paired slide transitions.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.listeners.SearchTextWatcher;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.CardBinder;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.ui.contracts.AttachmentContract;
import com.daldezo.reminder.ui.presenters.FeedbackPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.widget.InterceptableScrollView;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.SoftKeyboardHelper;

public class FeedbackActivity extends BaseActivity
								implements View.OnClickListener,
											SearchTextWatcher.SearchListener,
											AttachmentContract.AttachmentView {
	
	/**
	 * Every view on this screen is colored from this fixed theme rather than from the app
	 * component's theme.
	 */
	private static final Theme theme = Themes.eyeCandy;
	
	private RelativeLayout mainLayout;
	
	private RelativeLayout toolbar;
	private ImageView backButton;
	private TextView titleText;
	
	private ImageView appLogo;
	private TextView greetingText;
	private TextView detailedMessageText;
	
	private CardView cardView;
	
	private InterceptableScrollView scrollView;
	
	private TextView newFeedbackTitleText;
	private TextView sendButton;
	private ImageView separator;
	
	private EditText feedbackInput;
	
	private SoftKeyboardHelper keyboardHelper;
	
	private AttachmentContract.AttachmentPresenter presenter;
	
	
	/**
	 * The watcher reports each edit to onSearchQueryChanged and clearing to onSearchCleared, and
	 * both pass on to the presenter.
	 */
	private void setupFeedbackInput() {
		feedbackInput = findViewById(R.id.feedbackTextEt);
		feedbackInput.setHint(getString(R.string.feedback_edit_text_hint));
		feedbackInput.setHintTextColor(theme.getSurface().getIcon());
		feedbackInput.addTextChangedListener(new SearchTextWatcher(this));
		
		AndroidUtils.setCursorColor(feedbackInput, theme.getSurface().getText());
		
		CardBinder.applyCardTextColor(feedbackInput, theme);
	}
	
	
	@Override
	public void onSearchQueryChanged(String message) {
		presenter.onFileSelected(message);
	}
	
	@Override
	public void showToast(String message) {
		AndroidUtils.showToast(this, message);
	}
	
	@Override
	public void onSearchCleared() {
		presenter.onRemove();
	}
	
	
	public static Intent createIntent(Context context) {
		return (new Intent(context, FeedbackActivity.class));
	}
	
	
	private void setupToolbar() {
		toolbar = findViewById(R.id.toolbar);
		ViewBinder.applyViewBackground(toolbar, theme);
		
		backButton = findViewById(R.id.returnBackBtnIv);
		backButton.setOnClickListener(this);
		ViewBinder.applyImageTint(backButton, theme);
		
		titleText = findViewById(R.id.titleEt);
		titleText.setText(R.string.feedback_activity_title);
		ViewBinder.applyTextColors(titleText, theme);
		
		final View searchBtn = findViewById(R.id.searchBtnIv);
		searchBtn.setEnabled(false);
		searchBtn.setVisibility(View.GONE);
		
		final View moreOptionsBtn = findViewById(R.id.moreOptionsBtnIv);
		moreOptionsBtn.setEnabled(false);
		moreOptionsBtn.setVisibility(View.GONE);
		
		AndroidUtils.applyThemeColors(this, theme);
	}
	
	private void setupGreeting() {
		appLogo = findViewById(R.id.appLogoIv);
		
		greetingText = findViewById(R.id.greetingTv);
		greetingText.setText(getString(R.string.feedback_activity_greeting_text));
		ViewBinder.applyTextColors(greetingText, theme);
		
		detailedMessageText = findViewById(R.id.detailedMessageTv);
		detailedMessageText.setText(getString(R.string.feedback_activity_detailed_message_text));
		ViewBinder.applyTextColors(detailedMessageText, theme);
	}
	
	/**
	 * The send button is set up before the input, so sendButton already exists when text events
	 * lead to showLoading or hideLoading.
	 */
	private void setupCard() {
		cardView = findViewById(R.id.cardView);
		CardBinder.applyCardViewBackground(cardView, theme);
		
		setupScrollView();
		setupSendButton();
		setupFeedbackInput();
	}
	
	private void setupScrollView() {
		scrollView = findViewById(R.id.scrollView);
		scrollView.setInterceptableClickListener(this);
	}
	
	private void setupSendButton() {
		newFeedbackTitleText = findViewById(R.id.newFeedbackTitleTv);
		CardBinder.applyCardTextAndBackground(newFeedbackTitleText, theme);
		
		sendButton = findViewById(R.id.sendBtnTv);
		sendButton.setOnClickListener(this);
		// The button starts half transparent and disabled until the presenter calls showLoading.
		hideLoading();
		CardBinder.applyCardActionTextBackground(sendButton, theme);
		
		separator = findViewById(R.id.separatorIv);
		CardBinder.applyCardImageTint(separator, theme);
	}
	
	@Override
	protected boolean shouldMonitorConnectivity() {
		return (false);
	}
	
	@Override
	protected void initViews() {
		mainLayout = findViewById(R.id.mainLayoutRl);
		ViewBinder.applyViewBackground(mainLayout, theme);
		
		setupToolbar();
		setupGreeting();
		setupCard();
	}
	
	@Override
	protected int getLayoutId() {
		return (R.layout.feedback_activity_layout);
	}
	
	@Override
	protected Lifecycle createPresenter() {
		final FeedbackPresenter feedbackPresenter = new FeedbackPresenter(this);
		presenter = feedbackPresenter;
		return (feedbackPresenter);
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		
		keyboardHelper = SoftKeyboardHelper.create(this);
		
		// The opening transition is set here and paired with the reverse one in onBackPressed.
		overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);
	}
	
	@Override
	public void showLoading() {
		// Here showLoading makes the send button usable at full opacity; hideLoading reverses it.
		sendButton.setAlpha(1.0f);
		sendButton.setEnabled(true);
	}
	
	@Override
	public void hideLoading() {
		sendButton.setAlpha(0.5f);
		sendButton.setEnabled(false);
	}
	
	@Override
	public void showPreview() {
		// Focuses the input and opens the soft keyboard on it.
		feedbackInput.requestFocus();
		keyboardHelper.showKeyboard(feedbackInput);
	}
	
	@Override
	public String getFileName() {
		// Returns the current feedback text for the presenter.
		return (feedbackInput.getText().toString());
	}
	
	@Override
	public Context getContext() {
		return (this);
	}
	
	@Override
	public void finishView() {
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		presenter.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
	}
	
	@Override
	public void onClick(View v) {
		// Send calls presenter.onDetach, and a tap on the scroll view, delivered through
		// setInterceptableClickListener, calls presenter.onAttach.
		switch(v.getId()) {
			case R.id.sendBtnTv: {
				presenter.onDetach();
				break;
			}
			case R.id.returnBackBtnIv: {
				onBackPressed();
				break;
			}
			case R.id.scrollView: {
				presenter.onAttach();
				break;
			}
		}
	}
	
	@Override
	protected void destroyPresenter() {
		super.destroyPresenter();
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
}
