/*
 * Builds the AUTORUN command with a 1 or 0 suffix taken from the flag. After an OK reply to the 0
 * form, analysis blocks the calling thread for three seconds before it returns, so the device has
 * time before the next command.
 */
package com.prirevan.gooddriver.obd.command;

public class G5_AT_AUTORUN extends G5_AT_COMMAND
{
    private final boolean autoRun;

    private G5_AT_AUTORUN(boolean autoRun)
    {
        super("AUTORUN" + (autoRun ? 1 : 0));
        this.autoRun = autoRun;
    }

    @Override
    protected void analyzeAT(String buffer)
    {
        super.analyzeAT(buffer);

        // OK之后需要延时等待设备
        if (!autoRun && isOK(buffer))
        {
            try
            {
                Thread.sleep(3000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static G5_AT_AUTORUN getCommand(boolean autoRun)
    {
        return new G5_AT_AUTORUN(autoRun);
    }
}
