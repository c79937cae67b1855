/*
 * Shows the detail page for one driving error, either an over-high coolant temperature (type 1) or
 * a set of trouble codes (type 2), in a landscape or portrait layout. The static factories put the
 * orientation and the type into the fragment arguments. onCreateFragmentView reads the orientation
 * to choose the layout, and the inner FragmentView reads the type to fill the views. Live readings
 * come from the MainErrorFragment two levels up the fragment tree. A helper button either calls a
 * service provider or opens an expert chat, depending on the SERVICE_USER it carries as its view
 * tag. The list adapter looks up each trouble code's description in a background task and caches
 * the text in the list item.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;
import com.prirevan.gooddriver.model.bean.SERVICE_PORT_SIMPLE;
import com.prirevan.gooddriver.model.bean.SERVICE_USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.model.local.COMMON_KEY_VALUE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.sqlite.csp.main.CspMainDatabaseAgent;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.DictTroubleCodeDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情横竖屏方向
 *
 */
public class ErrorDetailOrientationFragment extends BaseErrorFragment {

    /**
     * Stored under the "ORIENTATION" argument. Any other value, including the 0 that getInt
     * returns when the key is missing, makes onCreateFragmentView throw.
     */
    private static final int ORIENTATION_LANDSCAPE = 1;
    private static final int ORIENTATION_PORTRAIT = 2;

    /**
     * 创建横屏Fragment
     */
    public static ErrorDetailOrientationFragment landscape(int type) {
        return newInstance(ORIENTATION_LANDSCAPE, type);
    }

    /**
     * 创建竖屏Fragment
     */
    public static ErrorDetailOrientationFragment portrait(int type) {
        return newInstance(ORIENTATION_PORTRAIT, type);
    }

    /**
     * Both values go into the arguments Bundle rather than fields, so they are read back from
     * getArguments() when the view is built.
     */
    private static ErrorDetailOrientationFragment newInstance(int orientation, int type) {
        ErrorDetailOrientationFragment fragment = new ErrorDetailOrientationFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("ORIENTATION", orientation);
        bundle.putInt("TYPE", type);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected ErrorFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = getArguments().getInt("ORIENTATION");

        switch (orientation) {
            case ORIENTATION_LANDSCAPE:
                return new FragmentView(inflater, container, savedInstanceState, R.layout.fragment_driving_error_detail_landscape);
            case ORIENTATION_PORTRAIT:
                return new FragmentView(inflater, container, savedInstanceState, R.layout.fragment_driving_error_detail_portrait);
        }

        // Reached only when the stored orientation is neither ORIENTATION_LANDSCAPE nor
        // ORIENTATION_PORTRAIT.
        throw new IllegalArgumentException();
    }

    /**
     * Binds the views once, fills them for the argument type, and handles clicks on the helper
     * button.
     */
    private class FragmentView extends ErrorFragmentView implements View.OnClickListener {

        private ImageView mTypeImageView;
        private TextView mResultTextView;
        private TextView mValueTextView;
        private TextView mAdviceTextView;
        private ListView mListView;
        /**
         * The same list instance is handed to mListAdapter, so showType edits it in place and then
         * calls notifyDataSetChanged.
         */
        private List<COMMON_KEY_VALUE<String, String>> mList;
        private ListAdapter mListAdapter;
        private TextView mHelperTextView;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
            super(inflater, container, savedInstanceState, layoutId);

            initView();

            // Must run after initView, because showType writes to the views and to the adapter
            // list that initView creates.
            showType(getArguments().getInt("TYPE"));
        }

