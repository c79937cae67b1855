/*
 * Lets the user type a 20-character identification code and bind the matching HUD device to the
 * current vehicle. Two text watchers keep the field formatted and clear the last result message.
 * The bind button checks the user type and the code length, then sends the code to
 * RearviewQrCodeScanTask3 for lookup. A lookup result of TYPE 4 leads to a confirmation dialog and
 * then DeviceBindHUDTask, whose returned DEVICE is stored as the vehicle's HUD before setResult
 * reports RESULT_OK to the caller and closes the page; other results and errors are written into
 * the result text view.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.SoftKeyboardHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.DeviceBindHUDTask;
import com.prirevan.gooddriver_connect.task.RearviewQrCodeScanTask3;
import com.prirevan.gooddriver_connect.ui.model.RearviewQrCodeBeanMESSAGE;

/** 绑定HUD
 */
public class DeviceHudBindInputFragment extends VehicleCommonActivity.BaseVehicleFragment
{
    /**
     * Builds the intent for this page for vehicle uvId without starting it, so the caller can
     * launch it for a result and receive the RESULT_OK set by setResult.
     */
    public static Intent getIntent(Context context, int uvId)
    {
        return VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, DeviceHudBindInputFragment.class, uvId));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener
    {
        private EditText mDeviceNumberEt;
        private Button mBindButton;
        private TextView mBindResultTextView;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_hud_bind_input);

            DeviceHudBindInputFragment.this.setTopView("添加设备");
            // Nothing is loaded at creation; all work starts from the bind button.
            initView();
        }

        // 初始化控件
        private void initView()
        {
            mDeviceNumberEt = (EditText) findViewById(R.id.hud_number_et);
            mBindResultTextView = (TextView) findViewById(R.id.bind_result_tv);

            mBindButton = (Button) findViewById(R.id.hud_bind_button);

            // 设备编码输入框文本变化之后
            mDeviceNumberEt.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Spaces are stripped and the code is reformatted with DEVICE.formatCode. The
                    // text is replaced only when it differs, which stops the setText here from
                    // re-entering this watcher without end once the text is in formatted form. The
                    // cursor is then put back at the end.
                    String code = mDeviceNumberEt.getText().toString();
                    String target = DEVICE.formatCode(code.replace(" ", ""));
                    if (!target.equals(code))
                    {
                        mDeviceNumberEt.setText(target);
                        mDeviceNumberEt.setSelection(target.length());
                    }
                }
            });
            // 绑定按钮点击 事件监听
            mBindButton.setOnClickListener(this);
            // 设备编码输入框文本变化之后 清除绑定结果提示
            mDeviceNumberEt.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Any edit, including the reformatting by the other watcher, hides the
                    // previous lookup or bind message, so a shown result lasts only until the code
                    // changes.
                    mBindResultTextView.setText("");
                    mBindResultTextView.setVisibility(View.GONE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        }


        @Override
        public void onClick(View view)
        {
            if (view == mBindButton)//点击绑定
            {
                // The user type check comes first, so a TYPE=2 user gets the message without the
                // code being validated or sent.
                if (UserControler.isType2())//TYPE=2 用户提示
                {
                    ShowHelper.showType2UserMessage();
                    return;
                }
                onBindDeviceClick();
            }
        }

        private void onBindDeviceClick()
        {
            // Validation uses the code without spaces. Empty input and input shorter than 20
            // characters each show a toast and reopen the keyboard; for example, "1234 5678"
            // becomes 8 characters and is rejected, while 20 or more characters go on to the
            // lookup.
            String deviceNumber = mDeviceNumberEt.getText().toString().replace(" ", "");

            // 设备编号 没有输入
            if (deviceNumber.equals(""))
            {
                ShowHelper.toast("请输入20位识别号");
                SoftKeyboardHelper.showKeyboard(mDeviceNumberEt);
            }
            // 设备编号 输入不够20位
            else if (deviceNumber.length() < 20)
            {
                ShowHelper.toast("请输入正确的20位识别号");
                SoftKeyboardHelper.showKeyboard(mDeviceNumberEt);
            }
            // 输入 正常
            else
            {
                checkSerialCode(deviceNumber);
            }
        }

        // 解析识别号
        private void checkSerialCode(final String serialCode)
        {
            final LoadingDialog loadingDialog = new LoadingDialog(getContext());

            // The typed code is sent together with the vehicle's U_ID, and
            // CommonWebRequestListener is built with a progress message for this lookup.
            new RearviewQrCodeScanTask3(DeviceHudBindInputFragment.this.getVehicle().getU_ID(), serialCode).start(new CommonWebRequestListener(getContext(), "正在解析编码..")
            {
                @Override
                public void onSucceed(Object object)
                {
                    RearviewQrCodeBeanMESSAGE result = (RearviewQrCodeBeanMESSAGE) object;
                    // The lookup result decides the next step: TYPE 4 passes the returned CODE and
                    // NAME to the confirmation dialog, while TYPE 1 and every other TYPE write
                    // different messages into the result view; errors and failures show their
                    // error message there too.
                    if (result.getTYPE() == 4)
                    {
                        startBindHud(result.getCODE(), result.getNAME());
                    }
                    else if (result.getTYPE() == 1)
                    {
                        if (loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        mBindResultTextView.setVisibility(View.VISIBLE);
                        mBindResultTextView.setText("请扫描正确的二维码设备");

                    }
                    else
                    {
                        if (loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        mBindResultTextView.setVisibility(View.VISIBLE);
                        mBindResultTextView.setText("请输入正确的设备二维码");
                    }
                }

                @Override
                public void onError(AbsWebResponseResult result)
                {
                    mBindResultTextView.setVisibility(View.VISIBLE);
                    mBindResultTextView.setText(result.getErrorMessage());
                }

                @Override
                public void onFailed(WebResponseMessage message)
                {
                    mBindResultTextView.setVisibility(View.VISIBLE);
                    mBindResultTextView.setText(message.getErrorMessage());
                }
            });
        }

        /**
         * markCode is the CODE from the lookup rather than the typed text, and it is what
         * DeviceBindHUDTask receives; the question names the vehicle's DB_NAME and the looked-up
         * device NAME.
         */
        private void startBindHud(final String markCode, final String typeName)
        {
            TextView typeView = new TextView(getContext());
            typeView.setText(DeviceHudBindInputFragment.this.getVehicle().getDB_NAME());
            typeView.setTextColor(getContext().getResources().getColor(R.color.common_custom_blue));
            ShowHelper.showDialog(getContext(), "绑定确认", "确定在" + typeView.getText() + "上绑定" + typeName + "？", "确定", "取消", new ShowHelper.DialogCallBack()
            {
                @Override
                public void onCallback(int which)
                {
                    // Only which == 1 continues to the bind request.
                    if (which == 1)
                    {
                        bindHud(markCode);
                    }
                }
            });
        }

        //绑定HUD
        private void bindHud(final String markCode)
        {
            final LoadingDialog loadingDialog = new LoadingDialog(getContext());

            // This request manages its own LoadingDialog: onPreExecute shows it, and success or
            // the failure dialogs' button callbacks dismiss it.
            new DeviceBindHUDTask(DeviceHudBindInputFragment.this.getVehicle(), markCode).start(new WebRequestListenerAdapter()
            {
                @Override
                public void onSucceed(Object response)
                {
                    loadingDialog.dismiss();
                    // The returned DEVICE becomes the vehicle's HUD before the page returns its result and closes.
                    DeviceHudBindInputFragment.this.getVehicle().setHUD((DEVICE) response);
                    ShowHelper.toast("绑定成功");
                    setResult();
                }

                @Override
                public void onError(AbsWebResponseResult errorWrr)
                {
                    showDialogType(errorWrr, loadingDialog);
                }

                @Override
                public void onFailed(WebResponseMessage message)
                {
                    ShowHelper.showDialog(FragmentView.this.getContext(), "绑定失败", message.getErrorMessage(), "知道了", new Callback<Void>()
                    {
                        @Override
                        public void callback(Void v)
                        {
                            loadingDialog.dismiss();
                        }
                    });
                }

                @Override
                public boolean isCancel()
                {
                    // The listener reports itself cancelled whenever the loading dialog is not
                    // showing, so this result depends on onPreExecute having shown it.
                    return !loadingDialog.isShowing();
                }

                @Override
                public void onPreExecute()
                {
                    loadingDialog.show("正在绑定优驾盒子\n请稍候...");
                }
            });
        }

        private void showDialogType(AbsWebResponseResult errorWrr, final LoadingDialog loadingDialog)
        {
            // Only a positive error code opens the failure dialog, whose button callback dismisses
            // the loading dialog; a code of zero or below shows nothing here.
            if (errorWrr.getErrorCode() > 0)
            {
                ShowHelper.showDialog(getContext(), "绑定失败", errorWrr.getErrorMessage(), "知道了", new Callback<Void>()
                {
                    @Override
                    public void callback(Void v)
                    {
                        loadingDialog.dismiss();
                    }
                });
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Only request code 1 with RESULT_OK is forwarded to setResult; other results are
            // ignored.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            {
                setResult();
            }
        }

        private void setResult()
        {
            // The result intent carries no extras, so the caller learns only that binding
            // succeeded, and the fragment finishes straight after.
            Intent resultIntent = new Intent();
            DeviceHudBindInputFragment.this.getActivity().setResult(Activity.RESULT_OK, resultIntent);
            DeviceHudBindInputFragment.this.finish();
        }
    }
}
