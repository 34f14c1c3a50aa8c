/*
 * Immutable. The constructor sets every field once, and only localName, areaCode and communication
 * can be read back.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One entry of LocationDate's lists: a country (codes, names, calling code) or, with only
 * communication set, a contact type.
 */
public class TRLocationDate {
    /**
     * shortName, internationalCode, enNameLarge and enNameSmall are stored but have no getter, so
     * no code shown reads them.
     */
    private final String shortName;
    private final String internationalCode;
    private final String enNameLarge;
    private final String enNameSmall;
    private final String localName;
    /**
     * An int, so the constructor must be given some value here even for a contact-type entry,
     * which has no calling code.
     */
    private final int areaCode;
    private final String communication;

    public TRLocationDate(String shortName, String internationalCode, String enNameLarge, String enNameSmall,
                          String localName, int areaCode, String communication) {
        this.shortName = shortName;
        this.internationalCode = internationalCode;
        this.enNameLarge = enNameLarge;
        this.enNameSmall = enNameSmall;
        this.localName = localName;
        this.areaCode = areaCode;
        this.communication = communication;
    }

    public String getLocalName() {
        return localName;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public String getCommunication() {
        return communication;
    }
}
