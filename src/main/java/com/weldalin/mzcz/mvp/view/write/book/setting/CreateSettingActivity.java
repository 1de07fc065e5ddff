/*
 * Creates or edits one setting in a group: a name, an intro, and an ordered list of at most ten
 * named attributes. The group is loaded first, then the setting by id (none for a new one), which
 * fills the header fields and the attribute adapter. Edits made here and in child screens for
 * intro text, attribute content and attribute order set the dirty flag. A dirty screen is saved
 * through the presenter when it stops or when the user presses back. The presenter replies in
 * create, which clears the flag, records the id and sets RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;
import com.weldalin.mzcz.data.binder.CreateSettingAttrBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.group.Constants;
import com.weldalin.mzcz.booksetting.BookSettingEditContract;
import com.weldalin.mzcz.booksetting.BookSettingEditPresenter;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.NameInputDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CreateSettingActivity extends BaseActivity<BookSettingEditContract.BookSettingEditView, BookSettingEditContract.BookSettingEditBasePresenter, Object>
        implements BookSettingEditContract.BookSettingEditView,
        NameInputDialog.NameCallback, ConfirmBadlyDialog.ConfirmListener,
        View.OnClickListener, CreateSettingAttrBinder.SettingAttrListener {
    private static final int NAME_REQUEST_CODE = 10;
    public static final String BOOK_SETTING_ID = "BOOK_SETTING_ID";
    private static final int INTRO_REQUEST_CODE = 10;
    private static final int ATTR_EDIT_REQUEST_CODE = 20;
    private static final int ATTR_SORT_REQUEST_CODE = 30;
    private static final String GROUP_ID_KEY = "BOOK_SETTING_GROUP_ID";
    private TitleBar titleBar;
    private SwipeRecyclerView attrList;
    private MultiTypeListAdapter<BookSettingAttrVo> attrAdapter;
    private WriteNameEditText nameEdit;
    private TextLengthTipsView nameLengthView;
    private TextView introText;
    private TextLengthTipsView introLengthView;
    private TextView showAllButton;

    /**
     * True while something differs from the last successful save; onStop and onBackPressed check
     * it.
     */
    private boolean dirty;
    private String groupId;
    /**
     * Null for a new setting until the first successful save stores the id returned in create.
     */
    private String settingId;
    /**
     * Parent of the list; it takes focus away from the name field before dialogs or child screens
     * open.
     */
    private FrameLayout rootContainer;



    private void focusContainer() {
        rootContainer.requestFocus();
    }

    /**
     * NameInputDialog callback; it appends the attribute and hands back addAttr's null.
     */
    @Override
    public String onCreate(String name) {
        return addAttr(name);

    }

    private String addAttr(String name) {
        // A new attribute gets a random id and empty content and is appended at the end.
        BookSettingAttrVo vo = new BookSettingAttrVo(TextHelper.randomUuid(), name,"");
        attrAdapter.addItem(vo);
        attrAdapter.notifyItemInsertedAt(attrAdapter.getSize() - 1);
        // Index size + 1 is the footer, since the header is at 0 and the attributes sit at 1 to
        // size; e.g. with 3 attributes the footer is at 4.
        attrList.scrollToPosition(attrAdapter.getSize() + 1);
        dirty = true;
        return null;
    }

    @Override
    public void onDelete(int position, BookSettingAttrVo vo) {
        Bundle bundle = new Bundle();
        // The position travels in the dialog's bundle and comes back in onConfirmBadly.
        bundle.putInt("position", position);

        ConfirmBadlyDialog.newInstance("温馨提示", "删除后属性不可恢复",
                "取消", "删除", bundle)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onShowAll(BookSettingAttrVo vo) {
        focusContainer();
        // Opens the attribute content with its id, its name, and 1000 as the last argument, where
        // the intro uses 10000.
        BookSettingAttrDisplayActivity.start(this,
                ATTR_EDIT_REQUEST_CODE, vo.id, "具体描述",
                vo.name, vo.content, 1000);
    }

    @Override
    protected void initViews() {
        attrAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        attrAdapter.register(BookSettingAttrVo.class, new CreateSettingAttrBinder(this));

        titleBar = findViewById(R.id.titleBar);
        titleBar.setRightIcon(R.drawable.icon_sort)
                .setOnClickListener(this);

        findViewById(R.id.create).setOnClickListener(this);

        attrList = findViewById(R.id.rv);
        // The list's parent must be a FrameLayout, or this cast throws.
        rootContainer = (FrameLayout) attrList.getParent();
        attrList.setLayoutManager(new FixLinearLayoutManager(this));
        // The header creates nameEdit, introText and the length views, so it must be added before
        // anything uses those fields.
        addHeader(attrList);
        addFooter(attrList);

        //添加item分割线
        DefaultItemDecoration divider = new DefaultItemDecoration(ContextCompat.getColor(this, R.color.bg), -1, getResources().getDimensionPixelSize(R.dimen.divider));
        attrList.addItemDecoration(divider);

        attrList.setAdapter(attrAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(GROUP_ID_KEY);
        settingId = getIntent().getStringExtra(BOOK_SETTING_ID);
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return ;
        }
        setContentView(R.layout.activity_create_setting);
        // Loading is chained: showBookSettingGroup requests the setting only after the group has
        // arrived.
        presenter.loadBookSettingGroup(groupId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Autosave uses isBack false, so a failed save shows no error and the flag stays set for
        // the next attempt.
        if (dirty) {
            saveSetting(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ATTR_EDIT_REQUEST_CODE) {
                // Only the attribute id comes in the intent; the edited text is read from
                // Constants.firstValue.
                String attrId = data.getStringExtra("ID");
                List<BookSettingAttrVo> oldArray = attrAdapter.getItems();
                for (int i = 0; i < oldArray.size(); i++) {
                    BookSettingAttrVo attrVo = oldArray.get(i);
                    if (attrVo.id.equals(attrId)) {
                        attrVo.content = Constants.firstValue;

                        attrAdapter.updateItemAt(i, attrVo.content);
                    }
                }
                // Set even if no item matched the id.
                dirty = true;
            } else if (requestCode == INTRO_REQUEST_CODE) {
                introText.setText(Constants.firstValue);
                dirty = true;
            }
            else if (requestCode == ATTR_SORT_REQUEST_CODE) {
                // The sort screen returns a reordered list of attributes.
                ArrayList<BookSettingAttrVo> array = data.getParcelableArrayListExtra("BOOK_SETTING_ATTR_SORT");
                List<BookSettingAttrVo> oldArray = attrAdapter.getItems();
                for (BookSettingAttrVo attrVo : array) {
                    // Matching uses BookSettingAttrVo.equals; a matched entry takes content,
                    // words, sort and type from the current item, so from the returned copy it
                    // keeps mainly its position.
                    int index = oldArray.indexOf(attrVo);
                    if (index > -1) {
                        BookSettingAttrVo oldVo = oldArray.get(index);
                        attrVo.content = oldVo.content;
                        attrVo.words = oldVo.words;
                        attrVo.sort = oldVo.sort;
                        attrVo.type = oldVo.type;
                    }
                }
                // An empty result leaves the list and the dirty flag as they were.
                if (CollectionUtils.isCollectionNotEmpty(array)) {
                    // Since areContentsTheSame is always true, only moves, insertions and removals
                    // are dispatched, with no per-row changes; the returned list then becomes the
                    // adapter's data.
                    DiffUtil.calculateDiff(
                            new AttrDiffCallback(array, attrAdapter.getItems()), true)
                            .dispatchUpdatesTo(attrAdapter);
                    attrAdapter.replaceItems(array);
                    dirty = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When dirty, leaving waits for the save: create calls onBackPressed again after success,
        // when dirty is false, and on error the screen stays open.
        if (dirty) {
            saveSetting(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.create:
                focusContainer();
                // At most ten attributes; the limit is checked before the name dialog opens.
                if (attrAdapter.getSize() >= 10) {
                    SnackbarUtils.showError(CreateSettingActivity.this, "设定属性数量已达上限");
                    break ;
                }
                NameInputDialog.newInstance()
                        .show(getSupportFragmentManager());
                break;
            case R.id.titleRight:
                // The copy holds the same item objects, so setting words here also changes the
                // adapter's items.
                ArrayList<BookSettingAttrVo> array = new ArrayList<>(attrAdapter.getItems());
                for (BookSettingAttrVo attrVo : array) {
                    // words is the content's character count; e.g. "abc" gives 3.
                    attrVo.words = attrVo.content.length();
                }
                BookSettingAttrSortActivity.start(this, ATTR_SORT_REQUEST_CODE, array);
                break;
            // Both the show-all button and the intro text open the full intro with a 10000 limit,
            // the same limit bound in addHeader.
            case R.id.all:
            case R.id.intro:
                focusContainer();
                BookSettingAttrDisplayActivity.start(this,
                        INTRO_REQUEST_CODE, null, "设定描述",
                        "设定描述", introText.getText().toString(), 10000);
                break;
        }
    }

    @Override
    public void onConfirmBadly(boolean isDo, Bundle args) {
        // Removal runs when isDo is false.
        if (!isDo) {
            // The stored position is lowered by one before it indexes the item list; e.g. a stored
            // 3 removes item index 2.
            int position = args.getInt("position") - 1;
            attrAdapter.getItems().remove(position);
            attrAdapter.notifyItemRemovedAt(position);
            dirty = true;
        }
    }

    @Override
    public void showBookSettingGroup(BookSettingGroupCardVo group, String error) {
        if (error != null) {
            SnackbarUtils.showError(CreateSettingActivity.this, error);
        } else {
            // The title prefix depends on whether a setting id was passed; an empty id means a new
            // setting.
            titleBar.setTitleText((TextUtils.isEmpty(settingId) ? "新增" : "编辑") + group.name);
            presenter.loadBookSetting(settingId);
        }
    }

    @Override
    public void showBookSetting(BookSettingVo bookSetting, String error) {
        if (error != null) {
            SnackbarUtils.showError(CreateSettingActivity.this, error);
        } else {
            nameEdit.setText(bookSetting.name);
            introText.setText(bookSetting.intro);
            // Attributes are appended after any already present, and the change is announced as a
            // range inserted at 0.
            attrAdapter.addAllRaw(bookSetting.attrs);
            attrAdapter.notifyRangeInsertedAt(0, bookSetting.attrs.size());
        }
    }

    @Override
    public void create(boolean isBack, String id, String error) {
        if (error != null) {
            if (isBack) {
                SnackbarUtils.showError(CreateSettingActivity.this, error);
            }
        } else {
            dirty = false;
            // Later saves pass this id to the presenter.
            settingId = id;
            // The id is put into the launching intent itself, which is also returned as the result
            // data.
            setResult(RESULT_OK, getIntent().putExtra(BOOK_SETTING_ID, id));
            if (isBack) {
                // dirty is now false, so this call leaves through super.onBackPressed.
                onBackPressed();
            }
        }
    }

    private void saveSetting(boolean isBack) {
        String name = nameEdit.getTrimName();
        // An empty trimmed name is replaced by the default name, which is also written back into
        // the field.
        if (name.isEmpty()) {
            name = "未命名的设定";
            nameEdit.setText(name);
        }
        presenter.saveBookSetting(isBack,
                settingId,
                name,
                introText.getText().toString(),
                attrAdapter.getItems());
    }

    // ================== util ================== //

    @Override
    protected BookSettingEditContract.BookSettingEditBasePresenter initPresenter() {
        return new BookSettingEditPresenter();
    }

    /**
     * The inflated view is the list header, holding the name and intro fields and their length
     * tips.
     */
    private void addHeader(SwipeRecyclerView drawerList) {
        View footer = getLayoutInflater().inflate(R.layout.activity_create_setting_header, attrList, false);

        nameLengthView = footer.findViewById(R.id.nameLength);
        introLengthView = footer.findViewById(R.id.introLength);
        nameEdit = footer.findViewById(R.id.name);
        introText = footer.findViewById(R.id.intro);
        showAllButton = footer.findViewById(R.id.all);
        showAllButton.setOnClickListener(this);
        introText.setOnClickListener(this);
        introText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Posting waits until the new text has been laid out, so getLineCount is current;
                // show-all appears only when the text has more lines than maxLines, and INVISIBLE
                // keeps its space.
                introText.post(() -> {
                    showAllButton.setVisibility(introText.getLineCount() > introText.getMaxLines() ? View.VISIBLE : View.INVISIBLE);
                });
            }
        });
        // The name is bound with a limit of 20, and any length change marks the screen dirty.
        nameLengthView.bind(nameEdit, 20, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                dirty = true;
            }
        });
        introLengthView.bind(introText, 10000, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthChange() {
                dirty = true;
            }
        });
        drawerList.addHeaderView(footer);
    }

    private void addFooter(SwipeRecyclerView drawerList) {
        View footer = getLayoutInflater().inflate(R.layout.activity_create_setting_footer, attrList, false);
        drawerList.addFooterView(footer);
    }


    // ================== DOO ================== //

    private class AttrDiffCallback extends Diffs.SimpleDiff<BookSettingAttrVo> {

        /**
         * Diff callback for attribute reordering; item identity is left to Diffs.SimpleDiff.
         */
        AttrDiffCallback(List<BookSettingAttrVo> oldList, List<BookSettingAttrVo> newList) {
            super(oldList, newList);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Every pair counts as unchanged, so no change updates are sent for moved rows.
            return true;
        }
    }


    // ================== OPEN ================== //

    public static void start(Activity fa, int requestCode, String groupId) {
        // Opens the screen for a new setting, since no setting id is passed.
        fa.startActivityForResult(
                new Intent(fa, CreateSettingActivity.class)
                        .putExtra(GROUP_ID_KEY, groupId)
                , requestCode);
    }

    /**
     * Opens the screen to edit the setting with the given id.
     */
    public static void start(Activity fa, int requestCode, String groupId, String settingId) {
        fa.startActivityForResult(
                new Intent(fa, CreateSettingActivity.class)
                        .putExtra(GROUP_ID_KEY, groupId)
                        .putExtra(BOOK_SETTING_ID, settingId)
                , requestCode);
    }

    /**
     * Same as the Activity form, but the result is delivered to the fragment.
     */
    public static void start(Fragment f, int requestCode, String groupId, String settingId) {
        f.startActivityForResult(
                new Intent(f.getContext(), CreateSettingActivity.class)
                        .putExtra(GROUP_ID_KEY, groupId)
                        .putExtra(BOOK_SETTING_ID, settingId)
                , requestCode);
    }
}
