/*
 * Shows a list dialog for choosing a tire pressure limit from the UVS_TIRE tables in psi, kpa or
 * bar. showDialog sets mType, mUnit and mValue first. It then refills mList with table indexes
 * that lie on the allowed side of the opposite limit, refreshes the adapter, scrolls to the
 * current value and shows the dialog. Each row uses mUnit and mValue to format its entry and to
 * mark the current one. A row click reports the type and the chosen table index to the listener,
 * then dismisses the dialog.
 */
package com.prirevan.gooddriver_connect.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.dialog.BaseMessageDialog;
import com.prirevan.gooddriver_connect.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleTirePressureDialog extends BaseMessageDialog {
    public static final int TYPE_MIN = 1;
    public static final int TYPE_MAX = 2;
    /**
     * Set by showDialog to TYPE_MIN or TYPE_MAX and passed back to the listener, so one callback
     * can tell the two limits apart.
     */
    private int mType = 0;
    /**
     * Selects the table: 1 reads P_PSI_VALUEs, 2 reads P_KPA_VALUEs, and any other value reads
     * P_BAR_VALUEs, both when filling the list and when drawing rows.
     */
    private int mUnit = 0;
    /**
     * The value that gets the check mark: the current minimum for TYPE_MIN and the current maximum
     * for TYPE_MAX.
     */
    private float mValue = 0f;
    /**
     * Holds indexes into the current unit's UVS_TIRE table, not pressures. The adapter shares this
     * list, so showDialog clears and refills it in place rather than replacing it.
     */
    private List<Integer> mList = null;
    private ListView mListView = null;
    private TirePressureListAdapter mListAdapter = null;

    public VehicleTirePressureDialog(Context context) {
        super(context);
        setPosition(2);
        initView();
    }

    private void initView() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_common_select, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_common_select_title_tv);
        titleView.setVisibility(View.GONE);
        mListView = (ListView) dialogView.findViewById(R.id.dialog_common_select_lv);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the table index stored at the clicked row, so the listener must look the
                // pressure up in the same unit's table. With no listener set, the click only
                // dismisses the dialog.
                if (mListener != null) mListener.onTirePressureSelect(mType, mList.get(position));
                if (isShowing()) dismiss();
            }
        });

        mList = new ArrayList<>();
        mListAdapter = new TirePressureListAdapter(getContext(), mList);
        mListView.setAdapter(mListAdapter);

        setContentView(dialogView, 1);
    }

    /**
     * In both types, value is the current minimum and max_or_min is the current maximum. Any type
     * other than TYPE_MIN or TYPE_MAX throws IllegalArgumentException before show is reached.
     */
    public void showDialog(int type, int unit, float value, float max_or_min) {
        mType = type;
        mUnit = unit;
        int position = -1;
        mList.clear();
        // Example with a table of 2.0, 2.2, 2.4, 2.6, TYPE_MIN, value 2.2 and max 2.6: indexes 0,
        // 1 and 2 are added and 2.6 is left out. position becomes 1 when 2.2 is reached, so the
        // list opens on the marked row.
        switch (type) {
            case TYPE_MIN:
                mValue = value;
                switch (unit) {
                    case 1:
                        for (int i = 0; i < UVS_TIRE.P_PSI_VALUEs.length; i++) {
                            // The strict comparison keeps any minimum below the current maximum.
                            // position is read right after the add, so a matching entry that was
                            // added gets its own list row.
                            if (UVS_TIRE.P_PSI_VALUEs[i] < max_or_min)//加载比最大值小的值
                                mList.add(i);
                            if (UVS_TIRE.P_PSI_VALUEs[i] == value)//值等于当前值
                                position = mList.size() - 1;
                        }
                        break;
                    case 2:
                        for (int i = 0; i < UVS_TIRE.P_KPA_VALUEs.length; i++) {
                            if (UVS_TIRE.P_KPA_VALUEs[i] < max_or_min)//加载比最大值小的值
                                mList.add(i);
                            if (UVS_TIRE.P_KPA_VALUEs[i] == value)//值等于当前值
                                position = mList.size() - 1;
                        }
                        break;
                    default:
                        for (int i = 0; i < UVS_TIRE.P_BAR_VALUEs.length; i++) {
                            if (UVS_TIRE.P_BAR_VALUEs[i] < max_or_min)//加载比最大值小的值
                                mList.add(i);
                            if (UVS_TIRE.P_BAR_VALUEs[i] == value)//值等于当前值
                                position = mList.size() - 1;
                        }
                        break;
                }

                break;
            case TYPE_MAX:
                mValue = max_or_min;
                switch (unit) {
                    case 1:
                        for (int i = 0; i < UVS_TIRE.P_PSI_VALUEs.length; i++) {
                            // Mirrors the minimum case: only entries strictly above the current
                            // minimum are offered, and the row equal to the current maximum is
                            // selected.
                            if (UVS_TIRE.P_PSI_VALUEs[i] > value)//加载比最小值大的值
                                mList.add(i);
                            if (UVS_TIRE.P_PSI_VALUEs[i] == max_or_min)//值等于当前值
                                position = mList.size() - 1;
                        }
                        break;
                    case 2:
                        for (int i = 0; i < UVS_TIRE.P_KPA_VALUEs.length; i++) {
                            if (UVS_TIRE.P_KPA_VALUEs[i] > value)//加载比最小值大的值
                                mList.add(i);
                            if (UVS_TIRE.P_KPA_VALUEs[i] == max_or_min)//值等于当前值
                                position = mList.size() - 1;
                        }
                        break;
                    default:
                        for (int i = 0; i < UVS_TIRE.P_BAR_VALUEs.length; i++) {
                            if (UVS_TIRE.P_BAR_VALUEs[i] > value)//加载比最小值大的值
                                mList.add(i);
                            if (UVS_TIRE.P_BAR_VALUEs[i] == max_or_min)//值等于当前值
                                position = mList.size() - 1;
                        }
                        break;
                }

                break;
            default:
                throw new IllegalArgumentException();
        }
        // The rows are refreshed before setSelection so the selection applies to the new list.
        // position stays -1 when no entry equals the current value, and then no selection is made.
        mListAdapter.notifyDataSetChanged();
        if (position != -1)
            mListView.setSelection(position);
        show();
    }

    private class TirePressureListAdapter extends BaseCommonAdapter<Integer> {
        public TirePressureListAdapter(Context context, List<Integer> list) {
            super(context, list);
        }

        @Override
        public BaseCommonItemView findView() {
            return new ListItemView();
        }

        private class ListItemView extends BaseCommonItemView {

            private TextView mTextView = null;
            private ImageView mImageView = null;

            private ListItemView() {
                super(R.layout.dialog_common_select_item);

                mTextView = (TextView) findViewById(R.id.dialog_common_select_item_tv);
                mImageView = (ImageView) findViewById(R.id.dialog_common_select_item_iv);
            }

            @Override
            public void setData(Integer data, int position) {
                // data is a table index and is looked up in the table that mUnit selects. The
                // image shows only on the row whose entry equals mValue exactly.
                switch (mUnit) {
                    case 1:
                        mTextView.setText(DataFormatControler.formatCommonN1(UVS_TIRE.P_PSI_VALUEs[data]) + " psi");
                        mImageView.setVisibility(UVS_TIRE.P_PSI_VALUEs[data] == mValue ? View.VISIBLE : View.GONE);
                        break;
                    case 2:
                        mTextView.setText(DataFormatControler.formatCommon0(UVS_TIRE.P_KPA_VALUEs[data]) + " kpa");
                        mImageView.setVisibility(UVS_TIRE.P_KPA_VALUEs[data] == mValue ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        mTextView.setText(DataFormatControler.formatCommonN1(UVS_TIRE.P_BAR_VALUEs[data]) + " bar");
                        mImageView.setVisibility(UVS_TIRE.P_BAR_VALUEs[data] == mValue ? View.VISIBLE : View.GONE);
                        break;
                }
            }
        }
    }

    public interface OnTirePressureSelectListener {
        void onTirePressureSelect(int type, int data);
    }

    /**
     * Null until setOnTirePressureClickListener is called; the item click checks for null before
     * using it.
     */
    private OnTirePressureSelectListener mListener = null;

    public void setOnTirePressureClickListener(OnTirePressureSelectListener listener) {
        mListener = listener;
    }
}
