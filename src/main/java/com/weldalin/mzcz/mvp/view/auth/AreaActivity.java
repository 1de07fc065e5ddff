/*
 * Country or area picker. onCreate asks the presenter for the areas. showAreas turns the sorted
 * list into one flat list with a letter header before each group, and tapping an area returns it
 * to the caller. Strings are drawn by the letter binder and AreaVo items by the area binder, so
 * the mixed list depends on both registrations.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.data.binder.AreaBinder;
import com.weldalin.mzcz.data.binder.AreaLetterBinder;
import com.weldalin.mzcz.login.AreaContract;
import com.weldalin.mzcz.login.AreaPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 选择国家/地区：按首字母分组列出，点选后以 RESULT_OK 把 AreaVo 放在 AREA 下返回
 */
public class AreaActivity extends BaseActivity<AreaContract.View, AreaContract.Presenter, Object> implements AreaContract.View, View.OnClickListener {
    /**
     * Extra key under which the chosen AreaVo is returned with RESULT_OK.
     */
    public static final String AREA = "AREA";

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AreaActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        presenter.loadAreas();
    }

    @Override
    protected AreaContract.Presenter initPresenter() {
        return new AreaPresenterImpl();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        adapter.register(String.class, new AreaLetterBinder());
        adapter.register(AreaVo.class, new AreaBinder((binder, area) -> {
            // Finishing right after setResult hands the tapped area to the caller's
            // onActivityResult; the cancel button leaves through onBackPressed, and no result is
            // set here.
            setResult(RESULT_OK, new Intent().putExtra(AREA, area));
            finish();
        }));
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * The list comes sorted by title; each title is put once ahead of its areas.
     */
    @Override
    public void showAreas(List<AreaVo> areaVos, String error) {
        // On error the list already shown stays as it was.
        if (showError(error)) {
            return;
        }
        List<Object> items = new ArrayList<>();
        // Starting from null means that areas at the head of the list whose title is null get no
        // header. Example: titles A, A, B give "A", a1, a2, "B", b1, while an unsorted A, B, A
        // would add a second "A" header.
        String title = null;
        for (AreaVo vo : areaVos) {
            if (!TextUtils.equals(title, vo.title)) {
                title = vo.title;
                items.add(title);
            }
            items.add(vo);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
