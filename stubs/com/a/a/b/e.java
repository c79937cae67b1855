// Replacement (own code) for the obfuscated BLE library's notify callback com.a.a.b.e:
// c() notify enabled, a(error) failed, a(data) a notification arrived. All run on the main thread.
package com.a.a.b;

public abstract class e {

    public abstract void c();

    public abstract void a(com.a.a.d.a exception);

    public abstract void a(byte[] data);
}
