/*
 * Edits one book setting inside a setting group: a name, an intro and a list of attribute rows,
 * with people rows inserted at the top. Loading is chained: onCreate asks the presenter for the
 * group, showBookSettingGroup then asks for the setting, and showBookSetting and showPeopleSetting
 * fill the header and the adapter. Edits come from the header fields, swipe deletion, InputDialog
 * and BookSettingAttrModifyActivity results, which are told apart by request code. The save
 * button's enabled state is the unsaved-changes flag: edits enable it, loading and a successful
 * save disable it, and onBackPressed offers to save while it is on.
 */
package com.weldalin.mzcz.mvp.view.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiAdapter;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrPeopleVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;
import com.weldalin.mzcz.data.binder.AttrBinder;
import com.weldalin.mzcz.data.binder.ItemClickListener;
import com.weldalin.mzcz.data.binder.PeopleBinder;
import com.weldalin.mzcz.mvp.presenter.home.setting.CreateSettingContract;
import com.weldalin.mzcz.mvp.presenter.home.setting.CreateSettingPresenter;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.weldalin.mzcz.widget.dialog.InputDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.a.a.e_2;

/**
 * 新增/修改设定
 */
public class CreateSettingActivity extends BaseActivity implements View.OnClickListener, PeopleBinder.OnPeopleChangeListener, ItemClickListener<BookSettingAttrVo>, CreateSettingContract.View {
    /**
     * Request codes that onActivityResult uses to tell an attribute edit apart from an intro edit.
     */
    private static final int DESC_REQUEST_CODE = 10;
    private static final int ATTR_REQUEST_CODE = 20;
    /**
     * Holds the same key string as CreateSettingGroupActivity.BOOK_SETTING_GROUP_ID.
     */
    private static final String GROUP_ID_EXTRA = "BOOK_SETTING_GROUP_ID";
    /**
     * Used both for the setting id passed in and for the id put in the result intent after a
     * successful save.
     */
    public static final String BOOK_SETTING_ID = "BOOK_SETTING_ID";

    private SwipeMenuRecyclerView recyclerView;
    private TextLengthTipsView nameLengthTips;
    private TextLengthTipsView introLengthTips;
    private MultiAdapter<Object> adapter;
    private WriteNameEditText nameEdit;
    private TextView introView;
    private TextView expandButton;
    private TextView saveButton;
    private TitleBar titleBar;
    private FrameLayout rootLayout;
    private String groupId;
    /**
     * Null or empty when creating. It picks the button text and the title prefix, and is passed
     * unchanged to saveBookSetting.
     */
    private String settingId;
    private int status;
    /**
     * Source of ids for attributes added on this screen. It is pre-incremented, so the first added
     * attribute gets "1" and the next "2". onActivityResult finds the row to update by these ids.
     */
    private int attrIdCounter;


