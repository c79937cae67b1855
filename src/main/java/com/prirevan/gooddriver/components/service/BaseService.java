/*
 * Base for the app's services; getContext returns the service itself as a Context.
 */
package com.prirevan.gooddriver.components.service;

import android.app.Service;
import android.content.Context;

public abstract class BaseService extends Service
{
    public final Context getContext()
    {
        return this;
    }
}
