package com.dravotor.shinegenai;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 2131099779;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131230934;

    public static int ic_launcher_foreground = 2131230935;

    public static int ic_splash = 2131230949;

    public static int splash = 2131231031;

    private drawable() {}
  }

  public static final class layout {
    public static int activity_main = 2131558430;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755009;

    public static int ic_launcher_foreground = 2131755010;

    public static int ic_launcher_round = 2131755011;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131951648;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951668;

    public static int custom_url_scheme = 2131951712;

    public static int gcm_defaultSenderId = 2131951734;

    public static int google_api_key = 2131951738;

    public static int google_app_id = 2131951739;

    public static int google_crash_reporting_api_key = 2131951740;

    public static int google_storage_bucket = 2131951741;

    public static int package_name = 2131951876;

    public static int project_id = 2131951882;

    public static int title_activity_main = 2131952461;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017163;

    public static int AppTheme_NoActionBar = 2132017164;

    public static int AppTheme_NoActionBarLaunch = 2132017165;

    private style() {}
  }

  public static final class xml {
    public static int config = 2132148226;

    public static int file_paths = 2132148227;

    private xml() {}
  }
}
