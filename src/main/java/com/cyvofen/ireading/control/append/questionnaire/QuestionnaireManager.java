/*
 * Loads questionnaire items from a JSON asset off the main thread, shuffles them and shows them in
 * a QuestionnaireDialogFragment, unless a preference flag says the questionnaire was already
 * shown. showIfNeeded checks the flag and loadAndShow runs the load while holding its
 * subscription. cancel stops a pending load so that no dialog is delivered afterwards.
 * QuestionItem is the item type mapped by Gson from the asset and passed to the dialog as a
 * Parcelable.
 */
package com.cyvofen.ireading.control.append.questionnaire;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.util.AssetJsonUtils;
import com.cyvofen.client.core.log.AppLogger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class QuestionnaireManager {

  private static final String TAG = "QuestionnaireManager";
  private static final String QUESTIONNAIRE_FILE = "questionnaire.json";
  private Subscription subscription;

  /**
   * Only the dialog's onDestroy writes this flag, so a failed load or a cancel leaves it unset and
   * a later call tries again.
   */
  public void showIfNeeded(androidx.fragment.app.FragmentActivity activity) {
    // show questionnaire only once.
    if (PrefStore.getBoolean(activity, "pref_popped_questionnaire", false)) {
      return;
    }

    loadAndShow(activity);
  }

  private void loadAndShow(final androidx.fragment.app.FragmentActivity activity) {
    // Only one load runs at a time. A new one starts when no subscription is held or isUnsubscribed() on the
    // old one is true.
    if (subscription == null || subscription.isUnsubscribed()) {
      subscription = Observable.fromCallable(new Callable() {
        @Override
        public Object call() throws Exception {
          return loadQuestions();
        }

        // Gson reads the asset into a List of QuestionItem through the TypeToken for the generic
        // type. Any exception here reaches onError, where it is only logged.
        public List<QuestionnaireManager.QuestionItem> loadQuestions() throws Exception {
          return AssetJsonUtils.readJsonAsset(activity.getAssets(),
                  QUESTIONNAIRE_FILE,
                  new com.google.gson.reflect.TypeToken<List<QuestionItem>>(){}.getType()
          );
        }
      }).subscribeOn(rx.schedulers.Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new Subscriber() {
        @Override
        public void onNext(Object o) {
          // The raw Subscriber receives Object, so the value is cast back to the list type that
          // loadQuestions returns.
          showQuestionnaire((List<QuestionItem>) o);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          AppLogger.error(TAG, "getQuestionnaire failed. ", e);
        }

        public void showQuestionnaire(List<QuestionItem> questions) {
          if (questions == null) {
            AppLogger.error(TAG, "getQuestionnaire failed, empty questions.");
            return;
          }

          final ArrayList<QuestionItem> adjustedQuestions;
          // An ArrayList is shuffled in place and passed on as it is. Any other List is copied,
          // because newInstance takes an ArrayList for putParcelableArrayList.
          if (questions instanceof ArrayList) {
            adjustedQuestions = (ArrayList<QuestionItem>) questions;
          } else {
            adjustedQuestions = new ArrayList(questions);
          }
          // Each display gets a random order, and the dialog's row indexes follow this order.
          Collections.shuffle(adjustedQuestions);

          QuestionnaireDialogFragment
              .newInstance(adjustedQuestions)
              .show(activity.getSupportFragmentManager(), QuestionnaireDialogFragment.QUESTIONNAIRE_DIALOG_TAG);
        }
      });
    }
  }

  public void cancel() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  public static class QuestionItem implements Parcelable {
    /**
     * createFromParcel and newArray are the Parcelable entry points. They delegate to
     * readFromParcel and createArray.
     */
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
    /**
     * Gson fills questionId from the JSON key id and title from name. questionId is the value the
     * dialog sends for a selected row.
     */
    @com.google.gson.annotations.SerializedName("id")
    public int questionId;
    @com.google.gson.annotations.SerializedName("name")
    public String title;

    public QuestionItem() {
    }

    @Override
    public String toString() {
      return AssetJsonUtils.toJson(this, new com.google.gson.reflect.TypeToken<QuestionItem>(){}.getType());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The int is written before the string, and the Parcel constructor reads them in the same
     * order. Changing one without the other would misalign the values.
     */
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
