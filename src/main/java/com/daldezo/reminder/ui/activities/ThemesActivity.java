/*
 * Theme picker that shows theme items in a two-column grid. FilterPresenter is created in
 * createPresenter and also kept as a CategoryContract.CategoryPresenter; it drives the screen
 * through the CategoryView callbacks. showLoading and hideLoading toggle the progress bar,
 * showCategories fills the adapter and fades the grid in, and item taps go back to the presenter
 * through onCategorySelected. The item list survives recreation through saveState and
 * restoreState, and leaving the screen calls applySelection on the presenter.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.adapter.recycler.ThemesAdapter;
import com.daldezo.reminder.adapter.item.ThemeItemDelegate;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.util.GridSpacingDecoration;
import com.daldezo.reminder.ui.animation.ViewAnimationManager;
import com.daldezo.reminder.ui.contracts.CategoryContract;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.FilterPresenter;

import java.util.ArrayList;

public class ThemesActivity extends BaseActivity implements View.OnClickListener, CategoryContract.CategoryView {

    /**
     * The screen's own colors come from this fixed theme, not from the theme in settings; only the
     * progress bar uses darkulaII.
     */
    private static final Theme theme = Themes.darkulaI;

    private RelativeLayout mainLayout;

    private RelativeLayout toolbarLayout;
    private ImageView returnBackButton;
    private EditText titleEditText;

    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ThemesAdapter adapter;

    /**
     * Set in restoreState before initViews runs, so the adapter is created with this list;
     * saveState writes it under "items".
     */
    private ArrayList<ThemeItemDelegate> themes;

    private CategoryContract.CategoryPresenter themesPresenter;

    private ViewAnimationManager animator;


    public static Intent createIntent(final Context context) {
        return new Intent(context, ThemesActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.themes_activity_layout;
    }

    @Override
    protected Lifecycle createPresenter() {
        final FilterPresenter presenter = new FilterPresenter(this);
        // The presenter is stored here, during initComponents, so themesPresenter is already set
        // when initViews installs the item listener.
        themesPresenter = (CategoryContract.CategoryPresenter)presenter;
        return presenter;
    }

    @Override
    protected void restoreState(final Bundle savedState) {
        if(savedState != null) {
            themes = (ArrayList<ThemeItemDelegate>)savedState.getSerializable("items");
        } else {
            themes = new ArrayList<>();
        }

        super.restoreState(savedState);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        animator = ViewAnimationManager.create();

        // This entry animation pairs with the reverse pair set in onBackPressed.
        overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);
    }

    @Override
    protected void initViews() {
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        mainLayout.setBackgroundColor(theme.getLayoutColors().getBackgroundColor());

        setupToolbar();
        setupProgressBar();
        setupRecyclerView();
    }

    @Override
    protected void saveState(final Bundle outState) {
        super.saveState(outState);
        outState.putSerializable("items", themes);
    }

    @Override
    protected void destroyPresenter() {
        super.destroyPresenter();

        // The animator is released together with the presenter when the activity is destroyed. The
        // null check covers a destroy that comes after setup was skipped.
        if(animator != null) {
            animator.release();
            animator = null;
        }
    }

    @Override
    public void onClick(final View view) {
        switch(view.getId()) {

            case R.id.returnBackBtnIv : {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed, so the presenter applies the selection while the screen
        // is finishing.
        themesPresenter.applySelection();
        overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
    }

    private void setupToolbar() {
        toolbarLayout = (RelativeLayout)findViewById(R.id.toolbar);
        AndroidUtils.setTopPaddingForStatusBar(toolbarLayout);
        ThemeBinder.ViewBinder.applyViewBackground(toolbarLayout, theme);

        titleEditText = (EditText)findViewById(R.id.titleEt);
        titleEditText.setEnabled(false);
        titleEditText.setClickable(false);
        titleEditText.setFocusable(false);
        titleEditText.setText(getString(R.string.setting_title_theme));
        ThemeBinder.ViewBinder.applyTextColors(titleEditText, theme);

        returnBackButton = (ImageView)findViewById(R.id.returnBackBtnIv);
        returnBackButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(returnBackButton, theme);

        final View searchButton = findViewById(R.id.searchBtnIv);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);

        final View moreOptionsButton = findViewById(R.id.moreOptionsBtnIv);
        moreOptionsButton.setEnabled(false);
        moreOptionsButton.setVisibility(View.GONE);

        AndroidUtils.applyThemeColors(this, theme);
    }

    private void setupProgressBar() {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        ThemeBinder.applyProgressBarColor(progressBar, Themes.darkulaII);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        AndroidUtils.clearItemAnimator(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        // The spacing decoration and the GridLayoutManager both use a span count of 2 and must be
        // kept equal.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, resources.getDimensionPixelSize(R.dimen.themes_activity_grid_spacing), true));
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ThemesAdapter(this, themes);
        adapter.setItemListener(new OnItemClickListener<ThemeItemDelegate>() {
            @Override
            public void onItemClick(final View v, final ThemeItemDelegate item, final int position) {
                themesPresenter.onCategorySelected(item);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showCategories(final ArrayList<ThemeItemDelegate> items) {
        adapter.setItems(items);
        // Resetting alpha to 0 makes each load fade in from fully transparent over 500 ms.
        recyclerView.setAlpha(0.0F);
        animator.fadeIn(recyclerView, 500L);
    }

    @Override
    public void showCategory(final ThemeItemDelegate item) {
        // A position of -1 is skipped, so the list does not scroll for an item the adapter does
        // not hold.
        final int position = adapter.indexOfItem(item);

        if(position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    // Deselects the currently selected theme and selects the given one
    @Override
    public void removeCategory(final ThemeItemDelegate old) {
        final ThemeItemDelegate selected = getCategory();

        if(selected != null) {
            adapter.removeItem(selected.setSelected(false));
        }

        adapter.removeItem(old.setSelected(true));
    }

    @Override
    public ThemeItemDelegate getCategory() {
        // Linear scan that returns the first selected item. It returns null when nothing is
        // selected or the adapter is empty.
        final int count = adapter.getItemCount();

        for(int i = 0; i < count; i++) {
            if(adapter.getItemAt(i).isSelected()) {
                return adapter.getItemAt(i);
            }
        }

        return null;
    }

    public int getThemeCount() {
        // Returns 0 before setupRecyclerView has created the adapter, so isEmpty is true then.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public boolean isEmpty() {
        return getThemeCount() == 0;
    }

}
