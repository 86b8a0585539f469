package com.cyvofen.ireading.control.append.questionnaire;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.util.AssetJsonUtils;
import com.cyvofen.client.framework.log.AppLogger;

import i.g_2;
import i.n;
import i.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads questionnaire questions from an asset and shows them in shuffled order, at most once per
 * pref flag.
 */
public final class QuestionnaireManager {

  private static final String TAG = "QuestionnaireManager";
  private static final String QUESTIONNAIRE_FILE = "questionnaire.json";
  private o subscription;

  public void showIfNeeded(android.support.v4.app.o activity) {
    // show questionnaire only once.
    if (PrefStore.getBoolean(activity, "pref_popped_questionnaire", false)) {
      return;
    }

    loadAndShow(activity);
  }

  private void loadAndShow(final android.support.v4.app.o activity) {
    // Only one load runs at a time. A new one starts when no subscription is held or b() on the
    // old one is true.
    if (subscription == null || subscription.b()) {
      subscription = g_2.a(new Callable() {
        @Override
        public Object call() throws Exception {
          return loadQuestions();
        }

        public List<QuestionnaireManager.QuestionItem> loadQuestions() throws Exception {
          return AssetJsonUtils.readJsonAsset(activity.getAssets(),
                  QUESTIONNAIRE_FILE,
                  new com.a.a.c.a_2<List<QuestionItem>>(){}.b()
          );
        }
      }).d(i.i.c_2.e())
              .a(i.a.b.a_2.a())
              .b(new n() {
        @Override
        public void a_(Object o) {
          showQuestionnaire((List<QuestionItem>) o);
        }

        @Override
        public void t_() {
        }

        @Override
        public void a(Throwable e) {
          AppLogger.error(TAG, "getQuestionnaire failed. ", e);
        }

        public void showQuestionnaire(List<QuestionItem> questions) {
          // When the asset yields null, nothing is shown and the flag stays unset.
          if (questions == null) {
            AppLogger.error(TAG, "getQuestionnaire failed, empty questions.");
            return;
          }

          final ArrayList<QuestionItem> adjustedQuestions;
          // The shuffle works in place, so a returned ArrayList is reordered directly and any
          // other list is copied first. newInstance needs an ArrayList for the Bundle.
          if (questions instanceof ArrayList) {
            adjustedQuestions = (ArrayList<QuestionItem>) questions;
          } else {
            adjustedQuestions = new ArrayList(questions);
          }
          Collections.shuffle(adjustedQuestions);

          QuestionnaireDialogFragment
              .newInstance(adjustedQuestions)
              .a(activity.j(), QuestionnaireDialogFragment.QUESTIONNAIRE_DIALOG_TAG);
        }
      });
    }
  }

  public void cancel() {
    if (subscription != null && !subscription.b()) {
      subscription.g_();
    }
  }

  /**
   * Parcelable so the list can go into the dialog's Bundle. The field order in writeToParcel must
   * match the Parcel constructor. The JSON keys are "id" and "name".
   */
  public static class QuestionItem implements Parcelable {
    public static final Parcelable.Creator<QuestionItem> CREATOR = new Parcelable.Creator<QuestionItem>() {
      public QuestionItem readFromParcel(Parcel source) {
        return new QuestionItem(source);
      }

      public QuestionItem[] createArray(int size) {
        return new QuestionItem[size];
      }

      public QuestionItem createFromParcel(Parcel source) {
        return this.readFromParcel(source);
      }

      public QuestionItem[] newArray(int size) {
        return this.createArray(size);
      }
    };
    @com.a.a.a.c_2(a = "id")
    public int questionId;
    @com.a.a.a.c_2(a = "name")
    public String title;

    public QuestionItem() {
    }

    @Override
    public String toString() {
      return AssetJsonUtils.toJson(this, new com.a.a.c.a_2<QuestionItem>(){}.b());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(questionId);
      dest.writeString(title);
    }

    protected QuestionItem(Parcel source) {
      questionId = source.readInt();
      title = source.readString();
    }
  }
}
