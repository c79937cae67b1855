/*
 * Shows a saved navigation route in the settings host. The page has a title line built from the
 * route's origin, via and destination points, and a list of turn-by-turn guide steps. start passes
 * the route as a serializable intent extra. The fragment view reads that extra back, builds the
 * title, copies the current guide list from the AMapNavi singleton into its own beans, and
 * displays them through an adapter whose rows pick an icon by turn type.
 */
package com.prirevan.gooddriver.ui.activity.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviGuide;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_GUIDE;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.activity.setting.SettingCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

public class UserNaviDrivingLineFragment extends SettingCommonActivity.BaseSettingFragment {
    /**
     * 启动导航路线页面
     */
    public static void start(Context context, USER_NAVI mUSER_NAVI) {
        // The extra key is the USER_NAVI class name; getDataFromIntent reads with the same key, so
        // the two must stay in step.
        Intent intent = SettingCommonActivity.getSettingIntent(context, UserNaviDrivingLineFragment.class);
        SettingCommonActivity.setNoScrollView(intent);
        intent.putExtra(USER_NAVI.class.getName(), mUSER_NAVI);
        ActivityHelper.startActivity(context, intent);
    }

    @Override
    protected CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTopView("导航路线");
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {
        private ListView mListView = null;
        private RouteListAdapter mRouteListAdapter = null;
        private List<USER_NAVI_GUIDE> mGuideList;
        private TextView mRouteTextView;
        private USER_NAVI mUSER_NAVI;

        /**
         * Order matters here. loadData writes to the views and the list that initView creates, and
         * it reads mUSER_NAVI, which getDataFromIntent sets.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_user_navi_route_line);
            initView();
            getDataFromIntent();
            loadData();
        }

        private void initView() {


            mListView = (ListView) findViewById(R.id.user_navi_route_line_lv);
            // Header and footer are added before setAdapter, because ListView on older platform
            // versions rejects headers added after an adapter is set.
            View headerView = View.inflate(getContext(), R.layout.layout_user_navi_route_lv_head, null);
            mListView.addHeaderView(headerView);
            View footerView = View.inflate(getContext(),R.layout.layout_user_navi_route_lv_foot,null);
            mListView.addFooterView(footerView);
            mRouteTextView = (TextView) findViewById(R.id.user_navi_route_line_name_tv);
            // The adapter holds this same list instance. loadData appends to it in place and then
            // notifies, so the adapter must not be given a copy.
            mGuideList = new ArrayList<>();
            mRouteListAdapter = new RouteListAdapter(getContext(), mGuideList);
            mListView.setAdapter(mRouteListAdapter);

        }

        private void getDataFromIntent() {
            // This reads the host activity's intent, so the page works only when opened through
            // start or an intent built the same way.
            mUSER_NAVI = (USER_NAVI) UserNaviDrivingLineFragment.this.getActivity().getIntent().getSerializableExtra(USER_NAVI.class.getName());
        }

        private void loadData() {
            // UNP_TYPE 1 marks the origin, 2 a via point and 3 the destination; other types are
            // ignored. If several points share a type, the last one in the list is used.
            USER_NAVI_POINT mORIGIN = null;
            USER_NAVI_POINT mVIA = null;
            USER_NAVI_POINT mDESTINATION = null;
            for (USER_NAVI_POINT mUSER_NAVI_POINT : mUSER_NAVI.getUSER_NAVI_POINTs()) {
                if (mUSER_NAVI_POINT.getUNP_TYPE() == 1) {
                    mORIGIN = mUSER_NAVI_POINT;
                } else if (mUSER_NAVI_POINT.getUNP_TYPE() == 2) {
                    mVIA = mUSER_NAVI_POINT;
                } else if (mUSER_NAVI_POINT.getUNP_TYPE() == 3) {
                    mDESTINATION = mUSER_NAVI_POINT;
                }
            }
            // For example, with no named origin, a via point named A and a destination named B,
            // the title becomes 我的位置→A→B. With only a named destination D, it becomes 我的位置→D.
            StringBuilder builder = new StringBuilder();
            if(mORIGIN!=null && mORIGIN.getUNP_NAME()!=null){
                builder.append(mORIGIN.getUNP_NAME());
            }else{
                builder.append("我的位置");
            }
            if(mVIA!=null && mVIA.getUNP_NAME()!=null){

                builder.append("→").append(mVIA.getUNP_NAME());
            }if(mDESTINATION!=null && mDESTINATION.getUNP_NAME()!=null){

                builder.append("→").append(mDESTINATION.getUNP_NAME());
            }
            mRouteTextView.setText(builder);

            // The steps come from the navigation engine's current guide list, not from the saved
            // route. When the engine returns null, the list stays empty and only the header and
            // footer show.
            List<AMapNaviGuide> list = AMapNavi.getInstance(getContext()).getNaviGuideList();
            if(list!=null){
                for(AMapNaviGuide bean : list){
                    // Each engine guide is copied field by field into the app's own bean, with the
                    // coordinate split into latitude and longitude.
                    USER_NAVI_GUIDE uBean = new USER_NAVI_GUIDE();
                    uBean.setTime( bean.getTime());
                    uBean.setLength(bean.getLength());
                    uBean.setLat(bean.getCoord().getLatitude());
                    uBean.setLng(bean.getCoord().getLongitude());
                    uBean.setIconType(bean.getIconType());
                    uBean.setName(bean.getName());

                    mGuideList.add(uBean);
                }
                // One notify after all the additions refreshes the list once.
                mRouteListAdapter.notifyDataSetChanged();
            }
        }

        private class RouteListAdapter extends BaseCommonAdapter<USER_NAVI_GUIDE> {

            public RouteListAdapter(Context context, List<USER_NAVI_GUIDE> list) {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView {

                private ImageView mNaviImageView = null;
                private TextView mLocationTextView = null;
                private TextView mMileageTextView = null;

                /**
                 * The row layout is inflated by the super constructor before initView looks up its
                 * child views.
                 */
                public ListItemView() {
                    super(R.layout.item_user_navi_route);
                    initView();
                }

                private void initView() {
                    mNaviImageView = (ImageView) findViewById(R.id.item_user_navi_route_icon_iv);
                    mLocationTextView = (TextView) findViewById(R.id.item_user_navi_route_location_tv);
                    mMileageTextView = (TextView) findViewById(R.id.item_user_navi_route_mileage_tv);
                }

                @Override
                public void setData(USER_NAVI_GUIDE item, int position) {
                     // Types 2 to 8 and 11 to 16 use the drawable with the same number, and types
                     // 29 to 32 map to drawables 17 to 20. So iconType 30 shows user_navi_type18.
                     // Any other type, including 9 and 10, falls back to user_navi_type09.
                     switch (item.getIconType()){
                        case 2:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type02);
                            break;
                        case 3:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type03);
                            break;
                        case 4:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type04);
                            break;
                        case 5:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type05);
                            break;
                        case 6:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type06);
                            break;
                        case 7:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type07);
                            break;
                        case 8:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type08);
                            break;
                        case 11:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type11);
                            break;
                        case 12:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type12);
                            break;
                        case 13:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type13);
                            break;
                        case 14:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type14);
                            break;
                        case 15:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type15);
                            break;
                        case 16:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type16);
                            break;
                        case 29:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type17);
                            break;
                        case 30:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type18);
                            break;
                        case 31:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type19);
                            break;
                        case 32:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type20);
                            break;
                        default:
                            mNaviImageView.setImageResource(R.drawable.user_navi_type09);
                            break;

                    }

                    // When StringHelper.isNull reports the step name, the row shows the fixed 未知路段
                    // label instead.
                    if(StringHelper.isNull(item.getName())){
                        mLocationTextView.setText("未知路段");
                    }else{
                        mLocationTextView.setText(item.getName());
                    }
                    // The step length goes through the same distance formatter that USER_NAVI
                    // provides.
                    mMileageTextView.setText( USER_NAVI.formatDistance(item.getLength()));
                }
            }
        }
    }
}
