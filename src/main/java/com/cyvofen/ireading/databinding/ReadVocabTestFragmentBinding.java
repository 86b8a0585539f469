/*
 * Shows three String variables in titleLabel, primaryLabel and secondaryLabel of the
 * fragment_read_vocab_test layout and sends two clicks to a presenter. Each setter stores its
 * value, ORs its bit into mDirtyFlags under the object lock and schedules a rebind.
 * executeBindings() takes and clears that word and rewrites only the labels whose masks it
 * overlaps. Clicks read the presenter field when they happen, so they need no rebind. Instances
 * come from inflate() or bind(), which reject a root without the expected tag.
 */
package com.cyvofen.ireading.databinding;

import android.view.View;

import com.cyvofen.ireading.R;

/**
 * Binds the vocab-test layout: three text variables, a presenter and two clicks. Dirty bits: 0x1
 * presenter, 0x2 title, 0x4 primaryText, 0x8 secondaryText, and 0x10, which only invalidateAll() sets.
 */
public class ReadVocabTestFragmentBinding extends androidx.databinding.ViewDataBinding implements androidx.databinding.generated.callback.OnClickListener.Listener {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 (progressBar) and 6 (statsView) are found through these ids. executeBindings() never touches them,
     * so callers must drive them directly.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.i7, 5);
        sViewsWithIds.put(R.id.i8, 6);
    }
    // views
    public final android.widget.TextView primaryLabel;
    public final android.widget.Button nextButton;
    private final android.widget.LinearLayout rootLayout;
    public final com.cyvofen.ireading.view.stats.StatsView statsView;
    public final android.widget.TextView secondaryLabel;
    public final android.widget.TextView titleLabel;
    public final android.widget.ProgressBar progressBar;
    // variables
    private com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks presenter;
    private String title;
    private String primaryText;
    private String secondaryText;
    // listeners
    private final android.view.View.OnClickListener primaryClickListener;
    private final android.view.View.OnClickListener secondaryClickListener;
    /**
     * Holds every bit until invalidateAll() in the constructor replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each view cast below throws ClassCastException if its slot holds a different type than the
     * field expects.
     */
    public ReadVocabTestFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 7 covers slots 0–6. Only the slots that have a setTag(null) below are the root
        // or views that executeBindings() writes to.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.primaryLabel = (android.widget.TextView) bindings[3];
        this.primaryLabel.setTag(null);
        this.nextButton = (android.widget.Button) bindings[4];
        this.nextButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statsView = (com.cyvofen.ireading.view.stats.StatsView) bindings[6];
        this.secondaryLabel = (android.widget.TextView) bindings[2];
        this.secondaryLabel.setTag(null);
        this.titleLabel = (android.widget.TextView) bindings[1];
        this.titleLabel.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[5];
        setRootTag(root);
        // listeners
        primaryClickListener = new androidx.databinding.generated.callback.OnClickListener(this, 1);
        secondaryClickListener = new androidx.databinding.generated.callback.OnClickListener(this, 2);
        // Runs last, after the listeners exist, because the 0x10 it sets is the only bit that
        // attaches them.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x10 alone, which every mask in executeBindings() includes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }


    /**
     * Maps ids 6, 22 and 20 to the three texts and id 15 to the presenter, and returns false with
     * no change for any other id. A value of the wrong type throws ClassCastException from the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 6 :
                setPrimaryText((String) variable);
                break;
            case 15 :
                setPresenter((com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks) variable);
                break;
            case 22 :
                setTitle((String) variable);
                break;
            case 20 :
                setSecondaryText((String) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 is in none of the masks in executeBindings(), so a new presenter redraws nothing. It
     * is picked up by the next click.
     */
    public void setPresenter(com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks getPresenter() {
        return presenter;
    }
    /**
     * Works like the other text setters: it stores the value outside the lock and ORs its bit
     * inside it, so racing setters keep each other's bits. It then notifies with id 22, the id
     * setVariable routes on, and schedules a rebind.
     */
    public void setTitle(String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public String getTitle() {
        return title;
    }
    public void setPrimaryText(String PrimaryText) {
        this.primaryText = PrimaryText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public String getPrimaryText() {
        return primaryText;
    }
    public void setSecondaryText(String SecondaryText) {
        this.secondaryText = SecondaryText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public String getSecondaryText() {
        return secondaryText;
    }
    /**
     * Returns false because the 0 passed to super registers no observable fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int branchIndex) {
        return false;
    }

    /**
     * No value is derived here: each text goes to its label as stored. Each label is guarded by
     * its own bit plus 0x10, so the blocks are independent of one another and of their order.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the setters' lock means that a setter running after this block
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks presenter = this.presenter;
        java.lang.String title = this.title;
        java.lang.String primaryText = this.primaryText;
        java.lang.String secondaryText = this.secondaryText;

        // 0x14 means primaryText or the invalidateAll() bit. For example, setTitle alone gives 0x2, which
        // matches only 0x12, so only titleLabel is rewritten.
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryLabel, primaryText);
        }
        // Only a full pass sets the listeners, so a text change never touches them.
        if ((dirtyFlags & 0x10L) != 0) {

            this.primaryLabel.setOnClickListener(primaryClickListener);
            // secondaryClickListener is attached to nextButton and ends in openHelp.
            // secondaryLabel gets no listener.
            this.nextButton.setOnClickListener(secondaryClickListener);
        }
        // 0x18 means secondaryText or a full pass. After setSecondaryText alone the word is 0x8,
        // so only secondaryLabel is rewritten.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryLabel, secondaryText);
        }
        // 0x12 means title or the invalidateAll() bit.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, title);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // An id with no matching case does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks presenter = this.presenter;



                // A null presenter makes the click a no-op, and both cases repeat this check.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onRetry();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                com.cyvofen.ireading.control.activity.test.VocabTestFragment.VocabTestCallbacks presenter = this.presenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.openHelp();
                }
                break;
            }
        }
    }
    public static ReadVocabTestFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil.getDefaultComponent() as the binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ReadVocabTestFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate layout bl under root and build the binding.
        return (ReadVocabTestFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.bl, root, attachToRoot, bindingComponent);
    }
    public static ReadVocabTestFragmentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ReadVocabTestFragmentBinding inflate(android.view.LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates bl with no parent and without attaching, then goes through the tag check in
        // bind().
        return bind(inflater.inflate(R.layout.bl, null, false), bindingComponent);
    }
    public static ReadVocabTestFragmentBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ReadVocabTestFragmentBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, including no tag, throws a RuntimeException that names the tag it found.
        if (!"layout/fragment_read_vocab_test_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ReadVocabTestFragmentBinding(bindingComponent, view);
    }
}
