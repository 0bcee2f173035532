/*
 * Data binding mapper for this module that maps no layouts of its own: each lookup returns null or
 * 0. Its only work is to give the framework the base adapters mapper from the androidx data
 * binding library through collectDependencies.
 */
package com.garvaren.android.timebar;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty and read by no method here.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Null means this mapper has no binding for the layout, so the framework asks the other
        // mappers it collected.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 fits the single dependency added below.
        ArrayList<DataBinderMapper> _dataBinderMapperList = new ArrayList<DataBinderMapper>(1);
        _dataBinderMapperList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return _dataBinderMapperList;
    }
}
