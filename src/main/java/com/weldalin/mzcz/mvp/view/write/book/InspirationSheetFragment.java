/*
 * Bottom sheet that hosts an inspiration list in a child container and can swap it for an
 * InspirationDisplayFragment on the back stack. Header buttons are handled here: sort and create
 * go to the list, modify goes to the display fragment, and previous pops the back stack and
 * restores the list's buttons. Set-up follows lifecycle order: onViewCreated binds the header,
 * onStart takes the sheet behavior from the dialog, and onActivityCreated adds or reclaims the
 * list. The sheet state switches the header between a close button when expanded and the name when
 * collapsed, and hiding the sheet cancels the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.mvp.view.write.inspiration.InspirationDisplayFragment;
import com.weldalin.mzcz.mvp.view.write.inspiration.InspirationListFragment;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils;

public class InspirationSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String LIST_TAG = "inspiration_list";
    private InspirationListFragment inspirationList;
    private InspirationDisplayFragment modifyFragment;
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Current sort toggle, exposed through isSorted and mirrored in the sort button's selected
     * state.
     */
    private boolean sorted;
    private TextView closeButton;
    private TextView sortButton;
    private TextView createButton;
    private TextView modifyButton;
    private TextView previousButton;
    private TextView nameText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_book_inspirate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Dark status-bar text in day mode, light text in night mode.
        ImmersionBar.with(this)
            .statusBarDarkFont(!CoreActivity.isNightMode(), 0.2f)
            .init();

        nameText = view.findViewById(R.id.name);
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        sortButton = view.findViewById(R.id.sort);
        sortButton.setOnClickListener(this);
        createButton = view.findViewById(R.id.create);
        createButton.setOnClickListener(this);
        modifyButton = view.findViewById(R.id.modify);
        modifyButton.setOnClickListener(this);
        previousButton = view.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);

        // Lets the content fill the full screen height, so the sheet has room to expand past its
        // peek height.
        view.findViewById(R.id.container).setMinimumHeight(DisplayUtils.screenHeight);

        updateSortState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up in onStart because the dialog and its bottom-sheet frame exist only by then.
        behavior = BottomSheetBehavior.from(((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet)));
        // Peeks at three quarters of the screen: a 2000-pixel screen gives a 1500-pixel collapsed
        // sheet.
        behavior.setPeekHeight((int) (DisplayUtils.screenHeight * 0.75));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    closeButton.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    closeButton.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding the sheet, including through the close button, cancels the dialog
                    // rather than leaving an invisible one open.
                    getDialog().cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showInspirationList();
    }

    private void showInspirationList() {
        // After recreation the child fragment manager may already hold the list under LIST_TAG;
        // reusing it avoids adding a second copy to the container.
        InspirationListFragment restored = (InspirationListFragment) getChildFragmentManager().findFragmentByTag(LIST_TAG);
        if (restored != null) {
            inspirationList = restored;
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (inspirationList == null) {
            inspirationList = InspirationListFragment.newInstance();
        }
        transaction.add(R.id.container, inspirationList, LIST_TAG);
        transaction.commit();
    }

    public boolean isSorted() {
        return sorted;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous: {
                // Pops the display fragment pushed by showModifyFragment, which brings the list
                // back, then swaps the header to the list's buttons.
                getChildFragmentManager().popBackStack();
                ViewUtils.hide(modifyButton, previousButton);
                ViewUtils.show(sortButton, createButton);
                break;
            }
            case R.id.close: {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            }
            case R.id.sort: {
                if (inspirationList != null) {
                    // The flag flips before the click is forwarded, so isSorted already reports
                    // the new state while the list handles it.
                    sorted = !sorted;
                    inspirationList.onClick(v);
                    updateSortState();
                }
                break;
            }
            case R.id.create: {
                if (inspirationList != null) {
                    inspirationList.onClick(v);
                }
                break;
            }
            case R.id.modify: {
                if (modifyFragment != null) {
                    modifyFragment.onClick(v);
                }
                break;
            }
        }
    }

    private void updateSortState() {
        sortButton.setSelected(sorted);
    }

    public void clickPrevious() {
        // Goes through onClick so the pop and the header swap happen in one place.
        previousButton.callOnClick();
    }

    public void refreshInspiration() {
        if (inspirationList != null) {
            inspirationList.reload();
        }
    }

    /**
     * 显示修改页面
     */
    public void showModifyFragment(String inspirationId) {
        ViewUtils.hide(sortButton, createButton);
        ViewUtils.show(modifyButton, previousButton);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        modifyFragment = InspirationDisplayFragment.newInstance(inspirationId);
        // Replace plus addToBackStack lets previous restore the list with a single pop;
        // modifyFragment points at the newest display fragment for the modify button.
        transaction.replace(R.id.container, modifyFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
