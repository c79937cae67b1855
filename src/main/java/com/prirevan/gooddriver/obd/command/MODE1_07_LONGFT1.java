package com.prirevan.gooddriver.obd.command;

/**
 * 长时燃油修正(1)(Bank1, Bank3)
 * <p>
 * 单位：%
 */
public class MODE1_07_LONGFT1 extends OBD_MODE1 {

    private String name = null;

    public MODE1_07_LONGFT1() {
        super(7);
        this.name = "长时燃油修正";
    }

    @Override
    protected void analyzeOBD(String[] pids) {
        // The first response with at least one byte sets the value: 0x80 gives 128*100/128 - 100 =
        // 0%, 0x00 gives -100%, 0xFF about 99.2%.
        for (String pid : pids) {
            // With two or more bytes the second byte is read and the name is set to the base
            // name plus " -Bank3".
            if (pid.length() >= 4) // Bank3
            {
                // a = 先取16进制转成10进制，然后 (一个字节最大255，255 / 2，100 / (255 / 2) )
                setValue(ObdFormat.formatN1((Integer.parseInt(pid.substring(2, 4), 16) * 100 / 128.0F) - 100));
                name = "长时燃油修正" + " -Bank3";
                return;
            }
            if (pid.length() >= 2) // Bank1
            {
                // a = 先取16进制转成10进制，然后 (一个字节最大255，255 / 2，100 / (255 / 2) )
                setValue(ObdFormat.formatN1((Integer.parseInt(pid.substring(0, 2), 16) * 100 / 128.0F) - 100));
                name = "长时燃油修正" + " -Bank1";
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
