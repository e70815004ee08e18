package in.lorberel.util;

import java.text.SimpleDateFormat;

/**
 * Formats shared by the helpers.
 */
public class AppConfig {
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT2 = new SimpleDateFormat("dd-MMM-yyyy");
}
