/*
 * Gathers what a task row needs to draw itself: two pixel sizes from dimension resources, four
 * small icons tinted with the theme's text-palette hint colour, a pair of favourite icons and an
 * enabled flag. newInstance fills each of these fields except the flag once from the given context
 * and settings. The setters return this for chaining, and the getters at the end expose the same
 * drawables under row-oriented names.
 */
package com.daldezo.reminder.adapter.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.palette.ColorQuad;
import com.daldezo.reminder.util.AndroidUtils;

public class TaskStyle extends ItemStyle {
	
	/**
	 * Both sizes stay 0 until newInstance or a setter sets them.
	 */
	private int drawablePadding = 0;
	private int subtitleHeight = 0;

	private Drawable queryIcon = null;
	private Drawable eventIcon = null;
	private Drawable autorenewIcon = null;
	private Drawable moreIcon = null;

	private Drawable[] favoriteIcons = null;
	
	/**
	 * Starts true; newInstance leaves it unchanged.
	 */
	private boolean enabled = true;
	
	
	public static TaskStyle newInstance(Context context, ReminderSettings settings) {
		// settings is dereferenced here, before init, so a null settings throws at once.
		ColorQuad defaultPallete = settings.getTheme().getTextPalette();

		TaskStyle taskStyle =  new TaskStyle();
		init(context, taskStyle, settings);

		taskStyle.setDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.card_text_view_drawable_padding)); // sets the drawable padding
		taskStyle.setSubtitleHeight(context.getResources().getDimensionPixelSize(R.dimen.subtitle_height)); // sets the subtitle height
		taskStyle.setQueryIcon(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_query_builder_grey600_18dp, defaultPallete.getHintColor())); // sets the query icon
		taskStyle.setEventIcon(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_event_grey600_18dp, defaultPallete.getHintColor())); // sets the event icon
		taskStyle.setAutorenewIcon(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_autorenew_grey600_18dp, defaultPallete.getHintColor())); // sets the autorenew icon
		taskStyle.setMoreIcon(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_more_vert_grey600_18dp, defaultPallete.getHintColor())); // sets the more icon
		
		// Both entries use the same grade icon: index 0 tinted with the hint colour, index 1 with
		// colorFavoritedDark.
		taskStyle.setFavoriteIcons(new Drawable[] { 
			AndroidUtils.getTintedDrawable(context, R.mipmap.ic_grade_grey600_18dp, defaultPallete.getHintColor()), // normal icon
			AndroidUtils.getTintedDrawable(context, R.mipmap.ic_grade_grey600_18dp, ContextCompat.getColor(context, R.color.colorFavoritedDark)) // highlighted icon
		});


		return taskStyle; // returning the result
	}
	
	
	public TaskStyle setDrawablePadding(int drawablePadding) {
		this.drawablePadding = drawablePadding;
		return this;
	}
	
	public TaskStyle setSubtitleHeight(int subtitleHeight) {
		this.subtitleHeight = subtitleHeight;
		return this;
	}
	
	public TaskStyle setQueryIcon(Drawable queryIcon) {
		this.queryIcon = queryIcon;
		return this;
	}
	
	public Drawable getQueryIcon() {
		return queryIcon;
	}
	
	public TaskStyle setEventIcon(Drawable eventIcon) {
		this.eventIcon = eventIcon;
		return this;
	}
	
	public Drawable getEventIcon() {
		return		eventIcon;
	}
	
	public TaskStyle setAutorenewIcon(Drawable autorenewIcon) {
		this.autorenewIcon = autorenewIcon;
		return this;
	}
	
	public Drawable getAutorenewIcon() {
		return autorenewIcon;
	}
	
	public TaskStyle setMoreIcon(Drawable moreIcon) {
		this.moreIcon = moreIcon;
		return  this;
	}
	
	public Drawable getMoreIcon() {
		return moreIcon;
	}
	
	public TaskStyle setFavoriteIcons(Drawable[] favoriteIcons) {
		this.favoriteIcons = favoriteIcons;
		return this;
	}
	
	/**
	 * Returns the stored array itself, so changing its elements changes this style.
	 */
	public Drawable[] getFavoriteIcons() {
		return favoriteIcons;
	}
	
	public TaskStyle setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Aliases: time maps to the query icon, date to the event icon, repeat to the autorenew icon,
	 * favourites to the favourite pair and options to the more icon.
	 */
	public Drawable getTimeDrawable() { return getQueryIcon(); }
	public Drawable getDateDrawable() { return getEventIcon(); }
	public Drawable getRepeatDrawable() { return getAutorenewIcon(); }
	public Drawable[] getFavoriteDrawables() { return getFavoriteIcons(); }
	public Drawable getOptionsDrawable() { return getMoreIcon(); }
	
}
