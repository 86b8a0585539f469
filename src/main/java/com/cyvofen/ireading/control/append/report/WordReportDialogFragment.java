package com.cyvofen.ireading.control.append.report;

import android.databinding.k;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v7.widget.AppCompatEditText;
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
import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.business.widget.LoadingDialog;
import com.cyvofen.client.framework.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.rpc.TokenHelper;
import com.cyvofen.ireading.databinding.ReportContentBinding;
import com.cyvofen.ireading.databinding.ReportReasonBinding;
import com.cyvofen.ireading.databinding.WordReportDialogBinding;
import com.h.a.g_2;
import com.h.a.i_2;

import i.d.p;
import i.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for reporting a problem with one word. topicId, bookId and word are sent together with
 * the chosen reasons and the free text.
 */
public class WordReportDialogFragment extends android.support.v4.app.n implements View.OnClickListener {
  /**
   * Maps each reason key to its label string. Row i on screen shows the entry at index i, and
   * submit maps index i back to its key, so keys 1 to 5 are what the server receives.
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
  private o submitSubscription;


  /**
   * The values go straight into fields rather than the argument Bundle. A null word is logged and
   * bound as it is.
   */
  public static WordReportDialogFragment newInstance(int topicId, int bookId, String word) {
    AppLogger.info(WORD_REPORT_TAG,
        " (topicId, bookId, word) (%d, %d, %s)",
        topicId, bookId, word);

    final WordReportDialogFragment dialogFragment = new WordReportDialogFragment();
    dialogFragment.topicId = topicId;
    dialogFragment.word = word;
    dialogFragment.bookId = bookId;

    dialogFragment.b(false);
    return dialogFragment;
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    // dialog style 1 with the app's dialog theme
    a(1, R.style.ao);
    // Both are sized by the reason count. reasonViews[i] is the view tagged i in initViews.
    selectedReasons = new SparseBooleanArray(REASON_TEXT_IDS.size());
    reasonViews = new TextView[REASON_TEXT_IDS.size()];
  }

  @Override
  public View a(LayoutInflater inflater, @ae ViewGroup container,
                @ae Bundle savedInstanceState) {
    binding = k.a(inflater, R.layout.br, container, false);
    initViews();
    return binding.i();
  }

  @Override
  public void e(Bundle outState) {
    super.e(outState);
  }

  @Override
  public void k() {
    super.k();
    // This is the same pref flag that QuestionnaireManager.showIfNeeded reads, so reaching k()
    // here also stops the questionnaire from being shown.
    PrefStore.putBoolean(s(), "pref_popped_questionnaire", true);

    if (submitSubscription != null && !submitSubscription.b()) {
      submitSubscription.g_();
    }

  }

  @Override
  public void onClick(View view) {
    // The tag is the row index (0 to 4), not the reason key. The map stores the new state before
    // the view flips, so a second tap stores false rather than removing the entry.
    int which = (int)view.getTag();
    selectedReasons.put(which, !view.isSelected());
    view.setSelected(!view.isSelected());
  }

  private void initViews() {
    binding.setCloseHandler(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        b();
      }
    });

    binding.setSubmitHandler(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });

    // One row is added per reason, in index order. Tag i ties each view back to index i.
    for (int i = 0; i < REASON_TEXT_IDS.size(); ++ i) {
      final ReportReasonBinding checkItemBinding = k.a(LayoutInflater.from(s()),
         R.layout.de, binding.optionContainer, false);

      checkItemBinding.setLabel(b(REASON_TEXT_IDS.valueAt(i)));
      checkItemBinding.setClickHandler(this);

      checkItemBinding.textView.setTag(i);
      reasonViews[i] = checkItemBinding.textView;
      binding.optionContainer.addView(checkItemBinding.i());
    }

    binding.setWord(word);
    // The free-text row is added after the reason rows, so it is always last in optionContainer.
    final ReportContentBinding otherItemBinding = k.a(LayoutInflater.from(s()),
        R.layout.df, binding.optionContainer, false);
    contentInput = otherItemBinding.editText;
    binding.optionContainer.addView(otherItemBinding.i());

    // set scroll view.
    binding.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    binding.scrollView.setFocusable(true);
    binding.scrollView.setFocusableInTouchMode(true);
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

    // This runs before validation, so an earlier request is dealt with even when the new input is
    // then rejected.
    if (submitSubscription != null && !submitSubscription.b()) {
      submitSubscription.g_();
    }

    final String comment = contentInput.getText().toString();
    // Either a reason entry or non-empty text is enough. Empty text is sent as an empty comment.
    if ((selectedReasons == null || selectedReasons.size() <= 0) && TextUtils.isEmpty(comment)) {
      Toast.makeText(s(), "提交内容不能为空", Toast.LENGTH_SHORT).show();
      return;
    }

    final List<Integer> options = new ArrayList<>();
    if (selectedReasons != null && selectedReasons.size() > 0) {
      // Entries stored as false are skipped. For example, selecting rows 0 and 3 gives keys 0 and
      // 3, and keyAt turns them into options [1, 4], in ascending order.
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

    final LoadingDialog loadingDialog = new LoadingDialog(s());
    // The dialog is not cancelable. It is dismissed only in t_() or a().
    loadingDialog.setCancelable(false);

    // The report, book, topic and word go to submitDictBug. An exception thrown there is returned
    // through i.g_2.b(e) instead of escaping the function.
    submitSubscription = RequestObservables.observe(new RpcCallBuilder("/rpc/resource_api")
        .setToken(TokenHelper.getToken()))
        .n(new p<WordService.Client, i.g_2<Void>>() {
      @Override
      public i.g_2<Void> a(WordService.Client client) {
        try {
          client.submitDictBug(report, bookId, topicId, word);
          return i.g_2.b((Void) null);
        } catch (Exception e) {
          return i.g_2.b(e);
        }
      }
    }).d(i.i.c_2.e())
        .a(i.a.b.a_2.a())
        .b(new i.n<Void>() {
      @Override
      public void h_() {
        loadingDialog.show();
      }

      @Override
      public void a_(Void aVoid) {
      }

      @Override
      public void t_() {
        Toast.makeText(WordReportDialogFragment.this.s(), "提交成功", Toast.LENGTH_SHORT).show();
        loadingDialog.dismiss();
        // The toast and the loading-dialog dismiss run before c(), which comes last.
        WordReportDialogFragment.this.c();
      }

      @Override
      public void a(Throwable e) {
        AppLogger.error(WORD_REPORT_TAG, "submit questionnaire failed. ", e);
        final String msg;
        // Messages from LogicException and BELogicException are shown as they are. i_2 and g_2 get
        // the network text, and anything else gets the generic text.
        if ((e instanceof LogicException) || (e instanceof BELogicException)) {
          msg = e.getMessage();
        } else if ((e instanceof i_2) || (e instanceof g_2)) {
          msg = "网络不佳，提交失败";
        } else {
          msg = "提交失败";
        }
        Toast.makeText(WordReportDialogFragment.this.s(), msg, Toast.LENGTH_SHORT).show();
        loadingDialog.dismiss();
      }
    });
  }
}
