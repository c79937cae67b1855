/*
 * Lists readings from the current LocalRoute in a GridView, one titled cell per value. It is
 * created only through landscape() or portrait(), which store the choice in the arguments;
 * onCreateFragmentView turns that choice into a layout. The first show or refresh with a route
 * fills mList in a fixed order. Later calls update the results of matching items in place and then
 * notify the adapter. Items carry a type code that keeps data and time values apart: data index
 * plus 100 and time index plus 20000.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UsDrivingHudItemControler;
import com.prirevan.gooddriver.model.local.DrivingShowData;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreOrientationFragment extends BaseChildFragment
{
    /**
     * Values stored under the "ORIENTATION" argument; any other value makes onCreateFragmentView
     * throw.
     */
    private static final int ORIENTATION_LANDSCAPE = 1;
    private static final int ORIENTATION_PORTRAIT = 2;

    private class FragmentView extends DrivingChildFragmentView
    {
        private GridView mGridView = null;

        /**
         * Filled on the first call of setData and then only changed in place; it is handed to the
         * adapter once in initView.
         */
        private List<DrivingShowData> mList = null;

        private GridAdapter mGridAdapter = null;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId)
        {
            super(inflater, container, savedInstanceState, layoutId);

            initView();
        }

        private void initView()
        {
            mGridView = (GridView) findViewById(R.id.fragment_driving_more_gv);

            mList = new ArrayList<>();
            mGridAdapter = new GridAdapter(getContext(), mList);
            mGridView.setAdapter(mGridAdapter);
        }

        @Override
        protected void onShow()
        {
            super.onShow();
            setData(MoreOrientationFragment.this.getLocalRoute());
        }

        @Override
        protected void onResetView()
        {

        }

        @Override
        protected void onRefreshView(LocalRoute route)
        {
            setData(route);
        }

        /**
         * A null route is ignored, so the grid stays as it was. The list being empty decides
         * between building and updating, and the order of the add calls is the grid order. addTime
         * always adds four items, so after the first route the list is never empty again. A data
         * value that was null on that first build is never added later, because updateData only
         * updates items it finds.
         */
        private void setData(LocalRoute route)
        {
            if (route == null)
                return;

            if (mList.isEmpty())
            {
                addData(13, route);
                addData(14, route);

                addData(37, route);

                addData(0, route);
                addData(1, route);
                addData(2, route);
                addData(3, route);
                addData(4, route);
                addData(40, route);

                addData(27, route);
                addData(28, route);
                addData(29, route);
                addData(30, route);

                addData(5, route);
                addData(6, route);
                addData(7, route);
                addData(8, route);

                addData(11, route);
                addData(23, route);
                addData(20, route);

                addData(9, route);

                addTime(0, route);
                addTime(1, route);
                addTime(2, route);
                addTime(3, route);

                addData(25, route);
                addData(26, route);
                addData(33, route);
                addData(34, route);
                addData(35, route);

                addData(10, route);
                addData(12, route);
                addData(15, route);
                addData(16, route);
                addData(17, route);
                addData(18, route);
                addData(19, route);
                addData(21, route);
                addData(22, route);
                addData(24, route);
                addData(31, route);
                addData(32, route);

                addData(36, route);
                addData(38, route);
                addData(39, route);
            } else
            {
                updateData(13, route);
                updateData(14, route);

                updateData(37, route);

                updateData(0, route);
                updateData(1, route);
                updateData(2, route);
                updateData(3, route);
                updateData(4, route);
                updateData(40, route);

                updateData(27, route);
                updateData(28, route);
                updateData(29, route);
                updateData(30, route);

                updateData(5, route);
                updateData(6, route);
                updateData(7, route);
                updateData(8, route);

                updateData(11, route);
                updateData(23, route);
                updateData(20, route);

                updateData(9, route);

                updateTime(0, route);
                updateTime(1, route);
                updateTime(2, route);
                updateTime(3, route);

                updateData(25, route);
                updateData(26, route);
                updateData(33, route);
                updateData(34, route);
                updateData(35, route);

                updateData(10, route);
                updateData(12, route);
                updateData(15, route);
                updateData(16, route);
                updateData(17, route);
                updateData(18, route);
                updateData(19, route);
                updateData(21, route);
                updateData(22, route);
                updateData(24, route);
                updateData(31, route);
                updateData(32, route);

                updateData(36, route);
                updateData(38, route);
                updateData(39, route);
            }

            mGridAdapter.notifyDataSetChanged();
        }

        /**
         * Looks for the item with type 100 plus index, for example index 13 and type 113, and
         * replaces its result with the route's current value. Indices that were skipped during the
         * build find no item and change nothing.
         */
        private void updateData(int index, LocalRoute route)
        {
            // data items are typed by index offset by 100
            final int type = 100 + index;
            for (DrivingShowData item : mList)
            {
                if (item.getType() == type)
                {
                    item.setResult(route.getData(index));
                    break;
                }
            }
        }

        /**
         * Same lookup for time items: time 2 becomes type 20002. The two ranges don't overlap,
         * since data types here run from 100 to 140.
         */
        private void updateTime(int type, LocalRoute route)
        {
            // time items are typed by type offset by 20000
            final int index = 20000 + type;
            for (DrivingShowData item : mList)
            {
                if (item.getType() == index)
                {
                    item.setResult(route.getTime(type));
                    break;
                }
            }
        }

        /**
         * Adds an item only when the route has a value for this index. Title and unit come from
         * UsDrivingHudItemControler for the same index.
         */
        private void addData(int type, LocalRoute route)
        {
            final String result = route.getData(type);
            if (result != null)
            {
                DrivingShowData item = new DrivingShowData();
                item.setType(100 + type);
                item.setTitle(UsDrivingHudItemControler.getDataTitle(type));
                item.setUnit(UsDrivingHudItemControler.getDataUnit(type));
                item.setResult(result);
                mList.add(item);
            }
        }

        /**
         * Time items are added even when their value is null, and have an empty unit.
         */
        private void addTime(int type, LocalRoute route)
        {
            DrivingShowData item = new DrivingShowData();
            item.setType(20000 + type);
            item.setTitle(UsDrivingHudItemControler.getTimeTitle(type));
            item.setUnit("");
            item.setResult(route.getTime(type));
            mList.add(item);
        }

        private class GridAdapter extends BaseCommonAdapter<DrivingShowData>
        {
            public GridAdapter(Context context, List<DrivingShowData> list)
            {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView()
            {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonAdapter<DrivingShowData>.BaseCommonItemView
            {
                /**
                 * These field initializers run after the super constructor with the item layout,
                 * so findViewById can already find the views.
                 */
                private TextView mTitleTextView = (TextView) findViewById(R.id.item_driving_more_title_tv);
                private TextView mValueTextView = (TextView) findViewById(R.id.item_driving_more_value_tv);

                public ListItemView()
                {
                    super(R.layout.item_driving_more);
                }

                @Override
                public void setData(DrivingShowData item, int position)
                {
                    mTitleTextView.setText(item.getTitle());
                    // Shows the result and unit separated by a space; time items end in a trailing
                    // space because their unit is empty.
                    mValueTextView.setText(item.getResult() + " " + item.getUnit());
                }
            }
        }
    }

    public static MoreOrientationFragment landscape()
    {
        return newInstance(ORIENTATION_LANDSCAPE);
    }

    public static MoreOrientationFragment portrait()
    {
        return newInstance(ORIENTATION_PORTRAIT);
    }

    /**
     * The orientation is kept in the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    private static MoreOrientationFragment newInstance(int orientation)
    {
        MoreOrientationFragment fragment = new MoreOrientationFragment();
        Bundle args = new Bundle();
        args.putInt("ORIENTATION", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getArguments is null for an instance not made by newInstance, so the fragment must be
        // created through landscape() or portrait().
        switch (getArguments().getInt("ORIENTATION"))
        {
            case ORIENTATION_LANDSCAPE:
                return new FragmentView(inflater, container, savedInstanceState, R.layout.fragment_driving_more_landscape);
            case ORIENTATION_PORTRAIT:
                return new FragmentView(inflater, container, savedInstanceState, R.layout.fragment_driving_more_portrait);
        }
        throw new IllegalArgumentException();
    }
}
