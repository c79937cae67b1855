// Stand-in for the system's widget service as the home screen shows it: the views a provider sends
// for all its widgets (AppWidgetManager.updateAppWidget(ComponentName, RemoteViews)) reach each of
// its widgets that Robolectric's AppWidgetManager holds, applied over the shown view as a home
// screen applies them. Installed with @Config(shadows = HomeScreenWidgets.class).
package host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
