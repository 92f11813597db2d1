/*
 * Turns the email, phone and URL matches stored in a task's schedule into clickable, bold-italic
 * spans over the task title and shows the result in a TextView. linkify builds the spannable text,
 * applySpan marks one match's range with two spans, and createClickSpan supplies the span that
 * sets the link color and underline and starts the matching action on tap.
 */
package com.daldezo.reminder.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.linkify.model.EmailMatch;
import com.daldezo.reminder.linkify.model.Match;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.linkify.model.UrlMatch;

public class TextLinkifier
{


    /**
     * A tap sends an email to the address, dials the number from getNumber rather than the
     * formatted one, or opens the URL, depending on the match type; other Match types do nothing.
     */
    private static ClickableSpan createClickSpan(final Context context, final Match match, final int color)
    {

        return new ClickableSpan() {

            @Override
            public void onClick(View widget)
            {

                if(match instanceof EmailMatch) {
                    AndroidUtils.sendEmail(context, ((EmailMatch) match).getAddress());
                } else if(match instanceof PhoneMatch) {
                    AndroidUtils.dialNumber(context, ((PhoneMatch) match).getNumber());
                } else if(match instanceof UrlMatch) {
                    AndroidUtils.openUrl(context, ((UrlMatch) match).getUrl());
                }

            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // super runs first so that the given color and forced underline override the
                // default link styling.
                super.updateDrawState(ds);

                ds.setColor(color);
                ds.setUnderlineText(true);
            }

        };

    }

    private static void applySpan(TextView target, SpannableString spannable, Match match, int color)
    {
        // Both spans cover indices[0] inclusive to indices[1] exclusive, so the indices must lie
        // within the title or setSpan throws. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge out of the link.
        spannable.setSpan(createClickSpan(target.getContext(), match, color), match.getIndices()[0], match.getIndices()[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), match.getIndices()[0], match.getIndices()[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Does nothing, leaving the view's text as it is, unless the task, a non-empty title, a
     * schedule and the view are all present. A ClickableSpan only reacts to taps when the TextView
     * has a movement method such as LinkMovementMethod, and this method does not set one.
     */
    public static void linkify(ReminderTask reminderTask, TextView target, int color)
    {

        if(reminderTask != null && !TextUtils.isEmpty(reminderTask.getTitle()) && reminderTask.hasSchedule() && target != null) {
            final SpannableString spannable = new SpannableString(reminderTask.getTitle());

            if(reminderTask.getSchedule().hasEmails()) {

                for(EmailMatch match : reminderTask.getSchedule().getEmails()) {
                    applySpan(target, spannable, match, color);
                }

            }

            if(reminderTask.getSchedule().hasPhoneNumbers()) {

                for(PhoneMatch match : reminderTask.getSchedule().getPhoneNumbers()) {
                    applySpan(target, spannable, match, color);
                }

            }

            if(reminderTask.getSchedule().hasUrls()) {

                for(UrlMatch match : reminderTask.getSchedule().getUrls()) {
                    applySpan(target, spannable, match, color);
                }

            }

            target.setText(spannable);
        }

    }


}
