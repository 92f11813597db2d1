/*
 * Configuration screen for an app widget. It lists task categories, saves the chosen one in shared
 * preferences under a key built from the widget id, asks the widget provider for a full update and
 * returns the id as an OK result. The widget id comes from the launching intent, or from saved
 * state after recreation. The result is set to cancelled during setup, so leaving without a choice
 * reports cancellation.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.adapter.recycler.OptionsAdapter;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.util.PreferenceStore;
import com.daldezo.reminder.ui.presenters.DefaultTaskCreationPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;

import java.util.ArrayList;

public class WidgetConfigurationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mainLayout;

    private RelativeLayout toolbarLayout;
    private EditText titleEditText;

    private OptionsAdapter optionsAdapter;
    private RecyclerView recyclerView;
    private Button cancelButton;

    /**
     * Stays 0 when neither saved state nor the intent supplies an id.
     */
    private int appWidgetId;

    private PreferenceStore preferences;


    @Override
    protected int getLayoutId() {
        return R.layout.widget_configuration_activity_layout;
    }

    @Override
    protected Lifecycle createPresenter() {
        return new DefaultTaskCreationPresenter();
    }

    @Override
    protected void restoreState(final Bundle savedState) {
        if(savedState != null) {
            // Saved state takes precedence over the intent so the id survives recreation.
            // saveState writes it under the same key.
            appWidgetId = savedState.getInt("app_widget_id", 0);
        } else {
            final Intent intent = getIntent();

            if(intent != null) {
                appWidgetId = intent.getIntExtra("appWidgetId", 0);
            } else {
                appWidgetId = 0;
            }
        }

        super.restoreState(savedState);
    }

    @Override
    protected void initViews() {
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        ThemeBinder.ViewBinder.applyViewTertiaryBackground(mainLayout, getAppComponent().getTheme());

        setupToolbar();
        setupButtons();
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Set before any choice is made, so finishing through the cancel button or the back key
        // reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        // Opened here and released in destroyPresenter when the activity is destroyed.
        preferences = PreferenceStore.open(this, "reminder.shared_preferences");
    }

    @Override
    protected void saveState(final Bundle outState) {
        super.saveState(outState);
        outState.putInt("app_widget_id", appWidgetId);
    }

    @Override
    protected void destroyPresenter() {
        super.destroyPresenter();

        if(preferences != null) {
            preferences.release();
        }
    }

    private void setupToolbar() {
        final Theme theme = getAppComponent().getTheme();

        toolbarLayout = (RelativeLayout)findViewById(R.id.toolbar);
        AndroidUtils.setTopPaddingForStatusBar(toolbarLayout);
        ThemeBinder.ViewBinder.applyViewBackground(toolbarLayout, theme);

        titleEditText = (EditText)findViewById(R.id.titleEt);
        titleEditText.setEnabled(false);
        titleEditText.setFocusable(false);
        titleEditText.setText(getString(R.string.widget_configuration_activity_title));
        ThemeBinder.ViewBinder.applyTextColors(titleEditText, theme);

        final View returnBackButton = findViewById(R.id.returnBackBtnIv);
        // The back arrow is hidden, so the user leaves through the cancel button or the system
        // back key.
        returnBackButton.setEnabled(false);
        returnBackButton.setVisibility(View.GONE);

        final View searchButton = findViewById(R.id.searchBtnIv);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);

        final View moreOptionsButton = findViewById(R.id.moreOptionsBtnIv);
        moreOptionsButton.setEnabled(false);
        moreOptionsButton.setVisibility(View.GONE);

        AndroidUtils.applyThemeColors(this, theme);
    }

    private void setupButtons() {
        setupRecyclerView();

        cancelButton = (Button)findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyButtonColors(cancelButton, getAppComponent().getTheme());
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        optionsAdapter = new OptionsAdapter(this, createOptions());
        // itemClickListener is a field initializer, so it is already set when onCreate reaches
        // this point, though it is declared further down.
        optionsAdapter.setItemListener(itemClickListener);
        recyclerView.setAdapter(optionsAdapter);
    }

    private ArrayList<ReminderNote> createOptions() {
        final ArrayList<ReminderNote> options = new ArrayList<>();
        // Each option carries an Integer payload that itemClickListener translates into the stored
        // category value.
        options.add(new ReminderNote(getString(R.string.task_category_all_tasks)).setPayload(5));
        options.add(new ReminderNote(getString(R.string.task_category_done_tasks)).setPayload(0));
        options.add(new ReminderNote(getString(R.string.task_category_overdue_tasks)).setPayload(1));
        options.add(new ReminderNote(getString(R.string.task_category_todays_tasks)).setPayload(2));
        options.add(new ReminderNote(getString(R.string.task_category_tomorrows_tasks)).setPayload(3));
        options.add(new ReminderNote(getString(R.string.task_category_upcoming_tasks)).setPayload(4));

        return options;
    }

    private void saveSelection(final int category) {
        // The key is "widget_id_" plus the id, so widget 42 stores its category under
        // "widget_id_42". The value is written before the provider is asked to update.
        preferences.putIntAndCommit("widget_id_" + appWidgetId, category);
        ReminderBaseAppWidgetProvider.requestFullUpdate(this);
        setResult(RESULT_OK, createResultIntent());
        finish();
    }

    private Intent createResultIntent() {
        final Intent resultValue = new Intent();
        // The id goes back under the same "appWidgetId" key it was read from.
        resultValue.putExtra("appWidgetId", appWidgetId);
        return resultValue;
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {

            case R.id.cancelBtn : {
                // Finishes with the RESULT_CANCELED set in initComponents.
                finish();
                break;
            }
        }
    }

    // Maps the chosen option's payload to the category stored for the widget
    private OnItemClickListener<ReminderNote> itemClickListener = new OnItemClickListener<ReminderNote>() {
        @Override
        public void onItemClick(final View v, final ReminderNote item, final int position) {
            // Unboxes the payload set in createOptions; a value outside 0 to 5 matches no case,
            // and nothing is saved. For example, the done-tasks option carries 0 and is stored as
            // category 1, and the all-tasks option carries 5 and is stored as -1.
            switch((Integer)item.getPayload()) {

                case 0 : {
                    saveSelection(1);
                    break;
                }

                case 1 : {
                    saveSelection(2);
                    break;
                }

                case 2 : {
                    saveSelection(3);
                    break;
                }

                case 3 : {
                    saveSelection(4);
                    break;
                }

                case 4 : {
                    saveSelection(5);
                    break;
                }

                case 5 : {
                    saveSelection(-1);
                    break;
                }
            }
        }
    };

}
