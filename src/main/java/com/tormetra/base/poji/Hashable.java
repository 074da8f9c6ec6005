package com.tormetra.base.poji;

import com.tormetra.base.pojo.Hash;

/**
 * A record protected by a hash over its own data: it tells its current hash version, gives the
 * bytes to hash for a version and takes the resulting Hash.
 */
public interface Hashable {

    int getCurrentHashversion();

    byte[] getHashData(int hashVersion);

    void setHash(Hash hash);
}
