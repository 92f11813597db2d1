package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.design.internal.ScrimInsetsFrameLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.NavigationItemAdapter;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.sorting.ViewHolderAction;
import com.daldezo.reminder.sorting.ViewHolderBinder;
import com.daldezo.reminder.adapter.recycler.DrawerAdapter;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.util.AndroidUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;

/**
 * Drawer panel that holds a RecyclerView of items, with separate listeners for the header (top),
 * footer (bottom) and regular items. When autocloseable is set (the default), any click closes the
 * attached drawer.
 */
public class NavigationDrawer extends ScrimInsetsFrameLayout
{

    private DrawerAdapter adapter;
    private LayoutInflater inflater;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private Theme theme;

    private ArrayList<BaseRecyclerAdapter> items;

    private OnItemClickListener<ViewHolderAction> onHeaderItemClickListener;
    private OnItemClickListener<ViewHolderBinder> onFooterItemClickListener;
    private OnItemClickListener<NavigationItemAdapter> onItemClickListener;

    private boolean itemsSelectable;
    private boolean autocloseable;


    public NavigationDrawer(final Context context)
    {
        super(context);
        init();
    }


    public NavigationDrawer(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public NavigationDrawer(final Context context,
                            final AttributeSet attrs,
                            final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init()
    {
        // Order matters: initDefaults creates the list and inflater used by setupRecyclerView, and
        // sets the theme that applyTheme needs to be non-null.
        initDefaults();
        setupRecyclerView();

        addView(this.recyclerView);

        applyTheme(this.theme);
    }


    private void initDefaults()
    {
        if(this.items == null) {
            this.items = new ArrayList<>();
        }

        this.theme = Themes.deepBlue;
        this.inflater = LayoutInflater.from(getContext());

        this.itemsSelectable = true;
        this.autocloseable = true;
    }


    private void setupRecyclerView()
    {
        // attachToRoot is false so that init adds the view exactly once, while layout params still
        // come from this parent.
        this.recyclerView = (RecyclerView) this.inflater.inflate(R.layout.navigation_drawer_recycler_view_layout, this, false);
        this.recyclerView.setVerticalScrollBarEnabled(true);
        this.recyclerView.setHorizontalScrollBarEnabled(false);

        AndroidUtils.clearItemAnimator(this.recyclerView);

        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);

        // The adapter receives the same list object that insertItem's position check reads.
        this.adapter = new DrawerAdapter(getContext(), this.items);

        this.adapter.setTopItemListener(new OnItemClickListener<ViewHolderAction<BaseRecyclerAdapter.BaseViewHolder>>()
        {
            @Override
            public void onItemClick(View view, ViewHolderAction<BaseRecyclerAdapter.BaseViewHolder> item, int position)
            {
                // The drawer starts closing before the external listener runs.
                onItemClicked();

                if(NavigationDrawer.this.onHeaderItemClickListener != null) {
                    NavigationDrawer.this.onHeaderItemClickListener.onItemClick(view, item, position);
                }
            }
        });

        this.adapter.setBottomItemListener(new OnItemClickListener<ViewHolderBinder<BaseRecyclerAdapter.BaseViewHolder>>()
        {
            @Override
            public void onItemClick(View view, ViewHolderBinder<BaseRecyclerAdapter.BaseViewHolder> item, int position)
            {
                onItemClicked();

                if(NavigationDrawer.this.onFooterItemClickListener != null) {
                    NavigationDrawer.this.onFooterItemClickListener.onItemClick(view, item, position);
                }
            }
        });

        this.adapter.setItemListener(new OnItemClickListener<NavigationItemAdapter>()
        {
            @Override
            public void onItemClick(View view, NavigationItemAdapter item, int position)
            {
                onItemClicked();

                if(NavigationDrawer.this.onItemClickListener != null) {
                    NavigationDrawer.this.onItemClickListener.onItemClick(view, item, position);
                }
            }
        });


        this.recyclerView.setAdapter(this.adapter);
    }


    private void applyTheme(final Theme theme)
    {
        Preconditions.checkNotNull(theme);

        // The panel background takes the theme's divider color.
        setBackgroundColor(theme.getDivider().getColor());
    }


    private void onItemClicked()
    {
        if(this.autocloseable) {
            closeDrawer();
        }
    }


    /**
     * Used to add the provided 'item' into the NavigationDrawer under the position
     * previously specified by user.
     *
     * @param position the position to insert the provided 'item' into
     * @param item the object to be added to the NavigationDrawer
     */
    public void insertItem(final int position, final BaseRecyclerAdapter item)
    {
        Preconditions.checkNotNull(this.adapter);
        Preconditions.checkNotNull(item);
        // addItem passes the current count here, so the end position must be accepted.
        Preconditions.checkPositionIndex(position, this.items.size());

        this.adapter.addItemAt(position, item);
    }


    /**
     * @param key the key (which is an id in this case) of the item that should be
     * extracted from the NavigationDrawer
     *
     * @return the object that stands in the position corresponding to the provided 'id'
     */
    public BaseRecyclerAdapter getItem(final int key)
    {
        // Returns null when no item has the key.
        final KeyProvider<Integer> item = this.adapter.getKeyProvider(key);
        return item != null ? this.adapter.getItemAt(this.adapter.indexOfItem((BaseRecyclerAdapter) item)) : null;
    }


    /**
     * Closes the drawer if the drawerLayout isn't null
     */
    public void closeDrawer()
    {
        // Does nothing until attachDrawer has been given a layout.
        if(this.drawerLayout != null) {
            this.drawerLayout.closeDrawer(this);
        }
    }


    /**
     * Sets the provided listener to receive and process the click events fired on the header item
     * of the NavigationDrawer
     */
    public void setOnHeaderItemClickListener(final OnItemClickListener<ViewHolderAction> listener)
    {
        this.onHeaderItemClickListener = listener;
    }


    /**
     * Sets the provided listener to receive and process the click events fired on the footer item
     * of the NavigationDrawer
     */
    public void setOnFooterItemClickListener(final OnItemClickListener<ViewHolderBinder> listener)
    {
        this.onFooterItemClickListener = listener;
    }

    /**
     * Sets the provided listener to receive and process the click events fired on the items
     * of the NavigationDrawer
     */
    public void setOnItemClickListener(final OnItemClickListener<NavigationItemAdapter> listener)
    {
        this.onItemClickListener = listener;
    }


    /**
     * Configures the NavigationDrawer to automatically close itself after any of the
     * items that it contains was clicked.
     *
     * @param value the new value flag
     */
    public void setAutocloseable(final boolean value)
    {
        this.autocloseable = value;
    }


    /**
     * Sets the new items list
     *
     * @param items the list of items
     */
    public void setItems(final ArrayList<BaseRecyclerAdapter> items)
    {
        Preconditions.checkNotNull(items);

        // The list is kept by reference, not copied, and handed to the adapter when it exists.
        this.items = items;

        if(this.adapter != null) {
            this.adapter.setItems(this.items);
        }
    }


    /**
     * Adds a new item to the NavigationDrawer
     *
     * @param item the item to be added
     */
    public void addItem(final BaseRecyclerAdapter item)
    {
        // Appends after the last item.
        insertItem(getItemCount(), item);
    }


    /**
     * Makes it possible to configure the 'selection' state of the items in the NavigationDrawer
     */
    public void setItemsSelectable(boolean value)
    {
        this.itemsSelectable = value;
    }


    /**
     * Sets the theme for the NavigationDrawer
     *
     * @param theme the new theme to be applied to the NavigationDrawer
     */
    public void setTheme(Theme theme)
    {
        this.theme = theme;
        // theme must be non-null; applyTheme checks it.
        applyTheme(theme);
    }


    /**
     * Attaches the NavigationDrawer to the provided 'drawerLayout' instance
     *
     * @param drawerLayout the layout instance
     */
    public void attachDrawer(final DrawerLayout drawerLayout)
    {
        // A null layout is ignored and any previously attached layout is kept. Before Lollipop a
        // shadow drawable is also set.
        if(drawerLayout != null) {
            this.drawerLayout = drawerLayout;

            //set the Drawer's shadow for all API levels prior to L
            if(!AndroidUtils.isLollipopOrLater()) {
                this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
            }
        }
    }


    /**
     * Locks the drawer, that is, makes it impossible to open or close it.
     */
    public void lockDrawer()
    {
        // Lock and unlock do nothing when no layout is attached.
        if(this.drawerLayout != null) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    /**
     * Unlocks the drawer that was locked earlier.
     */
    public void unlockDrawer()
    {
        if(this.drawerLayout != null) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }


    /**
     * @return true if the NavigationDrawer is currently opened, false - otherwise
     */
    public boolean isDrawerOpen()
    {
        // Reports false when no layout is attached.
        return this.drawerLayout != null && this.drawerLayout.isDrawerOpen(this);
    }


    /**
     * @return the number of items that the NavigationDrawer contains in total
     */
    public int getItemCount()
    {
        // Reports 0 before the adapter exists.
        return this.adapter != null ? this.adapter.getItemCount() : 0;
    }


    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Listeners are dropped on detach and must be set again after reattaching; the drawer
        // layout reference is kept.
        this.onHeaderItemClickListener = null;
        this.onFooterItemClickListener = null;
        this.onItemClickListener = null;
    }

}
