// Replacement (own code) for the obfuscated BLE library's scan callback com.a.a.b.i:
// a(success) scan started, a(device) each raw hit, c(device) each new device that passes the
// scan rule, a(list) scan finished (timeout or cancel). All run on the main thread.
package com.a.a.b;

import java.util.List;

public abstract class i {

    public abstract void a(boolean success);

    public abstract void a(com.a.a.c.b bleDevice);

    public abstract void c(com.a.a.c.b bleDevice);

    public abstract void a(List<com.a.a.c.b> scanResultList);
}
