/*
 * Device-side person record holding first and last name, employee number, language id, login name,
 * a password hash with its salt, a photo and a tag. Every field is reached through a matching
 * getter and setter that store or return the value as given, with no checks or conversions.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A person as the device knows it: name, employee number, language, photo, the NFC tag and the
 * login name with salted password hash. tag and loginname may be null (reset by the person log).
 */
public class PersonMobile extends SyncBase {

    private long employeenumber;
    private String firstname;
    private String lastname;
    private long language_id;
    private String loginname;
    /**
     * Kept as a string next to passwordsalt; no hashing or comparison happens in this class, so
     * the pair is only stored and handed back.
     */
    private String passwordhash;
    private String passwordsalt;
    /**
     * The array is stored and returned by reference, so a caller that changes the array after
     * setPhoto or getPhoto changes what this record holds.
     */
    private byte[] photo;
    /**
     * Per the class comment this and loginname may be null after a reset, so readers have to
     * handle null.
     */
    private String tag;

    public PersonMobile() {
    }

    public long getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(long employeenumber) {
        this.employeenumber = employeenumber;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public long getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(long language_id) {
        this.language_id = language_id;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPasswordhash() {
        return passwordhash;
    }

    public void setPasswordhash(String passwordhash) {
        this.passwordhash = passwordhash;
    }

    public String getPasswordsalt() {
        return passwordsalt;
    }

    public void setPasswordsalt(String passwordsalt) {
        this.passwordsalt = passwordsalt;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
