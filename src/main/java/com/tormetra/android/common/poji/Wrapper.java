package com.tormetra.android.common.poji;

import android.content.Context;

/**
 * Holds another object together with the context it is shown in.
 */
public interface Wrapper<T> {

    T getObject();

    void setObject(T object);

    Context getContext();

    void setContext(Context context);
}
