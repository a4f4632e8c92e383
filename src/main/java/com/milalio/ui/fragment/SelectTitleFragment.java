/*
 * Single-list title picker. Titles come from the static SmallDoctorHomeFragment.filters or, when
 * none are cached, from getFilters, whose Filters result is posted on the default EventBus before
 * the list is built. setData puts a "全部" entry with id -1 at the top, and tapping any row marks it
 * and posts that TitleBean on the EventBus.
 */
package com.milalio.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milalio.entity.BaseResponse;
import com.milalio.entity.Filters;
import com.milalio.entity.TitleBean;
import com.milalio.ui.adapter.SelectTitleAdapter;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.List;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;

public class SelectTitleFragment extends BaseFragment {

    private View view;
    private ListView select_depart_listview;
    private List<TitleBean> data;
    private SelectTitleAdapter adapter;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.select_depart, null);
        return view;
    }

    @Override
    public void initView() {
        tb.setVisibility(View.GONE);
        select_depart_listview = (ListView) findViewById(R.id.select_depart_listview);
        select_depart_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posting the "全部" row sends id -1, which ReserveFragment treats as no title
                // filter.
                adapter.setSelected(position);
                EventBus.getDefault().post(data.get(position));
            }
        });
    }

    @Override
    public void initData() {
        if (SmallDoctorHomeFragment.filters != null) {
            data = SmallDoctorHomeFragment.filters.getTitles();
        }

        // With cached titles the list is built first, and only then are the loading and empty
        // views hidden.
        if (!isEmpty(data)) {
            setData();
            hideEmptyView();
            hideLoadingView();
        } else {
            getService().getFilters(getGetParams(), new CallBack<BaseResponse<Filters>>() {
                @Override
                public void onSuccess(BaseResponse<Filters> filtersBaseResponse) {
                    if (isFinishing()) return;
                    hideLoadingView();
                    if (filtersBaseResponse.isSucc()) {
                        hideEmptyView();
                        data = filtersBaseResponse.getData().getTitles();
                        // The Filters object is posted before setData inserts the "全部" row into
                        // the titles list.
                        EventBus.getDefault().post(filtersBaseResponse.getData());
                        setData();
                    } else {
                        showCustomToast(filtersBaseResponse.getErrmsg());
                    }
                }

                @Override
                public void onError(WaspError error) {
                    // On error only the loading view is hidden and the list is left without an
                    // adapter.
                    if (isFinishing()) return;
                    hideLoadingView();
                }
            });
        }

    }

    private void setData() {
        if (!isEmpty(data)) {
            TitleBean first = data.get(0);
            // The id check keeps repeated setData calls from adding a second "全部" row; unlike the
            // area and section entries, this one gets no children, since titles form a flat list.
            if (first.getId() != -1) {
                TitleBean all = new TitleBean();
                all.setId(-1);
                all.setName("全部");
                data.add(0, all);
            }
        }
        // The adapter receives data both in its constructor and again through setData; both calls
        // pass the same list.
        adapter = new SelectTitleAdapter(data, getContext());
        select_depart_listview.setAdapter(adapter);
        adapter.setData(data);
    }
}
