/*
 * Shows a full-height, non-cancelable panel anchored to the right edge, where the user narrows
 * spelling rooms by play mode, challenge time, room size and word count, plus two on/off flags.
 * The caller passes in four option lists, indexed by the *_TYPE constants, and the prior picks
 * through setFilterData before the view is built; each list gets its own adapter in a three-column
 * grid. A tap comes back from the row binder as onValues. That records the pick, then uses the
 * comma-separated range strings of every picked option to disable options in the other categories
 * that do not fit. Reset clears everything; confirm hands the lists, flags and positions to the
 * listener and closes.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.spelling.RoomFilterDataDto;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.RoomFilterOptionBinder;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the PairCallback given to every RoomFilterOptionBinder, so option taps arrive here as
 * onValues(type, position).
 */
public class RoomFilterDialog extends BaseDialog implements PairCallback {

    /**
     * One adapter per category, each created in onViewReady; the same references are also
     * collected into adapters so they can be reached by *_TYPE index.
     */
    private MultiTypeListAdapter<RoomFilterDataDto> modeAdapter, hourAdapter, peopleNumAdapter, textNumAdapter;
    private OnConfirmListener confirmListener;
    /**
     * Option lists by category, indexed by the *_TYPE constants in the same order as adapters.
     * After refreshFilterStatus runs, each entry's btnStatus is 0 for selectable, 1 for picked and
     * 2 for ruled out by a pick in another category.
     */
    private ArrayList<List<RoomFilterDataDto>> filterTypeDataList;
    /**
     * Filled in *_TYPE order in onViewReady; reset and refreshFilterStatus look adapters up by
     * those indices.
     */
    private ArrayList<MultiTypeListAdapter<RoomFilterDataDto>> adapters;
    /**
     * Each position is an index into its category's list, or -1 when nothing is picked there.
     */
    private int modePosition = -1;//玩法
    private int peopleNumPosition = -1;//房间人数
    private int textNumPosition = -1;//字词数量
    /**
     * Belongs to HOUR_TYPE, the challenge-time category.
     */
    private int datePosition = -1;//挑战时间
    private boolean passwordChecked = false;
    private boolean startChecked = false;
    /**
     * Both indices into filterTypeDataList and adapters and the type tag passed to each binder and
     * back into onValues.
     */
    public static final int MODE_TYPE = 0;
    public static final int HOUR_TYPE = 1;
    public static final int PEOPLE_NUM_TYPE = 2;
    public static final int TEXT_NUM_TYPE = 3;

