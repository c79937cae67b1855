/*
 * Lets the user pick a car brand and then a series, both loaded over the network, as one step of
 * adding or editing a vehicle. onCreate first checks the launching intent for a finished result
 * and closes if one is found. Otherwise it reads the vehicle being edited, loads the brands, sorts
 * them by pinyin and shows them with letter headers and a side letter strip for jumping. Tapping a
 * brand expands it in place, fetching its series the first time, and tapping a series passes the
 * edited vehicle and that series to the model step. A result that arrives later through
 * onNewIntent gets the same check.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.select;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.config.UserGuideConfig;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.pinyin.PinyinHelper;
import com.prirevan.gooddriver.task.image.ImageLoadTask;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToast;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.SoftKeyboardHelper;
import com.prirevan.gooddriver.ui.activity.base.BaseCommonTopActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.custom.CustomListView;
import com.prirevan.gooddriver.ui.view.BaseNoRecordView;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.controler.UserLogout;
import com.prirevan.gooddriver_connect.task.VehicleDictBrandLoadTask;
import com.prirevan.gooddriver_connect.task.VehicleDictSeriesLoadTask;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleBrandActivity extends BaseCommonTopActivity implements View.OnClickListener
{
    /**
     * Builds the launch intent. A first-run launch also records a flag in UserGuideConfig and
     * carries "_first", which later decides between going to login and logging out. A uvId of zero
     * or less adds no "UV_ID" extra, so the screen starts from a blank vehicle.
     */
    public static void start(Context context, boolean first, int uvId)
    {
        Intent intent = new Intent(context, VehicleBrandActivity.class);
        if (first)
        {
            UserGuideConfig.getInstance(context).addFlags(8);
            intent.putExtra("_first", true);
        }
        if (uvId > 0)
            intent.putExtra("UV_ID", uvId);
        ActivityHelper.startActivity(context, intent);
    }

    private View mMainView = null;
    private ListView mListView = null;
    private List<DictVehicle> mBrandList = null;
    private BrandListAdapter mBrandListAdapter = null;

    private View mGuideView = null;
    private TextView mGuideShowTextView = null;

    private DictVehicle mDictVehicle = null;

    /**
     * When no stored vehicle matches the id (0 if the extra is absent), a new DictVehicle is used.
     * Either way the first-run flag is copied onto it so later steps and onBackClick can read it.
     */
    private DictVehicle getVehicleFromIntent()
    {
        Intent intent = getIntent();

        USER_VEHICLE vehicle = VehicleControler.getVehicleById(intent.getIntExtra("UV_ID", 0));
        DictVehicle dictVehicle = vehicle == null ? new DictVehicle() : DictVehicle.fromVehicle(vehicle);
        dictVehicle.setFirst(intent.getBooleanExtra("_first", false));
        return dictVehicle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returning here skips setContentView and every view lookup, so a launch that already
        // carries a finished vehicle closes without building any UI.
        if (handleResult(getIntent()))
            return;

        setContentView(R.layout.activity_vehicle_brand);

        mDictVehicle = getVehicleFromIntent();

        setTopView("选择品牌", null, true);

        initView();

        loadBrandList();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        handleResult(intent);
    }

    /**
     * Treats the intent as finished when "VEHICLE_KEY" parses to a DictVehicle. On a first run it
     * also opens LoginActivity before closing. It returns true only in that case, so onCreate
     * knows to stop.
     */
    private boolean handleResult(Intent resultIntent)
    {
        String vehicleJson = resultIntent.getStringExtra("VEHICLE_KEY");
        DictVehicle vehicle = DictVehicle.fromJsonString(vehicleJson);
        if (vehicle != null)
        {// 完成
            if (vehicle.isFirst())
            {// 第一次进入，返回登录
                Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityHelper.startActivity(getContext(), loginIntent);
            }

            finish();

            return true;
        }

        return false;
    }

    private BaseNoRecordView mBaseNoRecordView;

    /**
     * The main list stays hidden until setBrandList gets a non-empty result. The no-record view
     * doubles as a retry button that calls loadBrandList again.
     */
    private void initView()
    {
        mMainView = findViewById(R.id.vehicle_brand_main_ll);
        mMainView.setVisibility(View.GONE);

        mBaseNoRecordView = new BaseNoRecordView(this);
        mBaseNoRecordView.hide();
        mBaseNoRecordView.setOnNoRecordClickListener(new BaseNoRecordView.OnNoRecordClickListener()
        {
            @Override
            public void onClick()
            {
                loadBrandList();
            }
        });

        mListView = (ListView) findViewById(R.id.vehicle_brand_lv);
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    hideKeyboard();

                // Returning false lets the list still scroll and take taps after the keyboard is
                // hidden.
                return false;
            }
        });

        mGuideView = findViewById(R.id.vehicle_brand_guide_ll);
        mGuideView.setOnTouchListener(new View.OnTouchListener()
        {
            private float itemHeight = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The strip's height is split into 27 equal bands, which getGuideString
                        // maps to letters.
                        itemHeight = v.getMeasuredHeight() / 27f;

                        mListView.setEnabled(false);
                        mGuideShowTextView.setVisibility(View.VISIBLE);
                        mGuideView.setSelected(true);

                        hideKeyboard();
                    // ACTION_DOWN falls through on purpose, so the first touch also picks a letter
                    // and jumps at once instead of waiting for a move.
                    case MotionEvent.ACTION_MOVE:
                        String key = String.valueOf(getGuideString(event.getY(), itemHeight));

                        mGuideShowTextView.setText(key);
                        // Only the first brand of each letter carries a key, so this lands on the
                        // start of that letter's group. A letter with no brands leaves the
                        // selection as it was.
                        for (int i = 0; i < mBrandList.size(); i++)
                        {
                            if (key.equals(mBrandList.get(i).getKey()))
                            {
                                mListView.setSelection(i);
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mListView.setEnabled(true);
                        mGuideShowTextView.setVisibility(View.GONE);
                        mGuideView.setSelected(false);
                        break;
                }

                // Consuming every event keeps the rest of the gesture (MOVE, UP, CANCEL) coming to
                // this view, which re-enables the list and hides the letter bubble.
                return true;
            }
        });

        mGuideShowTextView = (TextView) findViewById(R.id.vehicle_brand_show_tv);
        mGuideShowTextView.setVisibility(View.GONE);

        // This list object is shared with the adapter, so later updates must change it in place
        // rather than replace it.
        mBrandList = new ArrayList<>();
        mBrandListAdapter = new BrandListAdapter(getContext(), mBrandList);
        mListView.setAdapter(mBrandListAdapter);
    }

    private void loadBrandList()
    {
        // The no-record view is hidden when a request starts and shown when it ends, so after a
        // failed load the retry view stays visible. A successful result goes through setBrandList,
        // which sets both views from the list size.
        new VehicleDictBrandLoadTask().start(new CommonWebRequestListener(getContext(), R.string.common_loading)
        {
            @Override
            public void onPreExecute()
            {
                super.onPreExecute();

                mBaseNoRecordView.hide();
            }

            @Override
            public void onPostExecute()
            {
                super.onPostExecute();

                mBaseNoRecordView.show();
            }

            @Override
            public void onSucceed(Object result)
            {
                setBrandList((List<DictVehicle>) result);
            }
        });
    }

    private void setBrandList(List<DictVehicle> vehicleList)
    {
        // Sorting and keying happen on the incoming list before it is copied, so the adapter only
        // ever sees ordered items with their letter headers set.
        filterBrandList(vehicleList);

        mBrandList.clear();
        if (vehicleList != null)
            mBrandList.addAll(vehicleList);
        mBrandListAdapter.notifyDataSetChanged();

        if (mBrandList.isEmpty())
        {
            mMainView.setVisibility(View.GONE);
            mBaseNoRecordView.show();
        } else
        {
            mMainView.setVisibility(View.VISIBLE);
            mBaseNoRecordView.hide();
        }
    }

    private class BrandListAdapter extends BaseCommonAdapter<DictVehicle>
    {

        BrandListAdapter(Context context, List<DictVehicle> list)
        {
            super(context, list);
        }

        @Override
        public BaseCommonItemView findView()
        {
            return new ListItemView();
        }

        /**
         * Java runs these field initializers after super(...) returns, so the view lookups happen
         * only after the base constructor has been given the item layout. The nested mListView
         * here is the series list inside one row and hides the activity's brand list field.
         */
        private class ListItemView extends BaseCommonItemView
        {
            private TextView mBarTextView = (TextView) findViewById(R.id.vehicle_brand_item_bar_tv);
            private ImageView mBrandImageView = (ImageView) findViewById(R.id.vehicle_brand_item_iv);
            private TextView mBrandTextView = (TextView) findViewById(R.id.vehicle_brand_item_tv);
            private CustomListView mListView = (CustomListView) findViewById(R.id.vehicle_series_lv);
            private ImageView mArrowImageView = (ImageView) findViewById(R.id.vehicle_brand_arrow_iv);

            private List<DictVehicle> mList = new ArrayList<>();
            private BaseAdapter mListAdapter = new SeriesAdapter(getContext(), mList);

            private View mBrandView;

            private ListItemView()
            {
                super(R.layout.vehicle_brand_item);

                mListView.setAdapter(mListAdapter);

                mBrandView = findViewById(R.id.brand_ll);
                mBrandView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final DictVehicle brand = getData();

                        // Works as an accordion: every other brand is collapsed, then the tapped
                        // one is toggled, so at most one brand is open at a time.
                        for (DictVehicle item : mBrandList)
                        {// 其他收起
                            if (item == brand)
                                continue;
                            item.setOpen(false);
                        }

                        brand.setOpen(!brand.isOpen());
                        if (brand.isOpen())
                        {// 展开
                            // Series are fetched only when the brand has none cached. Later opens
                            // reuse brand.getChilds() without another request.
                            if (brand.getChilds() == null || brand.getChilds().isEmpty())
                            {// 没车系数据，获取之
                                new VehicleDictSeriesLoadTask(brand.getBrand()).start(new WebRequestListenerWithToast()
                                {
                                    @Override
                                    public void onPreExecute()
                                    {

                                    }

                                    @Override
                                    public void onPostExecute()
                                    {
                                        // Refreshes in onPostExecute rather than onSucceed, so the
                                        // row is redrawn after both success and failure.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onSucceed(Object result)
                                    {
                                        brand.setChilds((List<DictVehicle>) result);
                                    }

                                    @Override
                                    public boolean isCancel()
                                    {
                                        // Skips the result once the activity is finishing, so a
                                        // late reply does not touch views that are going away.
                                        return isFinishing();
                                    }

                                });
                            } else
                                notifyDataSetChanged();
                        } else
                            // 收起
                            notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void setData(DictVehicle brand, int position)
            {
                // A null key means this brand is not the first of its letter, so the header bar is
                // hidden to avoid repeating the letter.
                if (brand.getKey() == null)
                    mBarTextView.setVisibility(View.GONE);
                else
                {
                    mBarTextView.setVisibility(View.VISIBLE);
                    mBarTextView.setText(brand.getKey());
                }

                ImageParams.loadVehicleImage(brand.getLogo(), new ImageLoadTask.OnLoadImageListener()
                {
                    @Override
                    public void onPreExecute()
                    {

                    }

                    @Override
                    public void onResult(Bitmap bitmap)
                    {
                        // Refreshing after a non-null bitmap redraws the rows so the loaded logo
                        // appears.
                        if (bitmap != null)
                            notifyDataSetChanged();
                    }

                }, mBrandImageView);

                mBrandTextView.setText(brand.getBrand());

                // The nested series list is refilled from the brand every time the row is bound,
                // because item views are reused for different brands.
                if (brand.isOpen())
                {
                    mArrowImageView.setImageResource(R.drawable.arrow_up);
                    mList.clear();
                    mListView.setVisibility(View.VISIBLE);
                    if (brand.getChilds() != null && !brand.getChilds().isEmpty())
                    {
                        mList.addAll(brand.getChilds());
                    }
                    mListAdapter.notifyDataSetChanged();
                } else
                {
                    mArrowImageView.setImageResource(R.drawable.arrow_down);
                    mListView.setVisibility(View.GONE);
                }

                setListViewHeightBasedOnChildren();
            }

            /**
             * The nested list sits inside another list, so its height is set to fit all rows. Each
             * row is measured with unspecified size, the heights are added, and a divider is
             * counted between rows: 3 rows of 40px with a 1px divider give 120 + 2 = 122. With no
             * series the height is 0.
             */
            private void setListViewHeightBasedOnChildren()
            {
                int totalHeight = 0;
                // 把每一个listitem的高度加起来
                for (int i = 0; i < mListAdapter.getCount(); i++)
                {
                    View listItem = mListAdapter.getView(i, null, mListView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                params.height = totalHeight + (mListView.getDividerHeight() * Math.max(0, mListAdapter.getCount() - 1));
                mListView.setLayoutParams(params);
            }
        }
    }

    private class SeriesAdapter extends BaseCommonAdapter<DictVehicle>
    {

        SeriesAdapter(Context context, List<DictVehicle> list)
        {
            super(context, list);
        }

        @Override
        public BaseCommonItemView findView()
        {
            return new ListItemView();
        }

        private class ListItemView extends BaseCommonItemView
        {
            private TextView mSeriesTextView = (TextView) findViewById(R.id.vehicle_series_tv);

            ListItemView()
            {
                super(R.layout.vehicle_series_child);

                getView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each series row passes the activity's vehicle to the model step as JSON,
                        // together with the tapped series DictVehicle.
                        DictVehicle vehicle = getData();
                        Intent intent = getActivity().getIntent();

                        // The vehicle being edited (or an empty one to add) goes on to the model step.
                        VehicleModelFragment.fromSeries(getContext(), mDictVehicle.toJson(), vehicle);
                    }
                });
            }

            @Override
            public void setData(DictVehicle series, int position)
            {
                mSeriesTextView.setText(series.getSeries());
            }
        }
    }

    @Override
    protected void onBackClick()
    {
        // Backing out of a first-run setup logs the user out before closing.
        if (mDictVehicle.isFirst())
            UserLogout.logout(getContext());

        finish();
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onBackPressed()
    {
        // A visible left button means the screen closes directly. This path does not go through
        // onBackClick, so no logout happens here.
        if (getLeftImageButton().getVisibility() == View.VISIBLE)
            finish();
        else
            ActivityHelper.onBackPressed(this);
    }

    private void hideKeyboard()
    {
        SoftKeyboardHelper.hideKeyboard(this);
    }

    /**
     * Builds an uppercase pinyin for each brand and sorts by it. The two replacements make those
     * readings start with "CH" instead of "ZH". Keys are then set only where the first letter
     * changes: "AODI", "BAOMA", "BENCHI" get "A", "B" and no new key. Brands that are not first in
     * their group keep their earlier key, which is null for freshly loaded items.
     */
    private static void filterBrandList(List<DictVehicle> list)
    {
        if (list == null)
            return;

        for (DictVehicle vehicle : list)
            vehicle.setPinyin(PinyinHelper.getPingyin(vehicle.getBrand()).toUpperCase().replace("ZHANGAN", "CHANGAN").replace("ZHANGCHENG", "CHANGCHENG"));

        Collections.sort(list, new Comparator<DictVehicle>()
        {
            @Override
            public int compare(DictVehicle v1, DictVehicle v2)
            {
                return v1.getPinyin().compareTo(v2.getPinyin());
            }
        });

        String key = "";
        for (DictVehicle vehicle : list)
        {
            String _key = vehicle.getPinyin().substring(0, 1);
            if (!key.equals(_key))
            {
                key = _key;
                vehicle.setKey(key);
            }
        }
    }

    /**
     * 65 is the code of 'A', so band n gives the letter n places after 'A': y = 0 gives 'A' and
     * band 25 gives 'Z'. Band 26 or any lower touch gives '#'. Small negative y truncates to band
     * 0, and anything lower is clamped to 'A'.
     */
    private static char getGuideString(float y, float itemHeight)
    {
        char key = (char) (65 + (int) (y / itemHeight));
        if (key < 'A')
            key = 'A';
        else if (key > 'Z')
            key = '#';
        return key;
    }
}
