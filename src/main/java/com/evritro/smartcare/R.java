package com.evritro.smartcare;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7F010000;
    public static int ic_launcher_foreground = 0x7F010001;
    public static int ic_whatsapp_white = 0x7F010002;
    public static int js_smartcare_avatar = 0x7F010003;
    public static int js_smartcare_banner_fallback = 0x7F010004;
    public static int js_smartcare_header_appliances = 0x7F010005;
    public static int js_smartcare_logo = 0x7F010006;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7F020000;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7F030000;
  }
}