    /**
     * Opens from the end edge and fills the full height; back presses and outside taps do not
     * dismiss it because cancelable is false.
     */
    public RoomFilterDialog() {
        super(Gravity.END, false, false);
        cancelable(false);
        height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static RoomFilterDialog newInstance() {
        RoomFilterDialog dialog = new RoomFilterDialog();
        return dialog;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewReady(Context context, View view) {
        //玩法
        RecyclerView recyclerMode = view.findViewById(R.id.recyclerview_filter_spelling_mode);
        modeAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        setupRecycler(modeAdapter, recyclerMode, filterTypeDataList.get(MODE_TYPE), MODE_TYPE);
        //挑战时间
        RecyclerView recyclerDate = view.findViewById(R.id.recyclerview_filter_hour);
        hourAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        setupRecycler(hourAdapter, recyclerDate, filterTypeDataList.get(HOUR_TYPE), HOUR_TYPE);
        //房间人数
        RecyclerView recyclerPeopleNum = view.findViewById(R.id.recyclerview_filter_people_num);
        peopleNumAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        setupRecycler(peopleNumAdapter, recyclerPeopleNum, filterTypeDataList.get(PEOPLE_NUM_TYPE), PEOPLE_NUM_TYPE);
        //字词数量
        RecyclerView recyclerTextNum = view.findViewById(R.id.recyclerview_filter_txt_num);
        textNumAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        setupRecycler(textNumAdapter, recyclerTextNum, filterTypeDataList.get(TEXT_NUM_TYPE), TEXT_NUM_TYPE);

        //筛选list
        adapters = new ArrayList<>();
        // Order must match MODE_TYPE, HOUR_TYPE, PEOPLE_NUM_TYPE, TEXT_NUM_TYPE, because later
        // code calls adapters.get(type).
        adapters.add(modeAdapter);
        adapters.add(hourAdapter);
        adapters.add(peopleNumAdapter);
        adapters.add(textNumAdapter);

        //筛选开关
        TextView tagSetPwd = view.findViewById(R.id.text_set_pwd_status);
        // Starts from the flag given to setFilterData; each tap flips the field and redraws the
        // icon.
        updateStatusIcon(passwordChecked, tagSetPwd);
        tagSetPwd.setOnClickListener(view1 -> {
            passwordChecked = !passwordChecked;
            updateStatusIcon(passwordChecked, tagSetPwd);
        });
        TextView tagSetStart = view.findViewById(R.id.text_set_start_status);
        updateStatusIcon(startChecked, tagSetStart);
        tagSetStart.setOnClickListener(view1 -> {
            startChecked = !startChecked;
            updateStatusIcon(startChecked, tagSetStart);
        });
        //重置
        view.findViewById(R.id.text_room_reset).setOnClickListener(v -> {
            // Reset clears all four positions, sets every option back to 0 and reloads each
            // adapter, so options ruled out earlier become selectable again.
            int size = filterTypeDataList.size();
            modePosition = -1;
            peopleNumPosition = -1;
            textNumPosition = -1;
            datePosition = -1;
            for (int i = 0; i < size; i++) {
                List<RoomFilterDataDto> dataList = filterTypeDataList.get(i);
                for (RoomFilterDataDto dto : dataList) {
                    dto.btnStatus = 0;
                }
                // Pairs list i with adapter i, relying on both following the *_TYPE order.
                MultiTypeListAdapter<RoomFilterDataDto> adapter = adapters.get(i);
                // Clears and re-adds the adapter's items so they hold the reset list, then
                // redraws.
                adapter.getItems().clear();
                adapter.addAllItems(dataList);
                adapter.notifyDataSetChangedSafely();
            }
            passwordChecked = false;
            startChecked = false;
            // The flag fields are cleared above, and the icons are redrawn here to match them.
            updateStatusIcon(false, tagSetStart);
            updateStatusIcon(false, tagSetPwd);
        });
        //确认
        view.findViewById(R.id.text_room_confirm).setOnClickListener(v -> {
            // Drops rapid repeat taps, so one confirm cannot fire the listener twice.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // With no listener set, confirm does nothing and the dialog stays open.
            if (confirmListener != null) {
                Bundle bundle = new Bundle();
                // The option lists, with their btnStatus, go to the BundleManage singleton under
                // "filterTypeDataList"; only the flags and the four positions travel in the
                // Bundle.
                BundleManage.getInstance().put("filterTypeDataList", filterTypeDataList);
                bundle.putBoolean("checkPasswordStatus", passwordChecked);
                bundle.putBoolean("checkStartStatus", startChecked);
                bundle.putInt("checkRoomModePosition", modePosition);
                bundle.putInt("checkPeopleNumPosition", peopleNumPosition);
                bundle.putInt("checkTextNumPosition", textNumPosition);
                bundle.putInt("checkDatePosition", datePosition);
                confirmListener.onConfirm(bundle);
                dismiss();
            }
        });
    }

    private void setupRecycler(MultiTypeListAdapter<RoomFilterDataDto> adapter, RecyclerView recyclerMode,
                               List<RoomFilterDataDto> dataList, int type) {
        // The binder gets this dialog and the category type, so its taps report back as
        // onValues(type, position).
        adapter.register(RoomFilterDataDto.class, new RoomFilterOptionBinder(this, type));
        adapter.addAllItems(dataList);
        recyclerMode.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerMode.setAdapter(adapter);
    }

    /**
     * Must be called before the dialog's view is ready. Stores the caller's list object itself, so
     * btnStatus changes made here are visible in it. Returns this for chaining.
     */
    public RoomFilterDialog setFilterData(ArrayList<List<RoomFilterDataDto>> filterTypeDataList,
                                          int modePosition, int peopleNumPosition, int textNumPosition,
                                          int datePosition, boolean checkPwd, boolean checkStart) {
        this.filterTypeDataList = filterTypeDataList;
        passwordChecked = checkPwd;
        startChecked = checkStart;
        this.modePosition = modePosition;
        this.peopleNumPosition = peopleNumPosition;
        this.textNumPosition = textNumPosition;
        this.datePosition = datePosition;
        return this;
    }

    /**
     * Shared by both flag toggles: draws the chosen or unchosen check drawable on the left of the
     * given TextView.
     */
    private void updateStatusIcon(boolean passwordChecked, TextView tagSetPwd) {
        if (passwordChecked) {
            ViewUtils.setDrawableLeft(getContext(), tagSetPwd, R.drawable.pic_check_chosen);
        } else {
            ViewUtils.setDrawableLeft(getContext(), tagSetPwd, R.drawable.pic_check_unchosen);
        }
    }

    @Override
    public void onValues(int filterType, int data) {
        switch (filterType) {
            case MODE_TYPE:
                // Passes the old recorded position, so selectFilterItem can tell whether the same
                // option was tapped again.
                selectFilterItem(filterType, modeAdapter, modePosition, data);
                break;
            case HOUR_TYPE:
                selectFilterItem(filterType, hourAdapter, datePosition, data);
                break;
            case PEOPLE_NUM_TYPE:
                selectFilterItem(filterType, peopleNumAdapter, peopleNumPosition, data);
                break;
            case TEXT_NUM_TYPE:
                selectFilterItem(filterType, textNumAdapter, textNumPosition, data);
        }
        //选择的内容和关联
        List<RoomFilterDataDto> selectMode = filterTypeDataList.get(MODE_TYPE);
        List<RoomFilterDataDto> selectHour = filterTypeDataList.get(HOUR_TYPE);
        List<RoomFilterDataDto> selectPeopleNum = filterTypeDataList.get(PEOPLE_NUM_TYPE);
        List<RoomFilterDataDto> selectTextNum = filterTypeDataList.get(TEXT_NUM_TYPE);

        int hourSize = selectHour.size();
        // Each allowed-name list starts as all names in its category and only shrinks below.
        ArrayList<String> selectSafePeopleNum = new ArrayList<>(extractNames(selectPeopleNum));
        ArrayList<String> selectSafeHour = new ArrayList<>(extractNames(selectHour));
        ArrayList<String> selectSafeTextNum = new ArrayList<>(extractNames(selectTextNum));
        ArrayList<String> selectSafeMode = new ArrayList<>(extractNames(selectMode));
        //选中时间的点击 筛选UI
        for (int i = 0; i < hourSize; i++) {
            RoomFilterDataDto dto = selectHour.get(i);
            if (dto.btnStatus == 1) {
                ArrayList<String> peopleNum = StringUtils2.splitCommaString(dto.peopleRange);
                ArrayList<String> textNum = StringUtils2.splitCommaString(dto.wordsRange);
                ArrayList<String> mode = StringUtils2.splitCommaString(dto.playtypeRang);
                // For example, if the picked time has peopleRange "2,4" and the room-size names
                // are 2, 4 and 6, then 6 drops out and will be drawn as 2.
                retainCommon(selectSafePeopleNum, peopleNum);
                retainCommon(selectSafeTextNum, textNum);
                retainCommon(selectSafeMode, mode);
                break;
            }
        }
        //房间人数
        int size = selectPeopleNum.size();
        for (int i = 0; i < size; i++) {
            RoomFilterDataDto dto = selectPeopleNum.get(i);
            if (dto.btnStatus == 1) {
                ArrayList<String> mode = StringUtils2.splitCommaString(dto.playtypeRang);
                ArrayList<String> hour = StringUtils2.splitCommaString(dto.timeRang);
                ArrayList<String> textNum = StringUtils2.splitCommaString(dto.wordsRange);
                retainCommon(selectSafeHour, hour);
                retainCommon(selectSafeTextNum, textNum);
                retainCommon(selectSafeMode, mode);
                break;
            }
        }
        //字词数量
        int textSize = selectTextNum.size();
        for (int i = 0; i < textSize; i++) {
            RoomFilterDataDto dto = selectTextNum.get(i);
            if (dto.btnStatus == 1) {
                ArrayList<String> modes = StringUtils2.splitCommaString(dto.playtypeRang);
                ArrayList<String> hours = StringUtils2.splitCommaString(dto.timeRang);
                ArrayList<String> peopleNum = StringUtils2.splitCommaString(dto.peopleRange);
                retainCommon(selectSafeHour, hours);
                retainCommon(selectSafePeopleNum, peopleNum);
                retainCommon(selectSafeMode, modes);
                break;
            }
        }
        //玩法
        for (int i = 0, len = selectMode.size(); i < len; i++) {
            RoomFilterDataDto dto = selectMode.get(i);
            if (dto.btnStatus == 1) {
                ArrayList<String> textNums = StringUtils2.splitCommaString(dto.wordsRange);
                ArrayList<String> hours = StringUtils2.splitCommaString(dto.timeRang);
                ArrayList<String> peopleNum = StringUtils2.splitCommaString(dto.peopleRange);
                retainCommon(selectSafeHour, hours);
                retainCommon(selectSafePeopleNum, peopleNum);
                retainCommon(selectSafeTextNum, textNums);
                break;
            }
        }
        // The allowed lists are all computed before any refresh, so the order of these four calls
        // does not change the result.
        refreshFilterStatus(MODE_TYPE, adapters.get(MODE_TYPE), filterTypeDataList.get(MODE_TYPE), selectSafeMode);
        refreshFilterStatus(PEOPLE_NUM_TYPE, adapters.get(PEOPLE_NUM_TYPE), filterTypeDataList.get(PEOPLE_NUM_TYPE), selectSafePeopleNum);
        refreshFilterStatus(HOUR_TYPE, adapters.get(HOUR_TYPE), filterTypeDataList.get(HOUR_TYPE), selectSafeHour);
        refreshFilterStatus(TEXT_NUM_TYPE, adapters.get(TEXT_NUM_TYPE), filterTypeDataList.get(TEXT_NUM_TYPE), selectSafeTextNum);
    }

    /**
     * Records p as the category's position, then updates the items. Tapping the picked option
     * again unpicks it and resets the position to -1. Tapping another option resets the old one to
     * 0, unless it is 2, and sets the new one to 1. Example: modePosition 2 and p 2 with status 1
     * gives status 0 and modePosition -1; modePosition 2 and p 4 leaves item 2 at 0, item 4 at 1
     * and modePosition 4.
     */
    private void selectFilterItem(int filterType, MultiTypeListAdapter<RoomFilterDataDto> adapter, int position, int p) {
        List<RoomFilterDataDto> items = adapter.getItems();
        //记录点击位置
        switch (filterType) {
            case MODE_TYPE:
                modePosition = p;
                break;
            case HOUR_TYPE:
                datePosition = p;
                break;
            case PEOPLE_NUM_TYPE:
                peopleNumPosition = p;
                break;
            case TEXT_NUM_TYPE:
                textNumPosition = p;
                break;
        }
        // position is the value from before the update above, so this compares the old pick with
        // the new tap.
        if (position == p) {
            RoomFilterDataDto itemDto = items.get(p);
            // A tapped option that is not 1 becomes 1, including one that was 2.
            if (itemDto.btnStatus == 1) {
                itemDto.btnStatus = 0;
                switch (filterType) {
                    case MODE_TYPE:
                        modePosition = -1;
                        break;
                    case HOUR_TYPE:
                        datePosition = -1;
                        break;
                    case PEOPLE_NUM_TYPE:
                        peopleNumPosition = -1;
                        break;
                    case TEXT_NUM_TYPE:
                        textNumPosition = -1;
                        break;
                }
            } else {
                itemDto.btnStatus = 1;
            }
            items.set(p, itemDto);
        } else {
            // Skipped when nothing was picked before, since -1 is not a valid index.
            if (position != -1) {
                RoomFilterDataDto itemDto = items.get(position);
                if (itemDto.btnStatus != 2) {
                    itemDto.btnStatus = 0;
                    items.set(position, itemDto);
                }
            }
            RoomFilterDataDto itemDto = items.get(p);
            itemDto.btnStatus = 1;
            items.set(p, itemDto);
        }
    }

    /**
     * Collects each option's name in list order; these names are what the range strings are
     * matched against.
     */
    private List<String> extractNames(List<RoomFilterDataDto> list) {
        List<String> names = new ArrayList<>();
        for (RoomFilterDataDto item : list) {
            names.add(item.name);
        }
        return names;
    }

    /**
     * Keeps only the target entries found in source, in target's order, and writes them back into
     * source. Example: source [a, b, c] and target [c, x, a] leave source as [c, a]. A duplicate
     * in target stays duplicated.
     */
    private void retainCommon(List<String> source, List<String> target) {
        List<String> common = new ArrayList<>();
        for (String item : target) {
            if (source.contains(item)) {
                common.add(item);
            }
        }
        source.clear();
        source.addAll(common);
    }

    /**
     * 刷新筛选选项状态
     *
     * @param type     筛选类型
     * @param adapter  对应选项的 Adapter
     * @param options  原始的选项列表
     * @param selected 仍可选择的选项名字列表
     */
    private void refreshFilterStatus(int type, MultiTypeListAdapter<RoomFilterDataDto> adapter, List<RoomFilterDataDto> options, List<String> selected) {
        // Uses the recorded position, not the btnStatus set in selectFilterItem, to decide which
        // allowed option is shown as picked.
        int position = 0;
        switch (type) {
            case MODE_TYPE:
                position = modePosition;
                break;
            case HOUR_TYPE:
                position = datePosition;
                break;
            case PEOPLE_NUM_TYPE:
                position = peopleNumPosition;
                break;
            case TEXT_NUM_TYPE:
                position = textNumPosition;
                break;
        }
        // Every option first becomes 2, and names found in selected become 1 at the recorded index
        // and 0 elsewhere. Example: selected [a, c] and position 2 over options a, b, c give 0, 2,
        // 1. A picked option whose name is not allowed ends as 2, while its position field is left
        // as it is.
        for (int index = 0; index < options.size(); index++) {
            RoomFilterDataDto itemDto = options.get(index);
            itemDto.btnStatus = 2;
            for (String name : selected) {
                if (itemDto.name.equals(name)) {
                    if (index == position) {
                        itemDto.btnStatus = 1;
                    } else {
                        itemDto.btnStatus = 0;
                    }
                }
            }
        }
        // Reloads the adapter from the category list so the redraw shows the new statuses.
        adapter.getItems().clear();
        adapter.addAllItems(options);
        adapter.notifyDataSetChangedSafely();
    }


    /**
     * Returns this so it can be chained after setFilterData.
     */
    public RoomFilterDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_RightIn_RightOut;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_room_filter;
    }

    public interface OnConfirmListener {
        /**
         * The Bundle carries checkPasswordStatus and checkStartStatus as booleans and the four
         * check*Position ints, each -1 when unpicked; the lists themselves are in BundleManage.
         */
        void onConfirm(Bundle bundle);
    }
}
