/*
 * Shows a picker of book groups and reports the chosen row to a listener. loadGroups builds the
 * rows on an IO background task: an optional bookshelf row with id "", one row per active group
 * from BookGroupDao, and a trailing placeholder with a null id. The class linker maps these id
 * forms to the bookshelf, group and create binders. Tapping a bookshelf or group row closes the
 * dialog and forwards the row. The placeholder instead opens an InputTextDialog, and its text
 * comes back through onInputContent to insertGroup, which adds the new group just before the
 * placeholder.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.binder.BookGroupCardBinder;
import com.weldalin.mzcz.data.binder.BookshelfBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.data.binder.SelectBookGroupCreateBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 选择书籍分组
 */
public class BookGroupSelectDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener<BookGroupCardVo>, InputTextDialog.OnInputContentListener {
    private static final String HAS_BOOKSHELF_KEY = "HAS_BOOKSHELF";

    public static BookGroupSelectDialog newInstance(boolean hasBookshelf) {
        Bundle args = new Bundle();
        // 是否显示书架
        args.putBoolean(HAS_BOOKSHELF_KEY, hasBookshelf);
        BookGroupSelectDialog dialog = new BookGroupSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private boolean hasBookshelf;
    private OnSelectBookGroupListener listener;
    private MultiTypeListAdapter<BookGroupCardVo> adapter;
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is tried before the host context, so a hosting fragment that
        // implements the listener wins over its activity; if neither implements it, listener stays
        // null and selections go nowhere.
        Fragment parent = getParentFragment();
        if (parent instanceof OnSelectBookGroupListener) {
            this.listener = (OnSelectBookGroupListener) parent;
        }
        else if (context instanceof OnSelectBookGroupListener) {
            this.listener = (OnSelectBookGroupListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.hasBookshelf = arguments.getBoolean(HAS_BOOKSHELF_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    @Override
    public void onInputContent(String content, @Nullable Bundle args) {
        // Receives the text typed into the InputTextDialog opened from the create row and passes
        // it on to insertGroup unchanged.
        insertGroup(content);
    }

    @Override
    public void onViewReady(Context context, View contentView) {
        // 关闭
        contentView.findViewById(R.id.close).setOnClickListener(this);

        recyclerView = contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(context));

        adapter = new MultiTypeListAdapter<>();
        // 绑定NormalType
        adapter.register(BookGroupCardVo.class)
                .to(new BookGroupCardBinder(this),
                        new BookshelfBinder(this),
                        new SelectBookGroupCreateBinder((viewHolder, item) -> {
                            InputTextDialog.newInstance("新建分组", "书籍分组帮你更好的管理书架", null, "请输入分组名称", 0, "确定")
                                    .show(getChildFragmentManager());
                        }))
        // 关联NormalType
                .withClassLinker((index, card)-> {
            // The id alone decides the row type: null marks the create placeholder, "" the
            // bookshelf, and any other string a stored group, so a group row needs a non-null,
            // non-empty id to render as a group card.
            if (card.id == null) {
                return SelectBookGroupCreateBinder.class;
            }
            return card.id.equals("") ? BookshelfBinder.class : BookGroupCardBinder.class;
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onContextReady(Context context) {
        loadGroups();
    }

    /** 加载分组 */
    private void loadGroups() {
        // The DAO query runs off the main thread, and the list order is fixed: bookshelf if
        // enabled, then active groups in findActive order, then the placeholder, which insertGroup
        // relies on being last.
        new BackgroundTask<List<BookGroupCardVo>>() {
            @Override
            public List<BookGroupCardVo> task() {
                List<BookGroup> bookGroups = BookGroupDao.getInstance().findActive();

                List<BookGroupCardVo> cardVos = new ArrayList<>(bookGroups.size());

                // 书架
                if (hasBookshelf) {
                    // 书架: id="", name="书架"
                    cardVos.add(new BookGroupCardVo("", "书架"));
                }

                // 自定义分组
                for (BookGroup bookGroup : bookGroups) {
                    BookGroupCardVo cardVo = new BookGroupCardVo(bookGroup.bookGroupId, bookGroup.name);
                    cardVos.add(cardVo);
                }

                // 新建分组：用于占位
                cardVos.add(new BookGroupCardVo(null, null));
                return cardVos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookGroupCardVo>>() {
            @Override
            public void success(List<BookGroupCardVo> result) {
                // The result is applied only while isCreated() holds, since the task may finish
                // after the dialog has been torn down.
                if (isCreated()) {
                    adapter.replaceItems(result);
                    adapter.notifyChanged();
                }
            }
        });
    }

    /** 插入分组 */
    private void insertGroup(String name) {
        // Duplicate names are refused with a toast before anything is written; a null result from
        // createGroup leaves the list unchanged.
        if (BookGroupDao.getInstance().existsByName(name)) {
            ToastUtils.show(getContext(), "分组名称已存在");
        } else {
            BookGroup group = BookGroupDao.getInstance().createGroup(name);
            if (group != null) {
                // 插入到“新建分组”占位项之前
                adapter.insertItem(adapter.getSize() - 1,
                        new BookGroupCardVo(group.bookGroupId, group.name));
                // Inserting at size-1 puts the row in front of the placeholder; with [bookshelf,
                // A, B, placeholder] the size is 4, the row goes to index 3, the size becomes 5
                // and notifyInserted(5 - 2) reports index 3, the same slot.
                adapter.notifyInserted(adapter.getSize() - 2);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_book_group;
    }

    @Override
    protected int  getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onItemClick(ItemViewBinder holder, BookGroupCardVo data) {
        // Every bookshelf or group tap closes the dialog, even with no listener attached, and
        // dismissAllowingStateLoss still works after the host's state has been saved.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onSelectBookGroup(data);
        }
    }

    /**
     * Implemented by the parent fragment or host activity found in onAttach; the bookshelf choice
     * arrives as a row whose id is "" and whose name is "书架".
     */
    public interface OnSelectBookGroupListener {
        /** 选择分组 */
        void onSelectBookGroup(BookGroupCardVo vo);
    }
}
