package com.daldezo.reminder.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.ui.fragments.CalendarPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarProbe {

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight();
        if(v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if(v instanceof ViewGroup) for(int i = 0; i < ((ViewGroup) v).getChildCount() && i < 12; i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void probe() throws Exception {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(sc -> io.reactivex.schedulers.Schedulers.trampoline());
        final Context context = RuntimeEnvironment.getApplication();
        TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
        final long tomorrow = System.currentTimeMillis() + 26 * 60 * 60 * 1000L;
        ReminderRepository.create().insertTask(context, new ReminderTask().setTitleWithSchedule("Buy milk", true).setAlertTimeAndCategory(context, tomorrow)
                .setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY).setEditTime(1000L).setCreationTime(1000L));
        org.robolectric.android.controller.ActivityController<DashboardActivity> dc = Robolectric.buildActivity(DashboardActivity.class).setup();
        ShadowLooper.idleMainLooper();
        org.robolectric.android.controller.ActivityController<CalendarActivity> cc = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.createIntent(context));
        cc.setup();
        CalendarActivity a = cc.get();
        ShadowLooper.idleMainLooper();
        pages(a);
        // open creation for the 20th via the grid
        CalendarPageFragment cur = null;
        for(android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) if(((CalendarPageFragment) f).getUserVisibleHint()) cur = (CalendarPageFragment) f;
        System.out.println("cur " + cur.getReminder().getMonth());
        RecyclerView rv0 = cur.getView().findViewById(R.id.recyclerView);
        rv0.getChildAt(25).performClick();
        Intent ci = shadowOf(a).getNextStartedActivity();
        System.out.println("started " + ci + " " + ci.getExtras());
        cc.pause();
        org.robolectric.android.controller.ActivityController<TaskCreationActivity> tc = Robolectric.buildActivity(TaskCreationActivity.class, ci).setup();
        cc.stop();
        ShadowLooper.idleMainLooper();
        org.greenrobot.eventbus.EventBus.getDefault().register(new Spy());
        ((android.widget.EditText) tc.get().findViewById(R.id.inputEt)).setText("Dentist");
        tc.get().findViewById(R.id.doneBtnFab).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("creation finishing " + tc.get().isFinishing());
        for(ReminderTask t : ReminderRepository.create().query(context, new com.daldezo.reminder.repository.ReminderQuery.Builder().build())) System.out.println("db task " + t.getTitle() + " " + new java.util.Date(t.getAlertTime()) + " done=" + t.isDone());
        for(android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) { java.lang.reflect.Field lf = CalendarPageFragment.class.getDeclaredField("listener"); lf.setAccessible(true); System.out.println("tp registered " + org.greenrobot.eventbus.EventBus.getDefault().isRegistered(lf.get(f))); }
        Object st = org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(com.daldezo.reminder.events.ItemEvent.class);
        System.out.println("sticky " + st + (st != null ? " posted=" + ((com.daldezo.reminder.events.ItemEvent) st).isPosted() + " tag=" + ((com.daldezo.reminder.events.ItemEvent) st).tag : ""));
        java.lang.reflect.Field pf = BaseActivity.class.getDeclaredField("presenter"); pf.setAccessible(true);
        Object dp = pf.get(a); java.lang.reflect.Field tf = dp.getClass().getDeclaredField("tasks"); tf.setAccessible(true);
        System.out.println("days tasks " + ((com.daldezo.reminder.model.ReminderGroups) tf.get(dp)).hasPending() + " registered=" + org.greenrobot.eventbus.EventBus.getDefault().isRegistered(dp));
        tc.pause(); cc.restart().start().resume(); tc.stop().destroy();
        ShadowLooper.idleMainLooper();
        for(int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(); ShadowLooper.runUiThreadTasksIncludingDelayedTasks(); }
        pages(a);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.daldezo.reminder.events.InvalidEvent());
        ShadowLooper.idleMainLooper();
        System.out.println("after invalid");
        pages(a);
        shot(a);
    }
    public static class Spy {
        @org.greenrobot.eventbus.Subscribe
        public void on(com.daldezo.reminder.events.InvalidEvent e) { System.out.println("SPY invalid"); new Throwable().printStackTrace(System.out); }
        @org.greenrobot.eventbus.Subscribe
        public void on(com.daldezo.reminder.events.ItemEvent e) { System.out.println("SPY item posted=" + e.isPosted() + " " + e.tag); }
    }
    static void pages(CalendarActivity a) {
        for(android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            com.daldezo.reminder.ui.fragments.CalendarPageFragment pf = (com.daldezo.reminder.ui.fragments.CalendarPageFragment) f;
            RecyclerView rv = pf.getView().findViewById(R.id.recyclerView);
            com.daldezo.reminder.adapter.recycler.StringKeyedAdapter ad = (com.daldezo.reminder.adapter.recycler.StringKeyedAdapter) rv.getAdapter();
            StringBuilder sb = new StringBuilder(pf.getReminder().getMonth() + ": ");
            for(int i = 0; i < ad.getItemCount(); i++) { com.daldezo.reminder.model.CalendarDay d = (com.daldezo.reminder.model.CalendarDay) ad.getItemAt(i).getItem(); sb.append(d.getCalendar().getDay()).append(d.isSelected()?"s":"").append(d.isEnabled()?"E":"").append(d.getCount()>0?"#"+d.getCount():"").append(' '); }
            System.out.println(sb);
        }
    }
    static void shot(CalendarActivity a) throws Exception {
        final View root = a.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try(FileOutputStream out = new FileOutputStream("target/cal.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
