/*
 * Collects a new book name and asks the presenter to create the book. The length tips view watches
 * the name field against a limit of 20 and turns the title bar's right button on or off to match.
 * A click on that button passes the trimmed name to the presenter's createBook. The presenter
 * answers through create: a null error closes the screen, and any other value is shown as a toast.
 */
package com.weldalin.mzcz.mvp.view.home.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.presenter.home.book.CreateBookContract;
import com.weldalin.mzcz.mvp.presenter.home.book.CreateBookPresenter;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.WriteNameEditText;

// 创建新书
public class CreateBookActivity extends BaseActivity implements View.OnClickListener, CreateBookContract.View {
    private TitleBar titleBar;
    private TextView createButton;
    private WriteNameEditText nameEditText;
    private TextLengthTipsView lengthTips;
    
    @Override
    protected FDPresenter initPresenter() {
        // newPresenter is protected, so a subclass can supply a different
        // CreateBookContract.Presenter; the cast in onClick depends on the presenter being of that
        // type.
        return newPresenter();
    }
    
    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateBookActivity.class));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_book);
    }
    
    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        lengthTips = findViewById(R.id.textLengthTips);
        nameEditText = findViewById(R.id.bookName);
        
        titleBar.setTitle("创建新书");
        createButton = titleBar.addRightButton("开始创作");
        createButton.setOnClickListener(this);
        // The callback reports whether the text is valid for the limit of 20, and the create
        // button is enabled only while it is.
        lengthTips.bind(nameEditText, 20, new TextLengthTipsView.OnLengthChangedListener() {
            @Override
            public void onValidChanged(boolean validText) {
                createButton.setEnabled(validText);
            }
        });
    }
    
    protected CreateBookContract.Presenter newPresenter() {
        return new CreateBookPresenter();
    }
    
    @Override
    public void onClick(View v) {
        // Only the title bar's right button is wired to this listener, so its id is expected to be
        // titleRight.
        if (v.getId() == R.id.titleRight) {
            ((CreateBookContract.Presenter) presenter).createBook(nameEditText.getTrimName());
        }
    }
    
    @Override
    public void create(String error) {
        // A null error means the book was created, so the screen closes; otherwise the user stays
        // on the screen to retry.
        if (error != null) {
            ToastUtils.show(this, error);
        } else {
            onBackPressed();
        }
    }
    
    @Override
    protected String getPageTitle() {
        return "创建书籍";
    }
}
