/*
 * Offers a choice between taking a photo, picking one from the gallery, or cancelling, and turns
 * the result back into a file path. A caller shows the dialog with a request code and receives
 * that code and a type through OnPictureItemClickListener. The caller then launches the capture or
 * the picker itself and later calls handleCaptureResult or handlePictureResult to get the image
 * path. For a capture, the dialog builds the target file under the temp path before notifying the
 * listener, and getCaptureFile exposes that file to the caller.
 */
package com.prirevan.gooddriver_connect.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.dialog.BaseMessageDialog;
import com.prirevan.gooddriver.util.PathUtils;
import com.prirevan.gooddriver_connect.R;

import java.io.File;

public class PictureDialog extends BaseMessageDialog {

    private TextView mTitleTextView = null;

    private OnPictureItemClickListener mListener = null;

    /**
     * The type constants tell the listener which option was picked; the request code passed along
     * is the one last given to show(int), and it is -1 before that.
     */
    public interface OnPictureItemClickListener {
        int TYPE_CAPTURE = 1;// 拍摄
        int TYPE_PICTURE = 2;// 相册

        void onItemClick(int requestCode, int type);
    }

    public void setOnPictureItemClickListener(OnPictureItemClickListener l) {
        mListener = l;
    }

    public PictureDialog(Context context) {
        super(context);
        setPosition(2);
        initView();
    }

    /**
     * A null title hides the title view; any other value shows the view with that text.
     */
    public void setTitle(String title) {
        if (title == null)
            mTitleTextView.setVisibility(View.GONE);
        else {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_picture, null);

        mTitleTextView = (TextView) view.findViewById(R.id.dialog_picture_title_tv);
        View captureTextView = view.findViewById(R.id.dialog_picture_capture_tv);
        View pictureTextView = view.findViewById(R.id.dialog_picture_picture_tv);
        View cancelTextView = view.findViewById(R.id.dialog_picture_cancel_tv);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every option, including cancel, dismisses the dialog first; cancel does nothing
                // more, since it matches neither branch.
                if (isShowing())
                    dismiss();
                if (v == captureTextView) {
                    // Both options stop with a toast when external storage is unavailable, and the
                    // listener is then not called.
                    if (!PathUtils.isSDCardEnable()) {
                        ShowHelper.toast("SD卡不可用");
                        return;
                    }
                    // The name is built from the current time in milliseconds plus .png, passed
                    // through ImageParams.getFileName, and placed under the temp path; missing
                    // parent directories are created for the capture to be written into.
                    mCaptureFile = new File(PathUtils.getTempTempPath(getContext()), new ImageParams(System.currentTimeMillis() + ".png").getFileName());
                    File captureFileParent = mCaptureFile.getParentFile();
                    if (captureFileParent.exists() == false)
                        captureFileParent.mkdirs();
                    // mCaptureFile is set before the listener runs, so getCaptureFile already
                    // returns the new file inside the callback.
                    if (mListener != null)
                        mListener.onItemClick(requestCode, OnPictureItemClickListener.TYPE_CAPTURE);
                } else if (v == pictureTextView) {
                    if (!PathUtils.isSDCardEnable()) {
                        ShowHelper.toast("SD卡不可用");
                        return;
                    }
                    if (mListener != null)
                        mListener.onItemClick(requestCode, OnPictureItemClickListener.TYPE_PICTURE);
                }
            }
        };

        captureTextView.setOnClickListener(clickListener);
        pictureTextView.setOnClickListener(clickListener);
        cancelTextView.setOnClickListener(clickListener);

        setContentView(view, 1);
    }

    private int requestCode = -1;

    /**
     * The request code is stored before showing, so the click handler can report it back to the
     * listener.
     */
    public void show(int requestCode) {
        this.requestCode = requestCode;
        super.show();
    }

    public void show(int requestCode, String title) {
        setTitle(title);
        show(requestCode);
    }

    private File mCaptureFile = null;

    public File getCaptureFile() {
        return mCaptureFile;
    }

    /**
     * Returns the path only when the captured file exists, so a capture that wrote no file yields
     * null.
     */
    public String handleCaptureResult() {
        File captureFile = getCaptureFile();
        if (captureFile != null && captureFile.exists())
            return captureFile.getAbsolutePath();
        return null;
    }

    /**
     * Null data, or data without a Uri, gives null. Otherwise the Uri is queried with no
     * projection and the first row's MediaStore DATA column is returned; getColumnIndexOrThrow
     * throws IllegalArgumentException if that column is absent. With no cursor or no rows, the raw
     * Uri path is returned instead. The cursor is closed in finally on every path.
     */
    public String handlePictureResult(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri == null)
                return null;
            Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToNext()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    return cursor.getString(column_index);
                } else
                    return uri.getPath();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else
            return null;
    }

}
