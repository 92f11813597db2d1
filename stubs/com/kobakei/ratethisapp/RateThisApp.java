// Stand-in for RateThisApp (io.github.kobakei:ratethisapp, not served by Maven Central), written from
// DashboardActivity's calls: it counts launches and keeps the install time in SharedPreferences and
// shows a rating dialog once the install is old enough and the app was launched often enough.
// "Rate" opens the app's store page, "No" and "Rate" stop asking, "Later" starts counting again.
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The thresholds and dialog texts live in one static Config shared by every call, so init changes
 * how later calls judge and build the dialog. Launch count, install time and opt-out persist
 * across launches in private SharedPreferences, where onCreate, the dialog's buttons and
 * cancelling write them and shouldShowRateDialog reads them.
 */
public class RateThisApp {

	private static final String PREFERENCES = "rate_this_app";
	private static final String KEY_INSTALL_TIME = "install_time";
	private static final String KEY_LAUNCH_TIMES = "launch_times";
	private static final String KEY_OPT_OUT = "opt_out";

	private static Config config = new Config(7, 10);

	private RateThisApp() {
	}

	public static void init(Config newConfig) {
		config = newConfig;
	}

	/**
	 * Counts one launch; the first one also stores the install time.
	 */
	public static void onCreate(Context context) {
		final SharedPreferences preferences = getPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();

		if(!preferences.contains(KEY_INSTALL_TIME)) {
			editor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis());
		}

		editor.putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}

	public static boolean showRateDialogIfNeeded(final Context context) {
		if(shouldShowRateDialog(context)) {
			showRateDialog(context);
			return true;
		}

		return false;
	}

	private static boolean shouldShowRateDialog(Context context) {
		final SharedPreferences preferences = getPreferences(context);

		if(preferences.getBoolean(KEY_OPT_OUT, false)) {
			return false;
		}

		final long installTime = preferences.getLong(KEY_INSTALL_TIME, System.currentTimeMillis());
		final long daysMillis = config.installDays * 24L * 60L * 60L * 1000L;

		return (preferences.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes)
				&& (System.currentTimeMillis() - installTime >= daysMillis);
	}

	private static void showRateDialog(final Context context) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

		if(config.titleId != 0) {
			builder.setTitle(config.titleId);
		}

		if(config.messageId != 0) {
			builder.setMessage(config.messageId);
		}

		builder.setPositiveButton(textOrDefault(config.yesButtonId, android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setOptOut(context);

				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				} catch(ActivityNotFoundException e) {
					// no store app
				}
			}
		});
		builder.setNegativeButton(textOrDefault(config.noButtonId, android.R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setOptOut(context);
			}
		});
		builder.setNeutralButton(textOrDefault(config.cancelButtonId, android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startCountingAgain(context);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				startCountingAgain(context);
			}
		});

		builder.show();
	}

	private static int textOrDefault(int textId, int defaultId) {
		return (textId != 0) ? textId : defaultId;
	}

	private static void setOptOut(Context context) {
		getPreferences(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
	}

	private static void startCountingAgain(Context context) {
		getPreferences(context).edit()
				.putLong(KEY_INSTALL_TIME, System.currentTimeMillis())
				.putInt(KEY_LAUNCH_TIMES, 0)
				.apply();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The thresholds (days since install, launches) and the dialog's texts.
	 */
	public static class Config {

		private final int installDays;
		private final int launchTimes;

		private int titleId;
		private int messageId;
		private int yesButtonId;
		private int noButtonId;
		private int cancelButtonId;

		public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
			this.installDays = criteriaInstallDays;
			this.launchTimes = criteriaLaunchTimes;
		}

		public void setTitle(int titleId) {
			this.titleId = titleId;
		}

		public void setMessage(int messageId) {
			this.messageId = messageId;
		}

		public void setYesButtonText(int yesButtonId) {
			this.yesButtonId = yesButtonId;
		}

		public void setNoButtonText(int noButtonId) {
			this.noButtonId = noButtonId;
		}

		public void setCancelButtonText(int cancelButtonId) {
			this.cancelButtonId = cancelButtonId;
		}

	}

}
