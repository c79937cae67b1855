// Replacement (own code) for the obfuscated BLE library's scan rule com.a.a.e.b and its builder
// com.a.a.e.b.a: device names (exact, or contained when fuzzy) and scan time; the auto-connect flag
// is taken and not kept.
package com.a.a.e;

public class b {

    private final String[] names;
    private final boolean fuzzy;
    private final long timeout;

    private b(a builder) {
        this.names = builder.names;
        this.fuzzy = builder.fuzzy;
        this.timeout = builder.timeout;
    }

    /** 扫描时间(毫秒) */
    public long a() {
        return timeout;
    }

    /** 设备名是否符合规则；没有设定名字时都符合 */
    public boolean a(String deviceName) {
        if (names == null || names.length == 0) {
            return true;
        }
        if (deviceName == null) {
            return false;
        }
        for (String name : names) {
            if (fuzzy ? deviceName.contains(name) : deviceName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static class a {
        private String[] names;
        private boolean fuzzy;
        private long timeout = 10000;

        public a a(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.names = names;
            return this;
        }

        public a a(boolean autoConnect) {
            return this;
        }

        public a a(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
