/*
 * Handles day navigation and reminder display for a detail view, and keeps a ReminderGroups
 * collection in step with other presenters. Across recreation the collection travels through the
 * AppController cache under a key built from toString(); saveState puts it there and restoreState
 * takes it out. onSaveState hands it to other subscribers as a sticky ItemEvent. Foreign
 * ItemEvents are merged once and trigger an InvalidEvent. restoreState must run before anything
 * reads tasks, since only it assigns the field.
 */
package com.daldezo.reminder.ui.presenters;

import android.os.Bundle;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.events.InvalidEvent;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.events.ReminderListEvent;
import com.daldezo.reminder.dispatch.ActionDispatcher;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.contracts.ReminderDetailContract;
import com.daldezo.reminder.ui.model.AlarmModel;
import com.daldezo.reminder.util.AndroidUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DaysPresenter extends BasePresenter<AlarmModel, ReminderDetailContract.DetailView> implements ReminderDetailContract.DetailPresenter {
    
    /**
     * Assigned only in restoreState; foreign ItemEvents merge into it and ActionDispatcher acts on
     * it.
     */
    private ReminderGroups tasks;
    
    
    public DaysPresenter(ReminderDetailContract.DetailView view) {
        super(new AlarmModel(), view);
    }
    
    @Override
    public void onPreviousClicked() {
        view.setItemChecked(view.getCurrentPosition() - 1, true);
    }
    
    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        
        if(bundle != null) {
            // removeOrDefault takes the entry out, so a second restore without a new saveState
            // gets an empty collection. The key is the class names from toString() plus the
            // ReminderGroups class name.
            this.tasks = AppController.getInstance().getCache().removeOrDefault(toString() + ReminderGroups.class.getName(), new ReminderGroups());
        } else {
            this.tasks = new ReminderGroups();
        }
    }
    
    @Override
    public void onOptionSelected(int option) {
        // The fragment built for the option supplies the calendar, which is removed from the view
        // and then shown again.
        final CalendarTime calendar = view.createFragment(option).getReminder();
        view.removeReminder(calendar);
        view.showReminder(calendar);
    }
    
    @Override
    public void onNextClicked() {
        view.setItemChecked(view.getCurrentPosition() + 1, true);
    }
    
    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // The collection goes to the app-wide cache rather than into the bundle; restoreState
        // removes it again.
        AppController.getInstance().getCache().put(toString() + ReminderGroups.class.getName(), tasks);
    }
    
    @Override
    public void onTodayClicked() {
        final CalendarTime calendar = new CalendarTime(AndroidUtils.getLocale(view.getContext()), System.currentTimeMillis());
        view.showReminderWithFlag(calendar, true);
    }
    
    @Override
    protected boolean usesEventBus() {
        return true;
    }
    
    @Override
    public void onSaveState() {
        // Drops any cached copy, so a later restore with a bundle starts empty; the collection is
        // broadcast instead.
        AppController.getInstance().getCache().removeOrDefault(toString() + ReminderGroups.class.getName(), null);
        
        if(!tasks.isEmpty()) {
            // Tagged with this presenter, so its own sticky handler ignores it; an empty
            // collection is not sent.
            EventBus.getDefault().postSticky(ItemEvent.create(tasks, this));
        }
    }
    
    @Override
    public void onDetach() {
        view.launchActivity(TaskCreationActivity.createNewTaskIntent(view.getContext()));
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemEvent event) {
        // event.post() marks the sticky event as handled, so only the first other subscriber
        // merges it and repeated deliveries do nothing.
        if(!isOwnEvent(event) && !event.isPosted()) {
            tasks.merge(event.data);
            EventBus.getDefault().post(new InvalidEvent());
            event.post();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReminderListEvent event) {
        if(!isOwnEvent(event)) {
            // Events from other senders are applied to the shared collection.
            ActionDispatcher.dispatch(event, tasks);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        if(!isOwnEvent(event) && !event.isPosted()) {
            // Only code 1 gets a reply: an InvalidEvent plus a sticky code 0 tagged with this
            // presenter. Every foreign code, handled or not, is then marked posted.
            switch(event.code) {
                case 1 : {
                    EventBus.getDefault().post(new InvalidEvent());
                    EventBus.getDefault().postSticky(CodeEvent.create(0, this));
                } break;
            }
            
            event.post();
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
    
}
