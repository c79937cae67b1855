/*
 * Lets the user pick a vehicle model and submits it as the user's vehicle. The screen is opened
 * through fromSearch, which passes a ready model list as JSON, or through fromSeries, which passes
 * a series entry so that the list is fetched from the server. Both also pass the previously
 * selected vehicle under "VEHICLE_KEY". The list is sorted and grouped by notice date before
 * display, while a location lookup runs alongside to fill in the city. Tapping a row builds a
 * USER_VEHICLE from the old vehicle and the chosen model and uploads it; on success it opens
 * VehicleBrandActivity and closes this screen.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_CONNECT;
import com.prirevan.gooddriver.model.local.VehicleGas;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui.view.BaseNoRecordView;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleDictTypeLoadTask;
import com.prirevan.gooddriver_connect.task.VehicleUploadTask;
import com.prirevan.gooddriver_connect.ui.handler.LocationHandler;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleModelFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Packs the old vehicle and the full model list into the intent. loadTypeList then finds the
     * list extra and parses it instead of calling the server.
     */
    public static void fromSearch(Context mContext, DictVehicle oldDictVehicle, List<DictVehicle> dictVehicleList) {
        Intent intent = newIntent(mContext);
        intent.putExtra("VEHICLE_KEY", oldDictVehicle.toJson());
        intent.putExtra(List.class.getName(), BaseJson.toJsonArray(dictVehicleList).toString());
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Passes only the series entry, so loadTypeList finds no list extra and loads models for that
     * entry's brand and series. The old vehicle arrives already as JSON and is forwarded
     * unchanged.
     */
    public static void fromSeries(Context mContext, String oldVehicleJson, DictVehicle seriesDictVehicle) {
        Intent intent = newIntent(mContext);
        intent.putExtra(DictVehicle.class.getName(), seriesDictVehicle.toJson());
        intent.putExtra("VEHICLE_KEY", oldVehicleJson);
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Both entry points share this intent, which hosts this fragment inside VehicleCommonActivity
     * with its no-scroll flag set.
     */
    private static Intent newIntent(Context mContext) {
        return VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(mContext, VehicleModelFragment.class));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTopView(R.string.select_vehicle_model);
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * 过滤车型进行分组
     *
     * @param typeList 车型列表
     */
    private static void filterTypeList(List<DictVehicle> typeList) {
        // Sorts newest notice date first (rt minus lt), then sets a key only on the first item of
        // each run of equal dates, so the adapter draws one header per date group. Example: dates
        // 2019, 2017, 2019 sort to 2019, 2019, 2017 and get keys "2019", none, "2017". Later items
        // in a run get no setKey call. A null list is left untouched.
        if (null == typeList) return;
        Collections.sort(typeList, new Comparator<DictVehicle>() {
            @Override
            public int compare(DictVehicle lt, DictVehicle rt) {
                return rt.getNoticeDate() - lt.getNoticeDate();
            }
        });
        String oldKey = "";
        for (DictVehicle item : typeList) {
            String key = item.getNoticeDate() + "";
            if (!oldKey.equals(key)) {
                oldKey = key;
                item.setKey(key);
            }
        }
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {

        private BaseNoRecordView mBaseNoRecordView;

        private ModelListAdapter mModelListAdapter = null;
        private List<DictVehicle> mModelList = null;
        private ListView mModelListView = null;

        private String mCity;

        FragmentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
            super(inflater, viewGroup, bundle, R.layout.fragment_vehicle_model);

            // initView must run first, because it creates mModelList and the adapter that
            // setTypeList fills. The location lookup only matters for a vehicle built on a later
            // tap.
            initView();
            loadTypeList();
            loadLocation();
        }

        private void initView() {
            mBaseNoRecordView = new BaseNoRecordView(getView());
            mBaseNoRecordView.hide();
            // The no-record view doubles as a retry button: tapping it reruns loadTypeList.
            mBaseNoRecordView.setOnNoRecordClickListener(new BaseNoRecordView.OnNoRecordClickListener() {
                @Override
                public void onClick() {
                    loadTypeList();
                }
            });

            mModelListView = (ListView) findViewById(R.id.vehicle_model_lv);
            mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes mModelList directly, which is the same list object the
                    // adapter shows.
                    onClickAddVehicle(mModelList.get(i));
                }
            });
            mModelList = new ArrayList<>();
            mModelListAdapter = new ModelListAdapter(getContext(), mModelList);
            mModelListView.setAdapter(mModelListAdapter);
        }

        private void loadTypeList() {
            Intent intent = VehicleModelFragment.this.getActivity().getIntent();
            String typeListJson = intent.getStringExtra(List.class.getName());
            // A list extra from fromSearch wins. Otherwise the DictVehicle extra written by
            // fromSeries supplies the brand and series to query.
            if (null != typeListJson) {
                // 已经从intent中获取，直接开始解析
                setTypeList(DictVehicle.parseList(typeListJson, DictVehicle.class));
            } else {
                // intent中没有，从服务器中加载
                DictVehicle brandDictVehicle = DictVehicle.fromJsonString(intent.getStringExtra(DictVehicle.class.getName()));
                new VehicleDictTypeLoadTask(brandDictVehicle.getBrand(), brandDictVehicle.getSeries()).start(new CommonWebRequestListener(getContext(), R.string.common_loading) {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        mBaseNoRecordView.hide();
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        // The empty view is hidden while loading and shown when the request ends.
                        // setTypeList hides it again whenever it receives a non-empty list.
                        mBaseNoRecordView.show();
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSucceed(Object result) {
                        setTypeList((List<DictVehicle>) result);
                    }
                });
            }
        }

        /**
         * Groups the list in place, then copies it into mModelList, because the adapter was built
         * around that list object and only sees changes made to it. Null or empty input clears the
         * list and shows the no-record view.
         */
        private void setTypeList(List<DictVehicle> typeList) {
            filterTypeList(typeList);

            mModelList.clear();
            if (null != typeList) mModelList.addAll(typeList);
            mModelListAdapter.notifyDataSetChanged();

            if (mModelList.isEmpty()) {
                mBaseNoRecordView.show();
            } else {
                mBaseNoRecordView.hide();
            }
        }

        private void loadLocation() {
            final LocationHandler mLocationHandler = new LocationHandler(getContext());
            mLocationHandler.loadLocation(true, new LocationHandler.OnLocationCallback() {
                @Override
                public void callback(AmapLatLng latLng, boolean isSuccess) {
                    String city = mLocationHandler.getCity();
                    // Only a value that LocationHandler.isCity accepts is kept. mCity therefore
                    // stays null if the lookup fails or has not answered before the user taps a
                    // model.
                    if (LocationHandler.isCity(city)) {
                        mCity = city;
                    }
                }
            });
        }

        private class ModelListAdapter extends BaseCommonAdapter<DictVehicle> {

            ModelListAdapter(Context context, List<DictVehicle> list) {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView {

                private TextView mBarTextView = null;
                private TextView mNameTextView = null;

                private ListItemView() {
                    super(R.layout.vehicle_model_item);
                    mBarTextView = (TextView) findViewById(R.id.vehicle_model_item_bar_tv);
                    mNameTextView = (TextView) findViewById(R.id.vehicle_model_item_name_tv);
                }

                @Override
                public void setData(DictVehicle item, int index) {
                    // Only the first item of each notice-date group has a key, so the bar acts as
                    // a group header. For example, key 2019 shows "2019款"; other rows hide the
                    // bar.
                    if (item.getKey() == null) {
                        mBarTextView.setVisibility(View.GONE);
                    } else {
                        mBarTextView.setVisibility(View.VISIBLE);
                        mBarTextView.setText(item.getKey() + "款");
                    }

                    mNameTextView.setText(item.getType());
                }
            }
        }

        private void onClickAddVehicle(final DictVehicle modelDictVehicle) {
            // Type-2 users get a message and nothing is submitted.
            if (UserControler.isType2()) {
                ShowHelper.showType2UserMessage();
                return;
            }

            // The old vehicle is read from the intent on every tap. Its UV_ID is copied into the
            // new record, and a UV_ID of 0 decides after success whether connection data is
            // uploaded too.
            final DictVehicle mOldDictVehicle = DictVehicle.fromJsonString(VehicleModelFragment.this.getActivity().getIntent().getStringExtra("VEHICLE_KEY"));

            final USER_VEHICLE mVehicle = new USER_VEHICLE();
            mVehicle.setU_ID(UserControler.getUserId());
            mVehicle.setUV_ID(mOldDictVehicle.getUV_ID());
            mVehicle.setDVN_ID(modelDictVehicle.getDVN_ID());

            mVehicle.setUV_GAS(new VehicleGas(modelDictVehicle.getGas()).getGas()); // 种类
            mVehicle.setUV_OIL_VOLUME(modelDictVehicle.getVolume()); // 排量

            mVehicle.setDGT_FRONT_TIRES(modelDictVehicle.getFrontTires()); // 前
            mVehicle.setDGT_REAR_TIRES(modelDictVehicle.getRearTires()); // 后

            // Builds the gearbox text from the gear count and type. A count of 6 with type X gives
            // "6挡X", while a count of 0 leaves just the type.
            StringBuilder builder = new StringBuilder();
            int gearBox = modelDictVehicle.getGearBoxes();
            builder.append(gearBox == 0 ? "" : gearBox + "挡");
            builder.append(modelDictVehicle.getGearBoxesType());
            mVehicle.setDGT_GEARBOXES(builder.toString()); // 档和档位

            // The city is set only if the location callback has already stored one.
            if (mCity != null) mVehicle.setUV_CITY(mCity);

            // Connection data is prepared from the vehicle before the upload starts, but is sent
            // only in the success callback.
            final UVS_CONNECT mUvsConnect = new UVS_CONNECT().setData(UVS_CONNECT.getUvsConnect(getContext(), mVehicle));

            new VehicleUploadTask(mVehicle).bindDict(modelDictVehicle).start(new CommonWebRequestListener(getContext(), R.string.common_submiting) {
                @Override
                public void onSucceed(Object result) {
                    ShowHelper.toast("提交成功");

                    // Connection data is uploaded only when the old vehicle had UV_ID 0.
                    if (mOldDictVehicle.getUV_ID() == 0) {
                        mUvsConnect.upload(FragmentView.this.getContext(), mVehicle);
                    }
                    // Opens VehicleBrandActivity with the old vehicle JSON, then finishes this
                    // screen so that Back does not return to the model list.
                    Intent intent = new Intent(FragmentView.this.getContext(), VehicleBrandActivity.class);
                    intent.putExtra("VEHICLE_KEY", mOldDictVehicle.toJson());
                    ActivityHelper.startActivity(FragmentView.this.getContext(), intent);
                    VehicleModelFragment.this.finish();
                }

            });
        }
    }
}
