package com.mob.moblink;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class style {
    private style() {}

    public static final int mobcommon_DialogStyle = 0x7f1102d4;

    public static final int mobcommon_TranslucentTheme = 0x7f1102d5;
  }

  public static final class string {
    private string() {}

    /** Name of the app as it appears to the user */
    public static final int app_name = 0x7f100028;

    public static final int mobcommon_authorize_dialog_accept = 0x7f100093;

    public static final int mobcommon_authorize_dialog_content = 0x7f100094;

    public static final int mobcommon_authorize_dialog_reject = 0x7f100095;

    public static final int mobcommon_authorize_dialog_title = 0x7f100096;
  }

  public static final class layout {
    private layout() {}

    public static final int mob_authorize_dialog = 0x7f0c03c6;
  }

  public static final class id {
    private id() {}

    public static final int mobcommon_authorize_dialog_accept_tv = 0x7f0903ac;

    public static final int mobcommon_authorize_dialog_content_tv = 0x7f0903ad;

    public static final int mobcommon_authorize_dialog_reject_tv = 0x7f0903ae;

    public static final int mobcommon_authorize_dialog_title_tv = 0x7f0903af;
  }

  public static final class drawable {
    private drawable() {}

    public static final int mobcommon_authorize_bottom_left_round_btn = 0x7f080539;

    public static final int mobcommon_authorize_bottom_right_round_btn = 0x7f08053a;

    public static final int mobcommon_authorize_dialog_bg = 0x7f08053b;
  }
}
