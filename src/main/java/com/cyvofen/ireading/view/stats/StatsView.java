/*
 * Builds a chart from an inflated curve plus, for each of count points, an axis label, a clickable
 * dot, a bar and a hidden value card, all created once in init. setup fills the axis labels;
 * startDrawCurve then validates the data, places each dot, bar and card from the curve's laid-out
 * size, and schedules animateDots. animateDots plays the curve, pulses the dots one after another,
 * and finally selects the last point. Selecting a point, whether through that sequence or a dot
 * click, expands its dot, raises its bar and fades in its card while the other points are
 * collapsed. reset returns every part to its hidden state and drops pending delayed steps.
 */
package com.cyvofen.ireading.view.stats;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.SystemClock;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.client.business.util.CollectionUtils;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.AppResources;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.databinding.StatsLayoutBinding;

import java.util.List;

/**
 * Curve chart with, for each point, a dot on the curve, a bar below the dot and a card
 * showing the point's value; the x-axis labels are laid out below the curve.
 */
public class StatsView extends FrameLayout {
    /**
     * Binding for the inflated layout; its curveView supplies every coordinate and labelContainer
     * holds the axis labels.
     */
    private StatsLayoutBinding binding;

    private TextView[] labels;
    private PulseDotView[] dots;
    private BarView[] bars;
    private TextView[] valueLabels;
    private CardView[] tooltips;

    /**
     * Number of slots from the style attributes; every per-point array has this length.
     */
    private int count;

    /**
     * Number of points passed to the last startDrawCurve, which can be fewer than count; the click
     * handler only touches these slots.
     */
    private int dataSize;

    private int accentColor;

    private float tooltipHeight;

    private float barWidth;

    private float dotRadius;

    /**
     * Carries the delayed animation steps so onDetachedFromWindow and reset can cancel them
     * together.
     */
    private Handler handler = new Handler();

    public StatsView(Context context) {
        super(context);
        init(context, null, R.style.StatsView);
    }

