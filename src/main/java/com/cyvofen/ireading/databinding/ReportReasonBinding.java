// Data binding for report_reason (R.layout.de): a reason row, bound as the questionnaire's check row.
package com.cyvofen.ireading.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ReportReasonBinding extends QuestionnaireCheckItemBinding {
    public ReportReasonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
