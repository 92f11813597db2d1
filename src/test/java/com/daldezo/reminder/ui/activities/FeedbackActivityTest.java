/*
 * Checks the feedback screen. The send button follows whether the text field holds text, and a
 * click launches an ACTION_SEND intent for result that carries the typed text. A mail app is
 * registered with the package manager first, so the send intent has an app to resolve to. When the
 * result comes back, the screen finishes. The controller then walks it through pause, stop and
 * destroy.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drawer → feedback: send is enabled only while there is text, and sends the text to an e-mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void sendIsEnabledOnlyWithTextAndMailsTheText() {
		final Application context = RuntimeEnvironment.getApplication();
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
		final ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "com.example.mail.Compose";
		// The resolve info is registered for ACTION_SEND with the message/rfc822 type, so the
		// screen finds an e-mail handler.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);

		final ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class,
				FeedbackActivity.createIntent(context)).setup();
		final FeedbackActivity activity = controller.get();
		final EditText input = activity.findViewById(R.id.feedbackTextEt);
		final View send = activity.findViewById(R.id.sendBtnTv);
		// With the field empty at start, send begins disabled.
		assertFalse(send.isEnabled());

		input.setText("Great app");
		assertTrue(send.isEnabled());
		// Clearing the field disables send again, so the state tracks each text change and not
		// just the first.
		input.setText("");
		assertFalse(send.isEnabled());

		input.setText("Please add dark widgets");
		send.performClick();
		final ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		// The intent's EXTRA_TEXT must hold exactly the typed text.
		assertEquals("Please add dark widgets", sent.intent.getStringExtra(Intent.EXTRA_TEXT));

		// back from the e-mail app, the screen closes
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
		// A RESULT_OK with no data is enough to close the screen.
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}
}
