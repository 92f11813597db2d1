/*
 * Renders one reminder task card: createViewHolder inflates the card layout, caches its views,
 * sets up the content container and applies the theme once, and bindTask then fills the title,
 * marker, time, date, repetition text, archive state and button icons from the ReminderTask. Four
 * setters attach click, long-click, options and favorite handlers, each reporting this delegate to
 * its listener. The task id serves as the key and the alert time as the value from get(). The
 * overrides taking an ItemStyle cast it to TaskStyle, which callers must supply.
 */
package com.daldezo.reminder.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.listener.ItemClickListener;
import com.daldezo.reminder.adapter.listener.ItemLongClickListener;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.sorting.Provider;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.adapter.style.TaskStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.listeners.OnItemLongClickListener;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.CardBinder;
import com.daldezo.reminder.theme.ThemeBinder.DrawableFactory;
import com.daldezo.reminder.ui.helpers.TextLinkifier;
import com.daldezo.reminder.ui.widget.MarkerView;
import com.daldezo.reminder.ui.widget.TaskContentContainer;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;

public class TaskItemDelegate extends BaseRecyclerAdapter
                              implements KeyProvider, Provider
{

    public TaskItemDelegate(final ReminderTask item)
    {
        super(item);
    }

    public TaskItemViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final TaskStyle style)
    {
        final ReminderSettings settings = style.getSettings();
        final Theme theme = settings.getTheme();
        final Context context = parent.getContext();

        final View view = layoutInflater.inflate(R.layout.task_item_layout, parent, false);
        final TaskItemViewHolder viewHolder = new TaskItemViewHolder(view);

        viewHolder.contentContainer = (TaskContentContainer) view.findViewById(R.id.contentWrapperRl);
        // The container's colors and corner radius are fixed here once per holder, from the theme
        // current at creation time.
        viewHolder.contentContainer.setShouldReflectTouches(false);
        viewHolder.contentContainer.setColors(Color.TRANSPARENT, theme.getSurface().getName());
        viewHolder.contentContainer.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.card_corner_radius));

        // Only on API levels below Lollipop does the container receive a state background built
        // from the theme; on newer versions it keeps the layout's background.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AndroidUtils.setBackgroundCompat(viewHolder.contentContainer, DrawableFactory.createStateButtonBackground(context, theme));
        }

        viewHolder.cardView = (CardView) view.findViewById(R.id.cardView);
        viewHolder.titleView = (TextView) view.findViewById(R.id.titleTv);
        // LinkMovementMethod lets links that TextLinkifier adds to the title be tapped; without it
        // the link spans would show but not respond.
        viewHolder.titleView.setMovementMethod(LinkMovementMethod.getInstance());

        viewHolder.markerView = (MarkerView) view.findViewById(R.id.markerView);

        viewHolder.timeView = (TextView) view.findViewById(R.id.timeTv);
        viewHolder.dateView = (TextView) view.findViewById(R.id.dateTv);
        viewHolder.repeatCountView = (TextView) view.findViewById(R.id.repeatCountTv);
        viewHolder.optionsButton = (ImageButton) view.findViewById(R.id.optionsImgBtn);
        viewHolder.favoriteButton = (ImageButton) view.findViewById(R.id.favoriteImgBtn);

        // Card and text colors are applied only at creation; bindTask does not reapply them, so a
        // holder keeps the theme it was created with.
        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final ItemStyle style)
    {
        bindTask((TaskItemViewHolder) viewHolder, (TaskStyle) style);
    }

    public void bindTask(final TaskItemViewHolder viewHolder, final TaskStyle style)
    {
        final Context context = viewHolder.itemView.getContext();
        final ReminderSettings settings = style.getSettings();
        final Theme theme = settings.getTheme();
        final ReminderTask task = (ReminderTask) getItem();

        viewHolder.titleView.setText(task.getTitle());
        // Font size comes from settings in sp units, so it also scales with the system font scale.
        viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getFontSize());
        viewHolder.titleView.setEnabled(style.isEnabled());
        // Linkify runs after setText so it works on the current title, and it is passed the theme
        // background's primary color.
        TextLinkifier.linkify(task, viewHolder.titleView, theme.getBackground().getPrimary());

        // Without a marker color the marker is hidden with GONE, so a recycled holder does not
        // show the previous task's marker.
        if(task.hasMarkerColor()) {
            viewHolder.markerView.setColor(task.getMarkerColor());
            viewHolder.markerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.markerView.setVisibility(View.GONE);
        }

        // Done tasks have their title at half opacity and others at full; both cases are set
        // because holders are recycled.
        viewHolder.titleView.setAlpha(task.isDone() ? 0.5f : 1.0f);

        // The formatter is fetched on each bind for the context's current locale.
        final DateFormatter formatter = DateFormatter.getInstance(AndroidUtils.getLocale(context));

        viewHolder.timeView.setText(formatter.formatTime(context, task.getAlertTime()));
        AndroidUtils.setStartDrawable(viewHolder.timeView, style.getTimeDrawable());

        // The date follows the user's date format and shows the weekday only when the settings
        // enable it; both the time and the date come from getAlertTime().
        viewHolder.dateView.setText(formatter.formatDateWithWeekday(settings.getDateFormat(), settings.isWeekdayVisible(), task.getAlertTime()));
        AndroidUtils.setStartDrawable(viewHolder.dateView, style.getDateDrawable());

        viewHolder.repeatCountView.setText(ReminderTask.getRepetitionPolicyName(context, task.getRepetitionPolicy()));
        AndroidUtils.setStartDrawable(viewHolder.repeatCountView, style.getRepeatDrawable());

        // Archived tasks render the container in its selected state.
        viewHolder.contentContainer.setContainerSelected(task.isArchived());

        // getFavoriteDrawables() must hold at least two entries: index 1 is the favorited icon and
        // index 0 the plain one.
        if(task.isFavorited()) {
            viewHolder.favoriteButton.setImageDrawable(style.getFavoriteDrawables()[1]);
        } else {
            viewHolder.favoriteButton.setImageDrawable(style.getFavoriteDrawables()[0]);
        }

        viewHolder.optionsButton.setImageDrawable(style.getOptionsDrawable());
    }

    public void setClickListener(final TaskItemViewHolder viewHolder, final OnItemClickListener<TaskItemDelegate> clickListener)
    {
        // Clicks and long clicks are taken on the content container rather than on itemView; each
        // wrapper reports this delegate to the given listener.
        viewHolder.contentContainer.setOnClickListener(new ItemClickListener<>(TaskItemDelegate.this,
                                                                               0,
                                                                               clickListener));
    }

    public void setLongClickListener(final TaskItemViewHolder viewHolder, final OnItemLongClickListener<TaskItemDelegate> longClickListener)
    {
        viewHolder.contentContainer.setOnLongClickListener(new ItemLongClickListener<>(TaskItemDelegate.this,
                                                                                       0,
                                                                                       longClickListener));
    }

    public void setOptionsClickListener(final TaskItemViewHolder viewHolder, final OnItemClickListener<TaskItemDelegate> optionsClickListener)
    {
        viewHolder.optionsButton.setOnClickListener(new ItemClickListener<>(TaskItemDelegate.this,
                                                                            0,
                                                                            optionsClickListener));
    }

    public void setFavoriteClickListener(final TaskItemViewHolder viewHolder, final OnItemClickListener<TaskItemDelegate> favoriteClickListener)
    {
        viewHolder.favoriteButton.setOnClickListener(new ItemClickListener<>(TaskItemDelegate.this,
                                                                             0,
                                                                             favoriteClickListener));
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.task_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final ItemStyle style)
    {
        return createViewHolder(parent, layoutInflater, ((TaskStyle) style));
    }

    @Override
    public Object getKey()
    {
        return getTaskId();
    }

    public Integer getTaskId()
    {
        return ((ReminderTask) getItem()).getTaskId();
    }

    @Override
    public Object get()
    {
        // get() returns the alert time, the same Long value used for the date and time labels.
        return getTimestamp();
    }

    public Long getTimestamp()
    {
        return ((ReminderTask) getItem()).getAlertTime();
    }

    public static class TaskItemViewHolder extends BaseViewHolder
    {

        // region Fields
        public CardView cardView;

        public TaskContentContainer contentContainer;
        public MarkerView markerView;

        public TextView titleView;

        public TextView timeView;
        public TextView dateView;
        public TextView repeatCountView;

        public ImageButton optionsButton;
        public ImageButton favoriteButton;
        // endregion

        public TaskItemViewHolder(final View view)
        {
            super(view);
        }

        /**
         * The time, date and repeat labels take both text and background colors from the card
         * theme, while the title takes only a text color.
         */
        public void applyTheme(final Theme theme)
        {
            CardBinder.applyCardViewBackground(cardView, theme);
            CardBinder.applyCardTextColor(titleView, theme);
            CardBinder.applyCardTextAndBackground(timeView, theme);
            CardBinder.applyCardTextAndBackground(dateView, theme);
            CardBinder.applyCardTextAndBackground(repeatCountView, theme);
        }

    }

}
