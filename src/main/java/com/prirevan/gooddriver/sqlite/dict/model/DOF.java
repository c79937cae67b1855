/*
 * Holds one diagnostic trouble code's text fields and keeps a static, per-key cache of code lists
 * loaded in the background from the trouble-code dictionary database. getCache is the entry point:
 * on the first request for a brand/code key it stores an empty list under that key, returns null,
 * and starts a load. When the load ends, its result is appended to that list and handed to any
 * callbacks registered for the key through addCallback. Callers therefore call getCache first and,
 * if it returns null, register with addCallback, which refuses keys getCache has not yet seen.
 * sort orders code strings with P codes first.
 */
package com.prirevan.gooddriver.sqlite.dict.model;

import com.prirevan.gooddriver.model.bean.Bean;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.DictTroubleCodeDatabaseOperation;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 故障码信息 */
public class DOF extends Bean implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Advice levels for DOF_ADVICE_ID; NONE (-1) is the field's default for a record with no
     * advice entry. The numbers are not in declaration order: MIDDLE_PLUS (25) falls between
     * MIDDLE (20) and LOW (30).
     */
    public static final int DOF_ADVICE_ID_LEVEL_NONE=-1;
    public static final int DOF_ADVICE_ID_LEVEL_ZERO=0;
    public static final int DOF_ADVICE_ID_LEVEL_HIGH=10;
    public static final int DOF_ADVICE_ID_LEVEL_MIDDLE_PLUS=25;
    public static final int DOF_ADVICE_ID_LEVEL_MIDDLE=20;
    public static final int DOF_ADVICE_ID_LEVEL_LOW=30;

    private String DOF_NAME = null; // 名称
    private String DOF_DEFINITION_CN = null; // 中文名称
    private String DOF_DEFINITION_EN = null; // 英文名称
    private String DOF_CATEGORY = null; // 类型
    private String DOF_INFORMATION = null; // 信息
    private String DOF_CAR = null; // 车
    private String DOF_ADVICE = null; // 建议
    private int DOF_ADVICE_ID = DOF_ADVICE_ID_LEVEL_NONE; // 建议表ID

    /**
     * Keyed by "brand:code", or by the bare code when brand is null; keys are never removed here,
     * so getCache queries the database once per key.
     */
    private static Map<String,List<DOF>> mCacheMap = new HashMap<String, List<DOF>>();
    /**
     * Pending callbacks, each tagged with the key it waits for; an entry leaves when its key's
     * load completes or when its soft reference has been cleared.
     */
    private static List<CallbackWrap> mCallbackList = new ArrayList<CallbackWrap>();

    public static List<DOF> getCache(final String code, final String brand)
    {
        // Example: brand "X" and code "P0300" give key "X:P0300", and a null brand gives "P0300";
        // addCallback builds the key the same way.
        final String key = brand == null ? code : brand + ":" + code;
        List<DOF> list = mCacheMap.get(key);
        // First request for this key: the empty list is stored before the load starts, so later
        // calls return it (still empty until the load ends) instead of starting a second load,
        // while this call returns null.
        if (list == null)
        {
            final List<DOF> cacheList = new ArrayList<DOF>();
            mCacheMap.put(key, cacheList);
            new CommonAsyncTask<List<DOF>>()
            {
                @Override
                protected List<DOF> doInBackground()
                {
                    return DictTroubleCodeDatabaseOperation.getDOFsByPidWithVehicle(brand, code);
                }

                @Override
                protected void onPostExecute(List<DOF> result)
                {
                    // A null result leaves the cached list empty, but callbacks still receive the
                    // null.
                    if (result != null) cacheList.addAll(result);
                    // Walks backward so removing index i does not shift entries not yet visited;
                    // cleared references are pruned whatever their key, while live callbacks fire
                    // only for this key and are removed after one call.
                    for (int i = mCallbackList.size() - 1; i >= 0; i--)
                    {
                        CallbackWrap w = mCallbackList.get(i);
                        Callback<List<DOF>> callback = w.callback.get();
                        if (callback == null)
                        {
                            mCallbackList.remove(i);
                        } else if (w.key.equals(key))
                        {
                            callback.callback(result);
                            mCallbackList.remove(i);
                        }
                    }
                }
            }.execute();
        }
        return list;
    }

    /**
     * Registers callback for the key built from oldKey and brand and returns true; returns false
     * when getCache has not created that key or when the same callback object is already
     * registered under any key. Callbacks are fired only by the load getCache starts for the key,
     * so one added after that load has ended is not called by it.
     */
    public static boolean addCallback(String oldKey,String brand,Callback<List<DOF>> callback)
    {
        String tempKey=oldKey;

        if(brand!=null)
        {
            tempKey=brand +":" +oldKey;
        }

        final String key=tempKey;
        if(mCacheMap.containsKey(key))
        {
            boolean isHas=false;

            // The scan stops at the first identity match, so cleared references beyond that point
            // stay until a later pass.
            for (int i = mCallbackList.size() - 1; i >= 0; i--)
            {
                CallbackWrap w = mCallbackList.get(i);
                Callback<List<DOF>> nowCallback = w.callback.get();
                if (nowCallback == null)
                {
                    mCallbackList.remove(i);
                }
                else if (nowCallback == callback)
                {
                    isHas=true;
                    break;
                }
            }

            if(!isHas)
            {
                mCallbackList.add(new CallbackWrap(key, callback));
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts in place: strings starting with 'P' come before all others, and String.compareTo
     * orders each group; for example [U0100, P0300, B1000, P0101] becomes [P0101, P0300, B1000,
     * U0100]. A null list is ignored; an empty string element throws from charAt(0).
     */
    public static void sort(List<String> list)
    {
        if (list == null) return;
        Collections.sort(list, new Comparator<String>()
        {
            @Override
            public int compare(String lhs, String rhs)
            {
                char lc = lhs.charAt(0), rc = rhs.charAt(0);
                if (lc == 'P' && rc != 'P') return -1;
                else if (lc != 'P' && rc == 'P') return 1;
                return lhs.compareTo(rhs);
            }
        });
    }

    public String getDOF_NAME()
    {
        return DOF_NAME;
    }

    public void setDOF_NAME(String value)
    {
        this.DOF_NAME = value;
    }

    public String getDOF_DEFINITION_CN()
    {
        return DOF_DEFINITION_CN;
    }

    public void setDOF_DEFINITION_CN(String value)
    {
        this.DOF_DEFINITION_CN = value;
    }

    public String getDOF_DEFINITION_EN()
    {
        return DOF_DEFINITION_EN;
    }

    public void setDOF_DEFINITION_EN(String value)
    {
        this.DOF_DEFINITION_EN = value;
    }

    public String getDOF_CATEGORY()
    {
        return DOF_CATEGORY;
    }

    public void setDOF_CATEGORY(String value)
    {
        this.DOF_CATEGORY = value;
    }

    public String getDOF_INFORMATION()
    {
        return DOF_INFORMATION;
    }

    public void setDOF_INFORMATION(String value)
    {
        this.DOF_INFORMATION = value;
    }

    public String getDOF_CAR()
    {
        return DOF_CAR;
    }

    public void setDOF_CAR(String value)
    {
        this.DOF_CAR = value;
    }

    public String getDOF_ADVICE()
    {
        return DOF_ADVICE;
    }

    public void setDOF_ADVICE(String value)
    {
        this.DOF_ADVICE = value;
    }

    public int getDOF_ADVICE_ID()
    {
        return DOF_ADVICE_ID;
    }

    public void setDOF_ADVICE_ID(int value)
    {
        this.DOF_ADVICE_ID = value;
    }

    /**
     * Pairs a cache key with a soft reference to the callback, so the registry alone does not keep
     * the callback reachable.
     */
    private static class CallbackWrap
    {
        private String key;
        private SoftReference<Callback<List<DOF>>> callback;

        public CallbackWrap(String key, Callback<List<DOF>> callback)
        {
            this.key = key;
            this.callback = new SoftReference<Callback<List<DOF>>>(callback);
        }
    }

}
