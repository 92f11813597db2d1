package com.daldezo.reminder.ui.presenters;

import android.content.Intent;
import android.text.TextUtils;

import com.daldezo.reminder.R;
import com.daldezo.reminder.ui.contracts.AttachmentContract;
import com.daldezo.reminder.ui.model.AlarmModel;
import com.daldezo.reminder.util.AndroidUtils;

/**
 * Presenter of the feedback screen: the send button is enabled only while the input holds text,
 * and sending hands the text to an e-mail app.
 */
public class FeedbackPresenter extends BasePresenter<AlarmModel, AttachmentContract.AttachmentView> implements AttachmentContract.AttachmentPresenter {
	
	private static final int SEND_FEEDBACK_REQUEST_CODE = 1;
	
	
	public FeedbackPresenter(final AttachmentContract.AttachmentView view) {
		super(new AlarmModel(), view);
	}
	
	// the input is focused and the keyboard shown
	@Override
	public void onAttach() {
		view.showPreview();
	}
	
	// the send button: the text goes to an e-mail app, with no recipient set
	@Override
	public void onDetach() {
		if(AndroidUtils.hasEmailApp(view.getContext())) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, view.getFileName());
			
			view.startActivityForResult(intent, SEND_FEEDBACK_REQUEST_CODE);
		} else {
			view.showToast(view.getContext().getString(R.string.feedback_no_email_app_message));
		}
	}
	
	// the input was cleared
	@Override
	public void onRemove() {
		view.hideLoading();
	}
	
	// the input text changed
	@Override
	public void onFileSelected(final String text) {
		if((text != null) && (TextUtils.getTrimmedLength(text) > 0)) {
			view.showLoading();
		} else {
			view.hideLoading();
		}
	}
	
	// back from the e-mail app: the feedback screen closes
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(requestCode == SEND_FEEDBACK_REQUEST_CODE) {
			view.finishView();
		}
	}
	
}
