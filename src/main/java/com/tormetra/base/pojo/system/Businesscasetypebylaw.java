/*
 * Defines a fixed catalogue of twenty-five entries that tie each business case type id to a
 * country id, each with its own id and a description. Every constant here carries the same id,
 * type id and description as the matching Businesscasetype constant, and all carry country id 38.
 * The entries are collected once into an unmodifiable list. Both static lookups scan it in
 * declaration order and return the first match or null.
 */
package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Businesscasetypebylaw extends IdentityBase {

    /**
     * Repeats the Businesscasetype description verbatim for every entry, but no lookup here
     * searches by it.
     */
    private String description;
    /**
     * Refers to a Businesscasetype by its id only; the link is just a number, so the two
     * catalogues must be kept aligned by hand.
     */
    private long businesscasetype_id;
    private long country_id;

    /**
     * The constants must stay declared above the static block: static initialisers run top to
     * bottom, so any constant declared after it would be added to the list as null.
     */
    public final static Businesscasetypebylaw DFKA_UMSATZ = new Businesscasetypebylaw(1, "Umsatz", 1, 38);

    public final static Businesscasetypebylaw DFKA_PFAND = new Businesscasetypebylaw(2, "Pfand", 2, 38);

    public final static Businesscasetypebylaw DFKA_PFANDRUECKZAHLUNG = new Businesscasetypebylaw(3, "PfandRueckzahlung", 3, 38);

    public final static Businesscasetypebylaw DFKA_RABATT = new Businesscasetypebylaw(4, "Rabatt", 4, 38);

    public final static Businesscasetypebylaw DFKA_AUFSCHLAG = new Businesscasetypebylaw(5, "Aufschlag", 5, 38);

    public final static Businesscasetypebylaw DFKA_ZUSCHUSSECHT = new Businesscasetypebylaw(6, "ZuschussEcht", 6, 38);

    public final static Businesscasetypebylaw DFKA_ZUSCHUSSUNECHT = new Businesscasetypebylaw(7, "ZuschussUnecht", 7, 38);

    public final static Businesscasetypebylaw DFKA_TRINKGELDAG = new Businesscasetypebylaw(8, "TrinkgeldAG", 8, 38);

    public final static Businesscasetypebylaw DFKA_EINZWECKGUTSCHEINKAUF = new Businesscasetypebylaw(9, "EinzweckgutscheinKauf", 9, 38);

    public final static Businesscasetypebylaw DFKA_EINZWECKGUTSCHEINEINLOESUNG = new Businesscasetypebylaw(10, "EinzweckgutscheinEinloesung", 10, 38);

    public final static Businesscasetypebylaw DFKA_MEHRZWECKGUTSCHEINKAUF = new Businesscasetypebylaw(11, "MehrzweckgutscheinKauf", 11, 38);

    public final static Businesscasetypebylaw DFKA_MEHRZWECKGUTSCHEINEINLOESUNG = new Businesscasetypebylaw(12, "MehrzweckgutscheinEinloesung", 12, 38);

    public final static Businesscasetypebylaw DFKA_FORDERUNGSENTSTEHUNG = new Businesscasetypebylaw(13, "Forderungsentstehung", 13, 38);

    public final static Businesscasetypebylaw DFKA_FORDERUNGSAUFLOESUNG = new Businesscasetypebylaw(14, "Forderungsaufloesung", 14, 38);

    public final static Businesscasetypebylaw DFKA_ANZAHLUNGSEINSTELLUNG = new Businesscasetypebylaw(15, "Anzahlungseinstellung", 15, 38);

    public final static Businesscasetypebylaw DFKA_ANZAHLUNGSAUFLOESUNG = new Businesscasetypebylaw(16, "Anzahlungsaufloesung", 16, 38);

    public final static Businesscasetypebylaw DFKA_PRIVATEINLAGE = new Businesscasetypebylaw(17, "Privateinlage", 17, 38);

    public final static Businesscasetypebylaw DFKA_GELDTRANSIT = new Businesscasetypebylaw(18, "Geldtransit", 18, 38);

    public final static Businesscasetypebylaw DFKA_LOHNZAHLUNG = new Businesscasetypebylaw(19, "Lohnzahlung", 19, 38);

    public final static Businesscasetypebylaw DFKA_EINZAHLUNG = new Businesscasetypebylaw(20, "Einzahlung", 20, 38);

    public final static Businesscasetypebylaw DFKA_AUSZAHLUNG = new Businesscasetypebylaw(21, "Auszahlung", 21, 38);

    public final static Businesscasetypebylaw DFKA_DIFFERENZSOLLIST = new Businesscasetypebylaw(22, "DifferenzSollIst", 22, 38);

    public final static Businesscasetypebylaw DFKA_ANFANGSBESTAND = new Businesscasetypebylaw(23, "Anfangsbestand", 23, 38);

    public final static Businesscasetypebylaw DFKA_PRIVATENTNAHME = new Businesscasetypebylaw(24, "Privatentnahme", 24, 38);

    public final static Businesscasetypebylaw DFKA_TRINKGELDAN = new Businesscasetypebylaw(25, "TrinkgeldAN", 25, 38);


    /**
     * Holds all twenty-five entries in id order. It is unmodifiable, so adding a country means new
     * constants and new add calls, and entries built later through the public constructor stay
     * invisible to the lookups.
     */
    private static List<Businesscasetypebylaw> ALL;
    static {
        List<Businesscasetypebylaw> l = new ArrayList<>();
        l.add(DFKA_UMSATZ);
        l.add(DFKA_PFAND);
        l.add(DFKA_PFANDRUECKZAHLUNG);
        l.add(DFKA_RABATT);
        l.add(DFKA_AUFSCHLAG);
        l.add(DFKA_ZUSCHUSSECHT);
        l.add(DFKA_ZUSCHUSSUNECHT);
        l.add(DFKA_TRINKGELDAG);
        l.add(DFKA_EINZWECKGUTSCHEINKAUF);
        l.add(DFKA_EINZWECKGUTSCHEINEINLOESUNG);
        l.add(DFKA_MEHRZWECKGUTSCHEINKAUF);
        l.add(DFKA_MEHRZWECKGUTSCHEINEINLOESUNG);
        l.add(DFKA_FORDERUNGSENTSTEHUNG);
        l.add(DFKA_FORDERUNGSAUFLOESUNG);
        l.add(DFKA_ANZAHLUNGSEINSTELLUNG);
        l.add(DFKA_ANZAHLUNGSAUFLOESUNG);
        l.add(DFKA_PRIVATEINLAGE);
        l.add(DFKA_GELDTRANSIT);
        l.add(DFKA_LOHNZAHLUNG);
        l.add(DFKA_EINZAHLUNG);
        l.add(DFKA_AUSZAHLUNG);
        l.add(DFKA_DIFFERENZSOLLIST);
        l.add(DFKA_ANFANGSBESTAND);
        l.add(DFKA_PRIVATENTNAHME);
        l.add(DFKA_TRINKGELDAN);
        ALL = Collections.unmodifiableList(l);
    }

    public Businesscasetypebylaw(long id, String description, long businesscasetype_id, long country_id) {
        super(id);
        this.description = description;
        this.businesscasetype_id = businesscasetype_id;
        this.country_id = country_id;
    }

    /**
     * Leaves description null and both foreign ids at 0; such an object matches no lookup because
     * it is never put into the list.
     */
    private Businesscasetypebylaw() {
    }

    public String getDescription(){
        return description;
    }
    public long getBusinesscasetype_id(){
        return businesscasetype_id;
    }
    public long getCountry_id(){
        return country_id;
    }

    /**
     * Looks up by this class's own id, not by business case type id; the two are numerically equal
     * for every entry, so getById(5) and getByTypeIdAndCountryId(5, 38) both give DFKA_AUFSCHLAG.
     */
    public static Businesscasetypebylaw getById(long id){
        for(Businesscasetypebylaw t : ALL){
            if(t.getId()==id){
                return t;
            }
        }
        return null;
    }

    /**
     * Both ids must match: getByTypeIdAndCountryId(13, 38) returns DFKA_FORDERUNGSENTSTEHUNG,
     * while type 13 with any other country id, or a type id outside 1 to 25, scans all 25 entries
     * and returns null. If two entries ever shared the same pair, only the earlier one in the list
     * would be returned.
     */
    public static Businesscasetypebylaw getByTypeIdAndCountryId(long businesscasetype_id, long country_id){
        for(Businesscasetypebylaw t : ALL){
            if(t.getBusinesscasetype_id()==businesscasetype_id && t.getCountry_id() == country_id){
                return t;
            }
        }
        return null;
    }

}
