/*
 * Splits category picking into a view and a presenter. The view lists, shows, removes and reports
 * the current category; the presenter is started, told of each selection and asked to apply it.
 */
package com.daldezo.reminder.ui.contracts;

import com.daldezo.reminder.adapter.item.ThemeItemDelegate;

import java.util.ArrayList;

/**
 * A contract interface for the TheReminder-Category-FeatureSet
 */
public interface CategoryContract
{
    
    interface CategoryView
    {
        /**
         * Takes an ArrayList rather than a List, so callers must pass that concrete type.
         */
        void showCategories(final ArrayList<ThemeItemDelegate> categories);
    
        void showCategory(final ThemeItemDelegate category);
    
        void removeCategory(final ThemeItemDelegate category);
    
        void showLoading();
    
        void hideLoading();
    
        ThemeItemDelegate getCategory();
    
        boolean isEmpty();
        
    }
    
    interface CategoryPresenter
    {
        void onStart();
        
        void onCategorySelected(final ThemeItemDelegate category);
        
        void applySelection();
    
    }
    
}
