/*
 * Defines nine entries that tie each transaction type id to country id 38, each with its own id
 * and the same id and description as the matching Transactiontype constant. They are gathered once
 * into an unmodifiable list. Both static lookups scan it in declaration order and return the first
 * match or null.
 */
package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Transactiontypebylaw extends IdentityBase {

    private String description;
    /**
     * Links to a Transactiontype only by number, so the two catalogues must be kept aligned by
     * hand; no code here checks that the id exists.
     */
    private long transactiontype_id;
    private long country_id;

    public final static Transactiontypebylaw DFKA_BELEG = new Transactiontypebylaw(1, "Beleg", 1, 38);

    public final static Transactiontypebylaw DFKA_AVTRANSFER = new Transactiontypebylaw(2, "AVTransfer", 2, 38);

    public final static Transactiontypebylaw DFKA_AVBESTELLUNG = new Transactiontypebylaw(3, "AVBestellung", 3, 38);

    public final static Transactiontypebylaw DFKA_AVTRAINING = new Transactiontypebylaw(4, "AVTraining", 4, 38);

    public final static Transactiontypebylaw DFKA_AVBELEGSTORNO = new Transactiontypebylaw(5, "AVBelegstorno", 5, 38);

    public final static Transactiontypebylaw DFKA_AVBELEGABBRUCH = new Transactiontypebylaw(6, "AVBelegabbruch", 6, 38);

    public final static Transactiontypebylaw DFKA_AVSACHBEZUG = new Transactiontypebylaw(7, "AVSachbezug", 7, 38);

    public final static Transactiontypebylaw DFKA_AVRECHNUNG = new Transactiontypebylaw(8, "AVRechnung", 8, 38);

    public final static Transactiontypebylaw DFKA_AVSONSTIGE = new Transactiontypebylaw(9, "AVSonstige", 9, 38);


    /**
     * Must be filled after the constants are declared, since static initialisers run in textual
     * order and a later constant would be added as null.
     */
    private static List<Transactiontypebylaw> ALL;
    static {
        List<Transactiontypebylaw> l = new ArrayList<>();
        l.add(DFKA_BELEG);
        l.add(DFKA_AVTRANSFER);
        l.add(DFKA_AVBESTELLUNG);
        l.add(DFKA_AVTRAINING);
        l.add(DFKA_AVBELEGSTORNO);
        l.add(DFKA_AVBELEGABBRUCH);
        l.add(DFKA_AVSACHBEZUG);
        l.add(DFKA_AVRECHNUNG);
        l.add(DFKA_AVSONSTIGE);
        ALL = Collections.unmodifiableList(l);
    }

    public Transactiontypebylaw(long id, String description, long transactiontype_id, long country_id) {
        super(id);
        this.description = description;
        this.transactiontype_id = transactiontype_id;
        this.country_id = country_id;
    }

    private Transactiontypebylaw() {
    }

    public String getDescription(){
        return description;
    }
    public long getTransactiontype_id(){
        return transactiontype_id;
    }
    public long getCountry_id(){
        return country_id;
    }

    /**
     * Searches by this class's own id, which equals the transaction type id for every entry.
     */
    public static Transactiontypebylaw getById(long id){
        for(Transactiontypebylaw t : ALL){
            if(t.getId()==id){
                return t;
            }
        }
        return null;
    }

    /**
     * Both ids must match: (8, 38) returns DFKA_AVRECHNUNG, while type 8 with any other country id
     * returns null after checking all nine entries.
     */
    public static Transactiontypebylaw getByTypeIdAndCountryId(long transactiontype_id, long country_id){
        for(Transactiontypebylaw t : ALL){
            if(t.getTransactiontype_id()==transactiontype_id && t.getCountry_id() == country_id){
                return t;
            }
        }
        return null;
    }
}
