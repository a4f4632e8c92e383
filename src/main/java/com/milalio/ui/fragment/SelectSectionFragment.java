/*
 * Two-column section picker with the same flow as the area picker. Sections come from the static
 * SmallDoctorHomeFragment.filters or, when that holds none, from getFilters, whose Filters result
 * is posted on the default EventBus. The left list shows sections and the right list shows the
 * getChildList of the selected one. Tapping a child marks it and posts that Section on the
 * EventBus. Unlike the area picker, the right adapter is created once in setData and is afterwards
 * only given new rows.
 */
package com.milalio.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milalio.entity.BaseResponse;
import com.milalio.entity.Filters;
import com.milalio.entity.Section;
import com.milalio.ui.adapter.LeftClassifyAadpter;
import com.milalio.ui.adapter.RightClassifyAadpter;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.List;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;

public class SelectSectionFragment extends BaseFragment {

    private Context mContext;
    private ListView left_lv;
    private ListView right_lv;
    private LeftClassifyAadpter left_adapter;
    private RightClassifyAadpter right_adapter;
    private List<Section> left_data;
    private List<Section> right_data;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        this.mContext = inflater.getContext();
        // Passing container with false lets the parent supply layout parameters without attaching
        // the view here.
        return inflater.inflate(R.layout.select_area, container, false);
    }

    @Override
    public void initView() {
        tb.setVisibility(View.GONE);
        left_lv = (ListView) findViewById(R.id.left_classify);
        right_lv = (ListView) findViewById(R.id.right_classify);
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the left list with the new selection, then hands the section's children
                // to the existing right adapter.
                left_adapter.setSelected(position);
                left_adapter.notifyDataSetChanged();
                Section section = left_data.get(position);
                setRightData(section.getChildList());
            }
        });

        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped child in the right adapter before the Section itself is
                // posted to subscribers.
                right_adapter.setSelected(position);
                EventBus.getDefault().post(right_data.get(position));
            }
        });
    }

    @Override
    public void initData() {

        if (SmallDoctorHomeFragment.filters != null) {
            left_data = SmallDoctorHomeFragment.filters.getSections();
        }
        if (!isEmpty(left_data)) {//先从本地加载数据
            hideEmptyView();
            hideLoadingView();
            setData();
        } else {
            // Reached only when no sections are cached; a successful reply builds both lists and
            // also shares the full Filters object.
            getService().getFilters(getGetParams(), new CallBack<BaseResponse<Filters>>() {
                @Override
                public void onSuccess(BaseResponse<Filters> filtersBaseResponse) {
                    if (isFinishing()) return;
                    hideLoadingView();
                    if (filtersBaseResponse.isSucc()) {
                        hideEmptyView();
                        left_data = filtersBaseResponse.getData().getSections();
                        setData();
                        EventBus.getDefault().post(filtersBaseResponse.getData());
                    } else {
                        showCustomToast(filtersBaseResponse.getErrmsg());
                    }
                }

                @Override
                public void onError(WaspError error) {
                    // Errors only hide the loading view, with no toast and no lists filled.
                    if (isFinishing()) return;
                    hideLoadingView();

                }
            });
        }

    }

    private void setData() {
        // Insertion is skipped when the first entry already has id -1, so repeated setData calls
        // add at most one "全部" row. That row's child list holds only itself, giving the right list
        // one entry that posts a Section with id -1.
        if (!isEmpty(left_data)) {
            Section first = left_data.get(0);
            if (first.getId() != -1) {
                Section all = new Section();
                all.setName("全部");
                all.setId(-1);
                List<Section> allChildren = new ArrayList<>();
                allChildren.add(all);
                all.setChildList(allChildren);
                left_data.add(0, all);
            }
        }
        left_adapter = new LeftClassifyAadpter(left_data, mContext);
        left_lv.setAdapter(left_adapter);

        // get(0) requires at least one section; the right adapter built here is the one that
        // setRightData later refills.
        right_data = left_data.get(0).getChildList();
        right_adapter = new RightClassifyAadpter(mContext, right_data);
        right_lv.setAdapter(right_adapter);

        left_adapter.setSelected(0);
        left_lv.setSelection(0);
    }

    /**
     * Must run after setData, because it reuses right_adapter instead of creating one.
     */
    private void setRightData(List<Section> childList) {
        right_data = childList;
        right_adapter.setData(right_data);
    }

}
