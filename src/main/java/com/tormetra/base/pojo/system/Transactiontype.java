/*
 * Defines a fixed catalogue of nine transaction types, ids 1 to 9, each with a description string.
 * They are collected once into an unmodifiable list, and the two static lookups scan it linearly
 * and return the first match or null.
 */
package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Transactiontype extends IdentityBase {

    public final static Transactiontype BELEG = new Transactiontype(1, "Beleg");

    public final static Transactiontype AVTRANSFER = new Transactiontype(2, "AVTransfer");

    public final static Transactiontype AVBESTELLUNG = new Transactiontype(3, "AVBestellung");

    public final static Transactiontype AVTRAINING = new Transactiontype(4, "AVTraining");

    public final static Transactiontype AVBELEGSTORNO = new Transactiontype(5, "AVBelegstorno");

    public final static Transactiontype AVBELEGABBRUCH = new Transactiontype(6, "AVBelegabbruch");

    public final static Transactiontype AVSACHBEZUG = new Transactiontype(7, "AVSachbezug");

    public final static Transactiontype AVRECHNUNG = new Transactiontype(8, "AVRechnung");

    public final static Transactiontype AVSONSTIGE = new Transactiontype(9, "AVSonstige");

    /**
     * Filled by the static block, which must follow the constants because static initialisers run
     * in textual order. An object built later with the public constructor is not added, so lookups
     * never find it.
     */
    private static List<Transactiontype> ALL;
    static {
        List<Transactiontype> l = new ArrayList<>();
        l.add(BELEG);
        l.add(AVTRANSFER);
        l.add(AVBESTELLUNG);
        l.add(AVTRAINING);
        l.add(AVBELEGSTORNO);
        l.add(AVBELEGABBRUCH);
        l.add(AVSACHBEZUG);
        l.add(AVRECHNUNG);
        l.add(AVSONSTIGE);
        ALL = Collections.unmodifiableList(l);
    }

    private String description;

    public Transactiontype(long id, String description) {
        super(id);
        this.description = description;
    }

    private Transactiontype() {
    }

    public String getDescription(){
        return description;
    }

    /**
     * getById(9) returns AVSONSTIGE after nine comparisons; 0 or 10 returns null.
     */
    public static Transactiontype getById(long id){
        for(Transactiontype t : ALL){
            if(t.getId()==id){
                return t;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the stored description: getByDescription("AVRechnung")
     * returns AVRECHNUNG, while "avrechnung" or null returns null.
     */
    public static Transactiontype getByDescription(String description){
        for(Transactiontype t : ALL){
            if(t.getDescription().equals(description)){
                return t;
            }
        }
        return null;
    }
}
