package com.daldezo.reminder.ui.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared setup of the list tests: the settings row SplashActivity writes, background work run in place (then handed to
 * the main looper as the app does), tasks stored through the repository, and the texts a list shows.
 */
final class ListsTestSupport {

	static final long HOUR = 60 * 60 * 1000L;

	private ListsTestSupport() {
	}

	static Context setUp() {
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		final Context context = RuntimeEnvironment.getApplication();
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
		AppController.getInstance().setDataManager(null);
		return context;
	}

	static void tearDown() {
		RxJavaPlugins.reset();
	}

	private static long created = 1000L;

	/** Stored as the editor stores a task; the database finds a row again by category, alert and creation time. */
	static ReminderTask store(Context context, String title, long alertTime) {
		created++;
		return ReminderRepository.create().insertTask(context, new ReminderTask().setTitleWithSchedule(title, true)
				.setAlertTimeAndCategory(context, alertTime).setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY)
				.setEditTime(created).setCreationTime(created));
	}

	static ReminderTask load(Context context, ReminderTask task) {
		return TaskDatabase.getInstance(context).loadTask(task.getTaskId());
	}

	static void idle() {
		for(int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		}
	}

	/** Clicks the view showing the text, or the nearest clickable view around it. */
	static void click(View root, String text) {
		View view = find(root, text);
		if(view == null) {
			throw new AssertionError("no " + text + " in " + texts(root));
		}
		while(!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	private static View find(View view, String text) {
		if(view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = find(((ViewGroup) view).getChildAt(i), text);
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of every visible TextView under the view (the list's cards, section titles and empty view). */
	static ArrayList<String> texts(View view) {
		final ArrayList<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, ArrayList<String> texts) {
		if(view.getVisibility() != View.VISIBLE) {
			return;
		}
		if(view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The card view holding a task's title in the list. */
	static View card(RecyclerView list, String title) {
		for(int i = 0; i < list.getChildCount(); i++) {
			if(texts(list.getChildAt(i)).contains(title)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no card " + title + " in " + texts(list));
	}
}
