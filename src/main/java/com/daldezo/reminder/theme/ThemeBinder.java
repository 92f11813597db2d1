/*
 * Applies theme palette colors to Android views, widgets and dialogs, and builds the tinted
 * drawables some of them need. Most public methods come as a pair: one overload takes a specific
 * palette object (ColorQuintet, ColorHexad, ColorQuad, ThemeColorSet and so on) and does the work,
 * and a Theme overload picks one palette from the theme and delegates to it. The nested binders
 * group these pairs by screen area: general views, list items, cards and dialogs. DrawableFactory
 * builds backgrounds for several of those binders. Every method is static and keeps no state
 * between calls.
 */
package com.daldezo.reminder.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldezo.dialog.ActionPickerDialog;
import com.daldezo.reminder.R;
import com.daldezo.reminder.palette.ColorHexad;
import com.daldezo.reminder.palette.ColorPair;
import com.daldezo.reminder.palette.ColorPentad;
import com.daldezo.reminder.palette.ColorQuad;
import com.daldezo.reminder.palette.ColorQuad2;
import com.daldezo.reminder.palette.ColorQuintet;
import com.daldezo.reminder.palette.ColorTriad;
import com.daldezo.reminder.palette.ColorTriple;
import com.daldezo.reminder.palette.ThemeColorSet;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.ui.widget.EmptyView;
import com.daldezo.reminder.ui.widget.SelectionBar;
import com.daldezo.reminder.ui.widget.SyncButton;
import com.daldezo.widget.ColorItemPopup;

/**
 * Stateless holder for the top-level binding helpers; the nested classes reuse
 * applyCompoundDrawableTint and call into DrawableFactory.
 */
public final class ThemeBinder {
	
	public static void applySnackbarColors(final Snackbar snackbar, final ThemeColorSet colorSet) {
		// Only the action text color is changed, using the color set's hint color; the snackbar's
		// background and message text keep their current colors.
		snackbar.setActionTextColor(colorSet.getHintColor());
	}
	
	public static void applySnackbarColors(final Snackbar snackbar, final Theme theme) {
		applySnackbarColors(snackbar, theme.getColorSet());
	}
	
	public static void applyTabLayoutColors(final TabLayout tabLayout, final Theme theme) {
		// The same text color is passed for both the normal and the selected state, so selected
		// and unselected tabs differ only by the indicator drawn under them.
		tabLayout.setTabTextColors(theme.getPrimaryColors().getTextColor(), theme.getPrimaryColors().getTextColor());
		tabLayout.setSelectedTabIndicatorColor(theme.getColorSet().getIndicatorColor());
		tabLayout.setBackgroundColor(theme.getPrimaryColors().getBackgroundColor());
	}
	
	/**
	 * Builds separate checked and unchecked tint lists for the thumb and the track, then swaps
	 * wrapped, tinted copies of both drawables back into the switch.
	 */
	public static void applySwitchColors(final SwitchCompat toggle, final ColorQuad2 colorQuad) {
		// Creating the colors for the "thumb" view of the switch
		final int thumbUncheckedColor = colorQuad.getThumbUncheckedColor();
		final int thumbCheckedColor = colorQuad.getThumbCheckedColor();
		
		// Creating the colors for the "track" view of the switch
		final int trackUncheckedColor = AndroidUtils.withAlpha(colorQuad.getTrackUncheckedColor(), 0.5f);
		final int trackCheckedColor = AndroidUtils.withAlpha(colorQuad.getTrackCheckedColor(), 0.5f);
		
		// Creating the color state lists for the "thumb" and the "track" views of the switch
		final int[][] states = new int[][] {
				new int[]{-android.R.attr.state_checked},
				new int[]{android.R.attr.state_checked}
		};

		final int[] thumbColors = new int[]{
				thumbUncheckedColor,
				thumbCheckedColor
		};

		final int[] trackColors = new int[]{
				trackUncheckedColor,
				trackCheckedColor
		};

		final ColorStateList thumbColorStateList = new ColorStateList(states, thumbColors);
		final ColorStateList trackColorStateList = new ColorStateList(states, trackColors);
		
		// Applying the colors...
		
		final Drawable thumbDrawable = DrawableCompat.wrap(toggle.getThumbDrawable());
		DrawableCompat.setTintList(thumbDrawable, thumbColorStateList);
		toggle.setThumbDrawable(thumbDrawable);
		final Drawable trackDrawable = DrawableCompat.wrap(toggle.getTrackDrawable());
		DrawableCompat.setTintList(trackDrawable, trackColorStateList);
		toggle.setTrackDrawable(trackDrawable);
	}
	
