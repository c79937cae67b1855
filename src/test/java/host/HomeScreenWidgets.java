// Stand-in for the system's widget service as the home screen shows it: the views a provider sends
// for all its widgets (AppWidgetManager.updateAppWidget(ComponentName, RemoteViews)) reach each of
// its widgets that Robolectric's AppWidgetManager holds, applied over the shown view as a home
// screen applies them, and each widget's view is laid out at the size its provider declares
// (android.appwidget.provider's minWidth x minHeight), as a home screen gives it its cells.
// Installed with @Config(shadows = HomeScreenWidgets.class).
package host;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Override
    public View getViewFor(int widgetId) {
        View view = super.getViewFor(widgetId);
        AppWidgetProvider provider = getAppWidgetProviderFor(widgetId);
        if (view == null || provider == null) return view;
        Context context = RuntimeEnvironment.getApplication();
        try {
            ActivityInfo receiver = context.getPackageManager().getReceiverInfo(new ComponentName(context, provider.getClass()),
                    PackageManager.GET_META_DATA);
            XmlResourceParser info = receiver.loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (info.next() != XmlResourceParser.START_TAG) {
            }
            TypedArray size = context.obtainStyledAttributes(Xml.asAttributeSet(info), new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
            view.measure(View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(1, 0), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            size.recycle();
            info.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return view;
    }
}