    /**
     * Create mode: no setting id is sent, so onCreate labels the button 创建 and the title gets 新增.
     */
    public static void start(Activity activity, int requestCode, String groupId) {
        Intent intent = new Intent(activity, CreateSettingActivity.class)
                .putExtra(GROUP_ID_EXTRA, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode, String groupId, String settingId) {
        Intent intent = new Intent(activity, CreateSettingActivity.class)
                .putExtra(GROUP_ID_EXTRA, groupId)
                .putExtra(BOOK_SETTING_ID, settingId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(GROUP_ID_EXTRA);
        settingId = getIntent().getStringExtra(BOOK_SETTING_ID);
        // A group id is required; without one the activity closes before any layout is set.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_create_setting);
        // saveButton is assigned only in initViews, so initViews must have run during
        // setContentView or this line throws NullPointerException.
        if (TextUtils.isEmpty(settingId)) {
            saveButton.setText("创建");
        } else {
            saveButton.setText("保存");
        }
        ((CreateSettingContract.Presenter) presenter).loadBookSettingGroup(groupId);
    }

    @Override
    protected String getPageTitle() {
        return "创建/修改设定";
    }

    @Override
    protected void initViews() {
        adapter = new MultiAdapter<>(new ArrayList<>());
        adapter.register(BookSettingAttrVo.class, new AttrBinder(this));
        adapter.register(BookSettingAttrPeopleVo.class, new PeopleBinder(this));

        titleBar = findViewById(R.id.titleBar);
        saveButton = titleBar.getTitleRight();
        saveButton.setOnClickListener(this);
        findViewById(R.id.create).setOnClickListener(this);
        recyclerView = findViewById(R.id.rv);
        // The cast requires the list's parent to be a FrameLayout; clearFocus uses this view.
        rootLayout = (FrameLayout) recyclerView.getParent();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addHeader(recyclerView);
        addFooter(recyclerView);
        // Every row type gets one delete item, 80dp wide, full height (-1 is match parent), with
        // white text (-1 is opaque white).
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackgroundColorResource(R.color.error);
            deleteItem.setWidth(DisplayUtils.dpToPx(80.0F));
            deleteItem.setHeight(-1);
            deleteItem.setText("删除");
            deleteItem.setTextSize(14);
            deleteItem.setTextColor(-1);
            rightMenu.addMenuItem(deleteItem);
        });
        recyclerView.setSwipeMenuItemClickListener((SwipeMenuBridge menuBridge) -> {
            menuBridge.closeMenu();
            // This is an index into the adapter's items, which are the same list that is mutated
            // below.
            int position = menuBridge.getAdapterPosition();
            Object bean = adapter.getItems().get(position);
            // firm is true when the row holds data: a people row that passes realOk, or an
            // attribute that has content. Any other item type ends the handler with nothing
            // removed.
            boolean firm;
            if (bean instanceof BookSettingAttrPeopleVo) {
                firm = ((BookSettingAttrPeopleVo) bean).realOk();
            } else if (bean instanceof BookSettingAttrVo) {
                firm = ((BookSettingAttrVo) bean).hasContent();
            } else {
                return;
            }
            if (firm) {
                ConfirmDialog.newInstance("温馨提示", "删除后属性不可恢复", "取消", "删除")
                        .setOnResultListener((ConfirmDialog.OnResultListener) confirmed -> {
                            // The row is removed, and the screen marked changed, only when the
                            // listener reports false. A true result leaves the list untouched.
                            if (!confirmed) {
                                adapter.getItems().remove(position);
                                adapter.notifyItemRemoved(position);
                                saveButton.setEnabled(true);
                            }
                        })
                        .show(getSupportFragmentManager());
            } else {
                // Rows without data are removed at once, with no dialog.
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                saveButton.setEnabled(true);
            }
        });
        // Separates rows with 8dp gaps drawn in the bg color.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.bg), -1,
                DisplayUtils.dpToPx(8.0F)));
        recyclerView.setAdapter(adapter);
    }

    protected CreateSettingContract.Presenter initPresenter() {
        return new CreateSettingPresenter();
    }

    private void addHeader(SwipeMenuRecyclerView recyclerView) {
        // Inflated against the list without attaching, so the layout params resolve; addHeaderView
        // attaches it at the end.
        View view = getLayoutInflater().inflate(R.layout.activity_create_setting_header, this.recyclerView, false);
        nameLengthTips = view.findViewById(R.id.nameLength);
        introLengthTips = view.findViewById(R.id.introLength);
        nameEdit = view.findViewById(R.id.name);
        introView = view.findViewById(R.id.intro);
        expandButton = view.findViewById(R.id.all);
        expandButton.setOnClickListener(this);
        introView.setOnClickListener(this);
        introView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Posted so the TextView has laid out the new text before getLineCount is read.
                // INVISIBLE, not GONE, keeps the button's space when the intro fits.
                introView.post(() -> expandButton.setVisibility(introView.getLineCount() > introView.getMaxLines() ? View.VISIBLE : View.INVISIBLE));
            }
        });
        // The name is capped at 20 characters. onValidChanged turns saving on or off by validity,
        // and onChanged turns it on for any edit.
        nameLengthTips.bind(nameEdit, 20, new TextLengthTipsView.OnLengthChangedListener() {
            @Override
            public void onValidChanged(boolean rightNow) {
                saveButton.setEnabled(rightNow);
            }

            @Override
            public void onChanged() {
                saveButton.setEnabled(true);
            }
        });
        // The 10000 limit matches the one passed to BookSettingAttrModifyActivity when the intro
        // is edited.
        introLengthTips.bind(introView, 10000, new TextLengthTipsView.OnLengthChangedListener() {
            @Override
            public void onChanged() {
                saveButton.setEnabled(true);
            }
        });
        recyclerView.addHeaderView(view);
    }

    private void addFooter(SwipeMenuRecyclerView recyclerView) {
        View view = getLayoutInflater().inflate(R.layout.activity_create_setting_footer, this.recyclerView, false);
        recyclerView.addFooterView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titleRight) {
            // An empty trimmed name stops the save with a toast; nothing reaches the presenter.
            String name = nameEdit.getTrimName();
            if (name.isEmpty()) {
                ToastUtils.show(this, "请输入设定名称");
                return;
            }
            List<BookSettingAttrVo> attrs = new ArrayList<>();
            BookSettingAttrPeopleVo attrPeopleVo = null;
            // Attributes are collected in list order. If several people rows exist, the last one
            // wins; it stays null when there is none.
            for (Object bean : adapter.getItems()) {
                if (bean instanceof BookSettingAttrVo) {
                    attrs.add((BookSettingAttrVo) bean);
                } else if (bean instanceof BookSettingAttrPeopleVo) {
                    attrPeopleVo = (BookSettingAttrPeopleVo) bean;
                }
            }
            ((CreateSettingContract.Presenter) presenter).saveBookSetting(settingId, name, introView.getText().toString(), attrs, attrPeopleVo);
        } else if (id == R.id.create) {
            // Focus leaves the name field before the dialog opens; the entered name becomes a new
            // attribute through addNewAttr.
            clearFocus();
            InputDialog.newInstance()
                    .setOnInputListener(this::addNewAttr)
                    .show(getSupportFragmentManager());
        } else if (id == R.id.all || id == R.id.intro) {
            clearFocus();
            // The intro is edited on a separate screen. The null id marks it as the intro, and the
            // result returns under DESC_REQUEST_CODE.
            BookSettingAttrModifyActivity.start(this,
                    DESC_REQUEST_CODE,
                    null,
                    "设定描述",
                    "设定描述",
                    introView.getText().toString(),
                    10000);
        }
    }

    private String addNewAttr(String name) {
        // A new attribute starts with empty content, so a swipe delete removes it without asking.
        adapter.add(new BookSettingAttrVo(String.valueOf(++attrIdCounter), name, ""));
        // Adapter positions are zero-based, so the appended item sits at dataSize - 1.
        adapter.notifyItemInserted(adapter.getDataSize() - 1);
        // List positions count the header. With 3 attributes, the header is 0, the attributes are
        // 1 to 3, and 4 = 3 + 1 is the footer, so scrolling there shows the new row and the
        // footer.
        recyclerView.scrollToPosition(adapter.getDataSize() + 1);
        saveButton.setEnabled(true);
        return null;
    }

    @Override
    public void showBookSettingGroup(BookSettingGroupCardVo vo, String message) {
        // A non-null message means failure. It is shown and the chain stops here, so
        // loadBookSetting is never requested.
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }
        // The title is 新增 or 编辑 plus the group name. The setting is loaded next, with settingId
        // possibly null in create mode.
        titleBar.setTitleText((TextUtils.isEmpty(settingId) ? "新增" : "编辑") + vo.name);
        ((CreateSettingContract.Presenter) presenter).loadBookSetting(settingId);
    }

    @Override
    public void showBookSetting(BookSettingVo vo, String message) {
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }
        nameEdit.setText(vo.name);
        introView.setText(vo.intro);
        // The current size is kept so only the appended range is announced. For example, with one
        // people row already present and 3 attributes, start is 1 and the count is 3.
        int start = adapter.getDataSize();
        adapter.addAll(vo.attrs);
        adapter.notifyItemRangeInserted(start, vo.attrs.size());
        // Filling the fields from storage is not an edit, so saving is disabled and leaving does
        // not prompt.
        saveButton.setEnabled(false);
    }

    @Override
    public void showPeopleSetting(BookSettingAttrPeopleVo vo) {
        // The people row always goes to index 0, shifting every attribute down by one.
        adapter.getItems().add(0, vo);
        adapter.notifyItemInserted(0);
    }

    @Override
    public void create(String settingId, String message) {
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }
        // Saving is disabled before onBackPressed, so its prompt is skipped and the activity
        // closes with the result just set.
        saveButton.setEnabled(false);
        setResult(RESULT_OK, new Intent().putExtra(BOOK_SETTING_ID, settingId));
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, including the save button.
        if (resultCode == RESULT_OK) {
            if (requestCode == ATTR_REQUEST_CODE) {
                // Every attribute whose id matches receives the returned content, and only its row
                // is refreshed with the content as payload.
                String id = data.getStringExtra("ID");
                for (int i = 0; i < adapter.getItems().size(); ++i) {
                    Object bean = adapter.getItems().get(i);
                    if (bean instanceof BookSettingAttrVo) {
                        BookSettingAttrVo attrVo = (BookSettingAttrVo) bean;
                        if (attrVo.id.equals(id)) {
                            attrVo.content = data.getStringExtra("CONTENT");
                            adapter.notifyItemChanged(i, attrVo.content);
                        }
                    }
                }
            } else if (requestCode == DESC_REQUEST_CODE) {
                // Setting the intro text fires the text watcher, which rechecks whether the expand
                // button is needed.
                introView.setText(data.getStringExtra("CONTENT"));
            }
            // Any OK result marks the screen changed, even if the returned text is identical.
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(e_2 holder, BookSettingAttrVo itemBean) {
        clearFocus();
        // Attribute content is limited to 500 characters here; the intro gets 10000.
        BookSettingAttrModifyActivity.start(
                this,
                ATTR_REQUEST_CODE,
                itemBean.id,
                "具体描述",
                itemBean.name,
                itemBean.content,
                500);
    }

    @Override
    public void onPeopleChange() {
        saveButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Enabled means unsaved changes, so leaving needs a choice first.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("设定内容已修改", "是否保存", "保存", "取消")
                    .setOnResultListener((ConfirmDialog2.OnResultListener) confirmed -> {
                        if (confirmed) {
                            // This runs the save path in onClick. The screen closes only later,
                            // through create on success; with an empty name it stays open after
                            // the toast.
                            saveButton.callOnClick();
                        } else {
                            super.onBackPressed();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks the list's parent for focus so that focus leaves the name field.
     */
    private void clearFocus() {
        rootLayout.requestFocus();
    }
}
