/*
 * Shows a non-cancelable dialog with one toggleable row per questionnaire item plus a free-text
 * row, and sends the chosen question ids and the text as a dictionary survey report. newInstance
 * stores the list in the arguments, and onCreate reads it back and sizes the selection map.
 * onCreateView builds the rows, each tagged with its list index, onClick flips the selection for
 * that index, and submit turns selected indexes back into question ids before the request. The
 * request's subscription is shared by submit and onDestroy, which cancels it and also records that
 * the questionnaire has been shown.
 */
package com.cyvofen.ireading.control.append.questionnaire;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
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
import com.cyvofen.client.business.util.CollectionUtils;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.business.widget.LoadingDialog;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.append.questionnaire.QuestionnaireManager.QuestionItem;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.rpc.TokenHelper;
import com.cyvofen.ireading.databinding.QuestionnaireCheckItemBinding;
import com.cyvofen.ireading.databinding.QuestionnaireDialogBinding;
import com.cyvofen.ireading.databinding.QuestionnaireOtherItemBinding;
import com.microsoft.thrifty.ThriftException;
import java.io.IOException;

import rx.functions.Func1;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

  public static final String QUESTIONNAIRE_DIALOG_TAG = "QuestionnaireDialogFragment";
  private static final String QUESTIONNAIRE_KEY = "questionnaire";

  /**
   * The list goes under QUESTIONNAIRE_KEY, which onCreate requires to be present and non-empty.
   * setCancelable(false) means back presses and outside taps do not close the dialog, so it closes
   * through the close button or a successful submit.
   */
  public static QuestionnaireDialogFragment newInstance(ArrayList<QuestionItem> questions) {
    final QuestionnaireDialogFragment dialogFragment = new QuestionnaireDialogFragment();
    final Bundle args = new Bundle();
    args.putParcelableArrayList(QUESTIONNAIRE_KEY, questions);
    dialogFragment.setArguments(args);
    dialogFragment.setCancelable(false);
    return dialogFragment;
  }

  private ArrayList<QuestionnaireManager.QuestionItem> questions;
  private QuestionnaireDialogBinding binding;
  /**
   * Keyed by row index (the view tag), not by question id. A row toggled off stays in the map with
   * false, so readers must check the value, as submit does.
   */
  private SparseBooleanArray selectedQuestions;
  private TextView[] optionViews;
  private AppCompatEditText contentInput;
  /**
   * Held so that a second submit or onDestroy can cancel a request still in flight. It is null
   * until the first submit.
   */
  private Subscription submitSubscription;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // dialog style 1 with the app's dialog theme
    setStyle(1, R.style.ao);
    // Saved state wins over arguments. onSaveInstanceState writes the same key, so after recreation the rows keep
    // the order shown before and the tag indexes stay aligned with questions.
    Bundle bundle = null;
    if (savedInstanceState != null) {
      bundle = savedInstanceState;
    }

    if (bundle == null) {
      bundle = getArguments();
    }

    if (bundle == null) {
      throw new IllegalArgumentException("No valid questionnaire content!");
    }

    questions = bundle.getParcelableArrayList(QUESTIONNAIRE_KEY);
    if (CollectionUtils.isEmpty(questions)) {
      throw new IllegalArgumentException("You passed empty questionnaire content!");
    }
    // The size is only an initial capacity. Keys are added by onClick, so an untouched dialog has
    // no entries and submit then depends on the comment text.
    selectedQuestions = new SparseBooleanArray(questions.size());
    optionViews = new TextView[questions.size()];
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.bk, container, false);
    initViews();
    return binding.getRoot();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Without this, the saved state read in onCreate() would lack the list.
    outState.putParcelableArrayList(QUESTIONNAIRE_KEY, questions);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This is the pref flag that showIfNeeded reads. It is set on any path that reaches onDestroy(),
    // whether by submit or close.
    PrefStore.putBoolean(getContext(), "pref_popped_questionnaire", true);
    if (submitSubscription != null && !submitSubscription.isUnsubscribed()) {
      submitSubscription.unsubscribe();
    }
  }

  @Override
  public void onClick(View view) {
    // The tag is the Integer row index set in initViews. The map is written from the state before
    // the toggle, so map and view end up equal. Example: tapping an unselected row tagged 2 stores
    // 2→true and selects the view, and a second tap stores 2→false.
    int which = (int)view.getTag();
    selectedQuestions.put(which, !view.isSelected());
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

    // Rows are added in list order, so the shown order and the tag indexes both follow the
    // shuffled list the manager passed in.
    for (int i = 0; i < questions.size(); ++ i) {
      final QuestionItem question = questions.get(i);
      QuestionnaireCheckItemBinding checkItemBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
          R.layout.cr, binding.optionContainer, false);
      checkItemBinding.setLabel(question.title);
      checkItemBinding.setClickHandler(this);
      checkItemBinding.textView.setTag(i);
      optionViews[i] = checkItemBinding.textView;
      binding.optionContainer.addView(checkItemBinding.getRoot());
    }

    final QuestionnaireOtherItemBinding otherItemBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
        R.layout.cs, binding.optionContainer, false);
    contentInput = otherItemBinding.editText;
    binding.optionContainer.addView(otherItemBinding.getRoot());

    // set scroll view.
    binding.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    binding.scrollView.setFocusable(true);
    binding.scrollView.setFocusableInTouchMode(true);
    // Any touch on the scroll area moves focus to the scroll view and hides the keyboard.
    // Returning false lets the scroll view still handle the event, so scrolling keeps working.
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
    // Cancelling the earlier request also runs its doOnUnsubscribe, which dismisses that request's
    // loading dialog before a new one is shown.
    if (submitSubscription != null && !submitSubscription.isUnsubscribed()) {
      submitSubscription.unsubscribe();
    }

    final String comment = contentInput.getText().toString();
    // Either a selected question or non-empty text is enough to submit.
    if ((selectedQuestions == null || selectedQuestions.indexOfValue(true) < 0) && TextUtils.isEmpty(comment)) {
      Toast.makeText(getContext(), "提交内容不能为空", Toast.LENGTH_SHORT).show();
      return;
    }

    final List<Integer> options = new ArrayList<>();
    if (selectedQuestions != null && selectedQuestions.size() > 0) {
      // Walks the map by position and turns each key whose value is true (a row index) into that
      // row's question id. Example: rows 0 and 3 toggled on and row 1 toggled on then off leave
      // 0→true, 1→false, 3→true, so options gets the ids of questions 0 and 3.
      for (int i = 0; i < selectedQuestions.size(); ++i) {
        final int key = selectedQuestions.keyAt(i);
        if (selectedQuestions.get(key)) {
          options.add(questions.get(key).questionId);
        }
      }
    }

    // A text-only submit sends an empty options list, and a selection-only submit sends an empty
    // comment string.
    final DictReport report = new DictReport.DictReportBuilder()
        .setOptions(options)
        .setComment(comment)
        .build();

    final LoadingDialog loadingDialog = new LoadingDialog(getContext());
    // The dialog is not cancelable. It closes in onCompleted(), onError() or when the request is unsubscribed.
    loadingDialog.setCancelable(false);

    // Only the report goes to submitDictSurvey. An exception is returned through Observable.error(e) rather
    // than thrown.
    submitSubscription = RequestObservables.observe(new RpcCallBuilder<WordService.Client>("/rpc/resource_api")
        .setToken(TokenHelper.getToken()))
        .flatMap(new Func1<WordService.Client, rx.Observable<Void>>() {
          @Override
          public rx.Observable<Void> call(WordService.Client client) {
            try {
              client.submitDictSurvey(report);
              // The blocking call runs inside the flatMap function. On success a single null Void
              // is emitted, which onNext ignores, and completion follows.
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
          // In RxJava 1, onStart runs inside subscribe() on the thread that called submit, the
          // main thread for a click. The loading dialog is therefore shown before any result
          // arrives.
          loadingDialog.show();
        }

        @Override
        public void onNext(Void aVoid) {
        }

        @Override
        public void onCompleted() {
          Toast.makeText(QuestionnaireDialogFragment.this.getContext(), "提交成功", Toast.LENGTH_SHORT).show();
          loadingDialog.dismiss();
          // dismissAllowingStateLoss closes the dialog even if the result arrives after the host
          // saved its state. Removing the fragment leads to onDestroy, which sets the shown flag.
          QuestionnaireDialogFragment.this.dismissAllowingStateLoss();
        }

        @Override
        public void onError(Throwable e) {
          AppLogger.error(QUESTIONNAIRE_DIALOG_TAG, "submit questionnaire failed. ", e);
          final String msg;
          // Logic exceptions show their own message. IOException and ThriftException show the network text, and others
          // show the generic text.
          if ((e instanceof LogicException) || (e instanceof BELogicException)) {
            msg = e.getMessage();
          } else if ((e instanceof IOException) || (e instanceof ThriftException)) {
            msg = "网络不佳，提交失败";
          } else {
            msg = "提交失败";
          }
          Toast.makeText(QuestionnaireDialogFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
          // After a failure the dialog stays open with its selections and text in place, so the
          // user can submit again or close it.
          loadingDialog.dismiss();
        }
      });
  }
}
