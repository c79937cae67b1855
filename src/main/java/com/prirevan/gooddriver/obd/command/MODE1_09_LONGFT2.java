/*
 * Decodes a long-term fuel trim percentage in the same way as the short-term command. The byte and
 * the bank label both depend on how long the first usable response string is.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * 长时燃油修正(2)(Bank2, Bank3)
 * <p>
 * 单位：%
 */
public class MODE1_09_LONGFT2 extends OBD_MODE1 {

    /**
     * Holds the plain name until analyzeOBD runs. After a decode it carries the Bank2 or Bank3
     * suffix that getName reports.
     */
    private String name = null;

    public MODE1_09_LONGFT2() {
        super(9);
        this.name = "长时燃油修正";
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        for (String pid : pids) {
            int v;
            // A string of four or more characters is read at its second byte. A string of only two
            // or three is read at its first byte.
            if (pid.length() >= 4) // Bank3
            {
                // a = 先取16进制转成10进制，然后 (一个字节最大255，255 / 2，100 / (255 / 2) )
                v = Integer.parseInt(pid.substring(2, 4), 16);
                name = "长时燃油修正 -Bank3";
                // 0x90 (144) gives 144*100/128 - 100 = 12.5%. 0x70 (112) gives -12.5%.
                setValue(ObdFormat.formatN1((v * 100 / 128.0F) - 100));
                return;
            }
            if (pid.length() >= 2) // Bank2
            {
                // a = 先取16进制转成10进制，然后 (一个字节最大255，255 / 2，100 / (255 / 2) )
                v = Integer.parseInt(pid.substring(0, 2), 16);
                name = "长时燃油修正 -Bank2";
                setValue(ObdFormat.formatN1((v * 100 / 128.0F) - 100));
                return;
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnit() {
        return "%";
    }

}
