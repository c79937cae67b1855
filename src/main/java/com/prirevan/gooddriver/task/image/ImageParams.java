/*
 * Image-loading parameters whose cache directory is the app's download-picture path, worked out
 * once when the class loads. The static helpers build parameters for user avatars and vehicle
 * images, attach a placeholder resource and pass them to ImageLoadTask.loadImage. In each helper
 * pair, the overload without a listener supplies one that puts a non-null bitmap on the view. The
 * constructors only forward to the base class; the max-size form fixes the type at 0.
 */
package com.prirevan.gooddriver.task.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.util.PathUtils;

import java.io.File;

/**
 * 图片加载参数
 */
public class ImageParams extends AbsImageParams {

    // 图片路径
    private static final String imageRootPath = PathUtils.getDownloadPicturePath(MainApp.mApp);

    public static final int USER_AVATAR_SIZE = 100;

    /**
     * Avatar parameters always use type 1 and a 100 by 100 size.
     */
    public static ImageParams getUserImageParams(String url) {
        return new ImageParams(url, 1, USER_AVATAR_SIZE, USER_AVATAR_SIZE);
    }

    /**
     * 缓存地址
     */
    @Override
    protected String getCachePath() {
        // Every instance shares this one directory, read from the application object when the
        // class is first loaded.
        return imageRootPath;
    }

    public ImageParams(String url, int type, int width, int height) {
        super(url, type, width, height);
    }

    public ImageParams(String url, int type) {
        super(url, type);
    }

    public ImageParams(String url) {
        super(url);
    }

    /**
     * The max-size form fixes the type at 0, one of the types for which ImageGetterImpl prepares a
     * placeholder.
     */
    public ImageParams(String url, int maxWidth, int maxHeight) {
        super(url, 0, maxWidth, maxHeight);
    }

    /**
     * 加载用户头像
     *
     * @param absImageParams
     * @param listener
     * @param imageView
     */
    public static void loadUserImage(AbsImageParams absImageParams, ImageLoadTask.OnLoadImageListener listener, ImageView imageView) {
        // The avatar placeholder is set on the given parameters before loading; setPlaceholder
        // returns the parameters, which allows the chaining.
        ImageLoadTask.loadImage(absImageParams.setPlaceholder(R.drawable.main_icon_user), listener, imageView);
    }

    /**
     * 加载用户头像
     *
     * @param absImageParams
     * @param imageView
     */
    public static void loadUserImage(AbsImageParams absImageParams, final ImageView imageView) {
        loadUserImage(absImageParams, new ImageLoadTask.OnLoadImageListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(Bitmap bitmap) {
                // A null result leaves the view as it was.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, imageView);

    }

    /**
     * 加载车辆图片
     *
     * @param vehicleImagePath
     * @param listener
     * @param imageView
     */
    public static void loadVehicleImage(String vehicleImagePath, ImageLoadTask.OnLoadImageListener listener, ImageView imageView) {
        // The relative path is appended to a fixed base URL. setPath gets "Brand" followed by the
        // platform's separator, which is "Brand/" on Android.
        AbsImageParams imageParams = new ImageParams("http://d.example/" + vehicleImagePath).setPath("Brand" + File.separator).setPlaceholder(R.drawable.common_empty);
        ImageLoadTask.loadImage(imageParams, listener, imageView);
    }

    /**
     * 加载车辆图片
     *
     * @param vehicleImagePath
     * @param imageView
     */
    public static void loadVehicleImage(String vehicleImagePath, final ImageView imageView) {
        loadVehicleImage(vehicleImagePath, new ImageLoadTask.OnLoadImageListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(Bitmap bitmap) {
                // A null result leaves the view as it was.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, imageView);

    }
}
