/*
 * Holds a target object, and invoke passes it with the call's arguments to the native Invoke and
 * returns that result.
 */
package com.braravio.tech;

import java.io.Serializable;

public class NativeDelegate implements Serializable {

    private Object target;

    public final Object invoke(Object... params){

        return Invoke(target, params);
    }

    private native Object Invoke(Object target, Object[] params);

    private NativeDelegate(Object target){

        this.target = target;
    }
}
