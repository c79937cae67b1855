// Stand-in for the rearview mirror's navigation app (AutoNavi's car edition): it sends its standard
// guidance broadcasts (AUTONAVI_STANDARD_BROADCAST_SEND) as that app does while it guides: guidance
// started and ended (KEY_TYPE 10019 with EXTRA_STATE 8 and 9) and each guidance update (KEY_TYPE
// 10001, TYPE 0: the turn icon, the distance to the turn, the next road's name and what remains of
// the route).
package host;

import android.content.Context;
import android.content.Intent;

public class MirrorNaviApp {
    private static final String SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";

    private final Context mContext;

    public MirrorNaviApp(Context context) {
        mContext = context;
    }

    public void startGuidance() {
        mContext.sendBroadcast(new Intent(SEND).putExtra("KEY_TYPE", 10019).putExtra("EXTRA_STATE", 8));
    }

    /** A turn (icon 2 left, 3 right, 8 U-turn, 9 straight) segMetres ahead into nextRoad. */
    public void guide(int icon, int segMetres, String nextRoad, int routeMetres, int routeSeconds) {
        mContext.sendBroadcast(new Intent(SEND).putExtra("KEY_TYPE", 10001).putExtra("TYPE", 0)
                .putExtra("ICON", icon).putExtra("SEG_REMAIN_DIS", segMetres).putExtra("NEXT_ROAD_NAME", nextRoad)
                .putExtra("ROUTE_REMAIN_DIS", routeMetres).putExtra("ROUTE_REMAIN_TIME", routeSeconds));
    }

    public void endGuidance() {
        mContext.sendBroadcast(new Intent(SEND).putExtra("KEY_TYPE", 10019).putExtra("EXTRA_STATE", 9));
    }
}
