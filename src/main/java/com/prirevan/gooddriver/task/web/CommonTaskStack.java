/*
 * Process-wide singleton that starts web tasks but ignores a new task whose key matches one
 * already in its list. The key is an MD5 of the task's class name plus optional extra text. A
 * wrapper joins the shared list when its task's onPreExecute fires and leaves on onPostExecute.
 * Every list access is synchronized on the list itself.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonTaskStack
{
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CommonTaskStack sInstance;

    public static CommonTaskStack getInstance()
    {
        if (sInstance == null)
        {
            synchronized (CommonTaskStack.class)
            {
                if (sInstance == null)
                {
                    sInstance = new CommonTaskStack();
                }
            }
        }
        return sInstance;
    }

    private final List<TaskWrap> mTaskList = new ArrayList<>();

    private CommonTaskStack()
    {
    }

    public void addTask(AbsWebTask task, String appendText)
    {
        if (task == null) return;

        // A null appendText hashes the same as an empty one. Two tasks of one class given
        // appendText "7" share a key, while "7" and "8" do not.
        String key = MD5Utils.MD5(task.getClass().getName() + (appendText == null ? "" : appendText));
        synchronized (mTaskList)
        {
            // 相同任务正在运行时不再添加
            for (TaskWrap taskWrap : mTaskList)
            {
                // A matching key makes the call return silently, and the new task is never
                // started.
                if (taskWrap.key.equals(key)) return;
            }

            // The wrapper enters the list only once its onPreExecute callback runs, not in this
            // call.
            add2Run(new TaskWrap(task, key));
        }
    }

    private void add2Run(final TaskWrap taskWrap)
    {
        taskWrap.task.start(new WebRequestListenerAdapter()
        {
            @Override
            public void onPreExecute()
            {
                synchronized (mTaskList)
                {
                    mTaskList.add(taskWrap);
                }
            }

            @Override
            public void onPostExecute()
            {
                synchronized (mTaskList)
                {
                    mTaskList.remove(taskWrap);
                }
            }
        });
    }

    private static class TaskWrap
    {
        public final AbsWebTask task;
        public final String key;

        private TaskWrap(AbsWebTask task, String key)
        {
            this.task = task;
            this.key = key;
        }
    }
}
