/*
 * Shows a name generator dialog that fills a two-column list with ten random names for whichever
 * of four gender-and-origin options is checked, once a lexicon of Chinese and foreign name
 * material has loaded. The ok button draws a new set of names, and tapping a name copies it to the
 * clipboard. The lexicon comes from two merged sources: a cached JSON file, and a network request
 * whose complete result overwrites that file. Each lexicon delivered to the subscriber is unpacked
 * into the shared name fields by applyLexicon, which then enables the ok button. Checking a radio
 * button records checkedId, which refreshNames uses to choose the generator.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.Lexicon;
import com.weldalin.mzcz.data.binder.IntitleNameBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for button clicks, radio changes and taps on list items, so all three
 * callbacks share the view fields assigned in onViewReady.
 */
public class IntitleDialog extends BaseDialog 
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IntitleNameBinder.TitleListener {
    
    public static IntitleDialog newInstance() {
        return new IntitleDialog();
    }
    
    private TextView tipsView, okButton;
    private RadioButton boyChinaRadio, boyForeignRadio, girlChinaRadio, girlForeignRadio;
    private MultiTypeListAdapter<IntitleNameBinder.TitleItem> adapter;
    private RecyclerView recyclerView;
    
    public IntitleDialog() {
        super(1, false, true);
    }
    
    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick reports as too quick are ignored, so one press does not
        // dismiss twice or regenerate twice.
        if (ViewUtils2.isFastClick(v)) 
                return ;
        switch (v.getId()) {
            case R.id.cancel : dismiss(); break;
            // The ok button only becomes enabled after a lexicon arrives; pressing it draws a
            // fresh set of ten names for the current option.
            case R.id.ok :
                refreshNames();
                break;
        }
    }
    
    /**
     * Id of the most recently checked radio button; it stays 0 until the first check, and
     * refreshNames returns without touching the list while it is 0.
     */
    private int checkedId;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The four radio buttons are kept mutually exclusive by hand: checking one unchecks the
        // other three, and those uncheck callbacks arrive with isChecked false and are ignored
        // here.
        if (isChecked) {
            checkedId = buttonView.getId();
            switch (checkedId) {
                case R.id.boyChina :
                    boyForeignRadio.setChecked(false);
                    girlChinaRadio.setChecked(false);
                    girlForeignRadio.setChecked(false);
                    break;
                case R.id.boyForeign :
                    boyChinaRadio.setChecked(false);
                    girlChinaRadio.setChecked(false);
                    girlForeignRadio.setChecked(false);
                    break;
                case R.id.girlChina :
                    boyChinaRadio.setChecked(false);
                    boyForeignRadio.setChecked(false);
                    girlForeignRadio.setChecked(false);
                    break;
                case R.id.girlForeign :
                    boyChinaRadio.setChecked(false);
                    boyForeignRadio.setChecked(false);
                    girlChinaRadio.setChecked(false);
                    break;
            }
            // Runs both for user checks and for the programmatic check in applyLexicon, so the
            // list fills as soon as a lexicon is applied.
            refreshNames();
        }
    }
    
    private void refreshNames() {
        List<IntitleNameBinder.TitleItem> newLIst;
        switch (checkedId) {
            // Each case asks for ten names; a generator returns an empty list when its lexicon
            // parts are missing, which clears the shown list.
            case R.id.boyChina    : newLIst = generateChinaNames(10, true);      break;
            case R.id.girlChina   : newLIst = generateChinaNames(10, false);     break;
            case R.id.boyForeign  : newLIst = generateForeignNames(10, true);    break;
            case R.id.girlForeign : newLIst = generateForeignNames(10, false);   break;
            default : return ;
        }
        adapter.replaceItems(newLIst);
        adapter.refresh();
    }
    
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Landscape gets an 80 dp list height and any other orientation 200 dp, matching the 80 dp
        // that onViewReady sets when the dialog opens in landscape.
        int orientation = getResources().getConfiguration().orientation;
        params.height = DisplayUtils.dpToPx(orientation == Configuration.ORIENTATION_LANDSCAPE ? 80.0F : 200.0F);
        recyclerView.requestLayout();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription captured in doOnSubscribe is disposed so results of the lexicon load
        // stop reaching applyLexicon after the dialog is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    
    @Override
    public void onTitleSelected(String intitle) {
        // A tip reports success, or failure when the clipboard service is not available.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("intitle", intitle);
            clipboard.setPrimaryClip(clip);
            showTip("已复制到剪切板");
        } else {
            showTip("名字复制失败");
        }
    }
    
    @Override
    public void onViewReady(Context context, View layout) {
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        okButton = layout.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        // Stays disabled until onSuccess delivers a lexicon, since before that there are no names
        // to draw.
        okButton.setEnabled(false);
        tipsView = layout.findViewById(R.id.tips);
        boyChinaRadio = layout.findViewById(R.id.boyChina);
        boyForeignRadio = layout.findViewById(R.id.boyForeign);
        girlChinaRadio = layout.findViewById(R.id.girlChina);
        girlForeignRadio = layout.findViewById(R.id.girlForeign);
        boyChinaRadio.setOnCheckedChangeListener(this);
        boyForeignRadio.setOnCheckedChangeListener(this);
        girlChinaRadio.setOnCheckedChangeListener(this);
        girlForeignRadio.setOnCheckedChangeListener(this);
        adapter = new MultiTypeListAdapter<>();
        adapter.register(IntitleNameBinder.TitleItem.class, new IntitleNameBinder().setListener(this));
        recyclerView = layout.findViewById(R.id.rv);
        // Only landscape is adjusted here; in portrait the height from the layout file stays until
        // onConfigurationChanged sets 200 dp.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.getLayoutParams().height = DisplayUtils.dpToPx(80.0F);
        }
        recyclerView.setLayoutManager(new FixGridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Shows a tip that clears itself about two seconds later unless a newer tip replaced it. The
     * tag holds the expiry time, and the delayed check at 2100 ms clears the text only if that
     * time has passed. For example, a tip at t=0 sets expiry 2000 and a second tip at t=1000 sets
     * 3000, so the first check at 2100 leaves the newer text and the second check at 3100 clears
     * it.
     */
    private void showTip(String text) {
        tipsView.setText(text);
        tipsView.setTag(System.currentTimeMillis() + 2000);
        tipsView.postDelayed(() -> {
            if (System.currentTimeMillis() >= (long) tipsView.getTag()) {
                tipsView.setText(null);
            }
        }, 2100);
    }
    
    /***************************** 词库 *******************************/
    private String chinaSurname, chinaMaleName, chinaFemaleName;
    /**
     * The three Chinese parts are plain strings whose single characters are drawn as surname or
     * given-name characters; these three foreign parts are lists of whole words parsed from JSON
     * arrays.
     */
    private List<String> foreignSurnames, foreignMaleNames, foreignFemaleNames;
    /**
     * Subscription of the lexicon load, kept so onDestroy can dispose it.
     */
    private Disposable disposable;
    
    @Override
    protected void onContextReady(Context context) {
        // Cache file for the lexicon, read by the first source and rewritten by the second.
        File localFile = new File(AppStorage.getCacheDir2(), "lexicon.json");
    
        // Without a cache file the stored update time is emptied to match the missing file, and
        // with no network the tip warns at once. This uses tipsView, so onViewReady must already
        // have run.
        if (!localFile.exists()) {
            // 重置词库更新时间
            MMKVHelper.put("SP_LEXICON_UPDATE_TIME", "");
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                tipsView.setText(getString(R.string.network_unavailable));
            }
        }
        
        // Merges the cache source and the network source, runs them on the io scheduler and
        // delivers results on the main thread, so a cached lexicon can be shown before the fetched
        // one is applied.
        Observable.merge(Arrays.asList(
                Observable
                        .create((ObservableOnSubscribe<Lexicon>) emitter -> {
                            // Emits the cached lexicon only if the file parses to a non-null
                            // object; otherwise this source emits nothing and just completes.
                            if (localFile.exists()) {
                                // An unreadable cache is skipped, so the network source still runs.
                                try {
                                    String fileString = FileUtils.readFileText(localFile);
                                    Lexicon dto = JsonUtils.getInstance().getGson().fromJson(fileString, Lexicon.class);
                                    if (dto != null) {
                                        emitter.onNext(dto);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            
                            // The 250 ms pause delays this source's completion; an interrupt
                            // during it is reported as an error.
                            try {
                                Thread.sleep(250L);
                                emitter.onComplete();
                            } catch (InterruptedException e) {
                                emitter.onError(e);
                            }
                        }),
                ApiService.getInstance()
                        .fetchLexicon()
                        .doOnNext(lexicon -> {
                            // Only a lexicon with non-empty name and system word lists and a
                            // non-null custom word list is saved, along with its pull time as the
                            // new update time. Anything else is thrown as an error, so it never
                            // reaches onSuccess and the file keeps its previous content.
                            if (CollectionUtils.isCollectionNotEmpty(lexicon.oneKeyNameList)
                                    && CollectionUtils.isCollectionNotEmpty(lexicon.systemWordsList)
                                    && lexicon.customWordsList != null) {
                                MMKVHelper.put("SP_LEXICON_UPDATE_TIME", lexicon.pullTime);
                                String jsonString = JsonUtils.getInstance().getGson().toJson(lexicon);
                                FileUtils.writeStringToFile(localFile, jsonString);
                            } else {
                                // The thrown value becomes an onError of the merged stream and is
                                // handled by the wrapped subscriber; a cached lexicon emitted
                                // earlier may already have been applied.
                                throw BackgroundTask.info("已是最新数据");
                            }
                        })
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> this.disposable = disposable)
                .subscribe(ApiService.getInstance().wrapSubscriber(new ErrorSubscriber<Lexicon>() {
                    @Override
                    public void onSuccess(Lexicon result) {
                        // Runs for each lexicon delivered, cached or fetched; okButton is enabled
                        // only after the name fields are set.
                        applyLexicon(result);
                        okButton.setEnabled(true);
                    }
                }));
    }

    /**
     * Takes the last entry of each known type and ignores unknown types. Chinese entries are used
     * as raw strings. Foreign entries hold JSON string arrays that Gson parses into lists. A
     * missing foreign type leaves its string null, for which Gson returns null, so the matching
     * generator yields no names.
     */
    private void applyLexicon(Lexicon result){
        String foreign_sur = null;
        String foreign_male = null;
        String foreign_female = null;
        for (Lexicon.Name name : result.oneKeyNameList) {
            switch (name.type) {
                case "china_sur"      : chinaSurname    = name.content; break;
                case "china_male"     : chinaMaleName   = name.content; break;
                case "china_female"   : chinaFemaleName = name.content; break;
                case "foreign_sur"    : foreign_sur     = name.content; break;
                case "foreign_male"   : foreign_male    = name.content; break;
                case "foreign_female" : foreign_female  = name.content; break;
            }
        }
        Gson gson = JsonUtils.getInstance().getGson();
        foreignSurnames    = gson.fromJson(foreign_sur,    new TypeToken<List<String>>() {}.getType());
        foreignMaleNames   = gson.fromJson(foreign_male,   new TypeToken<List<String>>() {}.getType());
        foreignFemaleNames = gson.fromJson(foreign_female, new TypeToken<List<String>>() {}.getType());
        // Checking the first option fills the list through onCheckedChanged. If that option is
        // already checked, for example when a fetched lexicon follows the cached one, setChecked
        // does not call the listener again. The shown names then stay those of the earlier lexicon
        // until the user checks an option or presses ok.
        boyChinaRadio.setChecked(true);
    }
    
    /**
     * 生成外国名字
     * @param count 生成个数
     * @param boy 是否男生名字
     */
    private List<IntitleNameBinder.TitleItem> generateForeignNames(int count, boolean boy) {
        List<IntitleNameBinder.TitleItem> newList = new ArrayList<>();
        List<String> nameList = boy ? foreignMaleNames : foreignFemaleNames;
        // Returns an immutable empty list when the chosen names or the surnames are null or empty;
        // refreshNames then clears the shown list.
        if (CollectionUtils.isCollectionEmpty(nameList) || CollectionUtils.isCollectionEmpty(foreignSurnames)) {
            return Collections.emptyList();
        }
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.delete(0, builder.length());
            // Math.random() is in [0, 1), so the cast picks an index from 0 to size - 1: with 5
            // names, 0.93 * 5 = 4.65 gives index 4. Given name and surname are joined with a dot.
            builder.append(nameList.get((int) (Math.random() * nameList.size())));
            builder.append(".");
            builder.append(foreignSurnames.get((int) (Math.random() * foreignSurnames.size())));
            newList.add(new IntitleNameBinder.TitleItem(builder.toString()));
        }
        return newList;
    }
    
    /**
     * 生成中国名字
     * @param count 生成个数
     * @param boy 是否男生名字
     */
    private List<IntitleNameBinder.TitleItem> generateChinaNames(int count, boolean boy) {
        List<IntitleNameBinder.TitleItem> newList = new ArrayList<>();
        String name = boy ? chinaMaleName : chinaFemaleName;
        // Returns an empty list when the given-name string or the surname string is empty, so
        // charAt below has characters to pick from.
        if (StringUtils3.isEmpty(name) || StringUtils3.isEmpty(chinaSurname)) {
            return Collections.emptyList();
        }
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.delete(0, builder.length());
            // One random character of chinaSurname forms the surname.
            builder.append(chinaSurname.charAt((int) (Math.random() * chinaSurname.length())));
            // 1-2个字的名字
            for (int j = 0; j <= Math.random() * 2.0; j++) {
                builder.append(name.charAt((int) (Math.random() * name.length())));
            }
            newList.add(new IntitleNameBinder.TitleItem(builder.toString()));
        }
        return newList;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_intitle;
    }
}