        private void initView() {
            mTypeImageView = (ImageView) findViewById(R.id.fragment_driving_error_guide_type_iv);
            mResultTextView = (TextView) findViewById(R.id.fragment_driving_error_guide_result_tv);
            mValueTextView = (TextView) findViewById(R.id.fragment_driving_error_guide_value_tv);
            mAdviceTextView = (TextView) findViewById(R.id.fragment_driving_error_guide_advice_tv);
            mListView = (ListView) findViewById(R.id.fragment_driving_error_guide_message_lv);
            mList = new ArrayList<>();
            mListAdapter = new ListAdapter(getContext(), mList);
            mListView.setAdapter(mListAdapter);
            mHelperTextView = (TextView) findViewById(R.id.fragment_driving_error_guide_help_tv);
            mHelperTextView.setOnClickListener(this);

            final LocalRoute localRoute = getLocalRoute();
            // servicePort is null either when there is no route or when UserControler returns no
            // port for the vehicle; both cases fall through to the expert branch.
            SERVICE_PORT_SIMPLE servicePort = localRoute == null ? null : UserControler.getUserServicePort(localRoute.getVehicle());
            if (servicePort != null) {
                mHelperTextView.setText("打电话给服务商");

                // Resolves the service member off the main thread, then stores the SERVICE_USER in
                // the button tag, where onClick reads it.
                new CommonAsyncTask<SERVICE_USER>() {
                    @Override
                    protected SERVICE_USER doInBackground() {
                        SERVICE_MEMBER mSERVICE_MEMBER = CspMainDatabaseAgent.getServiceMember(servicePort.getMB_ID());
                        return mSERVICE_MEMBER == null ? null : mSERVICE_MEMBER.getServiceUser();
                    }

                    @Override
                    protected void onPostExecute(SERVICE_USER result) {
                        // The tag is set even when result is null, so a later click sees null and
                        // reloads the port from the web.
                        mHelperTextView.setTag(result);

                        if (result == null) {
                            // localRoute is non-null here, because servicePort can only be
                            // non-null when localRoute was. Passing true loads the port and
                            // relabels the button without placing a call.
                            loadWebServicePort(localRoute.getVehicle(), true);
                        } else {
                            mHelperTextView.setText("打电话给" + result.getFD_NAME());
                        }
                    }
                }.execute();
            } else {
                mHelperTextView.setText("咨询优驾专家");
                // The expert user makes onClick open a chat instead of dialling.
                mHelperTextView.setTag(SERVICE_USER.getExpert());

                // On a rearview device the whole container of the helper button is hidden, not
                // just the text.
                if (RearviewDeviceManager.isRearview(getContext()))
                    ((View) mHelperTextView.getParent()).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onResetView() {
        }

        @Override
        protected void onShow() {
            super.onShow();
        }

        /**
         * Type 1 fills the coolant temperature views and type 2 fills the trouble-code views. Any
         * other type leaves the views as initView left them.
         */
        private void showType(int type) {
            switch (type) {
                case 1: // 水温过高
                    mTypeImageView.setImageResource(R.drawable.driving_error_guide_ect);
                    mResultTextView.setText("水温过高");

                    Spannable ect = null;
                    // Here MainErrorFragment is the grandparent fragment. When the value is not
                    // supported, ect stays null and the value text is cleared.
                    if (DATA_VALUE.isSupport(((MainErrorFragment) getParentFragment().getParentFragment()).getEct())) {
                        String ectString = DataFormatControler.formatCommon0(((MainErrorFragment) getParentFragment().getParentFragment()).getEct());
                        ect = new SpannableString(ectString + " " + getString(R.string.unit_c));
                        // The number and the unit are sized separately. For example, with an
                        // ectString of "118", characters 0 to 3 get 50 dip and the rest, from
                        // index 3 to the end (the space and the unit), get 16 dip. The true flag
                        // makes the sizes dip rather than pixels.
                        ect.setSpan(new AbsoluteSizeSpan(50, true), 0, ectString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ect.setSpan(new AbsoluteSizeSpan(16, true), ectString.length(), ect.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mValueTextView.setText(ect);
                    mAdviceTextView.setText("建议靠边停车，等待水温冷却后方可继续驾驶");

                    mList.clear();
                    // This single entry already has a value, so ListItemView shows it directly and
                    // starts no dictionary lookup.
                    COMMON_KEY_VALUE<String, String> messageBean = new COMMON_KEY_VALUE<>();
                    messageBean.setKey("背景知识");
                    messageBean.setValue("汽车水温过高多数是由于水管渗水，冷却水不足引起，常见的有：风扇皮带断裂、水箱或水管漏水、节温器故障、机油泄露等。\n-40℃表示控制线路开了，140℃表示线路短路；正常水温范围在115℃以下，超过115℃则水温过高。");
                    mList.add(messageBean);
                    mListAdapter.notifyDataSetChanged();
                    break;
                case 2: // 故障码
                    mTypeImageView.setImageResource(R.drawable.driving_error_guide_dtc);

                    LocalRoute localRoute = getLocalRoute();
                    // The brand narrows the dictionary lookup in ListItemView. If there is no
                    // route, it keeps its previous value, which starts as null.
                    if (localRoute != null)
                        mListAdapter.setBrand(localRoute.getVehicle().getDB_NAME());

                    VEHICLE_ROUTE_TROUBLE trouble = ((MainErrorFragment) getParentFragment().getParentFragment()).getDtc();
                    StringBuilder codes = null;
                    // When trouble is null, the list and the adapter are left untouched and only
                    // the labels below change.
                    if (trouble != null) {
                        mList.clear();
                        if (trouble.getVEHICLE_ROUTE_TROUBLE_CODEs() != null) {
                            VEHICLE_ROUTE_TROUBLE_CODE troubleCode;
                            for (int i = 0; i < trouble.getVEHICLE_ROUTE_TROUBLE_CODEs().size(); i++) {
                                troubleCode = trouble.getVEHICLE_ROUTE_TROUBLE_CODEs().get(i);
                                // No separator goes before the first code. After that, even
                                // indexes get a newline and odd ones get "、". So codes A, B, C, D
                                // and E give "A、B\nC、D\nE", which is two codes per line.
                                if (codes == null) {
                                    codes = new StringBuilder();
                                } else if (i != 0 && i % 2 == 0) {
                                    codes.append("\n");
                                } else {
                                    codes.append("、");
                                }
                                codes.append(troubleCode.getVRTC_CODE());
                                // Only the key is set, so the null value makes ListItemView fetch
                                // the description.
                                COMMON_KEY_VALUE<String, String> item = new COMMON_KEY_VALUE<>();
                                item.setKey(troubleCode.getVRTC_CODE());
                                mList.add(item);
                            }
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                    // The count comes from getVRT_CODE_COUNT, not from the number of codes listed,
                    // and shows 0 when trouble is null.
                    mResultTextView.setText((trouble == null ? 0 : trouble.getVRT_CODE_COUNT()) + "个故障码");
                    if (codes != null) {
                        Spannable codesSpannable = new SpannableString(codes);
                        // The whole code string is drawn at 24 dip.
                        codesSpannable.setSpan(new AbsoluteSizeSpan(24, true), 0, codesSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mValueTextView.setText(codesSpannable);
                    } else {
                        mValueTextView.setText(null);
                    }
                    mAdviceTextView.setText("建议靠边停车，确认车辆安全");
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // A null tag means no user has been resolved yet, so the port is loaded from the web
            // with background false, and the call is placed once it arrives. An expert tag opens a
            // chat, and any other user is dialled.
            if (v == mHelperTextView) {
                SERVICE_USER user = (SERVICE_USER) mHelperTextView.getTag();
                if (user == null) {
                    LocalRoute localRoute = getLocalRoute();
                    if (localRoute != null)
                        loadWebServicePort(localRoute.getVehicle(), false);
                } else {
                    if (user.isExpert())
                        checkHXLogin(user);
                    else
                        callServiceUser(user);
                }
            }
        }

        /**
         * Delegates to SERVICE_USER.loadWebServicePort. The callback replaces the tag and the
         * label, and places the call only when background is false, which means it came from a
         * click.
         */
        private void loadWebServicePort(USER_VEHICLE userVehicle, final boolean background) {
            SERVICE_USER.loadWebServicePort(getContext(), userVehicle, background, new Callback<SERVICE_USER>() {
                @Override
                public void callback(SERVICE_USER result) {
                    mHelperTextView.setTag(result);
                    mHelperTextView.setText("打电话给" + result.getFD_NAME());
                    if (!background)
                        callServiceUser(result);
                }
            });
        }

        /**
         * 通过反射打开环信聊天
         */
        private void checkHXLogin(SERVICE_USER user) {
            try {
                // ChatHandler is found by name at runtime and its static toChat(Context,
                // SERVICE_USER) method is invoked with a null receiver. Any reflection failure is
                // only printed, so the click then does nothing.
                Class<?> ChatHandlerClass = Class.forName("com.prirevan.gooddriver.module.emchat.ChatHandler");
                Method toChat = ChatHandlerClass.getMethod("toChat", Context.class, SERVICE_USER.class);
                toChat.invoke(null, getContext(), user);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        private void callServiceUser(SERVICE_USER user) {
            // Dials only when StringHelper.isNull reports that a mobile number is present.
            if (!StringHelper.isNull(user.getMOBILEPHONE()))
                IntentAgent.openCall(getContext(), user.getMOBILEPHONE());
        }

        /**
         * 详情消息列表
         *
         */
        private class ListAdapter extends BaseCommonAdapter<COMMON_KEY_VALUE<String, String>> {

            /**
             * Marks an item whose lookup is already running, so repeated setData calls for the
             * same item while rows are rebound start no duplicate task.
             */
            private static final int FLAG_LOADING = 1;

            /**
             * Set by showType for trouble codes and passed with each code to the dictionary query.
             */
            private String brand = null;

            public ListAdapter(Context context, List<COMMON_KEY_VALUE<String, String>> list) {
                super(context, list);
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            /**
             * 详情消息条目
             *
             */
            private class ListItemView extends BaseCommonItemView {

                private TextView mTitleTextView;
                private TextView mContentTextView;

                ListItemView() {
                    super(R.layout.layout_driving_error_guide_message_item);

                    mTitleTextView = (TextView) findViewById(R.id.layout_driving_error_guide_message_item_title_tv);
                    mContentTextView = (TextView) findViewById(R.id.layout_driving_error_guide_message_item_content_tv);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void setData(final COMMON_KEY_VALUE<String, String> item, int position) {
                    mTitleTextView.setText(item.getKey());
                    if (item.getValue() == null) {
                        if (!item.containFlags(FLAG_LOADING)) {
                            new CommonAsyncTask<List<DOF>>() {
                                @Override
                                protected void onPreExecute() {
                                    // onPreExecute runs on the main thread before the query, so
                                    // the flag is in place before any later setData call can check
                                    // it.
                                    item.addFlags(FLAG_LOADING);
                                }

                                @Override
                                protected List<DOF> doInBackground() {
                                    return DictTroubleCodeDatabaseOperation.getDOFsByPidWithVehicle(brand, item.getKey());
                                }

                                @Override
                                protected void onPostExecute(List<DOF> dofs) {
                                    item.clearFlags(FLAG_LOADING);
                                    // A missing or empty result still gets a fixed text, so the
                                    // value never stays null and the code is not queried again.
                                    if (dofs == null || dofs.isEmpty()) {
                                        item.setValue("无故障信息");
                                    } else {
                                        StringBuilder sb = new StringBuilder();
                                        // Each DOF adds one labelled line for each field that is
                                        // present. For example, a DOF with only a car and a
                                        // Chinese definition adds two lines. The information field
                                        // is also skipped when it is an empty string, not just
                                        // when it is null.
                                        for (DOF dof : dofs) {
                                            if (dof.getDOF_CAR() != null) {
                                                sb.append("适用于：");
                                                sb.append(dof.getDOF_CAR());
                                                sb.append("\n");
                                            }
                                            if (dof.getDOF_CATEGORY() != null) {
                                                sb.append("系统范畴：");
                                                sb.append(dof.getDOF_CATEGORY());
                                                sb.append("\n");
                                            }
                                            if (dof.getDOF_DEFINITION_CN() != null) {
                                                sb.append("中文定义：");
                                                sb.append(dof.getDOF_DEFINITION_CN());
                                                sb.append("\n");
                                            }
                                            if (dof.getDOF_DEFINITION_EN() != null) {
                                                sb.append("英文定义：");
                                                sb.append(dof.getDOF_DEFINITION_EN());
                                                sb.append("\n");
                                            }
                                            if (!TextUtils.isEmpty(dof.getDOF_INFORMATION())) {
                                                sb.append("背景知识：");
                                                sb.append(dof.getDOF_INFORMATION());
                                                sb.append("\n");
                                            }
                                        }
                                        item.setValue(new String(sb));
                                    }
                                    // Rebinds the visible rows so that the newly filled item is
                                    // displayed.
                                    notifyDataSetChanged();
                                }
                            }.execute();
                        }
                    } else {
                        mContentTextView.setText(item.getValue());
                    }
                }

            }

        }

    }

}
