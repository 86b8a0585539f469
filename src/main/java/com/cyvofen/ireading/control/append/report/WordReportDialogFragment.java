/*
 * Shows a non-cancelable dialog for reporting a problem with a word, with one toggleable row per
 * fixed reason plus a free-text row. It sends the chosen reason codes and the text together with
 * the book id, topic id and word. newInstance stores the ids and word as arguments, and onCreate
 * reads them into fields, while REASON_TEXT_IDS supplies both the row labels and the codes. Each
 * row's tag is its position in that map, onClick toggles the selection for it, and submit maps
 * positions back to codes before the request. The request's subscription is shared by submit and
 * onDestroy, which cancels it.
 */
package com.cyvofen.ireading.control.append.report;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvofen.error2.LogicException;
import com.cyvofen.dict.DictReport;
import com.cyvofen.dict.WordService;
import com.cyvofen.error.BELogicException;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.business.widget.LoadingDialog;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.rpc.TokenHelper;
import com.cyvofen.ireading.databinding.ReportContentBinding;
import com.cyvofen.ireading.databinding.ReportReasonBinding;
import com.cyvofen.ireading.databinding.WordReportDialogBinding;
import com.microsoft.thrifty.ThriftException;
import java.io.IOException;

import rx.functions.Func1;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class WordReportDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
  /**
   * Maps reason codes 1 to 5 to label strings. SparseIntArray keeps its keys sorted, so position i
   * holds code i + 1, and keyAt turns a row index back into its code.
   */
  private static SparseIntArray REASON_TEXT_IDS = new SparseIntArray();

  static {
    REASON_TEXT_IDS.put(1, R.string.cx);
    REASON_TEXT_IDS.put(2, R.string.cy);
    REASON_TEXT_IDS.put(3, R.string.cz);
    REASON_TEXT_IDS.put(4, R.string.d0);
    REASON_TEXT_IDS.put(5, R.string.d1);
  }

  public static final String WORD_REPORT_TAG = "WordReportDialogFragment";

  private WordReportDialogBinding binding;
  private SparseBooleanArray selectedReasons;
  private TextView[] reasonViews;
  private AppCompatEditText contentInput;
  private int topicId = 0; // 话题Id
  private int bookId = 0; // 绘本Id
  private String word = null; // 单词
  private Subscription submitSubscription;


  /**
   * The values go into the argument Bundle, which onCreate reads into the fields. A null word is
   * logged and bound as it is.
   */
  public static WordReportDialogFragment newInstance(int topicId, int bookId, String word) {
    AppLogger.info(WORD_REPORT_TAG,
        " (topicId, bookId, word) (%d, %d, %s)",
        topicId, bookId, word);

    final WordReportDialogFragment dialogFragment = new WordReportDialogFragment();
    final Bundle args = new Bundle();
    args.putInt("topicId", topicId);
    args.putInt("bookId", bookId);
    args.putString("word", word);
    dialogFragment.setArguments(args);

    dialogFragment.setCancelable(false);
    return dialogFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fragment arguments are kept across recreation, so the ids and word are read from them each
    // time. Without arguments the fields stay 0, 0 and null.
    final Bundle args = getArguments();
    if (args != null) {
      topicId = args.getInt("topicId");
      bookId = args.getInt("bookId");
      word = args.getString("word");
    }
    // dialog style 1 with the app's dialog theme
    setStyle(1, R.style.ao);
    // Both are sized to the reason count. The map starts empty and fills only as rows are toggled.
    selectedReasons = new SparseBooleanArray(REASON_TEXT_IDS.size());
    reasonViews = new TextView[REASON_TEXT_IDS.size()];
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.br, container, false);
    initViews();
    return binding.getRoot();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (submitSubscription != null && !submitSubscription.isUnsubscribed()) {
      submitSubscription.unsubscribe();
    }

  }

  @Override
  public void onClick(View view) {
    // The tag is the row's position in REASON_TEXT_IDS. The stored value is the state before the
    // toggle inverted, so it matches the view's new selected state.
    int which = (int)view.getTag();
    selectedReasons.put(which, !view.isSelected());
    view.setSelected(!view.isSelected());
  }

  private void initViews() {
    binding.setCloseHandler(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    binding.setSubmitHandler(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });

    // valueAt(i) gives the label for position i, and the same i becomes the tag, which keeps rows,
    // tags and codes aligned.
    for (int i = 0; i < REASON_TEXT_IDS.size(); ++ i) {
      final ReportReasonBinding checkItemBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
         R.layout.de, binding.optionContainer, false);

      checkItemBinding.setLabel(getString(REASON_TEXT_IDS.valueAt(i)));
      checkItemBinding.setClickHandler(this);

      checkItemBinding.textView.setTag(i);
      reasonViews[i] = checkItemBinding.textView;
      binding.optionContainer.addView(checkItemBinding.getRoot());
    }

    binding.setWord(word);
    final ReportContentBinding otherItemBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
        R.layout.df, binding.optionContainer, false);
    contentInput = otherItemBinding.editText;
    binding.optionContainer.addView(otherItemBinding.getRoot());

    // set scroll view.
    binding.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    binding.scrollView.setFocusable(true);
    binding.scrollView.setFocusableInTouchMode(true);
    // A touch on the scroll area takes focus and hides the keyboard. Returning false lets the
    // scroll view still handle the touch, so scrolling proceeds.
    binding.scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        SystemUtils.hideKeyboard(contentInput);
        return false;
      }
    });
  }

  private void submit() {

    // Cancelling the earlier request also runs its doOnUnsubscribe, so its loading dialog closes
    // before a new one appears.
    if (submitSubscription != null && !submitSubscription.isUnsubscribed()) {
      submitSubscription.unsubscribe();
    }

    final String comment = contentInput.getText().toString();
    // Either a selected reason or non-empty text is enough. Empty text is sent as an empty comment.
    if ((selectedReasons == null || selectedReasons.indexOfValue(true) < 0) && TextUtils.isEmpty(comment)) {
      Toast.makeText(getContext(), "提交内容不能为空", Toast.LENGTH_SHORT).show();
      return;
    }

    final List<Integer> options = new ArrayList<>();
    if (selectedReasons != null && selectedReasons.size() > 0) {
      // Each key is a row position, and keyAt(key) turns it into the reason code. Example: rows 0
      // and 4 selected give options [1, 5]. A row toggled off stays in the map as false and is
      // skipped.
      for (int i = 0; i < selectedReasons.size(); ++i) {
        final int key = selectedReasons.keyAt(i);
        if (selectedReasons.get(key)) {
          options.add(REASON_TEXT_IDS.keyAt(key));
        }
      }
    }

    final DictReport report = new DictReport.DictReportBuilder()
        .setOptions(options)
        .setComment(comment)
        .build();

    final LoadingDialog loadingDialog = new LoadingDialog(getContext());
    // The dialog is not cancelable. It is dismissed in onCompleted(), onError() or on unsubscribe.
    loadingDialog.setCancelable(false);

    // The report, book, topic and word go to submitDictBug. An exception thrown there is returned
    // through Observable.error(e) instead of escaping the function.
    submitSubscription = RequestObservables.observe(new RpcCallBuilder<WordService.Client>("/rpc/resource_api")
        .setToken(TokenHelper.getToken()))
        .flatMap(new Func1<WordService.Client, rx.Observable<Void>>() {
      @Override
      public rx.Observable<Void> call(WordService.Client client) {
        try {
          // The blocking call runs inside the flatMap function. On success a single null Void is
          // emitted, which onNext ignores, and completion follows.
          client.submitDictBug(report, bookId, topicId, word);
          return rx.Observable.just((Void) null);
        } catch (Exception e) {
          return rx.Observable.error(e);
        }
      }
    }).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnUnsubscribe(new rx.functions.Action0() {
          @Override
          public void call() {
            loadingDialog.dismiss();
          }
        })
        .subscribe(new rx.Subscriber<Void>() {
      @Override
      public void onStart() {
        // onStart runs inside subscribe() on the main thread that called submit, so the loading
        // dialog is visible before the request starts.
        loadingDialog.show();
      }

      @Override
      public void onNext(Void aVoid) {
      }

      @Override
      public void onCompleted() {
        Toast.makeText(WordReportDialogFragment.this.getContext(), "提交成功", Toast.LENGTH_SHORT).show();
        loadingDialog.dismiss();
        // The toast and the loading-dialog dismiss run before dismissAllowingStateLoss(), which comes last.
        WordReportDialogFragment.this.dismissAllowingStateLoss();
      }

      @Override
      public void onError(Throwable e) {
        AppLogger.error(WORD_REPORT_TAG, "submit questionnaire failed. ", e);
        final String msg;
        // Messages from LogicException and BELogicException are shown as they are. IOException and ThriftException get
        // the network text, and anything else gets the generic text.
        if ((e instanceof LogicException) || (e instanceof BELogicException)) {
          msg = e.getMessage();
        } else if ((e instanceof IOException) || (e instanceof ThriftException)) {
          msg = "网络不佳，提交失败";
        } else {
          msg = "提交失败";
        }
        Toast.makeText(WordReportDialogFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
        // After a failure the report dialog stays open and keeps its selections and text for
        // another try.
        loadingDialog.dismiss();
      }
    });
  }
}
