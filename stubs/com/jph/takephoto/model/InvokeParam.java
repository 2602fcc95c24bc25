// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private Object proxy;
    private Method method;
    private Object[] args;

    public InvokeParam(Object p, Method m, Object[] a) { proxy = p; method = m; args = a; }

    public Object getProxy() { return proxy; }
    public Method getMethod() { return method; }
    public Object[] getArgs() { return args; }
}
