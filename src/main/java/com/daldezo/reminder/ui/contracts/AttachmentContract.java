/*
 * Splits attachment handling into a view and a presenter. The presenter receives lifecycle,
 * removal, file-path and activity-result calls, and reaches the screen only through the view's
 * loading, toast, preview, finish and launch methods.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

/**
 * A contract interface describing and hiding away the implementation details
 * related to the reminder attachments
 */
public interface AttachmentContract
{
    
    interface AttachmentView
    {
        void showLoading();
        
        void hideLoading();
        
        void finishView();
        
        void showToast(final String name);
        
        void showPreview();
        
        String getFileName();
        
        Context getContext();
        
        /**
         * Has the same signature as Android's startActivityForResult, so an Activity or Fragment
         * that implements this view already provides it.
         */
        void startActivityForResult(final Intent intent, final int requestCode);
    }
    
    interface AttachmentPresenter
    {
    
        void onAttach();
        
        void onDetach();
        
        void onRemove();
        
        void onFileSelected(final String path);
        
        /**
         * Takes the same three values Android passes to a host's onActivityResult, including the
         * requestCode given to startActivityForResult, so the host can forward them unchanged.
         */
        void onActivityResult(final int requestCode, final int resultCode, final Intent data);
        
    }
    
}
