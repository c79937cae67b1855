// Replacement (own code) for the obfuscated BLE library's write callback com.a.a.b.k:
// a(current, total, written) after the peripheral took the data, a(error) when the write failed.
package com.a.a.b;

public abstract class k {

    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(com.a.a.d.a exception);
}
