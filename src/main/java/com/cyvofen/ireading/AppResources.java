/*
 * Two nested holders re-export Android resource values, styleable attribute arrays and view ids,
 * so views reach them through one class. Each field is read from R when its holder class
 * initializes. Every constructor here is private, so neither the outer class nor the holders can
 * be instantiated.
 */
package com.cyvofen.ireading;

/**
 * Resource ids under the names the views use, each the R entry of the same name.
 */
public final class AppResources {
    public static final class styleable {
        /**
         * These fields refer to the same int arrays as R.styleable rather than to copies, so
         * writing into one changes the array R holds.
         */
        public static final int[] CardViewV19 = R.styleable.CardViewV19;
        public static final int[] StatsView = R.styleable.StatsView;

        private styleable() {
        }
    }

    public static final class ViewIds {
        public static final int exchangeUser = R.id.exchangeUser;
        public static final int scoreCard = R.id.scoreCard;
        public static final int wordBook = R.id.wordBook;
        public static final int myNote = R.id.myNote;
        public static final int myGroup = R.id.myGroup;
        public static final int myVocabulary = R.id.myVocabulary;
        public static final int myInvitation = R.id.myInvitation;
        public static final int feedback = R.id.feedback;
        public static final int message = R.id.message;
        public static final int icon_card = R.id.icon_card;
        public static final int icon_feedback = R.id.icon_feedback;
        public static final int nickLayout = R.id.nickLayout;
        public static final int avatar = R.id.avatar;
        public static final int nickname = R.id.nickname;
        public static final int bczId = R.id.bczId;
        public static final int headerTotalDays = R.id.headerTotalDays;
        public static final int headerWords = R.id.headerWords;
        public static final int headerArticles = R.id.headerArticles;
        public static final int calendarView = R.id.calendarView;

        private ViewIds() {
        }
    }

    private AppResources() {
    }
}
