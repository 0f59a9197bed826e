/*
 * Holds integer resource identifiers grouped by resource kind, in the layout of an Android R
 * class: attribute, drawable, view id, layout, menu, plural and string ids, plus styleable data
 * for the PlayerView attribute set. Code reads these static fields to refer to resources by name
 * instead of by raw number. The styleable class pairs an int array of attribute ids with index
 * constants, so reading a styled value such as initialize_player uses PlayerView_initialize_player
 * as its position in that array. The outer and nested classes have private constructors, so they
 * act only as holders of static fields.
 */
package com.bitmovin.player.core;

/**
 * Resource identifiers of the {@code com.bitmovin.player.core} module.
 */
@SuppressWarnings("all")
public final class AppResources {
  /**
   * The private constructor keeps the class from being instantiated outside itself.
   */
  private AppResources() {}

  /**
   * Attribute ids. Several of these also appear in styleable.PlayerView; for example, the value of
   * initialize_player is element 16 of that array.
   */
  public static final class attr {
    public static int initialize_player = 2130969136;
    public static int playback_isAutoPlay = 2130969457;
    public static int playback_isMuted = 2130969458;
    public static int playback_isTimeShiftEnabled = 2130969459;
    public static int style_playerUiCss = 2130969633;
    public static int style_playerUiJs = 2130969634;
    public static int style_supplementalPlayerUiCss = 2130969635;

    private attr() {}
  }

  public static final class drawable {
    public static int bitmovin_notification_replay = 2131230817;

    private drawable() {}
  }

  public static final class id {
    public static int ll_container = 2131362198;
    public static int media_route_menu_item = 2131362225;

    private id() {}
  }

  public static final class layout {
    public static int fragment_bitmovin_player = 2131558471;

    private layout() {}
  }

  public static final class menu {
    public static int expanded_controller = 2131623936;

    private menu() {}
  }

  /**
   * Plural resource ids; a plural resource picks its text form from a quantity given at lookup
   * time.
   */
  public static final class plurals {
    public static int item = 2131755012;

    private plurals() {}
  }

  /**
   * String resource ids. Field order has no effect here, since each id is reached by its field
   * name and not by position.
   */
  public static final class string {
    public static int app_name = 2131886109;
    public static int bitmovin_controls_replay_description = 2131886112;
    public static int dead_lock = 2131886226;
    public static int drm_general = 2131886230;
    public static int drm_key_expired = 2131886231;
    public static int drm_request_failed = 2131886232;
    public static int drm_security_level_enforcement_failed = 2131886233;
    public static int drm_unsupported = 2131886234;
    public static int file_access_denied = 2131886321;
    public static int folder_locked = 2131886323;
    public static int license_authentication_failed = 2131886331;
    public static int license_key_not_found = 2131886332;
    public static int media_route_menu_title = 2131886379;
    public static int metadata_parsing_failed = 2131886383;
    public static int no_options_available = 2131886421;
    public static int offline_channel_name = 2131886425;
    public static int offline_download_failed = 2131886426;
    public static int offline_general_error = 2131886427;
    public static int offline_general_warning = 2131886428;
    public static int offline_insufficient_storage = 2131886429;
    public static int player_decoding_capabilities_error = 2131886443;
    public static int player_decoding_failed_error = 2131886444;
    public static int player_decoding_general_error = 2131886445;
    public static int player_decoding_initialization_error = 2131886446;
    public static int player_decoding_unsupported_error = 2131886447;
    public static int player_general_error = 2131886448;
    public static int player_general_warning = 2131886449;
    public static int player_timeout_error = 2131886450;
    public static int remote_device = 2131886454;
    public static int source_general_error = 2131886460;
    public static int source_io_clear_text_error = 2131886461;
    public static int source_io_connection_error = 2131886462;
    public static int source_io_general_error = 2131886463;
    public static int source_io_http_status_error = 2131886464;
    public static int source_io_timeout_error = 2131886465;
    public static int subtitle_loading_failed = 2131886475;
    public static int subtitle_parsing_failed = 2131886476;
    public static int thumbnail_loading_failed = 2131886480;
    public static int thumbnail_parsing_failed = 2131886481;
    public static int unsupported_codec_or_format = 2131886492;
    public static int pending = 2131886437;
    public static int downloading = 2131886229;
    public static int finished = 2131886322;

    private string() {}
  }

