/*
 * Named int constants grouped into two nested holders, Layout and Id, with no logic of their own.
 */
package com.daldezo.widget;

public final class ResourceIds {

    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it. After a value changes, those classes must be recompiled to see it.
     */
    public static final class Layout {

        /**
         * Declared ahead of the abc_, notification_, select_dialog_ and other entries below it.
         */
        public static final int popup_menu_item_layout = 2131361886;

        public static final int abc_action_bar_title_item=2131361792;
        public static final int abc_action_bar_up_container=2131361793;
        public static final int abc_action_menu_item_layout=2131361794;
        public static final int abc_action_menu_layout=2131361795;
        public static final int abc_action_mode_bar=2131361796;
        public static final int abc_action_mode_close_item_material=2131361797;
        public static final int abc_activity_chooser_view=2131361798;
        public static final int abc_activity_chooser_view_list_item=2131361799;
        public static final int abc_alert_dialog_button_bar_material=2131361800;
        public static final int abc_alert_dialog_material=2131361801;
        public static final int abc_alert_dialog_title_material=2131361802;
        public static final int abc_dialog_title_material=2131361803;
        public static final int abc_expanded_menu_layout=2131361804;
        public static final int abc_list_menu_item_checkbox=2131361805;
        public static final int abc_list_menu_item_icon=2131361806;
        public static final int abc_list_menu_item_layout=2131361807;
        public static final int abc_list_menu_item_radio=2131361808;
        public static final int abc_popup_menu_header_item_layout=2131361809;
        public static final int abc_popup_menu_item_layout=2131361810;
        public static final int abc_screen_content_include=2131361811;
        public static final int abc_screen_simple=2131361812;
        public static final int abc_screen_simple_overlay_action_mode=2131361813;
        public static final int abc_screen_toolbar=2131361814;
        public static final int abc_search_dropdown_item_icons_2line=2131361815;
        public static final int abc_search_view=2131361816;
        public static final int abc_select_dialog_material=2131361817;
        public static final int notification_action=2131361870;
        public static final int notification_action_tombstone=2131361871;
        public static final int notification_media_action=2131361872;
        public static final int notification_media_cancel_action=2131361873;
        public static final int notification_template_big_media=2131361874;
        public static final int notification_template_big_media_custom=2131361875;
        public static final int notification_template_big_media_narrow=2131361876;
        public static final int notification_template_big_media_narrow_custom=2131361877;
        public static final int notification_template_custom_big=2131361878;
        public static final int notification_template_icon_group=2131361879;
        public static final int notification_template_lines_media=2131361880;
        public static final int notification_template_media=2131361881;
        public static final int notification_template_media_custom=2131361882;
        public static final int notification_template_part_chronometer=2131361883;
        public static final int notification_template_part_time=2131361884;
        public static final int select_dialog_item_material=2131361892;
        public static final int select_dialog_multichoice_material=2131361893;
        public static final int select_dialog_singlechoice_material=2131361894;
        public static final int support_simple_spinner_dropdown_item=2131361909;
        public static final int tooltip=2131361927;

    }

    
    /**
     * Follows the same pattern as Layout: titleTv comes first and the remaining names follow, each
     * a constant inlined at compile time.
     */
    public static final class Id {

        public static final int titleTv = 2131231099;

        public static final int action0=2131230726;
        public static final int actions=2131230749;
        public static final int action_bar=2131230730;
        public static final int action_bar_activity_content=2131230731;
        public static final int action_bar_container=2131230732;
        public static final int action_bar_root=2131230733;
        public static final int action_bar_spinner=2131230734;
        public static final int action_bar_subtitle=2131230735;
        public static final int action_bar_title=2131230736;
        public static final int action_container=2131230737;
        public static final int action_context_bar=2131230738;
        public static final int action_divider=2131230739;
        public static final int action_image=2131230740;
        public static final int action_menu_divider=2131230741;
        public static final int action_menu_presenter=2131230742;
        public static final int action_mode_bar=2131230743;
        public static final int action_mode_bar_stub=2131230744;
        public static final int action_mode_close_button=2131230745;
        public static final int action_text=2131230748;
        public static final int activity_chooser_view_content=2131230750;
        public static final int add=2131230752;
        public static final int alertTitle=2131230758;
        public static final int async=2131230763;
        public static final int blocking=2131230770;
        public static final int buttonPanel=2131230774;
        public static final int cancel_action=2131230779;
        public static final int checkbox=2131230785;
        public static final int chronometer=2131230787;
        public static final int contentPanel=2131230798;
        public static final int custom=2131230811;
        public static final int customPanel=2131230812;
        public static final int decor_content_parent=2131230825;
        public static final int default_activity_button=2131230826;
        public static final int edit_query=2131230839;
        public static final int end_padder=2131230845;
        public static final int expand_activities_button=2131230850;
        public static final int expanded_menu=2131230851;
        public static final int forever=2131230867;
        public static final int home=2131230876;
        public static final int icon=2131230878;
        public static final int icon_group=2131230880;
        public static final int image=2131230883;
        public static final int info=2131230890;
        public static final int italic=2131230892;
        public static final int line1=2131230899;
        public static final int line3=2131230900;
        public static final int listMode=2131230901;
        public static final int list_item=2131230903;
        public static final int media_actions=2131230920;
        public static final int message=2131230922;
        public static final int multiply=2131230927;
        public static final int none=2131230935;
        public static final int normal=2131230936;
        public static final int notification_background=2131230938;
        public static final int notification_main_column=2131230939;
        public static final int notification_main_column_container=2131230940;
        public static final int parentPanel=2131230947;
        public static final int progress_circular=2131230961;
        public static final int progress_horizontal=2131230962;
        public static final int radio=2131230963;
        public static final int right_icon=2131230990;
        public static final int right_side=2131230991;
        public static final int screen=2131230995;
        public static final int scrollIndicatorDown=2131230997;
        public static final int scrollIndicatorUp=2131230998;
        public static final int scrollView=2131230999;
        public static final int search_badge=2131231002;
        public static final int search_bar=2131231003;
        public static final int search_button=2131231004;
        public static final int search_close_btn=2131231005;
        public static final int search_edit_frame=2131231006;
        public static final int search_go_btn=2131231007;
        public static final int search_mag_icon=2131231008;
        public static final int search_plate=2131231009;
        public static final int search_src_text=2131231010;
        public static final int search_voice_btn=2131231011;
        public static final int select_dialog_listview=2131231018;
        public static final int shortcut=2131231029;
        public static final int spacer=2131231052;
        public static final int split_action_bar=2131231054;
        public static final int src_atop=2131231055;
        public static final int src_in=2131231056;
        public static final int src_over=2131231057;
        public static final int status_bar_latest_event_content=2131231060;
        public static final int submenuarrow=2131231062;
        public static final int submit_area=2131231063;
        public static final int tabMode=2131231068;
        public static final int text=2131231071;
        public static final int text2=2131231072;
        public static final int textSpacerNoButtons=2131231073;
        public static final int textSpacerNoTitle=2131231074;
        public static final int time=2131231083;
        public static final int title=2131231095;
        public static final int titleDividerNoCustom=2131231097;
        public static final int title_template=2131231100;
        public static final int topPanel=2131231109;
        public static final int uniform=2131231116;
        public static final int up=2131231127;
        public static final int wrap_content=2131231136;

    }

}
