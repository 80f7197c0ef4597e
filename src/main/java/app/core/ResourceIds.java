/*
 * Holds integer identifiers for styles, attribute sets, strings, layouts, view ids, drawables,
 * dimensions and colors, with each kind in its own nested class so that callers write qualified
 * names such as ResourceIds.Strings.ok. Every field is static and final, and every scalar field is
 * set from a literal, so each one is a compile-time constant that the Java compiler copies into
 * any class that reads it; a changed value reaches those callers only when they are recompiled.
 * The only fields that depend on one another are in Styleable, where int arrays list attribute
 * identifiers and the scalar fields give positions into those arrays.
 */
package app.core;

/**
 * Serves only as a namespace, and final stops it from being subclassed. Callers look up every
 * value by name through the nested classes, so the order of declarations inside them never affects
 * a value.
 */
public final class ResourceIds {
    
	/**
	 * Four distinct identifiers whose low part counts up from 0x00 to 0x03 in declaration order.
	 */
	public static final class Style{
        public final static int AppBaseTheme=0x7f070000;
        public final static int AppTheme=0x7f070001;
        public final static int com_facebook_loginview_default_style=0x7f070002;
        public final static int com_facebook_loginview_silver_style=0x7f070003;

    }
    
    /**
     * Pairs each attribute-set array with index constants named arrayname_attribute, where the
     * constant's value is the slot in that array holding the attribute's identifier. Every index
     * shown lies between zero and its array's length minus one, and no index repeats within an
     * array. Reordering an array therefore means renumbering every constant that shares its
     * prefix.
     */
    public static final class Styleable{
    	/**
    	 * A set with one entry, whose only index, multi_select, is 0. As an array it is not a
    	 * compile-time constant, so callers read it at run time instead of copying it, and final
    	 * fixes only the reference, not the elements.
    	 */
    	public final static int com_facebook_friend_picker_fragment[]={0x7f010007};
        public final static int com_facebook_friend_picker_fragment_multi_select=0;
        /**
         * Four attribute identifiers that the next four constants address in declaration order, so
         * login_text at 2 selects the third element, 0x7f01000e.
         */
        public final static int com_facebook_login_view[]={0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f};
        public final static int com_facebook_login_view_confirm_logout=0;
        public final static int com_facebook_login_view_fetch_user_info=1;
        public final static int com_facebook_login_view_login_text=2;
        public final static int com_facebook_login_view_logout_text=3;
        /**
         * Seven identifiers whose index constants are declared out of array order. For example,
         * show_pictures is 0 and selects 0x7f010000, while done_button_background is 6 and selects
         * the last element, 0x7f010006. Each index from 0 through 6 is used exactly once.
         */
        public final static int com_facebook_picker_fragment[]={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006};
        public final static int com_facebook_picker_fragment_done_button_background=6;
        public final static int com_facebook_picker_fragment_done_button_text=4;
        public final static int com_facebook_picker_fragment_extra_fields=1;
        public final static int com_facebook_picker_fragment_show_pictures=0;
        public final static int com_facebook_picker_fragment_show_title_bar=2;
        public final static int com_facebook_picker_fragment_title_bar_background=5;
        public final static int com_facebook_picker_fragment_title_text=3;
        /**
         * Four identifiers addressed by indices 0 to 3 in declaration order, with radius_in_meters
         * first and show_search_box last.
         */
        public final static int com_facebook_place_picker_fragment[]={0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b};
        public final static int com_facebook_place_picker_fragment_radius_in_meters=0;
        public final static int com_facebook_place_picker_fragment_results_limit=1;
        public final static int com_facebook_place_picker_fragment_search_text=2;
        public final static int com_facebook_place_picker_fragment_show_search_box=3;
        /**
         * Two identifiers. preset_size at index 0 selects 0x7f010010 and is_cropped at index 1
         * selects 0x7f010011, which is the reverse of the order the two constants are declared in.
         */
        public final static int com_facebook_profile_picture_view[]={0x7f010010, 0x7f010011};
        public final static int com_facebook_profile_picture_view_is_cropped=1;
        public final static int com_facebook_profile_picture_view_preset_size=0;

    }
    
    /**
     * String identifiers. The 39 values are all distinct and together fill every low part from
     * 0x00 through 0x26 without a gap, although they are declared out of numeric order, so any
     * added entry needs a value outside that range.
     */
    public static final class Strings{
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f06000b;

