/*
 * Builds lists of TRLocationDate entries from static parallel arrays. There is one entry per
 * region, holding its two- and three-letter codes, upper- and mixed-case English names, a
 * localized name and a dialing code, and one entry per contact method with only the last field
 * set. The localized strings are read through ResourcesUtils with TSdkCore's activity inside
 * static initializers. They are therefore resolved once, when the class is first initialized, and
 * later language changes do not refresh them.
 */
package com.talriria.sdk.oversea.core.common.entity;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class LocationDate {
    /**
     * All six region arrays are matched by index: index 1 is CN, CHN, CHINA, China, the China text
     * and 86. A new region has to be added at the same position in each array.
     */
    private static String[] simpleNameDates = {"KH", "CN", "HK", "IN", "ID", "JP", "LA", "MO",
            "MY", "MM", "PH", "SG", "TH", "US", "VN", "TW"};
    private static String[] internationalCode = {"KHM", "CHN", "HKG", "IND", "IDN", "JPN", "LAO", "MAC",
            "MYS", "MMR", "PHL", "SGP", "THA", "USA", "VNM", "TWN"};
    private static String[] enNameLarge = {"CAMBODIA", "CHINA", "HONG KONG", "INDIA", "INDONESIA",
            "JAPAN", "LAO", "MACAO", "MALAYSIA", "MYANMAR", "PHILIPPINES", "SINGAPORE", "THAILAND",
            "UNITED STATES", "VIET NAM", "TAIWAN",};
    private static String[] enNameSmall = {"Cambodia", "China", "Hong Kong", "India", "Indonesia", "Japan",
            "Lao People's Democratic Republic", "Macao", "Malaysia", "Myanmar", "Philippines",
            "Singapore", "Thailand", "United States", "Viet Nam", "Taiwan"};
    private static String[] chName = {ResourcesUtils.getString("tling_sdk_text_Cambodia", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_China", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_HongKong", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_India", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Indonesia", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Japan", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Laos", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Aomen", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Malaysia", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Myanmar", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Philippines", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Singapore", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Thailand", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_America", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Vietnam", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Taiwan", TSdkCore.getInstance().activity)};
    /**
     * Dialing codes carry no plus sign; for example, index 13 gives 1 for US.
     */
    private static int[] areaCode = {855, 86, 852, 91, 62, 81, 856, 853, 60,
            95, 63, 65, 66, 1, 84, 886};
    /**
     * Two entries come from string resources and two are fixed literals, giving four contact
     * methods.
     */
    private static String[] communication = {ResourcesUtils.getString("tling_sdk_email", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_wechat", TSdkCore.getInstance().activity), "Line", "SKype"};

    /**
     * The loop runs to chName.length, so every other region array must be at least as long, or
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<TRLocationDate> getLocationDate() {
        ArrayList<TRLocationDate> list = new ArrayList<>();
        if (chName.length > 0) {
            for (int i = 0; i < chName.length; i++) {
                list.add(new TRLocationDate(simpleNameDates[i], internationalCode[i],
                        enNameLarge[i], enNameSmall[i], chName[i], areaCode[i], ""));
            }
        }
        return list;
    }

    public static ArrayList<TRLocationDate> getCommunication() {
        ArrayList<TRLocationDate> list = new ArrayList<>();
        if (communication.length > 0) {
            for (int i = 0; i < communication.length; i++) {
                // Region fields are empty strings and the area code is 0; only the contact name is
                // filled.
                list.add(new TRLocationDate("", "", "", "",
                        "", 0, communication[i]));
            }
        }
        // A new list is built on each call, so changes a caller makes to it do not reach other
        // callers.
        return list;
    }
}
