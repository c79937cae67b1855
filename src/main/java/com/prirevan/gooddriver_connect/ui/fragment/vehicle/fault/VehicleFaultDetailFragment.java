/*
 * Shows the dictionary details of one trouble code for a vehicle and lets the user add the code to
 * the ignore list or remove it. The constructor reads the vehicle and the trouble code, which
 * start() passes as JSON in the intent. setView then starts two independent async loads:
 * dictionary entries for the code and the vehicle's DB_NAME fill the list, and the local ignore
 * record reveals and labels the button. The button label itself holds the ignore state. onClick
 * reads the label to choose an action, and updateIgnore flips the label at once, sends the web
 * task and flips it back if the request errors or fails.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.DictTroubleCodeDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui.view.BaseNoRecordView;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleTroubleCodeIgnoreDeleteTask;
import com.prirevan.gooddriver_connect.task.VehicleTroubleCodeIgnoreUploadTask;

import java.util.ArrayList;
import java.util.List;

public class VehicleFaultDetailFragment extends VehicleCommonActivity.BaseVehicleFragment {

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the title until setView sets the final one.
        setTopView("");
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private BaseNoRecordView mBaseNoRecordView = null;
        /**
         * Owned by mListAdapter; setListData changes it in place and then notifies, so the adapter
         * keeps the same list instance.
         */
        private List<DOF> mList = null;
        private TroubleCodeListAdapter mListAdapter = null;
        private Button mAddButton = null;
        private USER_VEHICLE mVehicle;
        private VEHICLE_ROUTE_TROUBLE_CODE mTroubleCode;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_fault_detail);
            initView();
            mVehicle = VehicleFaultDetailFragment.this.getVehicle();

            Intent intent = VehicleFaultDetailFragment.this.getActivity().getIntent();
            // Reads the JSON that start() stored under the class name as the key; the later calls
            // on mTroubleCode assume it parsed to a non-null value.
            mTroubleCode = VEHICLE_ROUTE_TROUBLE_CODE.parseObject(intent.getStringExtra(VEHICLE_ROUTE_TROUBLE_CODE.class.getName()),
                    VEHICLE_ROUTE_TROUBLE_CODE.class);
            setView(mVehicle, mTroubleCode);
        }

        private void initView() {
            mBaseNoRecordView = new BaseNoRecordView(getView());
            // Starts hidden and is shown only when a finished load leaves the list empty.
            mBaseNoRecordView.hide();
            mBaseNoRecordView.setMessage("没有该故障码相关信息");

            mAddButton = (Button) findViewById(R.id.fault_ignore_bt);
            // Hidden until the ignore lookup finishes, so the user never sees a label that
            // disagrees with the stored state.
            mAddButton.setVisibility(View.GONE);
            mAddButton.setOnClickListener(this);

            ListView listView = (ListView) findViewById(R.id.vehicle_troublecode_detail_lv);
            mList = new ArrayList<>();
            mListAdapter = new TroubleCodeListAdapter(getContext(), mList);
            listView.setAdapter(mListAdapter);
        }

        private void setView(USER_VEHICLE vehicle, VEHICLE_ROUTE_TROUBLE_CODE mTroubleCode) {
            VehicleFaultDetailFragment.this.setTopView("故障码");
            // The two loads run independently and may finish in either order; each updates only
            // its own views.
            loadListData(mTroubleCode.getVRTC_CODE(), vehicle.getDB_NAME());
            loadIgnoreData(vehicle.getUV_ID(), mTroubleCode.getVRTC_CODE());
        }

        private void loadListData(final String code, final String brand) {
            new CommonAsyncTask<List<DOF>>() {

                @Override
                protected List<DOF> doInBackground() {
                    // The arguments go in the order brand then code, the reverse of this method's
                    // parameters.
                    return DictTroubleCodeDatabaseOperation.getDOFsByPidWithVehicle(brand, code);
                }

                @Override
                protected void onPostExecute(List<DOF> result) {
                    setListData(result);
                }
            }.execute();
        }

        private void loadIgnoreData(final int UV_ID, final String code) {
            new CommonAsyncTask<VEHICLE_TROUBLE_CODE_IGNORE>() {
                @Override
                protected void onPostExecute(VEHICLE_TROUBLE_CODE_IGNORE result) {
                    mAddButton.setVisibility(View.VISIBLE);
                    // A found record means the code is ignored; a null means it is not, and the
                    // button becomes visible either way.
                    setIgnore(result != null);
                }

                @Override
                protected VEHICLE_TROUBLE_CODE_IGNORE doInBackground() {
                    return TroubleDatabaseAgent.findIgnore(UV_ID, code);
                }
            }.execute();
        }

        private void setListData(List<DOF> list) {
            mList.clear();
            // A null result is treated as an empty list, which shows the no-record view.
            if (list != null)
                mList.addAll(list);
            mListAdapter.notifyDataSetChanged();

            if (mList.isEmpty())
                mBaseNoRecordView.show();
            else
                mBaseNoRecordView.hide();
        }

        /**
         * These two labels are the only record of the current state on screen; onClick compares
         * against the first one literally, so the strings must stay in step.
         */
        private void setIgnore(boolean isIgnore) {
            if (isIgnore) {
                mAddButton.setText("移出免打扰");
            } else {
                mAddButton.setText("加入免打扰");
            }
        }

        @Override
        public void onClick(View view) {
            if (view == mAddButton) {
                // Example: after loadIgnoreData finds a record, the label is the remove text, so a
                // confirmed click calls updateIgnore(..., false) and the delete task runs.
                if (mAddButton.getText().equals("移出免打扰")) {
                    ShowHelper.showDialog(getContext(), "移出免打扰", "确定移出免打扰？",
                            new ShowHelper.DialogCallBack() {
                                @Override
                                public void onCallback(int flag) {
                                    if (flag == 1) {
                                        // Both branches build the same bean from the current
                                        // vehicle and code; only the isIgnore flag passed on
                                        // differs.
                                        VEHICLE_TROUBLE_CODE_IGNORE addBean = new VEHICLE_TROUBLE_CODE_IGNORE();
                                        addBean.setU_ID(mVehicle.getU_ID());
                                        addBean.setUV_ID(mVehicle.getUV_ID());
                                        addBean.setVTCI_CODE(mTroubleCode.getVRTC_CODE());
                                        addBean.setVTCI_LEVEL(mTroubleCode.getVRTC_LEVEL());
                                        updateIgnore(addBean, false);
                                    }
                                }
                            });
                } else {
                    ShowHelper.showDialog(
                            getContext(),
                            "加入免打扰",
                            "可在“免打扰”页面对故障码进行编辑，免打扰中的故障码将不再有任何提醒\n确定加入免打扰？",
                            new ShowHelper.DialogCallBack() {
                                @Override
                                public void onCallback(int flag) {
                                    if (flag == 1) {
                                        VEHICLE_TROUBLE_CODE_IGNORE addBean = new VEHICLE_TROUBLE_CODE_IGNORE();
                                        addBean.setU_ID(mVehicle.getU_ID());
                                        addBean.setUV_ID(mVehicle.getUV_ID());
                                        addBean.setVTCI_CODE(mTroubleCode.getVRTC_CODE());
                                        addBean.setVTCI_LEVEL(mTroubleCode.getVRTC_LEVEL());
                                        updateIgnore(addBean, true);
                                    }
                                }
                            });
                }

            }
        }

        private void updateIgnore(final VEHICLE_TROUBLE_CODE_IGNORE item, final boolean isIgnore) {
            // The label flips before the request, and onError or onFailed restores it by calling
            // setIgnore with the opposite value.
            setIgnore(isIgnore);
            WebRequestListenerAdapter listener = new WebRequestListenerAdapter() {
                @Override
                public void onPreExecute() {
                    // The button stays disabled from the start of the request until onPostExecute,
                    // which blocks a second toggle while one is in flight.
                    mAddButton.setEnabled(false);
                }

                @Override
                public void onPostExecute() {
                    mAddButton.setEnabled(true);
                }

                @Override
                public void onError(AbsWebResponseResult error) {
                    setIgnore(!isIgnore);
                    ShowHelper.toast(AbsWebResponseResult.getMessage(error));
                }

                @Override
                public void onFailed(WebResponseMessage failed) {
                    setIgnore(!isIgnore);
                    ShowHelper.toast(WebResponseMessage.getMessage(failed));
                }

                @Override
                public boolean isCancel() {
                    // Stops the request's callbacks once the view is finishing.
                    return FragmentView.this.isFinishing();
                }
            };

            // true uploads the ignore record, while false sends a delete for the same bean.
            if (isIgnore) {
                new VehicleTroubleCodeIgnoreUploadTask(item).start(listener);
            } else {
                new VehicleTroubleCodeIgnoreDeleteTask(item).start(listener);
            }
        }

        /**
         * Each DOF row shows its name, Chinese definition, category and background information.
         */
        private class TroubleCodeListAdapter extends BaseCommonAdapter<DOF> {

            TroubleCodeListAdapter(Context context, List<DOF> list) {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView {

                private TextView mCodeTextView = null;
                private TextView mCnNameTextView = null;
                private TextView mCategoryTextView = null;
                private TextView mBackgroundTextView = null;

                private ListItemView() {
                    super(R.layout.item_fault_detail);

                    mCodeTextView = (TextView) findViewById(R.id.fault_detail_code_tv);
                    mCnNameTextView = (TextView) findViewById(R.id.fault_detail_name_tv);
                    mCategoryTextView = (TextView) findViewById(R.id.fault_detail_category_tv);
                    mBackgroundTextView = (TextView) findViewById(R.id.fault_detail_knowledge_tv);
                }

                @Override
                public void setData(DOF bean, int position) {
                    mCodeTextView.setText(bean.getDOF_NAME());
                    mCnNameTextView.setText(bean.getDOF_DEFINITION_CN());
                    mCategoryTextView.setText("范畴：" + bean.getDOF_CATEGORY());
                    String information = bean.getDOF_INFORMATION();
                    // An empty or null information value is written as an empty string rather than
                    // passed to setText as is.
                    if (StringHelper.isNull(information)) {
                        mBackgroundTextView.setText("");
                    } else {
                        mBackgroundTextView.setText(information);
                    }
                }
            }
        }


    }


    public static void start(Context context, int uvId, VEHICLE_ROUTE_TROUBLE_CODE bean) {
        Intent intent = VehicleCommonActivity.getVehicleIntent(context, VehicleFaultDetailFragment.class, uvId);
        // The bean travels as JSON under its class name; the fragment's constructor parses it back
        // with the same key.
        intent.putExtra(VEHICLE_ROUTE_TROUBLE_CODE.class.getName(), bean.toJson());
        ActivityHelper.startActivity(context, VehicleCommonActivity.setNoScrollView(intent));
    }
}
