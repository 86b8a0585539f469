package com.cyvofen.ireading.model.error;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading-vocabulary stats as the server sends them: the current total, the day it was counted,
 * and the weekly counts of words read and learned, oldest week first.
 */
public class VocabStatsInfo {

    private int totalWords;
    private String updateTime;
    private List<Integer> readCounts;
    private List<Integer> learnCounts;

    public int getTotalWords() {
        return totalWords;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Valid when both weekly lists are present, non-empty and of one length.
     */
    public boolean isValid() {
        return readCounts != null && !readCounts.isEmpty()
                && learnCounts != null && learnCounts.size() == readCounts.size();
    }

    /**
     * The last weeks' read counts (at most weeks) as heights from 0 to 1, relative to the largest.
     */
    public List<Float> getReadCounts(int weeks) {
        List<Integer> counts = last(readCounts, weeks);
        int max = 0;
        for (Integer count : counts) {
            max = Math.max(max, count);
        }
        List<Float> percents = new ArrayList<>(counts.size());
        for (Integer count : counts) {
            percents.add(max == 0 ? 0f : (float) count / max);
        }
        return percents;
    }

    /**
     * The last weeks' learned counts (at most weeks) as the texts shown on the chart's cards.
     */
    public List<String> getLearnCounts(int weeks) {
        List<String> texts = new ArrayList<>();
        for (Integer count : last(learnCounts, weeks)) {
            texts.add(String.valueOf(count));
        }
        return texts;
    }

    private static List<Integer> last(List<Integer> counts, int size) {
        return counts.subList(Math.max(0, counts.size() - size), counts.size());
    }
}
