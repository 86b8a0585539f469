// Data binding for questionnaire_dialog (R.layout.bk): the close and submit handlers go on their
// buttons; the question rows go into optionContainer inside scrollView.
package com.cyvofen.ireading.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.R;

/**
 * Finds its views by id once, in the constructor, instead of through mapBindings. It binds no
 * variables, so the invalidate, pending and execute overrides do nothing.
 */
public class QuestionnaireDialogBinding extends ViewDataBinding {
    public final ScrollView scrollView;
    public final LinearLayout optionContainer;
    private final View closeButton;
    private final View submitButton;

    public QuestionnaireDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when the inflated layout lacks that id. The handler setters
        // then dereference that null.
        scrollView = root.findViewById(R.id.scroll_view);
        optionContainer = root.findViewById(R.id.option_container);
        closeButton = root.findViewById(R.id.close);
        submitButton = root.findViewById(R.id.submit);
        setRootTag(root);
    }

    /**
     * Sets the listener on the view immediately, with no dirty flag or rebind pass. Passing null
     * removes the listener.
     */
    public void setCloseHandler(View.OnClickListener closeHandler) {
        closeButton.setOnClickListener(closeHandler);
    }

    public void setSubmitHandler(View.OnClickListener submitHandler) {
        submitButton.setOnClickListener(submitHandler);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * No variable ids exist, so this always reports that the variable was not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