	public static void applySwitchColors(final SwitchCompat toggle, final Theme theme) {
		applySwitchColors(toggle, theme.getSwitchColors());
	}
	
	public static void applyProgressBarColor(final ProgressBar progressBar, final ThemeColorSet colorSet) {
		// Only the indeterminate drawable is filtered, so determinate progress keeps its own
		// colors. SRC_ATOP keeps the drawable's own alpha shape and paints the hint color over it.
		progressBar.getIndeterminateDrawable().setColorFilter(colorSet.getHintColor(), PorterDuff.Mode.SRC_ATOP);
	}
	
	public static void applyProgressBarColor(final ProgressBar progressBar, final Theme theme) {
		applyProgressBarColor(progressBar, theme.getColorSet());
	}
	
	/**
	 * Recolors the left, top, right and bottom icons of a TextView with one color and sets them
	 * back on the view.
	 */
	public static void applyCompoundDrawableTint(final TextView textView, final int color) {
		final Drawable[] drawables = textView.getCompoundDrawables();
		
		// tintDrawables replaces the array slots in place, which is why this same array is passed
		// back to setCompoundDrawables afterwards, in left, top, right, bottom order.
		tintDrawables(drawables, color);
		
		textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
	
	public static void tintDrawables(final Drawable[] drawables, final int color) {
		for(int i = 0, count = drawables.length; i < count; i++) {
			// Null slots are skipped rather than tinted. For example, a view with only a left icon
			// gets index 0 replaced while indexes 1 to 3 stay null.
			if(drawables[i] != null) {
				drawables[i] = AndroidUtils.tintDrawable(drawables[i], color);
			}
		}
	}
	
	/**
	 * Binders for general screen widgets. The Secondary, Tertiary, Quaternary and Quinary groups
	 * below are Theme-only entry points that each route to a different palette slot.
	 */
	public static final class ViewBinder {
		
		public static void applyFabColors(final FloatingActionButton fab, final ColorTriad colors) {
			// ColorStateList.valueOf gives a single color for every state; the pressed look comes
			// only from the ripple color set next.
			fab.setBackgroundTintList(ColorStateList.valueOf(colors.getBackgroundColor()));
			fab.setRippleColor(colors.getPressedColor());
			
			// The icon is tinted only when the button has one, so a FAB without an image keeps no
			// image.
			if(fab.getDrawable() != null) {
				fab.setImageDrawable(AndroidUtils.tintDrawable(fab.getDrawable(), colors.getForegroundColor()));
			}
		}
		
		public static void applyFabColors(final FloatingActionButton fab, final Theme theme) {
			applyFabColors(fab, theme.getFabColors());
		}
		
		/**
		 * Reads the border color of the color set, while the Theme overload of this name reads the
		 * primary colors' background through applyCardBackground.
		 */
		public static void applyViewBackground(final View view, final ThemeColorSet colorSet) {
			view.setBackgroundColor(colorSet.getBorderColor());
		}
		
		public static void applyCardBackground(final View view, final ColorQuintet colorQuintet) {
			// A CardView paints through its own card background, so setCardBackgroundColor changes
			// the fill while keeping the card's shape and elevation. Any other view gets a plain
			// background color.
			if(view instanceof CardView) {
				((CardView)view).setCardBackgroundColor(colorQuintet.getBackgroundColor());
			}else {
				view.setBackgroundColor(colorQuintet.getBackgroundColor());
			}
		}
		
		public static void applyViewBackground(final View view, final Theme theme) {
			applyCardBackground(view, theme.getPrimaryColors());
		}
		
		/**
		 * Text and compound icons share the foreground color. The background becomes a state list
		 * whose pressed and selected states use the pressed color.
		 */
		public static void applyButtonColors(final Button button, final ColorTriad colors) {
			button.setTextColor(colors.getForegroundColor());
			applyCompoundDrawableTint(button, colors.getForegroundColor());
			AndroidUtils.setBackgroundCompat(button, DrawableFactory.createStateButtonBackground(button.getContext(), colors));
		}
		
		public static void applyButtonColors(final Button button, final Theme theme) {
			applyButtonColors(button, theme.getButtonColors());
		}
		
		public static void applyImageTint(final ImageView imageView, final ThemeColorSet colorSet) {
			// Each applyImageTint overload tints with a different slot: the color set's selected
			// color here, and the quintet's text color below, which the Theme overload uses
			// through the primary colors.
			imageView.setImageDrawable(AndroidUtils.tintDrawable(imageView.getDrawable(), colorSet.getSelectedColor()));
		}

		public static void applyImageTint(final ImageView imageView, final ColorQuintet colorQuintet) {
			imageView.setImageDrawable(AndroidUtils.tintDrawable(imageView.getDrawable(), colorQuintet.getTextColor()));
		}

		public static void applyImageTint(final ImageView imageView, final Theme theme) {
			applyImageTint(imageView, theme.getPrimaryColors());
		}
		
		public static void applyTextColors(final TextView textView, final ThemeColorSet colorSet) {
			// Text and hint get the same selected color, so hint text looks like entered text on
			// views bound through this overload.
			textView.setTextColor(colorSet.getSelectedColor());
			textView.setHintTextColor(colorSet.getSelectedColor());
		}

		public static void applyTextColor(final TextView textView, final ColorTriple colorTriple) {
			textView.setTextColor(colorTriple.getPrimaryColor());
		}

		public static void applyTextColors(final TextView textView, final ColorQuintet colorQuintet) {
			textView.setTextColor(colorQuintet.getTextColor());
			textView.setHintTextColor(colorQuintet.getSecondaryColor());

			// For an EditText, the cursor color also follows the text color, so the cursor matches
			// what the user types.
			if(textView instanceof EditText) {
				AndroidUtils.setCursorColor(((EditText)textView), colorQuintet.getTextColor());
			}
		}
		
		public static void applyTextColors(final TextView textView, final Theme theme) {
			applyTextColors(textView, theme.getPrimaryColors());
		}

		public static void applyHintColors(final ColorItemPopup popup, final ColorPair colors) {
			// Sets both of the popup's colors from one pair; the Theme overload takes the pair
			// from the theme's popup colors.
			popup.setPrimaryColor(colors.getPrimaryColor());
			popup.setSecondaryColor(colors.getSecondaryColor());
		}
		
		public static void applyHintColors(final ColorItemPopup popup, final Theme theme) {
			applyHintColors(popup, theme.getPopupColors());
		}
		
		public static void applyEmptyViewColor(final EmptyView emptyView, final ThemeColorSet colorSet) {
			// The empty-state text uses the color set's selected color, the same slot
			// applyTextColors(TextView, ThemeColorSet) uses.
			emptyView.setTextColor(colorSet.getSelectedColor());
		}
		
		public static void applyEmptyViewColor(final EmptyView emptyView, final Theme theme) {
			applyEmptyViewColor(emptyView, theme.getColorSet());
		}
		
		public static void applySelectionBarColors(final SelectionBar selectionBar, final ColorQuintet colorQuintet) {
			// The selection bar takes its text and background from the same primary quintet as
			// ordinary text and backgrounds, so it matches the screen around it.
			selectionBar.setTextColor(colorQuintet.getTextColor());
			selectionBar.setBackgroundColor(colorQuintet.getBackgroundColor());
		}
		
		public static void applySelectionBarColors(final SelectionBar selectionBar, final Theme theme) {
			applySelectionBarColors(selectionBar, theme.getPrimaryColors());
		}
		
		public static void applySyncButtonColors(final SyncButton syncButton, final ColorQuintet colorQuintet) {
			// The sync button's primary color comes from the quintet's background color, and its
			// primary text color from the quintet's text color.
			syncButton.setPrimaryColor(colorQuintet.getBackgroundColor());
			syncButton.setPrimaryTextColor(colorQuintet.getTextColor());
		}
		
		public static void applySyncButtonColors(final SyncButton syncButton, final Theme theme) {
			applySyncButtonColors(syncButton, theme.getPrimaryColors());
		}
		
		// <==================== SECONDARY VARIANTS FOR APPLYING THE COLORS ====================>
		
		public static void applyViewSecondaryBackground(final View view, final ColorQuintet colorQuintet) {
			// Uses the quintet's secondary color, the same slot applyTextColors(TextView,
			// ColorQuintet) uses for hint text.
			view.setBackgroundColor(colorQuintet.getSecondaryColor());
		}
		
		public static void applyViewSecondaryBackground(final View view, final Theme theme) {
			applyViewSecondaryBackground(view, theme.getPrimaryColors());
		}
		
		public static void applyImageSecondaryTint(final ImageView imageView, final Theme theme) {
			// Routes to the ThemeColorSet overload, so the image is tinted with the color set's
			// selected color rather than a primary color.
			applyImageTint(imageView, theme.getColorSet());
		}
		
		public static void applyTextSecondaryColor(final TextView textView, final ColorTriple colorTriple) {
			// The ColorTriple overload sets the triple's secondary color, while the Theme overload
			// below sets text and hint to the color set's selected color instead; the two
			// overloads of this name therefore read different palettes.
			textView.setTextColor(colorTriple.getSecondaryColor());
		}

		public static void applyTextSecondaryColor(final TextView textView, final Theme theme) {
			applyTextColors(textView, theme.getColorSet());
		}
		
		// <==================== TERTIARY VARIANTS FOR APPLYING THE COLORS ====================>
		
		public static void applyTextTertiaryColor(final TextView textView, final ColorTriple colorTriple) {
			textView.setTextColor(colorTriple.getTertiaryColor());
		}

		public static void applyTextTertiaryColor(final TextView textView, final Theme theme) {
			// The Theme overload for the tertiary level sets the text colors' primary color; the
			// triple's own tertiary color is used by applyTextQuinaryColor.
			applyTextColor(textView, theme.getTextColors());
		}
		
		public static void applyViewTertiaryBackground(final View view, final Theme theme) {
			// Routes to the ThemeColorSet overload, so the background becomes the color set's
			// border color.
			applyViewBackground(view, theme.getColorSet());
		}
		
		// <==================== QUATERNARY VARIANTS FOR APPLYING THE COLORS ====================>
		
		public static void applyTextQuaternaryColor(final TextView textView, final Theme theme) {
			// Sets the secondary color of the theme's text color triple.
			applyTextSecondaryColor(textView, theme.getTextColors());
		}
		
		// <==================== QUINARY VARIANTS FOR APPLYING THE COLORS ====================>
		
		public static void applyTextQuinaryColor(final TextView textView, final Theme theme) {
			// Sets the tertiary color of the theme's text color triple, the last slot of that
			// triple.
			applyTextTertiaryColor(textView, theme.getTextColors());
		}
		
		// <====================================================================================>
	}
	
	/**
	 * Binders for list item views; every method here reads from the theme's item colors, a
	 * ColorHexad.
	 */
	public static final class ItemBinder {
		
		public static void applyItemBackground(final View view, final ColorHexad colors) {
			// An ImageView has its drawable tinted with the background color instead of getting a
			// background; if it has no drawable, nothing changes. Any other view gets the color as
			// a plain background.
			if(view instanceof ImageView) {
				final ImageView imageView = ((ImageView)view);
				
				if(imageView.getDrawable() != null) {
					imageView.setImageDrawable(AndroidUtils.tintDrawable(imageView.getDrawable(), colors.getBackgroundColor()));
				}
			}else {
				view.setBackgroundColor(colors.getBackgroundColor());
			}
		}
		
		public static void applyItemBackground(final View view, final Theme theme) {
			applyItemBackground(view, theme.getItemColors());
		}
		
		public static void applyItemImageTint(final ImageView imageView, final ColorHexad colors) {
			// Uses the hexad's icon color, which is a separate slot from the background color used
			// for images in applyItemBackground.
			imageView.setImageDrawable(AndroidUtils.tintDrawable(imageView.getDrawable(), colors.getIconColor()));
		}
		
		public static void applyItemImageTint(final ImageView imageView, final Theme theme) {
			applyItemImageTint(imageView, theme.getItemColors());
		}
		
		public static void applyItemTextColor(final TextView textView, final ColorHexad colors) {
			textView.setTextColor(colors.getTextColor());
		}
		
		public static void applyItemTextColor(final TextView textView, final Theme theme) {
			applyItemTextColor(textView, theme.getItemColors());
		}
		
		public static void applyItemTextAndBackground(final TextView textView, final ColorHexad colors) {
			// Sets the count text color and a rounded count background built from the count
			// background color, so the two stay paired.
			textView.setTextColor(colors.getCountTextColor());
			AndroidUtils.setBackgroundCompat(textView, DrawableFactory.createCountBackground(textView.getContext(), colors));
		}
		
		public static void applyItemTextAndBackground(final TextView textView, final Theme theme) {
			applyItemTextAndBackground(textView, theme.getItemColors());
		}
	}
	
	/**
	 * Binders for card views; every Theme overload here reads the theme's card colors, a
	 * ColorQuad.
	 */
	public static final class CardBinder {
		
		public static void applyCardViewBackground(final View view, final ColorQuad colors) {
			// Same CardView test as ViewBinder.applyCardBackground, but using the card quad's
			// background color instead of the primary quintet.
			if(view instanceof CardView) {
				((CardView)view).setCardBackgroundColor(colors.getBackgroundColor());
			}else {
				view.setBackgroundColor(colors.getBackgroundColor());
			}
		}
		
		public static void applyCardViewBackground(final View view, final Theme theme) {
			applyCardViewBackground(view, theme.getCardColors());
		}
		
		public static void applyCardImageTint(final ImageView imageView, final ColorQuad colors) {
			// Card images take the accent color, not the card text color.
			imageView.setImageDrawable(AndroidUtils.tintDrawable(imageView.getDrawable(), colors.getAccentColor()));
		}
		
		public static void applyCardImageTint(final ImageView imageView, final Theme theme) {
			applyCardImageTint(imageView, theme.getCardColors());
		}
		
		public static void applyCardTextColor(final TextView textView, final ColorQuad colors) {
			textView.setTextColor(colors.getTextColor());
		}
		
		public static void applyCardTextColor(final TextView textView, final Theme theme) {
			applyCardTextColor(textView, theme.getCardColors());
		}
		
		public static void applyCardTextAndBackground(final TextView textView, final ColorQuad colors) {
			// Text and compound icons both take the accent color; the view's background is left as
			// it is.
			textView.setTextColor(colors.getAccentColor());
			applyCompoundDrawableTint(textView, colors.getAccentColor());
		}
		
		public static void applyCardTextAndBackground(final TextView textView, final Theme theme) {
			applyCardTextAndBackground(textView, theme.getCardColors());
		}
		
		public static void applyCardActionTextBackground(final TextView textView, final Theme theme) {
			// The text uses the color set's hint color, and the background is the two-layer card
			// action drawable, whose layer with id background also gets the hint color.
			textView.setTextColor(theme.getColorSet().getHintColor());
			AndroidUtils.setBackgroundCompat(textView, DrawableFactory.createCardActionBackground(textView.getContext(), theme));
		}
	}
	
	public static final class CommonColorBinder {
		
		/**
		 * Wires the dialog colors: background from the pentad background, item text from the
		 * accent color and secondary item text from the text color.
		 */
		public static void applyCommonColors(final ActionPickerDialog dialog, final ColorPentad colors) {
			dialog.setBackgroundColor(colors.getBackgroundColor());
			dialog.setItemSecondaryTextColor(colors.getTextColor());
			dialog.setItemTextColor(colors.getAccentColor());
		}
		
		public static void applyCommonColors(final ActionPickerDialog dialog, final Theme theme) {
			applyCommonColors(dialog, theme.getDialogColors());
		}
	}
	
	/**
	 * Builds tinted background drawables from drawable resources; the resources must hold the
	 * drawable types these methods cast to.
	 */
	public static final class DrawableFactory {
		
		/**
		 * Loads a layer-list resource and recolors two of its layers, found by layer id. The
		 * resource must be a LayerDrawable whose layers with ids background and foreground are
		 * shape drawables; otherwise the casts fail.
		 */
		public static Drawable createTwoLayerBackground(final Context context, final int backgroundId, final int topLayerColor, final int bottomLayerColor) {
			// mutate() gives this drawable its own state, so the setColor calls below do not
			// recolor other users of the same resource.
			final LayerDrawable layerDrawable = (LayerDrawable)ContextCompat.getDrawable(context, backgroundId).mutate();
			// The layer with id background receives topLayerColor and the layer with id foreground
			// receives bottomLayerColor. createCardActionBackground relies on this mapping to put
			// the hint color on the background layer.
			final GradientDrawable topElement = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.background);
			topElement.setColor(topLayerColor);
			
			final GradientDrawable bottomElement = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.foreground);
			bottomElement.setColor(bottomLayerColor);
			
			return layerDrawable;
		}
		
