/*
 * Runs a subclass's doTask on one private, optionally named thread launched by start; a Thread can
 * start only once, and subclasses define stop and isAlive.
 */
package com.prirevan.gooddriver.module.driving;

public abstract class AbsDriving
{

    private Thread mThread = new Thread()
    {

        @Override
        public void run()
        {
            doTask();
        }

    };

    public AbsDriving(String threadName)
    {
        if (threadName != null) mThread.setName(threadName);
    }

    protected abstract void doTask();

    public abstract void stop();

    public abstract boolean isAlive();

    public final void start()
    {
        mThread.start();
    }

}
