package com.cyvofen.ireading.control.append.questionnaire;

import android.databinding.k;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v7.widget.AppCompatEditText;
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
import com.cyvofen.client.framework.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.append.questionnaire.QuestionnaireManager.QuestionItem;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.rpc.TokenHelper;
import com.cyvofen.ireading.databinding.QuestionnaireCheckItemBinding;
import com.cyvofen.ireading.databinding.QuestionnaireDialogBinding;
import com.cyvofen.ireading.databinding.QuestionnaireOtherItemBinding;
import com.h.a.g_2;
import com.h.a.i_2;

import i.d.p;
import i.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the questions as toggle rows plus a free-text row, and submits the chosen question ids
 * with the text as a survey.
 */
public class QuestionnaireDialogFragment extends android.support.v4.app.n implements View.OnClickListener {

  public static final String QUESTIONNAIRE_DIALOG_TAG = "QuestionnaireDialogFragment";
  private static final String QUESTIONNAIRE_KEY = "questionnaire";

  public static QuestionnaireDialogFragment newInstance(ArrayList<QuestionItem> questions) {
    final QuestionnaireDialogFragment dialogFragment = new QuestionnaireDialogFragment();
    final Bundle args = new Bundle();
    args.putParcelableArrayList(QUESTIONNAIRE_KEY, questions);
    dialogFragment.g(args);
    dialogFragment.b(false);
    return dialogFragment;
  }

  private ArrayList<QuestionnaireManager.QuestionItem> questions;
  private QuestionnaireDialogBinding binding;
  private SparseBooleanArray selectedQuestions;
  private TextView[] optionViews;
  private AppCompatEditText contentInput;
  private o submitSubscription;

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    // dialog style 1 with the app's dialog theme
    a(1, R.style.ao);
    // Saved state wins over arguments. e() writes the same key, so after recreation the rows keep
    // the order shown before and the tag indexes stay aligned with questions.
    Bundle bundle = null;
    if (savedInstanceState != null) {
      bundle = savedInstanceState;
    }

    if (bundle == null) {
      bundle = o();
    }

    // Throws when there is neither saved state nor arguments. newInstance always sets arguments.
    if (bundle == null) {
      throw new IllegalArgumentException("No valid questionnaire content!");
    }

    questions = bundle.getParcelableArrayList(QUESTIONNAIRE_KEY);
    // A missing or empty list also throws, so later code can rely on at least one question.
    if (CollectionUtils.isEmpty(questions)) {
      throw new IllegalArgumentException("You passed empty questionnaire content!");
    }
    // Sized by the question count. optionViews[i] and tag i both refer to questions.get(i).
    selectedQuestions = new SparseBooleanArray(questions.size());
    optionViews = new TextView[questions.size()];
  }

  @Override
  public View a(LayoutInflater inflater, @ae ViewGroup container,
      @ae Bundle savedInstanceState) {
    binding = k.a(inflater, R.layout.bk, container, false);
    initViews();
    return binding.i();
  }

  @Override
  public void e(Bundle outState) {
    super.e(outState);
    // Without this, the saved state read in b() would lack the list.
    outState.putParcelableArrayList(QUESTIONNAIRE_KEY, questions);
  }

  @Override
  public void k() {
    super.k();
    // This is the pref flag that showIfNeeded reads. It is set on any path that reaches k(),
    // whether by submit or close.
    PrefStore.putBoolean(s(), "pref_popped_questionnaire", true);
    if (submitSubscription != null && !submitSubscription.b()) {
      submitSubscription.g_();
    }
  }

  @Override
  public void onClick(View view) {
    // The tag is an index into questions, not a questionId. The map stores the new state before
    // the view flips, so untoggling leaves a false entry.
    int which = (int)view.getTag();
    selectedQuestions.put(which, !view.isSelected());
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

    // Rows follow the list order, which QuestionnaireManager has shuffled.
    for (int i = 0; i < questions.size(); ++ i) {
      final QuestionItem question = questions.get(i);
      QuestionnaireCheckItemBinding checkItemBinding = k.a(LayoutInflater.from(s()),
          R.layout.cr, binding.optionContainer, false);
      checkItemBinding.setLabel(question.title);
      checkItemBinding.setClickHandler(this);
      checkItemBinding.textView.setTag(i);
      optionViews[i] = checkItemBinding.textView;
      binding.optionContainer.addView(checkItemBinding.i());
    }

    // The free-text row is added last, after all question rows.
    final QuestionnaireOtherItemBinding otherItemBinding = k.a(LayoutInflater.from(s()),
        R.layout.cs, binding.optionContainer, false);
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
    // This runs before validation, so an earlier request is dealt with even when this submit is
    // rejected.
    if (submitSubscription != null && !submitSubscription.b()) {
      submitSubscription.g_();
    }

    final String comment = contentInput.getText().toString();
    // Either a question entry or non-empty text is enough to submit.
    if ((selectedQuestions == null || selectedQuestions.size() <= 0) && TextUtils.isEmpty(comment)) {
      Toast.makeText(s(), "提交内容不能为空", Toast.LENGTH_SHORT).show();
      return;
    }

    final List<Integer> options = new ArrayList<>();
    if (selectedQuestions != null && selectedQuestions.size() > 0) {
      // Keys are list indexes, translated to questionId here. For example, with questions [id 7,
      // id 3] and row 1 selected, options is [3].
      for (int i = 0; i < selectedQuestions.size(); ++i) {
        final int key = selectedQuestions.keyAt(i);
        if (selectedQuestions.get(key)) {
          options.add(questions.get(key).questionId);
        }
      }
    }

    final DictReport report = new DictReport.DictReportBuilder()
        .setOptions(options)
        .setComment(comment)
        .build();

    final LoadingDialog loadingDialog = new LoadingDialog(s());
    // The dialog is not cancelable. It closes only in t_() or a().
    loadingDialog.setCancelable(false);

    // Only the report goes to submitDictSurvey. An exception is returned through i.g_2.b(e) rather
    // than thrown.
    submitSubscription = RequestObservables.observe(new RpcCallBuilder("/rpc/resource_api")
        .setToken(TokenHelper.getToken()))
        .n(new p<WordService.Client, i.g_2<Void>>() {
          @Override
          public i.g_2<Void> a(WordService.Client client) {
            try {
              client.submitDictSurvey(report);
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
          Toast.makeText(QuestionnaireDialogFragment.this.s(), "提交成功", Toast.LENGTH_SHORT).show();
          loadingDialog.dismiss();
          QuestionnaireDialogFragment.this.c();
        }

        @Override
        public void a(Throwable e) {
          AppLogger.error(QUESTIONNAIRE_DIALOG_TAG, "submit questionnaire failed. ", e);
          final String msg;
          // Logic exceptions show their own message. i_2 and g_2 show the network text, and others
          // show the generic text.
          if ((e instanceof LogicException) || (e instanceof BELogicException)) {
            msg = e.getMessage();
          } else if ((e instanceof i_2) || (e instanceof g_2)) {
            msg = "网络不佳，提交失败";
          } else {
            msg = "提交失败";
          }
          Toast.makeText(QuestionnaireDialogFragment.this.s(), msg, Toast.LENGTH_SHORT).show();
          loadingDialog.dismiss();
        }
      });
  }
}
