/*
 * Drives the font panel: a text-size gallery with previous/next buttons, bold and italic toggles,
 * two underline styles of which at most one is selected, and a seven-column text-color grid. Each
 * time the panel becomes visible it reads the shared WriteSetup from SyncManager and shows its
 * values. Each user change is saved into that setup and sent to the host FontListener. The color
 * resource array is reordered so that the grid shows the colors column by column.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.data.binder.WriteColorBinder;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.backup.filebackup.CoverContract;
import com.weldalin.mzcz.backup.filebackup.CoverPresenterImpl;
import com.weldalin.mzcz.adapter.IntegerSizeAdapter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;

import java.util.Arrays;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 字体设置
 */
public class FontToolFragment extends BaseBannerFragment<CoverContract.CoverView,
        CoverContract.CoverPresenter, Object> implements CoverContract.CoverView,
        View.OnClickListener,
        OnItemClickListener<String>,
        // 字号
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener {

    private Gallery sizeGallery;
    private IntegerSizeAdapter sizeAdapter;
    private ImageView boldView;
    private ImageView italicView;
    private ImageView underlineView;
    private ImageView underlineLightView;
    /**
     * Receives color taps through onItemClick(ItemViewBinder, String) and is told which color to
     * mark selected on each bind.
     */
    private WriteColorBinder colorBinder;

    /**
     * Shared setup object, fetched again on each bind and null until the panel is first shown.
     */
    private WriteSetup setup;
    private FontListener listener;

    public static FontToolFragment newInstance() {
        Bundle args = new Bundle();

        FontToolFragment fragment = new FontToolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindSetup() {
        setup = SyncManager.getInstance().getSetup();
        // 字号
        int pos = Math.max(sizeAdapter.getSizes().indexOf(setup.getTextSize()), 0);
        sizeGallery.setSelection(pos);
        boldView.setSelected(setup.isBold());
        italicView.setSelected(setup.isItalic());
        if (setup.isUnderline()) {
            // Each underline button's tag holds its color, so the stored underline color decides
            // which of the two buttons shows as selected.
            if (StringUtils3.isEqual(setup.getUnderlineColor(), underlineView.getTag())) {
                underlineView.setSelected(true);
            } else if (StringUtils3.isEqual(setup.getUnderlineColor(), underlineLightView.getTag())) {
                underlineLightView.setSelected(true);
            }
        }
        // 字色
        colorBinder.setSelectedColor(setup.getTextColor());
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write_tools_font;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.textSizePrevious).setOnClickListener(this);
        view.findViewById(R.id.textSizeNext).setOnClickListener(this);
        sizeAdapter = new IntegerSizeAdapter();
        // 12,  16,  20,  24,  28,  32,  36,  40,
        // 44,  48,  52,  56,  60,  64,  68,  72,
        // 76,  80,  84,  88,
        sizeAdapter.setSizes(CollectionUtils.toList(12,  16,  20,  24,  28,  32,  36,  40,
                                                    44,  48,  52,  56,  60,  64,  68,  72,
                                                    76,  80,  84,  88));
        sizeGallery = view.findViewById(R.id.textSizeRV);
        // One-shot flag: onItemSelected ignores the first selection callback and clears the flag.
        sizeGallery.setTag(true);
        sizeGallery.setSpacing(0);
        sizeGallery.setCallbackDuringFling(false);
        sizeGallery.setAdapter(sizeAdapter);
        sizeGallery.setOnItemSelectedListener(this);
        sizeGallery.setOnItemClickListener(this);
        RecyclerView colorRV = view.findViewById(R.id.textColorRV);
        boldView = view.findViewById(R.id.bold);
        italicView = view.findViewById(R.id.italic);
        underlineView = view.findViewById(R.id.underline);
        // This Integer color is both what setup.setUnderline receives and what bindSetup compares
        // against. The same applies to the light style below.
        underlineView.setTag(Color.parseColor("#B52a2a2a"));
        underlineLightView = view.findViewById(R.id.underlineLight);
        underlineLightView.setTag(Color.parseColor("#222a2a2a"));
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        underlineView.setOnClickListener(this);
        underlineLightView.setOnClickListener(this);

        // 字色
        String[] textColors = getResources().getStringArray(R.array.write_color);
        // 按列重新排列颜色
        // 1, 6, 11, 16, 21, 26, 31
        // 2, 7, 12, 17, 22, 27, 32
        // 3, 8, 13, 18, 23, 28, 33
        // 4, 9, 14, 19, 24, 29, 34
        // 5, 10,15, 20, 25, 30, 35
        String[] datas = new String[textColors.length];
        // Source index i goes to row i % 5, column i / 5 of a grid seven wide, slot (i % 5) * 7 +
        // i / 5. For example, i = 1 lands in slot 7 (row 1, column 0), i = 5 in slot 1, and i = 34
        // in slot 34. With 5 × 7 = 35 entries every slot is filled exactly once.
        int ci = 5;
        for (int i = 0; i < textColors.length; i++) {
            datas[i % ci * (ci + 2) + i / ci] = textColors[i];
        }
        MultiTypeAdapter ma = new MultiTypeListAdapter<String>(Arrays.asList(datas));
        colorBinder = new WriteColorBinder(this);
        ma.register(String.class, colorBinder);

        // Seven columns, matching the ci + 2 row width used in the reordering above.
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getContext(), 7);
        colorRV.setLayoutManager(layoutManager);
        colorRV.setAdapter(ma);
    }

    @Override
    public void onVisibilityChanged(boolean currVisible) {
        if (currVisible) {
            bindSetup();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FontListener) {
            this.listener = (FontListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textSizePrevious:
                // Stops at the ends, 12 and 88. The animated setSelection triggers onItemSelected,
                // which saves and reports the size.
                if (sizeGallery.getSelectedItemPosition() == 0) {
                    return;
                }
                sizeGallery.setSelection(sizeGallery.getSelectedItemPosition() - 1, true);
                break;
            case R.id.textSizeNext:
                if (sizeGallery.getSelectedItemPosition() == sizeAdapter.getCount() - 1) {
                    return;
                }
                sizeGallery.setSelection(sizeGallery.getSelectedItemPosition() + 1, true);
                break;
            default:
                // Rapid repeated clicks are filtered for the style buttons only, not for the size
                // arrows.
                if (ViewUtils2.isFastClick(v)) return;
                switch (v.getId()) {
                    case R.id.bold:
                        // Toggles the view state first, then reports that state and saves it.
                        boldView.setSelected(!boldView.isSelected());
                        listener.onTextBold(boldView.isSelected());
                        setup.setBold(boldView.isSelected());
                        break;
                    case R.id.italic:
                        italicView.setSelected(!italicView.isSelected());
                        listener.onTextItalic(italicView.isSelected());
                        setup.setItalic(italicView.isSelected());
                        break;
                    case R.id.underline:
                        // Choosing one underline style clears the other. If the light style was
                        // on, tapping this button selects this style, and the setup gets underline
                        // true with this button's tag color. Tapping again stores false with the
                        // same color.
                        if (underlineLightView.isSelected()) {
                            underlineLightView.setSelected(false);
                        }
                        underlineView.setSelected(!underlineView.isSelected());
                        setup.setUnderline(underlineView.isSelected(), (Integer) underlineView.getTag());
                        // Reports the values read back from the setup, so the host gets exactly
                        // what was stored.
                        listener.onTextUnderline(setup.isUnderline(), setup.getUnderlineColor());
                        break;
                    case R.id.underlineLight:
                        if (underlineView.isSelected()) {
                            underlineView.setSelected(false);
                        }
                        underlineLightView.setSelected(!underlineLightView.isSelected());
                        setup.setUnderline(underlineLightView.isSelected(), (Integer) underlineLightView.getTag());
                        listener.onTextUnderline(setup.isUnderline(), setup.getUnderlineColor());
                        break;
                }
                break;
        }
    }
    // 字号：onItemClick -> onItemSelected
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemSelected(parent, view, position, id);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Same one-shot skip as the tag flag. After it, position 3 stores and reports 24.
        if ((Boolean) parent.getTag()) {
            parent.setTag(false);
        } else {
            setup.setTextSize(sizeAdapter.getItem(position));
            if (listener != null) {
                listener.onTextSize(setup.getTextSize());
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public CoverContract.CoverPresenter initPresenter() {
        return new CoverPresenterImpl();
    }

    // 字色
    @Override
    public void onItemClick(ItemViewBinder holder, String color) {
        setup.setTextColor(color);
        listener.onTextColor(color);
    }

    public interface FontListener {
        /**
         * 大小改变回调
         * @param textSize 设置的 size
         */
        void onTextSize(int textSize);
        /**
         * 颜色改变回调
         * @param textColor 设置的编辑框字色
         */
        void onTextColor(String textColor);
        /**
         * 加粗回调
         * @param bold true加粗，否则普通
         */
        void onTextBold(boolean bold);
        /**
         * 倾斜回调
         * @param italic true倾斜，否则常规
         */
        void onTextItalic(boolean italic);
        /**
         * 下划线回调
         * @param underline true有下划线，否则没有
         * @param underlineColor 下划线的颜色
         */
        void onTextUnderline(boolean underline, @ColorInt int underlineColor);
    }
}
