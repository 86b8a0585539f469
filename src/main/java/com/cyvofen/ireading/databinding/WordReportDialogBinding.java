// Data binding for word_report_dialog (R.layout.br, shared with the albums page): shows the
// report's views, hides the albums' ones, and binds the word on top of the questionnaire's members.
package com.cyvofen.ireading.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.cyvofen.ireading.R;

public class WordReportDialogBinding extends QuestionnaireDialogBinding {
    private final TextView wordView;

    public WordReportDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        wordView = root.findViewById(R.id.word);
        root.findViewById(R.id.word_report).setVisibility(View.VISIBLE);
        root.findViewById(R.id.level_flow).setVisibility(View.GONE);
        root.findViewById(R.id.albums).setVisibility(View.GONE);
    }

    public void setWord(String word) {
        wordView.setText(word);
    }
}
