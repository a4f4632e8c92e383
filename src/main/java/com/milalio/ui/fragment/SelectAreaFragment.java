/*
 * Two-column area picker: the left list holds areas and the right list shows the children of the
 * selected area. Tapping a child posts that AreaBean on the default EventBus. Areas come from the
 * static SmallDoctorHomeFragment.filters when it already has them. Otherwise they come from a
 * getFilters request, whose whole Filters result is also posted on the EventBus. setData prepends
 * a "全部" entry with id -1, selects the first row and fills the right list from it.
 */
package com.milalio.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milalio.entity.AreaBean;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.Filters;
import com.milalio.ui.adapter.AreaLeftAadpter;
import com.milalio.ui.adapter.AreaRightAadpter;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.List;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;

public class SelectAreaFragment extends BaseFragment {

    private Context mContext;
    private View view;
    private ListView left_lv;
    private ListView right_lv;
    private AreaLeftAadpter left_adapter;
    private AreaRightAadpter right_adapter;
    private List<AreaBean> left_data;
    private List<AreaBean> right_data;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mContext = inflater.getContext();
        view = inflater.inflate(R.layout.select_area, null);
        return view;
    }

    @Override
    public void initView() {
        tb.setVisibility(View.GONE);
        left_lv = (ListView) findViewById(R.id.left_classify);
        right_lv = (ListView) findViewById(R.id.right_classify);
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyDataSetChanged redraws the left list with the new selection before the
                // tapped area's children replace the right list.
                left_adapter.setSelected(position);
                left_adapter.notifyDataSetChanged();
                AreaBean area = left_data.get(position);
                setRightData(area.getChildren());
            }
        });
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setSelection only moves the list to the tapped row; the choice reaches other
                // code solely through the EventBus post.
                right_lv.setSelection(position);
                EventBus.getDefault().post(right_data.get(position));
            }
        });
    }

    @Override
    public void initData() {

        // Cached areas avoid a network request; the request below runs only when no areas are
        // cached.
        if (SmallDoctorHomeFragment.filters != null) {
            left_data = SmallDoctorHomeFragment.filters.getAreas();
        }
        if (!isEmpty(left_data)) {//先从本地加载数据
            hideEmptyView();
            hideLoadingView();
            setData();
        } else {
            getService().getFilters(getGetParams(), new CallBack<BaseResponse<Filters>>() {
                @Override
                public void onSuccess(BaseResponse<Filters> filtersBaseResponse) {
                    if (isFinishing()) return;
                    hideLoadingView();
                    if (filtersBaseResponse.isSucc()) {
                        hideEmptyView();
                        left_data = filtersBaseResponse.getData().getAreas();
                        setData();
                        EventBus.getDefault().post(filtersBaseResponse.getData());
                    } else {
                        showCustomToast(filtersBaseResponse.getErrmsg());
                    }
                }

                @Override
                public void onError(WaspError error) {
                    // Errors only hide the loading view: no message is shown and both lists stay
                    // without adapters.
                    if (isFinishing()) return;
                    hideLoadingView();
                }
            });
        }

    }

    private void setData() {
        // The id check keeps the "全部" entry from being inserted twice when setData runs on a list
        // that already starts with it. The entry's only child is itself, so picking it on the
        // right posts an AreaBean with id -1, the value ReserveFragment treats as no area filter.
        if (!isEmpty(left_data)) {
            AreaBean first = left_data.get(0);
            if (first.getId() != -1) {
                AreaBean all = new AreaBean();
                all.setName("全部");
                all.setId(-1);
                List<AreaBean> allChildren = new ArrayList<>();
                allChildren.add(all);
                all.setChildren(allChildren);
                left_data.add(0, all);
            }
        }

        left_adapter = new AreaLeftAadpter(left_data, mContext);
        left_lv.setAdapter(left_adapter);

        // get(0) requires a non-empty list; after the insertion the first row is "全部", so the
        // right list starts with its single child.
        setRightData(left_data.get(0).getChildren());

        left_adapter.setSelected(0);
        left_lv.setSelection(0);
    }

    public void setRightData(List<AreaBean> dataBean) {
        // A new right adapter is built on every call, so no earlier state of the right list
        // carries over to the next area.
        this.right_data = dataBean;
        right_adapter = new AreaRightAadpter(mContext, right_data);
        right_lv.setAdapter(right_adapter);
    }
}
