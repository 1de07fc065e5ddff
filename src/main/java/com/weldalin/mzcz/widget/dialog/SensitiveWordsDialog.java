/*
 * Checks the text given to newInstance against a sensitive-word lexicon and lets the user confirm
 * the result. onContextReady starts loadLexicon, which concatenates a local cache read with a
 * server fetch, both subscribed on the io scheduler. Each lexicon delivered on the main thread
 * goes to detectSensitiveWords, which runs a WordFilter over the content, stores the ranges and
 * updates the tip and button background. Confirm stays disabled until the first lexicon has been
 * processed, and it then hands the last stored ranges to the host found in onAttach. onDestroy
 * disposes the running subscription.
 */
package com.weldalin.mzcz.widget.dialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.dto.Lexicon;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WordFilter;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensitiveWordsDialog extends BaseDialog implements View.OnClickListener {
    public static SensitiveWordsDialog newInstance(String content){
        Bundle args = new Bundle();
        args.putString("CONTENT", content);
        SensitiveWordsDialog fragment = new SensitiveWordsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnSensitiveWordsListener {
        void onSensitiveWords(List<Integer[]> ranges);
    }

    private OnSensitiveWordsListener listener;

    /**
     * This is captured in doOnSubscribe so that onDestroy can stop a cache read or network fetch
     * that is still running.
     */
    private Disposable disposable;
    /**
     * The ranges are replaced each time a lexicon is processed, so once both sources have emitted
     * they reflect the server lexicon.
     */
    private List<Integer[]> sensitiveWords;
    private String content;
    private TextView tvTips;
    private TextView btnOk;

    public SensitiveWordsDialog() {
        super(Gravity.CENTER_HORIZONTAL, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_sensitive_words_detector;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnSensitiveWordsListener) {
            listener = (OnSensitiveWordsListener) parentFragment;
        } else if (context instanceof OnSensitiveWordsListener) {
            listener = (OnSensitiveWordsListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            int id = v.getId();
            // Cancel falls through to dismiss without reporting anything.
            if (id == R.id.cancel) {
            } else if (id == R.id.ok) {
                listener.onSensitiveWords(sensitiveWords);
            }
        }

        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            content = args.getString("CONTENT");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        listener = null;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        tvTips = v.findViewById(R.id.tips);
        btnOk = v.findViewById(R.id.ok);
        btnOk.setOnClickListener(this);
        // The button is enabled only in onSuccess after detectSensitiveWords has run, so confirm
        // cannot be pressed before sensitiveWords is set.
        btnOk.setEnabled(false);
    }

    @Override
    protected void onContextReady(Context context) {
        loadLexicon();
    }

    private void loadLexicon() {
        // 本地词库缓存
        final File cacheFile = new File(AppStorage.getCacheDir2(), "lexicon.json");
        if (!cacheFile.exists()) {
            // A missing cache file clears the stored update time before the fetch starts.
            MMKVHelper.put("SP_LEXICON_UPDATE_TIME", "");
            tvTips.setText("正在加载词词库");
            // 本地无词库，且无网络时无法加载在线词库
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                // The offline notice replaces the loading text, but the fetch below is still
                // started.
                tvTips.setText(getString(R.string.network_unavailable));
            }
        } else {
            tvTips.setText("正在检测敏感词");
        }

        // concat subscribes to the server fetch only after the cache source completes, so a
        // readable cached lexicon is processed before the server one.
        List<Observable<Lexicon>> sources = Arrays.asList(
                Observable.<Lexicon>create(emitter -> {
                    if (cacheFile.exists()) {
                        // An unreadable cache is skipped, so the server update still runs.
                        try {
                            String lexiconJson = FileUtils.readFileText(cacheFile);
                            Lexicon cacheLexicon = JsonUtils.getInstance().getGson().fromJson(lexiconJson, Lexicon.class);
                            // 本地有词库时先发出缓存
                            if (cacheLexicon != null) {
                                emitter.onNext(cacheLexicon);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        // 延迟后结束本地词库读取
                        Thread.sleep(250);
                        emitter.onComplete();
                    } catch (InterruptedException e) {
                        emitter.onError(e);
                    }
                }),
                // 获取更新
                MzczApiService.getInstance().fetchLexicon()
                        .doOnNext(lexicon -> {
                            // A response whose name list or system list is empty, or whose custom
                            // list is null, is treated as no update. Throwing here sends an error
                            // downstream before the file and the update time are written, so the
                            // lexicon already shown from the cache stays in effect.
                            if (!CollectionUtils.isCollectionNotEmpty(lexicon.oneKeyNameList) ||
                                    !CollectionUtils.isCollectionNotEmpty(lexicon.systemWordsList) ||
                                    lexicon.customWordsList == null) {
                                throw BackgroundTask.info("已是最新数据");
                            }

                            // The lexicon is saved only after that check passes. The next time the
                            // dialog opens, it reads this file first.
                            MMKVHelper.put("SP_LEXICON_UPDATE_TIME", lexicon.pullTime);
                            FileUtils.writeStringToFile(cacheFile, JsonUtils.getInstance().getGson().toJson(lexicon));
                        })
        );
        Observable.concat(sources)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> this.disposable = disposable)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new ErrorSubscriber<Lexicon>() {
                    @Override
                    public void onSuccess(Lexicon lexicon) {
                        // This runs on the main thread because of observeOn, so the views can be
                        // updated directly.
                        detectSensitiveWords(lexicon);
                        btnOk.setEnabled(true);
                    }
                }));
    }

    private void detectSensitiveWords(Lexicon lexicon) {
        // Custom words come before system words. Null entries are skipped, so the list can end up
        // shorter than the reserved capacity.
        List<String> words = new ArrayList<>(lexicon.customWordsList.size() + lexicon.systemWordsList.size());
        for (Lexicon.Word word : lexicon.customWordsList) {
            if (word != null) {
                words.add(word.words);
            }
        }
        for (Lexicon.Word word : lexicon.systemWordsList) {
            if (word != null) {
                words.add(word.words);
            }
        }
        WordFilter wordFilter = new WordFilter();
        wordFilter.setWords(words);
        sensitiveWords = wordFilter.findRanges(content, 2);
        // The tip shows how many ranges were found. The confirm background switches to the error
        // oval when there are matches and to the blue oval when there are none.
        if (CollectionUtils.isCollectionNotEmpty(sensitiveWords)) {
            tvTips.setText(getContext().getString(R.string.write_kit_sensitive_words_found, sensitiveWords.size()));
            btnOk.setBackgroundResource(R.drawable.bg_oval_error);
        } else {
            tvTips.setText(getContext().getString(R.string.write_kit_sensitive_words_not_found));
            btnOk.setBackgroundResource(R.drawable.bg_oval_blue);
        }
    }
}
