/*
 * Builds Baidu static-map image URLs for a route from a list of two-value point arrays. The first
 * and last points become markers, and every point is joined into a semicolon-separated path. The
 * static helpers do all the work; the task's own constructor and background method throw
 * UnsupportedOperationException.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.task.web.BaseApiTask;
import com.prirevan.gooddriver.tool.CodeHelper;

import java.util.List;

/**
 * 生成百度地图图片
 * <p/>
 * <br><br>输入：<br>list:百度地图路线点列表;
 * <br><br>输出：<br>图片路径
 */
public class BaiduMapImageLoadTask extends BaseApiTask {
    //百度地图地址key
    public static final String KEY_NAME = "key_name";

    private static String getUrl(String topLatLng, String tailLatLng, String paths) {
        // Image size is fixed at 669x375 and the path style is given inline; the two markers are
        // joined with "|".
        return "http://api.map.baidu.com/staticimage/v2?pathStyles=0x19acbe,4,1&width=669&height=375"
                + "&ak=" + KEY_NAME + "&markers=" + topLatLng
                + "|" + tailLatLng + "&paths="
                + paths;
    }

    private static String getUrl(List<double[]> list) {
        // A null or empty list gives a null URL.
        if (list == null || list.size() < 1) return null;

        double[] top = list.get(0);
        double[] tail = list.get(list.size() - 1);

        final BaiduLatLng BLL_TOP = new BaiduLatLng(top[0], top[1]);
        final BaiduLatLng BLL_TAIL = new BaiduLatLng(tail[0], tail[1]);
        StringBuilder paths = new StringBuilder();
        paths.append(BLL_TOP.toLngLat()).append(";");
        // Middle points sit between the first and last, each followed by ";". Three points A, B, C
        // give "A;B;C" with no trailing separator, and a one-point list gives "A;A".
        for (int i = 1; i < (list.size() - 1); i++) {
            double[] latlng = list.get(i);
            BaiduLatLng mBLL = new BaiduLatLng(latlng[0], latlng[1]);
            paths.append(mBLL.toLngLat()).append(";");
        }
        paths.append(BLL_TAIL.toLngLat());

        return getUrl(BLL_TOP.toLngLat(), BLL_TAIL.toLngLat(), paths.toString());
    }

    public static String getNoKeyUrl(String convertBaiduMapLine) {
        if (convertBaiduMapLine == null) return null;

        // Decodes the encoded line string into point arrays before building the URL; null input
        // returns null before decoding.
        return getUrl(CodeHelper.decodeLine(convertBaiduMapLine));
    }

    public BaiduMapImageLoadTask(List<BaiduLatLng> list) {
        super("BaiduMapImageLoadTask");
        throw new UnsupportedOperationException();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        throw new UnsupportedOperationException();
    }
}