        public static final int com_facebook_loginview_log_in_button=0x7f06000d;
        public static final int com_facebook_loginview_log_out_button=0x7f06000c;
        public static final int com_facebook_loginview_logged_in_as=0x7f06000e;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f06000f;
        public static final int com_facebook_loginview_log_out_action=0x7f060010;
        public static final int com_facebook_loginview_cancel_action=0x7f060011;
        public static final int com_facebook_logo_content_description=0x7f060012;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f060013;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f060014;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f060015;
        public static final int com_facebook_placepicker_subtitle_format=0x7f060016;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f060017;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f060018;
        public static final int com_facebook_picker_done_button_text=0x7f060019;
        public static final int com_facebook_nearby=0x7f06001b;
        public static final int com_facebook_loading=0x7f06001c;
        public static final int com_facebook_internet_permission_error_title=0x7f06001d;
        public static final int com_facebook_internet_permission_error_message=0x7f06001e;
        public static final int com_facebook_requesterror_web_login=0x7f06001f;
        public static final int com_facebook_requesterror_relogin=0x7f060020;
        public static final int com_facebook_requesterror_password_changed=0x7f060021;
        public static final int com_facebook_requesterror_reconnect=0x7f060022;
        public static final int com_facebook_requesterror_permissions=0x7f060023;
        /**
         * These three are out of numeric order: the two entries declared first hold 0x25 and 0x26,
         * and the one after them holds 0x24.
         */
        public static final int com_chartboost_app_signature=0x7f060025;
        public static final int com_chartboost_app_id=0x7f060026;
        public static final int com_flurry_product_api_key=0x7f060024;

        /**
         * The entries from here down use the low parts 0x00 to 0x0a, which are below every
         * com_facebook_ entry above. The exception is the last line, at 0x1a, which sits between
         * picker_done_button_text at 0x19 and com_facebook_nearby at 0x1b.
         */
        public static final int ok=0x7f060002;
        public static final int permission_not_granted=0x7f060001;
        public static final int msg_like_page=0x7f060000;
        public static final int success=0x7f060004;
        public static final int successfully_posted_post=0x7f060005;
        public static final int hello_user=0x7f060003;
        public static final int error=0x7f060006;
        public static final int status_update=0x7f060007;
        public static final int photo_post=0x7f060008;
        public static final int exception=0x7f060009;
        public static final int updating_timeline=0x7f06000a;
        public static final int com_facebook_choose_friends=0x7f06001a;

    }
    
    /**
     * Distinct layout identifiers whose low parts run from 0x04 to 0x11 and then take 0x14 and
     * 0x15.
     */
    public static final class Layout{
        public static final int com_facebook_friendpickerfragment=0x7f030004;
        public static final int com_facebook_login_activity_layout=0x7f030005;
        public static final int com_facebook_picker_activity_circle_row=0x7f030006;
        public static final int com_facebook_picker_checkbox=0x7f030007;
        public static final int com_facebook_picker_image=0x7f030008;
        public static final int com_facebook_picker_list_row=0x7f030009;
        public static final int com_facebook_picker_list_section_header=0x7f03000a;
        public static final int com_facebook_picker_search_box=0x7f03000b;
        public static final int com_facebook_picker_title_bar=0x7f03000c;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000d;
        public static final int com_facebook_placepickerfragment=0x7f03000e;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000f;
        public static final int com_facebook_usersettingsfragment=0x7f030010;
        public static final int dialog_like_page=0x7f030011;
        public static final int progress_bar_layout=0x7f030014;
        public static final int session_info_dialog=0x7f030015;

    }
    
    /**
     * View identifiers, all distinct within this class. The entries are grouped by the screen they
     * name rather than by value, so finding a free value means scanning the whole class. The
     * values fill 0x00 to 0x02, 0x17 to 0x2f and 0x40 to 0x45 with no gap inside those runs.
     */
    public static final class Id{
       
    	/**
    	 * small, normal and large hold 0x02, 0x01 and 0x00 in the order declared, so the values
    	 * ascend from small to large.
    	 */
    	public static final int large=0x7f050002;
        public static final int normal=0x7f050001;
        public static final int small=0x7f050000;
        /**
         * These six entries cover 0x40 through 0x45, each value exactly once.
         */
        public static final int RelativeLayout1=0x7f050043;
        public static final int img_user=0x7f050044;
        public static final int progress_bar_text=0x7f050042;
        public static final int progressBar=0x7f050041;
        public static final int layout_progress_bar=0x7f050040;
        public static final int txt_user_name=0x7f050045;  
        /**
         * These four cover 0x2c through 0x2f.
         */
        public static final int web_view_dialog_like_page=0x7f05002d;
        public static final int bt_close_dialog_like_page=0x7f05002f;
        public static final int root_layout_dialog_like_page=0x7f05002c;
        public static final int txtView_msg_dialog_like_page=0x7f05002e;
      
