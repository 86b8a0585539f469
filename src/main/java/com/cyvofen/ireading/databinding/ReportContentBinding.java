// Data binding for report_content (R.layout.df): the free-text row, bound as the questionnaire's.
package com.cyvofen.ireading.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ReportContentBinding extends QuestionnaireOtherItemBinding {
    public ReportContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
