/*
 * Shows and changes who may add the user as a friend. The radio group reflects addFriendAllowType
 * in the locally saved AppSetup, and a different choice is sent to the presenter.
 * changeAddFriendSettingResult saves an accepted type locally and checks the group again from the
 * saved setup. OPTIONS and TYPES are parallel arrays that link each radio button to its type
 * string.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.contact.friend.AddFriendSettingContract;
import com.weldalin.mzcz.contact.friend.AddFriendSettingPresenter;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 好友验证设置：谁可以加我为好友（AppSetup.addFriendAllowType）
 */
public class FriendVerifySetupActivity extends BaseActivity<AddFriendSettingContract.View, AddFriendSettingContract.Presenter, Object>
        implements AddFriendSettingContract.View {
    private static final int[] OPTIONS = {R.id.allowAny, R.id.needConfirm, R.id.denyAny};
    private static final String[] TYPES = {"AllowType_Type_AllowAny", "AllowType_Type_NeedConfirm", "AllowType_Type_DenyAny"};

    private RadioGroup group;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendVerifySetupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_verify_setup);
    }

    @Override
    protected AddFriendSettingContract.Presenter initPresenter() {
        return new AddFriendSettingPresenter();
    }

    @Override
    protected void initViews() {
        ((TitleBar) findViewById(R.id.titleBar)).setTitle("好友验证");
        group = findViewById(R.id.group);
        // The type is shown before the listener is attached, so the first check sends nothing; a
        // saved type that is not in TYPES leaves no button checked.
        showType(SetupRepository.loadAppSetup().addFriendAllowType);
        group.setOnCheckedChangeListener((g, id) -> {
            for (int i = 0; i < OPTIONS.length; i++) {
                // Comparing with the saved type keeps a re-check of the saved button, as done in
                // changeAddFriendSettingResult, from sending the request again.
                if (OPTIONS[i] == id && !TYPES[i].equals(SetupRepository.loadAppSetup().addFriendAllowType)) {
                    presenter.changeAddFriendSetting(TYPES[i]);
                }
            }
        });
    }

    private void showType(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) group.check(OPTIONS[i]);
        }
    }

    /**
     * The choice is kept in the local setup once the server took it; a failure puts the saved
     * choice back.
     */
    @Override
    public void changeAddFriendSettingResult(String status, String error) {
        AppSetup setup = SetupRepository.loadAppSetup();
        if (!showError(error)) {
            setup.addFriendAllowType = status;
            SetupRepository.saveAppSetup(setup);
        }
        // On failure this checks the saved button again and undoes the user's pick. That check
        // fires the listener, but it matches the saved type, so nothing is sent again.
        showType(setup.addFriendAllowType);
    }
}
