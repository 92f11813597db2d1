/*
 * Renders one theme preview tile: createViewHolder inflates a miniature screen with a toolbar, two
 * tabs, an action button and a name label, and bindTheme paints it with the Theme held by this
 * delegate. Unlike the other delegates, the colors come from the item's own theme rather than from
 * the style, so each tile previews its own theme. A selected flag kept on the delegate and set
 * through setSelected decides whether the overlay shows, and it must be set before binding to take
 * effect. The theme id serves as the key.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.listener.ItemClickListener;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;
import com.daldezo.reminder.ui.widget.SquareCardView;
import com.daldezo.reminder.util.AndroidUtils;

public class ThemeItemDelegate extends BaseRecyclerAdapter
                               implements KeyProvider
{
    
    private boolean selected = false;
    
    
    public ThemeItemDelegate(final Theme theme)
    {
        super(theme);
    }
    
    
    public ThemeItemViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final ItemStyle style)
    {
        final View view = layoutInflater.inflate(R.layout.theme_item_layout, parent, false);
        final ThemeItemViewHolder viewHolder = new ThemeItemViewHolder(view);
        
        viewHolder.cardView = (SquareCardView) view.findViewById(R.id.cardView);
        viewHolder.toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        viewHolder.menuButton = (ImageView) view.findViewById(R.id.menuBtnIv);
        viewHolder.searchButton = (ImageView) view.findViewById(R.id.searchBtnIv);
        viewHolder.titleView = (TextView) view.findViewById(R.id.titleTv);
        viewHolder.overlayView = view.findViewById(R.id.overlay);
        viewHolder.checkedIcon = (ImageView) view.findViewById(R.id.checkedIconIv);
        
        viewHolder.firstTab = (FrameLayout) view.findViewById(R.id.firstTab);
        viewHolder.secondTab = (FrameLayout) view.findViewById(R.id.secondTab);
        
        // Both tabs use the same child ids, so each placeholder and indicator is looked up inside
        // its own tab rather than on the whole view.
        viewHolder.firstPlaceholder = viewHolder.firstTab.findViewById(R.id.placeholderView);
        viewHolder.secondPlaceholder = viewHolder.secondTab.findViewById(R.id.placeholderView);
        
        viewHolder.firstIndicator = viewHolder.firstTab.findViewById(R.id.tabIndicatorView);
        // The first tab is fixed as the active one in the preview: its indicator shows and the
        // second's is hidden, set once per holder and not changed when binding.
        viewHolder.firstIndicator.setVisibility(View.VISIBLE);
        
        viewHolder.secondIndicator = viewHolder.secondTab.findViewById(R.id.tabIndicatorView);
        viewHolder.secondIndicator.setVisibility(View.GONE);
        
        viewHolder.actionButton = view.findViewById(R.id.actionButtonView);
    
        viewHolder.themeNameView = (TextView) view.findViewById(R.id.themeNameTv);
        
        return viewHolder;
    }
    
    
    /**
     * Returns this so the flag can be set inline while building a delegate; it changes only what
     * the next bind shows, not a holder that is already bound.
     */
    public ThemeItemDelegate setSelected(final boolean isSelected)
    {
        selected = isSelected;
        return ThemeItemDelegate.this;
    }
    
    
    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final ItemStyle style)
    {
        bindTheme(((ThemeItemViewHolder) viewHolder), style);
    }
    
    
    public void bindTheme(final ThemeItemViewHolder viewHolder, final ItemStyle style)
    {
        final Theme theme = (Theme) getItem();
        viewHolder.themeNameView.setText(theme.getName());
        
        // The overlay is shown or hidden on every bind so a recycled holder does not keep another
        // tile's selection.
        if(isSelected()) {
            viewHolder.overlayView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlayView.setVisibility(View.GONE);
        }
        
        // Colors come from this item's theme, not from the style, and are reapplied on each bind
        // because a recycled holder may have shown another theme.
        viewHolder.applyTheme(theme);
    }
    
    
    public void setClickListener(final ThemeItemViewHolder viewHolder, final OnItemClickListener<ThemeItemDelegate> clickListener)
    {
        viewHolder.itemView.setOnClickListener(new ItemClickListener<>(ThemeItemDelegate.this,
                                                                       0,
                                                                       clickListener));
    }
    
    
    @Override
    public int getLayoutResId()
    {
        return R.layout.theme_item_layout;
    }
    
    
    /**
     * Returns the typed holder from createViewHolder as a plain RecyclerView.ViewHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final ItemStyle style)
    {
        return createViewHolder(parent, layoutInflater, style);
    }
    
    
    public boolean isSelected()
    {
        return selected;
    }
    
    
    @Override
    public Object getKey()
    {
        return getThemeId();
    }
    
    
    public Integer getThemeId()
    {
        return ((Theme) getItem()).getId();
    }
    
    
    public static class ThemeItemViewHolder extends BaseViewHolder
    {
        
        public SquareCardView cardView;
        
        public RelativeLayout toolbar;
        public ImageView menuButton;
        public ImageView searchButton;
        public TextView titleView;
        
        public View overlayView;
        public ImageView checkedIcon;
        
        public FrameLayout firstTab;
        public FrameLayout secondTab;
        
        public View firstPlaceholder;
        public View secondPlaceholder;
    
        public View firstIndicator;
        public View secondIndicator;
    
        public View actionButton;
        
        public TextView themeNameView;
        
        
        public ThemeItemViewHolder(final View view)
        {
            super(view);
        }
        
        
        public void applyTheme(final Theme theme)
        {
            cardView.setCardBackgroundColor(theme.getBackground().getColor());
    
            // The action button's current background is tinted with the theme's secondary color
            // and set back, and that tinted drawable stays as its background for later binds.
            AndroidUtils.setBackgroundCompat(actionButton, AndroidUtils.tintDrawable(actionButton.getBackground(), theme.getSecondary().getColor()));
            
            ViewBinder.applyViewBackground(toolbar, theme);
            ViewBinder.applyTextColors(titleView, theme);
            ViewBinder.applyImageTint(menuButton, theme);
            ViewBinder.applyImageTint(searchButton, theme);
            
            // The first tab's placeholder and indicator and the second tab's placeholder take the
            // secondary background; the second tab's indicator is left untinted here.
            ViewBinder.applyViewSecondaryBackground(firstPlaceholder, theme);
            ViewBinder.applyViewSecondaryBackground(firstIndicator, theme);
            ViewBinder.applyViewSecondaryBackground(secondPlaceholder, theme);
            
            // The name label is always opaque white, whatever the theme.
            themeNameView.setTextColor(0xFFFFFFFF);
        }
        
    }
    
}
