/*
 * Asks for a mileage in a text field and reports it to a listener, together with the request code
 * the caller passed to showDialog. showDialog records the code and the current mileage and clears
 * the field before showing; the soft keyboard is raised on show and hidden on dismiss. On confirm,
 * an empty field is ignored; otherwise the dialog closes and the listener gets the new value, or
 * -1 when it equals the recorded mileage.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirevan.gooddriver.app.R;

public class VehicleMileageInputDialog extends BaseMessageDialog {

    public VehicleMileageInputDialog(Context context) {
        super(context);
        initView();
    }

    private EditText mValueEditText;

    /**
     * Both values are set by showDialog and stay 0 until it is called; the sure handler reads
     * them.
     */
    private int requestCode = 0;
    private int mileage = 0;

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_vehicle_mileage_input, null);
        mValueEditText = view.findViewById(R.id.dialog_vehicle_mileage_input_value_et);
        View sureView = view.findViewById(R.id.dialog_vehicle_mileage_input_sure_tv);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == sureView) {
                    String mileageStr = mValueEditText.getText().toString();
                    // An empty field leaves the dialog open and reports nothing.
                    if (mileageStr.equals("")) {
                        return;
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                    if (mLitener != null) {
                        // The text must hold a decimal int for Integer.parseInt. Example: after
                        // showDialog(3, 12000), entering 12000 calls onMileageChanged(3, -1), and
                        // entering 12500 calls onMileageChanged(3, 12500).
                        int value = Integer.parseInt(mileageStr);
                        if (value == mileage) {
                            mLitener.onMileageChanged(requestCode, -1);
                        } else {
                            mLitener.onMileageChanged(requestCode, value);
                        }
                    }
                }
            }
        });

        setContentView(view, 2);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus is requested first so that the soft keyboard opens for this field.
                mValueEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mValueEditText, InputMethodManager.SHOW_FORCED);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the field's window token, so the keyboard is hidden for this dialog's
                // window.
                imm.hideSoftInputFromWindow(mValueEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    public void showDialog(int requestCode, int mileage) {
        this.requestCode = requestCode;
        this.mileage = mileage;
        // Clearing the field means a previous entry never carries over between showings.
        mValueEditText.setText("");

        show();
    }

    private OnVehicleMileageChangedLitener mLitener;

    public void setOnVehicleMileageChangedLitener(OnVehicleMileageChangedLitener l) {
        mLitener = l;
    }

    public interface OnVehicleMileageChangedLitener {
        void onMileageChanged(int requestCode, int mileage);
    }
}
