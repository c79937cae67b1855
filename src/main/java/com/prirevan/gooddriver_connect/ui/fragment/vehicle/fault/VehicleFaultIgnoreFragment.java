/*
 * Lists the vehicle's ignored ("免打扰") trouble codes and lets the user select entries and remove
 * them from the ignore list. On creation the list is read from the local database in the
 * background, with levels filled in from the trouble-code dictionary, and then shown. A web load
 * follows, and when it succeeds the local data is read again while the current selections are
 * kept. Selection lives on the entries in mIgnoreList. notifyListDataSetChanged and refreshView
 * derive the delete button, the select-all control and the empty view from that selection, and
 * returning from a code's detail screen triggers a reload through the backFromDetail flag.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.DictTroubleCodeDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.VehicleTroubleCodeIgnoreLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.dialog.TaskLoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui.view.BaseNoRecordView;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleTroubleCodeIgnoresDeleteTask;

import java.util.ArrayList;
import java.util.List;

public class VehicleFaultIgnoreFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Builds the host vehicle activity intent for this fragment and the given uvId, passes it
     * through setNoScrollView, and starts it.
     */
    public static void start(Context context, int uvId) {
        Intent intent = VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, VehicleFaultIgnoreFragment.class, uvId));
        startFragment(context, intent);
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds all screen state. After it is handed to the adapter, mIgnoreList is only ever changed
     * in place (clear, addAll, removeAll, flag changes) and never reassigned.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {

        private View mSelectAllView = null;

        private ListView mListView = null;
        private List<VEHICLE_TROUBLE_CODE_IGNORE> mIgnoreList = null;
        private IgnoreCodeListAdapter mListAdapter = null;

        private Button mDeleteButton = null;

        private BaseNoRecordView mBaseNoRecordView = null;

        private String mBrand;

        /**
         * initView must run before loadLocalData, because the async callbacks use the list, the
         * adapter and the buttons that initView creates.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_fault_ignore);
            VehicleFaultIgnoreFragment.this.setTopView("免打扰");

            initView();

            loadLocalData();
        }

        private void initView() {
            // mBrand stays null when there is no vehicle. The item rows use it as the brand key
            // for DOF cache lookups.
            if (getVehicle() != null) {
                String brand = getVehicle().getDB_NAME();
                mBrand = brand;
            }
            mBaseNoRecordView = new BaseNoRecordView(getView());
            mBaseNoRecordView.hide();
            // Tapping the empty view retries with hasLocalData false, so the retry shows a loading
            // dialog and error toasts.
            mBaseNoRecordView.setOnNoRecordClickListener(new BaseNoRecordView.OnNoRecordClickListener() {
                @Override
                public void onClick() {
                    loadWebData(false);
                }
            });

            mSelectAllView = findViewById(R.id.vehicle_troublecode_all_select_tv);
            mSelectAllView.setOnClickListener(this);

            mListView = (ListView) findViewById(R.id.vehicle_troublecode_ignore_lv);

            mDeleteButton = (Button) findViewById(R.id.vehicle_troublecode_ignore_bt);
            mDeleteButton.setOnClickListener(this);
            // Stays hidden until refreshView finds a non-empty list.
            mDeleteButton.setVisibility(View.GONE);

            mIgnoreList = new ArrayList<>();
            mListAdapter = new IgnoreCodeListAdapter(getContext(), mIgnoreList);
            mListView.setAdapter(mListAdapter);
        }

        /**
         * Runs in doInBackground. It reads the ignore entries for the vehicle's UV_ID, builds a
         * quoted, comma-separated code list, and asks the dictionary for the matching DOFs. It
         * then copies each match's DOF_ADVICE_ID into VTCI_LEVEL. Entries with no match keep their
         * existing level, and a null or empty result is returned unchanged.
         */
        private List<VEHICLE_TROUBLE_CODE_IGNORE> getIgnoreList() {
            List<VEHICLE_TROUBLE_CODE_IGNORE> ignoreList = TroubleDatabaseAgent.getIgnoreList(getVehicle().getUV_ID());
            if (ignoreList != null && !ignoreList.isEmpty()) {
                StringBuilder stringBuilder = null;
                for (VEHICLE_TROUBLE_CODE_IGNORE ignore : ignoreList) {
                    // The first code gets no leading comma. For the codes P0101 and A'B the result
                    // is 'P0101','A''B'.
                    if (null == stringBuilder) {
                        stringBuilder = new StringBuilder();
                    } else {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("'");
                    // Single quotes inside a code are doubled so that each code stays one quoted
                    // SQL literal.
                    stringBuilder.append(String.valueOf(ignore.getVTCI_CODE()).replace("'", "''"));
                    stringBuilder.append("'");
                }
                if (null != stringBuilder) {
                    List<DOF> dof_list = DictTroubleCodeDatabaseOperation.getDOFsByPidsWithVehicle(getVehicle().getDB_NAME(), new String(stringBuilder));
                    if (null != dof_list) {
                        for (VEHICLE_TROUBLE_CODE_IGNORE ignore : ignoreList) {
                            // Only the first DOF whose DOF_NAME equals the code sets the level.
                            for (DOF dof : dof_list) {
                                if (dof.getDOF_NAME().equals(ignore.getVTCI_CODE())) {
                                    ignore.setVTCI_LEVEL(dof.getDOF_ADVICE_ID());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return ignoreList;
        }

        /**
         * Shows the local entries first and then starts the web load. A non-empty local list makes
         * that load silent.
         */
        private void loadLocalData() {
            new CommonAsyncTask<List<VEHICLE_TROUBLE_CODE_IGNORE>>() {

                @Override
                protected List<VEHICLE_TROUBLE_CODE_IGNORE> doInBackground() {
                    return getIgnoreList();
                }

                @Override
                protected void onPostExecute(List<VEHICLE_TROUBLE_CODE_IGNORE> t) {
                    setData(t);

                    loadWebData(t != null && !t.isEmpty());
                }

            }.execute();
        }

        /**
         * Runs after a successful web load and after returning from the detail screen.
         * getIgnoreList builds new entry objects, so each selection is copied over by matching
         * VTCI_CODE from the entries currently shown. Codes that were not shown before keep the
         * selection state that getIgnoreList gave them.
         */
        private void reload() {
            new CommonAsyncTask<List<VEHICLE_TROUBLE_CODE_IGNORE>>() {
                @Override
                protected List<VEHICLE_TROUBLE_CODE_IGNORE> doInBackground() {
                    return getIgnoreList();
                }

                @Override
                protected void onPostExecute(List<VEHICLE_TROUBLE_CODE_IGNORE> ignoreList) {
                    if (ignoreList != null) {
                        for (VEHICLE_TROUBLE_CODE_IGNORE ignore : ignoreList) {
                            for (VEHICLE_TROUBLE_CODE_IGNORE ignore1 : mIgnoreList) {
                                if (ignore1.getVTCI_CODE().equals(ignore.getVTCI_CODE())) {
                                    ignore.setSelected(ignore1.isSelected());
                                    break;
                                }
                            }
                        }
                    }
                    setData(ignoreList);
                }
            }.execute();
        }

        // With local data present the load runs silently, without a dialog or error toasts
        private void loadWebData(boolean hasLocalData) {
            // A null dialog marks silent mode. It also turns off the error toasts and changes how
            // isCancel decides.
            final LoadingDialog loadingDialog = hasLocalData ? null : new TaskLoadingDialog(getContext());
            new VehicleTroubleCodeIgnoreLoadTask(getVehicle()).start(new WebRequestListener() {

                @Override
                public void onPreExecute() {
                    if (loadingDialog != null) {
                        loadingDialog.show(R.string.common_loading);
                    }
                    // Hidden while the request runs. onPostExecute checks again through
                    // refreshView.
                    mBaseNoRecordView.hide();
                }

                @Override
                public void onPostExecute() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // This runs whether the request succeeds or fails. If the list is still empty, the
                    // no-record view appears, which lets the user retry.
                    refreshView();
                }

                @Override
                public void onError(AbsWebResponseResult result) {
                    if (loadingDialog != null) {
                        ShowHelper.toast(AbsWebResponseResult.getMessage(result));
                    }
                }

                @Override
                public void onFailed(WebResponseMessage message) {
                    if (loadingDialog != null) {
                        ShowHelper.toast(WebResponseMessage.getMessage(message));
                    }
                }

                @Override
                public boolean isCancel() {
                    // In silent mode the task cancels only when the activity is finishing. With a
                    // dialog it cancels as soon as the dialog is no longer showing.
                    return loadingDialog == null ? isFinishing() : !loadingDialog.isShowing();
                }

                @Override
                public void onSucceed(Object result) {
                    // The result object is not read here. The list is rebuilt from the local
                    // database through reload.
                    reload();
                }
            });
        }

        /**
         * A null list leaves mIgnoreList empty, and notifyListDataSetChanged then shows the empty
         * view.
         */
        private void setData(List<VEHICLE_TROUBLE_CODE_IGNORE> ignoreList) {
            mIgnoreList.clear();
            if (ignoreList != null) {
                mIgnoreList.addAll(ignoreList);
            }
            notifyListDataSetChanged();
        }

        /**
         * Must be called after any change to selection or contents. It redraws the rows, keeps the
         * delete button selected and enabled only while at least one entry is selected, and then
         * updates visibility through refreshView.
         */
        private void notifyListDataSetChanged() {
            mListAdapter.notifyDataSetChanged();
            // 更新删除按钮
            boolean b = false;
            for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnoreList) {
                if (ignore.isSelected()) {
                    b = true;
                    break;
                }
            }
            mDeleteButton.setSelected(b);
            mDeleteButton.setEnabled(b);

            refreshView();
        }

        /**
         * With an empty list, the empty view is shown and the delete and select-all controls are
         * hidden. Otherwise select-all shows as selected only when every entry is selected: 3 of 3
         * selected marks it, while 2 of 3 does not.
         */
        private void refreshView() {
            if (mIgnoreList.isEmpty()) {
                mBaseNoRecordView.show();
                mDeleteButton.setVisibility(View.GONE);
                mSelectAllView.setVisibility(View.GONE);
            } else {
                mBaseNoRecordView.hide();
                mDeleteButton.setVisibility(View.VISIBLE);
                mSelectAllView.setVisibility(View.VISIBLE);

                int count = 0;
                for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnoreList) {
                    if (ignore.isSelected()) {
                        count++;
                    }
                }
                if (count == mIgnoreList.size()) {
                    mSelectAllView.setSelected(true);
                } else {
                    mSelectAllView.setSelected(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles in one direction only. If every entry is selected, all are cleared;
            // otherwise all are selected. With 1 of 3 selected, one tap selects all three.
            if (v == mSelectAllView) {
                int count = 0;
                for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnoreList) {
                    if (ignore.isSelected()) {
                        count++;
                    }
                }
                if (count == mIgnoreList.size()) { // 如果全部选中，全部设为没选中
                    for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnoreList) {
                        ignore.setSelected(false);
                    }
                } else {
                    for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnoreList) {
                        ignore.setSelected(true);
                    }
                }
                notifyListDataSetChanged();
            } else if (v == mDeleteButton) {
                // The selected entries are captured before the dialog opens, so the delete acts on
                // this list even if the selection changes while the dialog is shown.
                final List<VEHICLE_TROUBLE_CODE_IGNORE> list = new ArrayList<>();
                for (VEHICLE_TROUBLE_CODE_IGNORE ignore : mIgnoreList) {
                    if (ignore.isSelected()) {
                        list.add(ignore);
                    }
                }
                if (!list.isEmpty()) {
                    ShowHelper.showDialog(getContext(), "移出免打扰", "确定移出免打扰？", new ShowHelper.DialogCallBack() {
                        @Override
                        public void onCallback(int mark) {
                            // Only mark 1 goes on to the delete. Any other value closes the dialog
                            // without changes.
                            if (mark == 1) {
                                delIgnore(list);
                            }
                        }
                    });
                } else {
                    // The button is disabled when nothing is selected, so this branch only runs if
                    // a click still arrives with an empty selection.
                    ShowHelper.toast("请选择移出免打扰的项");
                }
            }
        }

        /**
         * On success the submitted entries are removed from mIgnoreList with removeAll (matched by
         * equals) and the controls are refreshed, without reading the database again. If the
         * request does not succeed, the list is left unchanged.
         */
        private void delIgnore(final List<VEHICLE_TROUBLE_CODE_IGNORE> list) {
            new VehicleTroubleCodeIgnoresDeleteTask(list).start(new CommonWebRequestListener(getContext(), R.string.common_submiting) {
                @Override
                public void onSucceed(Object result) {
                    mIgnoreList.removeAll(list);
                    notifyListDataSetChanged();
                }
            });
        }

        /**
         * Set when a row opens the detail screen. onStart clears it and reloads once, so the list
         * is read from the database again when this screen becomes visible after the detail
         * screen.
         */
        private boolean backFromDetail = false;

        @Override
        protected void onStart() {
            super.onStart();

            if (backFromDetail) {
                backFromDetail = false;

                reload();
            }
        }

        /**
         * Binds each ignore entry to one item_fault_ignore row.
         */
        private class IgnoreCodeListAdapter extends BaseCommonAdapter<VEHICLE_TROUBLE_CODE_IGNORE> {

            public IgnoreCodeListAdapter(Context context, List<VEHICLE_TROUBLE_CODE_IGNORE> list) {
                super(context, list);
            }

            @Override
            public BaseCommonAdapter<VEHICLE_TROUBLE_CODE_IGNORE>.BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonAdapter<VEHICLE_TROUBLE_CODE_IGNORE>.BaseCommonItemView implements View.OnClickListener {
                private View mInfoView = null;
                private TextView mCodeTextView = null;
                private TextView mNameTextView = null;
                private TextView mTimeTextView = null;
                private ImageView mDeleteImageView = null;

                private ListItemView() {
                    super(R.layout.item_fault_ignore);

                    mInfoView = findViewById(R.id.item_fault_ignore_fl);
                    mDeleteImageView = (ImageView) findViewById(R.id.item_fault_sel_iv);
                    mCodeTextView = (TextView) findViewById(R.id.item_fault_code_tv);
                    mNameTextView = (TextView) findViewById(R.id.item_fault_cn_tv);
                    mTimeTextView = (TextView) findViewById(R.id.item_fault_time_tv);

                    mDeleteImageView.setOnClickListener(this);

                    mInfoView.setOnClickListener(this);

                    // One callback is created for each row view and reused for every position that
                    // view shows. When a code's DOF list arrives, the whole adapter is refreshed
                    // so that setData runs again and reads the now-filled cache.
                    callback = new Callback<List<DOF>>() {
                        @Override
                        public void callback(List<DOF> t) {
                            IgnoreCodeListAdapter.this.notifyDataSetChanged();
                        }
                    };
                }

                @Override
                public void setData(VEHICLE_TROUBLE_CODE_IGNORE data, int position) {
                    mCodeTextView.setText(data.getVTCI_CODE());
                    mTimeTextView.setText(TimeUtils.date2String(data.getVTCI_ADD_TIME(), "MM.dd"));

                    mDeleteImageView.setSelected(data.isSelected());

                    List<DOF> dOFList = DOF.getCache(data.getVTCI_CODE(), mBrand);
                    if (dOFList == null) {
                        DOF.addCallback(data.getVTCI_CODE(), mBrand, callback);
                        mNameTextView.setVisibility(View.GONE);
                    } else if (dOFList.isEmpty()) {
                        mNameTextView.setVisibility(View.GONE);
                    } else {
                        mNameTextView.setVisibility(View.VISIBLE);
                        mNameTextView.setText(dOFList.get(0).getDOF_DEFINITION_CN());
                    }
                }

                /**
                 * Assigned once in the constructor, before setData can run.
                 */
                private Callback<List<DOF>> callback;

                /**
                 * getData returns the entry currently bound to this row. Toggling the select icon
                 * calls the fragment's notifyListDataSetChanged rather than the adapter's, so the
                 * delete button and select-all follow the change.
                 */
                @Override
                public void onClick(View v) {
                    VEHICLE_TROUBLE_CODE_IGNORE data = getData();
                    if (v == mDeleteImageView) {
                        data.setSelected(!data.isSelected());
                        notifyListDataSetChanged();
                    } else if (v == mInfoView) {
                        // The detail screen takes a route trouble code, so one is built from this
                        // entry's code and the level that getIgnoreList filled in from the
                        // dictionary.
                        VEHICLE_ROUTE_TROUBLE_CODE code = new VEHICLE_ROUTE_TROUBLE_CODE();
                        code.setVRTC_CODE(data.getVTCI_CODE());
                        code.setVRTC_LEVEL(data.getVTCI_LEVEL());
                        VehicleFaultDetailFragment.start(
                                IgnoreCodeListAdapter.this.getContext(), getVehicle().getUV_ID(), code);
                        backFromDetail = true;
                    }
                }
            }
        }
    }
}