  /**
   * Index constants for the PlayerView array below. Each value is the position of the matching
   * attribute id in that array, so the constants run from 0 to 58 over the array's 59 entries and
   * must change together with the array.
   */
  public static final class styleable {
    /**
     * This field has no initializer, so Java gives it 0, which makes it the first index just as an
     * explicit 0 would.
     */
    public static int PlayerView_ad_marker_color;
    public static int PlayerView_ad_marker_width = 1;
    public static int PlayerView_animation_enabled = 2;
    public static int PlayerView_artwork_display_mode = 3;
    public static int PlayerView_auto_show = 4;
    public static int PlayerView_bar_gravity = 5;
    public static int PlayerView_bar_height = 6;
    public static int PlayerView_buffered_color = 7;
    public static int PlayerView_controller_layout_id = 8;
    public static int PlayerView_default_artwork = 9;
    public static int PlayerView_fastforward_icon = 10;
    public static int PlayerView_fullscreen_enter_icon = 11;
    public static int PlayerView_fullscreen_exit_icon = 12;
    public static int PlayerView_hide_during_ads = 13;
    public static int PlayerView_hide_on_touch = 14;
    public static int PlayerView_image_display_mode = 15;
    /**
     * Worked example: index 16 selects 2130969136 from PlayerView, the same value as
     * attr.initialize_player.
     */
    public static int PlayerView_initialize_player = 16;
    public static int PlayerView_keep_content_on_player_reset = 17;
    public static int PlayerView_next_icon = 18;
    public static int PlayerView_pause_icon = 19;
    public static int PlayerView_play_icon = 20;
    /**
     * Indices 21 to 23 select the same ids as attr.playback_isAutoPlay, playback_isMuted and
     * playback_isTimeShiftEnabled.
     */
    public static int PlayerView_playback_isAutoPlay = 21;
    public static int PlayerView_playback_isMuted = 22;
    public static int PlayerView_playback_isTimeShiftEnabled = 23;
    public static int PlayerView_played_ad_marker_color = 24;
    public static int PlayerView_played_color = 25;
    public static int PlayerView_player_layout_id = 26;
    public static int PlayerView_previous_icon = 27;
    public static int PlayerView_repeat_all_icon = 28;
    public static int PlayerView_repeat_off_icon = 29;
    public static int PlayerView_repeat_one_icon = 30;
    public static int PlayerView_repeat_toggle_modes = 31;
    public static int PlayerView_resize_mode = 32;
    public static int PlayerView_rewind_icon = 33;
    public static int PlayerView_scrubber_color = 34;
    public static int PlayerView_scrubber_disabled_size = 35;
    public static int PlayerView_scrubber_dragged_size = 36;
    public static int PlayerView_scrubber_drawable = 37;
    public static int PlayerView_scrubber_enabled_size = 38;
    public static int PlayerView_show_buffering = 39;
    public static int PlayerView_show_shuffle_button = 40;
    public static int PlayerView_show_subtitle_button = 41;
    public static int PlayerView_show_timeout = 42;
    public static int PlayerView_show_vr_button = 43;
    public static int PlayerView_shuffle_off_icon = 44;
    public static int PlayerView_shuffle_on_icon = 45;
    public static int PlayerView_shutter_background_color = 46;
    /**
     * Indices 47 to 49 line up with attr.style_playerUiCss, style_playerUiJs and
     * style_supplementalPlayerUiCss.
     */
    public static int PlayerView_style_playerUiCss = 47;
    public static int PlayerView_style_playerUiJs = 48;
    public static int PlayerView_style_supplementalPlayerUiCss = 49;
    public static int PlayerView_subtitle_off_icon = 50;
    public static int PlayerView_subtitle_on_icon = 51;
    public static int PlayerView_surface_type = 52;
    public static int PlayerView_time_bar_min_update_interval = 53;
    public static int PlayerView_touch_target_height = 54;
    public static int PlayerView_unplayed_color = 55;
    public static int PlayerView_use_artwork = 56;
    public static int PlayerView_use_controller = 57;
    public static int PlayerView_vr_icon = 58;

    /**
     * Attribute id array for PlayerView, filled in the static block below; the index constants
     * above point into it.
     */
    public static int[] PlayerView;

    static {
      // Contains 59 ids in ascending order. Index i here is what a PlayerView_ constant with value
      // i reads, so inserting or removing an element shifts the meaning of every later constant.
      PlayerView = new int[] { 2130968618, 2130968619, 2130968635, 2130968641, 2130968651, 2130968676, 2130968677, 2130968714, 2130968884, 2130968924, 2130969031, 2130969078, 2130969079, 2130969096, 2130969097, 2130969126, 2130969136, 2130969172, 2130969409, 2130969442, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969484, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969518, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969580, 2130969585, 2130969586, 2130969587, 2130969588, 2130969590, 2130969591, 2130969592, 2130969633, 2130969634, 2130969635, 2130969647, 2130969648, 2130969656, 2130969781, 2130969810, 2130969846, 2130969852, 2130969853, 2130969865 };

    }

    private styleable() {}
  }
}
