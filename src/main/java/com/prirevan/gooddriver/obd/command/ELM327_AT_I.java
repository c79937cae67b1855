package com.prirevan.gooddriver.obd.command;

public class ELM327_AT_I extends ELM327_AT_COMMAND {

    public static final int VERSION_CODE_3 = 3000000;
    public static final int VERSION_CODE_4_TIRE = 4000000;
    public static final int VERSION_CODE_5_CACHE = 5000000;

    public static final String VERSION_NAME_INIT = "2.0.4";

    /**
     * Both are reset at the start of every analyzeAT, so a reply that fails to parse leaves null
     * and NAN_VALUE rather than an older version.
     */
    private String versionName = null;
    private int versionCode = DATA_VALUE.NAN_VALUE;

    public ELM327_AT_I() {
        super("I");
    }

    @Override
    protected void analyzeAT(String resultString) {
        super.analyzeAT(resultString);
        versionCode = DATA_VALUE.NAN_VALUE;
        versionName = null;
        try {
            // A reply containing "?" is ignored; otherwise the command echo and the "ELM327v"
            // prefix are removed before conversion.
            if (!resultString.contains("?") && resultString.contains(".")) {//例如：ELM327v3.3.1
                String versionName = resultString.replace(getCommand(), "").replace("ELM327v", "");
                // The name is stored only after the code parses, so a NumberFormatException leaves
                // isSupport false.
                versionCode = toVersionCode(versionName);
                this.versionName = versionName;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean isSupport() {
        return versionName != null;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public static int toVersionCode(String versionName) {
        String[] infos = versionName.replace(".", ";").split(";");
        int versionCode = 0;
        for (int i = infos.length - 1; i >= 0; i--) {
            if (!infos[i].equals("")) {
                versionCode += Integer.parseInt(infos[i]) * (int) Math.pow(10, (infos.length - 1 - i) * 2);
            }
        }
        return versionCode;
    }

    /**
     * True for codes from 4020102 up to but not including 4030000, or from 4030006 up to but not
     * including 5000000.
     */
    public boolean isSupportATTLH() {
        if (isSupport()) {
            int versionCode = getVersionCode();
            return (versionCode >= 4030006 && versionCode < 5000000)
                    || (versionCode >= 4020102 && versionCode < 4030000);
        }
        return false;
    }

    /**
     * True for codes from 3000000 up to but not including 3030005.
     */
    public boolean isNoSupportATKM_3S() {
        return isSupport() && getVersionCode() >= 3000000 && getVersionCode() < 3030005;
    }

    public boolean isSupportCAN() {
        if (isSupport()) {
            int versionCode = getVersionCode();
            return (versionCode >= 3030300 && versionCode < 4000000)
                    || (versionCode >= 4030300 && versionCode < 4030909)
                    || (versionCode >= 4050001 && versionCode < 5000000);
        }
        return false;
    }

    /**
     * Narrower than isSupportCAN: 3030700 up to 4000000, or 4050001 up to 5000000, upper bounds
     * excluded.
     */
    public boolean isVersionX() {
        return isSupportCAN() && (
                (getVersionCode() >= 3030700 && getVersionCode() < 4000000)
                        || (getVersionCode() >= 4050001 && getVersionCode() < 5000000)
        );
    }

    @Override
    public final String getResultStringSample() {
        return "3.3.3.0";
    }

}
