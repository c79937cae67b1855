/*
 * Takes a picture file path, turns it into a 320-pixel square avatar and uploads it for the
 * current user. start stores the path in the intent. FragmentView reads it back from the
 * arguments, runs cropAvatar, and then shows the result or toasts and closes the screen when
 * decoding fails. Tapping the top bar's right button compresses the kept bitmap to JPEG and sends
 * it, and the screen closes only after the upload succeeds.
 */
package com.prirevan.gooddriver_connect.ui.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.task.web.UserAvatarUpdateTask;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;

import java.io.ByteArrayOutputStream;

/**
 * 头像处理：the picture taken or picked is cut to its centre square, shown, and uploaded as the
 * user's avatar when the top bar's button is tapped.
 */
public class UserPictureDealFragment extends UserCommonActivity.BaseUserFragment {
    /**
     * start writes the path under this key and FragmentView reads it, so both sides depend on this
     * one constant.
     */
    private static final String EXTRA_PATH = "PICTURE_PATH";
    /** 头像边长（像素） */
    private static final int AVATAR_SIZE = 320;

    public static void start(Context context, String path) {
        Intent intent = UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, UserPictureDealFragment.class));
        intent.putExtra(EXTRA_PATH, path);
        startFragment(context, intent);
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(new FrameLayout(inflater.getContext()));
    }

    /**
     * Decodes the file at no more than about twice the avatar size, then cuts the centre square
     * and scales it to the avatar size. Null when the file is not a picture.
     */
    static Bitmap cropAvatar(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size and allocates no pixels. An unreadable file leaves
        // outWidth or outHeight at or below zero.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        int sampleSize = 1;
        // The sample size doubles while the next halving still leaves the short side at 640 or
        // more. A 4000x3000 photo stops at 4, since 3000/8 = 375 fails the test, and decodes near
        // 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= AVATAR_SIZE * 2) {
            sampleSize *= 2;
        }
        // New options reset inJustDecodeBounds, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;

        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // These are centring offsets: for 1000x750 the side is 750 and the square starts at (125,
        // 0). A source whose short side is under 320 is scaled up.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private Bitmap mAvatar = null;

        FragmentView(FrameLayout view) {
            super(view);

            UserPictureDealFragment.this.setTopView("修改头像", "上传", true);
            UserPictureDealFragment.this.setRightClickListener(this);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            Bundle arguments = getArguments();
            String path = arguments == null ? null : arguments.getString(EXTRA_PATH);
            // A missing argument and an undecodable file both end in the failure branch.
            mAvatar = path == null ? null : cropAvatar(path);
            if (mAvatar == null) {
                ShowHelper.toast("图片读取失败");
                finish();
                return;
            }
            imageView.setImageBitmap(mAvatar);
        }

        @Override
        public void onClick(View v) {
            if (mAvatar == null) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes the 320x320 bitmap as JPEG at quality 90, held in memory and passed whole to
            // the upload task.
            mAvatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            upload(out.toByteArray());
        }

        private void upload(byte[] bytes) {
            // Only success is handled here; it toasts and closes the screen. Otherwise the kept
            // bitmap lets a further tap resend.
            new UserAvatarUpdateTask(UserControler.getUserId(), bytes).start(new CommonWebRequestListener(getContext(), R.string.common_submiting) {
                @Override
                public void onSucceed(Object result) {
                    ShowHelper.toast("头像已更新");
                    finish();
                }
            });
        }
    }
}
