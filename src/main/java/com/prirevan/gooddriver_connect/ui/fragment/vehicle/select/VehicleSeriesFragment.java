/*
 * Lets the user pick a vehicle series and then opens VehicleModelFragment for it. The series list
 * comes either as JSON in the intent (fromSearch) or from the server by brand (fromBrand). In both
 * cases a CommonTask converts it to uppercase pinyin, sorts it and groups it by first letter
 * before display. A vertical index strip maps touch height to a letter slot and jumps the list to
 * the first series with that key, showing the letter in a floating label. The main area stays
 * hidden until a non-empty list arrives; otherwise the no-record view, which retries on tap, is
 * shown.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.pinyin.PinyinHelper;
import com.prirevan.gooddriver.task.common.CommonTask;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToast;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui.view.BaseNoRecordView;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleDictSeriesLoadTask;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleSeriesFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Sends a ready series list, so loadSeriesList parses it and skips the server.
     */
    public static void fromSearch(Context mContext, DictVehicle oldDictVehicle, List<DictVehicle> dictVehicleList) {
        Intent intent = newIntent(mContext);
        intent.putExtra("VEHICLE_KEY", oldDictVehicle.toJson());
        intent.putExtra(List.class.getName(), BaseJson.toJsonArray(dictVehicleList).toString());
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Sends only the brand entry, and loadSeriesList then queries the server with its brand.
     */
    public static void fromBrand(Context mContext, DictVehicle oldDictVehicle, DictVehicle brandDictVehicle) {
        Intent intent = newIntent(mContext);
        intent.putExtra(DictVehicle.class.getName(), brandDictVehicle.toJson());
        intent.putExtra("VEHICLE_KEY", oldDictVehicle.toJson());
        ActivityHelper.startActivity(mContext, intent);
    }

    private static Intent newIntent(Context mContext) {
        return VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(mContext, VehicleSeriesFragment.class));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTopView(R.string.select_vehicle_series);
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Maps a touch height to a label. y divided by the slot height gives a slot index, and adding
     * 64 turns 1..26 into 'A'..'Z'. Slot 0 and negative y give "0-9", and anything past 'Z' gives
     * "#", so the strip has 28 slots, matching viewHeight / 28 in the touch handler. Example: with
     * slot height 20, y = 45 gives index 2, char 66, "B"; y = 10 gives "0-9"; y = 550 gives index
     * 27, "#".
     */
    private static String getGuideString(float y, float value) {
        char c = (char) ((int) (y / value) + 64);
        if (c < 'A') return "0-9";
        if (c > 'Z') return "#";
        return c + "";
    }

    /**
     * 过滤车系进行分组
     *
     * @param seriesList 车系列表
     */
    private static void filterSeriesList(List<DictVehicle> seriesList) {
        // Fills in each item's pinyin, sorts ascending by it, then keys the first item of each
        // initial. The adapter shows one letter header per group, and the index strip can find the
        // group. Example: 3XI, AODI A4, AODI A6, BAOMA get keys "0-9", "A", none, "B". A null list
        // is left untouched.
        if (null == seriesList) return;
        for (DictVehicle vehicle : seriesList)
            vehicle.setPinyin(PinyinHelper.getPingyin(vehicle.getSeries()).toUpperCase());
        Collections.sort(seriesList, new Comparator<DictVehicle>() {
            @Override
            public int compare(DictVehicle lt, DictVehicle rt) {
                return lt.getPinyin().compareTo(rt.getPinyin());
            }
        });
        String oldKey = "";
        for (DictVehicle vehicle : seriesList) {
            // The first character is the group key. If it parses as a digit, the key becomes
            // "0-9"; otherwise the parse throws and the character itself stays as the key, so all
            // digit initials share one group.
            String key = vehicle.getPinyin().substring(0, 1);
            int num = -1;
            try {
                num = Integer.parseInt(key);
            } catch (Exception ignored) {
            }
            if (num != -1) key = "0-9";
            if (!oldKey.equals(key)) {
                oldKey = key;
                vehicle.setKey(key);
            }
        }
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {

        private BaseNoRecordView mBaseNoRecordView;

        private View mMainView = null;
        private ListView mListView = null;

        private SeriesListAdapter mSeriesListAdapter = null;
        private List<DictVehicle> mSeriesList = null;
        private View mGuideView = null;
        private float itemHeight = 0f;
        private TextView mGuideShowTextView = null;

        FragmentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
            super(inflater, viewGroup, bundle, R.layout.fragment_vehicle_series);

            // initView must run before loadSeriesList, because it creates mSeriesList and the
            // adapter.
            initView();
            loadSeriesList();
        }

        private void initView() {
            mMainView = findViewById(R.id.vehicle_series_main_fl);
            // Stays hidden until setSeriesList receives a non-empty list.
            mMainView.setVisibility(View.GONE);
            mBaseNoRecordView = new BaseNoRecordView(getView());
            mBaseNoRecordView.hide();
            mBaseNoRecordView.setOnNoRecordClickListener(new BaseNoRecordView.OnNoRecordClickListener() {
                @Override
                public void onClick() {
                    loadSeriesList();
                }
            });

            mListView = (ListView) findViewById(R.id.vehicle_series_lv);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Forwards the old vehicle JSON unchanged together with the tapped series, so
                    // the model screen loads models for that series.
                    VehicleModelFragment.fromSeries(getContext(), VehicleSeriesFragment.this.getActivity().getIntent().getStringExtra("VEHICLE_KEY"), mSeriesList.get(i));
                }
            });

            mGuideView = findViewById(R.id.vehicle_series_guide_ll);
            mGuideView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // On down, the strip height is split into 28 slots and the list is
                        // disabled while the user scrubs. There is no break, so down also runs the
                        // move branch and jumps at once.
                        case MotionEvent.ACTION_DOWN: {
                            int viewHeight = view.getMeasuredHeight();
                            itemHeight = viewHeight / 28f;
                            mListView.setEnabled(false);
                            mGuideShowTextView.setVisibility(View.VISIBLE);
                            mGuideView.setSelected(true);
                        }
                        case MotionEvent.ACTION_MOVE: {
                            String guideString = getGuideString(motionEvent.getY(), itemHeight);
                            mGuideShowTextView.setText(guideString);

                            // Scans for the first item whose key equals the label. Keys exist only
                            // on group heads, so this lands on the head of the group. A label with
                            // no matching key leaves the list where it is.
                            for (int i = 0; i < mSeriesList.size(); i++) {
                                String key = mSeriesList.get(i).getKey();
                                if (null == key) continue;

                                if (key.equals(guideString)) {
                                    mListView.setSelection(i);
                                    break;
                                }
                            }
                        }
                        break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Lifting or cancelling re-enables the list, hides the label and
                            // clears the strip's selected state.
                            mListView.setEnabled(true);
                            mGuideShowTextView.setVisibility(View.GONE);
                            mGuideView.setSelected(false);
                            break;
                    }
                    // Consuming every event, including down, keeps the move and up events of the
                    // gesture coming to this listener.
                    return true;
                }
            });

            // This is looked up after the touch listener is attached. The listener only reads it
            // when a touch arrives, which is after initView has finished.
            mGuideShowTextView = (TextView) findViewById(R.id.vehicle_series_show_tv);
            mGuideShowTextView.setVisibility(View.GONE);
            mSeriesList = new ArrayList<>();
            mSeriesListAdapter = new SeriesListAdapter(getContext(), mSeriesList);
            mListView.setAdapter(mSeriesListAdapter);
        }

        private void loadSeriesList() {
            Intent intent = VehicleSeriesFragment.this.getActivity().getIntent();

            // One dialog serves both the network request and the grouping task that follows it.
            final LoadingDialog dialog = new LoadingDialog(getContext());

            String seriesListJson = intent.getStringExtra(List.class.getName());
            if (null != seriesListJson) {
                // 已经从intent中获取，直接开始解析
                loadSeriesList(dialog, BaseJson.parseList(seriesListJson, DictVehicle.class));
            } else {
                // intent中没有，从服务器中加载
                DictVehicle brandDictVehicle = DictVehicle.fromJsonString(intent.getStringExtra(DictVehicle.class.getName()));
                new VehicleDictSeriesLoadTask(brandDictVehicle.getBrand()).start(new WebRequestListenerWithToast() {
                    @Override
                    public void onPreExecute() {
                        dialog.show(R.string.common_loading);
                        mBaseNoRecordView.hide();
                    }

                    @Override
                    public void onPostExecute() {
                        if (dialog.isShowing()) dialog.dismiss();
                        // The request's end shows the no-record view; setSeriesList hides it again
                        // when it gets a non-empty list.
                        mBaseNoRecordView.show();
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSucceed(Object result) {
                        loadSeriesList(dialog, (List<DictVehicle>) result);
                    }

                    @Override
                    public boolean isCancel() {
                        // Ties the request's cancel check to this page finishing.
                        return FragmentView.this.isFinishing();
                    }
                });
            }
        }

        /**
         * Groups the list in the task's doInBackground step, then passes the same, now sorted and
         * keyed, list object to setSeriesList in onPostExecute. The returned 0 carries no meaning.
         * The dialog is shown again here, so the intent path also gets a loading indicator.
         */
        private void loadSeriesList(final LoadingDialog dialog, final List<DictVehicle> seriesDictVehicleList) {
            new CommonTask() {

                @Override
                protected void onPreExecute() {
                    dialog.show(R.string.common_loading);
                    mBaseNoRecordView.hide();
                }

                @Override
                protected int doInBackground() {
                    filterSeriesList(seriesDictVehicleList);
                    return 0;
                }

                @Override
                protected void onPostExecute(int integer) {
                    if (dialog.isShowing()) dialog.dismiss();
                    setSeriesList(seriesDictVehicleList);
                }
            }.execute();
        }

        /**
         * Copies into mSeriesList, because both the adapter and the index-strip scan read that
         * object. Empty or null input hides the main area and shows the no-record view.
         */
        private void setSeriesList(List<DictVehicle> seriesList) {
            mSeriesList.clear();
            if (null != seriesList) mSeriesList.addAll(seriesList);
            mSeriesListAdapter.notifyDataSetChanged();

            if (mSeriesList.isEmpty()) {
                mMainView.setVisibility(View.GONE);
                mBaseNoRecordView.show();
            } else {
                mMainView.setVisibility(View.VISIBLE);
                mBaseNoRecordView.hide();
            }
        }

        private class SeriesListAdapter extends BaseCommonAdapter<DictVehicle> {

            SeriesListAdapter(Context context, List<DictVehicle> list) {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView {

                private TextView mBarTextView = null;
                private TextView mNameTextView = null;
                private TextView mCountTextView = null;

                private ListItemView() {
                    super(R.layout.vehicle_series_item);
                    mBarTextView = (TextView) findViewById(R.id.vehicle_series_item_bar_tv);
                    mNameTextView = (TextView) findViewById(R.id.vehicle_series_item_name_tv);
                    mCountTextView = (TextView) findViewById(R.id.vehicle_series_item_count_tv);
                }

                @Override
                public void setData(DictVehicle item, int index) {
                    // Only group heads have a key, so the bar serves as the letter header and
                    // other rows hide it.
                    if (item.getKey() == null) {
                        mBarTextView.setVisibility(View.GONE);
                    } else {
                        mBarTextView.setVisibility(View.VISIBLE);
                        mBarTextView.setText(item.getKey());
                    }
                    mNameTextView.setText(item.getSeries());
                    // The count is shown with a fixed "个车型" suffix, e.g. 12 gives "12个车型".
                    mCountTextView.setText(item.getVehicleCount() + "个车型");
                }
            }
        }
    }
}
