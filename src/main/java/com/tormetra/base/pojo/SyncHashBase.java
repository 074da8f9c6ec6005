/*
 * Base for synced records that can be signed. Subclasses supply the bytes to hash, a hash version
 * and a table id; sign turns those bytes into an int hash via HashHelperBase and passes it to an
 * EncryptHelper, which produces the signature string. The signature and its id are only stored
 * here.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.wisecurity.EncryptHelper;
import com.tormetra.wisecurity.HashHelper;
import com.tormetra.wisecurity.HashHelperBase;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class SyncHashBase extends SyncBase {

    private Long signature_id;
    private Signature signature;

    private boolean invalid;

    public Long getSignature_id() {
        return signature_id;
    }

    public void setSignature_id(Long signature_id) {
        this.signature_id = signature_id;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    public abstract long getCurrentHashversion();

    /**
     * The helper class is instantiated reflectively, so it needs an accessible no-argument
     * constructor. Any caught failure, from creating the helper or from hashing or signing, is
     * printed and makes the method return null.
     */
    public String sign(Class<? extends EncryptHelper> encryptHelperClass, long currentDateTime){
        try {
            EncryptHelper enc = encryptHelperClass.newInstance();
            int hash = getCustomHash(currentDateTime, getCurrentHashversion());
            WiLog.d(SyncHashBase.class.getName(), "Hash: "+ hash);
            return enc.sign(hash);
        } catch (InstantiationException |NoSuchAlgorithmException|IllegalAccessException|IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract byte[] getCustomHashData(Long currentDateTime, long currentHashversion);

    public int getCustomHash(Long currentDateTime, long currentHashversion) throws IOException, NoSuchAlgorithmException {

        HashHelper hh = new HashHelperBase();
        return hh.getCustomHash(getCustomHashData(currentDateTime, currentHashversion));

    }

    /**
     * Hidden from Jackson serialization.
     */
    @JsonIgnore
    public abstract long getWisystemtable_id();

}
