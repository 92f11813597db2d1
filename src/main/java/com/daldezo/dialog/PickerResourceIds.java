/*
 * Collects, as int constants, the resource ids that the picker dialogs look up, each one copied
 * from the app's R. Each nested class holds one kind of resource: a theme, dimensions, colours, a
 * drawable, view ids and layouts. Code that reads an id here gets the same int as reading R
 * directly.
 */
package com.daldezo.dialog;

import com.daldezo.reminder.R;

/**
 * The resource ids the picker dialogs use, as aliases of the app's R.
 */
public final class PickerResourceIds {

    public static final class StyleIds {
        public static final int DefaultDialogTheme = R.style.DefaultDialogTheme;
    }

    public static final class Dimen {
        public static final int dialog_button_margin = R.dimen.dialog_button_margin;
        public static final int action_picker_dialog_width = R.dimen.action_picker_dialog_width;
        public static final int action_picker_dialog_title_margin_left = R.dimen.action_picker_dialog_title_margin_left;
    }

    /** Colour resources, read through ContextCompat.getColor. */
    public static final class AttrIds {
        /**
         * These are colour resource ids despite the class name, so a value must be resolved to a
         * colour before use; it is not an ARGB value itself.
         */
        public static final int colorPrimaryTextBlack = R.color.colorPrimaryTextBlack;
        public static final int colorSecondaryTextGray = R.color.colorSecondaryTextGray;
    }

    public static final class DrawableIds {
        public static final int dialog_default_background = R.drawable.dialog_default_background;
    }

    public static final class Id {
        /**
         * View ids that the dialog code finds inside the layouts listed under Layout below.
         */
        public static final int mainLayout = R.id.mainLayout;
        public static final int titleTv = R.id.titleTv;
        public static final int messageTv = R.id.messageTv;
        public static final int contentContainerFl = R.id.contentContainerFl;
        public static final int buttonContainerLl = R.id.buttonContainerLl;
        public static final int negativeBtnTv = R.id.negativeBtnTv;
        public static final int positiveBtnTv = R.id.positiveBtnTv;
        public static final int background = R.id.background;
        public static final int iconIv = R.id.iconIv;
    }

    public static final class Layout {
        public static final int base_dialog_layout = R.layout.base_dialog_layout;
        public static final int action_picker_dialog_layout = R.layout.action_picker_dialog_layout;
        public static final int action_item_layout = R.layout.action_item_layout;
    }

}
