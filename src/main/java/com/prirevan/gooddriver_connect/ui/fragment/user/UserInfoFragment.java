/*
 * Shows the signed-in user's avatar and nickname from UserControler and lets the user change
 * either one. Tapping the avatar opens a reused PictureDialog. The camera choice goes through a
 * lazily built PermissionHandler before the capture intent is launched, while the gallery choice
 * launches the picker at once. Both results come back through onActivityResult, where the dialog
 * turns them into a file path that is passed to UserPictureDealFragment. Tapping the nickname
 * opens a reused text dialog whose confirmed value is shown immediately and then sent with
 * UserNicknameUpdateTask.
 */
package com.prirevan.gooddriver_connect.ui.fragment.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToastAdapter;
import com.prirevan.gooddriver.tool.CaptureIntentAgent;
import com.prirevan.gooddriver.tool.PermissionAgent;
import com.prirevan.gooddriver.ui.dialog.BaseCommonInputDialog;
import com.prirevan.gooddriver.ui.dialog.CommonTextInputDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.UserNicknameUpdateTask;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;
import com.prirevan.gooddriver_connect.ui.dialog.PictureDialog;
import com.prirevan.gooddriver_connect.ui.permission.PermissionHandler;

/**
 * Hosted inside UserCommonActivity, which builds its view from the FragmentView returned by
 * onCreateFragmentView.
 */
public class UserInfoFragment extends UserCommonActivity.BaseUserFragment {
    /**
     * Used both as the camera permission request code and as the activity request code for the
     * capture, and kept distinct from REQUEST_CODE_PICTURE so onActivityResult can tell the two
     * results apart.
     */
    private final static int REQUEST_CODE_CAPTURE = 1;
    private final static int REQUEST_CODE_PICTURE = 2;

