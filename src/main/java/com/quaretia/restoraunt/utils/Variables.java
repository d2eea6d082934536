/*
 * Gathers app-wide values in static fields of one class with no methods: service endpoint strings,
 * restaurant information, an HTML image template, about text, preference keys and date and time
 * patterns. The endpoints ending in %s are templates whose slot must be filled, as with
 * String.format, before use. Final fields are fixed, while the restaurant information and about
 * text are plain statics that any code can reassign at runtime, and every reader then sees the new
 * value.
 */
package com.quaretia.restoraunt.utils;

public class Variables {

    // API ADDRESSES
    // ADDRESS TO SEND THE REQUEST TO PERFORM A RESERVATION
    public static final String SERVICE_URI_SEND = "http://services.example:93/RestServiceImpl.svc/Reservation";
    // ADDRESS TO SEND THE REQUEST TO FETCH RESTAURANT INFORMATION
    public static final String SERVICE_URI_INFO = "http://services.example:93/RestServiceImpl.svc/info/%s";
    // ADDRESS TO FETCH THE RESTAURANT GALLERY COLLAGE IMAGES
    public static final String SERVICE_URI_GALLERY = "http://services.example:93/RestServiceImpl.svc/gallery/%s";
    // ADDRESS TO SEND THE REQUEST TO PERFORM CANCELING A RESERVATION
    public static final String SERVICE_URI_CANCEL = "http://services.example:93/RestServiceImpl.svc/cancelReservation";

    // RESTAURANT INFORMATION
    public static String ADDRESS = "1 Example Street, Example Town";
    /**
     * Like ADDRESS above, these fields are not final, so a write from anywhere replaces the value
     * for the whole process.
     */
    public static String PHONE = "0100000000";
    public static String EMAIL = "contact@company.example";
    public static String URL = "http://www.company.example";
    public static String URL_FB = "https://www.facebook.com/exampleapps";
    public static double LAT = 51.516378;
    public static double LON = -0.631323;

    // HTML TEMPLATE FOR SHOWING A CENTERED IMAGE
    public static final String CSS = "<html><center><img src=\"%s.png\"></html>";

    // ABOUT TEXT
    public static String ABOUT = "MOBILE APP DEVELOPMENT\n"+
            "\n"+
            "Example Company Ltd (company.example) as a company specializes in design, development, and deployment of custom iPhone, iPad and Android applications for a variety of business sectors. We strive to bring together the technology of mobile communication to create mobile apps that enhance interactivity and provide real business benefits. Our highly skilled iPhone app and Android app Developers are ready to take on any challenge.Our methodology and work process is simple."+
            "\n"+
            "\n"+
            "WHY CHOOSE US?"+
            "\n"+
            "\n"+
            "\n"+
            "\u2022 Our Rates are the most competitive in the UK Market"+
            "\n"+
            "\u2022 Fastest response time through our contact form  and direct line."+
            "\n"+
            "\u2022 We have only the highest experienced app developers"+
            "\n"+
            "\u2022 Instant call back"+
            "\n"+
            "\u2022 Quickest Turnaround time";

    // PREFERENCES KEYS
    public static final String PREFS = "prefs";
    public static final String PREFS_NAME = "prefs_name";
    public static final String PREFS_PHONE = "prefs_phone";
    public static final String PREFS_EMAIL = "prefs_email";

    // TIME FORMATS
    public static final String TIME_FORMAT = "h:mm a";
    /**
     * Pattern in the SimpleDateFormat style: a two-digit day, the full month name, a comma, then a
     * four-digit year.
     */
    public static final String DATE_FORMAT = "dd MMMM, yyyy";

    public static final String EXTRA_VIEW_PAGER_POS = "view_pager_position";

    public static final String EXTRA_URL = "url";

    /**
     * A constant int set from a literal, so the compiler copies 75 into each class that reads it,
     * and changing it needs those classes rebuilt.
     */
    public static final int ID = 75;
}
