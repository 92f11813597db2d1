/*
 * Shows every theme as a selectable item and publishes the user's pick when it differs from the
 * theme held by the data manager. onStart calls loadFilters, which fills only an empty view. It
 * shows loading, then queues work with postRunnable that schedules a zero-delay model callback.
 * That callback hides loading, lists all themes with the stored one marked selected, and shows the
 * stored theme as the current category. applySelection later compares the view's chosen item with
 * that same stored theme by id.
 */
package com.daldezo.reminder.ui.presenters;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.adapter.item.ThemeItemDelegate;
import com.daldezo.reminder.events.ConfigEvent;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.ui.contracts.CategoryContract;
import com.daldezo.reminder.ui.model.BaseSettingsModel;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class FilterPresenter extends ListPresenter<BaseSettingsModel, CategoryContract.CategoryView> implements CategoryContract.CategoryPresenter {


    public FilterPresenter(final CategoryContract.CategoryView view) {
        super(new BaseSettingsModel(), view);
    }

    private void loadFilters() {
        // A view that already holds items is left as it is, so a restart does not rebuild the list
        // or flash the loading state.
        if(view.isEmpty()) {
            view.showLoading();

            postRunnable(new Runnable() {

                @Override
                public void run() {
                    ((BaseSettingsModel) model).scheduleDelayed(new Consumer<Long>() {

                        @Override
                        public void accept(final Long time) throws Exception {
                            view.hideLoading();
                            view.showCategories(buildFilterItems());
                            view.showCategory(new ThemeItemDelegate(getCurrentFilter()));
                        }

                    }, 0L);
                }

            });
        }
    }

    private ArrayList<ThemeItemDelegate> buildFilterItems() {
        final Theme currentFilter = getCurrentFilter();
        final ArrayList<ThemeItemDelegate> items = new ArrayList<>();

        for(final Theme filter : Themes.getAll()) {
            // Exactly the theme whose id equals the stored theme's id is marked selected; the
            // items keep the order of Themes.getAll().
            items.add(new ThemeItemDelegate(filter).setSelected(filter.getId() == currentFilter.getId()));
        }

        return items;
    }

    private Theme getCurrentFilter() {
        return AppController.getInstance().getDataManager().getTheme();
    }

    @Override
    public void applySelection() {
        final Theme currentFilter = getCurrentFilter();
        final ThemeItemDelegate newFilter = view.getCategory();

        // Only announce the change when a different item was picked
        if(newFilter != null && ((Theme) newFilter.getItem()).getId() != currentFilter.getId()) {
            // Posted sticky, so EventBus keeps this latest ConfigEvent and also delivers it to
            // subscribers that register after the post.
            EventBus.getDefault().postSticky(new ConfigEvent((Theme) newFilter.getItem()));
        }
    }

    @Override
    public void onCategorySelected(final ThemeItemDelegate filter) {
        view.removeCategory(filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadFilters();
    }

}
