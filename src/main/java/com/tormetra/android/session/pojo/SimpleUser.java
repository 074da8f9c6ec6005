/*
 * Data holder for a user as displayed. Each field is stored and returned unchanged, and the photo
 * array and the roles list are handed out as the same references, so a caller that modifies them
 * modifies this object.
 */
package com.tormetra.android.session.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.List;

/**
 * The logged-in user as the screens show it: name, photo, locale and valid roles.
 */
public class SimpleUser extends IdentityBase {

    private String firstname;
    private String lastname;
    private byte[] photo;
    /**
     * The locale is kept as a plain string; no format is enforced here.
     */
    private String locale;
    private List<SimpleRole> roles;

    public SimpleUser() {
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

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<SimpleRole> getRoles() {
        return roles;
    }

    public void setRoles(List<SimpleRole> roles) {
        this.roles = roles;
    }
}