        /**
         * These ten take 0x17 and 0x20 through 0x28, which leaves 0x18 to 0x1f to the group below.
         */
        public static final int search_box=0x7f050027;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f050026;
        public static final int com_facebook_picker_title_bar=0x7f050025; 
        public static final int com_facebook_picker_title_bar_stub=0x7f050024;
        public static final int com_facebook_picker_done_button=0x7f050022;
        public static final int picker_subtitle=0x7f050028; 
        public static final int com_facebook_picker_list_view=0x7f050017;
        public static final int com_facebook_picker_divider=0x7f050023;
        public static final int com_facebook_picker_list_section_header=0x7f050020;
        public static final int com_facebook_picker_top_bar=0x7f050021;
      
        public static final int com_facebook_picker_title=0x7f05001e;
        public static final int com_facebook_picker_checkbox_stub=0x7f05001f;
        public static final int com_facebook_picker_checkbox=0x7f05001b;
        public static final int com_facebook_picker_activity_circle=0x7f050018;
        public static final int com_facebook_picker_image=0x7f05001c;
        public static final int com_facebook_picker_profile_pic_stub=0x7f05001d;
        public static final int com_facebook_login_activity_progress_bar=0x7f050019;
      
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f050029;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f05002a;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f05002b;
        /**
         * Declared apart from its numeric neighbours: 0x1a is the value between
         * com_facebook_login_activity_progress_bar at 0x19 and com_facebook_picker_checkbox at
         * 0x1b.
         */
        public static final int com_facebook_picker_row_activity_circle=0x7f05001a;
    }
    
    /**
     * Drawable identifiers, all distinct. Apart from border, the entries use every low part from
     * 0x33 through 0x52 exactly once, though not in declaration order.
     */
    public static final class Drawable{
        public static final int com_facebook_button_grey_focused=0x7f020037;

        public static final int com_facebook_button_grey_normal=0x7f020038;
        public static final int com_facebook_button_grey_pressed=0x7f020039;
        public static final int com_facebook_button_check_off=0x7f020035;
        public static final int com_facebook_button_check_on=0x7f020036;
        public static final int com_facebook_close=0x7f02003a;
        public static final int com_facebook_list_divider=0x7f02003c;
        public static final int com_facebook_picker_item_background=0x7f020044;
        public static final int com_facebook_picker_list_focused=0x7f020045;
        public static final int com_facebook_picker_list_longpressed=0x7f020046;
        public static final int com_facebook_picker_list_pressed=0x7f020047;
        public static final int com_facebook_list_section_header_background=0x7f02003d;
        public static final int com_facebook_picker_list_selector=0x7f020048;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020049;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02004a;
        public static final int com_facebook_picker_top_button=0x7f02004b;
        public static final int com_facebook_place_default_icon=0x7f02004c;
        public static final int com_facebook_profile_default_icon=0x7f02004d;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02004e;
        public static final int com_facebook_profile_picture_blank_square=0x7f02004f;
        public static final int com_facebook_top_background=0x7f020050;
        public static final int com_facebook_top_button=0x7f020051;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020052;
        public static final int com_facebook_loginbutton_blue_focused=0x7f02003f;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f020041;
        public static final int com_facebook_icon=0x7f02003b;
        public static final int com_facebook_loginbutton_blue=0x7f02003e;
        public static final int com_facebook_loginbutton_blue_normal=0x7f020040;
        public static final int com_facebook_loginbutton_silver=0x7f020042;
        public static final int com_facebook_logo=0x7f020043;
        public static final int com_facebook_button_check=0x7f020034;
        public static final int close=0x7f020033;
        /**
         * The only drawable outside the contiguous block, at 0x05.
         */
        public static final int border=0x7f020005;

    }
    /**
     * Dimension identifiers declared in ascending order, from 0x00 for the first entry to 0x0b for
     * the last, with no gaps.
     */
    public static final class Dimen{
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f090000;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f090001;
        public static final int com_facebook_loginview_padding_left=0x7f090002;
        public static final int com_facebook_loginview_padding_right=0x7f090003;
        public static final int com_facebook_loginview_padding_top=0x7f090004;
        public static final int com_facebook_loginview_padding_bottom=0x7f090005;
        public static final int com_facebook_loginview_width=0x7f090006;
        public static final int com_facebook_loginview_height=0x7f090007;
        public static final int com_facebook_loginview_text_size=0x7f090008;
        /**
         * The three preset sizes are consecutive and run small, normal, large, the same name order
         * as the small, normal and large view identifiers.
         */
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f090009;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f09000a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f09000b;

    }
    /**
     * Color identifiers that ascend from 0x00 to 0x04 in declaration order.
     */
    public static final class Color{
        public static final int com_facebook_blue=0x7f080000;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080001;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080002;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080003;
        public static final int com_facebook_loginview_text_color = 0x7f080004;


    }

  

    
}
