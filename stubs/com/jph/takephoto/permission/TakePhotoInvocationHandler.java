// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;
import java.lang.reflect.*;

public class TakePhotoInvocationHandler {
    private InvokeListener l;

    private TakePhotoInvocationHandler(InvokeListener l) { this.l = l; }

    public static TakePhotoInvocationHandler of(InvokeListener l) { return new TakePhotoInvocationHandler(l); }

    public Object bind(Object delegate) {
        Class<?> c = delegate.getClass();
        // Only methods named onPick reach the listener here, unlike the library, which hands every
        // call to it.
        return Proxy.newProxyInstance(c.getClassLoader(), c.getInterfaces(), (proxy, m, args) ->
                m.getName().startsWith("onPick") && l.invoke(new InvokeParam(proxy, m, args))
                        == PermissionManager.TPermissionType.WAIT ? null : m.invoke(delegate, args));
    }
}