    public static void start(Context context) {
        // Builds the UserCommonActivity intent that hosts this fragment, marked so the host shows
        // no scroll view.
        Intent intent = UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, UserInfoFragment.class));
        startFragment(context, intent);
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the views and dialogs, and routes clicks, activity results and permission results for
     * the avatar and nickname rows.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private View mAvatarView = null;
        private ImageView mAvatarImageView = null;
        private View mNicknameView = null;
        private TextView mNicknameTextView = null;
        /**
         * Null until the camera is first chosen, then kept for later taps and for forwarding
         * permission results.
         */
        private PermissionHandler mPermissionHandler;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_user_info);

            UserInfoFragment.this.setTopView("个人信息");
            // initView must run before setUserData, because setUserData writes into the ImageView
            // and TextView that initView looks up.
            initView();
            setUserData(UserControler.getUser());
        }

        private void initView() {
            mAvatarView = findViewById(R.id.user_info_avatar_fl);
            mAvatarImageView = (ImageView) findViewById(R.id.user_info_avatar_iv);

            mNicknameView = findViewById(R.id.user_info_nickname_fl);
            mNicknameTextView = (TextView) findViewById(R.id.user_info_nickname_tv);

            mNicknameView.setOnClickListener(this);
            mAvatarView.setOnClickListener(this);
        }

        private void setUserData(USER user) {
            // With no user the rows keep whatever the layout shows.
            if (user == null) return;
            ImageParams imageParams = ImageParams.getUserImageParams(user.getAvatar());
            ImageParams.loadUserImage(imageParams, mAvatarImageView);
            mNicknameTextView.setText(user.getName());
        }

        @Override
        public void onClick(View v) {
            if (v == mAvatarView) {
                onAvatarClick();
            } else if (v == mNicknameView) {
                onNicknameClick();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled or failed picks are ignored. The dialog is needed to read either result,
            // because it owns the capture file and the parsing of gallery data.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_CAPTURE) {
                    if (mPictureDialog != null)
                        toDealAvatar(mPictureDialog.handleCaptureResult());
                } else if (requestCode == REQUEST_CODE_PICTURE) {
                    if (mPictureDialog != null)
                        toDealAvatar(mPictureDialog.handlePictureResult(data));
                }
            }
        }

        @Override
        protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // The handler only exists after the camera option has been chosen once, so earlier
            // permission results are passed to the superclass alone.
            if (mPermissionHandler != null) mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        /**
         * Created on the first avatar tap and reused, so the capture file it hands to the camera
         * intent is the same one handleCaptureResult reads back later.
         */
        private PictureDialog mPictureDialog = null;

        private void onAvatarClick() {
            if (mPictureDialog == null) {
                mPictureDialog = new PictureDialog(getContext());
                mPictureDialog.setTitle("修改头像");
                mPictureDialog.setOnPictureItemClickListener(new PictureDialog.OnPictureItemClickListener() {

                    @Override
                    public void onItemClick(int pos, int type) {
                        // type 1: take a photo, type 2: pick from gallery
                        if (type == 1) {
                            // The handler and its callback are built once. Later camera taps only
                            // call checkPermission again.
                            if (mPermissionHandler == null) {
                                mPermissionHandler = new PermissionHandler();
                                mPermissionHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback() {
                                    @Override
                                    public void onRequestPermission(String[] permissions, int requestCode) {
                                        PermissionAgent.requestPermissions(UserInfoFragment.this.getCommonFragment(), permissions, requestCode);
                                    }

                                    @Override
                                    public void onPermissionsGranted(String[] permissions, int requestCode) {
                                        // Launches the camera with the requestCode it is given.
                                        // onActivityResult only handles a capture under
                                        // REQUEST_CODE_CAPTURE, and this value is passed to
                                        // checkPermission below.
                                        UserInfoFragment.this.startActivityForResult(CaptureIntentAgent.getCaptureIntent(mPictureDialog.getCaptureFile()), requestCode);
                                    }
                                });
                            }
                            mPermissionHandler.checkPermission(getContext(), Manifest.permission.CAMERA, "摄像头", REQUEST_CODE_CAPTURE);
                        } else if (type == 2) {
                            // The gallery picker needs no permission check here, so it starts at
                            // once under REQUEST_CODE_PICTURE.
                            UserInfoFragment.this.startActivityForResult(CaptureIntentAgent.getPictureIntent(), REQUEST_CODE_PICTURE);
                        }
                    }
                });
            }
            mPictureDialog.show();
        }

        private void toDealAvatar(String path) {
            // Either handle* call may produce null. In that case no editing screen is opened.
            if (path == null) return;
            UserPictureDealFragment.start(getContext(), path);
        }

        private CommonTextInputDialog mNicknameInputDialog = null;

        private void onNicknameClick() {
            if (mNicknameInputDialog == null) {
                mNicknameInputDialog = new CommonTextInputDialog(getContext());
                mNicknameInputDialog.setOnSureClickListener(new BaseCommonInputDialog.OnSureClickListener<String>() {
                    @Override
                    public void onSureClick(int id, String value) {
                        // An empty entry, or one equal to the stored name, is dropped without
                        // sending a request.
                        if (value.length() == 0 || value.equals(UserControler.getUser().getName())) return;
                        // The label is updated before the server answers. onPostExecute later
                        // overwrites it from UserControler.
                        mNicknameTextView.setText(value);
                        //设置昵称
                        setNickname(value);
                    }

                });
            }
            // Prefills the dialog with the current stored name each time it opens.
            mNicknameInputDialog.showDialog(0, 12, "昵称", "昵称", UserControler.getUser().getName());
        }

        private void setNickname(final String value) {
            UserNicknameUpdateTask.UserNicknameUpdateParam param = new UserNicknameUpdateTask.UserNicknameUpdateParam().setU_ID(UserControler.getUserId()).setU_NICKNAME(value);
            new UserNicknameUpdateTask(param).start(new WebRequestListenerWithToastAdapter() {
                @Override
                public void onPostExecute() {
                    // Re-reads the name from UserControler, so the label ends up showing the
                    // stored name rather than the value that was typed.
                    mNicknameTextView.setText(UserControler.getUser().getName());
                }

                @Override
                public boolean isCancel() {
                    // Lets the task drop its callbacks once this view is finishing.
                    return FragmentView.this.isFinishing();
                }
            });
        }
    }
}