		public static Drawable createStateButtonBackground(final Context context, final ColorTriad colorTriad) {
			// StateListDrawable returns the first entry whose state set matches, so the order of
			// addState calls decides which drawable is shown.
			final StateListDrawable stateListDrawable = new StateListDrawable();
			
			final GradientDrawable pressedButton = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.button_bg_state_pressed);
			pressedButton.setColor(colorTriad.getPressedColor());
			
			final GradientDrawable releasedButton = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.button_bg_state_released);
			releasedButton.setColor(colorTriad.getBackgroundColor());
			
			stateListDrawable.addState(new int[]{ android.R.attr.state_pressed }, pressedButton);
			// The same pressed drawable is registered twice, so a selected button looks the same
			// as a pressed one.
			stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, pressedButton);
			// The empty state set matches every state, so it must stay the last entry; placed
			// earlier, it would hide the pressed and selected entries.
			stateListDrawable.addState(new int[]{}, releasedButton);
			
			return stateListDrawable;
		}
		
		public static Drawable createCountBackground(final Context context, final ColorHexad colors) {
			final GradientDrawable background = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.count_tv_background);
			// Only the fill color changes; the shape comes from the count_tv_background resource.
			background.setColor(colors.getCountBackgroundColor());
			
			return background;
		}
		
		/**
		 * Unlike the ColorTriad overload, this one has no selected state. Pressed shows the card
		 * selected color and every other state is transparent, so the view behind it shows
		 * through.
		 */
		public static Drawable createStateButtonBackground(final Context context, final Theme theme) {
			final StateListDrawable stateListDrawable = new StateListDrawable();
			
			final GradientDrawable pressedButton = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.task_item_selected_state_bg);
			pressedButton.setColor(theme.getCardColors().getSelectedColor());
			
			final GradientDrawable releasedButton = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.task_item_released_state_bg);
			releasedButton.setColor(Color.TRANSPARENT);
			
			stateListDrawable.addState(new int[]{ android.R.attr.state_pressed }, pressedButton);
			stateListDrawable.addState(new int[]{}, releasedButton);
			
			return stateListDrawable;
		}
		
		public static Drawable createCardActionBackground(final Context context, final Theme theme) {
			// Hint color goes to the layer with id background and card background color to the
			// layer with id foreground, as mapped in createTwoLayerBackground.
			return createTwoLayerBackground(context, R.drawable.card_action_button_background, theme.getColorSet().getHintColor(), theme.getCardColors().getBackgroundColor());
		}
	}
	
	/** The names AlarmActivity uses for ViewBinder and CardBinder. */
	public static final class ViewColorBinder {
		
		/**
		 * Delegates to ViewBinder, so the background comes from the theme's primary colors.
		 */
		public static void applyViewBackground(final View view, final Theme theme) { ViewBinder.applyViewBackground(view, theme); }
		
		public static void applyImageTint(final ImageView imageView, final Theme theme) { ViewBinder.applyImageTint(imageView, theme); }
		
		/** The task title (the EditText) stands on the card, the top bar's title on the bar. */
		public static void applyTextColors(final TextView textView, final Theme theme) {
			// The EditText branch reads the card text color through CardBinder, so ViewBinder's
			// cursor coloring does not run for it. Every other TextView gets the primary text and
			// hint colors.
			if(textView instanceof EditText) { CardBinder.applyCardTextColor(textView, theme); } else { ViewBinder.applyTextColors(textView, theme); }
		}
		
		/**
		 * Delegates to ViewBinder, so text and hint both take the color set's selected color.
		 */
		public static void applyTextSecondaryColor(final TextView textView, final Theme theme) { ViewBinder.applyTextSecondaryColor(textView, theme); }
	}
	
	public static final class CardColorBinder {
		
		/**
		 * Delegates to CardBinder, so the background is the theme's card background color, set as
		 * a card color when the view is a CardView.
		 */
		public static void applyCardViewBackground(final View view, final Theme theme) { CardBinder.applyCardViewBackground(view, theme); }
	}
}
