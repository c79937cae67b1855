package com.prirevan.gooddriver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list the caller owns and changes (then calls notifyDataSetChanged). Each row
 * is a BaseCommonItemView kept on its view, so a recycled row is filled again with the data and
 * index of its new position.
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;

    /**
     * The list view a new row is made for, so the row's layout keeps its own layout params.
     */
    private ViewGroup mParent = null;

    public BaseCommonAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public final Context getContext() {
        return mContext;
    }

    /**
     * A new row; it is made only when no row can be reused.
     */
    public abstract BaseCommonItemView findView();

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCommonItemView itemView = null;
        if (convertView != null && convertView.getTag() instanceof BaseCommonAdapter.BaseCommonItemView) {
            itemView = (BaseCommonItemView) convertView.getTag();
            if (itemView.getAdapter() != this) {
                itemView = null;
            }
        }
        if (itemView == null) {
            mParent = parent;
            try {
                itemView = findView();
            } finally {
                mParent = null;
            }
            itemView.getView().setTag(itemView);
        }
        itemView.bind(getItem(position), position);
        return itemView.getView();
    }

    public abstract class BaseCommonItemView {
        private final View mView;
        private T mData;
        private int mIndex = -1;

        public BaseCommonItemView(int layoutId) {
            mView = LayoutInflater.from(mContext).inflate(layoutId, mParent, false);
        }

        private BaseCommonAdapter<T> getAdapter() {
            return BaseCommonAdapter.this;
        }

        private void bind(T data, int index) {
            mData = data;
            mIndex = index;
            setData(data, index);
        }

        public final View getView() {
            return mView;
        }

        @SuppressWarnings("unchecked")
        public final <V extends View> V findViewById(int id) {
            return (V) mView.findViewById(id);
        }

        /**
         * The data of the position the row shows now.
         */
        public final T getData() {
            return mData;
        }

        public final int getIndex() {
            return mIndex;
        }

        public final Context getContext() {
            return mContext;
        }

        public abstract void setData(T data, int position);
    }
}