    public StatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.style.StatsView);
    }

    public StatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, R.style.StatsView);
    }

    /**
     * Time of the last accepted dot click, used to ignore clicks that come too quickly.
     */
    private long lastClickTime = 0L;

    private void init(final Context context, AttributeSet attrs, int defStyleRes) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                AppResources.styleable.StatsView, 0, defStyleRes);
        // Attributes are read by their index in the styleable; the dimensions fall back to
        // resource values.
        count = a.getInt(0, 7);
        accentColor = a.getColor(1, 0);
        int valueTextColor = a.getColor(2, 0);
        float valueTextSize = a.getDimension(3, getResources().getDimension(R.dimen.stats_value_text_size));
        tooltipHeight = a.getDimension(4, getResources().getDimension(R.dimen.stats_tooltip_height));
        float curveWidth = a.getDimension(5, getResources().getDimension(R.dimen.stats_curve_width));
        dotRadius = a.getDimension(6, getResources().getDimension(R.dimen.stats_dot_radius));
        barWidth = a.getDimension(7, getResources().getDimension(R.dimen.stats_bar_width));
        float labelTextSize = a.getDimension(8, getResources().getDimension(R.dimen.stats_label_text_size));
        a.recycle();

        // The root is inflated unattached and added first, so the dots, bars and cards added later
        // draw above it, with each bar above its dot and each card above both.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context)
                , R.layout.stats_layout
                , this
                , false);
        addView(binding.getRoot());

        // The curve must know count before it animates.
        binding.curveView.configure(count, accentColor, curveWidth);

        labels = new TextView[count];
        dots = new PulseDotView[count];
        bars = new BarView[count];
        valueLabels = new TextView[count];
        tooltips = new CardView[count];
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            textView.setTextColor(accentColor);
            // Zero width with weight 1 splits the container's width equally between the labels.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            textView.setLayoutParams(params);
            binding.labelContainer.addView(textView);
            labels[i] = textView;

            final PulseDotView dot = new PulseDotView(context);
            dot.setDotColor(accentColor);
            int dotDiameter = (int) (2 * dotRadius);
            dot.setLayoutParams(new RelativeLayout.LayoutParams(dotDiameter, dotDiameter));
            // The tag holds the slot index, which the click handler reads back.
            dot.setTag(i);
            addView(dot);
            dots[i] = dot;

            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks within one animation duration (300 ms) of the last accepted click are
                    // dropped, so selection animations do not pile up.
                    if (SystemClock.elapsedRealtime() - lastClickTime < AnimationConfig.DURATION) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    dot.expand();
                    Integer id = (Integer) dot.getTag();
                    bars[id].show();
                    animateTooltip(true, id);
                    // Collapses every other point that has data; slots past dataSize are left as
                    // they are.
                    for (int i = 0; i < dataSize; i++) {
                        if (i != id) {
                            dots[i].shrink();
                            bars[i].hide();
                        }
                    }
                }
            });

            BarView barView = new BarView(context);
            // Each bar fills the full height; BarView.setup later limits what it draws.
            barView.setLayoutParams(new RelativeLayout.LayoutParams((int) barWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(barView);
            bars[i] = barView;

            final CardView cardView = new CardView(context);
            cardView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) tooltipHeight));
            TextView tooltipValueLabel = new TextView(context);
            tooltipValueLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tooltipValueLabel.setGravity(Gravity.CENTER);
            int padding = getResources().getDimensionPixelSize(R.dimen.stats_value_padding);
            tooltipValueLabel.setPadding(padding, 0, padding, 0);
            tooltipValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
            tooltipValueLabel.setTextColor(valueTextColor);
            cardView.addView(tooltipValueLabel);
            // Cards start transparent and only appear through animateTooltip.
            cardView.setAlpha(0f);
            valueLabels[i] = tooltipValueLabel;
            addView(cardView);
            tooltips[i] = cardView;
        }
        // Dots ignore clicks until animateDots finishes its sequence.
        setDotsEnabled(false);

        // Retries until the curve has been laid out and has a width.
        binding.curveView.post(new Runnable() {
            @Override
            public void run() {
                int distance = binding.curveView.getWidth() / (count - 1);
                if (distance > 0) {
                    // Each label gets one step of width, so the row is one step wider than the
                    // curve and each label cell is one step wide.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(distance * count, DensityUtils.dpToPx(context, 20f));
                    params.topMargin = DensityUtils.dpToPx(context, 6f);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    binding.labelContainer.setLayoutParams(params);
                } else {
                    binding.curveView.post(this);
                }
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: curve 600 px wide and count 7 give a step of 100, so bar i is centred at curveX
        // + 100·i. Before the curve has a width, every bar sits at its x until a later measure.
        int distance = binding.curveView.getWidth() / (count - 1);
        float zero = binding.curveView.getX();
        for (int i = 0; i < count; i++) {
            bars[i].setX(zero + i * distance - barWidth / 2);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the delayed animation steps so they cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set labels' text below the dots.
     *
     * @param xTexts Must not be null, and the list size must equals to count specified in attr.
     */
    public void setup(List<String> xTexts) {
        // Throws for null, empty or a size other than count.
        if (CollectionUtils.isEmpty(xTexts) || xTexts.size() != count) {
            throw new IllegalArgumentException("cannot setup stats view for x texts size not correct.");
        }

        for (int i = 0; i < count; i++) {
            labels[i].setText(xTexts.get(i));
        }
    }

    /**
     * Reset all animator to be their initial state.
     */
    public void reset() {
        // Each guard skips parts that are not yet created.
        if (binding != null) {
            binding.curveView.resetProgress();
        }

        if (dots != null) {
            for (PulseDotView dot : dots) {
                dot.reset();
            }
            // Clicks stay off until the next animation sequence enables them again.
            setDotsEnabled(false);
        }

        if (bars != null) {
            for (BarView bar : bars) {
                bar.reset();
            }
        }

        if (valueLabels != null) {
            for (TextView textView : valueLabels) {
                textView.setText(null);
            }
        }

        if (tooltips != null) {
            for (CardView view : tooltips) {
                view.setAlpha(0f);
            }
        }

        // Drops any pending delayed steps, so a reset in the middle of a sequence does not later
        // select a point.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Start draw curve.
     *
     * @param yPercents Stores percent of y coordinates, each ranges from 0 to 1 represents
     *                  the ratio of control's draw area's height and 0 is the bottom, 1 is the
     *                  top.
     * @param labels    Stores the actual value corresponding to y percents
     */
    public void startDrawCurve(final List<Float> yPercents, List<String> labels) {
        // Both lists must hold from 1 to count entries and be the same size; fewer than count
        // leaves the last slots unused.
        if (CollectionUtils.isEmpty(yPercents) || yPercents.size() > count) {
            throw new IllegalArgumentException("cannot start draw curve for ypercents size is empty or more than: " + count);
        }

        if (CollectionUtils.isEmpty(labels) || labels.size() > count) {
            throw new IllegalArgumentException("cannot start draw curve for tags size is empty or more than: " + count);
        }

        if (yPercents.size() != labels.size()) {
            throw new IllegalArgumentException("cannot start draw curve for ypercents' size not equal to tags'.");
        }

        dataSize = yPercents.size();

        // These read the curve's laid-out size, so calling before layout puts everything at the
        // curve's origin.
        int width = binding.curveView.getWidth();
        int height = binding.curveView.getHeight();

        int paddingTop = binding.curveView.getPaddingTop();
        int paddingBottom = binding.curveView.getPaddingBottom();
        int paddingLeft = binding.curveView.getPaddingLeft();
        int paddingRight = binding.curveView.getPaddingRight();

        for (int index = 0; index < yPercents.size(); index++) {
            // The throw happens inside the loop, so points before a bad value have already been
            // placed.
            if (yPercents.get(index) < 0 || yPercents.get(index) > 1) {
                throw new IllegalArgumentException("cannot start draw curve for ypercents value is overflow.");
            }

            float y = binding.curveView.getY();
            // Example: percent 0.75, height 400, paddings 20 and 20, curve y 50 give 0.25 × 360 +
            // 50 = 140, plus 20 = 160.
            int yCoord = (int) ((1f - yPercents.get(index)) * (height - paddingTop - paddingBottom) + y) + paddingTop;
            // The step uses integer arithmetic. Example: width 640, paddings 20 and 20, count 7
            // give 600 / 6 = 100, so index 3 lands at curveX + 300 + 20.
            final int xCoord = (int) (binding.curveView.getX() + index * (width - paddingLeft - paddingRight) / (count - 1) + paddingLeft);

            // The dot is square, so its width centres it on both axes.
            dots[index].setX(xCoord - dots[index].getWidth() / 2);
            dots[index].setY(yCoord - dots[index].getWidth() / 2);

            // The bar spans from the curve's inner bottom up to the dot's y.
            bars[index].setup(binding.curveView.getBottom() - paddingBottom, yCoord, accentColor);

            valueLabels[index].setText(labels.get(index));

            final int position = index;
            final CardView tooltip = tooltips[index];
            // The card rests 1.2 card heights above the dot's top, and the tag keeps that resting
            // y for animateTooltip.
            tooltip.setY(dots[index].getY() - 1.2f * tooltipHeight);
            tooltip.setTag(tooltip.getY());
            // The card's wrap-content width is only known after layout, so its x is set in a
            // posted runnable.
            tooltip.post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }

                    int halfWidth = tooltip.getWidth() / 2;
                    int trimWidth = halfWidth;
                    // The first card sits mostly to the right of its point and the last mostly to
                    // the left. Example: a 90 px card is placed at x − 30, x − 45 or x − 60.
                    if (position == 0) {
                        trimWidth = tooltip.getWidth() / 3;
                    } else if (position == count - 1) {
                        trimWidth = tooltip.getWidth() * 2 / 3;
                    }

                    tooltip.setX(xCoord - trimWidth);

                    // Only the runnable for the last point schedules the animation, 300 ms after
                    // that card is placed.
                    if (position == yPercents.size() - 1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() == null) {
                                    return;
                                }

                                animateDots(yPercents);
                            }
                        }, 300);
                    }
                }
            });
        }
    }

    /**
     * Dot i starts pulsing i × 360 ms after the curve starts, and each pulse lasts 360 ms. With 7
     * points the last pulse ends at 2520 ms, and the delayed step below runs at 8 × 360 = 2880 ms
     * to select the last point and enable clicks.
     */
    private void animateDots(final List<Float> yPercents) {
        binding.curveView.startAnimation(yPercents);
        for (int index = 0; index < yPercents.size(); index++) {
            dots[index].pulse(index * AnimationConfig.DELAY_STEP);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }

                bars[yPercents.size() - 1].show();
                dots[yPercents.size() - 1].expand();
                animateTooltip(true, yPercents.size() - 1);
                for (int i = 0; i < yPercents.size(); i++) {
                    dots[i].setEnabled(true);
                }
            }
        }, (yPercents.size() + 1) * AnimationConfig.DELAY_STEP);
    }

    /**
     * Showing drops the card half its height below its resting y, makes it transparent, then
     * raises and fades it in over 300 ms; hiding reverses this.
     */
    private void animateTooltip(boolean show, int index) {
        final CardView target = tooltips[index];
        int height = target.getHeight() / 2;
        float cy = (float) target.getTag();
        target.setY(cy + (show ? height : 0));
        target.setAlpha(show ? 0f : 1f);
        target.animate()
                .alpha(show ? 1f : 0f)
                .y(show ? cy : cy + height)
                .setDuration(AnimationConfig.DURATION)
                .start();
        if (show) {
            // Every other visible card is snapped back to its resting y and faded downward by this
            // card's half-height; cards already transparent are skipped.
            for (int i = 0; i < tooltips.length; i++) {
                final CardView target2 = tooltips[i];
                if (i == index) {
                    continue;
                } else if (target2.getAlpha() <= 0f) {
                    continue;
                } else {
                    float cy2 = (float) target2.getTag();
                    target2.setY(cy2);
                    target2.setAlpha(1f);
                    target2.animate()
                            .alpha(0f)
                            .y(cy2 + height)
                            .setDuration(AnimationConfig.DURATION)
                            .start();
                }
            }
        }
    }

    private void setDotsEnabled(boolean enabled) {
        for (PulseDotView dot : dots) {
            dot.setEnabled(enabled);
        }
    }
}
