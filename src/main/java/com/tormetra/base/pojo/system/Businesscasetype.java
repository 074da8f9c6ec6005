/*
 * Defines a fixed catalogue of twenty-five business case types, each pairing an id from 1 to 25
 * with a description string, built once when the class loads. The constants are gathered into an
 * unmodifiable list. The two static lookups scan that list linearly and return the first match or
 * null. Instances created later through the public constructor are not added to the list, so
 * neither lookup can find them.
 */
package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Businesscasetype extends IdentityBase {

    private String description;

    /**
     * The constants must stay declared above the static block: static initialisers run in textual
     * order, and a constant placed below it would still be null when the list is filled.
     */
    public final static Businesscasetype UMSATZ = new Businesscasetype(1, "Umsatz");

    public final static Businesscasetype PFAND = new Businesscasetype(2, "Pfand");

    public final static Businesscasetype PFANDRUECKZAHLUNG = new Businesscasetype(3, "PfandRueckzahlung");

    public final static Businesscasetype RABATT = new Businesscasetype(4, "Rabatt");

    public final static Businesscasetype AUFSCHLAG = new Businesscasetype(5, "Aufschlag");

    public final static Businesscasetype ZUSCHUSSECHT = new Businesscasetype(6, "ZuschussEcht");

    public final static Businesscasetype ZUSCHUSSUNECHT = new Businesscasetype(7, "ZuschussUnecht");

    public final static Businesscasetype TRINKGELDAG = new Businesscasetype(8, "TrinkgeldAG");

    public final static Businesscasetype EINZWECKGUTSCHEINKAUF = new Businesscasetype(9, "EinzweckgutscheinKauf");

    public final static Businesscasetype EINZWECKGUTSCHEINEINLOESUNG = new Businesscasetype(10, "EinzweckgutscheinEinloesung");

    public final static Businesscasetype MEHRZWECKGUTSCHEINKAUF = new Businesscasetype(11, "MehrzweckgutscheinKauf");

    public final static Businesscasetype MEHRZWECKGUTSCHEINEINLOESUNG = new Businesscasetype(12, "MehrzweckgutscheinEinloesung");

    public final static Businesscasetype FORDERUNGSENTSTEHUNG = new Businesscasetype(13, "Forderungsentstehung");

    public final static Businesscasetype FORDERUNGSAUFLOESUNG = new Businesscasetype(14, "Forderungsaufloesung");

    public final static Businesscasetype ANZAHLUNGSEINSTELLUNG = new Businesscasetype(15, "Anzahlungseinstellung");

    public final static Businesscasetype ANZAHLUNGSAUFLOESUNG = new Businesscasetype(16, "Anzahlungsaufloesung");

    public final static Businesscasetype PRIVATEINLAGE = new Businesscasetype(17, "Privateinlage");

    public final static Businesscasetype GELDTRANSIT = new Businesscasetype(18, "Geldtransit");

    public final static Businesscasetype LOHNZAHLUNG = new Businesscasetype(19, "Lohnzahlung");

    public final static Businesscasetype EINZAHLUNG = new Businesscasetype(20, "Einzahlung");

    public final static Businesscasetype AUSZAHLUNG = new Businesscasetype(21, "Auszahlung");

    public final static Businesscasetype DIFFERENZSOLLIST = new Businesscasetype(22, "DifferenzSollIst");

    public final static Businesscasetype ANFANGSBESTAND = new Businesscasetype(23, "Anfangsbestand");

    public final static Businesscasetype PRIVATENTNAHME = new Businesscasetype(24, "Privatentnahme");

    public final static Businesscasetype TRINKGELDAN = new Businesscasetype(25, "TrinkgeldAN");


    /**
     * Ordered by id, 1 through 25. Because it is unmodifiable, it cannot be extended at runtime,
     * so a new type needs a new constant and a new add call.
     */
    private static List<Businesscasetype> ALL;
    static {
        List<Businesscasetype> l = new ArrayList<>();
        l.add(UMSATZ);
        l.add(PFAND);
        l.add(PFANDRUECKZAHLUNG);
        l.add(RABATT);
        l.add(AUFSCHLAG);
        l.add(ZUSCHUSSECHT);
        l.add(ZUSCHUSSUNECHT);
        l.add(TRINKGELDAG);
        l.add(EINZWECKGUTSCHEINKAUF);
        l.add(EINZWECKGUTSCHEINEINLOESUNG);
        l.add(MEHRZWECKGUTSCHEINKAUF);
        l.add(MEHRZWECKGUTSCHEINEINLOESUNG);
        l.add(FORDERUNGSENTSTEHUNG);
        l.add(FORDERUNGSAUFLOESUNG);
        l.add(ANZAHLUNGSEINSTELLUNG);
        l.add(ANZAHLUNGSAUFLOESUNG);
        l.add(PRIVATEINLAGE);
        l.add(GELDTRANSIT);
        l.add(LOHNZAHLUNG);
        l.add(EINZAHLUNG);
        l.add(AUSZAHLUNG);
        l.add(DIFFERENZSOLLIST);
        l.add(ANFANGSBESTAND);
        l.add(PRIVATENTNAHME);
        l.add(TRINKGELDAN);
        ALL = Collections.unmodifiableList(l);
    }

    public Businesscasetype(long id, String description) {
        super(id);
        this.description = description;
    }

    /**
     * Leaves description null; such an instance is never in ALL, so getByDescription never
     * dereferences it.
     */
    private Businesscasetype() {
    }

    public String getDescription(){
        return description;
    }

    /**
     * Compares ids with == and scans at most 25 entries: getById(3) stops at the third entry and
     * returns PFANDRUECKZAHLUNG, while getById(26) checks all 25 and returns null, so callers must
     * handle null.
     */
    public static Businesscasetype getById(long id){
        for(Businesscasetype t : ALL){
            if(t.getId()==id){
                return t;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive through String.equals, which is called on the stored
     * description, so a null argument just yields null: getByDescription("Rabatt") returns RABATT,
     * but "rabatt" returns null.
     */
    public static Businesscasetype getByDescription(String description){
        for(Businesscasetype t : ALL){
            if(t.getDescription().equals(description)){
                return t;
            }
        }
        return null;
    }

}
